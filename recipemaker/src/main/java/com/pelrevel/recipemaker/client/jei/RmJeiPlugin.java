/*
 * JEI plugin, found through the @JeiPlugin annotation, for the editor screens. registerGuiHandlers
 * gives each listed screen class a gui-area handler and a ghost ingredient handler. The runtime
 * field is set by onRuntimeAvailable and cleared by onRuntimeUnavailable. hoveredItem and
 * hasKeyboardFocus read that field and return empty or false while it is null; JeiCompat calls
 * them only after checking that JEI is loaded. During a drag, Ghost turns the ingredient into an
 * RStack with toStack, offers each accepting slot as an 18 by 18 target, and passes the drop to
 * the screen's drop method.
 */
package com.pelrevel.recipemaker.client.jei;

import com.pelrevel.recipemaker.RecipeMaker;
import com.pelrevel.recipemaker.client.model.RStack;
import com.pelrevel.recipemaker.client.ui.BrowserScreen;
import com.pelrevel.recipemaker.client.ui.CraftingScreen;
import com.pelrevel.recipemaker.client.ui.FormScreen;
import com.pelrevel.recipemaker.client.ui.HubScreen;
import com.pelrevel.recipemaker.client.ui.ItemFocusScreen;
import com.pelrevel.recipemaker.client.ui.RawJsonScreen;
import com.pelrevel.recipemaker.client.ui.RmScreen;
import com.pelrevel.recipemaker.client.ui.SequencedScreen;
import com.pelrevel.recipemaker.client.ui.SlotW;
import com.pelrevel.recipemaker.client.ui.TypeListScreen;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI support for the editor screens: their gui areas, and ghost ingredients dropped
 * onto their slots.
 */
@JeiPlugin
public final class RmJeiPlugin implements IModPlugin {
    /**
     * Static so the static lookups can reach it; null before JEI's runtime starts and after it
     * stops.
     */
    private static IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return RecipeMaker.rl("editor");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration reg) {
        // A screen class missing from this list gets neither handler from this plugin.
        register(reg, HubScreen.class);
        register(reg, TypeListScreen.class);
        register(reg, FormScreen.class);
        register(reg, CraftingScreen.class);
        register(reg, SequencedScreen.class);
        register(reg, RawJsonScreen.class);
        register(reg, BrowserScreen.class);
        register(reg, ItemFocusScreen.class);
    }

    private static <T extends RmScreen> void register(IGuiHandlerRegistration reg, Class<T> type) {
        // props returns null until the screen is laid out, which reports no area for it.
        reg.addGuiScreenHandler(type, screen -> props(screen));
        // Each class gets its own Ghost; it holds no state.
        reg.addGhostIngredientHandler(type, new Ghost<>());
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime rt) {
        runtime = rt;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    /** Gui area and screen size for JEI; null until the screen is laid out. */
    private static IGuiProperties props(RmScreen screen) {
        // A screen that is built but not yet initialised has width 0; a zero gui size likewise
        // means there is no area to report.
        if (screen.width <= 0 || screen.guiWidth() <= 0 || screen.guiHeight() <= 0) return null;
        // Every getter reads the screen live, so the values follow later relayouts instead of
        // being fixed here.
        return new IGuiProperties() {
            @Override
            public Class<? extends Screen> screenClass() {
                return screen.getClass();
            }

            @Override
            public int guiLeft() {
                return screen.guiLeft();
            }

            @Override
            public int guiTop() {
                return screen.guiTop();
            }

            @Override
            public int guiXSize() {
                return screen.guiWidth();
            }

            @Override
            public int guiYSize() {
                return screen.guiHeight();
            }

            @Override
            public int screenWidth() {
                return screen.width;
            }

            @Override
            public int screenHeight() {
                return screen.height;
            }
        };
    }

    /**
     * The item under the cursor in JEI's ingredient list, else in its bookmarks.
     */
    static ItemStack hoveredItem() {
        // Copied to a local so the null check and the calls below use the same runtime even if the
        // field is cleared in between.
        IJeiRuntime rt = runtime;
        if (rt == null) return ItemStack.EMPTY;
        ItemStack overIngredient = rt.getIngredientListOverlay()
                .getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
        // A null or empty result from the ingredient list falls through to the bookmark overlay.
        if (overIngredient != null && !overIngredient.isEmpty()) return overIngredient;
        ItemStack overBookmark = rt.getBookmarkOverlay()
                .getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
        // A null from the bookmarks becomes EMPTY, so callers only need isEmpty.
        return overBookmark == null ? ItemStack.EMPTY : overBookmark;
    }

    static boolean hasKeyboardFocus() {
        IJeiRuntime rt = runtime;
        return rt != null && rt.getIngredientListOverlay().hasKeyboardFocus();
    }

    private static final class Ghost<T extends RmScreen> implements IGhostIngredientHandler<T> {
        @Override
        public <I> List<Target<I>> getTargetsTyped(T screen, ITypedIngredient<I> ingredient, boolean doStart) {
            // Converted once per drag; every target shares this stack.
            RStack stack = toStack(ingredient);
            List<Target<I>> targets = new ArrayList<>();
            // Ingredients that are neither items nor fluids give no targets.
            if (stack == null) return targets;
            for (SlotW slot : screen.slots()) {
                if (!slot.accepts(stack)) continue;
                targets.add(new Target<>() {
                    @Override
                    public Rect2i getArea() {
                        // The area starts at the slot's x and y and spans 18 pixels each way.
                        return new Rect2i(slot.x, slot.y, 18, 18);
                    }

                    @Override
                    public void accept(I ingredient) {
                        // Drops the stack converted when the drag began, not the ingredient JEI
                        // passes in.
                        screen.drop(slot, stack);
                    }
                });
            }
            return targets;
        }

        @Override
        public void onComplete() {}
    }

    /** JEI ingredient to our stack: items at count 1, fluids at 1000. */
    private static RStack toStack(ITypedIngredient<?> ingredient) {
        var item = ingredient.getItemStack();
        if (item.isPresent() && !item.get().isEmpty()) {
            // Only the registry id survives, e.g. a dragged stack of 64 stone becomes
            // "minecraft:stone" with count 1.
            return RStack.item(BuiltInRegistries.ITEM.getKey(item.get().getItem()).toString(), 1);
        }
        var fluid = ingredient.getIngredient(NeoForgeTypes.FLUID_STACK);
        if (fluid.isPresent() && !fluid.get().isEmpty()) {
            RStack s = RStack.of(RStack.Kind.FLUID,
                    BuiltInRegistries.FLUID.getKey(fluid.get().getFluid()).toString());
            // Always 1000, one bucket in millibuckets, whatever amount the JEI stack holds.
            s.amount = 1000;
            return s;
        }
        // Null makes getTargetsTyped return an empty list.
        return null;
    }
}
