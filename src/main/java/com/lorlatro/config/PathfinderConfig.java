/*
 * Declares the common config schema. A static initializer groups options into named sections with
 * push/pop, stores each typed handle in a static field and finally builds SPEC from them. Other
 * code reads settings through each handle's get(), which returns the value from the loaded TOML
 * file. The bounds given to defineInRange limit which values the spec accepts.
 */
package com.lorlatro.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configuration for Pathfinder optimizations.
 */
public class PathfinderConfig {

    /**
     * Assigned last in the static block, after every handle exists, and registered by the mod
     * class.
     */
    public static final ModConfigSpec SPEC;

    // Unreachable target cache
    public static final ModConfigSpec.BooleanValue UNREACHABLE_CACHE_ENABLED;
    /**
     * Stored in ticks but, per the section text, measured at 50 ms per tick, so the default 200 is
     * 10 s and the allowed range 40–1200 is 2 s to 60 s.
     */
    public static final ModConfigSpec.IntValue UNREACHABLE_TTL;
    /**
     * Entry cap, bounded to 32–4096 with a default of 1024.
     */
    public static final ModConfigSpec.IntValue UNREACHABLE_MAX_SIZE;
    public static final ModConfigSpec.BooleanValue CHUNK_INVALIDATION_ENABLED;

    // LOD / reduced path recompute for distant mobs
    public static final ModConfigSpec.DoubleValue LOD_DISTANCE;
    public static final ModConfigSpec.BooleanValue LOD_ENABLED;
    /**
     * The recompute hook delays a far mob's recompute only while fewer than this many game ticks
     * have passed since its last recompute.
     */
    public static final ModConfigSpec.IntValue LOD_RECOMPUTE_INTERVAL;

    // Search depth limiter
    public static final ModConfigSpec.BooleanValue SEARCH_DEPTH_ENABLED;
    /**
     * Example: with a follow range of 32 and a multiplier of 1, vanilla allows 32*16 = 512 nodes,
     * above the default 400, so the multiplier drops to 400/512; a follow range of 16 gives 256
     * and is left alone.
     */
    public static final ModConfigSpec.IntValue SEARCH_DEPTH_MAX_NODES;

    // Recomputation cooldown
    public static final ModConfigSpec.BooleanValue RECOMPUTE_COOLDOWN_ENABLED;
    /**
     * Only applies while the navigation has no path, compared against ticks since the last
     * recompute.
     */
    public static final ModConfigSpec.IntValue RECOMPUTE_COOLDOWN_TICKS;

    // Pathfinding throttle
    public static final ModConfigSpec.BooleanValue THROTTLE_ENABLED;
    /**
     * The per-tick allowance is reset by the server tick handler after every tick.
     */
    public static final ModConfigSpec.IntValue THROTTLE_MAX_PER_TICK;

    // AI tick reduction for distant mobs
    public static final ModConfigSpec.BooleanValue TICK_REDUCTION_ENABLED;
    /**
     * 1 means every tick runs, as in vanilla; 4 means roughly one tick in four per far mob.
     */
    public static final ModConfigSpec.IntValue TICK_REDUCTION_INTERVAL;

