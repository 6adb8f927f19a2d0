// Stand-in for Minecraft's Brain: holds the active activity; the stand-in has no behaviours, so a tick
// only counts itself.
package net.minecraft.world.entity.ai;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.schedule.Activity;

/**
 * The activity-driven AI of a living entity.
 */
public class Brain<E extends LivingEntity> {

    private Activity activity;
    private int ticks;

    public Optional<Activity> getActiveNonCoreActivity() {
        return Optional.ofNullable(activity);
    }

    public void setActiveActivityIfPossible(Activity activity) {
        this.activity = activity;
    }

    public void tick(ServerLevel level, E entity) {
        ticks++;
    }

    /** How many times the brain has ticked. */
    public int getTicks() {
        return ticks;
    }
}
