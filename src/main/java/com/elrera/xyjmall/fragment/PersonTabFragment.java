/*
 * Builds the personal tab: it fills the avatar and nickname from the stored login info, wires one
 * shared click handler to its menu entries, and loads the user's profit figures into three text
 * views. Every click first checks the stored login; when there is none, it requests a login
 * through WXLogin and shows an error toast instead of navigating. With a login, the clicked view's
 * id picks the activity to open, and some entries pass the login name or a fixed page address and
 * title as extras. Profit loading is skipped when no one is logged in, and a failed request leaves
 * the views as laid out.
 */
package com.elrera.xyjmall.fragment;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.base.library.widget.CustomToast;
import com.elrera.paymentlibrary.WXLogin;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.FeedbackActivity;
import com.elrera.xyjmall.activity.KefuActivity;
import com.elrera.xyjmall.activity.MinePublishActivity;
import com.elrera.xyjmall.activity.OrderManageActivity;
import com.elrera.xyjmall.activity.PersonInfoActivity;
import com.elrera.xyjmall.activity.PersonSetsActivity;
import com.elrera.xyjmall.activity.WebViewActivity;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.bean.ShopProfitBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.squareup.picasso.Picasso;

public class PersonTabFragment extends AbstractBaseFragment implements View.OnClickListener {

    private TextView tvWeekRecv;
    private TextView tvWeekSell;
    private TextView tvBanlance;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_person_tab;
    }

    @Override
    protected void initView(View contentView) {
        // The header keeps its layout defaults when no login or user is stored, and the avatar is
        // loaded only when a URL is present.
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if (loginInfoBean != null && loginInfoBean.user != null) {
            ImageView ivPerson = contentView.findViewById(R.id.iv_person);
            TextView tvName = contentView.findViewById(R.id.tv_name);
            if (loginInfoBean.user.headimgurl != null)
                Picasso.with(getContext()).load(loginInfoBean.user.headimgurl).into(ivPerson);
            tvName.setText(loginInfoBean.user.nickname);
        }
        contentView.findViewById(R.id.tv_sets).setOnClickListener(this);
        contentView.findViewById(R.id.tv_my_publish).setOnClickListener(this);
        contentView.findViewById(R.id.tv_my_sell).setOnClickListener(this);
        contentView.findViewById(R.id.tv_option).setOnClickListener(this);
        // The avatar and name have listeners but no case in onClick, so a tap on them only has an
        // effect when logged out, where it starts the login.
        contentView.findViewById(R.id.iv_person).setOnClickListener(this);
        contentView.findViewById(R.id.tv_name).setOnClickListener(this);
        contentView.findViewById(R.id.tv_service).setOnClickListener(this);
        contentView.findViewById(R.id.tv_reg_protocol).setOnClickListener(this);
        contentView.findViewById(R.id.tv_kefu).setOnClickListener(this);
        contentView.findViewById(R.id.tv_balance).setOnClickListener(this);
        tvWeekRecv = contentView.findViewById(R.id.tv_recv_week);
        tvWeekSell = contentView.findViewById(R.id.tv_sell_week);
        // tv_balance is both a click target and the view that later shows the coloured shop
        // income.
        tvBanlance = contentView.findViewById(R.id.tv_balance);
    }

    @Override
    protected void initData() {
        getMyProfit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The login is read again on every click rather than cached, so a login that finished
        // after the view was built is seen here.
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if (loginInfoBean == null) {
            WXLogin.reqLogin();
            CustomToast.showCustomErrorToast(getContext(), "请先登录");
            return;
        }
        switch (id) {
            case R.id.tv_sets:
                Intent intent = new Intent(getContext(), PersonSetsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_my_publish:
                intent = new Intent(getContext(), MinePublishActivity.class);
                intent.putExtra("publish_type", 0);
                startActivity(intent);
                break;
            case R.id.tv_my_sell:
                intent = new Intent(getContext(), OrderManageActivity.class);
                // The seller order screen is keyed by the login name with target type "0", the
                // same pair that getMyProfit sends.
                intent.putExtra("target_id", loginInfoBean.name);
                intent.putExtra("target_type", "0");
                startActivity(intent);
                break;
            case R.id.tv_option:
                intent = new Intent(getContext(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_reg_protocol:
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://mall.example/static/zhucexieyi.html");
                intent.putExtra("title", "注册协议");
                startActivity(intent);
                break;
            case R.id.tv_service:
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://mall.example/static/fuwuxieyi.html");
                intent.putExtra("title", "服务协议");
                startActivity(intent);
                break;
            case R.id.tv_kefu:
                intent = new Intent(getContext(), KefuActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_balance:
                intent = new Intent(getContext(), PersonInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    //获取我的推广,店铺收益,就是获取当前用户利润
    private void getMyProfit() {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if (loginInfoBean == null) {
            return;
        }
        ApiCore.getInstance().myProfit(loginInfoBean.name, "0", new ActionCallbackListener<ShopProfitBean>() {
            @Override
            public void onSuccess(ShopProfitBean data) {
                String content = data.sum + "\n店铺收入";
                SpannableString sp1 = new SpannableString(content);
                // The span colours everything except the 4-character label, so the sum and its
                // line break get colorPrimary; e.g. sum 12.5 gives a 9-character string coloured
                // over indices 0 to 5.
                sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, content.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvBanlance.setText(sp1);
                // The month-to-date income and the sales volume fill the two stat views; the int
                // cast drops any fractional part of the volume.
                tvWeekRecv.setText(String.valueOf(data.sumThisMonth));
                tvWeekSell.setText(String.valueOf((int) data.salesVolume));
            }

            // A failed profit request changes nothing, so the stat views keep their layout text.
            @Override
            public void onFailure(int errorEvent, String message) {

            }

        });
    }
}
