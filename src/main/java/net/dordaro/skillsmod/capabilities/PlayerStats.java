/*
 * Tracks one player's progress in eight skills: agility, attack, mining, speed, defense, fishing,
 * farming and foraging. Each skill has a free base counter, experience toward its next level, a
 * cached cost of that level and the level itself, and two mining bonuses are derived from the
 * mining level. Experience enters through the add*Exp methods, which scale it by the configured
 * multiplier and, for a ServerPlayer, run checkLevelUp and then syncStats.
 * serializeNBT/saveNBTData, deserializeNBT/loadNBTData and copyFrom all work on the same field
 * set, so they must change together.
 */
package net.dordaro.skillsmod.capabilities;

import net.dordaro.skillsmod.SkillsMod;
import net.dordaro.skillsmod.config.ModConfig;
import net.dordaro.skillsmod.networking.StatSyncPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Implements IPlayerStats with one hand-written group of fields per skill, with no shared array or
 * map. A change to how skills behave must therefore be repeated in each skill's getters and
 * setters, its add*Exp method, its checkLevelUp case, copyFrom and all four NBT methods.
 */
public class PlayerStats implements IPlayerStats {
    /**
     * Read from ModConfig.EXP_MULTIPLIER once, when this instance is built, so a later config
     * change only reaches new instances. Example: with a multiplier of 1.5, addMiningExp(10,
     * player) adds 15.
     */
    double multiplier = ModConfig.EXP_MULTIPLIER.get();
    /**
     * Base counters with no bounds and no link to levels or experience; their setters replace the
     * value and their add methods add with ordinary int wraparound. They are persisted under keys
     * with a "base" prefix, such as baseAgility.
     */
    private int agility;
    private int attack;
    private int mining;
    private int speed;
    private int defense;
    private int fishing;
    private int farming;
    private int foraging;

    /**
     * Experience held toward the next level, not a lifetime total. Each level-up subtracts the
     * cost of the level just passed, so after a level-up these fields hold only the leftover.
     */
    private int agilityExp;
    private int attackExp;
    private int miningExp;
    private int speedExp;
    private int defenseExp;
    private int fishingExp;
    private int farmingExp;
    private int foragingExp;

    /**
     * Cached cost of the next level, refreshed by checkLevelUp after each level-up and saved,
     * loaded, copied and synced with the rest. checkLevelUp never reads these fields; it asks
     * getMaxExpForLevel again. The start value of 200 equals getMaxExpForLevel(stat, 1).
     */
    private int agilityMaxExpThreshold = 200;
    private int attackMaxExpThreshold = 200;
    private int miningMaxExpThreshold = 200;
    private int speedMaxExpThreshold = 200;
    private int defenseMaxExpThreshold = 200;
    /**
     * Field initializers run before the constructor body, so the constructor's assignment of 200
     * replaces this 0 on every new instance.
     */
    private int fishingMaxExpThreshold = 0;
    private int farmingMaxExpThreshold = 200;
    private int foragingMaxExpThreshold = 200;

    /**
     * Current level per skill, set to 1 by the constructor. add*Exp stops adding experience once a
     * level reaches MAX_LEVEL, and checkLevelUp will not raise a level past it.
     */
    private int agilityLevel;
    private int attackLevel;
    private int miningLevel;
    /**
     * Derived from miningLevel by calculateMiningBonuses on each mining level-up. Otherwise they
     * change only through copyFrom and the NBT readers.
     */
    private double miningDoubleOreChance;
    private double miningSpeedBonus;
    private int speedLevel;
    private int defenseLevel;
    private int fishingLevel;
    private int farmingLevel;
    private int foragingLevel;
    /**
     * Top level for every skill. getMaxExpForLevel returns Integer.MAX_VALUE from this level
     * upward, and its growth curve is sized so the formula would give 2.5 million at this level.
     */
    private static final int MAX_LEVEL = 200;
    private boolean miningBoostEnabled;

    /**
     * Both bonuses grow by 0.005 per mining level: level 1 gives 0.005, level 20 gives 0.1 and
     * level 200 gives 1.0. The two values are equal after this runs.
     */
    private void calculateMiningBonuses() {
        miningDoubleOreChance = miningLevel * 0.005;
        miningSpeedBonus = miningLevel * 0.005;
    }

    /**
     * Returns the value last set by calculateMiningBonuses, copyFrom or a load. It is not
     * recomputed from the current mining level on each call.
     */
    @Override
    public double getMiningDoubleOreChance() {
        return miningDoubleOreChance;
    }

    @Override
    public double getMiningSpeedBonus() {
        return miningSpeedBonus;
    }

    @Override
    public boolean isMiningBoostEnabled() {
        return miningBoostEnabled;
    }

    @Override
    public void setMiningBoostEnabled(boolean enabled) {
        this.miningBoostEnabled = enabled;
    }

