// Stand-in of Minecraft's MoverType.
package net.minecraft.world.entity;

/**
 * Only SELF here; Minecraft also has PLAYER, PISTON, SHULKER_BOX and SHULKER.
 */
public enum MoverType { SELF }
