// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a line and runs it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses {@code input} down the tree, the first matching branch winning, and runs its command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, new StringReader(input), source, arguments);
        if (node == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Children are tried in the order they were added, and the first full parse wins; Brigadier
     * tries a matching literal before argument children and keeps the best of several parses.
     */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        // Any run of whitespace separates words here, where Brigadier takes exactly one space.
        reader.skipWhitespace();
        if (!reader.canRead()) {
            return node.getCommand() == null ? null : node;
        }
        CommandSyntaxException error = null;
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            if (!child.canUse(source)) {
                continue;
            }
            Object value;
            if (child.getType() == null) {
                if (!reader.readUnquotedString().equals(child.getName())) {
                    continue;
                }
                value = null;
            } else {
                try {
                    value = child.getType().parse(reader);
                } catch (CommandSyntaxException e) {
                    error = e;
                    continue;
                }
            }
            if (reader.canRead() && reader.peek() != ' ') {
                continue;
            }
            Map<String, Object> branch = new HashMap<>(arguments);
            if (value != null) {
                branch.put(child.getName(), value);
            }
            CommandNode<S> found = parse(child, reader, source, branch);
            if (found != null) {
                arguments.putAll(branch);
                return found;
            }
        }
        if (error != null) {
            throw error;
        }
        return null;
    }
}
