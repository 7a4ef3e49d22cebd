/*
 * Breaks the book text into lines that fit the widget's width and groups them into pages with a
 * fixed line count. Lines are stored as offsets into mContent, not as copies of the text. The
 * constructor needs Config.createConfig to have run, and openBook needs setPageWidget, since
 * layout reads the widget's size. Every page change ends in showCurrent, which saves the page's
 * first offset, repaints the widget's current page bitmap and invalidates the widget.
 */
package com.evdelix.plugin_core.book.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a book out into pages that fit the PageWidget, draws the current page into it and keeps
 * the reading position (the character offset of the current page) as the preference "begin".
 */
public class PageFactory {
    private static PageFactory sPageFactory;

    private final Context mContext;
    private final Config mConfig;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PageWidget mPageWidget;
    private String mContent = "";
    /** Each page's lines; a line is {start, end} in mContent. */
    private final List<List<int[]>> mPages = new ArrayList<>();
    private int mCurrent;
    /** The page shown before the last turn, which cancelPage goes back to. */
    private int mCancelPage;
    private boolean mIsFirstPage;
    private boolean mIsLastPage;

    private PageFactory(Context context) {
        mContext = context.getApplicationContext();
        mConfig = Config.getInstance();
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mConfig.getTextSize());
    }

    public static synchronized void createPageFactory(Context context) {
        sPageFactory = new PageFactory(context);
    }

    public static synchronized PageFactory getInstance() {
        return sPageFactory;
    }

    public void setPageWidget(PageWidget pageWidget) {
        mPageWidget = pageWidget;
    }

    /**
     * Reads the book from the assets, lays it out for the widget and shows the page that holds
     * the book list's begin offset.
     */
    public void openBook(BookList bookList) throws IOException {
        try (InputStream in = mContext.getAssets().open(bookList.getBookpath())) {
            mContent = FileUtils.readText(in);
        }
        layoutPages();
        mCurrent = 0;
        // Advances while the next page starts at or before the saved offset, stopping on the last
        // page whose first character is not past it; an offset of 0 stays on page one.
        while (mCurrent + 1 < mPages.size() && pageBegin(mCurrent + 1) <= bookList.getBegin()) {
            mCurrent++;
        }
        mCancelPage = mCurrent;
        showCurrent();
    }

    private void layoutPages() {
        float width = mPageWidget.getWidth() - 2 * mConfig.getMarginWidth();
        float height = mPageWidget.getHeight() - 2 * mConfig.getMarginHeight() - mConfig.getStatusMarginBottom();
        // Each line takes textSize plus lineSpacing of height. For example, 600 px of text area
        // with 30 px text and 10 px spacing gives 15 lines, and a widget too small for even one
        // line still gets 1.
        int linesPerPage = Math.max(1, (int) (height / (mConfig.getTextSize() + mConfig.getLineSpacing())));
        List<int[]> lines = new ArrayList<>();
        int paragraphStart = 0;
        while (paragraphStart < mContent.length()) {
            int paragraphEnd = mContent.indexOf('\n', paragraphStart);
            if (paragraphEnd < 0) {
                paragraphEnd = mContent.length();
            }
            int lineStart = paragraphStart;
            float lineWidth = 0;
            for (int i = paragraphStart; i < paragraphEnd; i++) {
                // Character widths are summed one at a time, so a line breaks before the first
                // character that would pass the width. The i > lineStart test keeps at least one
                // character per line, even when that character is wider than the page.
                float charWidth = mPaint.measureText(mContent, i, i + 1);
                if (lineWidth + charWidth > width && i > lineStart) {
                    lines.add(new int[]{lineStart, i});
                    lineStart = i;
                    lineWidth = 0;
                }
                lineWidth += charWidth;
            }
            // A whitespace-only remainder is skipped, so empty paragraphs add no lines; the
            // newline itself never belongs to a line.
            if (mContent.substring(lineStart, paragraphEnd).trim().length() > 0) {
                lines.add(new int[]{lineStart, paragraphEnd});
            }
            paragraphStart = paragraphEnd + 1;
        }
        mPages.clear();
        for (int i = 0; i < lines.size(); i += linesPerPage) {
            mPages.add(lines.subList(i, Math.min(lines.size(), i + linesPerPage)));
        }
        if (mPages.isEmpty()) {
            // An empty book still gets one empty page, so page 0 stays valid and pageBegin returns
            // 0.
            mPages.add(new ArrayList<int[]>());
        }
    }

    private long pageBegin(int page) {
        List<int[]> lines = mPages.get(page);
        return lines.isEmpty() ? 0 : lines.get(0)[0];
    }

    public void prePage() {
        // The flag is reset on every call, so isfirstPage reflects only the latest prePage; at
        // page one nothing moves and mCancelPage keeps its older value.
        mIsFirstPage = mCurrent <= 0;
        if (mIsFirstPage) {
            return;
        }
        mCancelPage = mCurrent;
        mCurrent--;
        showCurrent();
    }

    public void nextPage() {
        mIsLastPage = mCurrent >= mPages.size() - 1;
        if (mIsLastPage) {
            return;
        }
        mCancelPage = mCurrent;
        mCurrent++;
        showCurrent();
    }

    /**
     * Takes the last turn back.
     */
    public void cancelPage() {
        // Only one step back is kept: after a cancel, mCancelPage equals mCurrent, so a second
        // cancel changes nothing.
        mCurrent = mCancelPage;
        showCurrent();
    }

    /**
     * Whether the last prePage found no page before the current one.
     */
    public boolean isfirstPage() {
        return mIsFirstPage;
    }

    /**
     * Whether the last nextPage found no page after the current one.
     */
    public boolean islastPage() {
        return mIsLastPage;
    }

    private void showCurrent() {
        // The position is saved before drawing, so it follows every turn, including a cancelled
        // one.
        PreferenceUtil.putLong(mContext, "begin", pageBegin(mCurrent));
        Canvas canvas = new Canvas(mPageWidget.getCurPage());
        canvas.drawColor(Color.rgb(0xF5, 0xEE, 0xDC));
        float y = mConfig.getMarginHeight();
        for (int[] line : mPages.get(mCurrent)) {
            // drawText places text on its baseline, so y moves down by textSize before each line
            // and by lineSpacing after it.
            y += mConfig.getTextSize();
            canvas.drawText(mContent, line[0], line[1], mConfig.getMarginWidth(), y, mPaint);
            y += mConfig.getLineSpacing();
        }
        String status = (mCurrent + 1) + "/" + mPages.size();
        // The counter, such as 3/12, ends at the right margin and sits statusMarginBottom above
        // the bottom edge.
        canvas.drawText(status, mPageWidget.getWidth() - mConfig.getMarginWidth() - mPaint.measureText(status),
                mPageWidget.getHeight() - mConfig.getStatusMarginBottom(), mPaint);
        mPageWidget.invalidate();
    }
}
