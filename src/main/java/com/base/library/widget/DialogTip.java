/*
 * Shows a tip dialog with a title, content text and two buttons, sized to 80% of the screen width.
 * Both constructors call init, which inflates the layout, finds the four text views and makes this
 * class the click listener for both buttons. The chained setters write into those views and return
 * this. A click dismisses the dialog, then calls the matching listener method if one is set.
 */
package com.base.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.library.R;

/**
 * 自定义的对话框
 */

public class DialogTip extends Dialog implements View.OnClickListener {
    /**
     * May stay null; clicks then only dismiss the dialog.
     */
    private onEnsureDialogListener mListener;
    private TextView txtTitle;
    private TextView txtCancel;
    private TextView txtOk;
    private TextView txtContent;


    public static DialogTip getInstance(Context context) {
        return new DialogTip(context);
    }

    public DialogTip(Context context) {
        super(context, R.style.Dialog);
        init(context);

    }

    public DialogTip(Context context, int theme) {
        super(context, theme);
        init(context);

    }

    public DialogTip setDialogListener(onEnsureDialogListener listener) {
        this.mListener = listener;
        return this;
    }

    private void init(Context context) {
        setContentView(R.layout.base_dialog_tip);
        txtTitle = findViewById(R.id.txt_tip_title);
        txtCancel = findViewById(R.id.txt_cancel);
        txtOk = findViewById(R.id.txt_ok);
        txtContent = findViewById(R.id.txt_tip_desc);
        // Outside touches cancel by default; setCanceled can change this later.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For a 1080 px wide display this gives 864 px.
        params.width = (int) (dm.widthPixels * 0.8); //设置dialog宽度为屏幕的80%
        window.setAttributes(params);
        txtOk.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
    }

    public DialogTip setCanceled(boolean can) {
       setCanceledOnTouchOutside(can);
        return this;
    }

    public DialogTip setLeftString(String msg) {
        txtCancel.setText(msg);
        return this;
    }

    public DialogTip setRightString(String msg) {
        txtOk.setText(msg);
        return this;
    }

    public DialogTip setTitle(String msg) {
        txtTitle.setText(msg);
        return this;
    }

    public DialogTip setContent(String msg) {
        txtContent.setText(msg);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismiss is called first, so for either button the listener runs after the dialog has
        // been asked to close.
        dismiss();
        if (v.getId() == R.id.txt_cancel) {
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (v.getId() == R.id.txt_ok) {
            if (mListener != null) {
                mListener.onEnsure();
            }
        }

    }

    public interface onEnsureDialogListener {
        /**
         * Called for the left button, txt_cancel; onEnsure is called for the right one, txt_ok.
         */
        void onCancel();

        void onEnsure();
    }
}
