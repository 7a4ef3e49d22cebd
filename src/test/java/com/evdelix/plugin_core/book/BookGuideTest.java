/*
 * Drives the reader flow in Robolectric: splash, bookshelf, reader, and the dialog that offers the
 * game after enough page turns. Each started activity is taken from the application's
 * started-intent queue and built with that intent. Time is moved forward on the main looper to
 * fire the splash, shelf and countdown delays. The reading position saved under "begin" shows
 * whether a touch turned the page, and "book_active" decides which dialog background shows.
 */
package com.evdelix.plugin_core.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BookGuideTest {
    private Application app;
    private Activity game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper runs the work the new activity posted during setup before the
        // test acts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getViewId(activity, id));
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), id));
    }

    private long begin() {
        // -1 means no position has been saved yet.
        return PreferenceUtil.getLong(app, "begin", -1);
    }

    /** A touch on the reader: right third turns forward, left third back. */
    private void touch(BookMainActivity reader, boolean forward, int lastAction) {
        View widget = view(reader, "pageWidget");
        // Five pixels in from the right or left edge keeps the touch inside the forward or back
        // third.
        float x = forward ? widget.getWidth() - 5 : 5;
        long now = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        // The second event comes 50 ms later; ACTION_UP completes a turn, while ACTION_CANCEL lets
        // a test start one and abandon it.
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, lastAction, x, 100, 0));
    }

    private void turn(BookMainActivity reader, boolean forward) {
        touch(reader, forward, MotionEvent.ACTION_UP);
    }

    @Test
    public void guideLeadsFromSplashToReaderAndFifthTurnOffersTheGame() {
        BookSplashActivity.actionStart(game, Activity.class.getName());
        BookSplashActivity splash = startNext(BookSplashActivity.class);
        // After two seconds the splash has finished and started the bookshelf.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        BookshelfActivity shelf = startNext(BookshelfActivity.class);
        assertEquals(9, ((GridView) view(shelf, "gridView")).getAdapter().getCount());
        // After one more second the shelf opens the reader by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BookMainActivity reader = startNext(BookMainActivity.class);
        // A first read starts at position 0, and each forward turn raises the saved position.
        assertEquals(0, begin());
        long previous = begin();
        for (int i = 0; i < 4; i++) {
            turn(reader, true);
            assertTrue(begin() > previous);
            previous = begin();
        }
        // No dialog after four turns; the fifth shows it.
        assertNull(ShadowDialog.getLatestDialog());
        turn(reader, true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BookDialog && dialog.isShowing());
        // bg1 shows because book_active is not yet set.
        assertEquals(View.VISIBLE, view(dialog, "bg1").getVisibility());
        view(dialog, "dlhm_iv_enter").performClick();

        assertFalse(dialog.isShowing());
        // Enter starts the activity whose class name was passed to the splash, sets book_active
        // and closes the reader.
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceUtil.getBoolean(app, "book_active"));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void gameJumpOnlyClosesTheReaderAndActiveDialogShowsSecondBackground() {
        PreferenceUtil.putBoolean(app, "book_active", true);
        // The third argument starts the reader as a game jump with an empty target.
        BookMainActivity.actionStart(game, "", true);
        BookMainActivity reader = startNext(BookMainActivity.class);
        for (int i = 0; i < 5; i++) {
            turn(reader, true);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With book_active set, the dialog shows bg2 instead of bg1.
        assertEquals(View.VISIBLE, view(dialog, "bg2").getVisibility());
        assertEquals(View.GONE, view(dialog, "bg1").getVisibility());

        view(dialog, "dlhm_iv_enter2").performClick();

        assertTrue(reader.isFinishing());
        // In this mode the second enter button closes the reader but starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pagesStopAtBothEndsAndThePositionIsSavedAndResumed() {
        BookMainActivity.actionStart(game, Activity.class.getName());
        BookMainActivity reader = startNext(BookMainActivity.class);
        // A back turn on the first page leaves the position at 0.
        turn(reader, false);
        assertEquals(0, begin());

        int pages = 1;
        long previous = -1;
        // Forward turns repeat until the position stops changing, which marks the last page; pages
        // counts the touches made.
        while (begin() != previous) {
            previous = begin();
            turn(reader, true);
            pages++;
        }
        assertTrue("pages: " + pages, pages > 6);
        long last = begin();

        // One back turn from the end lowers the position, and a cancelled forward touch then
        // leaves it unchanged.
        turn(reader, false);
        long beforeLast = begin();
        assertTrue(beforeLast < last);
        touch(reader, true, MotionEvent.ACTION_CANCEL);
        assertEquals(beforeLast, begin());

        // A new reader resumes at the saved position, not at 0.
        BookMainActivity.actionStart(game, Activity.class.getName());
        startNext(BookMainActivity.class);
        assertEquals(beforeLast, begin());
    }

    @Test
    public void closeIconReplacesTheCountdownWhenItEnds() {
        BookMainActivity.actionStart(game, Activity.class.getName());
        BookMainActivity reader = startNext(BookMainActivity.class);
        for (int i = 0; i < 5; i++) {
            turn(reader, true);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ten seconds in, the countdown text is showing and the close icon is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, view(dialog, "dlhm_text_root").getVisibility());
        assertFalse(((TextView) view(dialog, "dlhm_textView")).getText().toString().isEmpty());
        assertEquals(View.GONE, view(dialog, "dlhm_iv_close").getVisibility());

        // After 31 seconds in all the countdown has ended, and the close icon has taken its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        assertEquals(View.GONE, view(dialog, "dlhm_text_root").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "dlhm_iv_close").getVisibility());
        view(dialog, "dlhm_iv_close").performClick();
        assertFalse(dialog.isShowing());
    }
}
