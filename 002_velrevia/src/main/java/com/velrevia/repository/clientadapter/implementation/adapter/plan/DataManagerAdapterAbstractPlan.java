/*
 * Exposes the plans of one plan type, held by the section manager, through the repository
 * data-manager adapter base. It maps the repository object type, labels and fixed property types
 * onto that plan type, finds, lists and creates plans under sections, and sends license,
 * permission and lock requests to a transaction controller. The project itself stands in for the
 * root section: getAsParentSection turns a project parent into the root section, and getParent
 * turns the root section back into the project. Plan lookups are filtered by planTypeID. It also
 * builds a one-page sequential editor layout for plans.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.PlanAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.SectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.Plan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.arrays.ArrayUtils;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.ui.editor.WidgetTypeID;
import com.velrevia.lib.ui.editor.layoutspecification.CustomPropertySpecification;
import com.velrevia.lib.ui.editor.layoutspecification.WidgetSpecification;
import com.velrevia.lib.ui.editor.parameters.FileWidgetParameters;
import com.velrevia.lib.ui.editor.parameters.WidgetParameters;
import com.velrevia.lib.ui.editor.parameters.importdialog.PageWidgetParameters;
import com.velrevia.lib.ui.editor.specification.sequential.EntrySpecification;
import com.velrevia.lib.ui.editor.specification.sequential.PageSpecification;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AbstractDataManagerAdapter;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AttributeTypeID2PropertyTypeMap;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the repository object type ID, the plan type ID, the labels, and any property
 * and attribute types they add beyond the shared plan declarations.
 */
public abstract class DataManagerAdapterAbstractPlan extends AbstractDataManagerAdapter {
	
	private final IRepositoryObjectTypeID repositoryObjectTypeID; 
	private final ILabel[] labels;
	/**
	 * Only the property types this subclass adds; createAttributeTypeID2PropertyTypeMap appends
	 * the shared plan property types after them.
	 */
	private final IPropertyType[] nonInheritedPropertyTypes;
	private final IAttributeTypeID[] nonInheritedAttributeTypeIDs;
	/**
	 * Plan type handled by this adapter; it is compared with each plan's plantype UID in
	 * findAttributeOwnerRW and passed to the section manager when plans are listed or added.
	 */
	private final String planTypeID;
	/**
	 * Same object the base class receives from getFrameSectionManager, held here as SectionManager
	 * so plan-specific lookups and additions can be called.
	 */
	private final SectionManager sectionManager;
	
	
	public DataManagerAdapterAbstractPlan(IFrameProjectAgent projectAgent, IRepositoryObjectTypeID repositoryObjectTypeID, String planTypeID, ILabel[] labels, IPropertyType[] nonInheritedPropertyTypes, IAttributeTypeID[] nonInheritedAttributeTypeIDs) {
		super(projectAgent, projectAgent.getFrameSectionManager());
		this.repositoryObjectTypeID = repositoryObjectTypeID;
		this.labels = labels;
		this.nonInheritedPropertyTypes = nonInheritedPropertyTypes;
		this.nonInheritedAttributeTypeIDs = nonInheritedAttributeTypeIDs;
		this.planTypeID = planTypeID;
		// The cast throws ClassCastException at construction if the agent's section manager is not
		// a SectionManager.
		this.sectionManager = (SectionManager) projectAgent.getFrameSectionManager();
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return this.repositoryObjectTypeID;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		// Every plan adapter, whatever its own type, reports the generic plan object type as its
		// supertype.
		return COTIDsPlan.OBJECT_TYPE_ID; 
	}

