// Stand-in of Minecraft's Enchantments: the enchantments the mod reads.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    public static final Enchantment f_44985_ = new Enchantment("silk_touch");
}
