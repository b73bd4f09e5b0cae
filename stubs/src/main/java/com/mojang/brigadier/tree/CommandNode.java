// Stand-in for Brigadier's command tree node: a literal or an argument, with its children.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /** {@code type} is null for a literal. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public List<CommandNode<S>> getChildren() { return children; }

    /** Adds a child, replacing a literal of the same name as Brigadier merges them. */
    public void addChild(CommandNode<S> child) {
        // The old node and its children go; Brigadier merges new ones into it.
        children.removeIf(c -> c.type == null && child.type == null && c.name.equals(child.name));
        children.add(child);
    }
}
