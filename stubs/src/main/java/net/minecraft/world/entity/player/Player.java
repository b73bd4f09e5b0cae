// Stand-in for Minecraft's Player: only the members this project calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    /** The menu the player has open, or null. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
        this.gameProfile = new GameProfile(uuid, name);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }

    /** Sends the abilities to the player's client; the stand-in client reads them from the same object. */
    public void onUpdateAbilities() {
    }

    /** A spectator only on a server that put the player in that game mode. */
    public boolean isSpectator() { return false; }

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    @Override
    public float getEyeHeight() { return 1.62F; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    /** Throws the stack out as an item entity at the eyes. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        Vec3 eyes = getEyePosition();
        // Unlike the game, the item gets no throw motion or pickup delay.
        ItemEntity item = new ItemEntity(level(), eyes.x, eyes.y - 0.3, eyes.z, stack);
        level().addFreshEntity(item);
        return item;
    }

    /** How fast the player breaks a block with the hand, as the listeners of {@code BreakSpeed} leave it. */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        // Starts the event at 1 whatever the tool or effects; the game works out that base speed
        // first.
        return NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, 1.0F, pos)).getNewSpeed();
    }

    public String getScoreboardName() { return name; }

    public abstract void sendSystemMessage(Component message);

    /** Shows a message to the player: above the hotbar when {@code overlay}, else in chat. */
    public void displayClientMessage(Component message, boolean overlay) {
    }
}
