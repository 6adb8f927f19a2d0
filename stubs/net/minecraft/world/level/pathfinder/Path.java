// Stand-in for Minecraft's Path: the nodes a search found, toward a target it may or may not reach.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * A found path. The stand-in does not move mobs along it, so it is done only when it has no nodes.
 */
public class Path {

    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    public Node getEndNode() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public boolean isDone() {
        // Minecraft's Path is done once every node has been followed.
        return nodes.isEmpty();
    }

    public BlockPos getTarget() {
        return target;
    }

    /** True when the path ends at its target; false for a partial path. */
    public boolean canReach() {
        return reached;
    }
}
