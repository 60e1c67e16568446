// Stand-in for Minecraft's WorldClock (host class): a clock definition; its time lives in the clock manager.
package net.minecraft.world.clock;

public record WorldClock(String name) {
}
