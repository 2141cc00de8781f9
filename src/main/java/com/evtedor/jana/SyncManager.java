package com.evtedor.jana;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evtedor.jana.network.NetworkUtils;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppConfig;
import com.ralvira.utility.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Background sync of the active user's records with the api_url server, sent through
 * RequestManager; records are read and stored through the bridge's own methods. Answers arrive on
 * the main thread.
 */
public class SyncManager {

    private static final String TAG = "SyncManager";
    private static SyncManager instance;
    private static boolean stopped;

    private final Context context;
    private final YmPreference preferences;

    private SyncManager(Context context) {
        this.context = context;
        this.preferences = YmPreference.getInstance(context);
    }

    public static synchronized SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager(context);
        }
        return instance;
    }

    public void setApiUrl(String apiUrl) {
        AppConfig.setConfig(context, "api_url", apiUrl);
    }

    public void syncPendingRecordsToCloud(boolean validate) {
        if (validate && !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        final WebAppBridge bridge = WebAppBridge.getInstance(context);
        long userId = preferences.getLong("active_user_id", 0);
        String token = null;
        String favorites = null;
        try {
            if (preferences.getBoolean("FCM_TOKEN_UPDATE", false)) {
                token = new JSONObject().put("user_id", userId).put("token", preferences.getString("FCM_TOKEN", "")).toString();
            }
            if (preferences.getBoolean("SYNC_FAVORITE_SCHEME", false)) {
                favorites = new JSONObject().put("user_id", userId).put("favorites", new JSONArray(preferences.getString("FAVORITE_SCHEME", "[]"))).toString();
            }
        } catch (JSONException e) {
            Log.e(TAG, "FAVORITE_SCHEME", e);
        }
        // LAST_SYNC is set once every request has been answered and stored.
        final int[] pending = {3 + (token != null ? 1 : 0) + (favorites != null ? 1 : 0)};
        final Runnable done = () -> {
            if (--pending[0] == 0) {
                bridge.updateLastSyncTime();
            }
        };
        send(Request.Method.POST, "persons", bridge.getUnSyncPeople((int) userId), response -> {
            try {
                bridge.updatePersonsFromApi(response);
                done.run();
            } catch (JSONException e) {
                Log.e(TAG, "persons", e);
            }
        });
        send(Request.Method.POST, "groups", bridge.getUnSyncGroups((int) userId), response -> {
            try {
                bridge.updateGroupsFromApi(response);
                done.run();
            } catch (JSONException e) {
                Log.e(TAG, "groups", e);
            }
        });
        send(Request.Method.POST, "wallet", bridge.getUnSyncedFromWallet(String.valueOf(userId)), response -> {
            try {
                bridge.updateWalletFromApi(response);
                done.run();
            } catch (JSONException e) {
                Log.e(TAG, "wallet", e);
            }
        });
        if (token != null) {
            send(Request.Method.POST, "token", token, response -> {
                preferences.putBoolean("FCM_TOKEN_UPDATE", false);
                done.run();
            });
        }
        if (favorites != null) {
            send(Request.Method.POST, "favorites", favorites, response -> {
                preferences.putBoolean("SYNC_FAVORITE_SCHEME", false);
                done.run();
            });
        }
    }

    public void syncFromCloud() {
        final WebAppBridge bridge = WebAppBridge.getInstance(context);
        final int userId = (int) preferences.getLong("active_user_id", 0);
        // LAST_SUPER_SYNC is set once both people and groups are stored.
        final int[] pending = {2};
        final Runnable done = () -> {
            if (--pending[0] == 0) {
                bridge.updateLastSuperSyncTime();
            }
        };
        send(Request.Method.GET, "persons?user_id=" + userId, null, response -> {
            try {
                bridge.saveCitizens(response, userId);
                done.run();
            } catch (JSONException e) {
                Log.e(TAG, "persons", e);
            }
        });
        send(Request.Method.GET, "groups?user_id=" + userId, null, response -> {
            try {
                bridge.saveGroups(response, userId);
                done.run();
            } catch (JSONException e) {
                Log.e(TAG, "groups", e);
            }
        });
    }

    /** category -1 refreshes all categories. */
    public void refresh(int category) {
        StringRequest request = new StringRequest(Request.Method.GET, url(category >= 0 ? "cms?category=" + category : "cms"), response -> {
            preferences.putString("CMS_CATEGORY_SECTION_DATA", response);
            preferences.putString("LAST_SYNC_CMS", AppHelper.getGMT());
            notifyRefresh(true);
        }, error -> notifyRefresh(false));
        add(request);
    }

    public void updateReferredBy(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        try {
            JSONObject referral = new JSONObject().put("user_id", preferences.getLong("active_user_id", 0)).put("referred_by", referrer);
            send(Request.Method.POST, "referrals", referral.toString(), response -> { });
        } catch (JSONException e) {
            Log.e(TAG, "updateReferredBy", e);
        }
    }

    public void reset() {
        RequestManager.getInstance(context).getQueue().cancelAll("ApiRequest");
        preferences.putLong("LAST_SYNC", 0L);
        preferences.putLong("LAST_SUPER_SYNC", 0L);
    }

    /** Nothing is queued before the first getInstance; a later request starts the queue again. */
    public static synchronized void shutdown() {
        if (instance != null) {
            RequestQueue queue = RequestManager.getInstance(instance.context).getQueue();
            queue.cancelAll("ApiRequest");
            queue.stop();
            stopped = true;
        }
    }

    /** Acts through the preferences of the first getInstance. */
    public static synchronized void clearSession() {
        if (instance != null) {
            instance.preferences.putBoolean("LOGIN_STATUS", false);
            instance.preferences.putLong("active_user_id", 0L);
            instance.preferences.putString("active_user_name", "");
            instance.preferences.putString("active_user_password", "");
        }
    }

    private String url(String path) {
        return AppConfig.getConfigValueByKey(context, "api_url") + path;
    }

    private void send(int method, String path, final String body, Response.Listener<String> listener) {
        add(new StringRequest(method, url(path), listener, error -> Log.e(TAG, path + ": " + error)) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    private void add(StringRequest request) {
        RequestManager requests = RequestManager.getInstance(context);
        synchronized (SyncManager.class) {
            if (stopped) {
                requests.getQueue().start();
                stopped = false;
            }
        }
        requests.addRequest(request);
    }

    private void notifyRefresh(boolean success) {
        Intent intent = new Intent("UPDATE");
        intent.putExtra("callback", "RalviRaCallback.onRefreshCMS");
        intent.putExtra("params", String.valueOf(success));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
