// Stand-in of Minecraft's Player: a named living entity with food, experience points and messages.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final FoodData foodData = new FoodData();
    public int totalExperience;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public String getScoreboardName() { return name; }

    public FoodData m_36324_() { return foodData; }

    /**
     * Only adds; Minecraft also clamps the total and advances level and progress.
     */
    public void m_6756_(int points) { totalExperience += points; }

    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    @Override
    public float m_20192_() { return 1.62F; }

    @Override
    public double m_6049_() { return -0.35; }
}
