package com.evtedor.jana;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Booking;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.Enterprise;
import com.evtedor.jana.tables.EnterpriseAttributes;
import com.evtedor.jana.tables.Notification;
import com.evtedor.jana.tables.PersonAttributes;
import com.evtedor.jana.tables.PersonGroup;
import com.evtedor.jana.tables.PersonGroupAttributes;
import com.evtedor.jana.tables.PersonGroupMember;
import com.ralvira.main.RalviRa;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppConfig;
import com.ralvira.utility.AppHelper;
import com.ralvira.utility.DownloadFile;
import com.ralvira.utility.YmGate;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBridge extends YmHandler{

   b.b.c.f gson;
   Context context;
   YmPreference preferences;
   String apiKey = "";
   int appMode = 1;
   private static SyncManager cachedInstance;
   YmGate gate;

   boolean active = false;

    private Runnable locationUpdatesRunnable = new Runnable() {
        @Override
        public void run() {
            requestLocationUpdates();
        }
    };

    @JavascriptInterface
    public String searchGroupByParams(String table ,String field,String value) {
        long group_id=0;
        PersonGroup group = null;
        // field is concatenated into the query as a column name
        if (!table.equals("person_group_attributes") && (field == null || !field.matches("\\w+"))) {
            return "";
        }
        if (table.equals("person_groups")){
            group = (PersonGroup) ComponentRegistry.personGroupModel().find(ComponentRegistry.personGroupModel().getColumns(), field+"=?", new String[]{value}) ;
            if (group != null && group.getId() > 0)
                group_id = group.getId();
            }else if (table.equals("location")){
            List<com.evtedor.jana.tables.Location> location = ComponentRegistry.locationModel().findAll(new String[]{"id"}, field + "=?", new String[]{value});
            if (location != null && location.size() >0){
                for(int i=0; i<location.size();i++) {
                    group = (PersonGroup) ComponentRegistry.personGroupModel().find(ComponentRegistry.personGroupModel().getColumns(), "location_id=?", new String[]{String.valueOf(location.get(i).getId())});
                    if (group != null && group.getId() > 0)
                        group_id = group.getId();
                }
            }

        } else if (table.equals("person_group_attributes")){
            List<PersonGroupAttributes> group_attributes = ComponentRegistry.personGroupAttributesModel().findAll(new String[]{"group_id"}, "concept=? AND value=?", new String[]{field, value});
            if (group_attributes != null && group_attributes.size() >0){
                for(int i=0;i<group_attributes.size();i++){
                    if(group_attributes.get(i).getGroup_id() > 0){
                        group = (PersonGroup)  ComponentRegistry.personGroupModel().findById(ComponentRegistry.personGroupModel().getColumns(), group_attributes.get(i).getGroup_id());
                        if (group != null && group.getId() > 0) {
                            group_id = group.getId();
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
                String value = String.valueOf(jsonObj.get(key));
                AppConfig.setConfig(context,key,value);

                if(key.equals("api_key")){
                    apiKey = value;
                }
                if(key.equals("organization_id")){
                    //set Firebase FCM topic for workspace
                    FirebaseMessaging.getInstance().subscribeToTopic(value);
                    preferences.putBoolean("FCM_ORG_TOPIC_SUBSCRIBED",true);
                }
            } catch (JSONException e) {
                // Something went wrong!
                System.out.println("Something went wrong!");
            }
        }
        preferences.putString("LAST_ORG_UPDATE", AppHelper.getGMT());

    }



    /* Method to save key, value in shared preferences
     *expected format  -- 'key', 'JSON string data'*/
    @JavascriptInterface
    public boolean setAppOptions(String key, String value) {
        preferences.putString(key, value);
        return true;
    }

    @JavascriptInterface
    public void setConfig(String key, String value) {
        AppConfig.setConfig(context,key,value);
    }

    /* Method to mark all notifications as read in database
     **/
    @JavascriptInterface
    public boolean setNotificationsReadStatus() {
        long organization_id = 0;
        List<Notification> notifications = ComponentRegistry.notificationModel().findAll(ComponentRegistry.notificationModel().getColumns(), "organization_id=?", new String[]{String.valueOf(organization_id)});
        for(int i=0;i<notifications.size();i++){
            Notification notification = notifications.get(i);
            notification.setStatus(1);
            ComponentRegistry.notificationModel().replace(notification);
        }
        return true;
    }

    /* Method to save referred_by in shared preferences
     **/
    @JavascriptInterface
    public boolean setReferredBy(String referrer) {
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
        preferences.putBoolean("UPDATE_SCHEMES", status);
        return true;
    }

    @JavascriptInterface
    public boolean setWalletDueDate(String wallet_id, String due_date){
        return ComponentRegistry.walletModel().setDueDate(Long.parseLong(wallet_id), due_date);

    }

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
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        }
        datePickerDialog.show();
    }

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
        AppConfig.storeCertificate(context,certificate);
        String certificatePath = context.getFilesDir()+"/signature.crt";
        gate.updateCertificate(certificatePath);
    }


    /* Method to trigger sync from cloud.
     *
    **/
    @JavascriptInterface
    public void syncFromCloud() {
        int appStatus =  preferences.getInt("APP_SERVER_VERSION_CODE",1);
        boolean orgSwitched =  preferences.getBoolean("ORG_SWITCHED",false);
        if(appStatus < 88 || orgSwitched) return;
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
        final List<PersonGroup> allGroups = ComponentRegistry.personGroupModel().findAll( ComponentRegistry.personGroupModel().getColumns());
        final List<Citizen> allCitizens = ComponentRegistry.citizenModel().findAll( ComponentRegistry.citizenModel().getColumns());
        final List<com.evtedor.jana.tables.Episode> allEpisodes = ComponentRegistry.episodeModel().findAll( ComponentRegistry.episodeModel().getColumns());

        for(int i=0;i<allGroups.size();i++){
            ComponentRegistry.personGroupModel().updateSyncStatus(allGroups.get(i).getId(), 0);
        }
        for(int i=0;i<allCitizens.size();i++){
            ComponentRegistry.citizenModel().updateSyncStatus(allCitizens.get(i).getId(), 0);
        }
        for(int i=0;i<allEpisodes.size();i++){
            ComponentRegistry.episodeModel().updateSyncStatus(allEpisodes.get(i).getId(), 0);
        }
        Toast.makeText(context, "All data un synced", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public boolean updateAllAttributes(String attributes,String person_id, int citizenShared) throws JSONException {
        JSONArray attributesJSONArray = new JSONArray(attributes);
        long _person_id = Long.parseLong(person_id);
        PersonGroupAttributes group_attr;
        PersonAttributes person_attr;
        List<PersonGroupAttributes> group_attrs = new ArrayList<PersonGroupAttributes>();
        List<PersonAttributes> person_attrs = new ArrayList<PersonAttributes>();

        PersonGroupMember member = (PersonGroupMember) ComponentRegistry.personGroupMemberModel().find(new String[]{"group_id"}, "person_id=?", new String[]{person_id});
        long group_id = 0;
        if (member != null && member.getGroup_id()> 0)
            group_id = member.getGroup_id();

        if(citizenShared == 1) { // Remove Previous values
            ComponentRegistry.personGroupAttributesModel().deleteWhere("group_id=?", new String[]{String.valueOf(group_id)});
            ComponentRegistry.personAttributesModel().deleteWhere("person_id=?", new String[]{String.valueOf(_person_id)});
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
                String type_val = ob.getString("type");
                if (type_val != null && !ob.getString("type").equals(""))
                    type = Integer.parseInt(ob.getString("type"));

                // Check is exist
                long attribute_id = 0;
                long group_attribute_id = 0;
                if(citizenShared != 1) {
                    PersonAttributes person_attribute = (PersonAttributes) ComponentRegistry.personAttributesModel().find(new String[]{"id"}, "person_id=? AND concept=?", new String[]{person_id, concept});
                    if (person_attribute != null && person_attribute.getId() > 0) {
                        attribute_id = person_attribute.getId();
                    }
                    PersonGroupAttributes groupAttr = (PersonGroupAttributes) ComponentRegistry.personGroupAttributesModel().find(new String[]{"id"}, "group_id=? AND concept=?", new String[]{String.valueOf(group_id), concept});
                    if (groupAttr != null && groupAttr.getId() > 0) {
                        group_attribute_id = groupAttr.getId();
                    }
                }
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
            String group_attrs_json = gson.r(group_attrs);
            updateGroupAttributes(group_attrs_json);
        }
        if(person_attrs.size() > 0){
            String person_attrs_json = gson.r(person_attrs);
            updatePersonAttributes(person_attrs_json);
        }
        return true;
    }


    // Checks that the downloaded APK is this app, signed with the same certificates
    private boolean isSameAppSigned(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) return false;
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) return false;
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
        if(defaultMode) {
            preferences.putInt("APP_MODE", appMode);
            SyncManager.getInstance(context).setApiUrl(api_url);
        }
    }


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

    @JavascriptInterface
    public void updateAppStatus(int appStatus) {
        preferences.putInt("APP_STATUS", appStatus);
        if (appStatus > 0)
            ((RalviRa)context).callback("RalviRaCallback.setAppStatus",String.valueOf(appStatus));
    }

    @JavascriptInterface
    public boolean updateBookingStatus(String bookings) throws JSONException{
        List<Booking> bookingsResp = new ArrayList<>();
        JSONArray bookingsJSONArray = new JSONArray(bookings);
        for (int i = 0; i < bookingsJSONArray.length(); i++) {
            try {
                JSONObject bookingJSON = bookingsJSONArray.getJSONObject(i);
                Booking booking = (Booking) ComponentRegistry.bookingModel().find(ComponentRegistry.bookingModel().getColumns(), "guid=?", new String[]{String.valueOf(bookingJSON.getString("guid"))});
                if (booking != null) {
                    booking.setStatus(bookingJSON.getInt("status"));
                    ComponentRegistry.bookingModel().replace(booking);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return true;
    }


    @JavascriptInterface
      public boolean updateBusinessAttributes(String attributes) {
        long enterprise_id = 0;
        EnterpriseAttributes[]  attributesJSONArray = gson.i(attributes,EnterpriseAttributes[].class);
        for (int i = 0; i < attributesJSONArray.length; i++) {
            EnterpriseAttributes enterpriseAttributes= attributesJSONArray[i];

            // Check is exist
            if(!attributesJSONArray[i].getValue().equals("null")) {
                EnterpriseAttributes existingAttributes = (EnterpriseAttributes) ComponentRegistry.enterpriseAttributesModel().find(ComponentRegistry.enterpriseAttributesModel().getColumns(), "enterprise_id=? AND concept=?", new String[]{String.valueOf(attributesJSONArray[i].getEnterprise_id()), attributesJSONArray[i].getConcept()});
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
                ComponentRegistry.enterpriseAttributesModel().replace(enterpriseAttributes);
                enterprise_id = enterpriseAttributes.getEnterprise_id();
            }
        }
        if(enterprise_id > 0){
            Enterprise enterprise = (Enterprise) ComponentRegistry.enterpriseModel().findById(ComponentRegistry.enterpriseModel().getColumns(), enterprise_id);
            enterprise.setSynch(0);
            ComponentRegistry.enterpriseModel().replace(enterprise);
        }

        return true;
    }

}
