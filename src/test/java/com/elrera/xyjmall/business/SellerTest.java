/*
 * Base class for the seller tests on top of MallTest, whose server field holds the test server's
 * tables. login puts a LoginInfoBean straight into AppGlobalConfig. The remaining helpers type
 * into and read views, turn a ListView's adapter rows into strings, build table rows from key and
 * value pairs, fetch the bytes behind a URL or copy a server picture into an activity's files, and
 * book ledger rows in the money table.
 */
package com.elrera.xyjmall.business;

import static org.junit.Assert.*;
import android.app.Activity;
import android.widget.*;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.bean.AccountBean;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

/** The 创业 tests: a logged-in seller, pictures on the device, the picture picker answered. */
public abstract class SellerTest extends MallTest {

    /** Logs in as a user of the seed (user 6 owns shop 1 and is verified; user 5 has no shop). */
    static void login(String name, String sign, String authentication) {
        LoginInfoBean bean = new LoginInfoBean();
        bean.name = name;
        bean.signValue = sign;
        // A null authentication leaves bean.user null, as for a visitor without an account record.
        if (authentication != null) {
            bean.user = new AccountBean();
            bean.user.authentication = authentication;
        }
        // set in place: no login event reaches screens left over from other tests
        ReflectionHelpers.setField(AppGlobalConfig.getInstance(), "loginInfoBean", bean);
    }


    /**
     * Reads the whole response into memory, and try-with-resources closes the stream even when
     * reading fails.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A copy on the device of a picture the server holds. */
    String download(Activity a, String name) throws Exception {
        // The copy lands in the activity's files directory, and its absolute path is what the
        // picture picker is answered with.
        File f = new File(a.getFilesDir(), name);
        Files.write(f.toPath(), fetch(server.url() + "files/" + name));
        return f.getAbsolutePath();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }



    /** The rows of a list as the adapter draws them, each row's texts joined by a space. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A null convertView makes the adapter build every row afresh, so rows below the visible
        // area are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

    /** A store row from key, value pairs. */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys sit at even indexes and values after them, kept in insertion order; for example,
        // row("id", "1", "num", 1) gives {id=1, num=1}, and an odd-length array throws at kv[i +
        // 1].
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Money the server books this month for a seller ("type:id"): money_type 1 income, 2 withdrawal. */
    void ledger(String target, int type, double money, int sales) {
        // The id is the table size plus 100, unique while rows are only added. "1:1" gives
        // target_id "1" from substring(2) and target_type 1 from the first character. Income gets
        // cash_status 0 and a withdrawal 1, and gmt_create is now, so the row always falls in the
        // current month.
        server.table("money").add(row("id", String.valueOf(server.table("money").size() + 100), "_target", target, "_sales", sales,
                "target_id", target.substring(2), "target_type", Integer.parseInt(target.substring(0, 1)), "money_type", type,
                "cash_status", type == 1 ? 0 : 1, "money", money,
                "gmt_create", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }
}
