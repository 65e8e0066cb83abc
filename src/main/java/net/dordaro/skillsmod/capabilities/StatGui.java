/*
 * Draws a per-player skills screen. For each of eight stats it shows a progress bar with the level
 * and a row of five ability icons, dimmed until their level requirement is met. It also shows an
 * exp readout for the hovered bar, a tooltip for the hovered icon, and the player model. m_7856_
 * caches the player's PlayerStats from its capability; each render pass reads it, redraws every
 * bar and icon, and stores their rectangles in the bounds fields, which that pass's hover checks
 * and later clicks test. Clicking the third mining icon flips the mining boost locally and sends a
 * ToggleMiningBoostPacket, and the nested handler opens a fresh screen when the stats key mapping
 * reports m_90857_.
 */
package net.dordaro.skillsmod.capabilities;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.dordaro.skillsmod.SkillsMod;
import net.dordaro.skillsmod.init.Keybinds;
import net.dordaro.skillsmod.init.StatBoostCalculator;
import net.dordaro.skillsmod.networking.ToggleMiningBoostPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only Screen whose rows are laid out top-down in 20-unit steps from (xStart, yStart)
 * inside the scaled pose set up by render. Every hit test divides mouse coordinates by scale so
 * they land in that same space.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = SkillsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class StatGui extends Screen {

    /**
     * Track size of every stat bar; drawStatSlider returns a Rectangle of exactly this size, so
     * hover areas match what is drawn. SLIDER_HEIGHT + 10 = 20 is the row stride used both when
     * drawing rows and when choosing yOffset for the exp text, so changing it moves both together.
     */
    private static final int SLIDER_WIDTH = 100;
    private static final int SLIDER_HEIGHT = 10;
    private static final int SLIDER_TEXT_OFFSET_X = 5;
    /**
     * Vertical nudge for text: the level label sits at y + 2 - 1 = y + 1 inside the bar, and the
     * hover exp text sits at the row's y + 2.
     */
    private static final int SLIDER_TEXT_OFFSET_Y = 2;


    /**
     * java.awt.Color(int) sets alpha to 255, so getRGB() yields an opaque ARGB int; for example
     * 0x303030 becomes 0xFF303030, and the draw calls receive these ARGB values.
     */
    private static final Color BACKGROUND_COLOR = new Color(0x303030);
    private static final Color TEXT_COLOR = new Color(0xEEEEEE);
    private static final Color AGILITY_COLOR = new Color(0xFFFFFF);
    private static final Color ATTACK_COLOR = new Color(0xFF0000);
    private static final Color MINING_COLOR = new Color(0xADD8E6);
    private static final Color SPEED_COLOR = new Color(0xFFFF00);
    private static final Color DEFENSE_COLOR = new Color(0x808080);
    private static final Color FISHING_COLOR = new Color(0x00FFFF);
    private static final Color FARMING_COLOR = new Color(0x00FF00);
    private static final Color FORAGING_COLOR = new Color(0x008000);
    /**
     * Null until m_7856_ finds a PlayerStats in the capability; the render and click methods read
     * it for every bar, icon, tooltip and toggle.
     */
    private PlayerStats playerStats;


    /**
     * Replaced on each render with the bar's area in scaled coordinates. The hover else-if chain
     * tests them in declaration order, so the first bar containing the point wins.
     */
    private Rectangle agilitySliderBounds;
    private Rectangle attackSliderBounds;
    private Rectangle miningSliderBounds;
    private Rectangle speedSliderBounds;
    private Rectangle defenseSliderBounds;
    private Rectangle fishingSliderBounds;
    private Rectangle farmingSliderBounds;
    private Rectangle foragingSliderBounds;

    /**
     * Set again each frame to the stat name of the hovered bar, or null when no bar is under the
     * cursor.
     */
    private String hoveredStat;

    private final int xStart;
    private final int yStart;
    private final float scale;

    /**
     * Shared by all instances and refilled by initializeIcons in every constructor call; index i
     * holds texture number i + 1.
     */
    private static final ResourceLocation[] AGILITY_ICONS = new ResourceLocation[5];
    private static final ResourceLocation[] ATTACK_ICONS = new ResourceLocation[5];
    private static final ResourceLocation[] MINING_ICONS = new ResourceLocation[5];
    private static final ResourceLocation[] SPEED_ICONS = new ResourceLocation[5];
    private static final ResourceLocation[] DEFENSE_ICONS = new ResourceLocation[5];
    private static final ResourceLocation[] FISHING_ICONS = new ResourceLocation[5];
    private static final ResourceLocation[] FARMING_ICONS = new ResourceLocation[5];
    private static final ResourceLocation[] FORAGING_ICONS = new ResourceLocation[5];

    /**
     * Icon stride is ICON_SIZE + ICON_SPACING = 19. With ICON_OFFSET_X the first icon sits 100 +
     * 120 = 220 to the right of the bar's x, so at xStart 50 icons start at 270, 289, 308, 327 and
     * 346.
     */
    private static final int ICON_SIZE = 17;
    private static final int ICON_SPACING = 2;
    private static final int ICON_OFFSET_X = 120;
    private static final int ICONS_PER_ROW = 5;
    private static final int TOTAL_ICONS = 40;

    /**
     * Copied into the final fields by the constructor; scale 1.0 makes scaledX and scaledY equal
     * 50 and leaves mouse / scale equal to the raw mouse position.
     */
    private static final int DEFAULT_X = 50;
    private static final int DEFAULT_Y = 50;

    private static final float DEFAULT_SCALE = 1.0f;

    /**
     * Empty until the first render fills them; the click handler checks size() > 2, so a click
     * before any render falls through to super.
     */
    private List<Rectangle> agilityIconsBounds = new ArrayList<>();
    private List<Rectangle> attackIconsBounds = new ArrayList<>();
    private List<Rectangle> miningIconsBounds = new ArrayList<>();
    private List<Rectangle> speedIconsBounds = new ArrayList<>();
    private List<Rectangle> defenseIconsBounds = new ArrayList<>();
    private List<Rectangle> fishingIconsBounds = new ArrayList<>();
    private List<Rectangle> farmingIconsBounds = new ArrayList<>();
    private List<Rectangle> foragingIconsBounds = new ArrayList<>();
    /**
     * Holds "stat_icon_N" with N from 1 to 5, built by checkIconHover, or null when no icon is
     * hovered.
     */
    private String hoveredIcon;

    /**
     * Minimum stat level per icon: array index i belongs to icon i + 1, and drawIcons unlocks with
     * >=. Each array needs at least as many entries as the icon arrays (five), or drawIcons
     * indexes past its end.
     */
    private static final Map<String, int[]> ICON_LEVEL_REQUIREMENTS = new HashMap<>();

    static {
        ICON_LEVEL_REQUIREMENTS.put("agility", new int[]{1, 1, 60, 80, 160});
        ICON_LEVEL_REQUIREMENTS.put("attack", new int[]{1, 1, 1, 80, 100});
        // Example: mining level 90 meets 1, 1 and 80, so icons 1 to 3 draw at full colour while 4
        // (120) and 5 (150) stay dimmed. Index 2 (80) is also the level gate for the boost toggle
        // in the click handler.
        ICON_LEVEL_REQUIREMENTS.put("mining", new int[]{1, 1, 80, 120, 150});
        ICON_LEVEL_REQUIREMENTS.put("speed", new int[]{1, 1, 75, 80, 120});
        ICON_LEVEL_REQUIREMENTS.put("defense", new int[]{1, 75, 90, 130, 160});
        ICON_LEVEL_REQUIREMENTS.put("fishing", new int[]{1, 1, 1, 1, 125});
        // Farming's first requirement is 50, so below that level every farming icon is drawn
        // dimmed.
        ICON_LEVEL_REQUIREMENTS.put("farming", new int[]{50, 75, 100, 120, 140});
        ICON_LEVEL_REQUIREMENTS.put("foraging", new int[]{1, 40, 75, 120, 160});
    }


    /**
     * Sets the title from its translation key and fixes position and scale, then refills all eight
     * static icon arrays. The paths depend only on stat name and index, so each rebuild produces
     * the same locations.
     */
    public StatGui() {
        super(Component.m_237115_("gui.skillsmod.stats"));

        this.xStart = DEFAULT_X;
        this.yStart = DEFAULT_Y;
        this.scale = DEFAULT_SCALE;

        // Printed to standard output on every construction, which happens each time the key
        // handler opens the screen.
        System.out.println("StatGui constructor: xStart=" + xStart + ", yStart=" + yStart + ", scale=" + scale);

        initializeIcons(AGILITY_ICONS, "agility");
        initializeIcons(ATTACK_ICONS, "attack");
        initializeIcons(MINING_ICONS, "mining");
        initializeIcons(SPEED_ICONS, "speed");
        initializeIcons(DEFENSE_ICONS, "defense");
        initializeIcons(FISHING_ICONS, "fishing");
        initializeIcons(FARMING_ICONS, "farming");
        initializeIcons(FORAGING_ICONS, "foraging");

    }

    /**
     * Builds locations in the SkillsMod.MOD_ID namespace; for example statName "agility" with i =
     * 0 gives "textures/gui/icons/agility_1.png". The loop follows the array length, so every slot
     * is set.
     */
    private void initializeIcons(ResourceLocation[] icons, String statName) {
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/" + statName + "_" + (i + 1) + ".png");
            System.out.println("Loading icon: " + icons[i]);
        }
    }

    private boolean miningBoostEnabled;

    /**
     * Looks up PLAYER_STATS_CAPABILITY on the local player. playerStats and miningBoostEnabled are
     * assigned only when the player exists and the capability holds a PlayerStats; otherwise
     * playerStats keeps its current value (null on a fresh screen), and a line is printed when the
     * type differs.
     */
    @Override
    public void m_7856_() {
        super.m_7856_();

        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(c -> {
                if (c instanceof PlayerStats) {
                    this.playerStats = (PlayerStats) c;
                    this.miningBoostEnabled = playerStats.isMiningBoostEnabled(); // Initialize with current state
                } else {
                    System.out.println("Player stats capability is not an instance of PlayerStats.");
                }
            });
        }
    }

    /**
     * Render order: m_280273_ first, then the player model outside the scaled pose, then the
     * scaled block with bars, icons, hover checks, exp text and tooltip, then super. Bounds and
     * hover fields are rewritten every frame, so hover results always follow the layout just
     * drawn.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        m_280273_(guiGraphics);

        // Model anchor from screen size: width 400 and height 240 give x = 300 + 60 = 360 and y =
        // 120 + 40 = 160, and renderPlayer then adds 20 to y.
        int playerModelX = f_96543_ * 3 / 4 + 60;
        int playerModelY = f_96544_ / 2 + 40;
        renderPlayer(guiGraphics, playerModelX, playerModelY);

        // This m_85836_ is matched by the m_85849_ after the stats block. Both sit outside the
        // player check, so the pose stack stays balanced even when there is no local player.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_85841_(scale, scale, scale);

        // Dividing by scale before the pose is scaled puts the drawn origin back at xStart,
        // yStart; for example scale 2 with xStart 50 gives 25, which is drawn at 50.
        int scaledX = (int)(xStart / scale);
        int scaledY = (int)(yStart / scale);

        if (Minecraft.m_91087_().f_91074_ != null) {
            Font font = Minecraft.m_91087_().f_91062_;
            // Pattern "0" prints whole numbers with no fraction or grouping. DecimalFormat rounds
            // HALF_EVEN, so 12.5 prints "12", 13.5 prints "14" and 12.6 prints "13".
            NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
            DecimalFormat df = (DecimalFormat) nf;
            df.applyPattern("0");

            // currentY advances by 20 after each of the eight rows; from the default start, rows
            // land at 50, 70, 90 and so on up to 190.
            int currentY = scaledY;
            agilitySliderBounds = drawStatSlider(guiGraphics, font, scaledX, currentY,
                    Component.m_237115_("stat.skillsmod.agility").getString(),
                    playerStats.getAgilityLevel(),
                    playerStats.getAgilityExp(),
                    playerStats.getMaxExpForLevel("agility", playerStats.getAgilityLevel()),
                    AGILITY_COLOR);
            // Icons get the bar's y, and drawIcons places them 3 units higher, so each 17-high
            // icon (y - 3 to y + 14) straddles the 10-high bar.
            agilityIconsBounds = drawIcons(guiGraphics, scaledX, currentY, AGILITY_ICONS, "agility", playerStats.getAgilityLevel());
            currentY += SLIDER_HEIGHT + 10;

            attackSliderBounds = drawStatSlider(guiGraphics, font, scaledX, currentY,
                    Component.m_237115_("stat.skillsmod.attack").getString(),
                    playerStats.getAttackLevel(),
                    playerStats.getAttackExp(),
                    playerStats.getMaxExpForLevel("attack", playerStats.getAttackLevel()),
                    ATTACK_COLOR);
            attackIconsBounds = drawIcons(guiGraphics, scaledX, currentY, ATTACK_ICONS, "attack", playerStats.getAttackLevel());
            currentY += SLIDER_HEIGHT + 10;

            miningSliderBounds = drawStatSlider(guiGraphics, font, scaledX, currentY,
                    Component.m_237115_("stat.skillsmod.mining").getString(),
                    playerStats.getMiningLevel(),
                    playerStats.getMiningExp(),
                    playerStats.getMaxExpForLevel("mining", playerStats.getMiningLevel()),
                    MINING_COLOR);
            miningIconsBounds = drawIcons(guiGraphics, scaledX, currentY, MINING_ICONS, "mining", playerStats.getMiningLevel());
            currentY += SLIDER_HEIGHT + 10;

            speedSliderBounds = drawStatSlider(guiGraphics, font, scaledX, currentY,
                    Component.m_237115_("stat.skillsmod.speed").getString(),
                    playerStats.getSpeedLevel(),
                    playerStats.getSpeedExp(),
                    playerStats.getMaxExpForLevel("speed", playerStats.getSpeedLevel()),
                    SPEED_COLOR);
            speedIconsBounds = drawIcons(guiGraphics, scaledX, currentY, SPEED_ICONS, "speed", playerStats.getSpeedLevel());
            currentY += SLIDER_HEIGHT + 10;

            defenseSliderBounds = drawStatSlider(guiGraphics, font, scaledX, currentY,
                    Component.m_237115_("stat.skillsmod.defense").getString(),
                    playerStats.getDefenseLevel(),
                    playerStats.getDefenseExp(),
                    playerStats.getMaxExpForLevel("defense", playerStats.getDefenseLevel()),
                    DEFENSE_COLOR);
            defenseIconsBounds = drawIcons(guiGraphics, scaledX, currentY, DEFENSE_ICONS, "defense", playerStats.getDefenseLevel());
            currentY += SLIDER_HEIGHT + 10;

            fishingSliderBounds = drawStatSlider(guiGraphics, font, scaledX, currentY,
                    Component.m_237115_("stat.skillsmod.fishing").getString(),
                    playerStats.getFishingLevel(),
                    playerStats.getFishingExp(),
                    playerStats.getMaxExpForLevel("fishing", playerStats.getFishingLevel()),
                    FISHING_COLOR);
            fishingIconsBounds = drawIcons(guiGraphics, scaledX, currentY, FISHING_ICONS, "fishing", playerStats.getFishingLevel());
            currentY += SLIDER_HEIGHT + 10;

            farmingSliderBounds = drawStatSlider(guiGraphics, font, scaledX, currentY,
                    Component.m_237115_("stat.skillsmod.farming").getString(),
                    playerStats.getFarmingLevel(),
                    playerStats.getFarmingExp(),
                    playerStats.getMaxExpForLevel("farming", playerStats.getFarmingLevel()),
                    FARMING_COLOR);
            farmingIconsBounds = drawIcons(guiGraphics, scaledX, currentY, FARMING_ICONS, "farming", playerStats.getFarmingLevel());
            currentY += SLIDER_HEIGHT + 10;

            foragingSliderBounds = drawStatSlider(guiGraphics, font, scaledX, currentY,
                    Component.m_237115_("stat.skillsmod.foraging").getString(),
                    playerStats.getForagingLevel(),
                    playerStats.getForagingExp(),
                    playerStats.getMaxExpForLevel("foraging", playerStats.getForagingLevel()),
                    FORAGING_COLOR);
            foragingIconsBounds = drawIcons(guiGraphics, scaledX, currentY, FORAGING_ICONS, "foraging", playerStats.getForagingLevel());

            // Cleared before testing so that a cursor which has left every bar and icon leaves no
            // stale exp text or tooltip.
            hoveredStat = null;
            hoveredIcon = null;

            // Rectangle.contains(double, double) tests the scaled bounds, and dividing the mouse
            // position by scale converts it into that space. The else-if chain picks at most one
            // stat.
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

            // Each call returns the first icon of that stat that contains the point. Later stats
            // are checked only while nothing has matched, in the same order as the rows.
            hoveredIcon = checkIconHover(agilityIconsBounds, mouseX / scale, mouseY / scale, "agility");
            if (hoveredIcon == null) hoveredIcon = checkIconHover(attackIconsBounds, mouseX / scale, mouseY / scale, "attack");
            if (hoveredIcon == null) hoveredIcon = checkIconHover(miningIconsBounds, mouseX / scale, mouseY / scale, "mining");
            if (hoveredIcon == null) hoveredIcon = checkIconHover(speedIconsBounds, mouseX / scale, mouseY / scale, "speed");
            if (hoveredIcon == null) hoveredIcon = checkIconHover(defenseIconsBounds, mouseX / scale, mouseY / scale, "defense");
            if (hoveredIcon == null) hoveredIcon = checkIconHover(fishingIconsBounds, mouseX / scale, mouseY / scale, "fishing");
            if (hoveredIcon == null) hoveredIcon = checkIconHover(farmingIconsBounds, mouseX / scale, mouseY / scale, "farming");
            if (hoveredIcon == null) hoveredIcon = checkIconHover(foragingIconsBounds, mouseX / scale, mouseY / scale, "foraging");


            // Re-reads exp and max for the hovered stat rather than keeping them from the bar
            // calls. yOffset is the row index times the 20-unit stride; for example mining, row 2,
            // gives 40, putting the text at scaledY + 42 beside that bar.
            if (hoveredStat != null) {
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
                        yOffset = SLIDER_HEIGHT + 10;
                        break;
                    case "mining":
                        currentExp = playerStats.getMiningExp();
                        maxExp = playerStats.getMaxExpForLevel("mining", playerStats.getMiningLevel());
                        yOffset = 2 * (SLIDER_HEIGHT + 10);
                        break;
                    case "speed":
                        currentExp = playerStats.getSpeedExp();
                        maxExp = playerStats.getMaxExpForLevel("speed", playerStats.getSpeedLevel());
                        yOffset = 3 * (SLIDER_HEIGHT + 10);
                        break;
                    case "defense":
                        currentExp = playerStats.getDefenseExp();
                        maxExp = playerStats.getMaxExpForLevel("defense", playerStats.getDefenseLevel());
                        yOffset = 4 * (SLIDER_HEIGHT + 10);
                        break;
                    case "fishing":
                        currentExp = playerStats.getFishingExp();
                        maxExp = playerStats.getMaxExpForLevel("fishing", playerStats.getFishingLevel());
                        yOffset = 5 * (SLIDER_HEIGHT + 10);
                        break;
                    case "farming":
                        currentExp = playerStats.getFarmingExp();
                        maxExp = playerStats.getMaxExpForLevel("farming", playerStats.getFarmingLevel());
                        yOffset = 6 * (SLIDER_HEIGHT + 10);
                        break;
                    case "foraging":
                        currentExp = playerStats.getForagingExp();
                        maxExp = playerStats.getMaxExpForLevel("foraging", playerStats.getForagingLevel());
                        yOffset = 7 * (SLIDER_HEIGHT + 10);
                        break;
                }

                // Text starts 10 units past the bar's right end (scaledX + 110), with both
                // whole-number strings passed as the format arguments of "gui.skillsmod.exp".
                guiGraphics.m_280614_(font,
                        Component.m_237110_("gui.skillsmod.exp", df.format(currentExp), df.format(maxExp)),
                        scaledX + SLIDER_WIDTH + 10,
                        scaledY + yOffset + SLIDER_TEXT_OFFSET_Y,
                        TEXT_COLOR.getRGB(), false);
            }

            // The tooltip gets its own m_85836_ / m_85849_ pair, so its z shift and extra scaling
            // do not leak into the outer pose popped below.
            if (hoveredIcon != null) {
                PoseStack poseStack = guiGraphics.m_280168_();
                poseStack.m_85836_();
                poseStack.m_252880_(0.0F, 0.0F, 1051); // to bring to the front
                guiGraphics.m_280168_().m_85841_(scale, scale, scale);

                Component tooltipText = getTooltipComponent(hoveredIcon, playerStats);
                // Receives the raw mouseX and mouseY rather than the scaled values, along with a
                // one-element list and an empty Optional.
                guiGraphics.m_280677_(Minecraft.m_91087_().f_91062_, List.of(tooltipText), Optional.empty(), mouseX, mouseY);
                poseStack.m_85849_();
            }
        }

        // Pops the m_85836_ pushed before the stats block, restoring the pose for super.
        guiGraphics.m_280168_().m_85849_();

        // Runs last, so whatever the base Screen draws lands after the stats.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    /**
     * Picks the tooltip by splitting hoveredIcon on "_": "mining_icon_3" gives ["mining", "icon",
     * "3"], so part 0 chooses the stat and part 2 the icon number, and mining 3 returns
     * StatBoostCalculator.Haste for the current mining level. Known stats with a number outside 1
     * to 5, and unknown stats, fall back to a translation key. For a known stat the string needs
     * at least three parts, or indexing part 2 throws.
     */
    private Component getTooltipComponent(String hoveredIcon, PlayerStats playerStats) {
        // Fallback key built from the whole string, for example
        // "gui.skillsmod.icon_tooltip.mining_icon_3".
        String tooltipTextKey = "gui.skillsmod.icon_tooltip." + hoveredIcon;
        switch (hoveredIcon.split("_")[0]) {
            case "agility":
                // Levels are read from playerStats on every hover, so a tooltip reflects the level
                // at the moment it is shown; the other stat cases follow the same pattern.
                int agilityLevel = playerStats.getAgilityLevel();
                switch(hoveredIcon.split("_")[2]) {
                    case "1": return StatBoostCalculator.getJumpHeightBoostTooltip(agilityLevel);
                    case "2": return StatBoostCalculator.getFallDamageReductionTooltip(agilityLevel);
                    case "3": return StatBoostCalculator.DoubleJump(agilityLevel);
                    case "4": return StatBoostCalculator.BurstUp(agilityLevel);
                    case "5": return StatBoostCalculator.Glide(agilityLevel);
                    default: return Component.m_237115_(tooltipTextKey);
                }
            case "attack":
                int attackLevel = playerStats.getAttackLevel();
                switch(hoveredIcon.split("_")[2]) {
                    case "1": return StatBoostCalculator.getMeleeDamageBoostTooltip(attackLevel);
                    case "2": return StatBoostCalculator.getCriticalHitChanceTooltip(attackLevel);
                    case "3": return StatBoostCalculator.getCriticalHitDamageTooltip(attackLevel);
                    case "4": return StatBoostCalculator.Combo(attackLevel);
                    case "5": return StatBoostCalculator.Taunt(attackLevel);
                    default: return Component.m_237115_(tooltipTextKey);
                }
            case "mining":
                int miningLevel = playerStats.getMiningLevel();
                switch(hoveredIcon.split("_")[2]) {
                    case "1": return StatBoostCalculator.getDoubleOreChanceTooltip(miningLevel);
                    case "2": return StatBoostCalculator.getTreasureChance(miningLevel);
                    case "3": return StatBoostCalculator.Haste(miningLevel);
                    case "4": return StatBoostCalculator.VeinMiner(miningLevel);
                    case "5": return StatBoostCalculator.UnbreakablePick(miningLevel);
                    default: return Component.m_237115_(tooltipTextKey);
                }
            case "fishing":
                int fishingLevel = playerStats.getFishingLevel();
                switch(hoveredIcon.split("_")[2]) {
                    case "1": return StatBoostCalculator.getFishingSpeedBonusTooltip(fishingLevel);
                    case "2": return StatBoostCalculator.getDoubleFishChanceTooltip(fishingLevel);
                    case "3": return StatBoostCalculator.getTripleDropChanceTooltip(fishingLevel);
                    case "4": return StatBoostCalculator.getTreasureChanceTooltip(fishingLevel);
                    case "5": return StatBoostCalculator.RodRepair(fishingLevel);
                    default: return Component.m_237115_(tooltipTextKey);
                }
            case "farming":
                int farmingLevel = playerStats.getFarmingLevel();
                switch(hoveredIcon.split("_")[2]) {
                    case "1": return StatBoostCalculator.getDoubleCropDropsTooltip(farmingLevel);
                    case "2": return StatBoostCalculator.getHarvestReplantTooltip(farmingLevel);
                    case "3": return StatBoostCalculator.getHarvestHungerTooltip(farmingLevel);
                    case "4": return StatBoostCalculator.getHarvestAuraTooltip(farmingLevel);
                    case "5": return StatBoostCalculator.getGrowthAuraTooltip(farmingLevel);
                    default: return Component.m_237115_(tooltipTextKey);
                }
            case "speed":
                int speedLevel = playerStats.getSpeedLevel();
                switch(hoveredIcon.split("_")[2]) {
                    case "1": return StatBoostCalculator.getMovementSpeedBoostTooltip(speedLevel);
                    case "2": return StatBoostCalculator.getReducedHungerDrainTooltip(speedLevel);
                    case "3": return StatBoostCalculator.Dash(speedLevel);
                    case "4": return StatBoostCalculator.StepAssist(speedLevel);
                    case "5": return StatBoostCalculator.Recall(speedLevel);
                    default: return Component.m_237115_(tooltipTextKey);
                }
            case "defense":
                int defenseLevel = playerStats.getDefenseLevel();
                switch(hoveredIcon.split("_")[2]) {
                    case "1": return StatBoostCalculator.getDamageReductionTooltip(defenseLevel);
                    case "2": return StatBoostCalculator.getPoisonImmunityTooltip(defenseLevel);
                    case "3": return StatBoostCalculator.ToughFall(defenseLevel);
                    case "4": return StatBoostCalculator.getWitherImmunityTooltip(defenseLevel);
                    case "5": return StatBoostCalculator.DiamondProtection(defenseLevel);
                    default: return Component.m_237115_(tooltipTextKey);
                }
            case "foraging":
                int foragingLevel = playerStats.getForagingLevel();
                switch(hoveredIcon.split("_")[2]) {
                    case "1": return StatBoostCalculator.getDoubleLogChance(foragingLevel);
                    case "2": return StatBoostCalculator.Magnet(foragingLevel);
                    case "3": return StatBoostCalculator.SaplingReplant(foragingLevel);
                    case "4": return StatBoostCalculator.HasteLog(foragingLevel);
                    case "5": return StatBoostCalculator.Lumber(foragingLevel);
                    default: return Component.m_237115_(tooltipTextKey);
                }

            default:
                return Component.m_237115_(tooltipTextKey);
        }
    }

    /**
     * Linear scan where index i maps to icon number i + 1, matching both the texture numbering and
     * ICON_LEVEL_REQUIREMENTS index i. Returns null on an empty list or no hit, which lets render
     * try the next stat.
     */
    private String checkIconHover(List<Rectangle> iconBounds, double mouseX, double mouseY, String statName) {
        for (int i = 0; i < iconBounds.size(); i++) {
            if (iconBounds.get(i).contains(mouseX, mouseY)) {
                // For example "agility" with i = 0 returns "agility_icon_1", the form
                // getTooltipComponent splits.
                return statName + "_icon_" + (i + 1);
            }
        }
        return null;
    }

    /**
     * Returns true unconditionally in place of the base m_7043_ result.
     */
    @Override
    public boolean m_7043_() {
        return true;
    }

    /**
     * A level of 200 or more always gives a full bar; otherwise the exp ratio is clamped to [0,
     * 1], so 30 of 120 gives 0.25 and a filledWidth of 25 out of 100. With maxExp 0, positive exp
     * divides to Infinity and clamps to a full bar, while 0/0 is NaN, which min and max pass
     * through and (int) turns into 0. The returned bounds cover the track only, not the one-unit
     * border.
     */
    private Rectangle drawStatSlider(GuiGraphics guiGraphics, Font font, int x, int y, String statName, int level, float currentExp, float maxExp, Color fillColor) {
        float fillPercentage;
        if (level >= 200) {
            fillPercentage = 1.0f;
        } else {
            fillPercentage = Math.max(0, Math.min(1, currentExp / maxExp));
        }
        // The cast truncates, so a ratio of 0.999 fills 99 units, not 100.
        int filledWidth = (int) (SLIDER_WIDTH * fillPercentage);

        // The full-width background call comes before the filledWidth call, so the fill colour
        // lands over it; swapping them would cover the fill.
        guiGraphics.m_280509_(x, y, x + SLIDER_WIDTH, y + SLIDER_HEIGHT, BACKGROUND_COLOR.getRGB());
        guiGraphics.m_280509_(x, y, x + filledWidth, y + SLIDER_HEIGHT, fillColor.getRGB());


        // The four calls outline the track one unit outside it: top at y - 1, bottom at y + 10,
        // left at x - 1 and right at x + 100.
        int borderColor = new Color(0xAAAAAA).getRGB();
        guiGraphics.m_280656_(x - 1, x + SLIDER_WIDTH, y - 1, borderColor);
        guiGraphics.m_280656_(x - 1, x + SLIDER_WIDTH, y + SLIDER_HEIGHT, borderColor);
        guiGraphics.m_280315_(x - 1, y - 1, y + SLIDER_HEIGHT, borderColor);
        guiGraphics.m_280315_(x + SLIDER_WIDTH, y - 1, y + SLIDER_HEIGHT, borderColor);


        // Label centred on the bar: a text width of 40 gives textX = x + 30. Text wider than 100
        // gives a negative offset, so the label starts left of the bar.
        String text = statName + " " + level;
        int textWidth = font.m_92895_(text);
        int textX = x + (SLIDER_WIDTH - textWidth) / 2;
        int textY = y + SLIDER_TEXT_OFFSET_Y - 1;
        guiGraphics.m_280056_(font, text, textX, textY, TEXT_COLOR.getRGB(), false);

        return new Rectangle(x, y, SLIDER_WIDTH, SLIDER_HEIGHT);
    }

    /**
     * Draws five icons in one row and returns their rectangles in draw order. statName must be a
     * key of ICON_LEVEL_REQUIREMENTS, otherwise get returns null and levelRequirements[i] throws.
     */
    private List<Rectangle> drawIcons(GuiGraphics guiGraphics, int x, int y, ResourceLocation[] icons, String statName, int skillLevel) {
        List<Rectangle> iconBounds = new ArrayList<>();
        int iconStartX = x + SLIDER_WIDTH + ICON_OFFSET_X;

        int[] levelRequirements = ICON_LEVEL_REQUIREMENTS.get(statName);

        for (int i = 0; i < icons.length; i++) {
            int requiredLevel = levelRequirements[i];
            int iconX = iconStartX + (ICON_SIZE + ICON_SPACING) * i;

            ResourceLocation icon = icons[i];

            // The unlock test uses >=, so a level exactly equal to the requirement already unlocks
            // the icon.
            boolean isUnlocked = skillLevel >= requiredLevel;
            if (!isUnlocked) {
                // The 0.38 components dim locked icons, while the 1.0 branch keeps unlocked ones
                // at full colour.
                guiGraphics.m_280246_(0.38f, 0.38f, 0.38f, 1.0f);
            } else {
                guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
            }

            // Drawn at (iconX, y - 3), the same origin stored in the bounds below, so the hover
            // and click areas match the drawn icon.
            guiGraphics.m_280163_(icon, iconX, y - 3, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

            ResourceLocation GLOW_OVERLAY = new ResourceLocation(SkillsMod.MOD_ID, "textures/gui/icons/mining_3_hasteon.png");
            // Only the third mining icon (index 2) gets the overlay, and only while playerStats
            // reports the boost on, whether or not the icon is locked. It is read every frame, so
            // a toggle from the click handler shows on the next render, drawn at half alpha over
            // the icon.
            if (statName.equals("mining") && i == 2 && playerStats != null) {
                if (playerStats.isMiningBoostEnabled()) {
                    guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, 0.5f);
                    guiGraphics.m_280163_(GLOW_OVERLAY, iconX, y - 3, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
                    guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }

            // Resets the colour after every icon, so a locked icon's dim tint or the overlay alpha
            // does not carry into the next icon or later drawing.
            guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);


            // These rectangles feed the hover checks in render and the third-icon hit test in the
            // click handler.
            iconBounds.add(new Rectangle(iconX, y - 3, ICON_SIZE, ICON_SIZE));
        }

        return iconBounds;
    }

    // Clicking the third mining icon toggles the mining boost
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Uses the bounds stored by the last render; index 2 is the third mining icon, and the
        // mouse is divided by scale to match them.
        if (miningIconsBounds != null && miningIconsBounds.size() > 2) {
            Rectangle thirdIcon = miningIconsBounds.get(2);
            if (thirdIcon.contains(mouseX / scale, mouseY / scale)) {
                // Reads the same table drawIcons dims with, so the locked look and the refusal
                // stay in step. Below the level, a red message is shown and the click is consumed
                // by returning true, with no state change.
                int requiredLevel = ICON_LEVEL_REQUIREMENTS.get("mining")[2];
                int currentLevel = playerStats.getMiningLevel();
                if (currentLevel < requiredLevel) {
                    Minecraft.m_91087_().f_91074_.m_5661_(
                            Component.m_237113_("Requires Mining Level " + requiredLevel)
                                    .m_130940_(ChatFormatting.RED), true);
                    return true;
                }
                // Flips the local state first so the overlay changes on the next frame, and the
                // packet carries the new boolean value to the server.
                boolean newState = !playerStats.isMiningBoostEnabled();
                playerStats.setMiningBoostEnabled(newState);
                SkillsMod.NETWORK.sendToServer(new ToggleMiningBoostPacket(newState));
                Minecraft.m_91087_().f_91074_.m_5661_(
                        Component.m_237113_("Mining boost " + (newState ? "enabled" : "disabled"))
                                .m_130940_(newState ? ChatFormatting.YELLOW : ChatFormatting.RED),
                        true
                );
                return true;
            }
        }
        // Clicks outside the third mining icon go to the base Screen handler.
        return super.m_6375_(mouseX, mouseY, button);
    }



    /**
     * The cursor position from f_91067_ is divided by the window's m_85449_ value, then compared
     * with half of m_85445_ and m_85446_. The offsets are a quarter of that distance, negated:
     * cursor x 300 on width 400 gives (300 - 200) / 4 = 25, passed as -25. Returns early when
     * there is no local player.
     */
    private void renderPlayer (GuiGraphics guiGraphics, int x, int y) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        int mouseX = (int) (mc.f_91067_.m_91589_() / mc.m_91268_().m_85449_());
        int mouseY = (int) (mc.f_91067_.m_91594_() / mc.m_91268_().m_85449_());

        int offsetX = (int) ((mouseX - mc.m_91268_().m_85445_() / 2f) / 4f);
        int offsetY = (int) ((mouseY - mc.m_91268_().m_85446_() / 2f) / 4f);
        // The model is placed 20 below the given y, and 80 is passed as the size argument to
        // InventoryScreen.m_274545_.
        int modelY = y + 20;

        // Wraps the model call in its own m_85836_ / m_85849_ pair, so pose changes made there end
        // before the stats block is scaled.
        guiGraphics.m_280168_().m_85836_();
        InventoryScreen.m_274545_(guiGraphics, x, modelY, 80, -offsetX, -offsetY, player);

        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Registered on the FORGE bus for the client only, separate from the outer class's MOD-bus
     * registration.
     */
    @Mod.EventBusSubscriber(modid = SkillsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ForgeEventHandlers {
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Guards against a null mapping. Each key event where m_90857_ is true hands a
            // brand-new StatGui to m_91152_, so playerStats, the bounds lists and the hover fields
            // start over each time.
            if (Keybinds.STATS_GUI_KEY_MAPPING != null && Keybinds.STATS_GUI_KEY_MAPPING.m_90857_()) {
                Minecraft.m_91087_().m_91152_(new StatGui());
            }
        }
    }
}
