// Server API stand-in: a place in a world.
package org.bukkit;

public record Location(World world) {
}
