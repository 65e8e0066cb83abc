// Stand-in of Minecraft's MultiBufferSource: where rendered things are batched until endBatch draws them.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {

    class BufferSource implements MultiBufferSource {
        private final List<Object> pending = new ArrayList<>();
        private final List<Object> drawn = new ArrayList<>();

        /** Queues something rendered into this source until the next endBatch. */
        public void add(Object rendered) {
            pending.add(rendered);
        }

        /** endBatch: everything queued is drawn. */
        public void m_109911_() {
            drawn.addAll(pending);
            pending.clear();
        }
    }
}
