package com.evtedor.jana;

import android.webkit.WebView;

import com.ralvira.utility.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: Robolectric builds MainActivity, and the test takes the object
 * registered on its WebView as "RalviRa", the page's view of the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WebView webView;
    protected WebAppBridge bridge;

    @Before
    public void startApp() throws Exception {
        resetStatics();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (WebView) field(activity, "webView");
        bridge = (WebAppBridge) shadowOf(webView).getJavascriptInterface("RalviRa");
    }

    @After
    public void stopApp() throws Exception {
        controller.pause().stop().destroy();
        resetStatics();
    }

    /** The app keeps singletons in static fields; each test starts from a new install. */
    private static void resetStatics() throws Exception {
        DatabaseHelper helper = (DatabaseHelper) staticField(DatabaseHelper.class, "instance", null);
        if (helper != null) {
            helper.close();
        }
        Class<?>[] holders = {DatabaseHelper.class, WebAppBridge.class, RequestManager.class,
                com.ralvira.main.YmPreference.class, SyncManager.class};
        for (Class<?> holder : holders) {
            staticField(holder, "instance", null);
        }
        staticField(AppConfig.class, "config", null);
        for (Field f : com.evtedor.jana.service.ComponentRegistry.class.getDeclaredFields()) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static Object staticField(Class<?> holder, String name, Object newValue) throws Exception {
        Field f = holder.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, newValue);
        return old;
    }

    protected static Object field(Object target, String name) throws Exception {
        Class<?> c = target.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The last script that the app evaluated in its page, after the main looper has run. */
    protected String lastScript() {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
