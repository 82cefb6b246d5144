/*
 * The SDK's start-up arguments as ordered "key=value" entries: agent, channel and whatever the
 * platform adds. toArray gives them back as the String[] kept in NPCSdkManager's stackMap.
 */
package com.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class PackInitializeConfig {
    private final Map<String, String> args = new LinkedHashMap<>();

    public void setAgent(String agent) {
        args.put("agent", agent);
    }

    public void setChannel(String channel) {
        args.put("channel", channel);
    }

    public void addArgsFromArray(String[] entries) {
        addArgs(args, entries);
    }

    /**
     * Puts each "key=value" entry into args.
     */
    public static void addArgs(Map<String, String> args, String[] entries) {
        for (String entry : entries) {
            String[] pair = entry.split("=", 2);
            args.put(pair[0], pair[1]);
        }
    }

    public String[] toArray() {
        String[] entries = new String[args.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : args.entrySet()) {
            entries[i++] = entry.getKey() + "=" + entry.getValue();
        }
        return entries;
    }
}
