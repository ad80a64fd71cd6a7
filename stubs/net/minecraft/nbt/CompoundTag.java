// Stand-in for the Minecraft server's NBT compound (not the real class): named values, printed in
// NBT's text form.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CompoundTag {
    private final Map<String, String> tags = new LinkedHashMap<>();

    public void putString(String key, String value) {
        tags.put(key, "\"" + value + "\"");
    }

    public void putByte(String key, byte value) {
        tags.put(key, value + "b");
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(tag -> tag.getKey() + ":" + tag.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
