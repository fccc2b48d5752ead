/*
 * Models what a trigger does when it fires: run an action group (by id and/or a local group), send
 * default or custom alert notifications, or cancel. The JSON constructor picks the kind from which
 * of four keys holds an object, then fills fields from that inner object. toJSON writes the fields
 * back by hand under the same key. Both enums map to and from their wire strings ignoring case,
 * and fall back to unknown. Recipient lists are only filled for the notification types that are
 * listed.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main Effect class which holds all the Base class property for each {@link  Trigger}
 */
public class Effects implements Sendable {
    /** This class TAG used for logging */
    public static final String TAG = "Effects";

    /**
     * Different types of {@link EffectType}s
     */
    public enum EffectType {
        /**
         * Action Group Effect Type
         */
        ActionGroupEffect("actionGroupEffect"),
        /**
         * Default Trigger Effect Type
         */
        DefaultTriggerEffect("defaultTriggerAlertEffect"),
        /**
         * Custom Trigger Effect Type
         */
        CustomTriggerEffect("customTriggerAlertEffect"),
        /**
         * Cancel Effect Type
         */
        CancelTriggerEffect("cancelEffect"),
        /**
         * Unknown Effect Type
         */
        unknown("");

        /**
         * Wire string used both for parsing and for output; unknown holds the empty string.
         */
        private String value = "";

        EffectType(String val) {
            value = val;
        }

        /**
         * Get the {@link EffectType} according to the {@link String}
         * @param val String value of {@link EffectType}
         * @return {@link EffectType} enum
         */
        public static EffectType fromString(String val){
            // A null input skips the loop and gives unknown. Matching ignores case, so
            // "ACTIONGROUPEFFECT" gives ActionGroupEffect; an empty string matches unknown's own
            // value, so it also gives unknown.
            if(val != null){
                for(EffectType size : EffectType.values()){
                    if(val.equalsIgnoreCase(size.value)) {
                        return  size;
                    }
                }
            }
            return unknown;
        }

        /**
         * Returns the wire string rather than the constant name; toJSON uses it as the outer key,
         * so unknown produces an empty key.
         */
        public String toString()
        {
            return value;
        }
    }

    /**
     * Types of Notification
     */
    public enum NotificationType {
        /**
         * SMS Type of Notification
         */
        SMS("SMS"),
        /**
         * Email Type of Notification
         */
        EMAIL("EMAIL"),
        /**
         * Push Type of Notification
         */
        PUSH("PUSH"),
        /**
         * Dashboard Type of Notification
         */
        DASHBOARD("DASHBOARD"),
        /**
         * Unknown Notification Type
         */
        unknown("");

        private String value = "";

        NotificationType(String val) {
            value = val;
        }

        /**
         * Get the {@link NotificationType} enum according to {@link String}
         * @param val String value of Notification Type
         * @return The Notification Type enum
         */
        public static NotificationType fromString(String val){

            // Values are not trimmed, so " EMAIL" with a leading space does not match and maps to
            // unknown, as does null.
            if(val != null){

                for(NotificationType size : NotificationType.values()){

                    if(val.equalsIgnoreCase(size.value)) {
                        return  size;
                    }
                }

            }

            return unknown;
        }

        public String toString()
        {
            return value;
        }
    }

    /**
     * Stays unknown when the JSON constructor gets null or finds none of the four keys.
     */
    private EffectType effectType = EffectType.unknown;

    /**
     * Read from the inner effect object for every recognized type, but toJSON only writes it for a
     * cancel effect.
     */
    private String id;
    private String actionGroupOid;
    private ActionGroup localActionGroup;
    /**
     * Null means no notification types were set or parsed; toJSON then writes no recipients at
     * all.
     */
    private List<NotificationType> notificationType;
    private String notificationText;
    private String notificationTitle;
    private List<String> phoneNumbers;
    private List<String> emailIds;
    private List<String> pushRegistrations;

    /**
     * Default constructor which is used when {@link Trigger} and {@link Effects} are
     * used in together to define a {@link Trigger} to activate a given {@link ActionGroup}
     * @param type Type of the Effect
     */
    public Effects(EffectType type){
        setType(type);
    }

    /**
     * This will be used to create Default {@link EffectType} creation
     * @param type Type of effect
     * @param localagroup Local Action group of the effect
     */
    public Effects(EffectType type, ActionGroup localagroup){
        this.effectType = type;
        this.localActionGroup = localagroup;
    }

