// Stand-in for Minecraft's EntitySelector: a parsed @a, @p, @r or @s selector, or a player's name.
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private static final Random RANDOM = new Random();
    private final String selector;

    public EntitySelector(String selector) {
        this.selector = selector;
    }

    /** The players the selector picks: all, the nearest to the source, a random one, the source, or the one named. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        ServerPlayer self = source.getPlayer();
        return switch (selector) {
            case "@a" -> List.copyOf(players);
            case "@s" -> self == null ? List.of() : List.of(self);
            // Without a source player this picks the first listed player; Minecraft measures from
            // the source position instead.
            case "@p" -> players.stream().min(Comparator.comparingDouble(p -> self == null ? 0
                    : Math.pow(p.getX() - self.getX(), 2) + Math.pow(p.getY() - self.getY(), 2) + Math.pow(p.getZ() - self.getZ(), 2))).stream().toList();
            case "@r" -> players.isEmpty() ? List.of() : List.of(players.get(RANDOM.nextInt(players.size())));
            default -> players.stream().filter(p -> p.getScoreboardName().equals(selector)).toList();
        };
    }
}
