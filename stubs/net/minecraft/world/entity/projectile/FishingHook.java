// Stand-in of Minecraft's FishingHook: the bobber a player has cast.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class FishingHook extends Entity {
    private final Player owner;

    public FishingHook(Player owner, double x, double y, double z) {
        super(owner.m_9236_());
        this.owner = owner;
        setPos(x, y, z);
    }

    public Player getPlayerOwner() { return owner; }
}
