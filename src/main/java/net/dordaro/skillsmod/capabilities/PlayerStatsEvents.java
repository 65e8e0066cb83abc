package net.dordaro.skillsmod.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.dordaro.skillsmod.SkillsMod;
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
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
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
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every handler here is static and registered on the Forge event bus by this annotation, so each
 * method must stay static and take exactly one event parameter.
 */
@Mod.EventBusSubscriber(modid = SkillsMod.MOD_ID)
public class PlayerStatsEvents {

    private static final UUID SPRINT_FOOD_MODIFIER_ID = UUID.fromString("a7e9c972-7b90-4c9a-9d93-a9a899a799af");
    private static final String PLAYER_PLACED_TAG = "PlayerPlaced";

    /**
     * Shared across all players, not per player: every player tick on the server advances it, so
     * the "every third tick" gate below counts combined ticks of everyone online.
     */
    private static int tickCounter = 0;


    private static final Random RANDOM = new Random();
    private static final int FARMING_EXHAUSTION_AFTER_LEVEL_100 = 1;


    // Event listener for player jumps

    @SubscribeEvent
    public static void onPlayerJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                // Apply jump boost based on agility level
                int agilityLevel = stats.getAgilityLevel();
                if (agilityLevel > 1) {
                    // Example: agility level 20 adds 0.002 * 20 = 0.04 to the vertical motion;
                    // levels 0 and 1 get no boost.
                    double jumpBonus = 0.002 * agilityLevel;
                    player.m_20256_(player.m_20184_().m_82520_(0.0, jumpBonus, 0.0));
                }

