// Stand-in for NeoForge's ICapabilityProvider: what an object offers for a capability, given the context.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
