// Stand-in of Minecraft's SoundSource: a sound's category.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
