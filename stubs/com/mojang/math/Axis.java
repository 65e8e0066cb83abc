// Stand-in of Mojang's Axis: turns an angle into a JOML rotation about one axis.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** ZP: the positive Z axis. */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);
    /** YP: the positive Y axis. */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
