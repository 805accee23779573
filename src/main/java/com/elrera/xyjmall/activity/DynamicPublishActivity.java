/*
 * Lets the user write a post, attach up to nine images and publish it. mListData always keeps one
 * add-button placeholder last, so images are inserted before it and the image count is its size
 * minus one. Tapping the placeholder opens a source menu, whose choice comes back through
 * refushData; chosen images arrive in onActivityResult. Publishing uploads each image on its own,
 * and once the number of returned URLs equals the image count, doRequest sends the text with those
 * URLs.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.ChooseImgGridviewAdapter;
import com.elrera.xyjmall.adapter.SettingListPopuListener;
import com.elrera.xyjmall.bean.ImageInfoBean;
import com.elrera.xyjmall.bean.SettingListBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.WXSelectPictureHelper;
import com.elrera.xyjmall.widget.SettingListPopu;

import java.util.ArrayList;
import java.util.List;

public class DynamicPublishActivity extends AbstractBaseToolbarCoreActivity implements SettingListPopuListener {

    /**
     * Chosen images followed by the placeholder; the adapter shows this same list, so it must be
     * notified after each change.
     */
    private List<ImageInfoBean> mListData = new ArrayList<>();
    /**
     * Server URLs from the current attempt's uploads, in the order the answers arrive, which may
     * differ from the grid order.
     */
    private List<String> listUploadPic = new ArrayList<>();

    private GridView gridView;
    private ChooseImgGridviewAdapter gridviewAdapter;
    private WXSelectPictureHelper selectPictureHelper;
    /**
     * Upper bound on images, also used in refushData to limit how many the album picker may
     * return.
     */
    private int maxImageSize = 9;
    private EditText etComment;
    private LoadingDlg loadingDlg;

    /**
     * Counts the publish attempts that uploaded images. An upload answer counts only for the
     * attempt that started it.
     */
    private int upLoadCount = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected String getToolbarTitle() {
        return "发布";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        selectPictureHelper = new WXSelectPictureHelper();
        gridView = (GridView) findViewById(R.id.grid_view);
        etComment = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.st_publish).setOnClickListener(this);
        loadingDlg = new LoadingDlg(this, -1);
    }

    @Override
    protected void initData() {
        ImageInfoBean imageInfoBean = new ImageInfoBean();
        imageInfoBean.setAddImgBtn(true);
        mListData.add(imageInfoBean);
        gridviewAdapter = new ChooseImgGridviewAdapter(this, mListData);
        gridView.setAdapter(gridviewAdapter);

        gridviewAdapter.setDelClickListener(new ChooseImgGridviewAdapter.IDelClickListener() {

            @Override
            public void onDelete(int position) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the placeholder, so tapping it adds images; any other
                // position opens the real images in the browser, starting at the tapped one.
                if (position == mListData.size() - 1) {
                    // 添加图片
                    getAddImg();
                } else {
                    // 浏览图片
                    String[] image = new String[mListData.size() - 1];
                    // The placeholder is left out; for example, with three images mListData holds
                    // four items and indices 0 to 2 are copied.
                    for (int i = 0; i < mListData.size() - 1; i++) {
                        image[i] = mListData.get(i).getPath();
                    }
                    selectPictureHelper.browsePic(DynamicPublishActivity.this, image, position);
                }
            }
        });
    }

    /**
     * Empty text stops here before any request; otherwise the post goes straight to doRequest, or
     * waits for the last image upload to trigger it.
     */
    private void publish() {
        String comment = etComment.getEditableText().toString();
        if (comment.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入分享内容");
            return;
        }

        // A size of 1 means only the placeholder is present, so there is nothing to upload.
        if (mListData.size() == 1) {
            //没有图片的情况下,直接调取服务器接口
            listUploadPic.clear();
            doRequest(comment);
        } else {
            // Old URLs are cleared so the count check in uploadPic starts from zero on each
            // publish, and answers to an earlier attempt's uploads are ignored.
            listUploadPic.clear();
            upLoadCount++;
            // The placeholder has no file to upload, so only real images each start one upload.
            for (ImageInfoBean imageInfoBean : mListData) {
                if (!imageInfoBean.isAddImgBtn()) {
                    uploadPic(imageInfoBean.getPath());
                }
            }
        }
    }

    /**
     * listPic stays null when no URLs were collected; otherwise the URLs are joined with commas
     * between them, so a, b and c give "a,b,c".
     */
    private void doRequest(String comment) {
        String listPic = null;
        if (listUploadPic.size() > 0) {
            listPic = "";
            for (int i = 0; i < listUploadPic.size(); i++) {
                listPic += listUploadPic.get(i);
                if (i < listUploadPic.size() - 1) {
                    listPic += ",";
                }
            }
        }
        // Both outcomes dismiss the loading dialog that uploadPic showed.
        ApiCore.getInstance().publishDynamic(comment, listPic, null, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                loadingDlg.dismiss();
                CustomToast.showCustomToast(DynamicPublishActivity.this, "动态发布成功");
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(DynamicPublishActivity.this, "动态发布失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.st_publish) {
            publish();
        }
    }

    /**
     * Builds a three-entry menu; only ids 0 for the album and 1 for the camera lead to an action
     * in refushData, and the entry with id -1 has no branch there.
     */
    private void getAddImg() {

        SettingListPopu popu = new SettingListPopu(this, this);
        List<SettingListBean> listBeans = new ArrayList<>();
        SettingListBean bean = new SettingListBean();
        bean.setValue("选择图片");
        bean.setId(-1);
        listBeans.add(bean);

        bean = new SettingListBean();
        bean.setValue("相册");
        bean.setId(0);
        listBeans.add(bean);

        bean = new SettingListBean();
        bean.setValue("相机");
        bean.setId(1);
        listBeans.add(bean);
        // The type 0 passed here is the only type refushData acts on.
        popu.showPopu(getWindow().getDecorView(), listBeans, 0);
    }

    @Override
    public void refushData(SettingListBean item, int type) {
        if (type == 0) {
            // Adding is refused once the images, placeholder excluded, reach maxImageSize.
            if (mListData.size() - 1 == maxImageSize) {
                CustomToast.showCustomToast(this, "最多只能加入9张图片");
            } else {
                if (item.getId() == 0) {
                    try {
                        // The album picker may return only the free slots; for example, with six
                        // images it is allowed 9 - 6 = 3.
                        selectPictureHelper.taskPicture(this, maxImageSize - (mListData.size() - 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getId() == 1) {
                    try {
                        selectPictureHelper.takePhotoStart(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned path is inserted at size minus one, which keeps the placeholder last, and
        // the grid is refreshed afterwards.
        selectPictureHelper.onResult(requestCode, resultCode, data, new WXSelectPictureHelper.OnSelectPictureCallback() {
            @Override
            public void takePhotoCallback(String path) {
                ImageInfoBean bean = new ImageInfoBean();
                bean.setPath(path);
                mListData.add(mListData.size() - 1, bean);
                gridviewAdapter.notifyDataSetChanged();
            }

            @Override
            public void takePictureCallback(String[] images) {
                // A null or empty selection leaves the list and grid unchanged.
                if (images != null && images.length > 0) {
                    for (String path : images) {
                        ImageInfoBean bean = new ImageInfoBean();
                        bean.setPath(path);
                        mListData.add(mListData.size() - 1, bean);
                    }
                    gridviewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The dialog is shown for each image, and the attempt number is captured at call time so that
     * a later publish makes this answer stale.
     */
    private void uploadPic(String path) {
        loadingDlg.show();
        final int attempt = upLoadCount;
        ApiCore.getInstance().UploadImage(path, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String imgPath) {
                if (attempt != upLoadCount) {
                    return;
                }
                listUploadPic.add(imgPath);
                // The post is sent only when the URLs match the image count; with three images,
                // the third success sends it. A failed upload leaves the count short, so that
                // attempt never posts.
                if(listUploadPic.size()==DynamicPublishActivity.this.mListData.size()-1){
                    doRequest(etComment.getEditableText().toString());
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                if (attempt != upLoadCount) {
                    return;
                }
                // The failure message comes from the server, and the user must publish again,
                // which starts a new attempt.
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(DynamicPublishActivity.this, message);
            }
        });
    }

    @Override
    protected void dealloc() {

    }
}
