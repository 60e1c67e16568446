// Stand-in for Minecraft's Sound (host class): one sound file of an event, and whether it is streamed.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public record Sound(Identifier location, boolean stream) {
    /** The file: "ns:a.b" becomes "ns:sounds/a/b.ogg". */
    public Identifier getPath() {
        String file = "sounds/" + location.getPath().replace('.', '/') + ".ogg";
        return Identifier.fromNamespaceAndPath(location.getNamespace(), file);
    }
}
