// Stand-in for Minecraft's ItemInteractionResult: how a block took a use with an item in hand.
package net.minecraft.world;

public enum ItemInteractionResult {
    SUCCESS, CONSUME,
    /** Not handled: the block's use without the item comes next. */
    PASS_TO_DEFAULT_BLOCK_INTERACTION,
    /** Not handled, and the block's use without the item is skipped: the item's own use comes next. */
    SKIP_DEFAULT_BLOCK_INTERACTION;

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }

    public InteractionResult result() {
        return this == SUCCESS ? InteractionResult.SUCCESS : this == CONSUME ? InteractionResult.CONSUME : InteractionResult.PASS;
    }
}
