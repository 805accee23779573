/*
 * Tests the address list and edit screens against the server's addresses table. openList opens the
 * list, waits for the expected count and lays the screen out so getChildAt returns rows, while
 * OrderEditTest.address seeds the rows. The tests follow the intent the list starts for a result
 * into AddressEditActivity, then check the toasts, the result code and the table rows.
 */
package com.elrera.xyjmall.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.AddressEditActivity;
import com.elrera.xyjmall.activity.AddressManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The address list with its default tag, add with the region picker, edit, save, delete. */
public class AddressTest extends MallTest {

    private AddressManageActivity openList(int rows) {
        AddressManageActivity a = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_address);
        waitFor(rows + " addresses", () -> list.getAdapter().getCount() == rows);
        // Without a layout pass the ListView has no children and getChildAt would return null.
        ShopCartTest.layout(a);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aNewAddressIsPickedTypedAndSavedAndAMissingNameIsAskedFor() {
        // The last argument 1 seeds a default address, which is why its default tag is visible.
        OrderEditTest.address(server, "张三", "13900000001", 1);
        AddressManageActivity list = openList(1);
        View row = ((ListView) list.findViewById(R.id.list_address)).getChildAt(0);
        assertTrue(texts(row).containsAll(java.util.List.of("张三", "13900000001", "浙江省杭州市西湖区文三路01号")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_default).getVisibility());
        list.findViewById(R.id.st_add_address).performClick();
        // The edit screen is started for a result, so the intent comes from
        // getNextStartedActivityForResult.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddressEditActivity.class.getName(), add.getComponent().getClassName());

        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
        edit.findViewById(R.id.et_address).performClick();
        ViewGroup picker = (ViewGroup) latestPopup().getContentView().findViewById(R.id.pick_view);
        // The picker's second child holds the province, city and district lists; the city list is
        // left at its first entry.
        ViewGroup lists = (ViewGroup) picker.getChildAt(1);
        ((ListView) lists.getChildAt(0)).performItemClick(null, 1, 1); // 湖南省
        ((ListView) lists.getChildAt(2)).performItemClick(null, 2, 2); // 岳麓区
        // The confirm button is found by its text because it has no id used here.
        GoodDetailTest.text(picker, "确定").performClick();
        assertEquals("湖南省长沙市岳麓区", ((TextView) edit.findViewById(R.id.et_address)).getText().toString());
        type(edit, R.id.et_detail_address, "麓山南路1号");
        type(edit, R.id.et_recv_phone, "13900000003");
        edit.findViewById(R.id.st_save).performClick();
        // A missing receiver name is refused on the screen before anything is sent.
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.et_recv_name, "王五");
        // Ticking the default box makes the new address the default, and the earlier default drops
        // to 0 on the server.
        edit.findViewById(R.id.iv_check).performClick();
        edit.findViewById(R.id.st_save).performClick();
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The new address is appended after the seeded one at index 0.
        Map<String, Object> saved = server.table("addresses").get(1);
        assertEquals("王五", saved.get("receiver_name"));
        assertEquals("湖南省长沙市岳麓区", saved.get("receiver_address"));
        assertEquals(1, ((Number) saved.get("default_state")).intValue());
        assertEquals(0, ((Number) server.table("addresses").get(0).get("default_state")).intValue());
    }

    @Test
    public void anAddressIsEditedOrDeletedAndABadPhoneIsRefusedByTheServer() {
        OrderEditTest.address(server, "张三", "13900000001", 1);
        OrderEditTest.address(server, "李四", "13900000002", 0);
        AddressManageActivity list = openList(2);
        ((ListView) list.findViewById(R.id.list_address)).getChildAt(1).findViewById(R.id.tv_edit).performClick();
        Intent change = shadowOf(list).getNextStartedActivityForResult().intent;
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, change).setup().get();
        assertEquals("李四", ((EditText) edit.findViewById(R.id.et_recv_name)).getText().toString());
        // A five-digit phone passes the screen and is refused by the server, whose message is
        // shown as the toast.
        type(edit, R.id.et_recv_phone, "12345");
        edit.findViewById(R.id.st_save).performClick();
        waitFor("refused", () -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.et_recv_phone, "13900000009");
        edit.findViewById(R.id.st_save).performClick();
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The edit updates row 1 in place, so the table still holds two rows.
        assertEquals("13900000009", server.table("addresses").get(1).get("receiver_mobile"));
        assertEquals(2, server.table("addresses").size());

        // The same intent opens a second edit screen for the same address in order to delete it.
        AddressEditActivity del = Robolectric.buildActivity(AddressEditActivity.class, change).setup().get();
        del.findViewById(R.id.st_delete).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.table("addresses").size());
        assertEquals("张三", server.table("addresses").get(0).get("receiver_name"));
    }
}
