/*
 * Sets up the client side when the mod starts. init adds listeners on the mod bus that register
 * three key mappings, the terminal menu screen and two GUI layers. It then hands the game event
 * bus to ClientLink for its runtime listeners. The mappings are public static fields so ClientLink
 * can poll and match them each tick.
 */
package com.pelrevel.mindlink.client;

import com.pelrevel.mindlink.MindLink;
import com.pelrevel.mindlink.ModRegistry;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientInit {
    public static final String CATEGORY = "key.categories.mindlink";

    /**
     * The IN_GAME conflict context keeps these bindings inactive while a GUI screen is open.
     */
    public static final KeyMapping TOGGLE = new KeyMapping("key.mindlink.toggle",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, InputConstants.KEY_CAPSLOCK, CATEGORY);
    public static final KeyMapping LEAVE = new KeyMapping("key.mindlink.leave",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, InputConstants.KEY_BACKSPACE, CATEGORY);
    public static final KeyMapping WRENCH = new KeyMapping("key.mindlink.wrench",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, InputConstants.KEY_F, CATEGORY);

    /**
     * Must be given the mod event bus, where the registration events fire; ClientLink's listeners
     * go on the game bus instead.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(ClientInit::keys);
        modBus.addListener(ClientInit::screens);
        modBus.addListener(ClientInit::layers);
        ClientLink.registerEvents(NeoForge.EVENT_BUS);
    }

    private static void keys(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE);
        event.register(LEAVE);
        event.register(WRENCH);
    }

    private static void screens(RegisterMenuScreensEvent event) {
        // Opening a TERMINAL menu on the client then shows a TerminalScreen.
        event.register(ModRegistry.TERMINAL.get(), TerminalScreen::new);
    }

    private static void layers(RegisterGuiLayersEvent event) {
        // The phase layer is drawn beneath every other GUI layer, and the link HUD above all of
        // them.
        event.registerBelowAll(MindLink.rl("phase"), PhaseEffect::render);
        event.registerAboveAll(MindLink.rl("link_hud"), LinkHud::render);
    }

    private ClientInit() {
    }
}
