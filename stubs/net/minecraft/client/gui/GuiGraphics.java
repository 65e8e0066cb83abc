// Stand-in of Minecraft's GuiGraphics: draws with java.awt into a BufferedImage of the GUI-scaled window size.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public class GuiGraphics {
    private static final Map<String, BufferedImage> TEXTURES = new HashMap<>();

    private final int width;
    private final int height;
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private float tintR = 1, tintG = 1, tintB = 1, tintA = 1;
    /** Every string drawn in this frame, in order (drawString and tooltip lines). */
    public final List<String> drawnStrings = new ArrayList<>();
    /** Every texture blitted in this frame, in order. */
    public final List<ResourceLocation> drawnTextures = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** setColor: a tint multiplied into later blits and fills. */
    public void m_280246_(float r, float g, float b, float a) {
        tintR = r; tintG = g; tintB = b; tintA = a;
    }

    /** fill */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int argb) {
        int x0 = Math.min(minX, maxX), x1 = Math.max(minX, maxX);
        int y0 = Math.min(minY, maxY), y1 = Math.max(minY, maxY);
        if (x0 == x1 || y0 == y1) return;
        Graphics2D gr = transformed();
        gr.setColor(new Color(tint(argb), true));
        gr.fillRect(x0, y0, x1 - x0, y1 - y0);
    }

    /** hLine: from minX to maxX inclusive. */
    public void m_280656_(int minX, int maxX, int y, int color) {
        m_280509_(Math.min(minX, maxX), y, Math.max(minX, maxX) + 1, y + 1, color);
    }

    /** vLine: from minY to maxY inclusive. */
    public void m_280315_(int x, int minY, int maxY, int color) {
        m_280509_(x, Math.min(minY, maxY), x + 1, Math.max(minY, maxY) + 1, color);
    }

    /** drawString; a colour with no alpha bits is drawn opaque. Returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawnStrings.add(text);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        Graphics2D gr = transformed();
        gr.setFont(font.awtFont());
        if (dropShadow) {
            int shadow = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
            gr.setColor(new Color(shadow, true));
            gr.drawString(text, x + 1, y + 1 + font.ascent());
        }
        gr.setColor(new Color(color, true));
        gr.drawString(text, x, y + font.ascent());
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /** drawString of a component's text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    /** blit: the texture region (u, v, w, h) of a texW x texH texture drawn at (x, y), tinted by setColor. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        drawnTextures.add(texture);
        BufferedImage tex = tinted(texture(texture));
        double fx = tex.getWidth() / (double) texW, fy = tex.getHeight() / (double) texH;
        transformed().drawImage(tex, x, y, x + w, y + h,
                (int) Math.round(u * fx), (int) Math.round(v * fy),
                (int) Math.round((u + w) * fx), (int) Math.round((v + h) * fy), null);
    }

    /** renderTooltip: a dark box with a border and the lines, beside the mouse and kept on screen. */
    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> extra, int mouseX, int mouseY) {
        // The extra tooltip component is ignored here, and lines sit 10 pixels apart with no gap
        // under the first, whereas Minecraft draws the extra component and adds 2 pixels below the
        // first line.
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.m_92895_(line.getString()));
        int h = lines.size() * 10 - 2;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w + 4 > width) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 4 > height) y = height - h - 4;
        if (y < 4) y = 4;
        m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        m_280656_(x - 3, x + w + 2, y - 3, 0x805000FF);
        m_280656_(x - 3, x + w + 2, y + h + 2, 0x805000FF);
        m_280315_(x - 3, y - 3, y + h + 2, 0x805000FF);
        m_280315_(x + w + 2, y - 3, y + h + 2, 0x805000FF);
        for (int i = 0; i < lines.size(); i++) {
            m_280056_(font, lines.get(i).getString(), x, y + i * 10, 0xFFFFFFFF, true);
        }
    }

    /** The ARGB colour of one pixel of the frame. */
    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    /** Writes the frame as a PNG. */
    public void save(Path file) throws IOException {
        if (file.toAbsolutePath().getParent() != null) Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    private Graphics2D transformed() {
        Matrix4f m = pose.currentMatrix();
        // Only the 2D part of the pose matrix is used and its z is dropped, so overlap depends on
        // draw order alone, unlike Minecraft, where the pose's z translation feeds the depth test.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return g;
    }

    private int tint(int argb) {
        int a = Math.round(((argb >>> 24) & 0xFF) * tintA), r = Math.round(((argb >> 16) & 0xFF) * tintR);
        int gr = Math.round(((argb >> 8) & 0xFF) * tintG), b = Math.round((argb & 0xFF) * tintB);
        return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(gr) << 8) | clamp(b);
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }

    private BufferedImage tinted(BufferedImage tex) {
        if (tintR == 1 && tintG == 1 && tintB == 1 && tintA == 1) return tex;
        BufferedImage out = new BufferedImage(tex.getWidth(), tex.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < tex.getHeight(); py++)
            for (int px = 0; px < tex.getWidth(); px++) out.setRGB(px, py, tint(tex.getRGB(px, py)));
        return out;
    }

    /**
     * Textures load straight from classpath assets/<namespace>/<path> and stay cached; one that is
     * absent or unreadable throws, unlike Minecraft, which falls back to its missing-texture
     * image.
     */
    private static synchronized BufferedImage texture(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        BufferedImage cached = TEXTURES.get(path);
        if (cached != null) return cached;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        InputStream found = context == null ? null : context.getResourceAsStream(path);
        if (found == null) found = GuiGraphics.class.getClassLoader().getResourceAsStream(path);
        try (InputStream in = found) {
            if (in == null) throw new IllegalStateException("Missing texture: " + location + " (no " + path + " on the classpath)");
            BufferedImage read = ImageIO.read(in);
            if (read == null) throw new IllegalStateException("Texture is not a readable image: " + path);
            TEXTURES.put(path, read);
            return read;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read texture " + path, e);
        }
    }
}
