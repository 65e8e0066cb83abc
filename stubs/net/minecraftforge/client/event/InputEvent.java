// Stand-in of Forge's InputEvent: posted on the Forge bus for raw input.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    protected InputEvent() {
    }

    /** A keyboard key changed state (action 1: pressed). */
    public static class Key extends InputEvent {
        /**
         * Here only key has a getter; Forge gives all four fields one.
         */
        private final int key;
        private final int scanCode;
        private final int action;
        private final int modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() {
            return key;
        }
    }
}
