/*
 * Caps how many pathfinds may start per game tick. Its static counters must be zeroed each tick by
 * resetTick, and consumeDeniedCount drains the denied total for reporting.
 */
package com.lorlatro.pathfinding;

import com.lorlatro.config.PathfinderConfig;

public final class PathThrottle {

    private static int pathfindsThisTick;
    private static int deniedSinceReport;

    private PathThrottle() {}

    public static boolean tryAcquire() {
        if (!PathfinderConfig.THROTTLE_ENABLED.get()) {
            return true;
        }
        // Denied requests are only counted, not queued.
        if (pathfindsThisTick >= PathfinderConfig.THROTTLE_MAX_PER_TICK.get()) {
            deniedSinceReport++;
            return false;
        }
        pathfindsThisTick++;
        return true;
    }

    public static void resetTick() {
        pathfindsThisTick = 0;
    }

    public static int consumeDeniedCount() {
        int denied = deniedSinceReport;
        deniedSinceReport = 0;
        return denied;
    }
}
