/*
 * A quest reward that carries an upgrade kind and a level but grants nothing when claimed; its
 * presence on a completed quest is what UpgradeQuests.level reads. Kind and level are saved to NBT
 * with the kind id and sent over the network with the enum ordinal. Both are exposed as editable
 * config, and every edit or read calls UpgradeQuests.changed() so the cached reward list is
 * rebuilt. The title shows the level as a Roman numeral, and the tooltip shows the Config value
 * that level maps to.
 */
package com.pelrevel.mindlink.quests;

import com.pelrevel.mindlink.Config;
import com.pelrevel.mindlink.ModRegistry;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.net.NotifyRewardMessage;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardAutoClaim;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class UpgradeReward extends Reward {
    public enum Kind {
        /**
         * Saved data stores the lowercase names from id(), so a renamed constant makes its saved
         * rewards load as CAMERA_RANGE through parse.
         */
        CAMERA_RANGE, MINING_SPEED;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private Kind kind = Kind.CAMERA_RANGE;
    private int level = 1;

    public UpgradeReward(long id, Quest quest) {
        super(id, quest);
        // Auto-claim is the default here, and readData restores it when saved data has no "auto"
        // key.
        autoclaim = RewardAutoClaim.ENABLED;
    }

    public Kind kind() {
        return kind;
    }

    public int level() {
        return level;
    }

    @Override
    public RewardType getType() {
        return UpgradeQuests.UPGRADE;
    }

    // No server-side grant: the upgrade level is derived from quest completion in UpgradeQuests.level.
    @Override
    public void claim(ServerPlayer player, boolean notify) {
        // Only the notification is sent; the player receives no item or value from the claim.
        if (notify) {
            NetworkManager.sendToPlayer(player,
                    new NotifyRewardMessage(id, getTitle(), getIcon(), disableRewardScreenBlur));
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("mindlink.upgrade.title." + kind.id(), roman(level));
    }

    @Override
    public Icon getAltIcon() {
        return ItemIcon.getItemIcon(ModRegistry.MIND_LINK_ITEM.get());
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        super.addMouseOverText(list);
        // Camera range is shown as a whole number; mining shows break ticks divided by 20 as
        // seconds with two decimals, so 30 ticks shows "1.50".
        String value = kind == Kind.CAMERA_RANGE
                ? String.format(Locale.ROOT, "%.0f", Config.cameraRange(level))
                : String.format(Locale.ROOT, "%.2f", Config.breakTicks(level) / 20f);
        list.add(Component.translatable("mindlink.upgrade.hint." + kind.id(), value).withStyle(ChatFormatting.GRAY));
    }

    private static String roman(int v) {
        String[] r = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // Levels 1 to 10 map to numerals; anything outside the table, such as 11 or -1, falls back
        // to decimal digits.
        return v >= 0 && v < r.length ? r[v] : Integer.toString(v);
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        config.addEnum("kind", kind, v -> {
            kind = v;
            UpgradeQuests.changed();
        }, NameMap.of(Kind.CAMERA_RANGE, Kind.values())
                .name(k -> Component.translatable("mindlink.upgrade.kind." + k.id())).create()).setNameKey("mindlink.upgrade.kind");
        // The editor limits the level to 1..10 with a default of 1, which matches the range of the
        // numeral table.
        config.addInt("level", level, v -> {
            level = v;
            UpgradeQuests.changed();
        }, 1, 1, 10).setNameKey("mindlink.upgrade.level");
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        tag.putString("kind", kind.id());
        tag.putInt("level", level);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        // When the saved data has no "auto" key, auto-claim falls back to enabled.
        if (!tag.contains("auto")) autoclaim = RewardAutoClaim.ENABLED;
        kind = parse(tag.getString("kind"));
        // Levels below 1 are raised to 1 and a missing level loads as 1; a saved 15 loads as 15,
        // and its title then shows "15".
        level = tag.contains("level") ? Math.max(1, tag.getInt("level")) : 1;
        UpgradeQuests.changed();
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buffer) {
        super.writeNetData(buffer);
        buffer.writeVarInt(kind.ordinal());
        buffer.writeVarInt(level);
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buffer) {
        super.readNetData(buffer);
        Kind[] values = Kind.values();
        // floorMod keeps any received ordinal in range: with two kinds, 5 gives index 1
        // (MINING_SPEED), and so does -1.
        kind = values[Math.floorMod(buffer.readVarInt(), values.length)];
        level = buffer.readVarInt();
        UpgradeQuests.changed();
    }

    private static Kind parse(String id) {
        for (Kind k : Kind.values()) if (k.id().equals(id)) return k;
        // Unknown ids default to CAMERA_RANGE.
        return Kind.CAMERA_RANGE;
    }
}
