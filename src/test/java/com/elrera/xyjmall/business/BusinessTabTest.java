/*
 * Tests the 创业 tab of MainActivity and the shop edit screen against the server's shops and ledger
 * data. openTab opens the tab and clears any activity starts left from launch, so each later
 * getNextStartedActivity returns the intent of the button just clicked. A verified seller sees the
 * shop header, income and working buttons, while an unverified user without a shop gets an
 * identity prompt each time the tab is shown. Edits and logo uploads are checked in the shops
 * table.
 */
package com.elrera.xyjmall.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.support.design.widget.TabLayout;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.*;
import com.elrera.xyjmall.bean.ShopProfitBean;
import com.elrera.xyjmall.fragment.BusinessTabFragment;
import com.elrera.xyjmall.fragment.DistributionFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.*;

/** The 创业 tab (my shop, income, its buttons, the logo) and editing the shop. */
public class BusinessTabTest extends SellerTest {

    /**
     * Waits until the tab3 fragment is a BusinessTabFragment with its view created, because the
     * views looked up later only exist after that.
     */
    private MainActivity openTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("tab3");
        waitFor("business tab", () -> activity.getSupportFragmentManager().findFragmentByTag("tab3") instanceof BusinessTabFragment
                && activity.getSupportFragmentManager().findFragmentByTag("tab3").getView() != null);
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the start's permission request
        return activity;
    }

    @Test
    public void myShopShowsItsIncomeAndItsButtonsOpenTheShopScreens() {
        // User "6" is verified, with authentication "T", and owns the shop with id "1".
        login("6", "600", "T");
        ledger("1:1", 1, 120.5, 3);
        ledger("1:1", 2, 20, 0);
        MainActivity a = openTab();
        // The income is loaded asynchronously, so the header fields are only read once it has
        // arrived.
        waitFor("income", () -> field(a, R.id.tv_shop_recv).startsWith("120.5"));
        assertEquals("小禾自营店", field(a, R.id.tv_shop_name));
        assertEquals("全场包邮", field(a, R.id.tv_shop_notice));
        assertEquals("120.5\n店铺收入", field(a, R.id.tv_shop_recv));
        assertEquals("本月收入 120.5", field(a, R.id.tv_recv_month));
        assertEquals("本月销量 3", field(a, R.id.tv_sell_count));
        // No dialog at all means a verified user is never asked for the identity check.
        assertNull("a verified user gets no identity prompt", ShadowDialog.getLatestDialog());
        a.findViewById(R.id.tv_goods_manage).performClick();
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elrera.xyjmall.activity.MinePublishActivity", goods.getComponent().getClassName());
        // Goods management opens the publish list with publish_type 1.
        assertEquals(1, goods.getIntExtra("publish_type", 0));
        a.findViewById(R.id.tv_order_manage).performClick();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elrera.xyjmall.activity.OrderManageActivity", orders.getComponent().getClassName());
        // Order management is aimed at the shop: target id "1" and target type "1".
        assertEquals("1", orders.getStringExtra("target_id"));
        assertEquals("1", orders.getStringExtra("target_type"));
        a.findViewById(R.id.st_recv_detail).performClick();
        Intent profit = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elrera.xyjmall.activity.MyProfitDetailActivity", profit.getComponent().getClassName());
        assertEquals(100.5f, ((ShopProfitBean) profit.getParcelableExtra("profit")).balance, 0.001);
        a.findViewById(R.id.iv_shop_detail).performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("shop_id"));
        a.findViewById(R.id.tv_shop_share).performClick();
        String clip = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.startsWith("【小禾自营店】复制这段描述￥") && clip.contains("673A312C743A31")); // hex of "g:1,t:1"
        // The share text is copied to the clipboard and also shown as a toast.
        assertEquals(clip, ShadowToast.getTextOfLatestToast());
        // the shop's edit screen, started as the tab starts it
        a.findViewById(R.id.view_shop_bg).performClick();
        // The edit screen is built from the intent the tab started, so it starts with the shop's
        // current data.
        ShopEditActivity edit = Robolectric.buildActivity(ShopEditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        type(edit, R.id.et_shop_name, "小禾茶铺");
        edit.findViewById(R.id.st_save).performClick();
        // Changing only the name is refused until a notice is entered too.
        assertEquals("请输入店铺公告", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_shop_notice, "新茶上市");
        edit.findViewById(R.id.st_save).performClick();
        waitFor("edit saved", () -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The save writes both the name and the notice to the shop's row.
        Map<String, Object> shop = server.table("shops").get(0);
        assertEquals("小禾茶铺", shop.get("shopName"));
        assertEquals("新茶上市", shop.get("shopNotices"));
    }

    @Test
    public void theLogoIsReplacedByAnUploadedPicture() throws Exception {
        login("6", "600", "T");
        MainActivity a = openTab();
        waitFor("shop", () -> field(a, R.id.tv_shop_name).equals("小禾自营店"));
        a.findViewById(R.id.iv_shop).performClick();
        pickFromAlbum(a, png(a, "logo.png", 0x336699));
        // The stored logo stops ending with the seeded shop-1.png once the picked picture has been
        // uploaded.
        waitFor("logo stored", () -> !String.valueOf(server.table("shops").get(0).get("shopImage")).endsWith("shop-1.png"));
        assertTrue(String.valueOf(server.table("shops").get(0).get("shopImage")).startsWith(server.url() + "files/u"));
    }

    @Test
    public void anUnverifiedUserWithoutAShopIsAskedToVerifyAndCanGoBack() {
        // User "5" is unverified, with authentication "F", and has no shop.
        login("5", "100", "F");
        MainActivity a = openTab();
        // Without a shop, the header is hidden.
        waitFor("header hidden", () -> a.findViewById(R.id.tv_shop_name).getVisibility() == View.GONE);
        a.findViewById(R.id.tv_goods_manage).performClick();
        // The buttons start no screen and raise the identity prompt instead.
        assertNull("no shop: the buttons do nothing", shadowOf(a).getNextStartedActivity());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("实人认证"));
        // Confirming runs the identity check, which here fails with a toast and starts nothing.
        prompt.findViewById(R.id.txt_ok).performClick();
        waitFor("the identity check fails", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(a).getNextStartedActivity());
        // the prompt comes again each time the tab is shown; cancel goes back to the first tab
        ((TabHost) a.findViewById(R.id.tabhost)).setCurrentTabByTag("tab1");
        ((TabHost) a.findViewById(R.id.tabhost)).setCurrentTabByTag("tab3");
        // A new prompt dialog is shown each time the tab is opened again.
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        // Cancelling the prompt sends the user back to the first tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        waitFor("first tab", () -> "tab1".equals(((TabHost) a.findViewById(R.id.tabhost)).getCurrentTabTag()));
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof DistributionFragment);
        TabLayout categories = a.findViewById(R.id.tl_category);
        // The first tab's category bar gets one tab for each row of the server's categories table.
        waitFor("categories", () -> categories != null && categories.getTabCount() == server.table("categories").size());
    }
}
