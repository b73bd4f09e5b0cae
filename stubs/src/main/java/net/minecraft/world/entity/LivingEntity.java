// Stand-in for Minecraft's LivingEntity: only the members this project calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Set<MobEffect> effects = new HashSet<>();
    private final DamageSources damageSources = new DamageSources();
    private float health = 20.0F;
    private float yHeadRot;
    public float yHeadRotO;
    /** Whether the arm swings, and the ticks it has swung: a swing lasts 6 ticks. */
    public boolean swinging;
    private int swingTime;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public float getHealth() { return health; }
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    /**
     * The hand is ignored in this stub; the game records which arm swings.
     */
    public void swing(InteractionHand hand) {
        swingTime = -1;
        swinging = true;
    }

    /** A tick of the swing, which ends after 6. */
    protected void updateSwingTime() {
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
    }

    /**
     * Nothing adds effects in this stub, so this is always false; the game checks the active
     * effects.
     */
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.contains(effect.value()); }

    public DamageSources damageSources() { return damageSources; }

    /**
     * Takes damage unless a listener of {@code LivingIncomingDamageEvent} cancels it; at no health
     * left the entity dies. True when it was hurt.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    /** Posts {@code LivingDeathEvent}; the body stays until it is removed. */
    public void die(DamageSource source) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }
}
