/*
 * Drives the seller's tools on items of user 1: taking an item off and putting it back on the
 * shelf, deleting it, editing it through the edit screen and the service, and showing its trade QR
 * code. onMingsPage opens the seller's page, scans it for an item and goes back. Emptying the
 * cached token before calling it shows the page as a visitor sees it. The QR test reads the shown
 * bitmap and decodes it with ZXing.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ListMyPubNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 43-46: the seller shelves, unshelves, deletes and edits an item and shows its trade QR code. */
public class SellerToolsTest extends AppTest {

    /**
     * Opens the screen for the item as owned by user 1.
     */
    private void open(Class<? extends Activity> screen, String id) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("user_id", "1"));
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Whether Ming's page, as the logged-in user (or a visitor) sees it, lists the item. */
    private boolean onMingsPage(String item) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("id", "1"));
        ListView list = host.view("mylistview");
        boolean found = false;
        // Every row is scanned without an early stop; && binds tighter than ||, so the right
        // item's id is read only when a right item exists.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            ListMyPubNode node = (ListMyPubNode) list.getItemAtPosition(i);
            found |= node.getLeftNode().getId().equals(item)
                    || node.getRightNode() != null && node.getRightNode().getId().equals(item);
        }
        // Going back closes the page, so the caller's screen is on top again.
        host.back();
        return found;
    }

    @Test
    public void itemOffTheShelfIsHiddenFromOthersUntilPutBack() {
        phoneLogin("13800000001");
        open(SellerItemInfoActivity.class, "1");
        host.click("Rel_more");
        host.click("Rel_offshelf");
        assertEquals("已下架", host.latestToast());
        host.click("Rel_more");
        assertEquals(View.VISIBLE, host.view("Rel_upshelf").getVisibility());
        String token = cache.getAsString("token");
        // With the token emptied the page loads as a visitor sees it; the token is put back before
        // each seller action.
        cache.put("token", "");
        assertFalse(onMingsPage("1"));

        cache.put("token", token);
        host.click("Rel_upshelf");
        assertEquals("已上架", host.latestToast());
        cache.put("token", "");
        assertTrue(onMingsPage("1"));

        cache.put("token", token);
        // The auction goes through the same off and on cycle.
        open(SellerPaiItemInfoActivity.class, "4");
        host.click("Rel_more");
        host.click("Rel_offshelf");
        host.click("Rel_more");
        host.click("Rel_upshelf");
        assertEquals("已上架", host.latestToast());
    }

    @Test
    public void deletedItemIsGone() {
        phoneLogin("13800000001");
        open(SellerItemInfoActivity.class, "3");
        host.click("Rel_more");
        host.click("Rel_delete");

        assertEquals("已删除", host.latestToast());
        // Deleting closes the seller's screen, and the page no longer lists item 3, even for the
        // seller.
        assertFalse(host.top() instanceof SellerItemInfoActivity);
        assertFalse(onMingsPage("3"));
    }

    @Test
    public void editedItemShowsOnItsPage() {
        phoneLogin("13800000001");
        open(SellerItemInfoActivity.class, "1");
        host.click("img_change");
        // The edit form opens filled with the current price in two decimals.
        assertEquals("350.00", text("et_price"));
        host.type("et_title", "山地车 Bike");
        host.type("et_price", "300");
        host.click("tv_save");

        assertTrue(host.top() instanceof SellerItemInfoActivity);
        assertEquals("山地车 Bike", text("tv_title"));
        // Saving goes back to the seller's screen, which shows the new title and the price as
        // 300.00.
        assertEquals("300.00", text("tv_price"));

        // A new place for the item, as the edit service takes it, shows on its page.
        answer(listener -> new GoodsServiceImpl().updateGoodInfo(cache.getAsString("token"), "1", "", "", "", "", "", "", "", "", "",
                "福田区车公庙", "22.5355", "114.0255", "", "", "", "", "", listener));
        // The call passes empty strings for every field but the address, latitude and longitude;
        // reopening the screen shows the new address.
        open(SellerItemInfoActivity.class, "1");
        assertEquals("福田区车公庙", text("tv_address"));
    }

    @Test
    public void auctionEditRefusesAZeroIncrement() {
        phoneLogin("13800000001");
        open(SellerPaiItemInfoActivity.class, "4");
        host.click("img_change");
        host.type("et_increment", "0");
        host.click("tv_save");
        // An increment of 0 is refused and the edit screen stays open; 8 is accepted, and
        // reopening the form shows it as 8.00.
        assertEquals("请填写正确的价格", host.latestToast());
        assertTrue(host.top() instanceof UpdateGoodsActivity);

        host.type("et_increment", "8");
        host.click("tv_save");
        assertTrue(host.top() instanceof SellerPaiItemInfoActivity);
        host.click("img_change");
        assertEquals("8.00", text("et_increment"));
    }

    @Test
    public void tradeQrCodeDecodesToTheServersCode() throws Exception {
        phoneLogin("13800000001");
        open(SellerItemInfoActivity.class, "1");
        host.click("Rel_more");
        host.click("Rel_qrcode");

        Bitmap code = ((BitmapDrawable) ((ImageView) host.view("image_content")).getDrawable()).getBitmap();
        // getPixels copies the bitmap row by row into packed ARGB ints, with the width as the
        // stride, the form RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // decode throws NotFoundException when no code is found, which fails the test.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text, text.matches("qrcode_token://\\w+"));
    }
}
