// Stand-in for Sable's PhysicsPipeline: only the members this project calls.
package dev.ryanhcode.sable.api.physics;

public interface PhysicsPipeline {
}
