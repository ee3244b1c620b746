package com.sylarix.yuwan.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.download.DownLoadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of running the app under Robolectric, for the launcher and the tests: it gives
 * the device's location, starts and finishes activities as Android would (the activity stack,
 * results, CLEAR_TOP), lets the main looper run while Volley's answers arrive, and reads, clicks,
 * types on and draws the screen.
 */
public class AppHost {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Entry caller;
        boolean resumed = true;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Entry caller) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        void pause() {
            if (resumed) {
                controller.pause();
                resumed = false;
            }
        }

        void stop() {
            pause();
            if (!stopped) {
                controller.stop();
                stopped = true;
            }
        }

        void resume() {
            if (stopped) {
                controller.restart().start();
                stopped = false;
            }
            if (!resumed) {
                controller.resume();
                resumed = true;
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final List<Activity> started = new ArrayList<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private long lastClick;
    /** How the device's user answers the app's permission requests. */
    public boolean grantPermissions = true;
    private int toastsSeen;

    public AppHost() {
        allowPatch();
        // A new process takes the app's download folder from the device's storage. Robolectric's
        // storage lies under a long temporary path of each test, and xUtils' download locks,
        // named by a hash that cannot tell such long paths apart, would then collide: the host
        // gives the folder a short path.
        try {
            DownLoadUtil.IMAGE_SDCARD_MADER = java.nio.file.Files.createTempDirectory("yw") + File.separator;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppManager.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
    }

    /**
     * Android's HTTP stack accepts PATCH; the JVM's HttpURLConnection, which serves the app here,
     * refuses it. This adds PATCH to the methods it accepts.
     */
    static synchronized void allowPatch() {
        try {
            // The class sets the field when it initializes: that must not come after the change.
            Class.forName(HttpURLConnection.class.getName(), true, null);
            Field methods = HttpURLConnection.class.getDeclaredField("methods");
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            Object base = unsafe.staticFieldBase(methods);
            long offset = unsafe.staticFieldOffset(methods);
            String[] known = (String[]) unsafe.getObject(base, offset);
            if (!Arrays.asList(known).contains("PATCH")) {
                String[] more = Arrays.copyOf(known, known.length + 1);
                more[known.length] = "PATCH";
                unsafe.putObject(base, offset, more);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's position, with the location permission granted. */
    public void setLocation(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts the launcher activity of the manifest, as tapping the app's icon does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        start(intent, -1, null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode, Entry caller) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
        if (app.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new IllegalStateException(intent.getComponent() + " is not declared in the manifest");
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == type) {
                    while (stack.size() > i) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(new Entry(controller, requestCode, caller));
        started.add(controller.get());
        if (below != null) {
            below.stop();
        }
    }

    private void destroy(Entry entry) {
        if (!entry.controller.get().isDestroyed()) {
            entry.stop();
            entry.controller.destroy();
        }
    }

    /** Starts what the app asked to start and closes what it finished; true when anything changed. */
    private boolean handleActivities() {
        boolean changed = false;
        Activity top = top();
        if (top != null) {
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                Entry caller = stack.get(stack.size() - 1);
                // The system's permission dialog is answered below, from the permission requests.
                if (next.intent.getComponent() != null) {
                    start(next.intent, next.requestCode, caller);
                } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                    answerDeviceApp(next, caller.controller.get());
                }
                changed = true;
            }
        }
        for (Entry entry : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(entry.controller.get()).getLastRequestedPermission();
            // Android drops the answer to a screen that has finished meanwhile.
            if (request != null && answered.add(request) && !entry.controller.get().isFinishing()) {
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grantPermissions) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                // Android clears the pending request as it answers, so that the app may ask again.
                org.robolectric.util.ReflectionHelpers.setField(entry.controller.get(), "mHasCurrentPermissionsRequest", false);
                entry.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            // A finishing top screen is closed once what it started last has been started.
            if (entry.controller.get().isFinishing()
                    && (i < stack.size() - 1 || shadowOf(entry.controller.get()).peekNextStartedActivityForResult() == null)) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                destroy(entry);
                if (entry.requestCode >= 0 && stack.contains(entry.caller)) {
                    ShadowActivity finished = shadowOf(entry.controller.get());
                    shadowOf(entry.caller.controller.get()).callOnActivityResult(entry.requestCode,
                            finished.getResultCode(), finished.getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Plays the device's own apps that the app asks for by action: the camera takes a picture and
     * the gallery hands over a picture file, each as a solid blue square.
     */
    private void answerDeviceApp(ShadowActivity.IntentForResult request, Activity caller) {
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3F7FBF);
        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            result.putExtra("data", picture);
        } else if (Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
            try {
                File file = File.createTempFile("gallery", ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                result.setData(Uri.fromFile(file));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            throw new AssertionError("no app on this device handles " + request.intent);
        }
        if (request.requestCode >= 0) {
            shadowOf(caller).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);
        }
    }

    /**
     * Lets the app run until it is quiet: no request in flight, nothing to start or close, and no
     * task due on the main looper within the next three seconds of app time.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long advanced = 0;
        int quiet = 0;
        long deadline = System.currentTimeMillis() + 20000;
        while (quiet < 4 && System.currentTimeMillis() < deadline) {
            looper.idle();
            boolean changed = handleActivities();
            if (inFlight.get() > 0 || changed) {
                quiet = 0;
                sleep(10);
                continue;
            }
            long next = looper.getNextScheduledTaskTime().toMillis();
            long wait = next - SystemClock.uptimeMillis();
            if (next > 0 && wait <= 3000 - advanced) {
                wait = Math.max(wait, 1);
                looper.idleFor(Duration.ofMillis(wait));
                advanced += wait;
                quiet = 0;
                continue;
            }
            quiet++;
            sleep(60);
        }
    }

    /** The last started activity of the given class, finished or not. */
    public <T extends Activity> T last(Class<T> type) {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (type.isInstance(started.get(i))) {
                return type.cast(started.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /** Lets the app run until the condition holds, for at most ten seconds. */
    public void waitUntil(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            handleActivities();
            sleep(20);
        }
        settle();
    }

    /** Lets the given time of the app pass, then settles. */
    public void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The view with the given id name in the top activity or its showing dialog. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : roots()) {
            View view = byId(root, id);
            if (id != 0 && view != null) {
                return (T) view;
            }
        }
        throw new AssertionError("no view " + idName + " on " + top().getClass().getSimpleName());
    }

    /** Clicks the view with the given id name, or else the visible text, then settles. */
    public void click(String idNameOrText) {
        int id = app.getResources().getIdentifier(idNameOrText, "id", app.getPackageName());
        View view = null;
        for (View root : roots()) {
            view = id != 0 ? byId(root, id) : null;
            if (view == null) {
                view = findText(root, idNameOrText);
            }
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new AssertionError("nothing to click named " + idNameOrText);
        }
        click(view);
    }

    public void click(View view) {
        if (view instanceof android.support.v4.view.ViewPager) {
            // A finger on a pager lands on the page it shows.
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    view = pager.getChildAt(i);
                }
            }
        }
        // xUtils drops a click that comes within 300 ms of the one before.
        long since = System.currentTimeMillis() - lastClick;
        if (since < 310) {
            sleep(310 - since);
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            if (parent instanceof android.widget.AdapterView) {
                // A row of a list: the list handles the click of its rows.
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                lastClick = System.currentTimeMillis();
                settle();
                return;
            }
            target = parent;
        }
        target.performClick();
        lastClick = System.currentTimeMillis();
        settle();
    }

    /** Types into the text field with the given id name, replacing its text, then settles. */
    public void type(String idName, String text) {
        EditText field = view(idName);
        field.requestFocus();
        field.setText(text);
        settle();
    }

    /** Swipes the page shown on screen to the next one (or the previous one). */
    public void swipe(boolean next) {
        for (View root : roots()) {
            android.support.v4.view.ViewPager pager = findPager(root);
            if (pager != null) {
                pager.setCurrentItem(pager.getCurrentItem() + (next ? 1 : -1), false);
                settle();
                return;
            }
        }
        throw new AssertionError("nothing to swipe on " + top().getClass().getSimpleName());
    }

    private android.support.v4.view.ViewPager findPager(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v4.view.ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the keyboard's action key (search, done) while typing in the field with the given id name. */
    public void enter(String idName) {
        EditText field = view(idName);
        field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        settle();
    }

    /** Scrolls the shown list to its top, pulls it down with a finger and lets go, to refresh it. */
    public void pull() {
        View layout = shown(cn.bingoogolapple.refreshlayout.BGARefreshLayout.class);
        shown(android.widget.AbsListView.class).setSelection(0);
        settle();
        long now = SystemClock.uptimeMillis();
        for (int y = 0; y <= 800; y += 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, layout.getWidth() / 2f, 10 + y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, layout.getWidth() / 2f, 810, 0));
        settle();
    }

    /** Scrolls the shown list to its end and lets it rest there, where it loads more. */
    public void scrollToEnd() {
        cn.bingoogolapple.refreshlayout.BGARefreshLayout layout = shown(cn.bingoogolapple.refreshlayout.BGARefreshLayout.class);
        android.widget.AbsListView list = shown(android.widget.AbsListView.class);
        list.setSelection(list.getCount() - 1);
        settle();
        // What the refresh layout does when a scroll of its list comes to rest.
        if (layout.shouldHandleAbsListViewLoadingMore(list)) {
            layout.beginLoadingMore();
        }
        settle();
    }

    /** The first view of the type shown on screen. */
    private <T extends View> T shown(Class<T> type) {
        for (View root : roots()) {
            T found = shown(root, type);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + top().getClass().getSimpleName());
    }

    private static <T extends View> T shown(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = shown(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses and releases the back key. */
    public void back() {
        Activity activity = top();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The toast shown since the last call, or null. */
    public String newToast() {
        int count = ShadowToast.shownToastCount();
        String text = count > toastsSeen ? latestToast() : null;
        toastsSeen = count;
        return text;
    }

    /** The texts on screen, one line each: the view's id name, if any, and its text. */
    public String screenText() {
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        for (View root : roots()) {
            appendTexts(root, out);
        }
        return out.toString();
    }

    /** Draws the top activity's window, and the windows above it, into a PNG file. */
    public void screenshot(File file) throws IOException {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = roots();
        int[] location = new int[2];
        for (int i = roots.size() - 1; i >= 0; i--) {
            roots.get(i).getLocationOnScreen(location);
            canvas.save();
            canvas.translate(location[0], location[1]);
            roots.get(i).draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Finishes every activity, as backing out of the app does; the process stays. */
    public void finishAll() {
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
    }

    /**
     * Ends the run as the app's process ends: finishes every activity, so that none stays
     * registered for events, and lets go of the application that xUtils and Universal Image
     * Loader keep, so that the next run's application (a new process on a device) takes them.
     */
    public void close() {
        finishAll();
        try {
            Field xApp = org.xutils.x.Ext.class.getDeclaredField("app");
            xApp.setAccessible(true);
            xApp.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
    }

    /** The top activity's window and the windows above it (dialogs, popups), the topmost first. */
    private List<View> roots() {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        List<View> roots = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0; i--) {
            roots.add(windows.get(i));
            if (windows.get(i) == top().getWindow().getDecorView()) {
                return roots;
            }
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The shown view with the id, else the first one (an overlay may repeat a hidden part's ids). */
    private View byId(View root, int id) {
        View first = root.findViewById(id);
        return first == null || first.isShown() ? first : shownById(root, id, first);
    }

    private View shownById(View view, int id, View otherwise) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownById(((ViewGroup) view).getChildAt(i), id, null);
            if (found != null) {
                return found;
            }
        }
        return otherwise;
    }

    private View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void appendTexts(View view, StringBuilder out) {
        if (view instanceof android.webkit.WebView && view.isShown()) {
            // Robolectric's web view renders nothing: the address of its page stands for it.
            out.append("[web page ").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append("]\n");
        }
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String name = view.getId() > 0 ? idName(view.getId()) : "";
            String text = textView.getText().toString();
            if (view instanceof EditText) {
                out.append(name).append(": [").append(text).append("] (").append(textView.getHint()).append(")\n");
            } else if (!text.isEmpty()) {
                out.append(name.isEmpty() ? "" : name + ": ").append(text.replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), out);
            }
        }
    }

    private String idName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
