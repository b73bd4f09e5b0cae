// Stand-in for NeoForge's IEnergyStorage: a store of energy (FE) that others fill and draw from.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Returns what was (or would be) taken in. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Returns what was (or would be) given out. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();
}
