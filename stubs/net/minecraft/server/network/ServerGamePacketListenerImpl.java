// Stand-in of Minecraft's ServerGamePacketListenerImpl: records what is sent to the player's client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    /** Every packet and mod message sent to this player, in order. */
    public final List<Object> sent = new ArrayList<>();

    /**
     * Recorded, not sent.
     */
    public void m_9829_(Packet<?> packet) { sent.add(packet); }
}
