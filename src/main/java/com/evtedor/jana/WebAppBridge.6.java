package com.evtedor.jana;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Booking;
import com.evtedor.jana.tables.Document;
import com.evtedor.jana.tables.Enterprise;
import com.evtedor.jana.tables.EnterpriseAttributes;
import com.evtedor.jana.tables.EnterpriseMembers;
import com.evtedor.jana.tables.EnterpriseSchemes;
import com.evtedor.jana.tables.EntityDocuments;
import com.evtedor.jana.tables.EntitySchemes;
import com.evtedor.jana.tables.Episode;
import com.evtedor.jana.tables.Location;
import com.evtedor.jana.tables.Notes;
import com.evtedor.jana.tables.Person;
import com.evtedor.jana.tables.PersonGroupMember;
import com.evtedor.jana.tables.Timeline;
import com.evtedor.jana.tables.Wallet;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppConfig;
import com.ralvira.utility.AppHelper;
import com.ralvira.utility.GpsTracker;
import com.ralvira.utility.YmGate;

import io.paperdb.Paper;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBridge extends YmHandler {

    Context context;
    Activity activity;
    YmGate gate;
    YmPreference preferences;
    GpsTracker gpsTracker;
    b.b.c.f gson;
    private static SyncManager cachedInstance;
    boolean active = false;
    // Scheme value stored when a booking is made
    String defaultValue = "10";
    String[] permissions = {"android.permission.CALL_PHONE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.SEND_SMS", "android.permission.READ_SMS",
            "android.permission.RECEIVE_SMS", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA"};

    @JavascriptInterface
    public boolean migratePaperdbtoSqlite() {
        List<EntitySchemes> entitySchemes = new ArrayList<>();
        // A non-empty Paper store triggers the migration. The destroy call below empties it, so
        // later calls skip straight to returning true.
        if (io.paperdb.Paper.book().getAllKeys().size() > 0) {
            // These are the scheme rows whose value equals defaultValue, which saveBooking writes
            // when a booking is made. Each one becomes a Booking row.
            entitySchemes = ComponentRegistry.getEntitySchemesModel().findAll(ComponentRegistry.getEntitySchemesModel().getColumns(), "value=?", new String[]{defaultValue});
            if (entitySchemes.size() > 0) {

                for (int i = 0; i < entitySchemes.size(); i++) {
                    Booking booking = new Booking();
                    booking.setPerson_id(entitySchemes.get(i).getReferral_id());
                    booking.setScheme_guid(entitySchemes.get(i).getScheme_id());
                    // The creation time is read from Paper under the scheme row id as a string. A
                    // missing key yields "" as created_on.
                    java.lang.String createdOn = Paper.book().read(java.lang.String.valueOf(entitySchemes.get(i).getId()), "");
                    booking.setCreated_on(createdOn);
                    ComponentRegistry.getBookingModel().replace(booking);
                }
            }

            // The store is destroyed even when no scheme rows matched, so the Paper data is
            // dropped once this branch runs.
            io.paperdb.Paper.book().destroy();

        }
        return true;
    }

    @JavascriptInterface
    public void openEmail(String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Starting the intent only when an app resolves it avoids ActivityNotFoundException on
        // devices with no mail app.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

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

    @JavascriptInterface
    public String readLog() {
        dumpLogcat();
        return readLogFile();
    }

    @JavascriptInterface
    public void refreshCMS() {
        // The instance is kept in a static field so the background runnable can read it after this
        // call returns.
        cachedInstance = SyncManager.getInstance(context);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // AsyncTask.execute runs this on a background executor, off the thread that serves
                // the JavaScript call.
                cachedInstance.refresh(-1);
            }
        });
    }

    @JavascriptInterface
    public void rememberAccount(String account, String password, String type) {
        preferences.putString("ACTIVE_USER_TYPE", type);
        preferences.putString("USER_NAME", account);
        preferences.putString("PASSWORD", password);

        // The active user id is always stored as 1, whatever account is passed.
        preferences.putLong("active_user_id", 1l);
        preferences.putString("active_user_name", account);
        preferences.putString("active_user_password", password);
    }

    @JavascriptInterface
    public boolean removeFromGroup(long group_id, long member_id) {
        boolean flag = false;
        // Only the id column is fetched, and an id of 0 is treated as no membership, so the method
        // returns false.
        PersonGroupMember member = (PersonGroupMember) ComponentRegistry.getPersonGroupMemberModel().find(new String[]{"id"}, "group_id=? AND person_id=?", new String[]{String.valueOf(group_id), String.valueOf(member_id)});
        if (member.getId() > 0) {
            ComponentRegistry.getPersonGroupMemberModel().delete(member.getId());
            flag=true;
        }
        return flag;
    }

    @JavascriptInterface
    public String removeMembersFromGroup(String members) throws JSONException{
        long group_id = 0;
        JSONArray jsonArray = new JSONArray(members);
        for(int i=0; i<jsonArray.length(); i++) {
            JSONObject element = jsonArray.getJSONObject(i);
            long member_id = Long.parseLong(element.getString("member_id"));
            // group_id is overwritten for each element, so the returned list belongs to the last
            // element's group. An empty array returns the members of group "0".
            group_id = Long.parseLong(element.getString("group_id"));
            PersonGroupMember member = (PersonGroupMember) ComponentRegistry.getPersonGroupMemberModel().find(new String[]{"id"}, "group_id=? AND person_id=?", new String[]{String.valueOf(group_id), String.valueOf(member_id)});
            if (member.getId() > 0) {
                ComponentRegistry.getPersonGroupMemberModel().delete(member.getId());
            }
        }
        return getGroupMembers(String.valueOf(group_id));
    }

    @JavascriptInterface
    public void restartApp() {
        SyncManager sync = SyncManager.getInstance(context);
        // Sync state is reset before the activity is finished and relaunched.
        sync.reset();

        // The activity is relaunched with its own launching intent. The cast requires context to
        // be an Activity, otherwise it throws ClassCastException.
        Intent appStart = ((Activity) context).getIntent();
        ((Activity) context).finish();
        context.startActivity(appStart);
    }

    @JavascriptInterface
    public boolean saveBooking(String data) {
        boolean form = false;
        Booking booking_info = gson.i(data, Booking.class);
        // A positive enterprise id books against an enterprise scheme row. Otherwise the booking
        // is matched to a person scheme row by person id.
        if (booking_info.getEnterprise_id() > 0) {
            EnterpriseSchemes entitySchemes = (EnterpriseSchemes) ComponentRegistry.getEnterpriseSchemesModel().find(ComponentRegistry.getEnterpriseSchemesModel().getColumns(), "referral_id=? AND scheme_id=?", new String[]{String.valueOf(booking_info.getEnterprise_id()), booking_info.getScheme_guid()});
            if (entitySchemes != null && entitySchemes.getId() > 0) {
                // Writing defaultValue here is what lets migratePaperdbtoSqlite find booked rows
                // by value.
                entitySchemes.setValue(Integer.parseInt(defaultValue));
                ComponentRegistry.getEntitySchemesModel().replace(entitySchemes);
                long id = entitySchemes.getId();

                ComponentRegistry.getEnterpriseModel().updateSyncStatus(booking_info.getEnterprise_id(), 0);
            } else {
                // No booking is stored when no matching scheme row exists.
                return false;
            }
            if (booking_info.getPerson_id() > 0) {
                booking_info.setPerson_id(booking_info.getPerson_id());
            }
            booking_info.setEnterprise_id(booking_info.getEnterprise_id());
            booking_info.setScheme_guid(booking_info.getScheme_guid());
            booking_info.setGuid(booking_info.getGuid());
            // created_on is always replaced with the current GMT time, discarding any value sent
            // by the caller.
            booking_info.setCreated_on(AppHelper.getGMT());
            booking_info.setSynch(booking_info.getSynch());

            ComponentRegistry.getBookingModel().replace(booking_info);
            form = true;
        } else {
            EntitySchemes entitySchemes = (EntitySchemes) ComponentRegistry.getEntitySchemesModel().find(ComponentRegistry.getEntitySchemesModel().getColumns(), "referral_id=? AND scheme_id=?", new String[]{String.valueOf(booking_info.getPerson_id()), booking_info.getScheme_guid()});
            if (entitySchemes != null && entitySchemes.getId() > 0) {
                entitySchemes.setValue(Integer.parseInt(defaultValue));
                ComponentRegistry.getEntitySchemesModel().replace(entitySchemes);
                long id = entitySchemes.getId();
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
            form = true;
        }
        return form;
    }

    @JavascriptInterface
    public long saveBusiness(String data, int user_id, int isSync) {
        long enterprise_id = 0l;
        Enterprise enterprise = gson.i(data, Enterprise.class);
        Location location = enterprise.getLocation();

        // isSync 0 is a local save and takes GPS coordinates. Other values take the sync path;
        // saveBusinesses always passes 1.
        if (isSync == 0) {
            if (location.getId() > 0) {
                location.setModified_on(AppHelper.getGMT());
                // For an existing location, GPS is used only when both coordinates are non-null
                // and at least one is empty. Null coordinates are left as they are.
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
                // Matching by guid makes a re-synced enterprise reuse its existing row and
                // location id, so no second copy is inserted.
                Enterprise exist = (Enterprise) ComponentRegistry.getEnterpriseModel().find(ComponentRegistry.getEnterpriseModel().getColumns(), "guid=?", new String[]{enterprise.getGuid()});
                if (exist != null && exist.getId() > 0) {
                    enterprise.setId(exist.getId());
                    location.setId(exist.getLocation_id());
                }
            }

            location.setCreated_by(user_id);
            location.setCreated_on(AppHelper.getGMT());
            // Get the person ID by GUID
            long user = ComponentRegistry.getCitizenModel().getIdByUid(enterprise.getRef_member_guid());
            if (user > 0)
                enterprise.setCitizen_id(user);
            enterprise.setCreated_on(AppHelper.getGMT());
            enterprise.setCreated_by(user_id);
            enterprise.setSynch(1);

        }

        // The location is stored first. The enterprise and all its children are saved only if the
        // location has a positive id afterwards; otherwise the method returns 0.
        ComponentRegistry.getLocationModel().replace(location);

        if (location.getId() > 0) {
            if (enterprise.getId() > 0) {
                enterprise.setModified_on(AppHelper.getGMT());
            } else {
                enterprise.setCreated_on(AppHelper.getGMT());
            }
            enterprise.setLocation_id(location.getId());

            if (enterprise.getReference_id() == null || enterprise.getReference_id().equals("")) {
                // An empty reference id is filled with a code built from the name with the prefix
                // "B#".
                enterprise.setReference_id(generateCode(enterprise.getName(), "B#"));
            }

            ComponentRegistry.getEnterpriseModel().replace(enterprise);
            enterprise_id = enterprise.getId();

            if (enterprise_id > 0) {
                List<EnterpriseAttributes> enterpriseAttributes = enterprise.getAttributes();

                for (int i = 0; i < enterpriseAttributes.size(); i++) {
                    // Attributes are keyed by enterprise id and concept, so a repeated concept
                    // updates its row instead of adding one.
                    EnterpriseAttributes sentAttribute = (EnterpriseAttributes) ComponentRegistry.getEnterpriseAttributesModel().find(ComponentRegistry.getEnterpriseAttributesModel().getColumns(), "enterprise_id=? AND concept=?", new String[]{String.valueOf(enterprise.getId()), enterpriseAttributes.get(i).getConcept()});
                    if (sentAttribute != null && sentAttribute.getId() > 0) {
                        enterpriseAttributes.get(i).setId(sentAttribute.getId());
                    }

                    enterpriseAttributes.get(i).setEnterprise_id(enterprise_id);

                    ComponentRegistry.getEnterpriseAttributesModel().replace(enterpriseAttributes.get(i));
                }

                EnterpriseMembers enterpriseMembers = (EnterpriseMembers) ComponentRegistry.getEnterpriseMembersModel().find(ComponentRegistry.getEnterpriseMembersModel().getColumns(), "enterprise_id=?", new String[]{String.valueOf(enterprise.getId())});
                // A member link to the enterprise's citizen is created only when the enterprise
                // has none. Later calls never change the existing link.
                if (enterpriseMembers == null || enterpriseMembers.getId() == 0) {
                    EnterpriseMembers members = new EnterpriseMembers();
                    members.setEnterprise_id(enterprise_id);
                    members.setPerson_id(enterprise.getCitizen_id());

                    ComponentRegistry.getEnterpriseMembersModel().replace(members);
                }

                List<Wallet> payments = enterprise.getPayments();
                if (payments != null && payments.size() > 0) {
                    for (int i = 0; i < payments.size(); i++) {
                        if (payments.get(i).getGuid() != null && !payments.get(i).getGuid().equals("")) {
                            long paymentID = ComponentRegistry.getWalletModel().getIdByUid(payments.get(i).getGuid());
                            if (paymentID > 0)
                                payments.get(i).setId(paymentID);
                            payments.get(i).setSynch(1);
                        }
                        // Only payments still without an id get a creation time, so existing
                        // payments keep theirs.
                        if (payments.get(i).getId() == 0)
                            payments.get(i).setCreated_on(AppHelper.getGMT());
                        payments.get(i).setCreated_by(enterprise.getCreated_by());
                        payments.get(i).setEnterprise_id(enterprise.getId());
                        ComponentRegistry.getWalletModel().replace(payments.get(i));
                    }
                }

                List<EnterpriseSchemes> entitySchemes = enterprise.getSchemes();
                if (entitySchemes != null) {
                    for (int i = 0; i < entitySchemes.size(); i++) {
                        EnterpriseSchemes toSave = new EnterpriseSchemes();
                        // Scheme rows are keyed by enterprise id and scheme id and always saved
                        // with referral type "B". The incoming value overwrites the stored one.
                        EnterpriseSchemes scheme = (EnterpriseSchemes) ComponentRegistry.getEnterpriseSchemesModel().find(ComponentRegistry.getEnterpriseSchemesModel().getColumns(), "referral_id=? AND scheme_id=?", new String[]{String.valueOf(enterprise.getId()), entitySchemes.get(i).getScheme_id()});
                        if (scheme != null && scheme.getId() > 0)
                            toSave.setId(scheme.getId());
                        toSave.setReferral_id(enterprise.getId());
                        toSave.setReferral_type("B");
                        toSave.setScheme_id(entitySchemes.get(i).getScheme_id());
                        toSave.setValue(entitySchemes.get(i).getValue());
                        ComponentRegistry.getEnterpriseSchemesModel().replace(toSave);
                    }
                }
            }
        }

        return enterprise_id;
    }

    @JavascriptInterface
    public boolean saveBusinesses(String data, int user_id) throws JSONException{
        JSONArray jsonArr = new JSONArray(data);
        for(int i=0; i<jsonArr.length(); i++)
        {
            JSONObject obj = jsonArr.getJSONObject(i);
            // Every element is saved through the sync path. A malformed element throws
            // JSONException partway through, and the elements before it stay saved.
            saveBusiness(obj.toString(), user_id, 1);
        }

        return true;
    }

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
        EntityDocuments object = gson.i(data, EntityDocuments.class);

        if (object.getDocument() != null) {
            Document document = object.getDocument();

            // The mime type is guessed from the title and split into type and subtype. For
            // example, "image/png" gives file_type "image" and, when the extension is empty,
            // file_ext "png".
            String mimeType = URLConnection.getFileNameMap().getContentTypeFor(document.getTitle());
            String[] parts = mimeType.split("/");
            if (!parts[0].equals(""))
                document.setFile_type(parts[0]);

            if (document.getFile_ext().equals(""))
                document.setFile_ext(parts[1]);

            // The size is taken from the file at documentPath/object/object_id/title when that
            // file exists; otherwise size is left unchanged.
            File legacyFile = new File(AppConfig.documentPath + "/" + object.getObject() + "/" + object.getObject_id() + "/" + document.getTitle());
            if (legacyFile.exists()) {
                document.setSize(legacyFile.length());
            }

            document.setCreated_on(AppHelper.getGMT());

            ComponentRegistry.getDocumentModel().replace(document);

            if (document.getId() > 0) {
                object.setDocument_id(document.getId());
            }
        }

        object.setCreated_on(AppHelper.getGMT());
        ComponentRegistry.getEntityDocumentsModel().replace(object);
        // Returns 0 when the link row has no positive id after saving.
        return object.getId() > 0 ? object.getId() : 0;
    }

    @JavascriptInterface
    public long saveEpisode(String data, int user_id, int isSync) {
        long object_id = 0l;
        Episode episode = gson.i(data, Episode.class);
        episode.setCreated_by(user_id);

        // A synced episode is matched by guid and keeps the stored patient id. An unmatched one
        // resolves the patient from patient_guid and has its id forced to 0 so it is inserted.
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
        // An id of 0 marks a new episode, which gets its start date and creation time now.
        // Existing episodes get only modified_on.
        if (episode.getId() == 0) {
            episode.setStart_date(AppHelper.getGMT());
            episode.setCreated_on(AppHelper.getGMT());
        } else {
            episode.setModified_on(AppHelper.getGMT());
        }

        if (episode.getReference_id() == null || episode.getReference_id().equals("")) {
            // The code source is the last four characters of the chief concept followed by the
            // patient's first name when known. A concept shorter than four characters throws
            // StringIndexOutOfBoundsException.
            String concept_id = episode.getChief_concept().substring(episode.getChief_concept().length() - 4);
            Person person = (Person) ComponentRegistry.getPersonModel().findById(new String[]{"first_name"}, episode.getPatient_id());
            
            if(person!= null && person.getFirst_name()!=null) {
                concept_id+=person.getFirst_name();
            }
    
            episode.setReference_id(generateCode(concept_id, "E#"));
           
        }

        ComponentRegistry.getEpisodeModel().replace(episode);
        object_id = episode.getId();

        if (object_id > 0) {
            List<Timeline> timeline = episode.getTimeline();
            // Existing timeline rows for this object id are deleted and rewritten only when the
            // incoming list is non-empty. An empty list leaves the stored rows untouched.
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
                // Timeline rows are always tied to organization 1 and to object "episode".
                timeline.get(i).setOrganization_id(1);


                ComponentRegistry.getTimelineModel().replace(timeline.get(i));
            }

            List<Notes> notes = episode.getNotes();
            // Notes follow the same replace-all rule as the timeline, and each rewritten note is
            // marked as synched.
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
                    // Platform is 1 only for "web" and 0 for anything else, including null.
                    if (payments.get(i).getPlatform() != null && payments.get(i).getPlatform().equals("web")) {
                        platform = 1;
                    }
                    // Payments are stored through saveToWallet rather than a direct wallet
                    // replace, and carry the episode's patient and id.
                    saveToWallet(gson.r(payments.get(i)), platform);
                }
            }
        }
        return object_id;
    }


}
