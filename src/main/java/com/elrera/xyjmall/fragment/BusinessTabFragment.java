/*
 * Drives the business tab: on data load it reads the cached login and decides whether the user has
 * passed real-person authentication. It then fetches the user's shop and, if one exists, its
 * profit summary to fill the header. The loaded shop and profit are kept in fields that gate the
 * clicks, so the buttons do nothing until getMyShop has succeeded. Unauthenticated users get a
 * dialog on each resume that either posts a tab change over EventBus or starts authentication;
 * authenticated users without a shop are sent to CompanyAuthActivity. Tapping the logo picks an
 * image through ImageChoiceSelect, and the uploaded url is saved to the shop and shown.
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
import com.base.library.widget.DialogTip;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.CompanyAuthActivity;
import com.elrera.xyjmall.activity.MinePublishActivity;
import com.elrera.xyjmall.activity.MyProfitDetailActivity;
import com.elrera.xyjmall.activity.OrderManageActivity;
import com.elrera.xyjmall.activity.ShopEditActivity;
import com.elrera.xyjmall.activity.ViewShopDetailActivity;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.bean.ShopBean;
import com.elrera.xyjmall.bean.ShopProfitBean;
import com.elrera.xyjmall.bean.ShopRetBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.AuthUtil;
import com.elrera.xyjmall.util.ClipboardShareUtil;
import com.elrera.xyjmall.util.ImageChoiceSelect;
import com.elrera.xyjmall.util.TabChangeMessage;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class BusinessTabFragment extends AbstractBaseFragment implements View.OnClickListener, ImageChoiceSelect.onImageLoad {
    private LoginInfoBean loginInfoBean;
    /**
     * Set only in initData from the cached login; stays false whenever there is no login or no
     * user.
     */
    private boolean isAuth = false;
    /**
     * Null until getMyShop succeeds with a shop, and null again after a response that has no shop.
     */
    private ShopBean myShop;
    /**
     * Filled by getProfit; the receipt-detail click needs it.
     */
    private ShopProfitBean mShopProfit;
    private TextView tvShopRecv;
    private TextView tvMonthSell;
    private TextView tvMonthRecv;
    private ImageView ivShopLogo;
    private TextView tvShopName;
    private TextView tvShopNotice;
    private ImageChoiceSelect imageChoiceSelect;
    private LoadingDlg loadingDlg;
    private View viewShopBg;
    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.tv_goods_manage).setOnClickListener(this);
        rootView.findViewById(R.id.tv_order_manage).setOnClickListener(this);
        rootView.findViewById(R.id.tv_shop_share).setOnClickListener(this);
        rootView.findViewById(R.id.tv_shop_code).setOnClickListener(this);
        rootView.findViewById(R.id.st_recv_detail).setOnClickListener(this);
        rootView.findViewById(R.id.view_shop_bg).setOnClickListener(this);
        rootView.findViewById(R.id.iv_shop).setOnClickListener(this);
        rootView.findViewById(R.id.iv_shop_detail).setOnClickListener(this);

        tvShopRecv = rootView.findViewById(R.id.tv_shop_recv);
        tvMonthSell = rootView.findViewById(R.id.tv_sell_count);
        tvMonthRecv = rootView.findViewById(R.id.tv_recv_month);
        ivShopLogo = rootView.findViewById(R.id.iv_shop);
        tvShopName = rootView.findViewById(R.id.tv_shop_name);
        tvShopNotice = rootView.findViewById(R.id.tv_shop_notice);
        viewShopBg = rootView.findViewById(R.id.view_shop_bg);
        // Created with this fragment as listener, so its picker results come back through
        // onActivityResult below and its uploads through onImageUpload.
        imageChoiceSelect = new ImageChoiceSelect(getActivity(), this, true);
        // One dialog shared by every logo upload.
        loadingDlg = new LoadingDlg(getContext(), -1);
    }

    @Override
    protected void initData() {
        loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null && loginInfoBean.user != null)
            isAuth = loginInfoBean.user.authentication.equals("T");
        // Runs whether or not login info exists; the redirect decisions in its callback use the
        // isAuth just computed.
        getMyShop();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Checked on each click against the live config rather than the loginInfoBean field, so a
        // logout after initData is still caught.
        if(AppGlobalConfig.getInstance().getLoginInfoBean() == null) {
            CustomToast.showCustomErrorToast(getContext(), "请先登录");
            return;
        }
        // Until getMyShop has set a shop, every remaining button is silently ignored.
        if(myShop == null) return;

        if(viewId == R.id.tv_goods_manage) {
            Intent intent = new Intent(getContext(), MinePublishActivity.class);
            intent.putExtra("publish_type", 1);
            startActivity(intent);
        } else if(viewId == R.id.tv_order_manage) {
            if (myShop == null) return;
            Intent intent = new Intent(getContext(), OrderManageActivity.class);
            intent.putExtra("target_id", myShop.id);
            // The same target_type "1" is used here, for the profit detail and in the myProfit
            // request.
            intent.putExtra("target_type", "1");
            startActivity(intent);
        } else if(viewId == R.id.tv_shop_share) {
            new ClipboardShareUtil(getContext()).shareShop(myShop);
        } else if(viewId == R.id.tv_shop_code) {
            // the shop code button has no action
        } else if(viewId == R.id.st_recv_detail) {
            if (myShop == null || mShopProfit == null) return;
            Intent intent = new Intent(getContext(), MyProfitDetailActivity.class);
            intent.putExtra("profit", mShopProfit);
            intent.putExtra("target_id", myShop.id);
            intent.putExtra("target_type", "1");
            startActivity(intent);
        } else if(viewId == R.id.view_shop_bg) {
            Intent intent = new Intent(getContext(), ShopEditActivity.class);
            intent.putExtra("shop", myShop);
            startActivity(intent);
        } else if(viewId == R.id.iv_shop) {
            // Opens the picker; the chosen image later arrives in onImageUpload after
            // onActivityResult forwards the result.
            imageChoiceSelect.getAddImg();
        } else if(viewId == R.id.iv_shop_detail) {
            Intent intent = new Intent(getContext(), ViewShopDetailActivity.class);
            intent.putExtra("shop_id", myShop.id);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dialog keeps coming back while isAuth is false; because
        // isAuth is only computed in initData, finishing authentication is not seen here until
        // initData runs again.
        if(loginInfoBean != null && loginInfoBean.user != null && !isAuth) {
            DialogTip.getInstance(getContext()).setTitle("实人认证")
                    .setContent("您尚未进行实人验证,立即前往验证")
                    .setDialogListener(new DialogTip.onEnsureDialogListener() {
                        @Override
                        public void onCancel() {
                            // Cancel leaves the response to EventBus subscribers by posting a
                            // TabChangeMessage.
                            EventBus.getDefault().post(new TabChangeMessage());
                        }

                        @Override
                        public void onEnsure() {
                            new AuthUtil(getActivity()).startAuth();
                        }
                    }).setCanceled(false).show();
        }
    }


    /**
     * Called only from getMyShop once myShop is non-null, which this method needs for myShop.id.
     */
    private void getProfit() {
        if (AppGlobalConfig.getInstance().getLoginInfoBean() == null) {
            CustomToast.showCustomErrorToast(getContext(), "请先登录");
            return;
        }
        ApiCore.getInstance().myProfit(myShop.id, "1", new ActionCallbackListener<ShopProfitBean>() {

            @Override
            public void onSuccess(ShopProfitBean data) {
                String text = data.sum + "\n店铺收入";

                SpannableString sp = new SpannableString(text);
                // The span stops four characters before the end, so it colours the sum and the
                // newline but not the four-character label. Example: sum 12.5 gives a 9-character
                // text and a span over indices 0 to 5.
                sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),0, text.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvShopRecv.setText(sp);
                tvMonthRecv.setText("本月收入 " + data.sumThisMonth);
                tvMonthSell.setText("本月销量 " + (int)data.salesVolume);
                // Stored last, so the profit-detail click stays inactive until this succeeds; a
                // failure leaves earlier values and texts in place.
                mShopProfit = data;
            }

            @Override
            public void onFailure(int errorEvent, String message) {
            }

        });
    }

    public void getMyShop() {
        ApiCore.getInstance().getMyShop(new ActionCallbackListener<ShopRetBean>() {
            @Override
            public void onSuccess(ShopRetBean data) {
                // For a user without a shop yet the header is left as it is and no profit is asked
                // for; only the redirect below runs.
                if(data.shop != null) {
                    if(data.shop.shopImage != null) {
                        Picasso.with(getContext()).load(data.shop.shopImage).into(ivShopLogo);
                    }
                    tvShopName.setText(data.shop.shopName);
                    tvShopNotice.setText(data.shop.shopNotices);
                }
                // Assigned even when null, so a later response without a shop clears one loaded
                // earlier.
                myShop = data.shop;
                // An authenticated user with no shop is sent to company authentication; an
                // unauthenticated one stays on the tab.
                if(isAuth && myShop == null) startActivity(new Intent(getContext(), CompanyAuthActivity.class));
                // Profit is requested only after myShop is set, because getProfit reads its id.
                if(myShop != null) getProfit();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure the whole shop header is hidden and, as with an empty shop, only
                // authenticated users are redirected.
                viewShopBg.setVisibility(View.GONE);
                ivShopLogo.setVisibility(View.GONE);
                tvShopName.setVisibility(View.GONE);
                tvShopNotice.setVisibility(View.GONE);
                if(isAuth) startActivity(new Intent(getContext(), CompanyAuthActivity.class));
            }
        });
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_business_tab;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets ImageChoiceSelect handle the results of the requests it started.
        imageChoiceSelect.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageUpload(final String url) {
        loadingDlg.show();
        ApiCore.getInstance().shopModifyImage(1, url, new ActionCallbackListener<Void>() {

            @Override
            public void onSuccess(Void data) {
                Picasso.with(getContext()).load(url).into(ivShopLogo);
                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(getContext(), message);
            }
        });
    }
}
