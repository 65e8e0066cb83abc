// Stand-in of Minecraft's BlockEntity: a block's extra data (none of the mod's blocks have any).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
