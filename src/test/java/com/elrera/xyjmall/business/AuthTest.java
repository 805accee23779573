/*
 * Checks the verification screens against the server's auths, users, companies and shops tables,
 * using SellerTest's helpers for login, typing, reading fields, writing PNGs, picking from the
 * album and fetching uploads. The bank screen is built with the identity result in its intent, as
 * bankScreen sets it up. Submitting it uploads both identity pictures and marks the user verified,
 * and the company screen it starts then reads a licence picture and creates a shop. Refused input
 * is shown as a toast and leaves the tables unchanged. RealNameAuthentication is driven step by
 * step, and VerificationActivity is checked on each side of its score pass mark.
 */
package com.elrera.xyjmall.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;
import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.*;
import com.elrera.xyjmall.bean.HumanAuthInfo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** Bank details after the identity check, the company licence, and the screens nothing starts. */
public class AuthTest extends SellerTest {

    /** InputBankAuthInfoActivity as AuthUtil starts it after the identity check (result "01"). */
    private InputBankAuthInfoActivity bankScreen() throws Exception {
        // Fills every field of the identity result, and the trade number, that the bank screen
        // passes on with the card details.
        HumanAuthInfo human = new HumanAuthInfo();
        human.idCardName = "王五"; human.idNum = "110101199001011234"; human.issuingAuthority = "北京市公安局";
        human.expiryDate = "20300101"; human.nation = "汉"; human.sex = "男"; human.tradeNo = "T20240601";
        // Both picture paths point into the app's files directory.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        human.liveImage = new File(dir, "live.png").getAbsolutePath();
        human.idImage = new File(dir, "id.png").getAbsolutePath();
        InputBankAuthInfoActivity a = Robolectric.buildActivity(InputBankAuthInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputBankAuthInfoActivity.class).putExtra("human", human)).setup().get();
        // The two pictures are written after setup. They are only read on submit, so they exist by
        // the time st_finish uploads them.
        png(a, "live.png", 0xffcc99);
        png(a, "id.png", 0x99ccff);
        return a;
    }

    @Test
    public void bankDetailsWithTheIdentityPicturesThenTheCompanyLicenceMakeTheUserAVerifiedSeller() throws Exception {
        // User "5" starts unverified, with authentication "F", and the test later checks that this
        // becomes "T".
        login("5", "100", "F");
        InputBankAuthInfoActivity bank = bankScreen();
        // An empty form is refused with a toast for the first missing field, the card number.
        bank.findViewById(R.id.st_finish).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.et_bank_code, "6222020200112233445");
        type(bank, R.id.et_bank_name, "工商银行");
        type(bank, R.id.et_phone, "13800000005");
        type(bank, R.id.et_password, "123456");
        bank.findViewById(R.id.st_finish).performClick();
        // The screen finishing is the sign that the auth record was saved.
        waitFor("saved", () -> bank.isFinishing());
        Map<String, Object> auth = server.table("auths").get(0);
        assertEquals("6222020200112233445", auth.get("cardNum"));
        assertEquals("the withdrawal password is sent", "123456", auth.get("Password"));
        assertEquals("王五", auth.get("idCardName"));
        // The bytes fetched from the stored URL must equal the local file, which proves the
        // picture was uploaded unchanged.
        assertArrayEquals("the live picture is the one sent", Files.readAllBytes(new File(bank.getFilesDir(), "live.png").toPath()), fetch((String) auth.get("liveImage")));
        assertArrayEquals("the ID picture is the one sent", Files.readAllBytes(new File(bank.getFilesDir(), "id.png").toPath()), fetch((String) auth.get("idImage")));
        assertEquals("T", server.table("users").get(0).get("authentication"));
        // The company screen is built from the intent the bank screen started, so it gets whatever
        // extras that screen passes.
        CompanyAuthActivity company = Robolectric.buildActivity(CompanyAuthActivity.class, shadowOf(bank).getNextStartedActivity()).setup().get();
        company.findViewById(R.id.st_finish).performClick();
        assertEquals("请输入纳税人识别码", ShadowToast.getTextOfLatestToast());
        company.findViewById(R.id.scan_name).performClick();
        // The licence picture comes from the server's files, and reading it fills the code, name,
        // legal person and business scope fields.
        pickFromAlbum(company, download(company, "licence-1.png"));
        waitFor("licence read", () -> field(company, R.id.et_code).equals("91330100MA2XXXXX1X"));
        assertEquals("测试贸易有限公司", field(company, R.id.et_company_name));
        assertEquals("张三", field(company, R.id.et_faren));
        assertEquals("日用百货销售", field(company, R.id.et_range));
        company.findViewById(R.id.st_finish).performClick();
        waitFor("verified", () -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent main = shadowOf(company).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TOP brings back the main screen and drops the verification screens above it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The new shop is added as the third row of the shops table.
        assertEquals("测试贸易有限公司", server.table("shops").get(2).get("shopName"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get(); // the new shop on the 创业 tab
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag("tab3");
        waitFor("new shop shown", () -> home.findViewById(R.id.tv_shop_name) != null && field(home, R.id.tv_shop_name).equals("测试贸易有限公司"));
        // Once verified, opening the 创业 tab shows no dialog that mentions 实人认证.
        assertTrue("verified: no identity prompt", ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains("实人认证")));
        // Uploaded pictures are stored under the server's files/u path, as the logo test also
        // checks.
        assertTrue(String.valueOf(server.table("companies").get(0).get("image")).startsWith(server.url() + "files/u"));
    }

    @Test
    public void aWrongCardNumberOrAnUnreadableLicenceIsReportedAndNothingIsSaved() throws Exception {
        login("5", "100", "F");
        InputBankAuthInfoActivity bank = bankScreen();
        // A five-digit card number passes the local empty check but is refused with a format toast
        // after submit.
        type(bank, R.id.et_bank_code, "62220");
        type(bank, R.id.et_bank_name, "工商银行");
        type(bank, R.id.et_phone, "13800000005");
        type(bank, R.id.et_password, "123456");
        bank.findViewById(R.id.st_finish).performClick();
        waitFor("refused", () -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays open, no auth row exists, and the user is still
        // unverified.
        assertTrue(!bank.isFinishing() && server.table("auths").isEmpty());
        assertEquals("F", server.table("users").get(0).get("authentication"));
        type(bank, R.id.et_bank_code, "6222020200112233445"); // corrected, the same screen sends it with both pictures
        bank.findViewById(R.id.st_finish).performClick();
        waitFor("saved once corrected", () -> bank.isFinishing());
        assertArrayEquals(Files.readAllBytes(new File(bank.getFilesDir(), "id.png").toPath()), fetch((String) server.table("auths").get(0).get("idImage")));
        // A company screen built without an intent is enough to check that its input is refused.
        CompanyAuthActivity company = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        company.findViewById(R.id.iv_yingyezhizhao).performClick();
        // A plain one-colour picture cannot be read, so the user is told to fill the form by hand
        // and the code stays empty.
        pickFromAlbum(company, png(company, "blurred.png", 0x123456));
        waitFor("not read", () -> "无法识别该图片，请手动填写".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field(company, R.id.et_code));
        // "9133" has four characters, so it breaks the 18-character rule for the credit code, and
        // no company row is written.
        type(company, R.id.et_code, "9133");
        type(company, R.id.et_company_name, "小店");
        type(company, R.id.et_faren, "赵六");
        type(company, R.id.et_reg_address, "长沙");
        type(company, R.id.et_starttime, "2020-01-01");
        type(company, R.id.et_endtime, "长期");
        type(company, R.id.et_range, "百货");
        company.findViewById(R.id.st_finish).performClick();
        waitFor("refused", () -> "统一社会信用代码应为18位数字或大写字母".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.table("companies").isEmpty());
    }

    @Test
    public void realNameAuthenticationStartedDirectlyGoesFromIdCardToBankCardToTheFaceStep() throws Exception {
        // Started with no intent, the screen shows the ID card step and the bank card step as two
        // views in one activity.
        RealNameAuthentication a = Robolectric.buildActivity(RealNameAuthentication.class).setup().get();
        View id = a.findViewById(R.id.id_auth), bank = a.findViewById(R.id.bank_auth);
        // With nothing entered, the first check is on the name.
        a.findViewById(R.id.st_next).performClick();
        assertEquals("请输入身份证名称", ShadowToast.getTextOfLatestToast());
        id.findViewById(R.id.scan_name).performClick();
        pickFromAlbum(a, png(a, "idcard.png", 0x654321));
        waitFor("not read", () -> "无法识别该图片，请手动填写".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) id.findViewById(R.id.et_name)).setText("王五");
        ((EditText) id.findViewById(R.id.et_code)).setText("110101199001011234");
        ((EditText) id.findViewById(R.id.et_valid_date)).setText("2030-01-01");
        a.findViewById(R.id.st_next).performClick();
        // A valid ID card step hides itself and shows the bank step.
        waitFor("bank step", () -> bank.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, id.getVisibility());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back returns to the ID card step
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back from the bank step returns to the ID card step instead of finishing the activity.
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, id.getVisibility());
        a.findViewById(R.id.st_next).performClick();
        waitFor("bank step again", () -> bank.getVisibility() == View.VISIBLE);
        // An empty bank step is refused with the card number toast.
        a.findViewById(R.id.st_next).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) bank.findViewById(R.id.et_bank_code)).setText("6222020200112233445");
        ((EditText) bank.findViewById(R.id.et_bank_name)).setText("工商银行");
        ((EditText) bank.findViewById(R.id.et_phone)).setText("13800000005");
        ((EditText) bank.findViewById(R.id.et_password)).setText("123456");
        a.findViewById(R.id.st_next).performClick();
        // Once the card details are valid, both step views are hidden, leaving only the face step.
        waitFor("face step", () -> bank.getVisibility() == View.GONE);
        assertEquals(View.GONE, id.getVisibility());
    }

    @Test
    public void verificationShowsTheLivenessScoreAgainstThePassMark() {
        // A score of "80" passes and "79.9" fails, so 80 itself counts as a pass.
        VerificationActivity pass = Robolectric.buildActivity(VerificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("score", "80")).setup().get();
        assertEquals("认证成功", field(pass, R.id.verificationTip));
        assertEquals("再次体验", field(pass, R.id.retry));
        // After a pass, the retry button opens the main screen; after a failure, it only finishes
        // this screen.
        pass.findViewById(R.id.retry).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
        VerificationActivity fail = Robolectric.buildActivity(VerificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("score", "79.9")).setup().get();
        assertEquals("认证失败", field(fail, R.id.verificationTip));
        assertEquals("重新认证", field(fail, R.id.retry));
        fail.findViewById(R.id.retry).performClick();
        assertTrue(fail.isFinishing());
    }
}
