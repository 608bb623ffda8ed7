/*
 * Holds editable multi-line text as a list of line buffers and draws each character as a cached
 * glyph outline, advancing by its measured width plus letterSpacing, with rows placed by
 * getLineHeight and shifted sideways by the alignment. A caret and selection are kept as start and
 * end row/column pairs: hitTest turns touches into those positions and posts TextSelection events
 * on the bus, and applySelection takes a TextSelection back, replacing the text if it differs and
 * converting flat offsets to rows and columns. Font, size, spacing and text changes mark the
 * layout changed so getSize measures again, and most of them sit between updateAnchor and
 * applyAnchor, which translate the element so its aligned, rotated reference point stays put.
 * While highlighted, update periodically sends words to the spell checker; applySpelling stores
 * suggestions for misspelled words, and updateMarkedWords turns those into per-character flags
 * that drawLine underlines.
 */
package com.rallera.text.element;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.TextSelection;
import com.rallera.ui.event.EditAction;
import com.rallera.ui.event.EditEvent;
import com.rallera.ui.event.TrackingEvent;
import com.rallera.ui.event.SpellingResult;
import com.rallera.core.util.FontEntry;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.SourceType;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The two spacing callbacks reject any change that would make the element's longer side exceed the
 * canvas width or height, and restore the previous value when they do.
 */
public class TextElement extends TextItem implements LetterSpacingListener, AlignmentHolder, LineSpacingListener {
    /**
     * Placeholder text; isPlaceholder compares the current lines against it, and setText and
     * clearText only reposition or wipe the text when it matches.
     */
    public static String hintText = "DOUBLE TAP\nTO EDIT TEXT";
    /**
     * Reference point written by updateAnchor before a size change and read by applyAnchor after
     * it; the element is translated by the difference so this point keeps its place.
     */
    private float anchorX, anchorY;
    private Alignment alignment;
    private FontEntry style;
    /**
     * Text split at each '\n' into rows; setText always leaves at least one row, and getFullText
     * joins them back with '\n'. The row and column cursor fields index into this list.
     */
    private List<StringBuffer> lines;
    /**
     * Outline and advance width per distinct character at the current text size; measureWidth and
     * drawLine look every character up here, so each character in lines needs an entry.
     */
    private Map<Character, PathEntry> glyphs;
    /**
     * lineSpacing is a multiple of the text size added to the font spacing per row, letterSpacing
     * is extra width after every character, and blinkTimer counts the time since the last spelling
     * refresh.
     */
    private float lineSpacing, letterSpacing, blinkTimer;
    /**
     * Keyed by character and text size, so each size gets its own outline; the typeface is not in
     * the key, which is why setStyle clears this cache.
     */
    private Map<String, Path> pathCache = new ArrayMap<String, Path>();
    private Typeface typeface;
    /**
     * Word to suggestion list; a null value means the word was sent to the spell checker and has
     * no misspelling result, and a non-null list marks it misspelled.
     */
    private Map<String, List<String>> suggestions;
    // scale factor accumulated until it changes the rounded text size
    private float pendingScale = 0;
    private PaintWrapper misspellPaint;
    /**
     * Starts fully transparent; drawContent sets alpha 128 for the selection background and
     * drawCursor sets its own alpha for the caret and handles.
     */
    protected PaintWrapper selectionPaint;
    /**
     * Without a selection only the start pair is used, as the caret; with one, start and end bound
     * the selected range.
     */
    protected int startRow, startColumn;
    protected int endRow, endColumn;
    /**
     * cursorChanged is set by every cursor setter whose value actually changes; hitTest posts the
     * range on MOVE only while it is set.
     */
    protected boolean selecting, cursorChanged;
    /**
     * One entry per character of all lines concatenated without separators, 1 for a character
     * inside a misspelled word; markIndex walks it while drawing.
     */
    private int[] markedChars;
    private int markIndex;
    /**
     * Angle in radians that drives the caret's pulsing alpha; update advances it and wraps it
     * after 2π.
     */
    private float caretPhase;
    /**
     * Which selection handle a drag moves: -1 none, 0 the start, 1 the end; chosen on DOWN in
     * hitTest.
     */
    private int dragSide = -1;

    /**
     * Lines and glyphs are still null when setStyle runs here; getSize reports a null list as an
     * empty size and rebuildGlyphs skips a null glyph map, and the text itself arrives through a
     * later setText.
     */
    public TextElement(ConfigModule config) {
        super(config);
        paint.setSmoothText(true);
        alignment = Alignment.CENTER;
        suggestions = new ArrayMap<String, List<String>>();
        misspellPaint = getConfig().getGraphicsFactory().createPaint();
        misspellPaint.setStyle(PaintStyleType.FILL);
        misspellPaint.setColor(ColorUtil.argb(255, 0, 0, 128));
        selectionPaint = getConfig().getGraphicsFactory().createPaint();
        selectionPaint.setStyle(PaintStyleType.FILL);
        selectionPaint.setColor(ColorUtil.argb(0, 128, 255, 128));
        caretPhase = 0;
        typeface = getGraphicsFactory().loadTypeface(SourceType.ASSET, config.getTheme().getTextFont());
        setStyle(new FontEntry("DocumentDefault", typeface));
    }

