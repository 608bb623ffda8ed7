/*
 * Scrolls its children by moving one inner content group, and addChild, getChildren and
 * clearChildren all redirect to that group. hitTest starts a drag on DOWN and measures travel on
 * MOVE. Once travel passes five touchSlops it sends one CANCEL to the children, then scrolls by
 * each delta and builds up velocity. update spends that velocity after release and pulls the
 * offset back when it passes either end. updateBounds must run after the content changes, so both
 * ends are measured from current children.
 */
package com.rallera.scene.image;

import java.util.List;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.scene.Element2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;

/**
 * A layout container for a vertical or horizontal scroll list
 * of Elements.
 */
public class DragGroup extends TweenGroup {

	boolean vertical = true;
	protected TweenGroup content;
	/**
	 * The sum of every scrollBy amount; content's offset on the scroll axis moves by the same
	 * amounts.
	 */
	private float scrollOffset;
	private boolean dragging;
	/**
	 * Absolute travel along the scroll axis since the last DOWN.
	 */
	private float dragDistance;
	private GestureTransform lastEvent;
	private float velocity;
	/**
	 * Ensures children get at most one CANCEL per drag.
	 */
	private boolean cancelSent;
	/**
	 * The smallest child offset along the axis, never above zero after updateBounds; update keeps
	 * scrollOffset at or below -minOffset.
	 */
	private float minOffset;
	private float contentLength;
	/**
	 * When set, the hit area is content's own box starting from its getMinY, instead of this
	 * group's box.
	 */
	private boolean inverted;
	
	public DragGroup(ConfigModule config) {
		super(config);
		// Uses super.addChild because this class's addChild redirects into content.
		content = new TweenGroup(config);
		super.addChild(content);
	}
	
	public boolean isVertical() {
		return vertical;
	}

	public float getScrollOffset() {
		return scrollOffset;
	}
	
	public void resetScroll() {
		// Scrolling by minus the current total returns it to zero; at 120 the content moves back
		// 120.
		scrollBy(-scrollOffset);
		super.invalidate();
	}

	/**
	 * Reads the length from content's size on the scroll axis. minOffset restarts at 0, so
	 * children placed at positive offsets leave it at 0.
	 */
	public void updateBounds() {
		contentLength=vertical?content.getSize().getY():content.getSize().getX();
		minOffset=0;
		int s=content.getChildren().size();
		for(int i=0;i<s;i++){
			Element2 e=content.getChildren().get(i);
			float offset=vertical?e.getOffsetY():e.getOffsetX();
			if(offset<minOffset){
				minOffset=offset;
			}
		}
	}
	
	public float getContentLength() {
		return contentLength;
	}
	
	public float getMinOffset() {
			return minOffset;
	}

	public boolean isInverted() {
		return inverted;
	}

	
	public void centerContent(){	
		// Works on widths. Width 1000 and length 600 place content at 200. Length 1400 gives -200,
		// so content's x is reset to 0 and then scrolled by -200 to show the middle.
		float o=(getSize().getX()/2)-(getContentLength()/2);
		if(getContentLength()>getSize().getX()){
			content.setOffset(0,content.getOffsetY());
			scrollBy(o);
		}else{
			content.setOffset(o,content.getOffsetY());
		}
	}
		
	@Override
	public void update(long elapsedMillis) {
		super.update(elapsedMillis);	
		if(dragging){
			velocity/=1+(elapsedMillis/10f);
		}else{		
			// Each frame closes elapsed/100 of any overscroll, capped at all of it, and clears
			// velocity.
			float dampen=elapsedMillis/100f;
			if(dampen>1)dampen=1;
			// Start bound: with minOffset 0 and scrollOffset 50, the group scrolls back by
			// 50×dampen.
			if(scrollOffset>-minOffset){
				scrollBy((-minOffset-scrollOffset)*dampen);
				velocity=0;
			}
			// The visible length is capped at contentLength, so content shorter than the view
			// can't scroll past its start. Example: content 2000, view 800, scrollOffset -1300
			// exceeds the 1200 limit, so it scrolls forward by 100×dampen.
			float contentSize=vertical?getSize().getY():getSize().getX();
			if(contentLength<contentSize)contentSize=contentLength;
			if(-scrollOffset>contentLength-contentSize){
				scrollBy(-(dampen*((scrollOffset+contentLength)-contentSize)));
				velocity=0;
			}
			scrollBy(velocity);
			// Velocity decays slowly after release: a 16 ms frame divides it by 1.08.
			velocity/=1+(elapsedMillis/200f);
		}
	}

	
	@Override
	public void draw(DrawCanvas canvas) {
		// toggle children depending on whether they lie within the visible area plus a margin
		float tap=touchSlop * 5;
		// Only children whose state has to flip are touched. The margin applies only vertically,
		// so horizontal culling is exact, and null children are skipped.
		int s=content.getChildren().size();
		for(int i=0;i<s;i++){
			Element2 c=content.getChildren().get(i);
			if(c == null)continue;
			if (c.getAbsoluteX() + c.getSize().getX() >= getAbsoluteX()
					&& c.getAbsoluteX() <= getAbsoluteX() + getSize().getX()
					&& c.getAbsoluteY() + c.getSize().getY() >= getAbsoluteY() - tap
					&& c.getAbsoluteY() <= getAbsoluteY() + getSize().getY() + tap) {
				if(c.isValid()){
					c.invalidate();		
				}	
			}else{
				if(!c.isValid()){
					c.validateAll();		
				}
			}
		}
		super.draw(canvas);	
	}

