/*
 * Boots the mod under Forge. The constructor hooks setup and capability registration onto the mod
 * event bus, registers the stats provider class and this instance on the Forge bus, and registers
 * the haste handler and the common config. When common setup fires, a SimpleChannel is created and
 * three packet types are registered on it with sequential ids. The client-only nested class
 * registers the first two ids again and installs a config screen factory. Other classes reach the
 * channel, logger and capability through the static fields here.
 */
package net.dordaro.skillsmod;

import com.mojang.logging.LogUtils;

import net.dordaro.skillsmod.capabilities.HasteHandler;
import net.dordaro.skillsmod.capabilities.IPlayerStats;
import net.dordaro.skillsmod.capabilities.PlayerStats;
import net.dordaro.skillsmod.capabilities.PlayerStatsProvider;
import net.dordaro.skillsmod.config.ConfigScreen;
import net.dordaro.skillsmod.init.ModCommands;
import net.dordaro.skillsmod.networking.AddExpPacket;
import net.dordaro.skillsmod.networking.StatSyncPacket;
import net.dordaro.skillsmod.networking.ToggleMiningBoostPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

@Mod(SkillsMod.MOD_ID)
public class SkillsMod {
    public static final String MOD_ID = "skillsmod";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The anonymous CapabilityToken subclass keeps the IPlayerStats type argument at runtime,
     * which CapabilityManager.get needs; the provider and every reader compare against this one
     * instance.
     */
    public static final Capability<IPlayerStats> PLAYER_STATS_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    private static final String PROTOCOL_VERSION = "1";

    /**
     * Assigned only in commonSetup, so it stays null until that event has run.
     */
    public static SimpleChannel NETWORK;

    /**
     * Delegates to the context-taking constructor with the current loading context, so both paths
     * wire the same listeners.
     */
    public SkillsMod() {
        this(FMLJavaModLoadingContext.get());
    }

    public SkillsMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        modEventBus.addListener(this::commonSetup);

        // Register to the Capabilities registration event
        modEventBus.addListener(this::registerCapabilities);

        // Register capability provider event
        MinecraftForge.EVENT_BUS.register(PlayerStatsProvider.class);

        // Register this instance for its @SubscribeEvent handlers
        MinecraftForge.EVENT_BUS.register(this);

        //register for haste effects
        HasteHandler.register();

        // Fully qualified because Forge's ModConfig is already imported for its Type enum; the
        // mod's COMMON_CONFIG is registered as a common config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, net.dordaro.skillsmod.config.ModConfig.COMMON_CONFIG);

    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // The client-accept and server-accept checks both compare the peer's version with
        // PROTOCOL_VERSION, so a peer reporting anything other than "1" is refused.
        NETWORK = NetworkRegistry.newSimpleChannel(
                new ResourceLocation(MOD_ID, "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        LOGGER.info("Registering packets");

        registerPackets();

    }

    private void registerPackets() {
        // Post-increment gives StatSyncPacket id 0, AddExpPacket 1 and ToggleMiningBoostPacket 2.
        // The ids act as discriminators, so the order of these calls decides which packet each id
        // maps to.
        int id = 0;

        LOGGER.info("Registering StatSyncPacket with ID " + id);
        // Each registration supplies an encoder, a constructor used as the decoder, and a handler.
        NETWORK.registerMessage(id++, StatSyncPacket.class,
                StatSyncPacket::toBytes,
                StatSyncPacket::new,
                StatSyncPacket::handle);

        LOGGER.info("Registering AddExpPacket with ID " + id);
        NETWORK.registerMessage(
                id++,
                AddExpPacket.class,
                AddExpPacket::toBytes,
                AddExpPacket::new,
                AddExpPacket::handle
        );

        LOGGER.info("Registering ToggleMiningBoostPacket with ID " + id);
        NETWORK.registerMessage(
                id++,
                ToggleMiningBoostPacket.class,
                ToggleMiningBoostPacket::toBytes,
                ToggleMiningBoostPacket::new,
                ToggleMiningBoostPacket::handle
        );

    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if(event.getTabKey() == CreativeModeTabs.f_256968_) {
        }
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {

    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }

    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Register the capability
        event.register(PlayerStats.class);
    }


    /**
     * Discovered automatically on the mod bus and loaded only on the physical client, so the
     * client classes it references stay off dedicated servers.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Register client-side packet handlers
            registerClientPackets();

            // The factory ignores the Minecraft argument and hands the parent screen to
            // ConfigScreen.
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new ConfigScreen(parent))
            );
        }

        private static void registerClientPackets() {
            // Restarting at 0 gives StatSyncPacket id 0 and AddExpPacket id 1, the same order as
            // registerPackets. It relies on NETWORK already existing, and Forge fires common setup
            // before client setup.
            int id = 0;

            LOGGER.info("Registering StatSyncPacket on client with ID " + id);
            NETWORK.registerMessage(
                    id++,
                    StatSyncPacket.class,
                    StatSyncPacket::toBytes,
                    StatSyncPacket::new,
                    StatSyncPacket::handle
            );

            LOGGER.info("Registering AddExpPacket on client with ID " + id);
            NETWORK.registerMessage(
                    id++,
                    AddExpPacket.class,
                    AddExpPacket::toBytes,
                    AddExpPacket::new,
                    AddExpPacket::handle
            );

        }
    }
}
