/*
 * Carries stakeholder-related changes and moves them to and from XML. The changes are added,
 * deleted and modified stakeholders, added, deleted and modified roles, and added and deleted
 * role-stakeholder connections. All eight lists live in one map keyed by their XML role, which is
 * also the role stamped on each list. Writing emits an optional dirty flag, then every list in the
 * map. Reading puts each decoded list back into the map under its own role, and a decoded
 * EOBoolean sets the dirty flag.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOBoolean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EOStakeholderModification extends EOEncodableObject {
	
	public static final String XML_NAME = "frame.stakeholdermodification";
	public static final String XML_ROLE_ADDED_STAKEHOLDERS = "addedStakeholders";
	public static final String XML_ROLE_DELETED_STAKEHOLDERS = "deletedStakeholders";
	public static final String XML_ROLE_MODIFIED_STAKEHOLDERS = "modifiedStakeholders";

	public static final String XML_ROLE_ADDED_ROLES = "addedRoles";
	public static final String XML_ROLE_DELETED_ROLES = "deletedRoles";
	public static final String XML_ROLE_MODIFIED_ROLES = "modifiedRoles";

	public static final String XML_ROLE_ADDED_CONNECTIONS = "addedConnections";
	public static final String XML_ROLE_DELETED_CONNECTIONS = "deletedConnections";
	
	/**
	 * Set only by the boolean constructor. The XMLContext constructor leaves it false, so an
	 * object decoded from XML reads a dirty flag but does not write one when encoded again.
	 */
	private boolean includeIsDirty = false;
	private final EOBoolean isDirty = new EOBoolean(Boolean.FALSE);

	/**
	 * Maps a role string to the EOList stored under it. The setters and addChildFromXML replace
	 * entries, and the getters read them.
	 */
	private final Map modifications = new HashMap();
	

	public EOStakeholderModification() {
		this(false);
	}
	
	public EOStakeholderModification(boolean includeIsDirty) {
		super(XML_NAME);
		this.includeIsDirty = includeIsDirty;
		init();
	}
	
	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#EncodableObjectBase(XMLContext)
	 */
	public EOStakeholderModification(XMLContext eoCodingContext) {
		super(XML_NAME, eoCodingContext);
		init();
	}

	/**
	 * Pre-fills all eight roles with empty lists, so every getter finds an entry and an unmodified
	 * object writes eight empty lists.
	 */
	private void init() {
		EOList list = new EOList();
		list.setRole(XML_ROLE_ADDED_CONNECTIONS);
		modifications.put(XML_ROLE_ADDED_CONNECTIONS, list);
		list = new EOList();
		list.setRole(XML_ROLE_ADDED_ROLES);
		modifications.put(XML_ROLE_ADDED_ROLES, list);
		list = new EOList();
		list.setRole(XML_ROLE_ADDED_STAKEHOLDERS);
		modifications.put(XML_ROLE_ADDED_STAKEHOLDERS, list);
		
		list = new EOList();
		list.setRole(XML_ROLE_DELETED_CONNECTIONS);
		modifications.put(XML_ROLE_DELETED_CONNECTIONS, list);
		list = new EOList();
		list.setRole(XML_ROLE_DELETED_ROLES);
		modifications.put(XML_ROLE_DELETED_ROLES, list);
		list = new EOList();
		list.setRole(XML_ROLE_DELETED_STAKEHOLDERS);
		modifications.put(XML_ROLE_DELETED_STAKEHOLDERS, list);
		
		list = new EOList();
		list.setRole(XML_ROLE_MODIFIED_ROLES);
		modifications.put(XML_ROLE_MODIFIED_ROLES, list);
		list = new EOList();
		list.setRole(XML_ROLE_MODIFIED_STAKEHOLDERS);
		modifications.put(XML_ROLE_MODIFIED_STAKEHOLDERS, list);
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(WriteContext)
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		// nothing to do, all our members are lists
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(String, String)
	 */
	protected boolean setAttributeFromXML(String attributeName, String attributeValue) {
		return true;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	protected boolean hasChildren() {
		// Both constructors call init, which puts eight entries in the map, so with the shown code
		// this always returns true.
		if (modifications.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(WriteContext, int)
	 */
	protected void writeChildrenToXML(WriteContext writeContext, int recursionCounter) throws EXEncoderException {
		// The dirty flag, when included, is written before any list.
		if(includeIsDirty) {
			isDirty.writeXMLBody(writeContext, recursionCounter);
		}
		
		// HashMap iteration gives no fixed order, so the written lists may come in any order.
		// Reading works regardless because lists are matched by role.
		for (Iterator i = modifications.values().iterator(); i.hasNext();) {
			EOList list = (EOList)i.next();
			list.writeXMLBody(writeContext, recursionCounter);
		}
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(EncodableObjectBase)
	 */
	protected boolean addChildFromXML(EncodableObjectBase child) {
		// Any EOBoolean child is taken as the dirty flag and copied into the existing isDirty
		// object.
		assert (child instanceof EOList || child instanceof EOBoolean);
		
		if(child instanceof EOBoolean) {
			isDirty.setBoolean(((EOBoolean)child).getBoolean());
			return true;
		}
		
		if (child instanceof EOList) {
			EOList list = (EOList)child;
			// A decoded list replaces the default list of the same role. A role outside the
			// constants adds an extra entry, and that entry is written out again on the next
			// encode.
			modifications.put(list.getRole(), list);
			return true;
		}
		
		return false;
	}

	public void setIsDirty(boolean isDirty) {
		this.isDirty.setBoolean(isDirty);
	}

	public boolean isDirty() {
		return this.isDirty.getBoolean();
	}

	public EOList<EOStakeholder> getAddedStakeholders() {
		return getList(XML_ROLE_ADDED_STAKEHOLDERS);
	}
	
	public EOList<EOStakeholder> getDeletedStakeholders() {
		return getList(XML_ROLE_DELETED_STAKEHOLDERS);
	}

	public EOList<EOStakeholder> getModifiedStakeholders() {
		return getList(XML_ROLE_MODIFIED_STAKEHOLDERS);
	}

	public EOList<EOStakeholderRole> getAddedRoles() {
		return getList(XML_ROLE_ADDED_ROLES);
	}
	
	public EOList<EOStakeholderRole> getDeletedRoles() {
		return getList(XML_ROLE_DELETED_ROLES);
	}

	public EOList<EOStakeholderRole> getModfiedRoles() {
		return getList(XML_ROLE_MODIFIED_ROLES);
	}

	public EOList<EORoleAndStakeholder> getAddedConnections() {
		return getList(XML_ROLE_ADDED_CONNECTIONS);
	}
	
	public EOList<EORoleAndStakeholder> getDeletedConnections() {
		return getList(XML_ROLE_DELETED_CONNECTIONS);
	}
	
	/**
	 * Each call wraps the stored list in a new EOList built from it, so the returned object is not
	 * the map entry. To replace what is stored, use a setter.
	 */
	private EOList getList(String role) {
		return new EOList((EOList)modifications.get(role));
	}
	
	/**
	 * Like every setter below, this stamps the matching role on the caller's list and then
	 * replaces the map entry with that list.
	 */
	public void setAddedStakeholders(EOList stakeholders) {
		stakeholders.setRole(XML_ROLE_ADDED_STAKEHOLDERS);
		modifications.put(XML_ROLE_ADDED_STAKEHOLDERS, stakeholders);
	}
	
	public void setDeletedStakeholders(EOList stakeholders) {
		stakeholders.setRole(XML_ROLE_DELETED_STAKEHOLDERS);
		modifications.put(XML_ROLE_DELETED_STAKEHOLDERS, stakeholders);
	}

	public void setModifiedStakeholders(EOList stakeholders) {
		stakeholders.setRole(XML_ROLE_MODIFIED_STAKEHOLDERS);
		modifications.put(XML_ROLE_MODIFIED_STAKEHOLDERS, stakeholders);
	}

	public void setAddedRoles(EOList roles) {
		roles.setRole(XML_ROLE_ADDED_ROLES);
		modifications.put(XML_ROLE_ADDED_ROLES, roles);
	}
	
	public void setDeletedRoles(EOList roles) {
		roles.setRole(XML_ROLE_DELETED_ROLES);
		modifications.put(XML_ROLE_DELETED_ROLES, roles);
	}

	public void setModifiedRoles(EOList roles) {
		roles.setRole(XML_ROLE_MODIFIED_ROLES);
		modifications.put(XML_ROLE_MODIFIED_ROLES, roles);
	}

	public void setAddedConnections(EOList connections) {
		connections.setRole(XML_ROLE_ADDED_CONNECTIONS);
		modifications.put(XML_ROLE_ADDED_CONNECTIONS, connections);
	}
	
	public void setDeletedConnections(EOList connections) {
		connections.setRole(XML_ROLE_DELETED_CONNECTIONS);
		modifications.put(XML_ROLE_DELETED_CONNECTIONS, connections);
	}
}
