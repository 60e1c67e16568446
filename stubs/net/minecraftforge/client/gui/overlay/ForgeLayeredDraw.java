// Stand-in for Forge's ForgeLayeredDraw (host class): named stacks of GUI layers drawn in order, each with conditions.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;

public class ForgeLayeredDraw {
    public static final Identifier HOTBAR_AND_DECOS = id("hotbar_and_decos");
    public static final Identifier SPECTATOR_HOTBAR = id("spectator_hotbar");
    public static final Identifier ITEM_HOTBAR = id("item_hotbar");
    public static final Identifier HEALTH_BAR = id("health_bar");
    public static final Identifier VEHICLE_HEALTH = id("vehicle_health");
    public static final Identifier BACKGROUND = id("background");
    public static final Identifier EXPERIENCE_LEVEL = id("experience_level");
    public static final Identifier CONTEXTUAL_INFO = id("contextual_info");
    public static final Identifier SELECTED_ITEM_NAME = id("selected_item_name");
    public static final Identifier SPECTATOR_ACTION = id("spectator_action");
    public static final Identifier POST_SLEEP_STACK = id("post_sleep");

    private final Map<Identifier, List<Entry>> stacks = new LinkedHashMap<>();
    private final List<Identifier> rendered = new ArrayList<>();

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }

    private record Entry(Identifier id, Layer layer, List<BooleanSupplier> conditions) {
    }

    /** The host's GUI: a stack of the vanilla HUD layers (drawing nothing here), then the empty post-sleep stack. */
    public static ForgeLayeredDraw vanilla() {
        ForgeLayeredDraw draw = new ForgeLayeredDraw();
        draw.stacks.put(HOTBAR_AND_DECOS, new ArrayList<>());
        draw.stacks.put(POST_SLEEP_STACK, new ArrayList<>());
        for (Identifier layer : List.of(SPECTATOR_HOTBAR, ITEM_HOTBAR, HEALTH_BAR, VEHICLE_HEALTH, BACKGROUND,
                EXPERIENCE_LEVEL, CONTEXTUAL_INFO, SELECTED_ITEM_NAME, SPECTATOR_ACTION)) {
            draw.add(HOTBAR_AND_DECOS, layer, (graphics, deltaTracker) -> { });
        }
        return draw;
    }

    /** Adds a layer at the end of a stack. */
    public void add(Identifier stack, Identifier id, Layer layer) {
        List<Entry> entries = stacks.get(stack);
        if (entries == null) {
            throw new IllegalArgumentException("No GUI stack " + stack);
        }
        entries.add(new Entry(id, layer, new ArrayList<>()));
    }

    /** The layer is drawn only while every condition added to it holds. */
    public void addConditionTo(Identifier stack, Identifier layer, BooleanSupplier condition) {
        for (Entry entry : stacks.getOrDefault(stack, List.of())) {
            if (entry.id().equals(layer)) {
                entry.conditions().add(condition);
                return;
            }
        }
        throw new IllegalArgumentException("No GUI layer " + layer + " in " + stack);
    }

    /** Draws every layer in order, skipping those with a false condition, and records which were drawn. */
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        rendered.clear();
        for (List<Entry> entries : stacks.values()) {
            for (Entry entry : List.copyOf(entries)) {
                if (entry.conditions().stream().allMatch(BooleanSupplier::getAsBoolean)) {
                    entry.layer().render(graphics, deltaTracker);
                    rendered.add(entry.id());
                }
            }
        }
    }

    /** The layers drawn by the last render, in order. */
    public List<Identifier> rendered() {
        return List.copyOf(rendered);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }
}