    /**
     * Returns the caret column for touch x maxX on a line whose first character starts at x. Each
     * character owns the cell from its start to its start plus width plus letterSpacing; a touch
     * strictly inside cell i gives i, left of the line gives 0, beyond it gives the line length.
     * For example, "ab" starting at 10 with widths 8 and spacing 2 has cells 10–20 and 20–30, so
     * 25 gives 1 and 40 gives 2.
     */
    private int indexAtX(float maxX, String line, float x) {
        int pos = 0;
        float[] widths = new float[1];
        if (maxX < x) {
            return pos;
        }
        int i;
        for (i = 0; i < line.length(); i++) {
            char textCh = line.charAt(i);
            paint.getTextWidths(textCh + "", widths);
            if (maxX > x && maxX < x + widths[0] + letterSpacing) {
                return i;
            }
            x += widths[0] + letterSpacing;
        }
        if(i==line.length()){
            return line.length();
        }
        return pos;
    }

    /**
     * Converts a row and column into an offset in the '\n'-joined text by adding each earlier
     * row's length plus one for its separator. For lines "ab" and "cde", column 1 of row 1 gives 1
     * + 3 = 4, the 'd' in "ab\ncde".
     */
    private int toOffset(int col, int row) {
        int offset = col;
        for (int i = 0; i < row; i++) {
            offset += getLine(i).length() + 1;
        }
        return offset;
    }

    /**
     * Inverse of toOffset over a joined string: scans the first offset characters, counting a row
     * at each '\n' and resetting the column. For "ab\ncde" and offset 4 it returns {1, 1}. The
     * offset must not exceed the string's length.
     */
    private int[] toCursorPosition(String str, int offset) {
        int row = 0, col = 0;
        for (int i = 0; i < offset; i++) {
            col++;
            if (str.charAt(i) == '\n') {
                row++;
                col = 0;
            }
        }
        return new int[]{col, row};
    }

    /**
     * Compares every character with hintText at the index it would have in the '\n'-joined text;
     * the separator positions are skipped rather than compared. A single empty line therefore
     * counts as the placeholder, as do leading pieces of the hint, while null or no lines give
     * false.
     */
    private boolean isPlaceholder() {
        if (lines == null || lines.isEmpty()) {
            return false;
        }
        int offset = 0;
        for (StringBuffer lineStr : lines) {
            String str = lineStr.toString();
            for (int i = 0; i < lineStr.length(); i++) {
                if (offset+i >= hintText.length() || hintText.charAt(offset + i) != str.charAt(i)) {
                    return false;
                }
            }
            offset += lineStr.length() + 1;
        }
        return true;
    }

    /**
     * For example, lineSpacing 0.5 at text size 40 with a font spacing of 47 gives 47 + 20 = 67
     * per row.
     */
    private float getLineHeight() {
        return paint.getFontSpacing() + paint.getTextSize() * lineSpacing;
    }

    /**
     * Takes the aligned x edge (offset for left, plus half the width for centre, plus the full
     * width for right) and the vertical centre, then rotates that point by getRotation about
     * (width/2, height/2). At rotation 0, centre alignment, offset x 10 and width 100 this stores
     * anchorX 60.
     */
    private void updateAnchor() {
        Vec2 size = getSize();
        anchorX = getOffsetX();
        switch (alignment) {
            case CENTER:
                anchorX = getOffsetX() + size.getX() / 2;
                break;
            case RIGHT:
                anchorX = getOffsetX() + size.getX();
                break;
            default:
                break;
        }
        anchorY = getOffsetY() + size.getY() / 2;
        anchorX -= size.getX() / 2;
        anchorY -= size.getY() / 2;
        float cos = (float) Math.cos(Math.toRadians(getRotation()));
        float sin = (float) Math.sin(Math.toRadians(getRotation()));
        float x = anchorX * cos - anchorY * sin;
        float y = anchorX * sin + anchorY * cos;
        anchorX = x;
        anchorY = y;
        anchorX += size.getX() / 2;
        anchorY += size.getY() / 2;
    }

    /**
     * Computes the same point as updateAnchor from the current offset and size and translates by
     * the gap. Continuing that example, if the width grows to 140 the point becomes 80, so the
     * element moves by -20 and its centre stays at 60; vertically the move is half the height
     * change, keeping the vertical centre.
     */
    private void applyAnchor() {
        Vec2 size = getSize();
        float x = getOffsetX();
        switch (alignment) {
            case CENTER:
                x = getOffsetX() + size.getX() / 2;
                break;
            case RIGHT:
                x = getOffsetX() + size.getX();
                break;
            default:
                break;
        }
        x -= size.getX() / 2;
        float y = getOffsetY() + size.getY() / 2;
        y -= size.getY() / 2;
        float cos = (float) Math.cos(Math.toRadians(getRotation()));
        float sin = (float) Math.sin(Math.toRadians(getRotation()));
        float x2 = x * cos - y * sin;
        float y2 = x * sin + y * cos;
        x2 += size.getX() / 2;
        y2 += size.getY() / 2;
        translate(anchorX - x2, anchorY - y2);
    }

