/*
 * Immutable result from the spell checker for one word, with its suggestions.
 */
package com.rallera.ui.event;

import java.util.List;

/**
 * A spelling result: whether the word is spelt right, the word and its suggestions.
 */
public class SpellingResult {
    private final boolean correct;
    private final String word;
    private final List<String> suggestions;

    public SpellingResult(boolean correct, String word, List<String> suggestions) {
        this.correct = correct;
        this.word = word;
        // The list is stored as given, so a caller can share it or pass null.
        this.suggestions = suggestions;
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getWord() {
        return word;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
