// Stand-in for Sable's PhysicsBlockPropertyTypes: the physics properties a block state has, each with its default.
package dev.ryanhcode.sable.physics.config.block_properties;

import java.util.function.Supplier;

import net.minecraft.world.phys.Vec3;

public final class PhysicsBlockPropertyTypes {
    /** A property: its id in the data files ({@code sable:<name>}) and the value a block has without one. */
    public record Property<T>(String id, T defaultValue) {
    }

    public static final Supplier<Property<Double>> MASS = () -> new Property<>("sable:mass", 1.0);
    public static final Supplier<Property<Double>> VOLUME = () -> new Property<>("sable:volume", 1.0);
    public static final Supplier<Property<Double>> FRICTION = () -> new Property<>("sable:friction", 0.5);
    public static final Supplier<Property<Double>> RESTITUTION = () -> new Property<>("sable:restitution", 0.0);
    public static final Supplier<Property<Boolean>> FRAGILE = () -> new Property<>("sable:fragile", false);
    public static final Supplier<Property<String>> FLOATING_MATERIAL = () -> new Property<>("sable:floating_material", null);
    public static final Supplier<Property<Double>> FLOATING_SCALE = () -> new Property<>("sable:floating_scale", 1.0);
    public static final Supplier<Property<Vec3>> INERTIA = () -> new Property<>("sable:inertia", new Vec3(1, 1, 1));
}
