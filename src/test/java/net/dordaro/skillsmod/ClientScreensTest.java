/*
 * These tests drive the mod's client GUI through the host's client: a player joins, and the
 * client-side stats capability is edited directly. Then keys are pressed, the mouse is moved,
 * frames are rendered and clicks are made, and the strings, textures and ARGB pixels each frame
 * recorded are checked. Client stats come from the client's LocalPlayer, while the mining boost is
 * also checked on the ServerPlayer, so a click is verified on both sides. All tests share one
 * host, so closeScreen clears the screen after each test, and players from earlier tests stay
 * joined.
 */
package net.dordaro.skillsmod;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.capabilities.StatGui;
import net.dordaro.skillsmod.example.StandInHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The stats overlay and the stats screen, through the client's keys, frames and clicks. */
class ClientScreensTest {
    /**
     * Row r of StatGui belongs to SKILLS[r]; the assertion messages and the required table below
     * use this order.
     */
    static final String[] SKILLS = {"Agility", "Attack", "Mining", "Speed", "Defense", "Fishing", "Farming", "Foraging"};
    /**
     * A fully white icon pixel means unlocked and GREY means locked. TEXT is the colour of the exp
     * text drawn beside a bar.
     */
    static final int WHITE = 0xFFFFFFFF, GREY = 0xFF616161, TEXT = 0xFFEEEEEE;
    /**
     * This texture is expected in a frame only while the mining boost is on.
     */
    static final ResourceLocation GLOW = new ResourceLocation("skillsmod", "textures/gui/icons/mining_3_hasteon.png");

