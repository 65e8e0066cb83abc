// Stand-in of Minecraft's EntityRenderDispatcher: records each entity render instead of drawing a model.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    /** One entity render: what, where, with which pose matrix, and whether its shadow was on. */
    public record Rendered(Entity entity, double x, double y, double z, float yRot, Matrix4f pose, boolean shadow, int light) {
    }

    private final List<Rendered> rendered = new ArrayList<>();
    private boolean renderShadow = true;

    /** render: recorded, and queued in the buffer source until its endBatch. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Records the call and queues it, where Minecraft would draw the entity's model.
        Rendered r = new Rendered(entity, x, y, z, yRot, new Matrix4f(poseStack.currentMatrix()), renderShadow, packedLight);
        rendered.add(r);
        if (buffers instanceof MultiBufferSource.BufferSource source) source.add(r);
    }

    /** setRenderShadow */
    public void m_114468_(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }
}
