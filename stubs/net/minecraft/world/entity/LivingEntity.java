// Stand-in of Minecraft's LivingEntity: health, attributes, effects and the held item, with the
// jump, fall and hurt steps that post Forge's events.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private ItemStack mainHand = ItemStack.EMPTY;

    protected LivingEntity(Level level) { super(level); }

    public float m_21233_() { return maxHealth; }

    public float m_21223_() { return health; }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any current effect of the same kind, while Minecraft keeps the stronger or
        // longer one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    /** One tick of each effect; one that runs out is removed. */
    public void tickEffects() { effects.values().removeIf(effect -> !effect.tick()); }

    public ItemStack m_21205_() { return mainHand; }

    public void setItemInHand(ItemStack stack) { this.mainHand = stack; }

    /** A jump from the ground: upward motion, then Forge's LivingJumpEvent. */
    public void jumpFromGround() {
        m_20256_(m_20184_().m_82520_(0.0, 0.42, 0.0));
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** Landing after a fall: Forge's LivingFallEvent, then damage of (distance - 3) x multiplier. */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        f_19789_ = 0;
        return damage > 0 && hurt(source, damage);
    }

    /** Damage: Forge's LivingDamageEvent may change or cancel it; at no health, LivingDeathEvent. */
    public boolean hurt(DamageSource source, float amount) {
        // Only LivingDamageEvent is posted, with no armour or invulnerability, while Minecraft
        // first posts LivingAttackEvent and LivingHurtEvent.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || health <= 0) return false;
        health = Math.max(0, health - event.getAmount());
        if (health <= 0) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        return true;
    }
}
