/*
 * Adds a modified flag to the base source-file info and carries it through XML as a true or false
 * attribute, leaving every other attribute to the superclass. The class writes no child elements
 * and accepts none.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOSourceFileInfo_V0;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOReqSourceFile extends EOSourceFileInfo_V0 {

	public static String XML_NAME = "com.velrevia.cockpit.requirementsmodule.sourcefile";
	
	private static final String ATTR_TAG_MODIFIED = "modified";
	
	/**
	 * flag which is set if requirements from this sourcefile were modified
	 */
	private boolean modified;
	
	public EOReqSourceFile() {
		super( XML_NAME );
	}
	
	public EOReqSourceFile( XMLContext xmlContext ) {
		super( XML_NAME, xmlContext );
	}
	
	protected void appendAttributesToXML( WriteContext outp ) throws EXEncoderException {
		super.appendAttributesToXML( outp );
		
		// The flag is appended after the base attributes written by the superclass.
		appendAttrToXML( outp, ATTR_TAG_MODIFIED, this.modified );
		
	}
	
	protected boolean setAttributeFromXML( String name, String value ) {
		boolean success = false;
		// Only the exact strings true and false are accepted; any other value, such as TRUE,
		// returns false and leaves the flag as it was.
		if ( name.equals( ATTR_TAG_MODIFIED ) ) {
			if ( value.equals( String.valueOf( true ) ) ) {
				this.modified = true;
				success = true;
			} else if ( value.equals( String.valueOf( false ) ) ) {
				this.modified = false;
				success = true;
			}
		} else {
				success = super.setAttributeFromXML( name, value );
		}
		return success;
	}

	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML( WriteContext outp, int aExpandMode ) {
		/* no children */
	}

	protected boolean addChildFromXML( EncodableObjectBase newChild ) {
		return false;
	}

	/**
	 * Delegating keeps the flag out of identity, so two objects differing only in modified compare
	 * by the superclass rules alone.
	 */
	public boolean equals( Object obj ) {
		return super.equals(obj);
	}
	

	public int hashCode() {
		return super.hashCode();
	}
	
	/**
	 * Reflects the last value read from XML or set through setModified, and is false on a fresh
	 * object.
	 */
	public boolean isModified() {
		return this.modified;
	}
	
	public void setModified( boolean b ) {
		this.modified = b;
	}

}
