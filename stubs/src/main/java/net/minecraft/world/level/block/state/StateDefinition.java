// Stand-in for Minecraft's StateDefinition: every state of a block, one per combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<S> states;

    private StateDefinition(List<S> states) {
        this.states = states;
    }

    /** The first state: each property at its first possible value. */
    public S any() { return states.get(0); }

    public List<S> getPossibleStates() { return states; }

    /** Collects the properties a block declares. */
    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Unlike Minecraft's builder, which throws on a repeated property, this stub appends every
         * property as given, so a repeated one is multiplied into the combinations a second time.
         */
        public Builder<O, S> add(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        /** Makes every combination of values with {@code factory}. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
            combinations.add(new LinkedHashMap<>());
            for (Property<?> property : properties) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> combination : combinations) {
                    for (Comparable<?> value : property.getPossibleValues()) {
                        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(combination);
                        values.put(property, value);
                        next.add(values);
                    }
                }
                combinations = next;
            }
            List<S> states = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> values : combinations) {
                states.add(factory.apply(owner, values));
            }
            return new StateDefinition<>(states);
        }
    }
}
