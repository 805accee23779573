/*
 * A BaseAdapter for the settings list. getView inflates a row only when there is no view to
 * recycle, stores its TextView in a ViewHolder tag and reuses that holder afterwards, then writes
 * the bean's value. The first row gets a different text colour from all the others.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.SettingListBean;

import java.util.List;

/**
 * Desc: 个人设置页面列表的适配器
 */
public class SettingListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater = null;
    private List<SettingListBean> list;

    public SettingListAdapter(Context context, List<SettingListBean> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        mContext=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do not check for null, but the list
        // view only asks for positions below this count.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids move with the data whenever items are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's XML layout parameters are not applied.
            convertView = mInflater.inflate(R.layout.adapter_setting_list_item, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.setting_list_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SettingListBean listBean=list.get(position);
        // Both branches set a colour, because a recycled view may still carry the colour of the
        // other kind of row.
        if(position==0){
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.text_base_color_999));
        }else{
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.default_title_indicator_footer_color));
        }

        holder.nameTv.setText(listBean.getValue());
        return convertView;
    }

    /**
     * Holds the row's TextView, so findViewById runs only once for each inflated row.
     */
    public class ViewHolder {
        TextView nameTv = null;
    }
}
