/*
 * Sends a full PlayerStats snapshot encoded as NBT. On the client, the snapshot is copied into the
 * stats capability reached through the Minecraft client object. That same capability instance is
 * then published through ClientStatStorage.
 */
package net.dordaro.skillsmod.networking;

import java.util.function.Supplier;

import net.dordaro.skillsmod.SkillsMod;
import net.dordaro.skillsmod.capabilities.PlayerStats;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class StatSyncPacket {

    private final PlayerStats playerStats;

    public StatSyncPacket(PlayerStats playerStats) {
        this.playerStats = playerStats;
    }

    public StatSyncPacket(FriendlyByteBuf buf) {
        // A fresh PlayerStats is filled from the received NBT, so the decoded packet owns its own
        // snapshot rather than sharing a live capability.
        this.playerStats = new PlayerStats();
        this.playerStats.deserializeNBT(buf.m_130260_());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130079_(playerStats.serializeNBT());
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                Minecraft.m_91087_().f_91074_.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.copyFrom(playerStats);

                    // Stores the capability object itself, not the decoded snapshot, so later
                    // changes to that capability are visible through ClientStatStorage.
                    ClientStatStorage.setStats((PlayerStats) stats);
                });
            }
        });

        context.setPacketHandled(true);
        return true;
    }
}
