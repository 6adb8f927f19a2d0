// Stand-in for Minecraft's ServerLevel: holds the entities and ticks them and the game time.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The server side of one dimension.
 */
public class ServerLevel extends Level {

    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        if (entity instanceof Player player) {
            players.add(player);
        }
        // Always true here; Minecraft's addFreshEntity can refuse an entity and return false.
        return true;
    }

    /** One server tick of this level: the game time advances and every entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : entities) {
            entity.tickCount++;
            entity.tick();
        }
    }
}
