/*
 * Sends text to the platform spell checker and posts a PropertyEvent on the event bus when the
 * checker offers suggestions that do not include the text itself. check tags each request with a
 * numeric cookie and stores the text under that cookie in pendingQueries. onGetSuggestions looks
 * up each result by its cookie, removes the entry and compares the suggestions with the stored
 * text. openSession must run before check, because check does nothing while the session is null.
 */
package com.rallera.app.core;

import android.app.Activity;
import android.content.Context;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import com.google.common.eventbus.EventBus;
import com.rallera.app.events.PropertyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpellCheckHelper implements SpellCheckerSession.SpellCheckerSessionListener, SpellCheckable {
	
	private SpellCheckerSession session;
	private Activity activity;
	private Integer nextCookie;
	private Map<Integer, String> pendingQueries;
	private EventBus eventBus;
	
	@com.google.c.j
	public SpellCheckHelper(Activity activity, EventBus eventBus){
		this.activity = activity;
		this.eventBus = eventBus;
		nextCookie = new Integer(0);
		pendingQueries = new HashMap<Integer, String>();
	}
	
	public void openSession() {
        final TextServicesManager tsm = (TextServicesManager)activity.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        // Passing false makes the session use the default locale given here rather than the spell
        // checker's own language setting.
        session = tsm.newSpellCheckerSession(null, Locale.getDefault(), 
                this, false);
    }
	
	public void closeSession(){
		if (session != null) {
			session.close();
		}
	}

	@Override
	public void check(String text) {
		if (session != null && text != null && !text.isEmpty()) {
			// Asks for at most five suggestions and stores the text under the same cookie so the
			// callback can map the result back.
			session.getSuggestions(new TextInfo(text, nextCookie, 0), 5);
			pendingQueries.put(nextCookie, text);
			nextCookie++;
	    }
	}
	
	@Override
	public void onGetSuggestions(SuggestionsInfo[] results) {
		for (SuggestionsInfo result : results){
			String original = pendingQueries.get(result.getCookie());
			if (original != null){
				pendingQueries.remove(result.getCookie());
				boolean match = false;
				List<String> suggestions = new ArrayList<String>();
				// A result with no suggestions posts nothing. For example, "teh" with the
				// suggestions "the" and "tea" posts an event carrying both, while "the" finding
				// itself among its suggestions ends the loop and posts nothing.
				if (result.getSuggestionsCount() > 0){
					for (int i = 0; i < result.getSuggestionsCount(); i++){
						String suggestion = result.getSuggestionAt(i);
						if (original.equals(suggestion)){
							match = true;
							break;
						} else {
							suggestions.add(suggestion);
						}
					}
					if (!match){
						PropertyEvent event = new PropertyEvent(false, original, suggestions);
						eventBus.post(event);
					}
				}
				
			}
		}
	}

	@Override
	public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
		// Sentence-level suggestions are not used
	}
}
