/*
 * Replaces each CompoundTag.equals call inside JournalStorage.verifySaved with the check below.
 * With require = 0, the redirect is silently skipped if no matching call is found.
 */
package com.pelrevel.alcubierreaeroportals.mixin;

import com.pelrevel.alcubierreaeroportals.SyncFlags;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets JournalStorage's save verification treat tags that differ only in the "Force" field of
 * lerped floats as equal.
 */
@Mixin(targets = "com.breakinblocks.aeroportals.portal.JournalStorage", remap = false)
public abstract class JournalStorageMixin {

    @Redirect(method = "verifySaved",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;equals(Ljava/lang/Object;)Z",
                    remap = false),
            remap = false,
            require = 0)
    private static boolean alcubierreaeroportals$ignoreSyncFlags(final CompoundTag saved, final Object generated) {
        // Exact equality is tried first; the recursive comparison runs only when that fails and
        // the argument is a CompoundTag.
        return saved.equals(generated) || (generated instanceof CompoundTag generatedTag
                && SyncFlags.equalIgnoringForce(saved, generatedTag));
    }
}
