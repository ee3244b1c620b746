package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.host.AppTest;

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
        assertEquals("Shenzhen", new JSONObject(cache.getAsString("home_json")).getJSONArray("areas")
                .getJSONObject(0).getJSONArray("areas").getJSONObject(0).getString("display_name"));
        assertEquals(base() + "h5/company/service", cache.getAsString("page_company_service"));
        assertTrue(cache.getAsString("web_view_url").startsWith(base() + "h5/"));
    }

    @Test
    public void secondStartShowsTheAreasStartPageAd() {
        chosenArea("1");
        host.launch();
        host.waitUntil(() -> cache.getAsString("1en_start_page") != null);
        host.finishAll();

        host.launch();

        assertEquals(View.VISIBLE, host.last(StartActivity.class).findViewById(R.id.img_ad).getVisibility());
    }
}