    final StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);

    @AfterEach
    void closeScreen() { host.client.m_91152_(null); }

    /**
     * The one-element array lets the lambda hand out the capability; it stays null if the client
     * player has none.
     */
    IPlayerStats client() {
        IPlayerStats[] s = new IPlayerStats[1];
        host.client.f_91074_.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(c -> s[0] = c);
        return s[0];
    }

    /**
     * Sets all eight levels through method references, in SKILLS order.
     */
    void allLevels(IPlayerStats s, int level) {
        for (Consumer<Integer> set : List.<Consumer<Integer>>of(s::setAgilityLevel, s::setAttackLevel, s::setMiningLevel,
                s::setSpeedLevel, s::setDefenseLevel, s::setFishingLevel, s::setFarmingLevel, s::setForagingLevel)) set.accept(level);
    }

    /**
     * The chat lines the client player has received, as plain strings.
     */
    List<String> messages() { return host.client.f_91074_.messages.stream().map(Component::getString).toList(); }

    /**
     * The mouse is moved before rendering, so hover tooltips in the frame reflect that position.
     */
    GuiGraphics frameAt(double x, double y) {
        host.client.moveMouse(x, y);
        return host.client.renderFrame();
    }

    /** The centre pixel of icon i (0..4) in row r (0..7) of StatGui. */
    static int icon(GuiGraphics g, int r, int i) { return g.getPixel(278 + 19 * i, 55 + 20 * r); }

    @Test
    void equalsKeyTogglesTheStatsOverlay() throws Exception {
        host.join("OverlayUser");
        client().setAgilityLevel(7);
        // A quarter of the level-7 maximum leaves the agility bar partly filled, which the pixels
        // on row 11 probe.
        client().setAgilityExp(client().getMaxExpForLevel("agility", 7) / 4);
        host.client.pressKey(61);
        GuiGraphics on = host.client.renderFrame();
        on.save(Path.of("target/screens/overlay.png"));
        host.client.pressKey(61);
        GuiGraphics off = host.client.renderFrame();

        // Every skill but agility still has the default level 1.
        for (String skill : SKILLS) assertTrue(on.drawnStrings.contains(skill + (skill.equals("Agility") ? " 7" : " 1")), skill);
        assertEquals(WHITE, on.getPixel(33, 11));
        assertEquals(0xFF303030, on.getPixel(36, 11));
        assertEquals(0xFF303030, on.getPixel(12, 31));
        assertEquals(0xFFAAAAAA, on.getPixel(50, 9));
        assertTrue(off.drawnStrings.isEmpty());
        // Once hidden, nothing is drawn and the probed pixel is left at 0.
        assertEquals(0, off.getPixel(33, 11));
    }

    @Test
    void minusKeyOpensTheStatsScreenAndTheMiningIconTogglesTheBoost() throws Exception {
        ServerPlayer player = host.join("ScreenUser");
        // Level 79 is one below the mining icon that unlocks at 80.
        client().setMiningLevel(79);
        client().setAttackExp(37);
        host.client.pressKey(45);
        StatGui gui = assertInstanceOf(StatGui.class, host.client.screen);

        // y 75 lies in row 1 (70..79), so the hover shows the attack exp "37 / 200".
        GuiGraphics hoverBar = frameAt(100, 75);
        for (String skill : SKILLS) assertTrue(hoverBar.drawnStrings.contains(skill + (skill.equals("Mining") ? " 79" : " 1")), skill);
        assertTrue(hoverBar.drawnStrings.contains("37 / 200"));
        // Row 2 of the required table is {1, 1, 80, ...}, so at 79 icon 1 is white and icon 2
        // grey.
        assertEquals(WHITE, icon(hoverBar, 2, 1));
        assertEquals(GREY, icon(hoverBar, 2, 2));
        assertEquals(0xFF3C6E9E, hoverBar.getPixel(540, 220));
        GuiGraphics hoverIcon = frameAt(316, 95);
        assertTrue(hoverIcon.drawnStrings.contains("Unlocks at level 80"));
        hoverIcon.save(Path.of("target/screens/statgui.png"));

        // A click on a locked icon is still consumed (true), but it only prints the requirement
        // and leaves the server's boost off.
        assertTrue(host.client.click(316, 95));
        assertEquals(List.of("Requires Mining Level 80"), messages());
        player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(s -> assertFalse(s.isMiningBoostEnabled()));

        client().setMiningLevel(80);
        GuiGraphics unlocked = frameAt(316, 95);
        assertTrue(unlocked.drawnStrings.contains("Haste (click to toggle)"));
        assertFalse(unlocked.drawnTextures.contains(GLOW));
        // Now unlocked, the click turns the boost on, and the server player's capability shows it.
        assertTrue(host.client.click(316, 95));
        assertEquals("Mining boost enabled", messages().get(1));
        player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(s -> assertTrue(s.isMiningBoostEnabled()));
        // A frame at (0, 0) has no hover, so only the glow texture and the white icon are checked.
        GuiGraphics glowing = frameAt(0, 0);
        assertTrue(glowing.drawnTextures.contains(GLOW));
        assertEquals(WHITE, icon(glowing, 2, 2));

        assertTrue(host.client.click(316, 95));
        assertEquals("Mining boost disabled", messages().get(2));
        player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(s -> assertFalse(s.isMiningBoostEnabled()));
        assertFalse(frameAt(0, 0).drawnTextures.contains(GLOW));
        // Toggling never replaces the screen; the same StatGui stays open.
        assertSame(gui, host.client.screen);
    }

    @Test
    void iconsAreGreyedBelowTheirLevelAndTheClickFollowsTheMiningLock() {
        host.join("IconUser");
        // required[r][i] is the lowest level at which icon i of row r is white. The loop tests
        // each such level and the one just below it.
        int[][] required = {{1, 1, 60, 80, 160}, {1, 1, 1, 80, 100}, {1, 1, 80, 120, 150}, {1, 1, 75, 80, 120},
                {1, 75, 90, 130, 160}, {1, 1, 1, 1, 125}, {50, 75, 100, 120, 140}, {1, 40, 75, 120, 160}};
        host.client.pressKey(45);
        for (int level : new int[] {1, 39, 40, 49, 50, 59, 60, 74, 75, 79, 80, 89, 90, 99, 100, 119, 120, 124, 125,
                129, 130, 139, 140, 149, 150, 159, 160, 200}) {
            allLevels(client(), level);
            GuiGraphics g = frameAt(0, 0);
            for (int r = 0; r < 8; r++)
                for (int i = 0; i < 5; i++)
                    assertEquals(level >= required[r][i] ? WHITE : GREY, icon(g, r, i), SKILLS[r] + " icon " + (i + 1) + " at " + level);
        }
        allLevels(client(), 79);
        frameAt(0, 0);
        // Clicks at x 307 or y 104 miss the mining icon, while 308 and 324, 87 and 103 hit: its
        // hit box is the centre (316, 95) plus or minus 8.
        assertFalse(host.client.click(307, 95));
        assertFalse(host.client.click(316, 104));
        assertTrue(messages().isEmpty());
        assertTrue(host.client.click(308, 87));
        assertTrue(host.client.click(324, 103));
        assertEquals(List.of("Requires Mining Level 80", "Requires Mining Level 80"), messages());
    }

    @Test
    void hoverShowsTheBarsExpAndTheIconsTooltipOnlyInsideTheirBounds() {
        host.join("HoverUser");
        IPlayerStats s = client();
        s.setAgilityExp(10); s.setAttackExp(20); s.setMiningExp(30); s.setSpeedExp(40);
        s.setDefenseExp(50); s.setFishingExp(60); s.setFarmingExp(70); s.setForagingExp(80);
        s.setDefenseLevel(5);
        // At level 5 defense's maximum differs from the 200 that level 1 gives the other skills.
        int defenseMax = s.getMaxExpForLevel("defense", 5);
        host.client.pressKey(45);
        for (int r = 0; r < 8; r++) {
            // Bar r covers x 50..149 and y..y+9. The two points tested are its opposite inner
            // corners.
            int y = 50 + 20 * r;
            String exp = 10 * (r + 1) + " / " + (r == 4 ? defenseMax : 200);
            for (double[] p : new double[][] {{50, y}, {149, y + 9}}) {
                GuiGraphics g = frameAt(p[0], p[1]);
                assertTrue(g.drawnStrings.contains(exp), SKILLS[r] + " at " + p[0] + "," + p[1]);
                boolean textInRow = false;
                // The exp text must appear somewhere in x 160..199 within the bar's ten rows.
                for (int x = 160; x < 200; x++) for (int py = y; py < y + 10; py++) textInRow |= g.getPixel(x, py) == TEXT;
                assertTrue(textInRow, SKILLS[r] + " exp text row");
            }
            // One unit past the right, left and bottom edges, the bar's "a / b" text must not
            // appear.
            for (double[] p : new double[][] {{150, y}, {49, y}, {100, y + 10}})
                assertFalse(frameAt(p[0], p[1]).drawnStrings.stream().anyMatch(t -> t.contains(" / ")), "outside " + SKILLS[r]);
        }

        // Icon boxes run from centre minus 8 to centre plus 8: icon 0 of row 0 covers 270..286 and
        // 47..63, and icon 1 starts at 289.
        assertTrue(frameAt(270, 47).drawnStrings.contains("Jump height +0.2%"));
        assertTrue(frameAt(286, 63).drawnStrings.contains("Jump height +0.2%"));
        assertTrue(frameAt(289, 47).drawnStrings.contains("Fall damage -1%"));
        assertTrue(frameAt(346, 47).drawnStrings.contains("Unlocks at level 160"));
        // Row 4 is defense, centred at y 135; its icon 1 needs level 75.
        assertTrue(frameAt(289, 127).drawnStrings.contains("Unlocks at level 75"));
        assertTrue(frameAt(270, 127).drawnStrings.contains("Damage reduction 1.5%"));
        // Eight strings means only the skill labels, no tooltip. The points fall in the gap at
        // 287, just outside the first box, and past the last icon at 365.
        for (double[] p : new double[][] {{287, 55}, {269, 55}, {278, 46}, {278, 64}, {365, 55}})
            assertEquals(8, frameAt(p[0], p[1]).drawnStrings.size(), "no tooltip at " + p[0] + "," + p[1]);
    }
}
