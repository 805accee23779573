/*
 * Shopping-centre screen that shows the user's avatar and nickname from the global login info and
 * turns each tapped entry into a navigation. The five order-status entries open OrderListActivity
 * with a "position" extra from 1 to 5: unpaid, awaiting shipment, awaiting receipt, awaiting
 * review, refund. The address, cart and favourites entries each open their own screen.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.squareup.picasso.Picasso;

/**
 *  购物中心界面
 */
public class PersonShoppingMallActivity extends AbstractBaseToolbarCoreActivity {

    private ImageView ivLogo;
    private TextView tvName;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_shopping_mall;
    }

    @Override
    protected void initView() {
        ivLogo = (ImageView) findViewById(R.id.ci_logo);
        tvName = (TextView) findViewById(R.id.tv_name);

        // With no login info or no user, the avatar and name keep their layout defaults. The
        // avatar is loaded only when a URL is present.
        LoginInfoBean data = AppGlobalConfig.getInstance().getLoginInfoBean();
        if (data != null) {
            if (data.user != null && data.user.headimgurl != null) {
                Picasso.with(this).load(data.user.headimgurl).into(ivLogo);
            }
            if (data.user != null) {
                tvName.setText(data.user.nickname);
            }
        }

        findViewById(R.id.tv_no_pay).setOnClickListener(this);
        findViewById(R.id.tv_wait_send).setOnClickListener(this);
        findViewById(R.id.tv_wait_recv).setOnClickListener(this);
        findViewById(R.id.tv_wait_comment).setOnClickListener(this);
        findViewById(R.id.tv_ret_pay).setOnClickListener(this);
        findViewById(R.id.tv_recv_address).setOnClickListener(this);
        findViewById(R.id.tv_shop_car).setOnClickListener(this);
        findViewById(R.id.tv_collect).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the entries below are matched.
        super.onClick(v);
        int id = v.getId();
        // One order-list intent is built for every click but only the order cases use it. For
        // example, tapping tv_wait_recv sends position 3. The other cases start a fresh intent for
        // their own screen.
        Intent intent = new Intent(this, OrderListActivity.class);
        switch (id) {
            case R.id.tv_no_pay: // 未付款
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.tv_wait_send: // 待发货
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            case R.id.tv_wait_recv: // 待收货
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            case R.id.tv_wait_comment: // 待评价
                intent.putExtra("position", 4);
                startActivity(intent);
                break;
            case R.id.tv_ret_pay: // 退款
                intent.putExtra("position", 5);
                startActivity(intent);
                break;
            case R.id.tv_recv_address: // 地址管理
                startActivity(new Intent(this, AddressManageActivity.class));
                break;
            case R.id.tv_shop_car:
                startActivity(new Intent(this, ShopCartListActivity.class));
                break;
            case R.id.tv_collect:
                startActivity(new Intent(this, CollectActivity.class));
                break;
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "购物中心";
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
