// Stand-in for Minecraft's Blocks: the blocks the project and its tests name.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    /** Made first, so air's state has id 0. */
    public static final Block AIR = new Block(MapColor.NONE);
    /**
     * Stone here has hardness 0 and drops without a tool, unlike Minecraft's stone, which has
     * hardness 1.5 and needs the right tool.
     */
    public static final Block STONE = new Block(MapColor.STONE, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block GOLD_BLOCK = new Block(BlockBehaviour.Properties.of().mapColor(MapColor.GOLD).strength(3.0F, 6.0F));
    public static final Block OAK_PLANKS = new Block(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F));
    public static final Block OAK_LOG = new Block(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 2.0F));
    public static final Block COBBLESTONE = new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block IRON_BLOCK = new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(5.0F, 6.0F));
    public static final Block CHEST = new ChestBlock(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F));

    private Blocks() {
    }
}
