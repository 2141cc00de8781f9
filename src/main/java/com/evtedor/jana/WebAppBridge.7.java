package com.evtedor.jana;
import android.content.Context;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Address;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.EpisodeForms;
import com.evtedor.jana.tables.Location;
import com.evtedor.jana.tables.Person;
import com.evtedor.jana.tables.PersonAttributes;
import com.evtedor.jana.tables.PersonGroup;
import com.evtedor.jana.tables.PersonGroupAttributes;
import com.evtedor.jana.tables.SupportRequest;
import com.evtedor.jana.tables.User;
import com.evtedor.jana.tables.UserAadhaar;
import com.evtedor.jana.tables.UserAddress;
import com.evtedor.jana.tables.UserAttributes;
import com.evtedor.jana.tables.UserRatings;
import com.evtedor.jana.tables.Wallet;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppHelper;
import com.ralvira.utility.GpsTracker;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBridge extends YmHandler {

    Context context;
    GpsTracker gpsTracker;
    Gson gson;
    YmPreference preferences;
    boolean active = false;
    private FirebaseAnalytics analytics = null;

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

    @JavascriptInterface
    public boolean saveEpisodes(String json, int createdBy) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);

        for(int i = 0; i < jsonArray.length(); i++) {
            String episodeJson = jsonArray.getJSONObject(i).toString();

            this.saveEpisode(episodeJson, createdBy, 1);
        }

        return true;
    }

    @JavascriptInterface
    public long saveGroup(String json, int createdBy, int mobile) {
        long groupId = 0;

        final PersonGroup group = gson.fromJson(json, PersonGroup.class);
        final Location location = group.getLocation();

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
                group.setReference_id( generateCode( group.getName(), "G#" ) );
            }

            ComponentRegistry.getPersonGroupModel().replace(group);

            groupId = group.getId();

            if ( groupId > 0 ) {
                List<PersonGroupAttributes> groupAttributes = group.getAttributes();

                for (int i = 0; i < groupAttributes.size(); i++) {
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

    @JavascriptInterface
    public boolean saveGroups(String json, int createdBy) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);

        for(int i = 0; i < jsonArray.length(); i++) {
            String groupJson = jsonArray.getJSONObject(i).toString();

            this.saveGroup(groupJson, createdBy, 1);
        }

        return true;
    }

    @JavascriptInterface
    public boolean saveLogo(String logo, String fileName, String preferenceName) {
        byte[] decodedBytes = Base64.decode(logo.getBytes());
        FileOutputStream stream;

        File baseDir = context.getFilesDir();
        File file = new File(baseDir + "/" + fileName);
        boolean result = true;

        try {
            if (!isInsideDirectory(baseDir, file)) {
                return false;
            }

            stream = new FileOutputStream(file);
            stream.write(decodedBytes);
            stream.flush();
            stream.close();

            preferences.putString(preferenceName, fileName);
            preferences.putLong("LAST_LOGO_UPDATE", System.currentTimeMillis() / 1000);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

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
            citizen.setId( person.getId() );

            if ( citizen.getCreated_on().equals("") ) {
                citizen.setCreated_on(AppHelper.getGMT());
            }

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

            if ( address.getGuid() != null && !address.getGuid().equals("") ) {
                long addressId = ComponentRegistry.getAddressModel().getIdByUid(address.getGuid());
                if ( addressId > 0 ) {
                    address.setId( addressId );
                }
            }

            if ( isMobile == 1 ) {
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

    @JavascriptInterface
    public String saveToWallet(String json, int isServer) {
        String result = "";

        try {
            Wallet payment = gson.fromJson(json, Wallet.class);
            if (payment.getGuid() != null && !payment.getGuid().equals("")) {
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

            if ( payment.getPlatform() == null || payment.getPlatform().equals("") ) {
                payment.setPlatform("app");
            }

            float balance = 0;

            if ( payment.getPlatform().equals("app") && payment.getId() == 0 && isServer == 0 ) {
                Wallet lastPayment = ComponentRegistry.getWalletModel().getLatest();
                if ( lastPayment != null ) {
                    balance = lastPayment.getBalance();
                }

                if ( payment.getStatus() == 1 ) {
                    if (payment.getType().equals("TOP") ) {
                        balance += (payment.getAmount() - payment.getWallet_fee() - payment.getService_tax());
                    } else if ( !payment.getType().equals("SUB") ) {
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
                String firstName = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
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

            if ( payment.getPlatform().equals("app") && isServer == 0 ) {
                if ( payment.getType().equals("SCR") ) {
                    long id = payment.getPerson_id();
                    if ( id > 0 ) {
                        ComponentRegistry.getCitizenModel().updateSyncStatus(id, 0);
                    }
                } else if ( payment.getType().equals("SCH") || payment.getType().equals("DOC") ) {
                    long id = payment.getEpisode_id();
                    if ( id > 0 ) {
                        ComponentRegistry.getEpisodeModel().updateSyncStatus(id, 0);
                    }
                }
            }

            ComponentRegistry.getWalletModel().replace(payment);
            preferences.putInt("WALLET_BALANCE", (int) balance);

            if ( payment.getId() > 0 ) {
                result = payment.getReference_id();
            }
        } catch ( Exception e ) {
            System.out.println(e);
        }

        return result;
    }

    @JavascriptInterface
    public String saveUser(String json, int wserver) throws JSONException {
        String usersJson = "";

        JSONObject userJson = new JSONObject(json);
        userJson = userJson.getJSONObject("user");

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

                if (address != null && address.getGuid() != null) {
                    addressId = ComponentRegistry.getUserAddressModel().getIdByUid(address.getGuid());
                }

                if (addressId > 0) {
                    address.setId(addressId);
                } else {
                    address.setId(0);
                    address.setCreated_on(AppHelper.getGMT());
                }

                address.setUser_id(user.getId());
                address.setCreated_by((int)user.getId());
                ComponentRegistry.getUserAddressModel().replace(address);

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

                if (wserver > 0) {
                    UserRatings rating = new UserRatings();
                    UserRatings storeRatings = ComponentRegistry.getUserRatingsModel().find(new String[]{"id"}, "user_id=?", new String[]{String.valueOf(user.getId())});
                    if (storeRatings != null && storeRatings.getId() > 0) {
                        rating.setId(storeRatings.getId());
                    } else {
                        rating.setId(0);
                    }
                    rating.setUser_id(user.getId());
                    rating.setCreated_by((int) user.getId());
                    rating.setRating(wserver);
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

}
