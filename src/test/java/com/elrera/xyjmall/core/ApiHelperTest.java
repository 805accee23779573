/*
 * Checks that ApiCore requests deliver each kind of server answer to the right listener callback:
 * a payload, a failure code with its message, a non-2xx status, and a refused connection. Outcome
 * records whichever callback fires and raises a volatile flag. Every test waits on that flag
 * before asserting, because the callbacks arrive asynchronously. Tests that need a failing backend
 * point the mall.server property at a local HttpServer that answers 500, or at a port where
 * nothing listens.
 */
package com.elrera.xyjmall.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.base.frame.net.ActionCallbackListener;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.bean.CategoryBean;
import com.elrera.xyjmall.bean.GoodDetailBean;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** ApiHelper/ApiCore against the mall server replacement, pointed at it with the mall.server property. */
public class ApiHelperTest extends MallTest {
    /** What reached the listener. */
    static class Outcome<T> implements ActionCallbackListener<T> {
        /**
         * Volatile because the callback may run on a thread other than the one polling in await.
         * The fields are written before done, so a reader that sees done set also sees the data,
         * code and msg that came with it.
         */
        volatile boolean done;
        T data;
        int code;
        String msg;

        @Override
        public void onSuccess(T data) {
            // Set before done so that the volatile write publishes the payload.
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            // Code and message are stored as given, so a test can tell a server-sent code such as
            // 404 from ApiCore's own 1001 or 1004.
            this.code = code;
            this.msg = msg;
            done = true;
        }

        /**
         * Returns this so a call can chain straight into the fields, as in cats.await().data.
         */
        Outcome<T> await() {
            waitFor("the callback", () -> done);
            return this;
        }
    }

    @Test
    public void successBodyReachesOnSuccessWithPayload() throws Exception {
        Outcome<List<CategoryBean>> cats = new Outcome<>();
        ApiCore.getInstance().getAllCategory(cats);
        assertNotNull(cats.await().data);
        assertEquals("推荐", cats.data.get(0).category_name);

        Outcome<GoodDetailBean> detail = new Outcome<>();
        ApiCore.getInstance().getGoodDetail("2", detail);
        // pro_list of product "2" must hold that same product first, and difference must have four
        // entries for it.
        assertEquals("2", detail.await().data.pro_list.get(0).id);
        assertEquals(4, detail.data.difference.size());
    }

    @Test
    public void failureBodyReachesOnFailureWithItsCodeAndMessage() throws Exception {
        Outcome<GoodDetailBean> detail = new Outcome<>();
        // No product 999 exists on the server, so the body carries its own code and message, and
        // both must reach onFailure unchanged.
        ApiCore.getInstance().getGoodDetail("999", detail);
        detail.await();
        assertEquals(404, detail.code);
        assertEquals("商品不存在", detail.msg);
    }

    @Test
    public void non2xxGives1001AndQueryCarriesLogin() throws Exception {
        List<String> queries = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // building the mall.server value.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            // Records method and raw query even though every answer fails, so the test can check
            // afterwards what each request carried.
            queries.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery());
            // Length -1 sends a 500 with no body at all, so the 1001 result cannot come from a
            // parsed error body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        bad.start();
        try {
            System.setProperty("mall.server", "http://127.0.0.1:" + bad.getAddress().getPort() + "/");
            Outcome<List<CategoryBean>> cats = new Outcome<>();
            ApiCore.getInstance().getAllCategory(cats);
            cats.await();
            assertEquals(1001, cats.code);
            assertEquals("服务器内部错误，请稍后再试", cats.msg);
            Outcome<Void> card = new Outcome<>();
            ApiCore.getInstance().addBossCard("t", "u", card);
            card.await();
            assertEquals(1001, card.code);
        } finally {
            // Stopped in finally so the port is released even when an assertion above fails.
            bad.stop(0);
        }
        // Exactly two requests means neither failed call was retried. Both must end with the name
        // and signValue login parameters, and the second, addBossCard, must be a POST.
        assertEquals(2, queries.size());
        for (String q : queries) assertTrue(q, q.endsWith("name=5&signValue=100"));
        assertTrue(queries.get(1).startsWith("POST"));
    }

    @Test
    public void aPictureWhosePathHasNoDotUploads() throws Exception {
        // The file is named just "photo", with no extension, inside a fresh temporary directory,
        // so the upload path cannot depend on finding a dot in the name.
        File photo = new File(Files.createTempDirectory("album").toFile(), "photo");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Outcome<String> up = new Outcome<>();
        ApiCore.getInstance().UploadImage(photo.getPath(), up);
        // The returned URL doubles as the assertion message, so a failure shows what came back
        // instead of the expected files/u prefix on the server URL.
        assertTrue(up.await().data, up.data.startsWith(server.url() + "files/u"));
    }

    @Test
    public void refusedConnectionGives1004() throws Exception {
        int port;
        // Opening and closing a ServerSocket yields a port that was free a moment ago and now has
        // no listener, so the request is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("mall.server", "http://127.0.0.1:" + port + "/");
        Outcome<List<CategoryBean>> cats = new Outcome<>();
        ApiCore.getInstance().getAllCategory(cats);
        // A refused connection maps to 1004, unlike the 1001 that a non-2xx answer gives.
        assertEquals(1004, cats.await().code);
    }
}
