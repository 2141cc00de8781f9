package com.evtedor.jana;

import android.webkit.JavascriptInterface;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Enterprise;
import com.evtedor.jana.tables.EnterpriseSchemes;
import com.evtedor.jana.tables.EntitySchemes;
import com.evtedor.jana.tables.Episode;
import com.evtedor.jana.tables.EpisodeChecklist;
import com.evtedor.jana.tables.EpisodeForms;
import com.evtedor.jana.tables.Notes;
import com.evtedor.jana.tables.PersonGroup;
import com.evtedor.jana.tables.PersonGroupAttributes;
import com.evtedor.jana.tables.Timeline;
import com.evtedor.jana.tables.Wallet;
import com.ralvira.main.YmHandler;
import com.ralvira.main.YmPreference;
import com.ralvira.utility.AppHelper;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// JavaScript-facing handlers that update eligible schemes, entity schemes, episodes, checklists,
// forms, notes, timelines, group attributes and locations, and that sync server responses back to local data.
public class WebAppBridge extends YmHandler {

    String lastMessage = "";
    lib.json.core.JsonConverter gson;
    YmPreference preferences;

	/**
	 * Replaces the eligible scheme set of business id with the scheme ids in stringResponse, a
	 * JSON array of strings. Returns false only when that array cannot be parsed.
	 */
	@JavascriptInterface
    public boolean updateBusinessEligibleSchemes(String stringResponse,String id){
        boolean bResult = true;
        JSONArray schemes = new JSONArray();
        ArrayList<EnterpriseSchemes> enterpriseSchemesList = new ArrayList<>();
        List<EnterpriseSchemes> schemesListLocal;
        // Parsed before the try block, so a non-numeric id throws NumberFormatException to the
        // caller instead of returning false.
        long businessId = Long.parseLong(id);
        try{
            JSONArray jLResponse = new JSONArray(stringResponse);
            if(jLResponse.length()>0) {
                // Loaded only when the response is non-empty, so an empty array "[]" leaves stored
                // schemes untouched and still returns true.
                schemesListLocal = ComponentRegistry.enterpriseSchemes().findAll(ComponentRegistry.enterpriseSchemes().getColumns(), "referral_id=? AND referral_type=?", new String[]{String.valueOf(id),"B"});
                for (int i=0;i<jLResponse.length();i++){
                    EnterpriseSchemes enterpriseSchemes = new EnterpriseSchemes();
                    int value =1;
                    // A scheme already stored locally keeps its saved value; a scheme new in the
                    // response defaults to 1.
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
                // Deletion happens only after every response id has been read; a JSONException in
                // the loop above returns false with local rows untouched. Without this delete,
                // stale scheme ids absent from the response would stay linked to the business.
                if (schemesListLocal.size()>0){
                    // Deletes by referral_id alone, while the lookup also filtered on
                    // referral_type "B", so any row sharing this numeric id under another referral
                    // type is removed too.
                    ComponentRegistry.enterpriseSchemes().deleteWhere("referral_id=?", new String[]{String.valueOf(id)});
                }
                if (enterpriseSchemesList.size()>0){
                    for (int i = 0;i<enterpriseSchemesList.size();i++){
                        ComponentRegistry.enterpriseSchemes().replace(enterpriseSchemesList.get(i));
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
     * Applies a server sync response: maps server guids onto local enterprises and locations,
     * marks them synced and updates matching wallet payments. Returns
     * {"success":[ids],"failed":[ids]}, or "{}" when response is null.
     */
    @JavascriptInterface
    public String updateBusinessFromApi(String response) throws JSONException {
        String action = "";
        JSONObject returnObj = new JSONObject();
        JSONArray success = new JSONArray();
        JSONArray failed = new JSONArray();
        if (response!=null) {
            JSONObject jsonObject = new JSONObject(response);
            // Both "success_items" and "payments" must be present; a missing key throws
            // JSONException out of the method after earlier rows have already been written.
            JSONArray jlSuccessItems = jsonObject.getJSONArray("success_items");
            for (int i = 0; i < jlSuccessItems.length(); i++) {
                long id = jlSuccessItems.getJSONObject(i).getLong("id");
                String guid = jlSuccessItems.getJSONObject(i).getString("guid");
                long locId = jlSuccessItems.getJSONObject(i).getLong("location_id");
                String locGuid = jlSuccessItems.getJSONObject(i).getString("location_guid");
                ComponentRegistry.locations().updateUID("guid", locGuid, locId);
                boolean bData = ComponentRegistry.enterprises().updateUID("guid", guid, id);
                // Runs whether or not the guid update succeeded; bData only decides which list the
                // id is reported in.
                ComponentRegistry.enterprises().updateSyncStatus(id, 1);
                Enterprise enterprise = (Enterprise) ComponentRegistry.enterprises().findById(ComponentRegistry.enterprises().getColumns(), id);
                // Re-reads the row and sets synch to 1 again if it is still 0 after
                // updateSyncStatus.
                if (enterprise!=null && enterprise.getSynch()==0){
                    enterprise.setSynch(1);
                    ComponentRegistry.enterprises().replace(enterprise);
                }
                if (bData) {
                    success.put(id);
                } else {
                    failed.put(id);
                }
            }
            JSONArray jsonArray = new JSONObject(response).getJSONArray("payments");
            for (int i = 0; i < jsonArray.length(); i++) {
                long id = jsonArray.getJSONObject(i).getLong("id");
                String guid = jsonArray.getJSONObject(i).getString("guid");
                String newRefno = jsonArray.getJSONObject(i).getString("refGUID");
                Wallet wallet = (Wallet) ComponentRegistry.wallets().findById(ComponentRegistry.wallets().getColumns(), id);
                if (wallet != null && wallet.getId() > 0) {
                    wallet.setGuid(guid);
                    wallet.setSynch(1);
                    wallet.setPayment_reff_no(newRefno);
                    ComponentRegistry.wallets().replace(wallet);
                }

            }
            returnObj.put("success",success);
            returnObj.put("failed",failed);
        }
        return action = returnObj.toString();
    }

    /**
     * Merges the scheme ids in response into the person's ("P") eligible schemes, keeping each
     * known scheme's value and id. Returns false only when the JSON cannot be parsed.
     */
    @JavascriptInterface
    public boolean updateEligibleSchemes(String response,String id){
        boolean bResult = true;
        JSONArray schemes = new JSONArray();
        ArrayList<EntitySchemes> enterpriseSchemesList = new ArrayList<>();
        List<EntitySchemes> schemesListLocal;
        long businessId = Long.parseLong(id);
        try{
            JSONArray jLResponse = new JSONArray(response);
            if(jLResponse.length()>0) {
                // Unlike the removing variant below, nothing is deleted here: local schemes
                // missing from the response remain stored.
                schemesListLocal = ComponentRegistry.entitySchemes().findAll(ComponentRegistry.entitySchemes().getColumns(), "referral_id=? AND referral_type=?", new String[]{String.valueOf(id),"P"});
                for (int i=0;i<jLResponse.length();i++){
                    EntitySchemes enterpriseSchemes = new EntitySchemes();
                    int value =1;
                    long sid = 0;
                    if (schemesListLocal.size()>0){
                        for (int j = 0;j<schemesListLocal.size();j++){
                            if (schemesListLocal.get(j).getScheme_id().equals(jLResponse.getString(i))){
                                value = schemesListLocal.get(j).getValue();
                                // Carrying the local row id makes replace overwrite the existing
                                // row; sid stays 0 for a scheme new in the response.
                                sid = schemesListLocal.get(j).getId();
                                break;
                            }
                        }
                    }
                    enterpriseSchemes.setId(sid);
                    enterpriseSchemes.setScheme_id(jLResponse.getString(i));
                    enterpriseSchemes.setReferral_id(businessId);
                    enterpriseSchemes.setReferral_type("P");
                    enterpriseSchemes.setValue(value);
                    enterpriseSchemesList.add(enterpriseSchemes);
                }
                if (enterpriseSchemesList.size()>0){
                    for (int i = 0;i<enterpriseSchemesList.size();i++){
                        ComponentRegistry.entitySchemes().replace(enterpriseSchemesList.get(i));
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
     * Same merge as updateEligibleSchemes, but first drops every stored scheme for this referral
     * id, so the result holds exactly the response's schemes.
     */
    @JavascriptInterface
    public boolean updateEligibleSchemesByRemovingExistingSchemes(String response,String id){
        boolean bResult = true;
        JSONArray schemes = new JSONArray();
        ArrayList<EntitySchemes> enterpriseSchemesList = new ArrayList<>();
        List<EntitySchemes> schemesListLocal;
        long businessId = Long.parseLong(id);
        try{
            JSONArray jLResponse = new JSONArray(response);
            if(jLResponse.length()>0) {
                schemesListLocal = ComponentRegistry.entitySchemes().findAll(ComponentRegistry.entitySchemes().getColumns(), "referral_id=? AND referral_type=?", new String[]{String.valueOf(id),"P"});
                for (int i=0;i<jLResponse.length();i++){
                    EntitySchemes enterpriseSchemes = new EntitySchemes();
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
                    enterpriseSchemes.setReferral_type("P");
                    enterpriseSchemes.setValue(value);
                    enterpriseSchemesList.add(enterpriseSchemes);
                }
                if (schemesListLocal.size()>0){
                    // The new rows carry no local id, so they are inserted fresh after this
                    // delete. The delete filters by referral_id only, not by "P".
                    ComponentRegistry.entitySchemes().deleteWhere("referral_id=?", new String[]{String.valueOf(id)});
                }
                if (enterpriseSchemesList.size()>0){
                    for (int i = 0;i<enterpriseSchemesList.size();i++){
                        ComponentRegistry.entitySchemes().replace(enterpriseSchemesList.get(i));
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
     * Always returns true, even when no row matches. A non-numeric value throws
     * NumberFormatException only when a row is found.
     */
    @JavascriptInterface
    public boolean updateEntitySchemeStatusBySchemeId(String schemeId,String referralId,String value){
        EntitySchemes entitySchemes = (EntitySchemes) ComponentRegistry.entitySchemes().find(ComponentRegistry.entitySchemes().getColumns(), "referral_id=? AND scheme_id=?", new String[]{String.valueOf(referralId),schemeId});
        if (entitySchemes!=null && entitySchemes.getId()>0){
            entitySchemes.setValue(Integer.parseInt(value));
            ComponentRegistry.entitySchemes().replace(entitySchemes);
        }
        return true;
    }

    @JavascriptInterface
    public boolean updateEntitySchemes(String data){
        EntitySchemes[] eandiS = gson.fromJson(data,EntitySchemes[].class);
        for (int i=0;i<eandiS.length;i++){
            ComponentRegistry.entitySchemes().replace(eandiS[i]);
        }
        return true;
    }

    /**
     * Updates the stored episode with the same guid from the JSON, then rebuilds its timelines and
     * notes from that JSON. Returns the local episode id, or 0 when no episode has that guid.
     */
    @JavascriptInterface
    public long updateEpisode(String response){
        Episode episodes =  gson.fromJson(response,Episode.class);
        Episode episode = ComponentRegistry.episodes().find(ComponentRegistry.episodes().getColumns(), "guid=?",new String[]{episodes.getGuid()} );
        if(episode!=null && episode.getId()>0){

            episode.setModified_on(AppHelper.getGMT());
            episode.setTimeline(episodes.getTimeline());
            episode.setNote(episodes.getNote());
            episode.setNotes(episodes.getNotes());
            episode.setStatus(episodes.getStatus());
            ComponentRegistry.episodes().replace(episode);
        }
        if(episode!=null && episode.getId()>0){
            List<Timeline> timelines = episode.getTimeline();
            // A size is never negative, so the old timelines for this episode are always deleted,
            // even when the incoming list is empty.
            if (timelines.size()>=0){
                // Deletes by object_id alone, not by object type.
                ComponentRegistry.timelines().deleteWhere("object_id=?", new String[]{String.valueOf(episode.getId())});
            }
            for (int i= 0;i<timelines.size();i++){
                if (timelines.get(i).getCreated_on().equals("")){
                    timelines.get(i).setCreated_on(AppHelper.getGMT());
                }
                timelines.get(i).setCreated_by(timelines.get(i).getUser()!=null?timelines.get(i).getUser():"");
                timelines.get(i).setObject("episode");
                timelines.get(i).setObject_id(episode.getId());
                // Organization id is always set to 1 here and in updateEpisodeTimeline.
                timelines.get(i).setOrganization_id(1);
                timelines.get(i).setSynch(1);
                ComponentRegistry.timelines().replace(timelines.get(i));
            }

            List<Notes> notes = episode.getNotes();
            // Unlike timelines, notes are cleared only when the incoming list is non-empty, so an
            // empty list keeps the stored notes.
            if (notes.size()>0){
                ComponentRegistry.notes().deleteWhere("object_id=?", new String[]{String.valueOf(episode.getId())});
            }
            for (int i=0;i<notes.size();i++){
                if (notes.get(i).getCreated_on().equals("")){
                   notes.get(i).setCreated_on(AppHelper.getGMT());
                }
                notes.get(i).setCreated_by(notes.get(i).getUser()!=null?notes.get(i).getUser():"");
                notes.get(i).setObject_id(episode.getId());
                notes.get(i).setSynch(1);
                ComponentRegistry.notes().replace(notes.get(i));
            }
            return episode.getId();
        }
         return 0;
    }

    @JavascriptInterface
    public boolean updateEpisodeCheckLists(String data){
        EpisodeChecklist[] episodeCheckLists = gson.fromJson(data,EpisodeChecklist[].class);
        for (int i=0;i<episodeCheckLists.length;i++){
            EpisodeChecklist episodeChecklist = episodeCheckLists[i];
                // An id of 0 marks a new checklist row, which gets a creation time; existing rows
                // keep theirs.
                if(episodeChecklist.getId()==0){
                    episodeChecklist.setCreated_on(AppHelper.getGMT());
                }
                ComponentRegistry.episodeChecklists().replace(episodeChecklist);
        }
        return true;
    }

    @JavascriptInterface
    public boolean updateEpisodeFormStatus(String id,int status){
        boolean bResult = true;
        EpisodeForms episodeForms = (EpisodeForms) ComponentRegistry.episodeForms().find(ComponentRegistry.episodeForms().getColumns(), "episode_id=?", new String[]{String.valueOf(id)});
        if(episodeForms!=null && episodeForms.getId()>0){
            episodeForms.setStatus(status);
            ComponentRegistry.episodeForms().replace(episodeForms);
            // Returns true whenever a row was found; the second id check cannot change that
            // result.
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
     * Saves one note under episodeID and copies the note text onto the episode, marking the
     * episode unsynced (synch 0) so it is sent again.
     */
    @JavascriptInterface
    public boolean updateEpisodeNote(String episodeID,String data,String note){
        Notes notes = gson.fromJson(data,Notes.class);
        if (notes.getCreated_on().equals("")){
            notes.setCreated_on(AppHelper.getGMT());
        }
        notes.setObject_id(Long.parseLong(episodeID));
        ComponentRegistry.notes().replace(notes);
        Episode episode = ComponentRegistry.episodes().findById(ComponentRegistry.episodes().getColumns(), Long.parseLong(episodeID));
        if (episode!=null && episode.getId()>0){
            episode.setNote(note);
            episode.setSynch(0);
        }
        // Runs even when no episode was found, passing null to replace.
        ComponentRegistry.episodes().replace(episode);
        Episode episode1 = ComponentRegistry.episodes().findById(ComponentRegistry.episodes().getColumns(), Long.parseLong(episodeID));
        List<Notes> list = new ArrayList<>();
        list = ComponentRegistry.notes().findAll(ComponentRegistry.notes().getColumns(), "object_id=?", new String[]{episodeID});
        return true;
    }
    /**
     * Sets the status and clears synch so the next sync resends the episode.
     */
    @JavascriptInterface
    public boolean updateEpisodeStatus(String episodeId,int status){
        Episode episode = ComponentRegistry.episodes().findById(ComponentRegistry.episodes().getColumns(), Long.parseLong(episodeId));
        if (episode!=null && episode.getId()>0){
            episode.setStatus(status);
            episode.setSynch(0);
        }
        ComponentRegistry.episodes().replace(episode);
        return true;
    }

    /**
     * Stores one timeline entry of type "episode" and sets the episode status, marking it
     * unsynced.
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
        ComponentRegistry.timelines().replace(timeline);
        Episode episode = ComponentRegistry.episodes().findById(ComponentRegistry.episodes().getColumns(), Long.parseLong(episodeId));
        if (episode!=null && episode.getId()>0){
            episode.setStatus(status);
            episode.setSynch(0);
        }
        ComponentRegistry.episodes().replace(episode);
        return true;
    }

    /**
     * Marks each episode in success_items as synced, clears its "E" module errors, assigns the
     * server guid and flags its timelines and notes synced. Returns the success_items array as a
     * JSON string, or "" for null input.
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
                // Clears any recorded sync error for this episode once the server has accepted it.
                ComponentRegistry.errors().deleteWhere("module=? AND reference_id=?", new String[]{"E",String.valueOf(id)});
                ComponentRegistry.episodes().updateSyncStatus(id, 1);
                ComponentRegistry.episodes().updateUID("guid", guid, id);
                List<Timeline> timelines = new ArrayList<>();
                // Matches on object_id only, so timelines or notes of other objects with the same
                // numeric id are marked synced too.
                timelines= ComponentRegistry.timelines().findAll(ComponentRegistry.timelines().getColumns(), "object_id=?", new String[]{String.valueOf(id)});
                for(int j = 0;j<timelines.size();j++){
                    timelines.get(j).setSynch(1);
                    ComponentRegistry.timelines().replace(timelines.get(j));
                }

                List<Notes> notes = new ArrayList<>();
                notes=ComponentRegistry.notes().findAll(ComponentRegistry.notes().getColumns(), "object_id=?", new String[]{String.valueOf(id)});
                for (int k = 0;k<notes.size();k++){
                    notes.get(k).setSynch(1);
                    ComponentRegistry.notes().replace(notes.get(k));
                }
            }
            ComponentRegistry.episodes().findAll(ComponentRegistry.episodes().getColumns());
            JSONArray jsonArray = new JSONObject(response).getJSONArray("payments");
            for (int i = 0; i < jsonArray.length(); i++) {
                long id = jsonArray.getJSONObject(i).getLong("id");
                String guid = jsonArray.getJSONObject(i).getString("guid");
                String newRefno = jsonArray.getJSONObject(i).getString("refGUID");
                Wallet wallet = (Wallet) ComponentRegistry.wallets().findById(ComponentRegistry.wallets().getColumns(), id);
                if(wallet!=null && wallet.getId()>0){
                    wallet.setGuid(guid);
                    wallet.setSynch(1);
                    wallet.setPayment_reff_no(newRefno);
                    ComponentRegistry.wallets().replace(wallet);
                }

            }
            return action = String.valueOf(jlSuccessItems);
        }
        return action;
    }

    /**
     * Records that first launch is over, along with the current GMT time as the last package
     * update.
     */
    @JavascriptInterface
    public void updateFirstLaunchStatus(){
        preferences.putBoolean("FIRST_LAUNCH", false);
        preferences.putString("LAST_PACKAGE_UPDATE",AppHelper.getGMT());
    }

    /**
     * Upserts group attributes keyed by group_id and concept, reusing an existing row's id so
     * replace overwrites it, then marks the group unsynced.
     */
    @JavascriptInterface
    public boolean updateGroupAttributes(String response){
        PersonGroupAttributes[] personGroupAttributes = (PersonGroupAttributes[])gson.fromJson(response,PersonGroupAttributes[].class);
        PersonGroupAttributes pGA;
        long groupID = 0;
        for (int i=0;i<personGroupAttributes.length;i++){
            groupID = personGroupAttributes[i].getGroup_id();
             pGA= (PersonGroupAttributes) ComponentRegistry.personGroupAttributes().find(ComponentRegistry.personGroupAttributes().getColumns(), "group_id=? AND concept=?", new String[]{String.valueOf(personGroupAttributes[i].getGroup_id()),personGroupAttributes[i].getConcept()});
            if (pGA!=null && pGA.getId()>0){
                personGroupAttributes[i].setId(pGA.getId());
            }
            ComponentRegistry.personGroupAttributes().replace(personGroupAttributes[i]);
        }
        // Only the group of the last array element is marked unsynced, so the whole array is
        // expected to share one group. An empty array skips this step.
        if (groupID>0){
            PersonGroup group = (PersonGroup) ComponentRegistry.personGroups().findById(ComponentRegistry.personGroups().getColumns(),groupID);
            // Throws NullPointerException if no group has this id.
            group.setSynch(0);
            ComponentRegistry.personGroups().replace(group);
        }
        return true;
    }

    @JavascriptInterface
    public boolean updateGroupLocation(String response){
        com.evtedor.jana.tables.Location[] location = gson.fromJson(response,com.evtedor.jana.tables.Location[].class);
        for (int i = 0;i<location.length;i++){
            ComponentRegistry.locations().replace(location[i]);
        }
        return true;
    }

}
