/*
 * Exercises the mod's path search changes: a node cap on non-urgent searches, a per-tick search
 * budget, a longer recompute gap for far mobs and a cooldown after a throttled recompute.
 */
package com.lorlatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlatro.config.PathfinderConfig;
import com.lorlatro.pathfinding.PathThrottle;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;

import org.junit.jupiter.api.Test;

class NavigationTest extends LoadedModTest {

    @Test
    void depthLimiterCapsNonUrgentSearchesAndRestoresTheBudget() {
        Mob mob = mob(0, 5);
        // A follow range of 32 lets the search visit 32 * 16 = 512 blocks, so only the mod's cap
        // can stop it short.
        mob.setFollowRange(32.0F);
        // Reaching 16 blocks away takes more than maxNodes (400) visits but fewer than 32 * 16
        assertFalse(moveTo(mob, 16, 5).canReach(), "capped");
        mob.setTarget(player);
        assertTrue(moveTo(mob, 16, 5).canReach(), "urgent, with the budget restored");
        mob.setTarget(null);
        set(PathfinderConfig.SEARCH_DEPTH_ENABLED, false);
        assertTrue(moveTo(mob, 16, 5).canReach(), "limiter off");
    }

    @Test
    void throttleAllowsMaxPerTickNonUrgentSearches() {
        Mob mob = mob(0, 5);
        for (int i = 0; i < PathfinderConfig.THROTTLE_MAX_PER_TICK.get(); i++) {
            assertNotNull(moveTo(mob, 5, 5));
        }
        assertNull(moveTo(mob, 5, 5), "over the tick's budget");
        Mob attacking = mob(0, -5);
        attacking.setTarget(player);
        assertNotNull(moveTo(attacking, 5, -5));
        Mob hurt = mob(5, 0);
        hurt.setLastHurtByMob(attacking);
        assertNotNull(moveTo(hurt, 5, 5), "hurt just now");
        // The hurt was stamped at tickCount 0, so tickCount 200 makes it 200 ticks old and no
        // longer urgent.
        hurt.tickCount = 200;
        assertNull(moveTo(hurt, 5, 5), "hurt 200 ticks ago");

        tick();
        assertNotNull(moveTo(mob, 5, 5), "next tick");
        // The two refusals are the search over budget and the one by the mob hurt long ago.
        assertEquals(2, PathThrottle.consumeDeniedCount());
    }

    @Test
    void farMobMidPathRecomputesOnlyEveryInterval() {
        Mob far = mob(100, 0);
        Path farPath = moveTo(far, 105, 0);
        Mob near = mob(5, 0);
        Path nearPath = moveTo(near, 10, 0);
        // At game time 30 the last recompute, at time 0, is more than 20 ticks back, so the near
        // mob recomputes at once while the far one is held.
        tickUntil(30);
        far.getNavigation().recomputePath();
        near.getNavigation().recomputePath();
        assertSame(farPath, far.getNavigation().getPath(), "delayed");
        assertNotSame(nearPath, near.getNavigation().getPath(), "vanilla's 20 ticks");

        tickUntil(59);
        assertSame(farPath, far.getNavigation().getPath());
        // This makes game time 60, where the far mob's navigation tick runs its delayed recompute.
        tick();
        assertNotSame(farPath, far.getNavigation().getPath(), "the delayed recompute ran at the interval");
    }

    @Test
    void failedRecomputeWaitsForTheCooldown() {
        set(PathfinderConfig.THROTTLE_MAX_PER_TICK, 1);
        Mob mob = mob(0, 5);
        assertNotNull(moveTo(mob, 5, 5));
        tickUntil(30);
        // Another mob takes the one search this tick allows, so the recompute below is refused.
        moveTo(mob(0, -5), 5, -5);
        mob.getNavigation().recomputePath();
        assertNull(mob.getNavigation().getPath(), "throttled");

        tickUntil(51);
        mob.getNavigation().recomputePath();
        tickUntil(89);
        assertNull(mob.getNavigation().getPath(), "waits cooldownTicks, not 20");
        tick();
        assertNotNull(mob.getNavigation().getPath());
    }
}
