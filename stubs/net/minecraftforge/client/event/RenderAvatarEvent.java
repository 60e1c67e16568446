// Stand-in for Forge's RenderAvatarEvent (host class): posted before a player model is drawn; cancelling skips it.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class RenderAvatarEvent {
    private final AvatarRenderState state;
    private final PoseStack poseStack;

    protected RenderAvatarEvent(AvatarRenderState state, PoseStack poseStack) {
        this.state = state;
        this.poseStack = poseStack;
    }

    public AvatarRenderState getState() {
        return state;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public static final class Pre extends RenderAvatarEvent {
        public static final EventBus<Pre> BUS = EventBus.create();

        public Pre(AvatarRenderState state, PoseStack poseStack) {
            super(state, poseStack);
        }
    }
}
