// Stand-in for Minecraft's Options (host class): client settings, the key mappings and the key handler.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean smoothCamera;
    public int renderDistance = 12;
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.KEY_SPACE, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, KeyMapping.Category.MOVEMENT);
    /** Every mapping the key handler serves: the vanilla ones, then those registered by mods. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift));

    /** The key handler: a press holds every mapping on that key down and clicks it; a release lets go. */
    public void key(int key, boolean pressed) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKey() == key) {
                mapping.setDown(pressed);
                if (pressed) {
                    mapping.click();
                }
            }
        }
    }
}
