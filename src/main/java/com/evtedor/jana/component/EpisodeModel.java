/*
 * Loads Episode rows through the YmModel base and then fills in related data on each one: the
 * Person for its patient_id, the guid of the Citizen with that same id, and the status of the
 * EpisodeForms row whose episode_id matches. Every lookup method repeats these steps after its
 * base call, and each step runs its own query per episode. Only the filtered findAll also attaches
 * the issue text of an Error row with module "E" whose reference_id is the episode id.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.Episode;
import com.evtedor.jana.tables.EpisodeForms;
import com.evtedor.jana.tables.Person;
import com.ralvira.core.YmModel;

import java.util.List;

public class EpisodeModel extends YmModel {

    public EpisodeModel() {
        modelClass = Episode.class;
    }

    /**
     * Single-row lookup by an arbitrary where clause, enriched with person, patient guid and form
     * status before it is returned.
     */
    @Override
    public Episode find(String[] columns, String where, String[] whereArgs) {
        Episode episode = super.find(columns, where, whereArgs);
        // The base may return null or an Episode with id 0 when nothing matches; both are returned
        // as they are, without the extra lookups.
        if (episode != null && episode.getId() > 0) {
            Person person = ComponentRegistry.getPersonModel().findById(ComponentRegistry.getPersonModel().getColumns(), episode.getPatient_id());
            episode.setPerson(person);
            // Only the guid column is requested, and the same patient_id used for the Person
            // serves as the Citizen id.
            Citizen citizen = ComponentRegistry.getCitizenModel().findById(new String[]{"guid"}, episode.getPatient_id());
            // Falls back to an empty string when there is no Citizen or it has no guid, so
            // patient_guid is never set to null here.
            String patient_guid = "";
            if (citizen != null && citizen.getGuid() != null) patient_guid = citizen.getGuid();
            episode.setPatient_guid(patient_guid);
            EpisodeForms form = ComponentRegistry.getEpisodeFormsModel().find(ComponentRegistry.getEpisodeFormsModel().getColumns(), "episode_id=?", new String[]{String.valueOf(episode.getId())});
            // Stays 0 when no EpisodeForms row matches this episode id, or the match has id 0.
            int form_status = 0;
            if (form != null && form.getId() > 0)
                form_status = form.getStatus();
            episode.setForm_status(form_status);
        }

        return episode;
    }

    /**
     * Same enrichment as find, applied to the row fetched by id.
     */
    @Override
    public Episode findById(String[] columns, long id) {
        Episode episode = super.findById(columns, id);
        if (episode != null && episode.getId() > 0) {
            Person person = ComponentRegistry.getPersonModel().findById(ComponentRegistry.getPersonModel().getColumns(), episode.getPatient_id());
            episode.setPerson(person);
            Citizen citizen = ComponentRegistry.getCitizenModel().findById(new String[]{"guid"}, episode.getPatient_id());
            String patient_guid = "";
            if (citizen != null && citizen.getGuid() != null) patient_guid = citizen.getGuid();
            episode.setPatient_guid(patient_guid);
            EpisodeForms form = ComponentRegistry.getEpisodeFormsModel().find(ComponentRegistry.getEpisodeFormsModel().getColumns(), "episode_id=?", new String[]{String.valueOf(episode.getId())});
            int form_status = 0;
            if (form != null && form.getId() > 0)
                form_status = form.getStatus();
            episode.setForm_status(form_status);
        }
        return episode;
    }

    /**
     * Enriches each episode in the unfiltered list; unlike the single-row methods it has no null
     * or id 0 guard, and an empty list is returned at once.
     */
    @Override
    public List<Episode> findAll(String[] columns) {
        List<Episode> episodes = super.findAll(columns);
        for (int i = 0; i < episodes.size(); i++) {
            // Each episode triggers its own Person, Citizen and EpisodeForms queries, so a list of
            // 10 episodes costs 30 extra lookups.
            Person person = ComponentRegistry.getPersonModel().findById(ComponentRegistry.getPersonModel().getColumns(), episodes.get(i).getPatient_id());
            episodes.get(i).setPerson(person);
            Citizen citizen = ComponentRegistry.getCitizenModel().findById(new String[]{"guid"}, episodes.get(i).getPatient_id());
            String patient_guid = "";
            if (citizen != null && citizen.getGuid() != null) patient_guid = citizen.getGuid();
            EpisodeForms form = ComponentRegistry.getEpisodeFormsModel().find(ComponentRegistry.getEpisodeFormsModel().getColumns(), "episode_id=?", new String[]{String.valueOf(episodes.get(i).getId())});
            int form_status = 0;
            if (form != null && form.getId() > 0)
                form_status = form.getStatus();
            episodes.get(i).setForm_status(form_status);
            episodes.get(i).setPatient_guid(patient_guid);
        }
        return episodes;
    }

    /**
     * Like findAll(columns) but filtered by where and whereArgs, and it adds a fourth lookup per
     * episode for error text.
     */
    @Override
    public List<Episode> findAll(String[] columns, String where, String[] whereArgs) {
        List<Episode> episodes = super.findAll(columns, where, whereArgs);
        for (int i = 0; i < episodes.size(); i++) {
            Person person = ComponentRegistry.getPersonModel().findById(ComponentRegistry.getPersonModel().getColumns(), episodes.get(i).getPatient_id());
            episodes.get(i).setPerson(person);
            Citizen citizen = ComponentRegistry.getCitizenModel().findById(new String[]{"guid"}, episodes.get(i).getPatient_id());
            String patient_guid = "";
            if (citizen != null && citizen.getGuid() != null) patient_guid = citizen.getGuid();
            episodes.get(i).setPatient_guid(patient_guid);
            EpisodeForms form = ComponentRegistry.getEpisodeFormsModel().find(ComponentRegistry.getEpisodeFormsModel().getColumns(), "episode_id=?", new String[]{String.valueOf(episodes.get(i).getId())});
            int form_status = 0;
            if (form != null && form.getId() > 0)
                form_status = form.getStatus();
            episodes.get(i).setForm_status(form_status);
            // The fully qualified name is needed because a bare Error would resolve to
            // java.lang.Error, which is always imported.
            com.evtedor.jana.tables.Error error = ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?", new String[]{"E", String.valueOf(episodes.get(i).getId())});
            // When no Error row or no issue text exists, setError is not called, so the episode
            // keeps whatever error value it already had.
            if (error != null && error.getIssue() != null) {
                episodes.get(i).setError(error.getIssue());
            }
        }
        return episodes;
    }
}
