/*
 * Carries one boolean that sets the mining boost flag in a player stats capability on whichever
 * side receives it. On the server it changes the sending player's stats. On the client it changes
 * the capability reached through the Minecraft client object, so one packet type serves both
 * directions.
 */
package net.dordaro.skillsmod.networking;

import java.util.function.Supplier;

import net.dordaro.skillsmod.SkillsMod;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ToggleMiningBoostPacket {
    private final boolean enabled;

    public ToggleMiningBoostPacket(boolean enabled) {
        this.enabled = enabled;
    }

    public ToggleMiningBoostPacket(FriendlyByteBuf buf) {
        this.enabled = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.enabled);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Any side that is not the client is handled as the server; when no sender is
            // attached, the packet changes nothing there.
            if (!context.getDirection().getReceptionSide().isClient()) {
                ServerPlayer sender = context.getSender();
                if (sender != null) {
                    sender.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                        stats.setMiningBoostEnabled(this.enabled);
                    });
                }
            } else {
                Minecraft.m_91087_().f_91074_.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.setMiningBoostEnabled(this.enabled);
                });
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
