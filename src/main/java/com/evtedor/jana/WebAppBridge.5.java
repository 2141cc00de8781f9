package com.evtedor.jana;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.PersonAttributes;
import com.evtedor.jana.tables.PersonGroup;
import com.evtedor.jana.tables.PersonGroupMember;
import com.evtedor.jana.tables.SupportRequest;
import com.evtedor.jana.tables.User;
import com.evtedor.jana.tables.UserAadhaar;
import com.evtedor.jana.tables.UserAddress;
import com.evtedor.jana.tables.UserRatings;
import com.evtedor.jana.tables.Wallet;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.GpsTracker;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBridge extends YmHandler {
    private FirebaseAnalytics analytics = null;

    b.b.c.f gson;
    Activity activity;
    YmPreference preferences;
    GpsTracker gpsTracker;

    String relationConcept = "CT00002B";

    /**
     * Gets people by relation ship
     * @param relationId relation value
     * @return  People list
     */
    @JavascriptInterface
    public String getPeopleByRelation(String relationId){
        List<Citizen> allPeople = ComponentRegistry.getCitizenDao().findAll(ComponentRegistry.getCitizenDao().getColumns());
        List<PersonAttributes> personAttributes;
        List<PersonGroup> personGroups;
        List<Citizen> citizens = new ArrayList<>();
        boolean hasRelationShip = false;
        for (int c=0; c < allPeople.size();c++){
            personAttributes = allPeople.get(c).getAttributes();
            personGroups = ComponentRegistry.getGroupMemberDao().getGroupsByPerson(allPeople.get(c).getId());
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
                hasRelationShip = false;
            }

        }
        return gson.r(citizens);
    }

    @JavascriptInterface
    public int getPeopleCount(int createdBy) {
        if(createdBy > 0) {
            return ComponentRegistry.getCitizenDao().getCount("created_by=?", new String[]{String.valueOf(createdBy)});
        }else{
            return ComponentRegistry.getCitizenDao().getCount();
        }
    }

    @JavascriptInterface
    public String getPeopleEntitySchemesByStatus(int createdBy, String status) {
        List<Citizen> people;
        String columns[] = ComponentRegistry.getCitizenDao().getColumns();
        if(createdBy > 0) {
            people = ComponentRegistry.getCitizenDao().findAll(columns, "created_by=?", new String[]{String.valueOf(createdBy)});
        }else{
            people = ComponentRegistry.getCitizenDao().findAll(columns);
        }
        List episodes = new ArrayList<>();
        List schemes;
        for (int p=0; p< people.size();p++){
            String personId = String.valueOf(people.get(p).getId());
            schemes = ComponentRegistry.getSchemeMappingDao().findAll(ComponentRegistry.getSchemeMappingDao().getColumns(),"referral_id=? AND referral_type=? AND value=?",new String[]{personId, "P", status});
            if(schemes.size() > 0){
                episodes.add(people.get(p).getPerson());
            }
        }
        return gson.r(episodes);
    }

    @JavascriptInterface
    public String getPerson(String guid) {
        Citizen citizen = ComponentRegistry.getCitizenDao().find(ComponentRegistry.getCitizenDao().getColumns(), "id=?", new String[]{guid});
        List episodes;
        citizen.setDocuments(ComponentRegistry.getDocumentDao().findAll(ComponentRegistry.getDocumentDao().getColumns(), "object_id=?", new String[]{guid}));
        episodes = ComponentRegistry.getWalletDao().findAll(ComponentRegistry.getWalletDao().getColumns(), "person_id=? AND episode_id=?", new String[]{guid, String.valueOf(0)});
        List schemes = ComponentRegistry.getSchemeMappingDao().findAll(ComponentRegistry.getSchemeMappingDao().getColumns(), "referral_id=? AND referral_type=?", new String[]{guid, "P"});
        citizen.setSchemes(schemes);
        citizen.setPayments(episodes);
        List<PersonGroup> personGroups  = ComponentRegistry.getGroupMemberDao().getGroupsByPerson(Long.parseLong(guid));
        if(personGroups.size() > 0) {
            citizen.setGroup_id(personGroups.get(0).getId());
        }
        com.evtedor.jana.tables.Error e = ComponentRegistry.getErrorDao().find(ComponentRegistry.getErrorDao().getColumns(), "module=? AND reference_id=?", new String[]{"C", guid});
        if(e != null){
            if(e.getIssue() != null){
                citizen.setError(e.getIssue());
            }
        }
        return gson.r(citizen);
    }

    @JavascriptInterface
    public String getPersonAttributesByKey(String attributeKeys) {
        String model[] = attributeKeys.split(",");
        List<PersonAttributes> attributes;
        List<PersonAttributes> personAttributes = new ArrayList<>();
        for (int m = 0; m < model.length; m++) {
            String att = model[m];
            attributes = ComponentRegistry.getPersonAttributeDao().findAll(ComponentRegistry.getPersonAttributeDao().getColumns(),"concept=?", new String[]{att});
            for(int a = 0; a < attributes.size(); a++){
                personAttributes.add(attributes.get(a));
            }
        }
        return gson.r(personAttributes);
    }

    @JavascriptInterface
    public String getPersonDetailsWithLocation(String guid) {
        GpsTracker tracker = gpsTracker;
        Citizen citizen = ComponentRegistry.getCitizenDao().find(ComponentRegistry.getCitizenDao().getColumns(), "id=?", new String[]{guid});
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
        return gson.r(citizen);
    }

    @JavascriptInterface
    public String getReferredBy()
    {
        return preferences.getString("REFERRED_BY", "");
    }

    @JavascriptInterface
    public String getSampleFormSyncDate() {
        return preferences.getString("LAST_SAMPLE_FORM_UPDATE", "");
    }

    @JavascriptInterface
    public String getSupportRequest(String support_id){
        SupportRequest allSupportCases = ComponentRegistry.getSupportRequestDao().findById(ComponentRegistry.getSupportRequestDao().getColumns(), Long.parseLong(support_id));
        if (allSupportCases != null && allSupportCases.getId() > 0) {
            List notes = ComponentRegistry.getSupportNoteDao().findAll(ComponentRegistry.getSupportNoteDao().getColumns(), "support_id=?", new String[]{String.valueOf(allSupportCases.getId())});
            allSupportCases.setNotes(notes);
        }
        allSupportCases.setUser_guid(getUserGuidById(allSupportCases.getCreated_by()));
        return gson.r(allSupportCases);
    }

    @JavascriptInterface
    public String getSupportRequests(){
        List<SupportRequest> allSupportCases = ComponentRegistry.getSupportRequestDao().findAll(ComponentRegistry.getSupportRequestDao().getColumns());
        return gson.r(allSupportCases);
    }

    @JavascriptInterface
    public String getTransactionByReferenceId(String guid)
    {
        Wallet wallet = ComponentRegistry.getWalletDao().find(ComponentRegistry.getWalletDao().getColumns(), "reference_id=?", new String[]{guid});
        return wallet!= null?gson.r(wallet):"";
    }

    @JavascriptInterface
    public String getUnAllSyncedRecords(long created_by) throws JSONException {
        List<Long> unsyncedPeople = ComponentRegistry.getCitizenDao().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(created_by), String.valueOf(0)});
        List<Long> unsyncedGroups = ComponentRegistry.getGroupDao().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(created_by), String.valueOf(0)});
        List<Long> unsyncedUpdates = ComponentRegistry.getCaseDao().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(created_by), String.valueOf(0)});
        JSONObject callback = new JSONObject();
        callback.put("people", unsyncedPeople);
        callback.put("groups", unsyncedGroups);
        callback.put("cases", unsyncedUpdates);
        return gson.r(callback);
    }

    @JavascriptInterface
    public String getUnAssignedGroupMembers(String groupId){
        String[] fields = ComponentRegistry.getCitizenDao().getColumns();
        List<PersonGroupMember> groupMembers = new ArrayList<>();
        List<Citizen> unAssignedMembers      = new ArrayList<>();
        List<Citizen> allPeople              = ComponentRegistry.getCitizenDao().findAll(fields);
        groupMembers = ComponentRegistry.getGroupMemberDao().findAll(new String[]{"person_id"}, "group_id=?", new String[]{groupId});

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
        return gson.r(unAssignedMembers);
    }

    @JavascriptInterface
    public String getUnSyncGroups(int createdBy) {
        List<PersonGroup> groups = new ArrayList<>();
        if(createdBy > 0) {
            groups = ComponentRegistry.getGroupDao().findAll(ComponentRegistry.getGroupDao().getColumns(), "created_by=? AND synch=?", new String[]{String.valueOf(createdBy), String.valueOf(0)});
        }else{
            groups = ComponentRegistry.getGroupDao().findAll(ComponentRegistry.getGroupDao().getColumns(), "synch=?", new String[]{String.valueOf(0)});
        }
        for (int i=0; i < groups.size(); i++){
            com.evtedor.jana.tables.Location groupLocation = ComponentRegistry.getLocationDao().findById(ComponentRegistry.getLocationDao().getColumns(), groups.get(i).getLocation_id());
            groups.get(i).setLocation(groupLocation);
            List groupAttributes = ComponentRegistry.getGroupAttributeDao().findAll(ComponentRegistry.getGroupAttributeDao().getColumns(), "group_id=?", new String[]{String.valueOf(groups.get(i).getId())});
            groups.get(i).setAttributes(groupAttributes);

            com.evtedor.jana.tables.Error e = ComponentRegistry.getErrorDao().find(ComponentRegistry.getErrorDao().getColumns(), "module=? AND reference_id=?",new String[]{"G", String.valueOf(groups.get(i).getId())});
            if(e != null){
                if(e.getIssue() != null){
                    groups.get(i).setError(e.getIssue());
                }
            }
        }

        return gson.r(groups);
    }

    @JavascriptInterface
    public String getUnSyncPeople(int createdBy) {
        List<Citizen> people;
        List payments;
        if(createdBy > 0) {
            people = ComponentRegistry.getCitizenDao().findAll(ComponentRegistry.getCitizenDao().getColumns(), "created_by=? AND synch=?", new String[]{String.valueOf(createdBy), String.valueOf(0)});
            for(int i = 0; i < people.size(); i++){
                payments = ComponentRegistry.getWalletDao().findAll(ComponentRegistry.getWalletDao().getColumns(), "person_id=?  AND episode_id=? AND type=?", new String[]{String.valueOf(people.get(i).getId()), String.valueOf(0), "SCR"});
                if(payments != null){
                    people.get(i).setPayments(payments);
                }
            }

        }else{
            people = ComponentRegistry.getCitizenDao().findAll(ComponentRegistry.getCitizenDao().getColumns(), "synch=?", new String[]{String.valueOf(0)});
        }
        return gson.r(people);
    }

    @JavascriptInterface
    public String getUnSyncedFromWallet(String userId) {
        List<Wallet> transactions;
        transactions = ComponentRegistry.getWalletDao().findAll(ComponentRegistry.getWalletDao().getColumns(), "collected_by=? AND synch=?", new String[]{userId, String.valueOf(0)});
        return gson.r(transactions);
    }

    @JavascriptInterface
    public String getUnSyncedRecords(long create_by) throws JSONException {
        List<Long> unsyncedPeople = ComponentRegistry.getCitizenDao().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(create_by), String.valueOf(0)});
        List<Long> unsyncedGroups = ComponentRegistry.getGroupDao().findAllID("created_by=? AND synch=?", new String[]{String.valueOf(create_by), String.valueOf(0)});
        List<Long> unSyncCases = ComponentRegistry.getCaseDao().findAllID("created_by=? AND synch=? AND status>=?", new String[]{String.valueOf(create_by), String.valueOf(0), String.valueOf(0)});
        JSONObject callback = new JSONObject();
        callback.put("people", unsyncedPeople);
        callback.put("groups", unsyncedGroups);
        callback.put("cases", unSyncCases);
        return gson.r(callback);
    }

    @JavascriptInterface
    public int getUnSyncedRecordsCount(long create_by)
    {
        return ComponentRegistry.getCitizenDao().getCount("created_by=? AND synch=?", new String[]{String.valueOf(create_by), String.valueOf(0)}) + ComponentRegistry.getGroupDao().getCount("created_by=? AND synch=?", new String[]{String.valueOf(create_by), String.valueOf(0)})+ ComponentRegistry.getCaseDao().getCount("created_by=? AND synch=? AND status>=?", new String[]{String.valueOf(create_by), String.valueOf(0), String.valueOf(0)});
    }

    @JavascriptInterface
    public int getUrreadNotificationsCount(){
        return ComponentRegistry.getNotificationDao().getCount("organization_id=?",  new String[]{String.valueOf(0)});
    }

    @JavascriptInterface
    public String getUser(int user_id) {
        User user = ComponentRegistry.getUserDao().findById(ComponentRegistry.getUserDao().getColumns(), user_id);
        if(user != null) {
            if (user.getWallet_model().equals("postpaid")) {
                user.setPswitch(1);
            }
        }
        if(user != null && user.getId() > 0)
        {
            UserAddress user_mapping = ComponentRegistry.getUserAddressDao().find(ComponentRegistry.getUserAddressDao().getColumns(), "user_id=?", new String[]{String.valueOf(user.getId())});
            user.setAddress(user_mapping);
            String name = "";
            if (user_mapping.getFirst_name() != null)
            {
                name = name + user_mapping.getFirst_name();
            }
            if (user_mapping.getLast_name() != null)
            {
                name = name + " "+user_mapping.getLast_name();
            }
            if(!name.equals("")){
                user.setDisplayName(name);
            }
            UserRatings user_rating = ComponentRegistry.getUserRatingDao().find(ComponentRegistry.getUserRatingDao().getColumns(), "user_id=?", new String[]{String.valueOf(user.getId())});
            UserAadhaar uses_aadhar = ComponentRegistry.getUserAadhaarDao().find(ComponentRegistry.getUserAadhaarDao().getColumns(), "user_id=?", new String[]{String.valueOf(user.getId())});
            user.setUser_aadhar(uses_aadhar);
            List attributes;
            attributes = ComponentRegistry.getUserAttributeDao().findAll(ComponentRegistry.getUserAttributeDao().getColumns(), "user_id=?", new String[]{String.valueOf(user.getId())});
            user.setAttributes(attributes);
            if (user_rating != null && user_rating.getId() > 0)
            {
                user.setRating(user_rating);
            }
            return gson.r(user);
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getUserGuidById(int id)
    {
        User user=ComponentRegistry.getUserDao().findById(new String[]{"guid"}, id);
        if(user != null && user.getGuid() != null)
        {
            return user.getGuid();
        }
        else return "";
    }

    @JavascriptInterface
    public String getUserGuidByName(String name)
    {
        User user=ComponentRegistry.getUserDao().find(new String[]{"guid"}, "username=?",new String[]{name});
        if(user != null && user.getGuid() != null)
        {
            return user.getGuid();
        }
        else return "";
    }

    @JavascriptInterface
    public String getUsers()
    {
        List<User> users = ComponentRegistry.getUserDao().findAll(ComponentRegistry.getUserDao().getColumns());
        List attributes;
        for(int i=0;i<users.size();i++)
        {
            attributes = ComponentRegistry.getUserAttributeDao().findAll(ComponentRegistry.getUserAttributeDao().getColumns(),"user_id=?",new String[]{String.valueOf(users.get(i).getId())});
            users.get(i).setAttributes(attributes);
        }
        return gson.r(users);
    }

    @JavascriptInterface
    public String getWalletDueDate(String referenceId)
    {
        return ComponentRegistry.getUserDao().getWalletDueDate(Long.parseLong(referenceId));
    }

    @JavascriptInterface
    public String getWalletInfo() {
        JSONObject info = new JSONObject();
        try {
            double balance = preferences.getInt("WALLET_BALANCE", 0);

            if (balance == 0) {
                Wallet lastCloseTransaction = ComponentRegistry.getWalletDao().getLastCloseTransaction();
                if (lastCloseTransaction != null) {
                    balance = lastCloseTransaction.getBalance();
                }
            }
            // rounds the balance to two decimals
            balance = balance * 100;
            balance = Math.round(balance);
            balance = balance / 100;

            info.put("wallet_balance", balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    @JavascriptInterface
    public int incrementEligibleCheckCount(int count) {
        preferences.putInt("ELIGIBILITY_CHECK_COUNT",count);
        return count;
    }

    @Override
    @JavascriptInterface
    public void installApp(final String packageName)
    {
        super.installApp(packageName);
    }


    @JavascriptInterface
    public void logAnalyticsEvent(final String screenName, String itemName, final boolean isJson)
    {
        if(analytics != null)
        {
            if(screenName.equals("screen"))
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
                analytics.logEvent(screenName, params);
            }
        }
    }

    @JavascriptInterface
    public void logAnalyticsUserProperty(final String userKey, String userValue)
    {
        if(analytics != null)
        {
            analytics.setUserProperty(userKey, userValue);
        }
    }

    @JavascriptInterface
    public long login(String data) throws JSONException {
        JSONObject data_json = new JSONObject(data);
        String userName      = data_json.getString("username");
        String password      = data_json.getString("password");
        long uid             = ComponentRegistry.getUserDao().authenticate(userName, password);
        User user            = ComponentRegistry.getUserDao().find(ComponentRegistry.getUserDao().getColumns(), "username=? ", new String[]{userName});
        if(uid > 0 && user.getDesignation().equals("Fieldline")){
            preferences.putBoolean("LOGIN_STATUS", true);
            preferences.putString("active_user_name", userName);
            preferences.putString("active_user_password", password);
            preferences.putLong("active_user_id", uid);
            return uid;
        }else{
            return -1;
        }
    }

    @JavascriptInterface
    public void logout()
    {
        SyncManager.clearSession();
    }

    @Override
    @JavascriptInterface
    public boolean makeACall(final String number)
    {
        requestPermissions(new String[] {Manifest.permission.CALL_PHONE},new Callable<Void>() {
            @Override
            public Void call() {
                WebAppBridge.super.makeACall(number);
                return null;
            }
        });
        return true;
    }

}
