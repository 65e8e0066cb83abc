// Stand-in of Minecraft's ResourceKey: a typed registry name.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
