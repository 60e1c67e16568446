// Stand-in for Minecraft's ServerClockManager (host class): keeps each clock's total ticks.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public final class ServerClockManager {
    private final Map<WorldClock, Long> ticks = new HashMap<>();

    public long getTotalTicks(Holder<WorldClock> clock) {
        return ticks.getOrDefault(clock.value(), 0L);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long total) {
        ticks.put(clock.value(), total);
    }

    public void addTicks(Holder<WorldClock> clock, int amount) {
        setTotalTicks(clock, getTotalTicks(clock) + amount);
    }

    /** Moves forward to the next time at the marker, a full period later if already there. */
    public void moveToTimeMarker(Holder<WorldClock> clock, ClockTimeMarkers.ClockTimeMarker marker) {
        long now = getTotalTicks(clock);
        long next = now - Math.floorMod(now, marker.period()) + marker.tickOfPeriod();
        setTotalTicks(clock, next > now ? next : next + marker.period());
    }
}
