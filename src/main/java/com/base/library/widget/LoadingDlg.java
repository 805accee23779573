/*
 * Shows a centred indeterminate ProgressBar in a dialog that the user cannot cancel. show looks up
 * the Activity behind the context and skips the call if that activity is finishing. dismiss
 * ignores calls when nothing is showing.
 */
package com.base.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.base.library.R;

/**
 * Modal loading spinner. width is the window width (-1 = MATCH_PARENT). dismiss() is safe when not shown
 * or after the activity is gone.
 */
public class LoadingDlg extends Dialog {

    public LoadingDlg(Context context, int width) {
        super(context, R.style.Dialog);
        FrameLayout root = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Neither back nor a tap outside closes the dialog, so the caller must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Only the width attribute is overridden here.
            params.width = width;
            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        Activity activity = findActivity(getContext());
        // A context with no Activity behind it, such as the application context, does not block
        // showing.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (RuntimeException ignored) {
            // the window is already gone with its activity
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps nested wrappers, such as a ContextThemeWrapper around an Activity, and returns
        // null once it reaches a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
