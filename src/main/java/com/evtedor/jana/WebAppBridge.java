/*
 * Bridges a WebView's JavaScript to native Android features and to a local database. Each
 * @JavascriptInterface method takes strings from the page and turns JSON into table objects with
 * Gson or org.json. It reads or writes those objects through the model objects handed out by
 * ComponentRegistry and returns JSON text. Work that finishes later reports back by calling the
 * host activity's callback with an event name and a string; this covers activity results, location
 * fixes, downloads, the date picker and sharing. The constructor must run first, because it sets
 * up the database handler, config, storage folders and AppConfig.documentPath, which every log,
 * picture, temp and document path builds on. Preferences hold flags and timestamps that
 * getAppDetails reads back, and rows carry a synch flag: many local edits set it to 0 and server
 * acknowledgements set it to 1.
 */
package com.evtedor.jana;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.evtedor.jana.component.EntityDocumentsModel;
import com.evtedor.jana.network.NetworkUtils;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Address;
import com.evtedor.jana.tables.Booking;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.Document;
import com.evtedor.jana.tables.Enterprise;
import com.evtedor.jana.tables.EnterpriseAttributes;
import com.evtedor.jana.tables.EnterpriseMembers;
import com.evtedor.jana.tables.EnterpriseSchemes;
import com.evtedor.jana.tables.EntityDocuments;
import com.evtedor.jana.tables.EntitySchemes;
import com.evtedor.jana.tables.Episode;
import com.evtedor.jana.tables.EpisodeChecklist;
import com.evtedor.jana.tables.EpisodeForms;
import com.evtedor.jana.tables.Notes;
import com.evtedor.jana.tables.Notification;
import com.evtedor.jana.tables.Person;
import com.evtedor.jana.tables.PersonAttributes;
import com.evtedor.jana.tables.PersonGroup;
import com.evtedor.jana.tables.PersonGroupAttributes;
import com.evtedor.jana.tables.PersonGroupMember;
import com.evtedor.jana.tables.SupportNotes;
import com.evtedor.jana.tables.SupportRequest;
import com.evtedor.jana.tables.Timeline;
import com.evtedor.jana.tables.User;
import com.evtedor.jana.tables.UserAadhaar;
import com.evtedor.jana.tables.UserAddress;
import com.evtedor.jana.tables.UserAttributes;
import com.evtedor.jana.tables.UserRatings;
import com.evtedor.jana.tables.Wallet;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ralvira.core.YmModel;
import com.ralvira.db.QueryDB;
import com.ralvira.main.RalviRa;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppConfig;
import com.ralvira.utility.AppHelper;
import com.ralvira.utility.Decompress;
import com.ralvira.utility.DownloadFile;
import com.ralvira.utility.FileOperation;
import com.ralvira.utility.GpsTracker;
import com.ralvira.utility.YmGate;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript bridge between the web app and native device features.
 *
 */
public class WebAppBridge extends YmHandler {
    /**
     * Must be an Activity that also implements the host callback type, because the constructor
     * casts it to Activity and many methods cast it to the callback type; one object backs both
     * context and activity.
     */
    Context context;
    Activity activity;
    /**
     * Device location source that answers getLocation and fills missing coordinates in
     * saveBusiness, saveGroup, savePerson and updateUser; each use calls getLocation() before
     * reading canGetLocation().
     */
    GpsTracker gpsTracker;
    /**
     * Built from the certificate file in the app files folder. encryptRequest, decryptResponse and
     * isCertificateExpired go through it, and storeCertificate points it at the rewritten file at
     * the same path.
     */
    YmGate gate;
    Gson gson;
    /**
     * Preference store for flags, timestamps and cached values; most keys written here are read
     * back by getAppDetails or by the sync entry points.
     */
    YmPreference preferences;
    RequestManager dbHelper;
    /**
     * Filled from the config properties by getAppDetails, and apiKey also by setAppConfigs. A
     * non-empty organizationId lets getAppDetails subscribe to that organization's messaging
     * topic.
     */
    String apiKey = "";
    String organizationId = "";
    String state = "";
    /**
     * Attribute concept whose value getPeopleByRelation and getEnterpriseByRelation compare with
     * the requested relation.
     */
    String relationConcept = "CT00002B"; //for relation in person attributes
    // Scheme value stored when a booking is made
    String defaultValue = "10";
    /**
     * Chooses the decryption routine in decryptResponse: true uses gate.decrypt, false uses
     * gate.decryptOld.
     */
    boolean enabled = true;
    String[] permissions = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,   Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS,Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
    /**
     * Created at the end of the constructor; the analytics methods and saveUser check it for null
     * before use.
     */
    private FirebaseAnalytics analytics = null;
    /**
     * Static holder of the SyncManager used by background work. refreshCMS, syncFromCloud,
     * syncPendingRecordsToCloud and updateAppServerVersionCode assign it, and their tasks read
     * this field when they run rather than keeping their own copy.
     */
    private static SyncManager cachedInstance;
    /**
     * Most recently constructed bridge; the constructor assigns it, so getInstance returns that
     * bridge.
     */
    private static WebAppBridge instance;
    /**
     * Restored from the APP_MODE preference with a default of 1. updateAppMode maps -1 and 0 to
     * two other API base URLs and any other value to the default one.
     */
    int appMode = 1;
    boolean active = false;
    /**
     * Request code for the runtime location permission. Its answer goes to the activity's
     * permission callback, not to handleActivityResult, which uses code 1 for the
     * location-settings dialog.
     */
    private static final int REQUEST_LOCATION = 3;
    /**
     * Request codes for the image, camera, file and crop activities; handleActivityResult switches
     * on them to choose the callback event and how the result is copied.
     */
    private static final int DOC_CAPTURE_IMAGE = 1001;
    private static final int DOC_SELECT_IMAGE = 1002;
    private static final int DOC_SELECT_FILE = 1003;
    private static final int DOC_CROP_IMAGE = 1004;


    /**
     * When run, starts the same location-settings check as the granted path of getLocationService;
     * googleApiClient has to be built first.
     */
    private Runnable gpsEnableTask = new Runnable() {
        @Override
        public void run()
        {
            requestLocationUpdates();
        }
    };
    /**
     * Static client built and connected by buildGoogleApiClient. requestLocationUpdates hands it
     * to the settings check, which is why getLocationService builds it before checking permission.
     */
    private static GoogleApiClient googleApiClient;
    /**
     * Receives the fused location updates started by getFusedLocation. It sends the first usable
     * fix to the page as the sendFusedLocation event and then unregisters itself, so each
     * getFusedLocation call yields at most one report.
     */
    final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A null result is ignored and the request stays active, so a later result can still
            // be delivered.
            if (locationResult == null) {
                return;
            }
            // Latitude and longitude go out as strings; if the batch holds no non-null location
            // the page receives an empty object, {}.
            JSONObject jMain = new JSONObject();
            for (Location location : locationResult.getLocations()) {
                if(location != null){
                    try {
                        jMain.put("latitude", String.valueOf(location.getLatitude()));
                        jMain.put("longitude", String.valueOf(location.getLongitude()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stops at the first non-null location so later entries in the same batch do
                    // not overwrite it.
                    break;
                }
            }
            ((RalviRa)context).callback("RalviRaCallback.sendFusedLocation",jMain.toString());
            // Removing the callback here turns the continuous request into a single reading.
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback);
        }
    };

