// Stand-in for DataFixerUpper's JsonOps: codecs over Gson's JSON tree.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override
    public JsonElement emptyMap() { return new JsonObject(); }

    @Override
    public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        JsonElement value = input instanceof JsonObject o ? o.get(key) : null;
        return value != null ? DataResult.success(value) : DataResult.error(() -> "No key " + key + " in " + input);
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        // Only an object is taken here; DataFixerUpper's JsonOps also starts a new one from
        // JsonNull, and refuses a key that is not a string.
        if (!(map instanceof JsonObject o)) {
            return DataResult.error(() -> "Not a map: " + map);
        }
        JsonObject merged = o.deepCopy();
        merged.add(key.getAsString(), value);
        return DataResult.success(merged);
    }
}
