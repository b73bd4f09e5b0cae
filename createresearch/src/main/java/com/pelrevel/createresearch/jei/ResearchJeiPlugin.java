/*
 * Registers a JEI plugin that, during advanced registration, walks every recipe type JEI knows and
 * attaches a new LockedRecipeDecorator to each type's category.
 */
package com.pelrevel.createresearch.jei;

import com.pelrevel.createresearch.CreateResearch;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IAdvancedRegistration;

import net.minecraft.resources.ResourceLocation;

/** Puts the {@link LockedRecipeDecorator} on every JEI recipe category. */
@JeiPlugin
public final class ResearchJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        return CreateResearch.rl("jei");
    }

    @Override
    public void registerAdvanced(IAdvancedRegistration registration) {
        registration.getJeiHelpers().getAllRecipeTypes().forEach(type -> decorate(registration, type));
    }

    /**
     * The generic method binds the wildcard recipe type to T, so the decorator's type argument
     * matches; each type gets its own decorator instance.
     */
    private static <T> void decorate(IAdvancedRegistration registration, RecipeType<T> type) {
        registration.addRecipeCategoryDecorator(type, new LockedRecipeDecorator<>());
    }
}
