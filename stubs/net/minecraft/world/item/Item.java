// Stand-in of Minecraft's Item: a named kind of item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final String name;

    public Item(String name) { this.name = name; }

    @Override
    public Item asItem() { return this; }

    @Override
    public String toString() { return name; }
}
