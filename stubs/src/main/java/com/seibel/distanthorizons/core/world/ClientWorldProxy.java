// Stand-in for Distant Horizons' world proxy: the client's world, loaded while the client is in a level.
package com.seibel.distanthorizons.core.world;

import java.util.Map;
import java.util.WeakHashMap;

import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;
import com.seibel.distanthorizons.core.render.CustomRenderRegister;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class ClientWorldProxy implements IDhApiWorldProxy {
    /** Each client level Distant Horizons has seen, with its own render register. */
    private final Map<ClientLevel, IDhApiLevelWrapper> levels = new WeakHashMap<>();

    @Override
    public boolean worldLoaded() {
        return Minecraft.getInstance().level != null;
    }

    /** The level the client is in, or null. */
    @Override
    public synchronized IDhApiLevelWrapper getSinglePlayerLevel() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return null;
        }
        return levels.computeIfAbsent(level, l -> {
            CustomRenderRegister register = new CustomRenderRegister();
            return () -> register;
        });
    }
}
