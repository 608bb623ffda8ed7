/*
 * Shows a horizontally scrolling row of colour swatches with DONE and CANCEL buttons, and reports
 * taps to a PaletteCallback. The constructor builds the colour list and one swatch sprite for each
 * colour. draw then places only enough sprites to cover the canvas width and reuses them round the
 * list, so the row wraps. hitTest turns drags in the swatch row into changes of scrollOffset and
 * scrollVelocity. update either eases the row toward scrollTargetIndex or lets momentum run out,
 * and invalidate resets the scroll and aims it at white. When the target is a CharItem the panel
 * is two cells tall and both buttons share the second row.
 */
package com.rallera.document.canvas;

import android.graphics.Path;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.SourceType;
import com.rallera.scene.MathUtils;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.TextAlign;
import com.rallera.scene.image.TextSprite;
import com.rallera.scene.image.TweenGroup;
import com.rallera.text.element.CharItem;
import com.rallera.text.element.TextItem;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;
import com.rallera.touch.model.TouchState;

import java.util.ArrayList;
import java.util.List;

public class ColourPalette extends TweenGroup {

	/**
	 * Multiplier on touchSlop used for the size of the button and label text.
	 */
	private static final float TEXT_SCALE = 2.5f;
	
	/**
	 * Holds one sprite per entry in colours, in the same order; draw picks from it by index modulo
	 * its size.
	 */
	List<TextSprite> swatchButtons = new ArrayList<TextSprite>();

	
	/**
	 * scrollOffset is how far the row has moved in pixels, and scrollVelocity is per-frame
	 * momentum built up from drag deltas.
	 */
	private float scrollOffset, scrollVelocity;
	private boolean dragging;
	private GestureTransform lastTap;
	private PaintWrapper textPaint = getGraphicsFactory().createPaint();
	private Path pointerPath;
	private float smoothedPos;
		
	private float selectedOffset;
	/**
	 * The side of each square swatch, and also the height of one row of the panel.
	 */
	private int cellSize;
	
	private TextSprite doneButton, cancelButton;
	/**
	 * The position of the white entry in colours, which invalidate makes the scroll target.
	 */
	private int whiteIndex;
	
	private List<ColourEntry> colours;	
	private int selectedIndex;
	/**
	 * The colour index that update eases the row toward; -1 means no target, which is set when a
	 * drag starts.
	 */
	private int scrollTargetIndex;
	
	private TextItem target = null;
	private boolean enabled = true;
	private boolean dirty = false;

	
	/**
	 * Package-visible so the listener classes can call it; it stays null until setCallback runs.
	 */
	PaletteCallback callback;
	
	public ColourPalette(ConfigModule config) {
		super(config);
		
		textPaint.setTypeface(getGraphicsFactory().loadTypeface(SourceType.ASSET, config.getTheme().getTextFont()));
		textPaint.setStyle(PaintStyleType.FILL);
		textPaint.setColor(ColorUtil.WHITE);
		textPaint.setTextSize(touchSlop * TEXT_SCALE);
		
		// Example: with touchSlop 10, cells are 70 px square and the button text size is 25.
		cellSize = (int) (touchSlop * 7);
		
		// The path traces a parallelogram whose top edge is cellSize wide: from the origin
		// up-right by 2×touchSlop, right by cellSize, back down-left, then closed.
		pointerPath = new Path();
		pointerPath.lineTo(0, 0);
		pointerPath.rLineTo(touchSlop * 2, -touchSlop * 2);
		pointerPath.rLineTo(cellSize, 0);        	
		pointerPath.rLineTo(-touchSlop * 2, touchSlop * 2);
		pointerPath.close();

		colours = new ArrayList<ColourEntry>();
		setIgnoreBounds(true);
		doneButton = new TextSprite(getConfig());
		doneButton.setText("DONE");
		doneButton.setAlignment(TextAlign.CENTRE);
		doneButton.setTextColor(ColorUtil.WHITE);
		doneButton.setTextSize(TEXT_SCALE * touchSlop);		
		doneButton.setBackgroundColor(ColorUtil.BLACK);
		// Only DONE gets its listener here; draw attaches CANCEL's listener.
		doneButton.setCallback(new DoneListener(this));
		addChild(doneButton);	
		
		cancelButton = new TextSprite(getConfig());
		cancelButton.setText("CANCEL");
		cancelButton.setAlignment(TextAlign.CENTRE);
		cancelButton.setTextColor(ColorUtil.WHITE);
		cancelButton.setTextSize(TEXT_SCALE * touchSlop);		
		cancelButton.setBackgroundColor(ColorUtil.BLACK);
		addChild(cancelButton);	
		
		
		// Insertion order is display order. The 35 entries fall in groups of shades, and white
		// lands at index 17 after the first four groups (3+4+5+5).
		addColour(187, 181, 31);
        addColour(96, 97, 17);
        addColour(196, 226, 171);
        
        addColour(118, 191, 137);
        addColour(28, 152, 58);
        addColour(18, 98, 38);
        addColour(12, 64, 34);
        
        addColour(166, 199, 248);
        addColour(113, 170, 208);
        addColour(49, 136, 200);
        addColour(13, 68, 132);
        addColour(6, 31, 75);
        
        addColour(252, 153, 252);
        addColour(204, 102, 204);
        addColour(204, 51, 204);
        addColour(152, 51, 152);
        addColour(102, 0, 102);        
        
        whiteIndex = addColour(255, 255, 255);
    	addColour(159, 159, 159);
    	addColour(109, 109, 109);
    	addColour(51, 51, 51);
    	addColour(0, 0, 0);
    	
    	addColour(247, 169, 176);
    	addColour(233, 76, 86);
    	addColour(239, 0, 24);
    	addColour(174, 9, 31);
    	addColour(94, 0, 10);
    	
    	addColour(236, 212, 182);
    	addColour(241, 171, 91);
    	addColour(246, 131, 30);
    	addColour(180, 70, 27);
    	addColour(105, 45, 12);
    	
    	addColour(249, 244, 182);
    	addColour(248, 233, 127);
    	addColour(255, 255, 44);
    		    
        // The row first eases toward the first colour; invalidate later retargets it to white.
        scrollTargetIndex = 0;
		
		// Each colour gets a cellSize-square sprite, and the sprite's listener reports that
		// entry's colour.
		for(ColourEntry entry: colours) {
    		TextSprite swatch = new TextSprite(getConfig());
			swatch.setCallback(new SwatchListener(this, entry));
			swatch.setBackgroundColor(ColorUtil.rgb(entry.red, entry.green, entry.blue));
			swatch.setCachedSize(new Vec2(cellSize, cellSize));
			swatchButtons.add(swatch);
			addChild(swatch);
		}
		
	}
	
