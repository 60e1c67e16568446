// Stand-in for Minecraft's RenderType (host class): how a model is drawn, a named pipeline plus its texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
