// Stand-in for Minecraft's ClientPacketListener: the client's connection to the server it plays on.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    /** The payloads the server sent this client, as decoded here, in order. */
    public final List<CustomPacketPayload> received = new CopyOnWriteArrayList<>();
}
