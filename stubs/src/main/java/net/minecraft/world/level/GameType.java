// Stand-in for Minecraft's GameType: a player's game mode.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** Sets the abilities the mode gives, and takes the others away. */
    public void updatePlayerAbilities(Abilities abilities) {
        // Leaves invulnerable and mayBuild unchanged, unlike Minecraft.
        abilities.mayfly = this == CREATIVE || this == SPECTATOR;
        abilities.instabuild = this == CREATIVE;
        if (this == SPECTATOR) {
            abilities.flying = true;
        } else if (this != CREATIVE) {
            abilities.flying = false;
        }
    }
}
