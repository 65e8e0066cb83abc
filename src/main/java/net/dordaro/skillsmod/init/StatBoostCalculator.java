/*
 * Turns a skill level into a translatable tooltip Component, with one static method per perk
 * grouped by skill. Scaling perks multiply the level by a fixed per-level rate and pass the result
 * as an argument, mostly as a percentage string from the shared PERCENT_FORMAT. Unlockable perks
 * compare the level with a threshold and return either their own key or "tooltip.unlocks_at" with
 * that threshold as the argument. The methods keep no state besides the shared format and can be
 * called in any order.
 */
package net.dordaro.skillsmod.init;

import java.text.DecimalFormat;

import net.minecraft.network.chat.Component;

public class StatBoostCalculator
{

	// Format for percentage values (without '+')
	private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.##%"); // For display with up to two decimal
																																									// places

	// AGILITY

	public static Component getJumpHeightBoostTooltip(int agilityLevel) {
	// The rate is 0.2% per level. PERCENT_FORMAT multiplies by 100 and keeps at most two fraction
	// digits, so level 7 -> 0.014 -> "1.4%" and level 15 -> 0.03 -> "3%".
	double jumpBonus = 0.002 * agilityLevel;
	return Component.m_237110_("tooltip.agility.jump_height", PERCENT_FORMAT.format(jumpBonus));

}

	public static Component getFallDamageReductionTooltip(int agilityLevel) {
	// The reduction has no cap: level 100 -> 1.0 -> "100%", and level 150 would show "150%".
	double reduction = 0.01 * agilityLevel;
	return Component.m_237110_("tooltip.agility.fall_reduction", PERCENT_FORMAT.format(reduction));
}

public static Component DoubleJump(int agilityLevel) {
	// The threshold is inclusive, so level 60 already gets the perk key. Every lower level, zero
	// or negative included, gets the unlocks_at key with 60 as its argument; the other unlock
	// methods below follow the same pattern.
	if (agilityLevel >= 60) {
		return Component.m_237115_("tooltip.agility.double_jump");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 60);
	}
}

	public static Component BurstUp(int agilityLevel) { 
	// Same check with 80, so agility 60 to 79 unlocks double jump but not this perk.
	if (agilityLevel >= 80) {
		return Component.m_237115_("tooltip.agility.burst_up");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 80);
	}
}

public static Component Glide(int agilityLevel) {
	if (agilityLevel >= 160) {
		return Component.m_237115_("tooltip.agility.glide");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 160);
	}
}


	// ATTACK

public static Component getMeleeDamageBoostTooltip(int attackLevel) 
{	
	// Increases melee damage by 0.1% per level.
    double meleeDamageBonus = 0.001 * attackLevel;
	// Level 25 -> 0.025 -> "2.5%".
	return Component.m_237110_("tooltip.attack.melee_damage", PERCENT_FORMAT.format(meleeDamageBonus));
}

public static Component getCriticalHitChanceTooltip(int attackLevel) 
{	
	// Increases critical hit chance by 0.05% per level
    double criticalHitChance = 0.0005 * attackLevel;
	// The small rate needs both fraction digits: level 3 -> 0.0015 -> "0.15%", and level 100 ->
	// "5%".
	return Component.m_237110_("tooltip.attack.crit_chance", PERCENT_FORMAT.format(criticalHitChance));
}

public static Component getCriticalHitDamageTooltip(int attackLevel) 
{	
	// Increases critical damage by 0.3% per level
    double criticalHitMultiplier = 1.0 + 0.003 * attackLevel;
	// Only the bonus part is shown: level 50 -> 1.15 - 1 -> about 0.15 -> "15%". The tiny
	// floating-point remainder from the subtraction is rounded away by the two-digit pattern.
	return Component.m_237110_("tooltip.attack.crit_damage", PERCENT_FORMAT.format(criticalHitMultiplier - 1));
}

public static Component Combo(int attackLevel) {

	// Attack unlocks are inclusive at 80 here and 100 in Taunt.
	if (attackLevel >= 80 ) {
		return Component.m_237115_("tooltip.attack.combo");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 80);
	}
}

public static Component Taunt(int attackLevel) {

	if (attackLevel >= 100 ) {
		return Component.m_237115_("tooltip.attack.taunt");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 100);
	}
}

	// MINING

