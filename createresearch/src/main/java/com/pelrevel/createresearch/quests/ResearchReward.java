/*
 * Grants a configurable number of research points to the claiming player's team when this quest
 * reward is claimed, and can tell the player in chat. The amount is edited in the quest config,
 * saved to NBT and sent over the network with the base reward data. Loading from NBT raises it to
 * at least 1 and falls back to 100 when the key is absent.
 */
package com.pelrevel.createresearch.quests;

import com.pelrevel.createresearch.points.ResearchPoints;
import com.pelrevel.createresearch.points.ResearchTeams;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Research points for the claiming player's team as a quest reward. */
public class ResearchReward extends Reward {

    /**
     * Defaults to 100, the same default the config entry and readData use.
     */
    private long points = 100L;

    public ResearchReward(long id, Quest q) {
        super(id, q);
    }

    @Override
    public RewardType getType() {
        return ResearchQuests.REWARD;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify) {
        MinecraftServer server = player.getServer();
        // With no server to hand the points to, claiming does nothing, not even the notification.
        if (server == null) {
            return;
        }

        // A player with no research team gets no points, but the chat message below is still shown
        // when notify is set.
        ResearchTeams.teamId(player.getUUID()).ifPresent(team -> ResearchPoints.give(server, team, points));

        if (notify) {
            player.displayClientMessage(
                    Component.translatable("createresearch.reward.got", points).withStyle(ChatFormatting.AQUA),
                    false);
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("createresearch.reward.title", points);
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        config.addLong("points", points, v -> points = v, 100L, 1L, Long.MAX_VALUE)
                .setNameKey("createresearch.reward.points");
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putLong("points", points);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        // A stored value of 0 or less is raised to 1, matching the config entry's lower bound; a
        // missing key gives 100.
        points = nbt.contains("points") ? Math.max(1L, nbt.getLong("points")) : 100L;
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buf) {
        super.writeNetData(buf);
        buf.writeVarLong(points);
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buf) {
        super.readNetData(buf);
        // Read in the order writeNetData writes, after the base reward data; this value is not
        // clamped.
        points = buf.readVarLong();
    }
}