	/**
	 * Static and empty, so every plan adapter returns the same instance: plans are given no parent
	 * relationship adapters.
	 */
	private static final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters = new ArrayList_<IParentRelationshipAdapter>(0);
	
	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return parentRelationshipAdapters;
	}

	@Override
	public ILabel[] getLabels() {
		return this.labels;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		return this.nonInheritedPropertyTypes;
	}
	
	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		return null;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return null;
	}

	@Override
	public String getCockpitDataTypeID() {
		// Same key that getAttributeType uses to fetch the attribute types provider, so all plan
		// adapters share one provider.
		return "com.velrevia.cockpit.plan";
	}

	@Override
	protected AttributeTypeID2PropertyTypeMap createAttributeTypeID2PropertyTypeMap() {
		// This subclass's types come first, followed by the shared plan declarations. For
		// DataManagerAdapterCommonPlan both own arrays are empty, so the map holds only the shared
		// declarations.
		return new AttributeTypeID2PropertyTypeMap(
			(IAttributeTypeID[]) ArrayUtils.concatenateArrays(this.nonInheritedAttributeTypeIDs, ObjectTypeDeclarationPlan.allAttributeTypeIDs), 
			(IPropertyType[]) ArrayUtils.concatenateArrays(this.nonInheritedPropertyTypes, ObjectTypeDeclarationPlan.allPropertyTypes));
	}

	
	/**
	 * A project as parent means the root section. Any other parent is cast to ISection, so a
	 * parent that is neither throws ClassCastException.
	 */
	private ISection getAsParentSection(ICockpitProjectData parent) {
		ISection parentSection;
		if (parent instanceof ICockpitProject) {
			parentSection = this.sectionManager.getRootSection();
		} else {
			parentSection = (ISection) parent;
		}
		return parentSection;		
	}
	
	/**
	 * Inverse of getAsParentSection: a plan directly under the root section reports the project as
	 * its parent, and any other plan reports its section.
	 */
	private ICockpitProjectData getParent(IPlan childPlan) {
		ICockpitProjectData parent = this.sectionManager.getParentSection(childPlan);
		if(parent == this.sectionManager.getRootSection()) {
			parent = this.sectionManager.getProjectAgent().getProject();
		}
		return parent;
	}
	
	
	@Override
	protected IAttributeOwnerRW findAttributeOwnerRW(String cockpitDataUID) {
		final IPlanRW planRW = this.sectionManager.getPlanRW(cockpitDataUID); 
		if(planRW != null) {
			if(!planRW.getPlantypeUID().equals(this.planTypeID)) {
				return null;
			}
		}
		return planRW;
	}

	@Override
	protected ICockpitProjectData getParentCockpitData(IAttributeOwner child) {
		// The child must be an IPlan; the cast fails for any other attribute owner.
		return getParent((IPlan) child);
	}

	@Override
	protected Collection<IPlan> getChildCockpitDatas(IAttributeOwner parent) {
		final ISection parentSection = getAsParentSection(parent);
		// Returns only the plans of this adapter's type that sit directly under the resolved
		// section.
		return this.sectionManager.getChildPlans(parentSection, this.planTypeID);
	}
	
	@Override
	protected ICockpitProjectData getChildCockpitData(IAttributeOwner parent, String name) {
		final ISection parentSection = getAsParentSection(parent);
		// Unlike getChildCockpitDatas, this lookup by name passes no plan type to the section
		// manager.
		return this.sectionManager.getChildPlan(parentSection, name);
	}
	
	@Override
	protected Collection<IPlan> getAllCockpitDatas() {
		// All plans of this adapter's type in the project, regardless of section.
		return this.sectionManager.getPlans(this.planTypeID);
	}
	

	@Override
	protected IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) {
		// The provider is fetched on each call, by the same data type ID returned from
		// getCockpitDataTypeID.
		final IAttributeTypesProvider attributeTypesProv = getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.plan");
		return attributeTypesProv.getAttributeType(attributeTypeID);
	}


	@Override
	protected ICockpitProjectData createCockpitData(String cockpitDataUID, String name, IAttributeOwner parentCockpitData, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> cockpitAttributes) throws EXCockpitPermissionDenied, EXCockpitLockDenied {
		final ISection parentSection = getAsParentSection(parentCockpitData);
		IPlanAddID addID = this.sectionManager.requestPlanAdditionPermission(cockpitDataUID, name, planTypeID, parentSection, objectTypeCategoryID, cockpitAttributes);
		handleModificationProblem(addID.getModificationProblem());
		try {
			ICockpitProjectData createdCockpitData = this.sectionManager.addPlan(addID);
			return createdCockpitData;
		} catch (EXNoPermission e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns only this subclass's own attribute type IDs, not the shared plan ones that the
	 * property type map adds.
	 */
	protected IAttributeTypeID[] getAttributeTypeIDs() {
		return this.nonInheritedAttributeTypeIDs;
	}
	
	@Override
	public boolean isCreatableGenerically() {
		return false;
	}
	
	@Override
	public boolean isDeletableGenerically() {
		return false;
	}
	
	@Override
	public boolean isModifiableGenerically() {
		return true;
	}
	
	@Override
	public void checkPermissionForCreate(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		final ISection parentSection = getAsParentSection(parentCockpitData);
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		transactionController.addPermission("modifyFolders", null, this.getProjectAgent().getFrameSectionManager().getOperandTree(parentSection));
	}

	@Override
	public void checkPermissionForMove(
		IAttributeOwner cockpitData,
		ICockpitProjectData newParentCockpitData,
		ILocksAndPermissionsTransactionController transactionController) {
		
		// The section manager's requestMovePermission is also called by getLockForMoveCockpitData,
		// so the controller receives this request in both the permission and the lock phase.
		final ISection newParentSection = getAsParentSection(newParentCockpitData);
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		this.getProjectAgent().getFrameSectionManager().requestMovePermission(cockpitData, newParentSection, transactionController);
	}

	@Override
	public void checkPermissionForModifyProperty(IAttributeOwner cockpitData, IAttributeType attributeType, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		final PlanAttributeModificationManager modificationManager = new PlanAttributeModificationManager(getProjectAgent());
		assert(cockpitData instanceof Plan);
		Plan plan = (Plan) cockpitData;
		modificationManager.setPlan(plan);
		modificationManager.checkGeneralModificationPermissions(attributeType, transactionController);
		// Extra rule for the plan file description. If a plan agent currently holds write access
		// to the plan, a modification problem is added to the controller instead of an exception
		// being thrown.
		if(attributeType.getAttributeTypeID().equals(PlanAttributeTypeProvider.ATTRID_PLAN_FILE_DESCRIPTION)) {
			PlanAgentManager planAgentManager = this.getProjectAgent().getPlanAgentManager();
			if(planAgentManager.isPlanWriteAccessed(plan)) {
				final String cause = Messages.getString("DataManagerAdapterAbstractPlan.EditModeCause");
				final String consequence = Messages.getString("DataManagerAdapterAbstractPlan.EditModeConsequence");
				transactionController.addPermissionModificationProblem(new ModificationProblem(cause, consequence));
			}
		}
	}

	@Override
	protected void checkPermissionForModifyObjectTypeCategory(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		final IPlan plan = (IPlan) cockpitData;
		this.getProjectAgent().getFrameSectionManager().requestPlanEditPermission(plan, transactionController);
	}


	@Override
	public void checkPermissionForDelete(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// Deletion permission is delegated to the section manager. getLockForDeleteCockpitData
		// makes the same call.
		final IPlan plan = (IPlan) cockpitData;
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		this.getProjectAgent().getFrameSectionManager().requestPlanDeletionPermission(plan, transactionController);
	}
	
	@Override
	protected void getLockForCreateCockpitData(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// Locks fall on the parent section, not on the new plan: the section is registered to be
		// tested under "delete" and locked under "add".
		final ISection parentSection = getAsParentSection(parentCockpitData);
		transactionController.addLockToTest(parentSection, "delete");
		transactionController.addLock(parentSection, "add");
	}

	@Override
	protected void getLockForMoveCockpitData(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		final ISection newParentSection = getAsParentSection(newParentCockpitData);
		this.getProjectAgent().getFrameSectionManager().requestMovePermission(cockpitData, newParentSection, transactionController);
	}
	
	@Override
	protected void getLockForModifyCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// The plan itself is both tested and locked under "modify". The cast requires every plan
		// reaching here to implement ILockable.
		transactionController.addLockToTest((ILockable) cockpitData, "modify");
		transactionController.addLock((ILockable) cockpitData, "modify");
	}


	@Override
	protected void getLockForDeleteCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		final IPlan plan = (IPlan) cockpitData;
		this.getProjectAgent().getFrameSectionManager().requestPlanDeletionPermission(plan, transactionController);
	}

	@Override
	public Sequence getSequentialLayoutSpecification(Locale contentLocale) {
		final List<PageSpecification> pageSpecifications = new ArrayList<PageSpecification>();

		// page 1
		{
			final List<EntrySpecification> entrySpecifications = new ArrayList<EntrySpecification>();
			
			{
				final WidgetSpecification widgetSpec_objectTypeCategory = WidgetSpecification.getObjectTypeCategoryWidgetSpecification(); 
				entrySpecifications.add(new EntrySpecification(widgetSpec_objectTypeCategory, true));
			}

			{
				final WidgetSpecification widgetSpec_horizontalLine = WidgetSpecification.getDecoratorWidgetSpecification(WidgetTypeID.HORIZONTAL_SEPARATOR);
				entrySpecifications.add(new EntrySpecification(widgetSpec_horizontalLine, true));
			}
			
			// name property
			{
				final Collection<String> propertyTypeIds = new ArrayList<String>();
				propertyTypeIds.add(COTIDsPlan.PROPERTY_TYPE_ID_NAME.toCanonicalString());
				// The same message key serves as both label and tooltip, resolved in
				// contentLocale.
				final WidgetParameters widgetParams = new WidgetParameters(Messages.getString("Plan.Plan.Name", contentLocale), Messages.getString("Plan.Plan.Name", contentLocale), true);  //$NON-NLS-1$//$NON-NLS-2$
				final WidgetSpecification widgetSpec = new WidgetSpecification(false, propertyTypeIds, new HashMap<String, String>(), WidgetTypeID.FREESTRING, widgetParams);
				final EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
				entrySpecifications.add(entrySpec);
			}
			
			// description property
			{
				final Collection<String> propertyTypeIds = new ArrayList<String>();
				propertyTypeIds.add(COTIDsPlan.PROPERTY_TYPE_ID_DESCRIPTION.toCanonicalString());
				final WidgetParameters widgetParams = new WidgetParameters(Messages.getString("Plan.Plan.Description", contentLocale), Messages.getString("Plan.Plan.Description", contentLocale), true); //$NON-NLS-1$ //$NON-NLS-2$
				final WidgetSpecification widgetSpec = new WidgetSpecification(false, propertyTypeIds, new HashMap<String, String>(), WidgetTypeID.FREETEXT, widgetParams);
				final EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
				entrySpecifications.add(entrySpec);
			}
			
			// plan property
			{
				final Collection<String> propertyTypeIds = new ArrayList<String>();
				propertyTypeIds.add(COTIDsPlan.PROPERTY_TYPE_ID_PLANFILE.toCanonicalString());
				// The file widget shows only the author and date of the plan file.
				final WidgetParameters widgetParams = new FileWidgetParameters(Messages.getString("Plan.Plan.PlanFile", contentLocale), Messages.getString("Plan.Plan.PlanFile", contentLocale), false, false, FileWidgetParameters.Mode.SHOW_AUTHOR_AND_DATE_ONLY); //$NON-NLS-1$ //$NON-NLS-2$
				final WidgetSpecification widgetSpec = new WidgetSpecification(false, propertyTypeIds, new HashMap<String, String>(), WidgetTypeID.FILE, widgetParams);
				final EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
				entrySpecifications.add(entrySpec);
			}
			
			// custom and internal properties that are not explicitly specified
			{
				// Unlike the property entries above, these texts and the page texts below are
				// fetched without contentLocale.
				final WidgetParameters widgetParas = new WidgetParameters(
						Messages.getString("ImportDialogueLayout.CockpitData.CustomProperties.Label"), //$NON-NLS-1$ 
						Messages.getString("ImportDialogueLayout.CockpitData.CustomProperties.Tooltip"), //$NON-NLS-1$ 
						true);
				final CustomPropertySpecification widgetSpec = new CustomPropertySpecification(widgetParas);
				final EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
				entrySpecifications.add(entrySpec);
			}

			final PageWidgetParameters pageParams = new PageWidgetParameters(
					Messages.getString("ImportDialogueLayout.CockpitData.Properties.Label"), //$NON-NLS-1$ 
					Messages.getString("ImportDialogueLayout.CockpitData.Properties.Tooltip"), //$NON-NLS-1$ 
					true, 0);
			final PageSpecification pageSpec = new PageSpecification(entrySpecifications, pageParams);
			pageSpecifications.add(pageSpec);
		}
		
		final Sequence editor = new Sequence(pageSpecifications, null);

		return editor;
	}
}
