/*
 * Project data element that carries two attribute sets: fixed string attributes keyed by ID and a
 * list of user-defined attribute objects. On writing, the parent's children go out first, then the
 * fixed map turned into a list of strings, then the custom list. On reading, the parent class is
 * offered each child first. Lists it leaves are matched by role and loaded into the matching set,
 * so the two roles keep the sets apart.
 */
package com.velrevia.cockpit.modulelib2.shared.messages;

import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EOModuleData extends EOCockpitProjectData {

	public final static String XML_NAME = "moduleLib.moduleData";

	private static final String ROLE_FIX_ATTRIBUTES = "fixAttributes";
	private static final String ROLE_USERDEF_ATTRIBUTES = "userdefinedAttributes";

	/**
	 * getAttributes hands out a copy, so this map changes only through addAttribute and
	 * setAttributes or reading XML.
	 */
	private final Map<String, String> fixAttributes = new HashMap<String, String>();
	/**
	 * Reading XML replaces this reference with the decoded list, so a list returned earlier by
	 * getCustomAttributes may no longer be the one that gets written.
	 */
	private EOList<EOAttribute> customAttributes = new EOList<EOAttribute>(ROLE_USERDEF_ATTRIBUTES);

	public EOModuleData() {
		super(XML_NAME);
	}

	public EOModuleData(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOModuleData(String xml_name, XMLContext xmlContext) {
		super(xml_name, xmlContext);
	}


	public String getAttribute(String attributeID) {
		return fixAttributes.get(attributeID);
	}

	public Map<String, String> getAttributes() {
		return new HashMap<String, String>(fixAttributes);
	}

	/**
	 * Returns the live list, so changes to it go straight into what is written.
	 */
	public EOList<EOAttribute> getCustomAttributes() {
		return this.customAttributes;
	}

	public void addAttribute(String attributeID, String value) {
		fixAttributes.put(attributeID, value);
	}

	/**
	 * Clears first, so keys missing from the new map are dropped rather than kept.
	 */
	public void  setAttributes(Map<String, String> attributes) {
		fixAttributes.clear();
		fixAttributes.putAll(attributes);
	}

	public void setCustomAttributes(List<EOAttribute> newCustomAttributes) {
		customAttributes.clear();
		customAttributes.addAll(newCustomAttributes);
	}

	/**
	 * False only when the parent has no children and both attribute sets are empty.
	 */
	protected boolean hasChildren(){
		if( ! super.hasChildren()
				&& fixAttributes.isEmpty()
				&& customAttributes.isEmpty() ){
			return false;
		}
		return true;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// write EOCockpitProjectData children
		super.writeChildrenToXML(writeContext, depth);

		// write fixAttributes
		EOList<EOString> fixAttributes_serialisable = new EOList<EOString>(ROLE_FIX_ATTRIBUTES);
		// Each entry becomes a string element whose role is the attribute ID, e.g. ID "color" with
		// value "red" gives role "color" and text "red"; addChildFromXML reverses this.
		for(Map.Entry<String, String> fixAttribute : fixAttributes.entrySet()){
			fixAttributes_serialisable.add(new EOString(fixAttribute.getValue(),fixAttribute.getKey()));
		}
		fixAttributes_serialisable.writeXMLBody(writeContext, depth);

		// write userDefinedAttributes
		customAttributes.writeXMLBody(writeContext, depth);
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// try super classes for Children they know. Only in case of failure continue here.
		if(!super.addChildFromXML(newChild)) {
			if(newChild instanceof EOList){
				EOList<?> list = (EOList<?>)newChild;
				if(list.getRole().equals(ROLE_FIX_ATTRIBUTES)){
					@SuppressWarnings("unchecked")
					EOList<EOString> fixAttributes_serialised = (EOList<EOString>)list;
					for(EOString attribute : fixAttributes_serialised){
						// Entries merge into the existing map; when a role repeats, the last value
						// wins.
						fixAttributes.put(attribute.getRole(), attribute.getString());
					}
					return true;

				}else if(list.getRole().equals(ROLE_USERDEF_ATTRIBUTES)){
					@SuppressWarnings("unchecked")
					EOList<EOAttribute> customAttributes = (EOList<EOAttribute>)list;
					this.customAttributes = customAttributes;
					return true;
				}
			}
			return false;
		}
		// child has already been added to superclass
		return true;
	}
}
