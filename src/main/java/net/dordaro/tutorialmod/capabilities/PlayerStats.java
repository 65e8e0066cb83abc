/*
 * Tracks progression for eight skills: agility, attack, mining, speed, defense, fishing, farming
 * and foraging. Each skill has a base value, experience toward the next level, a stored next-level
 * threshold and a level, and the mining level also feeds two derived bonuses. Experience enters
 * through the add...Exp methods; for a ServerPlayer they run checkLevelUp, which advances at most
 * one level, and then send that player a StatSyncPacket built from this object. Level requirements
 * come from getMaxExpForLevel, one exponential curve shared by every skill and capped by
 * MAX_LEVEL. State moves between instances through copyFrom and to and from NBT through two method
 * pairs that use identical keys.
 */
package net.dordaro.tutorialmod.capabilities;

import net.dordaro.tutorialmod.TutorialMod;
import net.dordaro.tutorialmod.networking.StatSyncPacket;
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

public class PlayerStats implements IPlayerStats {
    /**
     * Base skill values, changed only through their set and add methods; level-ups never touch
     * them, and they start at 0.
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
     * Experience toward the next level, not a lifetime total: checkLevelUp subtracts the
     * requirement it spends, so after a level-up only the surplus remains.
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
     * Stored requirement for the next level. checkLevelUp rewrites it after each level-up from
     * getMaxExpForLevel, but it never reads it. The default of 200 equals the curve's value at
     * level 1, so a fresh object is consistent.
     */
    private int agilityMaxExpThreshold = 200;
    private int attackMaxExpThreshold = 200;
    private int miningMaxExpThreshold = 200;
    private int speedMaxExpThreshold = 200;
    private int defenseMaxExpThreshold = 200;
    private int fishingMaxExpThreshold = 200;
    private int farmingMaxExpThreshold = 200;
    private int foragingMaxExpThreshold = 200;

    /**
     * Levels start at 1 in the constructor and rise by one per successful checkLevelUp, never past
     * MAX_LEVEL.
     */
    private int agilityLevel;
    private int attackLevel;
    private int miningLevel;
    /**
     * Derived from miningLevel by calculateMiningBonuses; it stays 0.0 on a new object until the
     * first mining level-up or a load restores it.
     */
    private double miningDoubleOreChance;
    /**
     * Derived together with miningDoubleOreChance, from the same level and in the same call.
     */
    private double miningSpeedBonus;
    private int speedLevel;
    private int defenseLevel;
    private int fishingLevel;
    private int farmingLevel;
    private int foragingLevel;

    /**
     * Upper bound on every skill level. It also sets the exponent of the experience curve, so
     * changing it reshapes every threshold below it.
     */
    private static final int MAX_LEVEL = 200;

    /**
     * Linear in miningLevel, for example level 1 gives 0.006 and 0.005, level 50 gives 0.3 and
     * 0.25, level 200 gives 1.2 and 1.0. It runs only from the mining branch of checkLevelUp, so
     * setMiningLevel and the NBT loaders leave these values as they were.
     */
    private void calculateMiningBonuses() {
        miningDoubleOreChance = miningLevel * 0.006;
        miningSpeedBonus = miningLevel * 0.005;
    }

    /**
     * Returns the cached value as of the last calculateMiningBonuses call, copyFrom or NBT load;
     * it does not recompute from miningLevel.
     */
    @Override
    public double getMiningDoubleOreChance() {
        return miningDoubleOreChance;
    }

    @Override
    public double getMiningSpeedBonus() {
        return miningSpeedBonus;
    }

    /**
     * Base values and experience default to 0 and thresholds to 200. Only the levels need explicit
     * setup, because level 0 would sit below the curve's first entry.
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
     * Plain int addition with no bound or sign check, so a negative amount lowers the value and a
     * very large one wraps around.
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

    /**
     * Experience getters return progress within the current level, which checkLevelUp lowers on
     * every level-up.
     */
    @Override
    public int getAgilityExp() {
        return agilityExp;
    }