public static Component getDoubleOreChanceTooltip(int miningLevel) {
	double doubleOreChance = miningLevel * 0.005; //10% when mining level is 20
	// Level 1 -> 0.005 -> "0.5%". There is no cap, so level 200 shows "100%" and higher levels go
	// beyond it.
	return Component.m_237110_("tooltip.mining.double_ore", PERCENT_FORMAT.format(doubleOreChance));
}

public static Component getTreasureChance(int miningLevel) {
	double treasureChance = miningLevel * 0.0001; //0.15% when mining level is 15
	// At this rate level 1 shows "0.01%", right at the format's two-digit limit.
	return Component.m_237110_("tooltip.mining.treasure", PERCENT_FORMAT.format(treasureChance));
}

public static Component Haste(int miningLevel) {
	// Mining unlocks step up through 80, 120 and 150 across this and the next two methods.
	if (miningLevel >= 80) {
	return Component.m_237115_("tooltip.mining.haste");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 80);
	}
}

public static Component VeinMiner(int miningLevel) {
	if (miningLevel >= 120) {
	return Component.m_237115_("tooltip.mining.vein_miner");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 120);
	}
}

public static Component UnbreakablePick(int miningLevel) {
	if (miningLevel >= 150) {
	return Component.m_237115_("tooltip.mining.unbreakable_pick");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 150);
	}
}
	// FISHING

public static Component getFishingSpeedBonusTooltip(int fishingLevel) {
	// Computed in float and capped at 20, which is reached at level 200. The number itself is the
	// argument rather than a PERCENT_FORMAT string, so level 25 passes about 2.5 and how it reads
	// depends on the translation text.
	float fishingSpeedBonus = Math.min(20f, 0.1f * fishingLevel);
	return Component.m_237110_("tooltip.fishing.speed", fishingSpeedBonus);
}

public static Component getTreasureChanceTooltip(int fishingLevel) {
	double treasureChance = 0.001 * fishingLevel;
	// Level 50 -> 0.05 -> "5%".
	return Component.m_237110_("tooltip.fishing.treasure", PERCENT_FORMAT.format(treasureChance));
}

public static Component getDoubleFishChanceTooltip(int fishingLevel) {
	double doubleDropChance = 0.004 * fishingLevel;
	// Twice the triple-drop rate below: level 50 gives 0.2 -> "20%" here versus 0.1 -> "10%"
	// there, and neither is capped.
	return Component.m_237110_("tooltip.fishing.double_drop", PERCENT_FORMAT.format(doubleDropChance));
}
	
public static Component getTripleDropChanceTooltip(int fishingLevel) {
	double tripleDropChance = 0.002 * fishingLevel;
	return Component.m_237110_("tooltip.fishing.triple_drop", PERCENT_FORMAT.format(tripleDropChance));
}

public static Component RodRepair(int fishingLevel) {
	// Fishing's only unlock, inclusive at 125.
	if (fishingLevel >= 125) {
	return Component.m_237115_("tooltip.fishing.unbreakable_rod");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 125);
	}
}

	// FARMING
public static Component getDoubleCropDropsTooltip(int farmingLevel) {
	// Farming has no scaling perks here; all five methods are unlock checks at 50, 75, 100, 120
	// and 140.
	if (farmingLevel >= 50) {
		return Component.m_237115_("tooltip.farming.double_drops");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 50);
	}
}

public static Component getHarvestReplantTooltip(int farmingLevel) {
	if (farmingLevel >= 75) {
		return Component.m_237115_("tooltip.farming.rc_crops"); 
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 75);
	}
}

public static Component getHarvestHungerTooltip(int farmingLevel) {
	if (farmingLevel >= 100) {
		return Component.m_237115_("tooltip.farming.exp");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 100);
	}
}

public static Component getHarvestAuraTooltip(int farmingLevel) {
	if (farmingLevel >= 120) {
		return Component.m_237115_("tooltip.farming.aura_harvest");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 120);
	}
}

public static Component getGrowthAuraTooltip(int farmingLevel) {
	if (farmingLevel >= 140) {
		return Component.m_237115_("tooltip.farming.aura_growth");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 140);
	}
}

	// SPEED

