/*
 * Builds a goods-publishing form as a ListView of twelve typed row beans, then gathers the title,
 * description, images, address, price set and category into those beans and fields before
 * publishing. initView records each row's position in the index fields while it builds the list,
 * and every popup callback writes back through those indexes and then refreshes the adapter. Taps
 * are routed by row viewType to the address picker, the price popup, the category popup or submit.
 * submit checks the inputs in order and uploads each local image, and publishGoods runs only when
 * every upload of the current round has returned a URL.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.utils.Utils;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.ChooseImgGridviewAdapter;
import com.elrera.xyjmall.adapter.GoodsPublishAdapter;
import com.elrera.xyjmall.adapter.SettingListPopuListener;
import com.elrera.xyjmall.bean.CategoryBean;
import com.elrera.xyjmall.bean.GoodsPublishItemBean;
import com.elrera.xyjmall.bean.ImageInfoBean;
import com.elrera.xyjmall.bean.PopupItemBean;
import com.elrera.xyjmall.bean.SettingListBean;
import com.elrera.xyjmall.bean.ShopGoodPriceSetItem;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.WXSelectPictureHelper;
import com.elrera.xyjmall.widget.PopupWindowAddressPicker;
import com.elrera.xyjmall.widget.PopupWindowListItem;
import com.elrera.xyjmall.widget.PopupWindowPriceSet;
import com.elrera.xyjmall.widget.SettingListPopu;
import com.elrera.xyjmall.widget.addresspicker.AddressPickerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsAddActivity extends AbstractBaseToolbarCoreActivity implements SettingListPopuListener, ChooseImgGridviewAdapter.IDelClickListener
        , AddressPickerView.OnAddressPickerSureListener
{
    private ListView listPublish;

    private PopupWindowAddressPicker addressPicker;
    private PopupWindowListItem popupCategory;
    private PopupWindowPriceSet popupWindowPriceSet;

    /**
     * Row beans in display order. The index fields below point into this list, so rows inserted or
     * removed after initView would leave them pointing at the wrong rows.
     */
    private List<GoodsPublishItemBean> mListData = new ArrayList<>();
    private GoodsPublishAdapter mAdapter;

    /**
     * Positions of rows in mListData, each taken from mListData.size() just before its add. With
     * the current layout they are 0, 2, 3, 5, 7 and 9 for title, description, pictures, address,
     * price and category.
     */
    private int indexTitle = 0;
    private int indexDesc = 0;
    private int indexPicSelect = 0;
    private int indexAddress;
    private int indexPrice;
    private int indexCategory;
    /**
     * Read from the target_type intent extra in initData and sent to publishGoods as a string.
     */
    private int targetType = 0;

    /**
     * Price, cost price, freight, stock and commission of the goods. The object the price popup
     * returns replaces it, and submit and publishGoods read it.
     */
    private ShopGoodPriceSetItem mPriceSetItem = new ShopGoodPriceSetItem();
    private WXSelectPictureHelper selectPictureHelper = new WXSelectPictureHelper();
    /**
     * selectCategoryId and address stay empty until the category popup or the address picker
     * reports a choice, and submit stops with a toast while either is empty.
     */
    private String selectCategoryId = "";
    private String address = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods_add;
    }

    @Override
    protected String getToolbarTitle() {
        return "我的发布";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        listPublish = (ListView) findViewById(R.id.list_content);

        GoodsPublishItemBean itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 0;
        indexTitle = mListData.size();
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 10;
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 1;
        indexDesc = mListData.size();
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 11;
        // One ImageInfoBean marked as the add button goes into both lists, so each list starts
        // with size 1 and the button is the last entry. Code here only inserts in front of it, so
        // the count of real images is size minus one.
        itemBean.listBanner = new ArrayList<>();
        itemBean.listDetail = new ArrayList<>();

        ImageInfoBean info = new ImageInfoBean();
        info.setAddImgBtn(true);
        itemBean.listBanner.add(info);
        itemBean.listDetail.add(info);

        // The grid adapter is bound to listBanner, and picSrcType 0 makes the click, pick and
        // upload paths read listBanner as well.
        itemBean.gridviewAdapter = new ChooseImgGridviewAdapter(this, itemBean.listBanner);
        itemBean.picSrcType = 0;
        itemBean.gridviewAdapter.setShowDel(true);
        itemBean.gridviewAdapter.setDelClickListener(this);
        indexPicSelect = mListData.size();
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 12;
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 2;
        itemBean.leftDrawable = R.drawable.recv_address;
        itemBean.content = "请选择地址";
        indexAddress = mListData.size();
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 12;
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 3;
        itemBean.content = "价格";
        indexPrice = mListData.size();
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 10;
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 4;
        itemBean.content = "分类";
        indexCategory = mListData.size();
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 12;
        mListData.add(itemBean);

        itemBean = new GoodsPublishItemBean();
        itemBean.viewType = 13;
        mListData.add(itemBean);

        mAdapter = new GoodsPublishAdapter(this, mListData);
        mAdapter.setmPicOpListen(new GoodsPublishAdapter.onPicOperator() {
            @Override
            public void onPicClickListen(int position) {
                // Picks the list the same way refushData and updateGridView do, so grid positions
                // map onto it.
                GoodsPublishItemBean itemBean = mListData.get(indexPicSelect);

                List<ImageInfoBean> list;
                if(itemBean.picSrcType == 0){
                    list = itemBean.listBanner;
                }else {
                    list = itemBean.listDetail;
                }

                // The last grid cell is the add button, so tapping it opens the source chooser
                // instead of the viewer. Example: with 2 images the list has size 3, and position
                // 2 calls getAddImg.
                if (position == list.size() - 1) {
                    getAddImg();
                }else{
                    // The path array is built from every entry in list order, so position indexes
                    // the same picture in the viewer.
                    String[] strs = new String[list.size()];
                    int i = 0;
                    for(ImageInfoBean bean: list){
                        strs[i] = bean.getPath();
                        i++;
                    }
                    selectPictureHelper.browsePic(GoodsAddActivity.this, strs, position);
                }
            }
        });

        listPublish.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        addressPicker = new PopupWindowAddressPicker(this);
        addressPicker.setAddressPickerListener(this);

        popupWindowPriceSet = new PopupWindowPriceSet(this);
        // The popup hands back a price set that replaces mPriceSetItem, and the price row shows
        // its cost_price; for example 10.0f is shown as ¥10.0.
        popupWindowPriceSet.setPriceListen(new PopupWindowPriceSet.onPriceEnsure() {
            @Override
            public void onPriceEnsure(ShopGoodPriceSetItem itemBean) {
                mPriceSetItem = itemBean;
                GoodsPublishItemBean bean = mListData.get(indexPrice);
                bean.content = "¥" + itemBean.cost_price;
                mAdapter.notifyDataSetChanged();
            }
        });

        // Defaults used until the price popup returns a set; they are also what setCurrentPrice
        // receives when the popup first opens. Because they are non-zero, submit's price and stock
        // checks pass.
        mPriceSetItem.stock = 123;
        mPriceSetItem.price = 0.01f;
        mPriceSetItem.cost_price = 10.0f;

        // Loads categories asynchronously. Until this succeeds and creates popupCategory, tapping
        // the category row does nothing.
        getCategory();

        listPublish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is looked up by position in mListData, and only view types 2, 3,
                // 4 and 13 react.
                GoodsPublishItemBean bean = mListData.get(position);
                int viewtype = bean.viewType;
                if(viewtype == 2){
                    addressPicker.show(listPublish);
                }else if(viewtype == 3){
                    popupWindowPriceSet.setCurrentPrice(mPriceSetItem);
                    popupWindowPriceSet.show(GoodsAddActivity.this.getWindow().getDecorView());
                }else if(viewtype == 4){
                    if(popupCategory != null)
                        popupCategory.show(GoodsAddActivity.this.getWindow().getDecorView());
                }else if(viewtype == 13){
                    submit();
                }
            }
        });

        // A missing extra gives 0.
        targetType = getIntent().getIntExtra("target_type", 0);
    }

    /**
     * Fetches all categories, copies each id and category_name into a PopupItemBean and builds the
     * category popup from them. Picking an entry stores its id for publishing and shows its name
     * as the category row's desc. A failure is ignored, which leaves popupCategory null.
     */
    private void getCategory(){
        ApiCore.getInstance().getAllCategory(new ActionCallbackListener<List<CategoryBean>>() {
            @Override
            public void onSuccess(List<CategoryBean> data) {
                List<PopupItemBean> list = new ArrayList<>();
                PopupItemBean tmpItem ;
                for(CategoryBean bean: data){
                    tmpItem = new PopupItemBean();
                    tmpItem.id = bean.id;
                    tmpItem.content = bean.category_name;
                    list.add(tmpItem);
                }

                popupCategory = new PopupWindowListItem(GoodsAddActivity.this, list, new PopupWindowListItem.OnPopItemClick() {
                    @Override
                    public void onPopItemClickListen(PopupItemBean itemBean) {
                        selectCategoryId = itemBean.id;
                        GoodsPublishItemBean bean = mListData.get(indexCategory);
                        bean.desc = itemBean.content;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errorEvent, String message) {

            }
        });
    }

    /**
     * Shows the image-source chooser with three entries: a heading with id -1, album with id 0 and
     * camera with id 1. refushData acts on ids 0 and 1 only, so tapping the heading does nothing.
     */
    private void getAddImg() {
        SettingListPopu popu = new SettingListPopu(GoodsAddActivity.this, this);
        List<SettingListBean> list = new ArrayList<>();
        SettingListBean bean = new SettingListBean();
        bean.setValue("选择图片");
        bean.setId(-1);
        list.add(bean);

        bean = new SettingListBean();
        bean.setValue("相册");
        bean.setId(0);
        list.add(bean);

        bean = new SettingListBean();
        bean.setValue("相机");
        bean.setId(1);
        list.add(bean);
        // The trailing 0 matches the clickObject value that refushData requires.
        popu.showPopu(listPublish, list, 0);
    }

    @Override
    public void refushData(SettingListBean value, int clickObject) {
        // Callback from the chooser popup. It works on the same list the grid shows, so the
        // remaining count it passes matches the limit updateGridView enforces.
        GoodsPublishItemBean itemBean = mListData.get(indexPicSelect);
        List<ImageInfoBean> list;
        if(itemBean.picSrcType == 0){
            list = itemBean.listBanner;
        }else {
            list = itemBean.listDetail;
        }
        if (clickObject == 0) {
            if (value.getId() == 0) {
                // The remaining count is computed from list.size(), which includes the add button.
                // For example, 3 images give a size of 4, so at most 6 more can be picked.
                try {
                    //最多选择9张
                    selectPictureHelper.taskPicture(this, 10 - list.size());
                } catch (Exception e) {
                    // A failure to start the picker is only logged, and the form is left
                    // unchanged.
                    e.printStackTrace();
                }

            } else if (value.getId() == 1) {
                try {
                    selectPictureHelper.takePhotoStart(this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper picks which callback to run, if any, from requestCode, and both callbacks end
        // in updateGridView.
        selectPictureHelper.onResult(requestCode, resultCode, data, new WXSelectPictureHelper.OnSelectPictureCallback() {
            @Override
            public void takePhotoCallback(String path) {
                // A camera result is a single path, wrapped in an array so it follows the same
                // insertion path as album results.
                String[] paths = new String[1];
                paths[0] = path;
                updateGridView(paths);
            }

            @Override
            public void takePictureCallback(String[] paths) {
                if (paths != null && paths.length > 0)
                    updateGridView(paths);

            }
        });
    }

    /**
     * Inserts each path as a new image just before the add button, keeping the button last. When
     * the list reaches 10 entries it shows a toast and drops the rest. Example: with 8 images
     * (size 9) and 3 new paths, one is added and the other two are discarded.
     */
    private void updateGridView(String[] paths){
        GoodsPublishItemBean itemBean = mListData.get(indexPicSelect);
        List<ImageInfoBean> list;
        if(itemBean.picSrcType == 0){
            list = itemBean.listBanner;
        }else {
            list = itemBean.listDetail;
        }
        for(int i = 0; i < paths.length; i++){
            //最多9张+1个添加按钮
            if (list.size() == 10) {
                CustomToast.showCustomToast(Utils.getContext(), "图片最多选择9张");
                return;
            }

            ImageInfoBean info = new ImageInfoBean();
            info.setPath(paths[i]);
            // list.size() - 1 is the add button's slot, so the new image lands in front of it.
            list.add(list.size() - 1, info);
        }

        itemBean.gridviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(int deletePosition) {

    }

    /**
     * Joins the three names with no separator and stores the result twice: in address for
     * publishing and as the address row's desc.
     */
    @Override
    public void onSureClick(String provinceName, String cityName, String districtName) {
        address = provinceName + cityName + districtName;

        GoodsPublishItemBean itemBean = mListData.get(indexAddress);
        itemBean.desc = address;
        mAdapter.notifyDataSetChanged();

        addressPicker.dissmiss();
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is title,
     * at least one banner image, address, non-zero price and cost price, non-zero stock, then
     * category. Only when all pass does it start the uploads that end in publishGoods.
     */
    public void submit(){
        String strTitle = mListData.get(indexTitle).title;
        if(strTitle == null || strTitle.isEmpty()){
            CustomToast.showCustomToast(this, "请输入商品名称");
            return;
        }

        String descTxt = mListData.get(indexDesc).content;
        GoodsPublishItemBean itemBean = mListData.get(indexPicSelect);
        // A size of 1 means only the add button is present.
        if(itemBean.listBanner.size() <= 1){
            CustomToast.showCustomToast(this, "请选择商品轮播图");
            return;
        }

        if(address.isEmpty()){
            CustomToast.showCustomToast(this, "请选择地址");
            return;
        }

        // Only an exact 0 stops here, and the defaults set in initData are non-zero.
        if(mPriceSetItem.price == 0.00f || mPriceSetItem.cost_price == 0.00f){
            CustomToast.showCustomToast(this, "请输入价钱");
            return;
        }

        if(mPriceSetItem.stock == 0){
            CustomToast.showCustomToast(this, "请输入库存");
            return;
        }

        if(selectCategoryId.isEmpty()){
            CustomToast.showCustomToast(this, "请选择商品类型");
            return;
        }

        uploadpic();
    }

    /**
     * Clears the results of any earlier round, then starts one upload per real image in each list.
     * Each returned URL is appended in the order its callback arrives; URLs of an earlier round's
     * uploads are ignored.
     */
    private void uploadpic(){
        GoodsPublishItemBean itemBean = mListData.get(indexPicSelect);
        listBanner.clear();
        listBannerDetails.clear();
        // Incrementing uploadRound before any upload starts lets each callback compare its
        // captured round and drop results from an earlier submit.
        final int round = ++uploadRound;

        for(ImageInfoBean bean: itemBean.listBanner){
            if(bean.isAddImgBtn())
                continue;

            ApiCore.getInstance().UploadImage(bean.getPath(), new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    if(round != uploadRound)
                        return;
                    listBanner.add(data);
                    checkUploadFinish();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    // A failed upload only shows a toast. Its URL never arrives, so
                    // checkUploadFinish cannot reach the totals in this round, and publishing
                    // waits for another submit, which starts a new round.
                    CustomToast.showCustomErrorToast(GoodsAddActivity.this, message);
                }
            });
        }

        // The detail list may hold only the add button. In that case no detail upload starts and
        // the finish check expects zero detail URLs.
        for(ImageInfoBean bean: itemBean.listDetail){
            if(bean.isAddImgBtn())
                continue;

            ApiCore.getInstance().UploadImage(bean.getPath(), new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    if(round != uploadRound)
                        return;
                    listBannerDetails.add(data);
                    checkUploadFinish();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    CustomToast.showCustomErrorToast(GoodsAddActivity.this, message);
                }
            });
        }

    }

    /**
     * URLs the server returned during the current round, kept apart from the local image lists in
     * the picture row bean. uploadpic clears them at the start of each round.
     */
    private List<String> listBanner = new ArrayList<>();
    private List<String> listBannerDetails = new ArrayList<>();
    private int uploadRound = 0;

    /**
     * Called from each successful upload of the current round. It publishes once both URL counts
     * equal the real image counts, which are the list sizes minus the add button. Example: 3
     * banner images (size 4) and no detail images (size 1) publish on the third banner URL.
     */
    private void checkUploadFinish(){
        GoodsPublishItemBean itemBean = mListData.get(indexPicSelect);

        if(listBanner.size() == (itemBean.listBanner.size() - 1) && listBannerDetails.size() == (itemBean.listDetail.size() - 1))
            publishGoods();
    }

    /**
     * Joins each URL list with commas and cuts the trailing comma; for example u1 and u2 become
     * u1,u2. An empty detail string is sent as null, while the banner string is never empty here
     * because submit requires a banner image.
     */
    private void publishGoods(){
        String listImages = "";
        String listContentImages = "";
        for(String imgUrl: listBanner){
            listImages += (imgUrl + ",");
        }

        for(String imgUrl: listBannerDetails){
            listContentImages += (imgUrl + ",");
        }

        if(!listImages.isEmpty())
            listImages = listImages.substring(0, listImages.length() - 1);
        if(!listContentImages.isEmpty())
            listContentImages = listContentImages.substring(0, listContentImages.length() - 1);
        else
            listContentImages = null;

        // Cost price, freight, old price, stock and commission come from mPriceSetItem, the values
        // submit checked, whether or not the price popup was opened.
        ApiCore.getInstance().publishGoods(address, listImages, listContentImages, selectCategoryId,
                "" + mPriceSetItem.cost_price,
                mListData.get(indexDesc).content, "" + mPriceSetItem.freight,
                "" + mPriceSetItem.price, "" + mPriceSetItem.stock,
                "" + targetType, mListData.get(indexTitle).title, "" + mPriceSetItem.commission,
                new ActionCallbackListener<Void>() {
                    // On success the activity closes; a failure only shows the server's message.
                    @Override
                    public void onSuccess(Void data) {
                        CustomToast.showCustomToast(GoodsAddActivity.this, "商品发布成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        CustomToast.showCustomErrorToast(GoodsAddActivity.this, message);
                    }
                });
    }

    @Override
    protected void dealloc() {

    }
}
