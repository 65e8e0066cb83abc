// Stand-in of Minecraft's ClientboundGameEventPacket: a game event and its value.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundGameEventPacket(ClientboundGameEventPacket.Type type, float param) implements Packet<Object> {
    public static final Type f_132162_ = new Type(9);

    public record Type(int id) {}
}