    /**
     * This will be used to create Default {@link EffectType} creation
     * @param type Type of effect
     * @param acgroupdId Action Group ID for Action Group Effect
     */
    public Effects(EffectType type, String acgroupdId){
        effectType = type;
        this.actionGroupOid = acgroupdId;
    }

    /**
     * This constructor will be called when intializing the {@link Effects}
     * through {@link JSONObject}
     * @param jsonObject Json Object from which {@link Effects} has to be created
     */
    public Effects(JSONObject jsonObject){
        // With null input every field stays null and the type stays unknown.
        if(jsonObject == null) {
            return;
        }
        effectType = getType(jsonObject);
        setType(effectType);

        JSONObject effectObject = null;
        try{

            // The unknown case matches no branch, so effectObject stays null and id is not set.
            switch (effectType) {
                case ActionGroupEffect:
                    // getJSONObject cannot fail here because getType already found an object under
                    // this key; the outer catch covers these lookups.
                    effectObject = jsonObject.getJSONObject("actionGroupEffect");
                    setActionGroupEffect(effectObject);
                    break;
                case DefaultTriggerEffect:
                    effectObject = jsonObject.getJSONObject("defaultTriggerAlertEffect");
                    setDefaultTriggerEffect(effectObject);
                    break;
                case CustomTriggerEffect:
                    effectObject = jsonObject.getJSONObject("customTriggerAlertEffect");
                    setCustomTriggerEffect(effectObject);
                    break;
                case CancelTriggerEffect:
                    effectObject = jsonObject.getJSONObject("cancelEffect");
                    break;
            }

            if(effectObject != null){
                // optString gives the empty string when "id" is absent, so id is "" rather than
                // null for each recognized type.
                id = effectObject.optString("id");
            }

        }catch (JSONException ignore){

        }
    }

    /**
     * The local group is parsed only when present. actionGroupOID is read with getString, so when
     * it is missing the exception is swallowed and actionGroupOid keeps its previous value.
     */
    private void setActionGroupEffect(JSONObject effectObject){
        JSONObject jActionGroup = effectObject.optJSONObject("localActionGroup");
        if( jActionGroup != null) {
            localActionGroup = (new JSONActionGroupParser()).parseFromJSONObject(jActionGroup);
        }
        try{
            actionGroupOid = effectObject.getString("actionGroupOID");
        }catch (JSONException ignore){
        }

    }

    /**
     * Reads the comma-separated type string, then fills the recipient list that matches each type.
     * An absent "notificationType" gives "", which yields an empty list and returns before any
     * recipient list is created. DASHBOARD adds nothing.
     */
    private void setDefaultTriggerEffect(JSONObject effectObject){

        notificationType = getNotificationTypeList(effectObject.optString("notificationType"));
        if(notificationType == null || notificationType.size() == 0){
            return;
        }
        for(NotificationType type: notificationType){
            if(type.equals(NotificationType.SMS)){
                addPhoneNumbersForJson(effectObject);
            }
            else if(type.equals((NotificationType.EMAIL))){
                addEmailIdsForJson(effectObject);
            }
            else if(type.equals(NotificationType.PUSH)){
                addPushRegistrationIdsForJson(effectObject);
            }else if(type.equals((NotificationType.DASHBOARD))){
                //add dash board alerts
            }
        }

    }

    /**
     * A custom effect is a default effect plus text and title; absent keys become "", which
     * toJSON's isEmpty checks leave out.
     */
    private void setCustomTriggerEffect(JSONObject effectObject){

        setDefaultTriggerEffect(effectObject);
        notificationText = effectObject.optString("notificationText");
        notificationTitle = effectObject.optString("notificationTitle");
    }

    /**
     * Creates the list even when the JSON array is missing, so after an EMAIL type getEmailIds
     * returns an empty list, not null. Entries are appended, so a type listed twice adds the
     * addresses twice.
     */
    private void addEmailIdsForJson(JSONObject effectObject){

        if(emailIds == null){
            emailIds = new ArrayList<>();
        }

        JSONArray jEmails = effectObject.optJSONArray("targetEmailAddresses");
        if(jEmails == null)
            return;
        for(int i = 0; i < jEmails.length(); i++) {
            emailIds.add(jEmails.optString(i));
        }
    }

