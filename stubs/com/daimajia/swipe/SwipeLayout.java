// Stand-in for daimajia's SwipeLayout (not available here): the last child is the surface, which
// a finger drags along an added and enabled edge. Dragging past half the edge's bottom view opens
// the layout; letting go before that moves the surface back and closes it. The registered
// listeners hear each step.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        /**
         * Only PullOut exists in this stub, while the library also offers LayDown.
         */
        PullOut
    }

    public enum DragEdge {
        Left,
        Top,
        Right,
        Bottom
    }

    public interface SwipeListener {

        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final Map<DragEdge, Boolean> swipeEnabled = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private DragEdge currentEdge;
    private float downX;
    private float downY;

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The show mode is ignored in this stub, unlike the library, where it decides whether the
     * bottom view is pulled out with the surface or laid down beneath it.
     */
    public void setShowMode(ShowMode mode) {
    }

    public void addDrag(DragEdge edge, View bottomView) {
        dragEdges.put(edge, bottomView);
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        swipeEnabled.put(DragEdge.Left, enabled);
    }

    public void setRightSwipeEnabled(boolean enabled) {
        swipeEnabled.put(DragEdge.Right, enabled);
    }

    public void setTopSwipeEnabled(boolean enabled) {
        swipeEnabled.put(DragEdge.Top, enabled);
    }

    public void setBottomSwipeEnabled(boolean enabled) {
        swipeEnabled.put(DragEdge.Bottom, enabled);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return currentEdge != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                currentEdge = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentEdge == null && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    // Dragging up reveals the bottom edge, dragging right the left edge.
                    DragEdge edge = Math.abs(dy) > Math.abs(dx)
                            ? (dy < 0 ? DragEdge.Bottom : DragEdge.Top)
                            : (dx > 0 ? DragEdge.Left : DragEdge.Right);
                    if (dragEdges.containsKey(edge) && !Boolean.FALSE.equals(swipeEnabled.get(edge))) {
                        currentEdge = edge;
                        for (SwipeListener listener : new ArrayList<>(listeners)) {
                            listener.onStartOpen(this);
                        }
                    }
                }
                if (currentEdge != null) {
                    moveSurface(currentEdge, dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentEdge != null) {
                    release(currentEdge, dx, dy);
                }
                currentEdge = null;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
    }

    private boolean horizontal(DragEdge edge) {
        return edge == DragEdge.Left || edge == DragEdge.Right;
    }

    private void moveSurface(DragEdge edge, float dx, float dy) {
        // The surface follows the finger only in the direction that opens the edge.
        int left = 0;
        int top = 0;
        if (edge == DragEdge.Left) {
            left = (int) Math.max(0, dx);
        } else if (edge == DragEdge.Right) {
            left = (int) Math.min(0, dx);
        } else if (edge == DragEdge.Top) {
            top = (int) Math.max(0, dy);
        } else {
            top = (int) Math.min(0, dy);
        }
        View surface = getChildAt(getChildCount() - 1);
        if (surface != null) {
            surface.setTranslationX(left);
            surface.setTranslationY(top);
        }
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(this, left, top);
        }
    }

    private void release(DragEdge edge, float dx, float dy) {
        velocityTracker.computeCurrentVelocity(1000);
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
        }
        View bottomView = dragEdges.get(edge);
        int size = horizontal(edge)
                ? (bottomView != null && bottomView.getWidth() > 0 ? bottomView.getWidth() : getWidth())
                : (bottomView != null && bottomView.getHeight() > 0 ? bottomView.getHeight() : getHeight());
        float distance = horizontal(edge) ? dx : dy;
        boolean towardsEdge = edge == DragEdge.Left || edge == DragEdge.Top ? distance > 0 : distance < 0;
        View surface = getChildAt(getChildCount() - 1);
        // This stub leaves the surface where the finger let go when it opens, and jumps it
        // straight back to zero when it closes; the library instead slides the surface to its
        // fully open or fully closed place.
        if (towardsEdge && Math.abs(distance) >= size / 2f) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onOpen(this);
            }
        } else {
            if (surface != null) {
                surface.setTranslationX(0);
                surface.setTranslationY(0);
            }
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onStartClose(this);
                listener.onClose(this);
            }
        }
    }
}
