/*
 * Runs a text editing bar of three equal buttons that shows select, select all and paste, or cut,
 * copy and paste in edit mode. The buttons are rebuilt from resource strings on each mode change
 * and screen size event, placed left to right by the shared offsetX. Taps arrive as TouchTarget
 * events on the event bus and are matched by identity to the current buttons, then passed to the
 * listener, which must be set before any tap. An alpha stepped each update slides the bar in from
 * the left.
 */
package com.rallera.ui.keyboard;

import com.google.common.eventbus.Subscribe;
import com.rallera.app.context.Context2;
import com.rallera.app.events.EventType2;
import com.rallera.app.events.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.scene.Geometry;
import com.rallera.scene.Size;
import com.rallera.document.canvas.LayoutGroup;
import com.rallera.document.canvas.TextNode;
import com.rallera.ui.input.TouchEvent;
import com.rallera.ui.input.TouchTarget;

import java.util.ResourceBundle;

public class ContextMenu extends LayoutGroup {
	
	private float alpha3;
	private boolean editMode;
	private TextNode selectButton;
	private TextNode selectAllButton;
	private TextNode pasteButton;
	private TextNode cutButton;
	private TextNode copyButton;
	private float width;
	private ContextMenuListener listener;
	private float offsetX;
	private Paint2 paint4;

	public ContextMenu(Context2 context) {
		super(context);
		getContext().getEventBus().register(this);
		setVisible(true);
		padding = context.getDisplay().getDensity();
		width = padding * 8.0f;
		paint4 = getRenderer().createPaint();
		paint4.setColor(ColorUtils.argb(128, 128, 128, 255));
		paint4.setStyle(PaintStyle.FILL);
		setLayer(100);
	}
	
	// Adds a button right of the previous one, each a third of the menu wide.
	private TextNode createButton(String text) {
		TextNode button = new TextNode(getContext());
		button.setText(text);
		button.setCentered(true);
		button.setPaintTextSize(padding * 3.0f);
		button.setPaintColor(ColorUtils.WHITE);
		button.setShadowColor(ColorUtils.argb(0, 0, 0, 255));
		// Each button is a third of the screen wide, and its second dimension is the width field,
		// the same as the menu's own.
		button.setSize(new Size(getWidth().getWidth() / 3f, width));
		button.setTapEvent(new TouchTarget(button));
		button.setPosition(offsetX, 0);
		button.setUseSurface(false);
		button.setPressedPaint(paint4);
		button.disable();
		addChild(button);
		offsetX += button.getWidth().getWidth();
		return button;
	}
	
	@Override
	public Size getWidth() {
		return new Size(getScreenWidth(), width);
	}
	
	public void setEditMode(boolean mode) {
		this.editMode = mode;
		buildButtons();
	}

	public boolean isEditMode() {
		return editMode;
	}
	
	@Subscribe
	public void onTouchTarget(TouchTarget msg) {
		// The listener runs before setEditMode rebuilds the buttons, so select and select all lead
		// into the cut, copy and paste set.
		if (msg.getTarget() == selectButton) {
			listener.onSelect();
			setEditMode(true);
		} else if (msg.getTarget() == selectAllButton) {
			listener.onSelectAll();
			setEditMode(true);
		} else if (msg.getTarget() == cutButton) {
			listener.onCut();
		} else if (msg.getTarget() == copyButton) {
			listener.onCopy();
		} else if (msg.getTarget() == pasteButton) {
			listener.onPaste();
		}
		
	}
	
	public void buildButtons() {
		clearChildren();
		// offsetX restarts at 0 so the new buttons begin at the left edge after the old ones are
		// cleared.
		offsetX = 0;
		ResourceBundle b = getContext().getResources();
		if (editMode) {
			// ResourceBundle.getString throws MissingResourceException if a key is absent.
			cutButton = createButton(b.getString("textEdit.cut"));
			copyButton = createButton(b.getString("textEdit.copy"));
			pasteButton = createButton(b.getString("textEdit.paste"));
		} else {
			selectButton = createButton(b.getString("textEdit.select"));
			selectAllButton = createButton(b.getString("textEdit.selectAll"));
			pasteButton = createButton(b.getString("textEdit.paste"));
		}
	}
	
	@Subscribe
	public void onScreenSize(ScreenEvent msg) {
		if (msg.getType() == EventType2.SCREEN_SIZE) {
			setScreenWidth((int)msg.getSize().getWidth());
			setScreenHeight((int)msg.getSize().getHeight());
			buildButtons();
		}
	}
	
	@Override
	public void update(long deltaMillis) {
		super.update(deltaMillis);
		alpha3 = Geometry.stepAlpha(isEnabled(), deltaMillis / 300f, alpha3);
	}

	@Override
	public void draw(Canvas2 canvas) {
		if (!isEnabled()) {
			// Shifts left by the hidden share of the width; e.g. alpha 0.25 on an 800 wide bar
			// gives -600.
			canvas.translate((1f - alpha3) * -getWidth().getWidth(), 0);
			super.draw(canvas);
		}
	}

	@Override
	public boolean dispatchTouch(TouchEvent e) {
		// Touches reach the buttons only while the menu is not enabled.
		return isEnabled() == false ? super.dispatchTouch(e) : false;
	}

	public void setListener(ContextMenuListener msg) {
		this.listener = msg;
	}

}
