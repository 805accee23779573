/*
 * Shares goods and shops through the clipboard and opens them again from it. Share text puts a hex
 * form of "g:<id>,t:<type>" between two ￥ marks, with type 0 for goods and 1 for shops. getShare
 * reads the first clip item, decodes that payload, starts the matching detail activity and then
 * clears the clipboard. Any parse failure is only logged.
 */
package com.elrera.xyjmall.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.base.library.utils.ConvertUtils;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.activity.ViewShopDetailActivity;
import com.elrera.xyjmall.bean.ShopBean;

public class ClipboardShareUtil {
    private Context context;
    private ClipboardManager cm;
    private String TAG = ClipboardShareUtil.class.getSimpleName();

    public ClipboardShareUtil(Context context) {
        this.context = context;
        cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void getShare() {
        ClipData data = cm.getPrimaryClip();
        if (data == null || data.getItemCount() == 0) {
            return;
        }
        ClipData.Item item = data.getItemAt(0);
        if (item != null && item.getText() != null) {
            String content = item.getText().toString();
            if (content != null && !content.isEmpty()) {
                try {
                    // Takes the text between the first and last ￥. Text without those marks makes
                    // substring throw, and the catch below handles it.
                    String hex = content.substring(content.indexOf("￥") + 1, content.lastIndexOf("￥"));
                    String data_str = new String(ConvertUtils.hexString2Bytes(hex));
                    // For "g:12,t:0": the first ':' is at 2 and ',' is at 4, so the id is "12";
                    // the part after the last ':' gives type "0".
                    String go_id = data_str.substring(data_str.indexOf(":") + 1, data_str.indexOf(","));
                    String type = data_str.substring(data_str.lastIndexOf(":") + 1);
                    Intent intent = null;
                    // Only "1" (shop) and "0" (goods) choose a target activity.
                    if (type.equals("1")) {
                        intent = new Intent(context, ViewShopDetailActivity.class);
                        intent.putExtra("shop_id", go_id);
                    } else if (type.equals("0")) {
                        intent = new Intent(context, GoodDetailActivity.class);
                        intent.putExtra("pro_id", go_id);
                    }
                    context.startActivity(intent);
                    // Clearing the clip after a successful open stops the same share from opening
                    // again on the next getShare.
                    cm.setPrimaryClip(ClipData.newPlainText(null, null));
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }
    }

    public void shareGoods(String proId, String proName) {
        // Payload "g:<proId>,t:0" is turned into hex from its default-charset bytes, which
        // getShare decodes back with new String.
        String share_text = "【" + proName + "】复制这段描述￥" + ConvertUtils.bytes2HexString(("g:" + proId + ",t:0").getBytes()) + "￥后打开湘游纪app查看";
        cm.setPrimaryClip(ClipData.newPlainText(null, share_text));
        CustomToast.showCustomToast(context, share_text);
    }

    public void shareShop(ShopBean bean) {
        String data_str = "g:" + bean.id + ",t:1";
        String share_text = "【" + bean.shopName + "】复制这段描述￥" + ConvertUtils.bytes2HexString(data_str.getBytes()) + "￥后打开湘游纪app查看";
        cm.setPrimaryClip(ClipData.newPlainText(null, share_text));
        CustomToast.showCustomToast(context, share_text);
    }
}
