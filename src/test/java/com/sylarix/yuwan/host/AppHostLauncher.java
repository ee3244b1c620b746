package com.sylarix.yuwan.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the way a phone would, and lets a person use it from the
 * terminal (README: "Start the app"). The device's location comes from -Dlat and -Dlng. After each
 * step it prints the texts on screen and draws the screen into target/screen.png. Commands, one a
 * line: "tap <id name or text>", "type <id name> <text>", "enter <id name>" (the keyboard's action key), "swipe [left|right]" (to the next or
 * previous page), "pull" (the list down, to refresh it), "end" (the list to its end, to load more), "start <activity> [name=value ...]" (such as "activity.ItemInfoActivity id=3", as adb's
 * "am start" opens a screen with string extras), "back", "wait <ms>", "camera <text>" (the QR code the camera sees), "quit".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHostLauncher {

    public static void main(String[] args) {
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        System.exit(junit.run(AppHostLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        String lat = System.getProperty("lat", "");
        String lng = System.getProperty("lng", "");
        if (!lat.isEmpty() && !lng.isEmpty()) {
            host.setLocation(Double.parseDouble(lat), Double.parseDouble(lng));
        }
        host.launch();
        show(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        host.click(line.trim().substring(4));
                        break;
                    case "type":
                        host.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "start":
                        android.content.Intent intent = new android.content.Intent().setClassName(
                                org.robolectric.RuntimeEnvironment.getApplication(), "com.sylarix.yuwan." + words[1]);
                        // String extras, as "am start --es" gives them: start activity.ItemInfoActivity id=3
                        for (String extra : words.length > 2 ? words[2].split(" ") : new String[0]) {
                            intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                        }
                        host.start(intent);
                        break;
                    case "swipe":
                        host.swipe(!"right".equals(words.length > 1 ? words[1] : ""));
                        break;
                    case "enter":
                        host.enter(words[1]);
                        break;
                    case "pull":
                        host.pull();
                        break;
                    case "end":
                        host.scrollToEnd();
                        break;
                    case "back":
                        host.back();
                        break;
                    case "camera":
                        // What the device's camera sees: the text of the QR code held before it.
                        System.setProperty("camera.text", line.trim().substring(6).trim());
                        break;
                    case "wait":
                        host.waitFor(Long.parseLong(words[1]));
                        break;
                    case "quit":
                        host.close();
                        return;
                    default:
                        System.out.println("commands: tap <id or text> | type <id> <text> | enter <id> | swipe [left|right] | pull | end | start <activity> [name=value ...] | back | wait <ms> | camera <text> | quit");
                }
                if (host.top() == null) {
                    System.out.println("the app has closed");
                    return;
                }
                show(host);
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.print("> ");
            System.out.flush();
        }
        host.close();
    }

    private static void show(AppHost host) throws Exception {
        System.out.print(host.screenText());
        String toast = host.newToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
        }
        File png = new File("target/screen.png");
        host.screenshot(png);
        System.out.println("(screen drawn to " + png.getPath() + ")");
    }
}
