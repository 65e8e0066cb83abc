// Stand-in of Minecraft's AmbientCreature: a harmless ambient mob such as a bat.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AmbientCreature extends LivingEntity {
    public AmbientCreature(Level level) { super(level); }
}
