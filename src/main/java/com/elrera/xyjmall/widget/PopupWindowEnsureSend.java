/*
 * A dialog that asks for a courier company and a tracking number, then hands both to a listener.
 * Each constructor runs init, which inflates the layout, widens the window to 90% of the screen,
 * fills a spinner from two parallel string arrays and wires the ensure button. A spinner selection
 * updates the current name and code. The button checks the code and the typed number, reports them
 * and closes the dialog.
 */
package com.elrera.xyjmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.base.library.utils.SizeUtils;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;

public class PopupWindowEnsureSend extends Dialog {


    private EditText etExpress;

    /**
     * Both stay empty until the spinner reports a selection; the ensure button treats an empty
     * code as no courier chosen.
     */
    private String curExpressName = "";
    private String curExpressCode = "";

    /**
     * Optional; when null, a valid ensure tap only closes the dialog.
     */
    private onExpressListen listen;

    public PopupWindowEnsureSend(@NonNull Context context) {
        super(context, R.style.Dialog);

        init(context);

    }

    public PopupWindowEnsureSend(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        init(context);
    }

    public void setonExpressListen(onExpressListen listen){
        this.listen = listen;
    }

    /**
     * Both constructors call this, so every dialog has its layout, spinner and ensure button.
     */
    private void init(final Context context){
        View view = View.inflate(context, R.layout.pop_item_ensure_send,null);
        setContentView(view);

        etExpress = view.findViewById(R.id.et_content);

        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
        // For example, a 1080 px wide screen gives a dialog width of (int)(1080 * 0.9) = 972 px.
        p.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(p);

        // Looked up on the dialog after setContentView, so it is found in the inflated layout.
        Spinner spinner = findViewById(R.id.spinner_simple);
        // The name and code arrays are read at the same position, so they must share order and
        // length; a shorter code array throws on selecting a later entry.
        final String[] expressName = context.getResources().getStringArray(R.array.express_name);
        final String[] expressCode = context.getResources().getStringArray(R.array.express_code);
        ArrayAdapter<String> expressAdapter = new ArrayAdapter<String>(context, R.layout.item_spin_return_reason, expressName);
        expressAdapter.setDropDownViewResource(R.layout.item_spin_return_reason);
        spinner.setAdapter(expressAdapter);
        spinner.setDropDownVerticalOffset(SizeUtils.dp2px(40));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                curExpressName = expressName[position];
                curExpressCode = expressCode[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        view.findViewById(R.id.st_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is gated on the code, not the display name. Each failed check returns
                // early and leaves the dialog open.
                if (curExpressCode.isEmpty()) {
                    CustomToast.showCustomToast(context,"请选择快递公司");
                    return;
                }
                String expressNumber = etExpress.getEditableText().toString();
                if (expressNumber.isEmpty()) {
                    CustomToast.showCustomToast(context,"请输入快递单号");
                    return;
                }

                // Dismisses after a valid entry whether or not a listener is set.
                if (listen != null)
                    listen.onExpressListen(curExpressCode,expressNumber);

                dismiss();
            }
        });


    }

    /**
     * Receives the chosen courier's code, not its display name, plus the typed number as entered.
     */
    public interface onExpressListen {
        void onExpressListen(String expressCode,String expressNumber);
    }


}
