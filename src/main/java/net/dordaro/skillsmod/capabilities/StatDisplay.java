/*
 * Draws a column of eight progress bars on the client, one for each skill's level and its progress
 * toward the next level. The values are read from the local player's stats capability on every
 * overlay render. A key press flips the static flag isOverlayEnabled, which the render handler
 * checks first, so the overlay starts hidden and toggles on each press. drawStatSlider turns
 * current experience over the level's maximum into a filled width, then draws the background,
 * fill, border and a centred label.
 */
package net.dordaro.skillsmod.capabilities;

import java.awt.Color;

import net.dordaro.skillsmod.SkillsMod;
import net.dordaro.skillsmod.init.Keybinds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class StatDisplay {

    /**
     * Shared by the key and render handlers; false means nothing is drawn.
     */
    private static boolean isOverlayEnabled = false;

    // Constants for styling
    private static final int SLIDER_WIDTH = 100;
    private static final int SLIDER_HEIGHT = 10;
    private static final int SLIDER_TEXT_OFFSET_X = 5;
    private static final int SLIDER_TEXT_OFFSET_Y = 2;
    /**
     * java.awt.Color only holds RGB here; getRGB yields an int with alpha 0xFF, the form the draw
     * calls take.
     */
    private static final Color BACKGROUND_COLOR = new Color(0x303030); // Dark background
    private static final Color TEXT_COLOR = new Color(0xEEEEEE); // Light text
    private static final Color AGILITY_COLOR = new Color(0xFFFFFF); // White
    private static final Color ATTACK_COLOR = new Color(0xFF0000); // Red
    private static final Color MINING_COLOR = new Color(0xADD8E6); // Light blue
    private static final Color SPEED_COLOR = new Color(0xFFFF00); // Yellow
    private static final Color DEFENSE_COLOR = new Color(0x808080); // Grey
    private static final Color FISHING_COLOR = new Color(0x00FFFF); // Teal
    private static final Color FARMING_COLOR = new Color(0x00FF00); // Green
    private static final Color FORAGING_COLOR = new Color(0x008000); // Dark green

    /**
     * Registered on the Forge bus for the client only, because overlay rendering and key input
     * events happen only there.
     */
    @Mod.EventBusSubscriber(modid = SkillsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class RenderHandler {

        // Event to render the stats overlay
        @SubscribeEvent
        public static void renderOverlay(RenderGuiOverlayEvent.Pre event) {
            if (!isOverlayEnabled) return;

            Minecraft mc = Minecraft.m_91087_();
            // Without a player there is no capability to read, so nothing is drawn.
            if (mc.f_91074_ == null) return;

            int x = 10; // X position on screen
            int y = 10; // Y position on screen

            GuiGraphics guiGraphics = event.getGuiGraphics(); // Use the graphics provided in the event
            Font font = mc.f_91062_; // Use Minecraft's font renderer
            Player player = mc.f_91074_;

            // Read player stats every frame
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                // Rows are 20 pixels apart, so with y = 10 the eight bars start at 10, 30 and so
                // on up to 150. Each bar is 10 high, leaving a 10-pixel gap. Each row passes its
                // level both as the label number and to getMaxExpForLevel.
                int currentY = y;
                // Render each stat
                drawStatSlider(guiGraphics, font, x, currentY, "Agility", stats.getAgilityLevel(), stats.getAgilityExp(), stats.getMaxExpForLevel("agility", stats.getAgilityLevel()), AGILITY_COLOR);
                currentY += 20;
                drawStatSlider(guiGraphics, font, x, currentY, "Attack", stats.getAttackLevel(), stats.getAttackExp(), stats.getMaxExpForLevel("attack", stats.getAttackLevel()), ATTACK_COLOR);
                currentY += 20;
                drawStatSlider(guiGraphics, font, x, currentY, "Mining", stats.getMiningLevel(), stats.getMiningExp(), stats.getMaxExpForLevel("mining", stats.getMiningLevel()), MINING_COLOR);
                currentY += 20;
                drawStatSlider(guiGraphics, font, x, currentY, "Speed", stats.getSpeedLevel(), stats.getSpeedExp(), stats.getMaxExpForLevel("speed", stats.getSpeedLevel()), SPEED_COLOR);
                currentY += 20;
                drawStatSlider(guiGraphics, font, x, currentY, "Defense", stats.getDefenseLevel(), stats.getDefenseExp(), stats.getMaxExpForLevel("defense", stats.getDefenseLevel()), DEFENSE_COLOR);
                currentY += 20;
                drawStatSlider(guiGraphics, font, x, currentY, "Fishing", stats.getFishingLevel(), stats.getFishingExp(), stats.getMaxExpForLevel("fishing", stats.getFishingLevel()), FISHING_COLOR);
                currentY += 20;
                drawStatSlider(guiGraphics, font, x, currentY, "Farming", stats.getFarmingLevel(), stats.getFarmingExp(), stats.getMaxExpForLevel("farming", stats.getFarmingLevel()), FARMING_COLOR);
                currentY += 20;
                drawStatSlider(guiGraphics, font, x, currentY, "Foraging", stats.getForagingLevel(), stats.getForagingExp(), stats.getMaxExpForLevel("foraging", stats.getForagingLevel()), FORAGING_COLOR);
            });
        }

        // Key input event to toggle the overlay
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // The null check guards against the mapping not being set yet; each time the mapping's
            // check returns true, the flag flips once.
            if (Keybinds.STATS_KEY_MAPPING != null && Keybinds.STATS_KEY_MAPPING.m_90857_()) {
                isOverlayEnabled = !isOverlayEnabled; // Toggle overlay
            }
        }
    }

    // Helper method to draw a single stat slider with text
    private static void drawStatSlider(GuiGraphics guiGraphics, Font font, int x, int y, String statName, int level, float currentExp, float maxExp, Color fillColor) {
        // Calculate fill width based on progress to the next level
        float fillPercentage;
        // At level 200 or above the bar is full whatever the experience, and no division happens.
        if (level >= 200) {
            fillPercentage = 1.0f; // Fully fill the bar if level is 200 or higher
        } else {
            // Float division: currentExp 45 and maxExp 100 give 0.45, which becomes 45 filled
            // pixels.
            fillPercentage = currentExp / maxExp;
            // If maxExp is 0, a positive ratio is Infinity and clamps to 1. A ratio of 0/0 is NaN,
            // which passes through min and max unchanged and then casts to a width of 0.
            fillPercentage = Math.max(0.0f, Math.min(1.0f, fillPercentage)); // Ensure fillPercentage is between 0 and 1
        }
        // The cast truncates, so 0.999 gives 99 pixels and only a ratio of exactly 1 fills all
        // 100.
        int filledWidth = (int) (SLIDER_WIDTH * fillPercentage);

        // Draw background
        guiGraphics.m_280509_(x, y, x + SLIDER_WIDTH, y + SLIDER_HEIGHT, BACKGROUND_COLOR.getRGB());

        // Draw filled portion
        guiGraphics.m_280509_(x, y, x + filledWidth, y + SLIDER_HEIGHT, fillColor.getRGB());

        // Draw border
        int borderColor = 0xFFAAAAAA; // Light grey for border
        // The border lies just outside the filled area: at x-1 and y-1 on the left and top, and at
        // x+SLIDER_WIDTH and y+SLIDER_HEIGHT, the fill's exclusive edges, on the right and bottom.
        guiGraphics.m_280656_(x - 1, x + SLIDER_WIDTH, y - 1, borderColor); // Top
        guiGraphics.m_280656_(x - 1, x + SLIDER_WIDTH, y + SLIDER_HEIGHT, borderColor); // Bottom
        guiGraphics.m_280315_(x - 1, y - 1, y + SLIDER_HEIGHT, borderColor); // Left
        guiGraphics.m_280315_(x + SLIDER_WIDTH, y - 1, y + SLIDER_HEIGHT, borderColor); // Right

        // Draw text
        String text = statName + " " + level;
        // Centring example: a 40-pixel label gives textX = x + (100 - 40) / 2 = x + 30. A label
        // wider than 100 gives a negative offset and starts left of the bar.
        int textWidth = font.m_92895_(text);
        int textX = x + (SLIDER_WIDTH - textWidth) / 2; // Center text horizontally
        // With SLIDER_TEXT_OFFSET_Y at 2, the label starts one pixel below the bar's top edge.
        int textY = y + SLIDER_TEXT_OFFSET_Y - 1; // Slight adjustment for vertical centering
        guiGraphics.m_280056_(font, text, textX, textY, TEXT_COLOR.getRGB(), false);
    }
}
