// Stand-in for Brigadier, written for this project: a Message holding fixed text (the library's own errors).
package com.mojang.brigadier;

public final class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }
}
