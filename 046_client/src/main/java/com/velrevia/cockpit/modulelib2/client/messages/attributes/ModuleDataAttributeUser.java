/*
 * Holds a user name, storing each value through a shared static map so equal names across
 * instances end up as one String object. Every path that stores a name goes through
 * getUsernameStringObject: the value-taking constructors, setValue and
 * setValueViaUniqueStringRepresentation. Display strings go through ValueRangeHelperUser, and the
 * unique string is the stored name. Map access is synchronized on the map itself.
 */
package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.IString;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperUser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ModuleDataAttributeUser implements IModuleDataAttributeText, IString {

    /**
     * Raw map from each name to that same String object, shared by all instances; it is only
     * touched inside synchronized blocks on the map.
     */
    private static Map knownUsernames = new HashMap();
    
    private String value;
    private final ValueRangeHelperUser valueRangeHelper;

    /**
     * The value stays null until a setter runs.
     */
    public ModuleDataAttributeUser(){
        this.valueRangeHelper = new ValueRangeHelperUser(this);
    }

    public ModuleDataAttributeUser(boolean shallUseEmptyStringSymbol){
        this.valueRangeHelper = new ValueRangeHelperUser(this, shallUseEmptyStringSymbol);
    }

    public ModuleDataAttributeUser(final String value) {
        this.value = getUsernameStringObject(value);
        this.valueRangeHelper = new ValueRangeHelperUser(this);
    }

    public ModuleDataAttributeUser(final String value, boolean shallUseEmptyStringSymbol) {
        this.value = getUsernameStringObject(value);
        this.valueRangeHelper = new ValueRangeHelperUser(this, shallUseEmptyStringSymbol);
    }

    /**
     * Returns the String already mapped for an equal name, or else stores the given one and
     * returns it. Once the map holds more than 500 entries it is cleared wholesale before the next
     * new name, so it never exceeds 501 entries. A null name misses the lookup, is stored as a
     * null key, and comes back as null.
     */
    private String getUsernameStringObject(final String username) {
        synchronized (knownUsernames) {
            String returnValue = (String)knownUsernames.get(username);
            if(returnValue == null){
                if(knownUsernames.size() > 500)
                    knownUsernames.clear(); // to prevent memory leak
                knownUsernames.put(username, username);
                returnValue = username;
            }
            return returnValue;
        }
    }

    @Override
	public String getValue() {
        return this.value;
    }

    @Override
	public void setValue(final String newValue) {
        this.value = getUsernameStringObject(newValue);
    }

    @Override
	public IModuleDataAttribute copy() {
        // The copy's value goes through the shared map again and so resolves to the same String
        // object.
        return new ModuleDataAttributeUser(this.getValue());
    }

    @Override
	public String getDisplayStringRepresentation() {
        return this.valueRangeHelper.getDisplayFormat();
    }

    @Override
	public String getDisplayStringRepresentation(final Locale locale) {
        return getDisplayStringRepresentation();
    }

    @Override
	public SetterSuccess setValueViaDisplayStringRepresentation(final String displayRepresentation) {
        return this.valueRangeHelper.setPersistentValue(displayRepresentation);
    }

    @Override
	public String getUniqueStringRepresentation() {
    	return this.value;
    }

    @Override
	public boolean setValueViaUniqueStringRepresentation(final String uniqueStringRepresentation) {
        final String oldValue = this.value;
        this.value = getUsernameStringObject(uniqueStringRepresentation);
        // Null-aware change check by equals, giving true for null to non-null, for non-null to
        // null, and for two different names.
        if(oldValue == null && this.value != null || oldValue != null && !oldValue.equals(this.value)){
        	return true;
        }
        return false;
    }

    @Override
	public IValueRangeHelperText getValueRangeHelper() {
        // Builds a new helper with the default constructor on each call.
        return new ValueRangeHelperUser(this);
    }

}
