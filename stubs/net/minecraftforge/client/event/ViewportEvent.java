// Stand-in for Forge's ViewportEvent (host class): the camera and fog events posted while a frame is set up.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.fog.FogData;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Unlike Forge's ViewportEvent, which also gives listeners the game renderer, the camera and the
 * partial tick, these stub events hold only the values shown here.
 */
public abstract class ViewportEvent {
    /** Cancelling (returning true) makes the host use the distances and data the listener left. */
    public static final class RenderFog extends ViewportEvent {
        public static final EventBus<RenderFog> BUS = EventBus.create();
        private final FogData data;
        private float nearPlaneDistance;
        private float farPlaneDistance;

        public RenderFog(FogData data) {
            this.data = data;
            this.nearPlaneDistance = data.environmentalStart;
            this.farPlaneDistance = data.environmentalEnd;
        }

        public FogData getData() {
            return data;
        }

        public float getNearPlaneDistance() {
            return nearPlaneDistance;
        }

        public void setNearPlaneDistance(float distance) {
            nearPlaneDistance = distance;
        }

        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }

        public void setFarPlaneDistance(float distance) {
            farPlaneDistance = distance;
        }
    }

    public static final class ComputeFogColor extends ViewportEvent {
        public static final EventBus<ComputeFogColor> BUS = EventBus.create();
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public void setRed(float red) {
            this.red = red;
        }

        public float getGreen() {
            return green;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public float getBlue() {
            return blue;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }
    }

    public static final class ComputeCameraAngles extends ViewportEvent {
        public static final EventBus<ComputeCameraAngles> BUS = EventBus.create();
        private float yaw;
        private float pitch;
        private float roll;

        public ComputeCameraAngles(float yaw, float pitch, float roll) {
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() {
            return yaw;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
