/*
 * Hosts the app's web front end in the inherited WebView, exposes a WebAppBridge to page scripts
 * as RalviRa, and sends events back through the inherited callback method. On the first complete
 * load of the local index page it sends webviewLoaded with the language, build type, flavor and
 * any navigate_to target from the launch intent. Later intents, local UPDATE broadcasts and back
 * presses are forwarded to the page as callbacks, and a dynamic link carrying invitedby is passed
 * to the bridge. The bridge's GPS receiver is registered on each resume and released on destroy.
 */
package com.evtedor.jana;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.ralvira.main.RalviRa;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends RalviRa {

    /**
     * Static, so a navigate_to target outlives the activity instance; it stays set after use, and
     * "updateApp" is treated as a store redirect rather than a page route.
     */
    private static String pendingNavigation = "";
    /**
     * Reset in onCreate and set after the first full load, so webviewLoaded is sent once per
     * created activity.
     */
    private static boolean pageLoaded;

    /**
     * Empty, so hasPermissions returns true and the runtime permission request in onCreate is not
     * made.
     */
    String[] permissions = new String[0];

    WebAppBridge bridge;

    /**
     * Relays local broadcasts into the page: the callback extra names the page function and params
     * goes along as its argument; an empty callback name is ignored.
     */
    private BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String callback = intent.getStringExtra("callback");
            String params = intent.getStringExtra("params");

            if (!callback.equals("")) {
                callback(callback, params);
            }
        }
    };

    /**
     * Returns false on the first permission not granted; below API 23, or with a null context or
     * array, it returns true without checking.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        // runtime permissions are only checked from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {

            for (String permission : permissions) {

                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the back press to the page as RalviRaCallback.backPage instead of calling super, so
     * the activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        callback("RalviRaCallback.backPage", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageLoaded = false;

        // color the status bar
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                window.setStatusBarColor(getColor(R.color.primaryColor));

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.setStatusBarColor(getResources().getColor(R.color.primaryColor));
            }
        }

        // getIdentifier returns 0 when no drawable named splash is packaged, so the splash image
        // is only replaced when one exists.
        int id = getResources().getIdentifier("splash", "drawable", getPackageName());

        if (id != 0) {

            splashView.setImageResource(R.drawable.splash);
            splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.containsKey("navigate_to")) {

                pendingNavigation = extras.getString("navigate_to");
            }
        }

        // Registered before any page script runs so scripts can call it as RalviRa; the language
        // is read once here and reused by the load callback.
        bridge = new WebAppBridge(this);
        webView.addJavascriptInterface(bridge, "RalviRa");

        final String language = bridge.getActiveLanguage();

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                JSONObject params = new JSONObject();

                // Progress events fire repeatedly; the flag plus the 100 percent and URL checks
                // limit this to the first complete load of the local index page.
                if(!pageLoaded && progress >= 100 && webView.getUrl().equals("file:///android_asset/www/index.html"))
                {
                    try {
                        params.put("language", language);
                        params.put("build_type", "release");
                        params.put("flavor", "playstore");
                        // "updateApp" is sent as an empty target because it opens the store below
                        // instead of a page.
                        params.put("navigate_to", (pendingNavigation.equals("updateApp")?"":pendingNavigation));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    pageLoaded = true;
                    callback("webviewLoaded", params.toString());

                    if(pendingNavigation.equals("updateApp")) {

                        final String appPackageName = getPackageName();

                        // The market URI needs a store app; without one, ActivityNotFoundException
                        // falls back to the store's web page.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }
            }
        });

        // Returning true consumes every long click, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        /* Check permission for marshmallow OS */
        if(!hasPermissions(this, permissions))
        {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Remote WebView debugging is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(callbackReceiver, new IntentFilter("UPDATE"));

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(getIntent())
            .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                    // Get deep link from result (may be null if no link is found)
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }

                    // getBooleanQueryParameter is false when invitedby is missing or equals
                    // "false" or "0", so those links set no referrer.
                    if(deepLink != null && deepLink.getBooleanQueryParameter("invitedby", false)) {

                        String invitedBy = deepLink.getQueryParameter("invitedby");
                        bridge.setReferredBy(invitedBy);
                    }
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w("", "getDynamicLink:onFailure", e);
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callbackReceiver);

        // Skipped when the bridge holds no GPS receiver.
        if(bridge.gpsSwitchReceiver != null)
            unregisterReceiver(bridge.gpsSwitchReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // getIntent() should always return the most recent
        setIntent(intent);

        // handle intent here
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.containsKey("navigate_to")) {

                pendingNavigation = extras.getString("navigate_to");
                // Unlike in onCreate, the page may already be loaded, so the new target is sent at
                // once as well as stored.
                callback("RalviRaCallback.navigateTo", pendingNavigation);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume to hear location provider changes.
        registerReceiver(bridge.gpsSwitchReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
