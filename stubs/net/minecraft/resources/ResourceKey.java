// Stand-in for Minecraft's ResourceKey: a key compared by identity; each create() makes a new one.
package net.minecraft.resources;

/**
 * A key naming a registered thing, such as a dimension.
 */
public final class ResourceKey<T> {

    private ResourceKey() {
    }

    public static <T> ResourceKey<T> create(String location) {
        return new ResourceKey<>();
    }
}
