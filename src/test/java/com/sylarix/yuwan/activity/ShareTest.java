/*
 * Opens a giveaway, an auction and a user page, picks a share platform on each, and checks the
 * console line printed for that share. The giveaway share carries its own title and a 200x200
 * image URL built by Tools. The auction share carries the fixed title, text and image from
 * AppConfig. Both item links end in the item id and "/?tag=share".
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 33: sharing an item or a shop hands its title, text, image and link to the chosen platform. */
public class ShareTest extends AppTest {

    /**
     * Every screen gets user_id 2 next to the item or user id it shows.
     */
    private void open(Class<?> screen, String id) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("user_id", "2"));
    }

    @Test
    public void itemsAndAShopAreHandedToThePlatforms() {
        open(SongItemInfoActivity.class, "7");
        host.click("Rel_more");
        host.click("Rel_facebook");
        assertEquals("Success", host.latestToast());
        assertTrue(consoleText().contains("Share to Facebook: title=书架 Bookshelf text= image="
                + Tools.getImageUrl("goods-shelf-1.png", "200", "200") + " url=" + AppConfig.Share_SongUrl + "7/?tag=share\n"));

        open(PaiItemInfoActivity.class, "4");
        host.click("Rel_more");
        host.click("Rel_wechat");
        assertEquals("onComplete", host.latestToast());
        assertTrue(consoleText().contains("Share to Wechat: title=" + AppConfig.Share_title + " text=" + AppConfig.Share_text
                + " image=" + AppConfig.Share_image_url + " url=" + AppConfig.Share_PaiUrl + "4/?tag=share\n"));

        open(UserHomeActivity.class, "2");
        host.click("img_share");
        host.click("Rel_twitter");
        // The user page share carries only the display name and the h5 users link under base().
        assertTrue(consoleText().contains("Share to Twitter: text=Lily url=" + base() + "h5/users/2\n"));
    }
}
