// Stand-in for Minecraft's HolderSet: registry entries taken together, here a tag's.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    /** The tag the set is, if it is one. */
    Optional<TagKey<T>> unwrapKey();

    /** A tag's entries. */
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = List.copyOf(contents);
        }

        @Override
        public Stream<Holder<T>> stream() { return contents.stream(); }

        @Override
        public int size() { return contents.size(); }

        @Override
        public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
