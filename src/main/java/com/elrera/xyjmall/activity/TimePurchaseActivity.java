/*
 * Shows timed-sale sections in a horizontal strip above a paged product list. initData loads the
 * sections, picks the current one, scrolls the strip to it, draws its countdown and requests page
 * 1 of its products; pull-to-refresh runs initData again. Tapping a section selects it, redraws
 * the countdown and requests its page 1, and load-more fetches the next page of the current
 * section. mListData, currentIndex and curPage are the state these paths share, and a one-second
 * timer redraws the current section's countdown until dealloc cancels it.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.HorizontalListView;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.TimePurchaseProductAdapter;
import com.elrera.xyjmall.adapter.TimePurchaseSectionAdapter;
import com.elrera.xyjmall.bean.TimePurchaseProductBean;
import com.elrera.xyjmall.bean.TimePurchaseProductList;
import com.elrera.xyjmall.bean.TimePurchaseTimeSection;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimePurchaseActivity extends AbstractBaseToolbarCoreActivity {
    private ListView listPurchase;
    private HorizontalListView horizontalListView;
    private TimePurchaseSectionAdapter timePurchaseSectionAdapter;
    /**
     * Sections shown in the strip. The section adapter holds this same list object, so it is
     * changed in place and then followed by notifyDataSetChanged.
     */
    private List<TimePurchaseTimeSection> mListData = new ArrayList<>();
    /**
     * Index into mListData of the section whose products and countdown are shown; load-more and
     * the timer both read it.
     */
    private int currentIndex = 0;
    private Handler handler = new Handler();
    private TimePurchaseProductAdapter adapter;
    /**
     * Products of the current section, shared in place with the product adapter. Page 1 replaces
     * its contents and later pages append to them.
     */
    private List<TimePurchaseProductBean> mListProductData = new ArrayList<>();
    /**
     * Page the next product request asks for. It is reset to 1 on refresh or section change and
     * raised by one after each accepted reply.
     */
    private int curPage = 1;
    private int pageSize = 20;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Parses a section's date and time, joined by one space, into a moment for the countdown.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TextView tvStartTime;
    /**
     * Runs the one-second countdown task; dealloc cancels it.
     */
    private Timer timer = new Timer();

    @Override
    protected void initView() {
        View view = View.inflate(this, R.layout.head_time_purchase, null);
        initHeadView(view);

        listPurchase = (ListView) findViewById(R.id.list_content);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new TimePurchaseProductAdapter(this, R.layout.item_timepurchase_product, mListProductData);

        // The header is added before setAdapter, which ListView requires on older Android
        // versions. The header takes list position 0.
        listPurchase.addHeaderView(view);
        listPurchase.setAdapter(adapter);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads the sections as well as page 1 of the products.
                curPage = 1;
                initData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more continues the current section from curPage, which requestProduct
                // advanced on its last success. Without sections there is nothing to continue.
                if (mListData.size() == 0) {
                    smartRefreshLayout.finishLoadMore();
                    return;
                }
                requestProduct(mListData.get(currentIndex));
            }
        });

        listPurchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header, so product k sits at position k + 1.
                if (i == 0) {
                    return;
                }
                TimePurchaseProductBean bean = mListProductData.get(i - 1);
                Intent intent = new Intent(TimePurchaseActivity.this, GoodDetailActivity.class);
                intent.putExtra("pro_id", bean.productid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        ApiCore.getInstance().listTimePurchase(new ActionCallbackListener<List<TimePurchaseTimeSection>>() {
            @Override
            public void onSuccess(List<TimePurchaseTimeSection> data) {

               // The list is refilled in place because the section adapter holds this same object.
               mListData.clear();
                mListData.addAll(data);
                timePurchaseSectionAdapter.notifyDataSetChanged();
                // With no sections there is nothing to select, scroll to or load.
                if (data.size() == 0) {
                    smartRefreshLayout.finishRefresh();
                    return;
                }

                // The first section with status 1 becomes current. If no section has it,
                // currentIndex keeps its previous value while the list is that long, else the
                // first section becomes current.
                for (int i = 0; i < data.size(); i++) {
                    TimePurchaseTimeSection purchaseTimeSection = data.get(i);
                    if (purchaseTimeSection.status == 1) {
                        currentIndex = i;
                        purchaseTimeSection.isSelected = true;
                        break;
                    }
                }
                if (currentIndex >= data.size()) {
                    currentIndex = 0;
                }

                // Posted so the scroll runs after this callback returns, when the strip can have
                // laid out its new children. The first child's measured width stands for every
                // item's width, and the offset stops two items short of the current one. For
                // example, with currentIndex 5 the strip moves 3 widths, leaving the section third
                // from the left when items are equal in width; indexes 0 and 1 scroll by their own
                // index.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        View itemView = horizontalListView.getChildAt(0);
                        int position = currentIndex;
                        if (position >= 2) {
                            position -= 2;
                        }
                        horizontalListView.scrollTo(itemView.getMeasuredWidth() * position);
                    }
                });
                // The countdown is drawn now rather than waiting up to a second for the timer.
                // curPage is reset so this request replaces the product list.
                update(mListData.get(currentIndex));
                curPage = 1;
                requestProduct(mListData.get(currentIndex));
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(TimePurchaseActivity.this, message);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });

        startTimer();
    }

    @Override
    protected void dealloc() {
        // Stops the countdown ticks, so no more redraw tasks are posted once the screen is torn
        // down.
        timer.cancel();
        timer.purge();
        timer = null;
    }

    private void initHeadView(View rootView) {
        horizontalListView = (HorizontalListView) rootView.findViewById(R.id.list_time_section);
        timePurchaseSectionAdapter = new TimePurchaseSectionAdapter(this, R.layout.item_time_purchase, mListData);
        horizontalListView.setAdapter(timePurchaseSectionAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every flag is cleared first, so exactly one section is marked selected for the
                // adapter to draw.
                currentIndex = i;
                for (TimePurchaseTimeSection section : mListData) {
                    section.isSelected = false;
                }
                TimePurchaseTimeSection currentSection = mListData.get(i);

                currentSection.isSelected = true;

                timePurchaseSectionAdapter.notifyDataSetChanged();
                update(mListData.get(i));

                // Resetting curPage makes the reply replace the product list. It also makes
                // requestProduct drop a reply that is still pending for another section.
                curPage = 1;
                requestProduct(mListData.get(i));
            }
        });
        tvStartTime = (TextView) rootView.findViewById(R.id.tv_start_time);
    }

    private void requestProduct(final TimePurchaseTimeSection timePurchaseTimeSection) {
        String date = timePurchaseTimeSection.date;
        String time = timePurchaseTimeSection.time;
        // The page is captured so onSuccess can tell whether curPage has moved since this request
        // was sent.
        final int page = curPage;

        ApiCore.getInstance().listTimePurchaseProduct(curPage, pageSize, date, time, new ActionCallbackListener<TimePurchaseProductList>() {
            @Override
            public void onSuccess(TimePurchaseProductList data) {
                // A late reply for a page or section no longer asked for (a section tap or a
                // refresh came meanwhile) is dropped.
                if (page != curPage || mListData.indexOf(timePurchaseTimeSection) != currentIndex) {
                    return;
                }
                // Load-more stays on only while the server reports more pages.
                smartRefreshLayout.setEnableLoadMore(!data.isLastPage);
                if (curPage == 1) {
                    mListProductData.clear();
                }
                // curPage is raised only for an accepted reply, so after a failure the next
                // load-more asks for the same page again.
                curPage++;
                mListProductData.addAll(data.list);
                adapter.notifyDataSetChanged();
                adapter.setStatues(timePurchaseTimeSection.status);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(TimePurchaseActivity.this, message);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void startTimer() {
        // The TimerTask runs on the timer's own thread, so it posts to the main-thread handler
        // before touching views. The first run comes one second after scheduling, then one every
        // second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Before the first section reply, or when that reply is empty, there is
                        // nothing to draw.
                        if (mListData.size() == 0) {
                            return;
                        }
                        update(mListData.get(currentIndex));
                    }
                });

            }
        }, 1000, 1000);

    }

    private void update(TimePurchaseTimeSection timePurchaseTimeSection) {
       // the countdown is only shown for sections whose status is neither 0 nor 1
       boolean isShowTime=!(timePurchaseTimeSection.status==0||timePurchaseTimeSection.status==1);
        tvStartTime.setVisibility(isShowTime?View.VISIBLE:View.GONE);
       if(!isShowTime){
           return;
       }
        // The gap is taken as an absolute value, so a start time that has already passed counts up
        // in the same format.
        Date currentDate = new Date();

        long currentTime = currentDate.getTime();

        String strDate = timePurchaseTimeSection.date + " " + timePurchaseTimeSection.time;

        try {
            Date date = simpleDateFormat.parse(strDate);

            long targetTime = date.getTime();

            long distanceTime = Math.abs(targetTime - currentTime);

            long distanceSeconds = distanceTime / 1000;

            long days = distanceSeconds / (60 * 60 * 24);

            // Whole days are folded into hours, so the display has no day field. For example,
            // 90061 seconds gives days 1 and hours 1 + 24 = 25, with minutes 1 and seconds 1,
            // shown as 25 : 01 : 01.
            long hours = (distanceSeconds % (60 * 60 * 24)) / (60 * 60)+days*24;

            long minutes = (distanceSeconds % (60 * 60)) / (60);

            long seceds = distanceSeconds % (60);

            // The "00" pattern pads each number to two digits, so 5 becomes 05.
            DecimalFormat decimalFormat = new DecimalFormat("00");

            SpannableString bgSpanstr = new SpannableString("距开始  " + decimalFormat.format(hours) + "  :  " + decimalFormat.format(minutes) + "  :  " + decimalFormat.format(seceds) + "  ");
            //设置前景色和背景色
            bgSpanstr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The offsets follow the text as laid out for two-digit values. 0–3 is the prefix and
            // 4–8 the hours with a space on each side. 9 is the first colon, 11–15 the minutes, 16
            // the second colon and 18–22 the seconds. Each number sits on a black background.
            bgSpanstr.setSpan(new BackgroundColorSpan(Color.parseColor("#000000")), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            bgSpanstr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 9, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            bgSpanstr.setSpan(new BackgroundColorSpan(Color.parseColor("#000000")), 11, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            bgSpanstr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 16, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            bgSpanstr.setSpan(new BackgroundColorSpan(Color.parseColor("#000000")), 18, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvStartTime.setText(bgSpanstr);

        } catch (ParseException e) {
            // A section whose date or time does not match the pattern leaves the previous text in
            // place.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_time_purchase;
    }

    @Override
    protected String getToolbarTitle() {
        return "限时购";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
