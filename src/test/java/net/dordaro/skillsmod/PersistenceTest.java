/*
 * Checks that the stats capability keeps its values on each path a player takes through the host:
 * stop tracking, save, leave, rejoin from a saved tag, and respawn. snapshot reads every field
 * into one list of 32 ints and two doubles. fill writes a distinct value to every field, so a
 * dropped or swapped field shows up as a list mismatch. The second test also compares the copy in
 * persistent data under KEY with the capability tag in the saved player file.
 */
package net.dordaro.skillsmod;

import static net.dordaro.skillsmod.LoadingTest.stats;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.example.StandInHost;
import net.dordaro.skillsmod.networking.StatSyncPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Skills are saved and loaded with the player, kept in persistent data, and survive death. */
class PersistenceTest {
    /**
     * Name of the compound in the player's persistent data that stopTracking, save and leave are
     * expected to refresh.
     */
    static final String KEY = "skillsmod_player_stats";
    /**
     * Getters in a fixed order; SETS lists the matching setters in the same order, so index i in
     * one list pairs with index i in the other.
     */
    static final List<ToIntFunction<IPlayerStats>> INTS = List.of(
            IPlayerStats::getAgility, IPlayerStats::getAttack, IPlayerStats::getMining, IPlayerStats::getSpeed,
            IPlayerStats::getDefense, IPlayerStats::getFishing, IPlayerStats::getFarming, IPlayerStats::getForaging,
            IPlayerStats::getAgilityExp, IPlayerStats::getAttackExp, IPlayerStats::getMiningExp, IPlayerStats::getSpeedExp,
            IPlayerStats::getDefenseExp, IPlayerStats::getFishingExp, IPlayerStats::getFarmingExp, IPlayerStats::getForagingExp,
            IPlayerStats::getAgilityMaxExpThreshold, IPlayerStats::getAttackMaxExpThreshold, IPlayerStats::getMiningMaxExpThreshold,
            IPlayerStats::getSpeedMaxExpThreshold, IPlayerStats::getDefenseMaxExpThreshold, IPlayerStats::getFishingMaxExpThreshold,
            IPlayerStats::getFarmingMaxExpThreshold, IPlayerStats::getForagingMaxExpThreshold,
            IPlayerStats::getAgilityLevel, IPlayerStats::getAttackLevel, IPlayerStats::getMiningLevel, IPlayerStats::getSpeedLevel,
            IPlayerStats::getDefenseLevel, IPlayerStats::getFishingLevel, IPlayerStats::getFarmingLevel, IPlayerStats::getForagingLevel);
    static final List<ObjIntConsumer<IPlayerStats>> SETS = List.of(
            IPlayerStats::setAgility, IPlayerStats::setAttack, IPlayerStats::setMining, IPlayerStats::setSpeed,
            IPlayerStats::setDefense, IPlayerStats::setFishing, IPlayerStats::setFarming, IPlayerStats::setForaging,
            IPlayerStats::setAgilityExp, IPlayerStats::setAttackExp, IPlayerStats::setMiningExp, IPlayerStats::setSpeedExp,
            IPlayerStats::setDefenseExp, IPlayerStats::setFishingExp, IPlayerStats::setFarmingExp, IPlayerStats::setForagingExp,
            IPlayerStats::setAgilityMaxExpThreshold, IPlayerStats::setAttackMaxExpThreshold, IPlayerStats::setMiningMaxExpThreshold,
            IPlayerStats::setSpeedMaxExpThreshold, IPlayerStats::setDefenseMaxExpThreshold, IPlayerStats::setFishingMaxExpThreshold,
            IPlayerStats::setFarmingMaxExpThreshold, IPlayerStats::setForagingMaxExpThreshold,
            IPlayerStats::setAgilityLevel, IPlayerStats::setAttackLevel, IPlayerStats::setMiningLevel, IPlayerStats::setSpeedLevel,
            IPlayerStats::setDefenseLevel, IPlayerStats::setFishingLevel, IPlayerStats::setFarmingLevel, IPlayerStats::setForagingLevel);

