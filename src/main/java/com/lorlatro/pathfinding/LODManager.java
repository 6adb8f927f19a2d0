package com.lorlatro.pathfinding;

import com.lorlatro.config.PathfinderConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Level of Detail system.
 * Mobs that are far from any player and not in combat get reduced
 * pathfinding quality.
 */
public final class LODManager {

    /**
     * Static helpers only; not instantiable.
     */
    private LODManager() {}

    /** True when the mob has a target or has recently been hurt by another mob. */
    public static boolean isUrgent(Mob mob) {
        if (mob.getTarget() != null) return true;
        if (mob.getLastHurtByMob() != null) return true;
        return false;
    }

    /**
     * Returns the squared distance to the nearest player in the level.
     * Falls back to Double.MAX_VALUE if there are no players.
     */
    public static double nearestPlayerDistSq(Level level, Mob mob) {
        double mx = mob.getX(), my = mob.getY(), mz = mob.getZ();
        // With no players the result stays Double.MAX_VALUE, so LOD applies to every non-urgent
        // mob.
        double min = Double.MAX_VALUE;
        for (Player player : level.players()) {
            double d = player.distanceToSqr(mx, my, mz);
            if (d < min) min = d;
        }
        return min;
    }

    /**
     * Determines if LOD should be applied for this mob.
     * @return true if the budget should be reduced
     */
    public static boolean shouldApplyLOD(Level level, Mob mob) {
        if (!PathfinderConfig.LOD_ENABLED.get()) return false;
        if (isUrgent(mob)) return false; // Never throttle combat mobs

        double threshold = PathfinderConfig.LOD_DISTANCE.get();
        double distSq = nearestPlayerDistSq(level, mob);
        // Compares squared values to avoid a square root; a threshold of 64 blocks compares
        // against 4096.
        return distSq > threshold * threshold;
    }
}
