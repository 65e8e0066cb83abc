// Stand-in of Minecraft's CompoundTag: named int, double and compound values, written as bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private static final byte INT = 3, DOUBLE = 6, COMPOUND = 10, END = 0;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128405_(String key, int value) { values.put(key, value); }

    public void m_128347_(String key, double value) { values.put(key, value); }

    public Tag m_128365_(String key, Tag tag) {
        Object old = values.put(key, tag);
        return old instanceof Tag ? (Tag) old : null;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public boolean m_128456_() { return values.isEmpty(); }

    public boolean contains(String key) { return values.containsKey(key); }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            // Only int, double and compound entries exist in this stub; Minecraft's CompoundTag
            // stores and writes every NBT type.
            out.writeByte(v instanceof Integer ? INT : v instanceof Double ? DOUBLE : COMPOUND);
            out.writeUTF(e.getKey());
            if (v instanceof Integer i) out.writeInt(i);
            else if (v instanceof Double d) out.writeDouble(d);
            else ((CompoundTag) v).write(out);
        }
        out.writeByte(END);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != END; type = in.readByte()) {
            String key = in.readUTF();
            switch (type) {
                case INT -> tag.values.put(key, in.readInt());
                case DOUBLE -> tag.values.put(key, in.readDouble());
                case COMPOUND -> tag.values.put(key, read(in));
                default -> throw new IOException("Unknown tag type " + type);
            }
        }
        return tag;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() {
        return values.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()
                + (e.getValue() instanceof Double ? "d" : "")).collect(Collectors.joining(",", "{", "}"));
    }
}
