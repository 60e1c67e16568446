// Stand-in for Minecraft's LivingEntityRenderer (host class): picks a living model's render type and tint and draws it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public abstract class LivingEntityRenderer {
    public abstract Identifier getTextureLocation(LivingEntityRenderState state);

    /** Translucent when invisible yet seen by the player, else solid when visible, else none (nothing glows here). */
    public RenderType getRenderType(LivingEntityRenderState state, boolean bodyVisible, boolean translucent, boolean glowing) {
        Identifier texture = getTextureLocation(state);
        if (translucent) {
            return RenderTypes.entityTranslucentCullItemTarget(texture);
        }
        return bodyVisible ? RenderTypes.entityCutoutNoCull(texture) : null;
    }

    /** The ARGB colour the model is multiplied by; -1 is opaque white. */
    public int getModelTint(LivingEntityRenderState state) {
        return -1;
    }

    /** Turns the model to its body yaw and draws it; returns what was drawn, or null if nothing is. */
    public Submitted submit(LivingEntityRenderState state, PoseStack poseStack) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - state.bodyRot));
        boolean bodyVisible = !state.isInvisible;
        boolean translucent = !bodyVisible && !state.isInvisibleToPlayer;
        RenderType renderType = getRenderType(state, bodyVisible, translucent, false);
        return renderType == null ? null : new Submitted(state, renderType, getModelTint(state), poseStack);
    }

    public record Submitted(LivingEntityRenderState state, RenderType renderType, int tint, PoseStack poseStack) {
    }
}