    /**
     * Rows are clamped before columns because a column's upper bound is its own row's length. It
     * needs at least one line, since row 0 is read even after clamping.
     */
    private void clampCursor() {
        if (getStartRow() >= lines.size()) {
            setStartRow(lines.size() - 1);
        }
        if (getStartRow() < 0) {
            setStartRow(0);
        }
        if (getStartColumn() > getLine(getStartRow()).length()) {
            setStartColumn(getLine(getStartRow()).length());
        }
        if (getStartColumn() < 0) {
            setStartColumn(0);
        }
        if (getEndRow() >= lines.size()) {
            setEndRow(lines.size() - 1);
        }
        if (getEndRow() < 0) {
            setEndRow(0);
        }
        if (getEndColumn() > getLine(getEndRow()).length()) {
            setEndColumn(getLine(getEndRow()).length());
        }
        if (getEndColumn() < 0) {
            setEndColumn(0);
        }
    }

    /**
     * Paint ascent is negative, so this is the font spacing minus the part of the ascent beyond
     * the descent: ascent -37, descent 10 and spacing 47 give 20. It is 0 when there are no lines.
     */
    private float getFontHeight() {
        float height = 0;
        if (lines.size() > 0) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float fontSpacing = paint.getFontSpacing();
            height = (metrics.descent + metrics.ascent + fontSpacing);
        }
        return height;
    }

    /**
     * Adds letterSpacing after every character, including the last, matching how drawLine
     * advances: "ab" with widths 8 and spacing 2 measures 20.
     */
    private float measureWidth(String line) {
        float charWidth = 0;
        for (int i = 0; i < line.length(); i++) {
            charWidth += glyphs.get(line.charAt(i)).offset
                    + letterSpacing;
        }
        return charWidth;
    }

    private float getLineOffsetX(String line) {
        float x = 0;
        if (line != null) {
            float lineWidth = measureWidth(line);
            switch (alignment) {
                case CENTER:
                    x = getSize().getX() / 2 - lineWidth / 2;
                    break;
                case RIGHT:
                    x = getSize().getX() - lineWidth;
                    break;
                default:
                    break;
            }
        }
        return x;
    }

    /**
     * With includeSelection during a selection it removes the selected range instead of one
     * character. Otherwise it deletes the character before the caret, joins the row onto the
     * previous one when the caret is at column 0, or drops an empty row; at column 0 of row 0, or
     * on a lone empty line, nothing changes. Marks are rebuilt after each edit because character
     * positions shift.
     */
    private void deleteBackward(boolean includeSelection) {
        if (includeSelection && selecting) {
            resetSelection();
        } else {
            if (getLine(getStartRow()).length() > 0) {
                if (getStartColumn() > 0) {
                    getLine(getStartRow()).deleteCharAt(getStartColumn() - 1);
                    setStartColumn(getStartColumn() - 1);
                    updateMarkedWords();
                } else {
                    if (lines.size() > 1 && getStartRow() != 0) {
                        // The caret goes to the join point, the old end of the previous row,
                        // before the two rows are merged.
                        setStartColumn(getLine(getStartRow() - 1).length());
                        getLine(getStartRow() - 1).append(
                                getLine(getStartRow()));
                        lines.remove(getStartRow());
                        glyphs.remove(getStartRow());
                        setStartRow(getStartRow() - 1);
                        updateMarkedWords();
                    }
                }
            } else {
                // An empty row is removed and the caret moves to the end of the row above, or to
                // the end of the new first row when row 0 was removed.
                if (lines.size() > 1) {
                    lines.remove(getStartRow());
                    glyphs.remove(getStartRow());
                    if (getStartRow() > 0) {
                        setStartRow(getStartRow() - 1);
                    }
                    setStartColumn(getLine(getStartRow()).length());
                    updateMarkedWords();
                }
            }
        }
    }

    /**
     * Returns the list itself, so edits through it change the text without marking the layout
     * changed.
     */
    public List<StringBuffer> getLines() {
        return lines;
    }

    /**
     * The text is wiped only while it matches the placeholder, between the anchor calls so the
     * now-empty element keeps its reference point; the caret moves to the start either way.
     */
    public void clearText() {
        if (isPlaceholder()) {
            updateAnchor();
            lines.clear();
            lines.add(new StringBuffer(""));
            glyphs.clear();
            setLayoutChanged(true);
            applyAnchor();
        }
        setStartColumn(0);
        setStartRow(0);
    }

    /**
     * Reports the font entry's credit string, not the typed text; the typed text comes from
     * getFullText.
     */
    @Override
    public String getText() {
        return getStyle().getCredit();
    }

    /**
     * Rebuilds the outline and width for every distinct character at the current text size,
     * reusing cached outlines; scaleFont and setStyle call it after changing the size or typeface.
     */
    public void rebuildGlyphs() {
        if (glyphs != null) {
            glyphs.clear();
            float[] widths = new float[1];
            for (StringBuffer line : lines) {
                for (int i = 0; i < line.length(); i++) {
                    Character ch = line.charAt(i);
                    if (!glyphs.containsKey(ch)) {
                        // Including the size means 'a' at 40 and at 41 get separate outlines.
                        String cacheKey = ch + ":" + paint.getTextSize();
                        Path p;
                        if (pathCache.containsKey(cacheKey)) {
                            p = pathCache.get(cacheKey);
                        } else {
                            p = new Path();
                            paint.appendTextPath(String.valueOf(ch), 0, 1, 0, 0, p);
                            p.close();
                            pathCache.put(cacheKey, p);
                        }
                        paint.getTextWidths(ch+"", widths);
                        glyphs.put(ch, new PathEntry(this, p, widths[0]));
                    }
                }
            }
        }
    }

    /**
     * Posts a tracking event with the font path and current text size as extras.
     */
    @Override
    public void export() {
        TrackingEvent TrackingEvent = new TrackingEvent("EXPORT",
                "Photo saved with font", style.getPath(), 0L);
        Map<String, String> extras = new ArrayMap<String, String>();
        extras.put("font name", getStyle().getPath());
        extras.put("font size", String.valueOf(paint.getTextSize()));
        TrackingEvent.setExtras(extras);
        getBus().post(TrackingEvent);
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    /**
     * Splits each line on single spaces and flags the characters of every word that has a
     * suggestion list, from the word's start up to the next space or the line end. For "teh cat"
     * with suggestions for "teh", indices 0–2 are flagged and "cat" is not. Offsets run across
     * lines without separators, matching markIndex in drawLine.
     */
    protected void updateMarkedWords() {
        int length = 0;
        for (StringBuffer line : lines) {
            length += line.length();
        }
        int[] markedChars = new int[length];
        int offset = 0;
        for (StringBuffer line : lines) {
            String[] words = line.toString().split(" ");
            int start = 0;
            for (String word : words) {
                // Words whose suggestion list is null are left unmarked; refreshSuggestions stores
                // null for new words until applySpelling supplies a list.
                if (suggestions.get(word) != null) {
                    int end = line.indexOf(" ", start);
                    if (end < 0) {
                        end = line.length();
                    }
                    for (int i = start; i < end; i++) {
                        markedChars[offset + i] = 1;
                    }
                }
                start = line.indexOf(" ", start) + 1;
                if (start < 0) {
                    start = line.length();
                }
            }
            offset += line.length();
        }
        this.markedChars = markedChars;
    }

    /**
     * Rebuilds the map from the words now in the text, so words that were deleted are dropped;
     * known words keep their stored result and each new word, including empty strings from
     * repeated spaces, is checked once.
     */
    protected void refreshSuggestions() {
        Map<String, List<String>> newSuggestions = new ArrayMap<String, List<String>>();
        for (StringBuffer line : lines) {
            String[] words = line.toString().split(" ");
            for (String word : words) {
                if (suggestions.containsKey(word)) {
                    newSuggestions.put(word, suggestions.get(word));
                } else {
                    newSuggestions.put(word, null);
                    getConfig().getSpellChecker().check(word);
                }
            }
        }
        suggestions = newSuggestions;
    }

    /**
     * Returns the assigned value, so the result is always true.
     */
    public boolean startSelecting() {
        return selecting = true;
    }

    /**
     * Posts STOP_SELECT on every call; endSelecting clears the flag without posting.
     */
    protected void stopSelecting() {
        selecting = false;
        getBus().post(new EditEvent(EditAction.STOP_SELECT));
    }

    public void endSelecting() {
        this.selecting = false;
    }

    /**
     * Walks the rows from start to end, taking everything from the start column on the first row
     * to the end column on the last, joined with '\n'. For lines "ab","cde" with start (row 0,
     * column 1) and end (row 1, column 2) it returns "b\ncd". The start must not lie after the
     * end.
     */
    public String getSelectedText() {
        int i = getStartRow();
        String result = "";
        while (i <= getEndRow()) {
            if (!result.isEmpty()) {
                result += "\n";
            }
            int start = 0;
            int end = getLine(i).length();
            if (getStartRow() == i) {
                start = getStartColumn();
            }
            if (getEndRow() == i) {
                end = getEndColumn();
            }
            result += getLine(i).substring(start, end);
            i += 1;
        }
        return result;
    }

    /**
     * Deletes the selected text only while selecting, and ends the selection in every case.
     */
    public void resetSelection() {
        deleteSelection(false);
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public int getEndRow() {
        return endRow;
    }

    public boolean isCursorChanged() {
        return cursorChanged;
    }

    public String getFullText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (i != 0) {
                sb.append('\n');
            }
            sb.append(getLine(i));
        }
        return sb.toString();
    }

    @Override
    public Alignment getAlignment() {
        return alignment;
    }

    /**
     * Sizes below 12 are clamped to 12. When the size changes, letterSpacing is scaled by the same
     * ratio and the offset moves by half the growth so the centre stays put: size 40 with factor
     * 1.1 becomes 44, spacing 2 becomes 2.2, and a width change from 200 to 220 moves the offset
     * left by 10.
     */
    @Override
    public void scaleFont(float deltaScale) {
        float size = 12f;
        // Factors too small to change the rounded size are multiplied into pendingScale and used
        // later. For example, at size 20 a factor of 1.02 rounds back to 20 and is kept; a second
        // 1.02 gives 1.0404, and 20 × 1.0404 rounds to 21. A change of direction throws the stored
        // factor away.
        if ((deltaScale > 0 && pendingScale < 0) || (deltaScale < 0 && pendingScale > 0)) {
            pendingScale = 0;
        }
        if (pendingScale != 0) {
            deltaScale *= pendingScale;
        }
        Vec2 originalSize = getSize();
        float newTextSize = Math.round(paint.getTextSize() * deltaScale);
        if (newTextSize != paint.getTextSize()) {
            if (newTextSize < 12) {
                size = 12;
            } else {
                size = newTextSize;
            }
            setLayoutChanged(true);
            timer = 1.0f;
            letterSpacing = (size / paint.getTextSize()) * letterSpacing;
            paint.setTextSize(size);
            rebuildGlyphs();
            Vec2 newSize = getSize();
            setOffset(getOffsetX() - ((newSize.getX() - originalSize.getX()) / 2), getOffsetY()
                    - ((newSize.getY() - originalSize.getY()) / 2));
            pendingScale = 0;
        } else {
            if (pendingScale == 0) {
                pendingScale = deltaScale;
            } else {
                pendingScale *= deltaScale;
            }
        }
    }

    /**
     * For example, an update of 16 adds 0.016 to blinkTimer and 0.16 to caretPhase, so spelling
     * refreshes about every 94 such updates while the caret cycles about every 40.
     */
    @Override
    public void update(long timeElapsed) {
        super.update(timeElapsed);
        if (isHighlighted()) {
            blinkTimer += timeElapsed / 1000f;
            if (blinkTimer > 1.5f) {
                blinkTimer = 0;
                refreshSuggestions();
                updateMarkedWords();
            }
            caretPhase += timeElapsed / 100f;
            if (caretPhase > Math.PI * 2) {
                caretPhase = 0;
            }
        }
    }

    /**
     * Only misspelled results are stored; a correct word keeps its null entry and stays unmarked.
     */
    public void applySpelling(SpellingResult spelling) {
        if (!spelling.isCorrect()) {
            this.suggestions.put(spelling.getWord(), spelling.getSuggestions());
            updateMarkedWords();
        }
    }

    /**
     * The text is replaced only when its hash code differs from the current text, and the two
     * offsets are converted against the selection's text. A collapsed range ends an active
     * selection. The anchor calls bracket the change so replaced text keeps the element's
     * reference point.
     */
    public void applySelection(TextSelection selection) {
        updateAnchor();
        if (selection.getText() != null) {
            if (selection.getMax() == selection.getMin() && selecting) {
                stopSelecting();
            }
            if (getFullText().hashCode() != selection.getText().hashCode()) {
                setText(selection.getText());
                updateMarkedWords();
                setNeedsLayout(true);
            }
            int cursor = selection.getMin();
            int[] start = toCursorPosition(selection.getText(), cursor);
            setStartColumn(start[0]);
            setStartRow(start[1]);
            int cursor2 = selection.getMax();
            int[] end = toCursorPosition(selection.getText(), cursor2);
            setEndColumn(end[0]);
            setEndRow(end[1]);
            applyAnchor();
        }
    }

    /**
     * Draws row i whose baseline is at lineY, placing each glyph outline at the running x and
     * advancing by its width plus letterSpacing. While highlighted it also draws a misspelling bar
     * of height touchSlop under flagged characters and, while selecting, a background behind
     * selected ones.
     */
    public void drawLine(DrawCanvas canvas, int i, String lineStr, float lineX,
                          float lineY) {
        float offsetX = 0;
        int j = 0;
        while (j < lineStr.length()) {
            char ch = lineStr.charAt(j);
            canvas.save();
            canvas.translate(lineX + offsetX, lineY);
            canvas.drawPath(glyphs.get(ch).path, paint);
            canvas.restore();
            PathEntry entry = glyphs.get(ch);
            float charWidth = entry.offset + letterSpacing;
            if (isHighlighted()) {
                if (markedChars != null && markIndex < markedChars.length) {
                    if (markedChars[markIndex] != 0) {
                        canvas.drawRect(lineX + offsetX, lineY, lineX + offsetX
                                + charWidth, lineY + touchSlop, misspellPaint);
                    }
                }
            }
            // This advances for every drawn character, marked or not, so the next character still
            // lines up with its slot in markedChars; drawContent resets it to 0 for each frame.
            markIndex++;
            if (isHighlighted()) {
                if (selecting) {
                    // A character is selected when it is past the start position and before the
                    // end position. For start (0, 2) and end (1, 1), row 0 is selected from column
                    // 2 on and row 1 only at column 0.
                    boolean highlight = false;
                    if (j >= getStartColumn()) {
                        highlight = true;
                    }
                    if (i > getStartRow()) {
                        highlight = true;
                    }
                    if (i < getStartRow()) {
                        highlight = false;
                    }
                    if (j >= getEndColumn() && i >= getEndRow()) {
                        highlight = false;
                    }
                    if (i > getEndRow()) {
                        highlight = false;
                    }
                    if (highlight) {
                        // The background spans from textSize above the baseline down to
                        // fontSpacing - textSize below it, a total of one font spacing.
                        canvas.drawRect(lineX + offsetX,
                                lineY - paint.getTextSize(), lineX + offsetX
                                        + charWidth,
                                lineY + (paint.getFontSpacing() - paint.getTextSize()),
                                selectionPaint);
                    }
                }
            }
            offsetX += charWidth;
            j++;
        }
    }

    /**
     * Bounds left and right are replaced by 0 and the summed widths plus letterSpacing of the
     * first count characters, the same advance drawLine uses, so a caret placed at bounds.right
     * lines up with the drawn glyphs.
     */
    protected void measureSubstring(PaintWrapper textPaint, String str,
                                    int start, int count, Rect bounds) {
        textPaint.getCachedTextBounds(str, start, count, bounds);
        float[] widths = new float[1];
        float width = 0;
        int j = 0;
        while (j < str.length() && j < count) {
            char ch = str.charAt(j);
            paint.getTextWidths(ch+"", widths);
            width += widths[0] + letterSpacing;
            j += 1;
        }
        bounds.left = 0;
        bounds.right = (int) width;
    }

    /**
     * When the style differs it swaps the typeface, clears the outline cache and moves the offset
     * by half the width change. Every call then rebuilds glyphs between the anchor calls;
     * setLayoutChanged comes first so applyAnchor measures with the new glyph widths.
     */
    public void setStyle(FontEntry style) {
        if (this.style == null || !this.style.equals(style)) {
            Vec2 originalSize = getSize();
            typeface = style.getTypeface();
            paint.setTypeface(typeface);
            this.style = style;
            timer = 1.0f;
            pathCache.clear();
            setNeedsLayout(true);
            setLayoutChanged(true);
            Vec2 newSize = getSize();
            if (newSize.getX() > originalSize.getX()) {
                setOffset(getOffsetX() - ((newSize.getX() - originalSize.getX()) / 2), getOffsetY());
            } else {
                setOffset(getOffsetX() + ((originalSize.getX() - newSize.getX()) / 2), getOffsetY());
            }
        }
        updateAnchor();
        setLayoutChanged(true);
        rebuildGlyphs();
        applyAnchor();
    }

    /**
     * Only stores the alignment and flags a rebuild; the position is not re-anchored here.
     */
    @Override
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        timer = 1;
        needsRebuild = true;
    }

    /**
     * Splits at '\n' into rows, so "a\n" gives "a" and an empty row, and "" gives one empty row.
     * The glyph map is replaced with entries for this text's characters only. The caret returns to
     * the start.
     */
    public void setText(String text) {
        lines = new ArrayList<StringBuffer>();
        glyphs = new ConcurrentHashMap<Character, PathEntry>();
        float[] widths = new float[1];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            Character textCh = text.charAt(i);
            if (text.charAt(i) == '\n') {
                lines.add(sb);
                sb = new StringBuffer();
            } else {
                sb.append(text.charAt(i));
                if (!glyphs.containsKey(textCh)) {
                    String cacheKey = textCh + ":" + paint.getTextSize();
                    Path p;
                    if (pathCache.containsKey(cacheKey)) {
                        p = pathCache.get(cacheKey);
                    } else {
                        p = new Path();
                        paint.appendTextPath(String.valueOf(textCh), 0, 1, 0, 0, p);
                        p.close();
                        pathCache.put(cacheKey, p);
                    }
                    paint.getTextWidths(textCh+"", widths);
                    glyphs.put(textCh, new PathEntry(this, p, widths[0]));
                }
            }
        }
        lines.add(sb);
        setLayoutChanged(true);
        Vec2 size = getSize();
        // For placeholder text the element is moved so the point half its size past its offset
        // lands on the stored anchor.
        if (isPlaceholder()) {
            float x = getOffsetX() + size.getX() / 2;
            float y = getOffsetY() + size.getY() / 2;
            float tx = anchorX - x;
            float ty = anchorY - y;
            translate(tx, ty);
        }
        setStartColumn(0);
        setStartRow(0);
        timer = 1.0f;
    }

    @Override
    public boolean hitTest(GestureTransform gesture) {
        // This changes the caller's gesture in place into element-local coordinates. Adding the
        // font height undoes the upward shift applied in drawContent.
        gesture.setX(gesture.getX() - getOffsetX());
        gesture.setY(gesture.getY() - getOffsetY() + getFontHeight());
        // For example, a local y of 150 with a line height of 67 gives row 2.
        int row = (int) (gesture.getY() / getLineHeight());
        if (row < 0 || row >= lines.size()) {
            if (gesture.getGestureType() == GestureType.TAP) {
                stopSelecting();
            }
            return true;
        }
        String str = lines.get(row).toString();
        float x = getLineOffsetX(str);
        int col = indexAtX(gesture.getX(), str, x);
        if (selecting) {
            if (gesture.getGestureType() == GestureType.DOWN) {
                // On DOWN a handle is grabbed only when the touch is within one column of it on
                // its row; if both qualify the nearer wins, and a tie goes to the end handle. With
                // start (0, 3), end (0, 4) and a touch at column 4, the end handle is chosen.
                int startColumnDiff = Math.abs(getStartColumn() - col);
                int endColumnDiff = Math.abs(getEndColumn() - col);
                if (getStartRow() == row && getEndRow() == row
                        && startColumnDiff <= 1 && endColumnDiff <= 1) {
                    if (startColumnDiff < endColumnDiff) {
                        dragSide = 0;
                    } else {
                        dragSide = 1;
                    }
                } else if (getStartRow() == row && startColumnDiff <= 1) {
                    dragSide = 0;
                } else if (getEndRow() == row && endColumnDiff <= 1) {
                    dragSide = 1;
                } else {
                    dragSide = -1;
                }
            } else if (gesture.getGestureType() == GestureType.MOVE) {
                // A dragged start moves only while it stays before the end, and a dragged end only
                // while it stays after the start, so the start never passes the end.
                if (dragSide == 0) {
                    if (row < getEndRow() || row == getEndRow() && col < getEndColumn()) {
                        setStartRow(row);
                        setStartColumn(col);
                    }
                } else {
                    if (dragSide == 1) {
                        if (row > getStartRow() || row == getStartRow() && col > getStartColumn()) {
                            setEndRow(row);
                            setEndColumn(col);
                        }
                    }
                }
                if (isCursorChanged()) {
                    getBus()
                            .post(
                                    new TextSelection(toOffset(getStartColumn(), getStartRow()),
                                            toOffset(getEndColumn(), getEndRow())));
                }
            } else if (gesture.getGestureType() == GestureType.TAP) {
                stopSelecting();
            }
        } else {
            // Without a selection any gesture moves the caret, but only UP posts its offset.
            setStartRow(row);
            setStartColumn(col);
            if (gesture.getGestureType() == GestureType.UP) {
                getBus().post(
                        new TextSelection(toOffset(getStartColumn(),
                                getStartRow())));
            }
        }
        return true;
    }

    @Override
    public void onLetterSpacingChanged(float delta) {
        updateAnchor();
        setLayoutChanged(true);
        // The anchor is recorded before the change and restored only if the change is kept.
        float originalSpacing = letterSpacing;
        timer = 1.0f;
        letterSpacing += delta;
        if (letterSpacing < 0) {
            letterSpacing = 0;
        }
        Vec2 newSize = getSize();
        // The longer side is checked against both canvas sides: on a 1080 by 1920 canvas an
        // element 1100 wide is rejected even though it is shorter than the height.
        float max = Math.max(newSize.getY(), newSize.getX());
        if (!(max > getCanvasHeight()) && !(max > getCanvasWidth())) {
            applyAnchor();
        } else {
            // Marking the layout changed again makes the next getSize measure with the restored
            // spacing.
            setLayoutChanged(true);
            letterSpacing = originalSpacing;
        }
    }

    @Override
    public void drawContent(DrawCanvas canvas) {
        // markIndex restarts at 0 each frame so flags line up with the first character drawn.
        selectionPaint.setAlpha(128);
        markIndex = 0;
        int i = 0;
        // Together with the per-line step below, this puts the first baseline at lineHeight -
        // fontHeight, the same offset drawCursor uses.
        canvas.translate(0, -getFontHeight());
        for (StringBuffer line : lines) {
            String str = line.toString();
            // The translation accumulates, so each row is drawn one line height below the previous
            // one with lineY 0.
            canvas.translate(0, getLineHeight());
            float lineOffsetX = getLineOffsetX(str);
            drawLine(canvas, i, str, lineOffsetX, 0);
            i++;
        }
    }

    @Override
    public void onLineSpacingChanged(float delta) {
        updateAnchor();
        float originalSpacing = lineSpacing;
        setLayoutChanged(true);
        timer = 1.0f;
        // keep the line height from becoming negative
        if ((lineSpacing + delta) * paint.getTextSize() + paint.getFontSpacing() < 0) {
            // Sets the spacing that makes the line height exactly zero: at text size 40 and font
            // spacing 47, lineSpacing 0 with delta -2 gives -33, so delta becomes -1.175 and the
            // height becomes 0.
            delta = -paint.getFontSpacing() / paint.getTextSize() - lineSpacing;
        }
        lineSpacing += delta;
        Vec2 newSize = getSize();
        float max = Math.max(newSize.getY(), newSize.getX());
        if (!(max > getCanvasHeight()) && !(max > getCanvasWidth())) {
            applyAnchor();
        } else {
            setLayoutChanged(true);
            lineSpacing = originalSpacing;
        }
    }

    /**
     * Clamps the cursor before reading rows, then places the caret at the measured substring width
     * plus the line offset. The caret spans one font spacing starting textSize above its row's
     * baseline; while selecting, the start handle has its bar to the right with a knob at the top
     * and the end handle has its bar to the left with a knob at the bottom.
     */
    public void drawCursor(DrawCanvas canvas) {
        canvas.translate(0, getLineHeight() - getFontHeight());
        canvas.save();
        Rect bounds = new Rect();
        clampCursor();
        String line = lines.get(getStartRow()).toString();
        float startLineOffsetX = getLineOffsetX(line);
        measureSubstring(paint, line, 0, getStartColumn(), bounds);
        float offsetX = bounds.right + startLineOffsetX;
        if (selecting) {
            selectionPaint.setAlpha(255);
            canvas.save();
            canvas.translate(offsetX, -paint.getTextSize() + getStartRow()
                    * getLineHeight());
            canvas.drawRect(0, 0, touchSlop * 0.5f, paint.getFontSpacing(), selectionPaint);
            canvas.drawRect(-touchSlop * 1, -touchSlop * 1, touchSlop * 1, touchSlop * 1, selectionPaint);
            canvas.restore();
            line = lines.get(getEndRow()).toString();
            float endLineOffsetX = getLineOffsetX(line);
            measureSubstring(paint, line, 0, getEndColumn(), bounds);
            offsetX = bounds.right + endLineOffsetX;
            canvas.translate(offsetX, -paint.getTextSize() + getEndRow()
                    * getLineHeight());
            canvas.drawRect(-touchSlop * 0.5f, 0, 0, paint.getFontSpacing(), selectionPaint);
            canvas.drawRect(-touchSlop * 1, -touchSlop * 1 + paint.getFontSpacing(), touchSlop
                    * 1, touchSlop * 1 + paint.getFontSpacing(), selectionPaint);
        } else {
            // pulsing cursor
            selectionPaint
                    .setAlpha((int) (scale * 255 * (Math.sin(caretPhase) + 1) / 2));
            canvas.translate(offsetX, -paint.getTextSize() + getStartRow()
                    * getLineHeight());
            canvas.drawRect(0, 0, touchSlop * 0.5f, paint.getFontSpacing(), selectionPaint);
        }
        canvas.restore();
    }

    /**
     * On becoming highlighted the caret moves to the end of the last line; lines must hold at
     * least one row.
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        if (highlighted && !isHighlighted()) {
            setStartRow(lines.size() - 1);
            setStartColumn(getLine(lines.size() - 1).length());
        }
        super.setHighlighted(highlighted);
    }

    /**
     * Each cursor setter flags a change only when the value differs.
     */
    public void setStartColumn(int startColumn) {
        if (this.startColumn != startColumn) {
            setCursorChanged(true);
            this.startColumn = startColumn;
        }
    }

    public void setStartRow(int startRow) {
        if (this.startRow != startRow) {
            setCursorChanged(true);
            this.startRow = startRow;
        }
    }

    /**
     * Moves the caret to the end of the range and deletes backward until it gets back to the
     * recorded start. The loop stops only at that exact position, so the start must not lie after
     * the end. When start equals end nothing is deleted.
     */
    public void deleteSelection(boolean skipSelect) {
        if (selecting || skipSelect) {
            int initRow = getStartRow();
            int initCol = getStartColumn();
            setStartRow(getEndRow());
            setStartColumn(getEndColumn());
            while (getStartRow() != initRow || getStartColumn() != initCol) {
                deleteBackward(false);
            }
        }
        stopSelecting();
    }

    /**
     * Resets caretPhase to 1 even when passed false.
     */
    public void setCursorChanged(boolean cursorChanged) {
        this.cursorChanged = cursorChanged;
        caretPhase = 1;
    }

    public void setEndColumn(int endColumn) {
        if (this.endColumn != endColumn) {
            setCursorChanged(true);
            this.endColumn = endColumn;
        }
    }

    /**
     * Sets the multiplier as given while keeping the anchor; the negative and canvas-size checks
     * are in onLineSpacingChanged.
     */
    public void setLineSpacing(float lineSpacing) {
        updateAnchor();
        setLayoutChanged(true);
        this.lineSpacing = lineSpacing;
        applyAnchor();
    }

    public void setEndRow(int endRow) {
        if (this.endRow != endRow) {
            setCursorChanged(true);
            this.endRow = endRow;
        }
    }

    public float getLineSpacing(float ratio) {
        return lineSpacing;
    }

    /**
     * Returns the live buffer, so edits through it change the text; a row outside the list throws.
     */
    protected StringBuffer getLine(int row) {
        return lines.get(row);
    }

    /**
     * Stores the value as an absolute letter spacing while keeping the anchor.
     */
    public void setLetterSpacing(float scale) {
        updateAnchor();
        setLayoutChanged(true);
        letterSpacing = scale;
        applyAnchor();
    }

    /**
     * Height is the sum of the line heights minus getFontHeight, and width is the widest line,
     * with empty lines counting as 0; both are at least 1. Two rows of height 67 with a font
     * height of 20 give 114. Null or empty lines return 0 by 0 without caching it.
     */
    @Override
    public Vec2 getSize() {
        // The visible flag doubles as a "size is stale" marker: only while it is set is the size
        // measured again, after which the flag is cleared and the result cached. Every
        // setLayoutChanged(true) before a getSize() call in this class exists to force that measurement.
        if (isLayoutChanged()) {
            Vec2 size = new Vec2(0, 0);
            if (lines == null || lines.isEmpty()) {
                setLayoutChanged(false);
                return size;
            }
            int i = 0;
            for (StringBuffer l : lines) {
                String line = l.toString();
                size.setY(size.getY() + getLineHeight());
                Vec2 lineSize = new Vec2(0, 0);
                if (line.length() != 0) {
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    float width = measureWidth(line);
                    float height = metrics.descent + metrics.ascent;
                    lineSize = new Vec2(width, height);
                }
                if (size.getX() <= lineSize.getX()) {
                    size.setX(lineSize.getX());
                }
                if (i == lines.size() - 1) {
                    size.setY(size.getY());
                }
                i++;
            }
            size.setY(size.getY() - getFontHeight());
            if (size.getY() <= 0) {
                size.setY(1);
            }
            if (size.getX() <= 1) {
                size.setX(1);
            }
            setLayoutChanged(false);
            setCachedSize(size);
        }
        return getCachedSize();
    }

    public FontEntry getStyle() {
        return style;
    }

    /**
     * Font size comes before the style and text so glyphs are built at the copied size. The offset
     * is set after the spacing setters because those translate the element through applyAnchor, so
     * setting it last puts the copy exactly at the source position.
     */
    @Override
    public TextItem copy() {
        TextElement copy = new TextElement(getConfig());
        copy.setFontSize(paint.getTextSize());
        copy.setAlignment(getAlignment());
        copy.setRotation(getRotation());
        copy.setStyle(getStyle());
        copy.setColor(getColor());
        copy.setText(getFullText());
        copy.setLineSpacing(lineSpacing);
        copy.setLetterSpacing(getLetterSpacing());
        copy.setOffset(getOffsetX(), getOffsetY());
        copy.setScale(getScale());
        return copy;
    }

    /**
     * True with no lines or a single line that is empty after trimming; any text with two or more
     * lines is false, even if blank.
     */
    @Override
    public boolean isSpace() {
        return lines == null ? true : (lines.size()>1 ? false : lines.get(0).toString()
                .trim().isEmpty());
    }
}
