// Stand-in for the Minecraft server's command dispatcher (not the real class): parsing keeps the
// input and its source, and Commands runs them.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
    public ParseResults<S> parse(String command, S source) {
        return new ParseResults<>(command, source);
    }
}
