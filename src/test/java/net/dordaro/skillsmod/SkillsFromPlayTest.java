package net.dordaro.skillsmod;

import static net.dordaro.skillsmod.LoadingTest.stats;
import static org.junit.jupiter.api.Assertions.*;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.example.StandInHost;
import net.dordaro.skillsmod.networking.StatSyncPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Agility, attack, mining and foraging from play, and the level-up. */
class SkillsFromPlayTest {
    /**
     * Started once for the whole class from LoadingTest's game directory; every test below goes
     * through it to join players and act.
     */
    static final StandInHost HOST = StandInHost.start(LoadingTest.GAME_DIR);

    /**
     * Returns the position so a test can later count the drops lying there with dropsAt.
     */
    static BlockPos place(Level level, Block block, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        level.m_7731_(pos, block.m_49966_(), 3);
        return pos;
    }

    /** The number of items lying at the centre of a block position. */
    static int dropsAt(Level level, BlockPos pos) {
        // Sums stack sizes rather than counting entities, so one item entity holding two items and
        // two entities holding one each both give 2. The exact double comparison only finds items
        // still at the block centre (x + 0.5, y + 0.5, z + 0.5).
        return level.entities.stream().filter(e -> e instanceof ItemEntity && e.m_20185_() == pos.m_123341_() + 0.5
                        && e.m_20186_() == pos.m_123342_() + 0.5 && e.m_20189_() == pos.m_123343_() + 0.5)
                .mapToInt(e -> ((ItemEntity) e).getItem().m_41613_()).sum();
    }

    /**
     * Only MutableComponent messages are checked; any other component type is skipped even if it
     * carries the key.
     */
    static boolean hasMessage(Player player, String key) {
        for (Component m : player.messages)
            if (m instanceof MutableComponent c && key.equals(c.getKey())) return true;
        return false;
    }

    @Test
    void agilityFromJumpsAndFalls() {
        ServerPlayer player = HOST.join("Agile2");
        IPlayerStats stats = stats(player);
        player.jumpFromGround();
        // A jump at the starting agility level gives 8 experience.
        assertEquals(8, stats.getAgilityExp());
        assertEquals(0.42, player.m_20184_().y(), 1e-9);

        stats.setAgilityLevel(50);
        player.m_20334_(0, 0, 0);
        player.jumpFromGround();
        // At agility level 50 the jump's vertical speed is expected to rise by 0.1, from 0.42 to
        // 0.52.
        assertEquals(0.42 + 0.1, player.m_20184_().y(), 1e-9);
        HOST.land(player, 10);
        // Two jumps of 8 make 16, and the 10-block landing is expected to add 65 more (50 + 15),
        // for 81 in all.
        assertEquals(16 + 50 + 15, stats.getAgilityExp());
        // Expected damage is ceil(7 x 0.5) = ceil(3.5) = 4, so 20 falls to 16, within 0.1.
        assertEquals(20 - 4, player.m_21223_(), 0.1, "fall damage ceil(7 x 0.5)");
    }

    @Test
    void attackFromHitsAndKills() {
        ServerPlayer player = HOST.join("Slayer3");
        IPlayerStats stats = stats(player);
        stats.setAttackLevel(100);
        LivingEntity mob = new LivingEntity(player.m_9236_()) {};
        mob.setMaxHealth(30);
        HOST.attack(player, mob, 10);
        float dealt = 30 - mob.m_21223_();
        // 14.3 is 11 x 1.3, so the hit may land at either the plain or the 1.3-times amount.
        assertTrue(Math.abs(dealt - 11) < 1e-4 || Math.abs(dealt - 14.3) < 1e-4, "dealt " + dealt);
        assertEquals(20, stats.getAttackExp());
        HOST.attack(player, mob, 40);
        assertEquals(0, mob.m_21223_());
        // The 40-point attack empties the mob's 30 health, and the running total is expected to
        // reach 250: 20 from the first hit, then 80 + 150.
        assertEquals(20 + 80 + 150, stats.getAttackExp());
    }

    @Test
    void miningGivesExpAndOresDropTwice() {
        ServerPlayer player = HOST.join("Miner4");
        Level level = player.m_9236_();
        // Stone and ore sit two blocks apart and away from the foraging log at x = -5010, so
        // dropsAt never adds in another test's drops.
        BlockPos stone = place(level, Blocks.f_50069_, -5000, 64, -900);
        BlockPos ore = place(level, Blocks.f_50089_, -5002, 64, -900);
        HOST.breakBlock(player, stone);
        HOST.breakBlock(player, ore);
        // Stone gives 2 experience and the ore 160; the ore also drops two items where stone drops
        // one.
        assertEquals(2 + 160, stats(player).getMiningExp());
        assertEquals(1, dropsAt(level, stone));
        assertEquals(2, dropsAt(level, ore));
        assertEquals(Blocks.AIR, level.m_8055_(ore).m_60734_());
    }

    @Test
    void foragingFromLogs() {
        ServerPlayer player = HOST.join("Forager5");
        Level level = player.m_9236_();
        BlockPos log = place(level, Blocks.f_49999_, -5010, 64, -900);
        HOST.breakBlock(player, log);
        assertEquals(10, stats(player).getForagingExp());
        // A log counts toward foraging only and leaves mining experience at 0.
        assertEquals(0, stats(player).getMiningExp());
        assertEquals(1, dropsAt(level, log));
    }

    @Test
    void levelUpMessagesSoundsParticlesAndSyncs() {
        ServerPlayer player = HOST.join("Leveler10");
        IPlayerStats stats = stats(player);
        Level level = player.m_9236_();
        // One jump adds 8, giving 195 + 8 = 203; after the level-up the level is 2 and 3
        // experience remains, so 200 is spent at this level.
        stats.setAgilityExp(195);
        // Sizes taken before the jump, so only the sound, particle and packets this jump adds are
        // checked.
        int sounds = level.sounds.size(), particles = level.particles.size(), sent = player.f_8906_.sent.size();
        player.jumpFromGround();
        assertEquals(2, stats.getAgilityLevel());
        assertEquals(3, stats.getAgilityExp());
        assertTrue(hasMessage(player, "levelup.agility"));
        assertEquals(sounds + 1, level.sounds.size());
        assertEquals(SoundEvents.f_12275_, level.sounds.get(sounds).sound());
        assertEquals(particles + 1, level.particles.size());
        assertEquals(ParticleTypes.f_123748_, level.particles.get(particles).type());
        assertTrue(player.f_8906_.sent.subList(sent, player.f_8906_.sent.size()).stream().anyMatch(m -> m instanceof StatSyncPacket));
        // The host's client player must show the same level and experience as the server's, which
        // shows the sync reached the client side.
        assertEquals(2, stats(HOST.client.f_91074_).getAgilityLevel());
        assertEquals(3, stats(HOST.client.f_91074_).getAgilityExp());
    }
}
