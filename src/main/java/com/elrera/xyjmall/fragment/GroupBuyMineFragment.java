/*
 * Shows the signed-in user's avatar and nickname, and routes taps to the order list or address
 * management screens. Account data is read once in initData from the AppGlobalConfig login info;
 * without login info or a user, the views keep their layout defaults. The four order entries all
 * open one order list screen, told apart by a "position" extra from 0 to 3.
 */
package com.elrera.xyjmall.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.core.AbstractBaseFragment;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.AddressManageActivity;
import com.elrera.xyjmall.activity.GroupOrderListActivity;
import com.elrera.xyjmall.bean.AccountBean;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.squareup.picasso.Picasso;

public class GroupBuyMineFragment extends AbstractBaseFragment implements View.OnClickListener {
    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tv_order1).setOnClickListener(this);
        view.findViewById(R.id.tv_order2).setOnClickListener(this);
        view.findViewById(R.id.tv_order3).setOnClickListener(this);
        view.findViewById(R.id.tv_order4).setOnClickListener(this);
        view.findViewById(R.id.tv_recv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Views are found through mView from the base class, because initData receives no view
        // parameter.
        ImageView userImg = mView.findViewById(R.id.cv_user);
        TextView userName = mView.findViewById(R.id.tv_user_name);
        final LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if (loginInfoBean != null && loginInfoBean.user != null) {
            final AccountBean user = loginInfoBean.user;
            // Skips the avatar load when there is no image URL, leaving the layout's default
            // image.
            if (user.headimgurl != null) {
                Picasso.with(getContext()).load(user.headimgurl).into(userImg);
            }
            userName.setText(user.nickname);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_groupbuy_mine;
    }

    @Override
    public void onClick(View v) {
        // The address entry is handled first and returns; every other id is treated as an order
        // tab.
        if (v.getId() == R.id.tv_recv) {
            startActivity(new Intent(getContext(), AddressManageActivity.class));
            return;
        }
        final int id = v.getId();
        // tv_order1 to tv_order4 map to 0 to 3; any other id keeps 0.
        int param = 0;
        if (id == R.id.tv_order1) {
            param = 0;
        } else if (id == R.id.tv_order2) {
            param = 1;
        } else if (id == R.id.tv_order3) {
            param = 2;
        } else if (id == R.id.tv_order4) {
            param = 3;
        }
        Intent intent = new Intent(getContext(), GroupOrderListActivity.class);
        intent.putExtra("position", param);
        startActivity(intent);
    }
}
