/*
 * Remembers, per dimension, mob id and target block, when a target was marked unreachable, so
 * later lookups within the TTL answer true. Entries carry wall-clock milliseconds and are also
 * indexed by the chunk holding the target, so invalidating a chunk drops all its entries at once.
 * Lookups lazily remove expired entries. Every 200 stores triggers an expiry sweep, and passing
 * the size cap evicts the oldest quarter. All state is static and unsynchronized, and hit and miss
 * counts accumulate until consumeStats or clear.
 */
package com.lorlatro.pathfinding;

import com.lorlatro.config.PathfinderConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class UnreachableTargetCache {

    private static final int CLEANUP_INTERVAL = 200;

    /**
     * Maps each key to the System.currentTimeMillis() of its last store; storing the same key
     * again refreshes the time.
     */
    private static final Map<TargetKey, Long> CACHE = new HashMap<>();
    /**
     * Reverse index from chunk to keys; it can still hold keys already gone from CACHE until
     * pruneChunkIndex runs.
     */
    private static final Map<ChunkKey, Set<TargetKey>> CHUNK_INDEX = new HashMap<>();

    private static int storeCounter;
    private static int hits;
    private static int misses;

    private UnreachableTargetCache() {}

    public static boolean isKnownUnreachable(ResourceKey<Level> dimension, int mobId, BlockPos target) {
        TargetKey key = new TargetKey(dimension, mobId, target);
        Long timestamp = CACHE.get(key);
        if (timestamp == null) {
            misses++;
            return false;
        }
        if (isExpired(timestamp, System.currentTimeMillis())) {
            // Only CACHE is updated here; the stale index entry lingers until the next prune or
            // chunk invalidation.
            CACHE.remove(key);
            misses++;
            return false;
        }
        hits++;
        return true;
    }

    public static void store(ResourceKey<Level> dimension, int mobId, BlockPos target) {
        TargetKey key = new TargetKey(dimension, mobId, target);
        CACHE.put(key, System.currentTimeMillis());
        // Block to chunk coordinate is an arithmetic shift by 4, so x = -1 maps to chunk -1 and x
        // = 17 to chunk 1.
        int chunkX = SectionPos.blockToSectionCoord(target.getX());
        int chunkZ = SectionPos.blockToSectionCoord(target.getZ());
        CHUNK_INDEX.computeIfAbsent(new ChunkKey(dimension, chunkX, chunkZ), k -> new HashSet<>()).add(key);

        storeCounter++;
        if (storeCounter >= CLEANUP_INTERVAL) {
            storeCounter = 0;
            evictExpired();
        }

        // The cap check runs after any sweep, so expired entries go before live ones; e.g. a cap
        // of 1000 with 1001 entries removes 251.
        if (CACHE.size() > PathfinderConfig.UNREACHABLE_MAX_SIZE.get()) {
            evictOldestQuarter();
        }
    }

    public static void invalidateChunk(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        if (!PathfinderConfig.CHUNK_INVALIDATION_ENABLED.get()) {
            return;
        }
        // Removing the index entry together with its keys keeps both maps in step for this chunk.
        Set<TargetKey> keys = CHUNK_INDEX.remove(new ChunkKey(dimension, chunkX, chunkZ));
        if (keys == null) {
            return;
        }
        for (TargetKey key : keys) {
            CACHE.remove(key);
        }
    }

    public static void clear() {
        CACHE.clear();
        CHUNK_INDEX.clear();
        storeCounter = 0;
        hits = 0;
        misses = 0;
    }

    public static String consumeStats() {
        String stats = "size=" + CACHE.size() + " hits=" + hits + " misses=" + misses;
        hits = 0;
        misses = 0;
        return stats;
    }

    // The TTL is configured in ticks; one tick is 50 ms
    private static boolean isExpired(long timestamp, long now) {
        return (now - timestamp) >= PathfinderConfig.UNREACHABLE_TTL.get() * 50L;
    }

    private static void evictExpired() {
        long now = System.currentTimeMillis();
        CACHE.values().removeIf(timestamp -> isExpired(timestamp, now));
        pruneChunkIndex();
    }

    private static void evictOldestQuarter() {
        List<Map.Entry<TargetKey, Long>> entries = new ArrayList<>(CACHE.entrySet());
        // Sorting by timestamp puts the oldest stores first.
        entries.sort(Map.Entry.comparingByValue());
        // The +1 forces at least one removal: 3 entries remove 1, 8 remove 3.
        int toRemove = entries.size() / 4 + 1;
        for (int i = 0; i < toRemove && i < entries.size(); i++) {
            CACHE.remove(entries.get(i).getKey());
        }
        pruneChunkIndex();
    }

    // Drops index entries whose keys are no longer cached, and chunks left empty
    private static void pruneChunkIndex() {
        CHUNK_INDEX.entrySet().removeIf(indexEntry -> {
            indexEntry.getValue().removeIf(key -> !CACHE.containsKey(key));
            return indexEntry.getValue().isEmpty();
        });
    }

    private static final class TargetKey {
        final ResourceKey<Level> dimension;
        final int mobId;
        final int x;
        final int y;
        final int z;
        final int hash;

        TargetKey(ResourceKey<Level> dimension, int mobId, BlockPos pos) {
            this.dimension = dimension;
            this.mobId = mobId;
            this.x = pos.getX();
            this.y = pos.getY();
            this.z = pos.getZ();
            // identityHashCode matches the reference comparison of dimension in equals, so equal
            // keys always hash alike.
            int h = 31 * System.identityHashCode(dimension) + mobId;
            h = 31 * h + this.x;
            h = 31 * h + this.y;
            h = 31 * h + this.z;
            this.hash = h;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof TargetKey other) {
                // Dimensions are compared by reference, so keys match only when built from the
                // same ResourceKey instance.
                return dimension == other.dimension
                    && mobId == other.mobId
                    && x == other.x
                    && y == other.y
                    && z == other.z;
            }
            return false;
        }
    }

    private static final class ChunkKey {
        final ResourceKey<Level> dimension;
        final int chunkX;
        final int chunkZ;
        final int hash;

        ChunkKey(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
            this.dimension = dimension;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            // Same scheme as TargetKey, keyed on chunk coordinates instead of block and mob.
            this.hash = 31 * (31 * System.identityHashCode(dimension) + chunkX) + chunkZ;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof ChunkKey other) {
                return dimension == other.dimension
                    && chunkX == other.chunkX
                    && chunkZ == other.chunkZ;
            }
            return false;
        }
    }
}
