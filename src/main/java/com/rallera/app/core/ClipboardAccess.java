/*
 * Wraps the Android clipboard service behind TextClipboard and handles plain text only. The
 * manager is looked up once from the injected activity and reused by every call.
 */
package com.rallera.app.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import javax.inject.Inject;

public class ClipboardAccess implements TextClipboard {
	
	private ClipboardManager clipboardManager;
	
	@Inject
	public ClipboardAccess(Activity activity){
		clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public boolean hasText() {
		// The description is null while the clipboard is empty
		ClipDescription description = clipboardManager.getPrimaryClipDescription();
		return description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
	}

	@Override
	public String getText() {
		// hasText guards the read, so an empty clipboard or a non-text clip gives an empty string
		// instead of reading the primary clip.
		return hasText() ? clipboardManager.getPrimaryClip().getItemAt(0).getText().toString() : "";
	}

	@Override
	public void setText(String text) {
		// The "Over Text" label is stored as the clip's description, not as part of the copied
		// text.
		ClipData clip = ClipData.newPlainText("Over Text", text);
		clipboardManager.setPrimaryClip(clip);
	}
}
