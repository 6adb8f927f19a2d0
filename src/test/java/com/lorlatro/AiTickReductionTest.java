/*
 * Checks that a far mob's goal selector, and the brain of a far idle mob, tick only when tickCount
 * plus entity id is a multiple of the interval, while near, targeting, in-water and working mobs
 * tick every time.
 */
package com.lorlatro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class AiTickReductionTest extends LoadedModTest {

    /**
     * Must equal the mod's default AI interval, since neither test sets one.
     */
    private static final int INTERVAL = 4;

    @Test
    void farMobsRunGoalSelectorsOnlyOnTheirStaggeredTicks() {
        Mob far = mob(100, 0);
        Mob near = mob(5, 0);
        Mob urgent = mob(100, 10);
        urgent.setTarget(player);
        Mob inWater = mob(100, 20);
        level.setBlock(new BlockPos(100, 64, 20), BlockState.WATER, 3);
        for (int i = 0; i < 2 * INTERVAL; i++) {
            int before = far.getGoalSelector().getTicks();
            tick();
            // For example, id 7 at tickCount 1 gives (1 + 7) % 4 = 0, one selector tick; at
            // tickCount 2 it gives 1, none.
            int expected = (far.tickCount + far.getId()) % INTERVAL == 0 ? 1 : 0;
            assertEquals(expected, far.getGoalSelector().getTicks() - before, "tick " + far.tickCount);
        }
        for (Mob everyTick : new Mob[] {near, urgent, inWater}) {
            // Eight ticks ran, so eight counts means no tick was skipped.
            assertEquals(2 * INTERVAL, everyTick.getGoalSelector().getTicks());
        }
    }

    @Test
    void farIdleBrainsSkipOffTicksWhileBusyBrainsTickEveryTick() {
        Mob idle = mob(100, 0);
        idle.getBrain().setActiveActivityIfPossible(Activity.IDLE);
        Mob working = mob(100, 10);
        working.getBrain().setActiveActivityIfPossible(Activity.WORK);
        for (int i = 0; i < 2 * INTERVAL; i++) {
            int before = idle.getBrain().getTicks();
            tick();
            int expected = (idle.tickCount + idle.getId()) % INTERVAL == 0 ? 1 : 0;
            assertEquals(expected, idle.getBrain().getTicks() - before, "tick " + idle.tickCount);
        }
        assertEquals(2 * INTERVAL, working.getBrain().getTicks());
    }
}
