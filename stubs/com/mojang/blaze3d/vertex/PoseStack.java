// Stand-in of Minecraft's PoseStack: a stack of JOML matrices that GuiGraphics applies to what it draws.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /**
     * Only a pose matrix is kept; Minecraft's PoseStack also updates a normal matrix.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    /** pushPose */
    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    /** popPose */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("popPose without a matching pushPose");
        stack.pop();
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    /** The current matrix (live: later transforms change it). */
    public Matrix4f currentMatrix() {
        return stack.peek();
    }
}
