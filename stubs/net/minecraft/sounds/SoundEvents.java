// Stand-in of Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_12275_ = new SoundEvent("entity.player.levelup");
}
