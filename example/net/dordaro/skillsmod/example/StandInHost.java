// The host's part of the stand-in (not Minecraft or Forge): loads the mod as Forge does, starts the
// integrated server and the client, and turns a player's actions into the events Forge posts.
package net.dordaro.skillsmod.example;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Each method turns one player action into the Forge events posted for it, in the order its
 * javadoc gives. It also makes the state change that follows those events. All of these methods
 * share one server, one command tree and one client, and those exist once per JVM.
 */
public class StandInHost {
    /**
     * Set on the first call to start and never cleared, so every test class that calls start gets
     * the same host.
     */
    private static StandInHost instance;

    public final String modId;
    public final Object mod;
    public final Path gameDir;
    /**
     * Field initialisers run before the constructor body, so server, commands and client already
     * exist when the mod is constructed and set up.
     */
    public final MinecraftServer server = new MinecraftServer();
    public final Commands commands = new Commands();
    public final Minecraft client = Minecraft.m_91087_();

    /** Loads the mod once in this JVM (Forge's buses are static) and starts the server. */
    public static synchronized StandInHost start(Path gameDir) {
        // Later calls ignore their gameDir and return the first host. A test passing another path
        // still gets the first directory.
        if (instance == null) instance = new StandInHost(gameDir);
        return instance;
    }

