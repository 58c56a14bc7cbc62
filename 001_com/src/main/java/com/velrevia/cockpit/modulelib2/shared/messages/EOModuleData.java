/*
 * Carries one module data record as an XML-encodable object: a map of fixed string attributes
 * keyed by attribute ID and a list of custom attribute objects, added to whatever the project-data
 * superclass encodes. On writing, the superclass children come first, then the fixed map turned
 * into a list of string objects, then the custom list. On reading, each decoded child is offered
 * to the superclass first, and the remaining lists are told apart by their role. The two role
 * names must stay the same for writing and reading, or attributes written out will not be read
 * back.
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

/** This class is used to pass information about moduledata
 * 
 */
public class EOModuleData extends EOCockpitProjectData {

    public static final String XML_NAME = "moduleLib.moduleData";

    private static final String ROLE_FIX_ATTRIBUTES = "fixAttributes";
    private static final String ROLE_USERDEF_ATTRIBUTES = "userdefinedAttributes";

    /**
     * Keyed by attribute ID; adding an ID that is already present replaces its value.
     */
    private final Map<String, String> fixAttributes = new HashMap<String, String>();

    /** contains all custom attributes
	 */
    private EOList<EOAttribute> customAttributes = new EOList<EOAttribute>(ROLE_USERDEF_ATTRIBUTES);
	
	public EOModuleData(){
        super(XML_NAME);
	}

    public EOModuleData(final XMLContext xmlContext){
        super(XML_NAME, xmlContext);
    }

    /**
     * Lets a subtype encode under its own XML element name while keeping the attribute children of
     * this class.
     */
    public EOModuleData(final String xml_name, final XMLContext xmlContext){
        super(xml_name, xmlContext);
    }

    public String getAttribute(final String attributeID) {
    	return fixAttributes.get(attributeID);
    }
    
    /**
     * Returns a copy, so edits to the returned map do not reach this object; use addAttribute or
     * setAttributes instead.
     */
    public Map<String, String> getAttributes() {
    	return new HashMap<String, String>(fixAttributes);
    }

	/**
	 * Returns the live list, not a copy, so edits to it are encoded with this object.
	 */
	public EOList<EOAttribute> getCustomAttributes(){ return customAttributes; }

	public void addAttribute(final String attributeID, final String value) {
    	fixAttributes.put(attributeID, value);
    }

	/**
	 * Clears first and then copies, so keys missing from the given map are dropped.
	 */
	public void setAttributes(final Map<String, String> attributes){
		fixAttributes.clear();
		fixAttributes.putAll(attributes);
	}

	/**
	 * Refills the existing list instead of replacing it, so the list keeps its
	 * userdefinedAttributes role.
	 */
	public void setCustomAttributes(final List<EOAttribute> customAttributes_){
		customAttributes.clear();
		customAttributes.addAll(customAttributes_);
	}

	@Override
	protected boolean hasChildren() {
	    // Reports children if the superclass or either attribute collection has any content.
	    if (super.hasChildren() || !fixAttributes.isEmpty() || !customAttributes.isEmpty()) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, final int depth) throws EXEncoderException {
		super.writeChildrenToXML(writeContext, depth);
		
        // Each map entry becomes a string object holding the value, with the key as its role; for
        // example, an entry "prio" -> "high" becomes one entry with role prio and text high, which
        // reading turns back into the same pair.
        EOList<EOString> fixAttributes_serialisable = new EOList<EOString>(ROLE_FIX_ATTRIBUTES);
        	
        for (Map.Entry<String, String> fixAttribute : this.fixAttributes.entrySet()) {
			fixAttributes_serialisable.add(new EOString(fixAttribute.getValue(), fixAttribute.getKey()));
		}

        fixAttributes_serialisable.writeXMLBody(writeContext, depth);
        customAttributes.writeXMLBody(writeContext, depth);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
        // The superclass gets the first claim on every child, so its own elements are not mistaken
        // for attribute lists.
        boolean isChildOfSuperType = super.addChildFromXML(newChild);
        
        if (!isChildOfSuperType) {
            if (newChild instanceof EOList<?>) {
                final EOList<?> list = (EOList<?>) newChild;
                if (list.getRole().equals(ROLE_FIX_ATTRIBUTES)) {
                    final EOList<EOString> fixAttributes_serialised = (EOList<EOString>) list;
                    for (final EOString attribute : fixAttributes_serialised) {
                        // Entries are added to what is already in the map, so a second
                        // fixed-attributes list merges in, and later duplicate keys win.
                        fixAttributes.put(attribute.getRole(), attribute.getString());
                    }
                    
                    return true;
                }
                else if (list.getRole().equals(ROLE_USERDEF_ATTRIBUTES)) {
                    // The decoded list replaces the field outright, unlike setCustomAttributes,
                    // which refills the existing list.
                    customAttributes = (EOList<EOAttribute>) list;
                    return true;
                }
                else {
                    // A list with an unknown role is reported as not consumed.
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            return true;
        }
    }
}
