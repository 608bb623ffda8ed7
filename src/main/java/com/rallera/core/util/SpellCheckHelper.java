/*
 * Checks single words with the platform spell checker and posts a SpellingResult on the event bus
 * for each word the checker seems to reject. open must run first to create the session, with this
 * object as its listener. check tags each request with an increasing cookie and stores the word
 * under it. onGetSuggestions then uses the reply's cookie to find the word and remove its entry.
 */
package com.rallera.core.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.event.SpellingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.inject.Inject;

public class SpellCheckHelper implements SpellCheckerSession.SpellCheckerSessionListener {
    private EventBus listener;
    private Activity activity;
    private SpellCheckerSession session;
    private Map<Integer, String> pending;
    private Integer nextCookie;

    @Inject
    public SpellCheckHelper(Activity activity, EventBus listener) {
        this.activity = activity;
        this.listener = listener;
        nextCookie = 0;
        pending = new ArrayMap<Integer, String>();
    }

    public void open() {
        TextServicesManager textServicesManager = (TextServicesManager) activity.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        // Passes no extra bundle and the default locale; false means the user's spell checker
        // language setting does not replace that locale.
        session = textServicesManager.newSpellCheckerSession(null, Locale.getDefault(), this, false);
    }

    public void check(String word) {
        // Calls made before open, or with a null or empty word, send nothing.
        if (session != null && word != null && !word.isEmpty()) {
            session.getSuggestions(new TextInfo(word, nextCookie, 0), 5);
            pending.put(nextCookie, word);
            nextCookie++;
        }
    }

    public void close() {
        if (session != null) {
            session.close();
        }
    }

    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] sentenceSuggestionsInfos) {

    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] suggestionsInfos) {
        for (SuggestionsInfo info : suggestionsInfos) {
            String word = pending.get(info.getCookie());
            // Unknown or already handled cookies are skipped, so a repeated reply posts nothing.
            if (word != null) {
                pending.remove(info.getCookie());
                if (info.getSuggestionsCount() > 0) {
                    List<String> alts = new ArrayList<String>();
                    boolean matched = false;
                    for (int ii = 0; ii < info.getSuggestionsCount(); ii++) {
                        // A suggestion equal to the word marks it correct, and nothing is posted.
                        // Otherwise a result is posted: for teh with suggestions the and ten, both
                        // alternatives are listed. A reply with no suggestions also posts nothing.
                        if (word.equals(info.getSuggestionAt(ii))) {
                            matched = true;
                            break;
                        }
                        else
                            alts.add(info.getSuggestionAt(ii));
                    }

                    if (!matched) {
                        SpellingResult result = new SpellingResult(false, word, alts);
                        listener.post(result);
                    }
                }
            }
        }
    }
}