    /**
     * Every level starts at 1, so the first cost comes from getMaxExpForLevel(stat, 1), which is
     * 200. Experience and base counters start at 0, and the mining bonuses stay at 0 until the
     * first mining level-up, copy or load.
     */
    public PlayerStats() {
        this.fishingMaxExpThreshold = 200;
        this.agilityLevel = 1;
        this.attackLevel = 1;
        this.miningLevel = 1;
        this.speedLevel = 1;
        this.defenseLevel = 1;
        this.fishingLevel = 1;
        this.farmingLevel = 1;
        this.foragingLevel = 1;
    }

    @Override
    public int getAgility() {
        return agility;
    }

    @Override
    public void setAgility(int agility) {
        this.agility = agility;
    }

    /**
     * Adds without a cap and without touching level or experience. The other base-counter add
     * methods below work the same way for their own skill.
     */
    @Override
    public void addAgility(int amount) {
        this.agility += amount;
    }

    @Override
    public int getAttack() {
        return attack;
    }

    @Override
    public void setAttack(int attack) {
        this.attack = attack;
    }

    @Override
    public void addAttack(int amount) {
        this.attack += amount;
    }

    @Override
    public int getMining() {
        return mining;
    }

    @Override
    public void setMining(int mining) {
        this.mining = mining;
    }

