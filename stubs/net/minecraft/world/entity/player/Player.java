// Stand-in for Minecraft's Player: only its position matters to Pathfinder.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A player in the level.
 */
public class Player extends LivingEntity {

    public Player(Level level) {
        super(level);
    }
}
