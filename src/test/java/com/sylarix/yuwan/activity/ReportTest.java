/*
 * Reports an item, a comment and a giveaway applicant's reason, then reads the server's console
 * for the Report it logged. Each Report carries the reporter's user id, the chosen reason as type,
 * and the id of the reported thing, with the other ids left at 0. Reporting an item needs a login,
 * and a visitor is sent to the login screen.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 31 and 32: an item, a comment and an applicant's reason reach the server with the reason chosen. */
public class ReportTest extends AppTest {

    private void open(Class<?> screen, String item) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", item).putExtra("user_id", "1"));
    }

    @Test
    public void anItemIsReportedOnceLoggedInWithTheReasonChosen() {
        open(PaiItemInfoActivity.class, "4");
        host.click("Rel_more");
        host.click("Rel_jubao");
        assertTrue(host.top() instanceof WxLoginActivity);

        phoneLogin("13800000002");
        open(PaiItemInfoActivity.class, "4");
        host.click("Rel_more");
        host.click("Rel_jubao");
        // The reason is tapped by its string resource's text, so the tap follows the app's
        // wording; the third reason is logged as type 3.
        host.click(RuntimeEnvironment.getApplication().getString(R.string.report_reason3));
        assertEquals("举报成功", host.latestToast());
        assertTrue(consoleText().contains("Report[userId=2, goodsId=4, commentId=0, applyLogId=0, type=3,"));
    }

    @Test
    public void aCommentAndAnApplicantsReasonAreReportedWithTheReasonChosen() {
        phoneLogin("13800000001");
        open(SellerPaiItemInfoActivity.class, "4");
        host.click("Rel_comment");
        // Tapping a comment's text offers the reasons; tv_t02 is logged as type 2 against comment
        // 2.
        host.click("拍线新吗？Are the strings new?");
        host.click("tv_t02");
        assertEquals("举报成功", host.latestToast());
        assertTrue(consoleText().contains("Report[userId=1, goodsId=0, commentId=2, applyLogId=0, type=2,"));

        open(SellerSongItemInfoActivity.class, "8");
        // On item 8 the applicant's reason is tapped the same way, and tv_t05 logs type 5 against
        // apply log 2.
        host.click("给孩子练球用。For my son to practise.");
        host.click("tv_t05");
        assertTrue(consoleText().contains("Report[userId=1, goodsId=0, commentId=0, applyLogId=2, type=5,"));
    }
}
