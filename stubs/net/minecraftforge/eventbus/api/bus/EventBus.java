// Stand-in for Forge's event bus (host class): listeners run in order; a Predicate's true cancels.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class EventBus<E> {
    private final List<Predicate<E>> listeners = new ArrayList<>();

    public static <E> EventBus<E> create() {
        return new EventBus<>();
    }

    public void addListener(Consumer<E> listener) {
        listeners.add(event -> {
            listener.accept(event);
            return false;
        });
    }

    public void addListener(Predicate<E> listener) {
        listeners.add(listener);
    }

    /** Posts to every listener until one cancels; returns whether the event was cancelled. */
    public boolean post(E event) {
        for (Predicate<E> listener : List.copyOf(listeners)) {
            if (listener.test(event)) return true;
        }
        return false;
    }
}
