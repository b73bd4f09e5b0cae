/*
 * Applies server payloads on the client. Link info goes straight to ClientLink, and a hidden flag
 * adds or removes the entity id in ClientLink.HIDDEN. Storage contents reach the open TerminalMenu
 * only when its container id matches the payload's.
 */
package com.pelrevel.mindlink.client;

import com.pelrevel.mindlink.menu.TerminalMenu;
import com.pelrevel.mindlink.net.Net;

import net.minecraft.client.Minecraft;

/** Client-side apply methods for received payloads. */
public final class ClientPayloads {
    private ClientPayloads() {}

    public static void info(Net.LinkInfo p) {
        ClientLink.onInfo(p);
    }

    public static void hidden(Net.Hidden p) {
        if (p.hidden()) ClientLink.HIDDEN.add(p.entityId());
        else ClientLink.HIDDEN.remove(p.entityId());
    }

    public static void contents(Net.Contents p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Contents are dropped when no player exists, when a different menu is open, or when the
        // container id differs.
        if (mc.player.containerMenu instanceof TerminalMenu menu
                && menu.containerId == p.containerId()) {
            menu.setContents(p.entries(), p.storages());
        }
    }
}