    @Override
    public void addMining(int amount) {
        this.mining += amount;
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public void addSpeed(int amount) {
        this.speed += amount;
    }

    @Override
    public int getDefense() {
        return defense;
    }

    @Override
    public void setDefense(int defense) {
        this.defense = defense;
    }

    @Override
    public void addDefense(int amount) {
        this.defense += amount;
    }

    @Override
    public int getFishing() {
        return fishing;
    }

    @Override
    public void setFishing(int fishing) {
        this.fishing = fishing;
    }

    @Override
    public void addFishing(int amount) {
        this.fishing += amount;
    }

    @Override
    public int getFarming() {
        return farming;
    }

    @Override
    public void setFarming(int farming) {
        this.farming = farming;
    }

    @Override
    public void addFarming(int amount) {
        this.farming += amount;
    }

    @Override
    public int getForaging() {
        return foraging;
    }

    @Override
    public void setForaging(int foraging) {
        this.foraging = foraging;
    }

    @Override
    public void addForaging(int amount) {
        this.foraging += amount;
    }

    // EXP methods
    @Override
    public int getAgilityExp() {
        // Returns the leftover toward the next level, which drops back after each level-up, not
        // the experience earned overall.
        return agilityExp;
    }

    /**
     * The experience setters write the value as is and do not run checkLevelUp or sync. A value at
     * or above the next cost therefore waits until the next add*Exp call on a ServerPlayer before
     * a level-up happens.
     */
    @Override
    public void setAgilityExp(int agilityExp) {
        this.agilityExp = agilityExp;
    }

    @Override
    public int getAttackExp() {
        return attackExp;
    }

    @Override
    public void setAttackExp(int attackExp) {
        this.attackExp = attackExp;
    }

    @Override
    public int getMiningExp() {
        return miningExp;
    }

    @Override
    public void setMiningExp(int miningExp) {
        this.miningExp = miningExp;
    }

    @Override
    public int getSpeedExp() {
        return speedExp;
    }

    @Override
    public void setSpeedExp(int speedExp) {
        this.speedExp = speedExp;
    }

    @Override
    public int getDefenseExp() {
        return defenseExp;
    }

    @Override
    public void setDefenseExp(int defenseExp) {
        this.defenseExp = defenseExp;
    }

    @Override
    public int getFishingExp() {
        return fishingExp;
    }

    @Override
    public void setFishingExp(int fishingExp) {
        this.fishingExp = fishingExp;
    }

    @Override
    public int getFarmingExp() {
        return farmingExp;
    }

    @Override
    public void setFarmingExp(int farmingExp) {
        this.farmingExp = farmingExp;
    }

    @Override
    public int getForagingExp() {
        return foragingExp;
    }

    @Override
    public void setForagingExp(int foragingExp) {
        this.foragingExp = foragingExp;
    }

    /**
     * Adds experience only while the level is below MAX_LEVEL; at the cap the call changes nothing
     * and sends nothing. Every add*Exp method below repeats this flow for its own skill, passing
     * its skill name to checkLevelUp and syncStats.
     */
    @Override
    public void addAgilityExp(int amount, Player player) {
        if (agilityLevel < MAX_LEVEL) {
            // The product of amount and the double multiplier is added, and the compound
            // assignment narrows the sum back to int by dropping the fraction. Example: 10 stored
            // plus 3 at 1.5 gives 10 + 4.5 = 14.5, which is stored as 14.
            this.agilityExp += amount * multiplier;
            // Only a ServerPlayer gets the level check and the packet. For any other Player the
            // experience is still added, but no level-up happens until a later server-side call
            // runs the check.
            if (player instanceof ServerPlayer) {
                // checkLevelUp raises the level at most once per call. A single gain large enough
                // for two levels leaves the surplus in agilityExp until the next call.
                checkLevelUp("agility", (ServerPlayer) player);
                syncStats("agility", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addAttackExp(int amount, Player player) {
        if (attackLevel < MAX_LEVEL) {
            this.attackExp += amount * multiplier;
            if (player instanceof ServerPlayer) {
                checkLevelUp("attack", (ServerPlayer) player);
                syncStats("attack", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addMiningExp(int amount, Player player) {
        if (miningLevel < MAX_LEVEL) {
            // On a mining level-up, checkLevelUp also recomputes the double-ore chance and speed
            // bonus before the sync is sent.
            this.miningExp += amount * multiplier;
            if (player instanceof ServerPlayer) {
                checkLevelUp("mining", (ServerPlayer) player);
                syncStats("mining", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addSpeedExp(int amount, Player player) {
        if (speedLevel < MAX_LEVEL) {
            this.speedExp += amount * multiplier;
            if (player instanceof ServerPlayer) {
                checkLevelUp("speed", (ServerPlayer) player);
                syncStats("speed", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addDefenseExp(int amount, Player player) {
        if (defenseLevel < MAX_LEVEL) {
            this.defenseExp += amount * multiplier;
            if (player instanceof ServerPlayer) {
                checkLevelUp("defense", (ServerPlayer) player);
                syncStats("defense", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addFishingExp(int amount, Player player) {
        if (fishingLevel < MAX_LEVEL) {
            this.fishingExp += amount * multiplier;
            if (player instanceof ServerPlayer) {
                checkLevelUp("fishing", (ServerPlayer) player);
                syncStats("fishing", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addFarmingExp(int amount, Player player) {
        if (farmingLevel < MAX_LEVEL) {
            this.farmingExp += amount * multiplier;
            if (player instanceof ServerPlayer) {
                checkLevelUp("farming", (ServerPlayer) player);
                syncStats("farming", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addForagingExp(int amount, Player player) {
        if (foragingLevel < MAX_LEVEL) {
            this.foragingExp += amount * multiplier;
            if (player instanceof ServerPlayer) {
                checkLevelUp("foraging", (ServerPlayer) player);
                syncStats("foraging", (ServerPlayer) player);
            }
        }
    }

    /**
     * Returns the cached cost of the next level. Only checkLevelUp, copyFrom and the loaders keep
     * it in step; setAgilityLevel leaves it as it was.
     */
    @Override
    public int getAgilityMaxExpThreshold() {
        return agilityMaxExpThreshold;
    }

    @Override
    public void setAgilityMaxExpThreshold(int agilityMaxExpThreshold) {
        this.agilityMaxExpThreshold = agilityMaxExpThreshold;
    }

    @Override
    public int getAttackMaxExpThreshold() {
        return attackMaxExpThreshold;
    }

    @Override
    public void setAttackMaxExpThreshold(int attackMaxExpThreshold) {
        this.attackMaxExpThreshold = attackMaxExpThreshold;
    }

    @Override
    public int getMiningMaxExpThreshold() {
        return miningMaxExpThreshold;
    }

    @Override
    public void setMiningMaxExpThreshold(int miningMaxExpThreshold) {
        this.miningMaxExpThreshold = miningMaxExpThreshold;
    }

    @Override
    public int getSpeedMaxExpThreshold() {
        return speedMaxExpThreshold;
    }

    @Override
    public void setSpeedMaxExpThreshold(int speedMaxExpThreshold) {
        this.speedMaxExpThreshold = speedMaxExpThreshold;
    }

    @Override
    public int getDefenseMaxExpThreshold() {
        return defenseMaxExpThreshold;
    }

    @Override
    public void setDefenseMaxExpThreshold(int defenseMaxExpThreshold) {
        this.defenseMaxExpThreshold = defenseMaxExpThreshold;
    }

    @Override
    public int getFishingMaxExpThreshold() {
        return fishingMaxExpThreshold;
    }

    @Override
    public void setFishingMaxExpThreshold(int fishingMaxExpThreshold) {
        this.fishingMaxExpThreshold = fishingMaxExpThreshold;
    }

    @Override
    public int getFarmingMaxExpThreshold() {
        return farmingMaxExpThreshold;
    }

    @Override
    public void setFarmingMaxExpThreshold(int farmingMaxExpThreshold) {
        this.farmingMaxExpThreshold = farmingMaxExpThreshold;
    }

    @Override
    public int getForagingMaxExpThreshold() {
        return foragingMaxExpThreshold;
    }

    @Override
    public void setForagingMaxExpThreshold(int foragingMaxExpThreshold) {
        this.foragingMaxExpThreshold = foragingMaxExpThreshold;
    }

    @Override
    public int getAgilityLevel() {
        return agilityLevel;
    }

    /**
     * Replaces the level as is, leaving the matching threshold untouched. Callers that need the
     * two in step set the threshold as well.
     */
    @Override
    public void setAgilityLevel(int agilityLevel) {
        this.agilityLevel = agilityLevel;
    }

    @Override
    public int getAttackLevel() {
        return attackLevel;
    }

    @Override
    public void setAttackLevel(int attackLevel) {
        this.attackLevel = attackLevel;
    }

    @Override
    public int getMiningLevel() {
        return miningLevel;
    }

    /**
     * Unlike a mining level-up, this does not call calculateMiningBonuses.
     * getMiningDoubleOreChance and getMiningSpeedBonus keep their old values until the next mining
     * level-up or load.
     */
    @Override
    public void setMiningLevel(int miningLevel) {
        this.miningLevel = miningLevel;
    }

    @Override
    public int getSpeedLevel() {
        return speedLevel;
    }

    @Override
    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    @Override
    public int getDefenseLevel() {
        return defenseLevel;
    }

    @Override
    public void setDefenseLevel(int defenseLevel) {
        this.defenseLevel = defenseLevel;
    }

    @Override
    public int getFishingLevel() {
        return fishingLevel;
    }

    @Override
    public void setFishingLevel(int fishingLevel) {
        this.fishingLevel = fishingLevel;
    }

    @Override
    public int getFarmingLevel() {
        return farmingLevel;
    }

    @Override
    public void setFarmingLevel(int farmingLevel) {
        this.farmingLevel = farmingLevel;
    }

    @Override
    public int getForagingLevel() {
        return foragingLevel;
    }

    @Override
    public void setForagingLevel(int foragingLevel) {
        this.foragingLevel = foragingLevel;
    }

    /**
     * Handles the one skill chosen by name. It compares that skill's experience with the cost of
     * its current level from getMaxExpForLevel and, if there is enough, performs one level-up,
     * then notifies the player and syncs. Every case repeats the same steps on its skill's fields,
     * differing only in the message string and its ChatFormatting color, apart from mining's extra
     * bonus refresh.
     */
    private void checkLevelUp(String stat, ServerPlayer player) {
        MutableComponent message;
        int currentLevel;
        int expNeededForNextLevel;
        // An unknown name matches no case, and the call then does nothing. The names passed by the
        // add*Exp methods must match these labels exactly.
        switch (stat) {
            case "agility":
                currentLevel = this.agilityLevel;
                // The cost comes from getMaxExpForLevel, not from the cached
                // agilityMaxExpThreshold. A threshold changed by its setter or a load therefore
                // has no effect on when the level-up happens.
                expNeededForNextLevel = getMaxExpForLevel("agility", currentLevel);
                // Example: at level 1 the cost is 200, so 250 experience passes and 199 does not.
                // The currentLevel test repeats the cap check already made in addAgilityExp.
                if (this.agilityExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    this.agilityLevel++;
                    // Subtracting the cost, rather than zeroing the value, keeps the surplus: 250
                    // at level 1 leaves 50 toward level 2.
                    this.agilityExp -= expNeededForNextLevel;
                    // Refreshed after the increment so that it holds the cost of the new next
                    // level. Example: at level 2 that cost is 209.
                    this.agilityMaxExpThreshold = getMaxExpForLevel("agility", this.agilityLevel);
                    // The Component is built from the string "levelup.agility" together with
                    // ChatFormatting.WHITE and is passed to the player before the sync.
                    message = Component.m_237115_("levelup.agility").m_130940_(ChatFormatting.WHITE);
                    player.m_213846_(message);
                    // Sends the whole object to this player once the level, leftover experience
                    // and threshold have all changed, so the packet carries the new values
                    // together.
                    syncStats(stat, player);
                    // Plays a SoundEvents entry in SoundSource.PLAYERS at the player's position,
                    // then adds a ParticleTypes entry at the player's coordinates with 1 added to
                    // the second coordinate.
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 0, 0, 0);
                }
                break;

            // Same steps as agility, applied to the attack fields, with the "levelup.attack"
            // string and ChatFormatting.RED.
            case "attack":
                currentLevel = this.attackLevel;
                expNeededForNextLevel = getMaxExpForLevel("attack", currentLevel);
                if (this.attackExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    this.attackLevel++;
                    this.attackExp -= expNeededForNextLevel;
                    this.attackMaxExpThreshold = getMaxExpForLevel("attack", this.attackLevel);
                    message = Component.m_237115_("levelup.attack").m_130940_(ChatFormatting.RED);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 0, 0, 0);
                }
                break;

            // Same steps as the other cases, with the "levelup.mining" string and
            // ChatFormatting.AQUA. This is the only case that also refreshes derived values,
            // through calculateMiningBonuses.
            case "mining":
                currentLevel = this.miningLevel;
                expNeededForNextLevel = getMaxExpForLevel("mining", currentLevel);
                if (this.miningExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    this.miningLevel++;
                    this.miningExp -= expNeededForNextLevel;
                    this.miningMaxExpThreshold = getMaxExpForLevel("mining", this.miningLevel);
                    message = Component.m_237115_("levelup.mining").m_130940_(ChatFormatting.AQUA);
                    player.m_213846_(message);
                    // The bonuses follow the new level before the sync sends them.
                    calculateMiningBonuses();
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 0, 0, 0);
                }
                break;

            // Same steps on the speed fields, with ChatFormatting.YELLOW.
            case "speed":
                currentLevel = this.speedLevel;
                expNeededForNextLevel = getMaxExpForLevel("speed", currentLevel);
                if (this.speedExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    this.speedLevel++;
                    this.speedExp -= expNeededForNextLevel;
                    this.speedMaxExpThreshold = getMaxExpForLevel("speed", this.speedLevel);
                    message = Component.m_237115_("levelup.speed").m_130940_(ChatFormatting.YELLOW);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 0, 0, 0);
                }
                break;

            case "defense":
                currentLevel = this.defenseLevel;
                expNeededForNextLevel = getMaxExpForLevel("defense", currentLevel);
                if (this.defenseExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    this.defenseLevel++;
                    this.defenseExp -= expNeededForNextLevel;
                    this.defenseMaxExpThreshold = getMaxExpForLevel("defense", this.defenseLevel);
                    message = Component.m_237115_("levelup.defense").m_130940_(ChatFormatting.DARK_GRAY);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 0, 0, 0);
                }
                break;

            // Same steps on the fishing fields, with ChatFormatting.BLUE.
            case "fishing":
                currentLevel = this.fishingLevel;
                expNeededForNextLevel = getMaxExpForLevel("fishing", currentLevel);
                if (this.fishingExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    this.fishingLevel++;
                    this.fishingExp -= expNeededForNextLevel;
                    this.fishingMaxExpThreshold = getMaxExpForLevel("fishing", this.fishingLevel);
                    message = Component.m_237115_("levelup.fishing").m_130940_(ChatFormatting.BLUE);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 0, 0, 0);
                }
                break;

            case "farming":
                currentLevel = this.farmingLevel;
                expNeededForNextLevel = getMaxExpForLevel("farming", currentLevel);
                if (this.farmingExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    this.farmingLevel++;
                    this.farmingExp -= expNeededForNextLevel;
                    this.farmingMaxExpThreshold = getMaxExpForLevel("farming", this.farmingLevel);
                    message = Component.m_237115_("levelup.farming").m_130940_(ChatFormatting.GREEN);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 0, 0, 0);
                }
                break;

            // Same steps on the foraging fields, with ChatFormatting.DARK_GREEN.
            case "foraging":
                currentLevel = this.foragingLevel;
                expNeededForNextLevel = getMaxExpForLevel("foraging", currentLevel);
                if (this.foragingExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    this.foragingLevel++;
                    this.foragingExp -= expNeededForNextLevel;
                    this.foragingMaxExpThreshold = getMaxExpForLevel("foraging", this.foragingLevel);
                    message = Component.m_237115_("levelup.foraging").m_130940_(ChatFormatting.DARK_GREEN);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 0, 0, 0);
                }
                break;
        }
    }

    /**
     * Sends a StatSyncPacket built from this object to the given player through SkillsMod.NETWORK.
     * Every attempt is logged at info level, and a null player at error level.
     */
    private void syncStats(String stat, ServerPlayer player) {
        SkillsMod.LOGGER.info("Syncing stats to client: " + stat);
        // A null player stops here with an error log and no packet. The stat name appears only in
        // the log lines, never in what is sent.
        if (player == null) {
            SkillsMod.LOGGER.error("Player is null, cannot sync stats to client: " + stat);
            return;
        }
        // PacketDistributor.PLAYER targets this one player, so other clients receive nothing. The
        // packet is built from the whole instance, not from the named stat alone.
        SkillsMod.NETWORK.send(PacketDistributor.PLAYER.with(() -> player), new StatSyncPacket(this));
    }

    /**
     * Copies every base counter, experience value, threshold and level, plus both mining bonuses,
     * from source field by field; the multiplier keeps this instance's value. Any new field needs
     * a line here as well as in both NBT writers and both NBT readers.
     */
    @Override
    public void copyFrom(PlayerStats source) {
        this.agility = source.agility;
        this.attack = source.attack;
        this.mining = source.mining;
        this.speed = source.speed;
        this.defense = source.defense;
        this.fishing = source.fishing;
        this.farming = source.farming;
        this.foraging = source.foraging;

        this.agilityExp = source.agilityExp;
        this.attackExp = source.attackExp;
        this.miningExp = source.miningExp;
        this.speedExp = source.speedExp;
        this.defenseExp = source.defenseExp;
        this.fishingExp = source.fishingExp;
        this.farmingExp = source.farmingExp;
        this.foragingExp = source.foragingExp;

        this.agilityMaxExpThreshold = source.agilityMaxExpThreshold;
        this.attackMaxExpThreshold = source.attackMaxExpThreshold;
        this.miningMaxExpThreshold = source.miningMaxExpThreshold;
        this.speedMaxExpThreshold = source.speedMaxExpThreshold;
        this.defenseMaxExpThreshold = source.defenseMaxExpThreshold;
        this.fishingMaxExpThreshold = source.fishingMaxExpThreshold;
        this.farmingMaxExpThreshold = source.farmingMaxExpThreshold;
        this.foragingMaxExpThreshold = source.foragingMaxExpThreshold;

        this.agilityLevel = source.agilityLevel;
        this.attackLevel = source.attackLevel;
        this.miningLevel = source.miningLevel;
        this.speedLevel = source.speedLevel;
        this.defenseLevel = source.defenseLevel;
        this.fishingLevel = source.fishingLevel;
        this.farmingLevel = source.farmingLevel;
        this.foragingLevel = source.foragingLevel;

        this.miningDoubleOreChance = source.miningDoubleOreChance;
        this.miningSpeedBonus = source.miningSpeedBonus;
    }

    /**
     * Builds a new CompoundTag with the same keys and values that saveNBTData writes, then logs
     * the whole tag at info level. Its keys must match the ones read by deserializeNBT and
     * loadNBTData.
     */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        // Base counters use "base"-prefixed keys, while experience, thresholds and levels use
        // their field names as keys.
        nbt.m_128405_("baseAgility", agility);
        nbt.m_128405_("baseAttack", attack);
        nbt.m_128405_("baseMining", mining);
        nbt.m_128405_("baseSpeed", speed);
        nbt.m_128405_("baseDefense", defense);
        nbt.m_128405_("baseFishing", fishing);
        nbt.m_128405_("baseFarming", farming);
        nbt.m_128405_("baseForaging", foraging);

        nbt.m_128405_("agilityExp", agilityExp);
        nbt.m_128405_("attackExp", attackExp);
        nbt.m_128405_("miningExp", miningExp);
        nbt.m_128405_("speedExp", speedExp);
        nbt.m_128405_("defenseExp", defenseExp);
        nbt.m_128405_("fishingExp", fishingExp);
        nbt.m_128405_("farmingExp", farmingExp);
        nbt.m_128405_("foragingExp", foragingExp);

        nbt.m_128405_("agilityMaxExpThreshold", agilityMaxExpThreshold);
        nbt.m_128405_("attackMaxExpThreshold", attackMaxExpThreshold);
        nbt.m_128405_("miningMaxExpThreshold", miningMaxExpThreshold);
        nbt.m_128405_("speedMaxExpThreshold", speedMaxExpThreshold);
        nbt.m_128405_("defenseMaxExpThreshold", defenseMaxExpThreshold);
        nbt.m_128405_("fishingMaxExpThreshold", fishingMaxExpThreshold);
        nbt.m_128405_("farmingMaxExpThreshold", farmingMaxExpThreshold);
        nbt.m_128405_("foragingMaxExpThreshold", foragingMaxExpThreshold);

        nbt.m_128405_("agilityLevel", agilityLevel);
        nbt.m_128405_("attackLevel", attackLevel);
        nbt.m_128405_("miningLevel", miningLevel);
        nbt.m_128405_("speedLevel", speedLevel);
        nbt.m_128405_("defenseLevel", defenseLevel);
        nbt.m_128405_("fishingLevel", fishingLevel);
        nbt.m_128405_("farmingLevel", farmingLevel);
        nbt.m_128405_("foragingLevel", foragingLevel);

        // The two mining bonuses are the only double entries; every other value is stored as an
        // int.
        nbt.m_128347_("miningDoubleOreChance", miningDoubleOreChance);
        nbt.m_128347_("miningSpeedBonus", miningSpeedBonus);
        SkillsMod.LOGGER.info("Serialized NBT: " + nbt);
        return nbt;
    }

    /**
     * Reads each key written by serializeNBT back into its field, then logs the tag. Nothing is
     * recomputed from the loaded levels: thresholds and bonuses take the stored values.
     */
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        this.agility = nbt.m_128451_("baseAgility");
        this.attack = nbt.m_128451_("baseAttack");
        this.mining = nbt.m_128451_("baseMining");
        this.speed = nbt.m_128451_("baseSpeed");
        this.defense = nbt.m_128451_("baseDefense");
        this.fishing = nbt.m_128451_("baseFishing");
        this.farming = nbt.m_128451_("baseFarming");
        this.foraging = nbt.m_128451_("baseForaging");

        this.agilityExp = nbt.m_128451_("agilityExp");
        this.attackExp = nbt.m_128451_("attackExp");
        this.miningExp = nbt.m_128451_("miningExp");
        this.speedExp = nbt.m_128451_("speedExp");
        this.defenseExp = nbt.m_128451_("defenseExp");
        this.fishingExp = nbt.m_128451_("fishingExp");
        this.farmingExp = nbt.m_128451_("farmingExp");
        this.foragingExp = nbt.m_128451_("foragingExp");

        this.agilityMaxExpThreshold = nbt.m_128451_("agilityMaxExpThreshold");
        this.attackMaxExpThreshold = nbt.m_128451_("attackMaxExpThreshold");
        this.miningMaxExpThreshold = nbt.m_128451_("miningMaxExpThreshold");
        this.speedMaxExpThreshold = nbt.m_128451_("speedMaxExpThreshold");
        this.defenseMaxExpThreshold = nbt.m_128451_("defenseMaxExpThreshold");
        this.fishingMaxExpThreshold = nbt.m_128451_("fishingMaxExpThreshold");
        this.farmingMaxExpThreshold = nbt.m_128451_("farmingMaxExpThreshold");
        this.foragingMaxExpThreshold = nbt.m_128451_("foragingMaxExpThreshold");

        this.agilityLevel = nbt.m_128451_("agilityLevel");
        this.attackLevel = nbt.m_128451_("attackLevel");
        this.miningLevel = nbt.m_128451_("miningLevel");
        this.speedLevel = nbt.m_128451_("speedLevel");
        this.defenseLevel = nbt.m_128451_("defenseLevel");
        this.fishingLevel = nbt.m_128451_("fishingLevel");
        this.farmingLevel = nbt.m_128451_("farmingLevel");
        this.foragingLevel = nbt.m_128451_("foragingLevel");

        // The bonuses are loaded as stored rather than recomputed from miningLevel through
        // calculateMiningBonuses.
        this.miningDoubleOreChance = nbt.m_128459_("miningDoubleOreChance");
        this.miningSpeedBonus = nbt.m_128459_("miningSpeedBonus");
        SkillsMod.LOGGER.info("Deserialized NBT: " + nbt);
    }

    /**
     * Cost of leaving a given level, on a geometric curve: 200 at level 1, multiplied by
     * GROWTH_FACTOR once for each level above 1, then truncated to int.
     */
    @Override
    public int getMaxExpForLevel(String stat, int level) {
        // GROWTH_FACTOR is the 199th root of 2,500,000 / 200 = 12,500, about 1.0486. Over 199
        // steps from level 1, the formula therefore reaches 2.5 million at level 200.
        final int INITIAL_EXP_THRESHOLD = 200;
        final double TARGET_EXP_AT_MAX_LEVEL = 2500000; // 2.5m
        // growth rate for EXP:
        final double GROWTH_FACTOR = Math.pow(TARGET_EXP_AT_MAX_LEVEL / INITIAL_EXP_THRESHOLD, 1.0 / (MAX_LEVEL - 1));

        // Level 200 and above cost Integer.MAX_VALUE, which only the largest int can match. This
        // stops getLevelForExp and checkLevelUp at the cap.
        if (level >= MAX_LEVEL) {
            return Integer.MAX_VALUE;
        }

        // Worked values: level 1 gives 200, level 2 gives 200 × 1.0486 ≈ 209.7, level 3 gives
        // about 219.9 and level 199 about 2,384,000. Level 0 or below gives less than 200, because
        // the exponent becomes negative.
        double exp = INITIAL_EXP_THRESHOLD * Math.pow(GROWTH_FACTOR, level - 1);
        if (exp > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        // The cast truncates, so 209.7 becomes 209 and 219.9 becomes 219.
        return (int) exp;
    }

    /**
     * Treats exp as a lifetime total and walks up from level 1, paying each level's cost from
     * getMaxExpForLevel. It stops when the remainder cannot pay the next cost or level 200 is
     * reached.
     */
    @Override
    public int getLevelForExp(String stat, int exp) {
        int level = 1;
        // Example: 450 pays 200 for level 1 (250 left) and 209 for level 2 (41 left); 41 is below
        // 219, so the result is 3. Zero or negative exp returns 1.
        while (exp >= getMaxExpForLevel(stat, level) && level < MAX_LEVEL) {
            exp -= getMaxExpForLevel(stat, level);
            level++;
        }
        return level;
    }

    /**
     * Writes the same keys and values as serializeNBT, but into a tag supplied by the caller and
     * without the log line.
     */
    @Override
    public void saveNBTData(CompoundTag nbt) {
        nbt.m_128405_("baseAgility", agility);
        nbt.m_128405_("baseAttack", attack);
        nbt.m_128405_("baseMining", mining);
        nbt.m_128405_("baseSpeed", speed);
        nbt.m_128405_("baseDefense", defense);
        nbt.m_128405_("baseFishing", fishing);
        nbt.m_128405_("baseFarming", farming);
        nbt.m_128405_("baseForaging", foraging);

        nbt.m_128405_("agilityExp", agilityExp);
        nbt.m_128405_("attackExp", attackExp);
        nbt.m_128405_("miningExp", miningExp);
        nbt.m_128405_("speedExp", speedExp);
        nbt.m_128405_("defenseExp", defenseExp);
        nbt.m_128405_("fishingExp", fishingExp);
        nbt.m_128405_("farmingExp", farmingExp);
        nbt.m_128405_("foragingExp", foragingExp);

        nbt.m_128405_("agilityMaxExpThreshold", agilityMaxExpThreshold);
        nbt.m_128405_("attackMaxExpThreshold", attackMaxExpThreshold);
        nbt.m_128405_("miningMaxExpThreshold", miningMaxExpThreshold);
        nbt.m_128405_("speedMaxExpThreshold", speedMaxExpThreshold);
        nbt.m_128405_("defenseMaxExpThreshold", defenseMaxExpThreshold);
        nbt.m_128405_("fishingMaxExpThreshold", fishingMaxExpThreshold);
        nbt.m_128405_("farmingMaxExpThreshold", farmingMaxExpThreshold);
        nbt.m_128405_("foragingMaxExpThreshold", foragingMaxExpThreshold);

        nbt.m_128405_("agilityLevel", agilityLevel);
        nbt.m_128405_("attackLevel", attackLevel);
        nbt.m_128405_("miningLevel", miningLevel);
        nbt.m_128405_("speedLevel", speedLevel);
        nbt.m_128405_("defenseLevel", defenseLevel);
        nbt.m_128405_("fishingLevel", fishingLevel);
        nbt.m_128405_("farmingLevel", farmingLevel);
        nbt.m_128405_("foragingLevel", foragingLevel);

        nbt.m_128347_("miningDoubleOreChance", miningDoubleOreChance);
        nbt.m_128347_("miningSpeedBonus", miningSpeedBonus);
    }

    /**
     * Works like deserializeNBT without the log line. It reads each key written by saveNBTData or
     * serializeNBT into its field and does not recompute thresholds or mining bonuses.
     */
    @Override
    public void loadNBTData(CompoundTag nbt) {
        this.agility = nbt.m_128451_("baseAgility");
        this.attack = nbt.m_128451_("baseAttack");
        this.mining = nbt.m_128451_("baseMining");
        this.speed = nbt.m_128451_("baseSpeed");
        this.defense = nbt.m_128451_("baseDefense");
        this.fishing = nbt.m_128451_("baseFishing");
        this.farming = nbt.m_128451_("baseFarming");
        this.foraging = nbt.m_128451_("baseForaging");

        this.agilityExp = nbt.m_128451_("agilityExp");
        this.attackExp = nbt.m_128451_("attackExp");
        this.miningExp = nbt.m_128451_("miningExp");
        this.speedExp = nbt.m_128451_("speedExp");
        this.defenseExp = nbt.m_128451_("defenseExp");
        this.fishingExp = nbt.m_128451_("fishingExp");
        this.farmingExp = nbt.m_128451_("farmingExp");
        this.foragingExp = nbt.m_128451_("foragingExp");

        this.agilityMaxExpThreshold = nbt.m_128451_("agilityMaxExpThreshold");
        this.attackMaxExpThreshold = nbt.m_128451_("attackMaxExpThreshold");
        this.miningMaxExpThreshold = nbt.m_128451_("miningMaxExpThreshold");
        this.speedMaxExpThreshold = nbt.m_128451_("speedMaxExpThreshold");
        this.defenseMaxExpThreshold = nbt.m_128451_("defenseMaxExpThreshold");
        this.fishingMaxExpThreshold = nbt.m_128451_("fishingMaxExpThreshold");
        this.farmingMaxExpThreshold = nbt.m_128451_("farmingMaxExpThreshold");
        this.foragingMaxExpThreshold = nbt.m_128451_("foragingMaxExpThreshold");

        this.agilityLevel = nbt.m_128451_("agilityLevel");
        this.attackLevel = nbt.m_128451_("attackLevel");
        this.miningLevel = nbt.m_128451_("miningLevel");
        this.speedLevel = nbt.m_128451_("speedLevel");
        this.defenseLevel = nbt.m_128451_("defenseLevel");
        this.fishingLevel = nbt.m_128451_("fishingLevel");
        this.farmingLevel = nbt.m_128451_("farmingLevel");
        this.foragingLevel = nbt.m_128451_("foragingLevel");

        this.miningDoubleOreChance = nbt.m_128459_("miningDoubleOreChance");
        this.miningSpeedBonus = nbt.m_128459_("miningSpeedBonus");
    }
}
