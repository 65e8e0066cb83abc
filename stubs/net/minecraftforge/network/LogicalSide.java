// Stand-in of Forge's LogicalSide.
package net.minecraftforge.network;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }

    public boolean isServer() { return this == SERVER; }
}
