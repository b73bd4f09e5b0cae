/*
 * Tests the /research command and the team points behind it: showing them, changing them as an
 * operator, item values in tooltips, client sync and saving. team, balance and deposited read the
 * ResearchPoints data for the test player's team, and the funnel tests use them too. run executes
 * a command with a given player's command source. Each test starts with the player's team reset.
 */
package com.pelrevel.createresearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import com.pelrevel.createresearch.points.ResearchPoints;
import com.pelrevel.createresearch.points.ResearchTeams;
import com.pelrevel.host.Game;

import dev.ftb.mods.ftbteams.data.PartyTeam;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /research, the team points behind it, their values, sync and saving; "Dev" is an operator in "Dev's Party". */
final class ResearchPointsTest {
    @BeforeEach
    void resetDevsTeam() {
        Game.command("research reset Dev");
    }

    /**
     * orElseThrow fails if the test player is not in a team.
     */
    static UUID team() { return ResearchTeams.teamId(Game.player().getUUID()).orElseThrow(); }
    static long balance() { return ResearchPoints.get(Game.server()).balance(team()); }
    static long deposited() { return ResearchPoints.get(Game.server()).deposited(team()); }

    /**
     * Reads the newest chat message; the list must not be empty.
     */
    static String lastChat(ServerPlayer player) { return player.chat.get(player.chat.size() - 1).getString(); }

    private static int run(ServerPlayer player, String command) {
        // Returns the command's result, which the tests compare against 1 for success and 0 for
        // failure.
        return Game.server().getCommands().performPrefixedCommand(new CommandSourceStack(player), command);
    }

    @Test
    void researchShowsTheTeamBalanceAndDeposits() {
        Game.command("research add Dev 5");
        // add raises both totals and give raises only the balance, so the shown balance is 5 + 3 =
        // 8 while the deposits stay 5.
        Game.command("research give Dev 3");

        assertEquals(1, Game.command("research"));
        assertEquals("Team Dev's Party: 8 Research Points (5 deposited in total)", lastChat(Game.player()));

        ServerPlayer loner = Game.join("Loner");
        assertEquals(0, run(loner, "research"));
        assertEquals("You are not in a team.", lastChat(loner));
    }

    @Test
    void operatorsChangeEachSelectedTeamOnceAndSkipPlayersWithoutTeam() {
        ServerPlayer mate = Game.join("Mate");
        TeamManagerImpl.INSTANCE.join(mate, (PartyTeam) ResearchTeams.team(Game.player().getUUID()).orElseThrow());
        Game.join("Solo");

        // @a selects three players, but Dev and Mate share one team and Solo has none. The shared
        // team is changed once, so the balance is 10, not 20.
        assertEquals(1, Game.command("research add @a 10"));
        assertEquals("Deposited 10 Research Points for 1 team(s)", lastChat(Game.player()));
        assertEquals(10, balance());
        assertEquals(10, deposited());

        // Giving through a teammate changes the same team: 10 + 4 = 14, with the deposits left at
        // 10.
        assertEquals(1, Game.command("research give Mate 4"));
        assertEquals(14, balance());
        assertEquals(10, deposited(), "give leaves the lifetime deposits alone");

        assertEquals(0, Game.command("research add Solo 5"));
        assertEquals("Deposited 5 Research Points for 0 team(s)", lastChat(Game.player()));

        // A reset through any member clears both totals for the whole team.
        assertEquals(1, Game.command("research reset Mate"));
        assertEquals("Reset the Research Points of 1 team(s)", lastChat(Game.player()));
        assertEquals(0, balance());
        assertEquals(0, deposited());
    }

    @Test
    void nonOperatorsCantChangePoints() {
        ServerPlayer dev = Game.player();
        // The operator rank is given back in finally, so later tests can still change points.
        Game.server().getPlayerList().deop(dev);
        try {
            assertEquals(0, Game.command("research add Dev 5"));
            assertEquals(0, Game.command("research reset Dev"));
            assertEquals(1, Game.command("research"));
        } finally {
            Game.server().getPlayerList().op(dev);
        }
        assertEquals(0, balance());
    }

    @Test
    void itemValuesComeFromTheDataMapAndShowInTooltips() {
        // Values per item: a diamond is 10 (3 make 30), a gold ingot 4 and stone 0.
        assertEquals(30, ResearchPoints.valueOf(new ItemStack(Items.DIAMOND, 3)));
        assertEquals(4, ResearchPoints.valueOf(new ItemStack(Items.GOLD_INGOT)));
        assertEquals(0, ResearchPoints.valueOf(new ItemStack(Items.STONE, 64)));

        List<String> diamonds = tooltip(new ItemStack(Items.DIAMOND, 5));
        assertEquals(2, diamonds.size());
        // The tooltip line shows the value of a single item, even for a stack of 5.
        assertEquals("Research value: 10 points", diamonds.get(1), "the value of one");
        assertEquals(1, tooltip(new ItemStack(Items.STONE)).size(), "an item without a value gets no line");
    }

    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, Game.player(), TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void clientsGetThePointsOnEveryChangeAndEveryHundredTicks() {
        Game.command("research add Dev 7");
        assertEquals(7, ResearchClientData.balance());
        assertEquals(7, ResearchClientData.deposited());

        ResearchClientData.set(-1, -1);
        // The game ticks to one tick before the next multiple of 100; for example, at tick 250 it
        // advances 49 ticks to 299. The single tick after that reaches 300 and triggers the
        // resend.
        Game.tick(99 - Game.server().getTickCount() % 100);
        assertEquals(-1, ResearchClientData.balance(), "no resend between the hundreds");
        Game.tick(1);
        assertEquals(7, ResearchClientData.balance());
        assertEquals(7, ResearchClientData.deposited());
    }

    @Test
    void pointsAreSavedWithTheWorldAndSentOnLogin() {
        Game.command("research add Dev 12");
        Game.command("research give Dev 1");
        // The client values are zeroed before the restart, so only the resend on login can bring
        // back 13 (12 + 1) and 12.
        ResearchClientData.set(0, 0);

        Game.stop();
        Game.start();

        assertEquals(13, balance());
        assertEquals(12, deposited());
        assertEquals(13, ResearchClientData.balance());
        assertEquals(12, ResearchClientData.deposited());
    }
}
