// Stand-in of Minecraft's AbstractWidget: a box with a message that draws itself and takes clicks inside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Draws the box (lighter while hovered) with a border and the message centred in it. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFF8C8C8C : 0xFF6F6F6F);
        graphics.m_280656_(x, x + width - 1, y, 0xFF000000);
        graphics.m_280656_(x, x + width - 1, y + height - 1, 0xFF000000);
        graphics.m_280315_(x, y, y + height - 1, 0xFF000000);
        graphics.m_280315_(x + width - 1, y, y + height - 1, 0xFF000000);
        renderMessage(graphics);
    }

    protected void renderMessage(GuiGraphics graphics) {
        var font = Minecraft.m_91087_().f_91062_;
        String text = message == null ? "" : message.getString();
        // Too-wide text overflows here; Minecraft scrolls it within the box.
        graphics.m_280056_(font, text, x + (width - font.m_92895_(text)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    /** A left click inside the bounds calls onClick and is taken. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No active or visible check and no click sound, unlike Minecraft.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {
    }
}
