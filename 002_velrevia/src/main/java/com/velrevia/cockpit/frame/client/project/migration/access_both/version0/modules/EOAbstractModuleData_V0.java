package com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;

/**
 * This class is the base class for all module related classes that are saved to
 * the database. This class will NOT be used for ObjectData based data, like
 * database objects, associations, locks etc.
 * 
 * <p>
 * This base class implements only attributes common to all data types to be
 * saved to the database.
 */
public abstract class EOAbstractModuleData_V0 extends EOEncodableObject 
			implements IModifiedDataItem_V0, ICockpitProjectData {
	/**
	 * Identity fields. getKey returns uid alone, so projectUID is not part of the key.
	 */
	private String			uid;
	private String			projectUID;
	
	private int				modCount;
	private Timestamp		modTime;
	private String			modifier;



	/**
	 * Attributes are written and read back under these exact names. If one is renamed, existing
	 * XML carrying the old name no longer matches, and setAttributeFromXML reports it as unknown.
	 */
	private static final String
			ATTR_TAG_UID					= "datauid",
			ATTR_TAG_PROJECT_UID			= "projectUID";
	private static final String
			ATTR_TAG_MOD_COUNT				= "modCount",
			ATTR_TAG_MOD_TIME				= "modTime",
			ATTR_TAG_MODIFIER				= "modifier";

	/**
	 * Constructor
	 * @param xml name of xml node describing this object.
	 */
	public EOAbstractModuleData_V0(String xml) {
		super(xml);
		// With both constructors, a new object and one decoded from XML that lacks these
		// attributes both start with modCount 0 and an empty modifier. modTime stays null until it
		// is set.
		modCount = 0;
		modifier = "";
	}

	/**
	 * Constructor, called when deserializing xml into new object
	 */
	public EOAbstractModuleData_V0(String _tag, XMLContext xmlContext) {
		super(_tag, xmlContext);
		modCount = 0;
		modifier = "";
	}




	/**
	 * Append this object's attributes to the xml output
	 */
	protected void appendAttributesToXML(EncodableObjectBase.WriteContext aw)
		throws EXEncoderException {
		appendAttrToXML(aw, ATTR_TAG_UID, uid);
		appendAttrToXML(aw, ATTR_TAG_PROJECT_UID, projectUID);

		appendAttrToXML(aw, ATTR_TAG_MOD_COUNT, modCount);
		appendAttrToXML(aw, ATTR_TAG_MOD_TIME, modTime);
		appendAttrToXML(aw, ATTR_TAG_MODIFIER, modifier);
	}




	/**
	 * Set one of this object's attributes from the given xml attribute
	 */
	protected boolean setAttributeFromXML(String n, String v) {
		// Returns false for a name it does not know, so the caller can treat it as unhandled.
		// Subclasses check their own tags first and call this last.
		boolean b = true;
		if (n.equals(ATTR_TAG_UID)) {
			uid = v;
		}
		else if (n.equals(ATTR_TAG_PROJECT_UID)) {
			projectUID = v;
		}
		else if (n.equals(ATTR_TAG_MOD_COUNT)) {
			// The count and the time come through the inherited converters. uid, projectUID and
			// modifier are stored as given.
			modCount = toInt(v);
		}
		else if (n.equals(ATTR_TAG_MOD_TIME)) {
			modTime = toTimestamp(v);
		}
		else if (n.equals(ATTR_TAG_MODIFIER)) {
			modifier = v;
		}
		else {
			b = false;
		}
		return b;
	}




	/**
	 * Check whether or not we have children.
	 * ( overriding EOEncodableObject method )
	 */
	protected abstract boolean hasChildren();




	/**
	 * Write this object's children
	 * ( overriding EOEncodableObject method )
	 */
	protected abstract void writeChildrenToXML(EncodableObjectBase.WriteContext aw, int deep)
	throws EXEncoderException;

	


	/**
	 * Add an object to this object's child collection.
	 * Compares the passed object's tag name and adds the object into
	 * this object's collection, when the tag name matches a known child object 
	 * ( overriding EOEncodableObject method )
	 */
	protected abstract boolean addChildFromXML(EncodableObjectBase o);




	/**
	 * project UID getter
	 */
	public String getProjectUID() {
		return this.projectUID;
	}




	/**
	 * UID getter
	 */
	public String getUID() {
		return this.uid;
	}




	/**
	 * project UID setter
	 */
	public void setProjectUID(String projectUID) {
		this.projectUID = projectUID;
	}




	/**
	 * UID setter
	 */
	public void setUid(String _uid) {
		this.uid = _uid;
	}




	/**
	 * Try to get an unique key for this object 
	 */
	public Object getKey() {
		// Only uid forms the key. Two items with the same uid in different projects have equal
		// keys.
		return uid;
	}
	




	/**
	 * Modification counter getter
	 */
	public int getModCount() {
		return this.modCount;
	}





	/**
	 * Modification timestamp getter
	 */
	public Timestamp getModTime() {
		return this.modTime;
	}




	/**
	 * Modification counter setter
	 */
	public void setModCount(int mc) {
		modCount = mc;
	}




	/**
	 * Modification timestamp setter
	 */
	public void setModTime(Timestamp t) {
		modTime = t;
	}




	/**
	 * Modifying user getter
	 */
	public String getModifier() {
		return modifier;
	}




	/**
	 * Modifying user setter
	 */
	public void setModifier(String p) {
		modifier = p;
	}

}