    static {
        // Each push must be matched by a pop before build, or later options land inside the wrong
        // section.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The comment lines become the TOML comment above the unreachable_cache table that push
        // opens.
        builder.comment(
            "Unreachable Target Cache",
            "Remembers targets a mob's pathfinding dead-ended on, per mob, so retries",
            "within the TTL are skipped instead of re-running the search.",
            "Entries are dropped when blocks change in their target chunk.",
            "TTLs are wall-clock based: 1 tick = 50 ms."
        ).push("unreachable_cache");

        UNREACHABLE_CACHE_ENABLED = builder
            .comment("Enable the unreachable target cache.")
            .define("enabled", true);
        // Keys are relative to the pushed section, so this is unreachable_cache.ttl in the file,
        // and the short key enabled can be reused in several sections without clashing.
        UNREACHABLE_TTL = builder
            .comment("TTL in ticks for unreachable target entries.", "Default: 200 (10 seconds)")
            .defineInRange("ttl", 200, 40, 1200);
        // Default 1024, bounded to 32–4096.
        UNREACHABLE_MAX_SIZE = builder
            .comment("Maximum cache entries.")
            .defineInRange("maxSize", 1024, 32, 4096);
        // Separate switch, so the cache can be kept while the chunk-based invalidation is turned
        // off.
        CHUNK_INVALIDATION_ENABLED = builder
            .comment(
                "Drop entries as soon as a block changes in their target chunk.",
                "Keeps mobs responsive to doors opening, bridges being built, etc."
            )
            .define("chunkInvalidation", true);
        // Closes unreachable_cache so the lod options below are not nested inside it.
        builder.pop();

        builder.comment(
            "Distance-Based Optimizations",
            "Mobs farther than 'distance' from every player get reduced pathfinding and AI",
            "tick rates. Near mobs always behave exactly like vanilla.",
            "Urgent mobs (attacking, or hurt within the last 10 seconds) are never affected."
        ).push("lod");

        // Measured in blocks as a double, default 48, bounded 16–256.
        LOD_DISTANCE = builder
            .comment("Distance (in blocks) beyond which a mob counts as far from players.", "Default: 48 blocks")
            .defineInRange("distance", 48.0, 16.0, 256.0);
        LOD_ENABLED = builder
            .comment("Recompute in-progress paths less often for far mobs.")
            .define("reducedPathRecompute", true);
        // A lower bound of 20 keeps this at or above vanilla's own recompute spacing.
        LOD_RECOMPUTE_INTERVAL = builder
            .comment(
                "Minimum ticks between path recomputes for far mobs.",
                "Vanilla recomputes at most every 20 ticks, so values at or below 20 have no effect.",
                "Default: 60"
            )
            .defineInRange("recomputeInterval", 60, 20, 400);
        builder.pop();

        builder.comment(
            "Search Depth Limiter",
            "Caps the maximum nodes A* can visit per pathfind.",
            "Most successful village-scale paths complete in 200-300 nodes.",
            "Failed pathfinds can visit 800+, so capping mostly saves CPU on failures.",
            "Urgent mobs are exempt and always get the full vanilla budget."
        ).push("search_depth");

        // Urgent mobs skip this limit and keep the full vanilla budget.
        SEARCH_DEPTH_ENABLED = builder
            .comment("Enable search depth limiting.")
            .define("enabled", true);
        // The cap only ever lowers the vanilla budget; when followRange*16 times the multiplier is
        // already at or below it, nothing changes.
        SEARCH_DEPTH_MAX_NODES = builder
            .comment(
                "Maximum nodes A* can visit per pathfind.",
                "Vanilla default: followRange * 16 (e.g. 512 for a follow range of 32).",
                "Recommended: 300-500 for villages, 200 for tight spaces."
            )
            .defineInRange("maxNodes", 400, 100, 2000);
        builder.pop();

        builder.comment(
            "Recomputation Cooldown",
            "After a failed pathfind, wait longer than vanilla's 20 ticks before retrying."
        ).push("recompute_cooldown");

        RECOMPUTE_COOLDOWN_ENABLED = builder
            .comment("Enable extended recomputation cooldown for failed paths.")
            .define("enabled", true);
        // Default 60 ticks is three times vanilla's 20.
        RECOMPUTE_COOLDOWN_TICKS = builder
            .comment("Ticks to wait before retrying a failed pathfind.", "Vanilla: 20. Recommended: 60-100.")
            .defineInRange("cooldownTicks", 60, 20, 400);
        builder.pop();

        builder.comment(
            "Pathfinding Throttle",
            "Limits how many path computations can start per server tick.",
            "When many mobs decide to pathfind on the same tick (e.g. villagers at dawn),",
            "this spreads the work across ticks to avoid a lag spike.",
            "A denied pathfind fails that attempt; the mob's AI retries on its own schedule.",
            "Urgent mobs bypass the throttle."
        ).push("throttle");

        THROTTLE_ENABLED = builder
            .comment("Enable pathfinding throttle.")
            .define("enabled", true);
        // Bounded 1–20; with the default 4, a fifth non-urgent request in the same tick is refused
        // and returns no path.
        THROTTLE_MAX_PER_TICK = builder
            .comment(
                "Maximum pathfinding computations per server tick.",
                "Recommended: 3-5 for smooth TPS, 8+ for more responsive pathfinding."
            )
            .defineInRange("maxPerTick", 4, 1, 20);
        builder.pop();

        builder.comment(
            "AI Tick Reduction",
            "Far-from-player mobs run their AI decisions (goal selectors, and brains when",
            "idle or resting) only every Nth tick, staggered across mobs.",
            "Navigation, sensing, and movement controls still run every tick, so mobs keep",
            "moving smoothly. Mobs in liquids are exempt so they never sink or drown."
        ).push("tick_reduction");

        TICK_REDUCTION_ENABLED = builder
            .comment("Enable AI tick reduction for far mobs.")
            .define("enabled", true);
        // Bounded 1–20 with a default of 4.
        TICK_REDUCTION_INTERVAL = builder
            .comment("Run AI decisions every Nth tick for far mobs. 1 = vanilla, 4 = every 4th tick.")
            .defineInRange("interval", 4, 1, 20);
        builder.pop();

        // Runs after every define and pop; SPEC is the finished schema the mod class registers.
        SPEC = builder.build();
    }
}
