/*
 * Holds one commit of a project as an XML-encodable message named frame.commit. The project UID
 * travels as an attribute; every modification part, the frame data changes, commit and workspace
 * information, client locks and platform lock logs travel as child elements. The sending side
 * fills it through the four-argument constructor and the setters, and appendAttributesToXML and
 * writeChildrenToXML write it out. The receiving side starts from the XMLContext constructor, and
 * setAttributeFromXML and addChildFromXML put each decoded part back into its field. Several parts
 * share one type, so the role string each setter stamps on them is what lets decoding tell them
 * apart.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;
import com.velrevia.lib.java.Assert;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.shared.message.EOException;

import java.util.Collection;

public class EOCommit extends EOEncodableObject {

	/**
	 * Both constructors pass this name to the base class, so a written commit and a decoded commit
	 * share the element name.
	 */
	public static final String XML_NAME = "frame.commit";

	/**
	 * Each role string has to match in two places: the constructor or setter that stamps it, and
	 * addChildFromXML, which compares against it. Changing a value here changes both sides at
	 * once, but messages written with the old value would then no longer map to a field.
	 */
	private static final String ROLE_LOCKS = "locks";

	private static final String ROLE_CREATED_OR_MODIFIED_MODULE_DATA_CHANGES = "createdOrModifiedModuleDataChanges";
	private static final String ROLE_DELETED_MODULE_DATA_CHANGES = "deletedModuleDataChanges";
	private static final String ROLE_LINK_MODIFICATIONS = "linkModifications";
	private static final String ROLE_UE_RELATIONSHIP_CHANGES = "uniqueElementRelationshipChanges";
	private static final String ROLE_FRAMEDATA = "framedata";
	private static final String ROLE_PLATFORMLOCKLOGS = "platformlocklogs";

	/**
	 * Both object type category fields have the type
	 * EOFrameDataModification<EOObjectTypeCategory>. When decoding, only these two roles tell
	 * create-and-update apart from delete.
	 */
	private static final String ROLE_OBJECTTYPECATEGORIES_CREATEANDUPDATE = "objecttypecategories-createandupdate";
	private static final String ROLE_OBJECTTYPECATEGORIES_DELETE = "objecttypecategories-delete";

	/**
	 * Used both when writing and when reading, so the attribute name on the wire comes only from
	 * this constant.
	 */
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";

	/**
	 * The building constructor asserts this is non-null. A decoded commit only gets a value when
	 * the projectuid attribute is present.
	 */
	private String projectUID;

	/**
	 * writeChildrenToXML writes this list without a null check, so it must be set before encoding.
	 * The decoding constructor leaves it null until a list with role locks arrives.
	 */
	private EOList<EOLock> locks;
	private EOProject modifiedProject;
	private EOStakeholderModification stakeholderModification;

	/**
	 * Null unless setCreatedOrModifiedModuleDataChanges or decoding sets it, and skipped on write
	 * while null.
	 */
	private EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> createdOrModifiedModuleDataChanges;

	private EOSectionAndPlanModifications sectionAndPlanChanges;

	private EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> deletedModuleDataChanges;

	private EOList<EOLinkModificationContainer> linkModifications;

	private EOUniqueElementModification uniqueElementModification;
	private EOList<EOUniqueElementRelationshipModification> uniqueElementRelationshipModifications;

	private EOException exception;

	private EOUserDefinedAttributeTypesModification userDefinedAttributeTypesModification;

	private EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryCreateAndUpdateModifications;
	private EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryDeleteModifications;

	private EOFileModification fileModification;

	/**
	 * Unlike every other part, this list is created at declaration, so the add methods work on a
	 * commit from either constructor. A decoded list with role framedata replaces it.
	 */
	private EOList<EOFrameDataModification<EOFrameData>> frameDataModifications = new EOList<EOFrameDataModification<EOFrameData>>(ROLE_FRAMEDATA);

	/**
	 * Written without a null check, together with workspaceInformation. The building constructor
	 * stores both unchecked, so passing null there only fails later, when the commit is encoded.
	 */
	private EOCommitCountAndCommitInformation commitInformation;

	private EOWorkspaceInformation workspaceInformation;

	private EOList<EOPlatformLock> platformLockLogs;

	/**
	 * Builds a commit for sending. The projectUID assertion only runs when JVM assertions are
	 * enabled. Locks start as an empty list that already carries ROLE_LOCKS. The platform lock log
	 * collection is turned into an EOList, and the role is set on that new list.
	 */
	public EOCommit(final EOCommitCountAndCommitInformation commitInformation, final EOWorkspaceInformation workspaceInformation, final String projectUID, final Collection<EOPlatformLock> plattformLockLogs) {
		super(XML_NAME);
		assert projectUID != null : "projectUID can't be null";
		this.projectUID = projectUID;
		this.locks = new EOList<EOLock>();
		this.locks.setRole(ROLE_LOCKS);

		this.commitInformation = commitInformation;
		this.workspaceInformation = workspaceInformation;
		this.platformLockLogs = new EOList<EOPlatformLock>(plattformLockLogs);
		this.platformLockLogs.setRole(ROLE_PLATFORMLOCKLOGS);
	}

	/**
	 * Used for decoding. Every field except frameDataModifications stays null until
	 * setAttributeFromXML and addChildFromXML fill it.
	 */
	public EOCommit(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, this.projectUID);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		// Any attribute name other than projectuid leaves mapped false and changes nothing.
		boolean mapped = false;
		if (name.equals(ATTR_TAG_PROJECT_UID)) {
			this.projectUID = value;
			mapped = true;
		}
		return mapped;
	}

	@Override
	protected boolean hasChildren() {
		// Always true, because the frame data, commit information, workspace information and locks
		// are written as children on every encode.
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int tabCount) throws EXEncoderException {
		// Optional parts are written in this fixed order, and each one is skipped while its field
		// is null.
		if (this.modifiedProject != null) {
			this.modifiedProject.writeXMLBody(writeContext, tabCount);
		}
		if (this.uniqueElementModification != null) {
			this.uniqueElementModification.writeXMLBody(writeContext, tabCount);
		}
		if (this.createdOrModifiedModuleDataChanges != null) {
			this.createdOrModifiedModuleDataChanges.writeXMLBody(writeContext, tabCount);
		}
		if (this.sectionAndPlanChanges != null) {
			this.sectionAndPlanChanges.writeXMLBody(writeContext, tabCount);
		}
		if (this.deletedModuleDataChanges != null) {
			this.deletedModuleDataChanges.writeXMLBody(writeContext, tabCount);
		}
		if (this.linkModifications != null) {
			this.linkModifications.writeXMLBody(writeContext, tabCount);
		}
		if (this.stakeholderModification != null) {
			this.stakeholderModification.writeXMLBody(writeContext, tabCount);
		}
		if (this.uniqueElementModification != null) {
			this.uniqueElementModification.writeXMLBody(writeContext, tabCount);
		}
		if (this.uniqueElementRelationshipModifications != null) {
			this.uniqueElementRelationshipModifications.writeXMLBody(writeContext, tabCount);
		}
		if (this.userDefinedAttributeTypesModification != null) {
			this.userDefinedAttributeTypesModification.writeXMLBody(writeContext, tabCount);
		}
		if (this.objectTypeCategoryCreateAndUpdateModifications != null) {
			this.objectTypeCategoryCreateAndUpdateModifications.writeXMLBody(writeContext, tabCount);
		}
		if (this.objectTypeCategoryDeleteModifications != null) {
			this.objectTypeCategoryDeleteModifications.writeXMLBody(writeContext, tabCount);
		}
		if (this.fileModification != null) {
			this.fileModification.writeXMLBody(writeContext, tabCount);
		}
		if (this.exception != null) {
			this.exception.writeXMLBody(writeContext, tabCount);
		}
		// From here on the parts are written without null checks. A commit whose
		// commitInformation, workspaceInformation or locks is still null throws a
		// NullPointerException when encoded.
		this.frameDataModifications.writeXMLBody(writeContext, tabCount);
		this.commitInformation.writeXMLBody(writeContext, tabCount);
		this.workspaceInformation.writeXMLBody(writeContext, tabCount);
		this.locks.writeXMLBody(writeContext, tabCount);
		// Platform lock logs are optional on write even though the building constructor always
		// sets them.
		if (this.platformLockLogs != null) {
			this.platformLockLogs.writeXMLBody(writeContext, tabCount);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean mapped = false;
		// Lists are matched first and only by role, since every list field has the type EOList. A
		// list with an unknown role, or with no role, leaves mapped false and is not tried against
		// the later branches.
		if (newChild instanceof EOList) {
			final EOList<?> list = (EOList<?>) newChild;
			final String role = list.getRole();
			if (ROLE_CREATED_OR_MODIFIED_MODULE_DATA_CHANGES.equals(role)) {
				this.createdOrModifiedModuleDataChanges = (EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>>) list;
				mapped = true;
			} else if (ROLE_DELETED_MODULE_DATA_CHANGES.equals(role)) {
				this.deletedModuleDataChanges = (EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>>) list;
				mapped = true;
			} else if (ROLE_LINK_MODIFICATIONS.equals(role)) {
				this.linkModifications = (EOList<EOLinkModificationContainer>) list;
				mapped = true;
			} else if (ROLE_UE_RELATIONSHIP_CHANGES.equals(role)) {
				this.uniqueElementRelationshipModifications = (EOList<EOUniqueElementRelationshipModification>) list;
				mapped = true;
			} else if (ROLE_LOCKS.equals(role)) {
				this.locks = (EOList<EOLock>) list;
				mapped = true;
			} else if (ROLE_PLATFORMLOCKLOGS.equals(role)) {
				this.platformLockLogs = (EOList<EOPlatformLock>) list;
				mapped = true;
			} else if (ROLE_FRAMEDATA.equals(role)) {
				this.frameDataModifications = (EOList<EOFrameDataModification<EOFrameData>>) list;
				mapped = true;
			}
		} else 	if (newChild instanceof EOFrameDataModification) {
			final EOFrameDataModification<?> modifications = (EOFrameDataModification<?>) newChild;
			final String role = modifications.getRole();
			if (ROLE_OBJECTTYPECATEGORIES_CREATEANDUPDATE.equals(role)) {
				this.objectTypeCategoryCreateAndUpdateModifications = (EOFrameDataModification<EOObjectTypeCategory>) modifications;
				mapped = true;
			} else if (ROLE_OBJECTTYPECATEGORIES_DELETE.equals(role)) {
				this.objectTypeCategoryDeleteModifications = (EOFrameDataModification<EOObjectTypeCategory>) modifications;
				mapped = true;
			}
		} else if (newChild instanceof EOSectionAndPlanModifications) {
			this.sectionAndPlanChanges = (EOSectionAndPlanModifications) newChild;
			mapped = true;
		} else if (newChild instanceof EOException) {
			this.exception = (EOException) newChild;
			mapped = true;
		} else if (newChild instanceof EOProject) {
			this.modifiedProject = (EOProject) newChild;
			mapped = true;
		} else if (newChild instanceof EOStakeholderModification) {
			this.stakeholderModification = (EOStakeholderModification) newChild;
			mapped = true;
		} else if (newChild instanceof EOUniqueElementModification) {
			this.uniqueElementModification = (EOUniqueElementModification) newChild;
			mapped = true;
		} else if (newChild instanceof EOUserDefinedAttributeTypesModification) {
			this.userDefinedAttributeTypesModification = (EOUserDefinedAttributeTypesModification) newChild;
			mapped = true;
		} else if (newChild instanceof EOFileModification) {
			this.fileModification = (EOFileModification) newChild;
			mapped = true;
		} else if (newChild instanceof EOCommitCountAndCommitInformation) {
			this.commitInformation = (EOCommitCountAndCommitInformation) newChild;
			mapped = true;
		} else if (newChild instanceof EOWorkspaceInformation) {
			this.workspaceInformation = (EOWorkspaceInformation) newChild;
			mapped = true;
		}

		return mapped;
	}

	public String getProjectUID() {
		return this.projectUID;
	}

	/**
	 * Returns the stored list itself, which may be null on a decoded commit that had no locks
	 * child.
	 */
	public Collection<EOLock> getClientLocks() {
		return this.locks;
	}

	/**
	 * Builds a new EOList from the collection and stamps ROLE_LOCKS on that new list; the
	 * argument's own role is not touched.
	 */
	public void setClientLocks(final Collection<EOLock> newlocks) {
		this.locks = new EOList<EOLock>(newlocks);
		this.locks.setRole(ROLE_LOCKS);
	}

	public void setException(final EOException exception) {
		this.exception = exception;
	}

	public EOException getException() {
		return this.exception;
	}

	public void setModifiedProject(final EOProject modifiedProject) {
		this.modifiedProject = modifiedProject;
	}

	public EOProject getModifiedProject() {
		return this.modifiedProject;
	}

	public void setStakeholderModification(final EOStakeholderModification modification) {
		// Null is only rejected when assertions are enabled.
		assert modification != null;
		this.stakeholderModification = modification;
	}

	public EOStakeholderModification getStakeholderModification() {
		return this.stakeholderModification;
	}

	/**
	 * Stamps the role on the passed list itself, so the caller's list carries that role
	 * afterwards. With assertions disabled, a null argument fails at setRole with a
	 * NullPointerException.
	 */
	public void setCreatedOrModifiedModuleDataChanges(final EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> createdOrModifiedModuleDataChanges) {
		assert createdOrModifiedModuleDataChanges != null : "createdOrModifiedModuleDataChanges can't be null";
		this.createdOrModifiedModuleDataChanges = createdOrModifiedModuleDataChanges;
		this.createdOrModifiedModuleDataChanges.setRole(ROLE_CREATED_OR_MODIFIED_MODULE_DATA_CHANGES);
	}

	/**
	 * Adds to whatever list is current. On a decoded commit that is the received list.
	 */
	public void addFrameDataModifications(final Collection<EOFrameDataModification<EOFrameData>> modifications) {
		this.frameDataModifications.addAll(modifications);
	}

	public void addFrameDataModification(final EOFrameDataModification<EOFrameData> modification) {
		this.frameDataModifications.add(modification);
	}

	public Collection<EOFrameDataModification<EOFrameData>> getFrameDataModifications() {
		return this.frameDataModifications;
	}

	public EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> getCreatedOrModifiedModuleDataChanges() {
		return this.createdOrModifiedModuleDataChanges;
	}

	public void setDeletedModuleDataChanges(final EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> deletedModuleChanges) {
		assert deletedModuleChanges != null : "deletedModuleChanges can't be null";
		this.deletedModuleDataChanges = deletedModuleChanges;
		this.deletedModuleDataChanges.setRole(ROLE_DELETED_MODULE_DATA_CHANGES);
	}

	public void setUserDefinedAttributeTypesModification(final EOUserDefinedAttributeTypesModification modification) {
		this.userDefinedAttributeTypesModification = modification;
	}

	public EOUserDefinedAttributeTypesModification getUserDefinedAttributeTypesModification() {
		return this.userDefinedAttributeTypesModification;
	}

	/**
	 * Both arguments must be non-null, because setRole is called on each before it is stored. A
	 * null first argument throws before either field changes. A null second argument throws after
	 * the create-and-update field is already set.
	 */
	public void setObjectTypeCategoryModifications(final EOFrameDataModification<EOObjectTypeCategory> createAndUpdateModifications, final EOFrameDataModification<EOObjectTypeCategory> deleteModifications) {
		createAndUpdateModifications.setRole(ROLE_OBJECTTYPECATEGORIES_CREATEANDUPDATE);
		this.objectTypeCategoryCreateAndUpdateModifications = createAndUpdateModifications;
		deleteModifications.setRole(ROLE_OBJECTTYPECATEGORIES_DELETE);
		this.objectTypeCategoryDeleteModifications = deleteModifications;
	}

	public EOFrameDataModification<EOObjectTypeCategory> getObjectTypeCategoryCreateAndUpdateModifications() {
		return this.objectTypeCategoryCreateAndUpdateModifications;
	}

	public EOFrameDataModification<EOObjectTypeCategory> getObjectTypeCategoryDeleteModifications() {
		return this.objectTypeCategoryDeleteModifications;
	}

	public EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> getDeletedModuleDataChanges() {
		return this.deletedModuleDataChanges;
	}

	public void setSectionAndPlanChanges(final EOSectionAndPlanModifications sectionAndPlanChanges) {
		this.sectionAndPlanChanges = sectionAndPlanChanges;
	}

	public EOSectionAndPlanModifications getSectionAndPlanChanges() {
		return this.sectionAndPlanChanges;
	}

	public void setUniqueElementModification(final EOUniqueElementModification uniqueElementModification) {
		assert uniqueElementModification != null;
		this.uniqueElementModification = uniqueElementModification;
	}

	public EOUniqueElementModification getUniqueElementModification() {
		return this.uniqueElementModification;
	}

	public void setUniqueElementRelationshipModifications(final EOList<EOUniqueElementRelationshipModification> modifications) {
		// Only checked with assertions enabled. Otherwise a null argument fails at setRole with a
		// NullPointerException.
		assert modifications != null;
		modifications.setRole(ROLE_UE_RELATIONSHIP_CHANGES);
		this.uniqueElementRelationshipModifications = modifications;
	}

	public EOList<EOUniqueElementRelationshipModification> getUniqueElementRelationshipModification() {
		return this.uniqueElementRelationshipModifications;
	}

	public EOList<EOLinkModificationContainer> getLinkModifications() {
		// When no link modifications were set, this returns a new, empty EOList with no role. That
		// list is not stored, so adding to it does not change this commit; use
		// setLinkModifications instead.
		return (this.linkModifications != null) ? this.linkModifications : new EOList<>();
	}

	public void setLinkModifications(final EOList<EOLinkModificationContainer> list) {
		assert list != null : "list must not be null";
		// The role goes on the newly built list, not on the list passed in.
		this.linkModifications = new EOList<EOLinkModificationContainer>(list);
		this.linkModifications.setRole(ROLE_LINK_MODIFICATIONS);
	}

	public void setFileModification(final EOFileModification fileModification) {
		this.fileModification = fileModification;
	}

	public EOFileModification getFileModification() {
		return this.fileModification;
	}

	public EOCommitCountAndCommitInformation getCommitInformation() {
		return this.commitInformation;
	}

	public EOWorkspaceInformation getWorkspaceInformation() {
		return this.workspaceInformation;
	}

	public EOList<EOPlatformLock> getPlatformLockLogs() {
		return this.platformLockLogs;
	}

	public void setPlatformLockLogs(final EOList<EOPlatformLock> platformLockLogs) {
		// Unlike the constructor, which builds a new list, this stores the passed list and stamps
		// the role on it directly.
		Assert.checkArgumentBeeingNotNull(platformLockLogs);
		this.platformLockLogs = platformLockLogs;
		this.platformLockLogs.setRole(ROLE_PLATFORMLOCKLOGS);
	}
}
