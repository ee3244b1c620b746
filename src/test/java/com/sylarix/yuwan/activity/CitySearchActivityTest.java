/*
 * Tests the city choice screen. Typing a keyword replaces the city tiles with a result list, and
 * clearing it brings the tiles back. Picking a city, by result or by tile, writes its area id and
 * phone code to the cache. openCityChoice starts the screen, optionally with the extra that marks
 * it as opened after a failed location.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.util.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3: choosing the city by keyword or by its tile, saved for later starts. */
public class CitySearchActivityTest extends AppTest {

    private void openCityChoice(boolean afterLocationError) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySearchActivity.class);
        if (afterLocationError) {
            // The extra is the string "true", not a boolean.
            intent.putExtra("location_error", "true");
        }
        host.start(intent);
    }

    @Test
    public void keywordListsMatchingAreasAndPickingOneSavesIt() {
        openCityChoice(true);
        host.type("et_city", "new");

        ListView results = host.view("mylistview");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, host.view("Lin_content").getVisibility());
        // The keyword matches a single area, which is then picked by its displayed name.
        assertEquals(1, results.getCount());
        host.click("纽约");

        // Opened after a location error, the screen goes on to home once a city is chosen.
        assertTrue(host.top() instanceof HomeActivity);
        assertEquals("7", cache.getAsString("area_id"));
        assertEquals("1", cache.getAsString("mobile_code"));
        assertEquals("$", cache.getAsString("currency_symbol"));
        // Besides the cache, the choice sets the static AppConfig.Area_ID.
        assertEquals("7", AppConfig.Area_ID);
    }

    @Test
    public void clearingTheKeywordShowsTheTilesAgain() {
        openCityChoice(false);
        host.type("et_city", "zzz");
        // A keyword that matches nothing keeps the tiles shown.
        assertEquals(View.VISIBLE, host.view("Lin_content").getVisibility());
        host.type("et_city", "lon");
        assertEquals(View.GONE, host.view("Lin_content").getVisibility());

        // An empty keyword hides the result list and shows the tiles again.
        host.type("et_city", "");

        assertEquals(View.VISIBLE, host.view("Lin_content").getVisibility());
        assertEquals(View.GONE, host.view("mylistview").getVisibility());
        android.app.Activity screen = host.top();
        host.back();
        // Opened without the location-error extra, the screen finishes on back.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tileChoiceChangesTheAreaAndCloses() {
        openCityChoice(false);
        CitySearchActivity screen = (CitySearchActivity) host.top();

        host.click("香港");

        // Without the location-error extra, a tile choice only finishes the screen; it does not
        // open home.
        assertTrue(screen.isFinishing());
        assertEquals("5", cache.getAsString("area_id"));
        assertEquals("852", cache.getAsString("mobile_code"));
    }
}
