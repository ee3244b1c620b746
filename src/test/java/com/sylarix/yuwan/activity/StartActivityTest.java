/*
 * Drives the launch for area 1 through to HomeActivity and checks what the start data leaves in
 * the cache: nested areas in home_json, the service agreement URL and an h5 web view base. A
 * direct checkAreaToken call for area 2 must return area 2's data. The second test launches twice,
 * so the start-page ad cached by the first run is shown by the second StartActivity.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.base.Response;

import org.json.JSONObject;
import org.junit.Test;

/** Job 1: the app starts, loads its start data and reaches the home screen. */
public class StartActivityTest extends AppTest {

    @Test
    public void startLoadsStartDataAndOpensHome() throws Exception {
        chosenArea("1");
        host.launch();

        assertTrue(host.top() instanceof HomeActivity);
        assertEquals(View.VISIBLE, host.view("lin_tab_bar").getVisibility());
        // home_json holds a list of areas, each with its own nested areas; the first child of the
        // first area is read here.
        assertEquals("Shenzhen", new JSONObject(cache.getAsString("home_json")).getJSONArray("areas")
                .getJSONObject(0).getJSONArray("areas").getJSONObject(0).getString("display_name"));
        assertEquals(base() + "h5/company/service", cache.getAsString("page_company_service"));
        assertTrue(cache.getAsString("web_view_url").startsWith(base() + "h5/"));
        // The start data asked for another area than the chosen one is that area's.
        Response other = answer(listener -> new UserServiceImpl().checkAreaToken("2", "", listener));
        assertEquals("2", other.getData().getAsJsonObject().getAsJsonObject("area").get("id").getAsString());
    }

    @Test
    public void secondStartShowsTheAreasStartPageAd() {
        chosenArea("1");
        host.launch();
        // Waiting for the cached ad before finishing every screen makes sure the second launch
        // finds it.
        host.waitUntil(() -> cache.getAsString("1en_start_page") != null);
        host.finishAll();

        host.launch();

        assertEquals(View.VISIBLE, host.last(StartActivity.class).findViewById(R.id.img_ad).getVisibility());
    }
}
