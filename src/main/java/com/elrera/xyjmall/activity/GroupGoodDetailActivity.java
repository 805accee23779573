/*
 * Shows one group-buy product and lets the user start a group order, buy alone, share the product,
 * favourite it, or open its shop or the cart. initData fetches the detail using the "pro_id"
 * intent string. Only when the response has a product does fillData split the images, build the
 * header and bottom bar, attach the list and create the spec popup. Clicks are ignored until
 * goodDetailBean is set. The group-buy button works in two steps: the first tap opens the spec
 * popup and relabels the button, and a tap within 200 ms after the popup was dismissed goes to
 * OrderEditActivity with the chosen SKU and count.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.utils.Utils;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.base.library.widget.banner.Banner;
import com.elrera.greenwheatmall.widget.PopupWindowShare;
import com.elrera.paymentlibrary.WXPayHelper;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.GoodsDetailAdapter;
import com.elrera.xyjmall.bean.CollectStateBean;
import com.elrera.xyjmall.bean.GoodPicDetail;
import com.elrera.xyjmall.bean.GroupBuyDetailRetBean;
import com.elrera.xyjmall.bean.ImageBean;
import com.elrera.xyjmall.bean.OrderEditItemBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.BannerImageLoader;
import com.elrera.xyjmall.util.ClipboardShareUtil;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.elrera.xyjmall.widget.PopupWindowsGoodsSpec;

import java.util.ArrayList;
import java.util.List;

public class GroupGoodDetailActivity extends AbstractBaseToolbarCoreActivity implements PopupWindowShare.IShareClickListener {


    private String TAG = GroupGoodDetailActivity.class.getSimpleName();
    private View popLayer;
    private PopupWindowShare popupWindowShare;

    private PopupWindowsGoodsSpec popupWindowsGoodsSpec;

    private ListView listView;

    /**
     * Image URLs whose type is 0, shown in the header banner.
     */
    private List<String> listImgBanner = new ArrayList<>();
    /**
     * Images of every other type, shown as rows below the header.
     */
    private List<GoodPicDetail> listImgDetail = new ArrayList<>();

    /**
     * Null until the detail request succeeds; onClick returns early while it is null.
     */
    private GroupBuyDetailRetBean goodDetailBean;

    private ImageView ivCollect;

    private LoadingDlg loadingDlg;

    private GoodsDetailAdapter mAdapter;

    /**
     * Time in milliseconds of the last spec-popup dismissal, read by isPopupWindowShowing.
     * Starting at 0 means the first tap never falls inside the 200 ms window.
     */
    private long lastDismissTime = 0;

    private View contentView, botView, headView;
    private TextView tvSelected;
    private View llShop;

    /**
     * Group-buy button; its label switches between starting a group and buying now as the spec
     * popup opens and closes.
     */
    TextView tvGroupBuy;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_good_detail;
    }

    @Override
    protected void initView() {

        loadingDlg = new LoadingDlg(this, -1);

        popLayer = findViewById(R.id.popup_layer);

        // 分享
        popupWindowShare = new PopupWindowShare(this, this);
    }

    @Override
    protected void initData() {

        getGoodsDetail();

    }

    private void getGoodsDetail() {
        // Null if the extra is missing; it is passed to the request unchanged.
        String pid = getIntent().getStringExtra("pro_id");
        loadingDlg.show();
        ApiCore.getInstance().getGroupBuyDetail(pid, new ActionCallbackListener<GroupBuyDetailRetBean>() {
            @Override
            public void onSuccess(GroupBuyDetailRetBean bean) {

                loadingDlg.dismiss();

                goodDetailBean = bean;

                // fillData reads product fields for the header, the spec popup and the order, so
                // it runs only when a product is present.
                if (goodDetailBean.product != null)
                    fillData();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();

                CustomToast.showCustomErrorToast(GroupGoodDetailActivity.this, message);
            }
        });
    }

    private void fillData() {

        // Image type 0 goes to the banner; any other value becomes a detail row.
        for (ImageBean imgBean : goodDetailBean.imgList) {
            if (imgBean.type == 0) {
                listImgBanner.add(imgBean.img_url);
            } else {
                GoodPicDetail pic = new GoodPicDetail();
                pic.path = imgBean.img_url;
                listImgDetail.add(pic);
            }
        }

        initGoodsHeadView();

        initBotView();

        listView = findViewById(R.id.list_content);
        // The header is added before setAdapter; ListView before API 19 rejects headers added
        // after an adapter is set.
        listView.addHeaderView(headView);

        mAdapter = new GoodsDetailAdapter(this, R.layout.item_goods_detail, listImgDetail);
        listView.setAdapter(mAdapter);

        // 规格
        popupWindowsGoodsSpec = new PopupWindowsGoodsSpec(this);
        popupWindowsGoodsSpec.setData(goodDetailBean.product, goodDetailBean.specifications, goodDetailBean.difference, true);
        popupWindowsGoodsSpec.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss");
                popLayer.setVisibility(View.GONE);
                // Stores the dismissal time so that a group-buy tap arriving right after it counts
                // as confirmation. The bottom bar colour and button label are also restored.
                lastDismissTime = System.currentTimeMillis();
                botView.setBackgroundColor(getResources().getColor(R.color.backgroud_body_color));
                tvGroupBuy.setText("发起拼单");
            }
        });
    }

    private void initGoodsHeadView() {

        headView = View.inflate(Utils.getContext(), R.layout.groupbuy_detail_head, null);

        TextView tvTitle = headView.findViewById(R.id.tv_goods_title);
        TextView stNormalPrice = headView.findViewById(R.id.st_normal_price);
        TextView tvPrice = headView.findViewById(R.id.tv_gb_price);
        TextView tvCount = headView.findViewById(R.id.tv_gb_count);

        headView.findViewById(R.id.ll_choice).setOnClickListener(this);
        llShop = headView.findViewById(R.id.ll_shop);
        llShop.setOnClickListener(this);
        // The shop row is hidden when the response has no shop.
        llShop.setVisibility(goodDetailBean.shops == null ? View.GONE : View.VISIBLE);

        ProductBean product = goodDetailBean.product;
        tvTitle.setText(product.name);
        tvPrice.setText("¥" + product.group_buying_price);
        stNormalPrice.setText("单买价格:" + product.price);
        tvCount.setText("已拼" + goodDetailBean.count + "件");

        // 广告图
        Banner banner = headView.findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerStyle(Banner.NUM_INDICATOR);
        banner.setImages(listImgBanner);
        // Auto-play is off, so the 1500 ms delay matters only if auto-play is turned on.
        banner.isAutoPlay(false);
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(Banner.RIGHT);
        banner.start();

    }


    private void initBotView() {

        tvGroupBuy = findViewById(R.id.st_group);
        tvGroupBuy.setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.st_single_buy).setOnClickListener(this);
        botView = findViewById(R.id.rl_botview);
        ivCollect = botView.findViewById(R.id.iv_collect);
        ivCollect.setOnClickListener(this);
        botView.findViewById(R.id.iv_shopcart).setOnClickListener(this);
        // A non-zero FavoritesId means the product is already a favourite; that id is what a
        // cancel request sends.
        updateCollectState(goodDetailBean.FavoritesId != 0);
    }


    private void updateCollectState(boolean isCollect) {
        ivCollect.setImageResource(isCollect ? R.drawable.base_icon_star_full : R.drawable.base_icon_star_empty);
    }

    /**
     * true adds the favourite and false cancels it. The icon and FavoritesId change only on
     * success, so a failure leaves the previous state.
     */
    private void setCollect(boolean isCollect) {

        loadingDlg.show();
        if (isCollect) {
            ApiCore.getInstance().collect(goodDetailBean.product.id, "0", new ActionCallbackListener<CollectStateBean>() {
                @Override
                public void onSuccess(CollectStateBean collectStateBean) {
                    loadingDlg.dismiss();
                    updateCollectState(true);

                    // Keeps the server's record id so a later cancel can name it.
                    goodDetailBean.FavoritesId = collectStateBean.id;

                    CustomToast.showCustomToast(GroupGoodDetailActivity.this, "收藏成功");
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    loadingDlg.dismiss();
                    CustomToast.showCustomErrorToast(GroupGoodDetailActivity.this, "收藏失败");

                }
            });
        } else {

            ApiCore.getInstance().collectCancel("" + goodDetailBean.FavoritesId, new ActionCallbackListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    loadingDlg.dismiss();
                    updateCollectState(false);
                    // Reset to 0 so the next star tap adds the favourite again.
                    goodDetailBean.FavoritesId = 0;

                    CustomToast.showCustomToast(GroupGoodDetailActivity.this, "取消收藏成功");

                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    loadingDlg.dismiss();
                    CustomToast.showCustomErrorToast(GroupGoodDetailActivity.this, "取消收藏失败");

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        Log.d(TAG, "onClick = " + id);

        if (goodDetailBean == null)
            return;

        if (id == R.id.st_group) {

            // The dim layer and white bar are set before the check and reverted right away if the
            // tap goes straight to buying.
            popLayer.setVisibility(View.VISIBLE);
            botView.setBackgroundColor(getResources().getColor(R.color.white));
            // For example, if the popup closed at t=1000 ms and this click runs at t=1120, 120 <
            // 200 leads to gotoBuy. At t=1300 the popup is shown again instead.
            if (isPopupWindowShowing()) {
                gotoBuy(true);
                popLayer.setVisibility(View.GONE);
                botView.setBackgroundColor(getResources().getColor(R.color.backgroud_body_color));
            } else {

                popupWindowsGoodsSpec.show(listView);
                tvGroupBuy.setText("立即购买");
            }
        } else if (id == R.id.tv_share) {
            popupWindowShare.show(getWindow().getDecorView());
        } else if (id == R.id.st_single_buy) {
            gotoBuy(false);
        }
        if (id == R.id.ll_shop) {
            Intent intent = new Intent(this, ViewShopDetailActivity.class);
            intent.putExtra("shop_id", goodDetailBean.shops.id);
            startActivity(intent);
        } else if (id == R.id.iv_shopcart) {
            startActivity(new Intent(this, ShopCartListActivity.class));

        } else if (id == R.id.iv_collect) {
            // The star toggles: no favourite id sends an add, otherwise a cancel.
            setCollect(goodDetailBean.FavoritesId == 0);
        }

    }

    private void gotoBuy(boolean isGroupBuy) {

        Intent intent = new Intent(this, OrderEditActivity.class);
        // 商品信息
        ProductBean product = goodDetailBean.product;
        // gpid defaults to "0" and is replaced by the id of the first entry in list when that list
        // is not empty.
        product.gpid = "0";
        if (goodDetailBean.list != null && goodDetailBean.list.size() > 0)
            product.gpid = goodDetailBean.list.get(0).id;
        // The count and SKU come from the spec popup, for single purchases as well as group ones.
        product.goodsBuyNum = popupWindowsGoodsSpec.getGoodsCount();

        if (goodDetailBean.shops != null)
            product.shopName = goodDetailBean.shops.shopName;

        ArrayList<Parcelable> lst = new ArrayList<>();
        // OrderEditActivity receives its goods as a Parcelable list under "product", so the single
        // item is wrapped in one.
        lst.add(OrderEditItemBean.productToOrderEdit(product, popupWindowsGoodsSpec.getSkuId(), isGroupBuy));
        intent.putParcelableArrayListExtra("product", lst);

        intent.putExtra("product_num", popupWindowsGoodsSpec.getGoodsCount());
        intent.putExtra("order_type", isGroupBuy ? 1 : 0); //0-零售 1-拼团
        startActivity(intent);
    }

    /**
     * Returns true only when the popup is hidden and was dismissed less than 200 ms ago; while it
     * is showing, the result is false.
     */
    private boolean isPopupWindowShowing() {
        if (!popupWindowsGoodsSpec.isShowing()) {
            return System.currentTimeMillis() - lastDismissTime < 200;    //弹窗消失到现在小于200ms认为该展开
        } else if (popupWindowsGoodsSpec.isShowing()) {
            return false;    //弹窗正在显示
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the spec popup first and consumes the event; otherwise default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindowsGoodsSpec != null) {
            if (popupWindowsGoodsSpec.isShowing()) {
                popupWindowsGoodsSpec.dissmiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onShare(int position) {
        // Position 0 shares a web page through WXPayHelper; any other position goes through
        // ClipboardShareUtil with the product id.
        if (position == 0) {
            // shareWebContent is called on a newly started thread rather than the UI thread.
            new Thread() {
                @Override
                public void run() {
                    // 商品信息
                    ProductBean product = goodDetailBean.product;
                    // The distributor query value holds the logged-in user's name and the product
                    // id, joined by a comma.
                    String url = "http://shop.example/static/shopingdetalis.html?distributor=" + AppGlobalConfig.getInstance().getLoginInfoBean().name + "," + product.id;
                    Log.d(TAG, "shareUrl = " + url);
                    WXPayHelper.getInstance().shareWebContent(Utils.getContext(), url, "发现好货,忍不住要与你分享", product.name, product.img, null, 0);
                }
            }.start();
        } else {
            ClipboardShareUtil shareUtil = new ClipboardShareUtil(this);
            shareUtil.shareGoods(goodDetailBean.product.id, "云舟商城");
        }

    }

    @Override
    protected String getToolbarTitle() {
        return "商品详情";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void dealloc() {

    }

}
