/*
 * These tests check two server-side paths of the mod: the Haste that comes with the mining boost,
 * and the /setStatLevel command. The boost is switched with the mod's toggle packet and the server
 * is ticked through the host. The command is run with different permission levels and arguments,
 * and both the server player and the client copy of the stats are checked. Brigadier's completion
 * API tests suggestions directly. All tests share one host, so each uses its own player name.
 */
package net.dordaro.skillsmod;

import static net.dordaro.skillsmod.LoadingTest.stats;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.example.StandInHost;
import net.dordaro.skillsmod.networking.ToggleMiningBoostPacket;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/** Haste while the mining boost is on, and /setStatLevel. */
class CommandAndHasteTest {
    /**
     * The shared host; the setup from its first start is reused.
     */
    private final StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);

    /**
     * The newest chat line; throws if the player has received none.
     */
    static String lastMessage(ServerPlayer player) { return player.messages.get(player.messages.size() - 1).getString(); }

    @Test
    void miningBoostGivesHasteUntilItIsTurnedOff() {
        ServerPlayer player = host.join("Haste13");
        // The toggle goes through the mod's network channel as a client would send it, reaching
        // the player that just joined.
        SkillsMod.NETWORK.sendToServer(new ToggleMiningBoostPacket(true));
        // Forty ticks is twice HASTE_DURATION, so Haste is still present after each renewal would
        // otherwise have lapsed.
        for (int i = 0; i < 40; i++) {
            host.tick(player);
            assertTrue(player.m_21023_(MobEffects.f_19598_), "tick " + i);
        }
        SkillsMod.NETWORK.sendToServer(new ToggleMiningBoostPacket(false));
        // With the boost off nothing renews the effect, and after 20 ticks the last 20-tick Haste
        // has run out.
        for (int i = 0; i < 20; i++) host.tick(player);
        assertFalse(player.m_21023_(MobEffects.f_19598_));
    }

    @Test
    void setStatLevelSetsTwoStatsAndSyncsTheClient() {
        ServerPlayer player = host.join("Commander14");
        // Permission level 2 runs the command, and 1 is the success count.
        assertEquals(1, host.command(player, 2, "/setStatLevel Commander14 mining 80"));
        assertEquals(1, host.command(player, 2, "/setStatLevel Commander14 defense 125"));
        // The client copy must match the server after the command syncs it.
        IPlayerStats client = stats(host.client.f_91074_);
        assertEquals(80, stats(player).getMiningLevel());
        assertEquals(125, stats(player).getDefenseLevel());
        assertEquals(80, client.getMiningLevel());
        assertEquals(125, client.getDefenseLevel());
    }

    @Test
    void setStatLevelRefusesAnUnknownPlayerWithTheError() {
        ServerPlayer player = host.join("Commander14Bad");
        // An unknown target returns 0 with the selector error, and the sender's own stats stay
        // untouched.
        assertEquals(0, host.command(player, 2, "/setStatLevel Nobody14 mining 80"));
        assertEquals("No player was found", lastMessage(player));
        assertEquals(1, stats(player).getMiningLevel());
    }

    @Test
    void setStatLevelNeedsPermissionAKnownStatAndALevelOfOneAndSuggestsStatNames() {
        ServerPlayer player = host.join("Commander14Rules");
        IPlayerStats stats = stats(player);
        // At level 1 the command is hidden, so Brigadier reports it as unknown.
        assertEquals(0, host.command(player, 1, "/setStatLevel Commander14Rules mining 80"));
        assertTrue(lastMessage(player).startsWith("Unknown or incomplete command"), lastMessage(player));
        assertEquals(1, stats.getMiningLevel());

        // The sent-packet count and NBT taken before the command show that an unknown stat sends
        // no sync and changes nothing.
        int sent = player.f_8906_.sent.size();
        var before = stats.serializeNBT();
        host.command(player, 2, "/setStatLevel Commander14Rules luck 80");
        assertEquals(sent, player.f_8906_.sent.size());
        assertEquals(before, stats.serializeNBT());

        // 0 fails the argument's minimum of 1 before the command runs.
        assertEquals(0, host.command(player, 2, "/setStatLevel Commander14Rules fishing 0"));
        assertTrue(lastMessage(player).startsWith("Integer must not be less than 1, found 0"), lastMessage(player));
        assertEquals(1, stats.getFishingLevel());

        CommandDispatcher<CommandSourceStack> dispatcher = host.commands.getDispatcher();
        CommandSourceStack op = new CommandSourceStack(host.server, player, 2);
        // Suggestions are filtered by the typed prefix and come back sorted; an empty stat
        // argument offers all eight.
        assertEquals(List.of("farming", "fishing", "foraging"), suggest(dispatcher, "setStatLevel Commander14Rules f", op));
        assertEquals(8, suggest(dispatcher, "setStatLevel Commander14Rules ", op).size());
        assertEquals(List.of(), suggest(dispatcher, "setStat", new CommandSourceStack(host.server, player, 1)));
    }

    /**
     * Parses the input for the source, then blocks on the completion future and keeps only the
     * suggestion texts.
     */
    static List<String> suggest(CommandDispatcher<CommandSourceStack> dispatcher, String input, CommandSourceStack source) {
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, source)).join().getList().stream().map(Suggestion::getText).toList();
    }
}
