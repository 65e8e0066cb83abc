/*
 * Attaches a PlayerStats instance to each real player entity and exposes it through the mod's
 * capability. NBT save and load are delegated to that instance. Each provider owns one PlayerStats
 * and one LazyOptional wrapping it, so every lookup on a player sees the same object. The static
 * handlers attach the provider, push a StatSyncPacket to the client at login, and put the
 * serialized stats into the player's persistent data at logout.
 */
package net.dordaro.skillsmod.capabilities;

import net.dordaro.skillsmod.SkillsMod;
import net.dordaro.skillsmod.networking.StatSyncPacket;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerStatsProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {

    private final PlayerStats playerStats = new PlayerStats();
    /**
     * Built once and reused, so every getCapability call returns the same lazy wrapper around
     * playerStats.
     */
    private final LazyOptional<IPlayerStats> optional = LazyOptional.of(() -> playerStats);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side argument is ignored; only the mod's capability matches, and any other
        // capability gets an empty optional.
        return cap == SkillsMod.PLAYER_STATS_CAPABILITY ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        playerStats.saveNBTData(nbt); // Use saveNBTData here
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        playerStats.loadNBTData(nbt); // Use loadNBTData here
    }

    @SubscribeEvent
    public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
        // FakePlayer extends Player, so it is excluded explicitly and never receives stats.
        if (event.getObject() instanceof Player && !(event.getObject() instanceof FakePlayer)) {
            // Initialize your capability provider
            PlayerStatsProvider provider = new PlayerStatsProvider();
            event.addCapability(new ResourceLocation(SkillsMod.MOD_ID, "player_stats"), provider);
        }
    }

    /**
     * Event handler for when a player logs in.
     * Sends the player's current stats to the client.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a ServerPlayer can be the target of PacketDistributor.PLAYER, so client-side player
        // instances are skipped.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                // Fetch the current stats and send them to the client
                SkillsMod.NETWORK.send(
                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new StatSyncPacket((PlayerStats) stats)
                );
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
            CompoundTag nbt = stats.serializeNBT();
            // Passes the tag produced by serializeNBT, under the key "skillsmod_player_stats", to
            // the player's persistent-data tag.
            player.getPersistentData().m_128365_("skillsmod_player_stats", nbt);
            SkillsMod.LOGGER.info("LOGOUT Saved player stats to NBT: " + nbt);
        });
    }
}