	@Override
	public void setIgnoreBounds(boolean ignoreBounds) {
		super.setIgnoreBounds(ignoreBounds);
		// Content always ignores bounds, whatever value is passed.
		content.setIgnoreBounds(true);
	}

	@Override
	public boolean hitTest(GestureTransform t) {		

		boolean d = false;
		
		// DOWN inside the hit area resets drag state and goes to the children. DOWN outside falls
		// through to the final check.
		if(t.getGestureType()==GestureType.DOWN&&!isValid()){
			d=(inverted) 
					?(t.getX()>content.getAbsoluteX()&&t.getX()<content.getAbsoluteX()+content.getSize().getX()
					&&t.getY()>content.getAbsoluteY()+content.getMinY()
					&&t.getY()<content.getAbsoluteY()+content.getSize().getY()
					&&!isValid())
					:(t.getX()>getAbsoluteX()&&t.getX()<getAbsoluteX()+getSize().getX()
					&&t.getY()>getAbsoluteY()&&t.getY()<getAbsoluteY()+getSize().getY());	
		
			if (d) {
				dragging=true;
				dragDistance=0;		
				cancelSent = false;
				return super.hitTest(t);
			}

		}else if(t.getGestureType()==GestureType.UP){
			// UP always ends the drag and is forwarded wherever it lands.
			dragging=false;
			return super.hitTest(t);
		}else if(t.getGestureType()==GestureType.TAP||t.getGestureType()==GestureType.HOLD){
			if(t.getX()>getAbsoluteX()
					&&t.getX()<getAbsoluteX()+getSize().getX()
					&&t.getY()>getAbsoluteY()
					&&t.getY()<getAbsoluteY()+getSize().getY()
					&&!isValid()){
				return super.hitTest(t);
			}
		}else if(t.getGestureType()==GestureType.MOVE){
			
			// During the first 2×touchSlop of travel, a nested DragGroup under the point gets the
			// move first, so an inner list can claim its own direction.
			if(dragDistance<touchSlop*2){
				for(Element2 e:getChildren()){
					if(e instanceof DragGroup&&e.containsPoint(t)&&e.hitTest(t)){
						return true;
					}
				}
			}
			
			if(vertical){
				// getDeltaY/getDeltaX act as per-event deltas here. Their absolute values add up to
				// the total travel.
				dragDistance+=Math.abs(t.getDeltaY());
			}else{
				dragDistance+=Math.abs(t.getDeltaX());
			}			

			if (dragging) {

				// Moves below 5×touchSlop don't scroll, so a slightly shaky tap still reaches its
				// child. The CANCEL sent when crossing that distance lets children drop their
				// pressed state.
				if (dragDistance > touchSlop * 5) {
					
					if (!cancelSent) {
						cancelSent = true;
						GestureTransform c = new GestureTransform();						
						c.setX(t.getX());
						c.setY(t.getY());
						c.setGestureType(GestureType.CANCEL);
						super.hitTest(c);
					}
					// The negated delta is applied at once and also added to velocity, which
					// update spends after release.
					float scroll=vertical?-t.getDeltaY():-t.getDeltaX();
					velocity+=scroll;
					scrollBy(scroll);
					
					return true;
				}
			}
			// The grandparent is checked because an outer DragGroup holds this one inside its
			// content. A move that isn't scrolling here is declined so the outer group can take
			// it.
			if(getParent()!=null&&getParent().getParent()!=null&&getParent().getParent() instanceof DragGroup){
				return false;
			}
				

		}
		
		
		// In every other case the result is whether the point lies in the hit area while isValid()
		// is false.
		return inverted?(t.getX()>content.getAbsoluteX()&&
				t.getX()<content.getAbsoluteX()+content.getSize().getX()
				&&t.getY()>content.getAbsoluteY()+content.getMinY()
				&&t.getY()<content.getAbsoluteY()+content.getSize().getY()
				&&!isValid()):t.getX()>getAbsoluteX()
				&&t.getX()<getAbsoluteX()+getSize().getX()
				&&t.getY()>getAbsoluteY()
				&&t.getY()<getAbsoluteY()+getSize().getY()&&!isValid();
	}
	
	/**
	 * Keeps scrollOffset and content's position in step; callers scroll only through here.
	 */
	public void scrollBy(float s){
		scrollOffset += s;
		if (vertical) {
			content.setOffset(content.getOffsetX(), content.getOffsetY() + s);
		} else {
			content.setOffset(content.getOffsetX() + s, content.getOffsetY());
		}
	}
	
	@Override
	public void addChild(Element2 child) {
		// Children go into content, so scrollBy moves them all together.
		content.addChild(child);
	}
	
	public void setContentLength(float contentLength) {
		this.contentLength = contentLength;
	}

	public void setMinOffset(float minOffset) {
		this.minOffset = minOffset;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
	
	public void setInverted(boolean inverted){
		this.inverted=inverted;
	}
	
	@Override
	public List<Element2> getChildren() {
		return content.getChildren();
	}

	@Override
	public void clearChildren() {
		content.clearChildren();
		// Bounds are measured again because content was emptied.
		updateBounds();
	}
	
}
