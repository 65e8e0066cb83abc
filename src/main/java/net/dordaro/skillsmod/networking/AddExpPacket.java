/*
 * Carries a stat name and an EXP amount so the receiving server can add that EXP to the sender's
 * player stats. The work is queued through the network context. It only takes effect on the server
 * side, for a sender that passes the level check. The stat name is matched to the capability's add
 * method for that stat, and the sender is passed along with the amount.
 */
package net.dordaro.skillsmod.networking;

import java.util.function.Supplier;

import net.dordaro.skillsmod.SkillsMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AddExpPacket {
    private final String stat;
    private final int amount;

    public AddExpPacket(String stat, int amount) {
        this.stat = stat;
        this.amount = amount;
    }

    /**
     * Fields are read in the same order toBytes writes them, stat first and then amount, so
     * changing the order on one side alone would misread the buffer.
     */
    public AddExpPacket(FriendlyByteBuf buf) {
        this.stat = buf.m_130277_();
        this.amount = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(stat);
        buf.writeInt(amount);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Only a sender with the /setStatLevel command's permission level may add EXP.
            if (context.getDirection().getReceptionSide().isServer() && context.getSender() != null
                    && context.getSender().m_20310_(2)) {
                context.getSender().getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(playerStats -> {
                    // A stat name that matches no case, including one that differs only in
                    // capitalization, falls through silently and adds nothing.
                    switch (stat) {
                        case "attack" -> playerStats.addAttackExp(amount, context.getSender());
                        case "agility" -> playerStats.addAgilityExp(amount, context.getSender());
                        case "defense" -> playerStats.addDefenseExp(amount, context.getSender());
                        case "speed" -> playerStats.addSpeedExp(amount, context.getSender());
                        case "mining" -> playerStats.addMiningExp(amount, context.getSender());
                        case "farming" -> playerStats.addFarmingExp(amount, context.getSender());
                        case "foraging" -> playerStats.addForagingExp(amount, context.getSender());
                        case "fishing" -> playerStats.addFishingExp(amount, context.getSender());
                    }
                });
            }
        });
        return true;
    }
}
