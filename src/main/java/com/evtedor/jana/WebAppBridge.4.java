package com.evtedor.jana;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import b.b.a.b.h.e_2;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.f;
import com.evtedor.jana.network.NetworkUtils;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.Enterprise;
import com.evtedor.jana.tables.EnterpriseMembers;
import com.evtedor.jana.tables.EntityDocuments;
import com.evtedor.jana.tables.Episode;
import com.evtedor.jana.tables.EpisodeForms;
import com.evtedor.jana.tables.Notification;
import com.evtedor.jana.tables.Person;
import com.evtedor.jana.tables.PersonAttributes;
import com.evtedor.jana.tables.PersonGroup;
import com.evtedor.jana.tables.PersonGroupAttributes;
import com.evtedor.jana.tables.PersonGroupMember;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.GpsTracker;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBridge extends YmHandler {

    YmPreference preferences;
    b.b.c.f gson;
    Activity activity;
    Context context;
    String relationConcept = "CT00002B"; //for relation in person attributes
    GpsTracker gpsTracker;

    private static SyncManager cachedInstance;

    @JavascriptInterface
    public String getEnterpriseByRelation(String search_str) {
        List<Citizen> people_list = ComponentRegistry.getCitizenModel().findAll(ComponentRegistry.getCitizenModel().getColumns());
        List<Enterprise> enterprise_list = new ArrayList<Enterprise>();
        List<PersonAttributes> personAttributes;
        List attributes = new ArrayList();

        // An enterprise whose owner_relation is CT00006W takes priority, and when one exists the
        // search string is ignored entirely.
        Enterprise enterprise = (Enterprise) ComponentRegistry.getEnterpriseModel().find(ComponentRegistry.getEnterpriseModel().getColumns(), "owner_relation=?", new String[]{"CT00006W"});
        if (enterprise != null && !enterprise.equals("")) {

            //For location
            enterprise.setLocation((com.evtedor.jana.tables.Location) ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), enterprise.getLocation_id()));
            //For person
            enterprise.setPerson((Person) ComponentRegistry.getPersonModel().find(ComponentRegistry.getPersonModel().getColumns(), "id=?", new String[]{String.valueOf(enterprise.getCitizen_id())}));
            //For attributes
            attributes = ComponentRegistry.getEnterpriseAttributeModel().findAll(ComponentRegistry.getEnterpriseAttributeModel().getColumns(), "enterprise_id=?", new String[]{String.valueOf(enterprise.getId())});

            if (attributes != null)
                enterprise.setAttributes(attributes);

            enterprise_list.add(enterprise);
        } else {
            //otherwise look up enterprises through people whose relation attribute matches
            for (int i = 0; i < people_list.size(); i++) {
                personAttributes = people_list.get(i).getAttributes();

                List<PersonGroup> person_enterprise = ComponentRegistry.getGroupMemberModel().findGroupsByPerson(people_list.get(i).getId());
                // Only the first group returned for the person is recorded as its group_id.
                if (person_enterprise.size() > 0)
                    people_list.get(i).setGroup_id(person_enterprise.get(0).getId());

                boolean add = false;

                for (int j = 0; j < personAttributes.size(); j++) {
                    //For relation
                    if (personAttributes.get(j).getConcept().equals(relationConcept) && (personAttributes.get(j).getValue().equals(search_str))) {

                        EnterpriseMembers enterpriseMember = (EnterpriseMembers) ComponentRegistry.getEnterpriseMemberModel().find(ComponentRegistry.getEnterpriseMemberModel().getColumns(), "person_id=?", new String[]{String.valueOf(people_list.get(i).getId())});

                        // An enterprise_id of 0 is treated as "no enterprise", so such members are
                        // skipped.
                        if (enterpriseMember != null && enterpriseMember.getEnterprise_id() != 0) {
                            long enterprise_id = enterpriseMember.getEnterprise_id();

                            // The enterprise variable is reused across people; it is only added to
                            // the list when this person set add to true.
                            enterprise = (Enterprise) ComponentRegistry.getEnterpriseModel().findById(ComponentRegistry.getEnterpriseModel().getColumns(), enterprise_id);

                            //For location
                            enterprise.setLocation((com.evtedor.jana.tables.Location) ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), enterprise.getLocation_id()));
                            //For person
                            enterprise.setPerson((Person) ComponentRegistry.getPersonModel().find(ComponentRegistry.getPersonModel().getColumns(), "id=?", new String[]{String.valueOf(enterprise.getCitizen_id())}));
                            //For attributes
                            attributes = ComponentRegistry.getEnterpriseAttributeModel().findAll(ComponentRegistry.getEnterpriseAttributeModel().getColumns(), "enterprise_id=?", new String[]{String.valueOf(enterprise_id)});

                            if (attributes != null)
                                enterprise.setAttributes(attributes);

                            add = true;
                            break;
                        }
                    }
                }

                // Two people linked to the same enterprise add it twice, since no duplicate check
                // is made.
                if (add)
                    enterprise_list.add(enterprise);
            }
        }
        String jsonArray = gson.r(enterprise_list);

        return jsonArray;
    }


    //returns documents for given object id
    @JavascriptInterface
    public String getEntityDocuments(String object_id, String document_guid) {
        List<EntityDocuments> EntityDocuments;

        if (document_guid.equals(""))
            EntityDocuments = ComponentRegistry.getEntityDocumentModel().findAll(ComponentRegistry.getEntityDocumentModel().getColumns(), "object_id=?", new String[]{object_id});
        else
            EntityDocuments = ComponentRegistry.getEntityDocumentModel().findAll(ComponentRegistry.getEntityDocumentModel().getColumns(), "object_id=? AND document_guid=?", new String[]{object_id, document_guid});

        return gson.r(EntityDocuments);
    }
    @JavascriptInterface
    public String getEntitySchemesByStatus(String referral_type, String referral_id,  String status){
        List EntityScheme= new ArrayList();
        // The status is compared as a bound string, so value>=? may order values as text rather
        // than numbers.
        EntityScheme=  ComponentRegistry.getEntitySchemeModel().findAll(ComponentRegistry.getEntitySchemeModel().getColumns(),"referral_id=? AND referral_type=? AND value>=?", new String[]{referral_id,referral_type,status});
        return gson.r(EntityScheme);
    }

    @JavascriptInterface
    public String getEpisode(String episode_id) {
        //For Episode
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        // A non-numeric episode_id throws NumberFormatException; a missing episode would fail on
        // the getId call below.
        Episode episode = ComponentRegistry.getEpisodeModel().findById(columns, Long.parseLong(episode_id));

        //For timeline
        List Timeline = new ArrayList();
        Timeline = ComponentRegistry.getTimelineModel().findAll(ComponentRegistry.getTimelineModel().getColumns(), "object_id=?", new String[]{String.valueOf(episode.getId())});
        episode.setTimeline(Timeline);

        //For notes
        List Notes = new ArrayList();
        Notes = ComponentRegistry.getNoteModel().findAll(ComponentRegistry.getNoteModel().getColumns(), "object_id=?", new String[]{String.valueOf(episode.getId())});
        episode.setNotes(Notes);

        //For Payments
        List Payments = new ArrayList();
        Payments = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "episode_id=?", new String[]{String.valueOf(episode.getId())});
        episode.setPayments(Payments);

        //For form details
        EpisodeForms ef_det=(EpisodeForms) ComponentRegistry.getEpisodeFormModel().find(ComponentRegistry.getEpisodeFormModel().getColumns(), "episode_id=?", new String[]{episode_id});
        // Form status 0 means no form row exists for the episode; getEpisodesCount counts such
        // episodes as form pending.
        if (ef_det!=null && ef_det.getId()>0)
        episode.setForm_status(ef_det.getStatus());
        else
            episode.setForm_status(0);

        //For checklist details
        List Checklists = new ArrayList();
        Checklists= ComponentRegistry.getChecklistModel().findAll(ComponentRegistry.getChecklistModel().getColumns(), "episode_id=?", new String[]{String.valueOf(episode.getId())});
        episode.setChecklists(Checklists);

        //error
        com.evtedor.jana.tables.Error error_details = (com.evtedor.jana.tables.Error) ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?", new String[]{"E",episode_id});
        if(error_details != null) {
            if (error_details.getIssue() != null)
                episode.setError(error_details.getIssue());
        }
        return gson.r(episode);
    }


    @JavascriptInterface
    public long getEpisodeIdByCheifConcept(String patient_id,String chief_concept) {
        // Returns 0 when no episode matches the patient and chief concept, or when its id is not
        // positive.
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



    @JavascriptInterface
    public long getEpisodeStatusByChiefConceptId(String patient_id, String chief_concept) {
        long status=0;

        // Only the status column is loaded, so other fields of the returned episode are left
        // unset.
        Episode episode = ComponentRegistry.getEpisodeModel().find(new String[]{"status"}, "patient_id=? AND chief_concept=?", new String[]{patient_id, chief_concept});

        if (episode != null) {
            if (episode.getStatus()> 0 )
                return episode.getStatus();
            }
        return status;
    }

    @JavascriptInterface
    public String getEpisodes(int created_by) {
        List<Episode> episode_list;

        // A created_by of 0 or less returns episodes from all creators.
        if (created_by > 0)
           episode_list = ComponentRegistry.getEpisodeModel().findAll(ComponentRegistry.getEpisodeModel().getColumns(), "created_by=?",new String[]{String.valueOf(created_by)});
        else
            episode_list = ComponentRegistry.getEpisodeModel().findAll(ComponentRegistry.getEpisodeModel().getColumns());

        String episode_array = gson.r(episode_list);

        return episode_array;
    }

    @JavascriptInterface
    public String getEpisodesByGroup(String group_id) {
        List<PersonGroupMember> family = ComponentRegistry.getGroupMemberModel().findAll(new String[]{"person_id"}, "group_id=?", new String[]{group_id});
        List<Episode> episode_list, episodes = new ArrayList<Episode>();

        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        for (int i = 0; i < family.size(); i++) {
            episode_list = ComponentRegistry.getEpisodeModel().findAll(columns, "patient_id=?", new String[]{String.valueOf(family.get(i).getPerson_id())});

            for (int j = 0; j < episode_list.size(); j++)
                episodes.add(episode_list.get(j));
        }

        String episode_array = gson.r(episodes);

        return episode_array;
    }

    @JavascriptInterface
    public String getEpisodesByPerson(String person_id) {
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        List<Episode> episode_list = ComponentRegistry.getEpisodeModel().findAll(columns, "patient_id=?", new String[]{person_id});

        String episode_array = gson.r(episode_list);

        return episode_array;
    }

    @JavascriptInterface
    public String getEpisodesByPersons(String pids) throws JSONException {
        JSONArray persons = new JSONArray(pids);
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        List<Episode> episode_list, episodes = new ArrayList<Episode>();

        // Each array entry must be a number; getLong throws JSONException otherwise, which
        // propagates to the caller.
        for (int i = 0; i < persons.length(); i++) {
            episode_list = ComponentRegistry.getEpisodeModel().findAll(columns, "patient_id=?", new String[]{String.valueOf(persons.getLong(i))});

            for (int j = 0; j < episode_list.size(); j++)
                episodes.add(episode_list.get(j));
        }

        String episode_array = gson.r(episodes);
        return episode_array;
    }

    @JavascriptInterface
    public String getEpisodesCount(int created_by) throws  JSONException {
        String[] columns = ComponentRegistry.getEpisodeModel().getColumns();
        // All episodes are loaded and filtered in memory rather than by query.
        List<Episode> episode_list = ComponentRegistry.getEpisodeModel().findAll(columns);

        int open = 0, closed = 0,form_pending_count=0;
        for (int i = 0; i < episode_list.size(); i++) {

            if (created_by > 0) {
                if (episode_list.get(i).getCreated_by() == created_by) {
                    // Status 5 or above counts as closed; anything below, including 0, counts as
                    // open.
                    if (episode_list.get(i).getStatus() >= 5)
                        closed = closed + 1;
                    else
                        open = open + 1;


                    // For example three episodes with statuses 2, 5 and 7 where one has form
                    // status 0 give open 1, closed 2, form_pending 1.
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
        result.put("form_pending", form_pending_count);


        return result.toString();
    }




    @JavascriptInterface
    public String getFilesFromExternalPath(String external_path) {
        JSONArray jsonArray = new JSONArray();

        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissionCheck == 0) {
                File path = Environment.getExternalStorageDirectory();
                // The canonical-path check below rejects an external_path such as "../x" that
                // would resolve outside the EvtedorC folder.
                File baseDir = new File(path, "/EvtedorC/");
                File myFile = new File(path, "/EvtedorC/" + external_path);

                // An empty array results when storage permission is missing, the API level is
                // below 23, the path escapes the base folder or does not exist.
                if (isInsideFolder(baseDir, myFile) && myFile.exists()) {
                    File[] files = myFile.listFiles();

                    // entries that are not files repeat the last file name found
                    String fname = "";
                    // listFiles returns null when myFile is not a directory, so a plain file path
                    // reaches this loop with null.
                    for (File file : files) {
                        if (file.isFile())
                            fname = file.getName();

                        // Every entry is appended, including directories, so the array length
                        // always equals the number of entries listed.
                        jsonArray.put(fname);
                    }
                }
            }
        }
        return jsonArray.toString();
    }

    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Comparing against basePath plus the separator stops a sibling such as "EvtedorC2"
            // from matching by prefix alone.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the base folder.
            return false;
        }
    }

    @JavascriptInterface
    public String getFilesInsideAssetPath(String filePath) {
        AssetManager am = context.getResources().getAssets();
        String data = "";
        try {
            String[] files = am.list(filePath);
            // Returns an empty string, not a JSON array, if listing the asset path fails.
            data = gson.r(files);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    @JavascriptInterface
    public String getFromWalletByEpisode(String episode_id) {
        List wallet = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "episode_id=?", new String[]{episode_id});

        return gson.r(wallet);
    }

    @JavascriptInterface
    public String getFromWalletByPerson(String person_id) {
        List wallet = ComponentRegistry.getWalletModel().findAll(ComponentRegistry.getWalletModel().getColumns(), "person_id=? AND type=?", new String[]{person_id, "SCR"});

        return gson.r(wallet);
    }

    @JavascriptInterface
    public void getFusedLocation() {
        final LocationRequest request = LocationRequest.i();
        // Interval of 30 seconds with a fastest interval of 5 seconds and priority code 100.
        request.n(30000L);
        request.l(5000L);
        request.o(100);

        f.a(context)
                .r(request, locationCallback, Looper.myLooper());

        f.a(context)
                .p().h(new e_2<Location>() {
                    @Override
                    public void c(Location location) {
                    }
                });
    }


    @JavascriptInterface
    public String getGroupAttributesByKey(String concepts_str) {
        // Concepts are split on commas without trimming, so "A, B" looks up " B" with a leading
        // space.
        String[] concepts = concepts_str.split(",");
        List<PersonGroupAttributes> attributes = new ArrayList<PersonGroupAttributes>();

        for (int i = 0; i < concepts.length; i++) {
            String concept = concepts[i];
            List<PersonGroupAttributes> data = ComponentRegistry.getGroupAttributeModel().findAll(ComponentRegistry.getGroupAttributeModel().getColumns(), "concept=?", new String[]{concept});

            for (int j = 0; j < data.size(); j++)
                attributes.add(data.get(j));
        }

        return gson.r(attributes);
    }

    @JavascriptInterface
    public String getGroupInfo(String group_id) {
        // group_id must parse as a long; a missing group would fail on the getId check below.
        long id = Long.parseLong(group_id);
        PersonGroup group = (PersonGroup) ComponentRegistry.getGroupModel().findById(ComponentRegistry.getGroupModel().getColumns(), id);
        // Location, attributes and error are only attached when the group has a positive id.
        if (group.getId() > 0) {
            group.setLocation((com.evtedor.jana.tables.Location) ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), group.getLocation_id()));
            List<PersonGroupAttributes> attributes = new ArrayList<PersonGroupAttributes>();
            attributes = ComponentRegistry.getGroupAttributeModel().findAll(ComponentRegistry.getGroupAttributeModel().getColumns(), "group_id=?", new String[]{group_id});
            group.setAttributes(attributes);

            com.evtedor.jana.tables.Error error_details = (com.evtedor.jana.tables.Error) ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?", new String[]{"G",group_id});
            if(error_details != null) {
                if (error_details.getIssue() != null)
                    group.setError(error_details.getIssue());
            }

        }


        return gson.r(group);
    }

    @JavascriptInterface
    public String getGroupMembers(String group_id) {
        List<Person> group_members = new ArrayList<Person>();
        // Only person_id is loaded from each membership row.
        List<PersonGroupMember> group = ComponentRegistry.getGroupMemberModel().findAll(new String[]{"person_id"}, "group_id=?", new String[]{group_id});
        Person person;

        if (group.size() > 0) {
            for (int i = 0; i < group.size(); i++) {
                // A member whose person row is missing may add null to the result.
                person = (Person) ComponentRegistry.getPersonModel().findById(ComponentRegistry.getPersonModel().getColumns(), group.get(i).getPerson_id());

                group_members.add(person);
            }
        }

        return gson.r(group_members);
    }

    @JavascriptInterface
    public String getGroups(int organization_type) {
        List<PersonGroup> group_list =new ArrayList<PersonGroup>();
        com.evtedor.jana.tables.Location location;


        // A positive organization_type is used as the created_by filter; 0 or less returns all
        // groups.
        if (organization_type > 0)
            group_list = ComponentRegistry.getGroupModel().findAll(ComponentRegistry.getGroupModel().getColumns(), "created_by=?", new String[]{String.valueOf(organization_type)});
        else
            group_list = ComponentRegistry.getGroupModel().findAll(ComponentRegistry.getGroupModel().getColumns());

        for (int i = 0; i < group_list.size(); i++) {
            location = (com.evtedor.jana.tables.Location) ComponentRegistry.getLocationModel().findById(ComponentRegistry.getLocationModel().getColumns(), group_list.get(i).getLocation_id());
            group_list.get(i).setLocation(location);

            List<PersonGroupAttributes> attributes = ComponentRegistry.getGroupAttributeModel().findAll(ComponentRegistry.getGroupAttributeModel().getColumns(), "group_id=?", new String[]{String.valueOf(group_list.get(i).getId())});
            group_list.get(i).setAttributes(attributes);

            com.evtedor.jana.tables.Error error_details = (com.evtedor.jana.tables.Error) ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?", new String[]{"G",String.valueOf(group_list.get(i).getId())});
            if(error_details != null) {
                if (error_details.getIssue() != null)
                    group_list.get(i).setError(error_details.getIssue());
            }

        }

        String result = gson.r(group_list);

        return result;
    }

    @JavascriptInterface
    public String getGroupsByPeople(String pids) throws JSONException {
        JSONArray persons = new JSONArray(pids);
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < persons.length(); i++) {
            List<PersonGroup> groups = ComponentRegistry.getGroupMemberModel().findGroupsByPerson(persons.getLong(i));

            // Each element is itself a JSON string, and List.toString joins them with ", " inside
            // brackets, yielding a nested array of group arrays.
            list.add(gson.r(groups));
        }

        return list.toString();
    }

    @JavascriptInterface
    public String getGroupsByPerson(String person_id) {
        List<PersonGroup> groups = ComponentRegistry.getGroupMemberModel().findGroupsByPerson(Long.parseLong(person_id));

        String result = gson.r(groups);

        return result;
    }

    @JavascriptInterface
    public int getGroupsCount(int organization_type) {
        int count = 0;


        if (organization_type > 0) {
            count = ComponentRegistry.getGroupModel().getCount("created_by=?", new String[]{String.valueOf(organization_type)});
        } else {
            count = ComponentRegistry.getGroupModel().getCount();
        }

        return count;
    }

    @JavascriptInterface
    public long getLastSuperSyncTime() {
        // Returns 0 when no super sync has been recorded.
        return preferences.getLong("LAST_SUPER_SYNC", 0);
    }

    @JavascriptInterface
    public String getLocation() {
        JSONObject result = new JSONObject();

        // Coordinates are only included when the tracker reports it can get a location; otherwise
        // an empty object is serialised.
        gpsTracker.getLocation();

        if (gpsTracker.canGetLocation()) {

            try {
                result.put("latitude", String.valueOf(gpsTracker.getLatitude()));
                result.put("longitude", String.valueOf(gpsTracker.getLongitude()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gson.r(result);
    }

    @JavascriptInterface
    public void getLocationService() {
        buildGoogleApiClient();

        checkLocationPermission();
    }

    @JavascriptInterface
    public boolean getLogStatus() {
        boolean loginStatus = preferences.getBoolean("LOGIN_STATUS", false);

        return loginStatus;
    }

    @JavascriptInterface
    public String getNetworkInfo() {
        return String.valueOf(NetworkUtils.isNetworkAvailable(context));
    }

    @JavascriptInterface
    public String getNotifications() {
        List<Notification> notifications = ComponentRegistry.getNotificationModel().findAll(ComponentRegistry.getNotificationModel().getColumns());

        for (int i = 0; i < notifications.size(); i++) {
            Notification notification = notifications.get(i);
            // Reading the notifications marks every one with status 1 and writes it back, so this
            // call changes stored data.
            notification.setStatus(1L);

            ComponentRegistry.getNotificationModel().replace(notification);
        }
        String data = gson.r(notifications);

        return data;
    }




    @JavascriptInterface
    public String getPeople(final int organization_type) {
        List<Citizen> citizens;

        // organization_type is not used; all citizens are returned.
        citizens = ComponentRegistry.getCitizenModel().findAll(ComponentRegistry.getCitizenModel().getColumns());

        return gson.r(citizens);
    }



}
