// Stand-in for a Minecraft player's inventory (not the real class): 36 main slots, 4 armour slots
// and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36 + 4 + 1];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    // getContainerSize
    public int m_6643_() {
        return items.length;
    }

    // getItem
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }
}
