// Stand-in for Minecraft's GoalSelector: the stand-in mobs have no goals, so a tick only counts itself.
package net.minecraft.world.entity.ai.goal;

/**
 * Chooses and runs a mob's goals once per AI tick.
 */
public class GoalSelector {

    private int ticks;

    public void tick() {
        ticks++;
    }

    /** How many times the selector has ticked. */
    public int getTicks() {
        return ticks;
    }
}
