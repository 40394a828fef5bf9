/*
 * A text view that scales its font with pinch gestures and scrolls by dragging and flinging. Every
 * touch event goes first to TextView, then to a ScaleGestureDetector and a GestureDetector. The
 * scale listener multiplies scaleFactor, clamps it between zoomMin and zoomLimit, and sets the
 * pixel text size to the construction-time size times that factor. Flings drive a Scroller whose
 * range ends where the last line reaches the bottom. The view is focusable and its text is
 * selectable.
 */
package vc.rux.englishpoems.ui.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Scroller;
import android.widget.TextView;

public class ZoomTextView extends TextView {
    private static final String TAG = "ZoomTextView";
    private GestureDetector gesture;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Accumulated zoom relative to defaultSize. setScaleFactor stores a value without resizing the
     * text; the size changes only on the next pinch, which starts from that value.
     */
    private float scaleFactor = 1.f;
    /**
     * Pixel text size captured at construction, from XML attributes or the defaults; later
     * external setTextSize calls do not change this base.
     */
    private float defaultSize;

    /**
     * Upper and lower bounds on scaleFactor; with the 5x limit, an 18 px base can grow to 90 px.
     */
    private float zoomLimit = 5.f;
    private float zoomMin = 0.8f;

    public ZoomTextView(Context context) {
        super(context);
        initialize();
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        defaultSize = getTextSize();

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // Setting the Scroller on the view lets TextView advance scrollY from it as the fling
        // animates.
        final Scroller s = new Scroller(getContext());
        setScroller(s);
        gesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling stops where the last line reaches the bottom of the text area. For
                // example, 40 lines of 50 px in a 500 px view without padding give 1500 px.
                int max = Math.max(0, getLineCount() * getLineHeight() - (getHeight() - getTotalPaddingTop() - getTotalPaddingBottom()));
                System.out.println("max y >>>>>>>>>> " + max);
                // The velocity is negated because a downward fling should lower scrollY and reveal
                // earlier text; y stays within 0..max.
                s.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, max);
                return true;
            }
        });
        // canSelectArbitrarily returning true keeps text selection working alongside the scrolling
        // movement method.
        setMovementMethod(new ScrollingMovementMethod() {

            @Override
            public boolean canSelectArbitrarily() {
                return true;
            }
        });

        setFocusable(true);
        setFocusableInTouchMode(true);
        setTextIsSelectable(true);
        setVerticalScrollBarEnabled(true);
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Takes effect on the next pinch; the current scale and text size are not clamped again here.
     */
    public void setZoomLimit(float zoomLimit) {
        this.zoomLimit = zoomLimit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The superclass handles scrolling and selection first. Returning true always keeps the
        // rest of the gesture coming to the scale and fling detectors.
        super.onTouchEvent(motionEvent);
        mScaleDetector.onTouchEvent(motionEvent);
        gesture.onTouchEvent(motionEvent);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the change since the last event, so multiplying accumulates the
            // pinch: 1.0 × 1.1 × 1.1 gives 1.21.
            scaleFactor *= detector.getScaleFactor();

            Log.e(TAG, ">>> " + scaleFactor);

            // Clamping after the multiply stops a pinch at the bound, so 5.5 becomes 5 and 0.7
            // becomes 0.8.
            scaleFactor = Math.max(zoomMin, Math.min(scaleFactor, zoomLimit));
            ZoomTextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize * scaleFactor);
            Log.e(TAG, String.valueOf(scaleFactor));
            return true;
        }
    }
}
