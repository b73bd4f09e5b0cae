// The stand-in game's connection: the payloads registered for each side, carried between the local client and the server.
package com.pelrevel.host;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Each payload is encoded by its codec into a buffer and decoded again on the receiving side, then
 * handed to that side's handler; client and server share one thread, so queued work runs at once.
 */
public final class Payloads {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new ConcurrentHashMap<>();
    /** The server's player of the local client, once logged in. */
    private static volatile ServerPlayer local;

    private Payloads() {
    }

    public static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Entry<>(codec, handler));
    }

    /** The local client's connection is open for this server player. */
    static void connect(ServerPlayer player) {
        local = player;
    }

    public static void toServer(CustomPacketPayload payload) {
        ServerPlayer sender = local;
        if (sender == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        deliver(TO_SERVER, payload, sender);
    }

    /** Only the local player has a client here; payloads to other players reach no one. */
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        if (player == local) {
            Minecraft.getInstance().getConnection().received.add(deliver(TO_CLIENT, payload, Minecraft.getInstance().player));
        }
    }

    /** The player's client has a channel for the type: it is the local client, and the type is registered for clients. */
    /**
     * The local client makes its copy of a menu the server opened for its player, from the extra data,
     * and shows it in the screen registered for its type; the server menu's changes go to that copy.
     */
    public static void openMenu(ServerPlayer player, AbstractContainerMenu menu, Component title, Consumer<RegistryFriendlyByteBuf> extraData) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (player == local && client != null) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            extraData.accept(buf);
            client.containerMenu = menu.getType().create(menu.containerId, client.getInventory(), buf);
            openScreen(client.containerMenu, client.getInventory(), title);
            menu.setSynchronizer(new ContainerSynchronizer() {
                @Override
                public void sendSlotChange(AbstractContainerMenu changed, int slot, ItemStack stack) {
                    if (client.containerMenu != null && client.containerMenu.containerId == changed.containerId) {
                        client.containerMenu.setItem(slot, 0, stack);
                    }
                }

                @Override
                public void sendDataChange(AbstractContainerMenu changed, int id, int value) {
                    if (client.containerMenu != null && client.containerMenu.containerId == changed.containerId) {
                        client.containerMenu.setData(id, value);
                    }
                }

                @Override
                public void sendCarriedChange(AbstractContainerMenu changed, ItemStack stack) {
                    if (client.containerMenu != null && client.containerMenu.containerId == changed.containerId) {
                        client.containerMenu.setCarried(stack);
                    }
                }
            });
            menu.broadcastChanges();
        }
    }

    /** The local client shift-clicks a slot of its open menu: the server's menu quick-moves it, then sends its changes. */
    public static void quickMove(int containerId, int slot) {
        AbstractContainerMenu menu = local.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.quickMoveStack(local, slot);
            menu.broadcastChanges();
        }
    }

    /** The local client uses its hand on a block: the server's player does. */
    public static InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        return local.gameMode.useItemOn(local, local.serverLevel(), local.getItemInHand(hand), hand, hit);
    }

    /** The server teleported its player: the local client's player is put there too. */
    public static void teleported(ServerPlayer player) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (player == local && client != null) {
            client.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        }
    }

    /** The player starts seeing another player: the local client adds its own copy of them, with the same id. */
    public static void startSeeing(ServerPlayer player, ServerPlayer seen) {
        ClientLevel level = Minecraft.getInstance().level;
        if (player == local && level != null) {
            RemotePlayer copy = new RemotePlayer(level, seen.getGameProfile());
            copy.setId(seen.getId());
            level.addEntity(copy);
        }
    }

    /** The player stops seeing an entity: the local client drops its copy. */
    public static void stopSeeing(ServerPlayer player, Entity seen) {
        ClientLevel level = Minecraft.getInstance().level;
        if (player == local && level != null) {
            level.removeEntity(seen.getId());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends AbstractContainerMenu> void openScreen(T menu, Inventory inventory, Component title) {
        MenuScreens.ScreenConstructor<T, ?> screen = (MenuScreens.ScreenConstructor<T, ?>) ModLoader.menuScreen(menu.getType());
        if (screen != null) {
            Minecraft.getInstance().setScreen(screen.create(menu, inventory, title));
        }
    }

    /** The local client takes a block the server sent, then its block entity's update tag, if any. */
    public static void blockUpdated(ServerPlayer player, BlockPos pos, BlockState state, Packet<ClientGamePacketListener> data) {
        ClientLevel level = Minecraft.getInstance().level;
        if (player == local && level != null && level.dimension() == player.level().dimension()) {
            level.setServerVerifiedBlockState(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (data instanceof ClientboundBlockEntityDataPacket packet && blockEntity != null) {
                blockEntity.loadWithComponents(packet.getTag(), player.server.registryAccess());
            }
        }
    }

    /**
     * Any player but the local one has no channel here, whatever the type; NeoForge answers from
     * the channels that player's client registered.
     */
    public static boolean clientHas(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player == local && TO_CLIENT.containsKey(type.id());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T deliver(Map<ResourceLocation, Entry<?>> side, T payload, Player receiver) {
        Entry<T> entry = (Entry<T>) side.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Unknown payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ((StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec()).encode(buf, payload);
        T received = ((StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec()).decode(buf);
        entry.handler().handle(received, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public Player player() {
                return receiver;
            }
        });
        return received;
    }
}
