// JEI's runtime as the stand-in game runs it: the @JeiPlugin classes with their screen handlers and recipe decorators, the ingredient under the mouse, drags, and recipes shown.
package com.pelrevel.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.category.extensions.IRecipeCategoryDecorator;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IBookmarkOverlay;
import mezz.jei.api.runtime.IIngredientListOverlay;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/** The ingredient list shows what {@link #hover} set under the mouse; there are no bookmarks. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Jei {
    private static final List<IModPlugin> PLUGINS = new ArrayList<>();
    private static final Map<Class<?>, IScreenHandler> SCREENS = new LinkedHashMap<>();
    private static final Map<Class<?>, IGhostIngredientHandler> GHOSTS = new LinkedHashMap<>();
    /** The decorators of each category, by its recipe type: one category per recipe serializer. */
    private static final Map<ResourceLocation, List<IRecipeCategoryDecorator>> DECORATORS = new HashMap<>();
    private static Object hovered;

    private static final IJeiRuntime RUNTIME = new IJeiRuntime() {
        @Override
        public IIngredientListOverlay getIngredientListOverlay() {
            return new IIngredientListOverlay() {
                @Override
                public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
                    return type.getIngredientClass().isInstance(hovered) ? (T) hovered : null;
                }

                @Override
                public boolean hasKeyboardFocus() { return false; }
            };
        }

        @Override
        public IBookmarkOverlay getBookmarkOverlay() {
            return new IBookmarkOverlay() {
                @Override
                public <T> T getIngredientUnderMouse(IIngredientType<T> type) { return null; }
            };
        }
    };

    private Jei() {
    }

    /** When the player joins a world: the plugins register their handlers once, then get the runtime. */
    static void start() throws ReflectiveOperationException {
        if (!ModLoader.isLoaded("jei")) {
            return;
        }
        if (PLUGINS.isEmpty()) {
            IGuiHandlerRegistration registration = new IGuiHandlerRegistration() {
                @Override
                public <T extends Screen> void addGuiScreenHandler(Class<T> screenClass, IScreenHandler<T> handler) {
                    SCREENS.put(screenClass, handler);
                }

                @Override
                public <T extends Screen> void addGhostIngredientHandler(Class<T> screenClass, IGhostIngredientHandler<T> handler) {
                    GHOSTS.put(screenClass, handler);
                }
            };
            IAdvancedRegistration advanced = new IAdvancedRegistration() {
                @Override
                public IJeiHelpers getJeiHelpers() {
                    return () -> BuiltInRegistries.RECIPE_SERIALIZER.stream().map(s -> new RecipeType<>(BuiltInRegistries.RECIPE_SERIALIZER.getKey(s)));
                }

                @Override
                public <T> void addRecipeCategoryDecorator(RecipeType<T> recipeType, IRecipeCategoryDecorator<T> decorator) {
                    DECORATORS.computeIfAbsent(recipeType.uid(), uid -> new ArrayList<>()).add(decorator);
                }
            };
            for (String name : ModLoader.JEI_PLUGINS) {
                IModPlugin plugin = (IModPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.registerGuiHandlers(registration);
                plugin.registerAdvanced(advanced);
                PLUGINS.add(plugin);
            }
        }
        PLUGINS.forEach(plugin -> plugin.onRuntimeAvailable(RUNTIME));
    }

    /** When the player leaves the world. */
    static void stop() {
        PLUGINS.forEach(IModPlugin::onRuntimeUnavailable);
    }

    /**
     * Shows the client's recipe in its category, 116 by 54 with the output slot at (94, 18), the mouse at a point
     * of it: the slot's item, then what the category's decorators draw over it, and their tooltip lines.
     */
    public static GuiGraphics showRecipe(ResourceLocation id, double mouseX, double mouseY) {
        RecipeHolder<?> recipe = Minecraft.getInstance().level.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.id().equals(id)).findFirst().orElseThrow();
        ItemStack output = recipe.value().getResultItem(null);
        IRecipeSlotView outputSlot = () -> Optional.of(output);
        IRecipeSlotsView slots = role -> role == RecipeIngredientRole.OUTPUT ? List.of(outputSlot) : List.of();
        IRecipeCategory category = new IRecipeCategory() {
            @Override
            public int getWidth() { return 116; }

            @Override
            public int getHeight() { return 54; }
        };
        GuiGraphics graphics = new GuiGraphics();
        graphics.renderItem(output, 94, 18);
        List<Component> tooltip = new ArrayList<>();
        ITooltipBuilder builder = tooltip::add;
        for (IRecipeCategoryDecorator decorator : DECORATORS.getOrDefault(BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.value().getSerializer()), List.of())) {
            decorator.draw(recipe, category, slots, graphics, mouseX, mouseY);
            decorator.decorateTooltips(builder, recipe, category, slots, mouseX, mouseY);
        }
        if (!tooltip.isEmpty()) {
            graphics.renderComponentTooltip(Minecraft.getInstance().font, tooltip, (int) mouseX, (int) mouseY);
        }
        return graphics;
    }

    /** The ingredient (an ItemStack or FluidStack) the mouse is over in JEI's list; null for none. */
    public static void hover(Object ingredient) {
        hovered = ingredient;
    }

    /** Where the open screen's GUI is, as its handler tells JEI; null when it has none. */
    public static IGuiProperties guiProperties() {
        Screen screen = Minecraft.getInstance().screen;
        IScreenHandler handler = SCREENS.get(screen.getClass());
        return handler == null ? null : (IGuiProperties) handler.apply(screen);
    }

    /** Drags the ingredient from JEI's list and drops it at a GUI point of the open screen; true when a target there took it. */
    public static boolean drop(Object ingredient, int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        IGhostIngredientHandler handler = GHOSTS.get(screen.getClass());
        if (handler == null) {
            return false;
        }
        ITypedIngredient<Object> typed = new ITypedIngredient<>() {
            @Override
            public <V> Optional<V> getIngredient(IIngredientType<V> type) {
                return type.getIngredientClass().isInstance(ingredient) ? Optional.of((V) ingredient) : Optional.empty();
            }

            @Override
            public Optional<ItemStack> getItemStack() {
                return ingredient instanceof ItemStack stack ? Optional.of(stack) : Optional.empty();
            }
        };
        for (IGhostIngredientHandler.Target<Object> target : (List<IGhostIngredientHandler.Target<Object>>) handler.getTargetsTyped(screen, typed, true)) {
            if (target.getArea().contains(x, y)) {
                target.accept(ingredient);
                handler.onComplete();
                return true;
            }
        }
        handler.onComplete();
        return false;
    }
}
