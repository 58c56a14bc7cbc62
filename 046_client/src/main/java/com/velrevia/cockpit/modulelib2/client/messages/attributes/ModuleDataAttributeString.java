/*
 * Holds a string attribute value together with a type code. For TYPE_MULTILINE, every path that
 * stores text first runs it through StringUtil.replaceLineBreaksWithWindowsLineBreaks: the
 * value-taking constructors, setValue and setValueViaUniqueStringRepresentation. Display strings
 * are handed to a ValueRangeHelperString, which the constructors can tell to use an empty-string
 * symbol. The unique string is the stored value as is, so it may be null.
 */
package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.valueranges.IString;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperString;

import java.util.Locale;

public class ModuleDataAttributeString implements IModuleDataAttributeText, IString {

    /**
     * Type codes kept in the type field; of these, only TYPE_MULTILINE changes behaviour within
     * this class.
     */
    public static final int TYPE_SINGLELINE = 1;
    public static final int TYPE_MULTILINE = 2;
    public static final int TYPE_UID = 3;
    
    protected String value;
	protected int type;
    private final ValueRangeHelperString valueRangeHelper;

    /**
     * The value stays null until a setter runs.
     */
    public ModuleDataAttributeString(int type){
        this.valueRangeHelper = new ValueRangeHelperString(this);
        this.type = type; 
    }

    public ModuleDataAttributeString(boolean shallUseEmptyStringSymbol, int type){
        this.valueRangeHelper = new ValueRangeHelperString(this, shallUseEmptyStringSymbol);
        this.type = type; 
    }

    
    public ModuleDataAttributeString(final String value, int type) {
        this.value = type == TYPE_MULTILINE ? StringUtil.replaceLineBreaksWithWindowsLineBreaks(value) : value;
        this.valueRangeHelper = new ValueRangeHelperString(this);
        this.type = type;
    }

    public ModuleDataAttributeString(final String value, boolean shallUseEmptyStringSymbol, int type) {
        this.value = type == TYPE_MULTILINE ? StringUtil.replaceLineBreaksWithWindowsLineBreaks(value) : value;
        this.valueRangeHelper = new ValueRangeHelperString(this, shallUseEmptyStringSymbol);
        this.type = type;
    }

    @Override
	public String getValue() {
        return this.value;
    }

    @Override
	public void setValue(final String newValue) {
        // The assertion rejects null here, while setNull and setValueViaUniqueStringRepresentation
        // can still store null.
        assert newValue != null : "newValue must not be null"; 
        this.value = type == TYPE_MULTILINE ? StringUtil.replaceLineBreaksWithWindowsLineBreaks(newValue) : newValue;
    }

    @Override
	public IModuleDataAttribute copy() {
        // Goes through the value constructor, so a multiline value passes the line-break
        // normalization again.
        return new ModuleDataAttributeString(this.getValue(), this.getType());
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

    public void setNull(){
        this.value = null;
    }
    
    @Override
	public String getUniqueStringRepresentation() {
    	return this.value;
    }

    @Override
	public boolean setValueViaUniqueStringRepresentation(final String uniqueStringRepresentation) {
        final String oldValue = this.value;
        
        this.value = type == TYPE_MULTILINE ? StringUtil.replaceLineBreaksWithWindowsLineBreaks(uniqueStringRepresentation) : uniqueStringRepresentation;
        
        // Null-aware change check, made after normalization. It returns true when null becomes
        // non-null or when a non-null old value differs by equals. Going from non-null to null
        // gives true through the second clause, and null to null gives false.
        if(oldValue == null && this.value != null || oldValue != null && !oldValue.equals(this.value)){
        	return true;
        }
        
        return false;
    }

    @Override
	public IValueRangeHelperText getValueRangeHelper() {
        // Builds a new helper with the default constructor on each call.
        return new ValueRangeHelperString(this);
    }
    
    /**
     * Treats null and the empty string alike as empty.
     */
    public boolean isEmpty(){
        if(this.value != null && this.value.length() != 0) 
            return false;  
        return true;
    }

	public int getType() {
		return this.type;
	}    

}
