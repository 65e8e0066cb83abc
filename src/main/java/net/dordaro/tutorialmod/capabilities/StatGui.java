/*
 * Client-side screen that shows the local player's eight skill levels as colored progress bars,
 * each followed by a row of five icons, with the player model drawn to the right. m_7856_ copies
 * the PlayerStats capability into the playerStats field. Every frame, m_88315_ then lays out one
 * row per skill, 20 units apart, and keeps the rectangles that drawStatSlider and drawIcons
 * return. It tests the mouse against those rectangles to choose an EXP readout or an icon tooltip.
 * Hover state and bounds are rebuilt on each frame rather than kept, and the nested
 * ForgeEventHandlers opens a new instance when the stats key mapping reports down.
 */
package net.dordaro.tutorialmod.capabilities;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.dordaro.skillsmod.SkillsMod;
import net.dordaro.skillsmod.capabilities.PlayerStats;
import net.dordaro.skillsmod.init.Keybinds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class StatGui extends Screen {
    private static final ResourceLocation GUI_TEXTURE = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/stats_gui.png");

    private static final int SLIDER_WIDTH = 100;
    private static final int SLIDER_HEIGHT = 10;
    private static final int SLIDER_TEXT_OFFSET_X = 5;
    private static final int SLIDER_TEXT_OFFSET_Y = 2;

    /**
     * Built from 0xRRGGBB values with java.awt.Color's int constructor, so each color is fully
     * opaque and getRGB returns it with alpha 0xFF, the packed ARGB form that the fill and text
     * calls receive.
     */
    private static final Color BACKGROUND_COLOR = new Color(0x303030);
    private static final Color TEXT_COLOR = new Color(0xEEEEEE);
    private static final Color AGILITY_COLOR = new Color(0xFFFFFF);
    private static final Color ATTACK_COLOR = new Color(0xFF0000);
    private static final Color MINING_COLOR = new Color(0xADD8E6);
    private static final Color SPEED_COLOR = new Color(0xFFFF00);
    private static final Color DEFENSE_COLOR = new Color(0x808080); // Gray for Defense
    private static final Color FISHING_COLOR = new Color(0x00FFFF); // Aqua/Cyan for Fishing
    private static final Color FARMING_COLOR = new Color(0x00FF00); // Green for Farming
    private static final Color FORAGING_COLOR = new Color(0x008000); // Dark Green for Foraging

// Bounding rectangles for sliders
    private PlayerStats playerStats;
    /**
     * Replaced on every frame by drawStatSlider's return value and held in the scaled coordinate
     * space, which is why the mouse position is divided by scale before contains is called on
     * these rectangles.
     */
    private Rectangle agilitySliderBounds;
    private Rectangle attackSliderBounds;
    private Rectangle miningSliderBounds;
    private Rectangle speedSliderBounds;
    private Rectangle defenseSliderBounds; // Slider for Defense
    private Rectangle fishingSliderBounds; // Slider for Fishing
    private Rectangle farmingSliderBounds; // Slider for Farming
    private Rectangle foragingSliderBounds; // Slider for Foraging

    /**
     * Holds one of the eight lower-case skill names used as switch cases in m_88315_, or null; it
     * is cleared and recomputed on every frame.
     */
    private String hoveredStat; // Tracks which stat is currently hovered
    /**
     * These three are final and set only from the DEFAULT_ constants in the constructor, so for
     * this class as written the layout origin is always (50, 50) at scale 1.0.
     */
    private final int xStart;
    private final int yStart;
    private final float scale;

    // Resource locations for icons (ensure these exist in your resources)
    private static final ResourceLocation AGILITY_ICON = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/agility.png");
    private static final ResourceLocation ATTACK_ICON = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/attack.png");
    private static final ResourceLocation MINING_ICON = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/mining.png");
    private static final ResourceLocation SPEED_ICON = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/speed.png");
    private static final ResourceLocation DEFENSE_ICON = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/defense.png");
    private static final ResourceLocation FISHING_ICON = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/fishing.png");
    private static final ResourceLocation FARMING_ICON = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/farming.png");
    private static final ResourceLocation FORAGING_ICON = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/foraging.png");

    // Icon dimensions and positions
    private static final int ICON_SIZE = 16;
    /**
     * With ICON_SIZE 16 and this spacing, neighbouring icons start 18 units apart.
     */
    private static final int ICON_SPACING = 2;
    private static final int ICON_OFFSET_X = 60; // Distance from slider to first icon
    private static final int ICONS_PER_ROW = 5;
    private static final int TOTAL_ICONS = 40;

    // Default configurations
    private static final int DEFAULT_X = 50;
    private static final int DEFAULT_Y = 50;
    private static final float DEFAULT_SCALE = 1.0f;

    // Bounding boxes for icons
    private List<Rectangle> agilityIconsBounds = new ArrayList<>();
    private List<Rectangle> attackIconsBounds = new ArrayList<>();
    private List<Rectangle> miningIconsBounds = new ArrayList<>();
    private List<Rectangle> speedIconsBounds = new ArrayList<>();
    private List<Rectangle> defenseIconsBounds = new ArrayList<>();
    private List<Rectangle> fishingIconsBounds = new ArrayList<>();
    private List<Rectangle> farmingIconsBounds = new ArrayList<>();
    private List<Rectangle> foragingIconsBounds = new ArrayList<>();

    // Tracking which icon is hovered
    private String hoveredIcon; // e.g., "agility_icon_1"

    /**
     * Every instance gets the default origin and scale, and its title comes from the translation
     * key passed to super; the key handler builds a fresh instance each time, so no hover or
     * bounds state carries over between openings.
     */
    public StatGui() {
        super(Component.m_237115_("gui.tutorialmod.stats"));
        this.xStart = DEFAULT_X;
        this.yStart = DEFAULT_Y;
        this.scale = DEFAULT_SCALE;
        System.out.println("StatGui constructor: xStart=" + this.xStart + ", yStart=" + this.yStart + ", scale=" + this.scale);
    }

    @Override
    public void m_7856_() {
        super.m_7856_();
        // super.m_7856_ runs first so the inherited setup is done before the stats are fetched. If
        // there is no local player or the capability is absent, playerStats keeps its current
        // value, which is null on a fresh instance.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            // Fetch player statistics from capabilities
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(capability -> {
                // The capability is cast only after this check, so a different implementation is
                // logged and leaves playerStats unchanged instead of throwing ClassCastException.
                if (capability instanceof PlayerStats) {
                    this.playerStats = (PlayerStats) capability;
                } else {
                    // Handle the case where capability is not of type PlayerStats
                    // This should not happen if capabilities are set up correctly
                    System.out.println("Player stats capability is not an instance of PlayerStats.");
                }
            });
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render the dark background
        this.m_280273_(guiGraphics);

        // Render the player model at a fixed position (right side)
        int playerModelX = this.f_96543_ * 3 / 4; // Adjust as needed
        int playerModelY = this.f_96544_ / 2 + 40;
        renderPlayer(guiGraphics, playerModelX, playerModelY);

        // Apply scaling
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_85841_(scale, scale, scale); // Apply scaling

        // Adjust xStart and yStart based on scale
        int scaledXStart = (int) (xStart / scale);
        int scaledYStart = (int) (yStart / scale);

        // Every read of playerStats sits inside this check for a local player.
        if (Minecraft.m_91087_().f_91074_ != null) {
            Font font = Minecraft.m_91087_().f_91062_;
            // Pattern "0" prints the float EXP values as whole numbers with no grouping;
            // DecimalFormat rounds half-even by default, so 12.6 prints as 13 and 12.5 as 12.
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
            DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
            decimalFormat.applyPattern("0"); // Format without decimal places

            // Each row advances currentY by 20, and the yOffset values in the tooltip switch below
            // (0, 20, up to 140) must match this sequence, because they re-derive a row's height
            // from its position in this list.
            int currentY = scaledYStart;

            // Render Agility stat and its icons
            agilitySliderBounds = drawStatSlider(guiGraphics, font, scaledXStart, currentY,
                    Component.m_237115_("stat.tutorialmod.agility").getString(),
                    playerStats.getAgilityLevel(),
                    playerStats.getAgilityExp(),
                    playerStats.getMaxExpForLevel("agility", playerStats.getAgilityLevel()),
                    AGILITY_COLOR);
            // Icons are drawn at the same row y as the slider; drawIcons places them to its right
            // and lifts them 3 units.
            agilityIconsBounds = drawIcons(guiGraphics, scaledXStart, currentY, AGILITY_ICON);
            currentY += 20; // Adjust as needed

            // Render Attack stat and its icons
            attackSliderBounds = drawStatSlider(guiGraphics, font, scaledXStart, currentY,
                    Component.m_237115_("stat.tutorialmod.attack").getString(),
                    playerStats.getAttackLevel(),
                    playerStats.getAttackExp(),
                    playerStats.getMaxExpForLevel("attack", playerStats.getAttackLevel()),
                    ATTACK_COLOR);
            attackIconsBounds = drawIcons(guiGraphics, scaledXStart, currentY, ATTACK_ICON);
            currentY += 20;

            // Render Mining stat and its icons
            miningSliderBounds = drawStatSlider(guiGraphics, font, scaledXStart, currentY,
                    Component.m_237115_("stat.tutorialmod.mining").getString(),
                    playerStats.getMiningLevel(),
                    playerStats.getMiningExp(),
                    playerStats.getMaxExpForLevel("mining", playerStats.getMiningLevel()),
                    MINING_COLOR);
            miningIconsBounds = drawIcons(guiGraphics, scaledXStart, currentY, MINING_ICON);
            currentY += 20;

            // Render Speed stat and its icons
            speedSliderBounds = drawStatSlider(guiGraphics, font, scaledXStart, currentY,
                    Component.m_237115_("stat.tutorialmod.speed").getString(),
                    playerStats.getSpeedLevel(),
                    playerStats.getSpeedExp(),
                    playerStats.getMaxExpForLevel("speed", playerStats.getSpeedLevel()),
                    SPEED_COLOR);
            speedIconsBounds = drawIcons(guiGraphics, scaledXStart, currentY, SPEED_ICON);
            currentY += 20;

            // Render Defense stat and its icons
            defenseSliderBounds = drawStatSlider(guiGraphics, font, scaledXStart, currentY,
                    Component.m_237115_("stat.tutorialmod.defense").getString(),
                    playerStats.getDefenseLevel(),
                    playerStats.getDefenseExp(),
                    playerStats.getMaxExpForLevel("defense", playerStats.getDefenseLevel()),
                    DEFENSE_COLOR);
            defenseIconsBounds = drawIcons(guiGraphics, scaledXStart, currentY, DEFENSE_ICON);
            currentY += 20;

            // Render Fishing stat and its icons
            fishingSliderBounds = drawStatSlider(guiGraphics, font, scaledXStart, currentY,
                    Component.m_237115_("stat.tutorialmod.fishing").getString(),
                    playerStats.getFishingLevel(),
                    playerStats.getFishingExp(),
                    playerStats.getMaxExpForLevel("fishing", playerStats.getFishingLevel()),
                    FISHING_COLOR);
            fishingIconsBounds = drawIcons(guiGraphics, scaledXStart, currentY, FISHING_ICON);
            currentY += 20;

            // Render Farming stat and its icons
            farmingSliderBounds = drawStatSlider(guiGraphics, font, scaledXStart, currentY,
                    Component.m_237115_("stat.tutorialmod.farming").getString(),
                    playerStats.getFarmingLevel(),
                    playerStats.getFarmingExp(),
                    playerStats.getMaxExpForLevel("farming", playerStats.getFarmingLevel()),
                    FARMING_COLOR);
            farmingIconsBounds = drawIcons(guiGraphics, scaledXStart, currentY, FARMING_ICON);
            currentY += 20;

            // Render Foraging stat and its icons
            foragingSliderBounds = drawStatSlider(guiGraphics, font, scaledXStart, currentY,
                    Component.m_237115_("stat.tutorialmod.foraging").getString(),
                    playerStats.getForagingLevel(),
                    playerStats.getForagingExp(),
                    playerStats.getMaxExpForLevel("foraging", playerStats.getForagingLevel()),
                    FORAGING_COLOR);
            foragingIconsBounds = drawIcons(guiGraphics, scaledXStart, currentY, FORAGING_ICON);

            // Reset hovered states
            hoveredStat = null;
            hoveredIcon = null;

            // Check if mouse is hovering over any sliders
            if (agilitySliderBounds.contains(mouseX / scale, mouseY / scale)) {
                hoveredStat = "agility";
            } else if (attackSliderBounds.contains(mouseX / scale, mouseY / scale)) {
                hoveredStat = "attack";
            } else if (miningSliderBounds.contains(mouseX / scale, mouseY / scale)) {
                hoveredStat = "mining";
            } else if (speedSliderBounds.contains(mouseX / scale, mouseY / scale)) {
                hoveredStat = "speed";
            } else if (defenseSliderBounds.contains(mouseX / scale, mouseY / scale)) {
                hoveredStat = "defense";
            } else if (fishingSliderBounds.contains(mouseX / scale, mouseY / scale)) {
                hoveredStat = "fishing";
            } else if (farmingSliderBounds.contains(mouseX / scale, mouseY / scale)) {
                hoveredStat = "farming";
            } else if (foragingSliderBounds.contains(mouseX / scale, mouseY / scale)) {
                hoveredStat = "foraging";
            }

            // Check if mouse is hovering over any icons
            hoveredIcon = checkIconHover(agilityIconsBounds, mouseX / scale, mouseY / scale, "agility");
            if (hoveredIcon == null) {
                hoveredIcon = checkIconHover(attackIconsBounds, mouseX / scale, mouseY / scale, "attack");
            }
            if (hoveredIcon == null) {
                hoveredIcon = checkIconHover(miningIconsBounds, mouseX / scale, mouseY / scale, "mining");
            }
            if (hoveredIcon == null) {
                hoveredIcon = checkIconHover(speedIconsBounds, mouseX / scale, mouseY / scale, "speed");
            }
            if (hoveredIcon == null) {
                hoveredIcon = checkIconHover(defenseIconsBounds, mouseX / scale, mouseY / scale, "defense");
            }
            if (hoveredIcon == null) {
                hoveredIcon = checkIconHover(fishingIconsBounds, mouseX / scale, mouseY / scale, "fishing");
            }
            if (hoveredIcon == null) {
                hoveredIcon = checkIconHover(farmingIconsBounds, mouseX / scale, mouseY / scale, "farming");
            }
            if (hoveredIcon == null) {
                hoveredIcon = checkIconHover(foragingIconsBounds, mouseX / scale, mouseY / scale, "foraging");
            }

            // Tooltip for sliders
            if (hoveredStat != null) {
                // The zero defaults cover the switch matching no case, which cannot happen while
                // hoveredStat is only ever set to the eight listed names.
                float currentExp = 0;
                float maxExp = 0;
                int yOffset = 0;

                switch (hoveredStat) {
                    case "agility":
                        currentExp = playerStats.getAgilityExp();
                        maxExp = playerStats.getMaxExpForLevel("agility", playerStats.getAgilityLevel());
                        yOffset = 0;
                        break;
                    case "attack":
                        currentExp = playerStats.getAttackExp();
                        maxExp = playerStats.getMaxExpForLevel("attack", playerStats.getAttackLevel());
                        yOffset = 20;
                        break;
                    case "mining":
                        currentExp = playerStats.getMiningExp();
                        maxExp = playerStats.getMaxExpForLevel("mining", playerStats.getMiningLevel());
                        yOffset = 40;
                        break;
                    case "speed":
                        currentExp = playerStats.getSpeedExp();
                        maxExp = playerStats.getMaxExpForLevel("speed", playerStats.getSpeedLevel());
                        yOffset = 60;
                        break;
                    case "defense":
                        currentExp = playerStats.getDefenseExp();
                        maxExp = playerStats.getMaxExpForLevel("defense", playerStats.getDefenseLevel());
                        yOffset = 80;
                        break;
                    case "fishing":
                        currentExp = playerStats.getFishingExp();
                        maxExp = playerStats.getMaxExpForLevel("fishing", playerStats.getFishingLevel());
                        yOffset = 100;
                        break;
                    case "farming":
                        currentExp = playerStats.getFarmingExp();
                        maxExp = playerStats.getMaxExpForLevel("farming", playerStats.getFarmingLevel());
                        yOffset = 120;
                        break;
                    case "foraging":
                        currentExp = playerStats.getForagingExp();
                        maxExp = playerStats.getMaxExpForLevel("foraging", playerStats.getForagingLevel());
                        yOffset = 140;
                        break;
                }

                // Draw the EXP text
                guiGraphics.m_280614_(font,
                        Component.m_237110_("gui.tutorialmod.exp",
                                decimalFormat.format(currentExp),
                                decimalFormat.format(maxExp)),
                        scaledXStart + SLIDER_WIDTH + 10,
                        scaledYStart + yOffset + SLIDER_TEXT_OFFSET_Y,
                        TEXT_COLOR.getRGB(), false);
            }

            // Tooltip for icons
            if (hoveredIcon != null) {
                // The key is built from checkIconHover's result, so hovering the third mining icon
                // looks up gui.tutorialmod.icon_tooltip.mining_icon_3; each of the 40 possible
                // keys is distinct.
                Component tooltipText = Component.m_237115_("gui.tutorialmod.icon_tooltip." + hoveredIcon);
                guiGraphics.m_280677_(font, List.of(tooltipText), Optional.empty(), mouseX, mouseY);
            }
        }

        // Pops the pose pushed before scaling, so the inherited render that follows runs outside
        // that scale.
        guiGraphics.m_280168_().m_85849_(); // Pop pose to reset scaling
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    // Method to check which icon is hovered
    private String checkIconHover(List<Rectangle> iconBounds, double mouseX, double mouseY, String statName) {
        // Returns the first rectangle containing the point as a 1-based name such as
        // "attack_icon_1" for the leftmost icon. It returns null when no rectangle contains the
        // point, including for an empty list, and the caller uses that null to decide whether to
        // test the next skill.
        for (int i = 0; i < iconBounds.size(); i++) {
            if (iconBounds.get(i).contains(mouseX, mouseY)) {
                return statName + "_icon_" + (i + 1);
            }
        }
        return null;
    }

    @Override
    public boolean m_7043_() {
        return true; // Allows the game to pause while this GUI is open
    }

    /**
     * Draws one bar and returns its 100 by 10 rectangle for hover tests. Level 200 or higher
     * forces a full bar whatever the EXP. Otherwise the fill is currentExp over maxExp clamped to
     * 0..1, so 30 of 120 fills 25 units and 150 of 120 fills all 100. With a maxExp of 0, a
     * positive currentExp gives a full bar because infinity clamps to 1, while 0 of 0 gives an
     * empty bar because NaN survives the clamp and casts to 0.
     */
    private Rectangle drawStatSlider(GuiGraphics guiGraphics, Font font, int x, int y, String statName, int level, float currentExp, float maxExp, Color fillColor) {
        // Calculate the percentage of EXP filled
        float fillPercentage;
        if (level >= 200) {
            fillPercentage = 1.0f; // Fully filled for max level
        } else {
            fillPercentage = currentExp / maxExp;
            fillPercentage = Math.max(0, Math.min(1, fillPercentage)); // Clamp between 0 and 1
        }

        // Truncated toward zero, so 0.999 of the bar gives 99 units, not 100.
        int filledWidth = (int) (SLIDER_WIDTH * fillPercentage);

        // Draw the background rectangle (empty slider background)
        guiGraphics.m_280509_(x, y, x + SLIDER_WIDTH, y + SLIDER_HEIGHT, BACKGROUND_COLOR.getRGB());

        // Draw the filled portion based on EXP progress
        guiGraphics.m_280509_(x, y, x + filledWidth, y + SLIDER_HEIGHT, fillColor.getRGB());

        // Draw the stat name and level text centered over the slider
        String statText = statName + " " + level;
        int textWidth = font.m_92895_(statText);
        // A label 40 units wide starts 30 units in; a label wider than 100 gives a negative offset
        // and starts left of x.
        int textX = x + (SLIDER_WIDTH - textWidth) / 2; // Center the text horizontally
        int textY = y + SLIDER_TEXT_OFFSET_Y; // Position the text vertically

        guiGraphics.m_280056_(font, statText, textX, textY, TEXT_COLOR.getRGB(), false); // Draw text on top of the slider

        // Return the bounding rectangle of the slider for hover detection
        return new Rectangle(x, y, SLIDER_WIDTH, SLIDER_HEIGHT);
    }

    /**
     * Lays out ICONS_PER_ROW copies of one texture in a row starting 160 units right of x, 18
     * units apart. With x at 50 they start at 210, 228, 246, 264 and 282, each 16 square. The
     * returned list holds their rectangles in that order.
     */
    private List<Rectangle> drawIcons(GuiGraphics guiGraphics, int x, int y, ResourceLocation icon) {
        List<Rectangle> iconBounds = new ArrayList<>();
        int iconStartX = x + SLIDER_WIDTH + ICON_OFFSET_X; // Position icons to the right of the slider
        for (int i = 0; i < ICONS_PER_ROW; i++) {
            int iconX = iconStartX + (ICON_SIZE + ICON_SPACING) * i;
            int iconY = y - 3; // Adjust vertical position as needed

            // Draw the icon (ensure the texture is properly loaded)
            guiGraphics.m_280163_(icon, iconX, iconY, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

            // Add icon bounds for hover detection
            iconBounds.add(new Rectangle(iconX, iconY, ICON_SIZE, ICON_SIZE));
        }
        return iconBounds;
    }

    /**
     * Draws the local player entity at (x, y) inside its own push and pop on the shared pose
     * stack, so nothing applied here leaks into the scaled stats drawing that follows. It reads
     * mc.f_91074_ directly and expects a player to be present.
     */
    private void renderPlayer(GuiGraphics guiGraphics, int x, int y) {
        Minecraft mc = Minecraft.m_91087_();
        LivingEntity player = mc.f_91074_;
        float scale = 60.0f; // Adjust scale as needed
        PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(x, y, 1050.0F);
        poseStack.m_85841_(1.0F, 1.0F, -1.0F);
        poseStack.m_85837_(0.0D, player.m_6049_(), 0.0D);

        // Calculate mouse position relative to center for rotation
        // The raw pixel position is divided by the GUI scale to match the scaled size below.
        double mouseX = mc.f_91067_.m_91589_() / mc.m_91268_().m_85449_();
        double screenWidthHalf = mc.m_91268_().m_85445_() / 2.0D;
        // Maps the mouse across the screen to -1 at the left edge, 0 at the centre and 1 at the
        // right; with a scaled width of 480, a mouse at 360 gives 0.5.
        double normalizedX = (mouseX - screenWidthHalf) / screenWidthHalf;
        // The model turns up to 15 degrees with the mouse: continuing the example, 0.5 subtracts
        // 7.5 from 215 minus the value of player.m_6080_().
        float rotationY = 215.0F - player.m_6080_() - (float)(normalizedX * 15.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotationY));

        poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0f)); // Flip the model upright for GUI rendering
        poseStack.m_85841_(scale, scale, scale);
        // This buffer source receives the entity draw and then has m_109911_ called on it, before
        // the dispatcher flag is set back and the pose is popped.
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        EntityRenderDispatcher entityRenderer = mc.m_91290_();
        // The dispatcher flag is false only for this single draw and is set to true right after,
        // so the dispatcher is left holding true whatever it held before.
        entityRenderer.m_114468_(false);
        entityRenderer.m_114384_(player, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F, poseStack, bufferSource, 15728880);
        bufferSource.m_109911_();
        entityRenderer.m_114468_(true);

        poseStack.m_85849_();
    }

    public static class ForgeEventHandlers {

        /**
         * Runs on each key input event. A null mapping is skipped, so events arriving before it is
         * assigned do nothing. Because it checks m_90857_ and not a one-shot press, every key
         * event while the mapping is down replaces the current screen with a new StatGui.
         */
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Check if the STATS_GUI_KEY_MAPPING was pressed
            if (Keybinds.STATS_GUI_KEY_MAPPING != null && Keybinds.STATS_GUI_KEY_MAPPING.m_90857_()) { // 90857_ is 'isDown()'
                // Open the StatGui when the key is pressed
                Minecraft.m_91087_().m_91152_(new StatGui());
            }
        }
    }
}
