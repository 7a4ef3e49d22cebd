package com.evdelix.plugin_core.book.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the page that PageFactory draws into it and turns pages on touch: a touch on the right
 * third turns forward, on the left third back, in the middle it is a centre tap. The turn is
 * made when the finger goes down (a plain turn, no curl) and taken back if the touch is
 * cancelled.
 */
public class PageWidget extends View {
    private Bitmap mCurPage;
    private TouchListener mTouchListener;
    private boolean mTurned;

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    /**
     * The bitmap the current page is drawn into, as large as the view.
     */
    Bitmap getCurPage() {
        // Made again whenever the view size changes, and the old drawing is lost then. Math.max
        // keeps width and height at least 1, because createBitmap throws on 0 before layout.
        if (mCurPage == null || mCurPage.getWidth() != getWidth() || mCurPage.getHeight() != getHeight()) {
            mCurPage = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        }
        return mCurPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCurPage != null) {
            canvas.drawBitmap(mCurPage, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // With a width of 900, x above 600 turns forward, x below 300 turns back, and 300
                // to 600 is the centre.
                if (x > getWidth() * 2 / 3f) {
                    mTurned = mTouchListener.nextPage();
                } else if (x < getWidth() / 3f) {
                    mTurned = mTouchListener.prePage();
                } else {
                    // A centre tap turns nothing, so a later cancel has nothing to undo.
                    mTurned = false;
                    mTouchListener.center();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTurned) {
                    // Only a turn that was actually made is taken back.
                    mTouchListener.cancel();
                }
                mTurned = false;
                break;
            case MotionEvent.ACTION_UP:
                mTurned = false;
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the gesture's later UP or CANCEL.
        return true;
    }

    /**
     * What a touch asks for; prePage and nextPage answer whether the turn could be made.
     */
    public interface TouchListener {
        Boolean prePage();

        Boolean nextPage();

        void cancel();

        void center();
    }
}
