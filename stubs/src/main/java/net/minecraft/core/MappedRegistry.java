// Stand-in for Minecraft's MappedRegistry: a registry's entries by key.
package net.minecraft.core;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.pelrevel.host.DataPacks;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public class MappedRegistry<T> implements Registry<T>, HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new ConcurrentHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new ConcurrentHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * A repeated key silently replaces the earlier entry here; the game's registry throws on a
     * duplicate key, and also throws when registering after it is frozen.
     */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value, this);
        entries.put(entryKey, holder);
        return holder;
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) { return Optional.ofNullable(entries.get(entryKey)); }

    /** The entry with this id; null when there is none. */
    public T get(ResourceLocation id) {
        for (Holder.Reference<T> holder : entries.values()) {
            if (holder.key().location().equals(id)) {
                return holder.value();
            }
        }
        return null;
    }

    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    public boolean containsKey(ResourceLocation id) { return get(id) != null; }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return get(ResourceKey.create(key, id)); }
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) { return get(entryKey); }

    /** NeoForge's data maps: every entry's value in {@code type}, by entry. */
    public <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type) { return type.values(); }

    /** A tag with entries, or empty. */
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        List<Holder<T>> holders = new ArrayList<>();
        getTagOrEmpty(tag).forEach(holders::add);
        // An empty tag gives Optional.empty() here, where the game returns a bound tag even when
        // it has no entries.
        return holders.isEmpty() ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, holders));
    }

    /** Every tag the data packs define for this registry. */
    public Stream<TagKey<T>> getTagNames() {
        return DataPacks.files("tags/" + key.location().getPath()).keySet().stream().map(id -> TagKey.create(key, id));
    }

    public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
        return getTagNames().map(tag -> {
            List<Holder<T>> holders = new ArrayList<>();
            getTagOrEmpty(tag).forEach(holders::add);
            return Pair.of(tag, new HolderSet.Named<>(tag, holders));
        });
    }

    /** Forgets the tags read so far, so that they are read again from the data packs. */
    public void resetTags() { tags.clear(); }

    @Override
    public Iterator<T> iterator() { return stream().iterator(); }

    /**
     * The entries of a tag, as every data pack on the class path lists them in
     * {@code data/<ns>/tags/<registry>/<path>.json}: entry ids, and other tags as {@code #ns:path}.
     */
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> holders = new ArrayList<>();
        // Ids with no registered entry are dropped silently here, where the game rejects a tag
        // naming a missing required entry.
        for (ResourceLocation id : tags.computeIfAbsent(tag, this::readTag)) {
            get(ResourceKey.create(key, id)).ifPresent(holders::add);
        }
        return holders;
    }

    private Set<ResourceLocation> readTag(TagKey<T> tag) {
        String path = "data/" + tag.location().getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.location().getPath() + ".json";
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        try {
            // All matching files are merged; the "replace" flag, which in the game discards the
            // entries of earlier packs, is not read.
            for (URL file : Collections.list(ClassLoader.getSystemResources(path))) {
                try (Reader in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement value : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                        String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (id.startsWith("#")) {
                            ids.addAll(readTag(TagKey.create(key, ResourceLocation.parse(id.substring(1)))));
                        } else {
                            ids.add(ResourceLocation.parse(id));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't read tag " + tag.location(), e);
        }
        return ids;
    }

    /** Every entry, in no set order. */
    public Stream<T> stream() { return entries.values().stream().map(Holder.Reference::value); }

    /** The id of an entry; null when it is not registered. */
    public ResourceLocation getKey(T value) {
        for (Holder.Reference<T> holder : entries.values()) {
            if (holder.value() == value) {
                return holder.key().location();
            }
        }
        return null;
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = entries.get(entryKey);
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + entryKey);
        }
        return holder;
    }
}
