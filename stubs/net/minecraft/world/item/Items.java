// Stand-in of Minecraft's Items: the items the mod names.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42415_ = new Item("diamond");
    public static final Item f_42416_ = new Item("iron_ingot");
    public static final Item f_42417_ = new Item("gold_ingot");
    public static final Item f_42418_ = new Item("netherite_ingot");
    public static final Item f_42436_ = new Item("golden_apple");
    public static final Item f_42437_ = new Item("enchanted_golden_apple");
    public static final Item f_42530_ = new Item("cooked_cod");
    public static final Item f_42616_ = new Item("emerald");
    public static final Item f_42716_ = new Item("heart_of_the_sea");
}