    /**
     * Same pattern as the email list, filled from "targetPushSubscriptions".
     */
    private void addPushRegistrationIdsForJson(JSONObject effectObject){

        if(pushRegistrations == null){
            pushRegistrations = new ArrayList<>();
        }

        JSONArray jEmails = effectObject.optJSONArray("targetPushSubscriptions");
        if(jEmails == null)
            return;
        for(int i = 0; i < jEmails.length(); i++) {
            pushRegistrations.add(jEmails.optString(i));
        }
    }

    /**
     * Same pattern as the email list, filled from "targetPhoneNumbers".
     */
    private void addPhoneNumbersForJson(JSONObject effectObject){
        if(phoneNumbers == null){
            phoneNumbers = new ArrayList<>();
        }

        JSONArray jEmails = effectObject.optJSONArray("targetPhoneNumbers");
        if(jEmails == null)
            return;

        for(int i = 0; i < jEmails.length(); i++) {
            phoneNumbers.add(jEmails.optString(i));
        }

    }

    /**
     * Never returns null and drops unrecognized names. For example, "SMS,EMAIL,FOO" gives [SMS,
     * EMAIL], "SMS" gives [SMS] and "" gives []. Duplicates are kept, so "SMS,SMS" gives [SMS,
     * SMS]. The argument must not be null because contains is called on it directly.
     */
    private List<NotificationType> getNotificationTypeList(String notificationTypes){

        List<NotificationType> types = new ArrayList<>();

        if(notificationTypes.contains(",")){
            String[] values = notificationTypes.split(",");
            for(int i = 0; i< values.length; i++){
                if(NotificationType.fromString(values[i])!= NotificationType.unknown){
                    types.add(NotificationType.fromString(values[i]));
                }
            }
        }else{
            if(NotificationType.fromString(notificationTypes) != NotificationType.unknown){
                types.add(NotificationType.fromString(notificationTypes));
            }
        }
        return types;

    }

    /**
     * The order of the checks sets the priority: an object holding both actionGroupEffect and
     * cancelEffect is treated as an action group effect. Only JSON object values count, so a
     * string under one of these keys is ignored. jObj is assigned, but only its null test matters.
     */
    private EffectType getType(JSONObject jsonObject){

        JSONObject jObj;

        if( (jObj = jsonObject.optJSONObject("actionGroupEffect")) != null){
            return EffectType.ActionGroupEffect;
        }
        if( (jObj = jsonObject.optJSONObject("defaultTriggerAlertEffect")) != null){
            return EffectType.DefaultTriggerEffect;
        }
        if( (jObj = jsonObject.optJSONObject("customTriggerAlertEffect")) != null){
            return EffectType.CustomTriggerEffect ;
        }
        if( (jObj = jsonObject.optJSONObject("cancelEffect")) != null){
            return EffectType.CancelTriggerEffect ;
        }

        return EffectType.unknown;
    }

    /**
     * Removing before adding keeps each type once and moves an existing type to the end. For
     * example, [SMS, EMAIL] plus SMS becomes [EMAIL, SMS].
     */
    public void addNotificationType(NotificationType type){
        if(notificationType  == null){
            notificationType = new ArrayList<>();
        }
        notificationType.remove(type);
        notificationType.add(type);
    }

    /**
     * Joins the wire strings with commas and no spaces, so [SMS, PUSH] gives "SMS,PUSH" and an
     * empty list gives "". toJSON only calls this when the list is non-null.
     */
    private String getNotificationTypes(List<NotificationType> types){

        if(types == null){
            return null;
        }

        String val = "";
        for(int i = 0 ; i<types.size(); i++){
            val += types.get(i).toString();
            if(i+1 != types.size())
                val += ",";

        }
        return val;
    }

