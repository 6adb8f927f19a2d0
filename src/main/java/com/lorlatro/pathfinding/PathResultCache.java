package com.lorlatro.pathfinding;

import com.lorlatro.config.PathfinderConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Caches pathfinding results keyed by (dimension, mob identity, target block).
 *
 * <p>Positive (reachable) results are cached for {@link PathfinderConfig#RESULT_CACHE_REACHABLE_TTL}
 * ticks. Negative (unreachable) results are cached for
 * {@link PathfinderConfig#RESULT_CACHE_UNREACHABLE_TTL} ticks. Entries can also be
 * invalidated immediately via {@link #invalidateChunk}.</p>
 *
 * <p>Each cache key also has a secondary chunk-based index so that a block
 * change in a chunk can find and evict all affected entries efficiently.</p>
 */
public class PathResultCache {

    /**
     * Plain HashMaps with no locking, so all calls must come from one thread.
     */
    private static final Map<CacheKey, CacheEntry> CACHE = new HashMap<>();
    // Maps chunk position -> set of cache keys in that chunk (for block-change invalidation)
    private static final Map<ChunkKey, Set<CacheKey>> CHUNK_INDEX = new HashMap<>();
    private static long cleanupCounter = 0;
    private static final int CLEANUP_INTERVAL = 200;

    // ---- Public API ----

    /**
     * Check the cache. Returns {@link CacheLookupResult#MISS} if no valid entry exists.
     *
     * @param dimension dimension hash (use {@link net.minecraft.world.level.Level#dimensionType()}`.hashCode()`)
     * @param mobId     {@link net.minecraft.world.entity.Entity#getId()} of the requesting mob
     * @param target    target block position
     */
    public static CacheLookupResult lookup(int dimension, int mobId, BlockPos target) {
        if (!PathfinderConfig.RESULT_CACHE_ENABLED.get()) return CacheLookupResult.MISS;
        long now = System.currentTimeMillis();
        CacheKey mobKey = new CacheKey(dimension, mobId, target);
        CacheEntry mobEntry = CACHE.get(mobKey);

        if (mobEntry != null) {
            long ttl = mobEntry.reachable
                    ? PathfinderConfig.RESULT_CACHE_REACHABLE_TTL.get()
                    : PathfinderConfig.RESULT_CACHE_UNREACHABLE_TTL.get();
            // TTL is in ticks at 50 ms each, measured on the wall clock; 100 ticks means 5000 ms
            // however many ticks actually ran.
            if ((now - mobEntry.timestamp) < ttl * 50L) { // ticks to ms
                // store only marks an entry reachable when the path is non-null, so the null check
                // only guards the hit.
                return mobEntry.reachable && mobEntry.path != null
                        ? new CacheLookupResult(mobEntry.path, false)
                        : CacheLookupResult.UNREACHABLE;
            }
            // Its CHUNK_INDEX reference stays until evictExpired or invalidateChunk drops it.
            removeEntry(mobKey);
        }

        // Check global (mobId = 0) entry for the same target
        CacheKey globalKey = new CacheKey(dimension, 0, target);
        CacheEntry globalEntry = CACHE.get(globalKey);
        if (globalEntry != null) {
            // Global entries are only written for unreachable results, so the unreachable TTL
            // applies and a live one never yields a path.
            long ttl = PathfinderConfig.RESULT_CACHE_UNREACHABLE_TTL.get();
            if ((now - globalEntry.timestamp) < ttl * 50L) {
                if (!globalEntry.reachable) return CacheLookupResult.UNREACHABLE;
            } else {
                removeEntry(globalKey);
            }
        }

        return CacheLookupResult.MISS;
    }

    /**
     * Store the result of a pathfinding computation.
     *
     * @param dimension dimension hash
     * @param mobId     {@link net.minecraft.world.entity.Entity#getId()} of the requesting mob
     * @param target    target block position
     * @param path      the computed path (null = unreachable)
     */
    public static void store(int dimension, int mobId, BlockPos target, Path path) {
        if (!PathfinderConfig.RESULT_CACHE_ENABLED.get()) return;
        boolean reachable = path != null && path.canReach();
        long now = System.currentTimeMillis();

        CacheKey mobKey = new CacheKey(dimension, mobId, target);
        // Both keys are indexed under the target's chunk only; block changes in other chunks the
        // path crosses do not evict them.
        putEntry(mobKey, new CacheEntry(path, reachable, now), dimension, target);

        // For unreachable results, also store a global entry so that any mob can benefit.
        if (!reachable) {
            CacheKey globalKey = new CacheKey(dimension, 0, target);
            putEntry(globalKey, new CacheEntry(null, false, now), dimension, target);
        }

        // Periodic cleanup
        if (++cleanupCounter >= CLEANUP_INTERVAL) {
            cleanupCounter = 0;
            evictExpired();
        }

        // Size cap
        if (CACHE.size() > PathfinderConfig.RESULT_CACHE_MAX_SIZE.get()) {
            evictOldest();
        }
    }

    /**
     * Invalidate all cached results for a specific chunk.
     * Called when a block changes in that chunk.
     *
     * @param dimension dimension hash
     * @param chunkX    chunk X coordinate
     * @param chunkZ    chunk Z coordinate
     */
    public static void invalidateChunk(int dimension, int chunkX, int chunkZ) {
        if (!PathfinderConfig.CHUNK_INVALIDATION_ENABLED.get()) return;
        ChunkKey ck = new ChunkKey(dimension, chunkX, chunkZ);
        // Removing the set drops the index entry along with the cache entries it names.
        Set<CacheKey> keys = CHUNK_INDEX.remove(ck);
        if (keys == null) return;
        for (CacheKey key : keys) {
            // Keys may already be gone from CACHE after lazy removal; removing a missing key does
            // nothing.
            CACHE.remove(key);
        }
    }

    /** Returns the current number of entries in the cache. */
    public static int size() {
        return CACHE.size();
    }

    /** Clears the entire cache. */
    public static void clear() {
        CACHE.clear();
        CHUNK_INDEX.clear();
    }

    // ---- Internal helpers ----

    private static void putEntry(CacheKey key, CacheEntry entry, int dimension, BlockPos target) {
        CACHE.put(key, entry);
        // Register into chunk index
        ChunkKey ck = new ChunkKey(dimension, target.getX() >> 4, target.getZ() >> 4);
        // The set ignores a repeated store of the same key.
        CHUNK_INDEX.computeIfAbsent(ck, k -> new HashSet<>()).add(key);
    }

    private static void removeEntry(CacheKey key) {
        CACHE.remove(key);
        // Chunk index cleanup is lazy - stale entries are cleared by evictExpired or invalidateChunk
    }

    private static void evictExpired() {
        long now = System.currentTimeMillis();
        long reachableMs = PathfinderConfig.RESULT_CACHE_REACHABLE_TTL.get() * 50L;
        long unreachableMs = PathfinderConfig.RESULT_CACHE_UNREACHABLE_TTL.get() * 50L;
        Iterator<Map.Entry<CacheKey, CacheEntry>> it = CACHE.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            CacheEntry entry = e.getValue();
            long ttl = entry.reachable ? reachableMs : unreachableMs;
            // Uses > where lookup uses <, so an entry aged exactly its TTL is rejected by lookup
            // but kept here.
            if ((now - entry.timestamp) > ttl) {
                it.remove();
            }
        }
        // Clean up stale chunk index entries
        CHUNK_INDEX.entrySet().removeIf(indexEntry -> {
            indexEntry.getValue().removeIf(k -> !CACHE.containsKey(k));
            return indexEntry.getValue().isEmpty();
        });
    }

    private static void evictOldest() {
        // Remove up to 25% of entries, taking only those close to the oldest timestamp
        int toRemove = CACHE.size() / 4;
        // At most a quarter, e.g. 250 of 1001 entries; below 4 entries nothing is removed.
        if (toRemove <= 0) return;
        long oldestTime = Long.MAX_VALUE;
        for (CacheEntry entry : CACHE.values()) {
            if (entry.timestamp < oldestTime) oldestTime = entry.timestamp;
        }
        // Only entries within one second of the oldest qualify, so fewer than a quarter may go,
        // and which ones follows HashMap order. CHUNK_INDEX is left for evictExpired.
        Iterator<Map.Entry<CacheKey, CacheEntry>> it = CACHE.entrySet().iterator();
        while (it.hasNext() && toRemove > 0) {
            var e = it.next();
            // Remove if stored within one second of the oldest entry
            if (e.getValue().timestamp <= oldestTime + 1000) {
                it.remove();
                toRemove--;
            }
        }
    }

    // ---- Inner types ----

    public static final class CacheLookupResult {
        /** No usable cache entry. */
        public static final CacheLookupResult MISS = new CacheLookupResult(null, false);
        /** Cache hit indicating the destination is unreachable. */
        public static final CacheLookupResult UNREACHABLE = new CacheLookupResult(null, true);

        /** Non-null on a cache hit with a reachable path. */
        public final Path path;
        /** True when the destination is known to be unreachable. */
        public final boolean unreachable;

        /**
         * Instances come only from the two constants and lookup.
         */
        private CacheLookupResult(Path path, boolean unreachable) {
            this.path = path;
            this.unreachable = unreachable;
        }
    }

    private static final class CacheKey {
        final int dimension;
        final int mobId;
        final int x, y, z;
        // Pre-computed hash for performance
        final int hash;

        /**
         * Fields are final, so the hash is computed once; int overflow simply wraps.
         */
        CacheKey(int dimension, int mobId, BlockPos pos) {
            this.dimension = dimension;
            this.mobId = mobId;
            this.x = pos.getX();
            this.y = pos.getY();
            this.z = pos.getZ();
            int h = 31 * dimension + mobId;
            h = 31 * h + x;
            h = 31 * h + y;
            h = 31 * h + z;
            this.hash = h;
        }

        @Override public int hashCode() { return hash; }

        @Override public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof CacheKey o)) return false;
            // Compares every field, so hash collisions never merge distinct keys.
            return dimension == o.dimension && mobId == o.mobId
                    && x == o.x && y == o.y && z == o.z;
        }
    }

    private static final class ChunkKey {
        final int dimension, chunkX, chunkZ;
        final int hash;

        ChunkKey(int dimension, int chunkX, int chunkZ) {
            this.dimension = dimension;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            int h = 31 * dimension + chunkX;
            h = 31 * h + chunkZ;
            this.hash = h;
        }

        @Override public int hashCode() { return hash; }

        @Override public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ChunkKey o)) return false;
            return dimension == o.dimension && chunkX == o.chunkX && chunkZ == o.chunkZ;
        }
    }

    private static final class CacheEntry {
        final Path path;
        final boolean reachable;
        final long timestamp;

        CacheEntry(Path path, boolean reachable, long timestamp) {
            this.path = path;
            this.reachable = reachable;
            this.timestamp = timestamp;
        }
    }
}
