// Stand-in for Minecraft's Items: the items the project and its tests name.
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item STONE = new BlockItem(Blocks.STONE, new Item.Properties());
    public static final Item CHEST = new BlockItem(Blocks.CHEST, new Item.Properties());
    public static final Item COPPER_INGOT = new Item(new Item.Properties());
    public static final Item IRON_INGOT = new Item(new Item.Properties());
    public static final Item GOLD_INGOT = new Item(new Item.Properties());
    public static final Item REDSTONE = new Item(new Item.Properties());
    public static final Item DIAMOND = new Item(new Item.Properties());
    public static final Item OAK_PLANKS = new BlockItem(Blocks.OAK_PLANKS, new Item.Properties());
    public static final Item OAK_LOG = new BlockItem(Blocks.OAK_LOG, new Item.Properties());
    public static final Item COBBLESTONE = new BlockItem(Blocks.COBBLESTONE, new Item.Properties());
    public static final Item IRON_BLOCK = new BlockItem(Blocks.IRON_BLOCK, new Item.Properties());
    public static final Item STICK = new Item(new Item.Properties());
    public static final Item BREAD = new Item(new Item.Properties().food(new FoodProperties(5, 6.0F, false, 1.6F)));
    public static final Item PAPER = new Item(new Item.Properties());
    /**
     * Barrier and command block are plain items in this stub, so using them places nothing. In
     * Minecraft both are block items.
     */
    public static final Item BARRIER = new Item(new Item.Properties());
    public static final Item COMMAND_BLOCK = new Item(new Item.Properties());

    private Items() {
    }
}
