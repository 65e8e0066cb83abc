/*
 * Sends packets through SkillsMod.NETWORK from the client side and checks the stats of the joined
 * player on the server. With permission level 2, AddExpPacket adds foraging EXP that also reaches
 * the client copy, and ToggleMiningBoostPacket turns the boost on and off. Without that level, or
 * with a stat name the handler does not know, nothing changes and nothing more is sent. A third
 * test checks that a server-side gain and its sync keep the client's own mining boost flag.
 */
package net.dordaro.skillsmod;

import static net.dordaro.skillsmod.PersistenceTest.snapshot;
import static net.dordaro.skillsmod.LoadingTest.stats;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.config.ModConfig;
import net.dordaro.skillsmod.example.StandInHost;
import net.dordaro.skillsmod.networking.AddExpPacket;
import net.dordaro.skillsmod.networking.ToggleMiningBoostPacket;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Packets from the client change the sender's stats; StatSyncPacket brings them back. */
class PacketsTest {
    @Test
    void clientPacketsChangeTheSendersStats() {
        StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);
        ServerPlayer player = host.join("Packets12");
        // Level 2 is what these tests treat as an operator; the next test shows that a player
        // below it gets nothing.
        player.permissionLevel = 2;
        SkillsMod.NETWORK.sendToServer(new AddExpPacket("foraging", 50));
        assertEquals(50, stats(player).getForagingExp());
        assertEquals(50, stats(host.client.f_91074_).getForagingExp());

        SkillsMod.NETWORK.sendToServer(new ToggleMiningBoostPacket(true));
        assertTrue(stats(player).isMiningBoostEnabled());
        SkillsMod.NETWORK.sendToServer(new ToggleMiningBoostPacket(false));
        assertFalse(stats(player).isMiningBoostEnabled());
    }

    @Test
    void addExpPacketFromANonOperatorOrForAnUnknownStatChangesNothing() {
        StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);
        ServerPlayer player = host.join("Unknown12");
        List<Object> before = snapshot(stats(player));
        int sent = player.f_8906_.sent.size();
        // 500 foraging EXP from a player without permission must leave every field of the snapshot
        // as it was.
        SkillsMod.NETWORK.sendToServer(new AddExpPacket("foraging", 500));
        assertEquals(before, snapshot(stats(player)), "not an operator");
        player.permissionLevel = 2;
        SkillsMod.NETWORK.sendToServer(new AddExpPacket("strength", 500));
        assertEquals(before, snapshot(stats(player)));
        // The sent-packet count is unchanged, so a rejected packet also causes no sync back to the
        // client.
        assertEquals(sent, player.f_8906_.sent.size());
    }

    @Test
    void syncLeavesTheClientsMiningBoostAndMultiplier() {
        StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);
        ServerPlayer player = host.join("Keeper12");
        IPlayerStats client = stats(host.client.f_91074_);
        client.setMiningBoostEnabled(true);
        // The config value is static and shared by later tests, so it is put back to 1.0 in
        // finally even if the gain throws.
        ModConfig.EXP_MULTIPLIER.set(2.0);
        try {
            stats(player).addMiningExp(10, player);
        } finally {
            ModConfig.EXP_MULTIPLIER.set(1.0);
        }
        // The player joined at 1.0, so the gain stays 10 rather than 20, and the sync must not
        // overwrite the boost flag set on the client copy.
        assertEquals(10, client.getMiningExp());
        assertTrue(client.isMiningBoostEnabled());
        // A gain made directly on the client copy after the sync must still add exactly 10.
        client.addAgilityExp(10, host.client.f_91074_);
        assertEquals(10, client.getAgilityExp());
    }
}