    /**
     * Builds the JSON text by hand. Most values are placed between quotes exactly as stored;
     * notification text and title are escaped as JSON strings.
     */
    @Override
    public String toJSON() {

        StringBuffer jsonString = new StringBuffer();

        jsonString.append("{ \n");
        // An unknown type writes an empty key with an empty body, giving { "" : { } }.
        jsonString.append(String.format(" \"%s\" : {", effectType.toString()) );
        switch (effectType) {
            case ActionGroupEffect:
                // The comma is written only when both members follow each other, so an effect with
                // only one of them still forms a valid object.
                if(actionGroupOid != null){
                    jsonString.append(String.format(" \"actionGroupOID\" : \"%s\"", actionGroupOid));
                    if(localActionGroup != null){
                        jsonString.append(",");
                    }
                }
                if(localActionGroup != null){
                    jsonString.append(String.format(" \"localActionGroup\" :  %s \n", localActionGroup.toJSON()));
                }
                break;
            case CustomTriggerEffect:
            case DefaultTriggerEffect:
                // With no type list the body stays empty, even if recipient lists were set.
                if (notificationType == null) {
                    break;
                }
                // Each recipient array ends with a comma because "notificationType" is always
                // written after it as the last member.
                if (emailIds != null && emailIds.size() > 0) {
                    jsonString.append(" \"targetEmailAddresses\" : [  \n");
                    for (int i = 0; i < emailIds.size(); i++) {
                        jsonString.append(String.format("\"%s\" ", emailIds.get(i)));
                        if(i + 1 != emailIds.size()) {
                            jsonString.append(",") ;
                        }
                    }
                    jsonString.append(" ], \n");
                }
                if (phoneNumbers != null && phoneNumbers.size() > 0) {
                    jsonString.append(" \"targetPhoneNumbers\" : [  \n");
                    for (int i = 0; i < phoneNumbers.size(); i++) {
                        jsonString.append(String.format("\"%s\" ", phoneNumbers.get(i)));
                        if(i + 1 != phoneNumbers.size()) {
                            jsonString.append(",") ;
                        }
                    }
                    jsonString.append(" ], \n");
                }
                if (pushRegistrations != null && pushRegistrations.size() > 0) {
                    jsonString.append(" \"targetPushSubscriptions\" : [  \n");
                    for (int i = 0; i < pushRegistrations.size(); i++) {
                        jsonString.append(String.format("\"%s\" ", pushRegistrations.get(i)));
                        if(i + 1 != pushRegistrations.size()) {
                            jsonString.append(",") ;
                        }
                    }
                    jsonString.append(" ], \n");
                }
                // Text and title are written only when non-empty, and "deferred" is always false
                // for custom effects. Each line ends with a comma for the same reason as the
                // arrays.
                if(effectType == EffectType.CustomTriggerEffect) {
                    if (!TextUtils.isEmpty(notificationText)) {
                        jsonString.append(String.format(" \"notificationText\" : %s ,\n", JSONObject.quote(notificationText)));
                    }
                    if (!TextUtils.isEmpty(notificationTitle)) {
                        jsonString.append(String.format(" \"notificationTitle\" : %s ,\n", JSONObject.quote(notificationTitle)));
                    }
                    jsonString.append(String.format(" \"deferred\" : %s ,\n", false));
                }
                // Written last with no trailing comma. An empty type list gives "notificationType"
                // : "".
                jsonString.append(String.format(" \"notificationType\" : \"%s\" \n", getNotificationTypes(notificationType)));
                break;
            case CancelTriggerEffect:
               // An id that was never set is formatted as the text null inside quotes.
               jsonString.append(String.format(" \"id\" : \"%s\"", id));
        }
        // Closes both the inner effect object and the outer wrapper.
        jsonString.append(" } } \n");

        return jsonString.toString();
    }

    public String getActionGroupOid() {
        return actionGroupOid;
    }

    /**
     * Returns the held list itself, so changes made by the caller alter this effect's output.
     */
    public List<String> getEmailIds() {
        return emailIds;
    }

    public String getId() {
        return id;
    }

    public ActionGroup getLocalActionGroup() {
        return localActionGroup;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public List<NotificationType> getNotificationType() {
        return notificationType;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Returns the list that toJSON writes under "targetPushSubscriptions".
     */
    public List<String> getPushIds() {
        return pushRegistrations;
    }

    public EffectType getType() {
        return effectType;
    }

    public void setActionGroupOid(String actionGroupOid) {
        this.actionGroupOid = actionGroupOid;
    }

    /**
     * Stores the given list reference; toJSON writes it only if the type is a trigger effect and a
     * notification type list is set.
     */
    public void setEmailIds(List<String> emailIds) {
        this.emailIds = emailIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalActionGroup(ActionGroup localActionGroup) {
        this.localActionGroup = localActionGroup;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    /**
     * Setting null makes toJSON leave out every recipient list for notification effects.
     */
    public void setNotificationType(List<NotificationType> notificationType) {
        this.notificationType = notificationType;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * Stores the list that toJSON writes as "targetPushSubscriptions".
     */
    public void setPushIds(List<String> pushRegistrations) {
        this.pushRegistrations = pushRegistrations;
    }

    /**
     * Changes only the tag. Fields filled for an earlier type are kept, but toJSON writes only the
     * ones the new type uses.
     */
    public void setType(EffectType type) {
        this.effectType = type;
    }
}
