package com.evtedor.jana;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import b.b.a.b.h.e_2;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Booking;
import com.evtedor.jana.tables.PersonGroupMember;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ralvira.db.QueryDB;
import com.ralvira.main.RalviRa;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppConfig;
import com.ralvira.utility.AppHelper;
import com.ralvira.utility.FileOperation;
import com.ralvira.utility.GpsTracker;
import com.ralvira.utility.YmGate;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript bridge between the web app and native device features.
 *
 */
public class WebAppBridge extends YmHandler {
    Context context;
    Activity activity;
    GpsTracker gpsTracker;
    YmGate gate;
    b.b.c.f gson;
    YmPreference preferences;
    RequestManager dbHelper;
    String apiKey = "";
    String lastMessage = "";
    String pendingNote = "";
    String relationConcept = "CT00002B";
    String defaultValue = "10";
    boolean enabled = true;
    String[] permissions = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,   Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS,Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
    private FirebaseAnalytics analytics = null;
    private static SyncManager cachedInstance;
    private static WebAppBridge instance;
    int appMode = 1;
    boolean active = false;
    private static final int REQUEST_LOCATION = 3;
    private static final int DOC_CAPTURE_IMAGE = 1001;
    private static final int DOC_SELECT_IMAGE = 1002;
    private static final int DOC_SELECT_FILE = 1003;
    private static final int DOC_CROP_IMAGE = 1004;


