/*
 * Edits text held as a list of StringBuffer lines and keeps a rotated text block anchored while
 * its layout changes. Each setter that can change the block's size calls clampSelection first to
 * store the anchor in offsetX and offsetY, applies the change, then calls updatePosition to
 * translate the block back onto that point, so the two calls must stay paired around the change.
 * Editing methods move the start column and line, split or join lines, and rebuild the word
 * highlight map, which asks the context dictionary about unknown words.
 */
package com.rallera.text.editor;

import com.rallera.app.core.FontItem;
import com.rallera.app.context.Context2;
import com.rallera.app.events.PropertyEvent;
import com.rallera.app.events.SelectionChanged;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextArea extends TextEditorBase implements ValueListener, Alignable, Scalable {

	private Alignment alignment = Alignment.CENTER;
	/**
	 * Anchor shared by clampSelection and updatePosition; it is stale unless clampSelection ran
	 * before the current change.
	 */
	private float offsetX;
	private float offsetY;

	public TextArea(Context2 context) {
		super(context);
	}
	
	@Override
	public void setFocused(boolean focused) {
		super.setFocused(focused);
	}
	
	public void getLastLine() {
		if (showingPlaceholder) {
			clampSelection();
			lines = new ArrayList<StringBuffer>();
			lines.add(new StringBuffer(""));
			showingPlaceholder = false;
			updatePosition();
		}
		setStartColumn(0);
		setStartLine(0);
	}
	
	// Stores the rotated anchor point of the text before its size changes.
	public void clampSelection() {
		Size size = getWidth();
		offsetX = getKey();
		if (getAlignment() == Alignment.LEFT) {
		} else if (getAlignment() == Alignment.CENTER) {
			offsetX += size.getWidth() / 2.0f;
		} else if (getAlignment() == Alignment.RIGHT) {
			offsetX += size.getWidth();
		}
		offsetY = getTitle() + size.getHeight() / 2.0f;
		offsetX -= size.getWidth() / 2.0f;
		offsetY -= size.getHeight() / 2.0f;
		// The point is now relative to the block centre and is turned by the rotation in degrees;
		// e.g. LEFT, position (10, 20), size 100 by 40, rotation 90 gives (-40, 20), then about
		// (-20, -40), stored as (30, -20).
		float cosT = (float) Math.cos(Math.toRadians(getRotation()));
		float sinT = (float) Math.sin(Math.toRadians(getRotation()));
		float rX = offsetX * cosT - offsetY * sinT;
		float rY = offsetX * sinT + offsetY * cosT;
		offsetX = rX;
		offsetY = rY;
		offsetX += size.getWidth() / 2.0f;
		offsetY += size.getHeight() / 2.0f;
	}
	
	// Moves the text so that the anchor point stored by clampSelection stays in place.
	private void updatePosition() {
		Size size = getWidth();
		float x = getKey();
		if (getAlignment() == Alignment.LEFT) {
		} else if (getAlignment() == Alignment.CENTER) {
			x += size.getWidth() / 2.0f;
		} else if (getAlignment() == Alignment.RIGHT) {
			x += size.getWidth();
		}
		float y = getTitle() + size.getHeight() / 2.0f;
		x -= size.getWidth() / 2.0f;
		y -= size.getHeight() / 2.0f;
		float cosT = (float) Math.cos(Math.toRadians(getRotation()));
		float sinT = (float) Math.sin(Math.toRadians(getRotation()));
		float rX = x * cosT - y * sinT;
		float rY = x * sinT + y * cosT;
		rX += size.getWidth() / 2.0f;
		rY += size.getHeight() / 2.0f;
		// Example: CENTER at (0, 0), 100 by 40, no rotation stores (50, 20); after the width grows
		// to 140 the new point is (70, 20), so the block moves by (-20, 0) and its centre stays
		// put.
		translate(offsetX - rX, offsetY - rY);
	}
	
	@Override
	public Alignment getAlignment() {
		return alignment;
	}
	
	@Override
	public void setAlignment(Alignment align) {
		this.alignment = align;
		textScale = 1f;
	}
	
	@Override
	public TextEditorBase copy() {
		// Position is set last, after the spacing setters that call updatePosition and translate
		// the copy.
		TextArea area = new TextArea(getContext());
		area.setFontSize(getTextPaint().getScaledTextSize());
		area.setAlignment(getAlignment());
		area.setRotation(getRotation());
		area.onResult(getStyle());
		area.setTextColor(getTextColor());
		area.setText(getText());
		area.setScrollX(getLineSpacing());
		area.setScrollY(updateRenderTarget());
		area.setPosition(getKey(), getTitle());
		return area;
	}
	
	public void setScrollX(float value) {
		clampSelection();
		lineSpacing = value;
		updatePosition();
	}
	
	public float getScrollX(float value) {
		return lineSpacing;
	}
	
	@Override
	public void setScale(float delta) {
		clampSelection();
		textScale = 1f;
		// Spacing stops where size times spacing plus font spacing would go negative; e.g. size
		// 10, font spacing 12, spacing 0, delta -2 gives -8, so delta becomes -1.2 and the sum
		// lands on 0.
		float lineSpacingPOSt = lineSpacing + delta;
		float metrics = textPaint.getScaledTextSize() * lineSpacingPOSt + textPaint.getFontSpacing();
		float minDelta = -textPaint.getFontSpacing() / textPaint.getScaledTextSize() - lineSpacing;
		if (metrics < 0) delta = minDelta;
		lineSpacing += delta;
		updatePosition();
	}
	
	@Override
	public void onResult(FontItem value) {
		clampSelection();
		super.onResult(value);
		updatePosition();
	}

	public void setScrollY(float value) {
		clampSelection();
		letterSpacing = value;
		updatePosition();
	}
	
	public float updateRenderTarget(){
		return letterSpacing;
	}

	@Override
	public void onValueChanged(float value) {
		clampSelection();
		textScale = 1f;
		// Letter spacing is floored at 0; e.g. 0.5 plus -0.8 gives 0.
		letterSpacing += value;
		if (letterSpacing < 0) {
			letterSpacing = 0;
		}
		updatePosition();
	}

	@Override
	protected float measureString(String text) {
		float off = 0;
		if (text != null) {
			Rect2 r = new Rect2();
			textPaint.measureText(text, 0, text.length(), r);
			float ww = measureLineWidth(r, text);
			if (alignment == Alignment.LEFT) {
			} else if (alignment == Alignment.RIGHT) {
				off = getWidth().getWidth() - ww;
			} else if (alignment == Alignment.CENTER) {
				off = getWidth().getWidth() / 2 - ww / 2;
			}
		}
		return off;
	}

	@Override
	public void replaceText(String text) {
		super.replaceText(text);
		setAlignment(Alignment.CENTER);
	}

	@Override
	public void moveCursor(boolean left) {
		// Works as a backspace: with a selection and left set it only deselects; otherwise it
		// deletes the character before the column, joins the line onto the previous one at column
		// 0, or drops an empty line, and does nothing at column 0 of a lone or non-empty first
		// line.
		if (left && selectionMode) {
			deselect();
		} else if (getLine(getStartLine()).length() > 0) {
			if (getStartColumn() > 0) {
				StringBuffer line = getLine(getStartLine());
				char c = line.charAt(line.length() - 1);
				getLine(getStartLine()).deleteCharAt(getStartColumn() - 1);
				setStartColumn(getStartColumn() - 1);
				refreshWordHighlights();
			} else {
				if (lines.size() > 1) {
					if (getStartLine() == 0) {
					} else {						
						setStartColumn(getLine(getStartLine() - 1).length());
						getLine(getStartLine() - 1).append(getLine(getStartLine()));
						lines.remove(getStartLine());
						setStartLine(getStartLine() - 1);
						refreshWordHighlights();						
					}
				}
			}
		} else {
			if (lines.size() > 1) {
				lines.remove(getStartLine());
				if (getStartLine() > 0) {
					setStartLine(getStartLine() - 1);
				}
				setStartColumn(getLine(getStartLine()).length());
				refreshWordHighlights();
			}
		}
	}
	
	// Returns the column and line of the character at the given index.
	private int[] cursorPosition(String text, int index) {
		int x = 0;
		int y = 0;
		for (int i = 0; i < index; i++) {
			x++;
			char c = text.charAt(i);
			if (c == '\n') {
				x = 0;
				y++;
			}
		}
		return new int[]{x, y};
	}

	public void onSelectionChanged(SelectionChanged msg) {
		clampSelection();
		if (msg.getText() != null) {
			if (msg.getSelectionEnd() == msg.getSelectionStart() && selectionMode) {
				stopSelecting();
			}			
			if (!getText().equals(msg.getText())) {
				setText(msg.getText());
				computeWordHighlights();
				setInvalidated(true);
			}
			int start = msg.getSelectionStart();
			int[] pos = cursorPosition(msg.getText(), start);
			setStartColumn(pos[0]);
			setStartLine(pos[1]);
			
			int end = msg.getSelectionEnd();
			int[] pos2 = cursorPosition(msg.getText(), end);
			setEndColumn(pos2[0]);
			setEndLine(pos2[1]);
			updatePosition();
		}
	}
	
	@Override
	public void handleMessage(PropertyEvent evt) {
		if (!evt.isFailed()) {						
			highlightWords.put(evt.getKey(), evt.getValue());
			computeWordHighlights();
		}
	}
	
	@Override
	public void newLine() {
		if (selectionMode) {
			deselect();
		}
		// Splits the line at the start column and moves the tail to a new line below; e.g. "hello"
		// at column 2 leaves "he" and adds "llo".
		String substr = "";
		if (this.getStartColumn() < getLine(this.getStartLine()).length()) {
			substr = getLine(this.getStartLine()).substring(this.getStartColumn());
			getLine(this.getStartLine()).delete(this.getStartColumn(), this.getLine(this.getStartLine()).length());
		}
		
		lines.add(this.getStartLine() + 1, new StringBuffer(substr));
		this.setStartLine(this.getStartLine() + 1);
		this.setStartColumn(0);
		moveCursorToNextWord();
		refreshWordHighlights();		
	}
	
	// Keeps the known highlights of the words still in the text and looks up the new ones.
	@Override
	protected void moveCursorToNextWord() {
		Map words = new HashMap<>();
		for (StringBuffer buffer : lines) {
			String text = buffer.toString();
			for (String word : text.split(" ")){
				if (highlightWords.containsKey(word)){
					words.put(word, highlightWords.get(word));
				} else {
					// The check reads the old map, so a new word repeated in the text is looked up
					// once per occurrence.
					words.put(word, null);
					getContext().getDictionary().lookup(word);
				}
			}
		}
		highlightWords = words;
		
	}

	@Override
	public boolean canEdit() {
		selectionMode = true;
		return true;
	}
	
	@Override
	public String recreateSurface() {
		return getStyle().getName();
	}

	
}
