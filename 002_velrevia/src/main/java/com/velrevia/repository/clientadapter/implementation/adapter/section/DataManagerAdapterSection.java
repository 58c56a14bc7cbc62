/*
 * Describes sections to the repository as an object type, and carries out repository operations on
 * them through the project's SectionManager. Two fixed properties, name and description, are
 * declared and paired with the section attribute IDs. The project object takes the place of the
 * hidden root section in both directions, so the root never shows up as ordinary data. Permission
 * checks and lock requests are added to the caller's transaction controller rather than acted on
 * here. The class also builds the one-page sequential editor layout used to enter a section's
 * properties.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.section;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ISectionAddID;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.SectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeTypesProvider;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.lib.java.arrays.ArrayUtils;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.ui.editor.WidgetTypeID;
import com.velrevia.lib.ui.editor.layoutspecification.CustomPropertySpecification;
import com.velrevia.lib.ui.editor.layoutspecification.WidgetSpecification;
import com.velrevia.lib.ui.editor.parameters.WidgetParameters;
import com.velrevia.lib.ui.editor.parameters.importdialog.PageWidgetParameters;
import com.velrevia.lib.ui.editor.specification.sequential.EntrySpecification;
import com.velrevia.lib.ui.editor.specification.sequential.PageSpecification;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AbstractDataManagerAdapter;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AttributeTypeID2PropertyTypeMap;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.clientadapter.lib.IDOrNamePropertyComparator;
import com.velrevia.repository.clientadapter.lib.NameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.COTIDsSection;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class DataManagerAdapterSection extends AbstractDataManagerAdapter {

	/**
	 * These keys serve twice: as resource keys for the property labels and as Messages lookups for
	 * the editor widget captions, so renaming one changes both.
	 */
	private static final String PROPERTY_LABEL_NAME = "Section.Section.Name";
	private static final String PROPERTY_LABEL_DESCRIPTION = "Section.Section.Description";

	/**
	 * The fixed property types, name first and then description, in the same order as
	 * nonInheritedAttributeTypeIDs; both arrays are handed side by side to
	 * AttributeTypeID2PropertyTypeMap.
	 */
	private static final IPropertyType[] nonInheritedPropertyTypes = new IPropertyType[] {
		new IPropertyType() {

			// Labels are built once per property instance, with no icon (null).
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, PROPERTY_LABEL_NAME, null);
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsSection.PROPERTY_TYPE_ID_NAME;
			}

			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTDisplayName.DATA_TYPE_ID;
			}

			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				// A name must always be set and must not be empty at repository level, unlike the
				// description below.
				return RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY;
			}

			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTDisplayName.Parameters.DEFAULTS;
			}

			@Override
			public ILabel[] getLabels() {
				return this.propertyLabels;
			}
			
			@Override
			public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
				// No default value sample is offered for any locale.
				return null;
			}
		}, 
		new IPropertyType() {

			// Labels are built once for this instance, again with no icon.
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, PROPERTY_LABEL_DESCRIPTION, null);
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsSection.PROPERTY_TYPE_ID_DESCRIPTION;
			}

			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeText.DATA_TYPE_ID;
			}

			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				// A description is always set but may be empty, so an empty string is allowed here
				// where the name would be rejected.
				return RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}

			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeText.Parameters.DEFAULTS;
			}
			
			@Override
			public ILabel[] getLabels() {
				return this.propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
				// The description has no default value sample either, whatever the locale.
				return null;
			}
		}};

	
	/**
	 * The attribute IDs for name and description, in the same order as nonInheritedPropertyTypes.
	 */
	private static final IAttributeTypeID[] nonInheritedAttributeTypeIDs = new IAttributeTypeID[] {SectionAttributeTypesProvider.ATTRID_NAME, SectionAttributeTypesProvider.ATTRID_DESCRIPTION};
	/**
	 * An empty array is appended here, so the combined array is built only from the two fixed
	 * property types.
	 */
	public static final IPropertyType[] allPropertyTypes = (IPropertyType[]) ArrayUtils.concatenateArrays(nonInheritedPropertyTypes, new IPropertyType[] {});
	/**
	 * Built the same way as allPropertyTypes; the two arrays are what
	 * createAttributeTypeID2PropertyTypeMap pairs up.
	 */
	public static final IAttributeTypeID[] allAttributeTypeIDs = (IAttributeTypeID[])ArrayUtils.concatenateArrays(nonInheritedAttributeTypeIDs,new IAttributeTypeID[] {});

	
	/**
	 * Sections are matched by their name property, using the lower-case trim normalization
	 * comparator.
	 */
	private static final INameOrIDPropertyTypeDeclaration NAME_PROPERTY_DECLARATION = new NameOrIDPropertyTypeDeclaration(COTIDsSection.PROPERTY_TYPE_ID_NAME, IDOrNamePropertyComparator.COMPARATOR_LOWER_CASE_TRIM_NORMALIZATION);

	/**
	 * Held as the concrete SectionManager by a cast in the constructor, so a project agent that
	 * returns another ISection manager type fails at construction with ClassCastException.
	 */
	private final SectionManager sectionManager;
	/**
	 * Built once in the constructor and returned as it is by getParentRelationshipAdapters.
	 */
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;
	
	public DataManagerAdapterSection(IFrameProjectAgent projectAgent) {
		super(projectAgent, projectAgent.getFrameSectionManager());
		this.sectionManager = (SectionManager) projectAgent.getFrameSectionManager();
		
		ICollectionRW_<IParentRelationshipAdapter> parentRelationshipAdaptersRW = new ArrayList_<IParentRelationshipAdapter>(1);
		// A section may sit under the project or under another section, with cardinality
		// C0_n_NOT_CONFLICTING in both cases.
		parentRelationshipAdaptersRW.add(new FrameParentRelationshipAdapter(COTIDsProject.OBJECT_TYPE_ID, CardinalityType.C0_n_NOT_CONFLICTING));
		parentRelationshipAdaptersRW.add(new FrameParentRelationshipAdapter(COTIDsSection.OBJECT_TYPE_ID, CardinalityType.C0_n_NOT_CONFLICTING));
		this.parentRelationshipAdapters = parentRelationshipAdaptersRW;
	}
	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return COTIDsSection.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		return COTIDsCockpitData.OBJECT_TYPE_ID;
	}


	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return this.parentRelationshipAdapters;
	}
	@Override
	public ILabel[] getLabels() {
		// A new label array with the folder icon is created on each call.
		return Label.createLabels(Messages.class, "Section.AbstractSection", CommonIcons16x16.FOLDER);
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Category support is read on each call from the frame data type registered under the same
		// ID that getCockpitDataTypeID returns.
		return FrameDataTypes.getDataType("com.velrevia.cockpit.section").isSupportingCategories() ? IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES
				: IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		return nonInheritedPropertyTypes;
	}

	@Override
	public String getCockpitDataTypeID() {
		// This ID must match the strings used in getCategorySupportTypeDeclaration and
		// getAttributeType.
		return "com.velrevia.cockpit.section";
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return NAME_PROPERTY_DECLARATION;
	}
	
	@Override
	protected AttributeTypeID2PropertyTypeMap createAttributeTypeID2PropertyTypeMap() {
		// Pairs the attribute IDs with the property types in their shared order.
		return new AttributeTypeID2PropertyTypeMap(allAttributeTypeIDs, allPropertyTypes);
	}

	// The project itself stands for the root section
	private ISection getAsParentSection(ICockpitProjectData parent) {
		// A project parent maps to the root section; any other parent is cast to ISection, so a
		// parent that is neither throws ClassCastException.
		ISection parentSection;
		if (parent instanceof ICockpitProject) {
			parentSection = this.sectionManager.getRootSection();
		} else {
			parentSection = (ISection) parent;
		}
		return parentSection;
	}
	
	/**
	 * The inverse of getAsParentSection: a section directly under the root reports the project as
	 * its parent, so callers never see the root section.
	 */
	private ICockpitProjectData getParent(ISection childSection) {
		ICockpitProjectData parent = this.sectionManager.getParentSection(childSection);
		if (parent == this.sectionManager.getRootSection()) {
			parent = sectionManager.getProjectAgent().getProject();
		}
		return parent;
	}
	
	@Override
	protected IAttributeOwnerRW findAttributeOwnerRW(String cockpitDataUID) {
		// The root section is hidden from lookups by UID: if the UID belongs to the root, null is
		// returned, just as for an unknown UID.
		IAttributeOwnerRW sectionRW = this.sectionManager.getSectionRW(cockpitDataUID);
		if(sectionRW != null) {
			// The read-only section is fetched only to test isRootSection; an unknown UID never
			// gets this far because sectionRW is null.
			ISection section = this.sectionManager.getSection(cockpitDataUID);
			if(section.isRootSection()) {
				sectionRW = null;
			}
		}
		return sectionRW;
	}
	
	@Override
	protected ICockpitProjectData getParentCockpitData(IAttributeOwner child) {
		return getParent((ISection) child);
	}
	
	@Override
	protected Collection<? extends IAttributeOwner> getChildCockpitDatas(IAttributeOwner parent) {
		ISection parentSection = getAsParentSection(parent);
		// For a project parent this returns the top-level sections, i.e. the root section's
		// children.
		return this.sectionManager.getChildSections(parentSection);
	}
	
	@Override
	protected ICockpitProjectData getChildCockpitData(IAttributeOwner parent, String name) {
		ISection parentSection = getAsParentSection(parent);
		// The name lookup goes through the same project-to-root mapping as the other child
		// queries.
		return this.sectionManager.getChildSection(parentSection, name);
	}
	
	@Override
	protected Collection<ISection> getAllCockpitDatas() {
		// A copy is made so that removing the root leaves the manager's own collection untouched.
		Collection<ISection> sections = new HashSet<ISection>(this.sectionManager.getSections());
		sections.remove(this.sectionManager.getRootSection());
		return sections;
	}
	
	@Override
	protected IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) {
		
		// The provider is looked up on each call under the section data type ID.
		IAttributeTypesProvider attributeTypesProv = getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.section");
		return attributeTypesProv.getAttributeType(attributeTypeID);
	}
	
	@Override
	protected ICockpitProjectData createCockpitData(String cockpitDataUID, String name, IAttributeOwner parentCockpitData, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> cockpitAttributes) throws EXCockpitPermissionDenied, EXCockpitLockDenied {
		
		// Creating directly under the project adds the new section under the root section.
		ISection parentSection = getAsParentSection(parentCockpitData);
		
		// Permission is requested first. Its modification problem goes to
		// handleModificationProblem, and addSection runs only if that call returns normally.
		ISectionAddID addID = this.sectionManager.requestSectionAdditionPermission(cockpitDataUID, name, parentSection, objectTypeCategoryID, cockpitAttributes);
		handleModificationProblem(addID.getModificationProblem());
		
		ICockpitProjectData createdCockpitData = null;
		try {
			createdCockpitData = this.sectionManager.addSection(addID);
			
		} catch (EXNoPermission e) {
			// An EXNoPermission from addSection is not turned into EXCockpitPermissionDenied; it
			// reaches the caller as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
		return createdCockpitData;
	}
	
	@Override
	public boolean isCreatableGenerically() {
		// Creation, deletion and modification through the generic repository path are all enabled
		// for sections.
		return true;
	}
	
	@Override
	public boolean isDeletableGenerically() {
		return true;
	}
	
	@Override
	public boolean isModifiableGenerically() {
		return true;
	}
	
	@Override
	public void checkPermissionForCreate(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// A project parent maps to the root section, so creating at top level is checked against
		// the root's operand tree.
		ISection parentSection = getAsParentSection(parentCockpitData);
		// Every permission check in this class first registers the project, section and plan
		// modification license type with the controller.
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		// The "modifyFolders" permission is required on the parent's operand tree, not on the new
		// section, which does not exist yet.
		transactionController.addPermission("modifyFolders", null, getProjectAgent().getFrameSectionManager().getOperandTree(parentSection));
	}

	@Override
	public void checkPermissionForMove(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		ISection newParentSection = getAsParentSection(newParentCockpitData);
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		
		// The move check goes to the section manager; getLockForMoveCockpitData makes the same
		// call, so both phases register the same requests.
		getProjectAgent().getFrameSectionManager().requestMovePermission(cockpitData, newParentSection, transactionController);
	}
	
	@Override
	public void checkPermissionForModifyProperty(IAttributeOwner cockpitData, IAttributeType attributeType, ILocksAndPermissionsTransactionController transactionController) {
		
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		
		// A fresh modification manager is made per check and bound to the one section before its
		// general permissions are checked.
		SectionAttributeModificationManager sectionAttributeModificationManager = new SectionAttributeModificationManager(getProjectAgent());
		
		// The assert runs only with assertions enabled; without them, a non-Section argument fails
		// at the cast with ClassCastException.
		assert(cockpitData instanceof Section);
		sectionAttributeModificationManager.setSection((Section) cockpitData);
		sectionAttributeModificationManager.checkGeneralModificationPermissions(attributeType, transactionController);
	
	}
	
	@Override
	protected void checkPermissionForModifyObjectTypeCategory(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		// Here the section itself is passed, so it maps to itself and "modifyFolders" is checked
		// on its own operand tree, not on its parent's.
		ISection section = getAsParentSection(cockpitData);
		transactionController.addPermission("modifyFolders", null, getProjectAgent().getFrameSectionManager().getOperandTree(section));
	}
	
	@Override
	public void checkPermissionForDelete(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		
		ISection section = (ISection) cockpitData;
		
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		// Delete permission is requested by UID; getLockForDeleteCockpitData makes the same call
		// for the lock phase.
		getProjectAgent().getFrameSectionManager().requestDeleteSectionPermission(section.getUID(), transactionController);
	}

	@Override
	protected void getLockForCreateCockpitData(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		ISection parentSection = getAsParentSection(parentCockpitData);
		// The parent is tested for a "delete" lock before an "add" lock is taken on it, so a child
		// cannot be created under a parent that is being deleted.
		transactionController.addLockToTest(parentSection, "delete");
		transactionController.addLock(parentSection, "add");
	}
	
	@Override
	protected void getLockForMoveCockpitData(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		ISection newParentSection =  getAsParentSection(newParentCockpitData);
		getProjectAgent().getFrameSectionManager().requestMovePermission(cockpitData, newParentSection, transactionController);
	}
	
	@Override
	protected void getLockForModifyCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// The same "modify" lock is first tested and then taken; the cast requires every cockpit
		// data passed here to be ILockable.
		transactionController.addLockToTest((ILockable) cockpitData, "modify");
		transactionController.addLock((ILockable) cockpitData, "modify");
	}
	
	@Override
	protected void getLockForDeleteCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		
		ISection section = (ISection) cockpitData;
		// Locks for deletion come from the same section manager call as the delete permission
		// check.
		getProjectAgent().getFrameSectionManager().requestDeleteSectionPermission(section.getUID(), transactionController);
	}
	
	@Override
	public Sequence getSequentialLayoutSpecification(Locale contentLocale) {
		// One page whose entries come in this order: category selector, separator, name,
		// description, custom properties.
		List<PageSpecification> pageSpecifications = new ArrayList<PageSpecification>();

		List<EntrySpecification> entrySpecifications = new ArrayList<EntrySpecification>();
		{
			WidgetSpecification widgetSpec_objectTypeCategory = WidgetSpecification.getObjectTypeCategoryWidgetSpecification();
			entrySpecifications.add(new EntrySpecification(widgetSpec_objectTypeCategory, true));
		}
		{
			WidgetSpecification widgetSpec_horizontalLine = WidgetSpecification.getDecoratorWidgetSpecification(WidgetTypeID.HORIZONTAL_SEPARATOR);
			entrySpecifications.add(new EntrySpecification(widgetSpec_horizontalLine, true));
		}
		{
			Collection<String> propertyTypeIds = new ArrayList<String>();
			propertyTypeIds.add(COTIDsSection.PROPERTY_TYPE_ID_NAME.toCanonicalString());
			// The localized name key is used for both the label and the tooltip, in contentLocale.
			WidgetParameters widgetParams = new WidgetParameters(Messages.getString(PROPERTY_LABEL_NAME, contentLocale),Messages.getString(PROPERTY_LABEL_NAME, contentLocale), true);
			WidgetSpecification widgetSpec = new WidgetSpecification(false, propertyTypeIds, new HashMap<String, String>(), WidgetTypeID.FREESTRING, widgetParams);
			EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
			entrySpecifications.add(entrySpec);
		}
		{			
			Collection<String> descriptionPropertyTypeIds = new ArrayList<String>();
			// The description widget is bound to the description property ID by its canonical
			// string, as the name widget is above.
			descriptionPropertyTypeIds.add(COTIDsSection.PROPERTY_TYPE_ID_DESCRIPTION.toCanonicalString());
			WidgetParameters descriptionWidgetParams = new WidgetParameters(Messages.getString(PROPERTY_LABEL_DESCRIPTION, contentLocale), Messages.getString(PROPERTY_LABEL_DESCRIPTION, contentLocale), true);
			// FREETEXT here, where the name uses FREESTRING, matching the free-text and
			// display-name data types declared for the two properties.
			WidgetSpecification descriptionWidgetSpec = new WidgetSpecification(false, descriptionPropertyTypeIds, new HashMap<String, String>(), WidgetTypeID.FREETEXT, descriptionWidgetParams);
			EntrySpecification descriptionEntrySpec = new EntrySpecification(descriptionWidgetSpec, true);
			entrySpecifications.add(descriptionEntrySpec);
		}	
		{
			// These captions are looked up without contentLocale, unlike the name and description
			// captions above.
			WidgetParameters widgetParas = new WidgetParameters(Messages.getString("ImportDialogueLayout.CockpitData.CustomProperties.Label"), 
					Messages.getString("ImportDialogueLayout.CockpitData.CustomProperties.Tooltip"), true);
			CustomPropertySpecification customPropertySpec = new CustomPropertySpecification(widgetParas);
			EntrySpecification customPropertyEntrySpec = new EntrySpecification(customPropertySpec, true);
			entrySpecifications.add(customPropertyEntrySpec);
		}
		{
			PageWidgetParameters pageParams = new PageWidgetParameters(Messages.getString("ImportDialogueLayout.CockpitData.Properties.Label"), Messages.getString("ImportDialogueLayout.CockpitData.Properties.Tooltip"), true, 0);
			// The page takes all the collected entries in the order they were added.
			PageSpecification pageSpec = new PageSpecification(entrySpecifications, pageParams);
			pageSpecifications.add(pageSpec);
		}
		
		Sequence editor = new Sequence(pageSpecifications, null);
		return editor;
	}

}
