// Stand-in of Minecraft's MutableComponent: text or a translation key with arguments, and a colour.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.style = formatting;
        return this;
    }

    public String getKey() { return key; }

    @Override
    public String getString() {
        if (key == null) return text;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        // Minecraft accepts only %s, %n$s and %%, showing the key otherwise; this stub uses
        // String.format.
        return String.format(Language.getInstance().getOrDefault(key), shown);
    }

    @Override
    public String toString() { return getString(); }
}
