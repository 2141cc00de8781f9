/*
 * Hands out one shared instance per model class, building it the first time its getter is called
 * and returning that same object on later calls. The state is a set of private static fields, one
 * per model, that start null and are filled only by their matching getter. The class offers no
 * other way to obtain or replace a model, so any state a model keeps between calls is seen by all
 * code that asks the registry for it. No call order is needed: any getter may be called first, and
 * calling one never creates another model.
 */
package com.evtedor.jana.service;

import com.evtedor.jana.component.AddressModel;
import com.evtedor.jana.component.BookingModel;
import com.evtedor.jana.component.CitizenModel;
import com.evtedor.jana.component.UserModel;
import com.evtedor.jana.component.DocumentModel;
import com.evtedor.jana.component.UserRatingsModel;
import com.evtedor.jana.component.EnterpriseAttributesModel;
import com.evtedor.jana.component.WalletModel;
import com.evtedor.jana.component.EnterpriseMembersModel;
import com.evtedor.jana.component.EnterpriseModel;
import com.evtedor.jana.component.EnterpriseSchemesModel;
import com.evtedor.jana.component.EntityDocumentsModel;
import com.evtedor.jana.component.EntitySchemesModel;
import com.evtedor.jana.component.EpisodeChecklistModel;
import com.evtedor.jana.component.EpisodeFormsModel;
import com.evtedor.jana.component.EpisodeModel;
import com.evtedor.jana.component.ErrorModel;
import com.evtedor.jana.component.LocationModel;
import com.evtedor.jana.component.NotesModel;
import com.evtedor.jana.component.NotificationModel;
import com.evtedor.jana.component.PersonAttributesModel;
import com.evtedor.jana.component.PersonGroupAttributesModel;
import com.evtedor.jana.component.PersonGroupMemberModel;
import com.evtedor.jana.component.PersonGroupModel;
import com.evtedor.jana.component.PersonModel;
import com.evtedor.jana.component.SupportRequestModel;
import com.evtedor.jana.component.SupportNotesModel;
import com.evtedor.jana.component.TimelineModel;
import com.evtedor.jana.component.UserAadhaarModel;
import com.evtedor.jana.component.UserAddressModel;
import com.evtedor.jana.component.UserAttributesModel;

/**
 * All members are static, so the registry is used through the class name rather than an instance,
 * and the fields live for as long as the class stays loaded.
 */
public class ComponentRegistry {

    /**
     * Null until getBookingModel first runs; a field here is assigned only inside its own getter
     * and is never cleared or replaced afterwards.
     */
    private static BookingModel bookingModel;
    private static EnterpriseModel enterpriseModel;

    private static EnterpriseAttributesModel enterpriseAttributesModel;
    private static EnterpriseSchemesModel enterpriseSchemesModel;

    private static EnterpriseMembersModel enterpriseMembersModel;

    private static PersonModel personModel;

    private static AddressModel addressModel;

    private static PersonGroupModel personGroupModel;

    private static PersonGroupMemberModel personGroupMemberModel;

    private static PersonGroupAttributesModel personGroupAttributesModel;

    private static PersonAttributesModel personAttributesModel;

    private static EntityDocumentsModel entityDocumentsModel;

    private static UserModel userModel;

    private static UserAttributesModel userAttributesModel;

    private static UserAddressModel userAddressModel;

    private static UserRatingsModel userRatingsModel;

    private static CitizenModel citizenModel;

    private static DocumentModel documentModel;

    private static LocationModel locationModel;

    private static EpisodeModel episodeModel;

    private static EpisodeFormsModel episodeFormsModel;

    private static EpisodeChecklistModel episodeChecklistModel;

    private static EntitySchemesModel entitySchemesModel;

    private static TimelineModel timelineModel;

    private static SupportRequestModel supportRequestModel;

    private static SupportNotesModel supportNotesModel;

    private static NotificationModel notificationModel;

    private static WalletModel walletModel;

    private static ErrorModel errorModel;
    private static UserAadhaarModel userAadhaarModel;
    private static NotesModel notesModel;

    /**
     * First call finds userAddressModel null, constructs a UserAddressModel, stores it and returns
     * it; a second call finds the field set and returns that same object without constructing
     * again.
     */
    public static UserAddressModel getUserAddressModel() {
        // The null test is what limits construction to one object; without it each call would
        // return a fresh model and lose whatever the previous one held.
        if (userAddressModel == null) {
            // If this constructor throws, the assignment never happens, the field stays null and
            // the next call tries to construct again.
            userAddressModel = new UserAddressModel();
        }
        return userAddressModel;
    }

    public static UserAttributesModel getUserAttributesModel() {
        if (userAttributesModel == null) {
            userAttributesModel = new UserAttributesModel();
        }
        return userAttributesModel;
    }

    /**
     * The cost and any side effects of a model's constructor occur at the first getter call, not
     * when the registry class loads.
     */
    public static UserModel getUserModel() {
        if (userModel == null) {
            userModel = new UserModel();
        }
        return userModel;
    }

    public static UserRatingsModel getUserRatingsModel() {
        if (userRatingsModel == null) {
            userRatingsModel = new UserRatingsModel();
        }
        return userRatingsModel;
    }

    public static WalletModel getWalletModel() {
        if (walletModel == null) {
            walletModel = new WalletModel();
        }
        return walletModel;
    }

