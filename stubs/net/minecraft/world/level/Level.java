// Stand-in of Minecraft's Level: block states kept by position, entities added, and the sounds and
// particles played, recorded in lists.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelAccessor {
    public record PlayedSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record Particle(ParticleOptions type, double x, double y, double z) {}

    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final boolean clientSide;

    public Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean m_5776_() { return clientSide; }

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.m_49966_()); }

    /**
     * Ignores the flags, so no neighbour updates follow, unlike Minecraft.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60734_() == Blocks.AIR) return blocks.remove(pos) != null;
        return !state.equals(blocks.put(pos, state));
    }

    /**
     * Plays no break effect and passes no block entity, unlike Minecraft.
     */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60734_() == Blocks.AIR) return false;
        m_7731_(pos, Blocks.AIR.m_49966_(), 3);
        if (dropBlock) Block.m_49881_(state, this, pos, null, breaker, ItemStack.EMPTY);
        return true;
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(player, pos, sound, source, volume, pitch));
    }

    /**
     * Records on either side and drops the speed; Minecraft's server level ignores this call.
     */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z));
    }

    public boolean m_7967_(Entity entity) { return entities.add(entity); }
}
