/*
 * Robolectric shadows for the text services manager and its spell checker sessions.
 * newSpellCheckerSession builds a session whose Session shadow keeps the caller's listener. Each
 * getSuggestions call on that session runs lookUp against WORDS and posts the answer to the main
 * looper. lookUp reports a word found in the list, case ignored, as in the dictionary. Any other
 * word gets the list words within two edits of it, nearest first, cut to the limit. The listener
 * is set only in newSpellCheckerSession, so sessions must come from the shadowed manager.
 */
package com.rallera.quick.application;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's spell checker service, which Robolectric lacks: a session looks each
 * word up in a small word list and suggests the listed words at most two edits away.
 */
@Implements(TextServicesManager.class)
public class StandInSpellChecker {
    /**
     * Every entry is lower case, because lookUp lowers the typed word with Locale.ROOT before it
     * compares.
     */
    static final List<String> WORDS = Arrays.asList(
            "hello", "world", "photo", "quick", "text", "the", "is", "a", "good", "day", "sun", "sea");

    @Implementation
    protected SpellCheckerSession newSpellCheckerSession(Bundle bundle, Locale locale,
            SpellCheckerSession.SpellCheckerSessionListener listener, boolean referToSettings) {
        SpellCheckerSession session = Shadow.newInstanceOf(SpellCheckerSession.class);
        // The Session shadow of this object holds the listener that getSuggestions answers;
        // bundle, locale and referToSettings are ignored.
        Session shadow = Shadow.extract(session);
        shadow.listener = listener;
        return session;
    }

    static SuggestionsInfo lookUp(TextInfo info, int limit) {
        String word = info.getText();
        // A listed word comes back in its typed case as the only suggestion, so "World" is in the
        // dictionary and suggests "World".
        if (WORDS.contains(word.toLowerCase(Locale.ROOT))) {
            return new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY, new String[]{word},
                    info.getCookie(), info.getSequence());
        }
        List<String> near = new ArrayList<>();
        for (String candidate : WORDS) {
            // Example: "Helo" lowered to "helo" is one edit from "hello" (an inserted l), so
            // "hello" is kept.
            if (distance(word.toLowerCase(Locale.ROOT), candidate) <= 2) {
                near.add(candidate);
            }
        }
        // List.sort is stable, so words at equal distance keep their order in WORDS; the distance
        // is worked out again on every comparison.
        near.sort(Comparator.comparingInt(candidate -> distance(word.toLowerCase(Locale.ROOT), candidate)));
        List<String> suggestions = near.subList(0, Math.min(limit, near.size()));
        // A word with no list word within two edits still counts as a typo, with an empty
        // suggestion array.
        return new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO,
                suggestions.toArray(new String[0]), info.getCookie(), info.getSequence());
    }

    /** Edits (insert, delete, replace) between two words. */
    static int distance(String a, String b) {
        // Levenshtein distance kept in one row: after pass i, row[j] is the distance between the
        // first i letters of a and the first j letters of b.
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            // diagonal holds the previous pass's value at j-1, which row[j-1] has already
            // overwritten.
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                // row[j] + 1 drops a letter of a, row[j - 1] + 1 adds a letter of b, and diagonal
                // replaces one letter or keeps a match; distance("helo", "hello") comes out as 1.
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1),
                        diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    /** A session of the stand-in service: answers come back on the main thread, as a service's do. */
    @Implements(SpellCheckerSession.class)
    public static class Session {
        @RealObject
        SpellCheckerSession real;
        SpellCheckerSession.SpellCheckerSessionListener listener;

        @Implementation
        protected void getSuggestions(TextInfo textInfo, int suggestionsLimit) {
            SuggestionsInfo[] answer = {lookUp(textInfo, suggestionsLimit)};
            // The listener is called only once the main looper runs its queued tasks, so a caller
            // sees no answer until time passes on that looper.
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetSuggestions(answer));
        }

        @Implementation
        protected void close() {
        }
    }
}
