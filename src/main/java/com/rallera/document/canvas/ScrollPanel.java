/*
 * Provides a panel that scrolls its children along one axis, either by touch drag with momentum or
 * by calls to scrollBy. Children added to the panel go into an inner content group, and scrolling
 * moves that group while offset keeps the running total. dispatchTouch turns MOVE events into drag
 * distance and scroll amounts, and adds the amounts to velocity. On each update that velocity is
 * applied and decays, and the offset is eased back inside the limits from updateLimits or the
 * setters. draw enables the children that overlap the panel and disables the rest before drawing.
 */
package com.rallera.document.canvas;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.scene.Node;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.TouchEvent;

import java.util.List;

/**
 * Scroll panel that can be horizontal or vertical
 *
 */
public class ScrollPanel extends LayoutGroup {

    //current scroll offset
    private float offset;
    //velocity when scrolling
    private float velocity;

    //length of the content in the scroll direction
    private float contentLength;
    //the start of content's relative position
    private float minOffset;

    /**
     * Package-private and true by default; it picks both the scroll axis and which size component
     * counts as the length.
     */
    boolean horizontal = true;

    private TouchEvent lastTouch;

    /**
     * True from a DOWN inside the panel until the next UP; while true, update only decays velocity
     * instead of applying it.
     */
    private boolean dragging;
    /**
     * Movement summed since the last accepted DOWN; it decides when nested panels stop getting
     * MOVE events and when scrolling starts.
     */
    private float dragDistance;

    /**
     * Makes sure that only one CANCEL goes to the children per gesture; it is reset on each
     * accepted DOWN.
     */
    private boolean cancelSent;
    /**
     * When set, hit tests use the content group's bounds, with the top edge raised by
     * getMinChildDepth, instead of the panel's own bounds.
     */
    private boolean flipped;

    //group holding the scrolled children
    protected LayoutGroup content;

    /**
     * Creates a scroll panel
     */
    public ScrollPanel(Context2 context) {
        super(context);
        content = new LayoutGroup(context);
        // super.addChild is needed because the overridden addChild would put content into itself.
        super.addChild(content);

    }


    /**
     * Sets the scroll direction
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * Scrolls the content by delta
     */
    public void scrollBy(float delta) {
        // offset and the content position change by the same delta, so resetOffset can undo all
        // scrolling with one call.
        offset += delta;
        if (horizontal) {
            // When horizontal, delta is added to the second setPosition argument (the getTitle
            // value); otherwise it is added to the first.
            content.setPosition(content.getKey(), content.getTitle() + delta);
        } else {
            content.setPosition(content.getKey()+delta, content.getTitle());
        }

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The content group is made visible whatever value is passed in.
        content.setVisible(true);

    }

    /**
     * @return the current offset
     */
    public float getOffset() {
        return offset;
    }

    @Override
    public void update(long elapsedTimeMillis) {
        super.update(elapsedTimeMillis);
        if(dragging) {
            // While the finger is down, velocity only decays, by a factor of 1 + elapsed/10 (2.6
            // at 16 ms), so a long pause before release leaves little momentum.
            velocity /= (1 + (float)elapsedTimeMillis / 10f);
        }
        else {
            // The fraction of the overshoot that is corrected this frame; for example, 16 ms gives
            // 0.16 and anything of 100 ms or more gives 1.
            float amount = (float) (elapsedTimeMillis) / 100f;
            if (amount > 1) {
                amount = 1;
            }
            // Past the start limit. For example, with minOffset 0, offset 50 and amount 0.16, it
            // scrolls by -8 to 42, and repeated frames ease it back to 0.
            if(offset > - minOffset) {
                scrollBy(amount*(-minOffset-offset));
                velocity = 0;
            }
            //the visible length is capped at the content length
            float shorterLength;
            if (horizontal) {
                shorterLength = getWidth().getHeight();
            } else {
                shorterLength = getWidth().getWidth();
            }
            if (contentLength < shorterLength) {
                shorterLength = contentLength;
            }
            // Past the end limit. For example, with contentLength 1000, visible length 400 and
            // offset -700, the gap of -100 times 0.16 scrolls by +16, to -684.
            if (-offset > contentLength - shorterLength) {
                scrollBy(-(amount * (contentLength - shorterLength + offset)));
                velocity = 0;
            }
            // Momentum from the drag is applied, then decays by 1 + elapsed/200 (about 1.08 at 16
            // ms).
            scrollBy(velocity);
            velocity /= (1 + (float)elapsedTimeMillis / 200f);
        }
    }

