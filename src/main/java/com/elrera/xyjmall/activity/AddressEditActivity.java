/*
 * Form for creating or editing one shipping address. An AddressBean arrives as the "address"
 * extra; when it is absent, initData creates an empty bean, hides delete and marks the screen as
 * new. The region text comes from a popup picker and the other fields from EditTexts. Save sends
 * everything through ApiCore.editAddress with a null id for new addresses, and a successful save
 * or delete sets RESULT_OK and finishes so the caller can reload.
 */
package com.elrera.xyjmall.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.AddressBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.widget.PopupWindowAddressPicker;
import com.elrera.xyjmall.widget.addresspicker.AddressPickerView;

public class AddressEditActivity extends AbstractBaseToolbarCoreActivity {

    /**
     * The address being edited: its id is used for edit and delete, and the picker writes
     * receiver_address into it.
     */
    private AddressBean addressBean;
    private AddressPickerView addressPickerView;

    private TextView tvAddress;
    private EditText etDetailAddress;
    private EditText etName;
    private EditText etPhone;
    private ImageView ivDefaultAddress;

    /**
     * True only when no address extra was given; it decides whether editAddress gets an id or
     * null.
     */
    private boolean isNew = false;

    private PopupWindowAddressPicker popupWindowAddressPicker;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void initView() {
        addressBean = getIntent().getParcelableExtra("address");
        tvAddress = findViewById(R.id.et_address);
        etDetailAddress = findViewById(R.id.et_detail_address);
        etName = (EditText) findViewById(R.id.et_recv_name);
        etPhone = (EditText) findViewById(R.id.et_recv_phone);
        ivDefaultAddress = (ImageView) findViewById(R.id.iv_check);

        findViewById(R.id.et_address).setOnClickListener(this);
        ivDefaultAddress.setOnClickListener(this);
        findViewById(R.id.st_save).setOnClickListener(this);
        findViewById(R.id.st_delete).setOnClickListener(this);

        popupWindowAddressPicker = new PopupWindowAddressPicker(this);
        // On confirm, province, city and county are joined with no separator (for example "A",
        // "B", "C" gives "ABC"). The result is stored in the bean and shown in the address field,
        // then the popup closes.
        popupWindowAddressPicker.setAddressPickerListener(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String province, String city, String county) {
                addressBean.receiver_address = province + city + county;
                tvAddress.setText(province + city + county);
                popupWindowAddressPicker.dissmiss();
            }
        });
    }

    @Override
    protected void initData() {
        addressPickerView = new AddressPickerView(this);

        if (addressBean == null) {
            addressBean = new AddressBean();
            findViewById(R.id.st_delete).setVisibility(View.GONE);
            isNew = true;
        }
        etName.setText(addressBean.receiver_name);
        etPhone.setText(addressBean.receiver_mobile);
        etDetailAddress.setText(addressBean.receiver_address_detailed);
        // The default checkbox is selected when default_state is 1.
        ivDefaultAddress.setSelected(addressBean.default_state == 1);
        tvAddress.setText(addressBean.receiver_address);
    }

    @Override
    protected void dealloc() {
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        // Reads the extra directly, since the title chooses between add and edit by whether an
        // address was passed in.
        addressBean = getIntent().getParcelableExtra("address");
        if (addressBean == null) {
            return "添加收货地址";
        } else {
            return "修改收货地址";
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.st_delete:
                delete();
                break;
            case R.id.st_save:
                saveAddress();
                break;
            case R.id.iv_check:
                // Toggles the checkbox's selected state; saveAddress takes the default flag from
                // this view state.
                boolean selected = ivDefaultAddress.isSelected();
                addressBean.default_state = selected ? 1 : 0;
                ivDefaultAddress.setSelected(!selected);
                break;
            case R.id.et_address:
                popupWindowAddressPicker.show(getWindow().getDecorView());
                break;
        }
    }

    private void saveAddress() {
        String receiver_name = etName.getEditableText().toString();
        String receiver_mobile = etPhone.getEditableText().toString();

        String receiver_address = tvAddress.getText().toString();
        String receiver_address_detailed = etDetailAddress.getEditableText().toString();

        // Checks run in the order name, phone, then region plus detail, and only the first missing
        // item is reported. Nothing is sent until all four are non-empty; the region is read from
        // the view, so a new address with no picked region stops here.
        if (receiver_name.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入联系人姓名");
        } else if (receiver_mobile.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入联系电话");
        } else if (receiver_address.isEmpty() || receiver_address_detailed.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入地址和详细地址");
        } else {
            // The id is sent as text for existing addresses and as null for new ones; the default
            // flag is 1 when the checkbox view is selected.
            ApiCore.getInstance().editAddress(isNew ? null : addressBean.id + "", ivDefaultAddress.isSelected() ? 1 : 0, receiver_address, receiver_address_detailed, receiver_mobile, receiver_name, new ActionCallbackListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    setResult(RESULT_OK);
                    CustomToast.showCustomToast(AddressEditActivity.this, "保存成功");
                    finish();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    CustomToast.showCustomErrorToast(AddressEditActivity.this, message);
                }
            });
        }
    }

    private void delete() {
        // Reachable only for existing addresses, since the delete button is hidden for new ones.
        ApiCore.getInstance().deleteAddress(addressBean.id, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                setResult(RESULT_OK);
                finish();
                CustomToast.showCustomToast(AddressEditActivity.this, "删除成功");
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(AddressEditActivity.this, message);
            }
        });
    }

}
