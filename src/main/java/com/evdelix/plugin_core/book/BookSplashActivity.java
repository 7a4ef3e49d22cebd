/*
 * Shows the "activity_book_splash" layout for two seconds. It then opens BookshelfActivity, passes
 * along the "main" class name it was started with, and finishes itself.
 */
package com.evdelix.plugin_core.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class BookSplashActivity extends Activity {

    public static void actionStart(Context context, String mainClass) {
        Intent intent = new Intent(context, BookSplashActivity.class);
        intent.putExtra("main", mainClass);
        context.startActivity(intent);
    }

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResources().getIdentifier("activity_book_splash", "layout", getPackageName()));

        // The handler uses the main looper; onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The "main" extra is forwarded unchanged so the reader later knows which activity
                // to launch.
                BookshelfActivity.actionStart(BookSplashActivity.this, getIntent().getStringExtra("main"));
                finish();
            }
        }, 2000);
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
}
