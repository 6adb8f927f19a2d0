// Stand-in for Minecraft's SectionPos: block to chunk section coordinates.
package net.minecraft.core;

/**
 * Chunk section coordinates.
 */
public final class SectionPos {

    private SectionPos() {
    }

    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
