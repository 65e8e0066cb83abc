// Stand-in of Minecraft's CropBlock: grows through ages 0 to 7 and, grown, drops its produce.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block {
    public static final int MAX_AGE = 7;

    public CropBlock(String produce) { super(produce); }

    public boolean m_52307_(BlockState state) { return state.age() >= MAX_AGE; }

    public BlockState getStateForAge(int age) { return new BlockState(this, age); }

    @Override
    protected List<ItemStack> drops(BlockState state) {
        return m_52307_(state) ? List.of(new ItemStack(this, 1)) : List.of();
    }
}
