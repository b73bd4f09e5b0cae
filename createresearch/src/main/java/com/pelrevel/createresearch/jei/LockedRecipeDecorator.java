package com.pelrevel.createresearch.jei;

import com.pelrevel.createresearch.ResearchClient;

import com.mojang.blaze3d.vertex.PoseStack;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.category.extensions.IRecipeCategoryDecorator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Washes over JEI recipes whose output is still locked by missing research, frames the whole
 * recipe and stamps a padlock in its top-left corner.
 *
 * <p>Hovering the padlock adds the locked item's research line to the tooltip.
 */
final class LockedRecipeDecorator<T> implements IRecipeCategoryDecorator<T> {

    /** One character per pixel; a '.' is left transparent so the category shows through. */
    private static final String[] PADLOCK = {
        "..kkkkk..",
        ".ksssssk.",
        ".kskkksk.",
        ".ksk.ksk.",
        "kkkkkkkkk",
        "kgggggggk",
        "kgggkgggk",
        "kgggkgggk",
        "kgggggggk",
        "kkkkkkkkk"};
    /**
     * Each row is a string, so the width comes from the first row; every row must be as long as
     * the first or drawPadlock reads past its end.
     */
    private static final int PADLOCK_W = PADLOCK[0].length();
    private static final int PADLOCK_H = PADLOCK.length;
    /**
     * The padlock starts 4 pixels up and left of the recipe origin, so it overhangs the corner;
     * the tooltip hit test uses the same origin.
     */
    private static final int PADLOCK_X = -4;
    private static final int PADLOCK_Y = -4;

    /** Translucent red wash laid over the whole recipe. */
    private static final int WASH = 0x30FF2020;

    /** The red ring drawn around the edge, so the washed-out area is unmistakably a boundary. */
    private static final int FRAME = 0xD0E02020;

    /** How far forward of the recipe's own rendering layer to draw, in GUI units. */
    private static final float Z = 300F;

    @Override
    public void draw(
        T recipe,
        IRecipeCategory<T> category,
        IRecipeSlotsView slots,
        GuiGraphics graphics,
        double mouseX,
        double mouseY) {
        // Nothing is drawn unless at least one output is locked.
        ItemStack locked = lockedOutput(slots);
        if (locked.isEmpty()) {
            return;
        }

        int w = category.getWidth();
        int h = category.getHeight();

        // The push and pop must stay paired, so the Z shift applies only to the overlay and not to
        // later rendering.
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(0F, 0F, Z);

        graphics.fill(0, 0, w, h, WASH);
        // Two rings a pixel apart so the boundary is visible against any background.
        graphics.renderOutline(-2, -2, w + 4, h + 4, FRAME);
        // Inner ring sits just outside the recipe: for a 100 by 50 category it spans -1..101 by
        // -1..51, and the outer ring spans -2..102 by -2..52.
        graphics.renderOutline(-1, -1, w + 2, h + 2, FRAME);

        drawPadlock(graphics, PADLOCK_X, PADLOCK_Y);

        pose.popPose();
    }

    @Override
    public void decorateTooltips(
        ITooltipBuilder tooltip, T recipe, IRecipeCategory<T> category, IRecipeSlotsView slots,
        double mouseX, double mouseY) {
        // Only the padlock itself carries the locked line.
        if (mouseX < PADLOCK_X || mouseY < PADLOCK_Y
            || mouseX >= PADLOCK_X + PADLOCK_W || mouseY >= PADLOCK_Y + PADLOCK_H) {
            return;
        }
        // lockedOutput is recomputed here, and lockedLine may return null, so nothing is added
        // unless there is a line.
        Component line = ResearchClient.lockedLine(lockedOutput(slots));
        if (line != null) {
            tooltip.add(line);
        }
    }

    /** The first locked output in the recipe, or empty if it is not affected. */
    private static ItemStack lockedOutput(IRecipeSlotsView slots) {
        for (IRecipeSlotView slot : slots.getSlotViews(RecipeIngredientRole.OUTPUT)) {
            // Empty slots become ItemStack.EMPTY, which is then passed to missingResearch like any
            // other stack.
            ItemStack stack = slot.getDisplayedItemStack().orElse(ItemStack.EMPTY);
            if (!ResearchClient.missingResearch(stack).isEmpty()) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    private static void drawPadlock(GuiGraphics graphics, int x, int y) {
        for (int row = 0; row < PADLOCK_H; row++) {
            String line = PADLOCK[row];
            for (int col = 0; col < PADLOCK_W; col++) {
                int colour = switch (line.charAt(col)) {
                    case 'k' -> 0xFF202020; // edge
                    case 's' -> 0xFFD0D0D0; // shackle, lit edge
                    case 'g' -> 0xFFF0B030; // body
                    // Any character other than k, s or g maps to 0, and 0 is skipped, so those
                    // pixels stay transparent.
                    default -> 0;
                };
                if (colour != 0) {
                    graphics.fill(x + col, y + row, x + col + 1, y + row + 1, colour);
                }
            }
        }
    }
}
