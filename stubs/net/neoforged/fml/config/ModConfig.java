// Stand-in for NeoForge's ModConfig: only the config type Pathfinder registers.
package net.neoforged.fml.config;

/**
 * A mod's config file.
 */
public final class ModConfig {

    private ModConfig() {
    }

    /** When a config is loaded and who shares it. */
    public enum Type {
        /**
         * NeoForge also has CLIENT and SERVER types.
         */
        COMMON
    }
}
