// Stand-in for NeoForge's PayloadRegistrar: registers a payload type with its codec and its receiving side's handler.
package net.neoforged.neoforge.network.registration;

import com.pelrevel.host.Payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public PayloadRegistrar(String version) {
    }

    /** The other side may lack these payloads. */
    public PayloadRegistrar optional() {
        // A no-op in this stub, and the version is not checked either, unlike NeoForge.
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Payloads.register(true, type, codec, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Payloads.register(false, type, codec, handler);
        return this;
    }
}
