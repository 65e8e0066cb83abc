// Stand-in of Minecraft's integrated server: one world and the players on it.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel overworld() { return overworld; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        // Names match exactly here; Minecraft's player list ignores case.
        return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }
}