    /**
     * Returns the new entry's index. Each call appends a fresh object, so indexOf finds it at
     * size()-1.
     */
    private int addColour(int r, int g, int b) {    	
    	ColourEntry entry = new ColourEntry(this, r, g, b);
    	colours.add(entry);
    	return colours.indexOf(entry);
    }
    
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void update(long elapsedMillis) {
		// Moves smoothedPos toward isValid() through MathUtils.approach, with step
		// elapsedMillis/500.
		smoothedPos = MathUtils.approach(isValid(), elapsedMillis/500f, smoothedPos);
		
		// There are three modes: ease toward a target cell, hold while dragging (velocity only
		// decays), or coast on velocity after release.
		if(scrollTargetIndex > -1) {
			
			// The target offset is two cells plus index × cellSize. With cellSize 70 and index 17
			// that gives 140 + 1190 = 1330. Each frame closes elapsed/100 of the gap, capped at
			// all of it, so a 16 ms frame covers 16% and a frame of 100 ms or more jumps straight
			// there.
			int cellsInset = cellSize * 2;
			int paddingX = (scrollTargetIndex * cellSize);
			float scrollToTargetOffset = cellsInset + paddingX;
			
			float dampen = elapsedMillis / 100.0f;
			if (dampen > 1) {
				dampen = 1;
			}
			scrollOffset += dampen * (scrollToTargetOffset - scrollOffset);
			
		} else if(dragging) {
			
			// Decay is strong while the finger is down: a 16 ms frame divides velocity by 2.6, so
			// a drag that pauses before release leaves little fling.
			scrollVelocity /= 1 + (elapsedMillis / 10.0f);
			
		} else {
			
			// After release the offset drifts by velocity, and a 16 ms frame divides velocity by
			// only 1.08.
			scrollOffset += scrollVelocity;
			scrollVelocity /= 1 + (elapsedMillis / 200.0f);
			
		}
	}

		
	@Override
	public void draw(DrawCanvas canvas) {
		// Layout and drawing happen only while isValid() is false; in any other state the palette
		// draws nothing.
		if(!isValid()) {
			
			// offsetX is the part-cell remainder and firstCellIndex is the colour in the first
			// slot. With cellSize 70 and scrollOffset -150 they are -10 and 2. With scrollOffset
			// 1330, -1330/70 gives -19, which is wrapped to 16.
			int offsetX = (int) scrollOffset % cellSize;
			int firstCellIndex = (int) -scrollOffset / cellSize % colours.size();
			if(firstCellIndex < 0) {
				firstCellIndex += colours.size();
			}
			
			// Every swatch is validated, then only those placed below are invalidated again, so
			// the invalid set matches this frame's layout.
			for(TextSprite swatch: swatchButtons) {
				swatch.validateAll();
			}
			
			// Lays out width/cellSize + 3 slots starting one cell left of the edge, to cover
			// part-cells at both ends. Example: width 1080 and cell 70 give 18 slots.
			for(int i = 0; i < (canvas.getWidth() / cellSize + 3); i++) {
				TextSprite swatch = swatchButtons.get((firstCellIndex + i) % swatchButtons.size());
				swatch.setOffset(-cellSize + offsetX + (i * cellSize), 0);
				swatch.invalidate();
			}
			
				// A new cancel listener is attached on each drawn frame rather than once in the
				// constructor.
				cancelButton.setCallback(new CancelListener(this));  	
			
	    	doneButton.validateAll();
	    	cancelButton.validateAll();
	    	
	    	// A CharItem gets a second row split in half, with cancel on the left relabelled
	    	// DELETE and both buttons at the theme's panel alpha. Otherwise only DONE is placed,
	    	// 15×touchSlop wide and opaque at the right end of the swatch row, and cancel stays
	    	// validated from above.
	    	if(target instanceof CharItem) {
	    		cancelButton.setBackgroundAlpha(getConfig().getTheme().getPanelButtonAlpha());
	    		doneButton.setBackgroundAlpha(getConfig().getTheme().getPanelButtonAlpha());
	    		cancelButton.setText("DELETE");
	    		doneButton.setCachedSize(new Vec2(canvas.getWidth()/2, cellSize));
	    		cancelButton.setCachedSize(new Vec2(canvas.getWidth()/2, cellSize));    	    	
		    	cancelButton.setOffsetAndDepth(0, cellSize, 1);    	    	    	    		
		    	doneButton.setOffsetAndDepth(canvas.getWidth()/2, cellSize, 1);
	    		doneButton.invalidate();
				cancelButton.invalidate();
	    	} else {
	    		doneButton.setBackgroundAlpha(255);	    		
	    		doneButton.setCachedSize(new Vec2(touchSlop * 15, cellSize));
	    		doneButton.setOffsetAndDepth(canvas.getWidth() - (touchSlop * 15), 0, 1);
	    		doneButton.invalidate();
	    	}
			super.draw(canvas);
				
			// A stored tap lasts only until the next drawn frame.
			lastTap = null;
		}
	}

