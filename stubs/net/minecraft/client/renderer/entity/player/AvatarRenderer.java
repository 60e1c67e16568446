// Stand-in for Minecraft's AvatarRenderer (host class): extracts a player's render state and draws it with its skin.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

/**
 * Fills a player's render state straight from the live player; unlike Minecraft, position and yaw
 * skip partialTick interpolation and isInvisibleToPlayer just copies isInvisible.
 */
public class AvatarRenderer extends LivingEntityRenderer {
    public AvatarRenderState createRenderState(Player player, float partialTick) {
        AvatarRenderState state = new AvatarRenderState();
        state.id = player.getId();
        state.x = player.getX();
        state.y = player.getY();
        state.z = player.getZ();
        state.bodyRot = player.getYRot();
        state.ageInTicks = player.tickCount + partialTick;
        state.isInvisible = player.isInvisible();
        state.isInvisibleToPlayer = state.isInvisible;
        state.shadowRadius = 0.5F;
        state.nameTag = Component.literal(player.getGameProfile().name());
        state.headEquipment = player.getItemBySlot(EquipmentSlot.HEAD);
        state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST);
        state.legsEquipment = player.getItemBySlot(EquipmentSlot.LEGS);
        state.feetEquipment = player.getItemBySlot(EquipmentSlot.FEET);
        state.rightHandItemState.update(player.getItemBySlot(EquipmentSlot.MAINHAND));
        state.leftHandItemState.update(player.getItemBySlot(EquipmentSlot.OFFHAND));
        state.skinTexture = Identifier.fromNamespaceAndPath("minecraft", "skins/" + player.getUUID());
        return state;
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return ((AvatarRenderState) state).skinTexture;
    }
}
