// Stand-in for Minecraft's Activity: the brain activities Pathfinder and its tests name.
package net.minecraft.world.entity.schedule;

/**
 * What a brain is busy with.
 */
public final class Activity {

    public static final Activity IDLE = new Activity();
    public static final Activity REST = new Activity();
    public static final Activity WORK = new Activity();

    private Activity() {
    }
}
