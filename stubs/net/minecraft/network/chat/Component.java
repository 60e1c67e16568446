// Stand-in for Minecraft's Component (host class): literal or translated text, resolved from the lang files.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public final class Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
    private final String key;
    private final Object[] args;
    private final boolean translatable;

    private Component(String key, Object[] args, boolean translatable) {
        this.key = key;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args.clone(), true);
    }

    /** The text: a literal as is; a key looked up and filled with its args, or the key itself if unknown. */
    public String getString() {
        if (!translatable) {
            return key;
        }
        String template = translate(key);
        Object[] filled = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            filled[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            // String.format fills the template here, so any of its conversions work; Minecraft
            // parses only %s and numbered %1$s forms itself.
            return String.format(template, filled);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    /** Looks the key up in the en_us lang file of each of its dot-segments taken as a namespace. */
    private static String translate(String key) {
        // Only the en_us files of namespaces named by the key's later segments are read, so
        // "item.mymod.x" checks mymod, then x; Minecraft merges every namespace's files for the
        // chosen language.
        String[] segments = key.split("\\.");
        for (int i = 1; i < segments.length; i++) {
            String value = language(segments[i]).get(key);
            if (value != null) {
                return value;
            }
        }
        return key;
    }

    private static synchronized Map<String, String> language(String namespace) {
        return LANGUAGES.computeIfAbsent(namespace, ns -> {
            Map<String, String> entries = new HashMap<>();
            String path = "assets/" + ns + "/lang/en_us.json";
            try (InputStream in = Component.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        entries.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Unreadable lang file " + path, e);
            }
            return entries;
        });
    }

    @Override
    public String toString() {
        return getString();
    }
}
