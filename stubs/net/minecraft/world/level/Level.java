// Stand-in for Minecraft's Level: a dimension's blocks (solid blocks kept in a map, air elsewhere),
// its players and game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One dimension of the world, on the server or on a client.
 */
public class Level {

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("minecraft:overworld");

    protected final List<Player> players = new ArrayList<>();
    protected long gameTime;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public List<? extends Player> players() {
        return players;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    /**
     * Places a block.
     *
     * @return whether the block changed
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here; Minecraft uses them to choose neighbour and client updates.
        BlockState old = state == BlockState.AIR ? blocks.remove(pos) : blocks.put(pos, state);
        return (old == null ? BlockState.AIR : old) != state;
    }
}