    /**
     * A normal return from any getter here is non-null, since the field is either already set or
     * has just been assigned a new object.
     */
    public static BookingModel getBookingModel() {
        if (bookingModel == null) {
            bookingModel = new BookingModel();
        }
        return bookingModel;
    }
    public static CitizenModel getCitizenModel() {
        if (citizenModel == null) {
            citizenModel = new CitizenModel();
        }
        return citizenModel;
    }

    public static DocumentModel getDocumentModel() {
        if (documentModel == null) {
            documentModel = new DocumentModel();
        }
        return documentModel;
    }

    public static EnterpriseAttributesModel getEnterpriseAttributesModel() {
        if (enterpriseAttributesModel == null) {
            enterpriseAttributesModel = new EnterpriseAttributesModel();
        }
        return enterpriseAttributesModel;
    }

    public static EnterpriseMembersModel getEnterpriseMembersModel() {
        if (enterpriseMembersModel == null) {
            enterpriseMembersModel = new EnterpriseMembersModel();
        }
        return enterpriseMembersModel;
    }

    /**
     * Nothing links the enterprise models to one another here; getting EnterpriseModel does not
     * build the attributes, members or schemes models.
     */
    public static EnterpriseModel getEnterpriseModel() {
        if (enterpriseModel == null) {
            enterpriseModel = new EnterpriseModel();
        }
        return enterpriseModel;
    }

    public static EnterpriseSchemesModel getEnterpriseSchemesModel() {
        if (enterpriseSchemesModel == null) {
            enterpriseSchemesModel = new EnterpriseSchemesModel();
        }
        return enterpriseSchemesModel;
    }
    public static EntityDocumentsModel getEntityDocumentsModel() {
        if (entityDocumentsModel == null) {
            entityDocumentsModel = new EntityDocumentsModel();
        }
        return entityDocumentsModel;
    }

    public static EntitySchemesModel getEntitySchemesModel() {
        if (entitySchemesModel == null) {
            entitySchemesModel = new EntitySchemesModel();
        }
        return entitySchemesModel;
    }

    public static EpisodeChecklistModel getEpisodeChecklistModel() {
        if (episodeChecklistModel == null) {
            episodeChecklistModel = new EpisodeChecklistModel();
        }
        return episodeChecklistModel;
    }

    public static EpisodeFormsModel getEpisodeFormsModel() {
        if (episodeFormsModel == null) {
            episodeFormsModel = new EpisodeFormsModel();
        }
        return episodeFormsModel;
    }

    public static EpisodeModel getEpisodeModel() {
        if (episodeModel == null) {
            episodeModel = new EpisodeModel();
        }
        return episodeModel;
    }
    /**
     * Models are built with no-argument constructors, so no context or configuration flows from
     * the registry into them.
     */
    public static ErrorModel getErrorModel() {
        if (errorModel == null) {
            errorModel = new ErrorModel();
        }
        return errorModel;
    }

    public static LocationModel getLocationModel() {
        if (locationModel == null) {
            locationModel = new LocationModel();
        }
        return locationModel;
    }
    /**
     * The order of getters in the class has no effect on when models are created; only the first
     * call to each getter decides that.
     */
    public static NotesModel getNotesModel() {
        if (notesModel == null) {
            notesModel = new NotesModel();
        }
        return notesModel;
    }

    public static NotificationModel getNotificationModel() {
        if (notificationModel == null) {
            notificationModel = new NotificationModel();
        }
        return notificationModel;
    }


    public static AddressModel getAddressModel() {
        if (addressModel == null) {
            addressModel = new AddressModel();
        }
        return addressModel;
    }

    public static PersonAttributesModel getPersonAttributesModel() {
        if (personAttributesModel == null) {
            personAttributesModel = new PersonAttributesModel();
        }
        return personAttributesModel;
    }

    public static PersonGroupAttributesModel getPersonGroupAttributesModel() {
        if (personGroupAttributesModel == null) {
            personGroupAttributesModel = new PersonGroupAttributesModel();
        }
        return personGroupAttributesModel;
    }

    public static PersonGroupMemberModel getPersonGroupMemberModel() {
        if (personGroupMemberModel == null) {
            personGroupMemberModel = new PersonGroupMemberModel();
        }
        return personGroupMemberModel;
    }

    public static PersonGroupModel getPersonGroupModel() {
        if (personGroupModel == null) {
            personGroupModel = new PersonGroupModel();
        }
        return personGroupModel;
    }

    public static PersonModel getPersonModel() {
        if (personModel == null) {
            personModel = new PersonModel();
        }
        return personModel;
    }
    /**
     * Because the returned object is shared, a caller that changes state inside
     * SupportRequestModel changes it for all other callers of this getter.
     */
    public static SupportRequestModel getSupportRequestModel() {
        if (supportRequestModel == null) {
            supportRequestModel = new SupportRequestModel();
        }
        return supportRequestModel;
    }
    public static SupportNotesModel getSupportNotesModel() {
        if (supportNotesModel == null) {
            supportNotesModel = new SupportNotesModel();
        }
        return supportNotesModel;
    }

    public static TimelineModel getTimelineModel() {
        if (timelineModel == null) {
            timelineModel = new TimelineModel();
        }
        return timelineModel;
    }

    /**
     * Adding a model means adding both a private static field and a getter with this same
     * null-check-then-build shape.
     */
    public static UserAadhaarModel getUserAadhaarModel() {
        if (userAadhaarModel == null) {
            userAadhaarModel = new UserAadhaarModel();
        }
        return userAadhaarModel;
    }
}