    /**
     * List order is the 32 ints in INTS order, then the double-ore chance, then the speed bonus;
     * list equality compares element by element, so the boxed types must match as well.
     */
    static List<Object> snapshot(IPlayerStats s) {
        List<Object> values = new ArrayList<>();
        INTS.forEach(get -> values.add(get.applyAsInt(s)));
        values.add(s.getMiningDoubleOreChance());
        values.add(s.getMiningSpeedBonus());
        return values;
    }

    /** Distinct values on every field; the mining bonuses are reachable only through a loaded tag. */
    static List<Object> fill(IPlayerStats s) {
        List<Object> expected = new ArrayList<>();
        // Field i gets 100 + i, so the values run from 100 to 131 and no two fields share one.
        for (int i = 0; i < SETS.size(); i++) {
            SETS.get(i).accept(s, 100 + i);
            expected.add(100 + i);
        }
        // The two mining bonuses have no setters here, so they are written into a saved tag and
        // loaded back; the load also reapplies the 32 ints just saved.
        CompoundTag tag = new CompoundTag();
        s.saveNBTData(tag);
        tag.m_128347_("miningDoubleOreChance", 0.25);
        tag.m_128347_("miningSpeedBonus", 0.75);
        s.loadNBTData(tag);
        expected.add(0.25);
        expected.add(0.75);
        return expected;
    }

    static int persistedMiningLevel(ServerPlayer player) {
        // Reads miningLevel from the compound under KEY in the player's persistent data.
        return player.getPersistentData().m_128469_(KEY).m_128451_("miningLevel");
    }

    @Test
    void skillsSurviveTrackingSaveLeaveRejoinAndDeath() {
        StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);
        ServerPlayer player = host.join("Keeper11");
        // Each step changes the level first, so each assertion proves that this step wrote the
        // persistent copy: 7 on stop tracking, 8 on save, 9 on leave.
        stats(player).setMiningLevel(7);
        host.stopTracking(player, new ServerPlayer(host.server.overworld(), "Watched11"));
        assertEquals(7, persistedMiningLevel(player));
        stats(player).setMiningLevel(8);
        host.save(player);
        assertEquals(8, persistedMiningLevel(player));
        stats(player).setMiningLevel(9);
        host.leave(player);
        assertEquals(9, persistedMiningLevel(player));

        // Rejoins from the saved player tag, so the level must come back from the file; respawn
        // then clones it and sends a StatSyncPacket to the client.
        ServerPlayer back = host.join("Keeper11", host.save(player));
        assertEquals(9, stats(back).getMiningLevel());
        ServerPlayer reborn = host.respawn(back);
        assertEquals(9, stats(reborn).getMiningLevel());
        assertTrue(reborn.f_8906_.sent.stream().anyMatch(m -> m instanceof StatSyncPacket));
        assertEquals(9, stats(host.client.f_91074_).getMiningLevel());
    }

    @Test
    void everyFieldSurvivesCloneSyncSaveAndLeave() {
        StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);
        ServerPlayer player = host.join("Fields11");
        List<Object> expected = fill(stats(player));

        ServerPlayer reborn = host.respawn(player);
        // The reborn player has no persistent data yet, so the capability copy alone must carry
        // every value over.
        assertEquals(expected, snapshot(stats(reborn)), "clone with no persistent data: copyFrom alone");
        assertEquals(expected, snapshot(stats(host.client.f_91074_)), "StatSyncPacket on respawn");

        CompoundTag file = host.save(reborn);
        // A fresh player joined with the saved file must load the same values from the
        // capability's NBT.
        assertEquals(expected, snapshot(stats(host.join("Fields11Loaded", file))), "provider NBT");
        host.leave(reborn);
        // After leave, the KEY compound must equal the capability tag under ForgeCaps in the saved
        // file, so both stores hold the same format.
        assertEquals(file.m_128469_("ForgeCaps").m_128469_("skillsmod:player_stats"),
                reborn.getPersistentData().m_128469_(KEY), "logout writes what the player file holds");
    }
}
