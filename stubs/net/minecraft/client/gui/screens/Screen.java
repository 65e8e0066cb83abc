// Stand-in of Minecraft's Screen: a titled GUI page with widgets, initialised by Minecraft.setScreen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Host side: clears the widgets, takes the client and GUI-scaled size, then calls init(). */
    public void init(Minecraft minecraft, int width, int height) {
        widgets.clear();
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** init: subclasses add their widgets here. */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return Collections.unmodifiableList(widgets);
    }

    /** renderBackground: a dark translucent layer over the whole screen. */
    public void m_280273_(GuiGraphics graphics) {
        // One flat colour here; Minecraft fades it from top to bottom in a world and draws a dirt
        // background outside one.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    /** mouseClicked: the first widget that takes the click wins. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** Escape (256) closes the screen. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return false;
    }
}
