// Stand-in of Minecraft's Attributes: the attributes the mod reads, with a player's base values.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.1);
    public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4.0);
    public static final Attribute f_22286_ = new Attribute("generic.luck", 0.0);
}
