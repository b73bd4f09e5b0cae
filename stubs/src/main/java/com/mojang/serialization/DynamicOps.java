// Stand-in for DataFixerUpper's DynamicOps: the format codecs read and write (JSON here).
package com.mojang.serialization;

public interface DynamicOps<T> {
    /** The format's empty value. */
    T empty();

    T emptyMap();

    T createNumeric(Number value);

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    /** The entry {@code key} of the map {@code input}. */
    DataResult<T> get(T input, String key);

    /** The map {@code map} with the entry {@code key} set to {@code value}. */
    DataResult<T> mergeToMap(T map, T key, T value);
}