    /**
     * resets the offset to 0
     */
    public void resetOffset() {
        // Scrolling by -offset brings offset to exactly 0. The panel is also re-enabled.
        scrollBy(-offset);
        super.enable();
    }

    @Override
    public void addChild(Node child) {
        content.addChild(child);

    }

    @Override
    public void removeChild(Node child) {
        content.removeChild(child);

    }

    @Override
    public List<Node> getChildren() {
        return content.getChildren();
    }

    /**
     * Update minOffset and content length based on children
     */
    public void updateLimits() {
        // The length is read from the content group's current size, so call this after the
        // children change.
        if (horizontal) {
            contentLength = content.getWidth().getHeight();
        } else {
            contentLength = content.getWidth().getWidth();
        }
        // minOffset starts at 0, so it is never positive. For example, children starting at -30
        // and 20 give -30, which lets offset reach +30 before update pulls it back.
        minOffset = 0;
        for (Node child:content.getChildren()) {
            float childStart = horizontal ? child.getTitle() : child.getKey();
            if (childStart < minOffset) {
                minOffset = childStart;
            }
        }
    }

    /**
     * Sets the content length, measured in the scroll direction (vertical, horizontal)
     */
    public void setContentLength(float contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * sets minOffset
     */
    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    /**
     * @return content length
     */
    public float getContentLength() {
        return contentLength;
    }

    /**
     * @return min offset
     */
    public float getMinOffset() {
        return minOffset;
    }

    @Override
    public void clearChildren() {
        content.clearChildren();

    }

    @Override
    public boolean dispatchTouch(TouchEvent event) {
        boolean handled = false;
        // A DOWN outside the hit area skips the drag setup and falls through to the blocking check
        // at the end.
        if(event.getType() == GestureType.DOWN && !isDisabled()) {
            boolean recieve;
            if(flipped) {
                recieve = (event.getTouchX() > content.getAbsoluteX() && event.getTouchX() < content.getAbsoluteX() + content.getWidth().getWidth()
                        && event.getTouchY() > content.getAbsoluteY()+content.getMinChildDepth() &&
                        event.getTouchY() < content.getAbsoluteY() + content.getWidth().getHeight() && !isDisabled());
            } else {
                recieve = (event.getTouchX() > getAbsoluteX() && event.getTouchX() < getAbsoluteX() + getWidth().getWidth()
                        && event.getTouchY() > getAbsoluteY() &&
                        event.getTouchY() < getAbsoluteY() + getWidth().getHeight());
            }
            if(recieve) {
                dragging = true;
                dragDistance = 0;
                cancelSent = false;
                //only send down if actually inside
                return super.dispatchTouch(event);
            }
        } else if(event.getType() == GestureType.UP) {
            // UP always ends the drag and is forwarded whatever its position, so children that saw
            // the DOWN also get its end.
            dragging = false;
            return super.dispatchTouch(event);
        } else if((event.getType() == GestureType.TAP || event.getType() == GestureType.HOLD) && event.getTouchX() > getAbsoluteX() && event.getTouchX() < getAbsoluteX() + getWidth().getWidth()
                && event.getTouchY() > getAbsoluteY() &&
                event.getTouchY() < getAbsoluteY() + getWidth().getHeight() && !isDisabled()) {
            return super.dispatchTouch(event);
        }else if(event.getType() == GestureType.MOVE) {
            // Early in a gesture, nested scroll panels under the point get the first chance at the
            // move. getChildren here returns the content group's children.
            if(dragDistance < padding*2) {
                for (Node i:getChildren()) {
                    //if child is also scroll panel
                    if(i instanceof  ScrollPanel && i.containsPoint(event)) {
                        handled = i.dispatchTouch(event);
                        if (handled) {
                            break;
                        }
                    }
                }

            }
            if(handled) {
                return true;
            }
            if(horizontal) {
                dragDistance += Math.abs(event.getObjectX());
            } else {
                dragDistance += Math.abs(event.getStartX());
            }
            // Scrolling starts only after more than padding*5 of movement, so small jitters still
            // reach the children as taps.
            if(dragging && dragDistance > padding*5) {
                // Children get a single CANCEL at the touch point, so they can drop their pressed
                // state once the gesture becomes a scroll.
                if(!cancelSent) {
                    cancelSent = true;
                    TouchEvent touchEvent = new TouchEvent();
                    touchEvent.setTouchX(event.getTouchX());
                    touchEvent.setTouchY(event.getTouchY());
                    touchEvent.setType(GestureType.CANCEL);
                    super.dispatchTouch(touchEvent);
                }
                float amount = 0;
                if(horizontal) {
                    amount = -event.getObjectX();
                } else {
                    amount = -event.getStartX();
                }
                // The movement also builds up velocity, which update keeps applying after release.
                velocity += amount;
                scrollBy(amount);
                return true;
            }
            //let an enclosing scroll panel take the move
            if (getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof ScrollPanel) {
                return false;
            }


        }
        //prevent underlying elements from being touched
        if(flipped) {
            if (event.getTouchX() > content.getAbsoluteX() && event.getTouchX() < content.getAbsoluteX() + content.getWidth().getWidth()
                    && event.getTouchY() > content.getAbsoluteY()+content.getMinChildDepth() &&
                    event.getTouchY() < content.getAbsoluteY() + content.getWidth().getHeight() && !isDisabled()) {
                return true;
            }
        } else {
            if (event.getTouchX() > getAbsoluteX() && event.getTouchX() < getAbsoluteX() + getWidth().getWidth()
                    && event.getTouchY() > getAbsoluteY() &&
                    event.getTouchY() < getAbsoluteY() + getWidth().getHeight() && !isDisabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas2 canvas) {
        //disable out of scroll panel children
        float buffer = padding*5;
        for (Node i:content.getChildren()) {
            if(i != null) {
                // A child is enabled when it overlaps the panel, or lies within buffer of it
                // vertically; otherwise it is disabled. Each state is set only when it changes.
                if (!(i.getAbsoluteX() + i.getWidth().getWidth() < getAbsoluteX() || i.getAbsoluteX() > getAbsoluteX() + getWidth().getWidth() ||
                        i.getAbsoluteY() + i.getWidth().getHeight() < getAbsoluteY() - buffer || i.getAbsoluteY() > getAbsoluteY() + getWidth().getHeight() + buffer)) {
                    if (i.isDisabled()) {
                        i.enable();
                    }
                } else {
                    //if out of bounds
                    if (!i.isDisabled()) {
                        i.disable();
                    }
                }
            }
        }
        super.draw(canvas);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Sets the child at the center of panel
     */
    public void centerContent() {
        // For example, with width 400 and content 1000 this gives -300, so the content is placed
        // at 0 and scrolled by -300. With content 200 it gives 100, and the content is placed
        // there without changing offset.
        float difference = getWidth().getWidth() / 2f - getContentLength() / 2f;
        if (getContentLength() > getWidth().getWidth()) {
            content.setPosition(0, content.getTitle());
            scrollBy(difference);
        } else {
            content.setPosition(difference, content.getTitle());
        }
    }

}
