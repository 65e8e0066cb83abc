// Stand-in of Minecraft's InventoryScreen: only its entity preview, drawn as a plain box.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    private InventoryScreen() {
    }

    /**
     * renderEntityInInventoryFollowsMouse: the entity as a box about scale/2 wide and scale tall standing on (x, y),
     * with a head square shifted a little toward the look offset (mouseX, mouseY).
     */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        // Draws coloured rectangles only, unlike Minecraft, which renders the entity's own model
        // here.
        int half = scale / 4;
        graphics.m_280509_(x - half, y - scale, x + half, y, 0xFF3C6E9E);
        graphics.m_280656_(x - half, x + half - 1, y - scale, 0xFF000000);
        graphics.m_280656_(x - half, x + half - 1, y - 1, 0xFF000000);
        graphics.m_280315_(x - half, y - scale, y - 1, 0xFF000000);
        graphics.m_280315_(x + half - 1, y - scale, y - 1, 0xFF000000);
        int head = Math.max(2, half);
        int lookX = (int) Math.max(-half / 2f, Math.min(half / 2f, -mouseX / 8f));
        int lookY = (int) Math.max(-half / 2f, Math.min(half / 2f, -mouseY / 8f));
        int hx = x - head / 2 + lookX, hy = y - scale + 2 + lookY;
        graphics.m_280509_(hx, Math.max(y - scale, hy), hx + head, Math.max(y - scale, hy) + head, 0xFFC8A07A);
    }
}
