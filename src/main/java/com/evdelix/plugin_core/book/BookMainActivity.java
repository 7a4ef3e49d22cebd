/*
 * Paged reader over "book.txt". It starts from the offset saved under the "begin" preference and
 * is drawn by a PageWidget that PageFactory feeds. Forward page turns are counted, and every fifth
 * one opens a BookDialog. That dialog's enter action either finishes back to the caller, when
 * launched with isGameJump, or marks "book_active" and starts the activity class named in the
 * "main" extra. Back-key presses are ignored.
 */
package com.evdelix.plugin_core.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.plugin_core.book.util.BookList;
import com.evdelix.plugin_core.book.util.Config;
import com.evdelix.plugin_core.book.util.PageFactory;
import com.evdelix.plugin_core.book.util.PageWidget;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.io.IOException;

public class BookMainActivity extends Activity {

    public static void actionStart(Context context, String mainClass) {
        Intent intent = new Intent(context, BookMainActivity.class);
        intent.putExtra("main", mainClass);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, String mainClass, boolean isGameJump) {
        Intent intent = new Intent(context, BookMainActivity.class);
        intent.putExtra("main", mainClass);
        intent.putExtra("isGameJump", isGameJump);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResources().getIdentifier("activity_book_main", "layout", getPackageName()));
        PageWidget pageWidget = findViewById(getResources().getIdentifier("pageWidget", "id", getPackageName()));
        BookList bookList = new BookList();
        bookList.setBegin(PreferenceUtil.getLong(this, "begin", 0));
        bookList.setBookpath("book.txt");

        // Config and the PageFactory singleton are created here, before getInstance is read on the
        // next line.
        Config.createConfig(this);
        PageFactory.createPageFactory(this);

        PageFactory pageFactory = PageFactory.getInstance();
        // Posting defers opening the book until after onCreate returns and the widget is attached.
        // Only then does the factory get the widget to draw on.
        pageWidget.post(new Runnable() {
            @Override
            public void run() {
                pageFactory.setPageWidget(pageWidget);
                try {
                    pageFactory.openBook(bookList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        pageWidget.setTouchListener(new PageWidget.TouchListener() {
            @Override
            public Boolean prePage() {
                // A backward turn undoes one counted forward turn, never going below zero. At
                // index 3, going back leaves 2, so the dialog needs one more forward turn.
                if (index > 0){
                    index--;
                }

                pageFactory.prePage();
                // Returns true while the factory is not on its first page.
                return pageFactory.isfirstPage() == false;
            }

            @Override
            public Boolean nextPage() {
                // Counted before the page turns, and on every call, including one made on the last
                // page.
                showDialog();
                pageFactory.nextPage();
                return pageFactory.islastPage() == false;
            }

            @Override
            public void cancel() {
                pageFactory.cancelPage();
            }

            @Override
            public void center() {

            }
        });
    }

    /**
     * Forward turns since the last dialog. showDialog resets it to 0 when it reaches 5.
     */
    private int index;

    private void showDialog() {
        index++;

        // Starting from 0, forward turns raise the index to 1, 2, 3, 4, then 5. The fifth turn
        // shows the dialog and resets the count.
        if (index == 5) {
            index = 0;
            // The "book_active" preference selects the dialog's background. It becomes true once
            // enterGame runs without isGameJump.
            BookDialog bookDialog = new BookDialog(this, PreferenceUtil.getBoolean(this, "book_active"));
            // Not cancelable, so the back key and outside taps leave it open. Only its buttons
            // close it.
            bookDialog.setCancelable(false);
            bookDialog.setBookInteface(new BookDialog.IBook() {
                @Override
                public void enterGame() {
                    // When opened with isGameJump, the reader just closes and returns to whatever
                    // launched it.
                    boolean isGameJump = getIntent().getBooleanExtra("isGameJump", false);
                    if (isGameJump) {
                        finish();
                        return;
                    }

                    PreferenceUtil.putBoolean(BookMainActivity.this, "book_active", true);

                    String mainClass = getIntent().getStringExtra("main");

                    Intent intent = new Intent();
                    try {
                        // The class is resolved by name at run time. An unknown name is rethrown
                        // as a RuntimeException, and a missing "main" extra makes Class.forName
                        // throw NullPointerException.
                        Class aClass = Class.forName(mainClass);
                        intent.setClass(getApplicationContext(), aClass);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                    finish();
                }
            });
            bookDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
