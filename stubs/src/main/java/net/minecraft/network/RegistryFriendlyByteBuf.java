// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer the game's payloads travel in.
package net.minecraft.network;

/**
 * Holds no registry access in this stub, unlike Minecraft's, which carries one for registry-aware
 * codecs.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
