/*
 * Exposes GameRenderer's setPostEffect so other code can switch the post-processing effect by
 * identifier.
 */
package com.norlenor.luciddreams.mixin;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Invoker("setPostEffect")
    void lucidDreams$setPostEffect(Identifier effect);
}
