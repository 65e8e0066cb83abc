/*
 * Starts the host, then checks what mod loading set up: the network channel, both key mappings,
 * the common config file and a config screen factory. It then joins a player and checks two
 * things: a StatSyncPacket was sent, and the client copy of the stats holds level 1 in all eight
 * skills. The stats helper is shared with the other test classes.
 */
package net.dordaro.skillsmod;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.example.StandInHost;
import net.dordaro.skillsmod.init.Keybinds;
import net.dordaro.skillsmod.networking.ClientStatStorage;
import net.dordaro.skillsmod.networking.StatSyncPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.Test;

/** Forge loads the mod, and a player who joins gets the client copy of the stats. */
class LoadingTest {
    static final Path GAME_DIR = Path.of("target/test-run");

    /**
     * Copies the capability out through ifPresent into a one-element array, because a lambda
     * cannot assign a local variable; returns null when the entity has no such capability.
     */
    static IPlayerStats stats(Entity entity) {
        IPlayerStats[] found = new IPlayerStats[1];
        entity.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(s -> found[0] = s);
        return found[0];
    }

    @Test
    void loadsTheModAndSyncsAJoiningPlayer() {
        StandInHost host = StandInHost.start(GAME_DIR);
        assertNotNull(SkillsMod.NETWORK);
        assertEquals(61, Keybinds.STATS_KEY_MAPPING.getKey());
        assertEquals(45, Keybinds.STATS_GUI_KEY_MAPPING.getKey());
        assertTrue(Files.exists(GAME_DIR.resolve("config/skillsmod-common.toml")));
        assertNotNull(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class));

        ServerPlayer player = host.join("Loader");
        assertTrue(player.f_8906_.sent.stream().anyMatch(m -> m instanceof StatSyncPacket));
        IPlayerStats client = stats(host.client.f_91074_);
        // The client player's capability and ClientStatStorage must hand out the very same object,
        // not two equal copies.
        assertSame(client, ClientStatStorage.getStats());
        for (int level : new int[] {client.getAgilityLevel(), client.getAttackLevel(), client.getMiningLevel(),
                client.getSpeedLevel(), client.getDefenseLevel(), client.getFishingLevel(),
                client.getFarmingLevel(), client.getForagingLevel()})
            assertEquals(1, level);
    }
}
