/*
 * Wraps one value entry for document generation, reading its attributes by key and reaching its
 * owning list of values through the parent object.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IValue;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ValueDocGenProxy extends GenericModuleDataDocGenProxy implements IValue {

	
	public ValueDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	public String getCode() {
		return getAttribute_asSingleLine("code");
	}

	public String getLabel() {
		return getAttribute_asSingleLine("label");
	}

	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	public String getIDandCode() {
		return getAttribute_asSingleLine("id-code");
	}

	
	
	//***********************************************************************************
	// *** parent lov	***
	public boolean hasListofValuesParent() {
		
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			// Here the parent must have object type "lov", not "folder" as for the other proxies;
			// any other parent, or none, gives false.
			if (parent.getObjectType().equals("lov")) {
				return true;
			}
		}
		return false;
	}
	
	public ListofValuesDocGenProxy getParentListofValues() {
		
		// Applies the same "lov" test and wraps a match in a new ListofValuesDocGenProxy, so a
		// value can navigate back to its list and from there to its sibling values.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			if (parent.getObjectType().equals("lov")) {
				return new ListofValuesDocGenProxy(parent);
			}
		}
		return null;
	}

}
