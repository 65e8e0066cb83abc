/*
 * Tests the rules under the skill gains, using the shared HOST and the place and dropsAt helpers
 * from SkillsFromPlayTest. It covers the level curve, the level 200 cap, and how EXP_MULTIPLIER is
 * fixed when a player joins. It also covers the fall and kill EXP formulas, the attack bonus and
 * crits, and the mining rules: silk touch blocks any gain, and a crouching player at mining level
 * 150 or more breaks a connected vein. Because HOST is shared, each test joins a player under its
 * own name and builds at its own coordinates.
 */
package net.dordaro.skillsmod;

import static net.dordaro.skillsmod.SkillsFromPlayTest.*;
import static net.dordaro.skillsmod.LoadingTest.stats;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.config.ModConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The rules under the skills from play: the EXP curve, the cap, the multiplier, silk touch and the vein. */
class SkillRulesTest {
    @Test
    void expCurveCarriesTheRestOneLevelPerGainForEverySkill() throws ReflectiveOperationException {
        ServerPlayer player = HOST.join("Curve10");
        IPlayerStats stats = stats(player);
        // Level 1 needs 200 and level 2 needs 209; 500 EXP at level 1 passes both, yet raises only
        // one level and carries 500 - 200 = 300.
        assertEquals(200, stats.getMaxExpForLevel("mining", 1));
        assertEquals(209, stats.getMaxExpForLevel("mining", 2));
        stats.addMiningExp(500, player);
        assertEquals(2, stats.getMiningLevel(), "one level per gain");
        assertEquals(300, stats.getMiningExp());
        // The next gain of 9 makes 309, which passes 209 and leaves 309 - 209 = 100 at level 3.
        stats.addMiningExp(9, player);
        assertEquals(3, stats.getMiningLevel());
        assertEquals(100, stats.getMiningExp());
        // Both mining bonuses are recomputed on level up, and the speed bonus is read from the
        // client copy, so the sync carries it too.
        assertEquals(0.015, stats.getMiningDoubleOreChance(), 1e-9, "bonuses follow the level");
        assertEquals(0.015, stats(HOST.client.f_91074_).getMiningSpeedBonus(), 1e-9);

        // The other seven skills are driven by reflection on the add<Skill>Exp(int, Player) names:
        // 250 EXP at level 1 gives level 2, 50 left over, a threshold of 209, a levelup message
        // keyed by the lower-case name, and level 2 on the client.
        for (String skill : List.of("Agility", "Attack", "Speed", "Defense", "Fishing", "Farming", "Foraging")) {
            IPlayerStats.class.getMethod("add" + skill + "Exp", int.class, Player.class).invoke(stats, 250, player);
            assertEquals(2, get(stats, skill + "Level"), skill);
            assertEquals(50, get(stats, skill + "Exp"), skill);
            assertEquals(209, get(stats, skill + "MaxExpThreshold"), skill);
            assertTrue(hasMessage(player, "levelup." + skill.toLowerCase()), skill);
            assertEquals(2, get(stats(HOST.client.f_91074_), skill + "Level"), skill + " on the client");
        }
    }

    static Object get(IPlayerStats stats, String name) throws ReflectiveOperationException {
        // Calls the no-argument getter named get plus name and returns its boxed result, so
        // assertEquals compares it with an Integer.
        return IPlayerStats.class.getMethod("get" + name).invoke(stats);
    }

    @Test
    void levelCapTakesNoMoreExp() {
        ServerPlayer player = HOST.join("Capped10");
        IPlayerStats stats = stats(player);
        stats.setAgilityLevel(199);
        // One EXP short of level 200; a jump gives 8, so the player reaches the cap with 8 - 1 = 7
        // left over.
        stats.setAgilityExp(stats.getMaxExpForLevel("agility", 199) - 1);
        player.jumpFromGround();
        assertEquals(200, stats.getAgilityLevel());
        assertEquals(7, stats.getAgilityExp());
        // At level 200 neither a jump nor a 10-block fall adds EXP, and getMaxExpForLevel gives
        // Integer.MAX_VALUE there.
        player.jumpFromGround();
        HOST.land(player, 10);
        assertEquals(200, stats.getAgilityLevel());
        assertEquals(7, stats.getAgilityExp());
        assertEquals(Integer.MAX_VALUE, stats.getMaxExpForLevel("agility", 200));
    }

