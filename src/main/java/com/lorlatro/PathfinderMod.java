/*
 * Mod entry point that, on construction, registers the common config file and hooks two server
 * handlers onto the game event bus.
 */
package com.lorlatro;

import com.lorlatro.config.PathfinderConfig;
import com.lorlatro.event.ServerEventHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pathfinder main mod class. Registers the config and event listeners.
 */
@Mod(PathfinderMod.MOD_ID)
public class PathfinderMod {

    public static final String MOD_ID = "pathfinder";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public PathfinderMod(ModContainer modContainer, IEventBus modEventBus) {
        // COMMON type loads one TOML file on both client and server, and its name must match the
        // one logged below.
        modContainer.registerConfig(ModConfig.Type.COMMON, PathfinderConfig.SPEC, "pathfinder-common.toml");

        // Server tick and stop are game events, so the listeners go on NeoForge.EVENT_BUS rather
        // than modEventBus.
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onServerTick);
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onServerStopped);

        LOGGER.info("Pathfinder initialized; settings in config/pathfinder-common.toml");
    }
}
