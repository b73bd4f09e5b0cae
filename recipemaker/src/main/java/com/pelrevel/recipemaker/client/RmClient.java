/*
 * Client-side entry point that wires the editor into the game. The constructor registers the open
 * key on the mod bus, hooks game-bus events for ticks, key presses on screens, logout and tag
 * reloads, and routes every server reply to Requests.receive. Presses with no screen open are
 * drained each tick and open the hub, or the item view for the held item. Presses on other screens
 * open the item view for whatever item is hovered. Requests passes id-0 pushes back here to
 * onPush, which opens a screen when the server asks for one.
 */
package com.pelrevel.recipemaker.client;

import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.jei.JeiCompat;
import com.pelrevel.recipemaker.client.model.Schemas;
import com.pelrevel.recipemaker.client.ui.HubScreen;
import com.pelrevel.recipemaker.client.ui.ItemFocusScreen;
import com.pelrevel.recipemaker.client.ui.PickerScreen;
import com.pelrevel.recipemaker.client.ui.RmScreen;
import com.pelrevel.recipemaker.net.RmNet;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

/** Opening keys and the receiving end of server sends. */
@Mod(value = "recipemaker", dist = Dist.CLIENT)
public final class RmClient {
    /**
     * Defaults to N; this same instance is both registered and polled, so a rebinding applies to
     * both uses.
     */
    public static final KeyMapping OPEN = new KeyMapping("key.recipemaker.open",
            InputConstants.Type.KEYSYM, InputConstants.KEY_N, "key.categories.recipemaker");

    public RmClient(IEventBus bus) {
        bus.addListener(RegisterKeyMappingsEvent.class, e -> e.register(OPEN));

        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> tick());
        NeoForge.EVENT_BUS.addListener(ScreenEvent.KeyPressed.Pre.class, RmClient::screenKey);
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> Schemas.reset());
        NeoForge.EVENT_BUS.addListener(TagsUpdatedEvent.class, e -> PickerScreen.clearTagCache());

        // Every message from the server lands in Requests.receive, which sends id-0 pushes back to
        // onPush.
        RmNet.clientSink = Requests::receive;
    }

    private static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // consumeClick yields true once per queued press, so the loop drains them all; presses
        // made while a screen is open or before a player exists are consumed and dropped, not kept
        // for later.
        while (OPEN.consumeClick()) {
            if (mc.screen != null) continue;
            if (mc.player == null) continue;
            ItemStack held = mc.player.getMainHandItem();
            // Shift with a held item opens the item view for its registry id, e.g. held stone
            // gives "minecraft:stone"; otherwise the hub opens, in both cases with no parent
            // screen.
            if (Screen.hasShiftDown() && !held.isEmpty()) {
                mc.setScreen(new ItemFocusScreen(null,
                        BuiltInRegistries.ITEM.getKey(held.getItem()).toString()));
            } else {
                mc.setScreen(new HubScreen(null));
            }
        }
    }

    /**
     * The key pressed on another screen opens the item view for the item under the cursor:
     * a container slot first, then JEI's overlays. Skipped while a text field or JEI's search
     * has keyboard focus, and for players below permission level 2.
     */
    private static void screenKey(ScreenEvent.KeyPressed.Pre e) {
        // The editor's own screens are skipped, so the key never opens a view on top of itself
        // here.
        if (e.getScreen() instanceof RmScreen) return;
        // Compares against the current binding using both key code and scan code.
        if (!OPEN.matches(e.getKeyCode(), e.getScanCode())) return;
        if (e.getScreen().getFocused() instanceof EditBox) return;
        if (JeiCompat.hasKeyboardFocus()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.hasPermissions(2)) return;
        Slot slot =
                e.getScreen() instanceof AbstractContainerScreen<?> c
                        ? c.getSlotUnderMouse() : null;
        // An empty or missing slot falls through to JEI's overlays.
        ItemStack under = slot != null && slot.hasItem() ? slot.getItem() : ItemStack.EMPTY;
        if (under.isEmpty()) under = JeiCompat.hoveredItem();
        if (under.isEmpty()) return;
        // The screen the key was pressed on becomes the item view's parent.
        mc.setScreen(new ItemFocusScreen(e.getScreen(),
                BuiltInRegistries.ITEM.getKey(under.getItem()).toString()));
        // Cancelling the Pre event keeps the underlying screen from also handling this press.
        e.setCanceled(true);
    }

    /** Unsolicited server messages that ask the client to open a screen. */
    static void onPush(JsonObject push) {
        Minecraft mc = Minecraft.getInstance();
        // A push with no or an unknown "open" value matches neither branch and is ignored; an item
        // push without "arg" falls back to minecraft:stone.
        String open = Json.str(push, "open", "");
        if (open.equals("hub")) {
            mc.setScreen(new HubScreen(null));
        } else if (open.equals("item")) {
            mc.setScreen(new ItemFocusScreen(null, Json.str(push, "arg", "minecraft:stone")));
        }
    }
}