    @Test
    void multiplierTruncatesEachGainForNewStatsOnly() {
        // This player joins before the multiplier changes and keeps 1.0, so one jump still gives
        // 8.
        ServerPlayer before = HOST.join("MultBefore");
        ModConfig.EXP_MULTIPLIER.set(0.7);
        try {
            ServerPlayer player = HOST.join("Mult17");
            for (int i = 0; i < 3; i++) player.jumpFromGround();
            // Mult17 joins at 0.7, and each jump adds int(8 x 0.7) = int(5.6) = 5, so three jumps
            // give 15 and not int(24 x 0.7) = 16.
            assertEquals(15, stats(player).getAgilityExp(), "3 x int(exp + 8 x 0.7)");
            before.jumpFromGround();
            assertEquals(8, stats(before).getAgilityExp());
        } finally {
            // Put back in finally because the config value is shared by later tests.
            ModConfig.EXP_MULTIPLIER.set(1.0);
        }
    }

    @Test
    void fallExpOnlyOverThreeBlocksAndWhenSurvived() {
        ServerPlayer dying = HOST.join("FallerDies2");
        // The 30-block fall kills, and only the 15 EXP that any fall damage gives is added; the
        // height EXP needs a fall the player survives.
        HOST.land(dying, 30);
        assertEquals(0, dying.m_21223_());
        assertEquals(15, stats(dying).getAgilityExp(), "only the fall damage EXP");

        ServerPlayer player = HOST.join("Faller2");
        IPlayerStats stats = stats(player);
        // Exactly 3 blocks gives nothing; 3.5 gives int(3.5 x 5) = 17 for the height plus 15 for
        // the fall damage.
        HOST.land(player, 3);
        assertEquals(0, stats.getAgilityExp());
        HOST.land(player, 3.5F);
        assertEquals(17 + 15, stats.getAgilityExp());
        HOST.land(player, 21);
        assertTrue(player.m_21223_() > 0);
        assertEquals(32 + 105 + 15, stats.getAgilityExp(), "a survived 21-block fall gives int(21 x 5)");
    }

    @Test
    void killExpRoundsAndSkipsAnimalsAmbientAndNonPlayerKills() {
        ServerPlayer player = HOST.join("Hunter3");
        IPlayerStats stats = stats(player);
        Level level = player.m_9236_();
        LivingEntity big = new LivingEntity(level) {};
        big.setMaxHealth(1000);
        // Against a 1000-health target only the hit counts: round(2.25 x 2) = round(4.5) = 5.
        HOST.attack(player, big, 2.25F);
        assertEquals(5, stats.getAttackExp(), "round(2.25 x 2)");

        LivingEntity mob = new LivingEntity(level) {};
        mob.setMaxHealth(4.3F);
        // 10 damage kills a 4.3-health target: the hit adds 10 x 2 = 20 and the kill adds
        // round(4.3 x 5) = round(21.5) = 22.
        HOST.attack(player, mob, 10);
        assertEquals(5 + 20 + 22, stats.getAttackExp(), "round(4.3 x 5)");

        // Animals and ambient creatures die from the hit but add only the 20 hit EXP, with no kill
        // EXP.
        for (LivingEntity harmless : List.of(new Animal(level), new AmbientCreature(level))) {
            harmless.setMaxHealth(5);
            int exp = stats.getAttackExp();
            HOST.attack(player, harmless, 10);
            assertEquals(0, harmless.m_21223_());
            assertEquals(exp + 20, stats.getAttackExp(), "hit EXP only");
        }
        LivingEntity other = new LivingEntity(level) {};
        int exp = stats.getAttackExp();
        // Damage with no entity behind it must leave attack EXP unchanged.
        other.hurt(new DamageSource("generic", null), 50);
        assertEquals(exp, stats.getAttackExp());
    }

    @Test
    void attackBonusAndCriticalHits() {
        ServerPlayer player = HOST.join("Critter3");
        stats(player).setAttackLevel(200);
        LivingEntity mob = new LivingEntity(player.m_9236_()) {};
        int crits = 0;
        // Health is reset before each hit; a hit of 10 at attack level 200 must deal 12 (a factor
        // of 1.2) or 19.2 (12 x 1.6 on a crit), and 300 tries at a 0.1 chance make at least one
        // crit near certain.
        for (int i = 0; i < 300; i++) {
            mob.setMaxHealth(100);
            HOST.attack(player, mob, 10);
            float dealt = 100 - mob.m_21223_();
            boolean crit = Math.abs(dealt - 19.2F) < 1e-3;
            assertTrue(crit || Math.abs(dealt - 12) < 1e-3, "dealt " + dealt);
            if (crit) crits++;
        }
        assertTrue(crits > 0, "crit chance 0.1 at level 200");
    }

