// Stand-in for Minecraft's Entity: id, position, level, tick count and liquid checks.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Anything that lives in a level.
 */
public abstract class Entity {

    private static int nextId = 1;

    public int tickCount;
    private final int id = nextId++;
    private final Level level;
    private double x;
    private double y;
    private double z;

    protected Entity(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * This stub reads the block at the entity's position; Minecraft instead returns a flag
     * refreshed during the entity's tick.
     */
    public boolean isInWater() {
        return level.getBlockState(blockPosition()) == BlockState.WATER;
    }

    public boolean isInLava() {
        return level.getBlockState(blockPosition()) == BlockState.LAVA;
    }

    public void tick() {
    }
}
