/*
 * Awards skill experience from gameplay events and applies level-scaled effects, with every
 * handler reading and updating the per-player object from SkillsMod.PLAYER_STATS_CAPABILITY.
 * Jumps, kills, mining, woodcutting, fishing, farming, breeding, sprinting, falls and damage each
 * call an addXxxExp method. Effects work by changing event values (damage amount, fall multiplier,
 * cancellation), by adding attribute modifiers under fixed UUIDs so a later call can find and
 * remove them, or by spawning extra item entities. State shared across calls is the static
 * tickCounter, the static RANDOM and those UUID constants. For persistence, onPlayerSave and
 * onPlayerStopTracking write the stats into the player's persistent data under
 * "skillsmod_player_stats", onPlayerClone reads that tag back and then copies the live capability,
 * and onPlayerRespawn sends a StatSyncPacket to the client.
 */
package net.dordaro.tutorialmod.capabilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.dordaro.skillsmod.SkillsMod;
import net.dordaro.skillsmod.capabilities.PlayerStats;
import net.dordaro.skillsmod.networking.StatSyncPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Holds no per-player fields: skill levels and exp live in the capability fetched inside each
 * handler, and tickCounter is the only mutable static value.
 */
public class PlayerStatsEvents {

    /**
     * A fixed id lets the tick handler test whether its sprint modifier is already on the
     * attribute and find that same modifier again to remove it.
     */
    private static final UUID SPRINT_FOOD_MODIFIER_ID = UUID.fromString("a7e9c972-7b90-4c9a-9d93-a9a899a799af");
    /**
     * A single counter for the whole class, advanced in onPlayerTick and tested modulo 3; it is
     * never reset.
     */
    private static int tickCounter = 0;
    /**
     * Amount passed to player.m_6756_ when farming level is 100 or more, in both the crop-break
     * and the right-click harvest paths.
     */
    private static final int FARMING_EXP_AFTER_LEVEL_100 = 1;

    /**
     * Fires on any living entity's jump, and only players go on. The boost is computed before the
     * 8 exp is added, so it uses the agility level from before this jump's exp.
     */
    @SubscribeEvent
    public static void onPlayerJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();

            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int agilityLevel = stats.getAgilityLevel();

                if (agilityLevel > 1) { // Sprawdzenie pierwszego poziomu
                    // Worked example: agility 50 gives 0.002 * 50 = 0.1. Level 1 gets no boost
                    // because the test is strictly greater than 1.
                    double jumpBonus = 0.002 * agilityLevel; // Wzór na wysokość skoku
                    // The bonus is added only to the y component of the vector from m_20184_, and
                    // the sum goes back through m_20256_. The x and z components are unchanged.
                    player.m_20256_(player.m_20184_().m_82520_(0, jumpBonus, 0)); // Dodajemy skok do ruchu gracza
                }

