// Stand-in of Minecraft's ChatFormatting: the chat colours the mod uses.
package net.minecraft;

/**
 * Fewer values than Minecraft's enum, so ordinals differ.
 */
public enum ChatFormatting { DARK_GREEN, DARK_GRAY, BLUE, GREEN, AQUA, RED, GOLD, YELLOW, WHITE }
