/*
 * A screen for the EXP multiplier. It places an ExpMultiplierSlider and two buttons around a
 * centre point taken as half of f_96543_ and half of f_96544_, and all three read or write
 * ModConfig.EXP_MULTIPLIER. The slider stores dragged values itself. The Round button tidies the
 * stored value and moves the slider to match. Both Done and m_7379_ save ModConfig.COMMON_CONFIG
 * before passing parent to f_96541_.m_91152_.
 */
package net.dordaro.skillsmod.config;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen
{
    private final Screen parent;
    private ExpMultiplierSlider slider;

    public ConfigScreen(Screen parent)
    {
        super(Component.m_237113_("Skills Mod Config"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_()
    {
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // The slider starts from the stored multiplier, so reopening the screen shows the value
        // kept in the config.
        this.slider = new ExpMultiplierSlider(centerX - 100, centerY - 20, 200, 20, ModConfig.EXP_MULTIPLIER.get());
        this.m_142416_(slider);

        // === Round button ===
        this.m_142416_(Button.m_253074_(Component.m_237113_("Round"), b ->
        {
            double val = ModConfig.EXP_MULTIPLIER.get();
            double rounded = roundSmart(val);
            ModConfig.EXP_MULTIPLIER.set(rounded);

            // Update the slider position visually too
            slider.setValueRaw(ExpMultiplierSlider.normalize(rounded));
            slider.m_5695_(); // Refresh label
        }).m_252987_(centerX - 100, centerY + 10, 80, 20).m_253136_());

        // === Done button ===
        this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), b ->
        {
            ModConfig.COMMON_CONFIG.save();
            this.f_96541_.m_91152_(this.parent);
        }).m_252987_(centerX + 20, centerY + 10, 80, 20).m_253136_());
    }

    @Override
    public void m_7379_()
    {
        ModConfig.COMMON_CONFIG.save();
        this.f_96541_.m_91152_(this.parent);
    }

    /**
     * Precision shrinks as the value grows: 0.456 -> 0.46 and 4.56 -> 4.6. From 10 up the value is
     * floored to one decimal, so 9.96 still rounds up to 10.0 while 10.0 stays 10.0.
     */
    private double roundSmart(double val)
    {
        if (val < 1.0)
            return Math.round(val * 100.0) / 100.0;
        if (val < 10.0)
            return Math.round(val * 10.0) / 10.0;
        return Math.floor(val * 10.0) / 10.0;
    }
}