                // Granted on every player jump, whatever the agility level.
                stats.addAgilityExp(8, player); // Dodajemy doświadczenie za skok

            });
        }
    }





    /**
     * Credit goes to the entity returned by event.getSource().m_7639_(). A kill without a Player
     * there grants no exp.
     */
    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof Player) {
            Player player = (Player) event.getSource().m_7639_();
            LivingEntity entity = event.getEntity();

            // Exp is based on the victim's m_21233_ value, not on the damage of the final hit.
            float entityHealth = entity.m_21233_();

            // Exclude ambient creatures and animals
            if (!(event.getEntity() instanceof AmbientCreature)
                    && !(event.getEntity() instanceof Animal)) {

                // Worked example: a value of 20 gives round(100.0) = 100 exp, and 0.3 gives
                // round(1.5) = 2.
                int exp = Math.round(entityHealth * 5.0F); // EXP based on health

                // Use the capability to add attack experience
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.addAttackExp(exp, player);
                });
            }
        }
    }


    private static final String PLAYER_PLACED_TAG = "PlayerPlaced";

    /**
     * Both maps are built anew on every break and looked up independently, so a block gets mining
     * handling, foraging exp, both, or nothing. onCropHarvested subscribes to the same BreakEvent,
     * so breaking a crop runs both handlers.
     */
    @SubscribeEvent
    public static void onBlockMined(BlockEvent.BreakEvent event) {
        // event.getPlayer() is already typed Player, so this instanceof test only filters out
        // null.
        if (event.getPlayer() instanceof Player) {
            Player player = event.getPlayer();
            BlockState minedBlock = event.getState(); // Pobierz pełny stan bloku
            Block minedBlockType = minedBlock.m_60734_(); // Pobierz typ bloku

            // Mapowanie bloków na doświadczenie


            Map<Block, Integer> blockExpMap = new HashMap<>();

            blockExpMap.put(Blocks.f_50069_, 5);
            blockExpMap.put(Blocks.f_50652_, 5);
            blockExpMap.put(Blocks.f_49996_, 25);
            blockExpMap.put(Blocks.f_50059_, 28);
            blockExpMap.put(Blocks.f_49995_, 40);
            blockExpMap.put(Blocks.f_50089_, 160);
            blockExpMap.put(Blocks.f_50264_, 200);
            blockExpMap.put(Blocks.f_152505_, 15);
            blockExpMap.put(Blocks.f_49997_, 20);
            blockExpMap.put(Blocks.f_50331_, 10);
            blockExpMap.put(Blocks.f_49998_, 12);
            blockExpMap.put(Blocks.f_50722_, 400);
            blockExpMap.put(Blocks.f_50134_, 3);
            blockExpMap.put(Blocks.f_50137_, 8);
            blockExpMap.put(Blocks.f_50730_, 12);
            blockExpMap.put(Blocks.f_50259_, 10);
            blockExpMap.put(Blocks.f_152496_, 6);
            blockExpMap.put(Blocks.f_152550_, 12);
            blockExpMap.put(Blocks.f_152497_, 9);
            blockExpMap.put(Blocks.f_50228_, 4);
            blockExpMap.put(Blocks.f_50334_, 4);
            blockExpMap.put(Blocks.f_50122_, 4);
            blockExpMap.put(Blocks.f_152490_, 25);
            blockExpMap.put(Blocks.f_152491_, 60);
            blockExpMap.put(Blocks.f_50141_, 30);
            blockExpMap.put(Blocks.f_152468_, 30);
            blockExpMap.put(Blocks.f_152472_, 33);
            blockExpMap.put(Blocks.f_152467_, 48);
            blockExpMap.put(Blocks.f_152474_, 192);
            blockExpMap.put(Blocks.f_152479_, 240);
            blockExpMap.put(Blocks.f_152506_, 18);
            blockExpMap.put(Blocks.f_152469_, 24);

            // Maps a block type to foraging exp. It is separate from blockExpMap, so a type could
            // appear in both and earn both kinds of exp.
            Map<Block, Integer> woodExpMap = new HashMap<>();

            woodExpMap.put(Blocks.f_49999_, 10);
            woodExpMap.put(Blocks.f_50011_, 10);
            woodExpMap.put(Blocks.f_50001_, 12);
            woodExpMap.put(Blocks.f_50013_, 12);

            woodExpMap.put(Blocks.f_50000_, 11);
            woodExpMap.put(Blocks.f_50012_, 11);
            woodExpMap.put(Blocks.f_50002_, 13);
            woodExpMap.put(Blocks.f_50014_, 13);

            woodExpMap.put(Blocks.f_50003_, 14);
            woodExpMap.put(Blocks.f_50015_, 14);
            woodExpMap.put(Blocks.f_50004_, 15);
            woodExpMap.put(Blocks.f_50043_, 15);

            woodExpMap.put(Blocks.f_220832_, 16);
            woodExpMap.put(Blocks.f_220836_, 16);
            woodExpMap.put(Blocks.f_271170_, 17);
            woodExpMap.put(Blocks.f_271348_, 17);

            woodExpMap.put(Blocks.f_256831_, 8);

            woodExpMap.put(Blocks.f_50686_, 18);
            woodExpMap.put(Blocks.f_50688_, 18);

            woodExpMap.put(Blocks.f_50695_, 19);
            woodExpMap.put(Blocks.f_50697_, 19);



            // Wymagane doświadczenie za kopanie bloku
            Integer exp = blockExpMap.get(minedBlockType);

            // Null means the block is not in blockExpMap, so the modifier, the double-drop roll
            // and the mining exp are all skipped.
            if (exp != null) {
                // Zastosowanie mechanik mining

                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    float miningSpeedBonus = 1.0f + (float) stats.getMiningSpeedBonus();
                    // The amount works out to (1 + bonus) - 1, which is the raw
                    // getMiningSpeedBonus value. The fixed id lets the removal below name the same
                    // modifier.
                    AttributeModifier modifier = new AttributeModifier(
                            UUID.fromString("d5c855fb-f38a-49d4-9248-27af637c03a5"), "mining_speed_bonus",
                            miningSpeedBonus - 1.0f, AttributeModifier.Operation.ADDITION);

                    AttributeInstance miningSpeedAttribute = player.m_21051_(Attributes.f_22283_);
                    if (miningSpeedAttribute != null) {
                        miningSpeedAttribute.m_22118_(modifier);
                        // The modifier is removed again on this (server) thread, not queued on the
                        // client's, which a dedicated server lacks.
                        miningSpeedAttribute.m_22120_(modifier.m_22209_());
                    }

                    // Szansa na podwójny drop bloku
                    double doubleOreChance = stats.getMiningDoubleOreChance();
                    // Only blocks accepted by isOre, plus Blocks.f_50141_ (which isOre does not
                    // list), can roll. With a chance of 0.25, Math.random() falls below it on
                    // about one break in four. The cast assumes event.getLevel() is a Level.
                    if ((isOre(minedBlockType) || minedBlockType == Blocks.f_50141_) && Math.random() < doubleOreChance) {
                        // Passes the broken state, the break position, null, the player and the
                        // stack from player.m_21205_ to Block.m_49881_.
                        Block.m_49881_(minedBlock, (Level) event.getLevel(), event.getPos(), null, player, player.m_21205_());
                    }

                    // Exp is added after the roll, so the chance used above is the one from before
                    // this break's exp.
                    stats.addMiningExp(exp, player); // Dodaj doświadczenie

                });
            }

            // Dodaj doświadczenie za ścinanie drewna
            Integer woodExp = woodExpMap.get(minedBlockType);
            // Checked whether or not the mining branch ran, so woodcutting exp does not depend on
            // blockExpMap.
            if (woodExp != null) {
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.addForagingExp(woodExp, player);
                });
            }
        }
    }

    // Funkcja sprawdzająca, czy blok jest rudą
    private static boolean isOre(Block block) {
        // A block that is in blockExpMap but not listed here still earns mining exp, but never
        // gets the extra-drop roll in onBlockMined.
        return block == Blocks.f_49996_
                || block == Blocks.f_50059_
                || block == Blocks.f_49995_
                || block == Blocks.f_50089_
                || block == Blocks.f_50264_
                || block == Blocks.f_152505_
                || block == Blocks.f_49997_
                || block == Blocks.f_50331_
                || block == Blocks.f_49998_
                || block == Blocks.f_152468_
                || block == Blocks.f_152472_
                || block == Blocks.f_152467_
                || block == Blocks.f_152474_
                || block == Blocks.f_152479_
                || block == Blocks.f_152506_
                || block == Blocks.f_152469_
                || block == Blocks.f_50722_;
    }

    private static boolean isWood(Block block) {
        return block == Blocks.f_49999_ || block == Blocks.f_50011_
                || block == Blocks.f_50001_ || block == Blocks.f_50013_
                || block == Blocks.f_50000_ || block == Blocks.f_50012_
                || block == Blocks.f_50002_ || block == Blocks.f_50014_
                || block == Blocks.f_50003_ || block == Blocks.f_50015_
                || block == Blocks.f_50004_ || block == Blocks.f_50043_
                || block == Blocks.f_220832_ || block == Blocks.f_220836_
                || block == Blocks.f_271170_ || block == Blocks.f_271348_
                || block == Blocks.f_256831_
                || block == Blocks.f_50686_ || block == Blocks.f_50688_
                || block == Blocks.f_50695_ || block == Blocks.f_50697_;
    }


    /**
     * One generator shared by getTreasureItem and onPlayerFish for every roll made during fishing.
     */
    private static final Random RANDOM = new Random();

    // Losowanie skarbu
    private static ItemStack getTreasureItem() {
        // Bands: 0-14, 15-29 and 30-44 are 15% each; 45-54, 55-64 and 65-74 are 10% each; the last
        // five bands are 5% each.
        int choice = RANDOM.nextInt(100); // Zakres losu od 0 do 99

        if (choice < 15) {
            return new ItemStack(Items.f_42415_, 2);
        } else if (choice < 30) {
            // nextInt(origin, bound) excludes the bound, so this count is 4 or 5.
            return new ItemStack(Items.f_42417_, RANDOM.nextInt(4, 6));
        } else if (choice < 45) {
            return new ItemStack(Items.f_42416_, RANDOM.nextInt(8, 12));
        } else if (choice < 55) {
            return new ItemStack(Items.f_42616_, RANDOM.nextInt(12, 24));
        } else if (choice < 65) {
            return new ItemStack(Items.f_42530_, RANDOM.nextInt(15, 47));
        } else if (choice < 75) {
            // This band and the next give the same item, 15% in total: counts 2 to 4 here and 1 to
            // 4 in the 5% band.
            return new ItemStack(Items.f_42436_, RANDOM.nextInt(2, 5));
        } else if (choice < 80) {
            return new ItemStack(Items.f_42436_, RANDOM.nextInt(1, 5));
        } else if (choice < 85) {
            return new ItemStack(Items.f_42716_, 1);
        } else if (choice < 90) {
            // Built from a Blocks entry rather than an Items entry, with a count of 1 or 2.
            return new ItemStack(Blocks.f_50090_, RANDOM.nextInt(1, 3));
        } else if (choice < 95) {
            return new ItemStack(Items.f_42418_, 1);
        } else {
            // nextInt(1, 2) can only return 1, so this stack always holds one item.
            return new ItemStack(Items.f_42437_, RANDOM.nextInt(1, 2));
        }
    }


    /**
     * Runs when a player starts using a FishingRodItem. The level is capped at 200 before it
     * reaches applyFishingSpeedBonus, so the luck amount never exceeds 20.
     */
    @SubscribeEvent
    public static void onFishingStart(LivingEntityUseItemEvent.Start event) {
        if (event.getItem().m_41720_() instanceof FishingRodItem && event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();

            // Dostęp do poziomu wędkowania przez cap plugin
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int fishingLevel = Math.min(stats.getFishingLevel(), 200); // Maksymalny poziom gracza to 200

                // Logika efektów
                applyFishingSpeedBonus(player, fishingLevel); // Przyspieszenie wędkowania
            });
        }
    }

    /**
     * Removes the modifier that onFishingStart added, matching it by the same UUID literal. If
     * start never ran, the lookup finds nothing and the attribute is left alone.
     */
    @SubscribeEvent
    public static void onFishingStop(LivingEntityUseItemEvent.Stop event) {
        if (event.getItem().m_41720_() instanceof FishingRodItem && event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();

            AttributeInstance luckAttribute = player.m_21051_(Attributes.f_22286_);
            if (luckAttribute != null) {
                UUID modifierId = UUID.fromString("f7c733b1-5a99-4a93-b24c-9c3333333337");
                if (luckAttribute.m_22111_(modifierId) != null) {
                    luckAttribute.m_22120_(modifierId); // Usuń modyfikator, jeśli istnieje
                }
            }
        }
    }

    // Funkcja obsługująca premię do szybkości wędkowania
    private static void applyFishingSpeedBonus(Player player, int fishingLevel) {
        // Zmniejszona efektywność bufu szybkości wędkowania, max +20 luck
        float fishingSpeedBonus = 0.1f * fishingLevel; // Zmniejszenie bonusu
        // Worked example: level 150 gives 15 and level 200 gives 20. Because callers pass at most
        // 200, this cap matters only for larger inputs.
        fishingSpeedBonus = Math.min(fishingSpeedBonus, 20); // Maksymalna wartość 20 luck

        // Dodanie modyfikatora szansy na rybki
        AttributeInstance luckAttribute = player.m_21051_(Attributes.f_22286_);
        if (luckAttribute != null) {
            // Must stay equal to the id in onFishingStop, or that handler can no longer remove
            // this modifier.
            UUID modifierId = UUID.fromString("f7c733b1-5a99-4a93-b24c-9c3333333337");
            // Sprawdź i usuń stary modifier, jeśli istnieje
            if (luckAttribute.m_22111_(modifierId) != null) {
                // Removing the old modifier first lets a changed fishing level replace the old
                // amount instead of keeping it.
                luckAttribute.m_22120_(modifierId);
            }
            // Dodaj nowy modifier
            AttributeModifier modifier = new AttributeModifier(modifierId, "fishing_speed_bonus", fishingSpeedBonus, AttributeModifier.Operation.ADDITION);
            luckAttribute.m_22118_(modifier);
        }
    }


    /**
     * Each catch grants 30 fishing exp. It then either spawns a treasure (and cancels the event)
     * or rolls to multiply the event's drops; the two outcomes never both happen.
     */
    @SubscribeEvent
    public static void onPlayerFish(ItemFishedEvent event) {
        Player player = event.getEntity();
        Level level = player.m_9236_();

        if (player != null) {
            // Dostęp do poziomu wędkowania przez cap plugin
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int fishingLevel = Math.min(stats.getFishingLevel(), 200); // Maksymalny poziom gracza to 200

                // Dodaj exp za złowienie ryby
                stats.addFishingExp(30, player);

                boolean treasureGiven = false;
                // Worked example: level 50 gives 0.05 and level 200 gives 0.2. Level 0 gives 0, so
                // RANDOM.nextFloat() can never be below it.
                float treasureChance = 0.001F * fishingLevel; // +0,1% co poziom, max +20% (max na 200 lvl)
                if (RANDOM.nextFloat() < treasureChance) {
                    ItemStack treasure = getTreasureItem();
                    // The treasure entity is created at the hook's m_20185_, m_20186_ and m_20189_
                    // coordinates.
                    ItemEntity treasureEntity = new ItemEntity(level, event.getHookEntity().m_20185_(), event.getHookEntity().m_20186_(), event.getHookEntity().m_20189_(), treasure);
                    // Each component is one tenth of the player coordinate minus the hook
                    // coordinate, with the player's y raised by m_20192_. A gap of 10 on x gives
                    // 0.1 * 10 = 1.0.
                    treasureEntity.m_20334_((player.m_20185_() - event.getHookEntity().m_20185_()) * 0.1, (player.m_20186_() + player.m_20192_() - event.getHookEntity().m_20186_()) * 0.1, (player.m_20189_() - event.getHookEntity().m_20189_()) * 0.1);
                    level.m_7967_(treasureEntity);
                    // The game-event packet goes only to a ServerPlayer, through its f_8906_
                    // connection.
                    if (player instanceof ServerPlayer) {
                        ((ServerPlayer) player).f_8906_.m_9829_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132162_, 0.0F));
                    }
                    player.m_213846_(Component.m_237113_("You found treasure!").m_130940_(ChatFormatting.GOLD));
                    treasureGiven = true;
                    // Cancelling comes after the treasure entity is added. treasureGiven then
                    // keeps the drop rolls below from running for this catch.
                    event.setCanceled(true);
                }

                if (!treasureGiven) {
                    // Dodatkowe dropy, jeśli nie wypadł skarb
                    float doubleDropChance = 0.004F * fishingLevel; // +0,4% co poziom, max +80% (max na 200 lvl)
                    float tripleDropChance = 0.002F * fishingLevel; // +0,2% co poziom, max +40% (max na 200 lvl)
                    boolean doubled = false;
                    boolean tripled = false;

                    if (RANDOM.nextFloat() < doubleDropChance) {
                        doubled = true;
                        // Bonus exp comes on top of the 30 already granted: 100 for a double, 200
                        // for a triple, 300 when both succeed.
                        stats.addFishingExp(100, player);
                    }

                    if (RANDOM.nextFloat() < tripleDropChance) {
                        tripled = true;
                        stats.addFishingExp(200, player);
                    }

                    // Logika przewijania wszystkich dropów
                    for (ItemStack itemStack : event.getDrops()) {
                        int quantity = itemStack.m_41613_();

                        if (doubled && !tripled) {
                            itemStack.m_41764_(quantity * 2); // Double drop
                            player.m_213846_(Component.m_237113_("Double Drop").m_130940_(ChatFormatting.AQUA));
                        } else if (tripled && !doubled) {
                            itemStack.m_41764_(quantity * 3); // Triple drop
                            player.m_213846_(Component.m_237113_("Triple Drop").m_130940_(ChatFormatting.AQUA));
                        } else if (tripled && doubled) {
                            itemStack.m_41764_(quantity * 6); // Hexa drop
                            player.m_213846_(Component.m_237113_("Hexa Drop").m_130940_(ChatFormatting.AQUA));
                        }
                    }
                }

                // Since fishingLevel is capped at 200, this runs for levels 125 to 200. It lowers
                // the held stack's m_41773_ value by 2, never below 0.
                if (fishingLevel >= 125) {
                    event.getEntity().m_21205_().m_41721_(Math.max(0, event.getEntity().m_21205_().m_41773_() - 2));
                }
            });
        }
    }

    /**
     * Handles only CropBlock instances whose m_52307_ test passes for the broken state. Every such
     * break gives 30 farming exp; higher levels add the m_6756_ call and a second set of drops.
     */
    @SubscribeEvent
    public static void onCropHarvested(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof Player) {
            Player player = event.getPlayer();
            BlockState state = event.getState();
            Block block = state.m_60734_();
            BlockPos pos = event.getPos();
            LevelAccessor levelAccessor = event.getLevel();

            // Sprawdzenie, czy blok jest plonem (cropem)
            if (block instanceof CropBlock cropBlock) {
                if (cropBlock.m_52307_(state)) { // Sprawdzenie, czy roślina jest w pełni dojrzała
                    // Dostęp do statystyk gracza przez cap plugin
                    player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                        // Dodaj 30 exp za zebranie rośliny
                        stats.addFarmingExp(30, player);

                        // Sprawdzenie, czy poziom farminga to co najmniej 100
                        int farmingLevel = stats.getFarmingLevel();
                        if (farmingLevel >= 100) {
                            player.m_6756_(FARMING_EXP_AFTER_LEVEL_100);
                        }

                        // Sprawdzenie poziomu farmingu, aby zapewnić odpowiednie nagrody
                        if (levelAccessor instanceof ServerLevel) { // Sprawdzenie, czy to serwer
                            ServerLevel serverLevel = (ServerLevel) levelAccessor; // Konwersja do ServerLevel

                            // Pobierz listę dropów po zebraniu przy pełnym wzroście
                            List<ItemStack> drops = Block.m_49874_(state, serverLevel, pos, null, player, player.m_21205_());

                            if (farmingLevel >= 50) { // Sprawdzenie, czy poziom >= 50
                                for (ItemStack drop : drops) {
                                    // Upuszczamy dodatkowe dropy
                                    ItemEntity itemEntity = new ItemEntity(serverLevel, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop);
                                    serverLevel.m_7967_(itemEntity); // Dodaj nową encję do świata
                                }
                            }
                        }
                    });
                }
            }
        }
    }



    /**
     * At farming level 75 or more, right-clicking a crop that passes m_52307_ replaces the normal
     * interaction: drops spawn, the crop is reset and 50 exp is granted. Below 75 the event is
     * left untouched.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // event.getEntity() is already a Player here, so this test only rejects null.
        if (event.getEntity() instanceof Player) {
            Player player = event.getEntity();
            Level level = event.getLevel();
            BlockPos pos = event.getPos();
            BlockState state = level.m_8055_(pos);
            Block block = state.m_60734_();

            // Sprawdzenie, czy blok jest roślinnością
            if (block instanceof CropBlock) {
                CropBlock cropBlock = (CropBlock) block;
                if (cropBlock.m_52307_(state)) { // Sprawdzenie, czy roślina jest w pełni dojrzała
                    player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                        // Sprawdzenie, czy poziom farminga jest wystarczający
                        int farmingLevel = stats.getFarmingLevel();
                        if (farmingLevel >= 75) {
                            // The event is cancelled on both sides, but the harvest below runs
                            // only when the level is a ServerLevel.
                            event.setCanceled(true); // Anulowanie domyślnego zachowania
                            event.setResult(Event.Result.ALLOW); // Zezwolenie na interakcję

                            // Zbierz plon zamiast domyślnej interakcji
                            if (level instanceof ServerLevel) { // Sprawdzenie, czy to serwer
                                ServerLevel serverLevel = (ServerLevel) level; // Konwersja do ServerLevel

                                // The drops are computed from the state read before the block is
                                // reset further down, so they reflect the crop as it was when
                                // clicked.
                                List<ItemStack> drops = Block.m_49874_(state, serverLevel, pos, null, player, player.m_21205_());

                                for (ItemStack drop : drops) {
                                    // Standardowe podwojenie dropu tylko jeśli poziom >= 50
                                    int originalCount = drop.m_41613_();

                                    int bonusAmount = 0;
                                    // This code runs only at level 75 or more, so the 50 test
                                    // always passes and every stack is doubled: a count of 3
                                    // becomes 6.
                                    if (farmingLevel >= 50) {
                                        bonusAmount = originalCount; // Podwójny drop
                                    }

                                    drop.m_41769_(bonusAmount); // Zwiększ liczbę przedmiotów

                                    // Upuść przedmioty
                                    ItemEntity itemEntity = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop);
                                    level.m_7967_(itemEntity);
                                }

                                // Zresetuj blok do stanu początkowego
                                level.m_7731_(pos, cropBlock.m_49966_(), 3); // Ustaw blok na stan początkowy

                                // Dodaj doświadczenie graczowi
                                stats.addFarmingExp(50, player);

                                // Dodaj jeden exp gracza, jeśli poziom farmienia wynosi co najmniej 100
                                if (farmingLevel >= 100) {
                                    player.m_6756_(FARMING_EXP_AFTER_LEVEL_100); // Dodaj tylko jeden exp, dodatkowy do normalnego
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    //Hodowla zwierzat
    @SubscribeEvent
    public static void onAnimalBred(BabyEntitySpawnEvent event) {
        // Both parents must be Animal instances. getCausedByPlayer() can be null, for example for
        // breeding no player caused, and then no exp is granted.
        if (event.getParentA() instanceof Animal && event.getParentB() instanceof Animal) {
            Player player = event.getCausedByPlayer();
            if (player != null) {
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.addFarmingExp(25, player);
                });
            }
        }
    }

    //Ruch gracza
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, and only when m_5776_ of the player's level is false. The
        // instanceof test only rejects null.
        if (event.phase == TickEvent.Phase.END && event.player instanceof Player && !event.player.m_9236_().m_5776_()) {
            // Zwiększenie licznika ticków
            tickCounter++;

            // Sprawdzamy, czy licznik dotarł do 3 ticków
            if (tickCounter % 3 == 0) {
                Player player = event.player;

                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    int speedLevel = stats.getSpeedLevel();

                    if (speedLevel > 1) { // Sprawdzenie pierwszego poziomu
                        // Worked example: speed 50 gives 0.05, added to the Attributes.f_22279_
                        // instance.
                        double speedBonus = 0.001 * speedLevel; // Wzór na zwiększenie szybkości ruchu
                        UUID speedId = UUID.fromString("9c675248-367f-4879-887a-51e889a6484a");
                        AttributeModifier speedModifier = new AttributeModifier(speedId, "speed_level_bonus", speedBonus, AttributeModifier.Operation.ADDITION);

                        AttributeInstance movementSpeedAttribute = player.m_21051_(Attributes.f_22279_);
                        if (movementSpeedAttribute != null) {
                            // The modifier is added only when absent, so its amount stays the one
                            // computed when it was first added until the level drops to 1 or below
                            // and it is removed.
                            if (movementSpeedAttribute.m_22111_(speedId) == null) {
                                // Dodajemy nowy modyfikator tylko, jeżeli nie istnieje
                                movementSpeedAttribute.m_22118_(speedModifier);
                            }
                        }
                    } else {
                        // Usuwamy modyfikator, jeśli poziom jest 1 lub mniejszy
                        AttributeInstance movementSpeedAttribute = player.m_21051_(Attributes.f_22279_);
                        if (movementSpeedAttribute != null) {
                            UUID speedId = UUID.fromString("9c675248-367f-4879-887a-51e889a6484a");
                            AttributeModifier speedModifier = movementSpeedAttribute.m_22111_(speedId);
                            if (speedModifier != null) {
                                // Removal uses the modifier object found by id, not a newly built
                                // one.
                                movementSpeedAttribute.m_22130_(speedModifier);
                            }
                        }
                    }

                    // Predkosc wspinania
                    if (player.f_19862_ && player.m_20142_()) { // Sprawdzamy, czy gracz sprintuje przy scianie
                        // Worked example: speed 20 gives 0.2, passed as the y of the Vec3 to
                        // m_6478_ with MoverType.SELF. It runs only on counter ticks where both
                        // f_19862_ and m_20142_ hold.
                        double climbBonus = 0.01 * speedLevel; // Wzor na predkosc wspinania
                        player.m_6478_(MoverType.SELF, new Vec3(0, climbBonus, 0)); // Dodajemy predkosc wspinania
                    }

                    // EXP za sprintowanie
                    if (player.m_20142_()) { // Sprawdzamy, czy gracz biegnie
                        // 2 exp per qualifying counter tick while m_20142_ is true, so about 2 exp
                        // every three ticks for a single player.
                        int expAmount = 2; // Ile expa daje sprintowanie
                        stats.addSpeedExp(expAmount, player); // DODAJEMY EXPA ZA BIEGANIE
                    }

                    // Sprawdzamy, czy gracz skoczył (spada i nie stoi na ziemi)
                    if (player.f_19789_ > 0.1F && !player.m_20096_() && player.f_19789_ < 5.0F) { // Skoki w grze
                        stats.addSpeedExp(1, player); // EXP za skoki w grze
                    }
                });


                // A second capability lookup in the same tick, run after the speed-level block, so
                // both modifiers are settled before the next counter tick.
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    int speedLevel = stats.getSpeedLevel(); // Pobieramy poziom z statystyk gracza

                    // Sprawdzamy, czy gracz sprintuje
                    if (player.m_20142_()) {
                        // Worked example: speed 50 gives 0.05, so the amount added is -0.05.
                        double foodExhaustionReduction = 0.001 * speedLevel; // Wielkość modyfikatora na podstawie poziomu
                        // Its own id, so it neither blocks nor removes the speed bonus above.
                        AttributeModifier foodModifier = new AttributeModifier(SPRINT_FOOD_MODIFIER_ID, "sprint_food_reduction", -foodExhaustionReduction, AttributeModifier.Operation.ADDITION);

                        // This is the same attribute instance as speed_level_bonus, so while both
                        // are present their ADDITION amounts sum: at speed 50 that is 0.05 plus
                        // -0.05.
                        AttributeInstance foodExhaustionAttribute = player.m_21051_(Attributes.f_22279_);
                        if (foodExhaustionAttribute != null) {
                            // Sprawdzamy, czy modyfikator jest już uruchomiony
                            if (foodExhaustionAttribute.m_22111_(SPRINT_FOOD_MODIFIER_ID) == null) {
                                foodExhaustionAttribute.m_22118_(foodModifier); // Dodajemy modyfikator
                            }
                        }
                    } else {
                        // Usuwamy modyfikator, jeśli gracz nie sprintuje
                        AttributeInstance foodExhaustionAttribute = player.m_21051_(Attributes.f_22279_);
                        if (foodExhaustionAttribute != null) {
                            AttributeModifier foodModifier = foodExhaustionAttribute.m_22111_(SPRINT_FOOD_MODIFIER_ID);
                            if (foodModifier != null) {
                                foodExhaustionAttribute.m_22130_(foodModifier); // Usuwamy modyfikator, gdy gracz przestaje sprintować
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Sets the damage multiplier from agility and grants exp for survivable falls over 3. At
     * agility 1 or lower the multiplier is left as the event had it.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            float fallDistance = event.getDistance();

            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int agilityLevel = stats.getAgilityLevel();

                // Sprawdzenie czy poziom zdolności jest wystarczający
                if (agilityLevel > 1) {
                    // Zmniejszanie obrażeń o 1% za poziom
                    float reduction = 0.01f * agilityLevel;
                    // Worked example: agility 40 gives 1 - 0.4 = 0.6. Agility 100 or more would go
                    // to 0 or below, so Math.max clamps it to 0.
                    event.setDamageMultiplier(Math.max(0.0f, 1.0f - reduction)); // Zmniejszenie obrażeń
                }

                // Zdobywanie doświadczenia za upadki
                if (fallDistance > 3.0F) {
                    // Uses distance times the multiplier read back from the event as an estimate
                    // of damage: distance 10 at 0.6 gives 6, and exp is granted only if m_21223_
                    // minus 6 stays above 0.
                    float damageAfterReduction = fallDistance * event.getDamageMultiplier();
                    if (player.m_21223_() - damageAfterReduction > 0.0F) { // Tylko jeśli upadek nie zabija gracza
                        // The cast truncates: a distance of 4.7 gives 47 exp.
                        stats.addAgilityExp((int)(fallDistance * 10), player); // Dajemy doświadczenie za upadki
                    }
                }
            });
        }
    }


    //Sprawdzanie atakow, obrony, obrazen zadanych i otrzymanych
    @SubscribeEvent
    public static void onEntityDamaged(LivingDamageEvent event) {
        // Obrażenia zadawane przez gracza
        if (event.getSource().m_7639_() instanceof Player) {
            Player player = (Player) event.getSource().m_7639_();

            float damageDealt = event.getAmount();

            // Pobieramy dane gracza z capability
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int attackLevel = stats.getAttackLevel();

                // Zwiększenie obrażeń o 0,1% za każdy poziom
                float meleeDamageBonus = 0.001f * attackLevel;  // 0,1% za każdy poziom
                // Worked example: attack 100 gives 0.1, so 10 damage becomes 10 + 1 = 11.
                float increasedDamage = damageDealt * meleeDamageBonus;

                // Zwiększenie obrażeń
                event.setAmount(damageDealt + increasedDamage);

                // Szansa na trafienie krytyczne: 0,05% za każdy poziom ataku
                float criticalHitChance = 0.0005f * attackLevel;  // 0,05% za każdy poziom
                Random random = new Random();
                // At attack 100 the chance is 0.05 and the multiplier is 1.3, so 11 becomes 14.3.
                // The multiplier acts on the already raised amount.
                if (random.nextFloat() < criticalHitChance) {
                    // Mnożnik obrażeń za trafienie krytyczne: 0,3% za każdy poziom
                    float criticalHitMultiplier = 1.0f + (0.003f * attackLevel); // 0,3% mnożnik za każdy poziom
                    event.setAmount(event.getAmount() * criticalHitMultiplier); // Zwiększamy obrażenia
                }

                // Zdobycie doświadczenia za atak
                int exp = Math.round(damageDealt * 2.0F); // 2 EXP za 1 obrażenie
                stats.addAttackExp(exp, player); // Dodajemy doświadczenie do statystyk gracza
            });
        }

        // Obrażenia otrzymywane przez gracza
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            DamageSource source = event.getSource();
            // The defense and agility branches below, and the effect checks after them, all
            // compare this m_19385_ string with literal ids.
            String sourceId = source.m_19385_(); // Pobieranie identyfikatora źródła obrażeń

            // Zdobywanie doświadczenia za otrzymane obrażenia
            if (sourceId.equals("fall")) {
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.addAgilityExp(15, player);  // Dodajemy 15 exp za otrzymane obrażenia od upadku
                });
            } else if (!sourceId.equals("cactus") && !sourceId.equals("hotFloor") && !sourceId.equals("sweetBerryBush") &&
                    !sourceId.equals("drown") && !sourceId.equals("inWall") && !sourceId.equals("outOfWorld") &&
                    !sourceId.equals("starve") && !sourceId.equals("onFire")) {
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.addDefenseExp(40, player);  // Dodajemy 40 exp za otrzymane obrażenia do defense
                });
            }

            // Zmniejszenie obrażeń o 0,3% za poziom Defence
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int defenseLevel = stats.getDefenseLevel();

                // Zmniejszenie obrażeń
                float damageReductionPercentage = Math.min(0.6F, defenseLevel * 0.003F); // Max 60% redukcji (200 poziom)
                float reducedDamage = event.getAmount() * (1.0F - damageReductionPercentage);
                event.setAmount(reducedDamage); // Ustawienie zredukowanej wartości

                MobEffect poisonEffect = MobEffects.f_19614_;
                MobEffect witherEffect = MobEffects.f_19615_;

                // Usunięcie efektów przy minimalnym poziomie defence
                if (defenseLevel >= 75 && player.m_21023_(poisonEffect) && sourceId.equals("magic")) {
                    player.m_21195_(poisonEffect);
                    event.setCanceled(true); // Anulowanie obrażeń
                } else if (defenseLevel >= 125 && player.m_21023_(witherEffect) && sourceId.equals("wither")) {
                    player.m_21195_(witherEffect);
                    event.setCanceled(true); // Anulowanie obrażeń
                }
            });
        }
    }



    /**
     * Restores stats on the new player from two sources in turn: the persistent tag saved earlier,
     * then the old player's live capability.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        SkillsMod.LOGGER.info("Player clone event triggered");

        Player originalPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        // When the original is null nothing is restored, and the new player keeps whatever its
        // capability started with.
        if (originalPlayer != null) {
            // The dead player's capabilities were invalidated when it was removed.
            originalPlayer.reviveCaps();
            // Load NBT data from the original player
            CompoundTag nbt = originalPlayer.getPersistentData().m_128469_("skillsmod_player_stats");

            // The tag is read from the key that onPlayerSave and onPlayerStopTracking write, so it
            // holds the snapshot from the most recent of those calls.
            SkillsMod.LOGGER.info("CLONE Loaded player stats from NBT: " + nbt);

            newPlayer.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(newStats -> {
                // Load NBT data into the new player
                // The persistent tag is applied first and the live capability copy below runs
                // second, so whenever the old capability is present its values overwrite whatever
                // was loaded from the tag.
                if (!nbt.m_128456_()) {
                    newStats.loadNBTData(nbt);
                    SkillsMod.LOGGER.info("CLONE Loaded player stats from NBT: " + nbt);
                } else {
                    SkillsMod.LOGGER.info("No player stats found in NBT, using default values");
                }

                // Copy capability data from the original player to the new player
                originalPlayer.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(oldStats -> {
                    // Logs an error instead of copying when the supplied stats object is null.
                    if (oldStats != null) {
                        newStats.copyFrom((PlayerStats) oldStats);
                        SkillsMod.LOGGER.info("Copied player stats from old player to new player");
                    } else {
                        SkillsMod.LOGGER.error("Old player stats capability is null, cannot copy");
                    }
                });
            });
            // Undoes reviveCaps once both reads are finished. Any capability access on
            // originalPlayer has to happen before this line.
            originalPlayer.invalidateCaps();
        } else {
            SkillsMod.LOGGER.error("Original player is null, cannot copy stats");
        }
    }

    /**
     * Writes the same snapshot as onPlayerSave under the same key, replacing the previous tag, so
     * onPlayerClone has data even without a recent file save.
     */
    @SubscribeEvent
    public static void onPlayerStopTracking(PlayerEvent.StopTracking event) {
        if (event.getEntity() instanceof Player) {
            Player player = event.getEntity();

            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                CompoundTag nbt = new CompoundTag();
                stats.saveNBTData(nbt); // Zapisz dane do NBT
                // Stores a new CompoundTag each time, so stats removed from saveNBTData do not
                // linger from an older snapshot.
                player.getPersistentData().m_128365_("skillsmod_player_stats", nbt); // Przechowaj w NBT jako zapasowa wartość
            });
        }
    }


    @SubscribeEvent
    public static void onPlayerSave(PlayerEvent.SaveToFile event) {
        // Runs on each player save and keeps the persistent tag matching the live capability at
        // that moment.
        if (event.getEntity() instanceof Player) {
            Player player = event.getEntity();

            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                CompoundTag nbt = new CompoundTag();
                stats.saveNBTData(nbt); // Zapisz dane do NBT
                player.getPersistentData().m_128365_("skillsmod_player_stats", nbt); // Przechowaj w NBT jako zapasowa wartość
            });
        }
    }


    /**
     * Only a ServerPlayer can be the target of PacketDistributor.PLAYER, so other players are
     * skipped. The cast assumes the capability object is a PlayerStats.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) event.getEntity();
            serverPlayer.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                // Wysyłamy pakiet synchronizacji do klienta
                SkillsMod.NETWORK.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new StatSyncPacket((PlayerStats) stats));
            });
        }
    }

}
