package com.sylarix.yuwan.host;

import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.RequestURL;

import java.io.IOException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the tests: a fresh backend replacement per test class on a free port, the app pointed
 * at it, and a host that drives the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    protected AppHost host;
    protected ACache cache;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() {
        String base = base();
        RequestURL.HOST = base + "v1/";
        RequestURL.H5HOST = base + "h5/";
        RequestURL.QiNiu = base + "cdn/";
        AppConfig.Area_ID = "";
        AppConfig.LOCALE = "zh-CN";
        AppConfig.Latitude = "0";
        AppConfig.Longitude = "0";
        AppConfig.AfterLogin = "";
        cache = ACache.get(RuntimeEnvironment.getApplication());
        host = new AppHost();
    }

    @After
    public void closeApp() {
        host.close();
    }

    /** Address of the backend replacement, ending with "/". */
    protected String base() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /** Marks the first launch as done, in the given area, as a returning user's cache has it. */
    protected void chosenArea(String areaId) {
        cache.put("is_first_launch", "false");
        cache.put("area_id", areaId);
    }
}
