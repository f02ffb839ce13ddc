// Server API stand-in: a world that keeps the items lying in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
    public final List<ItemStack> droppedItems = new ArrayList<>();

    /**
     * Returns nothing, while Bukkit returns the dropped Item.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
    }
}
