/*
 * Base for frame data objects that keep a category ID next to the attributes held by
 * AbstractAttributeOwner. At construction it fills in four meta attributes (creator, creation
 * date, last editor, last edit date) where they are absent, using the current user's display name
 * from the project's frame server proxy and the system clock. Each later write through
 * setAttribute also overwrites the last-editor and last-edit-date attributes, while
 * setAttributeWithoutMetaAttributeRefresh leaves them alone. createEncodableObject turns the
 * object into an EOFrameData, and setCategoryID reports a change to the modification manager and
 * rolls it back on a permission or lock failure.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.eclipse.gui.viewers.ICachedItem;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.util.Collection;

public abstract class AbstractFrameData extends AbstractAttributeOwner implements IFrameDataRW, ICategoryOwner, ICachedItem {

	private static final ILogger	logger	= Logger.getLogger(AbstractFrameData.class);

	/**
	 * Category of this object. It may be null, and then getIconID returns null and the encoded
	 * object carries no category.
	 */
	private ObjectTypeCategoryID	categoryID;

	//////////////////////////////////////////////////////////////////////////////////
	//	0. Construction

	public AbstractFrameData(final String uID, final String projectUID, final String cockpitDataType,
			final Collection<IAttribute> attributes, final IAttributeModificationManager modificationManager,
			final IFrameProjectAgent projectAgent) {
		// Delegates with a null category ID.
		this(uID, projectUID, cockpitDataType, null, attributes, modificationManager, projectAgent);
	}

	public AbstractFrameData(final String uID, final String projectUID, final String cockpitDataType,
			final ObjectTypeCategoryID categoryID, final Collection<IAttribute> attributes,
			final IAttributeModificationManager modificationManager, final IFrameProjectAgent projectAgent) {

		// The attribute types provider for the given data type comes from the project agent passed
		// in, before the category and meta attributes are set.
		super(uID, projectUID, cockpitDataType, attributes, projectAgent.getFrameDataAttributeTypesProviderManager()
				.getAttributeTypesProvider(cockpitDataType), modificationManager);
		this.categoryID = categoryID;
		// Runs after the superclass constructor, so the attribute map is already filled and only
		// missing meta attributes are added. It looks the project agent up by project UID through
		// ProjectMgr rather than using the constructor argument.
		this.handleMetaAttributes();
	}

	public AbstractFrameData(final EOFrameData eo, final String cockpitDataTypeID,
			final IAttributeModificationManager attributeModificationManager, final IFrameProjectAgent projectAgent) {

		super(eo.getUID(), eo.getProjectUID(), eo.getModCount(), eo.getCommitCount(), cockpitDataTypeID, eo.getAttributes(),
				attributeModificationManager, projectAgent);
		// Category, modification count and commit count are all taken from the EO.
		this.categoryID = ObjectTypeCategoryID.getObjectTypeCategoryID(eo.getCategoryID());
		// Meta attributes loaded from the EO keep their stored values; only missing ones are
		// filled.
		this.handleMetaAttributes();
	}


	/**
	 * Writes through the superclass first, then stamps last editor and last edit date; if the
	 * first write throws, the meta attributes stay unchanged.
	 */
	@Override
	public void setAttribute(final IAttribute attribute) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission,
			EXNoLock {
		super.setAttribute(attribute);
		this.refreshMetaAttributes();
	}

	/**
	 * Writes through the superclass only, leaving the last-editor and last-edit-date attributes as
	 * they were.
	 */
	protected void setAttributeWithoutMetaAttributeRefresh(final IAttribute attribute) throws ExInvalidAttributeType,
			ExInvalidDataType, EXNoPermission, EXNoLock {
		super.setAttribute(attribute);
	}

	/**
	 * Uses super.setAttribute directly, because this.setAttribute would call back into this method
	 * and recurse without end.
	 */
	@Override
	public void refreshMetaAttributes() throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {

		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.getProjectUID());

		// The last editor value is the current user's display name converted by
		// DataTypeString.getAttributeValueFromString.
		super.setAttribute(new Attribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR, DataTypeString
				.getInstanceString().getAttributeValueFromString(projectAgent.getFrameServerProxy().getCurrentUser()
				.getDisplayName(), null, null)));
		// Dates are stored as decimal strings of epoch milliseconds, e.g. a clock reading of 1234
		// is stored as "1234".
		super.setAttribute(new Attribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE, (new Long(System
				.currentTimeMillis())).toString()));
	}

	/**
	 * Goes through simplySetAttribute rather than setAttribute, so no permission or lock
	 * exceptions arise here and the last-edit stamping is not triggered.
	 */
	private void handleMetaAttributes() {
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.getProjectUID());

		// Creator and creation date are set only when missing, so they survive every later edit.
		if (this.getAttributes().containsKey(AbstractAttributeTypesProvider.ATTRID_CREATOR) == false) {
			this.simplySetAttribute(new Attribute(AbstractAttributeTypesProvider.ATTRID_CREATOR, DataTypeString
					.getInstanceString().getAttributeValueFromString(projectAgent.getFrameServerProxy().getCurrentUser()
					.getDisplayName(), null, null)));
		}
		if (this.getAttributes().containsKey(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE) == false) {
			this.simplySetAttribute(new Attribute(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE, (new Long(System
					.currentTimeMillis())).toString()));
		}
		// On a new object creator and last editor get the same name, while the two dates come from
		// separate clock reads and may differ by a few milliseconds.
		if (this.getAttributes().containsKey(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR) == false) {
			this.simplySetAttribute(new Attribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR, DataTypeString
					.getInstanceString().getAttributeValueFromString(projectAgent.getFrameServerProxy().getCurrentUser()
					.getDisplayName(), null, null)));
		}
		if (this.getAttributes().containsKey(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE) == false) {
			this.simplySetAttribute(new Attribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE, (new Long(System
					.currentTimeMillis())).toString()));
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	//	13. Persistence

	@Override
	public EOFrameData createEncodableObject() {

		// Copies identity, type and the modification and commit counters, then adds one
		// EOAttribute per attribute.
		final EOFrameData eo = new EOFrameData();
		eo.setUID(this.getUID());
		eo.setProjectUID(this.getProjectUID());
		eo.setTypeID(this.getTypeID());
		eo.setModCount(this.getModificationCount());
		eo.setCommitCount(this.getCommitCount());

		// A null category is encoded as null.
		eo.setCategoryID(this.getCategoryID() != null ? this.getCategoryID().createEncodableObject() : null);

		for (final IAttribute attribute : this.getAttributes().values()) {

			// Attributes whose type the provider does not return are left out of the encoded
			// object.
			final IAttributeType type = this.getAttributeTypeProvider().getAttributeType(attribute.getAttributeTypeID());
			if (type != null) {
				final IAttributeTypeDataType dataType = type.getDataType();

				try {
					final IValueRange valueRange = type.getValueRange();
					// The data type encodes the value against the type's value range. An
					// ExInvalidDataType here drops only this attribute and logs it, and the loop
					// goes on with the rest.
					final EOEncodableObject eoValue = dataType.getValueAsEO(attribute.getAttributeValue(), valueRange);

					final EOAttribute eoAttribute = new EOAttribute();

					// The type ID is encoded as its UID paired with the human-readable ID.
					eoAttribute.setAttributeTypeID(new EOAttributeTypeID(type.getAttributeTypeID().getUID(), type
							.getHumanReadableID()));
					eoAttribute.setValueAsEO(eoValue);

					eo.addAttribute(eoAttribute);
				} catch (final ExInvalidDataType e) {
					// TODO: this is fundamental, handle
					AbstractFrameData.logger.error("could not convert attribute to eoattribute", e);
				}
			}
		}

		return eo;
	}

	@Override
	public ObjectTypeCategoryID getCategoryID() {
		return this.categoryID;
	}

	/**
	 * The icon ID is the category's UID, or null when there is no category.
	 */
	public String getIconID() {
		return this.categoryID == null ? null : this.categoryID.getUID();
	}

	/**
	 * Sets the category without notifying the modification manager and without any rollback.
	 */
	protected void simplySetCategoryID(final ObjectTypeCategoryID newCategoryID) {
		this.categoryID = newCategoryID;
	}

	/**
	 * Assigns first and then calls modifyCategoryID, so the manager sees the new value. On
	 * EXNoPermission or EXNoLock the old value is restored, and the exception is logged rather
	 * than passed to the caller.
	 */
	@Override
	public void setCategoryID(final ObjectTypeCategoryID categoryID) {
		final ObjectTypeCategoryID oldCategoryID = this.categoryID;
		this.categoryID = categoryID;

		try {
			this.getAttributeModificationManager().modifyCategoryID();
		} catch (final EXNoPermission e) {
			// revoke previous value
			this.categoryID = oldCategoryID;
			AbstractFrameData.logger.error("Could not set Object Type Catgory ID", e);
		} catch (final EXNoLock e) {
			// revoke previous value
			this.categoryID = oldCategoryID;
			AbstractFrameData.logger.error("Could not set Object Type Catgory ID", e);
		}
	}

}
