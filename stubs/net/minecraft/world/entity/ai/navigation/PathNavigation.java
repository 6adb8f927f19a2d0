// Stand-in for Minecraft's PathNavigation: the fields and createPath/recomputePath/tick that
// PathNavigationMixin targets, over a plain bounded breadth-first search of the level's open blocks
// on the mob's own height.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Finds and holds a mob's path.
 */
public class PathNavigation {

    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected long timeLastRecompute;
    protected boolean hasDelayedRecomputation;
    private float maxVisitedNodesMultiplier = 1.0F;
    private BlockPos targetPos;
    private int reachRange;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public Path getPath() {
        return path;
    }

    /** Searches a path to the given point and follows it. */
    public boolean moveTo(double x, double y, double z, double speed) {
        // Speed is ignored and the path is only stored; Minecraft's moveTo also starts following
        // it at that speed.
        this.path = createPath(BlockPos.containing(x, y, z), 1);
        return this.path != null;
    }

    public Path createPath(BlockPos target, int accuracy) {
        return createPath(Set.of(target), 8, false, accuracy, this.mob.getFollowRange());
    }

    /**
     * Visits at most followRange * 16 * maxVisitedNodesMultiplier open blocks within
     * followRange + regionOffset of the mob, nearest first.
     *
     * @return a path that reaches a target, else a partial one to the visited block nearest the
     *     targets; null for no targets
     */
    protected Path createPath(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy,
                              float followRange) {
        if (targets.isEmpty()) {
            return null;
        }
        int maxVisited = (int) (followRange * 16.0F * this.maxVisitedNodesMultiplier);
        int range = (int) (followRange + regionOffset);
        BlockPos start = this.mob.blockPosition();
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        cameFrom.put(start, null);
        Deque<BlockPos> open = new ArrayDeque<>(List.of(start));
        BlockPos best = start;
        BlockPos bestTarget = nearest(targets, start);
        boolean reached = false;
        for (int visited = 0; !open.isEmpty() && visited < maxVisited && !reached; visited++) {
            BlockPos pos = open.poll();
            BlockPos target = nearest(targets, pos);
            reached = pos.distManhattan(target) <= accuracy;
            if (reached || pos.distSqr(target) < best.distSqr(bestTarget)) {
                best = pos;
                bestTarget = target;
            }
            for (BlockPos next : List.of(pos.offset(1, 0, 0), pos.offset(-1, 0, 0), pos.offset(0, 0, 1),
                    pos.offset(0, 0, -1))) {
                if (!cameFrom.containsKey(next) && Math.abs(next.getX() - start.getX()) <= range
                        && Math.abs(next.getZ() - start.getZ()) <= range
                        && !this.level.getBlockState(next).blocksMotion()) {
                    cameFrom.put(next, pos);
                    open.add(next);
                }
            }
        }
        List<Node> nodes = new ArrayList<>();
        for (BlockPos pos = best; pos != null; pos = cameFrom.get(pos)) {
            nodes.add(0, new Node(pos.getX(), pos.getY(), pos.getZ()));
        }
        this.targetPos = bestTarget;
        this.reachRange = accuracy;
        return new Path(nodes, bestTarget, reached);
    }

    private static BlockPos nearest(Set<BlockPos> targets, BlockPos from) {
        BlockPos nearest = null;
        for (BlockPos target : targets) {
            if (nearest == null || from.distSqr(target) < from.distSqr(nearest)) {
                nearest = target;
            }
        }
        return nearest;
    }

    /** Searches again toward the current target, at most once every 20 ticks; sooner calls are delayed. */
    public void recomputePath() {
        if (this.level.getGameTime() - this.timeLastRecompute > 20L) {
            if (this.targetPos != null) {
                this.path = null;
                this.path = createPath(this.targetPos, this.reachRange);
                this.timeLastRecompute = this.level.getGameTime();
                this.hasDelayedRecomputation = false;
            }
        } else {
            this.hasDelayedRecomputation = true;
        }
    }

    public void tick() {
        // Only the delayed recompute runs here; Minecraft's tick also advances along and follows
        // the path.
        if (this.hasDelayedRecomputation) {
            recomputePath();
        }
    }
}
