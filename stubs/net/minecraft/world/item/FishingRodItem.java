// Stand-in of Minecraft's FishingRodItem.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem() { super("fishing_rod"); }
}
