// Stand-in of Minecraft's TooltipComponent: marks extra (non-text) tooltip content.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
