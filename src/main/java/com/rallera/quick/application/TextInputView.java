/*
 * Keeps an Editable that the soft keyboard edits through a QuickInputConnection, and mirrors its
 * text and selection onto the event bus. attach must run first, because it registers the view on
 * the bus and creates the Editable and the key listener. Bus events select a word or all text,
 * copy, cut, paste, or move the selection, and postState reports the result as a TextSelection.
 * The connection exists only after onCreateInputConnection, so handlers that update the keyboard's
 * selection need the keyboard to have connected. The back key is announced on the bus before the
 * keyboard sees it.
 */
package com.rallera.quick.application;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.core.util.ClipboardHelper;
import com.rallera.ui.event.TextSelection;
import com.rallera.ui.event.EditEvent;
import com.rallera.ui.event.KeyboardRequest;

/**
 * Hidden text editor that feeds the soft keyboard and reports its state over the event bus.
 */
public class TextInputView extends LinearLayout implements View.OnKeyListener
{
	// the model of the view content
	private Editable text;

	// input metadata
	private InputMethodManager inputMethodManager;

	// event bus for passing events in and out 
	private EventBus eventBus;

	// utilities
	private TextKeyListener keyListener;
	/**
	 * Created by onCreateInputConnection and replaced on each call. The subscribers call
	 * updateImeSelection on the latest one.
	 */
	private QuickInputConnection connection;
	private ClipboardHelper clipboard;

	/**
	 * Set by a KeyboardRequest that is not shown. onKey then consumes one back-key release and
	 * clears it.
	 */
	boolean backPending = false;

	/**
	 * @see android.view.View#View(android.content.Context)
	 */
	public TextInputView(Context context)
	{
		super(context);
	}

	public void attach(ClipboardHelper clipboard, EventBus eventBus)
	{
		this.eventBus = eventBus;
		this.clipboard = clipboard;
		this.eventBus.register(this);

		// The text starts empty with the cursor at 0.
		this.text = Editable.Factory.getInstance().newEditable("");
		Selection.setSelection(this.text, 0);
		this.inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		this.keyListener = new TextKeyListener(TextKeyListener.Capitalize.SENTENCES, false);
		setOnKeyListener(this);
	}

	/**
	 * Applies a selection change that carries no text.
	 * 
	 * @param inputStateEvent {@link TextSelection}
	 */
	@Subscribe
	public void onTextState(TextSelection inputStateEvent)
	{
		// only selection-only events are applied here
		if (inputStateEvent.getText() != null) return;

		// clamp the requested selection to the text
		int selectionStart = inputStateEvent.getMin();
		int selectionEnd = inputStateEvent.getMax();

		// With 5 characters of text, a request of -2 to 9 becomes 0 to 5. A request of 4 to 2
		// becomes 2 to 2, because the start is lowered to the end.
		if (selectionStart < 0) selectionStart = 0;
		if (selectionStart > this.text.length()) selectionStart = this.text.length();
		if (selectionEnd < 0) selectionEnd = 0;
		if (selectionEnd > this.text.length()) selectionEnd = this.text.length();

		if (selectionStart > selectionEnd) selectionStart = selectionEnd;
		Selection.setSelection(this.text, selectionStart, selectionEnd);

		// Tells the input method about the click and the new selection, so the keyboard picks up
		// the changed cursor.
		this.inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		this.inputMethodManager.viewClicked(this);
		this.inputMethodManager.updateCursor(this, 0, 0, 0, 0);
		this.connection.updateImeSelection();
	}

