// Stand-in for Simulated's LinkedTypewriterEntries: which keys a linked typewriter has bound, and to what.
package dev.simulated_team.simulated.content.blocks.redstone.linked_typewriter;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkedTypewriterEntries {
    private final Map<Integer, Object> keyMap = new LinkedHashMap<>();

    /** Binds a key (a keyboard key code) to what it drives. */
    public void setEntry(int key, Object entry) { keyMap.put(key, entry); }

    /** What the key drives, or null when it is not bound. */
    public Object getEntry(int key) { return keyMap.get(key); }

    public Map<Integer, Object> getKeyMap() { return keyMap; }
}
