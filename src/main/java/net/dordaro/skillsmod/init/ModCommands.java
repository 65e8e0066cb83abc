/*
 * Registers the setStatLevel command with player, stat and level arguments, offering eight stat
 * names as suggestions. Running it looks up the player's capability through
 * SkillsMod.PLAYER_STATS_CAPABILITY and sets the one named level. It then sends a StatSyncPacket
 * built from the updated stats to that player alone.
 */
package net.dordaro.skillsmod.init;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;

import net.dordaro.skillsmod.SkillsMod;
import net.dordaro.skillsmod.capabilities.PlayerStats;
import net.dordaro.skillsmod.networking.StatSyncPacket;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class ModCommands
{
    /**
     * A fixed list that must stay in step with the case labels in setPlayerStatLevel. It only
     * feeds suggestions, since StringArgumentType.string() still accepts any text.
     */
    private static final SuggestionProvider<CommandSourceStack> STAT_NAME_SUGGESTION = (context, builder) ->
    {
        Collection<String> statNames = Arrays.asList("attack", "defense", "speed", "mining", "farming", "agility", "fishing", "foraging");
        return SharedSuggestionProvider.m_82970_(statNames, builder);
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        // The requires predicate m_6761_(2) decides per source whether the command is offered.
        // Arguments nest as player, stat, level, and executes sits only on level, so all three
        // must be given.
        dispatcher.register(Commands.m_82127_("setStatLevel")
                .requires((commandSourceStack) -> commandSourceStack.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("stat", StringArgumentType.string()).suggests(STAT_NAME_SUGGESTION).then(Commands.m_82129_("level", IntegerArgumentType.integer(1)).executes((context) ->
        {
            ServerPlayer player = EntityArgument.m_91474_(context, "player");
            String statName = StringArgumentType.getString(context, "stat");
            // integer(1) already rejected values below 1 while parsing, so level is at least 1
            // here; no upper bound is set.
            int level = IntegerArgumentType.getInteger(context, "level");
            return setPlayerStatLevel(player, statName, level);
        })))));
    }

    private static int setPlayerStatLevel(ServerPlayer player, String statName, int level)
    {
        // ifPresent runs the body only when the player has the capability; otherwise nothing
        // changes and no packet is sent.
        player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats ->
        {
            switch(statName)
            {
                case "attack":
                    stats.setAttackLevel(level);
                    break;
                case "defense":
                    stats.setDefenseLevel(level);
                    break;
                case "speed":
                    stats.setSpeedLevel(level);
                    break;
                case "mining":
                    stats.setMiningLevel(level);
                    break;
                case "farming":
                    stats.setFarmingLevel(level);
                    break;
                case "agility":
                    stats.setAgilityLevel(level);
                    break;
                case "fishing":
                    stats.setFishingLevel(level);
                    break;
                case "foraging":
                    stats.setForagingLevel(level);
                    break;
                default:
                    // An unknown stat name leaves the lambda here, before the send below, so no
                    // packet goes out.
                    return;
            }

            // Sent after the setter so the packet carries the new level. The capability object is
            // cast to PlayerStats for the packet constructor, and PacketDistributor.PLAYER limits
            // delivery to this one player.
            SkillsMod.NETWORK.send(PacketDistributor.PLAYER.with(() -> player), new StatSyncPacket((PlayerStats) stats));
        });
        // Returns 1 whether or not a stat was actually set.
        return 1;
    }
}
