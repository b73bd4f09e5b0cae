// Stand-in for Minecraft's ItemArgument: a command argument naming a registered item by id.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemArgument implements ArgumentType<ItemInput> {
    /**
     * The context is ignored; Minecraft looks items up through it.
     */
    public static ItemArgument item(CommandBuildContext context) {
        return new ItemArgument();
    }

    public static ItemInput getItem(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        // Takes an id only; Minecraft also parses a bracketed component list after it.
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        ResourceLocation id = ResourceLocation.tryParse(text);
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown item '" + text + "'");
        }
        return new ItemInput(item);
    }
}
