// Stand-in of Forge's BabyEntitySpawnEvent: two parents bred, perhaps by a player.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BabyEntitySpawnEvent extends Event {
    private final LivingEntity parentA, parentB;
    private final Player causedByPlayer;

    public BabyEntitySpawnEvent(LivingEntity parentA, LivingEntity parentB, Player causedByPlayer) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.causedByPlayer = causedByPlayer;
    }

    public LivingEntity getParentA() { return parentA; }

    public LivingEntity getParentB() { return parentB; }

    public Player getCausedByPlayer() { return causedByPlayer; }
}
