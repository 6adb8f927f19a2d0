package com.lorlatro;

import com.lorlatro.pathfinding.PathThrottle;
import com.lorlatro.pathfinding.UnreachableTargetCache;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.AfterEach;

import standin.StandInServer;

/**
 * Base of the tests: the mod loaded once as the loader loads it (mixins woven by the agent), a fresh
 * level with a player at the origin per test, and the shared state put back after each test.
 */
abstract class LoadedModTest {

    static {
        try {
            // A failure is rethrown so that the class fails to initialise and no test runs without
            // the mod loaded.
            StandInServer.loadMods();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected final ServerLevel level = new ServerLevel(Level.OVERWORLD);
    protected final Player player = new Player(level);
    private final Map<ModConfigSpec.ConfigValue<Object>, Object> changedConfig = new LinkedHashMap<>();

    protected LoadedModTest() {
        player.setPos(0.5D, 64.0D, 0.5D);
        level.addFreshEntity(player);
    }

    @AfterEach
    void restoreSharedState() {
        // Config, the unreachable cache and the throttle's counters are shared statics, so they
        // are reset here to keep one test's state out of the next.
        changedConfig.forEach(ModConfigSpec.ConfigValue::set);
        UnreachableTargetCache.clear();
        PathThrottle.resetTick();
        PathThrottle.consumeDeniedCount();
    }

    /** Sets a config value for this test only. */
    @SuppressWarnings("unchecked")
    protected <T> void set(ModConfigSpec.ConfigValue<T> value, T newValue) {
        // putIfAbsent keeps the value from before the first set, so setting the same key twice in
        // one test still restores the original.
        changedConfig.putIfAbsent((ModConfigSpec.ConfigValue<Object>) value, value.get());
        value.set(newValue);
    }

    protected Mob mob(int x, int z) {
        return StandInServer.spawn(level, x, z);
    }

    protected Mob walledIn(int x, int z) {
        return StandInServer.spawnWalledIn(level, x, z);
    }

    /** Starts the mob toward the block and returns the path it got. */
    protected static Path moveTo(Mob mob, int x, int z) {
        mob.getNavigation().moveTo(x + 0.5D, 64.0D, z + 0.5D, 1.0D);
        return mob.getNavigation().getPath();
    }

    /** One server tick as the server runs it: the level ticks, then ServerTickEvent.Post is posted. */
    protected void tick() {
        level.tick();
        // The event is posted after the level tick, as on the server, so the per-tick search
        // budget starts fresh for the next tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    protected void tickUntil(long gameTime) {
        // Does nothing if game time has already reached gameTime.
        while (level.getGameTime() < gameTime) {
            tick();
        }
    }
}
