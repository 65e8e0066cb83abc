package net.dordaro.skillsmod.capabilities;

import net.dordaro.skillsmod.SkillsMod;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Gives Haste to a player whose mining boost is on. The effect is renewed on every server tick
 * with a short duration, so it lapses soon after the boost is turned off.
 */
public class HasteHandler {

    /**
     * 20 ticks. Renewed every tick, so it never runs out while the boost is on, and it lapses
     * within 20 ticks after the boost is turned off.
     */
    private static final int HASTE_DURATION = 20;

    public static void register() {
        // Registers the class, so only its static @SubscribeEvent methods listen.
        MinecraftForge.EVENT_BUS.register(HasteHandler.class);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        // Only at END, so each tick grants it once rather than twice. Players without the
        // capability are skipped by ifPresent.
        if (event.phase == TickEvent.Phase.END && !player.m_9236_().m_5776_()) {
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                if (stats.isMiningBoostEnabled()) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, HASTE_DURATION, 0));
                }
            });
        }
    }
}
