/*
 * Batch of link changes for one project: links to insert, links to delete and deletions of linked
 * items, each held in an EOList whose role names its XML child element. The project UID is the
 * only attribute; the three lists are written as children and, on reading, replace the preset
 * lists by matching role. Both constructors create all three lists, so the getters and isEmpty
 * never meet null.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Collection;

public class EOLinkModificationContainer extends EOEncodableObject {

	private static final String ROLE_INSERT_LINKS = "insertLinks"; //$NON-NLS-1$
	private static final String ROLE_DELETE_LINKS = "deleteLinks"; //$NON-NLS-1$
	private static final String ROLE_DELETED_LINKED_ITEMS = "deletedLinkedItems"; //$NON-NLS-1$

	public static final String XML_NAME = "frame.linkmodificationcontainer"; //$NON-NLS-1$

	public static final String XML_ATTR_PROJECT_UID = "projectUID"; //$NON-NLS-1$

	private String projectUID;

	/**
	 * Getters hand out these live lists, not copies, so changes made by callers go straight into
	 * what is encoded.
	 */
	private EOList<EOLink> insertLinks;
	private EOList<EOLink> deleteLinks;
	private EOList<EOLinkedItemDeletion> deletedLinkedItems;

	/**
	 * projectUID is stored unchecked; the XMLContext constructor leaves it null until the
	 * attribute is read.
	 */
	public EOLinkModificationContainer(final String projectUID) {
		super(XML_NAME);
		this.projectUID = projectUID;

		this.insertLinks = new EOList<EOLink>(ROLE_INSERT_LINKS);
		this.deleteLinks = new EOList<EOLink>(ROLE_DELETE_LINKS);
		this.deletedLinkedItems = new EOList<EOLinkedItemDeletion>(ROLE_DELETED_LINKED_ITEMS);
	}

	public EOLinkModificationContainer(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);

		this.insertLinks = new EOList<EOLink>(ROLE_INSERT_LINKS);
		this.deleteLinks = new EOList<EOLink>(ROLE_DELETE_LINKS);
		this.deletedLinkedItems = new EOList<EOLinkedItemDeletion>(ROLE_DELETED_LINKED_ITEMS);
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, XML_ATTR_PROJECT_UID, this.projectUID);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if (XML_ATTR_PROJECT_UID.equals(name)) {
			this.projectUID = value;
			return true;
		}

		return false;
	}

	/**
	 * Same test as isEmpty: children exist when any of the three lists has an entry.
	 */
	@Override
	protected boolean hasChildren() {
		return !this.insertLinks.isEmpty() || !this.deleteLinks.isEmpty() || !this.deletedLinkedItems.isEmpty();
	}

	/**
	 * Writes deletions before insertions, and item deletions last; reading matches lists by role,
	 * so this order is not needed to decode them.
	 */
	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int indentation) throws EXEncoderException {
		this.deleteLinks.writeXMLBody(writeContext, indentation);
		this.insertLinks.writeXMLBody(writeContext, indentation);
		this.deletedLinkedItems.writeXMLBody(writeContext, indentation);
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if (newChild instanceof EOList) {

			// Generics are erased, so this cast checks nothing at run time; the role decides which
			// field receives the list, and the deletedLinkedItems case recasts it to its own
			// element type.
			@SuppressWarnings("unchecked")
			final EOList<EOLink> list = (EOList<EOLink>) newChild;

			if (ROLE_DELETE_LINKS.equals(list.getRole())) {
				this.deleteLinks = list;
				return true;
			} else if (ROLE_INSERT_LINKS.equals(list.getRole())) {
				this.insertLinks = list;
				return true;
			} else if (ROLE_DELETED_LINKED_ITEMS.equals(list.getRole())) {

				@SuppressWarnings("unchecked")
				final EOList<EOLinkedItemDeletion> list2 = (EOList<EOLinkedItemDeletion>) newChild;
				this.deletedLinkedItems = list2;

				return true;
			}
		}

		return false;
	}

	public EOList<? extends EOLink> getDeleteLinks() {
		return this.deleteLinks;
	}

	public EOList<? extends EOLink> getInsertLinks() {
		return this.insertLinks;
	}

	public boolean isEmpty() {
		return getInsertLinks().isEmpty() && getDeleteLinks().isEmpty() && getDeletedLinkedItems().isEmpty();
	}

	/**
	 * Setters wrap the given collection in a new EOList with the right role, replacing the old
	 * list object, so lists obtained earlier from a getter no longer belong to this container.
	 */
	public void setDeleteLinks(final Collection<EOLink> deletedLinks) {
		assert deletedLinks != null : "deletedLinks must not be null"; //$NON-NLS-1$

		this.deleteLinks = new EOList<EOLink>(deletedLinks, ROLE_DELETE_LINKS);
	}

	public void setInsertLinks(final Collection<EOLink> insertedLinks) {
		assert insertedLinks != null : "insertedLinks must not be null"; //$NON-NLS-1$

		this.insertLinks = new EOList<EOLink>(insertedLinks, ROLE_INSERT_LINKS);
	}

	public String getProjectUID() {
		return this.projectUID;
	}

	public EOList<? extends EOLinkedItemDeletion> getDeletedLinkedItems() {
		return this.deletedLinkedItems;
	}

	/**
	 * Empties the current list in place, unlike setDeletedLinkedItems, which swaps in a new list.
	 */
	public void clearDeletedLinkedItems() {
		this.deletedLinkedItems.clear();
	}

	public void setDeletedLinkedItems(final Collection<EOLinkedItemDeletion> linkedItemDeletions) {
		assert linkedItemDeletions != null : "linkedItemDeletions must not be null"; //$NON-NLS-1$

		this.deletedLinkedItems = new EOList<EOLinkedItemDeletion>(linkedItemDeletions, ROLE_DELETED_LINKED_ITEMS);
	}
}
