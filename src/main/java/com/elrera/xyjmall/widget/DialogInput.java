/*
 * A modal dialog with a title, a text field and two buttons, configured through chained setters.
 * It reports the result to an optional onEnsureDialogListener. Either button dismisses the dialog
 * first. OK then passes the typed text to onEnsure, unless the field is empty, in which case only
 * a toast is shown.
 */
package com.elrera.xyjmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;

public class DialogInput extends Dialog implements View.OnClickListener {
    private TextView txtCancel;
    private TextView txtOk;
    private TextView txtTitle;
    private EditText etInput;
    private onEnsureDialogListener mListener;
    /**
     * Returns a new dialog with the R.style.Dialog theme on every call; nothing is cached.
     */
    public static DialogInput getInstance(Context context) {
        return new DialogInput(context);
    }


    public DialogInput(Context context) {
        super(context,R.style.Dialog);
        init(context);
    }

    public DialogInput(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public DialogInput setDialogListener(onEnsureDialogListener listener){
        this.mListener=listener;
        return this;
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_input);
        // These lookups need setContentView to run first. The chained setters rely on these fields
        // being filled.
        txtCancel = (TextView) findViewById(R.id.txt_cancel);
        txtOk = (TextView) findViewById(R.id.txt_ok);
        etInput = (EditText) findViewById(R.id.et_input);
        txtTitle = (TextView) findViewById(R.id.txt_tip_title);

        // Touching outside closes the dialog without calling onCancel, which only the cancel
        // button triggers.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a display 1080 pixels wide gives a dialog width of (int)(0.8 * 1080) = 864
        // pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        lp.width = (int) (0.8 * width);//设置宽度为屏幕的0.8，根据实际需要适当调整
        window.setAttributes(lp);

        txtOk.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
    }

    public interface onEnsureDialogListener {
        void onEnsure(String input);

        void onCancel();
    }

    @Override
    public void onClick(View v) {
        // Because dismissal comes before the empty check, an empty submit still closes the dialog
        // and shows only the toast.
        dismiss();
        if (v.getId() == R.id.txt_cancel) {

            if (mListener!=null){
                mListener.onCancel();
            }
        } else if (v.getId() == R.id.txt_ok) {
            if (etInput.getText().toString().isEmpty()){
                CustomToast.showCustomToast(getContext(),"内容不能为空");
                return;
            }
            if (mListener!=null){
                mListener.onEnsure(etInput.getText().toString());
            }
        }
    }

    public DialogInput setLeftString(String content) {
        txtCancel.setText(content);
        return this;
    }

    public DialogInput setRightString(String content) {
        txtOk.setText(content);
        return this;
    }

    public DialogInput setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public DialogInput setInputType(int type){
        etInput.setInputType(type);
        return this;
    }
    public DialogInput setHint(String hint){
        etInput.setHint(hint);
        return this;
    }

}
