/*
 * Declares everything the mod adds to game registries: two blocks with their items and block
 * entity types, a menu type, three sounds and two block tags. Each entry is created in a static
 * field initialiser, which only records a supplier in its DeferredRegister. register then attaches
 * all five registers to the mod bus, and the mod constructor calls it so the suppliers run during
 * registration. Other code reads the holders with get(), which is valid only after that
 * registration has happened.
 */
package com.pelrevel.mindlink;

import com.pelrevel.mindlink.block.CargoLinkBlock;
import com.pelrevel.mindlink.block.CargoLinkBlockEntity;
import com.pelrevel.mindlink.block.MindLinkBlock;
import com.pelrevel.mindlink.block.MindLinkBlockEntity;
import com.pelrevel.mindlink.menu.TerminalMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRegistry {

    /**
     * The registers are declared above every holder field because static initialisers run top to
     * bottom, and a holder registered before its register field is set would hit null.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MindLink.MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MindLink.MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MindLink.MOD_ID);
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MindLink.MOD_ID);
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, MindLink.MOD_ID);

    /**
     * Registers under the given name, so the sound's id is mindlink:name, for example
     * mindlink:camera.phase_in.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // A variable-range sound event whose id matches its registry name.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(MindLink.rl(name)));
    }

    // Camera phase sounds.
    public static final DeferredHolder<SoundEvent, SoundEvent> PHASE_IN = sound("camera.phase_in");
    public static final DeferredHolder<SoundEvent, SoundEvent> PHASE_RING = sound("camera.phase_ring");
    public static final DeferredHolder<SoundEvent, SoundEvent> PHASE_OUT = sound("camera.phase_out");

    /**
     * Hardness 2.5 and blast resistance 6.0. noOcclusion stops the block hiding neighbouring
     * faces, and the light level reads the ACTIVE state property, giving 9 when it is true and 3
     * when it is false.
     */
    public static final DeferredBlock<MindLinkBlock> MIND_LINK = BLOCKS.register("mind_link",
            () -> new MindLinkBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.TERRACOTTA_YELLOW)
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MindLinkBlock.ACTIVE) ? 9 : 3)));

    /**
     * Same material settings as the mind link, but with no light level, so the block gives no
     * light.
     */
    public static final DeferredBlock<CargoLinkBlock> CARGO_LINK = BLOCKS.register("cargo_link",
            () -> new CargoLinkBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.TERRACOTTA_YELLOW)
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion()));

    /**
     * Each block item takes the name of its block.
     */
    public static final DeferredItem<BlockItem> MIND_LINK_ITEM = ITEMS.registerSimpleBlockItem(MIND_LINK);
    public static final DeferredItem<BlockItem> CARGO_LINK_ITEM = ITEMS.registerSimpleBlockItem(CARGO_LINK);

    /**
     * MIND_LINK.get() sits inside the supplier, so the block is resolved only when block entity
     * types register, after blocks. build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MindLinkBlockEntity>> MIND_LINK_BE =
            BLOCK_ENTITIES.register("mind_link", () ->
                    BlockEntityType.Builder.of(MindLinkBlockEntity::new, MIND_LINK.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CargoLinkBlockEntity>> CARGO_LINK_BE =
            BLOCK_ENTITIES.register("cargo_link", () ->
                    BlockEntityType.Builder.of(CargoLinkBlockEntity::new, CARGO_LINK.get()).build(null));

    /**
     * IMenuTypeExtension.create yields a menu type whose client-side constructor also receives the
     * extra buffer written when the menu is opened.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<TerminalMenu>> TERMINAL =
            MENUS.register("cargo_terminal", () -> IMenuTypeExtension.create(TerminalMenu::new));

    // Block tags that force a block out of ("not_cargo") or into ("cargo") the cargo filter,
    // overriding the slot-count check.
    public static final TagKey<Block> NOT_CARGO = TagKey.create(Registries.BLOCK, MindLink.rl("not_cargo"));
    /**
     * Blocks in this tag count as cargo even if they have fewer slots than the minimum.
     */
    public static final TagKey<Block> CARGO = TagKey.create(Registries.BLOCK, MindLink.rl("cargo"));

    /**
     * All five registers must be attached here, because an unattached one never fires its
     * suppliers and get() on its holders would fail.
     */
    static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
        SOUNDS.register(modBus);
    }

    private ModRegistry() {}
}