	@Subscribe
	public void onEditCommand(EditEvent editCommandEvent)
	{
		int selectionStart = Selection.getSelectionStart(this.text);
		int selectionEnd = Selection.getSelectionEnd(this.text);
		switch (editCommandEvent.getAction()) {
			case EDIT_SELECT:
				// extend the selection to the surrounding spaces or line breaks
				while (selectionStart > 0 && this.text.charAt(selectionStart - 1) != ' ' && this.text.charAt(selectionStart - 1) != '\n') {
					selectionStart--;
				}
				while (selectionEnd < this.text.length() && this.text.charAt(selectionEnd) != ' ' && this.text.charAt(selectionEnd) != '\n') {
					selectionEnd++;
				}
				Selection.setSelection(this.text, selectionStart, selectionEnd);
				postState();
				this.connection.updateImeSelection();
				break;
			case EDIT_SELECT_ALL:
				Selection.selectAll(this.text);
				postState();
				this.connection.updateImeSelection();
				break;
			case COPY_SELECTED:
				// Copying changes neither text nor selection, so no state is posted.
				this.clipboard.copy(this.text.subSequence(selectionStart, selectionEnd).toString());
				break;
			case CUT_SELECTED:
				this.clipboard.copy(this.text.subSequence(selectionStart, selectionEnd).toString());
				this.text.delete(selectionStart, selectionEnd);
				postState();
				break;
			case PASTE:
				if (this.clipboard.hasText()) {
					// Replaces the selection with the clipboard text. State is posted even when
					// the clipboard has no text.
					this.text.delete(selectionStart, selectionEnd);
					this.text.insert(selectionStart, this.clipboard.paste());
				}
				postState();
				break;
			default:
				break;
		}
	}

	public void setText(String text)
	{
		this.text.clear();
		this.text.append(text);
		// restartInput makes the keyboard reconnect and read the replaced text.
		this.inputMethodManager.restartInput(this);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent)
	{
		// Runs before the input method handles the key, so the bus hears of the back press even
		// while the keyboard is open. The key is then handled as usual.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// back key, tell application to process
			this.eventBus.post(new KeyboardRequest(true, false));
			return super.onKeyPreIme(keyCode, keyEvent);
		}
		return super.onKeyPreIme(keyCode, keyEvent);
	}

	/**
	 * Supplies the input connection for the soft keyboard.
	 * 
	 * @see android.view.View#onCreateInputConnection(EditorInfo)
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo editorInfo)
	{
		this.connection = new QuickInputConnection(this, this.text, this.eventBus);
		// No extract UI and no fullscreen stop the keyboard from replacing the view with its own
		// editor in landscape.
		editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
		editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		editorInfo.imeOptions |= 0x40024000;
		// The keyboard is told the cursor starts at 0, whatever the current selection is.
		editorInfo.initialSelStart = 0;
		editorInfo.initialSelEnd = 0;
		editorInfo.initialCapsMode = this.connection.getCursorCapsMode(1);
		return this.connection;
	}

	public void postState()
	{
		// Posts the full text together with the selection. The edit, paste, cut and key-release
		// paths call this after changing the text or selection.
		int selectionStart = Selection.getSelectionStart(this.text);
		int selectionEnd = Selection.getSelectionEnd(this.text);
		this.eventBus.post(new TextSelection(this.text.toString(), selectionStart, selectionEnd));
	}

	@Subscribe
	public void onBackKey(KeyboardRequest keyEvent)
	{
		if (!keyEvent.isShown()) {
			this.backPending = true;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
	{
		boolean cancelled = false;
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Key presses edit the text through the TextKeyListener, which capitalizes sentences.
			// Nothing is posted until the key is released.
			cancelled = this.keyListener.onKeyDown(this, this.text, keyEvent.getKeyCode(), keyEvent);
		} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
			// A back release is consumed only once per pending request. Otherwise it returns
			// unhandled, without a key-listener call or a posted state.
			if (this.backPending) {
				this.backPending = false;
				cancelled = true;
			}
		} else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
			// Every other key release posts the text and selection after the listener has handled
			// it.
			cancelled = this.keyListener.onKeyUp(this, this.text, keyEvent.getKeyCode(), keyEvent);
			postState();
		}
		return cancelled;
	}
}
