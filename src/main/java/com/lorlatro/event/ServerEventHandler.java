/*
 * Housekeeping for the path optimizations: after each server tick it resets the throttle's
 * per-tick allowance, and once a minute it logs the cache stats and denied-throttle count from
 * their consume calls at debug level. On server stop it clears the unreachable cache.
 */
package com.lorlatro.event;

import com.lorlatro.PathfinderMod;
import com.lorlatro.pathfinding.PathThrottle;
import com.lorlatro.pathfinding.UnreachableTargetCache;

import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server lifecycle and tick handlers.
 */
public final class ServerEventHandler {

    /**
     * 1200 ticks at 20 ticks per second is 60 s, matching "last 60s" in the log line.
     */
    private static final int STATS_INTERVAL_TICKS = 1200; // 1 minute

    private static int tickCounter;

    private ServerEventHandler() {
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        PathThrottle.resetTick();

        // Pre-increment with >= means the first dump runs on the 1200th tick, after which the
        // counter starts again from 0.
        if (++tickCounter >= STATS_INTERVAL_TICKS) {
            tickCounter = 0;
            String cacheStats = UnreachableTargetCache.consumeStats();
            int denied = PathThrottle.consumeDeniedCount();
            PathfinderMod.LOGGER.debug("Unreachable cache [{}] throttled={} (last 60s)", cacheStats, denied);
        }
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        UnreachableTargetCache.clear();
    }
}