    @Test
    void silkTouchGivesNothing() {
        ServerPlayer player = HOST.join("Silk4");
        Level level = player.m_9236_();
        ItemStack pick = new ItemStack(new Item("diamond_pickaxe"), 1);
        // The test names this enchantment silk touch: with it, neither the ore nor the log gives
        // EXP, and the ore drops only once.
        pick.enchant(Enchantments.f_44985_, 1);
        player.setItemInHand(pick);
        BlockPos ore = place(level, Blocks.f_50089_, -5020, 64, -900);
        BlockPos log = place(level, Blocks.f_49999_, -5022, 64, -900);
        HOST.breakBlock(player, ore);
        HOST.breakBlock(player, log);
        assertEquals(0, stats(player).getMiningExp());
        assertEquals(0, stats(player).getForagingExp());
        assertEquals(1, dropsAt(level, ore), "no extra ore drop");
    }

    @Test
    void veinMinesUpToFortyConnectedOresWithinTwentyBlocks() {
        ServerPlayer player = HOST.join("Vein4");
        IPlayerStats stats = stats(player);
        Level level = player.m_9236_();
        // Crouching at level 150 turns on the vein; the row holds 31 ores from -6000 to -5970, a
        // different ore above the second one, and a same-kind ore at -6002 past an empty gap.
        player.setShiftKeyDown(true);
        stats.setMiningLevel(150);
        for (int x = 0; x <= 30; x++) place(level, Blocks.f_49996_, -6000 + x, 64, -900);
        BlockPos gold = place(level, Blocks.f_49995_, -5999, 65, -900);
        BlockPos apart = place(level, Blocks.f_49996_, -6002, 64, -900);
        BlockPos start = new BlockPos(-6000, 64, -900);
        HOST.breakBlock(player, start);
        // Only offsets 0 to 20 are cleared, so 21 ores go and 10 stay; the ore of the other kind
        // and the one across the gap are left.
        for (int x = 0; x <= 30; x++)
            assertEquals(x <= 20 ? Blocks.AIR : Blocks.f_49996_, level.m_8055_(new BlockPos(-6000 + x, 64, -900)).m_60734_(), "x+" + x);
        assertEquals(Blocks.f_49995_, level.m_8055_(gold).m_60734_());
        assertEquals(Blocks.f_49996_, level.m_8055_(apart).m_60734_());
        // All drops gather at the start block, one or two for each of the 21 ores, and none land
        // at a broken ore's own spot.
        int drops = dropsAt(level, start);
        assertTrue(drops >= 21 && drops <= 42, "drops " + drops);
        assertEquals(0, dropsAt(level, new BlockPos(-5990, 64, -900)));
        assertEquals(21 * 25, stats.getMiningExp(), "EXP once for each of the 21 iron ores");

        // At level 200, breaking the corner of a 5 x 5 x 5 cube of 125 ores removes exactly 40 of
        // them and yields 80 drops, two for each.
        stats.setMiningLevel(200);
        for (int x = 0; x < 5; x++) for (int y = 0; y < 5; y++) for (int z = 0; z < 5; z++)
            place(level, Blocks.f_152505_, -6100 + x, 64 + y, -900 + z);
        BlockPos corner = new BlockPos(-6100, 64, -900);
        HOST.breakBlock(player, corner);
        int left = 0;
        for (int x = 0; x < 5; x++) for (int y = 0; y < 5; y++) for (int z = 0; z < 5; z++)
            if (level.m_8055_(new BlockPos(-6100 + x, 64 + y, -900 + z)).m_60734_() == Blocks.f_152505_) left++;
        assertEquals(125 - 40, left);
        assertEquals(80, dropsAt(level, corner), "a second roll each at level 200");
    }

    @Test
    void veinNeedsCrouchingAndLevel150() {
        ServerPlayer player = HOST.join("NoVein4");
        IPlayerStats stats = stats(player);
        Level level = player.m_9236_();
        stats.setMiningLevel(150);
        BlockPos a = place(level, Blocks.f_152505_, -6200, 64, -900);
        BlockPos next = place(level, Blocks.f_152505_, -6199, 64, -900);
        // Without crouching only the broken ore goes, though it still drops 2.
        HOST.breakBlock(player, a);
        assertEquals(Blocks.f_152505_, level.m_8055_(next).m_60734_(), "not crouching");
        assertEquals(2, dropsAt(level, a));

        // Crouching at level 149 is one level short, so the vein again stays off.
        stats.setMiningLevel(149);
        player.setShiftKeyDown(true);
        BlockPos c = place(level, Blocks.f_152505_, -6210, 64, -900);
        BlockPos d = place(level, Blocks.f_152505_, -6209, 64, -900);
        HOST.breakBlock(player, c);
        assertEquals(Blocks.f_152505_, level.m_8055_(d).m_60734_(), "level 149");
        assertEquals(2, dropsAt(level, c));
    }
}
