// Stand-in of Minecraft's ItemStack: an item, a count, damage and enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item("air"), 0);
    private final Item item;
    private int count;
    private int damage;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item m_41720_() { return item; }

    public int m_41613_() { return count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41769_(int amount) { this.count += amount; }

    public int m_41773_() { return damage; }

    /**
     * Stores any value, negatives too, unlike Minecraft, which stores at least zero.
     */
    public void m_41721_(int damage) { this.damage = damage; }

    public void enchant(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }

    public int getEnchantmentLevel(Enchantment enchantment) { return enchantments.getOrDefault(enchantment, 0); }

    @Override
    public String toString() { return count + " " + item; }
}
