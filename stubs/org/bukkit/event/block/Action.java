// Server API stand-in: how a player used an item.
package org.bukkit.event.block;

/**
 * Only two of Bukkit's five actions.
 */
public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
