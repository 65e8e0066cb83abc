// Stand-in of Minecraft's Block: a named block with tags, whose drop is its own item (standing in
// for loot tables).
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private final String name;
    private final Set<TagKey<Block>> tags;
    private Item item;

    @SafeVarargs
    public Block(String name, TagKey<Block>... tags) {
        this.name = name;
        this.tags = Set.of(tags);
    }

    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }

    public BlockState m_49966_() { return new BlockState(this, 0); }

    @Override
    public Item asItem() {
        if (item == null) item = new Item(name);
        return item;
    }

    /** What breaking this block in the given state yields. */
    protected List<ItemStack> drops(BlockState state) {
        return this == Blocks.AIR ? List.of() : List.of(new ItemStack(this, 1));
    }

    /**
     * Ignores the level, position, entity and tool, so enchantments such as silk touch change
     * nothing, unlike Minecraft's loot tables.
     */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        return state.m_60734_().drops(state);
    }

    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel server)
            for (ItemStack drop : m_49874_(state, server, pos, blockEntity, entity, tool)) m_49840_(level, pos, drop);
    }

    /**
     * Spawns at the exact centre, without Minecraft's random offset or drop checks.
     */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    @Override
    public String toString() { return name; }
}
