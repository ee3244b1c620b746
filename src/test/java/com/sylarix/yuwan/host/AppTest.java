package com.sylarix.yuwan.host;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.activity.LoginActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static boolean teed;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start(0);
        if (teed) {
            return;
        }
        teed = true;
        // The server prints the SMS codes it sends; a copy of the console lets the tests read them.
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true, "UTF-8"));
    }

    /** What the server and the stand-ins printed to the console so far. */
    protected static String consoleText() {
        synchronized (console) {
            return new String(console.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The last SMS code the server sent to the number (as "+86,13800000000" ends). */
    protected String smsCode(String number) {
        Matcher matcher = Pattern.compile("SMS to \\S*" + number + ": your code is (\\d+)").matcher(consoleText());
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        if (code == null) {
            throw new AssertionError("no SMS code was sent to " + number);
        }
        return code;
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
        System.setProperty("qiniu.upload.host", "127.0.0.1:" + server.port());
        System.setProperty("login.host", base);
        AppConfig.Area_ID = "";
        AppConfig.LOCALE = "zh-CN";
        AppConfig.Latitude = "0";
        AppConfig.Longitude = "0";
        AppConfig.AfterLogin = "";
        AppConfig.half_Width = 0;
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

    /** Logs in with the phone number and the SMS code the server sends, from the login screen. */
    protected void phoneLogin(String number) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        host.type("et_phone", number);
        host.click("tv_getcode");
        host.type("et_code", smsCode(number));
        host.click("tv_login");
    }

    /** Registers a new user through the phone login and the registration screen, with a photo as avatar. */
    protected void register(String number, String nickname) {
        phoneLogin(number);
        host.click("lin_logo");
        host.click("item_popupwindows_camera");
        host.type("et_username", nickname);
        host.click("tv_complete");
        host.waitUntil(() -> host.top() instanceof HomeActivity);
    }

    /** Makes a call of the app's services with a listener and waits for the server's answer. */
    protected Response answer(java.util.function.Consumer<DefaultResponseListener<Response>> call) {
        Response[] answer = new Response[1];
        call.accept(new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        host.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Publishes sale items in the area as the logged-in user, through the app's own service. */
    protected void publish(String areaId, String... titles) {
        for (String title : titles) {
            answer(listener -> new GoodsServiceImpl().addGoods(cache.getAsString("token"), "false", "true", areaId, "1", title, "",
                    "goods-bike-1.png", "10", "", "", "", "", listener));
        }
    }

    /** Marks the first launch as done, in the given area, as a returning user's cache has it. */
    protected void chosenArea(String areaId) {
        cache.put("is_first_launch", "false");
        cache.put("area_id", areaId);
    }

    /** The view of that id in the top screen's fragment of that class (pages and tabs may repeat ids). */
    protected <T extends android.view.View> T view(Class<?> fragment, String idName) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView().findViewById(RuntimeEnvironment.getApplication().getResources()
                        .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName()));
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName() + " on " + host.top().getClass().getSimpleName());
    }
}
