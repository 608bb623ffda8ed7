/*
 * A TweenGroup that, whenever its progress is non-zero, first fills the whole canvas with one
 * ColorUtil.argb colour and then draws its children on top; the colour's last argument grows with
 * progress.
 */
package com.rallera.quick.editor;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.image.TweenGroup;

public class FadeOverlay extends TweenGroup {

	public FadeOverlay(ConfigModule configModule) {
		super(configModule);
	}
	
	private RecyclableBitmap createStrokeBitmap() {
		RecyclableBitmap originalBitmap = getGraphicsFactory().createBitmap((int) (5 * density), (int)( 5 * density));
        DrawCanvas maskCanvas = getGraphicsFactory().createCanvas(originalBitmap);
        
        PaintWrapper maskPaint = getGraphicsFactory().createPaint();
        maskPaint.setAntiAlias(true);
        maskCanvas.clear();
        maskPaint.setColor(ColorUtil.WHITE);
        maskPaint.setStyle(PaintStyleType.STROKE);
        maskPaint.setStrokeWidth(density * .3f);
        maskCanvas.drawLine(0, 0, maskCanvas.getWidth(), maskCanvas.getHeight(), maskPaint);
        maskCanvas.drawLine(maskCanvas.getWidth(), 0, 0, maskCanvas.getHeight(), maskPaint);
        return originalBitmap;
	}
	
	@Override
	public void draw(DrawCanvas canvas) {
		// At progress 0 there is no fill at all; otherwise the argument is 220 times progress
		// truncated to an int, so 0.5 gives 110 and 1 gives 220.
		if(progress != 0) {
			canvas.fillColor(ColorUtil.argb(0, 0, 0, (int) (220 * progress)));
		}
		super.draw(canvas);
	}
	
}
