// Stand-in of Minecraft's MobEffects: the effects the mod uses.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19598_ = new MobEffect("haste");
    public static final MobEffect f_19614_ = new MobEffect("poison");
    public static final MobEffect f_19615_ = new MobEffect("wither");
}
