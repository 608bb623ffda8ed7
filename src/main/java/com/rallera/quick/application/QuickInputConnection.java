/*
 * Adapts a shared Editable for the soft keyboard. Text edits go through BaseInputConnection's
 * default handling into that Editable. On each endBatchEdit the code compares a hash of the text
 * with the last one, tells the InputMethodManager the current selection and composing span when
 * the text has changed, and then posts the text and selection as a TextSelection on the EventBus.
 */
package com.rallera.quick.application;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;

import com.rallera.ui.event.TextSelection;
import com.google.common.eventbus.EventBus;

/**
 * Input connection over a shared Editable that publishes the text and selection as TextSelection on the
 * bus after every batch edit.
 */
public class QuickInputConnection extends BaseInputConnection {
    private View view;
    private Editable editable;
    private EventBus eventBus;
    private InputMethodManager inputMethodManager;
    /**
     * Caches the last selection sent to the IME, so updateImeSelection skips repeat reports. Both
     * fields start at 0, so a cursor at 0,0 is not reported until it moves.
     */
    private int lastSelectionStart;
    private int lastSelectionEnd;
    /**
     * Hash of the text at the last endBatchEdit that triggered an IME selection update.
     */
    int lastTextHash;
    int editCount = 0;
    ExtractedTextRequest extractedRequest;

    public QuickInputConnection(View targetView, Editable editable, EventBus bus) {
        super(targetView, true);
        this.view = targetView;
        this.editable = editable;
        this.eventBus = bus;
        // This can be null; updateImeSelection checks for null before using it.
        this.inputMethodManager = (InputMethodManager) targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Android's Selection returns -1 for both ends when the Editable has no selection, and those
     * values are posted as they are.
     */
    public void publishTextState() {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        eventBus.post(new TextSelection(editable.toString(), start, end));
    }

    /**
     * Reports only when start or end differs from the cached pair, and updates the cache first.
     * The composing bounds stay -1 when the Editable is not Spannable or has no composing span.
     */
    public void updateImeSelection() {
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if (inputMethodManager != null && (selectionStart != lastSelectionStart || selectionEnd != lastSelectionEnd)) {
            int candidatesStart = -1;
            int candidatesEnd = -1;
            lastSelectionStart = selectionStart;
            lastSelectionEnd = selectionEnd;
            if (editable instanceof Spannable) {
                Spannable sp = (Spannable) editable;
                candidatesStart = getComposingSpanStart(sp);
                candidatesEnd = getComposingSpanEnd(sp);
            }
            inputMethodManager.updateSelection(view, selectionStart, selectionEnd, candidatesStart, candidatesEnd);
        }
    }

    /**
     * Keeps no nesting count, so every endBatchEdit does its full work, even inside nested
     * batches.
     */
    @Override
    public boolean beginBatchEdit() {
        return true;
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return super.clearMetaKeyStates(states);
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return super.commitCompletion(text);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        return view == null ? super.commitText(text, newCursorPosition) : super.commitText(text, newCursorPosition);
    }


    /**
     * Every call posts a TextSelection, so bus subscribers see one event for each batch end.
     */
    @Override
    public boolean endBatchEdit() {
        // The IME selection is refreshed only when the text's hash changes, so a selection-only
        // change is not reported here. The selection is published regardless.
        int hash = editable.toString().hashCode();
        if (hash != lastTextHash) {
            updateImeSelection();
            lastTextHash = hash;
        }
        publishTextState();
        return true;
    }

    /**
     * Returning the shared Editable is what lets the inherited commitText, setComposingText and
     * delete methods write into it.
     */
    @Override
    public Editable getEditable() {
        return editable;
    }

    /**
     * Returning null tells the IME that extracted text is not available.
     */
    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return null;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return super.performContextMenuAction(id);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        return super.performEditorAction(actionCode);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return super.performPrivateCommand(action, data);
    }
}
