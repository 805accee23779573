/*
 * Runs the recommendation home tab: a list whose header holds a banner, shortcut entries and a
 * flash-sale countdown, followed by recommended products. A first load or a refresh fetches the
 * recommendation data, which rebuilds the banner and the product adapter. It also fetches the
 * current flash-sale session, which restarts a one-second countdown. The countdown runs in a
 * java.util.Timer whose ticks are posted to a Handler, so the views are updated on that handler's
 * thread. The timer is stopped in onPause and recreated by the session fetch in onResume, and
 * onDestroy cancels it. Load-more is disabled, and its handler does nothing.
 */
package com.elrera.xyjmall.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.base.library.widget.banner.Banner;
import com.base.library.widget.banner.listener.OnBannerListener;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.DynamicListActivity;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.activity.GroupBuyMainActivity;
import com.elrera.xyjmall.activity.NewOnLineActivity;
import com.elrera.xyjmall.activity.TimePurchaseActivity;
import com.elrera.xyjmall.activity.WebViewActivity;
import com.elrera.xyjmall.adapter.GoodBrowseAdapter;
import com.elrera.xyjmall.bean.ImageBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.bean.RecommendRetBean;
import com.elrera.xyjmall.bean.TimePurchaseTimeSection;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.BannerImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendFragment extends AbstractBaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private ListView listView;
    private GoodBrowseAdapter mAdapter;
    /**
     * Added to the list as a header, so list positions are one ahead of the matching product_list
     * indices.
     */
    private View HeadView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecommendRetBean recommendRetBean;
    private TextView tvCountDown, tvTimeSection;
    private ImageView ivTimePurchase;
    private String TAG = "RecommendFragment";
    /**
     * Latest session from the server; its time must parse as HH:mm after the date prefix, and its
     * endDate as yyyy-MM-dd HH:mm:ss.
     */
    private TimePurchaseTimeSection timePurchaseTimeSection;

    /**
     * The trailing space lets currentYMD be joined directly to a session time such as "10:00" and
     * still parse with SFYMDHM.
     */
    private SimpleDateFormat SFYMD = new SimpleDateFormat("yyyy-MM-dd ");
    /**
     * Assigned only in initView, so the session start is always computed against the day the view
     * was built.
     */
    private String currentYMD = "";
    private SimpleDateFormat SFYMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat SFHM = new SimpleDateFormat("HH:mm:ss");
    /**
     * The Handler is bound to the looper of the thread that creates the fragment, and the timer
     * ticks post their view updates through it.
     */
    private Handler handler = new Handler();
    private Timer purchaseTimer = new Timer();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView(View contentView) {

        listView = contentView.findViewById(R.id.list_content);
        HeadView = View.inflate(getContext(), R.layout.category_head_view, null);
        listView.addHeaderView(HeadView);
        //刷新控件
        smartRefreshLayout = contentView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // Load-more is never enabled in this fragment; only pull refresh reloads the data.
        smartRefreshLayout.setEnableLoadMore(false);

        //限时抢购
        Calendar calendar = Calendar.getInstance();
        currentYMD = SFYMD.format(calendar.getTime());

        tvTimeSection = HeadView.findViewById(R.id.tv_time_section);
        tvCountDown = HeadView.findViewById(R.id.tv_count_down);
        ivTimePurchase = HeadView.findViewById(R.id.iv_purchase);
        HeadView.findViewById(R.id.purchase_hold).setOnClickListener(this);
        HeadView.findViewById(R.id.tv_new_line).setOnClickListener(this);
        HeadView.findViewById(R.id.self_support_hold).setOnClickListener(this);
        HeadView.findViewById(R.id.tv_dqtch).setOnClickListener(this);
        HeadView.findViewById(R.id.tv_global).setOnClickListener(this);
        HeadView.findViewById(R.id.haoshangdai_hold).setOnClickListener(this);
        HeadView.findViewById(R.id.pintuan_hold).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        getData();

    }

    private void getData() {
        // Both finish calls run on success and on failure, so the refresh indicator is closed
        // either way.
        ApiCore.getInstance().getRecommend(new ActionCallbackListener<RecommendRetBean>() {
            @Override
            public void onSuccess(RecommendRetBean data) {
                recommendRetBean = data;
                fillData();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

        });
        // The session request is sent right after the recommendation request, without waiting for
        // its result.
        getCurrentTimePurchase();
    }

    private void fillData() {
        initHeadView();
        initProduct();
    }

    private void initHeadView() {
        HeadView.findViewById(R.id.cl_recommend).setVisibility(View.VISIBLE);
        Banner banner = HeadView.findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
        banner.isAutoPlay(true);
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(Banner.CENTER);
        // This list is filled further down, after the listener is set; the listener reads it only
        // on a click, by which time it is complete.
        final List<ImageBean> shown = new ArrayList<>();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Banner positions index the shown (type 0) images.
                ImageBean imageBean = shown.get(position);

                // Absolute web links open in the in-app web view, and any other link is treated as
                // a product link.
                if (imageBean.index_url.startsWith("http")){
                    Intent intent=new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url",imageBean.index_url);
                    getContext().startActivity(intent);
                } else {
                    // The product id is everything after pro_id=, e.g. "detail?pro_id=42" gives
                    // "42"; links without that key are ignored.
                    int index = imageBean.index_url.indexOf("pro_id=");
                    if (index == -1) return;
                    String proId = imageBean.index_url.substring(index  + "pro_id=".length());
                    Intent intent =new Intent(getContext(), GoodDetailActivity.class);
                    intent.putExtra("pro_id",proId);
                    startActivity(intent);
                }
            }
        });
        // Only type 0 images reach the banner, and they are added to both lists in the same loop
        // so that their positions stay aligned.
        List<String> images = new ArrayList<>();
        for (ImageBean imageBean :recommendRetBean.img_list) {
            if (imageBean.type == 0){
                images.add(imageBean.image_url);
                shown.add(imageBean);
            }
        }
        banner.setImages(images);
        banner.start();

    }

    private void initProduct() {
        // A new adapter is built over the fresh product_list on every successful load.
        mAdapter = new GoodBrowseAdapter(getContext(), R.layout.item_goods_browase, recommendRetBean.product_list, true);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) return;
                // The header offset is removed here, e.g. list position 3 maps to product_list
                // index 2.
                ProductBean bean = recommendRetBean.product_list.get(position - 1);
                Intent intent=new Intent(getContext(), GoodDetailActivity.class);
                intent.putExtra("pro_id",bean.id);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    private void getCurrentTimePurchase() {
        // An exception thrown while sending the request is only logged, and a failed response
        // leaves the session label unchanged.
        try {

            ApiCore.getInstance().currentTimePurchase(new ActionCallbackListener<TimePurchaseTimeSection>() {
                @Override
                public void onSuccess(TimePurchaseTimeSection data) {
                    timePurchaseTimeSection = data;
                    tvTimeSection.setText(data.time + "点场");
                    // Restarting the timer here means every successful fetch, including the one
                    // from onResume, resumes the countdown.
                    startPurchaseTimer();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseTimer != null) {
            purchaseTimer.cancel();
            purchaseTimer.purge();
            purchaseTimer = null;
        }
    }


    private void startPurchaseTimer() {
        // Any running timer is cancelled first, so repeated fetches do not leave two timers
        // ticking.
        stopPurchaseTimer();
        // A fresh Timer is needed because a cancelled java.util.Timer cannot schedule new tasks.
        purchaseTimer = new Timer();
        purchaseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread; posting to the handler
                // moves the view update onto the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long now = System.currentTimeMillis();
                        String sectionStart = currentYMD + timePurchaseTimeSection.time;
                        try {
                            long startTime = SFYMDHM.parse(sectionStart).getTime();
                            long endTime =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timePurchaseTimeSection.endDate).getTime();
                            // Before the session starts, the countdown shows the time until the
                            // start; from the start onward, it shows the distance to endDate.
                            if (now < startTime) {
                                // Math.abs keeps the value non-negative for formatDateTime, e.g.
                                // 65,000 ms left is shown as 01:05.
                                long diff = Math.abs(startTime - now);
                                tvCountDown.setText(formatDateTime(diff) + "");
                            } else {
                                long diff = Math.abs(endTime - now);
                                tvCountDown.setText(formatDateTime(diff) + "");
                            }
                        } catch (Exception e) {
                            // A session time or end date that fails to parse only prints the
                            // error, and the countdown keeps its last text.
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, 1000, 1000);
    }


    private void stopPurchaseTimer() {
        if (purchaseTimer != null) {
            purchaseTimer.cancel();
            purchaseTimer.purge();
            purchaseTimer = null;
        }
    }


    /**
     * Formats a span in milliseconds as HH:mm:ss when it is at least an hour, otherwise as mm:ss.
     * Days only select the long form and are not printed, so the hours are the remainder within a
     * day. E.g. 3,725,000 ms is 3725 s and gives 01:02:05; 90,000,000 ms is 25 hours and gives
     * 01:00:00.
     */
    public static String formatDateTime(long mss) {
        StringBuilder b = new StringBuilder();
        long days = (mss / 1000) / (60 * 60 * 24);
        long hours = ((mss / 1000) % (60 * 60 * 24)) / (60 * 60);
        long minutes = ((mss / 1000) % (60 * 60)) / 60;
        long seconds = (mss / 1000) % 60;
        DecimalFormat f = new DecimalFormat("00");
        if (days > 0 || hours > 0) {
            b.append(f.format(hours)).append(":").append(f.format(minutes)).append(":").append(f.format(seconds));
        } else {
            b.append(f.format(minutes)).append(":").append(f.format(seconds));
        }
        return b.toString();
    }

    @Override
    public void onClick(View v) {
        // Each header entry opens its own screen; the two NewOnLineActivity entries differ only in
        // the type extra, 0 or 1.
        switch (v.getId()) {
            case R.id.purchase_hold:
                Intent intent = new Intent(getContext(), TimePurchaseActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_new_line:
                intent=new Intent(getContext(), NewOnLineActivity.class);
                intent.putExtra("type",0);
                getContext().startActivity(intent);
                break;
            case R.id.self_support_hold:
                intent=new Intent(getContext(), NewOnLineActivity.class);
                intent.putExtra("type",1);
                getContext().startActivity(intent);
                break;
            case R.id.tv_global:
                intent=new Intent(getContext(), DynamicListActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.haoshangdai_hold:
                intent=new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title","好商贷");
                intent.putExtra("url","https://mall.example/static/haoshangdai.html");
                startActivity(intent);
                break;
            case R.id.pintuan_hold:
                intent=new Intent(getContext(), GroupBuyMainActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the session again, which restarts the countdown that onPause
        // stopped.
        getCurrentTimePurchase();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPurchaseTimer();
    }
}
