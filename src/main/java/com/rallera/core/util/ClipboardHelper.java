/*
 * Wraps the clipboard service taken from the injected activity to copy plain text, test for text
 * and read it back. Every method checks the service first and does nothing, or returns a default,
 * when the service is missing.
 */
package com.rallera.core.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import javax.inject.Inject;

public class ClipboardHelper {
    private ClipboardManager clipboard;

    @Inject
    public ClipboardHelper(Activity activity) {
        clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
    }

    public void copy(String text) {

        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("Acme Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public boolean hasText() {
        // Either plain text or HTML counts as text.
        return clipboard != null && clipboard.getPrimaryClipDescription() != null && (clipboard.getPrimaryClipDescription().hasMimeType("text/plain") || clipboard.getPrimaryClipDescription().hasMimeType("text/html"));
    }

    public String paste() {
        if (hasText() && clipboard.getPrimaryClip() != null) {
            // Only the first clip item is read.
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } else
            return "";
    }
}
