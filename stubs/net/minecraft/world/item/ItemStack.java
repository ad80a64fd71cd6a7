// Stand-in for a Minecraft item stack (not the real class): an item and a count; an empty slot holds
// air.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item("air"), 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    // getItem
    public Item m_41720_() {
        return item;
    }

    // getCount
    public int m_41613_() {
        return count;
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", "minecraft:" + item);
        tag.putByte("Count", (byte) count);
        return tag;
    }
}
