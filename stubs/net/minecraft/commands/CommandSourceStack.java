// Stand-in of Minecraft's CommandSourceStack: who runs a command (server, entity, permission level) and where its failures go.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    public final List<Component> failures = new ArrayList<>();
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    /**
     * Here a failure is kept and passed to the entity unstyled; Minecraft sends failures to the
     * source's output in red.
     */
    public void sendFailure(Component message) {
        failures.add(message);
        if (entity != null) entity.m_213846_(message);
    }
}
