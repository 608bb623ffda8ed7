/*
 * Connects the soft keyboard to a caller-supplied Editable and publishes selection changes on an
 * event bus. Batch edits do not nest: beginBatchEdit does nothing, and each endBatchEdit checks
 * whether a hash of the text changed. If it did, endBatchEdit pushes the current selection and
 * composing span to the InputMethodManager, but only when the selection moved since it was last
 * reported. Every endBatchEdit then posts a SelectionChanged event with the full text and
 * selection bounds. Most other overrides defer to BaseInputConnection, and getExtractedText
 * returns null.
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

import com.google.common.eventbus.EventBus;
import com.rallera.engine.events.SelectionChanged;

public class EditorInputConnection extends BaseInputConnection {
    int extractFlags;
    private View view;
    private Editable text;
    private InputMethodManager inputMethodManager;
    private EventBus eventBus;

    public EditorInputConnection(View targetView, Editable editable, EventBus eventBus){
        // Passing true marks this as a full editor for BaseInputConnection, which then edits the
        // Editable returned by the getEditable override below.
        super(targetView, true);

        this.extractFlags = 0;
        this.view = targetView;
        this.text = editable;
        this.eventBus = eventBus;

        // getSystemService can return null, which is why updateImeSelection checks the manager
        // before using it.
        this.inputMethodManager = ((InputMethodManager)targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @Override
    public Editable getEditable(){
        return this.text;
    }

    public void notifySelectionChanged() {
        // Selection returns -1 for both ends when the text carries no selection span, and those
        // values are posted unchanged.
        int start = Selection.getSelectionStart(this.text);
        int end = Selection.getSelectionEnd(this.text);
        this.eventBus.post(new SelectionChanged(this.text.toString(),start,end));
    }

    @Override
    public boolean beginBatchEdit(){
        return true;
    }

    public void updateImeSelection() {
        int start = Selection.getSelectionStart(this.text);
        int end = Selection.getSelectionEnd(this.text);
        // The IME hears of a selection only when it differs from the last one sent; both stored
        // bounds start at 0, so an initial 0..0 cursor is never sent.
        if(inputMethodManager != null && (start != this.lastSelectionStart || end != this.lastSelectionEnd)) {
            this.lastSelectionStart = start;
            this.lastSelectionEnd = end;
            // -1 for both candidate bounds tells the IME there is no composing region when the
            // text is not Spannable.
            int candidatesStart = -1;
            int candidatesEnd = -1;
            if(this.text instanceof Spannable) {
                Spannable sp = (Spannable)this.text;
                // The static BaseInputConnection helpers return -1 when no composing span is set
                // on the text.
                candidatesStart = EditorInputConnection.this.getComposingSpanStart(sp);
                candidatesEnd = EditorInputConnection.this.getComposingSpanEnd(sp);
            }

            this.inputMethodManager.updateSelection(this.view, start, end, candidatesStart, candidatesEnd);
        }
    }

    @Override
    public boolean endBatchEdit(){
        // Change is detected by String.hashCode, so an edit that yields the same hash as the
        // previous text skips the IME update.
        int textHash = this.text.toString().hashCode();
        if(textHash != this.lastTextHash) {
            this.updateImeSelection();
            this.lastTextHash = textHash;
        }

        // Runs after every batch end, whether or not the text changed, so subscribers may see
        // repeated identical events.
        this.notifySelectionChanged();
        return true;
    }

    @Override
    public boolean clearMetaKeyStates( int states){
        return super.clearMetaKeyStates(states);
    };

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return super.commitCompletion(text);
    };

    @Override
    public boolean performEditorAction( int actionCode) {
        return super.performEditorAction(actionCode);

    };

    @Override
    public boolean performContextMenuAction( int id){
        return super.performContextMenuAction(id);
    }

    private int lastSelectionStart;
    private int lastSelectionEnd;
    int lastTextHash;
    ExtractedTextRequest extractRequest;

    @Override
    public ExtractedText getExtractedText( ExtractedTextRequest request, int flags) {
            return null;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return super.performPrivateCommand(action, data);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        return  view == null ? super.commitText(text, newCursorPosition) : super.commitText(text, newCursorPosition);
    }
}
