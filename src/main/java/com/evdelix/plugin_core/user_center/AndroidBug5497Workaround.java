/*
 * Keeps an activity's content view sized to the part of the window the soft keyboard does not
 * cover. The private constructor takes the first child of the android.R.id.content frame and
 * registers a global layout listener on it. That listener holds the instance, so assistActivity
 * need not store it. On each layout pass the visible frame height is compared with the last seen
 * value, and only a change rewrites the child's layout height and requests a new layout.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时调整内容区域的高度
 */
public class AndroidBug5497Workaround {

    private static final String TAG = AndroidBug5497Workaround.class.getName();

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets the height once.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();

            }
        });
        // The cast holds because the child sits in the content FrameLayout. The listener only
        // fires on a later layout pass, so this field is set before it is used.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // The keyboard is taken as open when more than a quarter of the root height is hidden.
            // With a root of 1920 and a visible height of 1100, the difference 820 exceeds 480, so
            // the height becomes 1100; a visible height of 1860 leaves 60 and restores 1920.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                Log.d(TAG, "keyboard visible");
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                Log.d(TAG, "keyboard hidden");
                frameLayoutParams.height = rootViewHeight;
            }
            Log.d(TAG, "usableHeightNow:" + usableHeightNow);
            Log.d(TAG, "usableHeightPrevious:" + usableHeightPrevious);
            Log.d(TAG, "frameLayoutParams.height:" + frameLayoutParams.height);
            mChildOfContent.requestLayout();
            // Stored after the resize, so the layout pass that requestLayout triggers sees no
            // change and does not resize again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which shrinks when the keyboard covers part of the
        // window.
        return (r.bottom - r.top);
    }
}
