// The start: the stand-in game at 20 ticks a second, each console line run as the local player's command.
package com.pelrevel.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.level.ServerPlayer;

public final class Main {
    private static final String END = "\u0000end";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDirectory = Path.of(args.length > 0 ? args[0] : "run");
        Files.createDirectories(gameDirectory);
        Game.start(gameDirectory);
        System.out.println("Loaded mods: " + ModLoader.mods().keySet() + ". Type commands; end of input stops the game.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        }, "Console");
        console.setDaemon(true);
        console.start();
        ServerPlayer player = Game.player();
        int shown = player.chat.size();
        while (true) {
            long next = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(50);
            Game.tick(1);
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals(END)) {
                    Game.stop();
                    return;
                }
                if (!line.isBlank()) {
                    Game.command(line.trim());
                }
                while (shown < player.chat.size()) {
                    System.out.println(player.chat.get(shown++).getString());
                }
            }
            long wait = next - System.nanoTime();
            if (wait > 0) {
                TimeUnit.NANOSECONDS.sleep(wait);
            }
        }
    }
}
