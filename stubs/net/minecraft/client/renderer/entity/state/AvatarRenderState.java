// Stand-in for Minecraft's AvatarRenderState (host class): a player model's frame state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class AvatarRenderState extends LivingEntityRenderState {
    public int id;
    public Identifier skinTexture;
    public Component scoreText;
    public boolean showCape;
    public int arrowCount;
    public int stingerCount;
}