    /**
     * Experience setters assign directly and run no level check or sync; a value at or above the
     * requirement only causes a level-up on the next add...Exp call made with a ServerPlayer.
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
     * Adds experience, then on the server checks for one level-up and syncs the client. Once the
     * level reaches MAX_LEVEL, further experience is dropped silently. Each of the eight add...Exp
     * methods follows this same pattern for its own fields.
     */
    @Override
    public void addAgilityExp(int amount, Player player) {
        // This gate is why experience cannot build up at the cap. The amount itself is not
        // checked, so negative amounts lower the progress.
        if (agilityLevel < MAX_LEVEL) {
            agilityExp += amount;
            // instanceof is false for null and for any non-server Player, so in those cases the
            // experience is still added but no level check or sync happens.
            if (player instanceof ServerPlayer) {
                checkLevelUp("agility", (ServerPlayer) player);
                // Sync runs even when no level was gained, so the client sees each experience
                // change. After a level-up, checkLevelUp has already sent one packet and this
                // sends a second.
                syncStats("agility", (ServerPlayer) player);
            }
        }
    }

    /**
     * Same flow as addAgilityExp, using the attack fields.
     */
    @Override
    public void addAttackExp(int amount, Player player) {
        if (attackLevel < MAX_LEVEL) {
            attackExp += amount;
            if (player instanceof ServerPlayer) {
                checkLevelUp("attack", (ServerPlayer) player);
                syncStats("attack", (ServerPlayer) player);
            }
        }
    }

