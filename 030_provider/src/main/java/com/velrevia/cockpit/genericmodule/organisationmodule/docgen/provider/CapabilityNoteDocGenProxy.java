/*
 * Exposes a capability note to report templates by reading its category, text and note-type-name
 * attributes from the wrapped generic proxy. It also lets a note reach its owning capability when
 * the parent object's type is capability.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces.ICapabilityNote;

import java.util.List;

public class CapabilityNoteDocGenProxy extends GenericModuleDataDocGenProxy implements ICapabilityNote {

	public CapabilityNoteDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	public String getNoteType() {
		return getAttribute_asSingleLine("category");
	}
	
	public List<String> getText() {
		return getAttribute_asParagraphList("text");
	}
	
	public String getObjectTypeName() {
		return getAttribute_asSingleLine("note-type-name");
	}
	
	public boolean hasCapabilityParent() {
		GenericModuleDataDocGenProxy parent = getParentObject() ;
		if (parent != null && parent.getObjectType().equals("capability")) {
			return true ;
		}
		else {
			return false ;
		}
	}
	

	/**
	 * Shares the type test of hasCapabilityParent, so it returns null exactly when that method is
	 * false; each call creates a new wrapper.
	 */
	public  CapabilityDocGenProxy getParentCapability() {
		GenericModuleDataDocGenProxy parent = getParentObject() ;
		if (parent != null && parent.getObjectType().equals("capability")) {
			return new CapabilityDocGenProxy(parent) ;
		}
		else {
			return null ;
		}
	}


}
