// Stand-in for NeoForge's ServerTickEvent: posted around each server tick.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

/**
 * A server tick.
 */
public abstract class ServerTickEvent extends Event {

    /** Posted after the server has ticked. */
    public static class Post extends ServerTickEvent {
    }
}
