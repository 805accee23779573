/*
 * Hosts a tabbed pager of category pages, header buttons for account, search, orders and cart, and
 * two radio buttons that switch between the pager area and a second scroll area. loadCategory
 * fetches the categories, and on success they become both the tab titles and the pages. The first
 * page is a RecommendFragment and the rest are CategoryFragment instances, each given its category
 * under the "category" argument. A login event retries the fetch only while no categories have
 * been loaded.
 */
package com.elrera.xyjmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.base.library.widget.CustomToast;
import com.elrera.paymentlibrary.WXLogin;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.OrderListActivity;
import com.elrera.xyjmall.activity.PersonShoppingMallActivity;
import com.elrera.xyjmall.activity.SearchGoodsActivity;
import com.elrera.xyjmall.activity.ShopCartListActivity;
import com.elrera.xyjmall.bean.CategoryBean;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.utils.AppGlobalConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DistributionFragment extends AbstractBaseFragment implements View.OnClickListener {

    /**
     * Null until the category request succeeds; the pager adapter indexes it directly, so it must
     * be set before the adapter is attached.
     */
    private List<CategoryBean> mListCategory;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Handler handler = new Handler();
    private View llFragment,scrollArea;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_distribution;
    }

    @Override
    protected void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.tl_category);
        viewPager = rootView.findViewById(R.id.fragment_view_pager);
        rootView.findViewById(R.id.iv_account).setOnClickListener(this);
        rootView.findViewById(R.id.iv_search).setOnClickListener(this);
        llFragment = rootView.findViewById(R.id.ll_fragment);
        scrollArea = rootView.findViewById(R.id.scroll_area);
        RadioButton radioButton1 = rootView.findViewById(R.id.rb_mall);
        RadioButton radioButton2 = rootView.findViewById(R.id.rb_other);
        // Each listener acts only when its button becomes checked, so the other button being
        // unchecked causes no change.
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    llFragment.setVisibility(View.VISIBLE);
                    scrollArea.setVisibility(View.GONE);
                }
            }
        });
        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    llFragment.setVisibility(View.GONE);
                    scrollArea.setVisibility(View.VISIBLE);
                }
            }
        });
        rootView.findViewById(R.id.iv_order).setOnClickListener(this);
        rootView.findViewById(R.id.iv_ordercart).setOnClickListener(this);
        EventBus.getDefault().register(this);
        // Registration comes first, so onLogin is already subscribed when WXLogin.reqLogin is
        // called.
        WXLogin.reqLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginInfoBean loginInfoBean){
        // Fetches only when no category list exists yet, so a login after a successful load does
        // not rebuild the tabs.
        if(mListCategory == null){
            loadCategory();
        }
    }

    @Override
    protected void initData() {
        loadCategory();
    }

    private void loadCategory() {
        ApiCore.getInstance().getAllCategory(new ActionCallbackListener<List<CategoryBean>>() {
            @Override
            public void onSuccess(List<CategoryBean> data) {
                mListCategory = data;
                initTabLayout();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure mListCategory stays null, which leaves a later login event free to
                // try again.
                CustomToast.showCustomErrorToast(getContext(), message);
            }
        });
    }

    private void initTabLayout() {
        // The tabs added here are replaced when the adapter is set, because setupWithViewPager
        // with autoRefresh true rebuilds the tabs from getPageTitle whenever the pager's adapter
        // changes.
        tabLayout.removeAllTabs();
        for(CategoryBean categoryBean : mListCategory){
            tabLayout.addTab(tabLayout.newTab().setText(categoryBean.category_name));
        }
        tabLayout.setupWithViewPager(viewPager, true);
        // A new adapter is built on each successful load and reads the current mListCategory.
        viewPager.setAdapter(new fragmentAdapter(getChildFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_account:
                // Without stored login info, login is requested and an error toast is shown
                // instead of opening the account screen.
                if (AppGlobalConfig.getInstance().getLoginInfoBean() == null){
                    WXLogin.reqLogin();
                    CustomToast.showCustomErrorToast(getContext(),"您还未登陆");
                    return;
                }
                Intent intent = new Intent(getContext(), PersonShoppingMallActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_search:
                Intent intent1 = new Intent(getContext(), SearchGoodsActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_order:
                Intent intent2 = new Intent(getContext(), OrderListActivity.class);
                // Opens the order list with a "position" extra of 1.
                intent2.putExtra("position",1);
                startActivity(intent2);
                break;
            case R.id.iv_ordercart:
                Intent intent3 = new Intent(getContext(), ShopCartListActivity.class);
                startActivity(intent3);
                break;
        }

    }

    /**
     * Pages are created on demand from mListCategory, so its size is the page count and each
     * position maps to the category at the same index.
     */
    class fragmentAdapter extends FragmentPagerAdapter{
        public fragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("category",mListCategory.get(position));
            // Position 0 always gets the recommend page, which still receives the first category
            // in its arguments.
            if(position == 0)
                return Fragment.instantiate(getContext(),RecommendFragment.class.getName(),bundle);
            return Fragment.instantiate(getContext(),CategoryFragment.class.getName(),bundle);
        }

        @Override
        public int getCount() {
            return mListCategory.size();
        }

        // Pages are kept alive rather than destroyed when scrolled away
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // These are the same names as the tabs built in initTabLayout.
            return mListCategory.get(position).category_name;
        }
    }
}
