// Stand-in for Minecraft's Player: only the members this project calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
    }

    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }

    public abstract void sendSystemMessage(Component message);
}