                // Add agility EXP for jumping
                stats.addAgilityExp(8, player);
            });
        }
    }

    // Event listener for killing entities

    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event){
        // Only kills whose damage source resolves to a player count; indirect kills with no player
        // behind them give nothing.
        if(event.getSource().m_7639_() instanceof Player){
            Player player = (Player) event.getSource().m_7639_();

            LivingEntity entity = event.getEntity();

            float entityHealth = entity.m_21233_();


            // Animals and ambient creatures are excluded, so only other living entities give
            // attack EXP.
            if(!(event.getEntity() instanceof AmbientCreature) && !(event.getEntity() instanceof Animal)){
                // EXP scales with the victim's value read here, rounded: a value of 20.0 gives 100
                // EXP.
                int exp = Math.round((entityHealth * 5));
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.addAttackExp(exp, player); // Add attack EXP based on mob health
                });
            }
        }
    }




    // Event listener for mining blocks

    @SubscribeEvent
    public static void onBlockMined(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof Player) {
            Player player = event.getPlayer();
            BlockState minedBlockState = event.getState();
            Block minedBlock = minedBlockState.m_60734_();

            BlockPos initialBlockPos = event.getPos();
            ItemStack heldItem = player.m_21205_();


            // Blocks broken with a held item carrying this enchantment skip all mining and
            // foraging handling, including foraging EXP.
            if (heldItem.getEnchantmentLevel(Enchantments.f_44985_) > 0) {

                return;
            }


            // Mining EXP awarded per block
            Map<Block, Integer> blockExpMap = new HashMap<>();
            blockExpMap.put(Blocks.f_50069_, 2);
            blockExpMap.put(Blocks.f_50652_, 4);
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
            blockExpMap.put(Blocks.f_152550_, 9);
            blockExpMap.put(Blocks.f_152497_, 5);

            blockExpMap.put(Blocks.f_50228_, 3);
            blockExpMap.put(Blocks.f_50334_, 3);
            blockExpMap.put(Blocks.f_50122_, 3);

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

            // Foraging EXP awarded per block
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
            woodExpMap.put(Blocks.f_50571_, 2);
            woodExpMap.put(Blocks.f_50686_, 18);
            woodExpMap.put(Blocks.f_50688_, 18);
            woodExpMap.put(Blocks.f_50695_, 19);
            woodExpMap.put(Blocks.f_50697_, 19);

            // Check if the broken block should grant Mining EXP
            Integer exp = blockExpMap.get(minedBlock);
            // A null lookup means the block is not a mining block and the whole mining branch,
            // including bonus drops, is skipped.
            if (exp != null) {
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    boolean veinMiningPerformed = false;

                    // Vein mining requires mining level 150 or higher and the crouch-style check
                    // on the player; otherwise the normal single-block path runs.
                    if (stats.getMiningLevel() >= 150) {
                        if (player.m_6144_()) {
                            // The cast assumes the break happens on the server level.
                            performVeinMining(player, (ServerLevel) event.getLevel(), initialBlockPos, minedBlock, stats);
                            veinMiningPerformed = true; // Skip the normal bonus drop

                        }
                    }

                    // Ores mined without vein mining drop their resources an extra time
                    if (isOre(minedBlock) && !veinMiningPerformed || (minedBlock == Blocks.f_50141_ && !veinMiningPerformed)) {
                        // Runs before the EXP award, so the extra drop is produced even if EXP
                        // handling changes.
                        Block.m_49881_(minedBlockState, (Level) event.getLevel(), event.getPos(), null, player, player.m_21205_());
                    }

                    // Add Mining EXP
                    stats.addMiningExp(exp, player); // Add Mining EXP
                });
            }

            Integer woodExp = woodExpMap.get(minedBlock);
            if (woodExp != null) {
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.addForagingExp(woodExp, player); // Add Forage EXP for mining wood
                });
            }
        }
    }

    /**
     * Breadth-first vein miner: removes up to 40 matching blocks within 20 blocks on each axis of
     * the start, collects their drops, and spawns them all at the start position.
     */
    private static void performVeinMining(Player player, ServerLevel world, BlockPos startPos, Block targetBlock, IPlayerStats stats) {
        int maxBlocksToMine = 40; // Max number of blocks to mine in the vein
        int maxRange = 20; // Max range around the initial block
        // Positions are marked visited when queued, not when processed, so each position enters
        // the queue at most once.
        Set<BlockPos> visitedBlocks = new HashSet<>();  // Keep track of visited blocks to avoid recursion loops
        Queue<BlockPos> toMine = new LinkedList<>();    // Queue for BFS traversal
        int blocksMined = 0;  // Track how many blocks we've mined
        List<ItemStack> drops = new ArrayList<>();

        Set<Block> validBlocks = Set.of(Blocks.f_50141_, Blocks.f_50722_, Blocks.f_50173_, Blocks.f_152473_);

        toMine.add(startPos);  // Add the starting block to the queue
        visitedBlocks.add(startPos);  // Add the starting block to visited set

        // Perform BFS for vein mining
        while (!toMine.isEmpty() && blocksMined < maxBlocksToMine) {
            BlockPos currentPos = toMine.poll();  // Get the next block position
            BlockState currentBlockState = world.m_8055_(currentPos);  // Get block state at the position
            Block currentBlock = currentBlockState.m_60734_();

            // Check if the block is part of the ore vein and within range
            if (((currentBlockState.m_204336_(Tags.Blocks.ORES) && currentBlockState.m_60734_() == targetBlock && isWithinMiningRange(startPos, currentPos, maxRange)) ||
                    (validBlocks.contains(currentBlock) && currentBlockState.m_60734_() == targetBlock && isWithinMiningRange(startPos, currentPos, maxRange)))) {

                // Destroy the block and drop items
                world.m_46953_(currentPos, false, player);  // Destroys the block without dropping items initially
                blocksMined++;

                // Drop the resources as if the player mined the block normally
                List<ItemStack> blockDrops = Block.m_49874_(currentBlockState, world, currentPos, null, player, player.m_21205_());
                drops.addAll(blockDrops);

                // Example: mining level 160 gives 160 * 0.005 = 0.8, an 80% chance of a second
                // drop roll per block; at level 200 and above the chance is 1.0 or more and always
                // hits.
                double doubleOreChance = stats.getMiningLevel() * 0.005F; // Calculate bonus based on mining level
                System.out.println(doubleOreChance + " Double Ore Chance");
                if (Math.random() < doubleOreChance) {
                    // Drop extra ores based on double chance
                    List<ItemStack> extraDrops = Block.m_49874_(currentBlockState, world, currentPos, null, player, player.m_21205_());
                    drops.addAll(extraDrops);
                }

                // Add exp as if mined normally; the start block's EXP is given by the break handler
                Integer exp = getBlockExpValue(currentBlockState.m_60734_());
                if (exp != null && !currentPos.equals(startPos)) {
                    stats.addMiningExp(exp, player);
                }

                // Check all neighbors of the current block
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            BlockPos neighborPos = currentPos.m_7918_(x, y, z);

                            if (!visitedBlocks.contains(neighborPos) && isWithinMiningRange(startPos, neighborPos, maxRange)) {
                                BlockState neighborBlockState = world.m_8055_(neighborPos);
                                Block neighborBlock = neighborBlockState.m_60734_();

                                // When the current block matched the target type, every unvisited
                                // neighbour in range is queued, and the type is only checked once
                                // it is dequeued.
                                if (validBlocks.contains(neighborBlock) || currentBlockState.m_60734_() == targetBlock) {
                                    visitedBlocks.add(neighborPos);
                                    toMine.add(neighborPos);
                                }
                            }
                        }
                    }
                }
            }
        }

        // All collected drops spawn at the start position rather than where each block was.
        for (ItemStack drop : drops) {
            Block.m_49840_(world, startPos, drop);
        }
    }

    // Helper method to check if the block position is within a range from the initial block
    private static boolean isWithinMiningRange(BlockPos startPos, BlockPos currentPos, int maxRange) {
        return Math.abs(currentPos.m_123341_() - startPos.m_123341_()) <= maxRange &&
                Math.abs(currentPos.m_123342_() - startPos.m_123342_()) <= maxRange &&
                Math.abs(currentPos.m_123343_() - startPos.m_123343_()) <= maxRange;
    }

    // Helper method to get the EXP value for a block
    private static Integer getBlockExpValue(Block block) {
        Map<Block, Integer> blockExpMap = new HashMap<>();
        blockExpMap.put(Blocks.f_50069_, 2);
        blockExpMap.put(Blocks.f_50652_, 4);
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
        blockExpMap.put(Blocks.f_152550_, 9);
        blockExpMap.put(Blocks.f_152497_, 5);

        blockExpMap.put(Blocks.f_50228_, 3);
        blockExpMap.put(Blocks.f_50334_, 3);
        blockExpMap.put(Blocks.f_50122_, 3);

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



        return blockExpMap.get(block);
    }

    // Helper method to check if the block is considered an ore
    private static boolean isOre(Block block) {
        return block == Blocks.f_49996_ ||
                block == Blocks.f_50059_ ||
                block == Blocks.f_49995_ ||
                block == Blocks.f_50089_ ||
                block == Blocks.f_50264_ ||
                block == Blocks.f_152505_ ||
                block == Blocks.f_49997_ ||
                block == Blocks.f_50331_ ||
                block == Blocks.f_49998_ ||
                block == Blocks.f_152468_ ||
                block == Blocks.f_152472_ ||
                block == Blocks.f_152467_ ||
                block == Blocks.f_152474_ ||
                block == Blocks.f_152479_ ||
                block == Blocks.f_152506_ ||
                block == Blocks.f_152469_ ||
                block == Blocks.f_50722_;
    }

    private static boolean isWood(Block block) {
        return block == Blocks.f_49999_ ||
                block == Blocks.f_50011_ ||
                block == Blocks.f_50001_ ||
                block == Blocks.f_50013_ ||
                block == Blocks.f_50000_ ||
                block == Blocks.f_50012_ ||
                block == Blocks.f_50002_ ||
                block == Blocks.f_50014_ ||
                block == Blocks.f_50003_ ||
                block == Blocks.f_50015_ ||
                block == Blocks.f_50004_ ||
                block == Blocks.f_50043_ ||
                block == Blocks.f_220832_ ||
                block == Blocks.f_220836_ ||
                block == Blocks.f_271170_ ||
                block == Blocks.f_271348_ ||
                block == Blocks.f_256831_ ||
                block == Blocks.f_50686_ ||
                block == Blocks.f_50688_ ||
                block == Blocks.f_50695_ ||
                block == Blocks.f_50697_;
    }


    // Method to apply fishing luck bonus based on fishing level
    private static void applyFishingSpeedBonus(Player player, int fishingLevel) {
        // Each fishing level adds 0.1 luck
        float fishingSpeedMultiplier = 0.1F * fishingLevel;
        // Caps the bonus at 20.0, reached at fishing level 200.
        fishingSpeedMultiplier = Math.min(fishingSpeedMultiplier, 20.0F); // Max 20.0F bonus at level 200

        AttributeInstance luckAttribute = player.m_21051_(Attributes.f_22286_);
        if (luckAttribute != null) {
            // Must match the id used in onFishingStop, or the bonus would never be removed.
            UUID modifierId = UUID.fromString("f7c733b1-5a99-4a93-b24c-9c3333333337");
            // Remove previous modifier
            if (luckAttribute.m_22111_(modifierId) != null) {
                luckAttribute.m_22120_(modifierId);
            }
            // Add new modifier
            AttributeModifier modifier = new AttributeModifier(modifierId, "fishing_speed_bonus", fishingSpeedMultiplier, AttributeModifier.Operation.ADDITION);
            luckAttribute.m_22118_(modifier);
        }
    }

    // Fishing start event: apply the bonus
    @SubscribeEvent
    public static void onFishingStart(LivingEntityUseItemEvent.Start event) {
        if (event.getItem().m_41720_() instanceof FishingRodItem && event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                // Levels above 200 behave as 200.
                int fishingLevel = Math.min(stats.getFishingLevel(), 200);  // Cap fishing level at 200
                applyFishingSpeedBonus(player, fishingLevel);  // Apply bonus
            });
        }
    }

    // Fishing stop event: remove the bonus
    @SubscribeEvent
    public static void onFishingStop(LivingEntityUseItemEvent.Stop event) {
        if (event.getItem().m_41720_() instanceof FishingRodItem && event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            AttributeInstance luckAttribute = player.m_21051_(Attributes.f_22286_);
            if (luckAttribute != null) {
                UUID modifierId = UUID.fromString("f7c733b1-5a99-4a93-b24c-9c3333333337");
                // Remove the modifier
                if (luckAttribute.m_22111_(modifierId) != null) {
                    luckAttribute.m_22120_(modifierId);
                }
            }
        }
    }

    // Random treasure generation method
    private static ItemStack getTreasureItem() {
        // Draws 0 to 99; each branch covers a fixed share, e.g. values 0 to 14 are the first 15%.
        int randomValue = RANDOM.nextInt(100);
        if (randomValue < 15) {
            return new ItemStack(Items.f_42415_, 2);
        } else if (randomValue < 30) {
            // nextInt(origin, bound) excludes the bound, so this yields 4 or 5.
            return new ItemStack(Items.f_42417_, RANDOM.nextInt(4, 6));
        } else if (randomValue < 45) {
            return new ItemStack(Items.f_42416_, RANDOM.nextInt(8, 12));
        } else if (randomValue < 55) {
            return new ItemStack(Items.f_42616_, RANDOM.nextInt(12, 24));
        } else if (randomValue < 65) {
            return new ItemStack(Items.f_42530_, RANDOM.nextInt(15, 47));
        } else if (randomValue < 75) {
            return new ItemStack(Items.f_42436_, RANDOM.nextInt(2, 5));
        } else if (randomValue < 80) {
            return new ItemStack(Items.f_42436_, RANDOM.nextInt(1, 5));
        } else if (randomValue < 85) {
            return new ItemStack(Items.f_42716_, 1);
        } else if (randomValue < 90) {
            return new ItemStack(Blocks.f_50090_, RANDOM.nextInt(1, 3));
        } else if (randomValue < 95) {
            return new ItemStack(Items.f_42418_, 1);
        } else {
            // nextInt(1, 2) always yields 1 because the upper bound is exclusive.
            return new ItemStack(Items.f_42437_, RANDOM.nextInt(1, 2));
        }
    }

    @SubscribeEvent
    public static void onPlayerFish(ItemFishedEvent event) {
        Player player = event.getEntity();
        Level level = player.m_9236_();

        // Ensure the player is present
        if (player != null) {
            // Get the player's fishing level
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int fishingLevel = Math.min(stats.getFishingLevel(), 200); // Cap at 200
                // Add fishing EXP on each successful catch
                stats.addFishingExp(30, player);

                boolean treasureGiven = false;

                // Treasure chance for fishing level (treasure chance increases as fishing level increases)
                float treasureChance = 0.001F * fishingLevel;
                if (RANDOM.nextFloat() < treasureChance) {
                    ItemStack treasure = getTreasureItem();
                    // The treasure spawns at the hook and is pushed toward the player's eye height
                    // at one tenth of the offset.
                    ItemEntity treasureEntity = new ItemEntity(level, event.getHookEntity().m_20185_(), event.getHookEntity().m_20186_(), event.getHookEntity().m_20189_(), treasure);
                    treasureEntity.m_20334_((player.m_20185_() - event.getHookEntity().m_20185_()) * 0.1D, (player.m_20186_() + (double)player.m_20192_() - event.getHookEntity().m_20186_()) * 0.1D, (player.m_20189_() - event.getHookEntity().m_20189_()) * 0.1D);
                    level.m_7967_(treasureEntity);
                    if(player instanceof ServerPlayer) {
                        // Server-side
                        ((ServerPlayer) player).f_8906_.m_9829_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132162_, 0.0F));
                    }

                    player.m_213846_(Component.m_237115_("message.treasure").m_130940_(ChatFormatting.GOLD));

                    treasureGiven = true;  // Skip additional item multiplication if treasure was given
                    // Cancelling the event stops the normal catch, so the treasure replaces it.
                    event.setCanceled(true);  // Cancel the default loot table drop

                }

                    // If no treasure, apply double/triple drops based on fishing level
                if(!treasureGiven) {
                    // Example: fishing level 100 gives 40% double and 20% triple; both can fire
                    // and then the count is multiplied by 6.
                    float doubleDropChance = 0.004F * fishingLevel;
                    float tripleDropChance = 0.002F * fishingLevel;


                    boolean doubleDrop = false;
                    boolean tripleDrop = false;

                    // Apply double/triple drops for the items
                    if (RANDOM.nextFloat() < doubleDropChance) {
                        doubleDrop = true;
                        // Bonus EXP is granted when the roll succeeds, even if the drop list is
                        // empty.
                        stats.addFishingExp(100, player);
                    }

                    if (RANDOM.nextFloat() < tripleDropChance) {
                        tripleDrop = true;
                        stats.addFishingExp(200, player);
                    }

                    // Multiply item drops for double and triple drop chances
                    for (ItemStack itemStack : event.getDrops()) {
                        int count = itemStack.m_41613_();
                        if (doubleDrop && !tripleDrop) {
                            itemStack.m_41764_(count * 2);  // Double item count
                            player.m_213846_(Component.m_237115_("message.double").m_130940_(ChatFormatting.AQUA));
                        } else if (tripleDrop && !doubleDrop) {
                            itemStack.m_41764_(count * 3);  // Triple item count
                            player.m_213846_(Component.m_237115_("message.triple").m_130940_(ChatFormatting.AQUA));
                        } else if (tripleDrop && doubleDrop) {
                            itemStack.m_41764_(count * 6);  // Six times item count
                            player.m_213846_(Component.m_237115_("message.hexa").m_130940_(ChatFormatting.AQUA));
                        }
                    }
                }
                // At fishing level 125, repair 2 points of rod durability per catch
                if (fishingLevel >= 125) {
                    // Applies to whatever item is in the main hand at catch time; the max keeps
                    // the damage value from going below 0.
                    event.getEntity().m_21205_().m_41721_(Math.max(0, event.getEntity().m_21205_().m_41773_() - 2));
                }
            });
        }
    }


    // Event listener for harvesting crops
    @SubscribeEvent
    public static void onCropHarvested(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof Player) {
            Player player = event.getPlayer();
            BlockState blockState = event.getState();
            Block block = blockState.m_60734_();
            BlockPos pos = event.getPos();
            LevelAccessor world = event.getLevel();

            // Check if the block is a crop
            if (block instanceof CropBlock) {
                CropBlock cropBlock = (CropBlock) block;
                // Only mature crops, per this check, give EXP and extra drops.
                if (cropBlock.m_52307_(blockState)) {
                    player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                        stats.addFarmingExp(30, player); // Add farming EXP on each harvest

                        int farmingLevel = stats.getFarmingLevel();

                        // Reduce hunger when crop is harvested
                        if (farmingLevel >= 100) {
                            player.m_36324_().m_38703_(FARMING_EXHAUSTION_AFTER_LEVEL_100);
                        }

                        if (world instanceof ServerLevel) {
                            // These drops are computed separately from the normal break drops, so
                            // at level 50 or higher the player gets a full extra copy.
                            List<ItemStack> drops = Block.m_49874_(
                                    blockState,
                                    (ServerLevel) world,
                                    pos,
                                    null,
                                    player,
                                    player.m_21205_()
                            );

                            // Drop an extra copy of the crop's drops based on farming level
                            if (farmingLevel >= 50) {
                                for (ItemStack drop : drops) {
                                    ItemEntity itemEntity = new ItemEntity(
                                            (ServerLevel) world,
                                            pos.m_123341_() + 0.5,
                                            pos.m_123342_() + 0.5,
                                            pos.m_123343_() + 0.5,
                                            drop
                                    );
                                    ((ServerLevel) world).m_7967_(itemEntity);
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    // Event listener for right-clicking on blocks to auto-replant and auto-harvest crops
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof Player) {
            Player player = event.getEntity();
            Level world = event.getLevel();
            BlockPos pos = event.getPos();
            BlockState blockState = world.m_8055_(pos);
            Block block = blockState.m_60734_();

            // Only apply auto-replant and auto-harvest for crop blocks
            if (block instanceof CropBlock) {
                CropBlock cropBlock = (CropBlock) block;

                // Check if the crop is fully grown (ready for harvest)
                if (cropBlock.m_52307_(blockState)) {
                    player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                        int farmingLevel = stats.getFarmingLevel();

                        // At farming level 75, enable auto-replant and auto-harvest
                        if (farmingLevel >= 75) {
                            // Cancel the right click event
                            event.setCanceled(true);
                            event.setResult(Event.Result.ALLOW);

                            // Get drops from the block
                            if (world instanceof ServerLevel) {
                                List<ItemStack> drops = Block.m_49874_(
                                        blockState,
                                        (ServerLevel) world,
                                        pos,
                                        null,
                                        player,
                                        player.m_21205_()
                                );

                                // Give the player extra items (including seeds) if farming level is above a certain threshold
                                for (ItemStack drop : drops) {
                                    int amount = drop.m_41613_();

                                    // Add extra drops if farming level is high enough
                                    int extraDrops = 0;
                                    if (farmingLevel >= 50) {
                                        extraDrops = amount;
                                    }
                                    // At level 50 or higher each stack is doubled; since
                                    // auto-harvest requires 75, every auto-harvest doubles.
                                    drop.m_41769_(extraDrops);

                                    // Create item entities in the world to drop the items
                                    ItemEntity itemEntity = new ItemEntity(world,
                                            pos.m_123341_() + 0.5,
                                            pos.m_123342_() + 0.5,
                                            pos.m_123343_() + 0.5,
                                            drop);
                                    world.m_7967_(itemEntity);
                                }

                                // Auto-replant by resetting the crop to the first growth stage
                                world.m_7731_(pos, cropBlock.m_49966_(), 3);

                                // Add farming EXP for auto-harvesting and replanting
                                stats.addFarmingExp(50, player);

                                // Reduce hunger when using auto-replant and auto-harvest
                                if (farmingLevel >= 100) {
                                    player.m_36324_().m_38703_(FARMING_EXHAUSTION_AFTER_LEVEL_100); // Add food exhaustion
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    // Event listener for breeding animals
    @SubscribeEvent
    public static void onAnimalBred(BabyEntitySpawnEvent event) {
        // Get the player who bred the animals
        if (event.getParentA() instanceof Animal && event.getParentB() instanceof Animal) {

            Player player = event.getCausedByPlayer();

            if (player != null) {
                // Capability handling for adding farming exp
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    // Add farming experience for breeding
                    stats.addFarmingExp(25, player);
                });
            }
        }
    }


    // Method to handle player ticks: speed bonuses and Speed EXP
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;

        // The END phase and the not-client-side check together mean the work runs once per tick
        // and only on the logical server, so EXP is not double counted.
        if(event.phase == TickEvent.Phase.END && event.player instanceof Player && !event.player.m_9236_().m_5776_()) {
            // One increment per server-side END tick of any player; with two players online a
            // single player's body runs on roughly every third of the combined ticks rather than
            // every third of its own.
            tickCounter++;

            // Throttles speed EXP and modifier upkeep to one pass in three counted ticks; changing
            // 3 changes the EXP rate proportionally.
            if (tickCounter % 3 == 0) {

                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {

                    int speedLevel = stats.getSpeedLevel();

                    // Implement speed boost based on speed level
                    if (speedLevel > 1) {
                        // Calculate speed bonus based on level
                        double speedBonus = 0.001 * speedLevel;

                        // Create a unique modifier for speed boost
                        UUID speedModifierId = UUID.fromString("9c675248-367f-4879-887a-51e889a6484a");
                        AttributeModifier speedModifier = new AttributeModifier(speedModifierId, "speed_level_bonus", speedBonus, AttributeModifier.Operation.ADDITION);


                        AttributeInstance speedAttribute = player.m_21051_(Attributes.f_22279_);
                        // The modifier is only added when absent, so the bonus computed at the
                        // time of first application stays until the level drops to 1 or below and
                        // it is removed; a later level gain does not refresh the amount.
                        if (speedAttribute != null && speedAttribute.m_22111_(speedModifierId) == null) {
                            speedAttribute.m_22118_(speedModifier);
                        }
                    } else {
                        // Remove the modifier if speedLevel is not above 1
                        AttributeInstance speedAttribute = player.m_21051_(Attributes.f_22279_);
                        if (speedAttribute != null) {
                            UUID speedModifierId = UUID.fromString("9c675248-367f-4879-887a-51e889a6484a");
                            AttributeModifier speedModifier = speedAttribute.m_22111_(speedModifierId);
                            if (speedModifier != null) {
                                speedAttribute.m_22130_(speedModifier);
                            }
                        }
                    }

                    // Upward boost when sprinting into a wall, based on speed level
                    if (player.f_19862_ && player.m_20142_()) {
                        // Example: speed level 30 gives an upward move of 0.01 * 30 = 0.3 per
                        // processed tick while both flags hold.
                        double climbSpeedBonus = 0.01 * speedLevel;
                        // Apply an upward boost based on speedLevel
                        player.m_6478_(MoverType.SELF, new Vec3(0.0D, climbSpeedBonus, 0.0D));

                    }

                    // Grant Speed EXP for sprinting
                    if (player.m_20142_()) {
                        int expAmount = 1;  // amount of EXP per check while sprinting
                        stats.addSpeedExp(expAmount, player);
                    }

                    // Grant Speed EXP for jumping
                    if (player.f_19789_ > 0.1F && !player.m_20096_() && player.f_19789_ < 5) {
                        stats.addSpeedExp(1, player);  // +1 EXP for jumping
                    }


                });



                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {

                    int speedLevel = stats.getSpeedLevel();

                    // Reduce food exhaustion when sprinting based on speed level
                    if (player.m_20142_()) {
                        // Calculate reduction based on speed level (0.001 per level)
                        double exhaustionReduction = 0.001 * speedLevel;

                        // Create a modifier for food exhaustion reduction
                        AttributeModifier foodExhaustionModifier = new AttributeModifier(
                                SPRINT_FOOD_MODIFIER_ID,
                                "sprint_food_reduction",
                                -exhaustionReduction,
                                AttributeModifier.Operation.ADDITION
                        );


                        // Get the player's movement speed attribute and add the modifier
                        AttributeInstance exhaustionAttribute = player.m_21051_(Attributes.f_22279_);
                        // Same presence check as the speed bonus: when a modifier with this id
                        // already exists nothing new is added.
                        if (exhaustionAttribute != null && exhaustionAttribute.m_22111_(SPRINT_FOOD_MODIFIER_ID) == null) {
                            exhaustionAttribute.m_22118_(foodExhaustionModifier);
                        }
                    } else {
                        // If not sprinting, remove the modifier
                        AttributeInstance exhaustionAttribute = player.m_21051_(Attributes.f_22279_);
                        if (exhaustionAttribute != null) {
                            AttributeModifier foodExhaustionModifier = exhaustionAttribute.m_22111_(SPRINT_FOOD_MODIFIER_ID);
                            if (foodExhaustionModifier != null) {
                                exhaustionAttribute.m_22130_(foodExhaustionModifier);
                            }
                        }



                    }
                });

            }
        }
    }


    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            float fallDistance = event.getDistance();

            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                // Reduce fall damage based on agility level
                int agilityLevel = stats.getAgilityLevel();
                if (agilityLevel > 1) {
                    // Example: agility 40 gives a multiplier of 0.6; from level 100 up the
                    // multiplier stays at 0.
                    float fallReduction = 0.01F * agilityLevel; // 1% reduction per level
                    event.setDamageMultiplier(
                            Math.max(
                                    0.0F,
                                    1.0F - fallReduction
                            )
                    );
                                }

                // Only falls longer than 3 blocks can earn EXP.
                if (fallDistance > 3.0F) {
                    // Calculate the damage after reduction (the first 3 blocks of a fall do no damage)
                    float damageAfterReduction = (fallDistance - 3.0F) * event.getDamageMultiplier();

                    // Check if the player would survive the fall
                    if (player.m_21223_() - damageAfterReduction > 0.0F) {
                        // Reward agility EXP only if the player survives
                        stats.addAgilityExp(
                                (int)(fallDistance * 5.0F), // Scale EXP with fall distance
                                player
                        );
                    }
                }

            });
        }
    }

    // Event listener for dealing damage to entities
    @SubscribeEvent
    public static void onEntityDamaged(LivingDamageEvent event) {
        if (event.getSource().m_7639_() instanceof Player) {
            Player player = (Player) event.getSource().m_7639_();
            float damageDealt = event.getAmount();

            // Capability handling for adding attack exp
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int attackLevel = stats.getAttackLevel();

                // Increase melee damage based on attack level
                float attackDamageBonus = 0.001F * attackLevel;  // 0.1% damage increase per level
                float extraDamage = damageDealt * attackDamageBonus;
                event.setAmount(damageDealt + extraDamage);

                // Implement Critical Hit chance
                float critChance = 0.0005F * attackLevel;  // 0.05% crit chance per level
                Random random = new Random();
                if (random.nextFloat() < critChance) {
                    float critMultiplier = 1.0F + (0.003F * attackLevel);  // 0.3% crit damage bonus per level
                    // The crit applies to the already boosted amount, so both bonuses compound.
                    event.setAmount(event.getAmount() * critMultiplier);
                }


                // Add Attack EXP for dealing damage
                int exp = Math.round(damageDealt * 2);  // 2 EXP per damage point
                stats.addAttackExp(exp, player);  // Add attack EXP

            });
        }

        // Triggered when player is damaged
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            DamageSource source = event.getSource();
            String damageType = source.m_19385_();

            // Gain agility EXP for falling damage
            if (damageType.equals("fall")) {
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    stats.addAgilityExp(15, player);  // Add Agility EXP for falling damage
                });
            } else if (damageType.equals("cactus") ||
                    damageType.equals("hotFloor") ||
                    damageType.equals("sweetBerryBush") ||
                    damageType.equals("drown") ||
                    damageType.equals("inWall") ||
                    damageType.equals("outOfWorld") ||
                    damageType.equals("starve") ||
                    damageType.equals("onFire")) {

                // Don't call any method for these specific damage types
                // Intentionally left empty

            } else {
                // Handle all other damage types (including generic 'generic' type)
                player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                    // Give EXP for damage where defense can help
                    stats.addDefenseExp(40, player);
                });
            }

            // Handle defense-based damage reduction
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                int defenseLevel = stats.getDefenseLevel();

                // Calculate damage reduction based on defense level
                float damageReductionPercentage = Math.min(0.6F, defenseLevel * 0.003F); // Up to 60% reduction

                // Calculate reduced damage
                float originalDamage = event.getAmount();
                float reducedDamage = originalDamage * (1 - damageReductionPercentage);
                // The reduction is applied before the immunity checks, so it still stands if the
                // event is not cancelled.
                event.setAmount(reducedDamage);

                // Add potion effect immunity
                MobEffect poisonEffect = MobEffects.f_19614_;
                MobEffect witherEffect = MobEffects.f_19615_;

                // Level 75 Defense: Total Immunity to Poison (its damage is "magic")
                if (defenseLevel >= 75 && player.m_21023_(poisonEffect) && damageType.equals("magic")) {
                    player.m_21195_(poisonEffect);
                    event.setCanceled(true);
                    return;
                }
                // Level 125 Defense: Total Immunity to Wither
                else if (defenseLevel >= 125 && player.m_21023_(witherEffect) && damageType.equals("wither")) {
                    player.m_21195_(witherEffect);
                    event.setCanceled(true);
                    return;
                }
            });
        }
    }


    // Event to copy capability data when a player is cloned
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {

        SkillsMod.LOGGER.info("Player clone event triggered");

        Player original = event.getOriginal();
        Player player = event.getEntity();

        if(original != null) {
            // The dead player's capabilities were invalidated when it was removed.
            original.reviveCaps();

            // Load persistent data from nbt
            CompoundTag persistentData = original.getPersistentData().m_128469_("skillsmod_player_stats");

            SkillsMod.LOGGER.info("CLONE Loaded player stats from NBT: " + persistentData);

            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(newStats -> {
                // Check if there is any saved data
                if (!persistentData.m_128456_()) {
                    // Load data from the saved NBT into newStats
                    newStats.loadNBTData(persistentData);
                    SkillsMod.LOGGER.info("CLONE Loaded player stats from NBT: " + persistentData);
                } else {
                    // If no data found, keep the default values
                    SkillsMod.LOGGER.info("No player stats found in NBT, using default values");
                }

                // Copying from the old capability runs after the NBT load, so live capability data
                // overrides what was loaded from NBT when both exist.
                original.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(oldStats -> {
                    // Directly check if oldStats is null
                    if (oldStats != null) {
                        newStats.copyFrom((PlayerStats) oldStats);  // Copy the data if the old stats are available
                        SkillsMod.LOGGER.info("Copied player stats from old player to new player");
                    } else {
                        SkillsMod.LOGGER.error("Old player stats capability is null, cannot copy");
                    }
                });
            });
            original.invalidateCaps();
        }
        else{
            SkillsMod.LOGGER.error("Original player is null, cannot copy stats");
        }
    }

    /**
     * Snapshots stats into persistent data so onPlayerClone can restore them from the same key.
     */
    @SubscribeEvent
    public static void onPlayerStopTracking(PlayerEvent.StopTracking event) {
        if (event.getEntity() instanceof Player) {
            Player player = event.getEntity();
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                CompoundTag nbtData = new CompoundTag();
                stats.saveNBTData(nbtData);
                // The key must match the one read in onPlayerClone.
                player.getPersistentData().m_128365_("skillsmod_player_stats", nbtData);
            });
        }
    }

    /**
     * Writes the same snapshot when the player file is saved, keeping persistent data current.
     */
    @SubscribeEvent
    public static void onPlayerSave(PlayerEvent.SaveToFile event) {
        if (event.getEntity() instanceof Player) {
            Player player = event.getEntity();
            player.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                CompoundTag nbtData = new CompoundTag();
                stats.saveNBTData(nbtData);
                player.getPersistentData().m_128365_("skillsmod_player_stats", nbtData);
            });
        }
    }


    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if(event.getEntity() instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) event.getEntity();

            serverPlayer.getCapability(SkillsMod.PLAYER_STATS_CAPABILITY).ifPresent(stats -> {
                // Sync the stats to the client after respawning
                SkillsMod.NETWORK.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new StatSyncPacket((PlayerStats) stats));
            });
        }
    }

}
