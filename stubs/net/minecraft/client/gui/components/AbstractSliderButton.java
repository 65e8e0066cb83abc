// Stand-in of Minecraft's AbstractSliderButton: a widget holding a 0..1 value that a click sets from the mouse x.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int HANDLE_WIDTH = 8;
    /** value, 0..1 */
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    public double getValue() {
        return f_93577_;
    }

    /** Sets the value from the mouse x across the track (clamped 0..1), applies it, then relabels. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        double value = (mouseX - (x + HANDLE_WIDTH / 2.0)) / (width - HANDLE_WIDTH);
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        // Applied even when the value is unchanged; Minecraft applies it only on a change.
        m_5697_();
        m_5695_();
    }

    /** Draws the track, the handle at the value and the message. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF303030);
        graphics.m_280656_(x, x + width - 1, y, 0xFF000000);
        graphics.m_280656_(x, x + width - 1, y + height - 1, 0xFF000000);
        int handleX = x + (int) Math.round(Math.max(0, Math.min(1, f_93577_)) * (width - HANDLE_WIDTH));
        graphics.m_280509_(handleX, y, handleX + HANDLE_WIDTH, y + height, isMouseOver(mouseX, mouseY) ? 0xFFC0C0C0 : 0xFFA0A0A0);
        renderMessage(graphics);
    }
}
