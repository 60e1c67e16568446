// Stand-in for Minecraft's EntityRenderState (host class): what a renderer draws for an entity in one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public boolean isInvisible;
    public boolean displayFireAnimation;
    public float shadowRadius;
    public Component nameTag;
}
