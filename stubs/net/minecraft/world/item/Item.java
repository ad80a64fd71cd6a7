// Stand-in for a Minecraft item (not the real class): its id, which is also its name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    // getName
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
