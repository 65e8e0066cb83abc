// Stand-in of Minecraft's Font: a fixed small java.awt font whose metrics give text widths.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    public final int lineHeight = 9;
    /**
     * Widths come from java.awt, not from Minecraft's glyph widths.
     */
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awtFont);
        g.dispose();
    }

    /** width */
    public int m_92895_(String text) {
        return text == null ? 0 : metrics.stringWidth(text);
    }

    /** The java.awt font GuiGraphics draws this font's text with. */
    public java.awt.Font awtFont() {
        return awtFont;
    }

    /** Pixels from the top of a line to its baseline. */
    public int ascent() {
        return metrics.getAscent();
    }
}
