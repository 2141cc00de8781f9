package com.evtedor.jana;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.firebase.messaging.FirebaseMessaging;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Booking;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.Enterprise;
import com.evtedor.jana.tables.EnterpriseSchemes;
import com.evtedor.jana.tables.EntitySchemes;
import com.evtedor.jana.tables.Location;
import com.evtedor.jana.tables.Person;
import com.evtedor.jana.tables.Wallet;
import com.ralvira.core.YmModel;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppConfig;
import com.ralvira.utility.AppHelper;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBridge extends YmHandler {

    Context context;
    YmPreference preferences;
    b.b.c.f gson;
    boolean enabled = true;
    String defaultValue = "10";

    String apiKey = "";
    String lastMessage = "";
    String pendingNote = "";


    // App info
    @JavascriptInterface
    public String getAppDetails() {

        JSONObject jData = null;
        try {
            jData = new JSONObject(getAppInfo());

            Properties properties = AppConfig.getConfig(context);
            for (String key : properties.stringPropertyNames()) {
                String value = properties.getProperty(key);
                jData.put(key, value);

                if(key.equals("api_key")){
                    apiKey = value;
                }

                if(key.equals("organization_id")){
                    lastMessage = value;
                }

                if(key.equals("state")){
                    pendingNote = value;
                }
            }

            JSONObject joOption = new JSONObject();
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
            jData.put("password",            preferences.getString("PASSWORD", ""));
            jData.put("active_user_type",   preferences.getString("ACTIVE_USER_TYPE", "guest"));
            jData.put("active_user_id",     preferences.getLong("active_user_id", 0));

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
            jData.put("certificate_expire", preferences.getBoolean("FIRST_LAUNCH", true)? false :isCertificateExpired());

            // A downloaded update is ready only if its apk file is still present
            if(preferences.getInt("LAST_DOWNLOAD_APK_VESRION", 0) > jData.getInt("version_code")){
                if(new File(AppConfig.documentPath, "update.apk").exists()){
                    jData.put("new_version_ready",  true);
                }else {
                    preferences.putInt("LAST_DOWNLOAD_APK_VESRION", jData.getInt("version_code"));
                }
            }

            // Subscribe once to the organization's messaging topic
            if(!lastMessage.equals("") && !preferences.getBoolean("FCM_ORG_TOPIC_SUBSCRIBED", false)) {
                FirebaseMessaging.getInstance().f(lastMessage);
                preferences.putBoolean("FCM_ORG_TOPIC_SUBSCRIBED",true);
            }

        } catch (JSONException e) {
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
            YmModel model = ComponentRegistry.getInstanceSeventeen();
            people = model.getCount("created_by = ?", new String[]{String.valueOf(userId)});
            unsync_people = model.getCount("created_by = ? AND synch=?", new String[]{String.valueOf(userId), String.valueOf(0)});

            // Count managed groups
            model = ComponentRegistry.getInstanceEight();
            groups = model.getCount("created_by = ?", new String[]{String.valueOf(userId)});
            unsync_groups = model.getCount("created_by = ? AND synch=?", new String[]{String.valueOf(userId), String.valueOf(0)});

            // Count closed and open cases
            model = ComponentRegistry.getInstanceTwenty();
            closed_case = model.getCount("created_by = ? AND ( status = ? OR  status = ? OR status = ? )", new String[]{String.valueOf(userId), String.valueOf(5), String.valueOf(6), String.valueOf(3)});
            opened_case = model.getCount("created_by = ? AND status != ? AND  status != ? AND status != ?", new String[]{String.valueOf(userId), String.valueOf(5), String.valueOf(6), String.valueOf(3)});

            // Count notifications
            model = ComponentRegistry.getInstanceTwentySeven();
            notifications = model.getCount("organization_id=?", new String[]{String.valueOf(0)});

            sync_pending = getUnSyncedRecordsCount(userId);
        } catch (Exception ignored) {}

        JSONObject jData = new JSONObject();
        jData.put("people",people);
        jData.put("groups",groups);
        jData.put("cases_open",opened_case);
        jData.put("cases_closed",closed_case);
        jData.put("notifications",notifications);
        jData.put("form_pending",form_pending);
        jData.put("form_closed",form_closed);
        jData.put("doc_pending",doc_pending);
        jData.put("sync_pending",sync_pending);
        jData.put("unsync_people", unsync_people);
        jData.put("unsync_groups", unsync_groups);

        return gson.r(jData);
    }


    // Balance and earnings
    @JavascriptInterface
    public String getBalanceAndEarnings(String userId) throws JSONException {

        JSONObject jData = new JSONObject();

        YmModel model = ComponentRegistry.getInstanceTwentyEight();
        List<Wallet> getData = (List<Wallet>) model.findAll(model.getColumns(),"collected_by=?", new String[]{ userId });

        if(getData != null && getData.size() > 0) {

            double balance = 0;
            int earning_year = 0;
            int earning_month = 0;
            int earning_day = 0;

            float last_bill_amount = 0;
            String last_bill_paid_date = "";

            String currentDate = AppHelper.getGMT();


            int current_year = 0;
            int current_month = 0;
            int current_day = 0;
            int year = 0;
            int month = 0;
            int day = 0;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = new GregorianCalendar();
            try {
                calendar.setTime(format.parse(currentDate));
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH); // 0-11 so 1 less
                year = calendar.get(Calendar.YEAR);

            } catch (ParseException e) {
                e.printStackTrace();
            }


            for (int i = 0; i < getData.size(); i++) {

                String currentSyncTime = getData.get(i).getCollected_on();
                try {
                    calendar.setTime(format.parse(currentSyncTime));
                    current_day = calendar.get(Calendar.DAY_OF_MONTH);
                    current_month = calendar.get(Calendar.MONTH); // 0-11 so 1 less
                    current_year = calendar.get(Calendar.YEAR);

                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                if(getData.get(i).getType().equals("TOP") || getData.get(i).getType().equals("SUB")){
                    if(getData.get(i).getType().equals("SUB")){
                        last_bill_amount = getData.get(i).getAmount();
                        last_bill_paid_date = getData.get(i).getCollected_on();
                    }
                }else{
                    if (current_day == day && current_month == month && current_year == year) {
                        earning_day = (int) (earning_day + getData.get(i).getAmount());
                    }
                    if (current_month == month && current_year == year) {
                        earning_month = (int) (earning_month + getData.get(i).getAmount());
                    }
                    if (current_year == year) {
                        earning_year = (int) (earning_year + getData.get(i).getAmount());
                    }
                }

                if ( i >= getData.size() - 1) {
                    Double curr_val = getData.get(i).getBalance();
                    balance = curr_val;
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
            jData.put("status", false);
        }
        return jData.toString();
    }


    @JavascriptInterface
    public String getBookings(String personId, String searchType){
        List<Booking> bookMarks =  new ArrayList<Booking>();
        List<EntitySchemes> entitySchemes = new ArrayList<EntitySchemes>();
        List<EnterpriseSchemes> enterpriseSchemes = new ArrayList<EnterpriseSchemes>();

        if(Integer.parseInt(personId) <= 0){
            YmModel model = ComponentRegistry.getInstanceTwentyThree();
            entitySchemes = (List<EntitySchemes>) model.findAll(model.getColumns(),"value=?", new String[]{defaultValue});

            YmModel model2 = ComponentRegistry.getInstanceFour();
            enterpriseSchemes = (List<EnterpriseSchemes>) model2.findAll(model2.getColumns(),"value=?", new String[]{defaultValue});
        }else{
            if(!searchType.equals("")){

                if(searchType.equals("E")){
                    YmModel model2 = ComponentRegistry.getInstanceFour();
                    enterpriseSchemes = (List<EnterpriseSchemes>) model2.findAll(model2.getColumns(),"value=?", new String[]{defaultValue});
                    System.out.println("Boooking get for enterprise ----------> "+enterpriseSchemes);

                }else {
                    YmModel model = ComponentRegistry.getInstanceTwentyThree();
                    entitySchemes = (List<EntitySchemes>) model.findAll(model.getColumns(),"referral_id=? AND value=?", new String[]{personId, defaultValue});
                    System.out.println("Boooking get for person ----------> "+entitySchemes);

                }

            }
        }

        if(entitySchemes.size() > 0) {
            for (int i = 0; i < entitySchemes.size(); i++) {
                Booking redeemedModel = new Booking();
                redeemedModel.setId(entitySchemes.get(i).getId());
                redeemedModel.setPerson_id(entitySchemes.get(i).getReferral_id());
                redeemedModel.setScheme_guid(entitySchemes.get(i).getScheme_id());

                Person person = (Person) ComponentRegistry.getInstanceSix()
                        .findById(ComponentRegistry.getInstanceSix().getColumns(), redeemedModel.getPerson_id());
                redeemedModel.setPerson(person);

                Booking model = (Booking) ComponentRegistry.getInstanceOne().find(
                        ComponentRegistry.getInstanceOne().getColumns(),
                        "person_id=? AND scheme_guid=?",
                        new String[]{String.valueOf(person.getId()), redeemedModel.getScheme_guid()});

                if(model != null){
                    redeemedModel.setCreated_on(model.getCreated_on());
                    redeemedModel.setGuid(model.getGuid());
                    redeemedModel.setStatus(model.getStatus());
                }

                bookMarks.add(redeemedModel);
            }
        }

        if(enterpriseSchemes.size() > 0) {
            for (int i = 0; i < enterpriseSchemes.size(); i++) {


                Booking redeemedModel = new Booking();
                redeemedModel.setId(enterpriseSchemes.get(i).getId());
                redeemedModel.setEnterprise_id(enterpriseSchemes.get(i).getReferral_id());
                redeemedModel.setScheme_guid(enterpriseSchemes.get(i).getScheme_id());

                Enterprise enterprise = (Enterprise) ComponentRegistry.getInstanceTwo()
                        .findById(ComponentRegistry.getInstanceTwo().getColumns(), redeemedModel.getEnterprise_id());
                redeemedModel.setEnterprise(enterprise);

                Booking model = (Booking) ComponentRegistry.getInstanceOne().find(
                        ComponentRegistry.getInstanceOne().getColumns(),
                        "enterprise_id=? AND scheme_guid=?",
                        new String[]{String.valueOf(enterprise.getId()), redeemedModel.getScheme_guid()});

                if(model != null){
                    redeemedModel.setCreated_on(model.getCreated_on());
                    redeemedModel.setGuid(model.getGuid());
                    redeemedModel.setStatus(model.getStatus());
                }

                bookMarks.add(redeemedModel);
            }
        }

        return gson.r(bookMarks);
    }


    // All businesses
    @JavascriptInterface
    public String getBusiness() {

        String colums[] = ComponentRegistry.getInstanceTwo().getColumns();
        List<Enterprise> getData = new ArrayList<>();
        YmModel model = ComponentRegistry.getInstanceTwo();

        getData = (List<Enterprise>) model.findAll(colums);


        for (int i = 0; i < getData.size(); i++) {

            YmModel model2 = ComponentRegistry.getInstanceNineteen();
            Location location = (Location) model2.findById(model2.getColumns(), getData.get(i).getLocation_id());
            getData.get(i).setLocation(location);

            YmModel model3 = ComponentRegistry.getInstanceSix();
            Person person = (Person) model3.find(
                    model3.getColumns(),
                    "id=?",
                    new String[]{
                            String.valueOf(getData.get(i).getCitizen_id())});
            getData.get(i).setPerson(person);


            YmModel model4 = ComponentRegistry.getInstanceTwentyEight();
            String columns[] = {"id","amount"};
            List<Wallet> getPayments = (List<Wallet>) model4.findAll(columns,"enterprise_id=?  AND episode_id=? AND type=?", new String[]{ String.valueOf(getData.get(i).getId()), String.valueOf(0), "SCR"  });


            if(getPayments != null){
                getData.get(i).setPayments(getPayments);
            }


        }

        return gson.r(getData);

    }

    // Business with the given id
    @JavascriptInterface
    public String getBusinessById(int id) {
        YmModel model = ComponentRegistry.getInstanceTwo();

        Enterprise getData = (Enterprise) model.findById(model.getColumns(),id);

        if(getData != null){


            YmModel model2 = ComponentRegistry.getInstanceNineteen();
            Location location = (Location) model2.findById(model2.getColumns(), getData.getLocation_id());
            getData.setLocation(location);

            // Attribute get here

            YmModel model3 = ComponentRegistry.getInstanceThree();
            List getAttributes = model3.findAll(
                    model3.getColumns(),
                    "enterprise_id=?",
                    new String[]{ String.valueOf(id) });

            if(getAttributes != null){
                getData.setAttributes(getAttributes);
            }

            // Person get here

            YmModel model4 = ComponentRegistry.getInstanceSeventeen();
            Citizen getPerson = (Citizen) model4.find(
                    model4.getColumns(),
                    "id=?",
                    new String[]{
                            String.valueOf(getData.getCitizen_id())});

            getData.setPerson(getPerson.getPerson());
            getData.setCitizen_ref_id(getPerson.getReference_id());
            getData.setAddress(getPerson.getAddress());
            getData.setPersonAttributes(getPerson.getAttributes());


            if(getData.getPerson().getGuid() != null){
                getData.setRef_member_guid(getData.getPerson().getGuid());
            }

        }


        // Payments get here
        List<Wallet> getPayments = new ArrayList<>();

        YmModel model5 = ComponentRegistry.getInstanceTwentyEight();
        getPayments = (List<Wallet>) model5.findAll(model5.getColumns(),"enterprise_id=? AND episode_id=?", new String[]{ String.valueOf(id), String.valueOf(0) });

        // Schemes get here

        List<EnterpriseSchemes> getSchemes = new ArrayList<>();

        YmModel model6 = ComponentRegistry.getInstanceFour();
        getSchemes = (List<EnterpriseSchemes>) model6.findAll(
                model6.getColumns(),
                "referral_id=? AND referral_type=?",
                new String[]{ String.valueOf(id), "B" });

        if(getSchemes.size() > 0){
            getData.setSchemes(getSchemes);
        }


        if(getPayments.size() > 0){
            getData.setPayments(getPayments);
        }


        return gson.r(getData);

    }


    // All businesses with their persons
    @JavascriptInterface
    public String getBusinessProfile() {

        List<Enterprise> getData = new ArrayList<>();
        YmModel model = ComponentRegistry.getInstanceTwo();
        getData = (List<Enterprise>) model.findAll(model.getColumns());


        for (int i = 0; i < getData.size(); i++) {
            YmModel model3 = ComponentRegistry.getInstanceSix();
            Person person = (Person) model3.find(
                    model3.getColumns(),
                    "id=?",
                    new String[]{
                            String.valueOf(getData.get(i).getCitizen_id())});
            getData.get(i).setPerson(person);
        }

        return gson.r(getData);

    }

    // Count of eligible schemes with an "SH" id for a person
    @JavascriptInterface
    public int getEligibleSchemesCount(String personId) {
        int total = 0;
        List<EntitySchemes> entitySchemes = new ArrayList<EntitySchemes>();

        YmModel model = ComponentRegistry.getInstanceTwentyThree();
        entitySchemes = (List<EntitySchemes>) model.findAll(new String[]{"scheme_id"},"referral_id=? AND referral_type=? AND value>=?", new String[]{personId, "P", "1"});


        if(entitySchemes.size() > 0) {
            for (int i = 0; i < entitySchemes.size(); i++) {

                if (entitySchemes.get(i).getScheme_id() != null && entitySchemes.get(i).getScheme_id().substring(0,2).equals("SH")){
                    ++total;
                }
            }
        }

        return total;
    }

}
