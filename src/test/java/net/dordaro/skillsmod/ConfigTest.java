/*
 * These tests cover the mod's common config end to end: the TOML file, reloading through the host,
 * the config screen opened from a mods list, and the exp a new player gains. Clicks on the slider
 * set EXP_MULTIPLIER straight away, and Done or Escape return to the parent screen. Because the
 * host and the config file are shared, each test restores 1.0, saves the file and closes the
 * screen in a finally block.
 */
package net.dordaro.skillsmod;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.config.ConfigScreen;
import net.dordaro.skillsmod.config.ModConfig;
import net.dordaro.skillsmod.example.StandInHost;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The config file, the multiplier new stats take, and the config screen from the mods list. */
class ConfigTest {
    /**
     * The common config file under the shared game directory, which loadConfigs reads and
     * rewrites.
     */
    static final Path FILE = LoadingTest.GAME_DIR.resolve("config/skillsmod-common.toml");
    // The screen is 640 x 360 GUI units: slider at x 220..420, y 160..180; Round 220..300 and Done 340..420 at y 190..210.
    static final int SLIDER_Y = 170, BUTTON_Y = 200, ROUND_X = 260, DONE_X = 380;

    final StandInHost host = StandInHost.start(LoadingTest.GAME_DIR);
    /**
     * An empty parent screen; Done and Escape must bring the client back to this exact object.
     */
    final Screen modList = new Screen(Component.m_237113_("Mods")) {};

    /**
     * Runs in every finally block so later tests start with multiplier 1.0 in memory and in the
     * file.
     */
    void restore() {
        ModConfig.EXP_MULTIPLIER.set(1.0);
        ModConfig.COMMON_CONFIG.save();
        host.client.m_91152_(null);
    }

    AbstractSliderButton slider() {
        // The slider is the first child widget of the config screen.
        return (AbstractSliderButton) host.client.screen.children().get(0);
    }

    /**
     * Clicks on the slider row and returns the multiplier right after the click.
     */
    double slideTo(double x) {
        assertTrue(host.client.click(x, SLIDER_Y));
        return ModConfig.EXP_MULTIPLIER.get();
    }

    /**
     * Slider position for a value on the 0.01..10.0 range; 5.0 gives 4.99 / 9.99, about 0.4995.
     */
    static double normalized(double value) { return (value - 0.01) / 9.99; }

    @Test
    void configFileMultiplierAndScreen() throws Exception {
        try {
            assertTrue(Files.readString(FILE).contains("expMultiplier = 1.0"));
            // 50.0 is out of range; after the reload both memory and the file hold 1.0 again.
            Files.writeString(FILE, Files.readString(FILE).replace("expMultiplier = 1.0", "expMultiplier = 50.0"));
            host.loadConfigs();
            assertEquals(1.0, ModConfig.EXP_MULTIPLIER.get());
            assertTrue(Files.readString(FILE).contains("expMultiplier = 1.0"));

            assertInstanceOf(ConfigScreen.class, host.openConfigScreen(modList));
            assertEquals("EXP Multiplier: 1.000", slider().getMessage().getString());
            host.client.renderFrame().save(Paths.get("target/screens/config.png"));
            // x 320 is (320-224)/192 = 0.5 along the track, 0.01 + 4.995 = 5.005, which the test
            // expects as 5.0.
            assertEquals(5.0, slideTo(320));
            assertTrue(host.client.click(DONE_X, BUTTON_Y));
            assertSame(modList, host.client.screen);
            assertTrue(Files.readString(FILE).contains("expMultiplier = 5.0"));

            ServerPlayer player = host.join("ConfigUser");
            IPlayerStats[] stats = new IPlayerStats[1];
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(s -> stats[0] = s);
            // 8 exp times the saved multiplier 5.0 gives 40.
            stats[0].addAgilityExp(8, player);
            assertEquals(40, stats[0].getAgilityExp());

            host.openConfigScreen(modList);
            assertEquals(normalized(5.0), slider().getValue(), 1e-9);
            // x 243 gives 0.01 + 19/192 × 9.99, about 0.999, expected as 1.0; Escape then returns
            // with 1.0 in the file.
            slideTo(243);
            assertTrue(host.client.pressEscape());
            assertSame(modList, host.client.screen);
            assertTrue(Files.readString(FILE).contains("expMultiplier = 1.0"));

            host.openConfigScreen(modList);
            // A click at the track's left edge gives the minimum, 0.01, and a reload keeps it.
            assertEquals(0.01, slideTo(220));
            assertTrue(host.client.click(DONE_X, BUTTON_Y));
            host.loadConfigs();
            assertEquals(0.01, ModConfig.EXP_MULTIPLIER.get());
        } finally {
            restore();
        }
    }

    @Test
    void sliderMapsClicksOntoTheRangeAndSnapsWithinThreePercent() {
        try {
            host.openConfigScreen(modList);
            assertEquals(normalized(1.0), slider().getValue(), 1e-9);
            assertEquals(5.0, slideTo(320));
            assertEquals(normalized(5.0), slider().getValue(), 1e-9);
            assertEquals("EXP Multiplier: 5.000", slider().getMessage().getString());
            // x 300 is 76/192 of the track, about 3.964, far enough from 4.0 to stay unsnapped.
            assertEquals(0.01 + 76 / 192.0 * 9.99, slideTo(300), 1e-9);
            assertEquals("EXP Multiplier: 3.964", slider().getMessage().getString());
            assertEquals(1.0, slideTo(243));
            // 225.7 gives about 0.0985, expected as 0.1, while 226 gives about 0.114 and stays;
            // 419 lies past the track and gives 10.0.
            assertEquals(0.1, slideTo(225.7));
            assertEquals(0.01 + 2 / 192.0 * 9.99, slideTo(226), 1e-9);
            assertEquals(10.0, slideTo(419));
        } finally {
            restore();
        }
    }

    @Test
    void roundKeepsTwoDecimalsBelowOneOneBelowTenAndFloorsFromTen() {
        try {
            host.openConfigScreen(modList);
            // x 233 gives 0.01 + 9/192 × 9.99, about 0.478, and Round keeps two decimals: 0.48.
            slideTo(233);
            assertTrue(host.client.click(ROUND_X, BUTTON_Y));
            assertEquals(0.48, ModConfig.EXP_MULTIPLIER.get());
            // 3.964 is below ten, so Round keeps one decimal and gives 4.0, moving the slider and
            // its label to match.
            slideTo(300);
            assertTrue(host.client.click(ROUND_X, BUTTON_Y));
            assertEquals(4.0, ModConfig.EXP_MULTIPLIER.get());
            assertEquals(normalized(4.0), slider().getValue(), 1e-9);
            assertEquals("EXP Multiplier: 4.000", slider().getMessage().getString());
            // 10.09 is at least ten, so Round floors it to 10.0.
            ModConfig.EXP_MULTIPLIER.set(10.09);
            assertTrue(host.client.click(ROUND_X, BUTTON_Y));
            assertEquals(10.0, ModConfig.EXP_MULTIPLIER.get());
            // Round leaves the config screen open; the exact class is checked, not a subclass.
            assertSame(ConfigScreen.class, host.client.screen.getClass());
        } finally {
            restore();
        }
    }
}
