// Server API stand-in: something that happens in the game.
package org.bukkit.event;

public abstract class Event {
}
