// Stand-in of Minecraft's EntityArgument: a player named by one word, looked up on the server when the command runs.
package net.minecraft.commands.arguments;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        MinecraftServer server = context.getSource().getServer();
        ServerPlayer player = server == null ? null : server.getPlayerByName(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Reads one unquoted word as a player name; Minecraft's argument also takes selectors such
        // as @p, and UUIDs.
        String playerName = reader.readUnquotedString();
        if (playerName.isEmpty()) throw reader.error("Invalid name or UUID");
        return playerName;
    }

    /** The names of the players online. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Minecraft's suggestions also offer selectors, not only online names.
        if (!(context.getSource() instanceof CommandSourceStack source) || source.getServer() == null) return Suggestions.empty();
        List<String> names = source.getServer().getPlayers().stream().map(ServerPlayer::getScoreboardName).toList();
        return SharedSuggestionProvider.m_82970_(names, builder);
    }
}
