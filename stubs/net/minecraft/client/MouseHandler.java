// Stand-in of Minecraft's MouseHandler: the cursor position in raw window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double x;
    private double y;

    /** xpos */
    public double m_91589_() {
        return x;
    }

    /** ypos */
    public double m_91594_() {
        return y;
    }

    /** Host side: moves the cursor (window pixels). */
    public void setPos(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
