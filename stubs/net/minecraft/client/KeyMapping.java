// Stand-in of Minecraft's KeyMapping: a named key binding with a down state, found by its key code.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<Integer, KeyMapping> BY_KEY = new HashMap<>();

    private final String name;
    private final int key;
    private final String category;
    private boolean down;

    /**
     * Unlike Minecraft, no registry by name is kept, only this one by key code.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        synchronized (BY_KEY) {
            BY_KEY.put(keyCode, this);
        }
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** The latest mapping bound to a key code, or null. */
    public static KeyMapping getByKey(int keyCode) {
        synchronized (BY_KEY) {
            return BY_KEY.get(keyCode);
        }
    }

    /** Host side: marks the mapping bound to that key down or up (no mapping: nothing). */
    public static void set(int keyCode, boolean down) {
        KeyMapping mapping = getByKey(keyCode);
        if (mapping != null) mapping.setDown(down);
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }
}
