// The example start: loads the mod in the stand-in host, lets one player join, and prints that
// player's skill levels as the client received them through StatSyncPacket.
package net.dordaro.skillsmod.example;

import java.nio.file.Path;

import net.dordaro.skillsmod.capabilities.PlayerStats;
import net.dordaro.skillsmod.networking.ClientStatStorage;

public class Main {
    public static void main(String[] args) {
        // The game directory is the first argument, or "run" relative to the working directory
        // when none is given.
        StandInHost host = StandInHost.start(Path.of(args.length > 0 ? args[0] : "run"));
        host.join("Player");
        PlayerStats stats = ClientStatStorage.getStats();
        // Null means no stats reached ClientStatStorage during the join, so say so instead of
        // failing.
        if (stats == null) {
            System.out.println("The client received no stats.");
            return;
        }
        System.out.println("Agility " + stats.getAgilityLevel() + ", Attack " + stats.getAttackLevel()
                + ", Mining " + stats.getMiningLevel() + ", Speed " + stats.getSpeedLevel()
                + ", Defense " + stats.getDefenseLevel() + ", Fishing " + stats.getFishingLevel()
                + ", Farming " + stats.getFarmingLevel() + ", Foraging " + stats.getForagingLevel());
    }
}
