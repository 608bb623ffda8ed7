/*
 * Shows the characters of an ArtPackEntry as a scrolling grid of square keys, each a third of the
 * screen wide, and forwards a tapped key's character to the CharListener through a CharKey tap
 * event. Screen size events from the event bus move the panel to the bottom of the screen and
 * rebuild the grid from the stored layout. An alpha stepped each update drives a black backdrop
 * and a vertical slide when drawing.
 */
package com.rallera.ui.keyboard;

import com.google.common.eventbus.Subscribe;
import com.rallera.app.core.store.ArtPackEntry;
import com.rallera.app.context.Context2;
import com.rallera.app.events.EventType2;
import com.rallera.app.events.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Paint2;
import com.rallera.scene.Geometry;
import com.rallera.scene.Size;
import com.rallera.document.canvas.ScrollPanel;
import com.rallera.document.canvas.TextNode;
import com.rallera.ui.input.TouchEvent;

public class CharKeyboard extends ScrollPanel {
	
	private Paint2 paint3;
	private float alpha2;
	CharListener listener;
	private ArtPackEntry layout;
	private float keySize;
	private float contentHeight;

	public CharKeyboard(Context2 context) {
		super(context);
		setCached(true);
		paint3 = getRenderer().createPaint();
		padding = context.getDisplay().getDensity();
		// Panel height is 40 density units; the local keySize in setLayout is a different, per-key
		// size.
		keySize = padding * 40.0f;
		getEventBus().register(this);
		setVisible(true);
	}
	
	@Override
	public Size getWidth() {
		return new Size(getScreenWidth(), keySize);
	}
	
	@Override
	public void update(long deltaMillis) {
		super.update(deltaMillis);
		alpha2 = Geometry.stepAlpha(isEnabled(), deltaMillis / 300f, alpha2);
	}
	
	// Lays out one key per character of the pack, three keys per row.
	public void setLayout(ArtPackEntry layout) {
		this.layout = layout;		
		clearChildren();
		contentHeight = 0;
		// Cells are a third of the screen width on both sides, so the panel scrolls over
		// contentHeight rather than growing.
		Size keySize = new Size(getScreenWidth() / 3, getScreenWidth() / 3);
		float x = 0;
		float y = 0;
		for (int i = 0; i < layout.getCharacters().length(); i++) {
			char ch = layout.getCharacters().charAt(i);
			TextNode key = new TextNode(getContext());
			key.setText(ch + "");
			key.setPaintColor(ColorUtils.WHITE);
			key.setTypeface(layout.getFontItem().getTypeface());
			key.setPaintTextSize(keySize.getHeight() * .5f);
			key.setAutoSize(true);
			key.setUseSurface(true);
			key.setRelativeToParent(true);
			key.setCentered(true);
			key.setTapEvent(new CharKey(this, getEventBus(), ch));
			// Wraps once the next key would pass the screen width, adding one row to contentHeight
			// per wrap.
			if (x + keySize.getWidth() > getScreenWidth()) {
				y += keySize.getHeight();
				contentHeight += (getScreenWidth() / 3);
				x = 0;
			}
			key.setPosition(x, y);
			key.setSize(keySize);
			x += keySize.getWidth();
			addChild(key);
		}
		// The last row is always added, so an empty pack still gives one row; e.g. screen width
		// 900 and 7 characters wrap twice, giving 300 + 300 + 300 = 900.
		contentHeight += (getScreenWidth() / 3);
		setContentLength(contentHeight);
	}
	
	@Subscribe
	public void onScreenSize(ScreenEvent msg) {
		if (msg.getType() == EventType2.SCREEN_SIZE) {
			// Places the panel's top edge panel-height above the screen bottom.
			setPosition(0, msg.getSize().getHeight() - keySize);
			setScreenWidth((int)msg.getSize().getWidth());
			setScreenHeight((int)msg.getSize().getHeight());
			if (layout != null) {
				setLayout(layout);
			}
		}
	}
	
	@Override
	public boolean dispatchTouch(TouchEvent e) {
		// Touches pass on only while not enabled or when this panel owns the event.
		if (!isEnabled() || e.getOwner() == this) {
			return super.dispatchTouch(e);
		}
		return false;
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		if (isEnabled() == false && alpha2 != 0) {
			canvas.translate(getKey(), getTitle());
			// Moves down by the hidden share of the height; e.g. alpha 0.25 on a 120 tall panel
			// shifts by 90.
			canvas.translate(0, (1f - alpha2) * getWidth().getHeight());
			paint3.setColor(ColorUtils.BLACK);
			paint3.setAlpha((int)(255 * alpha2));
			canvas.drawRect(0, 0, getWidth().getWidth(), getWidth().getHeight(), paint3);
			canvas.translate(-getKey(), -getTitle());
			
			super.draw(canvas);
			
		}
	}
	
	@Override
	public void disable() {
		resetOffset();
	}

	public void setListener(CharListener listener) {
		this.listener = listener;		
	}

}
