// Stand-in of brigadier's Suggestion (not the real library): one completion text for the word being typed.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final String text;

    public Suggestion(String text) { this.text = text; }

    public String getText() { return text; }
    @Override public String toString() { return text; }
}