public static Component getMovementSpeedBoostTooltip(int speedLevel) 
{	
	// Increases movement speed by 0.1% per level
    double speedBonus = 0.001 * speedLevel;
	// Level 250 -> 0.25 -> "25%".
	return Component.m_237110_("tooltip.speed.boost", PERCENT_FORMAT.format(speedBonus));
}

public static Component getReducedHungerDrainTooltip(int speedLevel) 
{	
	// Reduces food exhaustion 
    double foodExhaustionReduction = 0.001 * speedLevel;
	// Uses the same 0.1% rate and format as the speed boost, so both lines always show the same
	// percentage for a given level.
	return Component.m_237110_("tooltip.speed.hunger_reduction", PERCENT_FORMAT.format(foodExhaustionReduction));
}

public static Component Dash(int speedLevel) {

	// Speed unlocks are inclusive at 40, 80 and 120.
	if (speedLevel >= 40 ) {
		return Component.m_237115_("tooltip.speed.dash");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 40);
	}
}

public static Component StepAssist(int speedLevel) {

	if (speedLevel >= 80 ) {
		return Component.m_237115_("tooltip.speed.step_assist");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 80);
	}
}

public static Component Recall(int speedLevel) {

	if (speedLevel >= 120 ) {
		return Component.m_237115_("tooltip.speed.recall");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 120);
	}
}

	// DEFENSE

public static Component getDamageReductionTooltip(int defenseLevel)
{
			// The min is taken in float and widened to double, so the cap 0.6f still formats as
			// "60%". The cap is reached at level 200: level 100 gives "30%", and level 250 stays
			// at "60%".
			double damageReductionPercentage = Math.min(0.6f, 0.003f * defenseLevel);  // 0.3% reduction per level, maxed at 60%
		return Component.m_237110_("tooltip.defense.damage_reduction", PERCENT_FORMAT.format(damageReductionPercentage));
}

public static Component getPoisonImmunityTooltip(int defenseLevel) {
	// Defense unlocks are inclusive at 75, 90, 130 and 160.
	if (defenseLevel >= 75) {
		return Component.m_237115_("tooltip.defense.poison_immunity");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 75);

	}
}

public static Component ToughFall(int defenseLevel) {
	if (defenseLevel >= 90) {
		return Component.m_237115_("tooltip.defense.rocky_fall");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 90);
	}
}

public static Component getWitherImmunityTooltip(int defenseLevel) {
	if (defenseLevel >= 130) {
		return Component.m_237115_("tooltip.defense.wither_immunity");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 130);
	}
}

public static Component DiamondProtection(int defenseLevel) {
	if (defenseLevel >= 160) {
		return Component.m_237115_("tooltip.defense.diamond_protection");
	} else {
		return Component.m_237110_("tooltip.unlocks_at", 160);
	}
}

	// FORAGING
	public static Component getDoubleLogChance(int foragingLevel) {
		// Level 100 -> 0.5 -> "50%"; the chance is not capped.
		double doubleLogChance = foragingLevel * 0.005; // Increases chance at level 20 to 10%

		return Component.m_237110_("tooltip.foraging.double_logs", PERCENT_FORMAT.format(doubleLogChance));
	}

	public static Component Magnet(int foragingLevel) {
		// Foraging unlocks are inclusive at 40, 75, 120 and 160, the last in Lumber.
		if (foragingLevel >= 40) {
			return Component.m_237115_("tooltip.foraging.magnet");
		} else {
			return Component.m_237110_("tooltip.unlocks_at", 40);
		}
	}

	public static Component SaplingReplant(int foragingLevel) {
		if (foragingLevel >= 75) {
			return Component.m_237115_("tooltip.foraging.replant");
		} else {
			return Component.m_237110_("tooltip.unlocks_at", 75);
		}
	}

	public static Component HasteLog(int foragingLevel) {
		if (foragingLevel >= 120) {
			return Component.m_237115_("tooltip.foraging.haste");
		} else {
			return Component.m_237110_("tooltip.unlocks_at", 120);
		}
	}

	public static Component Lumber(int foragingLevel) {
		if (foragingLevel >= 160) {
			return Component.m_237115_("tooltip.foraging.lumber");
		} else {
			return Component.m_237110_("tooltip.unlocks_at", 160);
		}
	}

}
