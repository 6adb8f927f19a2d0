package com.lorlatro.pathfinding;

import com.lorlatro.config.PathfinderConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.schedule.Activity;

/**
 * Reduces unnecessary path re-evaluation for mobs that are simply
 * idle, resting, or without an active non-core activity.
 *
 * <p>Pathfinding is skipped on ticks that don't align with the configured
 * interval when the mob's current AI activity is considered
 * background/low-priority.</p>
 *
 * <h3>Skipped activities</h3>
 * <ul>
 *   <li>{@link Activity#IDLE} - mob just wandering around</li>
 *   <li>{@link Activity#REST} - mob sleeping / resting</li>
 * </ul>
 *
 * <p>For all other activities this class has no effect.</p>
 */
public class SimpleTickReducer {

    /**
     * Returns {@code true} if pathfinding should be skipped for this mob on
     * the current server tick because it is idle/resting.
     *
     * @param mob the mob making the pathfinding request
     * @return {@code true} to skip, {@code false} to proceed normally
     */
    public static boolean shouldSkipTick(Mob mob) {
        if (!PathfinderConfig.TICK_REDUCTION_ENABLED.get()) return false;
        if (LODManager.isUrgent(mob)) return false;

        int interval = PathfinderConfig.TICK_REDUCTION_INTERVAL.get();
        // An interval of 1 or less disables skipping and keeps the modulo below from dividing by
        // zero.
        if (interval <= 1) return false;

        // Only skip on ticks that don't align with the interval
        if (mob.tickCount % interval == 0) return false;

        // Determine current Brain activity
        Activity activity = mob.getBrain().getActiveNonCoreActivity()
                .orElse(null);

        // Having no non-core activity counts the same as idle.
        return activity == Activity.IDLE
                || activity == Activity.REST
                || activity == null; // null = no active non-core activity, safe to skip
    }
}