    private Runnable gpsEnableTask = new Runnable() {
        @Override
        public void run()
        {
            requestLocationUpdates();
        }
    };
    private static GoogleApiClient googleApiClient;
    final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            JSONObject jMain = new JSONObject();
            // Only the first non-null location in the batch is reported; if every entry is null,
            // an empty JSON object is sent.
            for (Location location : locationResult.getLocations()) {
                if(location != null){
                    try {
                        jMain.put("latitude", String.valueOf(location.getLatitude()));
                        jMain.put("longitude", String.valueOf(location.getLongitude()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            ((RalviRa)context).callback("RalviRaCallback.sendFusedLocation",jMain.toString());
            // Updates are removed after the first result, so each request yields one reported fix.
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback);
        }
    };

    /**
     * Reports whether GPS was switched on or off
     */
    public BroadcastReceiver gpsSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGpsStatus("GPS is Enabled in your device");
                } else {
                    showGpsStatus("GPS is Disabled in your device");
                }
            }
        }
    };


    public WebAppBridge(Context ctx) {
        super(ctx);
        this.context = ctx;
        this.activity = (Activity)ctx;
        QueryDB.setHandler(DatabaseHelper.getInstance(ctx));
        AppConfig.init(this.context);
        Paper.init(this.context);
        gpsTracker = new GpsTracker(this.context);
        // The certificate is read from the app's private files directory.
        String afile = this.context.getFilesDir() + "/signature.crt";
        gate = new YmGate(afile);
        gson = AppHelper.getGson();
        this.preferences = YmPreference.getInstance(this.context);
        // The stored mode defaults to 1 and is applied before the request manager and storage
        // folders are set up.
        this.appMode = this.preferences.getInt("APP_MODE", 1);
        this.updateAppMode(this.appMode, false);
        this.dbHelper = new RequestManager(this.context);
        // Must run before rotateLogFile, because that method builds its paths from
        // AppConfig.documentPath, which this call sets.
        this.initStorageDirs();
        rotateLogFile();
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @JavascriptInterface
    public void Test(){

    }

    /**
     * Delete log file content at every one day
     */
    private void rotateLogFile() {
        File file = new File(AppConfig.documentPath, "logcat.txt");
        if(!file.exists()){
            try {
                file.createNewFile();
                long mSec = System.currentTimeMillis();
                // A freshly created log file starts the 24-hour window from now.
                this.preferences.putLong("LOG_CREATED_ON", mSec);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            long timeElapsed = this.preferences.getLong("LOG_CREATED_ON", 0);
            // Clears the log once more than 24 hours (86,400,000 ms) have passed since
            // LOG_CREATED_ON; a missing timestamp reads as 0, so the first check after install
            // always clears.
            if(System.currentTimeMillis() - timeElapsed > 1000 * 60 * 60 * 24){
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and later the log is left untouched when storage permission is
                        // missing, and the timestamp is not reset, so the clear is retried on the
                        // next start.
                        if (this.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        PrintWriter writer = new PrintWriter(file);
                        new File(AppConfig.documentPath, "/Picture/picture.jpg").delete();
                        writer.print("");
                        writer.close();
                        // The timestamp is reset only after a successful truncate, so a
                        // FileNotFoundException leaves the file due for clearing next time.
                        this.preferences.putLong("LOG_CREATED_ON", System.currentTimeMillis());
                    } else {
                        PrintWriter writer = new PrintWriter(file);
                        new File(AppConfig.documentPath, "/Picture/picture.jpg").delete();
                        writer.print("");
                        writer.close();
                        this.preferences.putLong("LOG_CREATED_ON", System.currentTimeMillis());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * If user do not allow permission first time application open app settings and User allow permission manually
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI opens this app's own details page in system settings.
        Uri uri = Uri.fromParts("package", this.context.getPackageName(), null);
        intent.setData(uri);
        this.activity.startActivity(intent);
    }

    /**
     * Read Log file and return string
     *
     * @return String
     */
    private String readLogFile() {
        File file = new File(AppConfig.documentPath, "logcat.txt");
        StringBuilder text = new StringBuilder();
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // A newline is added after every line, including the last.
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException ignore) {
        }
        return text.toString();
    }


    /**
     * Requests the fine location permission
     */
    private void requestLocationPermission() {
        // The permission is requested whether or not a rationale is due.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //If the user has denied the permission previously your code will come to this block
        }
        // REQUEST_LOCATION identifies this request in the permission result.
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    private void requestPermissions(String[] permissions, final Callable<Void> callback) {
        Dexter.withActivity(this.activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    // The system prompt is always continued without showing an extra rationale
                    // first.
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The callback runs only when every requested permission is granted; a
                        // partial grant does nothing unless some permission was permanently
                        // denied.
                        if(report.areAllPermissionsGranted()){
                            try {
                                callback.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Permanently denied permissions can no longer be requested from the app,
                        // so the user is sent to the settings screen instead.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // Navigate user to app settings
                            showPermissionDialog();
                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
    @JavascriptInterface
    public String addMembersToGroup(String jsonString) throws JSONException {
        // Each element must hold pid, gid and created_by as strings parsable to long; a missing
        // key or bad number throws and stops the loop, though rows already saved stay saved.
        JSONArray jsonArray = new JSONArray(jsonString);
        List<Long> ids = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            long pid = Long.parseLong(obj.getString("pid"));
            long gid = Long.parseLong(obj.getString("gid"));
            long created_by = Long.parseLong(obj.getString("created_by"));
            PersonGroupMember personGroupMember = new PersonGroupMember();
            personGroupMember.setGroup_id(gid);
            personGroupMember.setPerson_id(pid);
            personGroupMember.setCreated_by(created_by);
            personGroupMember.setCreated_on(AppHelper.getGMT());
            ComponentRegistry.getInstanceNine().replace(personGroupMember);
            // Only rows that received a positive id after replace are reported back to the page.
            if(personGroupMember.getId() > 0) {
                ids.add(personGroupMember.getId());
            }
        }
        // Returned as a List.toString form such as "[12, 15]", or "[]" when nothing was stored.
        return ids.toString();
    }

    @JavascriptInterface
    public void addOrRemoveFavoriteScheme(String schemes){
        // The list is stored as given, and the flag marks it for sending on the next sync.
        this.preferences.putString("FAVORITE_SCHEME", schemes);
        this.preferences.putBoolean("SYNC_FAVORITE_SCHEME", true);
    }

    private void sendEmail(String pStart, String pText){
        String text = pStart + " " + pText;
        Intent email = new Intent();
        //set action to send
        email.setAction(Intent.ACTION_SEND);

        // The mailto data is set before setType; setType clears the data, so only the plain-text
        // type reaches the chooser.
        email.setData(Uri.parse("mailto:"));
        //setting the subject
        email.putExtra(Intent.EXTRA_SUBJECT, "Download ExampleApp");

        //setting the text
        email.putExtra(Intent.EXTRA_TEXT, text);

        //setting the type
        email.setType("text/plain");

        //creating chooser by giving the title to the chooser
        Intent chooser = Intent.createChooser(email, null);

        //showing the chooser
        context.startActivity(chooser);

    }

    /**
     * Show rational for Permission request
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Need Permissions");
        builder.setMessage(this.context.getString(R.string.app_name) +" needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is cancelled before leaving, so it does not remain open when the user
                // returns from settings.
                dialog.cancel();
                openAppSettings();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Method to check that user have enabled GPS/Location setting or not
     */

    private void requestLocationUpdates() {


        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High accuracy with a 30 s interval and updates no faster than every 5 s; these values
        // feed only the settings check here.
        mLocationRequest.setInterval(30000);
        mLocationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // Asks for the enable-location dialog to be shown instead of a plain settings prompt.
        builder.setAlwaysShow(true);

        // googleApiClient is static and is assigned only by buildGoogleApiClient, which must have
        // run first.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {

                final com.google.android.gms.common.api.Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // Status codes other than the two handled here produce no callback to the page.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:

                        showGpsStatus("GPS is Enabled in your device");
                        ((RalviRa)context).callback("RalviRaCallback.GPSLocationEnable", "1");
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(activity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;

                }

            }
        });

    }

    private void showGpsStatus(String status){
    }


    private final static String PROCESS_COMMAND = "logcat -d";

    /**
     * Reads the logcat dump and passes it to appendLog
     */
    private void dumpLogcat() {
        try {
            Process mLogcatProc = null;
            BufferedReader reader = null;

            mLogcatProc = Runtime.getRuntime().exec(PROCESS_COMMAND);
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

            String line;
            final StringBuilder log = new StringBuilder();

            // Lines are joined without separators.
            while ((line = reader.readLine()) != null) {
                log.append(line);
            }

            appendLog(log.toString());

        } catch (Exception e) {
            // Any failure to start or read the process is printed and nothing is appended.
            System.out.println("Error " + e);
        }
    }

    /**
     * Returns false when the expiry date cannot be read, so a missing certificate counts as not
     * expired.
     */
    private boolean isCertificateExpired(){
        boolean result = false;
        try {
            Date expireDate = gate.getCertificateExpireDate();
            long timeTillCertNotExpired = expireDate.getTime();
            // Expired means the current time is strictly past the certificate's expiry instant.
            if(System.currentTimeMillis() > timeTillCertNotExpired) {
                result = true;
            }

        }catch(Exception ulex){
            System.out.println("Certificate not found");
        }

        return result;

    }
    /**
     * Check Location permission are available or not
     */

    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasLocationPermission = ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                requestLocationUpdates();
            }
        }else{
            requestLocationUpdates();
        }
    }

    /**
     * Convert Json object to Bundle
     * @param json String   Input string which will be converted to bundle
     * @return Bundle
     */
    private Bundle jsonToBundle(String json) {
        Bundle b = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                // Values are mapped by their runtime class name; JSON numbers may arrive as
                // Integer, Long or Double depending on their size and form.
                switch (value.getClass().getSimpleName()) {
                    case "String":
                        b.putString(key, (String) value);
                        break;
                    case "Integer":
                        b.putInt(key, (Integer) value);
                        break;
                    case "Long":
                        b.putLong(key, (Long) value);
                        break;
                    case "Boolean":
                        b.putBoolean(key, (Boolean) value);
                        break;
                    // Nested objects are converted recursively into child bundles.
                    case "JSONObject":
                        b.putBundle(key, jsonToBundle(String.valueOf((JSONObject) value)));
                        break;
                    case "Float":
                        b.putFloat(key, (Float) value);
                        break;
                    case "Double":
                        b.putDouble(key, (Double) value);
                        break;
                    // Arrays, JSONObject.NULL and other types are stored as their class name
                    // rather than their value.
                    default:
                        b.putString(key, value.getClass().getSimpleName());
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Creates the app's document directory on external storage and clears its Temp folder
     */
    private void initStorageDirs(){
        // The folder name is the app label followed by "C" and sits at the root of external
        // storage.
        String dirName = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()) + "C";
        Boolean firstLaunch = this.preferences.getBoolean("FIRST_LAUNCH", true);
        // On first launch, files directly inside the app folder are deleted, but subfolders
        // survive because File.delete fails on non-empty directories.
        if(firstLaunch){
            File badgePath = new File(Environment.getExternalStorageDirectory(), dirName);
            if(badgePath.isDirectory()){
                String[] children = badgePath.list();
                if(children != null) {
                    for (int i = 0; i < children.length; i++) {
                        new File(badgePath, children[i]).delete();
                    }
                }
            }
        }
        File parentPath = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!parentPath.exists()) {
            parentPath.mkdirs();
        }
        // Every other path in this class is built from this value, so it must be set before any
        // file work.
        AppConfig.documentPath = parentPath.getAbsolutePath();


        File path = new File(AppConfig.documentPath, "Temp");
        if (!path.exists()) {
            path.mkdir();
        }else{
            if(path.isDirectory()){
                String[] children = path.list();
                if(children != null) {
                    for (int i = 0; i < children.length; i++) {
                        new File(path, children[i]).delete();
                    }
                }
            }
        }
    }



    /**
     * Builds a code from the prefix, the first seven characters of the given code
     * (zero padded) and the current time in seconds
     *
     * @param code String
     * @param pishnut String
     * @return String
     */
    private String generateCode(String code, String pishnut) {
        StringBuilder res = new StringBuilder();
        StringBuilder refCode = new StringBuilder();
        if (code.length() < 7) {
            // Codes shorter than seven characters are left-padded with zeros and longer ones are
            // cut to seven, so the middle part is always seven characters: "ab12" becomes
            // "000ab12" and is then upper-cased to "000AB12".
            String sCode = String.format("%7s", code).replace(' ', '0');
            refCode.append(sCode);
        } else {
            refCode.append(code.substring(0, 7));
        }
        res.append(pishnut);
        res.append(refCode.toString().toUpperCase());
        // Whole seconds since the epoch are appended, so two calls within the same second with the
        // same inputs give the same code.
        res.append(String.valueOf(System.currentTimeMillis() / 1000L));

        return res.toString();
    }


    /**
     * Deletes the file or directory recursively
     *
     * @param file File
     * @return boolean(true/false)
     */
    private static boolean deleteRecursively(File file) {

        // Children are deleted before their directory because a non-empty directory cannot be
        // removed; the first failure stops the walk and returns false, leaving the remaining
        // entries in place.
        if (file.isDirectory())
            for (String child : file.list())
                if (!deleteRecursively(new File(file, child)))
                    return false;

        return file.delete();
    }

    /**
     * Generate Random String from input as given length.
     *
     * @param Length Integer
     * @return randomString String
     */
    private static String randomString(int Length) {

        String text = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder str_builder = new StringBuilder();
        Random rand = new Random();

        // Grows one character per pass until the requested length is reached; zero or a negative
        // length gives an empty string.
        while (str_builder.length() < Length) {
            // nextFloat is in [0, 1), so the index stays within 0..35 and never equals the
            // alphabet length.
            int index = (int) (rand.nextFloat() * text.length());
            str_builder.append(text.charAt(index));
        }

        return str_builder.toString();
    }

    /**
     * Method to create Invite link  based on input parameter.
     *
     * @return Invite link String
     */
    private String createInviteLink(String mobile, final Callable<Void> callback) {
        String currentUrl = "https://invite.example/?invitedby=" + mobile;
        b.b.b.f.c_2.c().a()
                .d(Uri.parse(currentUrl))
                .c("https://links.example")
                .b(new b.b.b.f.a_2.a_3("com.example.app")
                        .c(19)
                        .b(Uri.parse(""))
                        .a()
                )
                .a().h(new e_2<b.b.b.f.e_2>() {
            @Override
            public void c(b.b.b.f.e_2 shortDynamicLinkResult) {
                String shortLink = shortDynamicLinkResult.h().toString();
                preferences.putString("REFERRAL_LINK", shortLink);
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).e(new b.b.a.b.h.d_2() {
            @Override
            public void d(Exception e) {
                try {
                    callback.call();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Returns the long URL at once; the short link arrives later through the success listener
        // and is stored under REFERRAL_LINK, so callers must read it from preferences after the
        // callback runs.
        return currentUrl;
    }

    /**
     * Only the first context is kept; later calls return the same bridge even when given a
     * different activity.
     */
    public static synchronized WebAppBridge getInstance(Context ctx) {
        if(instance == null) {
            instance = new WebAppBridge(ctx);
        }
        return instance;
    }

    /**
     * Google GPS Client used to connect
     */
    private void buildGoogleApiClient() {
        // The client is stored statically and is shared by every bridge instance.
        googleApiClient = new GoogleApiClient.Builder(this.activity)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * This method handles the result from other activity.
     *
     * @param requestCode Integer
     * @param resp Integer
     * @param data Intent
     */

    public void handleActivityResult(int requestCode, int resp, Intent data) {

        String eventName = "";
        String message = "";
        // Every branch ends in a single callback to the page; a request code not listed here sends
        // empty event and message strings.
        switch (requestCode) {
            // Request code 1 comes from the location settings dialog started in
            // requestLocationUpdates.
            case 1:

                if (resp == Activity.RESULT_OK) {
                    showGpsStatus("GPS is Enabled in your device");
                    message =  "1";
                }else if(resp == Activity.RESULT_CANCELED){
                    showGpsStatus("GPS is Disabled in your device");
                    // Result codes other than OK and CANCELED leave the message empty.
                    message =  "0";
                }
                eventName = "RalviRaCallback.GPSLocationEnable";
                break;

            case DOC_SELECT_IMAGE:
                try {
                    Uri uri = data.getData();
                    // The picked item's file path is read from its DATA column so that the file
                    // can be copied.
                    Cursor cursor = this.context.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    cursor.moveToFirst();
                    String imgDecodeableString = cursor.getString(0);
                    String ext = imgDecodeableString.substring(imgDecodeableString.lastIndexOf(".") + 1);
                    final File file = new File(imgDecodeableString);
                    String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                    mimeType = mimeType.split("/")[0];
                    // Only existing files whose name suggests an image type are copied; anything
                    // else gives an empty message.
                    if (file.exists() && mimeType.equals("image")) {
                        File path = new File(AppConfig.documentPath, "Temp");
                        if (!path.exists()) {
                            path.mkdir();
                        }
                        // Copies are named by millisecond time, keeping the original extension.
                        String newFile = ("img_" + String.valueOf(System.currentTimeMillis()) + "." + ext);
                        final File newUploadImage = new File(path, newFile);
                        File appDirFile = FileOperation.copyFile(file, newUploadImage);
                        final Uri newUri = Uri.fromFile(appDirFile);
                        message = newUri.toString();
                    }
                    cursor.close();
                } catch (Exception ignored) {
                    message = "";
                }
                eventName = "RalviRaCallback.afterSelectImage";
                break;

            case DOC_CAPTURE_IMAGE:
                if (resp == Activity.RESULT_OK) {
                    final Uri newImageUri = Uri.fromFile(null);
                    message = newImageUri.toString();
                } else {
                    message = "";
                }
                eventName = "RalviRaCallback.afterCaptureImage";
                break;
            case DOC_CROP_IMAGE:
                // The cropped bitmap is taken from the "data" extra, saved through the media store
                // and then copied into Temp like a picked image.
                if (resp == Activity.RESULT_OK && data != null) {

                    final Bundle extras = data.getExtras();
                    //get the cropped bitmap from extras
                    final Bitmap thePic = extras.getParcelable("data");
                    final Bitmap camPic = thePic;
                    Uri resultUri = FileOperation.getImageUri(this.context, camPic);
                    Cursor cursor = this.context.getContentResolver().query(resultUri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    cursor.moveToFirst();
                    String imgDecodeableString = cursor.getString(0);
                    String ext = imgDecodeableString.substring(imgDecodeableString.lastIndexOf(".") + 1);
                    final File file = new File(imgDecodeableString);
                    String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                    mimeType = mimeType.split("/")[0];
                    if (file.exists() && mimeType.equals("image")) {
                        File path = new File(AppConfig.documentPath, "Temp");
                        if (!path.exists()) {
                            path.mkdir();
                        }
                        String newFile = ("img_" + String.valueOf(System.currentTimeMillis()) + "." + ext);
                        final File newUploadImage = new File(path, newFile);
                        File appDirFile = FileOperation.copyFile(file, newUploadImage);
                        resultUri = Uri.fromFile(appDirFile);
                        message = resultUri.toString();
                    }
                    cursor.close();
                }
                eventName = "RalviRaCallback.afterCropImage";
                break;
                case DOC_SELECT_FILE:
                    try {
                        Uri resultUri = data.getData();
                        String imgDecodeableString = "";
                        // Content URIs are resolved through the media store; other schemes, such
                        // as file URIs, use the URI path directly.
                        if (resultUri != null && "content".equals(resultUri.getScheme())) {
                            Cursor cursor = this.context.getContentResolver().query(resultUri,
                                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            cursor.moveToFirst();
                            imgDecodeableString = cursor.getString(0);
                            cursor.close();
                        } else {
                             imgDecodeableString = resultUri.getPath();
                        }

                        if(imgDecodeableString != null) {
                            File file = new File(imgDecodeableString);
                            // The extension is everything after the last dot; with no dot, the
                            // whole path becomes the extension.
                            String ext = imgDecodeableString.substring(imgDecodeableString.lastIndexOf(".") + 1);

                            if (file.exists()) {
                                File path = new File(AppConfig.documentPath, "Temp");
                                if (!path.exists()) {
                                    path.mkdir();
                                }
                                String newFile = ("doc_" + String.valueOf(System.currentTimeMillis()) + "." + ext);
                                final File newUploadImage = new File(path, newFile);
                                File appDirFile = FileOperation.copyFile(file, newUploadImage);
                                resultUri = Uri.fromFile(appDirFile);
                                message = resultUri.toString();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    eventName = "RalviRaCallback.afterSelectDoc";
                break;
        }
        ((RalviRa)this.context).callback(eventName, message);
    }
    public boolean updateBookingGuid(String guid, String id) {
        // The id must parse as a long, or a NumberFormatException is thrown.
        Booking condition = (Booking) ComponentRegistry.getInstanceOne().findById(ComponentRegistry.getInstanceOne().getColumns(), Long.parseLong(id));
        if(condition != null){
            condition.setGuid(guid);
            // Marks the row as synced once it has the server guid.
            condition.setSynch(1);
            ComponentRegistry.getInstanceOne().replace(condition);
        }
        // Always returns true, even when no booking has the given id.
        return true;
    }
}
