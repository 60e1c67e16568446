// Stand-in for Minecraft's GuiGraphics (host class): a GUI canvas that records what is filled and written.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final int width;
    private final int height;
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * Records the rectangle with its corners sorted instead of drawing it, unlike Minecraft's
     * GuiGraphics.
     */
    public void fill(int x1, int y1, int x2, int y2, int colour) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), colour));
    }

    public void text(Font font, Component text, int x, int y, int colour, boolean shadow) {
        texts.add(new Text(text.getString(), x, y, colour, shadow));
    }

    public record Fill(int x1, int y1, int x2, int y2, int colour) {
    }

    public record Text(String text, int x, int y, int colour, boolean shadow) {
    }
}
