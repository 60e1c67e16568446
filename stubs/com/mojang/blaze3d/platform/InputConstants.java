// Stand-in for Mojang's InputConstants (host class): GLFW key codes and their display names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_A = 65;
    public static final int KEY_D = 68;
    public static final int KEY_R = 82;
    public static final int KEY_S = 83;
    public static final int KEY_W = 87;
    public static final int KEY_LSHIFT = 340;

    private InputConstants() {
    }

    /** The name shown for a key: letters and digits as themselves, a few named keys, else its code. */
    public static String keyName(int key) {
        if ((key >= '0' && key <= '9') || (key >= 'A' && key <= 'Z')) {
            return String.valueOf((char) key);
        }
        return switch (key) {
            case KEY_SPACE -> "Space";
            case KEY_LSHIFT -> "Left Shift";
            default -> "Key " + key;
        };
    }
}
