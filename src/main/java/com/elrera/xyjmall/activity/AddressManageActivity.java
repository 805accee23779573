/*
 * Lists the user's shipping addresses and opens AddressEditActivity to add or edit them.
 * getAllAddress loads the list through ApiCore behind a loading dialog and refills mListData,
 * which the adapter shares. Any RESULT_OK coming back from the editor reloads the list. When
 * started with the "isSelect" extra set to true, tapping a row returns that address under
 * "selected" and closes the screen; otherwise row taps do nothing.
 */
package com.elrera.xyjmall.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.AddressBean;
import com.elrera.xyjmall.core.ApiCore;

import java.util.ArrayList;
import java.util.List;

public class AddressManageActivity extends AbstractBaseToolbarCoreActivity {
    /**
     * The same list object the adapter holds, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<AddressBean> mListData = new ArrayList<>();
    private LoadingDlg loadingDlg;

    private ListView mListView;
    private AddressAdapter addressAdapter;

    private boolean isSelectMode = false;//true:点击条目后返回所选地址

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_manage;
    }

    @Override
    protected String getToolbarTitle() {
        return "收货地址管理";
    }

    @Override
    protected void initView() {
        loadingDlg = new LoadingDlg(this, -1);

        mListView = (ListView) findViewById(R.id.list_address);
        addressAdapter = new AddressAdapter(this, R.layout.item_address, mListData);
        mListView.setAdapter(addressAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSelectMode) {
                    // Reuses the incoming intent as the result and adds the tapped AddressBean to
                    // it under "selected".
                    Intent intent = getIntent().putExtra("selected", mListData.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        findViewById(R.id.st_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddressEdit(null);
            }
        });

        // Read after the listener is set, which still works because the flag is checked on every
        // tap.
        isSelectMode = getIntent().getBooleanExtra("isSelect", false);
    }

    private void goToAddressEdit(AddressBean addressBean) {
        Intent intent = new Intent(this, AddressEditActivity.class);
        if (addressBean != null) intent.putExtra("address", addressBean);
        // Request code is 1001, though onActivityResult reacts only to RESULT_OK and ignores the
        // code.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void initData() {
        getAllAddress();
    }


    private void getAllAddress() {
        loadingDlg.show();
        ApiCore.getInstance().listAddress(new ActionCallbackListener<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> data) {
                // The dialog is dismissed on both outcomes; on failure the previous list stays on
                // screen.
                loadingDlg.dismiss();
                mListData.clear();
                mListData.addAll(data);
                addressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(AddressManageActivity.this, message);
            }
        });
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whether from the editor's save or its delete, triggers a full reload.
        if (resultCode == RESULT_OK) {
            getAllAddress();
        }
    }

    @Override
    protected void dealloc() {
    }

    private class AddressAdapter extends CommonAdapter<AddressBean> {

        public AddressAdapter(Context context, int layoutId, List<AddressBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final AddressBean item, int position) {
            holder.setText(R.id.tv_name, item.receiver_name);
            // Region and detail are joined with no separator, and the default badge shows only
            // when default_state is 1; the edit button opens the editor with this row's bean.
            holder.setText(R.id.tv_address, item.receiver_address + item.receiver_address_detailed);
            holder.setText(R.id.tv_phone, item.receiver_mobile);
            holder.getView(R.id.tv_default).setVisibility(item.default_state == 1 ? View.VISIBLE : View.GONE);
            holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToAddressEdit(item);
                }
            });
        }
    }
}
