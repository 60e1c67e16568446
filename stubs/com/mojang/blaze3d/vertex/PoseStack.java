// Stand-in for Mojang's PoseStack (host class): the model transform an entity is drawn with.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Matrix4f pose = new Matrix4f();

    public void translate(double x, double y, double z) {
        pose.translate((float) x, (float) y, (float) z);
    }

    public void mulPose(Quaternionf rotation) {
        pose.rotate(rotation);
    }

    public void scale(float x, float y, float z) {
        pose.scale(x, y, z);
    }

    /** The current transform (a copy). */
    public Matrix4f pose() {
        return new Matrix4f(pose);
    }
}
