/*
 * Extends module data with two role-tagged lists of link logs, one for incoming and one for
 * outgoing links. An instance can be built from plain module data, which copies its identity,
 * counters and attributes, and carries links across only when the source is itself versioned. On
 * reading, each decoded list is assigned by its role; on writing, the incoming list comes first,
 * then the outgoing list, then the parent's children. writeContentToXMLStream writes a clone whose
 * modification count and time are zeroed.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <b>EOVersionedModuleData_V0</b> is an extension of a <code>EOModuleData_V0</code>.
 * It extends it to support common functionality needed by versioned modules,
 * e.g. links
 */
public class EOVersionedModuleData_V0 extends EOModuleData_V0 implements Cloneable {

	public final static String XML_NAME = "moduleLib.versionedModuleData";

	/**
	 * addChildFromXML uses these role strings to decide which field a decoded list replaces.
	 */
	public final static String ROLE_OUTGOING_LINKS = "outLinks";
	public final static String ROLE_INCOMING_LINKS = "inLinks";

	/**
	 * Both lists start empty, and addChildFromXML only ever assigns an EOList, so the getters
	 * never return null.
	 */
	private EOList outLinks = new EOList(ROLE_OUTGOING_LINKS);
	private EOList inlinks = new EOList(ROLE_INCOMING_LINKS);

	public EOVersionedModuleData_V0() {
		super(XML_NAME);
	}

	public EOVersionedModuleData_V0(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Creates a new versioned module data instance and fills in all data from the passed
	 * 'normal' module data instance, copying the attributes and the custom attributes.
	 */
	public EOVersionedModuleData_V0(final EOModuleData_V0 eo) {
		this();
		setUid(eo.getUid());
		setProjectUID(eo.getProjectUID());
		setDatatypeUID(eo.getDataTypeUid());
		setModCount(eo.getModCount());
		setModTime(eo.getModTime());
		// The attribute map is copied into a new HashMap, so later changes to that map on either
		// object do not affect the other.
		setAttributes(new HashMap(eo.getAttributes()));
		setCustomAttributes(new EOList(eo.getCustomAttributes()));

		// Links are transferred only from a versioned source; for any other source, both link
		// lists stay empty.
		if (eo instanceof EOVersionedModuleData_V0) {
			EOVersionedModuleData_V0 versionedEO = (EOVersionedModuleData_V0) eo;
			setOutLinks(versionedEO.getOutLinks());
			setInLinks(versionedEO.getInLinks());
		}

	}

	/**
	 * Replaces the whole content of the list. With assertions enabled, the collection must be
	 * non-null and every element must be an EOLinkLog_V0; an empty collection passes and simply
	 * clears the list.
	 */
	public void setInLinks(final Collection links) {
		assert containsLinkLogs(links): "links must be a non-null list of EOLinkLog objects";
		inlinks.clear();
		inlinks.addAll(links);
	}

	public void addInLinks(final Collection links) {
		assert containsLinkLogs(links): "links must be a non-null list of EOLinkLog objects";
		inlinks.addAll(links);
	}

	public void addInLink(EOLinkLog_V0 link) {
		assert link != null : "link must not be null";
		inlinks.add(link);
	}

	/**
	 * Returns the live list, so a caller that adds to it changes this object.
	 */
	public Collection<EOLinkLog_V0> getInLinks() {
		return inlinks;
	}

	public void setOutLinks(final Collection links) {
		assert containsLinkLogs(links): "links must be a non-null list of EOLinkLog objects";
		outLinks.clear();
		outLinks.addAll(links);
	}

	public void addOutLinks(final Collection links) {
		assert containsLinkLogs(links): "links must be a non-null list of EOLinkLog objects";
		outLinks.addAll(links);
	}

	public void addOutLink(EOLinkLog_V0 link) {
		assert link != null : "link must not be null";
		outLinks.add(link);
	}

	public Collection<EOLinkLog_V0> getOutLinks() {
		return outLinks;
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if (newChild instanceof EOList) {
			EOList list = (EOList) newChild;
			if (list.getRole().equals(ROLE_OUTGOING_LINKS)) {
				// The decoded list replaces the field outright, so any links added before decoding
				// are dropped.
				outLinks = list;
				return true;
			} else if (list.getRole().equals(ROLE_INCOMING_LINKS)) {
				inlinks = list;
				return true;
			}
		}
		// Lists with another role and all non-list children go to the parent.
		return super.addChildFromXML(newChild);
	}

	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int depth) throws EXEncoderException {
		inlinks.writeXMLBody(writeContext, depth);
		outLinks.writeXMLBody(writeContext, depth);
		super.writeChildrenToXML(writeContext, depth);
	}

	@Override
	protected boolean hasChildren() {
		// Always true, because writeChildrenToXML always writes both link lists.
		return true;
	}

	/**
	 * The modification count and time are zeroed on a copy, so two objects that differ only in
	 * those values write the same body, and this object's own counters stay unchanged.
	 */
	public void writeContentToXMLStream(final WriteContext os, final int depth) throws EXEncoderException {
		try {
			EOVersionedModuleData_V0 clone = (EOVersionedModuleData_V0) this.clone();
			clone.setModCount(0);
			clone.setModTime(0L);
			clone.writeXMLBody(os, depth);
		} catch (CloneNotSupportedException e) {
			// this should never happen
		}
	}

	/**
	 * super.clone copies the fields shallowly. The attribute map and the children are then
	 * replaced with new containers. Each new EOList argument is built before setInLinks or
	 * setOutLinks clears its target, so the links survive the clear.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		final EOVersionedModuleData_V0 clone;

		clone = (EOVersionedModuleData_V0) super.clone();

		clone.setAttributes(new HashMap(this.getAttributes()));
		clone.setChilds(new EOList((Collection) this.getChilds()));
		clone.setInLinks(new EOList(this.getInLinks()));
		clone.setOutLinks(new EOList(this.getOutLinks()));

		return clone;
	}

	/**
	 * Returns false for null or for the first element that is not an EOLinkLog_V0, and returns
	 * true for an empty collection. It is used only inside asserts.
	 */
	private boolean containsLinkLogs(final Collection links) {
		if (links == null) {
			return false;
		}

		final Iterator i = links.iterator();
		while (i.hasNext()) {
			if (!(i.next() instanceof EOLinkLog_V0)) {
				return false;
			}
		}

		return true;
	}

}
