// Stand-in for Minecraft's Block: a kind of block, its default state and the game's ids of block states.
package net.minecraft.world.level.block;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.MapColor;

public class Block extends BlockBehaviour implements ItemLike {
    /** Every block state made, by id: a state's id is its index here. */
    private static final List<BlockState> STATES = new ArrayList<>();
    private final MapColor mapColor;
    private final Set<TagKey<Block>> tags;
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    @SafeVarargs
    public Block(MapColor mapColor, TagKey<Block>... tags) {
        this(BlockBehaviour.Properties.of().mapColor(mapColor), Set.of(tags));
    }

    public Block(BlockBehaviour.Properties properties) {
        this(properties, Set.of());
    }

    private Block(BlockBehaviour.Properties properties, Set<TagKey<Block>> tags) {
        super(properties);
        this.mapColor = properties.mapColor;
        this.tags = tags;
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultState = stateDefinition.any();
        synchronized (STATES) {
            STATES.addAll(stateDefinition.getPossibleStates());
        }
    }

    /** Flags of a block change: tell the neighbours, send it to the clients. */
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_CLIENTS = 2;
    /** The clients take the change without drawing the block anew. */
    public static final int UPDATE_INVISIBLE = 4;
    /** The neighbours' shapes are known: they are not told to fit to the change. */
    public static final int UPDATE_KNOWN_SHAPE = 16;

    /** {@code block.<namespace>.<path>} of the block's id. */
    public String getDescriptionId() {
        // A path with '/' keeps it here; Minecraft turns each '/' into '.'.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    /**
     * Drops what the block's loot table ({@code data/<namespace>/loot_table/blocks/<path>.json}) names:
     * one of each item entry, as item entities in the middle of the block.
     */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        // Only item entries count here, one of each, and conditions, functions, counts and tools
        // are ignored; Minecraft runs the whole loot table.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null) {
            return;
        }
        String table = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = ClassLoader.getSystemResourceAsStream(table)) {
            if (in == null) {
                return;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement pool : json.getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject item = entry.getAsJsonObject();
                    if (item.get("type").getAsString().equals("minecraft:item")) {
                        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item.get("name").getAsString())));
                        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    /** Declares the block's state properties; none by default. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    /** The state a player places. */
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    /** Called once a player or other entity has placed the block. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** The item that places this block; air when it has none. */
    @Override
    public Item asItem() {
        return BuiltInRegistries.ITEM.stream().filter(item -> item instanceof BlockItem b && b.getBlock() == this).findFirst().orElse(Items.AIR);
    }

    /** The block an item places; air for an item that places none. */
    public static Block byItem(Item item) {
        return item instanceof BlockItem b ? b.getBlock() : Blocks.AIR;
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.getHolder(BuiltInRegistries.BLOCK.getKey(this)).orElseThrow();
    }

    public BlockState defaultBlockState() { return defaultState; }
    public MapColor defaultMapColor() { return mapColor; }
    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }

    public static int getId(BlockState state) {
        synchronized (STATES) {
            return state == null ? 0 : Math.max(0, STATES.indexOf(state));
        }
    }

    /** The state with this id; air for an unknown id. */
    public static BlockState stateById(int id) {
        synchronized (STATES) {
            return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.AIR.defaultBlockState();
        }
    }
}
