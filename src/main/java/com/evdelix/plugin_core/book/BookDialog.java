/*
 * Shows a dialog over the reader with a 30-second countdown and two enter buttons. isActive picks
 * which of two backgrounds, "bg1" or "bg2", is shown. Either enter button dismisses the dialog and
 * calls the IBook listener set through setBookInteface. When the countdown ends, the counter area
 * is hidden and the close button takes its place. Dismissing the dialog cancels the timer.
 */
package com.evdelix.plugin_core.book;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.plugin_core.utils.ResourceUtils;

public class BookDialog extends Dialog {

    private boolean isActive;
    private ImageView ivClose;
    private View textRoot;
    private TextView textView;
    private CountDownTimer countDownTimer;
    private IBook iBook;
    /**
     * The dialog theme is looked up by its resource name "logoutDialog", not through a compiled R
     * constant.
     */
    public BookDialog(Context context, boolean isActive) {
        super(context, ResourceUtils.getStyleId(context, "logoutDialog"));
        this.isActive = isActive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(getContext(), "book_dialog"));

        // Only one of the two backgrounds is made visible, chosen by the flag passed to the
        // constructor.
        if (isActive){
            findViewById(ResourceUtils.getViewId(getContext(), "bg2")).setVisibility(View.VISIBLE);
        } else {
            findViewById(ResourceUtils.getViewId(getContext(), "bg1")).setVisibility(View.VISIBLE);
        }

        findViewById(ResourceUtils.getViewId(getContext(), "dlhm_iv_enter")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // The listener is optional. Without one, the enter buttons only dismiss the
                // dialog.
                if (iBook != null){
                    iBook.enterGame();
                }
            }
        });


        findViewById(ResourceUtils.getViewId(getContext(), "dlhm_iv_enter2")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (iBook != null){
                    iBook.enterGame();
                }
            }
        });

        ivClose = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        textRoot = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_text_root"));
        textView = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_textView"));

        // Cancelling here keeps onTick and onFinish from touching the views once the dialog is
        // gone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (countDownTimer != null){
                    countDownTimer.cancel();
                }
            }
        });

        startCountDown();
    }

    private void startCountDown() {
        // An existing timer is reused rather than replaced, so a repeated call restarts the same
        // 30-second count.
        if (countDownTimer == null){
            countDownTimer = new CountDownTimer(30*1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division drops the fraction: 12,800 ms remaining shows as "12".
                    textView.setText(String.valueOf(l/1000));
                }

                @Override
                public void onFinish() {
                    textRoot.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);

                    // The close button is given the counter's measured width and height, so it
                    // fills the space the hidden counter left.
                    ViewGroup.LayoutParams layoutParams = ivClose.getLayoutParams();
                    layoutParams.width = textRoot.getWidth();
                    layoutParams.height = textRoot.getHeight();
                    ivClose.setLayoutParams(layoutParams);
                }
            };
        }
        countDownTimer.start();
    }

    public void setBookInteface(IBook iBook) {
        this.iBook = iBook;
    }


    /**
     * Callback the enter buttons invoke after the dialog has been dismissed.
     */
    public interface IBook {
        public void enterGame();
    }
}
