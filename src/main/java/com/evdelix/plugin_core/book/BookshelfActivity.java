/*
 * Shows a grid of nine fixed book titles, each with a drawable named "book1" to "book9". After one
 * second it opens BookMainActivity with the "main" extra it received and finishes. A delayed
 * handler drives the move, and onDestroy clears it.
 */
package com.evdelix.plugin_core.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.plugin_core.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BookshelfActivity extends Activity {
    public static void actionStart(Context context, String mainClass) {
        Intent intent = new Intent(context, BookshelfActivity.class);
        intent.putExtra("main", mainClass);
        context.startActivity(intent);
    }

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResources().getIdentifier("activity_bookshelf", "layout", getPackageName()));

        // The list is built once and read by the adapter below for both its size and each cell's
        // contents.
        List<BookInfo> bookList = getBookList();

        GridView gridView = findViewById(getResources().getIdentifier("gridView", "id", getPackageName()));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return bookList.size();
            }

            @Override
            public Object getItem(int i) {
                // No item objects or ids are provided. Each cell gets its data directly from
                // bookList in getView.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A fresh cell is inflated on every call instead of reusing the recycled view;
                // with nine books the cost stays small.
                View v = LayoutInflater.from(BookshelfActivity.this).inflate(getResources().getIdentifier("book_item", "layout", getPackageName()), null);
                BookInfo bookInfo = bookList.get(i);
                ((ImageView)v.findViewById(ResourceUtils.getViewId(BookshelfActivity.this, "dlhm_iv_book_bg"))).setImageResource(bookInfo.resId);
                ((TextView)v.findViewById(ResourceUtils.getViewId(BookshelfActivity.this, "dlhm_iv_book_name"))).setText(bookInfo.name);
                return v;
            }
        });

        // The shelf stays on screen for one second before moving on to the reader.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BookMainActivity.actionStart(BookshelfActivity.this, getIntent().getStringExtra("main"));
                finish();
            }
        }, 1000);
    }

    private List<BookInfo> getBookList() {
        String[] titles = new String[]{"重生之金融大亨", "超级秘书系统", "我的七个妖孽秘书", "重生1988", "总裁朋友圈", "人到中年：扶摇直上",
                "第一总裁", "逍遥神级总裁", "高武总裁"};

        List<BookInfo> bookInfos = new ArrayList<>();
        // The loop runs i from 1 to 9, pairing titles[i - 1] with drawable "book" + i. For
        // example, i = 1 gives titles[0] and "book1", so the titles array needs at least nine
        // entries.
        for (int i = 1;i < 10;i++){
            BookInfo bookInfo = new BookInfo();
            bookInfo.name = titles[i - 1];
            bookInfo.resId = ResourceUtils.getDrawableId(BookshelfActivity.this, "book" + i);
            bookInfos.add(bookInfo);
        }

        return bookInfos;
    }

    @Override
    protected void onDestroy() {
        // 重建（如旋转屏幕）时旧页面的跳转取消，只由新页面跳转
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Holds a title and the drawable resource id for one grid cell.
     */
    private class BookInfo {
        public String name;
        public int resId;
    }
}
