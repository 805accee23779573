/*
 * Drives the comment screen for article 1. Helper methods seed reply rows in the server's comments
 * table, reach the nested reply list inside a comment row, and read back what the app stored. The
 * single test runs a fixed sequence in which each asserted count depends on the steps before it.
 * It seeds two replies, has an empty send refused, replies to a reply, deletes a reply, replies to
 * the top comment, and then posts a new top-level comment.
 */
package com.elrera.xyjmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Comments with their replies, reply to a comment, delete an own reply. */
public class DynamicCommentActivityTest extends MallTest {

    /**
     * father_id names the comment this row answers. The id is appended to the seconds field of
     * gmt_create, so it must be a single digit to form a valid time: id 2 gives :02.
     */
    private void reply(String id, String father, String user, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("article_id", "1");
        m.put("father_id", father);
        m.put("user_id", user);
        m.put("commentConTent", text);
        m.put("gmt_create", "2024-06-01 12:00:0" + id);
        server.table("comments").add(m);
    }

    private ListView replies(DynamicCommentActivity a, int row) {
        // getChildAt returns only laid-out rows, so the row must be on screen; list_content is the
        // reply list inside that row.
        return ((ListView) a.findViewById(R.id.list_comment)).getChildAt(row).findViewById(R.id.list_content);
    }

    private Map<String, Object> last() {
        return server.table("comments").get(server.table("comments").size() - 1);
    }

    private boolean stored(String id) {
        return server.table("comments").stream().anyMatch(c -> c.get("id").equals(id));
    }

    @Test
    public void commentsRepliesReplyAndDelete() {
        // Reply 2 is by user 6 and answers comment 1; reply 3 is by user 5 and answers reply 2.
        // The delete-button checks below show that user 5 is the logged-in account.
        reply("2", "1", "6", "谢谢");
        reply("3", "2", "5", "不客气");
        DynamicCommentActivity a = Robolectric.buildActivity(DynamicCommentActivity.class,
                new Intent().putExtra("dynamic_id", "1")).setup().get();
        ListView list = a.findViewById(R.id.list_comment);
        // Both replies, including the reply to a reply, sit in the single comment's nested list.
        waitFor("replies", () -> list.getChildCount() == 1 && replies(a, 0).getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("测试账号", "看着不错")));

        // each reply reads "who 回复 whom text", both names coloured; only my own reply can be deleted
        View mine = replies(a, 0).getChildAt(0), theirs = replies(a, 0).getChildAt(1);
        TextView line = mine.findViewById(R.id.tv_comment);
        assertEquals("测试账号 回复 小禾 不客气", line.getText().toString());
        Spanned spans = (Spanned) line.getText();
        ForegroundColorSpan[] colours = spans.getSpans(0, spans.length(), ForegroundColorSpan.class);
        // One span colours each name; the second span covers the addressee, 小禾.
        assertEquals(2, colours.length);
        assertEquals("小禾", spans.subSequence(spans.getSpanStart(colours[1]), spans.getSpanEnd(colours[1])).toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.tv_delete).getVisibility());

        // an empty reply is refused
        EditText box = a.findViewById(R.id.et_reply);
        box.setText("");
        a.findViewById(R.id.st_reply).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // tapping 小禾's reply mentions them; the answer is stored under that reply and shown
        replies(a, 0).performItemClick(theirs, 1, 1);
        assertEquals("@小禾", box.getText().toString());
        box.append(" 好的");
        a.findViewById(R.id.st_reply).performClick();
        waitFor("new reply", () -> replies(a, 0).getChildCount() == 3);
        Map<String, Object> added = server.table("comments").get(server.table("comments").size() - 1);
        assertEquals("2", added.get("father_id"));
        // The stored text drops the @mention; trim allows for the space left after it.
        assertEquals("好的", String.valueOf(added.get("commentConTent")).trim());

        assertTrue(texts(replies(a, 0)).contains("测试账号 回复 小禾 好的"));
        ListView now = replies(a, 0);
        for (int i = 0; i < now.getChildCount(); i++) {
            // The row is found by its text rather than by position, because the new reply has
            // changed the list.
            if (texts(now.getChildAt(i)).contains("测试账号 回复 小禾 不客气")) now.getChildAt(i).findViewById(R.id.tv_delete).performClick();
        }
        // The adapter count is checked rather than the child count, since the views may not yet be
        // laid out again.
        waitFor("reply removed", () -> replies(a, 0).getAdapter().getCount() == 2);
        assertFalse(stored("3"));
        assertTrue(stored("2"));

        // words typed before the mention are what is sent; after that reply, a new comment in the cleared box is top-level
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("@测试账号", box.getText().toString());
        // The words are put before the mention. Only 收到 is stored, and father_id 1 makes it a
        // reply to the top comment.
        box.setText("收到 " + box.getText());
        a.findViewById(R.id.st_reply).performClick();
        waitFor("reply to the comment", () -> replies(a, 0).getAdapter().getCount() == 3);
        assertEquals("收到", String.valueOf(last().get("commentConTent")).trim());
        assertEquals("1", last().get("father_id"));
        box.setText("大家好");
        a.findViewById(R.id.st_reply).performClick();
        waitFor("new comment", () -> list.getAdapter().getCount() == 2);
        // father_id 0 marks a top-level comment; a box without a mention is sent as a new comment.
        assertEquals("0", last().get("father_id"));
    }
}
