/*
 * Tests the per-mob cache of unreachable targets: a walled-off search makes that mob's next search
 * toward the block return null, but one that ran out of visits is not cached; it also covers the
 * switch, expiry, eviction when full and a real server block change in the target's chunk.
 */
package com.lorlatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlatro.config.PathfinderConfig;
import com.lorlatro.pathfinding.UnreachableTargetCache;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

import org.junit.jupiter.api.Test;

class UnreachableCacheTest extends LoadedModTest {

    @Test
    void deadEndIsSkippedForThatMobOnly() {
        Mob walled = walledIn(20, 0);
        Path first = moveTo(walled, 25, 0);
        assertNotNull(first);
        assertFalse(first.canReach());
        assertNull(moveTo(walled, 25, 0), "second search skipped");
        // Entries are kept per mob, so another mob searching toward the same block still runs.
        assertNotNull(moveTo(mob(23, 3), 25, 0), "another mob still searches");

        Mob open = mob(0, -5);
        // The target is 22 blocks off, inside the 16 + 8 block search region, but the search runs
        // out of visits before reaching it.
        Path exhausted = moveTo(open, 0, -27);
        assertFalse(exhausted.canReach());
        assertNotNull(moveTo(open, 0, -27), "an exhausted budget is no dead end");
    }

    @Test
    void disabledCacheSkipsNothing() {
        set(PathfinderConfig.UNREACHABLE_CACHE_ENABLED, false);
        Mob walled = walledIn(20, 0);
        assertNotNull(moveTo(walled, 25, 0));
        assertNotNull(moveTo(walled, 25, 0));
    }

    @Test
    void entriesExpireAfterTtlAndOldestQuarterIsEvicted() throws InterruptedException {
        set(PathfinderConfig.UNREACHABLE_TTL, 2);
        BlockPos target = new BlockPos(0, 64, 0);
        UnreachableTargetCache.store(Level.OVERWORLD, 1, target);
        assertTrue(UnreachableTargetCache.isKnownUnreachable(Level.OVERWORLD, 1, target));
        // A TTL of 2 is used up within this 150 ms sleep.
        Thread.sleep(150);
        assertFalse(UnreachableTargetCache.isKnownUnreachable(Level.OVERWORLD, 1, target), "past its TTL");

        set(PathfinderConfig.UNREACHABLE_TTL, 200);
        set(PathfinderConfig.UNREACHABLE_MAX_SIZE, 32);
        for (int mobId = 0; mobId < 8; mobId++) {
            UnreachableTargetCache.store(Level.OVERWORLD, mobId, target);
        }
        // The pause makes the first eight the oldest of the 33 entries, one over the limit of 32.
        Thread.sleep(5);
        for (int mobId = 8; mobId < 33; mobId++) {
            UnreachableTargetCache.store(Level.OVERWORLD, mobId, target);
        }
        for (int mobId = 0; mobId < 8; mobId++) {
            assertFalse(UnreachableTargetCache.isKnownUnreachable(Level.OVERWORLD, mobId, target), "oldest evicted");
        }
        assertTrue(UnreachableTargetCache.consumeStats().startsWith("size=24 "));
    }

    @Test
    void serverBlockChangeInTargetChunkDropsItsEntries() {
        Mob walled = walledIn(20, 0);
        assertNotNull(moveTo(walled, 25, 0));

        // Block x 40 is in chunk 2 (40 >> 4), the target's x 25 in chunk 1.
        level.setBlock(new BlockPos(40, 64, 0), BlockState.STONE, 3);
        // A client-side level's change is ignored even though (26, 5) lies in the target's chunk.
        new Level(Level.OVERWORLD, true).setBlock(new BlockPos(26, 64, 5), BlockState.STONE, 3);
        // Air onto air leaves the block unchanged, so setBlock returns false.
        level.setBlock(new BlockPos(26, 64, 5), BlockState.AIR, 3);
        assertNull(moveTo(walled, 25, 0), "other chunk, client side and no change keep the entry");

        level.setBlock(new BlockPos(26, 64, 5), BlockState.STONE, 3);
        assertNotNull(moveTo(walled, 25, 0), "a change in the target's chunk drops it");
    }
}
