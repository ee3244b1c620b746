package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ListMyPubNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 69: another user's page with their items, all or of one kind. */
public class UserHomeActivityTest extends AppTest {

    @Test
    public void sellersAvatarOpensTheirPageListingTheirItems() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), ItemInfoActivity.class).putExtra("id", "2").putExtra("user_id", "2"));
        host.click("img_logo");

        assertTrue(host.top() instanceof UserHomeActivity);
        assertEquals("Lily", ((TextView) host.view("tv_name")).getText().toString());
        ListView list = host.view("mylistview");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("7", ((ListMyPubNode) list.getAdapter().getItem(1)).getLeftNode().getId());

        host.click("tv_pai");
        assertEquals(2, list.getAdapter().getCount());
        ListMyPubNode auctions = (ListMyPubNode) list.getAdapter().getItem(1);
        assertEquals("6", auctions.getLeftNode().getId());
        assertEquals("5", auctions.getRightNode().getId());
        assertEquals(View.VISIBLE, host.view("Lin_pai1").getVisibility());
    }
}
