// Stand-in for Forge's ScreenEvent (host class): posted when a screen is about to open; cancelling refuses it.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class ScreenEvent {
    public static final class Opening extends ScreenEvent {
        public static final EventBus<Opening> BUS = EventBus.create();
        private final Screen newScreen;

        public Opening(Screen newScreen) {
            this.newScreen = newScreen;
        }

        public Screen getNewScreen() {
            return newScreen;
        }
    }
}
