/*
 * Keeps a single static stats reference, set by StatSyncPacket on the client; it is null until the
 * first set.
 */
package net.dordaro.skillsmod.networking;

import net.dordaro.skillsmod.capabilities.PlayerStats;

public class ClientStatStorage {
    private static PlayerStats playerStats;

    public static void setStats(PlayerStats stats) {
        playerStats = stats;
    }

    public static PlayerStats getStats() {
        return playerStats;
    }
}