    /**
     * Same flow; a mining level-up also refreshes the mining bonuses inside checkLevelUp.
     */
    @Override
    public void addMiningExp(int amount, Player player) {
        if (miningLevel < MAX_LEVEL) {
            miningExp += amount;
            if (player instanceof ServerPlayer) {
                checkLevelUp("mining", (ServerPlayer) player);
                syncStats("mining", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addSpeedExp(int amount, Player player) {
        if (speedLevel < MAX_LEVEL) {
            speedExp += amount;
            if (player instanceof ServerPlayer) {
                checkLevelUp("speed", (ServerPlayer) player);
                syncStats("speed", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addDefenseExp(int amount, Player player) {
        if (defenseLevel < MAX_LEVEL) {
            defenseExp += amount;
            if (player instanceof ServerPlayer) {
                checkLevelUp("defense", (ServerPlayer) player);
                syncStats("defense", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addFishingExp(int amount, Player player) {
        if (fishingLevel < MAX_LEVEL) {
            fishingExp += amount;
            if (player instanceof ServerPlayer) {
                checkLevelUp("fishing", (ServerPlayer) player);
                syncStats("fishing", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addFarmingExp(int amount, Player player) {
        if (farmingLevel < MAX_LEVEL) {
            farmingExp += amount;
            if (player instanceof ServerPlayer) {
                checkLevelUp("farming", (ServerPlayer) player);
                syncStats("farming", (ServerPlayer) player);
            }
        }
    }

    @Override
    public void addForagingExp(int amount, Player player) {
        if (foragingLevel < MAX_LEVEL) {
            foragingExp += amount;
            if (player instanceof ServerPlayer) {
                checkLevelUp("foraging", (ServerPlayer) player);
                syncStats("foraging", (ServerPlayer) player);
            }
        }
    }

    /**
     * Returns the threshold that was last stored, either from a level-up, a setter, copyFrom or
     * NBT. It can differ from getMaxExpForLevel if the threshold was set directly.
     */
    @Override
    public int getAgilityMaxExpThreshold() {
        return agilityMaxExpThreshold;
    }

    /**
     * Threshold setters change only what is stored and shown; checkLevelUp always takes its
     * requirement from getMaxExpForLevel.
     */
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
     * Level setters assign the value without recomputing the threshold, clamping to MAX_LEVEL or
     * syncing the client.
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
     * Does not call calculateMiningBonuses, so the mining bonuses stay at the values for the
     * previous level until the next mining level-up.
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
     * Advances the named skill by at most one level per call, even when the experience covers
     * several levels; the surplus waits for the next add...Exp. Each branch is the same apart from
     * its fields, colour and message text. The requirement comes from the curve for the current
     * level, the requirement is subtracted from experience, the next threshold is stored, and then
     * the player is notified, synced, and sound and particles are triggered at the player's
     * position.
     */
    private void checkLevelUp(String stat, ServerPlayer player) {
        // A stat string with no matching case falls through the switch and changes nothing.
        switch (stat) {
            case "agility": {
                int currentLevel = agilityLevel;
                // The requirement is read from the curve rather than from agilityMaxExpThreshold,
                // so a threshold changed through its setter has no effect here.
                int expNeededForNextLevel = getMaxExpForLevel("agility", currentLevel);
                // For example, at level 1 with 250 experience the requirement is 200, so the level
                // becomes 2 and the experience 50. At level 199 the requirement is about 2.38
                // million.
                if (agilityExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    agilityLevel++;
                    // Subtracting only the requirement, rather than resetting to zero, keeps the
                    // surplus as progress toward the next level.
                    agilityExp -= expNeededForNextLevel;
                    // The threshold now holds the new level's requirement, for example 209 at
                    // level 2. Reaching level 200 stores Integer.MAX_VALUE.
                    agilityMaxExpThreshold = getMaxExpForLevel("agility", agilityLevel);
                    MutableComponent message = Component.m_237113_("§l§fAgility leveled up! New level: " + agilityLevel + ", New threshold: " + agilityMaxExpThreshold)
                            .m_130940_(ChatFormatting.WHITE);
                    player.m_213846_(message);
                    // Sends the packet after the level, experience and threshold are all updated,
                    // so the client gets a consistent snapshot.
                    syncStats(stat, player);
                    // Both calls go through the player's m_9236_ result. The sound call passes a
                    // null first argument, the player's block position, SoundSource.PLAYERS and
                    // two 1.0F values; the particle call passes a position 1.0 above the player's
                    // base y.
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0.0, 0.0, 0.0);
                }
                break;
            }
            // Same steps as agility, using the attack fields.
            case "attack": {
                int currentLevel = attackLevel;
                int expNeededForNextLevel = getMaxExpForLevel("attack", currentLevel);
                if (attackExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    attackLevel++;
                    attackExp -= expNeededForNextLevel;
                    attackMaxExpThreshold = getMaxExpForLevel("attack", attackLevel);
                    MutableComponent message = Component.m_237113_("§l§cAttack leveled up! New level: " + attackLevel + ", New threshold: " + attackMaxExpThreshold)
                            .m_130940_(ChatFormatting.RED);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0.0, 0.0, 0.0);
                }
                break;
            }
            // Same steps as agility, plus a recalculation of the mining bonuses.
            case "mining": {
                int currentLevel = miningLevel;
                int expNeededForNextLevel = getMaxExpForLevel("mining", currentLevel);
                if (miningExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    miningLevel++;
                    miningExp -= expNeededForNextLevel;
                    miningMaxExpThreshold = getMaxExpForLevel("mining", miningLevel);
                    MutableComponent message = Component.m_237113_("§l§bMining leveled up! New level: " + miningLevel + ", New EXP threshold: " + miningMaxExpThreshold)
                            .m_130940_(ChatFormatting.AQUA);
                    player.m_213846_(message);
                    // Runs before syncStats, so the packet built from this object already carries
                    // the bonuses for the new mining level.
                    calculateMiningBonuses();
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0.0, 0.0, 0.0);
                }
                break;
            }
            // Same steps as agility, using the speed fields.
            case "speed": {
                int currentLevel = speedLevel;
                int expNeededForNextLevel = getMaxExpForLevel("speed", currentLevel);
                if (speedExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    speedLevel++;
                    speedExp -= expNeededForNextLevel;
                    speedMaxExpThreshold = getMaxExpForLevel("speed", speedLevel);
                    MutableComponent message = Component.m_237113_("§l§eSpeed leveled up! New level: " + speedLevel + ", New threshold: " + speedMaxExpThreshold)
                            .m_130940_(ChatFormatting.YELLOW);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0.0, 0.0, 0.0);
                }
                break;
            }
            // Same steps as agility, using the defense fields.
            case "defense": {
                int currentLevel = defenseLevel;
                int expNeededForNextLevel = getMaxExpForLevel("defense", currentLevel);
                if (defenseExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    defenseLevel++;
                    defenseExp -= expNeededForNextLevel;
                    defenseMaxExpThreshold = getMaxExpForLevel("defense", defenseLevel);
                    MutableComponent message = Component.m_237113_("§l§8Defense leveled up! New level: " + defenseLevel + ", New threshold: " + defenseMaxExpThreshold)
                            .m_130940_(ChatFormatting.GRAY);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0.0, 0.0, 0.0);
                }
                break;
            }
            // Same steps as agility, using the fishing fields.
            case "fishing": {
                int currentLevel = fishingLevel;
                int expNeededForNextLevel = getMaxExpForLevel("fishing", currentLevel);
                if (fishingExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    fishingLevel++;
                    fishingExp -= expNeededForNextLevel;
                    fishingMaxExpThreshold = getMaxExpForLevel("fishing", fishingLevel);
                    MutableComponent message = Component.m_237113_("§l§9Fishing leveled up! New level: " + fishingLevel + ", New threshold: " + fishingMaxExpThreshold)
                            .m_130940_(ChatFormatting.BLUE);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0.0, 0.0, 0.0);
                }
                break;
            }
            // Same steps as agility, using the farming fields.
            case "farming": {
                int currentLevel = farmingLevel;
                int expNeededForNextLevel = getMaxExpForLevel("farming", currentLevel);
                if (farmingExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    farmingLevel++;
                    farmingExp -= expNeededForNextLevel;
                    farmingMaxExpThreshold = getMaxExpForLevel("farming", farmingLevel);
                    MutableComponent message = Component.m_237113_("§l§6Farming leveled up! New level: " + farmingLevel + ", New threshold: " + farmingMaxExpThreshold)
                            .m_130940_(ChatFormatting.GREEN);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0.0, 0.0, 0.0);
                }
                break;
            }
            // Same steps as agility, using the foraging fields.
            case "foraging": {
                int currentLevel = foragingLevel;
                int expNeededForNextLevel = getMaxExpForLevel("foraging", currentLevel);
                if (foragingExp >= expNeededForNextLevel && currentLevel < MAX_LEVEL) {
                    foragingLevel++;
                    foragingExp -= expNeededForNextLevel;
                    foragingMaxExpThreshold = getMaxExpForLevel("foraging", foragingLevel);
                    MutableComponent message = Component.m_237113_("§l§2Foraging leveled up! New level: " + foragingLevel + ", New threshold: " + foragingMaxExpThreshold)
                            .m_130940_(ChatFormatting.DARK_GREEN);
                    player.m_213846_(message);
                    syncStats(stat, player);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_9236_().m_7106_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0.0, 0.0, 0.0);
                }
                break;
            }
        }
    }

    /**
     * Sends this object's current state, through a StatSyncPacket, only to the given player's
     * connection. The stat name is used only in log text.
     */
    private void syncStats(String stat, ServerPlayer player) {
        // Logs at info level on every call, including every experience gain.
        TutorialMod.LOGGER.info("Syncing stats to client: " + stat);
        // The shown callers only pass players that passed an instanceof check, so they never reach
        // this branch. It guards other paths into the method.
        if (player == null) {
            TutorialMod.LOGGER.error("Player is null, cannot sync stats to client: " + stat);
            return;
        }
        // PacketDistributor.PLAYER routes the packet to the one player supplied by the lambda, not
        // to everyone nearby.
        TutorialMod.NETWORK.send(PacketDistributor.PLAYER.with(() -> player), new StatSyncPacket(this));
    }

    /**
     * Overwrites all 34 fields of this object with the source's values. It reads private fields
     * directly, which is why it takes a PlayerStats rather than the interface; a null source
     * throws NullPointerException.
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

        // The mining bonuses are copied as they are, not recalculated, so they match the source
        // even if its bonuses lag behind its mining level.
        this.miningDoubleOreChance = source.miningDoubleOreChance;
        this.miningSpeedBonus = source.miningSpeedBonus;
    }

    /**
     * Builds a new tag holding every field and logs it. saveNBTData writes the same keys into a
     * tag it is given, so data saved by either method can be read back by either loader.
     */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        // The base values are stored under "base" prefixed keys while the other keys match the
        // field names. The loaders depend on these exact strings, so renaming one side breaks the
        // round trip.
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
        // The two mining bonuses are stored as doubles instead of being recomputed on load, so
        // saved values are restored exactly.
        nbt.m_128347_("miningDoubleOreChance", miningDoubleOreChance);
        nbt.m_128347_("miningSpeedBonus", miningSpeedBonus);
        // Logs the whole tag at info level on every serialization.
        TutorialMod.LOGGER.info("Serialized NBT: " + nbt);
        return nbt;
    }

    /**
     * Restores every field from the keys written by serializeNBT or saveNBTData. Nothing is
     * validated or recomputed: levels, thresholds and mining bonuses are taken as stored, and no
     * sync is sent.
     */
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        agility = nbt.m_128451_("baseAgility");
        attack = nbt.m_128451_("baseAttack");
        mining = nbt.m_128451_("baseMining");
        speed = nbt.m_128451_("baseSpeed");
        defense = nbt.m_128451_("baseDefense");
        fishing = nbt.m_128451_("baseFishing");
        farming = nbt.m_128451_("baseFarming");
        foraging = nbt.m_128451_("baseForaging");
        agilityExp = nbt.m_128451_("agilityExp");
        attackExp = nbt.m_128451_("attackExp");
        miningExp = nbt.m_128451_("miningExp");
        speedExp = nbt.m_128451_("speedExp");
        defenseExp = nbt.m_128451_("defenseExp");
        fishingExp = nbt.m_128451_("fishingExp");
        farmingExp = nbt.m_128451_("farmingExp");
        foragingExp = nbt.m_128451_("foragingExp");
        agilityMaxExpThreshold = nbt.m_128451_("agilityMaxExpThreshold");
        attackMaxExpThreshold = nbt.m_128451_("attackMaxExpThreshold");
        miningMaxExpThreshold = nbt.m_128451_("miningMaxExpThreshold");
        speedMaxExpThreshold = nbt.m_128451_("speedMaxExpThreshold");
        defenseMaxExpThreshold = nbt.m_128451_("defenseMaxExpThreshold");
        fishingMaxExpThreshold = nbt.m_128451_("fishingMaxExpThreshold");
        farmingMaxExpThreshold = nbt.m_128451_("farmingMaxExpThreshold");
        foragingMaxExpThreshold = nbt.m_128451_("foragingMaxExpThreshold");
        agilityLevel = nbt.m_128451_("agilityLevel");
        attackLevel = nbt.m_128451_("attackLevel");
        miningLevel = nbt.m_128451_("miningLevel");
        speedLevel = nbt.m_128451_("speedLevel");
        defenseLevel = nbt.m_128451_("defenseLevel");
        fishingLevel = nbt.m_128451_("fishingLevel");
        farmingLevel = nbt.m_128451_("farmingLevel");
        foragingLevel = nbt.m_128451_("foragingLevel");
        // Read straight from the tag, not through calculateMiningBonuses, so they need not agree
        // with the loaded miningLevel.
        miningDoubleOreChance = nbt.m_128459_("miningDoubleOreChance");
        miningSpeedBonus = nbt.m_128459_("miningSpeedBonus");
        // Logs the incoming tag at info level after the fields are assigned.
        TutorialMod.LOGGER.info("Deserialized NBT: " + nbt);
    }

    /**
     * The stat argument does not affect the result, so all skills share one curve.
     */
    @Override
    public int getMaxExpForLevel(String stat, int level) {
        // The curve runs from 200 at level 1 toward 2,500,000 at MAX_LEVEL. The growth factor is
        // 12500 raised to 1/199, about 1.0485, so each level needs about 4.85% more than the one
        // before.
        final int INITIAL_EXP_THRESHOLD = 200;
        final double TARGET_EXP_AT_MAX_LEVEL = 2500000.0;

        // Exponential curve from the initial threshold at level 1 up to the target at the last level
        double GROWTH_FACTOR = Math.pow(TARGET_EXP_AT_MAX_LEVEL / INITIAL_EXP_THRESHOLD, 1.0 / (MAX_LEVEL - 1));

        // Any level at or above MAX_LEVEL returns Integer.MAX_VALUE, which no int experience value
        // can exceed. At level 200, checkLevelUp therefore stores MAX_VALUE as the threshold, and
        // getLevelForExp stops there.
        if (level >= MAX_LEVEL) {
            return Integer.MAX_VALUE;
        }

        // For example, level 1 gives 200, level 2 gives 209.7, level 10 gives about 306, level 100
        // about 21,800 and level 199 about 2.38 million. Levels of zero or below give values under
        // 200.
        double exp = INITIAL_EXP_THRESHOLD * Math.pow(GROWTH_FACTOR, level - 1);
        // With these constants the largest value below MAX_LEVEL is about 2.38 million, so this
        // guard only matters if the constants change.
        if (exp > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        // The cast truncates the fraction, so 209.7 becomes 209. checkLevelUp relies on these
        // truncated values.
        return (int) exp;
    }

    /**
     * Converts a cumulative experience total into a level by spending each level's requirement in
     * turn. It is not called anywhere in this class, and its input differs from the stored
     * per-level progress fields.
     */
    @Override
    public int getLevelForExp(String stat, int exp) {
        // Zero or negative input fails the first loop test and returns level 1.
        int level = 1;
        // For example, with 500: level 1 costs 200 and leaves 300, level 2 costs 209 and leaves
        // 91, and level 3 needs 219, so the result is 3. The level < MAX_LEVEL test keeps the
        // result at most 200.
        while (exp >= getMaxExpForLevel(stat, level) && level < MAX_LEVEL) {
            exp -= getMaxExpForLevel(stat, level);
            level++;
        }
        return level;
    }

    /**
     * Writes the same keys and values as serializeNBT into the caller's tag, so other entries
     * already in that tag are kept. Unlike serializeNBT, it does not log.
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
     * Reads the same keys as deserializeNBT, with no logging. It assigns the fields as they are,
     * so the mining bonuses, thresholds and levels are not recomputed and the client is not
     * synced.
     */
    @Override
    public void loadNBTData(CompoundTag nbt) {
        agility = nbt.m_128451_("baseAgility");
        attack = nbt.m_128451_("baseAttack");
        mining = nbt.m_128451_("baseMining");
        speed = nbt.m_128451_("baseSpeed");
        defense = nbt.m_128451_("baseDefense");
        fishing = nbt.m_128451_("baseFishing");
        farming = nbt.m_128451_("baseFarming");
        foraging = nbt.m_128451_("baseForaging");
        agilityExp = nbt.m_128451_("agilityExp");
        attackExp = nbt.m_128451_("attackExp");
        miningExp = nbt.m_128451_("miningExp");
        speedExp = nbt.m_128451_("speedExp");
        defenseExp = nbt.m_128451_("defenseExp");
        fishingExp = nbt.m_128451_("fishingExp");
        farmingExp = nbt.m_128451_("farmingExp");
        foragingExp = nbt.m_128451_("foragingExp");
        agilityMaxExpThreshold = nbt.m_128451_("agilityMaxExpThreshold");
        attackMaxExpThreshold = nbt.m_128451_("attackMaxExpThreshold");
        miningMaxExpThreshold = nbt.m_128451_("miningMaxExpThreshold");
        speedMaxExpThreshold = nbt.m_128451_("speedMaxExpThreshold");
        defenseMaxExpThreshold = nbt.m_128451_("defenseMaxExpThreshold");
        fishingMaxExpThreshold = nbt.m_128451_("fishingMaxExpThreshold");
        farmingMaxExpThreshold = nbt.m_128451_("farmingMaxExpThreshold");
        foragingMaxExpThreshold = nbt.m_128451_("foragingMaxExpThreshold");
        agilityLevel = nbt.m_128451_("agilityLevel");
        attackLevel = nbt.m_128451_("attackLevel");
        miningLevel = nbt.m_128451_("miningLevel");
        speedLevel = nbt.m_128451_("speedLevel");
        defenseLevel = nbt.m_128451_("defenseLevel");
        fishingLevel = nbt.m_128451_("fishingLevel");
        farmingLevel = nbt.m_128451_("farmingLevel");
        foragingLevel = nbt.m_128451_("foragingLevel");
        miningDoubleOreChance = nbt.m_128459_("miningDoubleOreChance");
        miningSpeedBonus = nbt.m_128459_("miningSpeedBonus");
    }
}
