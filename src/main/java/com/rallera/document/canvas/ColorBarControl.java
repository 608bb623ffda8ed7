/*
 * Shows a horizontally scrolling, wrapping strip of 35 colour swatches plus DONE and CANCEL or
 * DELETE buttons, drawn and touchable only while isEnabled() is false. Each swatch is a TextNode
 * whose shadow colour holds the colour and whose tap event is a SwatchClickListener that passes
 * the colour to colorCallback. dispatchTouch drags the strip by changing scrollOffset and
 * scrollVelocity. update eases scrollOffset toward the swatch at scrollTarget or applies decaying
 * momentum, and draw turns scrollOffset into swatch positions each frame. A ListItem target gets a
 * second row holding DELETE and DONE.
 */
package com.rallera.document.canvas;

import com.rallera.engine.app.Context2;
import com.rallera.engine.event.EditCommand;
import com.rallera.engine.event.EditCommandEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.graphics.Path2;
import com.rallera.scene.Geometry;
import com.rallera.scene.Size;
import com.rallera.text.editor.ListItem;
import com.rallera.text.editor.TextEditorBase;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;
import com.rallera.ui.listener.ColorListener;

import java.util.ArrayList;
import java.util.List;

public class ColorBarControl extends LayoutGroup {
	private static final float BORDER_WIDTH = 2.5f;
	/**
	 * Receives the colour of a tapped swatch through SwatchClickListener; set by setContext.
	 */
	ColorListener colorCallback;
	private float expandAmount;
	private int selectedIndex;
	private TouchEvent pressedPoint;
	/**
	 * True from a DOWN in the swatch row until an UP inside the bar; while it is true, MOVE events
	 * scroll the strip.
	 */
	private boolean dragging;
	/**
	 * Pixel scroll position, from which draw derives the leftmost palette index and the shift
	 * within one swatch.
	 */
	private float scrollOffset;
	private float scrollVelocity;
	private TextEditorBase target = null;
	private boolean enabled2 = true;
	private boolean cancelSelected = false;
	List<TextNode> swatches = new ArrayList<TextNode>();
	private Paint2 paint5 = getRenderer().newPaint();
	private int swatchSize;
	private Path2 path;
	private List<ColorSwatch> colors;
	private TextNode doneButton;

	private TextNode cancelButton;
	private int whiteIndex;
	private float deleteOffset;
	/**
	 * Palette index that update scrolls toward, or -1 while a drag controls scrolling.
	 */
	private int scrollTarget;

	public ColorBarControl(Context2 context) {
		super(context);
		paint5.setTypeface(getRenderer().loadTypeface(
				FontSource.ASSET, context.getTheme().getAssetPath()));
		paint5.setStyle(PaintStyle.FILL);
		paint5.setColor(ColorUtils.WHITE);
		paint5.setTextSize(padding * BORDER_WIDTH);
		float density = getTimer().getDensity();
		// Swatch edge length in pixels; density 3 gives 21.
		swatchSize = (int) (density * 7);
		path = getRenderer().newPath();
		// Builds a slanted four-sided outline one swatch wide and 2*density high, starting at the
		// origin and rising to the right.
		path.lineTo(0, 0);
		path.relativeLineTo(2 * density, -2 * density);
		path.relativeLineTo(swatchSize, 0);
		path.relativeLineTo(-2 * density, 2 * density);
		path.close();
		colors = new ArrayList<ColorSwatch>();
		setVisible(true);
		doneButton = new TextNode(getContext());
		doneButton.setText("DONE");
		doneButton.setCentered(true);
		doneButton.setPaintColor(ColorUtils.WHITE);
		doneButton.setPaintTextSize(padding * BORDER_WIDTH);
		doneButton.setShadowColor(ColorUtils.BLACK);
		doneButton.setTapEvent(new EditCommandEvent(
				EditCommand.COLORBARCONTROL_DONE));
		addChild(doneButton);
		cancelButton = new TextNode(getContext());
		cancelButton.setText("CANCEL");
		cancelButton.setCentered(true);
		cancelButton.setPaintColor(ColorUtils.WHITE);
		cancelButton.setPaintTextSize(padding * BORDER_WIDTH);
		cancelButton.setShadowColor(ColorUtils.BLACK);
		addChild(cancelButton);
		addColor(187, 181, 31);
		addColor(96, 97, 17);
		addColor(196, 226, 171);
		addColor(118, 191, 137);
		addColor(28, 152, 58);
		addColor(18, 98, 38);
		addColor(12, 64, 34);
		addColor(166, 199, 248);
		addColor(113, 170, 208);
		addColor(49, 136, 200);
		addColor(13, 68, 132);
		addColor(6, 31, 75);
		addColor(252, 153, 252);
		addColor(204, 102, 204);
		addColor(204, 51, 204);
		addColor(152, 51, 152);
		addColor(102, 0, 102);
		// White is the eighteenth colour added, so whiteIndex is 17; disable uses it as the scroll
		// target.
		whiteIndex = addColor(255, 255, 255);
		addColor(159, 159, 159);
		addColor(109, 109, 109);
		addColor(51, 51, 51);
		addColor(0, 0, 0);
		addColor(247, 169, 176);
		addColor(233, 76, 86);
		addColor(239, 0, 24);
		addColor(174, 9, 31);
		addColor(94, 0, 10);
		addColor(236, 212, 182);
		addColor(241, 171, 91);
		addColor(246, 131, 30);
		addColor(180, 70, 27);
		addColor(105, 45, 12);
		addColor(249, 244, 182);
		addColor(248, 233, 127);
		addColor(255, 255, 44);
		scrollTarget = 0;
		// One node per palette colour in palette order, so swatches and colors share indices.
		for (ColorSwatch swatch : colors) {
			TextNode swatchNode = new TextNode(getContext());
			swatchNode.setShadowColor(ColorUtils.rgb(swatch.red, swatch.green,
					swatch.blue));
			swatchNode.setSize(new Size(swatchSize, swatchSize));
			swatchNode.setTapEvent(new SwatchClickListener(this, getEventBus(),
					swatch));
			swatches.add(swatchNode);
			addChild(swatchNode);
		}
	}

