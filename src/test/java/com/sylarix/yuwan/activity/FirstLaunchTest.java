/*
 * Runs the app from its first launch at a set location. The guide shows, two swipes reach its last
 * page, and its button turns the location into an area. A location inside an area opens home with
 * that area's id and phone code and marks the first launch done. A location outside all areas
 * opens the city choice in its location-error form.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;

/** Job 2: on the first launch the guide shows, and its last page locates the user's area. */
public class FirstLaunchTest extends AppTest {

    @Test
    public void guideLocatesTheAreaAndOpensHome() {
        // Coordinates that fall inside the area with id 1.
        host.setLocation(22.60, 114.10);
        host.launch();
        assertEquals(View.VISIBLE, host.view("vp_guide").getVisibility());

        host.swipe(true);
        host.swipe(true);
        host.click("Rel_pub");

        assertTrue(host.top() instanceof HomeActivity);
        // Home is told, as the string "true", that this is the first location.
        assertEquals("true", host.top().getIntent().getStringExtra("is_first_location"));
        assertEquals("1", cache.getAsString("area_id"));
        assertEquals("86", cache.getAsString("mobile_code"));
        assertEquals("false", cache.getAsString("is_first_launch"));
    }

    @Test
    public void locationOutsideEveryAreaLeadsToTheCityChoice() {
        host.setLocation(48.8566, 2.3522);
        host.launch();
        host.swipe(true);
        host.swipe(true);
        host.click("Rel_pub");

        assertTrue(host.top() instanceof CitySearchActivity);
        assertEquals(View.VISIBLE, host.view("tv_title").getVisibility());
        // In this form the title shows and the back button is hidden.
        assertEquals(View.GONE, host.view("Rel_back").getVisibility());
        assertEquals("Cannot locate your city", host.latestToast());

        host.back();

        assertNull("back closes the app while no area is chosen", host.top());
    }
}
