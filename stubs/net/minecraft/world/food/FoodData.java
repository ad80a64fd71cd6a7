// Stand-in for a Minecraft player's hunger (not the real class): a full food bar.
package net.minecraft.world.food;

public class FoodData {
    private final int food_level = 20;

    // getFoodLevel
    public int m_38702_() {
        return food_level;
    }
}
