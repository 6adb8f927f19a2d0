/*
 * Classifies mobs for AI tick reduction. A mob is urgent while it has a target or was hurt by a
 * mob within the last 200 ticks. It is far when every player in its level is beyond the configured
 * LOD distance.
 */
package com.lorlatro.pathfinding;

import com.lorlatro.config.PathfinderConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class MobPriority {

    private static final int RECENT_HURT_WINDOW_TICKS = 200;

    private MobPriority() {}

    public static boolean isUrgent(Mob mob) {
        if (mob.getTarget() != null) {
            return true;
        }
        return mob.getLastHurtByMob() != null
            && mob.tickCount - mob.getLastHurtByMobTimestamp() < RECENT_HURT_WINDOW_TICKS;
    }

    public static boolean isFar(Level level, Mob mob) {
        double threshold = PathfinderConfig.LOD_DISTANCE.get();
        // Squared distances avoid square roots; with no players the minimum stays
        // Double.MAX_VALUE, so the mob counts as far. E.g. an LOD of 64 compares against 4096.
        return nearestPlayerDistSq(level, mob) > threshold * threshold;
    }

    private static double nearestPlayerDistSq(Level level, Mob mob) {
        double min = Double.MAX_VALUE;
        for (Player player : level.players()) {
            double distSq = player.distanceToSqr(mob.getX(), mob.getY(), mob.getZ());
            if (distSq < min) {
                min = distSq;
            }
        }
        return min;
    }
}
