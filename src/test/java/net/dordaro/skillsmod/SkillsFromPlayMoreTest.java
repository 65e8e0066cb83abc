/*
 * Drives fishing, farming, speed and defense through host actions such as startUsing, catchFish,
 * breakBlock, rightClickBlock, breed, tick and hurt. It checks the results in stats, attributes,
 * dropped items, chat messages and the client copy. Each test gets its own host from the field
 * initializer and joins its own player. The helpers read the newest chat key, the matching item
 * entities added at a block after a given index, and the attributes read by luck and speed.
 */
package net.dordaro.skillsmod;

import static net.dordaro.skillsmod.LoadingTest.stats;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.example.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import org.junit.jupiter.api.Test;

/** Fishing, farming, speed and defense, through the loaded mod's handlers. */
class SkillsFromPlayMoreTest {
    /**
     * JUnit builds a new instance for each test method by default, so each test starts its own
     * host.
     */
    private final StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);

    static String lastKey(Entity player) {
        // Returns the translation key of the newest message, or null when there is none; each
        // message is cast to MutableComponent.
        return player.messages.isEmpty() ? null : ((MutableComponent) player.messages.get(player.messages.size() - 1)).getKey();
    }

    /** The stacks of the given item dropped into the world at a block since index {@code from}. */
    static List<ItemStack> dropsAt(Level level, int from, BlockPos pos, Item item) {
        // Entities before index from are skipped, so drops from earlier in the test are not
        // counted.
        return level.entities.subList(from, level.entities.size()).stream()
                .filter(e -> e instanceof ItemEntity i && i.getItem().m_41720_() == item && e.m_20183_().equals(pos))
                .map(e -> ((ItemEntity) e).getItem()).toList();
    }

    static double luck(LivingEntity player) { return player.m_21051_(Attributes.f_22286_).getValue(); }

    static double speed(LivingEntity player) { return player.m_21051_(Attributes.f_22279_).getValue(); }

    /**
     * The speed handler counts only every third tick, so the tests tick in multiples of three.
     */
    void tick(ServerPlayer player, int times) { for (int i = 0; i < times; i++) host.tick(player); }

    @Test
    void fishingGivesLuckExpAndRepairsTheRod() {
        ServerPlayer player = host.join("Fisher6");
        IPlayerStats stats = stats(player);
        stats.setFishingLevel(130);
        ItemStack rod = new ItemStack(new FishingRodItem(), 1);
        // The rod starts with 10 damage, and one catch at fishing level 130 repairs it by 2, down
        // to 8.
        rod.m_41721_(10);
        player.setItemInHand(rod);
        host.startUsing(player, rod);
        // Using the rod at level 130 gives a luck of 13.0, a tenth of the level; the cap is
        // checked in the luck test.
        assertEquals(13.0, luck(player), 1e-4);

        host.catchFish(player, List.of(new ItemStack(new Item("cod"), 1)));
        // A catch gives 30 base EXP plus 100 for a double and 200 for a triple, so the extra is 0,
        // 100, 200 or 300 depending on the rolls.
        int bonus = stats.getFishingExp() - 30;
        assertTrue(bonus == 0 || bonus == 100 || bonus == 200 || bonus == 300, "EXP " + stats.getFishingExp());
        assertEquals(8, rod.m_41773_());
        assertEquals(stats.getFishingExp(), stats(host.client.f_91074_).getFishingExp());
    }

    @Test
    void eachCatchIsTreasureOrAMultipliedCatchWithItsMessageAndExp() {
        ServerPlayer player = host.join("Fisher6Rolls");
        IPlayerStats stats = stats(player);
        stats.setFishingLevel(199); // treasure 19.9%, double 79.6%, triple 39.8%; EXP still taken below 200
        Level level = player.m_9236_();
        Item cod = new Item("cod");
        for (int i = 0; i < 60; i++) {
            int exp = stats.getFishingExp(), messages = player.messages.size(), entities = level.entities.size();
            int packets = player.f_8906_.sent.size();
            List<ItemStack> caught = host.catchFish(player, List.of(new ItemStack(cod, 1)));
            List<Entity> added = level.entities.subList(entities, level.entities.size());
            // An empty result means the catch became treasure: one item entity of another item is
            // added, with the treasure message, only the base 30 EXP, and a
            // ClientboundGameEventPacket sent.
            if (caught.isEmpty()) {
                assertEquals(1, added.size());
                assertNotSame(cod, ((ItemEntity) added.get(0)).getItem().m_41720_());
                assertEquals("message.treasure", lastKey(player));
                assertEquals(exp + 30, stats.getFishingExp());
                assertTrue(player.f_8906_.sent.subList(packets, player.f_8906_.sent.size()).stream()
                        .anyMatch(p -> p instanceof ClientboundGameEventPacket));
                continue;
            }
            int count = caught.get(0).m_41613_();
            // Otherwise the count picks the message: 1 gives none, 2 double, 3 triple, and 6 hexa
            // when both rolls hit; any other count fails the test.
            String message = switch (count) {
                case 1 -> null;
                case 2 -> "message.double";
                case 3 -> "message.triple";
                case 6 -> "message.hexa";
                default -> fail("count " + count);
            };
            assertEquals(message == null ? messages : messages + 1, player.messages.size());
            if (message != null) assertEquals(message, lastKey(player));
            // For example, a count of 6 passes both checks and gives 30 + 100 + 200 = 330 more
            // EXP.
            int bonus = (count % 2 == 0 ? 100 : 0) + (count % 3 == 0 ? 200 : 0);
            assertEquals(exp + 30 + bonus, stats.getFishingExp());
            // The multiplied catch stays the same item, unlike treasure.
            assertSame(cod, ((ItemEntity) added.get(0)).getItem().m_41720_());
        }
    }

    @Test
    void fishingLuckIsCappedReplacedAndRemovedWhenUseStops() {
        ServerPlayer player = host.join("Fisher6Luck");
        ItemStack rod = new ItemStack(new FishingRodItem(), 1);
        stats(player).setFishingLevel(250);
        host.startUsing(player, rod);
        // Level 250 gives 20, the cap, not 25; a second startUsing at level 50 replaces that with
        // 5 instead of adding to 20.
        assertEquals(20.0, luck(player), 1e-4);
        stats(player).setFishingLevel(50);
        host.startUsing(player, rod);
        assertEquals(5.0, luck(player), 1e-4);
        // Stopping use takes the luck away, and using an item that is not a rod adds none.
        host.stopUsing(player, rod);
        assertEquals(0.0, luck(player), 1e-9);
        host.startUsing(player, new ItemStack(new Item("stick"), 1));
        assertEquals(0.0, luck(player), 1e-9);
    }

    @Test
    void farmingGivesExpForHarvestReplantAndBreeding() {
        ServerPlayer player = host.join("Farmer7");
        IPlayerStats stats = stats(player);
        stats.setFarmingLevel(100);
        Level level = player.m_9236_();
        CropBlock wheat = new CropBlock("wheat");
        BlockPos broken = new BlockPos(7000, 64, 0), clicked = new BlockPos(7002, 64, 0);
        // Both crops start at age 7, which counts as grown; the next test shows that age 6 gives
        // nothing.
        level.m_7731_(broken, wheat.getStateForAge(7), 3);
        level.m_7731_(clicked, wheat.getStateForAge(7), 3);
        int from = level.entities.size();
        float food = player.m_36324_().getExhaustionLevel();

        // Breaking the grown crop at farming level 100 gives 30 EXP, two separate stacks of the
        // crop item at the block, and 1 exhaustion.
        host.breakBlock(player, broken);
        assertEquals(30, stats.getFarmingExp());
        assertEquals(2, dropsAt(level, from, broken, wheat.asItem()).size());
        assertEquals(food + 1, player.m_36324_().getExhaustionLevel(), 1e-6);

        // Right-clicking a grown crop harvests and replants it: 50 more EXP, age back to 0, one
        // stack of 2, and another 1 exhaustion.
        host.rightClickBlock(player, clicked);
        assertEquals(80, stats.getFarmingExp());
        assertEquals(wheat.getStateForAge(0), level.m_8055_(clicked));
        List<ItemStack> harvested = dropsAt(level, from, clicked, wheat.asItem());
        assertEquals(1, harvested.size());
        assertEquals(2, harvested.get(0).m_41613_());
        assertEquals(food + 2, player.m_36324_().getExhaustionLevel(), 1e-6);

        // Breeding two animals adds 25, for 80 + 25 = 105, and the total reaches the client copy.
        host.breed(player, new Animal(level), new Animal(level));
        assertEquals(105, stats.getFarmingExp());
        assertEquals(105, stats(host.client.f_91074_).getFarmingExp());
    }

    @Test
    void ungrownCropsAndLevelsBelowEachBonusGiveNoBonus() {
        ServerPlayer player = host.join("Farmer7Rules");
        IPlayerStats stats = stats(player);
        Level level = player.m_9236_();
        CropBlock carrot = new CropBlock("carrot");
        BlockPos a = new BlockPos(7010, 64, 0), b = new BlockPos(7012, 64, 0), c = new BlockPos(7014, 64, 0), d = new BlockPos(7016, 64, 0);
        int from = level.entities.size();
        float food = player.m_36324_().getExhaustionLevel();

        stats.setFarmingLevel(100);
        // Age 6 is not grown, so breaking it gives no EXP and no crop item, and right-clicking age
        // 3 leaves the crop as it was.
        level.m_7731_(a, carrot.getStateForAge(6), 3);
        level.m_7731_(b, carrot.getStateForAge(3), 3);
        host.breakBlock(player, a);
        host.rightClickBlock(player, b);
        assertEquals(0, stats.getFarmingExp());
        assertEquals(carrot.getStateForAge(3), level.m_8055_(b));
        assertTrue(dropsAt(level, from, a, carrot.asItem()).isEmpty());
        assertEquals(food, player.m_36324_().getExhaustionLevel(), 1e-6);

        // Level 74 is below the right-click harvest bonus, so the grown crop stays at age 7 and no
        // EXP is added.
        stats.setFarmingLevel(74);
        level.m_7731_(c, carrot.getStateForAge(7), 3);
        host.rightClickBlock(player, c);
        assertEquals(carrot.getStateForAge(7), level.m_8055_(c));
        assertEquals(0, stats.getFarmingExp());

        // At 49, breaking still gives the 30 EXP but only one drop and no exhaustion, so the extra
        // drop needs a higher level.
        stats.setFarmingLevel(49);
        level.m_7731_(d, carrot.getStateForAge(7), 3);
        host.breakBlock(player, d);
        assertEquals(30, stats.getFarmingExp());
        assertEquals(1, dropsAt(level, from, d, carrot.asItem()).size());
        assertEquals(food, player.m_36324_().getExhaustionLevel(), 1e-6);

        // Breeding an animal with an entity that is not an animal adds no farming EXP.
        host.breed(player, new Animal(level), new LivingEntity(level) {});
        assertEquals(30, stats.getFarmingExp());
    }

    @Test
    void speedGivesABonusAWallLiftAndExpForSprintingAndShortFalls() {
        ServerPlayer player = host.join("Speeder8");
        IPlayerStats stats = stats(player);
        stats.setSpeedLevel(50);
        tick(player, 3);
        // The value is 0.1 plus 0.001 per level: level 50 gives 0.15, and level 20 later gives
        // 0.12.
        assertEquals(0.15, speed(player), 1e-9);
        // Standing on the ground without sprinting earns no speed EXP.
        assertEquals(0, stats.getSpeedExp());

        // Sprinting with f_19862_ set raises m_20186_ to 0.5 and gives 1 EXP over three ticks.
        player.setSprinting(true);
        player.f_19862_ = true;
        tick(player, 3);
        assertEquals(0.5, player.m_20186_(), 1e-9);
        assertEquals(1, stats.getSpeedExp());

        player.setSprinting(false);
        player.f_19862_ = false;
        // Off the ground with f_19789_ at 2 gives one more EXP; the next test shows that 6 gives
        // none.
        player.setOnGround(false);
        player.f_19789_ = 2;
        tick(player, 3);
        assertEquals(2, stats.getSpeedExp());
        assertEquals(2, stats(host.client.f_91074_).getSpeedExp());
    }

    @Test
    void speedBonusIsRemovedAtLevelOneOnlyEveryThirdTickCountsAndLongFallsGiveNothing() {
        ServerPlayer player = host.join("Speeder8Rules");
        IPlayerStats stats = stats(player);
        stats.setSpeedLevel(20);
        tick(player, 6);
        assertEquals(0.12, speed(player), 1e-9);
        // Dropping to level 1 removes the bonus, which takes the value back to 0.1.
        stats.setSpeedLevel(1);
        tick(player, 3);
        assertEquals(0.1, speed(player), 1e-9);

        // A value of 6 off the ground gives no EXP, and neither does 2 while on the ground.
        player.setOnGround(false);
        player.f_19789_ = 6;
        tick(player, 3);
        player.setOnGround(true);
        player.f_19789_ = 2;
        tick(player, 3);
        assertEquals(0, stats.getSpeedExp());

        player.setSprinting(true);
        // Nine ticks of sprinting give 3 EXP, one for each third tick.
        tick(player, 9);
        assertEquals(3, stats.getSpeedExp());
    }

    @Test
    void defenseGivesExpAndReducesDamage() {
        ServerPlayer player = host.join("Defender9");
        IPlayerStats stats = stats(player);
        stats.setDefenseLevel(100);
        // At defense level 100 a 10-point mob hit leaves health at 13.0, and it gives 40 defense
        // EXP that the client copy also shows.
        assertTrue(player.hurt(new DamageSource("mob", null), 10));
        assertEquals(13.0, player.m_21223_(), 1e-4);
        assertEquals(40, stats.getDefenseExp());
        assertEquals(40, stats(host.client.f_91074_).getDefenseExp());

        // At level 250 the same hit lowers health by only 4, from 13.0 to 9.0.
        stats.setDefenseLevel(250);
        player.hurt(new DamageSource("mob", null), 10);
        assertEquals(9.0, player.m_21223_(), 1e-4);
    }

    @Test
    void excludedDamageKindsGiveNoDefenseExpAndFallGivesAgility() {
        ServerPlayer player = host.join("Defender9Kinds");
        IPlayerStats stats = stats(player);
        // None of these damage kinds gives defense EXP; fall damage gives none either, but it adds
        // 15 agility EXP.
        for (String kind : new String[] {"cactus", "hotFloor", "sweetBerryBush", "drown", "inWall", "outOfWorld", "starve", "onFire"})
            player.hurt(new DamageSource(kind, null), 0.5F);
        assertEquals(0, stats.getDefenseExp());
        player.hurt(new DamageSource("fall", null), 0.5F);
        assertEquals(0, stats.getDefenseExp());
        assertEquals(15, stats.getAgilityExp());
    }

    @Test
    void poisonImmunityFrom75AndWitherImmunityFrom125() {
        ServerPlayer player = host.join("Defender9Immune");
        IPlayerStats stats = stats(player);
        // The effect is added before the level changes; at 74, magic damage still lands and the
        // effect stays.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        stats.setDefenseLevel(74);
        assertTrue(player.hurt(new DamageSource("magic", null), 1));
        assertTrue(player.m_21023_(MobEffects.f_19614_));
        stats.setDefenseLevel(75);
        assertTrue(player.hurt(new DamageSource("mob", null), 1), "other damage still lands");
        assertTrue(player.m_21023_(MobEffects.f_19614_));
        float health = player.m_21223_();
        // At 75, magic damage is cancelled (hurt returns false), health stays the same and the
        // effect is removed, while mob damage still lands.
        assertFalse(player.hurt(new DamageSource("magic", null), 1));
        assertFalse(player.m_21023_(MobEffects.f_19614_));
        assertEquals(health, player.m_21223_());

        // The same check for the wither damage source: it still lands at 124, and at 125 it is
        // cancelled and the effect is removed.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 0));
        stats.setDefenseLevel(124);
        assertTrue(player.hurt(new DamageSource("wither", null), 1));
        assertTrue(player.m_21023_(MobEffects.f_19615_));
        stats.setDefenseLevel(125);
        assertTrue(player.hurt(new DamageSource("mob", null), 1), "other damage still lands");
        assertTrue(player.m_21023_(MobEffects.f_19615_));
        health = player.m_21223_();
        assertFalse(player.hurt(new DamageSource("wither", null), 1));
        assertFalse(player.m_21023_(MobEffects.f_19615_));
        assertEquals(health, player.m_21223_());
    }
}
