package net.dordaro.skillsmod.capabilities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player skill data that Forge can save as a CompoundTag. Each of the eight skills has a
 * value, exp, a max-exp threshold and a level, each with its own accessors.
 */
public interface IPlayerStats extends INBTSerializable<CompoundTag> {
    // Getters and Setters for each stat
    int getAgility();
    void setAgility(int value);
    void addAgility(int value);

    int getAttack();
    void setAttack(int value);
    void addAttack(int value);

    int getMining();
    void setMining(int value);
    void addMining(int value);

    int getSpeed();
    void setSpeed(int value);
    void addSpeed(int value);

    int getDefense();
    void setDefense(int value);
    void addDefense(int value);

    int getFishing();
    void setFishing(int value);
    void addFishing(int value);

    int getFarming();
    void setFarming(int value);
    void addFarming(int value);

    int getForaging();
    void setForaging(int value);
    void addForaging(int value);

    // Getters, Setters, and AddExp methods for Experience
    int getAgilityExp();
    /**
     * Exp setters take only the value, while the exp adders also need the Player the stats belong
     * to.
     */
    void setAgilityExp(int value);
    void addAgilityExp(int value, Player player);

    int getAttackExp();
    void setAttackExp(int value);
    void addAttackExp(int value, Player player);

    int getMiningExp();
    void setMiningExp(int value);
    void addMiningExp(int value, Player player);

    int getSpeedExp();
    void setSpeedExp(int value);
    void addSpeedExp(int value, Player player);

    int getDefenseExp();
    void setDefenseExp(int value);
    void addDefenseExp(int value, Player player);

    int getFishingExp();
    void setFishingExp(int value);
    void addFishingExp(int value, Player player);

    int getFarmingExp();
    void setFarmingExp(int value);
    void addFarmingExp(int value, Player player);

    int getForagingExp();
    void setForagingExp(int value);
    void addForagingExp(int value, Player player);

    // Getters and Setters for MaxExpThresholds
    public int getAgilityMaxExpThreshold();
    /**
     * There is a threshold setter per skill, separate from getMaxExpForLevel, which computes a
     * value from a stat name and level.
     */
    public void setAgilityMaxExpThreshold(int value);

    public int getAttackMaxExpThreshold();
    public void setAttackMaxExpThreshold(int value);

    public int getMiningMaxExpThreshold();
    public void setMiningMaxExpThreshold(int value);

    public int getSpeedMaxExpThreshold();
    public void setSpeedMaxExpThreshold(int value);

    public int getDefenseMaxExpThreshold();
    public void setDefenseMaxExpThreshold(int value);

    public int getFishingMaxExpThreshold();
    public void setFishingMaxExpThreshold(int value);

    public int getFarmingMaxExpThreshold();
    public void setFarmingMaxExpThreshold(int value);

    public int getForagingMaxExpThreshold();
    public void setForagingMaxExpThreshold(int value);

    // Setter methods for levels
    void setAgilityLevel(int level);
    /**
     * Level setters are grouped apart from their getters, which are declared further down.
     */
    void setAttackLevel(int level);
    void setMiningLevel(int level);
    void setSpeedLevel(int level);
    void setDefenseLevel(int level);
    void setFishingLevel(int level);
    void setFarmingLevel(int level);
    void setForagingLevel(int level);


    /**
     * This takes the concrete PlayerStats rather than the interface, so a caller holding only
     * IPlayerStats has to cast.
     */
    public void copyFrom(PlayerStats other);

    /**
     * Calculates the maximum experience for the specified level of a given stat.
     *
     * @param statName The name of the stat (e.g., "agility", "attack").
     * @param level    The level.
     * @return The maximum experience for that level.
     */
    int getMaxExpForLevel(String statName, int level);

    /**
     * Calculates the level of a given stat based on the experience.
     *
     * @param statName The name of the stat (e.g., "agility", "attack").
     * @param exp      The amount of experience.
     * @return The level corresponding to the given experience.
     */
    public int getLevelForExp(String statName, int exp);

    /**
     * Saves all player stat data to the provided CompoundTag.
     *
     * @param nbt The CompoundTag to save data into.
     */
    void saveNBTData(CompoundTag nbt);

    /**
     * Loads all player stat data from the provided CompoundTag.
     *
     * @param nbt The CompoundTag to load data from.
     */
    void loadNBTData(CompoundTag nbt);

    /**
     * StatDisplay passes these levels to getMaxExpForLevel with the lowercase stat names "agility"
     * through "foraging".
     */
    public int getAgilityLevel();
    public int getAttackLevel();
    public int getMiningLevel();
    public int getSpeedLevel();
    public int getDefenseLevel();
    public int getFishingLevel();
    public int getFarmingLevel();
    public int getForagingLevel();


    // Methods to get skill effects
    public double getMiningDoubleOreChance();
    /**
     * The mining effect values are read from here. The boost flag is toggled per player through
     * isMiningBoostEnabled and setMiningBoostEnabled.
     */
    double getMiningSpeedBonus();
    boolean isMiningBoostEnabled();
    public void setMiningBoostEnabled(boolean enabled);

}
