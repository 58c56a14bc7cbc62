/*
 * Keeps a module's fixed attributes as a map from attribute ID to string value, and its
 * user-defined attributes as a list of attribute objects, and carries both through XML next to the
 * data the superclass handles. On writing, the map becomes a list of string elements whose role is
 * the attribute ID and whose text is the value. On reading, incoming lists are matched by role:
 * the fixed list is copied back into the map and the user-defined list replaces the current one.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EOModuleData_V5 extends EOCockpitProjectData_V5 {
    public static final String XML_NAME = "moduleLib.moduleData";

	private static final String ROLE_FIX_ATTRIBUTES = "fixAttributes";
	private static final String ROLE_USERDEF_ATTRIBUTES = "userdefinedAttributes";
	
	/**
	 * Final, so setAttributes refills this same map instead of swapping it.
	 */
	private final Map<String, String> fixAttributes = new HashMap<String, String>();
	/**
	 * Not final because addChildFromXML swaps in the decoded list, so a reference taken from
	 * getCustomAttributes before decoding no longer points at the live list.
	 */
	private EOList<EOAttribute_V5> customAttributes = new EOList<EOAttribute_V5>(ROLE_USERDEF_ATTRIBUTES);

	public EOModuleData_V5() {
		super(EOModuleData_V5.XML_NAME);
	}	
	
	public EOModuleData_V5(XMLContext xmlContext) {
        super(EOModuleData_V5.XML_NAME, xmlContext);
	}

    public EOModuleData_V5(final String xml_name, final XMLContext xmlContext) {
        super(xml_name, xmlContext);
    }
	
	public String getAttribute(final String attributeID) {
		return this.fixAttributes.get(attributeID);
	}
	
	public Map<String, String> getAttributes() {
		// Returns a copy, so changes to the result never reach this object; use addAttribute or
		// setAttributes to change it.
		return new HashMap<String, String>(this.fixAttributes);
	}
	
	public EOList<EOAttribute_V5> getCustomAttributes() {
		return this.customAttributes;
	}
	
	public void addAttribute(final String attributeID, final String value) {
		this.fixAttributes.put(attributeID, value);
	} 

	public void setAttributes(Map<String, String> attributes) {
		// Clearing first means IDs missing from the given map are dropped, not kept.
		this.fixAttributes.clear();
		this.fixAttributes.putAll(attributes);
	}

	public void setCustomAttributes(List<EOAttribute_V5> customAttributes_) {
		// Refills the current list in place, so it keeps its userdefinedAttributes role.
		this.customAttributes.clear();
		this.customAttributes.addAll(customAttributes_);
	}
	
	@Override
	protected boolean hasChildren() {
		if (super.hasChildren() || !this.fixAttributes.isEmpty() || !this.customAttributes.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth)
			throws EXEncoderException {
		super.writeChildrenToXML(writeContext, depth);
		
		// Each entry becomes an EOString with the value as text and the key as role; for example
		// "color" -> "red" becomes EOString("red", "color"), which addChildFromXML reads back as
		// put("color", "red").
		EOList<EOString> fixAttributes_serialisable = new EOList<EOString>(ROLE_FIX_ATTRIBUTES);
		for(Map.Entry<String,String> fixAttribute : this.fixAttributes.entrySet()){
			fixAttributes_serialisable.add(new EOString(fixAttribute.getValue(), fixAttribute.getKey()));
		}
		// The fixAttributes list is written even when the map is empty.
		fixAttributes_serialisable.writeXMLBody(writeContext, depth);
		
		this.customAttributes.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// The superclass gets the first chance at every child; only children it rejects are
		// matched by role here.
		boolean isChildOfSuperType = super.addChildFromXML(newChild);

		if (!isChildOfSuperType) {
			if (newChild instanceof EOList<?>) {
				EOList<?> list = (EOList<?>) newChild;
				
				if (list.getRole().equals(ROLE_FIX_ATTRIBUTES)) {
					@SuppressWarnings("unchecked")
					EOList<EOString> fixAttributes_serialised = (EOList<EOString>) list;
					
					for(EOString attribute : fixAttributes_serialised) {
						// The map is not cleared first, so decoded entries are merged in and a
						// repeated role overwrites the earlier value.
						this.fixAttributes.put(attribute.getRole(), attribute.getString());
					}
					return true;
				} else if (list.getRole().equals(ROLE_USERDEF_ATTRIBUTES)) {
					@SuppressWarnings("unchecked")
					EOList<EOAttribute_V5> list2 = (EOList<EOAttribute_V5>) list;					
					this.customAttributes = list2; // replaces the current list
					return true;
				}
			}
			// Non-list children and lists with any other role are rejected.
			return false;
		} else {
			return true;
		}
	}
}
