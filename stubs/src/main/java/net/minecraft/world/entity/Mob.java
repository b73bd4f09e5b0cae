// Stand-in for Minecraft's Mob: a living entity that picks a target to attack.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(Level level) {
        super(level, UUID.randomUUID());
    }

    public LivingEntity getTarget() { return target; }

    /** Takes the target unless a listener of {@code LivingChangeTargetEvent} cancels it. */
    public void setTarget(LivingEntity target) {
        // A new target that a listener sets is ignored in this stub; the game takes it.
        if (!NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target)).isCanceled()) {
            this.target = target;
        }
    }
}