    /**
     * Reports whether GPS was switched on or off
     */
    public BroadcastReceiver gpsSwitchReceiver = new BroadcastReceiver() {
        // Receives nothing until it is registered for the providers-changed broadcast; on each
        // change it asks LocationManager whether the GPS provider is now enabled.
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


    /**
     * Sets up shared state in an order later steps depend on: the database handler, config and
     * Paper store first, then storage folders, and only then the log rotation that writes into
     * them.
     */
    public WebAppBridge(Context ctx) {
        super(ctx);
        // Registering here means getInstance hands back this bridge even when the host built it
        // with new.
        instance = this;
        this.context = ctx;
        // The cast throws ClassCastException unless ctx is an Activity.
        this.activity = (Activity)ctx;
        // The query layer needs its database handler before any ComponentRegistry model is used.
        QueryDB.setHandler(DatabaseHelper.getInstance(ctx));
        AppConfig.init(this.context);
        Paper.init(this.context);
        gpsTracker = new GpsTracker(this.context);
        // storeCertificate writes to this same path, so a stored certificate is what the gate
        // loads on the next construction.
        String afile = this.context.getFilesDir() + "/signature.crt";
        gate = new YmGate(afile);
        gson = AppHelper.getGson();
        this.preferences = YmPreference.getInstance(this.context);
        // Passing false applies the stored mode to AppConfig only; it neither rewrites the
        // preference nor repoints the SyncManager.
        this.appMode = this.preferences.getInt("APP_MODE", 1);
        this.updateAppMode(this.appMode, false);
        this.dbHelper = new RequestManager(this.context);
        // Sets AppConfig.documentPath, which rotateLogFile on the next line and every document
        // path in this class rely on.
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
        // The log lives in the document folder chosen by initStorageDirs.
        File file = new File(AppConfig.documentPath, "logcat.txt");
        // The first run creates an empty log and records the time, which starts the one-day
        // period.
        if(!file.exists()){
            try {
                file.createNewFile();
                this.preferences.putLong("LOG_CREATED_ON", System.currentTimeMillis());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // A missing timestamp reads as 0, so an existing log with no stamp is emptied on this
            // run.
            long logCreatedOn = this.preferences.getLong("LOG_CREATED_ON", 0);
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in an int.
            if(System.currentTimeMillis() - logCreatedOn > 1000 * 60 * 60 * 24){
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without storage permission on API 23 and later the method returns with
                        // the log and stamp unchanged, so the truncation is tried again on the
                        // next construction.
                        if (this.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Opening a PrintWriter on an existing file truncates it to zero length;
                        // print("") then writes nothing, so the log ends up empty.
                        PrintWriter writer = new PrintWriter(file);
                        // The fixed picture written by captureImage is removed on the same daily
                        // schedule.
                        new File(AppConfig.documentPath, "/Picture/picture.jpg").delete();
                        writer.print("");
                        writer.close();
                        // Restarting the period here puts the next truncation at least a day away.
                        this.preferences.putLong("LOG_CREATED_ON", System.currentTimeMillis());
                    } else {
                        // Same steps for devices below API 23, where there is no runtime storage
                        // permission to check.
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
        // Opens this app's system details screen, where the user can grant permissions that were
        // permanently denied.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI holding this app's package name.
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
        // Reads the whole log into memory, ending each line with '\n'; a missing file or a read
        // error returns whatever was read before it, possibly an empty string.
        File file = new File(AppConfig.documentPath, "logcat.txt");
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException ignore) {
        }
        return text.toString();
    }


    /**
     * Requests the fine location permission
     */
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //If the user has denied the permission previously your code will come to this block
        }
        // The request goes out whether or not a rationale would be shown; the answer arrives in
        // the activity's permission callback under REQUEST_LOCATION.
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    /**
     * Runs callback only when every requested permission is granted. If any is permanently denied
     * it shows the settings dialog instead, and a denial that is not permanent leaves nothing
     * done.
     */
    private void requestPermissions(String[] permissions, final Callable<Void> callback) {
        Dexter.withActivity(this.activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    // Continues straight to the system prompt without showing a rationale of the
                    // app's own.
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Exceptions thrown by the callback are printed and do not reach the
                        // caller.
                        if(report.areAllPermissionsGranted()){
                            try {
                                callback.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Checked separately from the grant test, so a mixed result skips the
                        // callback and opens the settings dialog.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // Navigate user to app settings
                            showPermissionDialog();
                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter request errors only show a short toast; the callback does not
                        // run.
                        Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
    /**
     * Input is a JSON array of objects whose pid, gid and created_by are numeric strings, for
     * example [{"pid":"3","gid":"7","created_by":"1"}]. A non-numeric value throws and stops the
     * loop, leaving earlier rows saved.
     */
    @JavascriptInterface
    public String addMembersToGroup(String jsonString) throws JSONException {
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
            // replace inserts or updates the membership and leaves its id set, which the next
            // check reads.
            ComponentRegistry.getPersonGroupMemberModel().replace(personGroupMember);
            // Rows that end with id 0 are left out of the returned list.
            if(personGroupMember.getId() > 0) {
                ids.add(personGroupMember.getId());
            }
        }
        // Returns the list's toString, such as "[12, 15]", which also parses as a JSON array of
        // numbers.
        return ids.toString();
    }

    /**
     * Stores the favourite-scheme string as given and flags it for sync; getAppDetails returns it
     * as favorite_schemes.
     */
    @JavascriptInterface
    public void addOrRemoveFavoriteScheme(String schemes){
        this.preferences.putString("FAVORITE_SCHEME", schemes);
        this.preferences.putBoolean("SYNC_FAVORITE_SCHEME", true);
    }

    /**
     * The body text is pStart and pText joined by one space, so "a" and "b" give "a b". The
     * subject is fixed, and the user picks the sending app from a chooser.
     */
    private void sendEmail(String pStart, String pText){
        String text = pStart + " " + pText;
        Intent email = new Intent();
        //set action to send
        email.setAction(Intent.ACTION_SEND);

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
        // Shown by requestPermissions after a permanent denial; the positive button opens the app
        // settings screen and the negative one only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Need Permissions");
        builder.setMessage(this.context.getString(R.string.app_name) +" needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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


        // Describes a high-accuracy request with a 30,000 ms interval and a 5,000 ms fastest
        // interval. It is only used to ask whether the device settings allow it; no updates are
        // requested here.
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30000);
        mLocationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // setAlwaysShow(true) tells the settings check that location is required to continue,
        // which affects how the dialog is presented.
        builder.setAlwaysShow(true);

        // Uses the static googleApiClient, so buildGoogleApiClient must have run; the answer
        // arrives later in onResult.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {

                final com.google.android.gms.common.api.Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // Status codes other than the two handled below send no event to the page.
                switch (status.getStatusCode()) {
                    // The settings already satisfy the request, so the page gets GPSLocationEnable
                    // with "1" straight away.
                    case LocationSettingsStatusCodes.SUCCESS:

                        showGpsStatus("GPS is Enabled in your device");
                        ((RalviRa)context).callback("RalviRaCallback.GPSLocationEnable", "1");
                        break;

                    // The settings need a change. The system dialog starts with request code 1,
                    // and handleActivityResult reports the user's choice under the same event as
                    // "1" or "0".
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


    /**
     * "-d" makes logcat print the current buffer and exit, so the read loop in dumpLogcat ends.
     */
    private final static String PROCESS_COMMAND = "logcat -d";

    /**
     * Reads the logcat dump and passes it to appendLog
     */
    private void dumpLogcat() {
        try {
            Process mLogcatProc = null;
            BufferedReader reader = null;

            // Runs logcat as a separate process and reads its standard output.
            mLogcatProc = Runtime.getRuntime().exec(PROCESS_COMMAND);
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

            String line;
            final StringBuilder log = new StringBuilder();

            // Lines are joined with no separator, so the whole dump is appended to the log file as
            // one long line.
            while ((line = reader.readLine()) != null) {
                log.append(line);
            }

            appendLog(log.toString());

        } catch (Exception e) {
            // Any failure is printed and the log file is left as it was.
            System.out.println("Error " + e);
        }
    }

    /**
     * Returns true only when an expiry date was read and it is earlier than now; a missing or
     * unreadable certificate gives false.
     */
    private boolean isCertificateExpired(){
        boolean result = false;
        try {
            Date expireDate = gate.getCertificateExpireDate();
            long timeTillCertNotExpired = expireDate.getTime();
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
        // On API 23 and later a missing permission triggers the request and skips the settings
        // check for this call, so the page has to call again after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasLocationPermission = ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                requestLocationUpdates();
            }
        }else{
            // Below API 23 permissions are granted at install, so the settings check runs
            // directly.
            requestLocationUpdates();
        }
    }

    /**
     * Convert Json object to Bundle
     * @param json String   Input string which will be converted to bundle
     * @return Bundle
     */
    private Bundle jsonToBundle(String json) {
        // Each key is mapped by the runtime class org.json gave its value; nested objects become
        // nested bundles through recursion.
        Bundle b = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                // Any other class, such as JSONArray or the JSONObject.NULL sentinel, reaches
                // default and is stored as its class name, so {"a":[1]} gives a = "JSONArray".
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
                    case "JSONObject":
                        b.putBundle(key, jsonToBundle(String.valueOf(value)));
                        break;
                    case "Float":
                        b.putFloat(key, (Float) value);
                        break;
                    case "Double":
                        b.putDouble(key, (Double) value);
                        break;
                    default:
                        b.putString(key, value.getClass().getSimpleName());
                        break;
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is printed and an empty bundle is returned, because
            // parsing fails before any key is added.
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Creates the app's document directory on external storage and clears its Temp folder
     */
    private void initStorageDirs(){
        // The folder name is the app's label plus "C", under the external storage root.
        String dirName = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()) + "C";
        Boolean firstLaunch = this.preferences.getBoolean("FIRST_LAUNCH", true);
        // Until updateFirstLaunchStatus clears FIRST_LAUNCH, every construction empties the
        // folder's top level. File.delete fails on non-empty subfolders, so those survive.
        if(firstLaunch){
            File appFolder = new File(Environment.getExternalStorageDirectory(), dirName);
            if(appFolder.isDirectory()){
                String[] children = appFolder.list();
                if(children != null) {
                    for (int i = 0; i < children.length; i++) {
                        new File(appFolder, children[i]).delete();
                    }
                }
            }
        }
        File parentPath = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!parentPath.exists()) {
            parentPath.mkdirs();
        }
        // Every document, picture, temp and log path in this class is built from this value.
        AppConfig.documentPath = parentPath.getAbsolutePath();


        // Temp holds the copies made by handleActivityResult. It is created if missing, otherwise
        // its top-level files are deleted, so copies last only until the next construction.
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
     * @param prefix String
     * @return String
     */
    private String generateCode(String code, String prefix) {
        StringBuilder res = new StringBuilder();
        StringBuilder refCode = new StringBuilder();
        // Codes shorter than 7 are left-padded with '0' through "%7s". The replace also turns
        // spaces inside the code into '0', so "a b" becomes "0000a0b".
        if (code.length() < 7) {
            refCode.append(String.format("%7s", code).replace(' ', '0'));
        } else {
            // Longer codes keep their first 7 characters: "abcdefghij" gives "abcdefg".
            refCode.append(code.substring(0, 7));
        }
        res.append(prefix);
        res.append(refCode.toString().toUpperCase());
        // Example: code "abc" with prefix "B#" at 1000 seconds after the epoch gives
        // "B#0000ABC1000". Two calls in the same second with the same inputs give the same code.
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

        // Deletes children depth first and stops at the first failure, leaving the rest in place;
        // the result says whether this file itself was deleted.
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

        // The alphabet has 36 symbols. nextFloat() lies in [0,1), so the product truncates to an
        // index from 0 to 35, and a length of 0 or less gives "".
        String text = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder str_builder = new StringBuilder();
        Random rand = new Random();

        while (str_builder.length() < Length) {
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
        // Returns the long invite URL at once, before the short link exists. The short link is
        // stored in REFERRAL_LINK when ready, and callback runs on success and on failure, so it
        // must read the preference to learn the outcome.
        String currentUrl = "https://invite.example/?invitedby=" + mobile;
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(currentUrl))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.app")
                        .setMinimumVersion(19)
                        .setFallbackUrl(Uri.parse(""))
                        .build()
                )
                .buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(ShortDynamicLink shortDynamicLinkResult) {
                String shortLink = shortDynamicLinkResult.getShortLink().toString();
                preferences.putString("REFERRAL_LINK", shortLink);
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failure leaves REFERRAL_LINK unchanged and still runs the callback.
                try {
                    callback.call();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        return currentUrl;
    }

    /**
     * The bridge made last (each one registers itself), else one made for this context; later
     * calls return the same bridge even when given a different activity.
     */
    public static synchronized WebAppBridge getInstance(Context ctx) {
        // synchronized keeps two callers from both building a bridge at the same time.
        if(instance == null) {
            instance = new WebAppBridge(ctx);
        }
        return instance;
    }

    /**
     * Google GPS Client used to connect
     */
    private void buildGoogleApiClient() {
        // Replaces the static client on each call. connect() is asynchronous, so the client may
        // still be connecting when the settings check runs.
        googleApiClient = new GoogleApiClient.Builder(this.activity)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * The chosen image is copied into Temp by handleActivityResult and reported as
     * afterSelectImage.
     */
    @JavascriptInterface
    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, DOC_SELECT_IMAGE);
    }

    /**
     * Uses one fixed file, so each capture overwrites the last. The camera writes straight to it
     * through a file URI, and handleActivityResult reports that same path.
     */
    @JavascriptInterface
    public void captureImage() {
        File picture = new File(AppConfig.documentPath, "/Picture/picture.jpg");
        picture.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        ((Activity) context).startActivityForResult(intent, DOC_CAPTURE_IMAGE);
    }

    /**
     * Uses the camera crop action with return-data, so the cropped image comes back as a bitmap in
     * the result extras rather than as a file.
     */
    @JavascriptInterface
    public void cropImage(String uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(uri), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, DOC_CROP_IMAGE);
    }

    /**
     * Accepts any type that can be opened as a stream; the result is copied into Temp and reported
     * as afterSelectDoc.
     */
    @JavascriptInterface
    public void selectDoc() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, DOC_SELECT_FILE);
    }

    /**
     * This method handles the result from other activity.
     *
     * @param requestCode Integer
     * @param resultCode Integer
     * @param data Intent
     */

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // The host activity must forward its onActivityResult here. Each case fills eventName and
        // message, and the single callback at the end sends them; an unknown request code sends an
        // empty event name and message.
        String eventName = "";
        String message = "";
        switch (requestCode) {
            // Code 1 is the location-settings dialog started by requestLocationUpdates; result
            // codes other than OK and CANCELED leave message empty.
            case 1:

                if (resultCode == Activity.RESULT_OK) {
                    showGpsStatus("GPS is Enabled in your device");
                    message =  "1";
                }else if(resultCode == Activity.RESULT_CANCELED){
                    showGpsStatus("GPS is Disabled in your device");
                    message =  "0";
                }
                eventName = "RalviRaCallback.GPSLocationEnable";
                break;

            // Resolves the picked image to a file path through the MediaStore DATA column, then
            // copies it so the page gets a file URI inside the app folder.
            case DOC_SELECT_IMAGE:
                try {
                    Uri uri = data.getData();
                    Cursor cursor = this.context.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    cursor.moveToFirst();
                    String filePath = cursor.getString(0);
                    // The extension is whatever follows the last dot: "/x/a.b.jpg" gives "jpg". A
                    // path with no dot gives lastIndexOf -1, so the whole path becomes the
                    // extension.
                    String ext = filePath.substring(filePath.lastIndexOf(".") + 1);
                    final File file = new File(filePath);
                    String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                    // Only the top-level type is kept: "a.jpg" guesses "image/jpeg", which becomes
                    // "image"; an unknown extension gives "".
                    mimeType = mimeType == null ? "" : mimeType.split("/")[0];
                    if (file.exists() && mimeType.equals("image")) {
                        File path = new File(AppConfig.documentPath, "Temp");
                        if (!path.exists()) {
                            path.mkdir();
                        }
                        // Copies are named img_<millis>.<ext>, so picks in different milliseconds
                        // do not overwrite each other.
                        String newFile = ("img_" + String.valueOf(System.currentTimeMillis()) + "." + ext);
                        final File newUploadImage = new File(path, newFile);
                        File appDirFile = FileOperation.copyFile(file, newUploadImage);
                        message = Uri.fromFile(appDirFile).toString();
                    }
                    cursor.close();
                } catch (Exception ignored) {
                    // Any failure, including null data after a cancelled pick or a null cursor,
                    // reports an empty message.
                    message = "";
                }
                eventName = "RalviRaCallback.afterSelectImage";
                break;

            // A successful capture reports the fixed picture path written by captureImage; any
            // other result reports "".
            case DOC_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    message = Uri.fromFile(new File(AppConfig.documentPath, "/Picture/picture.jpg")).toString();
                } else {
                    message = "";
                }
                eventName = "RalviRaCallback.afterCaptureImage";
                break;
            case DOC_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // The cropped bitmap is written to the media store through
                    // FileOperation.getImageUri, then resolved and copied into Temp the same way
                    // as a picked image.
                    final Bundle extras = data.getExtras();
                    //get the cropped bitmap from extras
                    final Bitmap thePic = extras.getParcelable("data");
                    Uri resultUri = FileOperation.getImageUri(this.context, thePic);
                    Cursor cursor = this.context.getContentResolver().query(resultUri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String filePath = cursor.getString(0);
                        String ext = filePath.substring(filePath.lastIndexOf(".") + 1);
                        final File file = new File(filePath);
                        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                        mimeType = mimeType == null ? "" : mimeType.split("/")[0];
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
                }
                eventName = "RalviRaCallback.afterCropImage";
                break;
                // Content URIs are resolved through the DATA column; other schemes, such as file
                // URIs, use the URI path directly.
                case DOC_SELECT_FILE:
                    try {
                        Uri resultUri = data.getData();
                        String filePath = "";
                        if (resultUri != null && "content".equals(resultUri.getScheme())) {
                            Cursor cursor = this.context.getContentResolver().query(resultUri,
                                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            cursor.moveToFirst();
                            filePath = cursor.getString(0);
                            cursor.close();
                        } else {
                             filePath = resultUri.getPath();
                        }

                        // A null path, which the DATA column can return, reports an empty message.
                        if(filePath != null) {
                            File file = new File(filePath);
                            String ext = filePath.substring(filePath.lastIndexOf(".") + 1);

                            if (file.exists()) {
                                File path = new File(AppConfig.documentPath, "Temp");
                                if (!path.exists()) {
                                    path.mkdir();
                                }
                                // Unlike the image cases, there is no type check: any existing
                                // file is copied as doc_<millis>.<ext>.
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
    /**
     * Stores the server guid on a local booking and marks it synced. A missing booking is skipped
     * and true is still returned, while a non-numeric id throws.
     */
    public boolean updateBookingGuid(String guid, String id) {
        Booking booking = ComponentRegistry.getBookingModel().findById(ComponentRegistry.getBookingModel().getColumns(), Long.parseLong(id));
        if(booking != null){
            booking.setGuid(guid);
            booking.setSynch(1);
            ComponentRegistry.getBookingModel().replace(booking);
        }
        return true;
    }

    /**
     * Recursively deletes the app's files folder, which holds the signature certificate and saved
     * logos, and clears UPDATE_SCHEMES; other preferences keep their values.
     */
    @Override
    @JavascriptInterface
    public void clearAppData() {
        File appDir = new File(context.getFilesDir().getParent() +"/files");
        deleteRecursively(appDir);
        preferences.putBoolean("UPDATE_SCHEMES", false);

    }

    /**
     * Adds a membership without a creator; returns true when the insert produced a row id.
     */
    @JavascriptInterface
    public boolean addToGroup(long group_id, long person_id){
        PersonGroupMember personGroupMember = new PersonGroupMember();
        personGroupMember.setGroup_id(group_id);
        personGroupMember.setPerson_id(person_id);
        personGroupMember.setCreated_on(AppHelper.getGMT());
        ComponentRegistry.getPersonGroupMemberModel().replace(personGroupMember);

        return personGroupMember.getId() > 0;
    }

    /**
     * Every episode with all columns, as JSON.
     */
    @JavascriptInterface
    public String getAllEpisodes() {
        String columns[] = ComponentRegistry.getEpisodeModel().getColumns();
        List<Episode> episodes = ComponentRegistry.getEpisodeModel().findAll(columns);
        return gson.toJson(episodes);
    }

    /**
     * Expects objects with an episode_id numeric string and returns the total rows deleted; a bad
     * element throws, leaving earlier deletions in place.
     */
    @JavascriptInterface
    public int deleteEpisodes(String data) throws JSONException {
        JSONArray jsonarray = new JSONArray(data);
        int deletecount = 0;
        for (int i = 0; i < jsonarray.length(); i++) {
            long episode_id = Long.parseLong(jsonarray.getJSONObject(i).getString("episode_id"));
            deletecount += ComponentRegistry.getEpisodeModel().delete(episode_id);
        }
        return deletecount;
    }


    /**
     * The values under "G" and "C" are JSON text inside JSON, so the page parses twice, as in
     * {"G":"[...]","C":"[...]"}. Group attributes come from the first membership row found and are
     * an empty list when there is none.
     */
    @JavascriptInterface
    public String getAllAttributesByPerson(String person_id){
        List personCharacteristics = ComponentRegistry.getPersonAttributesModel().findAll(new String[]{"concept", "value"},
                "person_id=?", new String[] {person_id});

        PersonGroupMember personGroupMember = ComponentRegistry.getPersonGroupMemberModel().find(new String[]{"group_id"}, "person_id=?", new String[] {person_id});

        List groupCharacteristics = new ArrayList<>();
        if(personGroupMember != null && personGroupMember.getGroup_id() > 0) {
             groupCharacteristics = ComponentRegistry.getPersonGroupAttributesModel().findAll(new String[]{"concept", "value"},
                    "group_id=?", new String[]{String.valueOf(personGroupMember.getGroup_id())});
        }

        JSONObject attributes = new JSONObject();
        try {
            attributes.put("G", gson.toJson(groupCharacteristics));
            attributes.put("C",gson.toJson(personCharacteristics));
        }catch (JSONException je){
            je.printStackTrace();
        }

        return attributes.toString();

    }

    /**
     * Same shape as getAllAttributesByPerson: "B" holds the enterprise's attribute rows as a JSON
     * string.
     */
    @JavascriptInterface
    public String getAllAttributesByBusiness(String enterprise_id){
        List enterpriseCharacteristics = ComponentRegistry.getEnterpriseAttributesModel().findAll(ComponentRegistry.getEnterpriseAttributesModel().getColumns()
       , "enterprise_id=?",new String[]{enterprise_id}
        );
        JSONObject attributes = new JSONObject();
        try{
            attributes.put("B",gson.toJson(enterpriseCharacteristics));
        }catch (JSONException je){
            je.printStackTrace();
        }

        return attributes.toString();


    }

    /**
     * A fresh 16-character key is drawn for each request and handed to the gate; any encryption
     * error returns "".
     */
    @JavascriptInterface
    public String encryptRequest(String data) {
        String mKey = randomString(16);

        String resp="";
        try {
            resp=gate.encrypt(data,mKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * The decrypted text is parsed and written out again as a JSON object; a decryption error or
     * text that is not a JSON object returns "".
     */
    @JavascriptInterface
    public String decryptResponse(String input) {
        String resp = "";
        try {
            if (enabled) {
                resp = gate.decrypt(input);
            } else {
                resp = gate.decryptOld(input);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(resp);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return obj != null ? obj.toString() : "";
    }


    /**
     * data is a comma-separated id list such as "4,9". An entry that does not parse as a long,
     * including one with a space, throws and stops the loop with earlier deletions kept.
     */
    @JavascriptInterface
    public String deletePeople(String data, int limit_id){
        String all_ids[] = data.split(",");
        for (int i = 0; i < all_ids.length ; i++) {
            long id = Long.parseLong(all_ids[i]);
            if(id > 0){
                ComponentRegistry.getPersonModel().delete(id);
                // The person's scheme links of type "P" are removed together with the person row.
                ComponentRegistry.getEntitySchemesModel().deleteWhere("referral_id=? AND referral_type=?", new String[]{String.valueOf(id), "P"});
                File file = new File(AppConfig.documentPath + "/person/" + id);
                if (file.exists()) {
                    // Removes the person's document folder with a shell rm -r. exec starts the
                    // process without waiting for it, and a start failure is ignored.
                    String deleteCmd = "rm -r " + file;
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        runtime.exec(deleteCmd);
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        // Returns the refreshed citizen list from getPeople.
        return getPeople(limit_id);
    }

    /**
     * Scheme links and the document folder are removed only when a person row was actually
     * deleted; returns the number of person rows deleted.
     */
    @JavascriptInterface
    public int deletePerson(long id){
        int count = ComponentRegistry.getPersonModel().delete(id);
        if(count > 0){
            ComponentRegistry.getEntitySchemesModel().deleteWhere("referral_id=? AND referral_type=?", new String[]{String.valueOf(id), "P"});
            File file = new File(AppConfig.documentPath + "/person/" + id);
            if (file.exists()) {
                String deleteCmd = "rm -r " + file;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd);
                }
                catch (IOException e)
                {
                }
            }
        }

        return count;
    }


    /**
     * Expects objects with a numeric-string group_id. For a found group, its members' person
     * records and its location are removed first, then the group row itself.
     */
    @JavascriptInterface
    public String deleteGroups(String data, int limit_id) throws JSONException {
        JSONArray jsonarray = new JSONArray(data);

        for (int i = 0; i < jsonarray.length(); i++) {

            try {
                long id = Long.parseLong(jsonarray.getJSONObject(i).getString("group_id"));
                PersonGroup group = ComponentRegistry.getPersonGroupModel().findById(new String[]{"id", "location_id"}, id);
                // findById gives an object with id 0 when no group matches, which skips the member
                // and location cleanup.
                if(group.getId() > 0){
                   List<PersonGroupMember> personGroupMembers = ComponentRegistry.getPersonGroupMemberModel().findAll(new String[]{"person_id"}, "group_id=?", new String[]{String.valueOf(group.getId())});
                    if(personGroupMembers.size() > 0){
                        for (int j = 0; j <personGroupMembers.size() ; j++) {
                            long person_id = personGroupMembers.get(j).getPerson_id();
                            deletePerson(person_id);
                        }
                    }

                    ComponentRegistry.getLocationModel().deleteWhere("id=?", new String[]{group.getLocation_id()+""});
                }

                // Runs even when the lookup above found nothing.
                ComponentRegistry.getPersonGroupModel().delete(id);

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // limit_id is passed on as getGroups' created_by filter; 0 or less lists all groups.
        return getGroups(limit_id);
    }


    /**
     * Empties the group, citizen, person, episode and wallet tables; tables not named here keep
     * their rows.
     */
    @JavascriptInterface
    public void deleteAllRecords() {
        ComponentRegistry.getPersonGroupModel().deleteAll();
        ComponentRegistry.getCitizenModel().deleteAll();
        ComponentRegistry.getPersonModel().deleteAll();
        ComponentRegistry.getEpisodeModel().deleteAll();
        ComponentRegistry.getWalletModel().deleteAll();

        Toast.makeText(context, "All records deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects objects with person_id and concept_id. An element missing either is printed and
     * skipped, and true is returned regardless.
     */
    @JavascriptInterface
    public boolean deletePersonAttributesByConcept(String data) throws JSONException {
        JSONArray jsonarray = new JSONArray(data);

        for (int i = 0; i < jsonarray.length(); i++) {

            try {
                JSONObject requestData = jsonarray.getJSONObject(i);
                String  personId = requestData.getString("person_id");
                String conceptId = requestData.getString("concept_id");

                ComponentRegistry.getPersonAttributesModel().deleteWhere("person_id=? AND concept=?", new String[] {personId, conceptId});
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Records that the disclaimer was shown, which getAppDetails reports, then asks for location
     * and storage permission; nothing further runs after the grant.
     */
    @JavascriptInterface
    public void disclaimerDisplayed() {
        preferences.putBoolean("DISCLAIMER_DISPLAYED", true);

        requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        }, new Callable<Void>() {
            @Override
            public Void call() {

                return null;
            }
        });

    }


    /**
     * Defaults to "en" until changeAppLanguage stores a value.
     */
    @JavascriptInterface
    public String getActiveLanguage() {
        return preferences.getString("APP_LANGUAGE", "en");
    }

    /**
     * The stored value is what getActiveLanguage and getAppDetails report.
     */
    @JavascriptInterface
    public boolean changeAppLanguage(String lang) {
        preferences.putString("APP_LANGUAGE", lang);
        return true;
    }

    /**
     * Shuts down the sync manager, clears the login flag read by getLogStatus, and closes the
     * activity.
     */
    @JavascriptInterface
    public void exitApp() {
        SyncManager.shutdown();
        preferences.putBoolean("LOGIN_STATUS", false);
        ((Activity) context).finish();
    }


    /**
     * Only spaces are escaped, as "%20". The zip is downloaded, its entries are checked by
     * entriesStayInside, and it is then unpacked into the hidden .CMSdata folder; the page hears
     * onRefreshCMS "true" or "false".
     */
    @JavascriptInterface
    public void downloadCms(String filePath) {
        filePath = filePath.replaceAll(" ", "%20");
        DownloadFile downloader = new DownloadFile(filePath, "zip", "CMSdata") {
            @Override
            public void afterDownload(File output) {
                String zipPath = output.getPath();
                String targetDir = AppConfig.documentPath + "/.CMSdata/";
                // A zip with any entry that would land outside the target folder is not unpacked
                // at all.
                if (!entriesStayInside(zipPath, targetDir)) {
                    ((RalviRa) context).callback("RalviRaCallback.onRefreshCMS", "false");
                    return;
                }
                new Decompress(zipPath, targetDir).unzip();
                Toast.makeText(context, "Scheme Images Downloaded", Toast.LENGTH_SHORT).show();
                ((RalviRa) context).callback("RalviRaCallback.onRefreshCMS", "true");
            }

            @Override
            public void onProgress(int percentage) {
            }

            @Override
            public void onError(String errorMessage) {
                ((RalviRa) context).callback("RalviRaCallback.onRefreshCMS", "false");
            }
        };
        downloader.execute();
    }


    /**
     * Resolves each entry name against targetDir with canonical paths: an entry "../a" lands
     * beside the folder and fails, while the folder itself or anything below it passes. Any I/O
     * error, including an unreadable zip, returns false, and the zip is closed in every case.
     */
    private static boolean entriesStayInside(String zipPath, String targetDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            String base = new File(targetDir).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(targetDir, entries.nextElement().getName()).getCanonicalPath();
                // Appending the separator stops a sibling folder whose name starts with the same
                // text from passing.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Places plain text with no label on the clipboard and confirms with a toast.
     */
    @JavascriptInterface
    public void copyToClipBoard(String data) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, data);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Data copied", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the number of notification rows removed.
     */
    @JavascriptInterface
    public int deleteAllNotifications(){
       return ComponentRegistry.getNotificationModel().deleteAll();
    }

    /**
     * Counts only person rows actually deleted, so "4,0,9" with 4 stored and 9 absent returns 1.
     * Ids of 0 or less are skipped, and a non-numeric entry throws.
     */
    @JavascriptInterface
    public int deleteMember(String person_ids) {
        String person_id_array[] = person_ids.split(",");

        int deleteCount = 0;
        for (int i = 0; i < person_id_array.length; i++) {
            long person_id = Long.parseLong(person_id_array[i]);
            if (person_id > 0) {
                int rowCount = ComponentRegistry.getPersonModel().delete(person_id);
                if (rowCount > 0) {
                    deleteCount++;
                }
                // Unlike deletePerson, the scheme links and folder are cleaned up even when no
                // person row was deleted.
                ComponentRegistry.getEntitySchemesModel().deleteWhere("referral_id=? AND referral_type=?", new String[]{String.valueOf(person_id), "P"});
                File file = new File(AppConfig.documentPath + "/person/" + person_id);
                if (file.exists()) {
                    String deleteCmd = "rm -r " + file;
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        runtime.exec(deleteCmd);
                    } catch (IOException e) {
                    }
                }
            }

        }

        return deleteCount;
    }

    /**
     * After deleting, returns getNotifications, which also marks every remaining notification
     * read.
     */
    @JavascriptInterface
    public String deleteNotifications(String id){
        String idArray[] = id.split(",");
        for (int x = 0; x < idArray.length; x++) {
            long nid = Long.parseLong(idArray[x]);
            if (nid > 0) {
                ComponentRegistry.getNotificationModel().delete(nid);
            }
        }
        return getNotifications();
    }

    /**
     * Sorts newest first by comparing collected_on strings. With the "yyyy-MM-dd HH:mm:ss" form
     * that getBalanceAndEarnings parses, text order equals time order.
     */
    @JavascriptInterface
    public String getAllFromWallet(String collected_by){
        List<Wallet> wallets = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(),
                "collected_by=?", new String[] {collected_by});
        Collections.sort(wallets, new Comparator<Wallet>() {
            @Override
            public int compare(Wallet o1, Wallet o2) {
                return o2.getCollected_on().compareTo(o1.getCollected_on());
            }
        });

        return gson.toJson(wallets);
    }

    /**
     * Returns the stored episode status cast to int, or 0 when no episode has that id; a
     * non-numeric id throws.
     */
    @JavascriptInterface
    public int checkPreviousTimelineStatus(String episodeId){
        Episode existing = ComponentRegistry.getEpisodeModel().findById(
                ComponentRegistry.getEpisodeModel().getColumns(), Long.parseLong(episodeId));
        if(existing != null && existing.getId() > 0){
            return (int) existing.getStatus();
        }
        return 0;
    }

    /**
     * Reads the "episodes" array from the server response and saves each episode with the given
     * creator and patient. Returns "" whenever it does not throw.
     */
    @JavascriptInterface
    public String createEpisodesFromApi(String response, String userId, String personId) throws JSONException{
        int intUserId = Integer.parseInt(userId);
        long longPersonId = Long.parseLong(personId);
        if(response != null) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray episodeArray = jsonObject.getJSONArray("episodes");
            Episode[] episodes = gson.fromJson(episodeArray.toString(), Episode[].class);

            for(int i = 0; i < episodes.length; i++) {
                Episode episode = episodes[i];
                episode.setCreated_by(intUserId);
                episode.setPatient_id(longPersonId);
                ComponentRegistry.getEpisodeModel().replace(episode);
            }
        }
       return "";
    }

    /**
     * Applies a server wallet response: records wallet_due_on when it is non-empty, saves each
     * wallet as a synced server entry and stamps the user's wallet sync time. Returns true only
     * when the response held at least one wallet.
     */
    @JavascriptInterface
    public boolean createWalletTransactionFromApi(String response, String user_id, String collected_by) throws JSONException {
        long userId = Long.parseLong(user_id);
        boolean createStatus = false;
        if(response != null) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray walletArray = jsonObject.getJSONArray("wallets");
            // getString throws when wallet_due_on is absent, before any wallet is saved.
            String walletDueOn = new JSONObject(response).getString("wallet_due_on");
            if(walletDueOn != null && !walletDueOn.equals("")) {
                ComponentRegistry.getUserModel().updateWalletDueOn(userId, walletDueOn);
            }
            Wallet[] wallets = gson.fromJson(walletArray.toString(), Wallet[].class);
            if(wallets.length > 0) {
                for(int i = 0; i < wallets.length; i++) {
                    Wallet wallet = wallets[i];
                    wallet.getGuid();
                    Wallet existing = ComponentRegistry.getWalletModel().find(ComponentRegistry.getWalletModel().getColumns(), "guid=?", new String[] {wallet.getGuid()});
                    // Matching by guid turns a repeated download into an update instead of a
                    // second row.
                    if(existing != null && existing.getId() > 0) {
                        wallet.setId(existing.getId());
                    }
                    else {
                        wallet.setId(0);
                    }
                    wallet.setSynch(1);
                    // For an existing guid, saveToWallet restores the stored person and episode
                    // ids over these zeros.
                    wallet.setPerson_id(0);
                    wallet.setEpisode_id(0);
                    wallet.setCollected_by(collected_by);
                    wallet.setCreated_by((int)userId);
                    // isServer 1 keeps the balance sent by the server instead of recomputing it.
                    saveToWallet(gson.toJson(wallet), 1);

                }
                updateLastWalletSync(userId);
                createStatus = true;
            }

        }
        return createStatus;
    }

    /**
     * Expects objects with a numeric-string id; elements missing it are printed and skipped.
     */
    @JavascriptInterface
    public boolean deleteEntitySchemesById(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject inputData = array.getJSONObject(i);
                String id = inputData.getString("id");
                ComponentRegistry.getEntitySchemesModel().delete(Long.parseLong(id));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Expects objects with a numeric-string doc_id. For each found link it deletes the stored
     * file, the document row and the link. The last two arguments are passed to getEntityDocuments
     * as its object_id and document_guid, in that order.
     */
    @JavascriptInterface
    public String deleteEntityDocumentByIds(String data, String entityName, String entityId) throws JSONException {
        JSONArray array = new JSONArray(data);

        for (int i = 0; i < array.length(); i++) {
            try {
                String docId = array.getJSONObject(i).getString("doc_id");
                EntityDocuments existingTimelineDoc = ComponentRegistry.getEntityDocumentsModel().findById(
                        ComponentRegistry.getEntityDocumentsModel().getColumns(), Long.parseLong(docId));
                if (existingTimelineDoc != null && existingTimelineDoc.getId() > 0) {
                    if (existingTimelineDoc.getDocument() != null && existingTimelineDoc.getDocument().getId() > 0) {
                        // Files live at documentPath/<object>/<object_id>/<title>, the same layout
                        // saveEnitityDocuments reads sizes from.
                        File file = new File(AppConfig.documentPath + "/" + existingTimelineDoc.getObject() + "/" + existingTimelineDoc.getObject_id() + "/" + existingTimelineDoc.getDocument().getTitle());
                        file.delete();
                        ComponentRegistry.getDocumentModel().delete(existingTimelineDoc.getDocument().getId());
                    }
                    ComponentRegistry.getEntityDocumentsModel().delete(existingTimelineDoc.getId());

                } else {
                    System.out.println("Doc not found : ");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return getEntityDocuments(entityName, entityId);
    }

    /**
     * Deletes each link row for the object and document guid together with its file. The return
     * value is the result of the last file deletion, or false when no row matched.
     */
    @JavascriptInterface
    public boolean deleteEntityDocument(String objectId, String guid){
        EntityDocumentsModel entityDocModel = ComponentRegistry.getEntityDocumentsModel();
        String[] columns = ComponentRegistry.getEntityDocumentsModel().getColumns();
        List<EntityDocuments> entityDocuments = entityDocModel.findAll(columns, "object_id=? AND document_guid=?", new String[]{objectId, guid});
        boolean deleteStatus = false;
        for(int i=0; i < entityDocuments.size(); i++){
            EntityDocuments entityDocument = entityDocuments.get(i);
            if(entityDocument.getId() > 0){
                File file = new File(AppConfig.documentPath, "/" + entityDocument.getObject() + "/" + entityDocument.getObject_id() + "/" +
                        entityDocument.getDocument().getTitle());
                deleteStatus = file.delete();
                ComponentRegistry.getEntityDocumentsModel().delete(entityDocument.getId());
            }
        }

        return deleteStatus;
    }

    // App info
    @JavascriptInterface
    public String getAppDetails() {

        // Starts from getAppInfo's JSON, adds every config property, then options and cached state
        // from preferences, so the page can read its start-up state in one call.
        JSONObject jData = null;
        try {
            jData = new JSONObject(getAppInfo());

            Properties properties = AppConfig.getConfig(context);
            // api_key, organization_id and state are also cached in fields as they pass.
            for (String key : properties.stringPropertyNames()) {
                String value = properties.getProperty(key);
                jData.put(key, value);

                if(key.equals("api_key")){
                    apiKey = value;
                }

                if(key.equals("organization_id")){
                    organizationId = value;
                }

                if(key.equals("state")){
                    state = value;
                }
            }

            JSONObject joOption = new JSONObject();
            // Options are stored as strings, not booleans, and default to "false".
            joOption.put("doc_upload", preferences.getString("DOC_UPLOAD", "false"));
            joOption.put("static_state", preferences.getString("STATIC_STATE", "false"));
            joOption.put("no_password_change", preferences.getString("NO_PASSWORD_CHANGE", "false"));
            joOption.put("no_phone_message", preferences.getString("NO_PHONE_MESSAGE", "false"));
            joOption.put("shake_to_share", preferences.getString("SHAKE_TO_SHARE", "false"));

            jData.put("options", joOption);
            jData.put("document_path", AppConfig.documentPath);
            jData.put("app_mode", AppConfig.app_mode);

            jData.put("app_status",         preferences.getInt("APP_STATUS", 0));
            jData.put("first_launch",       preferences.getBoolean("FIRST_LAUNCH", true));
            jData.put("last_sync",          preferences.getLong("LAST_SYNC", 0));
            jData.put("last_super_sync",          preferences.getLong("LAST_SUPER_SYNC", 0));
            jData.put("language",           preferences.getString("APP_LANGUAGE", "en"));
            jData.put("default_language",   "en");
            jData.put("user_name",          preferences.getString("USER_NAME", ""));
            // The password is sent as an empty string; the stored PASSWORD is not read here.
            jData.put("password",            "");
            jData.put("active_user_type",   preferences.getString("ACTIVE_USER_TYPE", "guest"));
            jData.put("active_user_id",     preferences.getLong("active_user_id", 0));

            // Points at the app files folder, where saveLogo writes logo files.
            jData.put("file_url",           "file:///data/data/"+context.getPackageName()+"/files/");
            jData.put("last_notification_update",preferences.getString("LAST_NOTIFICATION_UPDATE", ""));

            jData.put("last_update_check",  preferences.getLong("LAST_UPDATE_CHECK", 0));
            jData.put("server_version_code",preferences.getInt("APP_SERVER_VERSION_CODE", 1));

            jData.put("password_change",    false);
            jData.put("new_version_ready",  false);
            jData.put("org_switched",  preferences.getBoolean("ORG_SWITCHED", false));
            jData.put("main_logo",  preferences.getString("MAIN_LOGO", ""));
            jData.put("home_logo",  preferences.getString("HOME_LOGO", ""));
            jData.put("extra_logo",  preferences.getString("EXTRA_LOGO", ""));
            jData.put("last_logo_update", preferences.getLong("LAST_LOGO_UPDATE", 0));

            jData.put("eligibility_check_count", preferences.getInt("ELIGIBILITY_CHECK_COUNT", 0));
            jData.put("disclaimer_displayed", preferences.getBoolean("DISCLAIMER_DISPLAYED", false));

            jData.put("on_boarding_training", preferences.getBoolean("ON_BOARDING_TRAINING", false));
            jData.put("msme_on_boarding", preferences.getInt("MSME_ON_BOARDING", -1));
            jData.put("update_scheme_count", preferences.getInt("UPDATE_SCHEME_COUNT", 0));
            jData.put("update_schemes", preferences.getBoolean("UPDATE_SCHEMES", false));
            jData.put("build_type", "release");
            jData.put("flavor", "playstore");

            jData.put("referred_by", preferences.getString("REFERRED_BY", ""));
            jData.put("my_code", preferences.getString("MY_CODE", ""));
            jData.put("number_of_referrals", preferences.getInt("NUMBER_OF_REFERRALS", 0));

            jData.put("last_sync_cms", preferences.getString("LAST_SYNC_CMS", ""));
            jData.put("cms_category_section_data", preferences.getString("CMS_CATEGORY_SECTION_DATA", ""));

            jData.put("location_data", preferences.getString("LOCATION_DATA", ""));
            jData.put("favorite_schemes", preferences.getString("FAVORITE_SCHEME", "[]"));
            // On first launch the expiry check is skipped and false is reported.
            jData.put("certificate_expire", preferences.getBoolean("FIRST_LAUNCH", true)? false :isCertificateExpired());

            // A downloaded update is ready only if its apk file is still present
            if(preferences.getInt("LAST_DOWNLOAD_APK_VESRION", 0) > jData.getInt("version_code")){
                // For example, a stored 45 against a current version of 44 with the apk present
                // gives new_version_ready true.
                if(new File(AppConfig.documentPath, "update.apk").exists()){
                    jData.put("new_version_ready",  true);
                }else {
                    // If the apk is gone, the stored version drops to the current one, for example
                    // 45 to 44, so the check stays quiet until a newer download.
                    preferences.putInt("LAST_DOWNLOAD_APK_VESRION", jData.getInt("version_code"));
                }
            }

            // Subscribe once to the organization's messaging topic
            if(!organizationId.equals("") && !preferences.getBoolean("FCM_ORG_TOPIC_SUBSCRIBED", false)) {
                // setAppConfigs sets the same flag when it subscribes, so the subscription happens
                // once through either path.
                FirebaseMessaging.getInstance().subscribeToTopic(organizationId);
                preferences.putBoolean("FCM_ORG_TOPIC_SUBSCRIBED",true);
            }

        } catch (JSONException e) {
            // A JSON error is printed, and the fields added before it are still returned.
            e.printStackTrace();
        }
        return jData.toString();
    }


    // Counts of people, groups, cases, notifications and unsynced records
    @JavascriptInterface
    public String getAppRecordsCount(long userId) throws JSONException {

        int people = 0;
        int groups = 0;
        int opened_case = 0;
        int closed_case = 0;
        int form_pending = 0;
        int form_closed = 0;
        int notifications = 0;
        int doc_pending = 0;
        int sync_pending = 0;
        int unsync_people = 0;
        int unsync_groups = 0;

        // The first failing count leaves all following counts at zero
        try {
            // Count managed people
            YmModel model = ComponentRegistry.getCitizenModel();
            // Counts are per creator; "unsync" means rows with synch 0.
            people = model.getCount("created_by = ?", new String[]{String.valueOf(userId)});
            unsync_people = model.getCount("created_by = ? AND synch=?", new String[]{String.valueOf(userId), String.valueOf(0)});

            // Count managed groups
            model = ComponentRegistry.getPersonGroupModel();
            groups = model.getCount("created_by = ?", new String[]{String.valueOf(userId)});
            unsync_groups = model.getCount("created_by = ? AND synch=?", new String[]{String.valueOf(userId), String.valueOf(0)});

            // Count closed and open cases
            model = ComponentRegistry.getEpisodeModel();
            // Statuses 5, 6 and 3 count as closed and any other status as open, so the two counts
            // add up to the creator's episodes.
            closed_case = model.getCount("created_by = ? AND ( status = ? OR  status = ? OR status = ? )", new String[]{String.valueOf(userId), String.valueOf(5), String.valueOf(6), String.valueOf(3)});
            opened_case = model.getCount("created_by = ? AND status != ? AND  status != ? AND status != ?", new String[]{String.valueOf(userId), String.valueOf(5), String.valueOf(6), String.valueOf(3)});

            // Count notifications
            model = ComponentRegistry.getNotificationModel();
            // Counts notification rows with organization_id 0.
            notifications = model.getCount("organization_id=?", new String[]{String.valueOf(0)});

            // The same total getUnSyncedRecordsCount returns for this user.
            sync_pending = getUnSyncedRecordsCount(userId);
        } catch (Exception ignored) {}

        JSONObject jData = new JSONObject();
        jData.put("people",people);
        jData.put("groups",groups);
        jData.put("cases_open",opened_case);
        jData.put("cases_closed",closed_case);
        jData.put("notifications",notifications);
        // form_pending, form_closed and doc_pending are not computed here and stay 0.
        jData.put("form_pending",form_pending);
        jData.put("form_closed",form_closed);
        jData.put("doc_pending",doc_pending);
        jData.put("sync_pending",sync_pending);
        jData.put("unsync_people", unsync_people);
        jData.put("unsync_groups", unsync_groups);

        // Serialized with Gson rather than toString, so the text reflects the JSONObject's
        // internal fields and differs from the plain object that getBalanceAndEarnings returns.
        return gson.toJson(jData);
    }


    // Balance and earnings
    @JavascriptInterface
    public String getBalanceAndEarnings(String userId) throws JSONException {

        // Sums this collector's earnings for today, this month and this year, and reports the last
        // bill and the latest balance.
        JSONObject jData = new JSONObject();

        YmModel model = ComponentRegistry.getWalletModel();
        // Wallet rows come in the order findAll returns them, and that order decides the last bill
        // and the balance below.
        List<Wallet> wallets = model.findAll(model.getColumns(),"collected_by=?", new String[]{ userId });

        if(wallets != null && wallets.size() > 0) {

            double balance = 0;
            int earning_year = 0;
            int earning_month = 0;
            int earning_day = 0;

            float last_bill_amount = 0;
            String last_bill_paid_date = "";

            // The current time as a GMT string, parsed with the same format as collected_on.
            String currentDate = AppHelper.getGMT();


            int collected_year = 0;
            int collected_month = 0;
            int collected_day = 0;
            int year = 0;
            int month = 0;
            int day = 0;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // One calendar in the device time zone splits both the current time and each
            // collection time, so day, month and year boundaries follow the device zone even
            // though both strings are GMT.
            Calendar calendar = new GregorianCalendar();
            try {
                calendar.setTime(format.parse(currentDate));
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH); // 0-11 so 1 less
                year = calendar.get(Calendar.YEAR);

            } catch (ParseException e) {
                e.printStackTrace();
            }


            for (int i = 0; i < wallets.size(); i++) {

                String collectedOn = wallets.get(i).getCollected_on();
                try {
                    calendar.setTime(format.parse(collectedOn));
                    collected_day = calendar.get(Calendar.DAY_OF_MONTH);
                    collected_month = calendar.get(Calendar.MONTH); // 0-11 so 1 less
                    collected_year = calendar.get(Calendar.YEAR);

                } catch (ParseException ex) {
                    // A row whose collected_on fails to parse keeps the previous row's day, month
                    // and year.
                    ex.printStackTrace();
                }

                // TOP and SUB rows stay out of earnings. A SUB row sets the last bill, and a later
                // SUB row overwrites an earlier one.
                if(wallets.get(i).getType().equals("TOP") || wallets.get(i).getType().equals("SUB")){
                    if(wallets.get(i).getType().equals("SUB")){
                        last_bill_amount = wallets.get(i).getAmount();
                        last_bill_paid_date = wallets.get(i).getCollected_on();
                    }
                }else{
                    // The three sums nest: a row collected today adds to the day, month and year
                    // totals.
                    if (collected_day == day && collected_month == month && collected_year == year) {
                        // The cast truncates after each addition: adding 10.75 then 5.5 gives 10,
                        // then 15.
                        earning_day = (int) (earning_day + wallets.get(i).getAmount());
                    }
                    if (collected_month == month && collected_year == year) {
                        earning_month = (int) (earning_month + wallets.get(i).getAmount());
                    }
                    if (collected_year == year) {
                        earning_year = (int) (earning_year + wallets.get(i).getAmount());
                    }
                }

                // The balance comes from the last row in list order, rounded to cents: 12.345
                // gives round(1234.5) = 1235, then 12.35.
                if ( i >= wallets.size() - 1) {
                    balance = wallets.get(i).getBalance();
                    balance = (double) Math.round(balance * 100) / 100;
                }
            }

            jData.put("status", true);
            jData.put("balance", balance);
            jData.put("earnings_day", earning_day);
            jData.put("earnings_month", earning_month);
            jData.put("earnings_year", earning_year);
            jData.put("last_bill_amount", last_bill_amount);
            jData.put("last_bill_paid_date", last_bill_paid_date);

        }else{
            // No rows for the collector gives {"status":false} with no other fields.
            jData.put("status", false);
        }
        return jData.toString();
    }


    /**
     * Builds Booking objects from scheme rows whose value marks them booked, filled with details
     * from the matching booking row.
     */
    @JavascriptInterface
    public String getBookings(String personId, String searchType){
        List<Booking> bookMarks =  new ArrayList<Booking>();
        List<EntitySchemes> entitySchemes = new ArrayList<EntitySchemes>();
        List<EnterpriseSchemes> enterpriseSchemes = new ArrayList<EnterpriseSchemes>();

        // A personId of 0 or less lists every booked person scheme and every booked business
        // scheme; a non-numeric id throws.
        if(Integer.parseInt(personId) <= 0){
            YmModel model = ComponentRegistry.getEntitySchemesModel();
            // Booked means the scheme value equals defaultValue, the value saveBooking writes.
            entitySchemes = model.findAll(model.getColumns(),"value=?", new String[]{defaultValue});

            YmModel enterpriseSchemesModel = ComponentRegistry.getEnterpriseSchemesModel();
            enterpriseSchemes = enterpriseSchemesModel.findAll(enterpriseSchemesModel.getColumns(),"value=?", new String[]{defaultValue});
        }else{
            // An empty searchType with a positive id returns an empty list; "E" searches business
            // schemes and any other value searches person schemes.
            if(!searchType.equals("")){

                if(searchType.equals("E")){
                    YmModel enterpriseSchemesModel = ComponentRegistry.getEnterpriseSchemesModel();
                    enterpriseSchemes = enterpriseSchemesModel.findAll(enterpriseSchemesModel.getColumns(),"referral_id=? AND value=?", new String[]{personId, defaultValue});
                    System.out.println("Boooking get for enterprise ----------> "+enterpriseSchemes);

                }else {
                    YmModel model = ComponentRegistry.getEntitySchemesModel();
                    entitySchemes = model.findAll(model.getColumns(),"referral_id=? AND value=?", new String[]{personId, defaultValue});
                    System.out.println("Boooking get for person ----------> "+entitySchemes);

                }

            }
        }

        if(entitySchemes.size() > 0) {
            for (int i = 0; i < entitySchemes.size(); i++) {
                // Each result reuses the scheme row's id and is filled with the person, plus
                // created_on, guid and status from the matching booking row when there is one.
                Booking redeemedModel = new Booking();
                redeemedModel.setId(entitySchemes.get(i).getId());
                redeemedModel.setPerson_id(entitySchemes.get(i).getReferral_id());
                redeemedModel.setScheme_guid(entitySchemes.get(i).getScheme_id());

                Person person = ComponentRegistry.getPersonModel()
                        .findById(ComponentRegistry.getPersonModel().getColumns(), redeemedModel.getPerson_id());
                redeemedModel.setPerson(person);

                Booking booking = ComponentRegistry.getBookingModel().find(
                        ComponentRegistry.getBookingModel().getColumns(),
                        "person_id=? AND scheme_guid=?",
                        new String[]{String.valueOf(person.getId()), redeemedModel.getScheme_guid()});

                if(booking != null){
                    redeemedModel.setCreated_on(booking.getCreated_on());
                    redeemedModel.setGuid(booking.getGuid());
                    redeemedModel.setStatus(booking.getStatus());
                }

                bookMarks.add(redeemedModel);
            }
        }

        if(enterpriseSchemes.size() > 0) {
            for (int i = 0; i < enterpriseSchemes.size(); i++) {


                // The same assembly for business schemes, with the enterprise in place of the
                // person.
                Booking redeemedModel = new Booking();
                redeemedModel.setId(enterpriseSchemes.get(i).getId());
                redeemedModel.setEnterprise_id(enterpriseSchemes.get(i).getReferral_id());
                redeemedModel.setScheme_guid(enterpriseSchemes.get(i).getScheme_id());

                Enterprise enterprise = ComponentRegistry.getEnterpriseModel()
                        .findById(ComponentRegistry.getEnterpriseModel().getColumns(), redeemedModel.getEnterprise_id());
                redeemedModel.setEnterprise(enterprise);

                Booking booking = ComponentRegistry.getBookingModel().find(
                        ComponentRegistry.getBookingModel().getColumns(),
                        "enterprise_id=? AND scheme_guid=?",
                        new String[]{String.valueOf(enterprise.getId()), redeemedModel.getScheme_guid()});

                if(booking != null){
                    redeemedModel.setCreated_on(booking.getCreated_on());
                    redeemedModel.setGuid(booking.getGuid());
                    redeemedModel.setStatus(booking.getStatus());
                }

                bookMarks.add(redeemedModel);
            }
        }

        return gson.toJson(bookMarks);
    }


    // All businesses
    @JavascriptInterface
    public String getBusiness() {

        // Each enterprise gets its location, its owner's person record and its standalone SCR-type
        // payments.
        String colums[] = ComponentRegistry.getEnterpriseModel().getColumns();
        List<Enterprise> enterprises = new ArrayList<>();
        YmModel model = ComponentRegistry.getEnterpriseModel();

        enterprises = model.findAll(colums);


        for (int i = 0; i < enterprises.size(); i++) {

            YmModel locationModel = ComponentRegistry.getLocationModel();
            com.evtedor.jana.tables.Location location = locationModel.findById(locationModel.getColumns(), enterprises.get(i).getLocation_id());
            enterprises.get(i).setLocation(location);

            YmModel personModel = ComponentRegistry.getPersonModel();
            Person person = personModel.find(
                    personModel.getColumns(),
                    "id=?",
                    new String[]{
                            String.valueOf(enterprises.get(i).getCitizen_id())});
            enterprises.get(i).setPerson(person);


            YmModel walletModel = ComponentRegistry.getWalletModel();
            String columns[] = {"id","amount"};
            // Payments with episode_id 0 are those not tied to an episode; only the id and amount
            // columns are loaded.
            List<Wallet> payments = walletModel.findAll(columns,"enterprise_id=?  AND episode_id=? AND type=?", new String[]{ String.valueOf(enterprises.get(i).getId()), String.valueOf(0), "SCR"  });


            if(payments != null){
                enterprises.get(i).setPayments(payments);
            }


        }

        return gson.toJson(enterprises);

    }

    // Business with the given id
    @JavascriptInterface
    public String getBusinessById(int id) {
        // Builds one enterprise with location, attributes, the owner's citizen details, payments
        // not tied to an episode and business schemes.
        YmModel model = ComponentRegistry.getEnterpriseModel();

        Enterprise enterprise = model.findById(model.getColumns(),id);

        if(enterprise != null){


            YmModel locationModel = ComponentRegistry.getLocationModel();
            com.evtedor.jana.tables.Location location = locationModel.findById(locationModel.getColumns(), enterprise.getLocation_id());
            enterprise.setLocation(location);

            // Attribute get here

            YmModel attributesModel = ComponentRegistry.getEnterpriseAttributesModel();
            List attributes = attributesModel.findAll(
                    attributesModel.getColumns(),
                    "enterprise_id=?",
                    new String[]{ String.valueOf(id) });

            if(attributes != null){
                enterprise.setAttributes(attributes);
            }

            // Person get here

            YmModel citizenModel = ComponentRegistry.getCitizenModel();
            Citizen citizen = citizenModel.find(
                    citizenModel.getColumns(),
                    "id=?",
                    new String[]{
                            String.valueOf(enterprise.getCitizen_id())});

            // Person, citizen reference, address and person attributes are copied from the owner's
            // citizen record.
            enterprise.setPerson(citizen.getPerson());
            enterprise.setCitizen_ref_id(citizen.getReference_id());
            enterprise.setAddress(citizen.getAddress());
            enterprise.setPersonAttributes(citizen.getAttributes());


            // ref_member_guid is taken from the owner's person guid when set; saveBusiness
            // resolves the same field back to a citizen id.
            if(enterprise.getPerson() != null && enterprise.getPerson().getGuid() != null){
                enterprise.setRef_member_guid(enterprise.getPerson().getGuid());
            }

        }


        // Payments get here
        List<Wallet> payments = new ArrayList<>();

        YmModel walletModel = ComponentRegistry.getWalletModel();
        // Payments here include every type, unlike getBusiness, which loads only SCR rows.
        payments = walletModel.findAll(walletModel.getColumns(),"enterprise_id=? AND episode_id=?", new String[]{ String.valueOf(id), String.valueOf(0) });

        // Schemes get here

        List<EnterpriseSchemes> schemes = new ArrayList<>();

        YmModel schemesModel = ComponentRegistry.getEnterpriseSchemesModel();
        // Schemes stored with referral type "B", as saveBusiness and updateBusinessEligibleSchemes
        // write them.
        schemes = schemesModel.findAll(
                schemesModel.getColumns(),
                "referral_id=? AND referral_type=?",
                new String[]{ String.valueOf(id), "B" });

        // Empty lists are not set, so the object keeps whatever it held before.
        if(schemes.size() > 0){
            enterprise.setSchemes(schemes);
        }


        if(payments.size() > 0){
            enterprise.setPayments(payments);
        }


        return gson.toJson(enterprise);

    }


    // All businesses with their persons
    @JavascriptInterface
    public String getBusinessProfile() {

        // A lighter form of getBusiness: each enterprise with only its owner's person record.
        List<Enterprise> enterprises = new ArrayList<>();
        YmModel model = ComponentRegistry.getEnterpriseModel();
        enterprises = model.findAll(model.getColumns());


        for (int i = 0; i < enterprises.size(); i++) {
            YmModel personModel = ComponentRegistry.getPersonModel();
            Person person = personModel.find(
                    personModel.getColumns(),
                    "id=?",
                    new String[]{
                            String.valueOf(enterprises.get(i).getCitizen_id())});
            enterprises.get(i).setPerson(person);
        }

        return gson.toJson(enterprises);

    }

    // Count of eligible schemes with an "SH" id for a person
    @JavascriptInterface
    public int getEligibleSchemesCount(String personId) {
        int total = 0;
        List<EntitySchemes> entitySchemes = new ArrayList<EntitySchemes>();

        YmModel model = ComponentRegistry.getEntitySchemesModel();
        // Person scheme rows with a value of 1 or more; only the scheme_id column is loaded.
        entitySchemes = model.findAll(new String[]{"scheme_id"},"referral_id=? AND referral_type=? AND value>=?", new String[]{personId, "P", "1"});


        if(entitySchemes.size() > 0) {
            for (int i = 0; i < entitySchemes.size(); i++) {

                // For example, ids "SH12", "XY3" and "SH7" count 2.
                if (entitySchemes.get(i).getScheme_id() != null && entitySchemes.get(i).getScheme_id().substring(0,2).equals("SH")){
                    ++total;
                }
            }
        }

        return total;
    }

    /**
     * Prefers a single enterprise whose owner_relation equals a fixed concept code; when one
     * exists it is returned alone and search_str is not used. Otherwise it goes through people
     * whose relation attribute equals search_str.
     */
    @JavascriptInterface
    public String getEnterpriseByRelation(String search_str) {
        List<Citizen> people_list = ComponentRegistry.getCitizenModel().findAll(ComponentRegistry.getCitizenModel().getColumns());
        List<Enterprise> enterprise_list = new ArrayList<Enterprise>();
        List<PersonAttributes> personAttributes;
        List attributes = new ArrayList();

        Enterprise enterprise = ComponentRegistry.getEnterpriseModel().find(ComponentRegistry.getEnterpriseModel().getColumns(), "owner_relation=?", new String[]{"CT00006W"});
        if (enterprise != null && enterprise.getId() > 0) {

            //For location
            enterprise.setLocation(ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), enterprise.getLocation_id()));
            //For person
            enterprise.setPerson(ComponentRegistry.getPersonModel().find(ComponentRegistry.getPersonModel().getColumns(), "id=?", new String[]{String.valueOf(enterprise.getCitizen_id())}));
            //For attributes
            attributes = ComponentRegistry.getEnterpriseAttributesModel().findAll(ComponentRegistry.getEnterpriseAttributesModel().getColumns(), "enterprise_id=?", new String[]{String.valueOf(enterprise.getId())});

            if (attributes != null)
                enterprise.setAttributes(attributes);

            enterprise_list.add(enterprise);
        } else {
            //otherwise look up enterprises through people whose relation attribute matches
            for (int i = 0; i < people_list.size(); i++) {
                personAttributes = people_list.get(i).getAttributes();

                List<PersonGroup> person_groups = ComponentRegistry.getPersonGroupMemberModel().getGroups(people_list.get(i).getId());
                if (person_groups.size() > 0)
                    people_list.get(i).setGroup_id(person_groups.get(0).getId());

                boolean add = false;

                for (int j = 0; j < personAttributes.size(); j++) {
                    //For relation
                    if (personAttributes.get(j).getConcept().equals(relationConcept) && (personAttributes.get(j).getValue().equals(search_str))) {

                        // A matching person leads to an enterprise through their membership row,
                        // so an enterprise reached through several people appears once for each.
                        EnterpriseMembers enterpriseMember = ComponentRegistry.getEnterpriseMembersModel().find(ComponentRegistry.getEnterpriseMembersModel().getColumns(), "person_id=?", new String[]{String.valueOf(people_list.get(i).getId())});

                        if (enterpriseMember != null && enterpriseMember.getEnterprise_id() != 0) {
                            long enterprise_id = enterpriseMember.getEnterprise_id();

                            enterprise = ComponentRegistry.getEnterpriseModel().findById(ComponentRegistry.getEnterpriseModel().getColumns(), enterprise_id);

                            //For location
                            enterprise.setLocation(ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), enterprise.getLocation_id()));
                            //For person
                            enterprise.setPerson(ComponentRegistry.getPersonModel().find(ComponentRegistry.getPersonModel().getColumns(), "id=?", new String[]{String.valueOf(enterprise.getCitizen_id())}));
                            //For attributes
                            attributes = ComponentRegistry.getEnterpriseAttributesModel().findAll(ComponentRegistry.getEnterpriseAttributesModel().getColumns(), "enterprise_id=?", new String[]{String.valueOf(enterprise_id)});

                            if (attributes != null)
                                enterprise.setAttributes(attributes);

                            add = true;
                            // Stops scanning this person's attributes once an enterprise is found.
                            break;
                        }
                    }
                }

                if (add)
                    enterprise_list.add(enterprise);
            }
        }
        return gson.toJson(enterprise_list);
    }


    //returns documents for given object id
    @JavascriptInterface
    public String getEntityDocuments(String object_id, String document_guid) {
        List<EntityDocuments> entityDocuments;

        // An empty document_guid lists every document for the object.
        if (document_guid.equals(""))
            entityDocuments = ComponentRegistry.getEntityDocumentsModel().findAll(ComponentRegistry.getEntityDocumentsModel().getColumns(), "object_id=?", new String[]{object_id});
        else
            entityDocuments = ComponentRegistry.getEntityDocumentsModel().findAll(ComponentRegistry.getEntityDocumentsModel().getColumns(), "object_id=? AND document_guid=?", new String[]{object_id, document_guid});

        return gson.toJson(entityDocuments);
    }
    /**
     * Returns person or business scheme rows whose value is at least status.
     */
    @JavascriptInterface
    public String getEntitySchemesByStatus(String referral_type, String referral_id,  String status){
        List entitySchemes= new ArrayList();
        entitySchemes=  ComponentRegistry.getEntitySchemesModel().findAll(ComponentRegistry.getEntitySchemesModel().getColumns(),"referral_id=? AND referral_type=? AND value>=?", new String[]{referral_id,referral_type,status});
        return gson.toJson(entitySchemes);
    }

    @JavascriptInterface
    public String getEpisode(String episode_id) {
        //For Episode
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        // A non-numeric episode_id throws NumberFormatException; a missing episode comes back
        // empty, with id 0.
        Episode episode = ComponentRegistry.getEpisodeModel().findById(columns, Long.parseLong(episode_id));

        //For timeline
        List timeline = new ArrayList();
        // Timeline, notes, payments and checklists are attached by the episode's id; the form
        // status comes from the first form row, or 0 when there is none.
        timeline = ComponentRegistry.getTimelineModel().findAll(ComponentRegistry.getTimelineModel().getColumns(), "object_id=?", new String[]{String.valueOf(episode.getId())});
        episode.setTimeline(timeline);

        //For notes
        List notes = new ArrayList();
        notes = ComponentRegistry.getNotesModel().findAll(ComponentRegistry.getNotesModel().getColumns(), "object_id=?", new String[]{String.valueOf(episode.getId())});
        episode.setNotes(notes);

        //For Payments
        List payments = new ArrayList();
        payments = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "episode_id=?", new String[]{String.valueOf(episode.getId())});
        episode.setPayments(payments);

        //For form details
        EpisodeForms ef_det=ComponentRegistry.getEpisodeFormsModel().find(ComponentRegistry.getEpisodeFormsModel().getColumns(), "episode_id=?", new String[]{episode_id});
        if (ef_det!=null && ef_det.getId()>0)
        episode.setForm_status(ef_det.getStatus());
        else
            episode.setForm_status(0);

        //For checklist details
        List checklists = new ArrayList();
        checklists= ComponentRegistry.getEpisodeChecklistModel().findAll(ComponentRegistry.getEpisodeChecklistModel().getColumns(), "episode_id=?", new String[]{String.valueOf(episode.getId())});
        episode.setChecklists(checklists);

        //error
        com.evtedor.jana.tables.Error error_details = ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?", new String[]{"E",episode_id});
        // A stored sync error for module "E" is attached as the episode's error text.
        if(error_details != null) {
            if (error_details.getIssue() != null)
                episode.setError(error_details.getIssue());
        }
        return gson.toJson(episode);
    }


    /**
     * Returns the id of the first episode for the patient and chief concept, or 0.
     */
    @JavascriptInterface
    public long getEpisodeIdByCheifConcept(String patient_id,String chief_concept) {
        long episode_id = 0;

        //For Episode
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        Episode episode = ComponentRegistry.getEpisodeModel().find(columns,"patient_id=? AND chief_concept=?", new String[]{patient_id, chief_concept});
        if(episode != null) {
            if (episode.getId() > 0)
                return episode.getId();
        }

        return episode_id;
    }



    /**
     * Returns the status of the first matching episode when it is positive, otherwise 0.
     */
    @JavascriptInterface
    public long getEpisodeStatusByChiefConceptId(String patient_id, String chief_concept) {
        long status=0;

        Episode episode = ComponentRegistry.getEpisodeModel().find(new String[]{"status"}, "patient_id=? AND chief_concept=?", new String[]{patient_id, chief_concept});

        if (episode != null) {
            if (episode.getStatus()> 0 )
                return episode.getStatus();
            }
        return status;
    }

    /**
     * A positive created_by filters by creator; 0 or less returns every episode.
     */
    @JavascriptInterface
    public String getEpisodes(int created_by) {
        List<Episode> episode_list;

        if (created_by > 0)
           episode_list = ComponentRegistry.getEpisodeModel().findAll(ComponentRegistry.getEpisodeModel().getColumns(), "created_by=?",new String[]{String.valueOf(created_by)});
        else
            episode_list = ComponentRegistry.getEpisodeModel().findAll(ComponentRegistry.getEpisodeModel().getColumns());

        return gson.toJson(episode_list);
    }

    /**
     * Collects the episodes of each group member, in membership order, into one flat list.
     */
    @JavascriptInterface
    public String getEpisodesByGroup(String group_id) {
        List<PersonGroupMember> family = ComponentRegistry.getPersonGroupMemberModel().findAll(new String[]{"person_id"}, "group_id=?", new String[]{group_id});
        List<Episode> episode_list, episodes = new ArrayList<Episode>();

        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        for (int i = 0; i < family.size(); i++) {
            episode_list = ComponentRegistry.getEpisodeModel().findAll(columns, "patient_id=?", new String[]{String.valueOf(family.get(i).getPerson_id())});

            for (int j = 0; j < episode_list.size(); j++)
                episodes.add(episode_list.get(j));
        }

        return gson.toJson(episodes);
    }

    /**
     * Every episode whose patient is this person.
     */
    @JavascriptInterface
    public String getEpisodesByPerson(String person_id) {
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        List<Episode> episode_list = ComponentRegistry.getEpisodeModel().findAll(columns, "patient_id=?", new String[]{person_id});

        return gson.toJson(episode_list);
    }

    /**
     * pids is a JSON array of ids; getLong accepts numbers and numeric strings.
     */
    @JavascriptInterface
    public String getEpisodesByPersons(String pids) throws JSONException {
        JSONArray persons = new JSONArray(pids);
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        List<Episode> episode_list, episodes = new ArrayList<Episode>();

        for (int i = 0; i < persons.length(); i++) {
            episode_list = ComponentRegistry.getEpisodeModel().findAll(columns, "patient_id=?", new String[]{String.valueOf(persons.getLong(i))});

            for (int j = 0; j < episode_list.size(); j++)
                episodes.add(episode_list.get(j));
        }

        return gson.toJson(episodes);
    }

    /**
     * Loads all episodes and counts in memory: status 5 or more is closed, lower is open, and
     * form_status 0 counts as form pending. A status of 3 counts as open here but as closed in
     * getAppRecordsCount.
     */
    @JavascriptInterface
    public String getEpisodesCount(int created_by) throws  JSONException {
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        List<Episode> episode_list = ComponentRegistry.getEpisodeModel().findAll(columns);

        int open = 0, closed = 0,form_pending_count=0;
        for (int i = 0; i < episode_list.size(); i++) {

            if (created_by > 0) {
                if (episode_list.get(i).getCreated_by() == created_by) {
                    if (episode_list.get(i).getStatus() >= 5)
                        closed = closed + 1;
                    else
                        open = open + 1;


                    if (episode_list.get(i).getForm_status() == 0)
                        form_pending_count = form_pending_count + 1;
                }
            } else {
                if (episode_list.get(i).getStatus() >= 5)
                    closed = closed + 1;
                else
                    open = open + 1;

                if (episode_list.get(i).getForm_status() == 0)
                    form_pending_count =  form_pending_count + 1;
            }
        }

        JSONObject result = new JSONObject();
        result.put("open", open);
        result.put("closed", closed);
        // Returned as a plain object, for example {"open":4,"closed":2,"form_pending":1}.
        result.put("form_pending", form_pending_count);


        return result.toString();
    }




    @JavascriptInterface
    public String getFilesFromExternalPath(String external_path) {
        JSONArray jsonArray = new JSONArray();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                File path = Environment.getExternalStorageDirectory();
                // The canonical-path check below rejects an external_path such as "../x" that
                // would resolve outside the EvtedorC folder.
                File baseDir = new File(path, "/EvtedorC/");
                File myFile = new File(path, "/EvtedorC/" + external_path);

                // An empty array results when storage permission is missing, the API level is
                // below 23, the path escapes the base folder or is not a folder.
                if (isInsideFolder(baseDir, myFile) && myFile.isDirectory()) {
                    File[] files = myFile.listFiles();

                    // Only plain files are listed, by name; subfolders are left out.
                    for (File file : files) {
                        if (file.isFile())
                            jsonArray.put(file.getName());
                    }
                }
            }
        }
        return jsonArray.toString();
    }

    private static boolean isInsideFolder(File base, File file) {
        try {
            // Canonical paths resolve ".." and links before the comparison, and the base itself
            // counts as inside. An I/O error counts as outside.
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Comparing against basePath plus the separator stops a sibling such as "EvtedorC2"
            // from matching by prefix alone.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lists names under an asset folder, with "" meaning the asset root; an I/O error returns "".
     */
    @JavascriptInterface
    public String getFilesInsideAssetPath(String filePath) {
        AssetManager am = context.getResources().getAssets();
        String data = "";
        try {
            String[] files = am.list(filePath);
            data = gson.toJson(files);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Every wallet row for the episode.
     */
    @JavascriptInterface
    public String getFromWalletByEpisode(String episode_id) {
        List wallet = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "episode_id=?", new String[]{episode_id});

        return gson.toJson(wallet);
    }

    /**
     * SCR-type wallet rows for the person across all episodes.
     */
    @JavascriptInterface
    public String getFromWalletByPerson(String person_id) {
        List wallet = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "person_id=? AND type=?", new String[]{person_id, "SCR"});

        return gson.toJson(wallet);
    }

    /**
     * Starts a high-accuracy request whose first fix locationCallback sends to the page as
     * sendFusedLocation before stopping.
     */
    @JavascriptInterface
    public void getFusedLocation() {
        final LocationRequest request = LocationRequest.create();
        // Interval of 30 seconds with a fastest interval of 5 seconds and high-accuracy priority.
        request.setInterval(30000L);
        request.setFastestInterval(5000L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Updates are delivered on the calling thread's looper.
        LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(request, locationCallback, Looper.myLooper());

        LocationServices.getFusedLocationProviderClient(context)
                .getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                    }
                });
    }


    /**
     * concepts_str is comma separated, as in "A,B". Entries are not trimmed, so "A, B" looks up "
     * B", and matches come from every group.
     */
    @JavascriptInterface
    public String getGroupAttributesByKey(String concepts_str) {
        String[] concepts = concepts_str.split(",");
        List<PersonGroupAttributes> attributes = new ArrayList<PersonGroupAttributes>();

        for (int i = 0; i < concepts.length; i++) {
            String concept = concepts[i];
            List<PersonGroupAttributes> data = ComponentRegistry.getPersonGroupAttributesModel().findAll(ComponentRegistry.getPersonGroupAttributesModel().getColumns(), "concept=?", new String[]{concept});

            for (int j = 0; j < data.size(); j++)
                attributes.add(data.get(j));
        }

        return gson.toJson(attributes);
    }

    @JavascriptInterface
    public String getGroupInfo(String group_id) {
        // group_id must parse as a long; a missing group comes back empty and fails the getId check below.
        long id = Long.parseLong(group_id);
        PersonGroup group = ComponentRegistry.getPersonGroupModel().findById(ComponentRegistry.getPersonGroupModel().getColumns(), id);
        // Location, attributes and any stored "G" sync error are attached only for a found group.
        if (group.getId() > 0) {
            group.setLocation(ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), group.getLocation_id()));
            List<PersonGroupAttributes> attributes = new ArrayList<PersonGroupAttributes>();
            attributes = ComponentRegistry.getPersonGroupAttributesModel().findAll(ComponentRegistry.getPersonGroupAttributesModel().getColumns(), "group_id=?", new String[]{group_id});
            group.setAttributes(attributes);

            com.evtedor.jana.tables.Error error_details = ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?", new String[]{"G",group_id});
            if(error_details != null) {
                if (error_details.getIssue() != null)
                    group.setError(error_details.getIssue());
            }

        }


        return gson.toJson(group);
    }

    /**
     * Members are looked up one by one in membership order.
     */
    @JavascriptInterface
    public String getGroupMembers(String group_id) {
        List<Person> group_members = new ArrayList<Person>();
        List<PersonGroupMember> members = ComponentRegistry.getPersonGroupMemberModel().findAll(new String[]{"person_id"}, "group_id=?", new String[]{group_id});
        Person person;

        if (members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                person = ComponentRegistry.getPersonModel().findById(ComponentRegistry.getPersonModel().getColumns(), members.get(i).getPerson_id());

                group_members.add(person);
            }
        }

        return gson.toJson(group_members);
    }

    /**
     * A positive value is matched against created_by, and 0 or less lists all groups. Each group
     * gets its location, attributes and any stored "G" error text.
     */
    @JavascriptInterface
    public String getGroups(int organization_type) {
        List<PersonGroup> group_list =new ArrayList<PersonGroup>();
        com.evtedor.jana.tables.Location location;


        if (organization_type > 0)
            group_list = ComponentRegistry.getPersonGroupModel().findAll(ComponentRegistry.getPersonGroupModel().getColumns(), "created_by=?", new String[]{String.valueOf(organization_type)});
        else
            group_list = ComponentRegistry.getPersonGroupModel().findAll(ComponentRegistry.getPersonGroupModel().getColumns());

        for (int i = 0; i < group_list.size(); i++) {
            location = ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), group_list.get(i).getLocation_id());
            group_list.get(i).setLocation(location);

            List<PersonGroupAttributes> attributes = ComponentRegistry.getPersonGroupAttributesModel().findAll(ComponentRegistry.getPersonGroupAttributesModel().getColumns(), "group_id=?", new String[]{String.valueOf(group_list.get(i).getId())});
            group_list.get(i).setAttributes(attributes);

            com.evtedor.jana.tables.Error error_details = ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?", new String[]{"G",String.valueOf(group_list.get(i).getId())});
            if(error_details != null) {
                if (error_details.getIssue() != null)
                    group_list.get(i).setError(error_details.getIssue());
            }

        }

        return gson.toJson(group_list);
    }

    /**
     * Returns the JSON texts joined by the list's toString, as in "[[{...}], []]", which parses as
     * an array of arrays, one per id in input order.
     */
    @JavascriptInterface
    public String getGroupsByPeople(String pids) throws JSONException {
        JSONArray persons = new JSONArray(pids);
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < persons.length(); i++) {
            List<PersonGroup> groups = ComponentRegistry.getPersonGroupMemberModel().getGroups(persons.getLong(i));

            list.add(gson.toJson(groups));
        }

        return list.toString();
    }

    /**
     * The groups the person belongs to, through the membership table; a non-numeric id throws.
     */
    @JavascriptInterface
    public String getGroupsByPerson(String person_id) {
        List<PersonGroup> groups = ComponentRegistry.getPersonGroupMemberModel().getGroups(Long.parseLong(person_id));

        return gson.toJson(groups);
    }

    /**
     * Same filter as getGroups: a positive value is matched against created_by.
     */
    @JavascriptInterface
    public int getGroupsCount(int organization_type) {
        int count = 0;


        if (organization_type > 0) {
            count = ComponentRegistry.getPersonGroupModel().getCount("created_by=?", new String[]{String.valueOf(organization_type)});
        } else {
            count = ComponentRegistry.getPersonGroupModel().getCount();
        }

        return count;
    }

    /**
     * Milliseconds, as written by updateLastSuperSyncTime.
     */
    @JavascriptInterface
    public long getLastSuperSyncTime() {
        return preferences.getLong("LAST_SUPER_SYNC", 0);
    }

    /**
     * Asks gpsTracker for a fresh reading; without one the page gets {}. Latitude and longitude
     * are strings.
     */
    @JavascriptInterface
    public String getLocation() {
        JSONObject result = new JSONObject();

        gpsTracker.getLocation();

        if (gpsTracker.canGetLocation()) {

            try {
                result.put("latitude", String.valueOf(gpsTracker.getLatitude()));
                result.put("longitude", String.valueOf(gpsTracker.getLongitude()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Builds the client first because the settings check in requestLocationUpdates needs it; the
     * outcome comes back as GPSLocationEnable.
     */
    @JavascriptInterface
    public void getLocationService() {
        buildGoogleApiClient();

        checkLocationPermission();
    }

    /**
     * Set by login and cleared by exitApp.
     */
    @JavascriptInterface
    public boolean getLogStatus() {
        return preferences.getBoolean("LOGIN_STATUS", false);
    }

    /**
     * "true" or "false" as text.
     */
    @JavascriptInterface
    public String getNetworkInfo() {
        return String.valueOf(NetworkUtils.isNetworkAvailable(context));
    }

    /**
     * Marks each notification read (status 1) and saves it before returning, so fetching the list
     * also clears the unread state.
     */
    @JavascriptInterface
    public String getNotifications() {
        List<Notification> notifications = ComponentRegistry.getNotificationModel().findAll(ComponentRegistry.getNotificationModel().getColumns());

        for (int i = 0; i < notifications.size(); i++) {
            Notification notification = notifications.get(i);
            notification.setStatus(1L);

            ComponentRegistry.getNotificationModel().replace(notification);
        }
        return gson.toJson(notifications);
    }




    /**
     * Returns every citizen row.
     */
    @JavascriptInterface
    public String getPeople(final int organization_type) {
        List<Citizen> citizens;

        citizens = ComponentRegistry.getCitizenModel().findAll(ComponentRegistry.getCitizenModel().getColumns());

        return gson.toJson(citizens);
    }

    /**
     * Gets people by relation ship
     * @param relationId relation value
     * @return  People list
     */
    @JavascriptInterface
    public String getPeopleByRelation(String relationId){
        // For each citizen, sets group_id from the first group and keeps those with a relation
        // attribute equal to relationId.
        List<Citizen> allPeople = ComponentRegistry.getCitizenModel().findAll(ComponentRegistry.getCitizenModel().getColumns());
        List<PersonAttributes> personAttributes;
        List<PersonGroup> personGroups;
        List<Citizen> citizens = new ArrayList<>();
        boolean hasRelationShip = false;
        for (int c=0; c < allPeople.size();c++){
            personAttributes = allPeople.get(c).getAttributes();
            personGroups = ComponentRegistry.getPersonGroupMemberModel().getGroups(allPeople.get(c).getId());
            if(personGroups.size() > 0) {
                allPeople.get(c).setGroup_id(personGroups.get(0).getId());
            }
            for (int p=0; p < personAttributes.size();p++) {
                if(personAttributes.get(p).getConcept().equals(relationConcept)){
                    if(personAttributes.get(p).getValue().equals(relationId)){
                        hasRelationShip = true;
                        break;
                    }
                }
            }
            if(hasRelationShip){
                citizens.add(allPeople.get(c));
                // The flag is reset after each match so the next person starts clean.
                hasRelationShip = false;
            }

        }
        return gson.toJson(citizens);
    }

    /**
     * A positive createdBy counts that creator's citizens; otherwise all citizens are counted.
     */
    @JavascriptInterface
    public int getPeopleCount(int createdBy) {
        if(createdBy > 0) {
            return ComponentRegistry.getCitizenModel().getCount("created_by=?", new String[]{String.valueOf(createdBy)});
        }else{
            return ComponentRegistry.getCitizenModel().getCount();
        }
    }

    /**
     * Returns the Person part of each citizen with at least one person scheme whose value is
     * exactly status; getEntitySchemesByStatus uses "at least" instead.
     */
    @JavascriptInterface
    public String getPeopleEntitySchemesByStatus(int createdBy, String status) {
        List<Citizen> people;
        String columns[] = ComponentRegistry.getCitizenModel().getColumns();
        if(createdBy > 0) {
            people = ComponentRegistry.getCitizenModel().findAll(columns, "created_by=?", new String[]{String.valueOf(createdBy)});
        }else{
            people = ComponentRegistry.getCitizenModel().findAll(columns);
        }
        List persons = new ArrayList<>();
        List schemes;
        for (int p=0; p< people.size();p++){
            String personId = String.valueOf(people.get(p).getId());
            schemes = ComponentRegistry.getEntitySchemesModel().findAll(ComponentRegistry.getEntitySchemesModel().getColumns(),"referral_id=? AND referral_type=? AND value=?",new String[]{personId, "P", status});
            if(schemes.size() > 0){
                persons.add(people.get(p).getPerson());
            }
        }
        return gson.toJson(persons);
    }

    /**
     * Assembles a citizen by id with documents, payments not tied to an episode, person schemes,
     * the first group id and any "C" sync error; a non-numeric id throws at the group lookup.
     */
    @JavascriptInterface
    public String getPerson(String personId) {
        Citizen citizen = ComponentRegistry.getCitizenModel().find(ComponentRegistry.getCitizenModel().getColumns(), "id=?", new String[]{personId});
        List payments;
        citizen.setDocuments(ComponentRegistry.getEntityDocumentsModel().findAll(ComponentRegistry.getEntityDocumentsModel().getColumns(), "object_id=?", new String[]{personId}));
        payments = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "person_id=? AND episode_id=?", new String[]{personId, String.valueOf(0)});
        List schemes = ComponentRegistry.getEntitySchemesModel().findAll(ComponentRegistry.getEntitySchemesModel().getColumns(), "referral_id=? AND referral_type=?", new String[]{personId, "P"});
        citizen.setSchemes(schemes);
        citizen.setPayments(payments);
        List<PersonGroup> personGroups  = ComponentRegistry.getPersonGroupMemberModel().getGroups(Long.parseLong(personId));
        if(personGroups.size() > 0) {
            citizen.setGroup_id(personGroups.get(0).getId());
        }
        com.evtedor.jana.tables.Error e = ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?", new String[]{"C", personId});
        if(e != null){
            if(e.getIssue() != null){
                citizen.setError(e.getIssue());
            }
        }
        return gson.toJson(citizen);
    }

    /**
     * A comma-separated list of concepts, each matched across every person.
     */
    @JavascriptInterface
    public String getPersonAttributesByKey(String attributeKeys) {
        String keys[] = attributeKeys.split(",");
        List<PersonAttributes> attributes;
        List<PersonAttributes> personAttributes = new ArrayList<>();
        for (int m = 0; m < keys.length; m++) {
            String att = keys[m];
            attributes = ComponentRegistry.getPersonAttributesModel().findAll(ComponentRegistry.getPersonAttributesModel().getColumns(),"concept=?", new String[]{att});
            for(int a = 0; a < attributes.size(); a++){
                personAttributes.add(attributes.get(a));
            }
        }
        return gson.toJson(personAttributes);
    }

    /**
     * Attaches the device's current location to the citizen in the response only; nothing is
     * stored.
     */
    @JavascriptInterface
    public String getPersonDetailsWithLocation(String personId) {
        GpsTracker tracker = gpsTracker;
        Citizen citizen = ComponentRegistry.getCitizenModel().find(ComponentRegistry.getCitizenModel().getColumns(), "id=?", new String[]{personId});
        JSONObject jsonObject = new JSONObject();
        tracker.getLocation();
        if (tracker.canGetLocation())
        {
            try {
                jsonObject.put("latitude", String.valueOf(tracker.getLatitude()));
                jsonObject.put("longitude", String.valueOf(tracker.getLongitude()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        citizen.setLocation(jsonObject);
        return gson.toJson(citizen);
    }

    /**
     * Set by setReferredBy before login.
     */
    @JavascriptInterface
    public String getReferredBy()
    {
        return preferences.getString("REFERRED_BY", "");
    }

    /**
     * Stamped by updateSampleFormSyncDate; "" before the first stamp.
     */
    @JavascriptInterface
    public String getSampleFormSyncDate() {
        return preferences.getString("LAST_SAMPLE_FORM_UPDATE", "");
    }

    /**
     * Adds notes when the request exists and looks up the creator's guid; a non-numeric id throws.
     */
    @JavascriptInterface
    public String getSupportRequest(String support_id){
        SupportRequest supportRequest = ComponentRegistry.getSupportRequestModel().findById(ComponentRegistry.getSupportRequestModel().getColumns(), Long.parseLong(support_id));
        if (supportRequest != null && supportRequest.getId() > 0) {
            List notes = ComponentRegistry.getSupportNotesModel().findAll(ComponentRegistry.getSupportNotesModel().getColumns(), "support_id=?", new String[]{String.valueOf(supportRequest.getId())});
            supportRequest.setNotes(notes);
        }
        supportRequest.setUser_guid(getUserGuidById(supportRequest.getCreated_by()));
        return gson.toJson(supportRequest);
    }

    /**
     * Every support request, without notes.
     */
    @JavascriptInterface
    public String getSupportRequests(){
        List<SupportRequest> allSupportCases = ComponentRegistry.getSupportRequestModel().findAll(ComponentRegistry.getSupportRequestModel().getColumns());
        return gson.toJson(allSupportCases);
    }

    /**
     * Looks up a wallet row by its reference_id; "" when there is none.
     */
    @JavascriptInterface
    public String getTransactionByReferenceId(String guid)
    {
        Wallet wallet = ComponentRegistry.getWalletModel().find(ComponentRegistry.getWalletModel().getColumns(), "reference_id=?", new String[]{guid});
        return wallet!= null?gson.toJson(wallet):"";
    }

    /**
     * Ids of this creator's citizens, groups and episodes with synch 0, serialized by Gson from a
     * JSONObject as in getAppRecordsCount.
     */
    @JavascriptInterface
    public String getUnAllSyncedRecords(long created_by) throws JSONException {
        List<Long> unsyncedPeople = ComponentRegistry.getCitizenModel().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(created_by), String.valueOf(0)});
        List<Long> unsyncedGroups = ComponentRegistry.getPersonGroupModel().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(created_by), String.valueOf(0)});
        List<Long> unsyncedUpdates = ComponentRegistry.getEpisodeModel().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(created_by), String.valueOf(0)});
        JSONObject callback = new JSONObject();
        callback.put("people", unsyncedPeople);
        callback.put("groups", unsyncedGroups);
        callback.put("cases", unsyncedUpdates);
        return gson.toJson(callback);
    }

    /**
     * A citizen is kept when no membership row of the group names them, and a group with no
     * members returns every citizen. With members 3 and 5, citizens 3, 4, 5 and 6 give 4 and 6.
     */
    @JavascriptInterface
    public String getUnAssignedGroupMembers(String groupId){
        String[] fields = ComponentRegistry.getCitizenModel().getColumns();
        List<PersonGroupMember> groupMembers = new ArrayList<>();
        List<Citizen> unAssignedMembers      = new ArrayList<>();
        List<Citizen> allPeople              = ComponentRegistry.getCitizenModel().findAll(fields);
        groupMembers = ComponentRegistry.getPersonGroupMemberModel().findAll(new String[]{"person_id"}, "group_id=?", new String[]{groupId});

        if(groupMembers.size() == 0){
            unAssignedMembers = allPeople;
        }else {
            boolean isUnAssigned = false;
            for (int a = 0; a < allPeople.size(); a++) {
                for (int m = 0; m < groupMembers.size(); m++) {
                    if (groupMembers.get(m).getPerson_id() == (allPeople.get(a).getId())) {
                        isUnAssigned = false;
                        break;
                    }else{
                        isUnAssigned = true;
                    }
                }
                if(isUnAssigned){
                    unAssignedMembers.add(allPeople.get(a));
                }
            }
        }
        return gson.toJson(unAssignedMembers);
    }

    /**
     * Unsynced groups, for one creator when createdBy is positive, with location, attributes and
     * any "G" error.
     */
    @JavascriptInterface
    public String getUnSyncGroups(int createdBy) {
        List<PersonGroup> groups = new ArrayList<>();
        if(createdBy > 0) {
            groups = ComponentRegistry.getPersonGroupModel().findAll(ComponentRegistry.getPersonGroupModel().getColumns(), "created_by=? AND synch=?", new String[]{String.valueOf(createdBy), String.valueOf(0)});
        }else{
            groups = ComponentRegistry.getPersonGroupModel().findAll(ComponentRegistry.getPersonGroupModel().getColumns(), "synch=?", new String[]{String.valueOf(0)});
        }
        for (int i=0; i < groups.size(); i++){
            com.evtedor.jana.tables.Location groupLocation = ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), groups.get(i).getLocation_id());
            groups.get(i).setLocation(groupLocation);
            List groupAttributes = ComponentRegistry.getPersonGroupAttributesModel().findAll(ComponentRegistry.getPersonGroupAttributesModel().getColumns(), "group_id=?", new String[]{String.valueOf(groups.get(i).getId())});
            groups.get(i).setAttributes(groupAttributes);

            com.evtedor.jana.tables.Error e = ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?",new String[]{"G", String.valueOf(groups.get(i).getId())});
            if(e != null){
                if(e.getIssue() != null){
                    groups.get(i).setError(e.getIssue());
                }
            }
        }

        return gson.toJson(groups);
    }

    /**
     * SCR payments not tied to an episode are attached only when createdBy is positive.
     */
    @JavascriptInterface
    public String getUnSyncPeople(int createdBy) {
        List<Citizen> people;
        List payments;
        if(createdBy > 0) {
            people = ComponentRegistry.getCitizenModel().findAll(ComponentRegistry.getCitizenModel().getColumns(), "created_by=? AND synch=?", new String[]{String.valueOf(createdBy), String.valueOf(0)});
            for(int i = 0; i < people.size(); i++){
                payments = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "person_id=?  AND episode_id=? AND type=?", new String[]{String.valueOf(people.get(i).getId()), String.valueOf(0), "SCR"});
                if(payments != null){
                    people.get(i).setPayments(payments);
                }
            }

        }else{
            people = ComponentRegistry.getCitizenModel().findAll(ComponentRegistry.getCitizenModel().getColumns(), "synch=?", new String[]{String.valueOf(0)});
        }
        return gson.toJson(people);
    }

    /**
     * This collector's wallet rows still at synch 0, ready for upload.
     */
    @JavascriptInterface
    public String getUnSyncedFromWallet(String userId) {
        List<Wallet> transactions;
        transactions = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "collected_by=? AND synch=?", new String[]{userId, String.valueOf(0)});
        return gson.toJson(transactions);
    }

    /**
     * Same as getUnAllSyncedRecords, except that episodes also need a status of 0 or more.
     */
    @JavascriptInterface
    public String getUnSyncedRecords(long create_by) throws JSONException {
        List<Long> unsyncedPeople = ComponentRegistry.getCitizenModel().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(create_by), String.valueOf(0)});
        List<Long> unsyncedGroups = ComponentRegistry.getPersonGroupModel().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(create_by), String.valueOf(0)});
        List<Long> unSyncCases = ComponentRegistry.getEpisodeModel().findAllID("created_by=? AND synch=? AND status>=?", new String[]{String.valueOf(create_by), String.valueOf(0), String.valueOf(0)});
        JSONObject callback = new JSONObject();
        callback.put("people", unsyncedPeople);
        callback.put("groups", unsyncedGroups);
        callback.put("cases", unSyncCases);
        return gson.toJson(callback);
    }

    /**
     * Sum of the three counts behind getUnSyncedRecords: 2 citizens, 1 group and 3 episodes give
     * 6.
     */
    @JavascriptInterface
    public int getUnSyncedRecordsCount(long create_by)
    {
        return ComponentRegistry.getCitizenModel().getCount("created_by=? AND synch=?", new String[]{String.valueOf(create_by), String.valueOf(0)}) + ComponentRegistry.getPersonGroupModel().getCount("created_by=? AND synch=?", new String[]{String.valueOf(create_by), String.valueOf(0)})+ ComponentRegistry.getEpisodeModel().getCount("created_by=? AND synch=? AND status>=?", new String[]{String.valueOf(create_by), String.valueOf(0), String.valueOf(0)});
    }

    /**
     * Counts notification rows with organization_id 0.
     */
    @JavascriptInterface
    public int getUrreadNotificationsCount(){
        return ComponentRegistry.getNotificationModel().getCount("organization_id=?",  new String[]{String.valueOf(0)});
    }

    /**
     * Returns "" for a missing user; otherwise the user with address, display name, rating,
     * user_aadhar record and attributes.
     */
    @JavascriptInterface
    public String getUser(int user_id) {
        User user = ComponentRegistry.getUserModel().findById(ComponentRegistry.getUserModel().getColumns(), user_id);
        // Postpaid users get pswitch 1.
        if(user != null) {
            if ("postpaid".equals(user.getWallet_model())) {
                user.setPswitch(1);
            }
        }
        if(user != null && user.getId() > 0)
        {
            UserAddress user_address = ComponentRegistry.getUserAddressModel().find(ComponentRegistry.getUserAddressModel().getColumns(), "user_id=?", new String[]{String.valueOf(user.getId())});
            user.setAddress(user_address);
            // The display name is the first and last names joined by a space, so "A" and "B" give
            // "A B". A last name alone gives " B", and no names leave the display name unset.
            String name = "";
            if (user_address.getFirst_name() != null)
            {
                name = name + user_address.getFirst_name();
            }
            if (user_address.getLast_name() != null)
            {
                name = name + " "+user_address.getLast_name();
            }
            if(!name.equals("")){
                user.setDisplayName(name);
            }
            UserRatings user_rating = ComponentRegistry.getUserRatingsModel().find(ComponentRegistry.getUserRatingsModel().getColumns(), "user_id=?", new String[]{String.valueOf(user.getId())});
            UserAadhaar user_aadhar = ComponentRegistry.getUserAadhaarModel().find(ComponentRegistry.getUserAadhaarModel().getColumns(), "user_id=?", new String[]{String.valueOf(user.getId())});
            user.setUser_aadhar(user_aadhar);
            List attributes;
            attributes = ComponentRegistry.getUserAttributesModel().findAll(ComponentRegistry.getUserAttributesModel().getColumns(), "user_id=?", new String[]{String.valueOf(user.getId())});
            user.setAttributes(attributes);
            if (user_rating != null && user_rating.getId() > 0)
            {
                user.setRating(user_rating);
            }
            return gson.toJson(user);
        } else {
            return "";
        }
    }

    /**
     * "" when the user or its guid is missing.
     */
    @JavascriptInterface
    public String getUserGuidById(int id)
    {
        User user=ComponentRegistry.getUserModel().findById(new String[]{"guid"}, id);
        if(user != null && user.getGuid() != null)
        {
            return user.getGuid();
        }
        else return "";
    }

    /**
     * The same lookup by username.
     */
    @JavascriptInterface
    public String getUserGuidByName(String name)
    {
        User user=ComponentRegistry.getUserModel().find(new String[]{"guid"}, "username=?",new String[]{name});
        if(user != null && user.getGuid() != null)
        {
            return user.getGuid();
        }
        else return "";
    }

    /**
     * Every user with its attributes.
     */
    @JavascriptInterface
    public String getUsers()
    {
        List<User> users = ComponentRegistry.getUserModel().findAll(ComponentRegistry.getUserModel().getColumns());
        List attributes;
        for(int i=0;i<users.size();i++)
        {
            attributes = ComponentRegistry.getUserAttributesModel().findAll(ComponentRegistry.getUserAttributesModel().getColumns(),"user_id=?",new String[]{String.valueOf(users.get(i).getId())});
            users.get(i).setAttributes(attributes);
        }
        return gson.toJson(users);
    }

    /**
     * referenceId is parsed as a user id; a non-numeric value throws.
     */
    @JavascriptInterface
    public String getWalletDueDate(String referenceId)
    {
        return ComponentRegistry.getUserModel().getWalletDueOn(Long.parseLong(referenceId));
    }

    /**
     * Uses the cached WALLET_BALANCE, which saveToWallet stores as a whole number; a cached 0
     * falls back to the balance on the last wallet row.
     */
    @JavascriptInterface
    public String getWalletInfo() {
        JSONObject info = new JSONObject();
        try {
            double balance = preferences.getInt("WALLET_BALANCE", 0);

            if (balance == 0) {
                Wallet lastCloseTransaction = ComponentRegistry.getWalletModel().findLastWallet();
                if (lastCloseTransaction != null) {
                    balance = lastCloseTransaction.getBalance();
                }
            }
            // rounds the balance to two decimals
            balance = balance * 100;
            balance = Math.round(balance);
            balance = balance / 100;

            // For example, 12.345 is sent as 12.35.
            info.put("wallet_balance", balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * Stores the count it is given, without adding to it, and returns it.
     */
    @JavascriptInterface
    public int incrementEligibleCheckCount(int count) {
        preferences.putInt("ELIGIBILITY_CHECK_COUNT",count);
        return count;
    }

    /**
     * Exposes the inherited installer to the page; updateApp also calls it with the downloaded
     * file path.
     */
    @Override
    @JavascriptInterface
    public void installApp(final String packageName)
    {
        super.installApp(packageName);
    }


    /**
     * eventName "screen" records the screen named by itemName. Other events send itemName as
     * parameters: converted from a JSON object when isJson is true, or as the ITEM_NAME parameter
     * otherwise.
     */
    @JavascriptInterface
    public void logAnalyticsEvent(final String eventName, String itemName, final boolean isJson)
    {
        if(analytics != null)
        {
            if(eventName.equals("screen"))
            {
                analytics.setCurrentScreen(activity, itemName, null);
            }
            else {
                Bundle params = new Bundle();
                if(isJson == true){
                    params = jsonToBundle(itemName);
                }else{
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                }
                analytics.logEvent(eventName, params);
            }
        }
    }

    /**
     * Sets one analytics user property when analytics is available.
     */
    @JavascriptInterface
    public void logAnalyticsUserProperty(final String userKey, String userValue)
    {
        if(analytics != null)
        {
            analytics.setUserProperty(userKey, userValue);
        }
    }

    /**
     * data needs username and password. Login succeeds only when the credentials check gives a
     * positive id and the user's designation is "Fieldline"; the session fields are then stored
     * and the id returned, otherwise -1.
     */
    @JavascriptInterface
    public long login(String data) throws JSONException {
        JSONObject data_json = new JSONObject(data);
        String userName      = data_json.getString("username");
        String password      = data_json.getString("password");
        long uid             = ComponentRegistry.getUserModel().checkCredentials(userName, password);
        User user            = ComponentRegistry.getUserModel().find(ComponentRegistry.getUserModel().getColumns(), "username=? ", new String[]{userName});
        if(uid > 0 && user.getDesignation().equals("Fieldline")){
            preferences.putBoolean("LOGIN_STATUS", true);
            preferences.putString("active_user_name", userName);
            // The user's auth value is what goes under active_user_password.
            preferences.putString("active_user_password", user.getAuth());
            preferences.putLong("active_user_id", uid);
            return uid;
        }else{
            return -1;
        }
    }

    /**
     * getInstance makes sure a SyncManager exists before its static clearSession runs.
     */
    @JavascriptInterface
    public void logout()
    {
        SyncManager.getInstance(context);
        SyncManager.clearSession();
    }

    /**
     * Returns true at once; the call starts later, and only if CALL_PHONE is granted.
     */
    @Override
    @JavascriptInterface
    public boolean makeACall(final String number)
    {
        requestPermissions(new String[] {Manifest.permission.CALL_PHONE},new Callable<Void>() {
            @Override
            public Void call() {
                // WebAppBridge.super reaches the inherited makeACall from inside the anonymous
                // class.
                WebAppBridge.super.makeACall(number);
                return null;
            }
        });
        return true;
    }

    /**
     * One-time move of booking dates out of the Paper key-value store. Each booked person scheme
     * becomes a Booking whose created_on is read from Paper under the scheme row id, or "" if
     * absent; the Paper book is then destroyed so later calls skip the work.
     */
    @JavascriptInterface
    public boolean migratePaperdbtoSqlite() {
        List<EntitySchemes> entitySchemes = new ArrayList<>();
        if (io.paperdb.Paper.book().getAllKeys().size() > 0) {
            entitySchemes = ComponentRegistry.getEntitySchemesModel().findAll(ComponentRegistry.getEntitySchemesModel().getColumns(), "value=?", new String[]{defaultValue});
            if (entitySchemes.size() > 0) {

                for (int i = 0; i < entitySchemes.size(); i++) {
                    Booking booking = new Booking();
                    booking.setPerson_id(entitySchemes.get(i).getReferral_id());
                    booking.setScheme_guid(entitySchemes.get(i).getScheme_id());
                    java.lang.String createdOn = Paper.book().read(java.lang.String.valueOf(entitySchemes.get(i).getId()), "");
                    booking.setCreated_on(createdOn);
                    ComponentRegistry.getBookingModel().replace(booking);
                }
            }

            io.paperdb.Paper.book().destroy();

        }
        return true;
    }

    /**
     * Opens an email app with recipient and subject filled in; nothing happens when no app handles
     * mailto.
     */
    @JavascriptInterface
    public void openEmail(String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * lat and lon must parse as floats or the call throws. "%f" writes six decimals with a dot, so
     * "12.5" and "77.25" give "geo:12.500000,77.250000".
     */
    @JavascriptInterface
    public void openMap(String lat, String lon) {
        // Map point based on coordinates
        Uri location = Uri.parse(String.format(Locale.ENGLISH, "geo:%f,%f", Float.valueOf(lat), Float.valueOf(lon)));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
        // Verify it resolves
        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(mapIntent);
        }
    }

    /**
     * Appends text and a line break to the log file, creating the file when missing; write errors
     * are printed.
     */
    public void appendLog(java.lang.String text) {
        File logFile = new File(AppConfig.documentPath, "logcat.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the current logcat dump to the log file, then returns the whole file, which keeps
     * growing until rotateLogFile empties it.
     */
    @JavascriptInterface
    public String readLog() {
        dumpLogcat();
        return readLogFile();
    }

    /**
     * Runs a refresh with -1 on a background thread.
     */
    @JavascriptInterface
    public void refreshCMS() {
        cachedInstance = SyncManager.getInstance(context);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                cachedInstance.refresh(-1);
            }
        });
    }

    /**
     * Saves the account and sets active_user_id to 1, after which setReferredBy refuses changes.
     */
    @JavascriptInterface
    public void rememberAccount(String account, String password, String type) {
        preferences.putString("ACTIVE_USER_TYPE", type);
        preferences.putString("USER_NAME", account);
        preferences.putString("PASSWORD", password);

        preferences.putLong("active_user_id", 1l);
        preferences.putString("active_user_name", account);
        preferences.putString("active_user_password", password);
    }

    /**
     * find gives an object with id 0 when no row matches; returns true only when a membership was
     * removed.
     */
    @JavascriptInterface
    public boolean removeFromGroup(long group_id, long member_id) {
        boolean flag = false;
        PersonGroupMember member = ComponentRegistry.getPersonGroupMemberModel().find(new String[]{"id"}, "group_id=? AND person_id=?", new String[]{String.valueOf(group_id), String.valueOf(member_id)});
        if (member.getId() > 0) {
            ComponentRegistry.getPersonGroupMemberModel().delete(member.getId());
            flag=true;
        }
        return flag;
    }

    /**
     * Expects objects with member_id and group_id strings. Returns the members of the group named
     * in the last element, or of group 0 for an empty array.
     */
    @JavascriptInterface
    public String removeMembersFromGroup(String members) throws JSONException{
        long group_id = 0;
        JSONArray jsonArray = new JSONArray(members);
        for(int i=0; i<jsonArray.length(); i++) {
            JSONObject element = jsonArray.getJSONObject(i);
            long member_id = Long.parseLong(element.getString("member_id"));
            group_id = Long.parseLong(element.getString("group_id"));
            PersonGroupMember member = ComponentRegistry.getPersonGroupMemberModel().find(new String[]{"id"}, "group_id=? AND person_id=?", new String[]{String.valueOf(group_id), String.valueOf(member_id)});
            if (member.getId() > 0) {
                ComponentRegistry.getPersonGroupMemberModel().delete(member.getId());
            }
        }
        return getGroupMembers(String.valueOf(group_id));
    }

    /**
     * Resets the sync manager, then relaunches the activity with the intent that started it.
     */
    @JavascriptInterface
    public void restartApp() {
        SyncManager sync = SyncManager.getInstance(context);
        sync.reset();

        Intent appStart = ((Activity) context).getIntent();
        ((Activity) context).finish();
        context.startActivity(appStart);
    }

    /**
     * A positive enterprise_id saves a business booking, otherwise a person booking. Either way
     * the matching scheme row must already exist, or false is returned with nothing saved.
     */
    @JavascriptInterface
    public boolean saveBooking(String data) {
        boolean saved = false;
        Booking booking_info = gson.fromJson(data, Booking.class);
        if (booking_info.getEnterprise_id() > 0) {
            EnterpriseSchemes enterpriseSchemes = ComponentRegistry.getEnterpriseSchemesModel().find(ComponentRegistry.getEnterpriseSchemesModel().getColumns(), "referral_id=? AND scheme_id=?", new String[]{String.valueOf(booking_info.getEnterprise_id()), booking_info.getScheme_guid()});
            if (enterpriseSchemes != null && enterpriseSchemes.getId() > 0) {
                // The scheme value becomes defaultValue, which getBookings and
                // migratePaperdbtoSqlite treat as booked.
                enterpriseSchemes.setValue(Integer.parseInt(defaultValue));
                ComponentRegistry.getEnterpriseSchemesModel().replace(enterpriseSchemes);

                // Marks the enterprise for the next upload.
                ComponentRegistry.getEnterpriseModel().updateSyncStatus(booking_info.getEnterprise_id(), 0);
            } else {
                return false;
            }
            if (booking_info.getPerson_id() > 0) {
                booking_info.setPerson_id(booking_info.getPerson_id());
            }
            booking_info.setEnterprise_id(booking_info.getEnterprise_id());
            booking_info.setScheme_guid(booking_info.getScheme_guid());
            booking_info.setGuid(booking_info.getGuid());
            // The booking time is stamped here in GMT.
            booking_info.setCreated_on(AppHelper.getGMT());
            booking_info.setSynch(booking_info.getSynch());

            ComponentRegistry.getBookingModel().replace(booking_info);
            saved = true;
        } else {
            EntitySchemes entitySchemes = ComponentRegistry.getEntitySchemesModel().find(ComponentRegistry.getEntitySchemesModel().getColumns(), "referral_id=? AND scheme_id=?", new String[]{String.valueOf(booking_info.getPerson_id()), booking_info.getScheme_guid()});
            if (entitySchemes != null && entitySchemes.getId() > 0) {
                entitySchemes.setValue(Integer.parseInt(defaultValue));
                ComponentRegistry.getEntitySchemesModel().replace(entitySchemes);
                // Update sync status
                ComponentRegistry.getCitizenModel().updateSyncStatus(booking_info.getPerson_id(), 0);
            } else {
                return false;
            }
            booking_info.setPerson_id(booking_info.getPerson_id());
            booking_info.setScheme_guid(booking_info.getScheme_guid());
            booking_info.setGuid(booking_info.getGuid());
            booking_info.setCreated_on(AppHelper.getGMT());
            booking_info.setSynch(booking_info.getSynch());
            ComponentRegistry.getBookingModel().replace(booking_info);
            saved = true;
        }
        return saved;
    }

    /**
     * isSync 0 is an edit made in the app: the location is stamped and missing coordinates come
     * from the device. Any other value is server data: rows are matched by guid, creator and
     * citizen are set and synch becomes 1. The location is saved first, and the enterprise and its
     * children only when that produced a location id. Returns the enterprise id or 0.
     */
    @JavascriptInterface
    public long saveBusiness(String data, int user_id, int isSync) {
        long enterprise_id = 0l;
        Enterprise enterprise = gson.fromJson(data, Enterprise.class);
        com.evtedor.jana.tables.Location location = enterprise.getLocation();

        if (isSync == 0) {
            if (location.getId() > 0) {
                location.setModified_on(AppHelper.getGMT());
                // Coordinates are filled only when both are non-null and one of them is empty.
                if (location.getLat() != null && location.getLon() != null && (location.getLat().equals("") || location.getLon().equals(""))) {
                    gpsTracker.getLocation();
                    if (gpsTracker.canGetLocation()) {
                        location.setLat(String.valueOf(gpsTracker.getLatitude()));
                        location.setLon(String.valueOf(gpsTracker.getLongitude()));
                    }
                }
            } else {
                location.setCreated_on(AppHelper.getGMT());
                gpsTracker.getLocation();
                if (gpsTracker.canGetLocation()) {
                    location.setLat(String.valueOf(gpsTracker.getLatitude()));
                    location.setLon(String.valueOf(gpsTracker.getLongitude()));
                }
            }
        } else {
            // Does enterprise exist
            if (enterprise.getGuid() != null && !enterprise.getGuid().equals("")) {
                // A known guid reuses the local enterprise and location ids so the server copy
                // updates them.
                Enterprise exist = ComponentRegistry.getEnterpriseModel().find(ComponentRegistry.getEnterpriseModel().getColumns(), "guid=?", new String[]{enterprise.getGuid()});
                if (exist != null && exist.getId() > 0) {
                    enterprise.setId(exist.getId());
                    location.setId(exist.getLocation_id());
                }
            }

            location.setCreated_by(user_id);
            location.setCreated_on(AppHelper.getGMT());
            // Get the person ID by GUID
            long citizenId = ComponentRegistry.getCitizenModel().getIdByUid(enterprise.getRef_member_guid());
            if (citizenId > 0)
                enterprise.setCitizen_id(citizenId);
            enterprise.setCreated_on(AppHelper.getGMT());
            enterprise.setCreated_by(user_id);
            enterprise.setSynch(1);

        }

        ComponentRegistry.getLocationModel().replace(location);

        if (location.getId() > 0) {
            if (enterprise.getId() > 0) {
                enterprise.setModified_on(AppHelper.getGMT());
            } else {
                enterprise.setCreated_on(AppHelper.getGMT());
            }
            enterprise.setLocation_id(location.getId());

            if (enterprise.getReference_id() == null || enterprise.getReference_id().equals("")) {
                // For example, a business named "abc" gets "B#0000ABC" followed by the current
                // seconds.
                enterprise.setReference_id(generateCode(enterprise.getName(), "B#"));
            }

            ComponentRegistry.getEnterpriseModel().replace(enterprise);
            enterprise_id = enterprise.getId();

            if (enterprise_id > 0) {
                List<EnterpriseAttributes> enterpriseAttributes = enterprise.getAttributes();

                for (int i = 0; i < enterpriseAttributes.size(); i++) {
                    // Attributes are matched by enterprise and concept, so an existing concept is
                    // updated rather than added again.
                    EnterpriseAttributes storedAttribute = ComponentRegistry.getEnterpriseAttributesModel().find(ComponentRegistry.getEnterpriseAttributesModel().getColumns(), "enterprise_id=? AND concept=?", new String[]{String.valueOf(enterprise.getId()), enterpriseAttributes.get(i).getConcept()});
                    if (storedAttribute != null && storedAttribute.getId() > 0) {
                        enterpriseAttributes.get(i).setId(storedAttribute.getId());
                    }

                    enterpriseAttributes.get(i).setEnterprise_id(enterprise_id);

                    ComponentRegistry.getEnterpriseAttributesModel().replace(enterpriseAttributes.get(i));
                }

                EnterpriseMembers enterpriseMembers = ComponentRegistry.getEnterpriseMembersModel().find(ComponentRegistry.getEnterpriseMembersModel().getColumns(), "enterprise_id=?", new String[]{String.valueOf(enterprise.getId())});
                // The owner membership is created once; an existing row is left as it is.
                if (enterpriseMembers == null || enterpriseMembers.getId() == 0) {
                    EnterpriseMembers members = new EnterpriseMembers();
                    members.setEnterprise_id(enterprise_id);
                    members.setPerson_id(enterprise.getCitizen_id());

                    ComponentRegistry.getEnterpriseMembersModel().replace(members);
                }

                List<Wallet> payments = enterprise.getPayments();
                if (payments != null && payments.size() > 0) {
                    for (int i = 0; i < payments.size(); i++) {
                        // A payment with a guid came from the server: its local id is reused when
                        // known and it is marked synced.
                        if (payments.get(i).getGuid() != null && !payments.get(i).getGuid().equals("")) {
                            long paymentID = ComponentRegistry.getWalletModel().getIdByUid(payments.get(i).getGuid());
                            if (paymentID > 0)
                                payments.get(i).setId(paymentID);
                            payments.get(i).setSynch(1);
                        }
                        // Only new payments get a creation time.
                        if (payments.get(i).getId() == 0)
                            payments.get(i).setCreated_on(AppHelper.getGMT());
                        payments.get(i).setCreated_by(enterprise.getCreated_by());
                        payments.get(i).setEnterprise_id(enterprise.getId());
                        ComponentRegistry.getWalletModel().replace(payments.get(i));
                    }
                }

                List<EnterpriseSchemes> enterpriseSchemes = enterprise.getSchemes();
                if (enterpriseSchemes != null) {
                    for (int i = 0; i < enterpriseSchemes.size(); i++) {
                        // Each scheme is saved as a business row ("B") keyed by enterprise and
                        // scheme id, keeping the value that was sent.
                        EnterpriseSchemes toSave = new EnterpriseSchemes();
                        EnterpriseSchemes scheme = ComponentRegistry.getEnterpriseSchemesModel().find(ComponentRegistry.getEnterpriseSchemesModel().getColumns(), "referral_id=? AND scheme_id=?", new String[]{String.valueOf(enterprise.getId()), enterpriseSchemes.get(i).getScheme_id()});
                        if (scheme != null && scheme.getId() > 0)
                            toSave.setId(scheme.getId());
                        toSave.setReferral_id(enterprise.getId());
                        toSave.setReferral_type("B");
                        toSave.setScheme_id(enterpriseSchemes.get(i).getScheme_id());
                        toSave.setValue(enterpriseSchemes.get(i).getValue());
                        ComponentRegistry.getEnterpriseSchemesModel().replace(toSave);
                    }
                }
            }
        }

        return enterprise_id;
    }

    /**
     * Saves each element as server data (isSync 1) and returns true; a bad element throws with
     * earlier ones already saved.
     */
    @JavascriptInterface
    public boolean saveBusinesses(String data, int user_id) throws JSONException{
        JSONArray jsonArr = new JSONArray(data);
        for(int i=0; i<jsonArr.length(); i++)
        {
            JSONObject obj = jsonArr.getJSONObject(i);
            saveBusiness(obj.toString(), user_id, 1);
        }

        return true;
    }

    /**
     * Same for citizens, through savePerson with isMobile 1.
     */
    @JavascriptInterface
    public boolean saveCitizens(String data, int user_id) throws JSONException{
        JSONArray jsonArr = new JSONArray(data);
        for(int i=0; i<jsonArr.length(); i++)
        {
            JSONObject obj = jsonArr.getJSONObject(i);
            savePerson(obj.toString(), user_id, 1);
        }

        return true;
    }

    @JavascriptInterface
    public long saveEnitityDocuments(String data) {
        EntityDocuments entityDocument = gson.fromJson(data, EntityDocuments.class);

        if (entityDocument.getDocument() != null) {
            Document document = entityDocument.getDocument();

            // The mime type is guessed from the title and split into type and subtype. For
            // example, "image/png" gives file_type "image" and, when the extension is empty,
            // file_ext "png".
            // A title whose extension has no known type keeps the file_type and file_ext it was
            // sent with.
            String mimeType = URLConnection.getFileNameMap().getContentTypeFor(document.getTitle());
            if (mimeType != null) {
                String[] parts = mimeType.split("/");
                if (!parts[0].equals(""))
                    document.setFile_type(parts[0]);

                if (document.getFile_ext().equals(""))
                    document.setFile_ext(parts[1]);
            }

            // The size comes from documentPath/<object>/<object_id>/<title> when that file exists.
            File file = new File(AppConfig.documentPath + "/" + entityDocument.getObject() + "/" + entityDocument.getObject_id() + "/" + document.getTitle());
            if (file.exists()) {
                document.setSize(file.length());
            }

            document.setCreated_on(AppHelper.getGMT());

            ComponentRegistry.getDocumentModel().replace(document);

            // The link row points at the saved document; the result is the link id or 0.
            if (document.getId() > 0) {
                entityDocument.setDocument_id(document.getId());
            }
        }

        entityDocument.setCreated_on(AppHelper.getGMT());
        ComponentRegistry.getEntityDocumentsModel().replace(entityDocument);
        return entityDocument.getId() > 0 ? entityDocument.getId() : 0;
    }

    /**
     * isSync 1 is server data: the episode is matched by guid and keeps its local id and patient,
     * or else its patient is resolved from patient_guid and it is inserted; synch becomes 1.
     * Otherwise synch is 0. Returns the episode id or 0.
     */
    @JavascriptInterface
    public long saveEpisode(String data, int user_id, int isSync) {
        long object_id = 0l;
        Episode episode = gson.fromJson(data, Episode.class);
        episode.setCreated_by(user_id);

        if (isSync == 1) {
            Episode exist = ComponentRegistry.getEpisodeModel().find(ComponentRegistry.getEpisodeModel().getColumns(), "guid=?", new String[]{episode.getGuid()});
            if (exist != null && exist.getId() > 0) {
                episode.setId(exist.getId());
                episode.setPatient_id(exist.getPatient_id());
            } else {
                long patient_id = ComponentRegistry.getCitizenModel().getIdByUid(episode.getPatient_guid());
                if (patient_id > 0)
                    episode.setPatient_id(patient_id);
                episode.setId(0);
            }
            episode.setSynch(1);
        } else {
            episode.setSynch(0);
        }
        // New episodes get a start date and creation time, existing ones a modification time.
        if (episode.getId() == 0) {
            episode.setStart_date(AppHelper.getGMT());
            episode.setCreated_on(AppHelper.getGMT());
        } else {
            episode.setModified_on(AppHelper.getGMT());
        }

        if (episode.getReference_id() == null || episode.getReference_id().equals("")) {
            // The code seed is the last 4 characters of chief_concept plus the patient's first
            // name: "ABCD1234" and "ab" give "1234ab", padded to "01234AB" after "E#".
            String concept_id = episode.getChief_concept().substring(episode.getChief_concept().length() - 4);
            Person person = ComponentRegistry.getPersonModel().findById(new String[]{"first_name"}, episode.getPatient_id());
            
            if(person!= null && person.getFirst_name()!=null) {
                concept_id+=person.getFirst_name();
            }
    
            episode.setReference_id(generateCode(concept_id, "E#"));
           
        }

        ComponentRegistry.getEpisodeModel().replace(episode);
        object_id = episode.getId();

        if (object_id > 0) {
            List<Timeline> timeline = episode.getTimeline();
            // A non-empty timeline replaces all stored entries for the episode; an empty one
            // leaves them.
            if (timeline.size() > 0)
                ComponentRegistry.getTimelineModel().deleteWhere("object_id=?", new String[]{String.valueOf(episode.getId())});
            for (int i = 0; i < timeline.size(); i++) {
                if (timeline.get(i).getCreated_on().equals("")) {
                    timeline.get(i).setCreated_on(AppHelper.getGMT());
                }
                if (timeline.get(i).getUser() != null)
                    timeline.get(i).setCreated_by(timeline.get(i).getUser());
                else
                    timeline.get(i).setCreated_by("");
                timeline.get(i).setObject("episode");
                timeline.get(i).setObject_id(episode.getId());
                // Entries are tagged as episode items with organization 1.
                timeline.get(i).setOrganization_id(1);


                ComponentRegistry.getTimelineModel().replace(timeline.get(i));
            }

            List<Notes> notes = episode.getNotes();
            // Notes follow the same replace rule and are saved as synced.
            if (notes.size() > 0)
                ComponentRegistry.getNotesModel().deleteWhere("object_id=?", new String[]{String.valueOf(episode.getId())});
            for (int i = 0; i < notes.size(); i++) {
                if (notes.get(i).getCreated_on().equals("")) {
                    notes.get(i).setCreated_on(AppHelper.getGMT());
                }
                if (notes.get(i).getUser() != null)
                    notes.get(i).setCreated_by(notes.get(i).getUser());
                else
                    notes.get(i).setCreated_by("");
                notes.get(i).setObject_id(episode.getId());
                notes.get(i).setSynch(1);
                ComponentRegistry.getNotesModel().replace(notes.get(i));
            }

            List<Wallet> payments = episode.getPayments();
            if (payments != null && payments.size() > 0) {
                for (int i = 0; i < payments.size(); i++) {
                    if (payments.get(i).getGuid() != null && !payments.get(i).getGuid().equals("")) {
                        long paymentID = ComponentRegistry.getWalletModel().getIdByUid(payments.get(i).getGuid());
                        if (paymentID > 0)
                            payments.get(i).setId(paymentID);
                        payments.get(i).setSynch(1);
                    }
                    payments.get(i).setPerson_id(episode.getPatient_id());
                    payments.get(i).setEpisode_id(episode.getId());
                    int platform = 0;
                    // Web payments are passed as server data so their balance is kept; others can
                    // go through the app balance calculation in saveToWallet.
                    if (payments.get(i).getPlatform() != null && payments.get(i).getPlatform().equals("web")) {
                        platform = 1;
                    }
                    saveToWallet(gson.toJson(payments.get(i)), platform);
                }
            }
        }
        return object_id;
    }

    /**
     * New forms get a creation time; returns whether the save produced an id.
     */
    @JavascriptInterface
    public boolean saveEpisodeForm(String json) {
        long result = 0;

        EpisodeForms episodeForms = gson.fromJson(json, EpisodeForms.class);

        if (episodeForms.getId() == 0) {
            episodeForms.setCreated_on(AppHelper.getGMT());
        }

        ComponentRegistry.getEpisodeFormsModel().replace(episodeForms);

        if (episodeForms.getId() > 0) {
            result = episodeForms.getId();
        }

        return (result > 0) ? true : false;
    }

    /**
     * Saves each element as server data (isSync 1).
     */
    @JavascriptInterface
    public boolean saveEpisodes(String json, int createdBy) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);

        for(int i = 0; i < jsonArray.length(); i++) {
            String episodeJson = jsonArray.getJSONObject(i).toString();

            this.saveEpisode(episodeJson, createdBy, 1);
        }

        return true;
    }

    /**
     * mobile 0 is an in-app edit: location stamped, device coordinates filled in, synch 0. Any
     * other value is server data matched by guid, with synch 1. The location is saved first and
     * the group only when that produced a location id; returns the group id or 0.
     */
    @JavascriptInterface
    public long saveGroup(String json, int createdBy, int mobile) {
        long groupId = 0;

        final PersonGroup group = gson.fromJson(json, PersonGroup.class);
        final com.evtedor.jana.tables.Location location = group.getLocation();

        if ( mobile == 0 ) {
            if ( location.getId() > 0 ) {
                location.setModified_on( AppHelper.getGMT() );
                if ( ( location.getLat() != null && location.getLon() != null ) && ( location.getLat().equals("") || location.getLon().equals("") ) ) {
                    gpsTracker.getLocation();
                    if ( gpsTracker.canGetLocation() ) {
                        location.setLat( String.valueOf( gpsTracker.getLatitude() ) );
                        location.setLon( String.valueOf( gpsTracker.getLongitude() ) );
                    }
                }
            } else {
                location.setCreated_on(AppHelper.getGMT());
                gpsTracker.getLocation();
                if ( gpsTracker.canGetLocation() ) {
                    location.setLat( String.valueOf( gpsTracker.getLatitude() ) );
                    location.setLon( String.valueOf( gpsTracker.getLongitude() ) );
                }
            }
            group.setSynch( 0 );
        } else {
            if ( group.getGuid() != null && !group.getGuid().equals("") ) {
                PersonGroup personGroup = ComponentRegistry.getPersonGroupModel().find(ComponentRegistry.getPersonGroupModel().getColumns(), "guid=?", new String[]{group.getGuid()});
                if ( personGroup != null && personGroup.getId() > 0 ) {
                    group.setId( personGroup.getId() );
                    location.setId( personGroup.getLocation_id() );
                }
            }
            location.setCreated_by( createdBy );
            location.setCreated_on( AppHelper.getGMT() );
            group.setCreated_on(AppHelper.getGMT());
            group.setCreated_by( createdBy );
            group.setSynch( 1 );
        }

        ComponentRegistry.getLocationModel().replace(location);

        if ( location.getId() > 0 ) {
            if ( group.getId() > 0 ) {
                group.setModified_on( AppHelper.getGMT() );
            } else {
                group.setCreated_on(AppHelper.getGMT());
            }

            group.setLocation_id( location.getId() );

            if ( group.getReference_id() == null || group.getReference_id().equals("") ) {
                // Missing reference codes are built from the group name with the "G#" prefix.
                group.setReference_id( generateCode( group.getName(), "G#" ) );
            }

            ComponentRegistry.getPersonGroupModel().replace(group);

            groupId = group.getId();

            if ( groupId > 0 ) {
                List<PersonGroupAttributes> groupAttributes = group.getAttributes();

                for (int i = 0; i < groupAttributes.size(); i++) {
                    // Attributes are matched by group and concept and updated in place.
                    PersonGroupAttributes attribute = ComponentRegistry.getPersonGroupAttributesModel().find(ComponentRegistry.getPersonGroupAttributesModel().getColumns(), "group_id=? AND concept=?", new String[]{String.valueOf(group.getId()), groupAttributes.get(i).getConcept()});
                    if ( attribute != null && attribute.getId() > 0 ) {
                        groupAttributes.get(i).setId( attribute.getId() );
                    }
                    groupAttributes.get(i).setGroup_id( groupId );
                    ComponentRegistry.getPersonGroupAttributesModel().replace(groupAttributes.get(i));
                }
            }
        }

        return groupId;
    }

    /**
     * Saves each element as server data (mobile 1).
     */
    @JavascriptInterface
    public boolean saveGroups(String json, int createdBy) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);

        for(int i = 0; i < jsonArray.length(); i++) {
            String groupJson = jsonArray.getJSONObject(i).toString();

            this.saveGroup(groupJson, createdBy, 1);
        }

        return true;
    }

    /**
     * logo is base64 text. The decoded bytes are written to fileName inside the app files folder,
     * and the preference named by preferenceName records the file name, with LAST_LOGO_UPDATE in
     * seconds.
     */
    @JavascriptInterface
    public boolean saveLogo(String logo, String fileName, String preferenceName) {
        byte[] decodedBytes = Base64.decode(logo.getBytes());
        FileOutputStream stream;

        File baseDir = context.getFilesDir();
        File file = new File(baseDir + "/" + fileName);
        boolean result = true;

        try {
            // A name that resolves outside the folder, such as "../x.png", or an empty name, which
            // resolves to the folder itself, is refused with false.
            if (!isInsideDirectory(baseDir, file)) {
                return false;
            }

            stream = new FileOutputStream(file);
            try {
                stream.write(decodedBytes);
                stream.flush();
            } finally {
                // The stream is closed even when the write fails.
                stream.close();
            }

            preferences.putString(preferenceName, fileName);
            preferences.putLong("LAST_LOGO_UPDATE", System.currentTimeMillis() / 1000);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Unlike isInsideFolder, the base folder itself does not pass, because only paths that start
     * with the base plus a separator count.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * isMobile 1 marks server data: the citizen is matched by reference_id, synch is 1 and the
     * creator is set; otherwise synch is 0. Person, citizen, address, attributes and payments are
     * saved in that order, and the result is getPerson's JSON, or "" when nothing was saved.
     */
    @JavascriptInterface
    public String savePerson(String json, int createdBy, int isMobile) {
        String personJson = "";
        long personId = 0;

        Citizen citizen = gson.fromJson(json, Citizen.class);
        Person person = citizen.getPerson();

        if ( isMobile == 1 ) {
            if ( citizen.getReference_id() != null && !citizen.getReference_id().equals("") ) {
                List<Citizen> records = ComponentRegistry.getCitizenModel().findAll(ComponentRegistry.getCitizenModel().getColumns(), "reference_id=?", new String[]{citizen.getReference_id()});
                if ( records.size() > 0 ) {
                    // Several citizens with one reference_id are collapsed: the first keeps its id
                    // and the rest are deleted.
                    if ( records.size() > 1 ) {
                        person.setId( records.get(0).getId() );
                        for ( int index=1; index<records.size(); index++ ) {
                            ComponentRegistry.getCitizenModel().delete( records.get(index).getId() );
                        }
                    } else {
                        person.setId( records.get(0).getId() );
                    }
                }
            }

            citizen.setSynch(1);
            citizen.setCreated_by(createdBy);
        } else {
            citizen.setSynch( 0 );
        }


        if ( person.getId() == 0 ) {
            person.setCreated_on(AppHelper.getGMT());
            person.setCreated_by(createdBy);
        }

        ComponentRegistry.getPersonModel().replace(person);

        if ( person.getId() > 0 ) {
            // Citizen and person share one id.
            citizen.setId( person.getId() );

            if ( citizen.getCreated_on().equals("") ) {
                citizen.setCreated_on(AppHelper.getGMT());
            }

            // The code seed is the first name cut to 5 characters plus the last name when there is
            // one: "Abcdefg" and "Xyz" give "AbcdeXyz", cut to "ABCDEXY" after "C#". Without a
            // last name the full first name is used.
            if ( citizen.getReference_id() == null || citizen.getReference_id().equals("") ) {
                String firstName = citizen.getPerson().getFirst_name();
                String lastName = citizen.getPerson().getLast_name();
                String code = firstName;

                if ( lastName != null && !lastName.equals("") ) {
                    firstName = (firstName.length() < 5) ? firstName : firstName.substring(0, 5);
                    code = firstName + lastName;
                }

                code = this.generateCode(code, "C#");
                citizen.setReference_id(code);
            }

            ComponentRegistry.getCitizenModel().replace(citizen);

            Address address = citizen.getAddress();
            address.setPerson_id(person.getId());

            // A known address guid reuses the stored address id.
            if ( address.getGuid() != null && !address.getGuid().equals("") ) {
                long addressId = ComponentRegistry.getAddressModel().getIdByUid(address.getGuid());
                if ( addressId > 0 ) {
                    address.setId( addressId );
                }
            }

            if ( isMobile == 1 ) {
                // For server data, device coordinates fill the address when either value is
                // missing or empty.
                if ( address.getLat() != null && address.getLon() != null ) {
                    if ( address.getLat().equals("") || address.getLon().equals("")) {
                        gpsTracker.getLocation();
                        if ( gpsTracker.canGetLocation() ) {
                            address.setLat(String.valueOf( gpsTracker.getLatitude() ));
                            address.setLon(String.valueOf( gpsTracker.getLongitude() ));
                        }
                    }
                } else {
                    gpsTracker.getLocation();
                    if ( gpsTracker.canGetLocation() ) {
                        address.setLat(String.valueOf( gpsTracker.getLatitude() ));
                        address.setLon(String.valueOf( gpsTracker.getLongitude() ));
                    }
                }
            } else {
                address.setCreated_by( createdBy );
            }

            if ( address.getCreated_on().equals("") ) {
                address.setCreated_on( AppHelper.getGMT() );
            }

            ComponentRegistry.getAddressModel().replace(address);

            List<PersonAttributes> personAttributes = citizen.getAttributes();

            // Attributes are matched by person and concept and updated in place.
            for ( int i=0; i<personAttributes.size(); i++ ) {
                PersonAttributes attribute = ComponentRegistry.getPersonAttributesModel().find(ComponentRegistry.getPersonAttributesModel().getColumns(), "person_id=? AND concept=?", new String[]{String.valueOf(person.getId()), personAttributes.get(i).getConcept()});
                if ( attribute != null && attribute.getId() > 0 ) {
                    personAttributes.get(i).setId(attribute.getId());
                }
                personAttributes.get(i).setPerson_id( person.getId() );
                ComponentRegistry.getPersonAttributesModel().replace(personAttributes.get(i));
            }

            List<Wallet> payments = citizen.getPayments();

            if ( payments != null && payments.size() > 0 ) {
                for ( int i=0; i<payments.size(); i++ ) {
                    // Same guid matching and stamping as in saveBusiness.
                    if ( payments.get(i).getGuid() != null && !payments.get(i).getGuid().equals("") ) {
                        long paymentId = ComponentRegistry.getWalletModel().getIdByUid(payments.get(i).getGuid());
                        if ( paymentId > 0 ) {
                            payments.get(i).setId(paymentId);
                        }
                        payments.get(i).setSynch( 1 );
                    }
                    if ( payments.get(i).getId() == 0 ) {
                        payments.get(i).setCreated_on(AppHelper.getGMT());
                    }
                    payments.get(i).setCreated_by(person.getCreated_by());
                    payments.get(i).setPerson_id(person.getId());
                    ComponentRegistry.getWalletModel().replace(payments.get(i));
                }
            }
        }

        if ( citizen.getId() > 0 ) {
            personId = citizen.getId();
            personJson = this.getPerson(String.valueOf(personId));
        }

        return personJson;
    }

    /**
     * New requests get start and creation times; returns getSupportRequest's JSON or "".
     */
    @JavascriptInterface
    public String saveSupportRequest(String json) {
        String result = "";
        SupportRequest request = gson.fromJson(json, SupportRequest.class);
        if ( request.getId() == 0 ) {
            request.setStart_date(AppHelper.getGMT());
            request.setCreated_on(AppHelper.getGMT());
        }
        ComponentRegistry.getSupportRequestModel().replace(request);
        if ( request.getId() > 0 ) {
            result = this.getSupportRequest(String.valueOf( request.getId() ));
        }
        return result;
    }

    /**
     * Saves one payment and returns its reference_id, or "" on failure. isServer 0 means the entry
     * was made in the app and may change the running balance.
     */
    @JavascriptInterface
    public String saveToWallet(String json, int isServer) {
        String result = "";

        try {
            Wallet payment = gson.fromJson(json, Wallet.class);
            if (payment.getGuid() != null && !payment.getGuid().equals("")) {
                // A known guid reuses the stored id, person and episode.
                Wallet storePayment = ComponentRegistry.getWalletModel().find(ComponentRegistry.getWalletModel().getColumns(), "guid=?", new String[]{payment.getGuid()});
                if (storePayment != null && storePayment.getId() > 0) {
                    payment.setId(storePayment.getId());
                    payment.setPerson_id(storePayment.getPerson_id());
                    payment.setEpisode_id(storePayment.getEpisode_id());
                }
            }

            if (payment.getCreated_on() == null || payment.getCreated_on().equals("")) {
                payment.setCreated_on(AppHelper.getGMT());
            }

            if ( payment.getCollected_on() == null || payment.getCollected_on().equals("") ) {
                payment.setCollected_on(AppHelper.getGMT());
            }

            // A missing platform counts as "app".
            if ( payment.getPlatform() == null || payment.getPlatform().equals("") ) {
                payment.setPlatform("app");
            }

            float balance = 0;

            // Only new app entries recompute the balance; updates and server rows keep the balance
            // they carry.
            if ( payment.getPlatform().equals("app") && payment.getId() == 0 && isServer == 0 ) {
                Wallet lastPayment = ComponentRegistry.getWalletModel().findLastWallet();
                if ( lastPayment != null ) {
                    balance = lastPayment.getBalance();
                }

                if ( payment.getStatus() == 1 ) {
                    if ("TOP".equals(payment.getType()) ) {
                        // TOP adds the amount less wallet fee and service tax: a balance of 100
                        // with 50, 1 and 0.18 gives 148.82.
                        balance += (payment.getAmount() - payment.getWallet_fee() - payment.getService_tax());
                    } else if ( !"SUB".equals(payment.getType()) ) {
                        // Types other than TOP and SUB subtract the amount only while the balance
                        // is positive, so 5 less 10 gives -5, and later entries leave -5 as it is.
                        if ( balance > 0 ) {
                            balance -= payment.getAmount();
                        }
                    }
                }

                payment.setBalance(balance);
            } else {
                balance = payment.getBalance();
            }

            if (payment.getReference_id() == null || payment.getReference_id().equals("")) {
                String code = "";
                // The default seed is the device ANDROID_ID, replaced by the person's first name
                // when the payment names a person.
                String firstName = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The prefix is the payment type, or "U#" when it has none.
                if (payment.getType() == null || payment.getType().equals("")) {
                    code = "U#";
                } else {
                    code = payment.getType();
                }

                if (payment.getPerson_id() > 0) {
                    Person person = ComponentRegistry.getPersonModel().findById(new String[]{"first_name"}, payment.getPerson_id());
                    if (person != null) {
                        if (person.getFirst_name() != null) {
                            firstName = person.getFirst_name();
                        }
                    }
                }

                code = this.generateCode(firstName, code);
                payment.setReference_id(code);
            }

            // App entries mark their citizen (SCR) or their episode (SCH, DOC) for upload.
            if ( payment.getPlatform().equals("app") && isServer == 0 ) {
                if ( "SCR".equals(payment.getType()) ) {
                    long id = payment.getPerson_id();
                    if ( id > 0 ) {
                        ComponentRegistry.getCitizenModel().updateSyncStatus(id, 0);
                    }
                } else if ( "SCH".equals(payment.getType()) || "DOC".equals(payment.getType()) ) {
                    long id = payment.getEpisode_id();
                    if ( id > 0 ) {
                        ComponentRegistry.getEpisodeModel().updateSyncStatus(id, 0);
                    }
                }
            }

            ComponentRegistry.getWalletModel().replace(payment);
            // The cache keeps whole units: 148.82 is stored as 148.
            preferences.putInt("WALLET_BALANCE", (int) balance);

            if ( payment.getId() > 0 ) {
                result = payment.getReference_id();
            }
        } catch ( Exception e ) {
            // Any exception, such as malformed JSON, is printed and "" is returned.
            System.out.println(e);
        }

        return result;
    }

    /**
     * json must hold the user under "user". The saved user comes back as getUser's JSON, or ""
     * when saving fails.
     */
    @JavascriptInterface
    public String saveUser(String json, int ratingValue) throws JSONException {
        String usersJson = "";

        JSONObject userJson = new JSONObject(json);
        userJson = userJson.getJSONObject("user");

        // An object report_to is flattened to its JSON text; a value that is not an object becomes
        // "".
        if ( userJson.has("report_to") ) {
            try {
                JSONObject reportTo = userJson.getJSONObject("report_to");
                if ( reportTo != null ) {
                    userJson.put("report_to", reportTo.toString());
                }
            } catch ( JSONException e ) {
                userJson.put("report_to", "");
            }
        }

        // Referral details update the cached code and count, and errors there are ignored.
        if ( userJson.has("referral_details") ) {
            try {
                JSONObject referralDetails = userJson.getJSONObject("referral_details");
                if ( referralDetails != null ) {
                    if ( referralDetails.has("my_code") ) {
                        preferences.putString("MY_CODE", referralDetails.getString("my_code"));
                    }
                    if ( referralDetails.has("number_of_referrals") ) {
                        preferences.putInt("NUMBER_OF_REFERRALS", referralDetails.getInt("number_of_referrals"));
                    }
                }
            } catch ( JSONException e ) {
                // Do nothing.
            }
        }

        User user = gson.fromJson(userJson.toString(), User.class);

        try {
            // A known guid reuses the local id, sets pswitch for postpaid and keeps the stored
            // last wallet sync time.
            if (user.getGuid() != null) {
                User storedUser = ComponentRegistry.getUserModel().find(ComponentRegistry.getUserModel().getColumns(), "guid=?", new String[]{user.getGuid()});
                if (storedUser != null && storedUser.getId() > 0) {
                    user.setId(storedUser.getId());

                    if (user.getWallet_model().equals("postpaid")) {
                        user.setPswitch(1);
                    }

                    if ( storedUser.getLast_wallet_sync() != null ) {
                        user.setLast_wallet_sync( storedUser.getLast_wallet_sync() );
                    }
                }
            } else {
                user.setCreated_on(AppHelper.getGMT());
            }

            user.setModified_on(AppHelper.getGMT());

            if ( user.getWallet_due_on() == null ) {
                user.setWallet_due_on("");
            }

            ComponentRegistry.getUserModel().replace(user);
            if (user.getId() > 0) {

                if(analytics != null)
                    analytics.setUserId(user.getGuid());

                UserAddress address = user.getAddress();
                long addressId = 0;

                // Address and user_aadhar records are matched by guid, otherwise inserted with a
                // creation time.
                if (address != null && address.getGuid() != null) {
                    addressId = ComponentRegistry.getUserAddressModel().getIdByUid(address.getGuid());
                }

                if (address != null) {
                    if (addressId > 0) {
                        address.setId(addressId);
                    } else {
                        address.setId(0);
                        address.setCreated_on(AppHelper.getGMT());
                    }

                    address.setUser_id(user.getId());
                    address.setCreated_by((int)user.getId());
                    ComponentRegistry.getUserAddressModel().replace(address);
                }

                if (user.getUser_aadhar() != null) {
                    UserAadhaar aadhaar = user.getUser_aadhar();
                    long aadhaarId = 0;

                    if (aadhaar != null && aadhaar.getGuid() != null) {
                        aadhaarId = ComponentRegistry.getUserAadhaarModel().getIdByUid(aadhaar.getGuid());
                    }

                    if (aadhaarId > 0) {
                        aadhaar.setId(aadhaarId);
                        aadhaar.setUser_guid(user.getGuid());
                    } else {
                        aadhaar.setId(0);
                        aadhaar.setUser_guid(user.getGuid());
                        aadhaar.setCreated_on(AppHelper.getGMT());
                    }
                    aadhaar.setUser_id(user.getId());
                    ComponentRegistry.getUserAadhaarModel().replace(aadhaar);
                }

                List<UserAttributes> userAttributes = user.getAttributes();
                // One attribute object is reused for every concept; its id is reset on each pass,
                // so each concept updates or inserts its own row.
                UserAttributes storeAtt = new UserAttributes();

                for ( int i=0; i<userAttributes.size(); i++ ) {
                    UserAttributes attr = ComponentRegistry.getUserAttributesModel().find(ComponentRegistry.getUserAttributesModel().getColumns(), "user_id=? AND concept=?", new String[]{String.valueOf(user.getId()), userAttributes.get(i).getConcept()});
                    if ( attr != null && attr.getId() > 0 ) {
                        storeAtt.setId(attr.getId());
                    } else {
                        storeAtt.setId(0);
                    }
                    storeAtt.setUser_id(user.getId());
                    storeAtt.setConcept(userAttributes.get(i).getConcept());
                    storeAtt.setValue(userAttributes.get(i).getValue());

                    ComponentRegistry.getUserAttributesModel().replace(storeAtt);
                }

                // A positive rating updates the user's rating row or creates it.
                if (ratingValue > 0) {
                    UserRatings rating = new UserRatings();
                    UserRatings storeRatings = ComponentRegistry.getUserRatingsModel().find(new String[]{"id"}, "user_id=?", new String[]{String.valueOf(user.getId())});
                    if (storeRatings != null && storeRatings.getId() > 0) {
                        rating.setId(storeRatings.getId());
                    } else {
                        rating.setId(0);
                    }
                    rating.setUser_id(user.getId());
                    rating.setCreated_by((int) user.getId());
                    rating.setRating(ratingValue);
                    rating.setCreated_on(AppHelper.getGMT());

                    ComponentRegistry.getUserRatingsModel().replace(rating);
                }

                usersJson = this.getUser( (int) user.getId() );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return usersJson;
    }

    @JavascriptInterface
    public String screenRecorder() {
        return "";
    }

    /**
     * Same as gpsEnableTask: running it starts the location-settings check.
     */
    private Runnable locationUpdatesRunnable = new Runnable() {
        @Override
        public void run() {
            requestLocationUpdates();
        }
    };

    /**
     * Finds a group by a column of person_groups, by a column of location, or by an attribute
     * concept and value, and returns getGroupInfo's JSON or "".
     */
    @JavascriptInterface
    public String searchGroupByParams(String table ,String field,String value) {
        long group_id=0;
        PersonGroup group = null;
        // field is concatenated into the query as a column name
        if (!table.equals("person_group_attributes") && (field == null || !field.matches("\\w+"))) {
            // Reached when field is not a plain word: \w+ admits only letters, digits and
            // underscore, so "name" passes and "name;x" is refused. The attribute table is exempt
            // because there field is passed as a bound value.
            return "";
        }
        if (table.equals("person_groups")){
            group = ComponentRegistry.getPersonGroupModel().find(ComponentRegistry.getPersonGroupModel().getColumns(), field+"=?", new String[]{value}) ;
            if (group != null && group.getId() > 0)
                group_id = group.getId();
            }else if (table.equals("location")){
            List<com.evtedor.jana.tables.Location> location = ComponentRegistry.getLocationModel().findAll(new String[]{"id"}, field + "=?", new String[]{value});
            if (location != null && location.size() >0){
                // When several locations match, the group found for the last one wins.
                for(int i=0; i<location.size();i++) {
                    group = ComponentRegistry.getPersonGroupModel().find(ComponentRegistry.getPersonGroupModel().getColumns(), "location_id=?", new String[]{String.valueOf(location.get(i).getId())});
                    if (group != null && group.getId() > 0)
                        group_id = group.getId();
                }
            }

        } else if (table.equals("person_group_attributes")){
            List<PersonGroupAttributes> group_attributes = ComponentRegistry.getPersonGroupAttributesModel().findAll(new String[]{"group_id"}, "concept=? AND value=?", new String[]{field, value});
            if (group_attributes != null && group_attributes.size() >0){
                for(int i=0;i<group_attributes.size();i++){
                    if(group_attributes.get(i).getGroup_id() > 0){
                        group = ComponentRegistry.getPersonGroupModel().findById(ComponentRegistry.getPersonGroupModel().getColumns(), group_attributes.get(i).getGroup_id());
                        if (group != null && group.getId() > 0) {
                            group_id = group.getId();
                            // Among attributes, the first group that exists wins.
                            break;
                        }
                    }
                }
            }
        }
        if(group_id > 0){
            return getGroupInfo(String.valueOf(group_id));
        }else{
            return "";
        }

    }



    /* Method to save app configs (e.g. org_id or api_key) in android shared preferences
    * that come from web view.
    * expected format  -- {"organization_id":"20"} */
    @JavascriptInterface
    public void setAppConfigs(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        Iterator<String> iter = jsonObj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // Values are stored as text, so {"organization_id":20} stores "20".
                String value = String.valueOf(jsonObj.get(key));
                AppConfig.setConfig(context,key,value);

                if(key.equals("api_key")){
                    apiKey = value;
                }
                if(key.equals("organization_id")){
                    //set Firebase FCM topic for workspace
                    FirebaseMessaging.getInstance().subscribeToTopic(value);
                    // Setting the flag keeps getAppDetails from subscribing again.
                    preferences.putBoolean("FCM_ORG_TOPIC_SUBSCRIBED",true);
                }
            } catch (JSONException e) {
                // Something went wrong!
                System.out.println("Something went wrong!");
            }
        }
        // Records when configs were last pushed from the page.
        preferences.putString("LAST_ORG_UPDATE", AppHelper.getGMT());

    }



    /* Method to save key, value in shared preferences
     *expected format  -- 'key', 'JSON string data'*/
    @JavascriptInterface
    public boolean setAppOptions(String key, String value) {
        // Stores any string under any key; getAppDetails reads keys such as DOC_UPLOAD, which this
        // method can set.
        preferences.putString(key, value);
        return true;
    }

    /**
     * Writes one config value without the field updates and topic subscription of setAppConfigs.
     */
    @JavascriptInterface
    public void setConfig(String key, String value) {
        AppConfig.setConfig(context,key,value);
    }

    /* Method to mark all notifications as read in database
     **/
    @JavascriptInterface
    public boolean setNotificationsReadStatus() {
        // Marks notifications with organization_id 0 as read, the same rows
        // getUrreadNotificationsCount counts.
        long organization_id = 0;
        List<Notification> notifications = ComponentRegistry.getNotificationModel().findAll(ComponentRegistry.getNotificationModel().getColumns(), "organization_id=?", new String[]{String.valueOf(organization_id)});
        for(int i=0;i<notifications.size();i++){
            Notification notification = notifications.get(i);
            notification.setStatus(1);
            ComponentRegistry.getNotificationModel().replace(notification);
        }
        return true;
    }

    /* Method to save referred_by in shared preferences
     **/
    @JavascriptInterface
    public boolean setReferredBy(String referrer) {
        // Accepted only while active_user_id is 0, before login or rememberAccount; returns
        // whether it was stored.
        long user_id = preferences.getLong("active_user_id", 0);
        if(user_id==0) {
            preferences.putString("REFERRED_BY", referrer);
            return true;
        }else{
            return false;
        }

    }

    /* Method to save a boolean
     **/
    @JavascriptInterface
    public boolean setUpdateSchemesFlag(boolean status){
        // Flag read back by getAppDetails and cleared by clearAppData.
        preferences.putBoolean("UPDATE_SCHEMES", status);
        return true;
    }

    /**
     * wallet_id is parsed as a long and used as the user id; non-numeric input throws.
     */
    @JavascriptInterface
    public boolean setWalletDueDate(String wallet_id, String due_date){
        return ComponentRegistry.getUserModel().updateWalletDueOn(Long.parseLong(wallet_id), due_date);

    }

    /**
     * Uses the cached short invite link, or creates one from ref first. The message goes out
     * through sendEmail with the recipient text before the link, and the page hears onShare
     * "success" or "fail".
     */
    @JavascriptInterface
    public void shareApp(final String recipient , String ref) {
        final String referral = preferences.getString("REFERRAL_LINK", "");
        if(referral.equals("")){
            createInviteLink(ref, new Callable<Void>() {
                @Override
                public Void call() {
                    String referral = preferences.getString("REFERRAL_LINK", "");
                    if(!referral.equals("")){
                        sendEmail(recipient, referral);
                        ((RalviRa)context).callback("RalviRaCallback.onShare","success");
                    }else{
                        ((RalviRa)context).callback("RalviRaCallback.onShare","fail");
                    }
                    return null;
                }
            });
        }else{
            sendEmail(recipient, referral);
            ((RalviRa)context).callback("RalviRaCallback.onShare","success");
        }

    }



    //this displays a date picker and performs callback operation on date selection
    @JavascriptInterface
    public void showDatePicker(String options) {
        // options is JSON text; {"noPast":true} stops dates before today from being picked, and
        // the picker opens on today.
        JSONObject option = new JSONObject();
        boolean noPast = false;
        if(options!=null && !options.equals("")){
            try {
                option = new JSONObject(options);
                if (option.has("noPast")){
                    if (option.getBoolean("noPast"))
                       noPast =option.getBoolean("noPast");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Get Current Date;

        //for current date
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(context,R.style.DatePickerTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The month index is 0-based: 8 gives "09" and 9 gives "10"; day 5 gives
                        // "05", so the page gets yyyy-MM-dd.
                        String month = String.valueOf(monthOfYear + 1);
                        String day = String.valueOf(dayOfMonth);
                        month = monthOfYear < 9 ? "0" + month:month;
                        day = dayOfMonth < 10 ? "0" + day:day;
                        String date = String.valueOf(year) +
                                "-" + month +
                                "-" + day;
                        ((RalviRa)context).callback("RalviRaCallback.onDateSelect", date);
                    }
                }, mYear, mMonth, mDay);
        if(noPast) {
            datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        }
        datePickerDialog.show();
    }

    /**
     * Returns true at once; it does not report whether storage permission was granted.
     */
    @JavascriptInterface
    public boolean storagePermission() {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        Callable<Void> callback = new Callable<Void>() {
            @Override
            public Void call(){
                return null;
            }
        };
        requestPermissions(new String[]{permission},callback);
        return true;
    }

    /* Method to save the certificate in storage and update it in the gate
    **/
    @JavascriptInterface
    public void storeCertificate(String certificate) {
        // Writes the certificate where the gate reads it, then reloads the gate from that file.
        AppConfig.storeCertificate(context,certificate);
        String certificatePath = context.getFilesDir()+"/signature.crt";
        gate.updateCertificate(certificatePath);
    }


    /* Method to trigger sync from cloud.
     *
    **/
    @JavascriptInterface
    public void syncFromCloud() {
        // Does nothing while APP_SERVER_VERSION_CODE is below 88 or ORG_SWITCHED is set; otherwise
        // pulls server data on a background thread.
        int appServerVersionCode =  preferences.getInt("APP_SERVER_VERSION_CODE",1);
        boolean orgSwitched =  preferences.getBoolean("ORG_SWITCHED",false);
        if(appServerVersionCode < 88 || orgSwitched) return;
        cachedInstance = SyncManager.getInstance(context);
        new android.os.AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... params) {
                cachedInstance.syncFromCloud();
                return null;
            }
        }.execute();
    }


    /* This method is used to sync all data to the cloud
    *
    @boolean validate
     */
    @JavascriptInterface
    public void syncPendingRecordsToCloud(final boolean validate) {
         // Runs only while APP_STATUS is 0, which updateAppStatus can change; validate is passed
         // through unchanged.
         int appStatus =  preferences.getInt("APP_STATUS",0);
        if(appStatus!=0 ) {return;}
        cachedInstance = SyncManager.getInstance(context);
        new android.os.AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... params) {
                cachedInstance.syncPendingRecordsToCloud(validate);
                return null;
            }
        }.execute();
    }



    /* This is a util function to un sync all synced data in local tables
    * Modifies all sync status of all tables to zero
    */
    @JavascriptInterface
    public void unSyncAllData() {
        // Resets synch to 0 on every group, citizen and episode so the next upload sends them
        // again.
        final List<PersonGroup> allGroups = ComponentRegistry.getPersonGroupModel().findAll( ComponentRegistry.getPersonGroupModel().getColumns());
        final List<Citizen> allCitizens = ComponentRegistry.getCitizenModel().findAll( ComponentRegistry.getCitizenModel().getColumns());
        final List<com.evtedor.jana.tables.Episode> allEpisodes = ComponentRegistry.getEpisodeModel().findAll( ComponentRegistry.getEpisodeModel().getColumns());

        for(int i=0;i<allGroups.size();i++){
            ComponentRegistry.getPersonGroupModel().updateSyncStatus(allGroups.get(i).getId(), 0);
        }
        for(int i=0;i<allCitizens.size();i++){
            ComponentRegistry.getCitizenModel().updateSyncStatus(allCitizens.get(i).getId(), 0);
        }
        for(int i=0;i<allEpisodes.size();i++){
            ComponentRegistry.getEpisodeModel().updateSyncStatus(allEpisodes.get(i).getId(), 0);
        }
        Toast.makeText(context, "All data un synced", Toast.LENGTH_SHORT).show();
    }

    /**
     * attributes holds objects with key, value and type. citizenShared 1 deletes the person's
     * attributes and their group's attributes first, then inserts; otherwise existing rows are
     * updated by concept. Type 1 writes a group attribute when the person has a group, 2 a person
     * attribute, 3 both.
     */
    @JavascriptInterface
    public boolean updateAllAttributes(String attributes,String person_id, int citizenShared) throws JSONException {
        JSONArray attributesJSONArray = new JSONArray(attributes);
        long _person_id = Long.parseLong(person_id);
        PersonGroupAttributes group_attr;
        PersonAttributes person_attr;
        List<PersonGroupAttributes> group_attrs = new ArrayList<PersonGroupAttributes>();
        List<PersonAttributes> person_attrs = new ArrayList<PersonAttributes>();

        PersonGroupMember member = ComponentRegistry.getPersonGroupMemberModel().find(new String[]{"group_id"}, "person_id=?", new String[]{person_id});
        long group_id = 0;
        // The group comes from the person's first membership row, or 0 when there is none.
        if (member != null && member.getGroup_id()> 0)
            group_id = member.getGroup_id();

        if(citizenShared == 1) { // Remove Previous values
            ComponentRegistry.getPersonGroupAttributesModel().deleteWhere("group_id=?", new String[]{String.valueOf(group_id)});
            ComponentRegistry.getPersonAttributesModel().deleteWhere("person_id=?", new String[]{String.valueOf(_person_id)});
        }
        // An entry with an empty type keeps the type of the previous entry
        int type = 0;
        for (int i = 0; i < attributesJSONArray.length(); i++) {
            group_attr = new PersonGroupAttributes();
            person_attr = new PersonAttributes();
            try {
                JSONObject ob = attributesJSONArray.getJSONObject(i);
                String concept = ob.getString("key");
                String value = ob.getString("value");
                // getString throws for a missing key, and the element is printed and skipped.
                String type_val = ob.getString("type");
                if (type_val != null && !ob.getString("type").equals(""))
                    type = Integer.parseInt(ob.getString("type"));

                // Check is exist
                long attribute_id = 0;
                long group_attribute_id = 0;
                if(citizenShared != 1) {
                    PersonAttributes person_attribute = ComponentRegistry.getPersonAttributesModel().find(new String[]{"id"}, "person_id=? AND concept=?", new String[]{person_id, concept});
                    if (person_attribute != null && person_attribute.getId() > 0) {
                        attribute_id = person_attribute.getId();
                    }
                    PersonGroupAttributes groupAttr = ComponentRegistry.getPersonGroupAttributesModel().find(new String[]{"id"}, "group_id=? AND concept=?", new String[]{String.valueOf(group_id), concept});
                    if (groupAttr != null && groupAttr.getId() > 0) {
                        group_attribute_id = groupAttr.getId();
                    }
                }
                // Type 3 writes a group row even when group_id is 0.
                if (type == 1 && group_id > 0 ) {
                    group_attr.setId(group_attribute_id);
                    group_attr.setGroup_id(group_id);
                    group_attr.setConcept(concept);
                    group_attr.setValue(value);
                    group_attrs.add(group_attr);
                }else if(type == 2) {
                    person_attr.setId(attribute_id); // Update attribute_id
                    person_attr.setPerson_id(_person_id);
                    person_attr.setConcept(concept);
                    person_attr.setValue(value);
                    person_attrs.add(person_attr);

                }else if(type == 3){
                    group_attr.setId(group_attribute_id);
                    group_attr.setGroup_id(group_id);
                    group_attr.setConcept(concept);
                    group_attr.setValue(value);
                    group_attrs.add(group_attr);
                    person_attr.setId(attribute_id); // Update attribute_id
                    person_attr.setPerson_id(_person_id);
                    person_attr.setConcept(concept);
                    person_attr.setValue(value);
                    person_attrs.add(person_attr);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(group_attrs.size() > 0){
            String group_attrs_json = gson.toJson(group_attrs);
            // Saved through updateGroupAttributes and updatePersonAttributes, which also mark the
            // group and citizen for upload.
            updateGroupAttributes(group_attrs_json);
        }
        if(person_attrs.size() > 0){
            String person_attrs_json = gson.toJson(person_attrs);
            updatePersonAttributes(person_attrs_json);
        }
        return true;
    }


    // Checks that the downloaded APK is this app, signed with the same certificates
    private boolean isSameAppSigned(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // The file must parse as an APK whose package name equals this app's.
            if (archive == null || !context.getPackageName().equals(archive.packageName)) return false;
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) return false;
            // Signatures are compared as sets, so their order does not matter but the certificates
            // must match one for one.
            return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(installedSigs)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Downloads the APK update and installs it once fully downloaded
    @JavascriptInterface
    public void updateApp(String url, final int expectedSize) {
        DownloadFile download = new DownloadFile(url,expectedSize,"apk","update") {
            @Override
            public void onError(String message) {
                ((RalviRa)context).callback("RalviRaCallback.downloadError", message);
            }

            @Override
            public void onProgress(int progress) {
                ((RalviRa)context).callback("RalviRaCallback.progressPercentage", String.valueOf(progress));
            }

            @Override
            public void afterDownload(File file) {
                // Installs only when the file has at least expectedSize bytes and isSameAppSigned
                // accepts it; otherwise the page gets downloadError.
                if (file.length() >= expectedSize && isSameAppSigned(file)) {
                    ((RalviRa) context).callback("RalviRaCallback.downloadSuccess", "success");
                    installApp(file.getAbsolutePath());
                } else {
                    ((RalviRa)context).callback("RalviRaCallback.downloadError","App Update Download Failed" );
                }

            }
        };
        download.execute();
    }

    /**
     * Sets the API base URL in AppConfig: -1 and 0 each select another base URL, and any other
     * value the default one.
     */
    @JavascriptInterface
    public void updateAppMode(int mode, boolean defaultMode) {
        appMode = mode;
        AppConfig.app_mode = appMode;
        String api_url = "https://prod.api.example/api/jana/";
        if(mode==-1)
            api_url = "https://dev.api.example/api/jana/";
        else if(mode == 0)
            api_url = "https://test.api.example/api/jana/";
        AppConfig.setConfig(context,"api_url", api_url);
        // Only with defaultMode is the mode saved and the sync manager repointed; the constructor
        // passes false.
        if(defaultMode) {
            preferences.putInt("APP_MODE", appMode);
            SyncManager.getInstance(context).setApiUrl(api_url);
        }
    }


    /**
     * Stores the server version that syncFromCloud checks, then sends the stored referrer in the
     * background.
     */
    @JavascriptInterface
    public void updateAppServerVersionCode(int appServerVersionCode) {
        preferences.putInt("APP_SERVER_VERSION_CODE", appServerVersionCode);
        // Update referral
        cachedInstance = SyncManager.getInstance(context);
        new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                cachedInstance.updateReferredBy(preferences.getString("REFERRED_BY", ""));
                return null;
            }

        }.execute();
    }

    /**
     * Any nonzero status stops syncPendingRecordsToCloud; only positive ones are passed to the
     * page.
     */
    @JavascriptInterface
    public void updateAppStatus(int appStatus) {
        preferences.putInt("APP_STATUS", appStatus);
        if (appStatus > 0)
            ((RalviRa)context).callback("RalviRaCallback.setAppStatus",String.valueOf(appStatus));
    }

    /**
     * Expects objects with guid and status. Unknown guids and bad elements are skipped, and true
     * is returned.
     */
    @JavascriptInterface
    public boolean updateBookingStatus(String bookings) throws JSONException{
        List<Booking> bookingsResp = new ArrayList<>();
        JSONArray bookingsJSONArray = new JSONArray(bookings);
        for (int i = 0; i < bookingsJSONArray.length(); i++) {
            try {
                JSONObject bookingJSON = bookingsJSONArray.getJSONObject(i);
                Booking booking = ComponentRegistry.getBookingModel().find(ComponentRegistry.getBookingModel().getColumns(), "guid=?", new String[]{String.valueOf(bookingJSON.getString("guid"))});
                if (booking != null) {
                    booking.setStatus(bookingJSON.getInt("status"));
                    ComponentRegistry.getBookingModel().replace(booking);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return true;
    }


    /**
     * Skips entries whose value is the text "null". The rest are matched by enterprise and concept
     * and updated or inserted, and the enterprise of the last saved entry is marked for upload.
     */
    @JavascriptInterface
      public boolean updateBusinessAttributes(String attributes) {
        long enterprise_id = 0;
        EnterpriseAttributes[]  attributesJSONArray = gson.fromJson(attributes,EnterpriseAttributes[].class);
        for (int i = 0; i < attributesJSONArray.length; i++) {
            EnterpriseAttributes enterpriseAttributes= attributesJSONArray[i];

            // Check is exist
            if(!attributesJSONArray[i].getValue().equals("null")) {
                EnterpriseAttributes existingAttributes = ComponentRegistry.getEnterpriseAttributesModel().find(ComponentRegistry.getEnterpriseAttributesModel().getColumns(), "enterprise_id=? AND concept=?", new String[]{String.valueOf(attributesJSONArray[i].getEnterprise_id()), attributesJSONArray[i].getConcept()});
                if (existingAttributes != null && existingAttributes.getId() > 0) {
                    enterpriseAttributes.setId(existingAttributes.getId());
                    enterpriseAttributes.setEnterprise_id(attributesJSONArray[i].getEnterprise_id());
                    enterpriseAttributes.setConcept(attributesJSONArray[i].getConcept());
                    enterpriseAttributes.setValue(attributesJSONArray[i].getValue());
                } else {
                    enterpriseAttributes.setId(0);
                    enterpriseAttributes.setEnterprise_id(attributesJSONArray[i].getEnterprise_id());
                    enterpriseAttributes.setConcept(attributesJSONArray[i].getConcept());
                    enterpriseAttributes.setValue(attributesJSONArray[i].getValue());
                }
                ComponentRegistry.getEnterpriseAttributesModel().replace(enterpriseAttributes);
                enterprise_id = enterpriseAttributes.getEnterprise_id();
            }
        }
        if(enterprise_id > 0){
            Enterprise enterprise = ComponentRegistry.getEnterpriseModel().findById(ComponentRegistry.getEnterpriseModel().getColumns(), enterprise_id);
            enterprise.setSynch(0);
            ComponentRegistry.getEnterpriseModel().replace(enterprise);
        }

        return true;
    }

    // JavaScript-facing handlers that update eligible schemes, entity schemes, episodes, checklists,
    // forms, notes, timelines, group attributes and locations, and that sync server responses back to local data.
	@JavascriptInterface
    public boolean updateBusinessEligibleSchemes(String stringResponse,String id){
        // response is a JSON array of scheme ids. The business's stored schemes are replaced by
        // this list, keeping the old value for ids already stored and 1 for new ones; an empty
        // array changes nothing. Stored S1=10 and S2=1 with ["S1","S3"] leave S1=10 and S3=1.
        boolean bResult = true;
        JSONArray schemes = new JSONArray();
        ArrayList<EnterpriseSchemes> enterpriseSchemesList = new ArrayList<>();
        List<EnterpriseSchemes> schemesListLocal;
        long businessId = Long.parseLong(id);
        try{
            JSONArray jLResponse = new JSONArray(stringResponse);
            if(jLResponse.length()>0) {
                schemesListLocal = ComponentRegistry.getEnterpriseSchemesModel().findAll(ComponentRegistry.getEnterpriseSchemesModel().getColumns(), "referral_id=? AND referral_type=?", new String[]{String.valueOf(id),"B"});
                for (int i=0;i<jLResponse.length();i++){
                    EnterpriseSchemes enterpriseSchemes = new EnterpriseSchemes();
                    int value =1;
                    if (schemesListLocal.size()>0){
                        for (int j = 0;j<schemesListLocal.size();j++){
                            if (schemesListLocal.get(j).getScheme_id().equals(jLResponse.getString(i))){
                                value = schemesListLocal.get(j).getValue();
                                break;
                            }
                        }
                    }
                    enterpriseSchemes.setScheme_id(jLResponse.getString(i));
                    enterpriseSchemes.setReferral_id(businessId);
                    enterpriseSchemes.setReferral_type("B");
                    enterpriseSchemes.setValue(value);
                    enterpriseSchemesList.add(enterpriseSchemes);
                }
                if (schemesListLocal.size()>0){
                    ComponentRegistry.getEnterpriseSchemesModel().deleteWhere("referral_id=? AND referral_type=?", new String[]{String.valueOf(id), "B"});
                }
                if (enterpriseSchemesList.size()>0){
                    for (int i = 0;i<enterpriseSchemesList.size();i++){
                        ComponentRegistry.getEnterpriseSchemesModel().replace(enterpriseSchemesList.get(i));
                    }
                }
            }
        }
        catch (JSONException jE){
            jE.printStackTrace();
            bResult = false;
        }
        // false only when the response is not a JSON array.
        return bResult;
    }

    /**
     * Each success item carries id, guid, location_id and location_guid. The guids are stored, the
     * enterprise is marked synced, and its id is listed under success or failed by whether the
     * guid update succeeded. The "payments" array is required too. Returns
     * {"success":[...],"failed":[...]}, or {} for null.
     */
    @JavascriptInterface
    public String updateBusinessFromApi(String response) throws JSONException {
        JSONObject returnObj = new JSONObject();
        JSONArray success = new JSONArray();
        JSONArray failed = new JSONArray();
        if (response!=null) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jlSuccessItems = jsonObject.getJSONArray("success_items");
            for (int i = 0; i < jlSuccessItems.length(); i++) {
                long id = jlSuccessItems.getJSONObject(i).getLong("id");
                String guid = jlSuccessItems.getJSONObject(i).getString("guid");
                long locId = jlSuccessItems.getJSONObject(i).getLong("location_id");
                String locGuid = jlSuccessItems.getJSONObject(i).getString("location_guid");
                ComponentRegistry.getLocationModel().updateUID("guid", locGuid, locId);
                boolean bData = ComponentRegistry.getEnterpriseModel().updateUID("guid", guid, id);
                ComponentRegistry.getEnterpriseModel().updateSyncStatus(id, 1);
                Enterprise enterprise = ComponentRegistry.getEnterpriseModel().findById(ComponentRegistry.getEnterpriseModel().getColumns(), id);
                if (enterprise!=null && enterprise.getSynch()==0){
                    enterprise.setSynch(1);
                    ComponentRegistry.getEnterpriseModel().replace(enterprise);
                }
                if (bData) {
                    success.put(id);
                } else {
                    failed.put(id);
                }
            }
            // Payments get their server guid and the reference number from refGUID, and are marked
            // synced.
            JSONArray jsonArray = new JSONObject(response).getJSONArray("payments");
            for (int i = 0; i < jsonArray.length(); i++) {
                long id = jsonArray.getJSONObject(i).getLong("id");
                String guid = jsonArray.getJSONObject(i).getString("guid");
                String newRefno = jsonArray.getJSONObject(i).getString("refGUID");
                Wallet wallet = ComponentRegistry.getWalletModel().findById(ComponentRegistry.getWalletModel().getColumns(), id);
                if (wallet != null && wallet.getId() > 0) {
                    wallet.setGuid(guid);
                    wallet.setSynch(1);
                    wallet.setPayment_reff_no(newRefno);
                    ComponentRegistry.getWalletModel().replace(wallet);
                }

            }
            returnObj.put("success",success);
            returnObj.put("failed",failed);
        }
        return returnObj.toString();
    }

    /**
     * Like updateBusinessEligibleSchemes, for people, but stored ids are reused and nothing is
     * deleted, so schemes missing from the response stay: stored S1=10 and S2=1 with ["S1","S3"]
     * give S1=10, S2=1 and S3=1.
     */
    @JavascriptInterface
    public boolean updateEligibleSchemes(String response,String id){
        boolean bResult = true;
        JSONArray schemes = new JSONArray();
        ArrayList<EntitySchemes> entitySchemesList = new ArrayList<>();
        List<EntitySchemes> schemesListLocal;
        long personId = Long.parseLong(id);
        try{
            JSONArray jLResponse = new JSONArray(response);
            if(jLResponse.length()>0) {
                schemesListLocal = ComponentRegistry.getEntitySchemesModel().findAll(ComponentRegistry.getEntitySchemesModel().getColumns(), "referral_id=? AND referral_type=?", new String[]{String.valueOf(id),"P"});
                for (int i=0;i<jLResponse.length();i++){
                    EntitySchemes entitySchemes = new EntitySchemes();
                    int value =1;
                    long sid = 0;
                    if (schemesListLocal.size()>0){
                        for (int j = 0;j<schemesListLocal.size();j++){
                            if (schemesListLocal.get(j).getScheme_id().equals(jLResponse.getString(i))){
                                value = schemesListLocal.get(j).getValue();
                                sid = schemesListLocal.get(j).getId();
                                break;
                            }
                        }
                    }
                    entitySchemes.setId(sid);
                    entitySchemes.setScheme_id(jLResponse.getString(i));
                    entitySchemes.setReferral_id(personId);
                    entitySchemes.setReferral_type("P");
                    entitySchemes.setValue(value);
                    entitySchemesList.add(entitySchemes);
                }
                if (entitySchemesList.size()>0){
                    for (int i = 0;i<entitySchemesList.size();i++){
                        ComponentRegistry.getEntitySchemesModel().replace(entitySchemesList.get(i));
                    }
                }
            }
        }
        catch (JSONException jE){
            jE.printStackTrace();
            bResult = false;
        }
        return bResult;
    }

    /**
     * Same as updateEligibleSchemes except that schemes missing from the response are dropped:
     * stored S1=10 and S2=1 with ["S1","S3"] leave S1=10 and S3=1.
     */
    @JavascriptInterface
    public boolean updateEligibleSchemesByRemovingExistingSchemes(String response,String id){
        boolean bResult = true;
        JSONArray schemes = new JSONArray();
        ArrayList<EntitySchemes> entitySchemesList = new ArrayList<>();
        List<EntitySchemes> schemesListLocal;
        long personId = Long.parseLong(id);
        try{
            JSONArray jLResponse = new JSONArray(response);
            if(jLResponse.length()>0) {
                schemesListLocal = ComponentRegistry.getEntitySchemesModel().findAll(ComponentRegistry.getEntitySchemesModel().getColumns(), "referral_id=? AND referral_type=?", new String[]{String.valueOf(id),"P"});
                for (int i=0;i<jLResponse.length();i++){
                    EntitySchemes entitySchemes = new EntitySchemes();
                    int value =1;
                    if (schemesListLocal.size()>0){
                        for (int j = 0;j<schemesListLocal.size();j++){
                            if (schemesListLocal.get(j).getScheme_id().equals(jLResponse.getString(i))){
                                value = schemesListLocal.get(j).getValue();
                                break;
                            }
                        }
                    }
                    entitySchemes.setScheme_id(jLResponse.getString(i));
                    entitySchemes.setReferral_id(personId);
                    entitySchemes.setReferral_type("P");
                    entitySchemes.setValue(value);
                    entitySchemesList.add(entitySchemes);
                }
                if (schemesListLocal.size()>0){
                    // The new rows carry no local id, so they are inserted fresh after this
                    // delete.
                    ComponentRegistry.getEntitySchemesModel().deleteWhere("referral_id=? AND referral_type=?", new String[]{String.valueOf(id), "P"});
                }
                if (entitySchemesList.size()>0){
                    for (int i = 0;i<entitySchemesList.size();i++){
                        ComponentRegistry.getEntitySchemesModel().replace(entitySchemesList.get(i));
                    }
                }
            }
        }
        catch (JSONException jE){
            jE.printStackTrace();
            bResult = false;
        }
        return bResult;
    }

    /**
     * value must parse as an int; returns true whether or not the row exists.
     */
    @JavascriptInterface
    public boolean updateEntitySchemeStatusBySchemeId(String schemeId,String referralId,String value){
        EntitySchemes entitySchemes = ComponentRegistry.getEntitySchemesModel().find(ComponentRegistry.getEntitySchemesModel().getColumns(), "referral_id=? AND scheme_id=?", new String[]{String.valueOf(referralId),schemeId});
        if (entitySchemes!=null && entitySchemes.getId()>0){
            entitySchemes.setValue(Integer.parseInt(value));
            ComponentRegistry.getEntitySchemesModel().replace(entitySchemes);
        }
        return true;
    }

    /**
     * Saves the sent rows unchanged through replace.
     */
    @JavascriptInterface
    public boolean updateEntitySchemes(String data){
        EntitySchemes[] entitySchemes = gson.fromJson(data,EntitySchemes[].class);
        for (int i=0;i<entitySchemes.length;i++){
            ComponentRegistry.getEntitySchemesModel().replace(entitySchemes[i]);
        }
        return true;
    }

    /**
     * Finds the local episode by the incoming guid, copies timeline, note, notes and status onto
     * it and saves it, then rewrites its timeline and notes as synced rows. Returns the local id
     * or 0.
     */
    @JavascriptInterface
    public long updateEpisode(String response){
        Episode incomingEpisode =  gson.fromJson(response,Episode.class);
        Episode episode = ComponentRegistry.getEpisodeModel().find(ComponentRegistry.getEpisodeModel().getColumns(), "guid=?",new String[]{incomingEpisode.getGuid()} );
        if(episode!=null && episode.getId()>0){

            episode.setModified_on(AppHelper.getGMT());
            episode.setTimeline(incomingEpisode.getTimeline());
            episode.setNote(incomingEpisode.getNote());
            episode.setNotes(incomingEpisode.getNotes());
            episode.setStatus(incomingEpisode.getStatus());
            ComponentRegistry.getEpisodeModel().replace(episode);
        }
        if(episode!=null && episode.getId()>0){
            List<Timeline> timelines = episode.getTimeline();
            // The size check passes for any list, so stored timeline entries are cleared even when
            // none are sent.
            if (timelines.size()>=0){
                ComponentRegistry.getTimelineModel().deleteWhere("object_id=?", new String[]{String.valueOf(episode.getId())});
            }
            for (int i= 0;i<timelines.size();i++){
                if (timelines.get(i).getCreated_on().equals("")){
                    timelines.get(i).setCreated_on(AppHelper.getGMT());
                }
                timelines.get(i).setCreated_by(timelines.get(i).getUser()!=null?timelines.get(i).getUser():"");
                timelines.get(i).setObject("episode");
                timelines.get(i).setObject_id(episode.getId());
                timelines.get(i).setOrganization_id(1);
                timelines.get(i).setSynch(1);
                ComponentRegistry.getTimelineModel().replace(timelines.get(i));
            }

            List<Notes> notes = episode.getNotes();
            // Notes are replaced only when some are sent.
            if (notes.size()>0){
                ComponentRegistry.getNotesModel().deleteWhere("object_id=?", new String[]{String.valueOf(episode.getId())});
            }
            for (int i=0;i<notes.size();i++){
                if (notes.get(i).getCreated_on().equals("")){
                   notes.get(i).setCreated_on(AppHelper.getGMT());
                }
                notes.get(i).setCreated_by(notes.get(i).getUser()!=null?notes.get(i).getUser():"");
                notes.get(i).setObject_id(episode.getId());
                notes.get(i).setSynch(1);
                ComponentRegistry.getNotesModel().replace(notes.get(i));
            }
            return episode.getId();
        }
         return 0;
    }

    /**
     * New checklist rows get a creation time.
     */
    @JavascriptInterface
    public boolean updateEpisodeCheckLists(String data){
        EpisodeChecklist[] episodeCheckLists = gson.fromJson(data,EpisodeChecklist[].class);
        for (int i=0;i<episodeCheckLists.length;i++){
            EpisodeChecklist episodeChecklist = episodeCheckLists[i];
                if(episodeChecklist.getId()==0){
                    episodeChecklist.setCreated_on(AppHelper.getGMT());
                }
                ComponentRegistry.getEpisodeChecklistModel().replace(episodeChecklist);
        }
        return true;
    }

    /**
     * The form is found by episode id; returns true when one exists and was saved.
     */
    @JavascriptInterface
    public boolean updateEpisodeFormStatus(String id,int status){
        boolean bResult = true;
        EpisodeForms episodeForms = ComponentRegistry.getEpisodeFormsModel().find(ComponentRegistry.getEpisodeFormsModel().getColumns(), "episode_id=?", new String[]{String.valueOf(id)});
        if(episodeForms!=null && episodeForms.getId()>0){
            episodeForms.setStatus(status);
            ComponentRegistry.getEpisodeFormsModel().replace(episodeForms);
            if (episodeForms.getId()>0){
                return bResult;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Saves the note under the episode, sets the episode's note text and marks the episode for
     * upload; returns true.
     */
    @JavascriptInterface
    public boolean updateEpisodeNote(String episodeID,String data,String note){
        Notes notes = gson.fromJson(data,Notes.class);
        if (notes.getCreated_on().equals("")){
            notes.setCreated_on(AppHelper.getGMT());
        }
        notes.setObject_id(Long.parseLong(episodeID));
        ComponentRegistry.getNotesModel().replace(notes);
        Episode episode = ComponentRegistry.getEpisodeModel().findById(ComponentRegistry.getEpisodeModel().getColumns(), Long.parseLong(episodeID));
        if (episode!=null && episode.getId()>0){
            episode.setNote(note);
            episode.setSynch(0);
        }
        ComponentRegistry.getEpisodeModel().replace(episode);
        Episode episode1 = ComponentRegistry.getEpisodeModel().findById(ComponentRegistry.getEpisodeModel().getColumns(), Long.parseLong(episodeID));
        List<Notes> list = new ArrayList<>();
        list = ComponentRegistry.getNotesModel().findAll(ComponentRegistry.getNotesModel().getColumns(), "object_id=?", new String[]{episodeID});
        return true;
    }
    /**
     * Sets the status and marks the episode for upload.
     */
    @JavascriptInterface
    public boolean updateEpisodeStatus(String episodeId,int status){
        Episode episode = ComponentRegistry.getEpisodeModel().findById(ComponentRegistry.getEpisodeModel().getColumns(), Long.parseLong(episodeId));
        if (episode!=null && episode.getId()>0){
            episode.setStatus(status);
            episode.setSynch(0);
        }
        ComponentRegistry.getEpisodeModel().replace(episode);
        return true;
    }

    /**
     * The timeline's object_id comes from the JSON, not from episodeId. The episode gets the new
     * status and is marked for upload.
     */
    @JavascriptInterface
    public boolean updateEpisodeTimeline(String episodeId,String data,int status){
        Timeline timeline = gson.fromJson(data,Timeline.class);
        if (timeline.getCreated_on().equals("")){
            timeline.setCreated_on(AppHelper.getGMT());
        }
        timeline.setCreated_by(timeline.getCreated_by());
        timeline.setObject("episode");
        timeline.setOrganization_id(1);
        ComponentRegistry.getTimelineModel().replace(timeline);
        Episode episode = ComponentRegistry.getEpisodeModel().findById(ComponentRegistry.getEpisodeModel().getColumns(), Long.parseLong(episodeId));
        if (episode!=null && episode.getId()>0){
            episode.setStatus(status);
            episode.setSynch(0);
        }
        ComponentRegistry.getEpisodeModel().replace(episode);
        return true;
    }

    /**
     * For each success item the episode's "E" error is cleared, it is marked synced with its
     * server guid, and its timeline and notes are marked synced; payments then get their guid and
     * refGUID. Returns the success items as JSON text, or "" for null.
     */
    @JavascriptInterface
    public String updateEpisodesFromApi(String response) throws JSONException {
        String action = "";
        if (response!=null) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jlSuccessItems = jsonObject.getJSONArray("success_items");
            for (int i = 0; i < jlSuccessItems.length(); i++) {
                long id = jlSuccessItems.getJSONObject(i).getLong("id");
                String guid = jlSuccessItems.getJSONObject(i).getString("guid");
                ComponentRegistry.getErrorModel().deleteWhere("module=? AND reference_id=?", new String[]{"E",String.valueOf(id)});
                ComponentRegistry.getEpisodeModel().updateSyncStatus(id, 1);
                ComponentRegistry.getEpisodeModel().updateUID("guid", guid, id);
                List<Timeline> timelines = new ArrayList<>();
                timelines= ComponentRegistry.getTimelineModel().findAll(ComponentRegistry.getTimelineModel().getColumns(), "object_id=?", new String[]{String.valueOf(id)});
                for(int j = 0;j<timelines.size();j++){
                    timelines.get(j).setSynch(1);
                    ComponentRegistry.getTimelineModel().replace(timelines.get(j));
                }

                List<Notes> notes = new ArrayList<>();
                notes=ComponentRegistry.getNotesModel().findAll(ComponentRegistry.getNotesModel().getColumns(), "object_id=?", new String[]{String.valueOf(id)});
                for (int k = 0;k<notes.size();k++){
                    notes.get(k).setSynch(1);
                    ComponentRegistry.getNotesModel().replace(notes.get(k));
                }
            }
            ComponentRegistry.getEpisodeModel().findAll(ComponentRegistry.getEpisodeModel().getColumns());
            JSONArray jsonArray = new JSONObject(response).getJSONArray("payments");
            for (int i = 0; i < jsonArray.length(); i++) {
                long id = jsonArray.getJSONObject(i).getLong("id");
                String guid = jsonArray.getJSONObject(i).getString("guid");
                String newRefno = jsonArray.getJSONObject(i).getString("refGUID");
                Wallet wallet = ComponentRegistry.getWalletModel().findById(ComponentRegistry.getWalletModel().getColumns(), id);
                if(wallet!=null && wallet.getId()>0){
                    wallet.setGuid(guid);
                    wallet.setSynch(1);
                    wallet.setPayment_reff_no(newRefno);
                    ComponentRegistry.getWalletModel().replace(wallet);
                }

            }
            return action = String.valueOf(jlSuccessItems);
        }
        return action;
    }

    /**
     * Ends first-launch mode: initStorageDirs stops clearing the app folder and getAppDetails
     * starts checking certificate expiry.
     */
    @JavascriptInterface
    public void updateFirstLaunchStatus(){
        preferences.putBoolean("FIRST_LAUNCH", false);
        preferences.putString("LAST_PACKAGE_UPDATE",AppHelper.getGMT());
    }

    /**
     * Attributes are matched by group and concept; the group of the last element is marked for
     * upload.
     */
    @JavascriptInterface
    public boolean updateGroupAttributes(String response){
        PersonGroupAttributes[] personGroupAttributes = gson.fromJson(response,PersonGroupAttributes[].class);
        PersonGroupAttributes storedAttribute;
        long groupID = 0;
        for (int i=0;i<personGroupAttributes.length;i++){
            groupID = personGroupAttributes[i].getGroup_id();
             storedAttribute= ComponentRegistry.getPersonGroupAttributesModel().find(ComponentRegistry.getPersonGroupAttributesModel().getColumns(), "group_id=? AND concept=?", new String[]{String.valueOf(personGroupAttributes[i].getGroup_id()),personGroupAttributes[i].getConcept()});
            if (storedAttribute!=null && storedAttribute.getId()>0){
                personGroupAttributes[i].setId(storedAttribute.getId());
            }
            ComponentRegistry.getPersonGroupAttributesModel().replace(personGroupAttributes[i]);
        }
        if (groupID>0){
            PersonGroup group = ComponentRegistry.getPersonGroupModel().findById(ComponentRegistry.getPersonGroupModel().getColumns(),groupID);
            group.setSynch(0);
            ComponentRegistry.getPersonGroupModel().replace(group);
        }
        return true;
    }

    /**
     * Saves the sent location rows unchanged.
     */
    @JavascriptInterface
    public boolean updateGroupLocation(String response){
        com.evtedor.jana.tables.Location[] location = gson.fromJson(response,com.evtedor.jana.tables.Location[].class);
        for (int i = 0;i<location.length;i++){
            ComponentRegistry.getLocationModel().replace(location[i]);
        }
        return true;
    }

    /**
     * Expects objects with member_guid and group_guid. A membership is added only when both
     * resolve to local rows and no membership exists yet.
     */
    @JavascriptInterface
    public boolean updateGroupMembers(String members, int userId) throws JSONException {
        JSONArray membersData = new JSONArray(members);
        for (int i = 0; i < membersData.length(); i++) {
            JSONObject currentMembersInfo = membersData.getJSONObject(i);
            String personUID = currentMembersInfo.getString("member_guid");
            String groupUID = currentMembersInfo.getString("group_guid");
            PersonGroupMember m = new PersonGroupMember();
            long personId = ComponentRegistry.getCitizenModel().getIdByUid(personUID);
            if (personId > 0) {
                m.setPerson_id(personId);
            }
            long groupId = ComponentRegistry.getPersonGroupModel().getIdByUid(groupUID);
            if (groupId > 0) {
                m.setGroup_id(groupId);
            }

            if(m.getGroup_id() > 0 && m.getPerson_id() > 0) {
                PersonGroupMember groupMember = ComponentRegistry.getPersonGroupMemberModel().find(new String[]{"id"}, "group_id=? AND person_id=?", new String[]{String.valueOf(m.getGroup_id()),String.valueOf(m.getPerson_id())});
                if(groupMember == null || groupMember.getId() == 0) {
                    m.setCreated_by(userId);
                    m.setCreated_on(AppHelper.getGMT());
                    ComponentRegistry.getPersonGroupMemberModel().replace(m);
                }
            }
        }
        return true;
    }

    /**
     * Each success item carries group and location ids with guids. Both guids are stored, the
     * group is marked synced and its "G" error cleared. Returns {"success":[...],"failed":[...]},
     * or {} for null.
     */
    @JavascriptInterface
    public String updateGroupsFromApi(String res) throws JSONException {
        JSONObject mJSONObject = new JSONObject();
        if (res != null) {
            JSONArray successItems = new JSONObject(res).getJSONArray("success_items");
            JSONArray mJSONArray = new JSONArray();
            JSONArray mJSONArrayFailed = new JSONArray();
            for (int i = 0; i < successItems.length(); i++) {
                long groupId = successItems.getJSONObject(i).getLong("id");
                String groupUId = successItems.getJSONObject(i).getString("guid");
                long locationId = successItems.getJSONObject(i).getLong("location_id");
                String locationGuid = successItems.getJSONObject(i).getString("location_guid");
                boolean locationUpdate = ComponentRegistry.getLocationModel().updateUID("guid", locationGuid, locationId);
                boolean status = ComponentRegistry.getPersonGroupModel().updateUID("guid", groupUId, groupId);
                ComponentRegistry.getPersonGroupModel().updateSyncStatus(groupId, 1);
                ComponentRegistry.getErrorModel().deleteWhere("module=? AND reference_id=?", new String[]{"G", String.valueOf(groupId)});
                if (status) {
                    mJSONArray.put(groupId);
                } else {
                    mJSONArrayFailed.put(groupId);
                }
            }

            mJSONObject.put("success", mJSONArray);
            mJSONObject.put("failed", mJSONArrayFailed);
        }

        return mJSONObject.toString();
    }

    /**
     * Milliseconds since the epoch, read back by getLastSuperSyncTime and getAppDetails.
     */
    @JavascriptInterface
    public long updateLastSuperSyncTime() {
        long ts = System.currentTimeMillis();
        preferences.putLong("LAST_SUPER_SYNC", ts);
        return ts;
    }

    /**
     * Milliseconds since the epoch, reported by getAppDetails as last_sync.
     */
    @JavascriptInterface
    public long updateLastSyncTime() {
        long ts = System.currentTimeMillis();
        preferences.putLong("LAST_SYNC", ts);
        return ts;
    }

    /**
     * Milliseconds, reported by getAppDetails as last_update_check.
     */
    @JavascriptInterface
    public void updateLastUpdateCheck() {
        preferences.putLong("LAST_UPDATE_CHECK", System.currentTimeMillis());
    }

    /**
     * Stored in seconds, unlike the millisecond stamps above.
     */
    @JavascriptInterface
    public boolean updateLastWalletSync(Long id) {
        String lastSync = String.valueOf(System.currentTimeMillis() / 1000L);
        return ComponentRegistry.getUserModel().updateLastWalletSync(id,lastSync);
    }

    /**
     * Saves the raw location JSON first, then reverse-geocodes its latitude and longitude strings
     * and stores the first address line as the user's address1. Any failure after the preference
     * write, such as no geocoder result, is ignored.
     */
    @JavascriptInterface
    public void updateLocation(String location, int userId) {
        preferences.putString("LOCATION_DATA", location);
        User mUser =ComponentRegistry.getUserModel().findById(ComponentRegistry.getUserModel().getColumns(), userId);
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            JSONObject locationObject = new JSONObject(location);
            List<android.location.Address> addresses = geocoder.getFromLocation(Double.parseDouble(locationObject.getString("latitude")), Double.parseDouble(locationObject.getString("longitude")), 1);
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            if (mUser != null && mUser.getId() > 0) {
                UserAddress userAddress = ComponentRegistry.getUserAddressModel().find(ComponentRegistry.getUserAddressModel().getColumns(), "user_id=?", new String[]{String.valueOf(mUser.getId())});
                userAddress.setAddress1(address);
                ComponentRegistry.getUserAddressModel().replace(userAddress);
            }
        } catch (Exception ex) {

        }
    }

    @JavascriptInterface
    public boolean updateMSMEOnBoarding(int value) {
        preferences.putInt("MSME_ON_BOARDING", value);
        return true;
    }

    /**
     * Each message is matched by messageid, and new ones start unread with status 0. last_update
     * is stored for the next request, and the list returned by getNotifications comes back marked
     * read.
     */
    @JavascriptInterface
    public String updateNotifications(String apiResponse) throws JSONException {
        if (apiResponse != null) {
            JSONObject mJSONObject = new JSONObject(apiResponse);
            JSONArray mJSONArray = mJSONObject.getJSONArray("messages");
            for (int i = 0; i < mJSONArray.length(); i++) {
                Notification mNotification = new Notification();
                String guid = mJSONArray.getJSONObject(i).getString("messageid");
                Notification existingNotification = ComponentRegistry.getNotificationModel().find(new String[]{"id"}, "object_guid=?", new String[]{guid});
                if(existingNotification != null && existingNotification.getId() > 0) {
                    mNotification.setId(existingNotification.getId());
                }else{
                    mNotification.setStatus(0L);
                }
                mNotification.setCreated_by(mJSONArray.getJSONObject(i).getString("display_name"));
                mNotification.setData(mJSONArray.getJSONObject(i).getString("data"));
                mNotification.setObject_guid(guid);
                mNotification.setCreated_on(mJSONArray.getJSONObject(i).getString("created_on"));
                ComponentRegistry.getNotificationModel().replace(mNotification);
            }
            preferences.putString("LAST_NOTIFICATION_UPDATE", mJSONObject.getString("last_update"));
        }
        // return the stored notifications
        return getNotifications();
    }

    @JavascriptInterface
    public void updateNumberOfReferrals(int referrals) {
        preferences.putInt("NUMBER_OF_REFERRALS", referrals);
    }

    @JavascriptInterface
    public boolean updateOnBoardingTraining() {
        preferences.putBoolean("ON_BOARDING_TRAINING", true);
        return true;
    }

    /**
     * Saves the sent address rows unchanged.
     */
    @JavascriptInterface
    public boolean updatePersonAddress(String data) {
        Address[] address = gson.fromJson(data, Address[].class);
        for (int i = 0; i < address.length; i++) {
            ComponentRegistry.getAddressModel().replace(address[i]);
        }
        return true;
    }

    /**
     * Attributes are matched by person and concept; the citizen of the last element is marked for
     * upload.
     */
    @JavascriptInterface
    public boolean updatePersonAttributes(String data) {

        PersonAttributes[] mPersonAttributes = gson.fromJson(data, PersonAttributes[].class);
        long id = 0;
        for (int i = 0; i < mPersonAttributes.length; i++) {
            id = mPersonAttributes[i].getPerson_id();
            PersonAttributes exists = ComponentRegistry.getPersonAttributesModel().find(ComponentRegistry.getPersonAttributesModel().getColumns(), "person_id=? AND concept=?", new String[]{String.valueOf(id), mPersonAttributes[i].getConcept()});
            if (exists != null && exists.getId() > 0) {
                mPersonAttributes[i].setId(exists.getId());
            }
            ComponentRegistry.getPersonAttributesModel().replace(mPersonAttributes[i]);
        }

        if (id > 0) {
            Citizen mCitizen = ComponentRegistry.getCitizenModel().findById(ComponentRegistry.getCitizenModel().getColumns(), id);
            mCitizen.setSynch(0);
            ComponentRegistry.getCitizenModel().replace(mCitizen);
        }

        return true;
    }

    /**
     * Each success item carries citizen, person and address ids with guids. All three guids are
     * stored, the citizen is marked synced and its "C" error cleared. The payments and documents
     * arrays are required. Returns status true with the items, or status false with
     * failed_messages.
     */
    @JavascriptInterface
    public String updatePersonsFromApi(String res) throws JSONException {

        JSONObject mJSONObject = new JSONObject();
        if (res != null) {
            JSONArray successItems = new JSONObject(res).getJSONArray("success_items");
            for (int i = 0; i < successItems.length(); i++) {
                long personId = successItems.getJSONObject(i).getLong("id");
                String personUID = successItems.getJSONObject(i).getString("guid");
                long p = successItems.getJSONObject(i).getLong("person_id");
                String pUID = successItems.getJSONObject(i).getString("person_guid");
                long a = successItems.getJSONObject(i).getLong("address_id");
                String a_UID = successItems.getJSONObject(i).getString("address_guid");
                ComponentRegistry.getPersonModel().updateUID("guid", pUID, p);
                ComponentRegistry.getAddressModel().updateUID("guid", a_UID, a);
                ComponentRegistry.getCitizenModel().updateUID("guid", personUID, personId);
                ComponentRegistry.getCitizenModel().updateSyncStatus(personId, 1);
                ComponentRegistry.getErrorModel().deleteWhere("module=? AND reference_id=?", new String[]{"C", String.valueOf(personId)});
            }
            JSONArray payments = new JSONObject(res).getJSONArray("payments");
            for (int i = 0; i < payments.length(); i++) {
                long walletId = payments.getJSONObject(i).getLong("id");
                String walletUID = payments.getJSONObject(i).getString("guid");
                String refwalletUId = payments.getJSONObject(i).getString("refGUID");
                Wallet walletItem = ComponentRegistry.getWalletModel().findById(ComponentRegistry.getWalletModel().getColumns(), walletId);
                if (walletItem != null && walletItem.getId() > 0) {
                    walletItem.setGuid(walletUID);
                    walletItem.setSynch(1);
                    walletItem.setPayment_reff_no(refwalletUId);
                    ComponentRegistry.getWalletModel().replace(walletItem);
                }
            }

            JSONArray documents = new JSONObject(res).getJSONArray("documents");
            for (int i = 0; i < documents.length(); i++) {
                long documentId = documents.getJSONObject(i).getLong("id");
                String documentUID = documents.getJSONObject(i).getString("guid");
                ComponentRegistry.getDocumentModel().updateUID("guid", documentUID, documentId);
            }
            if (successItems.length() > 0) {
                mJSONObject.put("status", true);
                mJSONObject.put("success", successItems);
            } else {
                mJSONObject.put("status", false);
                mJSONObject.put("message", new JSONObject(res).getString("failed_messages"));
            }
        }

        return mJSONObject.toString();
    }

    /**
     * Stores server guids on support requests; returns the success items as JSON text, or "" for
     * null.
     */
    @JavascriptInterface
    public String updateRequestFromApi(String res) throws JSONException {
        String result = "";
        if (res != null) {
            JSONArray successItems = new JSONObject(res).getJSONArray("success_items");
            for (int i = 0; i < successItems.length(); i++) {
                long requestId = successItems.getJSONObject(i).getLong("id");
                String requestUID = successItems.getJSONObject(i).getString("guid");
                ComponentRegistry.getSupportRequestModel().updateUID("guid", requestUID, requestId);
            }
            result = String.valueOf(successItems);
        }
        return result;
    }

    /**
     * Finds the request by guid and returns 0 if it is absent. Otherwise it sets the status,
     * replaces the request's notes with those sent and returns its id.
     */
    @JavascriptInterface
    public int updateRequestStatusAndNotes(String requestId, String status, String notes) throws JSONException {
        SupportRequest supportRequest = ComponentRegistry.getSupportRequestModel().find(ComponentRegistry.getSupportRequestModel().getColumns(), "guid=?", new String[]{requestId});
        SupportNotes supportNotes = new SupportNotes();
        if (supportRequest != null && supportRequest.getId() > 0) {
            supportRequest.setStatus(Integer.parseInt(status));
        } else {
            return 0;
        }
        ComponentRegistry.getSupportRequestModel().replace(supportRequest);
        int requestID=0;
        if (supportRequest.getId() > 0) {
            requestID =(int) supportRequest.getId();
            ComponentRegistry.getSupportNotesModel().deleteWhere("support_id=?", new String[]{String.valueOf(supportRequest.getId())});
        }

        JSONArray mJSONArray = new JSONArray(notes);
        for (int i = 0; i < mJSONArray.length(); i++) {
            try {
                JSONObject jsonObject = mJSONArray.getJSONObject(i);
                supportNotes.setCreated_by(supportRequest.getCreated_by());
                supportNotes.setCreated_on(jsonObject.getString("created_on"));
                // One notes object is reused with id 0 on each pass, so each note becomes a new
                // row.
                supportNotes.setId(0);
                supportNotes.setNote(jsonObject.getString("note"));
                supportNotes.setNote_by(jsonObject.getString("user"));
                supportNotes.setStatus(1);
                supportNotes.setSupport_id(supportRequest.getId());
                ComponentRegistry.getSupportNotesModel().replace(supportNotes);
            } catch (JSONException js) {
                js.printStackTrace();
            }
        }
        return requestID;
    }

    @JavascriptInterface
    public void updateSampleFormSyncDate() {
        preferences.putString("LAST_SAMPLE_FORM_UPDATE",  AppHelper.getGMT());
    }

    @JavascriptInterface
    public int updateSchemeCount(int count) {
        preferences.putInt("UPDATE_SCHEME_COUNT", count);
        return count;
    }

    /**
     * Unlike saveUser, the id comes from the JSON as sent, with no guid match. The address gets
     * the device's current coordinates and the attributes get the user id; returns false when no
     * id results.
     */
    @JavascriptInterface
    public boolean updateUser(String user) throws JSONException {
        JSONObject mJSONObject = new JSONObject(user);
        if (mJSONObject.has("report_to")) {
            try {
                JSONObject report_to = mJSONObject.getJSONObject("report_to");
                if (report_to != null) {
                    mJSONObject.put("report_to", report_to.toString());
                }
            } catch (JSONException jsonException) {
                mJSONObject.put("report_to", "");
            }
        }

        User mUser = gson.fromJson(mJSONObject.toString(), User.class);
        if(mUser.getWallet_model().equals("postpaid")){mUser.setPswitch(1);}
        ComponentRegistry.getUserModel().replace(mUser);
        if (mUser.getId() > 0) {
            UserAddress userAddress = mUser.getAddress();
            gpsTracker.getLocation();
            if (gpsTracker.canGetLocation()) {
                userAddress.setLat(String.valueOf(gpsTracker.getLatitude()));
                userAddress.setLon(String.valueOf(gpsTracker.getLongitude()));
            }
            ComponentRegistry.getUserAddressModel().replace(userAddress);
            List<UserAttributes> userAttributes = mUser.getAttributes();
            for (int j = 0; j < userAttributes.size(); j++) {
                userAttributes.get(j).setUser_id(mUser.getId());
                ComponentRegistry.getUserAttributesModel().replace(userAttributes.get(j));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores server guids on user_aadhar rows and marks them synced.
     */
    @JavascriptInterface
    public void updateUserAadhaarFromApi(String res) throws JSONException {
        if (res != null) {
            JSONArray successItems = new JSONObject(res).getJSONArray("success_items");
            for (int i = 0; i < successItems.length(); i++) {
                long aadhaarId = successItems.getJSONObject(i).getLong("id");
                String aadhaarUID = successItems.getJSONObject(i).getString("guid");
                ComponentRegistry.getUserAadhaarModel().updateUID("guid", aadhaarUID, aadhaarId);
                ComponentRegistry.getUserAadhaarModel().updateSyncStatus(aadhaarId, 1);
            }
        }
    }

    /**
     * Finds the user by username, so a null response looks up username "". Stores auth and
     * pass_change_on and clears force_password_change; returns false when the user is unknown.
     */
    @JavascriptInterface
    public boolean updateUserAuth(String response) throws JSONException {
        String auth = "";
        String username = "";
        String pass_change_on = "";
        if (response != null) {
            JSONObject mJSONObject = new JSONObject(response);
            auth = mJSONObject.getString("auth");
            username = mJSONObject.getString("username");
            pass_change_on = mJSONObject.getString("pass_change_on");
        }
        User user = ComponentRegistry.getUserModel().find(ComponentRegistry.getUserModel().getColumns(), "username=?", new String[]{username});
        if (user != null && user.getId() > 0) {
            user.setAuth(auth);
            user.setPass_change_on(pass_change_on);
            user.setForce_password_change(0);
            ComponentRegistry.getUserModel().replace(user);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns true when the user exists and was saved.
     */
    @JavascriptInterface
    public boolean updateUserPasswordChangeDate(int id, String passwordChangeDate) {
        User user = ComponentRegistry.getUserModel().findById(ComponentRegistry.getUserModel().getColumns(), id);
        if (user != null && user.getId() > 0) {
            user.setPass_change_on(passwordChangeDate);
            ComponentRegistry.getUserModel().replace(user);
            return true;
        }
        return false;
    }

    /**
     * Here the reference number comes from payment_reff_no, while the other handlers read refGUID.
     * Returns true when at least one success item was sent.
     */
    @JavascriptInterface
    public boolean updateWalletFromApi(String res) throws JSONException {
        boolean status = false;
        if (res != null) {
            JSONArray successItems = new JSONObject(res).getJSONArray("success_items");
            JSONArray mJSONArray = new JSONArray();
            JSONArray mJSONArrayFailed = new JSONArray();
            if (successItems.length() > 0) {
                for (int i = 0; i < successItems.length(); i++) {
                    long walletId = successItems.getJSONObject(i).getLong("id");
                    String walletUID = successItems.getJSONObject(i).getString("guid");
                    String refwalletUId = successItems.getJSONObject(i).getString("payment_reff_no");
                    Wallet walletItem = ComponentRegistry.getWalletModel().findById(ComponentRegistry.getWalletModel().getColumns(), walletId);
                    if (walletItem != null && walletItem.getId() > 0) {
                        walletItem.setGuid(walletUID);
                        walletItem.setSynch(1);
                        walletItem.setPayment_reff_no(refwalletUId);
                        ComponentRegistry.getWalletModel().replace(walletItem);
                    }
                }
                status = true;
            } else {
                status = false;
            }
        }
        return status;
    }

    /**
     * userId is parsed as a long; non-numeric input throws.
     */
    @JavascriptInterface
    public boolean updateWalletMode(String userId, int walletModel) {
        return ComponentRegistry.getUserModel().updatePswitch(Long.parseLong(userId), walletModel);
    }
}
