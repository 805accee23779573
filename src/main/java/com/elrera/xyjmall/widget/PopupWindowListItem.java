/*
 * Shows a list of PopupItemBean entries in a full-screen popup anchored at the bottom of a parent
 * view. The constructor stores the context, data and listener before initView, so the adapter and
 * the row click handler can use them. Picking a row reports that bean and closes the popup.
 * Tapping the place-hold view closes it without a report.
 */
package com.elrera.xyjmall.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.library.utils.ScreenUtils;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.PopupItemBean;

import java.util.List;

public class PopupWindowListItem {

    private PopupWindow popupWindow;
    private Context mContext;
    private List<PopupItemBean> mListData;
    private ListView listContent;
    private OnPopItemClick mPopItemClick;

    public PopupWindowListItem(Context context,List<PopupItemBean> listData,OnPopItemClick listener) {
        // Must be set before initView, which passes it to the adapter.
        this.mContext = context;
        popupWindow = new PopupWindow(context);
        mListData = listData;
        mPopItemClick = listener;

        View view = View.inflate(context, R.layout.popup_common_list,null);
        initView(view);

        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Not focusable, so key input such as back stays with the underlying window.
        popupWindow.setFocusable(false);
        popupWindow.setWidth(ScreenUtils.getScreenWidth());
        // Covers the whole screen, so closing relies on a row click or the place-hold view's click
        // handler.
        popupWindow.setHeight(ScreenUtils.getScreenHeight());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        mContext = context;
    }

    private void initView(View view) {
        listContent = view.findViewById(R.id.list_content);

        PopCommonAdapter adapter = new PopCommonAdapter(mContext, R.layout.item_pop_common, mListData);
        listContent.setAdapter(adapter);

        listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPopItemClick != null) {
                    // The position indexes mListData directly, which holds because the list view
                    // has no header views added.
                    mPopItemClick.onPopItemClickListen(mListData.get(position));
                }
                // Dismisses after every row click, with or without a listener.
                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.place_hold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent,Gravity.BOTTOM,0,0);
    }

    /**
     * Binds only each bean's content text into the row layout's tv_content view.
     */
    private class PopCommonAdapter extends CommonAdapter<PopupItemBean> {

        public PopCommonAdapter(Context context, int layoutId, List<PopupItemBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, PopupItemBean item, int position) {
            holder.setText(R.id.tv_content,item.content);
        }
    }

    /**
     * Receives the bean of the clicked row.
     */
    public interface OnPopItemClick {
        void onPopItemClickListen(PopupItemBean bean);
    }

}