	public void setCallback(PaletteCallback callback) {
		this.callback = callback;
	}

	/**
	 * The target also decides getSize's height, so switching to or from a CharItem changes the
	 * panel between one and two rows.
	 */
	public void setTarget(TextItem target) {
		this.target = target;
		if(target instanceof CharItem) {
			this.selectedOffset = cellSize;
		} else {
			this.selectedOffset = 0;
		}
	}
	
	/**
	 * Always declines raw touch; the palette reacts only through hitTest.
	 */
	@Override
	public boolean dispatchTouch(TouchState state) {
		return false;
	}
	
	@Override
	public boolean hitTest(GestureTransform t) {
		// Handles events only while isValid() is false and the point lies within the panel's
		// vertical band. UP ends a drag but still returns false, and TAP goes to the children so
		// swatches and buttons get their listeners.
		if (!isValid() && t.getY() > getAbsoluteY() && t.getY() < getAbsoluteY() + getSize().getY()) {

			if (t.getGestureType()==GestureType.UP) {
				dragging = false;				
			} else if (t.getGestureType()==GestureType.TAP) {
				return super.hitTest(t);
			} else {
				
				// Drags count only in the top swatch row. DOWN clears scrollTargetIndex so update
				// stops easing, and each MOVE shifts the offset and adds to velocity by minus
				// deltaX. Other events in the panel are still consumed by returning true.
				if(t.getY() < getAbsoluteY() + cellSize) {
					if(t.getGestureType()==GestureType.DOWN) {
						dragging = true;
						scrollTargetIndex = -1;
					}
					if ((t.getGestureType()==GestureType.MOVE) && dragging) {
						scrollVelocity -= t.getDeltaX();				
						scrollOffset -= t.getDeltaX();
					} else if ((t.getGestureType()==GestureType.MOVE) && !dragging) {
						return false;
					}	
				}
				
				if(t.getGestureType()==GestureType.TAP) {
					lastTap = t;
				}
			
				return true;
			}
		}		
		return false;
	}	

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		this.dirty = false;
	}
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * Each invalidate restarts the scroll from 0 and eases it toward the white swatch.
	 */
	@Override
	public void invalidate() {		
		super.invalidate();
		scrollOffset = 0;
		scrollTargetIndex = whiteIndex;
	}

	@Override
	public void validateAll() {		
		super.validateAll();
	}

	@Override
	public Vec2 getSize() {
		int alt = target instanceof CharItem ? cellSize * 2: cellSize;
		return new Vec2(getCanvasWidth(), alt);
	}
}
