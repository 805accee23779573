/*
 * Binds a user's posts into list rows: a month-and-day label taken from the creation timestamp, a
 * grid of images and the article text. A post's image list is built once from its comma-separated
 * img_url and stored on the bean together with a grid adapter, so later binds reuse both. Tapping
 * a grid cell opens the post's pics array at that index through WXSelectPictureHelper. The year of
 * the post in row 0 is kept in year and returned by getYear.
 */
package com.elrera.xyjmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ImageInfoBean;
import com.elrera.xyjmall.bean.UserDynamicItemBean;
import com.elrera.xyjmall.util.WXSelectPictureHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDynamicAdapter extends CommonAdapter<UserDynamicItemBean> {
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat showdateFormat = new SimpleDateFormat("MM月dd日");
    /**
     * Holds its initial value until row 0 has been bound with a parsable timestamp.
     */
    private int year = 2019;
    private WXSelectPictureHelper wxSelectPictureHelper;

    public UserDynamicAdapter(Context context, int layoutId, List<UserDynamicItemBean> datas) {
        super(context, layoutId, datas);
        wxSelectPictureHelper = new WXSelectPictureHelper();
    }

    /**
     * Appends the year character, e.g. a year of 2020 gives "2020年".
     */
    public String getYear() {
        return year + "年";
    }

    @Override
    protected void convert(ViewHolder holder, final UserDynamicItemBean userDynamicItemBean, int position) {
        // 年月日
        try {
            // A timestamp such as "2020-03-05 14:20:00" is shown as "03月05日".
            Date date =  simpleDateFormat.parse(userDynamicItemBean.gmt_create);
            // Only binding row 0 updates year, so getYear follows the first post.
            if (position == 0) {
                // Date.getYear() counts from 1900
                year = date.getYear() + 1900;
            }
            holder.setText(R.id.tv_publish_time, showdateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        GridView gridView = holder.getView(R.id.grid_pic);
        // listPic is non-null after the first bind, so the split runs once per bean. A null
        // img_url leaves an empty list and pics unset.
        if (userDynamicItemBean.listPic == null) {
            userDynamicItemBean.listPic = new ArrayList<>();
            if (userDynamicItemBean.img_url != null) {
                // "a.jpg,b.jpg" splits into two paths, each wrapped in its own ImageInfoBean.
                userDynamicItemBean.pics = userDynamicItemBean.img_url.split(",");
                for (String url:userDynamicItemBean.pics) {
                    ImageInfoBean imageInfoBean = new ImageInfoBean();
                    imageInfoBean.setPath(url);
                    userDynamicItemBean.listPic.add(imageInfoBean);
                }
            }

        }

        // The grid adapter is cached on the bean; every bind attaches it and the click listener to
        // the (possibly recycled) grid.
        if (userDynamicItemBean.adapter == null) {
            userDynamicItemBean.adapter = new ChooseImgGridviewAdapter(mContext, userDynamicItemBean.listPic);
            // Delete display is switched off once, when the grid adapter is created.
            userDynamicItemBean.adapter.setShowDel(false);
        } else {
            userDynamicItemBean.adapter.reFulshListData(userDynamicItemBean.listPic);
        }
        gridView.setAdapter(userDynamicItemBean.adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browsePic(position, userDynamicItemBean);
            }
        });

        // 文本
        holder.setText(R.id.tv_article, userDynamicItemBean.article_content);

    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException. The tapped grid index is
     * passed with the split pics array.
     */
    private void browsePic(int position, UserDynamicItemBean bean) {
        // 点击图片网格预览大图
        wxSelectPictureHelper.browsePic((Activity) mContext, bean.pics, position);
    }
}
