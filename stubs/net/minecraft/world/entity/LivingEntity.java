// Stand-in for Minecraft's LivingEntity: who last hurt it and when, and the server AI step of its tick.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * An entity with health and AI.
 */
public abstract class LivingEntity extends Entity {

    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(Level level) {
        super(level);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.tickCount;
    }

    @Override
    public void tick() {
        if (!level().isClientSide()) {
            serverAiStep();
        }
    }

    protected void serverAiStep() {
    }
}
