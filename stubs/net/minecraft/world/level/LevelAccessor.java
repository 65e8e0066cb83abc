// Stand-in of Minecraft's LevelAccessor: the level a block event happens in.
package net.minecraft.world.level;

public interface LevelAccessor {
}
