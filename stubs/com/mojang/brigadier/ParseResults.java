// Stand-in for the Minecraft server's parsed command (not the real class): the input and its source.
package com.mojang.brigadier;

public class ParseResults<S> {
    private final String input;
    private final S source;

    public ParseResults(String input, S source) {
        this.input = input;
        this.source = source;
    }

    public String getInput() {
        return input;
    }

    public S getSource() {
        return source;
    }
}
