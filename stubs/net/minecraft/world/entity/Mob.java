// Stand-in for Minecraft's Mob: target, follow range, navigation, goal selectors and brain,
// with serverAiStep() shaped as in 1.21.1.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * A living entity driven by goals, a brain and a path navigation.
 */
public class Mob extends LivingEntity {

    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected final PathNavigation navigation;
    private final Brain<Mob> brain = new Brain<>();
    private LivingEntity target;
    private float followRange = 16.0F;

    public Mob(Level level) {
        super(level);
        this.navigation = new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public GoalSelector getGoalSelector() {
        return goalSelector;
    }

    public Brain<Mob> getBrain() {
        return brain;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /** Stands in for the follow range attribute. */
    public float getFollowRange() {
        return followRange;
    }

    public void setFollowRange(float followRange) {
        this.followRange = followRange;
    }

    @Override
    protected final void serverAiStep() {
        // Both selectors tick in full on every call; Minecraft ticks them in full only every other
        // tick and otherwise just runs the active goals.
        this.targetSelector.tick();
        this.goalSelector.tick();
        this.navigation.tick();
        this.customServerAiStep();
    }

    protected void customServerAiStep() {
        this.brain.tick((ServerLevel) this.level(), this);
    }
}
