package com.evtedor.jana;
import android.content.Context;
import android.location.Geocoder;
import android.webkit.JavascriptInterface;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Address;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.Notification;
import com.evtedor.jana.tables.PersonAttributes;
import com.evtedor.jana.tables.PersonGroupMember;
import com.evtedor.jana.tables.SupportNotes;
import com.evtedor.jana.tables.SupportRequest;
import com.evtedor.jana.tables.User;
import com.evtedor.jana.tables.UserAddress;
import com.evtedor.jana.tables.UserAttributes;
import com.evtedor.jana.tables.Wallet;
import com.ralvira.core.YmModel;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppHelper;
import com.ralvira.utility.GpsTracker;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import thirdparty.json.converter.JsonConverter;

public class WebAppBridge extends YmHandler {
    Context context;
    GpsTracker gpsTracker;
    YmPreference preferences;
    JsonConverter gson;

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
                PersonGroupMember groupMember = (PersonGroupMember) ComponentRegistry.getPersonGroupMemberModel().find(new String[]{"id"}, "group_id=? AND person_id=?", new String[]{String.valueOf(m.getGroup_id()),String.valueOf(m.getPerson_id())});
                if(groupMember == null || groupMember.getId() == 0) {
                    m.setCreated_by(userId);
                    m.setCreated_on(AppHelper.getGMT());
                    ComponentRegistry.getPersonGroupMemberModel().replace(m);
                }
            }
        }
        return true;
    }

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
                ComponentRegistry.getSyncLogModel().deleteWhere("module=? AND reference_id=?", new String[]{"G", String.valueOf(groupId)});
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

    @JavascriptInterface
    public long updateLastSuperSyncTime() {
        long ts = System.currentTimeMillis();
        preferences.putLong("LAST_SUPER_SYNC", ts);
        return ts;
    }

    @JavascriptInterface
    public long updateLastSyncTime() {
        long ts = System.currentTimeMillis();
        preferences.putLong("LAST_SYNC", ts);
        return ts;
    }

    @JavascriptInterface
    public void updateLastUpdateCheck() {
        preferences.putLong("LAST_UPDATE_CHECK", System.currentTimeMillis());
    }

    @JavascriptInterface
    public boolean updateLastWalletSync(Long id) {
        String lastSync = String.valueOf(System.currentTimeMillis() / 1000L);
        boolean isLastWalletDate = ComponentRegistry.getUserModel().updateLastWalletSync(id,lastSync);
        return  isLastWalletDate;
    }

    @JavascriptInterface
    public void updateLocation(String location, int userId) {
        preferences.putString("LOCATION_DATA", location);
        User mUser =(User) ComponentRegistry.getUserModel().findById(ComponentRegistry.getUserModel().getColumns(), userId);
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
                UserAddress userAddress = (UserAddress)  ComponentRegistry.getUserAddressModel().find(ComponentRegistry.getUserAddressModel().getColumns(), "user_id=?", new String[]{String.valueOf(mUser.getId())});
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

    @JavascriptInterface
    public String updateNotifications(String apiResponse) throws JSONException {
        if (apiResponse != null) {
            JSONObject mJSONObject = new JSONObject(apiResponse);
            JSONArray mJSONArray = mJSONObject.getJSONArray("messages");
            for (int i = 0; i < mJSONArray.length(); i++) {
                Notification mNotification = new Notification();
                String guid = mJSONArray.getJSONObject(i).getString("messageid");
                Notification exitNotification = (Notification) ComponentRegistry.getNotificationModel().find(new String[]{"id"}, "object_guid=?", new String[]{guid});
                if(exitNotification != null && exitNotification.getId() > 0) {
                    mNotification.setId(exitNotification.getId());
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

    @JavascriptInterface
    public boolean updatePersonAddress(String data) {
        Address[] address = gson.fromJson(data, Address[].class);
        for (int i = 0; i < address.length; i++) {
            ComponentRegistry.getAddressModel().replace(address[i]);
        }
        return true;
    }

    @JavascriptInterface
    public boolean updatePersonAttributes(String data) {

        PersonAttributes[] mPersonAttributes = gson.fromJson(data, PersonAttributes[].class);
        long id = 0;
        for (int i = 0; i < mPersonAttributes.length; i++) {
            id = mPersonAttributes[i].getPerson_id();
            PersonAttributes exists = (PersonAttributes) ComponentRegistry.getPersonAttributesModel().find(ComponentRegistry.getPersonAttributesModel().getColumns(), "person_id=? AND concept=?", new String[]{String.valueOf(id), mPersonAttributes[i].getConcept()});
            if (exists != null && exists.getId() > 0) {
                mPersonAttributes[i].setId(exists.getId());
            }
            ComponentRegistry.getPersonAttributesModel().replace(mPersonAttributes[i]);
        }

        if (id > 0) {
            Citizen mCitizen = (Citizen) ComponentRegistry.getCitizenModel().findById(ComponentRegistry.getCitizenModel().getColumns(), id);
            mCitizen.setSynch(0);
            ComponentRegistry.getCitizenModel().replace(mCitizen);
        }

        return true;
    }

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
                ComponentRegistry.getSyncLogModel().deleteWhere("module=? AND reference_id=?", new String[]{"C", String.valueOf(personId)});
            }
            JSONArray payments = new JSONObject(res).getJSONArray("payments");
            for (int i = 0; i < payments.length(); i++) {
                long walletId = payments.getJSONObject(i).getLong("id");
                String walletUID = payments.getJSONObject(i).getString("guid");
                String refwalletUId = payments.getJSONObject(i).getString("refGUID");
                Wallet walletItem = (Wallet) ComponentRegistry.getWalletModel().findById(ComponentRegistry.getWalletModel().getColumns(), walletId);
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

    @JavascriptInterface
    public String updateRequestFromApi(String res) throws JSONException {
        String mJSONObject = "";
        if (res != null) {
            JSONArray successItems = new JSONObject(res).getJSONArray("success_items");
            for (int i = 0; i < successItems.length(); i++) {
                long requestId = successItems.getJSONObject(i).getLong("id");
                String requestUID = successItems.getJSONObject(i).getString("guid");
                ComponentRegistry.getSupportRequestModel().updateUID("guid", requestUID, requestId);
            }
            mJSONObject = String.valueOf(successItems);
        }
        return mJSONObject;
    }

    @JavascriptInterface
    public int updateRequestStatusAndNotes(String requestId, String status, String notes) throws JSONException {
        YmModel requestModel = ComponentRegistry.getSupportRequestModel();
        SupportRequest supportRequest = (SupportRequest) requestModel.find(ComponentRegistry.getSupportRequestModel().getColumns(), "guid=?", new String[]{requestId});
        SupportNotes supportNotes = new SupportNotes();
        if (supportRequest != null && supportRequest.getId() > 0) {
            supportRequest.setStatus(Integer.parseInt(status));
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

    @JavascriptInterface
    public void updateUserAadhaarFromApi(String res) throws JSONException {
        if (res != null) {
            JSONArray successItems = new JSONObject(res).getJSONArray("success_items");
            for (int i = 0; i < successItems.length(); i++) {
                long runId = successItems.getJSONObject(i).getLong("id");
                String otpUID = successItems.getJSONObject(i).getString("guid");
                ComponentRegistry.getUserAadhaarModel().updateUID("guid", otpUID, runId);
                ComponentRegistry.getUserAadhaarModel().updateSyncStatus(runId, 1);
            }
        }
    }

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
        YmModel userModel = ComponentRegistry.getUserModel();
        User user = (User) userModel.find(ComponentRegistry.getUserModel().getColumns(), "username=?", new String[]{username});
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

    @JavascriptInterface
    public boolean updateUserPasswordChangeDate(int id, String passwordChangeDate) {
        User user = (User) ComponentRegistry.getUserModel().findById(ComponentRegistry.getUserModel().getColumns(), id);
        if (user != null && user.getId() > 0) {
            user.setPass_change_on(passwordChangeDate);
            ComponentRegistry.getUserModel().replace(user);
            return true;
        }
        return false;
    }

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
                    Wallet walletItem = (Wallet) ComponentRegistry.getWalletModel().findById(ComponentRegistry.getWalletModel().getColumns(), walletId);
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

    @JavascriptInterface
    public boolean updateWalletMode(String userId, int walletModel) {
        return ComponentRegistry.getUserModel().updateWalletMode(Long.parseLong(userId), walletModel);
    }
}
