/*
 * Holds an Eclipse path as a module data attribute and converts it to and from text.
 * Display-string reads and writes are handed to a ValueRangeHelperPath built around this object.
 * The unique string is the path's own toString, and setting from a unique string parses the text
 * into a new Path. A copy wraps a clone of the held path.
 */
package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.IPath;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperPath;

import java.util.Locale;

public class ModuleDataAttributePath implements IModuleDataAttributeText, IPath {

    private org.eclipse.core.runtime.IPath path;
    private final ValueRangeHelperPath        valueRangeHelper;


    /**
     * Starts from a path built from the empty string, so getValue has a path object to return
     * before any setter runs.
     */
    public ModuleDataAttributePath() {
        this.path = new org.eclipse.core.runtime.Path("");
        this.valueRangeHelper = new ValueRangeHelperPath(this);
    }

    public ModuleDataAttributePath(final org.eclipse.core.runtime.IPath path) {
        assert path != null : "path must not be null";
        this.path = path;
        this.valueRangeHelper = new ValueRangeHelperPath(this);
    }

	public org.eclipse.core.runtime.IPath getValue() {
        return this.path;
    }

	public void setValue(final org.eclipse.core.runtime.IPath path) {
        assert path != null : "path must not be null";
        this.path = path;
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
    	return path.toString();
    }

    /**
     * Reports a change only when the newly parsed path differs from the previous one by equals.
     * For example, holding "a/b" and setting "a/b" again stores a new Path but returns false.
     */
    @Override
	public boolean setValueViaUniqueStringRepresentation(final String uniqueStringRepresentation) {
        final org.eclipse.core.runtime.IPath oldValue = this.path;
        
        this.path = new org.eclipse.core.runtime.Path(uniqueStringRepresentation);
        return !this.path.equals(oldValue);
    }

    @Override
	public IModuleDataAttribute copy() {
        return new ModuleDataAttributePath((org.eclipse.core.runtime.IPath) path.clone());
    }


    /**
     * Builds a new helper on every call instead of returning the stored field, so callers do not
     * share that instance.
     */
    @Override
	public IValueRangeHelperText getValueRangeHelper() {
        return new ValueRangeHelperPath(this);
    }

}
