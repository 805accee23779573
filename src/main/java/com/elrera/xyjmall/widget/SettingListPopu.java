/*
 * Shows a full-screen popup listing setting entries and hands the chosen entry back through the
 * listener given to the constructor. Each showPopu call hides the soft keyboard, builds a new
 * dimmed window around the list, wires the cancel button and the rows, and centers it over the
 * given view. Tapping a row other than the first passes that entry and the caller's type code to
 * the listener and closes the popup.
 */
package com.elrera.xyjmall.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.frame.event.KeyboardEvent;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.SettingListAdapter;
import com.elrera.xyjmall.adapter.SettingListPopuListener;
import com.elrera.xyjmall.bean.SettingListBean;

import java.util.List;

public class SettingListPopu {

    private SettingListPopuListener settingListPopuListener;
    private Context mContext;

    public SettingListPopu(Context context, SettingListPopuListener settingListPopuListener) {
        this.mContext = context;
        this.settingListPopuListener = settingListPopuListener;
    }

    public void showPopu(View view, final List<SettingListBean> list, final int type) {

        // Hides the soft keyboard first, so it does not stay open over the popup.
        KeyboardEvent.hideSoftInput(mContext, view);
        // 显示选择数据的popu
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mLayoutInflater.inflate(R.layout.popu_setting_list, null);
        //设置宽和高
        final PopupWindow window = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Lets the popup take focus, so its buttons and list get touch and key events.
        window.setFocusable(true);

        // 设置弹出窗体的背景
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //设置填充数据的适配器


        ListView listView = (ListView) mView.findViewById(R.id.popu_listview);

        SettingListAdapter mPopuAdapter = new SettingListAdapter(mContext, list);
        listView.setAdapter(mPopuAdapter);


        //点击取消按钮关闭popu
        mView.findViewById(R.id.cancel_popu_btn).setOnClickListener(new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     window.dismiss();
                                                                 }
                                                             }
        );
        //在这里设置item的点击事件


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                //判断位置，如果pos==0,不进行设置，初始化的位置是从1开始的

                if (pos!=0){
                    // The type given to showPopu is passed back unchanged, so one listener can
                    // tell which list made the choice.
                    settingListPopuListener.refushData(list.get(pos), type);
                    window.dismiss();
                }

            }
        });
        window.showAtLocation(view, Gravity.CENTER
                , -1, -1);


    }


}
