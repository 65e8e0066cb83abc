// Stand-in of Minecraft's FoodData: the exhaustion that wears hunger down.
package net.minecraft.world.food;

public class FoodData {
    private float exhaustionLevel;

    public void m_38703_(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }

    public float getExhaustionLevel() { return exhaustionLevel; }
}
