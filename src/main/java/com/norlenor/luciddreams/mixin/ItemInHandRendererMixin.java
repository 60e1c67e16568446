/*
 * Swaps the item stack passed to submitArmWithItem for an empty stack whenever
 * ClientDreams.shouldHideDreamHud() is true, so the first-person arm is drawn holding nothing;
 * otherwise the original stack passes through unchanged.
 */
package com.norlenor.luciddreams.mixin;

import com.norlenor.luciddreams.ClientDreams;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemInHandRenderer.class)
abstract class ItemInHandRendererMixin {
    @ModifyVariable(method = "submitArmWithItem", at = @At("HEAD"), argsOnly = true)
    private ItemStack lucidDreams$showOnlyGhostHand(ItemStack original) {
        return ClientDreams.shouldHideDreamHud() ? ItemStack.EMPTY : original;
    }
}
