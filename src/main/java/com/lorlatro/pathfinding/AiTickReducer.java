/*
 * Decides whether a mob's brain or goal AI may skip this game tick. Skipping requires reduction to
 * be on, an interval above 1, a tick that is not the mob's scheduled full tick, and a mob that is
 * not urgent, not in water or lava, and is far from every player. Brain ticks must also have an
 * idle, resting or absent activity.
 */
package com.lorlatro.pathfinding;

import com.lorlatro.config.PathfinderConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.schedule.Activity;

public final class AiTickReducer {

    private AiTickReducer() {}

    public static boolean shouldSkipBrainTick(Mob mob) {
        if (!shouldSkip(mob)) {
            return false;
        }

        Activity activity = mob.getBrain().getActiveNonCoreActivity().orElse(null);
        // A mob with no non-core activity counts as idle; any other activity keeps the brain
        // ticking every tick.
        return activity == null || activity == Activity.IDLE || activity == Activity.REST;
    }

    public static boolean shouldSkipGoalTick(Mob mob) {
        return shouldSkip(mob);
    }

    private static boolean shouldSkip(Mob mob) {
        if (!PathfinderConfig.TICK_REDUCTION_ENABLED.get()) {
            return false;
        }
        int interval = PathfinderConfig.TICK_REDUCTION_INTERVAL.get();
        // Guards the modulo below: 0 would divide by zero, and 1 would make every tick a full tick
        // anyway.
        if (interval <= 1) {
            return false;
        }
        // Offset by entity id so mobs run their full ticks on different game ticks
        if ((mob.tickCount + mob.getId()) % interval == 0) {
            return false;
        }

        if (MobPriority.isUrgent(mob)) {
            return false;
        }

        if (mob.isInWater() || mob.isInLava()) {
            return false;
        }

        return MobPriority.isFar(mob.level(), mob);
    }
}
