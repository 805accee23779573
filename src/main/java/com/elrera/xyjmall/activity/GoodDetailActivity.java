/*
 * Shows one product's detail screen. initData calls getGoodsDetail, which fetches the product
 * named by the "pro_id" intent extra; on success fillData builds the list header (banner, price,
 * shop row and flash-sale block), the list of detail images, the bottom bar and the spec popup.
 * Most later steps read goodDetailBean and its first product, pro_list.get(0). onClick routes
 * taps: a buy or add-to-cart tap first opens the spec popup, and acts only when it arrives just
 * after that popup was dismissed. A flash-sale countdown runs on a Timer that posts each tick to
 * the main-thread handler, and dealloc cancels it.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.os.Handler;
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
import com.elrera.xyjmall.bean.GoodDetailBean;
import com.elrera.xyjmall.bean.GoodPicDetail;
import com.elrera.xyjmall.bean.ImageBean;
import com.elrera.xyjmall.bean.OrderEditItemBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.BannerImageLoader;
import com.elrera.xyjmall.util.ClipboardShareUtil;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.elrera.xyjmall.widget.PopupWindowsGoodsSpec;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GoodDetailActivity extends AbstractBaseToolbarCoreActivity implements PopupWindowShare.IShareClickListener {

    private String TAG = "GoodDetailActivity";

    private ListView listView;
    private View headView;
    /**
     * Filled by fillData with every image of type 0. It is only appended to, so the banner shows
     * exactly what one fillData pass collected.
     */
    private List<String> listImgBanner = new ArrayList<>();
    private View botView;

    private View contentView;

    private GoodsDetailAdapter mAdapter;

    private PopupWindowsGoodsSpec popupWindowsGoodsSpec;

    /**
     * Stays null until the detail request succeeds; onClick returns early while it is null.
     */
    private GoodDetailBean goodDetailBean;

    private TextView tvSelected;
    /**
     * Overlay shown while the spec popup is in play; the popup's dismiss listener and the confirm
     * branches hide it again.
     */
    private View popLayer;
    private LoadingDlg loadingDlg;
    private ImageView ivCollect;
    /**
     * Images of any type other than 0, wrapped as GoodPicDetail; these are the adapter's rows
     * below the header.
     */
    private List<GoodPicDetail> listImgDetail = new ArrayList<>();
    /**
     * Stamped by the spec popup's dismiss listener and read by isPopupWindowShowing to tell a
     * confirming tap from a fresh one. Its value of 0 before any dismissal makes that check false.
     */
    private long lastDismissTime = 0;
    /**
     * Created with the activity on the main thread, so runnables posted from the Timer thread run
     * where views may be touched.
     */
    private Handler handler = new Handler();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Only startTimer schedules on it. stopTimer nulls it, so it cannot be reused afterwards.
     */
    private Timer timer = new Timer();
    private PopupWindowShare popupWindowShare;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_good_detail;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "商品详情";
    }


    @Override
    protected void initView() {

        loadingDlg = new LoadingDlg(this, -1);

        popLayer = findViewById(R.id.popup_layer);

        popupWindowShare = new PopupWindowShare(this, this);

    }

    @Override
    protected void initData() {
        getGoodsDetail();
    }

    private void getGoodsDetail() {
        // The id is passed to the request as read, even when the extra is absent.
        String goodId = getIntent().getStringExtra("pro_id");
        loadingDlg.show();
        ApiCore.getInstance().getGoodDetail(goodId, new ActionCallbackListener<GoodDetailBean>() {
            @Override
            public void onSuccess(GoodDetailBean good) {
                loadingDlg.dismiss();
                goodDetailBean = good;
                // fillData and nearly every handler read pro_list.get(0), so a null or empty list
                // stops here and the screen stays unfilled. goodDetailBean has already been
                // assigned by then.
                if (good.pro_list == null || good.pro_list.size() <= 0) {
                    return;
                }
                fillData();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(GoodDetailActivity.this, errorMessage);
            }
        });
    }

    private void fillData() {
        // The image type splits the list: 0 goes to the banner and every other value to the detail
        // rows.
        for (ImageBean bean : goodDetailBean.img_list) {
            if (bean.type == 0) {
                listImgBanner.add(bean.img_url);
            } else {
                GoodPicDetail goodPicDetail = new GoodPicDetail();
                goodPicDetail.path = bean.img_url;
                listImgDetail.add(goodPicDetail);
            }
        }
        initGoodsHeadView();
        initBotView();

        listView = (ListView) findViewById(R.id.list_content);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);
        mAdapter = new GoodsDetailAdapter(this, R.layout.item_goods_detail, listImgDetail);
        listView.setAdapter(mAdapter);

        popupWindowsGoodsSpec = new PopupWindowsGoodsSpec(this);
        // The popup is seeded with the first product plus the product-wide specifications and
        // difference data.
        popupWindowsGoodsSpec.setData(goodDetailBean.pro_list.get(0), goodDetailBean.specifications, goodDetailBean.difference, false);

        popupWindowsGoodsSpec.setDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss");
                popLayer.setVisibility(View.GONE);
                // Recorded so that a buy or cart tap landing within 200 ms counts as confirming
                // the selection; see isPopupWindowShowing.
                lastDismissTime = System.currentTimeMillis();
                // Copies the chosen spec into the header's selection row each time the popup
                // closes.
                tvSelected.setText(popupWindowsGoodsSpec.getSelectedSpec());
                botView.setBackgroundColor(getResources().getColor(R.color.backgroud_body_color));
            }
        });
    }

    @Override
    protected void dealloc() {
        stopTimer();
    }

    private View llTimePurchase;
    private TextView tvTimer;
    private TextView tvPriceDesc;
    private TextView tvDesc;
    private TextView tvDesc1;

    private void initGoodsHeadView() {
        // The header is inflated with the application context and no parent, then attached later
        // by fillData.
        headView = View.inflate(Utils.getContext(), R.layout.goods_detail_head, null);

        TextView tvGoodsTitle = (TextView) headView.findViewById(R.id.tv_goods_title);
        TextView tvGoodsDesc = (TextView) headView.findViewById(R.id.tv_goods_desc);
        TextView tvGoodsPrice = (TextView) headView.findViewById(R.id.tv_goods_price);
        tvSelected = (TextView) headView.findViewById(R.id.tv_size);
        TextView tvAccount = (TextView) headView.findViewById(R.id.tv_account);
        TextView tvYunFee = (TextView) headView.findViewById(R.id.tv_yun_fee);
        headView.findViewById(R.id.ll_choice).setOnClickListener(this);

        llShop = headView.findViewById(R.id.ll_shop);
        llShop.setOnClickListener(this);
        headView.findViewById(R.id.iv_share).setOnClickListener(this);

        // The shop row is shown only when shops is present. onClick's ll_shop branch reads
        // shops.id, and the row can be tapped only while it is visible.
        llShop.setVisibility(goodDetailBean.shops == null ? View.GONE : View.VISIBLE);

        if (goodDetailBean.shops != null) {
            ImageView ivShop = (ImageView) llShop.findViewById(R.id.iv_shop);
            if (goodDetailBean.shops.shopImage != null) {
                Picasso.with(this).load(goodDetailBean.shops.shopImage).into(ivShop);
            }

            TextView tvShopName = (TextView) llShop.findViewById(R.id.tv_shop_name);
            tvShopName.setText(goodDetailBean.shops.shopName);
        }


        ProductBean bean = goodDetailBean.pro_list.get(0);
        tvGoodsTitle.setText(bean.name);
        tvGoodsDesc.setText(bean.pro_desc);
        // The flash price wins whenever a timeProduct with a non-zero id exists. For example, with
        // timeProduct.id 5 and timePrice 9.9 the label reads "¥9.9"; with id 0 it shows the
        // product's own price.
        tvGoodsPrice.setText("¥" + ((goodDetailBean.timeProduct != null && goodDetailBean.timeProduct.id != 0) ? (goodDetailBean.timeProduct.timePrice + "") : (bean.price + "")));

        tvYunFee.setText("运费:" + (bean.freight + ""));
        tvAccount.setText("数量:" + (bean.stock + ""));
        Banner banner = (Banner) headView.findViewById(R.id.banner);

        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerStyle(Banner.NUM_INDICATOR);
        banner.setImages(listImgBanner);
        banner.isAutoPlay(false);
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(Banner.RIGHT);
        // Images, loader and style must be set before start, which builds the pages from them.
        banner.start();

        initTimePurchase();
    }

    private void initTimePurchase() {
        llTimePurchase = headView.findViewById(R.id.ll_timepurchase);
        tvPriceDesc = (TextView) llTimePurchase.findViewById(R.id.tv_time_price);
        tvDesc = (TextView) llTimePurchase.findViewById(R.id.tv_time_desc2);
        tvDesc1 = (TextView) llTimePurchase.findViewById(R.id.tv_time_desc1);
        tvTimer = (TextView) llTimePurchase.findViewById(R.id.tv_timer);
        TextView tvJujieshu = (TextView) llTimePurchase.findViewById(R.id.tv_jujieshu);

        // This is the same test the header price uses, so the flash block and the flash price
        // appear together.
        if (goodDetailBean.timeProduct == null || goodDetailBean.timeProduct.id == 0) {
            llTimePurchase.setVisibility(View.GONE);
            return;
        }

        llTimePurchase.setVisibility(View.VISIBLE);


        // Writes the flash price into the first product so that the order built in onClick carries
        // it. This is why onClick keeps bean.price while status is 1 or 2.
        goodDetailBean.pro_list.get(0).price = goodDetailBean.timeProduct.timePrice;

        // Status 1 or 2 shows the flash price, quantity and a live countdown. Any other status
        // shows the start time as "今日<time>开抢" and hides the timer views.
        if (goodDetailBean.status == 1 || goodDetailBean.status == 2) {
            tvPriceDesc.setText("¥ " + goodDetailBean.timeProduct.timePrice);
            tvDesc1.setText("限时购 | " + goodDetailBean.timeProduct.num + "件");
            tvDesc.setVisibility(View.GONE);
            startTimer();
        } else {
            tvPriceDesc.setText("限时购价 | ¥" + goodDetailBean.timeProduct.timePrice);
            tvDesc.setText("今日" + goodDetailBean.timeProduct.time+"开抢");
            tvDesc1.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
            tvJujieshu.setVisibility(View.GONE);
        }
    }

    private void initBotView() {
        findViewById(R.id.st_buy).setOnClickListener(this);
        findViewById(R.id.st_shop_car).setOnClickListener(this);
        botView = findViewById(R.id.rl_botview);
        ivCollect = (ImageView) botView.findViewById(R.id.iv_collect);
        ImageView ivShopcart = (ImageView) botView.findViewById(R.id.iv_shopcart);
        ivCollect.setOnClickListener(this);
        ivShopcart.setOnClickListener(this);

        // A non-zero FavoritesId means the product is already favourited; setCollect keeps this id
        // in step with the server.
        updateCollectState(goodDetailBean.FavoritesId != 0);
    }

    private void updateCollectState(boolean isCollect) {
        ivCollect.setImageResource(isCollect ? R.drawable.base_icon_star_full : R.drawable.base_icon_star_empty);
    }

    /**
     * Passing true adds the first product as a favourite and stores the returned id in
     * FavoritesId. Passing false cancels by the stored FavoritesId and resets it to 0. Both paths
     * close the loading dialog and update the star only on success.
     */
    private void setCollect(boolean isCollect) {
        loadingDlg.show();
        if (isCollect) {
            ApiCore.getInstance().collect(goodDetailBean.pro_list.get(0).id, "0", new ActionCallbackListener<CollectStateBean>() {
                @Override
                public void onSuccess(CollectStateBean collectStateBean) {
                    loadingDlg.dismiss();
                    updateCollectState(true);
                    goodDetailBean.FavoritesId = collectStateBean.id;
                    CustomToast.showCustomToast(GoodDetailActivity.this, "收藏成功");
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    loadingDlg.dismiss();
                    CustomToast.showCustomErrorToast(GoodDetailActivity.this, "收藏失败");
                }
            });
        } else {
            ApiCore.getInstance().collectCancel(goodDetailBean.FavoritesId + "", new ActionCallbackListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    loadingDlg.dismiss();
                    updateCollectState(false);
                    goodDetailBean.FavoritesId = 0;
                    CustomToast.showCustomToast(GoodDetailActivity.this, "取消收藏成功");
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    loadingDlg.dismiss();
                    CustomToast.showCustomErrorToast(GoodDetailActivity.this, "取消收藏失败");
                }
            });
        }
    }

    private View llShop;

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int viewId = view.getId();

        Log.d(TAG, "onClick = " + viewId);

        // Taps that arrive before the detail request has delivered data are ignored.
        if (goodDetailBean == null) return;

        if (viewId == R.id.ll_shop) {
            Intent intent = new Intent(this, ViewShopDetailActivity.class);
            intent.putExtra("shop_id", goodDetailBean.shops.id);
            startActivity(intent);
            return;
        }


        if (viewId == R.id.iv_shopcart) {
            Intent intent = new Intent(this, ShopCartListActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.iv_collect) {
            setCollect(goodDetailBean.FavoritesId == 0);

            return;
        } else if (viewId == R.id.iv_share) {
            popupWindowShare.show(getWindow().getDecorView());
            return;
        }

        // Every id not returned above reaches this step, including iv_shopcart. The overlay is
        // shown and the bottom bar turns white, and the confirm branches below undo both.
        popLayer.setVisibility(View.VISIBLE);
        botView.setBackgroundColor(getResources().getColor(R.color.white));

        if (viewId == R.id.st_buy) {
            // This is the confirming tap: the order is built from the first product with the
            // popup's count and SKU.
            if (isPopupWindowShowing()) {
                Intent intent = new Intent(this, OrderEditActivity.class);
                ProductBean bean = goodDetailBean.pro_list.get(0);
                bean.goodsBuyNum = popupWindowsGoodsSpec.getGoodsCount();
                if (goodDetailBean.shops != null)
                    bean.shopName = goodDetailBean.shops.shopName;
                ArrayList<OrderEditItemBean> list = new ArrayList<>();
                // The SKU chosen in the popup is passed alongside the product.
                OrderEditItemBean item = OrderEditItemBean.productToOrderEdit(bean, popupWindowsGoodsSpec.getSkuId(), false);
                // Unless a flash sale runs (status 1 or 2, its price is in bean.price) the chosen spec's
                // price counts.
                if (goodDetailBean.status != 1 && goodDetailBean.status != 2) {
                    item.price = popupWindowsGoodsSpec.getPrice(item.price);
                }
                list.add(item);

                intent.putParcelableArrayListExtra("product", list);
                // The count also travels as its own extra next to the list.
                intent.putExtra("product_num", popupWindowsGoodsSpec.getGoodsCount());
                startActivity(intent);
                popLayer.setVisibility(View.GONE);
                botView.setBackgroundColor(getResources().getColor(R.color.backgroud_body_color));
            } else {
                // This is a fresh tap: the popup opens so a spec can be chosen, and the next tap
                // just after its dismissal confirms.
                popupWindowsGoodsSpec.show(listView);
            }
        } else if (viewId == R.id.st_shop_car) {
            if (isPopupWindowShowing()) {
                popLayer.setVisibility(View.GONE);
                botView.setBackgroundColor(getResources().getColor(R.color.backgroud_body_color));
                // The overlay is reset before the request. No loading dialog is shown, and the
                // result appears only as a toast.
                addShopCart();
            } else {
                popupWindowsGoodsSpec.show(listView);
            }

        } else if (viewId == R.id.ll_choice) {
            popupWindowsGoodsSpec.show(listView);
        }
    }

    private void addShopCart() {
        // Sends the first product's id with the popup's current count and SKU.
        ApiCore.getInstance().addToShopcart(goodDetailBean.pro_list.get(0).id, popupWindowsGoodsSpec.getGoodsCount(), popupWindowsGoodsSpec.getSkuId(), new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                CustomToast.showCustomToast(GoodDetailActivity.this, "加入购物车成功");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                CustomToast.showCustomErrorToast(GoodDetailActivity.this, "加入购物车失败");
            }
        });
    }

    /**
     * Despite its name, this is true only while the popup is closed and was dismissed under 200 ms
     * ago. For example, a dismiss at t=1000 and a tap at 1150 gives 150, so the tap confirms; a
     * tap at 1300 gives 300, so the popup reopens.
     */
    private boolean isPopupWindowShowing() {
        return !popupWindowsGoodsSpec.isShowing() && ((System.currentTimeMillis() - lastDismissTime) < 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the spec popup is open, Back closes it and is consumed instead of leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && popupWindowsGoodsSpec != null && popupWindowsGoodsSpec.isShowing()) {
            popupWindowsGoodsSpec.dissmiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShare(int type) {
        // Type 0 builds the share link on a new thread from the login name and the product id. Any
        // other type copies the product name and id through ClipboardShareUtil.
        if (type == 0) {
            new Thread() {
                @Override
                public void run() {
                    ProductBean bean = goodDetailBean.pro_list.get(0);
                    // The distributor parameter joins the login name and the product id with a
                    // comma.
                    String shareUrl = "http://mall.example/static/shopingdetalis.html?distributor=" + AppGlobalConfig.getInstance().getLoginInfoBean().name + "," + bean.id;
                    Log.d(TAG, "shareUrl = " + shareUrl);
                    WXPayHelper.getInstance().shareWebContent(Utils.getContext(), shareUrl, "发现好货,忍不住要与你分享", bean.name, bean.img, null, 0);
                }
            }.start();
        } else {
            // The non-zero branch runs on the calling thread.
            ProductBean bean = goodDetailBean.pro_list.get(0);
            ClipboardShareUtil clipboardShareUtil = new ClipboardShareUtil(this);
            clipboardShareUtil.shareGoods(bean.id,bean.name);
        }

    }

    private void startTimer() {
        // The first tick comes after 1 s and then every 1 s. TimerTask runs on the Timer's own
        // thread, so update is posted to handler to reach the views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        // The null check lets a later dealloc run after the timer is already gone.
        if (timer != null) {
            timer.cancel();
            // cancel stops further ticks, and purge drops the cancelled task from the queue.
            timer.purge();
            timer = null;
        }
    }

    private void update() {
        long currentTime = System.currentTimeMillis();
        // The target moment is timeProduct.date and timeProduct.time joined by a space, which must
        // match the "yyyy-MM-dd HH:mm" pattern.
        String data = goodDetailBean.timeProduct.date + " " + goodDetailBean.timeProduct.time;
        Date endTime = null;
        try {
            endTime = simpleDateFormat.parse(data);
            // The absolute value makes the display count down to the target and keep counting up
            // after it passes.
            long diff = Math.abs(endTime.getTime() - currentTime) / 1000;

            long day = diff / (24 * 60 * 60);
            // Hours include whole days, so the value is not capped at 23. For example, a diff of
            // 93784 s gives day 1 and hour 7384/3600 + 24 = 26, then minute 184/60 = 3 and second
            // 4, shown as "26 : 03 : 04".
            long hour = diff % (24 * 60 * 60) / 3600 + day * 24;
            long minute = diff % 3600 / 60;
            long second = diff % 60;
            // "00" pads each part to two digits; values of 100 or more print in full.
            DecimalFormat decimalFormat = new DecimalFormat("00");
            tvTimer.setText(decimalFormat.format(hour) + " : " + decimalFormat.format(minute) + " : " + decimalFormat.format(second) + "  ");


        } catch (ParseException e) {
            // A string that fails to parse leaves the timer text unchanged for that tick.
            e.printStackTrace();
        }


    }

}
