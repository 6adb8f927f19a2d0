/*
 * Checks that loading the mod subscribes it to server tick and server stop events, and that a
 * config file replaces defaults only with values inside their ranges.
 */
package com.lorlatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorlatro.config.PathfinderConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.entity.Mob;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.Test;

class PathfinderModTest extends LoadedModTest {

    @Test
    void loadedModListensForServerTicksAndServerStop() {
        set(PathfinderConfig.THROTTLE_MAX_PER_TICK, 1);
        Mob walled = walledIn(20, 0);
        assertNotNull(moveTo(walled, 25, 0));
        Mob other = mob(0, 5);
        assertNull(moveTo(other, 5, 5), "the tick's one search is taken");

        // Posting the event alone, without ticking the level, resets the search budget.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        // The tick event freed a new search, so this null can only come from the cached dead end.
        assertNull(moveTo(walled, 25, 0), "dead end cached");
        assertNotNull(moveTo(other, 5, 5), "a new tick's search runs");

        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        // Posted after the stop so the budget is fresh and only the emptied cache decides the
        // result.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        assertNotNull(moveTo(walled, 25, 0), "cache emptied on stop");
    }

    @Test
    void configFileValuesInRangeReplaceDefaults() throws Exception {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "pathfinder-test.toml"),
            "[throttle]\nmaxPerTick = 7\n[search_depth]\nmaxNodes = 5\n");
        ModContainer container = new ModContainer(PathfinderMod.MOD_ID);
        try {
            container.registerConfig(ModConfig.Type.COMMON, PathfinderConfig.SPEC, "pathfinder-test.toml");
            assertEquals(7, PathfinderConfig.THROTTLE_MAX_PER_TICK.get());
            // Five is outside the allowed range of maxNodes, so 400 stays.
            assertEquals(400, PathfinderConfig.SEARCH_DEPTH_MAX_NODES.get(), "out of range keeps the default");
        } finally {
            // Loading a file that does not exist puts the defaults back for the tests that follow.
            container.registerConfig(ModConfig.Type.COMMON, PathfinderConfig.SPEC, "missing.toml");
        }
        assertEquals(4, PathfinderConfig.THROTTLE_MAX_PER_TICK.get(), "missing file leaves the defaults");
    }
}
