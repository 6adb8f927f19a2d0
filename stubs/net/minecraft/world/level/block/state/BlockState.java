// Stand-in for Minecraft's BlockState: the few block kinds the stand-in world needs.
package net.minecraft.world.level.block.state;

/**
 * The state of one block; solid blocks stop mobs.
 */
public final class BlockState {

    public static final BlockState AIR = new BlockState(false);
    public static final BlockState STONE = new BlockState(true);
    public static final BlockState WATER = new BlockState(false);
    public static final BlockState LAVA = new BlockState(false);

    private final boolean solid;

    private BlockState(boolean solid) {
        this.solid = solid;
    }

    public boolean blocksMotion() {
        return solid;
    }
}
