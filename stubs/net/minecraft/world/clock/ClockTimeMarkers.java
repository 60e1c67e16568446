// Stand-in for Minecraft's ClockTimeMarkers (host class): named times of day a clock can move to.
package net.minecraft.world.clock;

public final class ClockTimeMarkers {
    /** Morning: the next start of a day. */
    public static final ClockTimeMarker WAKE_UP_FROM_SLEEP = new ClockTimeMarker(0L, 24000L);

    private ClockTimeMarkers() {
    }

    public record ClockTimeMarker(long tickOfPeriod, long period) {
    }
}