	private int addColor(int red, int green, int blue) {
		ColorSwatch swatch = new ColorSwatch(this, red, green, blue);
		colors.add(swatch);
		// ColorSwatch does not override equals, so indexOf finds the entry just appended, which is
		// the last index.
		return colors.indexOf(swatch);
	}

	@Override
	public void disable() {
		super.disable();
		scrollOffset = 0;
		// Resets the strip to the start and aims update at white, so each disable scrolls back to
		// white.
		scrollTarget = whiteIndex;
	}

	@Override
	public void enable() {
		super.enable();
	}

	@Override
	public Size getWidth() {
		// ListItem targets need a second swatch-high row for the DELETE and DONE buttons.
		int height = (target instanceof ListItem) ? swatchSize * 2 : swatchSize;
		return new Size(getScreenWidth(), height);
	}

	@Override
	public boolean dispatchTouch(TouchEvent event) {
		boolean handled = false;
		if (!isEnabled()) {
			// Only touches strictly between the bar's top and bottom edges are considered; others
			// are left unhandled.
			if (event.getTouchY() > getAbsoluteY()
					&& event.getTouchY() < getAbsoluteY()
							+ getWidth().getHeight()) {
				if (event.getType() == GestureType.UP) {
					dragging = false;
				} else if (event.getType() == GestureType.TAP) {
					// Taps go to the base class, which holds the swatch and button nodes as
					// children.
					handled = super.dispatchTouch(event);
				} else if (event.getTouchY() < getAbsoluteY() + swatchSize) {
					if (event.getType() == GestureType.DOWN) {
						dragging = true;
						// Setting -1 stops update from easing toward a swatch, so the drag alone
						// controls scrolling.
						scrollTarget = -1;
					}
					if (event.getType() == GestureType.MOVE && dragging) {
						// getStartX() is subtracted from both offset and velocity, so the velocity
						// left after UP lets the strip coast.
						scrollVelocity -= event.getStartX();
						scrollOffset -= event.getStartX();
					} else if (event.getType() == GestureType.MOVE && !dragging) {
						// A MOVE that did not follow a DOWN in the swatch row is not consumed.
						return handled;
					}
					if (event.getType() == GestureType.TAP) {
						pressedPoint = event;
					}
					handled = true;
				} else {
					// Touches in the lower button row are consumed even when nothing acts on them.
					handled = true;
				}
			}
		}
		return handled;
	}

	@Override
	public boolean dispatchEvent(KeyPress event) {
		return false;
	}

