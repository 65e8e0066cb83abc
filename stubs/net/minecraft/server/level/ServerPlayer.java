// Stand-in of Minecraft's ServerPlayer: a player on the integrated server, with its connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    /** The permission level the server's op list gives this player (0: not an operator). */
    public int permissionLevel;

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    /** hasPermissions */
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    @Override
    public ServerLevel m_9236_() { return (ServerLevel) super.m_9236_(); }
}
