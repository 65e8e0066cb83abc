// Stand-in of Minecraft's Language: the English texts read from assets/<namespace>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> texts = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** Reads a namespace's English file from the classpath; the host calls it for each loaded mod. */
    public void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
        } catch (java.io.IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean has(String key) { return texts.containsKey(key); }

    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }
}
