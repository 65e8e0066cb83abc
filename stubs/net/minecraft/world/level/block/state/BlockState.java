// Stand-in of Minecraft's BlockState: a block and its age (crops grow through ages).
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record BlockState(Block m_60734_, int age) {
    public boolean m_204336_(TagKey<Block> tag) { return m_60734_.isIn(tag); }
}