    private StandInHost(Path gameDir) {
        this.gameDir = gameDir;
        try {
            // If no mods.toml is on the classpath, this is null and openStream below throws
            // NullPointerException.
            URL modsToml = StandInHost.class.getClassLoader().getResource("META-INF/mods.toml");
            try (InputStream in = modsToml.openStream()) {
                // The "mods" key is an array of tables, parsed as a list of Config; only entry 0
                // is used.
                List<com.electronwill.nightconfig.core.Config> mods = new TomlParser().parse(in).get("mods");
                modId = mods.get(0).get("modId");
            }
            List<Class<?>> classes = modClasses(modsToml.toURI());
            // The first scanned class whose @Mod value equals modId wins; none gives
            // IllegalStateException, wrapped nowhere since it is unchecked.
            Class<?> modClass = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
            // The order is: active mod id, then the loading context, then the mod's constructor.
            // The mod bus is taken from that context afterwards, and the setup events below are
            // posted on it.
            ModLoadingContext.get().setActiveModId(modId);
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            // No public no-argument constructor raises NoSuchMethodException, which the catch
            // below rethrows as IllegalStateException.
            mod = modClass.getConstructor().newInstance();
            IEventBus modBus = context.getModEventBus();
            // Subscribers are registered as classes, so only their static @SubscribeEvent methods
            // are bound; classes for another modid are skipped.
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId))
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            // Runs after construction because it only iterates the configs already registered with
            // ModLoadingContext.
            loadConfigs();
            Language.getInstance().load(modId);
            // Mod-bus setup, in this fixed order: capabilities, common setup, client setup, key
            // mappings. All of it happens before any player joins.
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent());
        } catch (ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Loading the mod failed", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Commands are registered and ServerStartingEvent posted on the Forge bus only after all
        // mod-bus setup has finished.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /** Every class in the folder or jar that holds META-INF/mods.toml. */
    private static List<Class<?>> modClasses(URI modsToml) throws IOException, ClassNotFoundException {
        // Path.of on a jar URI needs a file system for that jar. One is opened here, and an
        // already open one is reused.
        if (modsToml.getScheme().equals("jar")) {
            try { FileSystems.newFileSystem(modsToml, Map.of()); } catch (java.nio.file.FileSystemAlreadyExistsException ignored) { }
        }
        // mods.toml sits at root/META-INF/mods.toml, so two getParent calls reach the root:
        // .../classes/META-INF/mods.toml gives .../classes.
        Path root = Path.of(modsToml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            // The stream is looped through an Iterable cast, not forEach, because Class.forName
            // throws a checked exception that a lambda could not pass on.
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // The relative path becomes a binary name, for example
                // net/dordaro/skillsmod/SkillsMod.class becomes net.dordaro.skillsmod.SkillsMod.
                String name = root.relativize(p).toString().replace('/', '.').replace(".class", "");
                // initialize=false loads each class without running its static initialisers; they
                // run on first real use.
                classes.add(Class.forName(name, false, StandInHost.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** Reads config/<modid>-<type>.toml under the game directory, writing defaults where needed. */
    public void loadConfigs() throws IOException {
        // createDirectories does nothing when the folder already exists.
        Files.createDirectories(gameDir.resolve("config"));
        // Each registered config gets a file named by config.fileName() under config/. ConfigTest
        // shows that an out-of-range value there is reset on load.
        for (ModConfig config : ModLoadingContext.get().getConfigs())
            config.spec().setConfig(CommentedFileConfig.builder(gameDir.resolve("config").resolve(config.fileName())).sync().build());
    }

    /** A player joins (with saved data, if any): server and client players, then PlayerLoggedInEvent. */
    public ServerPlayer join(String name, CompoundTag saved) {
        // Saved data is loaded before the player is listed or announced, so PlayerLoggedInEvent
        // handlers see the restored state.
        ServerPlayer player = new ServerPlayer(server.overworld(), name);
        if (saved != null) player.load(saved);
        server.getPlayers().add(player);
        // The client player is set up before the event, so anything a login handler sends the
        // client has a player to reach.
        connectClient(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public ServerPlayer join(String name) { return join(name, null); }

    private void connectClient(ServerPlayer player) {
        // Each join or respawn replaces the client's player, so only the most recent player has a
        // client side.
        client.f_91074_ = new LocalPlayer(new Level(true), player.getScoreboardName());
        client.serverPlayer = player;
    }

    public void leave(ServerPlayer player) {
        // Posted while the player is still in the server's list; removal comes after the handlers.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayers().remove(player);
    }

    /** The player file: SaveToFile, then the player's data with its capabilities. */
    public CompoundTag save(ServerPlayer player) {
        // SaveToFile comes first so handlers can update the player before saveWithoutId serialises
        // it.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.SaveToFile(player));
        return player.saveWithoutId(new CompoundTag());
    }

    /**
     * A respawn after death: the dead player is removed (Forge invalidates its capabilities), a new
     * player, Clone, then PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer dead) {
        // The dead player's capabilities are invalidated before Clone, as the javadoc describes.
        dead.invalidateCaps();
        ServerPlayer player = new ServerPlayer(server.overworld(), dead.getScoreboardName());
        // The new player takes the dead one's slot. If dead is not in the list, indexOf gives -1
        // and set throws IndexOutOfBoundsException.
        server.getPlayers().set(server.getPlayers().indexOf(dead), player);
        // The client is rebound to the new player before Clone and PlayerRespawnEvent are posted.
        connectClient(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    public void stopTracking(ServerPlayer player, ServerPlayer target) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, target));
    }

    /** Breaking a block: BreakEvent; unless cancelled, the block (if still there) is removed and drops. */
    public void breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        // The state is captured before the event so the check below can tell if a handler changed
        // the block.
        BlockState state = level.m_8055_(pos);
        // post returns true when a handler cancelled the event; then nothing is removed or
        // dropped.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return;
        // A handler that replaced or removed the block stops the removal and the drops.
        if (level.m_8055_(pos).equals(state)) {
            level.m_46953_(pos, false, player);
            Block.m_49881_(state, level, pos, null, player, player.m_21205_());
        }
    }

    public void rightClickBlock(ServerPlayer player, BlockPos pos) {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos));
    }

    /** One server tick of a player: START, its effects, END. */
    public void tick(ServerPlayer player) {
        // The effects tick between START and END, so an effect added at END is ticked down first
        // on the next call.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        player.tickEffects();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    public void startUsing(ServerPlayer player, ItemStack item) {
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(player, item));
    }

    public void stopUsing(ServerPlayer player, ItemStack item) {
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(player, item));
    }

    /** Reeling in a catch: ItemFishedEvent; unless cancelled, the drops land at the hook. */
    public List<ItemStack> catchFish(ServerPlayer player, List<ItemStack> loot) {
        // The hook sits four blocks along x from the player, and the drops spawn at the hook, not
        // at the player.
        FishingHook hook = new FishingHook(player, player.m_20185_() + 4, player.m_20186_(), player.m_20189_());
        // A copy, so handlers can edit the drops without touching the caller's list; a cancelled
        // event returns an empty list.
        List<ItemStack> drops = new ArrayList<>(loot);
        if (MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(drops, hook))) return List.of();
        for (ItemStack drop : drops) player.m_9236_().m_7967_(new ItemEntity(player.m_9236_(), hook.m_20185_(), hook.m_20186_(), hook.m_20189_(), drop));
        return drops;
    }

    public void breed(ServerPlayer player, LivingEntity parentA, LivingEntity parentB) {
        MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(parentA, parentB, player));
    }

    /** A fall that ends on the ground. */
    public void land(ServerPlayer player, float distance) {
        // The distance is stored in the player's f_19789_ field as well as passed to
        // causeFallDamage, with a multiplier of 1.0.
        player.f_19789_ = distance;
        player.causeFallDamage(distance, 1.0F, new DamageSource("fall", null));
    }

    public boolean attack(ServerPlayer attacker, LivingEntity target, float amount) {
        // The result of hurt is returned unchanged.
        return target.hurt(new DamageSource("player", attacker), amount);
    }

    public int command(ServerPlayer source, int permissionLevel, String command) {
        // The permission level decides which commands the source can see. The return value is the
        // command's result, 0 on failure in CommandAndHasteTest.
        return commands.performPrefixedCommand(new CommandSourceStack(server, source, permissionLevel), command);
    }

    /** Opens the mod's config screen from the mods list, as Forge does. */
    public Screen openConfigScreen(Screen modList) {
        // If the mod registered no ConfigScreenFactory, factory is null and the next line throws
        // NullPointerException.
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
        // The factory receives the client and the parent screen; the screen it returns becomes the
        // client's current screen.
        client.m_91152_(factory.screenFunction().apply(client, modList));
        return client.screen;
    }
}