	@Override
	public void update(long elapsed) {
		// expandAmount is advanced by Geometry.stepAlpha with a step of elapsed/500, driven by
		// isEnabled().
		expandAmount = Geometry.stepAlpha(isEnabled(), elapsed / 500f,
				expandAmount);
		if (scrollTarget > -1) {
			// Aims two swatches past the target's start: swatchSize 21 and index 17 give 21*17+42
			// = 399. Each frame closes elapsed/100 of the gap, capped at the whole gap, so 16
			// closes 16%.
			int start = (swatchSize * scrollTarget) + (swatchSize * 2);
			scrollOffset += ((start - scrollOffset) * ((elapsed / 100f) > 1 ? 1
					: (elapsed / 100f)));
		} else if (dragging) {
			// While dragging, velocity is divided by 1+elapsed/10, which is 2.6 for 16.
			scrollVelocity /= 1 + (elapsed / 10f);
		} else {
			// After release the strip coasts by the velocity, which decays more slowly: it is
			// divided by 1.08 for 16.
			scrollOffset += scrollVelocity;
			scrollVelocity /= 1 + (elapsed / 200f);
		}
	}

	@Override
	public void draw(Canvas2 canvas) {
		if (!isEnabled()) {
			// offset is the shift within one swatch, and startIndex is the leftmost slot's palette
			// index wrapped into 0 to size-1. swatchSize 21 and scrollOffset 399 give offset 0 and
			// startIndex 16, so white at index 17 lands at x=0.
			int offset = (int) scrollOffset % swatchSize;
			int index = (((int) -scrollOffset / swatchSize) % colors.size());
			int startIndex = index < 0 ? index + colors.size() : index;
			for (TextNode swatchNode : swatches) {
				// Every swatch is enabled first, then only the slots laid out below are disabled,
				// so swatches outside the window stay enabled.
				swatchNode.enable();
			}
			// Lay out only the swatches that fit across the canvas, wrapping around the palette
			for (int i = 0; i < canvas.getWidth() / swatchSize + 3; i++) {
				TextNode swatchNode = swatches.get((startIndex + i)
						% swatches.size());
				swatchNode.setPosition(-swatchSize + offset + swatchSize * i,
						0f);
				swatchNode.disable();
			}
			// Rebuilt every frame so the cancel command carries the current target.
			EditCommandEvent cancelEvent = new EditCommandEvent(EditCommand.COLORBARCONTROL_CANCEL);
			cancelEvent.setTarget(target);
			cancelButton.setTapEvent(cancelEvent);
			doneButton.enable();
			cancelButton.enable();
			if (target instanceof ListItem) {
				cancelButton.setShadowAlpha(getContext().getTheme().getBackgroundColor());
				doneButton.setShadowAlpha(getContext().getTheme().getBackgroundColor());
				cancelButton.setText("DELETE");
				doneButton.setSize(new Size(canvas.getWidth()/2,swatchSize));
				cancelButton.setSize(new Size(canvas.getWidth()/2,swatchSize));
				cancelButton.setPositionAndLayer(0,swatchSize,1);
				doneButton.setPositionAndLayer(canvas.getWidth()/2,swatchSize,1);
				doneButton.disable();
				cancelButton.disable();
			} else {
				cancelButton.setShadowAlpha(255);
				doneButton.setShadowAlpha(255);
				cancelButton.setText("CANCEL");
				doneButton.setSize(new Size(padding*15,swatchSize));
				cancelButton.setSize(new Size(padding*15,swatchSize));
				doneButton.setPositionAndLayer(canvas.getWidth()-(padding*15), 0,1);
				cancelButton.setPositionAndLayer(canvas.getWidth()-(padding*15), 0,1);
				// Both buttons share one spot at the right; cancelButton is disabled only when
				// cancelSelected is true, otherwise doneButton is.
				if (enabled2 && !cancelSelected) {
					doneButton.disable();
				} else if (cancelSelected){
					cancelButton.disable();
				} else {
					doneButton.disable();
				}
			}
			super.draw(canvas);
			// pressedPoint lasts only until the end of the next draw.
			pressedPoint = null;
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setEnabledMode(boolean enabled) {
		this.enabled2 = enabled;
		// Changing mode also clears cancelSelected, so draw goes back to disabling doneButton.
		cancelSelected = false;
	}

	public void setTarget(TextEditorBase target) {
		this.target = target;
		if (target instanceof ListItem) {
			// ListItem targets get a deleteOffset of one swatch, the same height as the extra row
			// getWidth adds.
			deleteOffset = swatchSize;
		} else {
			deleteOffset = 0;
		}
	}

	public void setCancelSelected(boolean cancelSelected) {
		this.cancelSelected = cancelSelected;
	}

	public void setContext(ColorListener callback) {
		this.colorCallback = callback;
	}

}
