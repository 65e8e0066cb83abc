/*
 * A slider for the EXP multiplier that maps between the multiplier range 0.01 to 10 and the 0..1
 * position held in f_93577_. The constructor and m_5695_ label it from that position to three
 * decimals. m_5697_ turns the position back into a multiplier, snaps it and writes it to
 * ModConfig.EXP_MULTIPLIER. setValueRaw moves it without touching the config.
 */
package net.dordaro.skillsmod.config;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

class ExpMultiplierSlider extends AbstractSliderButton
{
    /**
     * MIN is the config's own lower bound of 0.01.
     */
    private static final double MIN = 0.01;
    private static final double MAX = 10.0;
    /**
     * Points are checked in this order and the first one within 3% of the value wins. For example,
     * 0.98 has a threshold of 0.0294 and lies 0.02 from 1.0, so it snaps to 1.0.
     */
    private static final double[] SNAP_POINTS = { 10.0, 5.0, 1.0, 0.75, 0.5, 0.25, 0.10 };

    public ExpMultiplierSlider(int x, int y, int width, int height, double value)
    {
        super(x, y, width, height, Component.m_237113_(""), normalize(value));
        this.m_5695_();
    }

    /**
     * Linear map from a multiplier to a 0..1 position, e.g. 1.0 -> (1.0 - 0.01) / 9.99, about
     * 0.0991.
     */
    protected static double normalize(double value)
    {
        return (value - MIN) / (MAX - MIN);
    }

    /**
     * Inverse of normalize: 0.5 -> 0.01 + 0.5 * 9.99 = 5.005.
     */
    protected static double denormalize(double value)
    {
        return MIN + value * (MAX - MIN);
    }

    @Override
    protected void m_5695_()
    {
        double actualValue = denormalize(this.f_93577_);
        this.m_93666_(Component.m_237113_(String.format("EXP Multiplier: %.3f", actualValue)));
    }

    @Override
    protected void m_5697_()
    {
        double actualValue = denormalize(this.f_93577_);
        actualValue = snapToNearest(actualValue);
        ModConfig.EXP_MULTIPLIER.set(actualValue);
    }

    private double snapToNearest(double val)
    {
        double nearest = val;
        double threshold = 0.03 * val;
        for (double snap : SNAP_POINTS)
            if (Math.abs(val - snap) < threshold)
            {
                nearest = snap;
                break;
            }

        this.f_93577_ = normalize(nearest); // instantly updates visual position
        this.m_5695_(); // updates button text
        return nearest;
    }

    public void setValueRaw(double normalizedValue)
    {
        this.f_93577_ = normalizedValue; // allows external adjustment
    }
}
