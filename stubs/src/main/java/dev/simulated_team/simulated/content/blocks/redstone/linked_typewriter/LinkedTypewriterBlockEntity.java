// Stand-in for Simulated's LinkedTypewriterBlockEntity: a typewriter whose bound keys, while pressed, drive what they are bound to.
package dev.simulated_team.simulated.content.blocks.redstone.linked_typewriter;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class LinkedTypewriterBlockEntity extends BlockEntity {
    /** The typewriter's block entity type, as Simulated registers it. */
    public static final BlockEntityType<LinkedTypewriterBlockEntity> TYPE = new BlockEntityType<>(LinkedTypewriterBlockEntity::new, Set.of());
    private final LinkedTypewriterEntries entries = new LinkedTypewriterEntries();
    private final Set<Integer> pressed = new LinkedHashSet<>();

    public LinkedTypewriterBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public LinkedTypewriterEntries getTypewriterEntries() { return entries; }

    /** Presses a bound key; an unbound one does nothing. */
    public void pressKey(int key) {
        if (entries.getEntry(key) != null) {
            pressed.add(key);
        }
    }

    public void releaseKey(int key) { pressed.remove(key); }

    /** The bound keys held down now. */
    public Set<Integer> getPressedKeys() { return pressed; }
}
