/*
 * Shows cards in a grid whose last two entries are the fixed "添加卡片" and "删除" cells. doRequest
 * resets the list to those two entries and then puts the fetched cards in front of them. Tapping
 * the second-to-last cell opens BossCardAddActivity, and tapping the last one deletes the selected
 * card after a confirmation dialog. The static NEED_REFRESH flag, set by the add screen, makes
 * onResume reload once. doRequest notifies mAdapter, which initData creates before making the
 * first request.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.DialogTip;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.BossCardAdapter;
import com.elrera.xyjmall.bean.BossCardBean;
import com.elrera.xyjmall.core.ApiCore;

import java.util.ArrayList;
import java.util.List;

/**
 * BOSS卡片编辑
 */
public class BossCardEditActivity extends AbstractBaseToolbarCoreActivity {

    /**
     * Public and static so the add screen can ask for a reload; onResume clears it before
     * reloading, so one set causes one reload.
     */
    public static boolean NEED_REFRESH = false;
    private BossCardAdapter mAdapter;
    private List<BossCardBean> mListData = new ArrayList<>();

    private GridView gridBossCard;
    private LoadingDlg loadingDlg;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_boss_card_edit;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "BOSS卡编辑";
    }

    @Override
    protected void initView() {
        TextView textViewSave = getToolbar().findViewById(R.id.nav_right_text);
        textViewSave.setText("保存");
        textViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.gridBossCard = findViewById(R.id.grid_boss_card);
        gridBossCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells are matched by distance from the end because fetched cards sit before the
                // two fixed entries: with 3 cards the list holds 5 entries, position 4 deletes and
                // position 3 opens the add screen. Taps on other cells do nothing here.
                if (position == mListData.size() - 1) {
                    delete();
                } else if (position == mListData.size() - 2) {
                    Intent intent = new Intent(BossCardEditActivity.this, BossCardAddActivity.class);
                    startActivity(intent);
                }
            }
        });
        this.loadingDlg = new LoadingDlg(this, -1);
    }

    /**
     * Returns the first entry with isSelected set, or null, so one tap deletes at most one card
     * even if several are marked.
     */
    private BossCardBean getSelectedBossCard() {
        for (BossCardBean bossCardBean : mListData) {
            if (bossCardBean.isSelected) {
                return bossCardBean;
            }
        }
        return null;
    }

    @Override
    protected void initData() {
        this.mAdapter = new BossCardAdapter(BossCardEditActivity.this, R.layout.item_boss_card, mListData);
        this.gridBossCard.setAdapter(mAdapter);
        doRequest();
    }

    private void delete() {
        // Captured as final so the dialog and request callbacks remove this same object after
        // confirmation.
        final BossCardBean bossCardBean = getSelectedBossCard();
        if (bossCardBean == null) {
            CustomToast.showCustomToast(this, "请选择要删除的卡片");
            return;
        }
        new DialogTip(this).setTitle("删除").setContent("确认删除 ?").setDialogListener(new DialogTip.onEnsureDialogListener() {
            @Override
            public void onEnsure() {
                // The numeric id is turned into a string by concatenation before being sent.
                ApiCore.getInstance().deleteBossCard(bossCardBean.id + "", new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // Removed locally instead of reloading, so the two fixed entries stay last
                        // without another request.
                        mListData.remove(bossCardBean);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        CustomToast.showCustomErrorToast(BossCardEditActivity.this, message);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * The add entry is placed before the delete entry, which keeps the delete entry last as
     * onItemClick expects; resourceId is set to 0 only on the delete entry.
     */
    private void reset() {
        this.mListData.clear();
        BossCardBean bossCardBean = new BossCardBean();
        bossCardBean.title = "添加卡片";
        mListData.add(bossCardBean);
        bossCardBean = new BossCardBean();
        bossCardBean.title = "删除";
        bossCardBean.resourceId = 0;
        mListData.add(bossCardBean);
    }

    private void doRequest() {
        this.loadingDlg.show();
        // Reset runs before the request, and the grid is told at once. If the request fails, only
        // the two fixed entries remain.
        reset();
        mAdapter.notifyDataSetChanged();
        ApiCore.getInstance().listBossCard(new ActionCallbackListener<List<BossCardBean>>() {
            @Override
            public void onSuccess(List<BossCardBean> data) {
                loadingDlg.dismiss();
                //倒序插入到头部，保持原顺序并排在“添加”“删除”之前
                for (int i = data.size() - 1; i >= 0; i--) {
                    mListData.add(0, data.get(i));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(BossCardEditActivity.this, message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request starts, so another resume during loading does not
        // start a second one.
        if (NEED_REFRESH) {
            NEED_REFRESH = false;
            doRequest();
        }
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected int getNavToolbarLayoutResId() {
        return R.layout.navigation_toolbar_style1;
    }
}
