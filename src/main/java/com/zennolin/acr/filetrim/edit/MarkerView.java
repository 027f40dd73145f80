/*
 * Turns an image view into a focusable marker whose touch, D-pad, focus and draw events all go to
 * a single MarkerListener, which moves the marker. Touch presses and drags report the raw screen
 * x. D-pad left and right report a step size that grows while the key is held, and the center key
 * counts as a click.
 */
package com.zennolin.acr.filetrim.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * MarkerView is an implementation of ImageView that allows the user to drag
 * the various markers.
 */
public class MarkerView extends ImageView {

    public MarkerListener listener;
    /**
     * Counts onKeyDown calls since the last key release; onKeyUp resets it so the step size starts
     * again at 1.
     */
    public int keyRepeatCount;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        keyRepeatCount = 0;
        // With no listener, key, focus and draw events fall through to plain ImageView behaviour
        // until setListener is called.
        listener = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onDrawn();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus is reported, before ImageView handles the change.
        if (gainFocus) {
            if (listener != null) {
                listener.onFocused(this);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Integer division and the truncating cast give counts 1 and 2 a step of 1, count 6 gives
        // 1+3=4 and a step of 2, and count 16 gives 9 and a step of 3; the count rises for any
        // key.
        int nIncr = 1 + (++keyRepeatCount / 2);
        nIncr = (int) Math.sqrt(nIncr);

        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onKeyStepLeft(this, nIncr);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onKeyStepRight(this, nIncr);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onClick(this);
                return true;
            }
        }

        // Keys other than the three D-pad ones, or any key with no listener, go to ImageView.
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        keyRepeatCount = 0;
        if (listener != null) {
            listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // Unlike the other handlers, touch calls the listener without a null check, so
                // setListener must run before the view can be touched.
                listener.onPressed(this, ev.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onDragged(this, ev.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onReleased(this);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface MarkerListener {
        void onPressed(MarkerView marker, float x);

        void onReleased(MarkerView marker);

        void onClick(MarkerView marker);

        void onDragged(MarkerView marker, float x);

        void onKeyStepLeft(MarkerView marker, int stepSize);

        void onKeyStepRight(MarkerView marker, int stepSize);

        void onKeyReleased();

        void onFocused(MarkerView marker);

        void onDrawn();
    }

    public void setListener(MarkerListener markerListener) {
        listener = markerListener;
    }
}
