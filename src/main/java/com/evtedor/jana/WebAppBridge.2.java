package com.evtedor.jana;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import com.evtedor.jana.component.EntityDocumentsModel;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.EntityDocuments;
import com.evtedor.jana.tables.Episode;
import com.evtedor.jana.tables.PersonGroup;
import com.evtedor.jana.tables.PersonGroupMember;
import com.evtedor.jana.tables.Wallet;
import com.ralvira.main.RalviRa;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppConfig;
import com.ralvira.utility.AppHelper;
import com.ralvira.utility.Decompress;
import com.ralvira.utility.DownloadFile;
import com.ralvira.utility.YmGate;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBridge extends YmHandler {
    Context context;

    boolean enabled = true;


    YmGate gate;
    YmPreference preferences;
    b.b.c.f gson;


    @Override
    @JavascriptInterface
    public void clearAppData() {
        File appDir = new File(context.getFilesDir().getParent() +"/files");
        deleteRecursively(appDir);
        preferences.putBoolean("UPDATE_SCHEMES", false);

    }

    @JavascriptInterface
    public boolean addToGroup(long group_id, long person_id){
        PersonGroupMember personGroupMember = new PersonGroupMember();
        personGroupMember.setGroup_id(group_id);
        personGroupMember.setPerson_id(person_id);
        personGroupMember.setCreated_on(AppHelper.getGMT());
        ComponentRegistry.getInstanceNine().replace(personGroupMember);

        return personGroupMember.getId() > 0;
    }

    @JavascriptInterface
    public String getAllEpisodes() {
        String columns[] = ComponentRegistry.getInstanceTwenty().getColumns();
        List<Episode> episodes = ComponentRegistry.getInstanceTwenty().findAll(columns);
        return gson.r(episodes);
    }

    @JavascriptInterface
    public int deleteEpisodes(String data) throws JSONException {
        JSONArray jsonarray = new JSONArray(data);
        int deletecount = 0;
        for (int i = 0; i < jsonarray.length(); i++) {
            long episode_id = Long.parseLong(jsonarray.getJSONObject(i).getString("episode_id"));
            deletecount = ComponentRegistry.getInstanceTwenty().delete(episode_id);
        }
        return deletecount;
    }


    @JavascriptInterface
    public String getAllAttributesByPerson(String person_id){
        List personCharacteristics = ComponentRegistry.getInstanceEleven().findAll(new String[]{"concept", "value"},
                "person_id=?", new String[] {person_id});

        PersonGroupMember personGroupMember = ComponentRegistry.getInstanceNine().find(new String[]{"group_id"}, "person_id=?", new String[] {person_id});

        List groupCharacteristics = new ArrayList<>();
        if(personGroupMember != null && personGroupMember.getGroup_id() > 0) {
             groupCharacteristics = ComponentRegistry.getInstanceTen().findAll(new String[]{"concept", "value"},
                    "group_id=?", new String[]{String.valueOf(personGroupMember.getGroup_id())});
        }

        JSONObject attributes = new JSONObject();
        try {
            attributes.put("G", gson.r(groupCharacteristics));
            attributes.put("C",gson.r(personCharacteristics));
        }catch (JSONException je){
            je.printStackTrace();
        }

        return attributes.toString();

    }

    @JavascriptInterface
    public String getAllAttributesByBusiness(String enterprise_id){
        List enterpriseCharacteristics = ComponentRegistry.getInstanceThree().findAll(ComponentRegistry.getInstanceThree().getColumns()
       , "enterprise_id=?",new String[]{enterprise_id}
        );
        JSONObject attributes = new JSONObject();
        try{
            attributes.put("B",gson.r(enterpriseCharacteristics));
        }catch (JSONException je){
            je.printStackTrace();
        }

        return attributes.toString();


    }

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


    @JavascriptInterface
    public String deletePeople(String data, int limit_id){
        String all_ids[] = data.split(",");
        for (int i = 0; i < all_ids.length ; i++) {
            long id = Long.parseLong(all_ids[i]);
            if(id > 0){
                ComponentRegistry.getInstanceSix().delete(id);
                ComponentRegistry.getInstanceTwentyThree().deleteWhere("referral_id=? AND referral_type=?", new String[]{String.valueOf(id), "P"});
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
        }
        return getPeople(limit_id);
    }

    @JavascriptInterface
    public int deletePerson(long id){
        int count = ComponentRegistry.getInstanceSix().delete(id);
        if(count > 0){
            ComponentRegistry.getInstanceTwentyThree().deleteWhere("referral_id=? AND referral_type=?", new String[]{String.valueOf(id), "P"});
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


    @JavascriptInterface
    public String deleteGroups(String data, int limit_id) throws JSONException {
        JSONArray jsonarray = new JSONArray(data);

        for (int i = 0; i < jsonarray.length(); i++) {

            try {
                long id = Long.parseLong(jsonarray.getJSONObject(i).getString("group_id"));
                PersonGroup group = ComponentRegistry.getInstanceEight().findById(new String[]{"id", "location_id"}, id);
                if(group.getId() > 0){
                   List<PersonGroupMember> personGroupMembers = ComponentRegistry.getInstanceNine().findAll(new String[]{"person_id"}, "group_id=?", new String[]{String.valueOf(group.getId())});
                    if(personGroupMembers.size() > 0){
                        for (int j = 0; j <personGroupMembers.size() ; j++) {
                            long person_id = personGroupMembers.get(j).getPerson_id();
                            deletePerson(person_id);
                        }
                    }

                    ComponentRegistry.getInstanceNineteen().deleteWhere("id=?", new String[]{group.getLocation_id()+""});
                }

                ComponentRegistry.getInstanceEight().delete(id);

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return getGroups(limit_id);
    }


    @JavascriptInterface
    public void deleteAllRecords() {
        ComponentRegistry.getInstanceEight().deleteAll();
        ComponentRegistry.getInstanceSeventeen().deleteAll();
        ComponentRegistry.getInstanceSix().deleteAll();
        ComponentRegistry.getInstanceTwenty().deleteAll();
        ComponentRegistry.getInstanceTwentyEight().deleteAll();

        Toast.makeText(context, "All records deleted", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public boolean deletePersonAttributesByConcept(String data) throws JSONException {
        JSONArray jsonarray = new JSONArray(data);

        for (int i = 0; i < jsonarray.length(); i++) {

            try {
                JSONObject requestData = jsonarray.getJSONObject(i);
                String  personId = requestData.getString("person_id");
                String conceptName = requestData.getString("concept_id");

                ComponentRegistry.getInstanceTwentySix().deleteWhere("person_id=? AND concept=?", new String[] {personId, conceptName});
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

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


    @JavascriptInterface
    public String getActiveLanguage() {
        return preferences.getString("APP_LANGUAGE", "en");
    }

    @JavascriptInterface
    public boolean changeAppLanguage(String lang) {
        preferences.putString("APP_LANGUAGE", lang);
        return true;
    }

    @JavascriptInterface
    public void exitApp() {
        SyncManager.shutdown();
        preferences.putBoolean("LOGIN_STATUS", false);
        Activity activity = (Activity) context;
        activity.finish();
    }


    @JavascriptInterface
    public void downloadCms(String filePath) {
        filePath = filePath.replaceAll(" ", "%20");
        DownloadFile downloader = new DownloadFile(filePath, "zip", "CMSdata") {
            @Override
            public void afterDownload(File output) {
                String zipPath = AppConfig.documentPath + "/CmsData.zip";
                String targetDir = AppConfig.documentPath + "/.CMSdata/";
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


    private static boolean entriesStayInside(String zipPath, String targetDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            String base = new File(targetDir).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(targetDir, entries.nextElement().getName()).getCanonicalPath();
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

    @JavascriptInterface
    public void copyToClipBoard(String data) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, data);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Data copied", Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public int deleteAllNotifications(){
       return ComponentRegistry.getInstanceTwentySeven().deleteAll();
    }

    @JavascriptInterface
    public int deleteMember(String person_ids) {
        String person_id_array[] = person_ids.split(",");

        int deleteCount = 0;
        for (int i = 0; i < person_id_array.length; i++) {
            long person_id = Long.parseLong(person_id_array[i]);
            if (person_id > 0) {
                int rowCount = ComponentRegistry.getInstanceSix().delete(person_id);
                if (rowCount > 0) {
                    deleteCount++;
                }
                ComponentRegistry.getInstanceTwentyThree().deleteWhere("referral_id=? AND referral_type=?", new String[]{String.valueOf(person_id), "P"});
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

    @JavascriptInterface
    public String deleteNotifications(String id){
        String idArray[] = id.split(",");
        for (int x = 0; x < idArray.length; x++) {
            long nid = Long.parseLong(idArray[x]);
            if (nid > 0) {
                ComponentRegistry.getInstanceTwentySeven().delete(nid);
            }
        }
        return getNotifications();
    }

    @JavascriptInterface
    public String getAllFromWallet(String collected_by){
        List<Wallet> wallets = ComponentRegistry.getInstanceTwentyEight().findAll(ComponentRegistry.getInstanceTwentyEight().getColumns(),
                "collected_by=?", new String[] {collected_by});
        Collections.sort(wallets, new Comparator<Wallet>() {
            @Override
            public int compare(Wallet o1, Wallet o2) {
                return o2.getCollected_on().compareTo(o1.getCollected_on());
            }
        });

        return gson.r(wallets);
    }

    @JavascriptInterface
    public int checkPreviousTimelineStatus(String episodeId){
        Episode existing = ComponentRegistry.getInstanceTwenty().findById(
                ComponentRegistry.getInstanceTwenty().getColumns(), Long.parseLong(episodeId));
        if(existing != null && existing.getId() > 0){
            return (int) existing.getStatus();
        }
        return 0;
    }

    @JavascriptInterface
    public String createEpisodesFromApi(String response, String userId, String personId) throws JSONException{
        int intUserId = Integer.parseInt(userId);
        long longPersonId = Long.parseLong(personId);
        if(response != null) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray episodeArray = jsonObject.getJSONArray("episodes");
            Episode[] episodes = gson.i(episodeArray.toString(), Episode[].class);

            for(int i = 0; i < episodes.length; i++) {
                Episode episode = episodes[i];
                episode.setCreated_by(intUserId);
                episode.setPatient_id(longPersonId);
                ComponentRegistry.getInstanceTwenty().replace(episode);
            }
        }
       return "";
    }

    @JavascriptInterface
    public boolean createWalletTransactionFromApi(String response, String user_id, String collected_by) throws JSONException {
        long userId = Long.parseLong(user_id);
        boolean createStatus = false;
        if(response != null) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray walletArray = jsonObject.getJSONArray("wallets");
            String walletDueOn = new JSONObject(response).getString("wallet_due_on");
            if(walletDueOn != null && !walletDueOn.equals("")) {
                ComponentRegistry.getInstanceThirteen().setWalletDueOn(userId, walletDueOn);
            }
            Wallet[] wallets = gson.i(walletArray.toString(), Wallet[].class);
            if(wallets.length > 0) {
                for(int i = 0; i < wallets.length; i++) {
                    Wallet wallet = wallets[i];
                    wallet.getGuid();
                    Wallet existing = ComponentRegistry.getInstanceTwentyEight().find(ComponentRegistry.getInstanceTwentyEight().getColumns(), "guid=?", new String[] {wallet.getGuid()});
                    if(existing != null && existing.getId() > 0) {
                        wallet.setId(existing.getId());
                    }
                    else {
                        wallet.setId(0);
                    }
                    wallet.setSynch(1);
                    wallet.setPerson_id(0);
                    wallet.setEpisode_id(0);
                    wallet.setCollected_by(collected_by);
                    wallet.setCreated_by((int)userId);
                    saveToWallet(gson.r(wallet), 1);

                }
                updateLastWalletSync(userId);
                createStatus = true;
            }

        }
        return createStatus;
    }

    @JavascriptInterface
    public boolean deleteEntitySchemesById(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject inputData = array.getJSONObject(i);
                String id = inputData.getString("id");
                ComponentRegistry.getInstanceTwentyThree().delete(Long.parseLong(id));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    @JavascriptInterface
    public String deleteEntityDocumentByIds(String data, String entityName, String entityId) throws JSONException {
        JSONArray array = new JSONArray(data);

        for (int i = 0; i < array.length(); i++) {
            try {
                String docId = array.getJSONObject(i).getString("doc_id");
                EntityDocuments existingTimelineDoc = ComponentRegistry.getInstanceTwelve().findById(
                        ComponentRegistry.getInstanceTwelve().getColumns(), Long.parseLong(docId));
                if (existingTimelineDoc != null && existingTimelineDoc.getId() > 0) {
                    if (existingTimelineDoc.getDocument() != null && existingTimelineDoc.getDocument().getId() > 0) {
                        File file = new File(AppConfig.documentPath + "/" + existingTimelineDoc.getObject() + "/" + existingTimelineDoc.getObject_id() + "/" + existingTimelineDoc.getDocument().getTitle());
                        file.delete();
                        ComponentRegistry.getInstanceEighteen().delete(existingTimelineDoc.getDocument().getId());
                    }
                    ComponentRegistry.getInstanceTwelve().delete(existingTimelineDoc.getId());

                } else {
                    System.out.println("Doc not found : ");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return getEntityDocuments(entityName, entityId);
    }

    @JavascriptInterface
    public boolean deleteEntityDocument(String docId, String guid){
        EntityDocumentsModel entityDocModel = ComponentRegistry.getInstanceTwelve();
        String[] columns = ComponentRegistry.getInstanceTwelve().getColumns();
        List<EntityDocuments> entityDocuments = entityDocModel.findAll(columns, "object_id=? AND document_guid=?", new String[]{docId, guid});
        boolean deleteStatus = false;
        for(int i=0; i < entityDocuments.size(); i++){
            EntityDocuments entityDocument = entityDocuments.get(i);
            if(entityDocument.getId() > 0){
                File file = new File(AppConfig.documentPath, "/" + entityDocument.getObject() + "/" + entityDocument.getObject_id() + "/" +
                        entityDocument.getDocument().getTitle());
                deleteStatus = file.delete();
                ComponentRegistry.getInstanceTwelve().delete(entityDocument.getId());
            }
        }

        return deleteStatus;
    }
}
