/*
 * Keeps the client's view of unique elements and of their occurrences on plans by layering local,
 * not-yet-synchronised changes over caches filled from server data. Reads look in a modification
 * manager first (created, modified and deleted elements; created and deleted occurrences per plan)
 * and fall back to a cache unless the item is marked deleted locally. Write paths first take locks
 * through the frame lock manager and then change the modification managers. Element changes are
 * written to one XML file through modificationFileAccessor and occurrence changes to one file per
 * plan, and each change is announced through the property changes provider manager. Server updates
 * arrive through the applySynchronous and applyAsynchronous methods, which fold items into the
 * caches. construct must run first and initializeAfterPermissionsCheck second, because almost
 * every other method uses the caches and managers that call creates.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.AddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.DeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2.UniqueElementLabelDecorator;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameLockManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.IUniqueElementRelationshipManager;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IDataAddID;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.locking.LockRequest;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.core.loproviders.UniqueElementLinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.UserDefinedAtributeDataManagementFacade;
import com.velrevia.cockpit.frame.client.project.datainterchange.IUniqueElementExportDataProvider;
import com.velrevia.cockpit.frame.client.project.modules.IModuleUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.planimportexport.IExternalPlanImporterExporterControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.UniqueElementNormalizer;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementModification;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import de.welreren.lib.util.gui.DecoratingLabelProvider;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Serves as the frame's unique element manager, as the module-side manager, and as a project close
 * listener that drops the link facade. The two caches and the two modification managers stay null
 * until initializeAfterPermissionsCheck has run, so nearly every public method depends on that
 * call.
 */
public class UniqueElementMgr implements IFrameUniqueElementManager, IModuleUniqueElementManager, IProjectCloseListener{
	
	/**
	 * Used only to report an occurrence on a plan that no longer exists and an orphaned occurrence
	 * removed during a plan structure update.
	 */
	private static final ILogger					logger = Logger.getLogger(UniqueElementMgr.class);
	
	/**
	 * Set once in construct; it is the source of the lock manager, section manager, relationship
	 * manager and the property change broadcaster that the methods below rely on.
	 */
	private IFrameProjectAgent 						projectAgent;
	private PlanAgentManager						planAgentManager;
	private PlanEditorManager						planEditorManager;
	/**
	 * Server-side state of the elements, rebuilt by loadUniqueElementCache and afterwards changed
	 * only by the methods that apply server modifications and deletions.
	 */
	private UniqueElementServerCache				uniqueElementCache;
	/**
	 * Server-side occurrences, rebuilt by loadUniqueElementOccurrenceCache and changed by the same
	 * apply methods as the element cache.
	 */
	private UniqueElementOccurrenceCache			uniqueElementOccurrenceCache;
	/**
	 * Local created, modified and deleted elements that the server has not confirmed yet.
	 * discardLocalModifications replaces it with a new empty instance, so code that needs it must
	 * read the field each time instead of holding on to an old reference.
	 */
	private UniqueElementModificationMgr            uniqueElementModificationMgr;
	/**
	 * Local created and deleted occurrences, kept per plan UID; it also reads and writes the
	 * per-plan occurrence files.
	 */
	private UniqueElementOccurrenceModificationMgr	uniqueElementOccurrenceModificationMgr;
	private	UniqueElementLinkedDataAccessFacade		linkableObjectProvider;
	private	IUniqueElementExportDataProvider		exportDataProvider;
	private IDataLabelProvider 						labelProvider;
	/**
	 * Add IDs whose permission was granted, each mapped to the element prepared for it.
	 * createUniqueElement(IUniqueElementAddID) takes the entry out through getData, and
	 * requestUniqueElementCreationPermissionInternal also checks these pending elements for name
	 * clashes. The keys are anonymous objects without equals or hashCode, so a lookup succeeds
	 * only with the very object that was handed out.
	 */
	private final Map<IUniqueElementAddID, IUniqueElement>			grantedAddIDs = new HashMap<IUniqueElementAddID, IUniqueElement>();
	/**
	 * Reads and writes the element modification file: a list of three lists holding created,
	 * modified and deleted elements, in that order.
	 */
	private IXMLDataAccessor<EOList<EOList<EOUniqueElement>>> modificationFileAccessor;
	/**
	 * Obtained at the end of initializeAfterPermissionsCheck and set to null by closeProject;
	 * deleteUniqueElement dereferences it to look for cross links.
	 */
	private ILOLinkAccessFacade linkFacade;
	
	/**
	 * Flat permission operand tree: the project agent is the base operand and getParent answers
	 * null for every operand.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree(){
		
		public IPermissionOperand getBaseOperand() {
			return projectAgent;
		}
		
		public IPermissionOperand getParent(IPermissionOperand childOperand) {
			return null;
		}
	};

	/**
	 * Must be called before initializeAfterPermissionsCheck. It stores the agent, takes the plan
	 * agent and plan editor managers from it, and creates the linked-data and export facades, both
	 * of which receive this manager.
	 */
	public void construct(final IFrameProjectAgent projectAgent)	{
	
		assert projectAgent != null : "projectAgent can't be null";
		
		this.projectAgent = projectAgent;
		this.planAgentManager = this.projectAgent.getPlanAgentManager();
		this.planEditorManager = this.projectAgent.getPlanEditorManager();
		linkableObjectProvider = new UniqueElementLinkedDataAccessFacade(this);
		exportDataProvider = new ExportDataProvider(this);
		
		
		 // Only prepares the accessor; the file is read later in initializeAfterPermissionsCheck.
		 modificationFileAccessor = this.projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.FILEKEY_UNIQUE_ELEMENTS, MessageDataFactory.getInstance());
	}
	
	/**
	 * Any failure while reading, whatever its type, is rethrown as EXCorruptProjectData, so
	 * callers see one exception type for a missing-format or damaged file.
	 */
	private EOList<EOList<EOUniqueElement>> readUniqueElementModifications() throws EXCorruptProjectData{
		EOList<EOList<EOUniqueElement>> content;
		try {
			content = modificationFileAccessor.read();
		} catch (Exception e) {
			throw new EXCorruptProjectData(e);
		}
		// A read that yields null is treated as a file with no modifications; the empty list tells
		// initializeAfterPermissionsCheck to start with empty created, modified and deleted
		// arrays.
		if (content == null){
			content = new EOList<EOList<EOUniqueElement>>();
		}
		return content;
	}
	
	public void initializeBeforePermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// do nothing
	}
	
	/**
	 * Order matters: both modification managers are created before the caches are loaded, and the
	 * saved local changes are laid over them afterwards, so lookups see cache state plus local
	 * edits. The close listener and the link facade are set last.
	 */
	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		
		uniqueElementModificationMgr = new UniqueElementModificationMgr();
		uniqueElementOccurrenceModificationMgr = new UniqueElementOccurrenceModificationMgr(projectAgent);
		
		loadUniqueElementCache(serverDataContainer);
		loadUniqueElementOccurrenceCache(serverDataContainer);

		EOList<EOList<EOUniqueElement>> ueContainer = readUniqueElementModifications();
		// A non-empty container is read by position: index 0 holds created, index 1 modified and
		// index 2 deleted elements, the same order saveUniqueElementModifications writes.
		if (ueContainer.isEmpty()){ 
			uniqueElementModificationMgr.intialize(new UniqueElement[0], new UniqueElement[0], new UniqueElement[0]);
		} else {
			final EOList<EOUniqueElement> lstCreated = ueContainer.get(0);
			final EOList<EOUniqueElement> lstModified = ueContainer.get(1);
			final EOList<EOUniqueElement> lstDeleted = ueContainer.get(2);
			UniqueElement[] created = getArrayFromList(lstCreated);
			UniqueElement[] modified = getArrayFromList(lstModified);
			UniqueElement[] deleted = getArrayFromList(lstDeleted);
			uniqueElementModificationMgr.intialize(created, modified, deleted);
		}

		// The plan collection is copied into a new list so that adding the deleted plans does not
		// touch the section manager's own collection. Deleted plans are included so that their
		// pending occurrence changes are loaded too.
		Collection<IPlan> plans = new ArrayList<IPlan>(this.projectAgent.getFrameSectionManager().getPlans());
		plans.addAll(this.projectAgent.getFrameSectionManager().getDeletedPlans());
		
		for (IPlan plan : plans) {
			EOList<EOList<EOUniqueElementOccurrence>> planContainer = readUniqueElementOccurrenceModifications(plan.getUID());
			if (!planContainer.isEmpty()) {
				// Per plan, index 0 holds created and index 1 deleted occurrences, matching the
				// layout built by getModifications.
				this.uniqueElementOccurrenceModificationMgr.addModifications(planContainer.get(0), planContainer.get(1));
			}
		}
		administrator.getFrameProjectAgent().addProjectCloseListener(this);
		// The facade for the unique-element data type; deleteUniqueElement uses it to refuse
		// deletion of elements that module data still links to.
		linkFacade = this.getProjectAgent().getLinkManager().getLOLinkAccessFacade("com.velrevia.cockpit.uniqueelement");
	}

	/**
	 * Only the link facade is released; caches and modification managers stay as they are.
	 */
	public void closeProject(IFrameProjectAgent pa) {
		linkFacade = null;
	}
	
	public ILOLinkAccessFacade getUniqueElementLinkFacade() {
		return linkFacade;
	}

	/**
	 * Turns saved element data into live elements. Each element gets its own attribute
	 * modification manager, and the manager is told its element after construction because the
	 * element constructor already needs the manager.
	 */
	private UniqueElement[] getArrayFromList(final Collection<EOUniqueElement> list) {
		final UniqueElement[] array = new UniqueElement[list.size()];
		int nr = 0;
		for (EOUniqueElement eo : list) {
			UniqueElementAttributeModificationManager modManager = new UniqueElementAttributeModificationManager(this.projectAgent);
			final UniqueElement ue  = new UniqueElement(eo, modManager, projectAgent);
			modManager.setUniqueElement(ue);
			array[nr++] = ue;
		}
		return array;
	}
	
	/**
	 * Replaces the whole element cache with a new one built from the server data, wiring one
	 * attribute modification manager to each element in the same way as getArrayFromList.
	 */
	private void loadUniqueElementCache(final ServerDataContainer serverDataContainer) {
		final EOUniqueElement[] eoElements = serverDataContainer.getUniqueElements();
		
		uniqueElementCache = new UniqueElementServerCache();
		for (EOUniqueElement eoElement : eoElements) {
			
			UniqueElementAttributeModificationManager modManager = new UniqueElementAttributeModificationManager(this.projectAgent);
			final UniqueElement element = new UniqueElement(eoElement, modManager, projectAgent);
			modManager.setUniqueElement(element);
			
			uniqueElementCache.addUniqueElement(element);
		}
	}
	
	/**
	 * A new cache is always created, so a null occurrence collection from the server leaves an
	 * empty but usable cache.
	 */
	private void loadUniqueElementOccurrenceCache(final ServerDataContainer serverDataContainer) {
		final Collection<EOUniqueElementOccurrence> items = serverDataContainer.getUniqueElementOccurrences();
		
		uniqueElementOccurrenceCache = new UniqueElementOccurrenceCache(this);
		if(items != null){
			uniqueElementOccurrenceCache.setUpCache(items);	
		}
	}
	
	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}

	/**
	 * Marks every occurrence on the plan as deleted locally, saves that plan's occurrence file,
	 * tells the relationship manager about the plan, and then broadcasts the removed occurrences.
	 * Only occurrences that deleteUniqueElementOccurenceWithoutInforming actually reports as
	 * removed are included in the broadcast.
	 */
	public void planDeletedOnClient(IPlan plan) {
		
		final OccurrenceList occurences = getUniqueElementOccurrencesForPlan(plan.getUID());
		Collection<EOUniqueElementOccurrence> removedOccurences = new ArrayList<EOUniqueElementOccurrence>(occurences.size());
		
		for (final IUniqueElementOccurrence occurence : occurences) {
			EOUniqueElementOccurrence removedOccurrence = deleteUniqueElementOccurenceWithoutInforming(occurence.getPlanUID(), occurence.getPlanElementUID());
			if (removedOccurrence != null) {
				removedOccurences.add(removedOccurrence);
			}
		}
		saveUniqueElementOccurrenceModifications(plan.getUID());
		notifyUniqueElementRelationshipManagerAboutPlanDeletedOnClient(plan);
		PropertyChanges<IUniqueElementOccurrence> changes = new PropertyChanges<IUniqueElementOccurrence>(null, null, removedOccurences);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElementOccurrence.class);
	}
	
	private void notifyUniqueElementRelationshipManagerAboutPlanDeletedOnClient(final IPlan plan){
		this.projectAgent.getUniqueElementRelationshipManager().planDeletedOnClient(plan.getUID());
	}

	/**
	 * True when either element changes or occurrence changes are pending; getLocalModifications
	 * relies on this test.
	 */
	public boolean hasLocalModifications(){
		
		if (uniqueElementModificationMgr.isModified() || uniqueElementOccurrenceModificationMgr.isModified()) {
			return true;
		}
		return false;
	}
	
	/**
	 * A local modification wins over the cache. A cached element is returned only if it is not
	 * marked deleted locally. For example, an element deleted on this client but still cached
	 * resolves to null here.
	 */
	private UniqueElement getUniqueElementInternal(final String uniqueElementUID) {
		
		assert uniqueElementUID != null : "uniqueElementUID can't be null";
	
		final UniqueElement modifiedUniqueElement = uniqueElementModificationMgr.getUniqueElement(uniqueElementUID);
		if (modifiedUniqueElement != null) {
			return modifiedUniqueElement;
		}
		final UniqueElement cachedUniqueElement = uniqueElementCache.getUniqueElement(uniqueElementUID);
	
		if (cachedUniqueElement != null) {
			
			final boolean isUniqueElementDeleted = uniqueElementModificationMgr.isUniqueElementDeleted(uniqueElementUID);
			if (!isUniqueElementDeleted) {
				return cachedUniqueElement;
			}
		}
		return null;
	}
	
	/**
	 * Lookup by UID with local changes applied; null when the element is unknown or deleted
	 * locally.
	 */
	public IUniqueElement getUniqueElement(final String uniqueElementUID) {

		return getUniqueElementInternal(uniqueElementUID);
	}
	
	/**
	 * Name-and-type lookup with one extra rule compared to the UID lookup. A cached element is
	 * returned only if it has no local modified version, because the local version may carry
	 * another name. Example: cached "Pump" renamed locally to "Valve" is found under "Valve"
	 * through the modification manager, while a search for "Pump" finds the cached entry, sees the
	 * local version and returns null.
	 */
	private UniqueElement getUniqueElementInternal(final UniqueElementIdentifier uniqueElementIdentifier) {
		
		final UniqueElement modifiedUniqueElement = uniqueElementModificationMgr.getUniqueElement(uniqueElementIdentifier);
		if (modifiedUniqueElement != null) {
			return modifiedUniqueElement;
		}
		final UniqueElement cachedUniqueElement = uniqueElementCache.getUniqueElement(uniqueElementIdentifier);
		
		if (cachedUniqueElement != null) {
			final UniqueElement modificationOfCachedUniqueElement = uniqueElementModificationMgr.getUniqueElement(cachedUniqueElement.getUID());

			final boolean isUniqueElementDeleted = uniqueElementModificationMgr.isUniqueElementDeleted(uniqueElementIdentifier);
			if (!isUniqueElementDeleted && modificationOfCachedUniqueElement == null) {
				return cachedUniqueElement;
			}
		}
		return null;
	}
	
	/**
	 * Builds the name-and-type identifier and applies the lookup rules of
	 * getUniqueElementInternal(UniqueElementIdentifier).
	 */
	public IUniqueElement getUniqueElement(final String name, final String type) {
		
		final UniqueElementIdentifier uniqueElementIdentifier = new UniqueElementIdentifier(name, type);
		return getUniqueElementInternal(uniqueElementIdentifier);
	}
	
	/**
	 * Resolves each plan UID from the element's occurrences through the section manager. A plan
	 * UID that no longer resolves trips an assertion and is logged, and that plan is left out of
	 * the result.
	 */
	public Collection<IPlan> getPlansOfUniqueElement(final IUniqueElement uniqueElement){
		final Collection<IPlan> plans = new ArrayList<IPlan>();
		final OccurrenceList occurences = getUniqueElementOccurrences(uniqueElement.getUID());
		for(final String planUID : occurences.getPlans()){
			
			final IPlan plan = projectAgent.getFrameSectionManager().getPlan(planUID);
			if(plan != null){
				plans.add(plan);
				
			}else{
				assert(false);
				logger.error("Erroneus occurence of uniqueElement (Name=\""+uniqueElement.getElementName()+"\", UID=\""+uniqueElement.getUID()+"\") on non-existing plan (planUID=\""+planUID+"\") still available in Project (projectUID=\""+uniqueElement.getProjectUID()+"\").");
			}
		}
		return plans;
	}

	/**
	 * Merges local and server state. It starts from the modification manager's element list,
	 * removes from the cached UID collection every UID that is present locally or deleted locally,
	 * and then appends the remaining cached elements. Example: cache holds A, B and C, B is
	 * modified locally and C deleted locally; the result is the local B followed by the cached A.
	 */
	public List<? extends IUniqueElement> getUniqueElements() {
		
		Collection<String> cachedElementUIDs = uniqueElementCache.getAllUniqueElementUIDs();
		List<UniqueElement> uniqueElements = uniqueElementModificationMgr.getUniqueElements();
		Collection<UniqueElement> deletedUniqueElements = uniqueElementModificationMgr.getDeletedElements();
		
		for (int i = 0; i < uniqueElements.size(); i++) {
			
			final UniqueElement uniqueElement = uniqueElements.get(i);
			cachedElementUIDs.remove(uniqueElement.getUID());
		}
		
		for (final UniqueElement uniqueElement : deletedUniqueElements) {
			
			cachedElementUIDs.remove(uniqueElement.getUID());
		}
		
		for (final String uniqueElementUID : cachedElementUIDs) {
			
			uniqueElements.add(uniqueElementCache.getUniqueElement(uniqueElementUID));
		}
		return uniqueElements;
	}
	
	/**
	 * Elements without any occurrence once local occurrence changes are applied. A HashSet is
	 * used, so the order of getUniqueElements is not kept.
	 */
	public Collection<IUniqueElement> getUnassignedUniqueElements() {
		final Collection<IUniqueElement> unassignedUniqueElements = new HashSet<IUniqueElement>();
		for (final IUniqueElement uniqueElement : getUniqueElements()) {
			
			if (!hasOccurrences(uniqueElement.getUID())) {
				unassignedUniqueElements.add(uniqueElement);
			}
		}
		return unassignedUniqueElements;
	}
	
	/**
	 * Filters the merged list by exact equality of the element type ID.
	 */
	public List<IUniqueElement> getUniqueElements(final String type) {

		List<IUniqueElement> uniquElementsOfType = new ArrayList<IUniqueElement>();
		List<? extends IUniqueElement> uniqueElements = getUniqueElements();

		for (final IUniqueElement uniqueElement : uniqueElements) {

			if (uniqueElement.getElementTypeID().equals(type)) {
				uniquElementsOfType.add(uniqueElement);
			}
		}
		return uniquElementsOfType;
	}

	/**
	 * Refuses the name when an element with the same name and type is visible, then takes the name
	 * lock, creates the element with a new UUID and no attributes, records it as created, saves
	 * the file and broadcasts the addition. Conflicting locks and server exceptions are turned
	 * into EXModificationProblem before anything is recorded.
	 */
	public IUniqueElement createUniqueElement(String name, String type, ObjectTypeCategoryID categoryID) throws EXModificationProblem {
	
		assert name != null : "name can't be null";
		assert type != null : "type can't be null";
		
		UniqueElementIdentifier uniqueElementIdentifier = new UniqueElementIdentifier(name, type);

		IModificationProblem modProblem;
		
		UniqueElement newElement = getUniqueElementInternal(uniqueElementIdentifier);
		
		if(newElement != null) {
			
			String concequence = NLS.bind(Messages.getString("UniqueElementMgr.UEWithSameNameExists.Consequence"), name);
			String cause = Messages.getString("UniqueElementMgr.UEWithSameNameExists.Cause");
			modProblem = new ModificationProblem(cause, concequence);
			throw new EXModificationProblem(Collections.singletonList(modProblem));
		}
		// The lock key comes from the normalized name, so two names that normalize to the same
		// value compete for one lock across clients.
		final EOLock uniqueNameLock = new LockRequest(
				projectAgent, 
				getRenameOperationForLock(UniqueElementNormalizer.normalizeValue(name), type)).createEOLock();

		Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>(); 
		Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();
		
		locksToBeChecked.add(uniqueNameLock);
		locksToBeSet.add(uniqueNameLock);

		// The same lock sits in the check list and the set list, so it is tested and taken in one
		// call.
		final LockResult lockResult = projectAgent.getFrameLockManager().atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
		Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();
		
		if(!lockResult.wasSuccessful()) {
			
			if(!conflictingLocks.isEmpty()){
				
				// Only the first conflicting lock is reported to the user.
				EOLock conflictingLock = conflictingLocks.iterator().next();
				modProblem = new ModificationProblem(conflictingLock, Messages.getString("UniqueElementMgr.UECannotBeAdded.NoLock"));
				throw new EXModificationProblem(Collections.singletonList(modProblem));

			}else if(lockResult.getPossibleServerException() != null) {
				
				modProblem = new ModificationProblem(lockResult.getPossibleServerException(),
							Messages.getString("UniqueElementMgr.UECannotBeAdded.ServerException"));
				throw new EXModificationProblem(Collections.singletonList(modProblem));
			}
		}
		
		UniqueElementAttributeModificationManager modManager = new UniqueElementAttributeModificationManager(this.projectAgent);
		newElement = new UniqueElement(UUIDGenerator.getUniqueID(), name, type, categoryID, Collections.<IAttribute>emptyList(), modManager, projectAgent);
		modManager.setUniqueElement(newElement);
		
		// Recorded as created locally; from here on getUniqueElementInternal finds it through the
		// modification manager.
		uniqueElementModificationMgr.addCreatedUniqueElement(newElement);

		// Written to the modification file before the broadcast, so the creation is stored even if
		// a listener fails.
		saveUniqueElementModifications();

		PropertyChanges<IUniqueElement> changes = new PropertyChanges<IUniqueElement>(newElement, null, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElement.class);
		
		return newElement;
	}

	/**
	 * Completes a creation whose permission was granted earlier. getData removes the add ID from
	 * grantedAddIDs, so each add ID can be used once. The element was prepared with the DUMMY
	 * attribute manager; a real manager is wired in here before the element is recorded as
	 * created, saved and broadcast.
	 */
	public IUniqueElement createUniqueElement(final IUniqueElementAddID addID) throws EXNoPermission {
		
		final UniqueElement uniqueElement = (UniqueElement)getData(addID);
		
		UserDefinedAtributeDataManagementFacade.attributeOwnerCreated(uniqueElement);
		
		UniqueElementAttributeModificationManager modManager = new UniqueElementAttributeModificationManager(projectAgent);
		modManager.setUniqueElement(uniqueElement);
		uniqueElement.setAttributeModificationManager(modManager);
		
		uniqueElementModificationMgr.addCreatedUniqueElement(uniqueElement);
		
		saveUniqueElementModifications();
		
		PropertyChanges<IUniqueElement> changes = new PropertyChanges<IUniqueElement>(uniqueElement, null, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElement.class);
		
		return uniqueElement;
	}	

	/**
	 * Runs the same name check and name lock as createUniqueElement(String, String,
	 * ObjectTypeCategoryID) but creates nothing. A free name leaves the lock taken and returns
	 * normally.
	 */
	public void requestUniqueElementCreationPermission(String name, String type) throws EXModificationProblem {
	
		UniqueElementIdentifier uniqueElementIdentifier = new UniqueElementIdentifier(name, type);

		IModificationProblem modProblem;
		
		UniqueElement newElement = getUniqueElementInternal(uniqueElementIdentifier);
		
		if(newElement != null) {
			
			String concequence = NLS.bind(Messages.getString("UniqueElementMgr.UEWithSameNameExists.Consequence"), name);
			String cause = Messages.getString("UniqueElementMgr.UEWithSameNameExists.Cause");
			modProblem = new ModificationProblem(cause, concequence);
			throw new EXModificationProblem(Collections.singletonList(modProblem));
		}
		
		EOLock uniqueNameLock = new LockRequest(
				projectAgent, 
				getRenameOperationForLock(UniqueElementNormalizer.normalizeValue(name), type)).createEOLock();

		Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>(); 
		Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();
		
		locksToBeChecked.add(uniqueNameLock);
		locksToBeSet.add(uniqueNameLock);

		LockResult lockResult = projectAgent.getFrameLockManager().atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
		Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();
		
		if(!lockResult.wasSuccessful()){
			if(!conflictingLocks.isEmpty()){
				
				EOLock conflictingLock = conflictingLocks.iterator().next();
				modProblem = new ModificationProblem(conflictingLock, Messages.getString("UniqueElementMgr.UECannotBeAdded.NoLock"));
				throw new EXModificationProblem(Collections.singletonList(modProblem));

			}else if(lockResult.getPossibleServerException() != null){
				
				modProblem = new ModificationProblem(lockResult.getPossibleServerException(),
						Messages.getString("UniqueElementMgr.UECannotBeAdded.ServerException"));
				throw new EXModificationProblem(Collections.singletonList(modProblem));
			}
		}
	}	
	
	/**
	 * Builds the lock key for a name within a type. Example: type ID "T" and normalized name "abc"
	 * give "uniqueName_T_abc".
	 */
	public String getRenameOperationForLock(String normalizedNewName, String typeID) {
		return "uniqueName_" + typeID + "_" + normalizedNewName;
	}

	/**
	 * Prepares an element with a generated UID and the DUMMY attribute manager; it becomes real
	 * only through createUniqueElement(IUniqueElementAddID).
	 */
	public IUniqueElementAddID requestUniqueElementCreationPermission(String name, String elementTypeID, ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> attributes){

		IUniqueElement uniqueElement = new UniqueElement(UUIDGenerator.getUniqueID(), name, elementTypeID, attributes, IAttributeModificationManager.DUMMY, projectAgent);
		((UniqueElement)uniqueElement).setCategoryID(objectTypeCategoryID);
		return requestUniqueElementCreationPermissionInternal(uniqueElement);
	}
	
	/**
	 * Same as the overload above, but keeps a UID chosen by the caller.
	 */
	public IUniqueElementAddID requestUniqueElementCreationPermission(String uniqueElementUID, String name, String elementTypeID, ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> attributes){

		IUniqueElement uniqueElement = new UniqueElement(uniqueElementUID, name, elementTypeID, attributes, IAttributeModificationManager.DUMMY, projectAgent);
		((UniqueElement)uniqueElement).setCategoryID(objectTypeCategoryID);
		return requestUniqueElementCreationPermissionInternal(uniqueElement);
	}
	
	/**
	 * Prepares an element from exchange data, keeping its UID, name, type and attributes, for
	 * import.
	 */
	public IUniqueElementAddID requestUniqueElementImportPermission(final EOUniqueElement eoUniqueElement){
		
		IUniqueElement uniqueElement = new UniqueElement(eoUniqueElement, IAttributeModificationManager.DUMMY, projectAgent);
		return requestUniqueElementCreationPermissionInternal(uniqueElement);
	}
	
	/**
	 * Returns an add ID instead of throwing. The problem is stored inside the add ID and read by
	 * the caller through permissionGranted and getModificationProblem. A clash with a visible
	 * element or with a pending granted one skips the lock request altogether.
	 */
	private IUniqueElementAddID requestUniqueElementCreationPermissionInternal(final IUniqueElement uniqueElement){

		IModificationProblem modProblem = null;
		final String uniqueElementName = uniqueElement.getElementName();
		final String uniqueElementTypeID = uniqueElement.getElementTypeID();
		UniqueElementIdentifier uniqueElementIdentifier = new UniqueElementIdentifier(uniqueElementName, uniqueElementTypeID);
		
		IUniqueElement newElement = getUniqueElementInternal(uniqueElementIdentifier);
		
		// also consider elements whose creation was granted but not yet performed
		if(newElement == null){
			
			// Pending elements are compared by exact name and type equality, without
			// normalization. Any match is enough to refuse.
			for(IUniqueElement ue : grantedAddIDs.values()){
				
				if(ue.getElementName().equals(uniqueElementName) && ue.getElementTypeID().equals(uniqueElementTypeID)){
					newElement = ue;
				}
			}
		}

		if(newElement != null) {
			
			String causerDescription = NLS.bind(Messages.getString("UniqueElementMgr.UEWithSameNameExists"), uniqueElementName);
			modProblem = new ModificationProblem(causerDescription, Messages.getString("UniqueElementMgr.UECannotBeAdded"));
		}
		
		// The name lock is requested only when no clash was found.
		if (modProblem == null) {
			
			final IFrameLockManager lockMgr = projectAgent.getFrameLockManager();
			final EOLock uniqueNameLock = new LockRequest(
					projectAgent, 
					getRenameOperationForLock(UniqueElementNormalizer.normalizeValue(uniqueElementName), uniqueElementTypeID)).createEOLock();
			
			Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>(); 
			Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();
			
			locksToBeChecked.add(uniqueNameLock);
			locksToBeSet.add(uniqueNameLock);
			
			final LockResult lockResult = lockMgr.atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
			final Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();
			
			if(!lockResult.wasSuccessful()){
				if(!conflictingLocks.isEmpty()){
					
					EOLock conflictingLock = conflictingLocks.iterator().next();
					// As in the other creation paths, only the first conflicting lock is kept.
					modProblem = new ModificationProblem(conflictingLock, Messages.getString("UniqueElementMgr.UECannotBeAdded"));
					
				}else if(lockResult.getPossibleServerException() != null){
					
					modProblem = new ModificationProblem(lockResult.getPossibleServerException(),
							Messages.getString("UniqueElementMgr.UECannotBeAdded.ServerException"));
				}
			}
		}
		
		// Copied to a final local so the anonymous add ID can capture it.
		final IModificationProblem mp = modProblem;

		IUniqueElementAddID addID = new IUniqueElementAddID() {
			
			public boolean permissionGranted(){
				
				if (mp == null) {
					return true;
				}
				return false;
			}

			public IModificationProblem getModificationProblem() {
				return mp;
			}
		};
		
		// Only granted add IDs are remembered; a refused one can be dropped by the caller without
		// cleanup here.
		if(addID.permissionGranted()){
			grantedAddIDs.put(addID, uniqueElement);
		}
		return addID;
	}	
	/**
	 * Looks up the prepared element and removes its entry, so a second call with the same add ID,
	 * or a call with an add ID that was never granted, returns null.
	 */
	private Object getData(final IDataAddID dataAddID){
		Object data = grantedAddIDs.get(dataAddID);
		grantedAddIDs.remove(dataAddID);
		return data;
	}
	/**
	 * Only reads locks and never sets one, so nothing needs releasing afterwards. A project lock
	 * held by another client is checked before the name lock. Server failures also become a
	 * problem. With includingLocks false, null is returned at once without checking any name. Null
	 * means no problem was found.
	 */
	public IModificationProblem checkUniqueElementCreationPermission(final String name, final String type, final boolean includingLocks) {

		IModificationProblem modProblem = null;
		
		if (includingLocks) {
		
			EOLock conflictingLock = null;
			Exception serverException = null;
			try {
				conflictingLock = projectAgent.getFrameLockManager().anotherClientHasProjectLock();
				if(conflictingLock == null){
					conflictingLock = projectAgent.getFrameLockManager().anotherClientHasLock(projectAgent, getRenameOperationForLock(UniqueElementNormalizer.normalizeValue(name), type));
				}
				if(conflictingLock != null){
					modProblem = new ModificationProblem(conflictingLock, Messages.getString("UniqueElementMgr.UECannotBeAdded.NoLock"));
				}
			} catch (ServerNotAvailableException e) {
				serverException = e;
			} catch (LoginCanceledException e) {
				serverException = e;
			} catch (EXServerException e) {
				serverException = e;
			} catch (UnknownServerException e) {
				serverException = e;
			}

			if(serverException != null){
				modProblem = new ModificationProblem(serverException, Messages.getString("UniqueElementMgr.UECannotBeAdded.NoLock"));
			}
		}
		return modProblem;
	}

	/**
	 * Returns silently, without error, when the element is unknown, still has occurrences, or is
	 * linked from module data. Elements the server already knows need locks first; elements
	 * created only on this client skip the lock step. The local bookkeeping then depends on the
	 * element's state, and the deletion is passed to the attribute and link facades, broadcast and
	 * saved.
	 */
	public void deleteUniqueElement(final String uniqueElementUID) throws EXModificationProblem{

		assert uniqueElementUID != null : "uniqueElementUID can't be null";

		final UniqueElement uniqueElementToDelete = getUniqueElementInternal(uniqueElementUID);
		
		if (uniqueElementToDelete == null) {
			return;
		}

		if(getUniqueElementOccurrences(uniqueElementUID).size() > 0){
			return;
		}
		
		final Collection<? extends ICockpitProjectData> linkedModuleData = linkFacade.getCrossLinkedModuleData(uniqueElementUID, ILinkContentProvider.NO_LINK_TYPE_FILTER);
		if (!linkedModuleData.isEmpty()){
			return;
		}
		
		final boolean wasCreatedOnClient = (uniqueElementModificationMgr.getCreatedUniqueElement(uniqueElementUID) != null);
		
		if (!wasCreatedOnClient) {
			// The locks are keyed by element UID. The add lock is only checked, never set, so an
			// occurrence being added elsewhere blocks the deletion. allocateOccurrenceLocks sets
			// exactly that add lock and checks this delete lock, so each operation blocks the
			// other.
			EOLock addLock = new EOLock(UUIDGenerator.getUniqueID(), projectAgent.getProjectUID(), "add", uniqueElementUID, "com.velrevia.cockpit.uniqueelement", "", "", new Timestamp(System.currentTimeMillis()));
			EOLock delLock = new EOLock(UUIDGenerator.getUniqueID(), projectAgent.getProjectUID(), "delete", uniqueElementUID, "com.velrevia.cockpit.uniqueelement", "", "", new Timestamp(System.currentTimeMillis()));
			EOLock modLock = new EOLock(UUIDGenerator.getUniqueID(), projectAgent.getProjectUID(), "modify", uniqueElementUID, "com.velrevia.cockpit.uniqueelement", "", "", new Timestamp(System.currentTimeMillis()));
			ArrayList<EOLock> locksToBeChecked = new ArrayList<EOLock>(); 
			ArrayList<EOLock> locksToBeSet = new ArrayList<EOLock>();
			locksToBeChecked.add(addLock);
			locksToBeChecked.add(delLock);
			locksToBeChecked.add(modLock);
			locksToBeSet.add(delLock);
			locksToBeSet.add(modLock);
			
			LockResult lockResult = projectAgent.getFrameLockManager().atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
			
			// A server exception is tested before the conflicts, so it wins when both are present.
			if(lockResult.getPossibleServerException() != null){
				ArrayList<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
				modificationProblems.add(new ModificationProblem(lockResult.getPossibleServerException(), Messages.getString("UniqueElementMgr.delNotPossibleServerEX")));
				throw new EXModificationProblem(modificationProblems);
			}
			
			final Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();
			
			if(!conflictingLocks.isEmpty()) {
				ArrayList<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
				for (EOLock conflictingLock : conflictingLocks) {
					modificationProblems.add(new ModificationProblem(conflictingLock, Messages.getString("UniqueElementMgr.delNotPossibleNoLock")));
				}
				throw new EXModificationProblem(modificationProblems);
			}
		}
		
		
		// A locally created element is simply dropped, since the server never saw it. A modified
		// one has its pending modification replaced by a deletion. Any other element gets a
		// deletion entry.
		if(uniqueElementModificationMgr.containsCreatedUniqueElement(uniqueElementUID)){
			uniqueElementModificationMgr.removeCreatedUniqueElement(uniqueElementUID);
			
		} else if (uniqueElementModificationMgr.containsModifiedUniqueElement(uniqueElementUID)) {
			uniqueElementModificationMgr.removeModifiedUniqueElement(uniqueElementUID);
			uniqueElementModificationMgr.addDeletedUniqueElement(uniqueElementToDelete);

		} else {
			uniqueElementModificationMgr.addDeletedUniqueElement(uniqueElementToDelete);
		}
		
		UserDefinedAtributeDataManagementFacade.attributeOwnerDeleted(uniqueElementToDelete);
		projectAgent.getUniqueElementLinkFacade().linkableObjectDeleted(uniqueElementToDelete);
		
		PropertyChanges<IUniqueElement> changes = new PropertyChanges<IUniqueElement>(null, null, uniqueElementToDelete);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElement.class);
		
		saveUniqueElementModifications();
	}
	
	
	/**
	 * Writes the three lists in the order created, modified, deleted, the order
	 * initializeAfterPermissionsCheck reads them back. The anonymous provider reads
	 * uniqueElementModificationMgr when the file content is requested, so it always uses the
	 * current manager.
	 */
	private void saveUniqueElementModifications() {

		modificationFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOList<EOUniqueElement>>>() {

			public EOList<EOList<EOUniqueElement>> getFileContent() {
				
				final EOList<EOList<EOUniqueElement>> eoTree;
				
				// With no element changes the provider returns null instead of three empty lists.
				if (uniqueElementModificationMgr.isModified()) {
					final EOList<EOList<EOUniqueElement>> uniqueElementModifications = new EOList<EOList<EOUniqueElement>>();
					
					final EOList<EOUniqueElement> createdUniqueElements = uniqueElementModificationMgr.getCreatedUniqueElementsAsEO();
					createdUniqueElements.setRole("Created_unique_elements");
					uniqueElementModifications.add(createdUniqueElements);
					
					final EOList<EOUniqueElement> modifiedUniqueElements = uniqueElementModificationMgr.getModifiedUniqueElementsAsEO();
					modifiedUniqueElements.setRole("Modified_unique_elements");
					uniqueElementModifications.add(modifiedUniqueElements);
					
					final EOList<EOUniqueElement> deletedUniqueElements = uniqueElementModificationMgr.getDeletedUniqueElementsAsEO();
					deletedUniqueElements.setRole("Deleted_unique_elements");
					uniqueElementModifications.add(deletedUniqueElements);
					
					eoTree = uniqueElementModifications;
				} else {
					eoTree = null;
				}
				return eoTree;
			}
		});
	}
	
	
	/**
	 * True only if an occurrence exists and its element still resolves. An occurrence that points
	 * to an element deleted locally therefore counts as unassigned.
	 */
	public boolean isAssignedToUniqueElement(final String planUID, final String planElementUID){
		
		assert(planUID != null) : "planUID can't be null";
		assert(planElementUID != null) : "planElementUID can't be null";
		
		if (getUniqueElementOfOccurrence(planUID, planElementUID) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Filters the element's occurrences, local changes included, down to the given plan.
	 */
	public boolean hasOccurrencesOnPlan(final String uniqueElementUID, final String planUID) {
		
		assert(uniqueElementUID != null) : "uniqueElementUID can't be null";
		assert(planUID != null) : "planUID can't be null";
		
		return !getUniqueElementOccurrencesOnPlan(uniqueElementUID, planUID).isEmpty();
		
	}
	
	/**
	 * Uses the same merged occurrence view as getUniqueElementOccurrences.
	 */
	public boolean hasOccurrences(final String uniqueElementUID) {
		assert(uniqueElementUID != null) : "uniqueElementUID can't be null";
		
		return !getUniqueElementOccurrences(uniqueElementUID).isEmpty();
	}
	
	/**
	 * The element is looked up by UID, so null is also returned when the occurrence exists but its
	 * element is deleted locally.
	 */
	public IUniqueElement getUniqueElementOfOccurrence(final String planUID, final String planElementUID) {
		
		assert(planUID != null) : "planUID can't be null";
		assert(planElementUID != null) : "planElementUID can't be null";
		
		EOUniqueElementOccurrence occurrence = getEOUniqueElementOccurrence(planUID, planElementUID);

		if (occurrence != null) {
			
			String uniqueElementUID = occurrence.getElementUID();
			return getUniqueElement(uniqueElementUID);
		}
		return null;
	}
	
	/**
	 * A locally created occurrence wins. A cached one is hidden when a local deletion exists for
	 * the same plan element. Example: cached occurrence X on plan element E is reassigned, which
	 * stores X as deleted and a new Y as created; the lookup returns Y.
	 */
	public EOUniqueElementOccurrence getEOUniqueElementOccurrence(final String planUID, final String planElementUID) {
		
		assert(planUID != null) : "planUID can't be null";
		assert(planElementUID != null) : "planElementUID can't be null";

		EOUniqueElementOccurrence occurence = null;
		
		EOUniqueElementOccurrence createdOccurrence = uniqueElementOccurrenceModificationMgr.getCreatedUniqueElementOccurrence(planUID, planElementUID);
		if(createdOccurrence != null) {
			
			occurence = createdOccurrence;	
		
		} else {
			
			EOUniqueElementOccurrence cachedOccurrence = uniqueElementOccurrenceCache.getUniqueElementOccurrence(planUID, planElementUID);
			if(cachedOccurrence != null) {
				
				occurence = cachedOccurrence;	
				
				EOUniqueElementOccurrence deletedOccurrence = uniqueElementOccurrenceModificationMgr.getDeletedUniqueElementOccurrence(planUID, planElementUID);													
				if(deletedOccurrence != null) {
					
				   occurence = null;
				}
			}
		}
		return occurence;
	}
	
	/**
	 * Returns the same occurrence as getEOUniqueElementOccurrence, typed through its interface.
	 */
	public IUniqueElementOccurrence getUniqueElementOccurrence1(String planUID, String planElementUID) {
		return getEOUniqueElementOccurrence(planUID, planElementUID);
	}
	
	public Collection<? extends IUniqueElementOccurrence> getUniqueElementOccurrencesOfPlan(final IPlan plan) {
		final OccurrenceList occurrenceList = getUniqueElementOccurrencesForPlan(plan.getUID());
		return occurrenceList;
	}
	
	/**
	 * Cached occurrences of the plan minus the locally deleted ones plus the locally created ones.
	 * Removal happens before addition, so a reassigned plan element shows only its new occurrence.
	 */
	public OccurrenceList getUniqueElementOccurrencesForPlan(final String planUID) {
		
		assert(planUID != null) : "planUID can't be null";
		
		OccurrenceList occurrencesForPlan = uniqueElementOccurrenceCache.getOccurrencesForPlan(planUID);
		
		Collection<EOUniqueElementOccurrence> allDeletedOccurrences = uniqueElementOccurrenceModificationMgr.getDeletedUniqueElementOccurrences(planUID);
		occurrencesForPlan.removeAll(allDeletedOccurrences);
		
		Collection<EOUniqueElementOccurrence> allCreatedOccurrences = uniqueElementOccurrenceModificationMgr.getCreatedUniqueElementOccurrences(planUID);
		occurrencesForPlan.addAll(allCreatedOccurrences);
		
		return occurrencesForPlan;
	}

	/**
	 * Derives the elements from the merged occurrence list of the plan.
	 */
	public Collection<IUniqueElement> getUniqueElementsOfPlan(final String planUID){
		
		assert(planUID != null) : "planUID can't be null";
		
		OccurrenceList occurrences = getUniqueElementOccurrencesForPlan(planUID);
		return occurrences.getUniqueElementsOfPlan(planUID);
	}
	
	/**
	 * Cached occurrences of the element, plus locally created ones for it, minus locally deleted
	 * ones for it, the latter matched by plan and plan element UID. Example: E on plan P moves
	 * from U1 to U2. For U1 the cached X is removed through its deletion. For U2 the created Y is
	 * added, and the deletion of X is skipped because its element UID is U1.
	 */
	public OccurrenceList getUniqueElementOccurrences(final String uniqueElementUID) {
		
		assert(uniqueElementUID != null) : "uniqueElementUID can't be null";
		
		OccurrenceList occurrences = uniqueElementOccurrenceCache.getOccurrencesForUniqueElement(uniqueElementUID);
		
		Collection<EOUniqueElementOccurrence> createdOccurrences = uniqueElementOccurrenceModificationMgr.getCreatedUniqueElementOccurrences();
		for (final EOUniqueElementOccurrence createdOccurrence : createdOccurrences) {
			
			if(createdOccurrence.getElementUID().equals(uniqueElementUID)) {
				occurrences.add(createdOccurrence);
			}
		}
		
		Collection<EOUniqueElementOccurrence> deletedOccurrences = uniqueElementOccurrenceModificationMgr.getDeletedUniqueElementOccurrences();
		for (final EOUniqueElementOccurrence deletedOccurrence : deletedOccurrences) {
			
			if(deletedOccurrence.getElementUID().equals(uniqueElementUID)) {
				occurrences.remove(deletedOccurrence.getPlanUID(), deletedOccurrence.getPlanElementUID());
			}
		}
		return occurrences;
	}
	
	/**
	 * Narrows the merged occurrence list of the element to one plan.
	 */
	public Collection<EOUniqueElementOccurrence> getUniqueElementOccurrencesOnPlan(final String uniqueElementUID, final String planUID){
		
		OccurrenceList allOccurrencesOfUniqueElement = getUniqueElementOccurrences(uniqueElementUID);
		return allOccurrencesOfUniqueElement.getUniqueElementOccurrencesOnPlan(planUID);
	}

	/**
	 * Brings occurrences and relationships in line with the editor's current plan structure.
	 * Orphan removal is optional, and the broadcast happens only when something was removed.
	 * Nothing is saved; saving is left to saveOccurenceAndRelationShipModifications.
	 */
	public void updateRelationshipsUnsaved(final IExternalPlanEditorControllerExtension planEditorControllerExtension, final boolean removeOrphanedOccurences) {
		
		final String planUID = planEditorControllerExtension.getPlanUID();
		final Collection<? extends IPlanAgentStructuredPlanElement> structuredPlanElements = planEditorControllerExtension.getPlanStructure();
		final Collection<EOUniqueElementOccurrence> removedOccurences;
		if (removeOrphanedOccurences){
			removedOccurences = removeOrphanedUniqueElementOccurences(planUID, structuredPlanElements);
		} else {
			removedOccurences = Collections.emptyList();
		}
		
		projectAgent.getUniqueElementRelationshipManager().uniqueElementOccurrencesOrPlanStructureChanged_internal(planUID, structuredPlanElements);
		
		if (!removedOccurences.isEmpty()) {
			PropertyChanges<IUniqueElementOccurrence> changes = new PropertyChanges<IUniqueElementOccurrence>(null, null, removedOccurences);
			projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElementOccurrence.class);
		}
	}

	/**
	 * Collects the plan element UIDs that still exist and deletes, without notification, each
	 * occurrence of the plan whose plan element is missing. Returns what was actually removed so
	 * the caller can broadcast it.
	 */
	private Collection<EOUniqueElementOccurrence> removeOrphanedUniqueElementOccurences(final String planUID, final Collection<? extends IPlanAgentStructuredPlanElement> structuredPlanElements) {

		
		// Sized at twice the element count to keep the set below its resize threshold.
		final Set<String> exisitingPlanElementUIDs= new HashSet<String>(2*structuredPlanElements.size());
		for(final IPlanAgentStructuredPlanElement planElement:structuredPlanElements){
			exisitingPlanElementUIDs.add(planElement.getPlanElementUID());
		}
		final OccurrenceList occurences = getUniqueElementOccurrencesForPlan(planUID);
		
		final Collection<EOUniqueElementOccurrence> removedOccurences = new ArrayList<EOUniqueElementOccurrence>(occurences.size());
		for (final IUniqueElementOccurrence occurence : occurences) {
			
			final String planElementUID = occurence.getPlanElementUID();
			if (!exisitingPlanElementUIDs.contains(planElementUID)) {
				EOUniqueElementOccurrence removedOccurrence = deleteUniqueElementOccurenceWithoutInforming(planUID, planElementUID);
				logger.warn("orphaned unique element occurence removed: "+planElementUID);
				if (removedOccurrence != null) {
					removedOccurences.add(removedOccurrence);
				}
			}
		}
		return removedOccurences;
	}
	
	public void createUniqueElementOccurencesUnsaved(final IExternalPlanEditorControllerExtension planEditorControllerExtension, final Map<String, String> planElementUIDs2uniqueElementUID) throws EXModificationProblem {
	
		createUniqueElementOccurencesUnsaved(planEditorControllerExtension.getPlan().getUID(), planEditorControllerExtension.getPlanStructure(), planElementUIDs2uniqueElementUID);
	}

	/**
	 * Allocates locks first, so a refused lock throws before any occurrence changes. Each plan
	 * element is then mapped to its target element in one of these cases: undoing a local
	 * deletion, reusing or replacing a local creation, reusing the cached occurrence or shadowing
	 * it with a deletion plus a creation, or creating a fresh occurrence. Relationships are
	 * recomputed and the changes broadcast, but nothing is saved here.
	 */
	private void createUniqueElementOccurencesUnsaved(final String planUID, final Collection<? extends IPlanAgentStructuredPlanElement> structuredPlanElements, final Map<String, String> planElementUIDs2uniqueElementUID) throws EXModificationProblem {
		
		assert(planUID != null);
		assert(planElementUIDs2uniqueElementUID != null) : "planElementUID2uniqueElementUID can't be null";
		
		Collection<IUniqueElementOccurrence> createdOccurences = new ArrayList<IUniqueElementOccurrence>(planElementUIDs2uniqueElementUID.size());
		Collection<IUniqueElementOccurrence> removedOccurences = new ArrayList<IUniqueElementOccurrence>(planElementUIDs2uniqueElementUID.size());
		
		allocateOccurrenceLocks(planUID, planElementUIDs2uniqueElementUID.values()); //(throws exception if allocation fails)
		
		for (final Map.Entry<String, String> planElementUID2uniqueElementUID : planElementUIDs2uniqueElementUID.entrySet()) {
			
			final String planElementUID = planElementUID2uniqueElementUID.getKey();
			final String uniqueElementUID = planElementUID2uniqueElementUID.getValue();
			
			EOUniqueElementOccurrence newOccurrence = null;
			boolean finished = false;
			// Undo case. Example: cached X links E to U1, the user assigns U2 (X deleted, Y
			// created) and then U1 again. X is found among the deletions with U1, so Y is removed
			// and reported as removed, the deletion of X is dropped, and E shows the cached X
			// again with no local entry.
			if(uniqueElementOccurrenceModificationMgr.containsDeletedUniqueElementOccurrence(planUID, planElementUID)) {
				
				EOUniqueElementOccurrence deletedOccurrence = uniqueElementOccurrenceModificationMgr.getDeletedUniqueElementOccurrence(planUID, planElementUID);
				if(deletedOccurrence.getElementUID().equals(uniqueElementUID)){
					newOccurrence = deletedOccurrence;
					
					EOUniqueElementOccurrence removedCreatedOccurence = uniqueElementOccurrenceModificationMgr.removeCreatedUniqueElementOccurrence(planUID, planElementUID);
					if (removedCreatedOccurence != null) {
						removedOccurences.add(removedCreatedOccurence);
					}
					
					uniqueElementOccurrenceModificationMgr.removeDeletedUniqueElementOccurrence(planUID, planElementUID);
					finished = true;
				}
			}
			
			// Reached when there is no local deletion for this plan element or the deleted
			// occurrence pointed to another element.
			if (!finished) {
			
				if(uniqueElementOccurrenceModificationMgr.containsCreatedUniqueElementOccurrence(planUID, planElementUID)) {
					
					EOUniqueElementOccurrence occurrence = uniqueElementOccurrenceModificationMgr.getCreatedUniqueElementOccurrence(planUID, planElementUID);
					String uidOfAssignedElement = occurrence.getElementUID();
					if(uidOfAssignedElement.equals(uniqueElementUID)){
						
						newOccurrence = occurrence;
					}else{
						
						// The earlier local creation is replaced; the server never saw it, so no
						// deletion entry is needed.
						uniqueElementOccurrenceModificationMgr.removeCreatedUniqueElementOccurrence(planUID, planElementUID);
						newOccurrence = new EOUniqueElementOccurrence();
						newOccurrence.setPlanUID(planUID);
						newOccurrence.setPlanElementUID(planElementUID);
						newOccurrence.setElementUID(uniqueElementUID);
						newOccurrence.setProjectUID(projectAgent.getUID());
						uniqueElementOccurrenceModificationMgr.addCreatedUniqueElementOccurrence(newOccurrence);
					}					
				}else{
		
					EOUniqueElementOccurrence cachedOccurrence = uniqueElementOccurrenceCache.getUniqueElementOccurrence(planUID, planElementUID);
					if(cachedOccurrence != null) {
		
						if(cachedOccurrence.getElementUID().equals(uniqueElementUID)){
							
							newOccurrence = cachedOccurrence;
						
						}else{
							
							// Guards against a second deletion entry. A deletion recorded earlier
							// for this plan element is the cached occurrence itself, because only
							// cached occurrences are ever added as deleted.
							if(!uniqueElementOccurrenceModificationMgr.containsDeletedUniqueElementOccurrence(planUID, planElementUID)) {
		
								uniqueElementOccurrenceModificationMgr.addDeletedUniqueElementOccurrence(cachedOccurrence);
							}
							
							newOccurrence = new EOUniqueElementOccurrence();
							newOccurrence.setPlanUID(planUID);
							newOccurrence.setPlanElementUID(planElementUID);
							newOccurrence.setElementUID(uniqueElementUID);
							newOccurrence.setProjectUID(projectAgent.getUID());
							
							uniqueElementOccurrenceModificationMgr.addCreatedUniqueElementOccurrence(newOccurrence);
						}
						
					}else{
			
						newOccurrence = new EOUniqueElementOccurrence();
						newOccurrence.setPlanUID(planUID);
						newOccurrence.setPlanElementUID(planElementUID);
						newOccurrence.setElementUID(uniqueElementUID);
						newOccurrence.setProjectUID(projectAgent.getUID());
						
						uniqueElementOccurrenceModificationMgr.addCreatedUniqueElementOccurrence(newOccurrence);
					}	
				}
			}
			// Every processed entry is reported as created, including one reused unchanged.
			createdOccurences.add(newOccurrence);
		}

		projectAgent.getUniqueElementRelationshipManager().uniqueElementOccurrencesOrPlanStructureChanged_internal(planUID, structuredPlanElements);

		PropertyChanges<IUniqueElementOccurrence> changes = new PropertyChanges<IUniqueElementOccurrence>(createdOccurences, null, removedOccurences);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElementOccurrence.class);
	}
	
	/**
	 * Locks only elements the server knows; elements created locally are skipped. For each known
	 * element, another client's delete lock is checked and this client's add lock is set. Without
	 * any known element no server call is made. On success the lock result is kept per plan in the
	 * occurrence manager; on failure an EXModificationProblem is thrown, with one problem for each
	 * conflicting lock.
	 */
	private void allocateOccurrenceLocks(final String planUID, final Collection<String> uniqueElementUIDs) throws EXModificationProblem{
		
		ArrayList<EOLock> locksToBeChecked = new ArrayList<EOLock>(); 
		ArrayList<EOLock> locksToBeSet = new ArrayList<EOLock>();
		boolean locksTohandle = false;
		
		for (final String uniqueElementUID : uniqueElementUIDs) {
			
			if(!this.isLocallyAdded(uniqueElementUID)){
				
				locksTohandle = true;
				EOLock addLock = new EOLock(UUIDGenerator.getUniqueID(), projectAgent.getProjectUID(), "add", uniqueElementUID, "com.velrevia.cockpit.uniqueelement", null, null, new Timestamp(System.currentTimeMillis()));
				EOLock delLock = new EOLock(UUIDGenerator.getUniqueID(), projectAgent.getProjectUID(), "delete", uniqueElementUID, "com.velrevia.cockpit.uniqueelement", null, null, new Timestamp(System.currentTimeMillis()));
				
				locksToBeChecked.add(delLock);
				locksToBeSet.add(addLock);
			}
		}
		
		if (locksTohandle) {
			LockResult lockResult = projectAgent.getFrameLockManager().atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
			
			if(lockResult.getPossibleServerException() != null){
				ArrayList<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
				modificationProblems.add(new ModificationProblem(lockResult.getPossibleServerException(), Messages.getString("UniqueElementMgr.cannotCreateOccurencePossibleServerEX")));
				throw new EXModificationProblem(modificationProblems);
			}
			
			final Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();
			
			if(!conflictingLocks.isEmpty()) {
				ArrayList<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
				for (EOLock conflictingLock : conflictingLocks) {
					modificationProblems.add(new ModificationProblem(conflictingLock, Messages.getString("UniqueElementMgr.cannotCreateOccurence")));
				}
				throw new EXModificationProblem(modificationProblems);
			}else{
				// Kept as a temporary result for the plan; its later use lies with the occurrence
				// modification manager.
				uniqueElementOccurrenceModificationMgr.addTemporaryLockResult(planUID, lockResult);
			}						
		}
	}

	/**
	 * Hides the occurrence at the given plan element and returns the one that disappeared from
	 * view, or null. With a cached occurrence, any local creation at that place is removed and the
	 * cached one marked deleted; the local creation is returned if there was one, since that was
	 * what the user saw. Without a cached occurrence only a local creation can be removed. Nothing
	 * is saved or broadcast here.
	 */
	private EOUniqueElementOccurrence deleteUniqueElementOccurenceWithoutInforming(final String planUID, final String planElementUID) {
		
		assert(planUID != null);
		assert(planElementUID != null) : "planElementUID can't be null";
	
		final EOUniqueElementOccurrence cachedOccurrence = uniqueElementOccurrenceCache.getUniqueElementOccurrence(planUID, planElementUID);
		final EOUniqueElementOccurrence removedOccurence;
		
		if(cachedOccurrence != null) {
			
			final EOUniqueElementOccurrence removedCreatedOccurrence = uniqueElementOccurrenceModificationMgr.removeCreatedUniqueElementOccurrence(planUID, planElementUID);
			uniqueElementOccurrenceModificationMgr.addDeletedUniqueElementOccurrence(cachedOccurrence);
			removedOccurence = (removedCreatedOccurrence != null) ? removedCreatedOccurrence : cachedOccurrence;
		}else{
			
			removedOccurence = uniqueElementOccurrenceModificationMgr.removeCreatedUniqueElementOccurrence(planUID, planElementUID);
		}
		return removedOccurence;
	}
	
	/**
	 * Takes the plan UID and plan structure from the editor extension.
	 */
	public void deleteUniqueElementOccurencesUnsaved(final IExternalPlanEditorControllerExtension planEditorControllerExtension, final Collection<String> planElementUIDs) {
		
		deleteUniqueElementOccurencesUnsaved(planEditorControllerExtension.getPlan().getUID(), planEditorControllerExtension.getPlanStructure(), planElementUIDs);
	}
	
	/**
	 * Removes the occurrences one by one, skipping plan elements that had none, then recomputes
	 * relationships with the given structure and broadcasts the removals. Saving is left to the
	 * caller.
	 */
	private void deleteUniqueElementOccurencesUnsaved(final String planUID, final Collection<? extends IPlanAgentStructuredPlanElement> planStructure, final Collection<String> planElementUIDs) {

		
		
		Collection<EOUniqueElementOccurrence> removedOccurences = new ArrayList<EOUniqueElementOccurrence>(planElementUIDs.size());
		for (final String planElementUID : planElementUIDs) {
			
			EOUniqueElementOccurrence removedOccurrence = deleteUniqueElementOccurenceWithoutInforming(planUID, planElementUID);
			if (removedOccurrence != null) {
				removedOccurences.add(removedOccurrence);
			}
		}
		
		projectAgent.getUniqueElementRelationshipManager().uniqueElementOccurrencesOrPlanStructureChanged_internal(planUID, planStructure);
		
		PropertyChanges<IUniqueElementOccurrence> changes = new PropertyChanges<IUniqueElementOccurrence>(null, null, removedOccurences);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElementOccurrence.class);
	}
	
	/**
	 * Broadcasts a change set with no element. The casts pick the single-element constructor of
	 * PropertyChanges instead of the collection one.
	 */
	private void notifyUniqueElementPropertyChanges(){
		
		PropertyChanges<IUniqueElement> changes = new PropertyChanges<IUniqueElement>((IUniqueElement) null, (IUniqueElement) null, (IUniqueElement) null);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElement.class);
	}
	
	public boolean isModified(final String planUID) {

		assert(planUID != null) : "planUID can't be null";
		
		return uniqueElementOccurrenceModificationMgr.isModified(planUID);
	}
	
	/**
	 * Builds the per-plan file content: index 0 holds created and index 1 deleted occurrences.
	 * initializeAfterPermissionsCheck and reloadUniqueElementOccurenceModifications read it back
	 * by these positions.
	 */
	public EOList<EOList<EOUniqueElementOccurrence>> getModifications(final String planUID) {
		
		assert(planUID != null) : "planUID can't be null";
		
		final EOList<EOList<EOUniqueElementOccurrence>> uniqueElementOccurrenceModifications = new EOList<EOList<EOUniqueElementOccurrence>>();
	
		EOList<EOUniqueElementOccurrence> createdOccurrences  = new EOList<EOUniqueElementOccurrence>(uniqueElementOccurrenceModificationMgr.getCreatedUniqueElementOccurrences(planUID));
		createdOccurrences.setRole("Created_unique_element_occurrences");
		uniqueElementOccurrenceModifications.add(createdOccurrences);
		
		EOList<EOUniqueElementOccurrence> deletedOccurrences = new EOList<EOUniqueElementOccurrence>(uniqueElementOccurrenceModificationMgr.getDeletedUniqueElementOccurrences(planUID));
		deletedOccurrences.setRole("Deleted_unique_element_occurrences");
		uniqueElementOccurrenceModifications.add(deletedOccurrences);
		
		return uniqueElementOccurrenceModifications;
	}
	
	/**
	 * Bundles all pending element changes and the occurrence changes of every plan into one
	 * message object.
	 */
	public EOUniqueElementModification getModification(){
		
		EOUniqueElementModification mod = new EOUniqueElementModification();
		mod.setCreatedOccurrences(uniqueElementOccurrenceModificationMgr.getCreatedUniqueElementOccurrences());
		mod.setDeletedOccurrences(uniqueElementOccurrenceModificationMgr.getDeletedUniqueElementOccurrences());
		mod.setCreatedUniqueElements(uniqueElementModificationMgr.getCreatedUniqueElementsAsEO());
		mod.setModifiedUniqueElements(uniqueElementModificationMgr.getModifiedUniqueElementsAsEO());
		mod.setDeletedUniqueElements(uniqueElementModificationMgr.getDeletedUniqueElementsAsEO());
		return mod;
	}
	


	public void saveOccurenceAndRelationShipModifications(
			final IExternalPlanEditorControllerExtension planEditorControllerExtension) {
	
		saveUniqueElementOccurrenceAndRelationshipModifications(planEditorControllerExtension.getPlanUID());
	}
	
	/**
	 * The occurrence file is written before the relationship data of the plan.
	 */
	private void saveUniqueElementOccurrenceAndRelationshipModifications(final String planUID) {
	
		saveUniqueElementOccurrenceModifications(planUID);
		saveUniqueElementRelationshipModifications(planUID);
	}
	
	/**
	 * Passes null instead of content when the plan has no pending occurrence changes.
	 */
	private void saveUniqueElementOccurrenceModifications(final String planUID) {
		
		assert(planUID != null) : "planUID can't be null";
		
		if(uniqueElementOccurrenceModificationMgr.isModified(planUID))
			uniqueElementOccurrenceModificationMgr.saveUniqueElementOccurrenceModifications(getModifications(planUID), planUID);
		else
			uniqueElementOccurrenceModificationMgr.saveUniqueElementOccurrenceModifications(null, planUID);
	}

	private void saveUniqueElementRelationshipModifications(final String planUID) {
		projectAgent.getUniqueElementRelationshipManager().writeUniqueElementRelationships(planUID);
	}
	
	public void discardOccurenceAndRelationShipModifications(final IExternalPlanEditorControllerExtension planEditorControllerExtension) {
		
		reloadOccurenceAndRelationShipModifications(planEditorControllerExtension.getPlanUID());
	}

	/**
	 * Both reload steps run inside one model transaction; the general element change signal is
	 * sent only after the transaction has run.
	 */
	private void reloadOccurenceAndRelationShipModifications(final String planUID) {
		
		projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {
			
			public void run() {
				reloadUniqueElementOccurenceModifications(planUID);
				reloadUniqueElementRelationshipModifications(planUID);		
			}
		});
		
		notifyUniqueElementPropertyChanges();
	}
	
	private void reloadUniqueElementRelationshipModifications(final String planUID) {
		
		projectAgent.getUniqueElementRelationshipManager().reloadUniqueElementRelationships(planUID);
	}
	
	/**
	 * Throws away the plan's in-memory occurrence changes and restores them from the last saved
	 * file, so changes made since the last save are lost. An empty file leaves the plan without
	 * local changes.
	 */
	private void reloadUniqueElementOccurenceModifications(final String planUID) {
		
		assert(planUID != null) : "planUID can't be null";
	
		uniqueElementOccurrenceModificationMgr.removeModifications(planUID);
		
		EOList<EOList<EOUniqueElementOccurrence>> readModification = readUniqueElementOccurrenceModifications(planUID);
		if(readModification.size() > 0){
			
			uniqueElementOccurrenceModificationMgr.addModifications(readModification.get(0), readModification.get(1));
		}
	}
	
	private EOList<EOList<EOUniqueElementOccurrence>> readUniqueElementOccurrenceModifications(final String planUID) {
		
		assert(planUID != null) : "planUID can't be null";
		
		return uniqueElementOccurrenceModificationMgr.readUniqueElementOccurrenceModifications(planUID);
	}
	
	/**
	 * Applies changes made by other clients to the caches only; local modification lists stay
	 * untouched. Created elements go into the cache. Modified ones replace their cache entry, and
	 * the plan elements showing them are collected so plan agents can refresh them. Occurrences
	 * are then removed from and added to the cache. Elements whose occurrences changed are
	 * announced as modified together with the replaced elements.
	 */
	public void applyAsynchronousUniqueElementModifications(final EOUniqueElementModification modification) {
	
		Collection<IUniqueElement> addedUEs = new ArrayList<IUniqueElement>();
		Collection<IUniqueElement> modifiedUEs = new ArrayList<IUniqueElement>();
		
		for (final EOUniqueElement createdEOUniqueElement : modification.getCreatedUniqueElements()) {
			
			final UniqueElement ue = createUniqueElement(createdEOUniqueElement);
			uniqueElementCache.addUniqueElement(ue);
			addedUEs.add(ue);
		}
		
		// Groups plan element UIDs by plan, so each plan agent is called once. Example:
		// occurrences (P1, E1), (P1, E2) and (P2, E3) give P1 with E1 and E2, and P2 with E3.
		Map<String, Collection<String>> planUIDs_2_planElementUIDs = new HashMap<String, Collection<String>>();
		for (final EOUniqueElement modifiedEOUniqueElement : modification.getModifiedUniqueElements()) {
			
			final UniqueElement modifiedUniqueElement = createUniqueElement(modifiedEOUniqueElement);
			uniqueElementCache.replaceUniqueElement(modifiedUniqueElement);
			modifiedUEs.add(modifiedUniqueElement); 

			// Read before the occurrence cache is updated below, so the plan elements come from
			// the occurrences known before this batch.
			final OccurrenceList occurrences = getUniqueElementOccurrences(modifiedUniqueElement.getUID());
			for (final EOUniqueElementOccurrence occurrence : occurrences) {
				
				String planUID = occurrence.getPlanUID();
				String planElementUID = occurrence.getPlanElementUID();
				Collection<String> planElementUIDs = planUIDs_2_planElementUIDs.get(planUID);
				if (planElementUIDs == null) {
					planElementUIDs = new ArrayList<String>();
					planUIDs_2_planElementUIDs.put(planUID, planElementUIDs);
				}
				planElementUIDs.add(planElementUID);
			}
		}
		
		for (Map.Entry<String, Collection<String>> planUID_2_planElementUIDs : planUIDs_2_planElementUIDs.entrySet()) {
			
			String planUID = planUID_2_planElementUIDs.getKey();
			Collection<String> planElementUIDs = planUID_2_planElementUIDs.getValue();
			planAgentManager.uniqueElementsChanged(planUID, planElementUIDs);
		}
		
		for (final EOUniqueElementOccurrence occurrenceToRemove : modification.getDeletedOccurrences()) {
			
			uniqueElementOccurrenceCache.removeUniqueElementOccurrence(occurrenceToRemove);
		}
		
		for (final EOUniqueElementOccurrence createdOccurrence : modification.getCreatedOccurrences()) {
			
			uniqueElementOccurrenceCache.addUniqueElementOccurrence(createdOccurrence);
		}
		
		// Computed after the cache update, so elements of newly created occurrences resolve
		// through the cache.
		modifiedUEs.addAll(getUniqueElements(modification.getCreatedOccurrences()));
		modifiedUEs.addAll(getUniqueElements(modification.getDeletedOccurrences()));
		
		PropertyChanges<IUniqueElement> changes = new PropertyChanges<IUniqueElement>(addedUEs, modifiedUEs, Collections.<IUniqueElement>emptyList(), true);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElement.class);
	}
	
	
	
	/**
	 * Resolves each occurrence's element and keeps each element UID once, in order of first
	 * appearance.
	 */
	private Collection<IUniqueElement> getUniqueElements(final Collection<? extends IUniqueElementOccurrence> occurrences) {
		
		final Collection<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>();
		for (IUniqueElementOccurrence occurrence : occurrences) {
			addUniqueElement(occurrence, uniqueElements);
		}
		return uniqueElements;
	}
	
	
	/**
	 * Linear scan by UID instead of equals, so two element objects with the same UID count as one.
	 */
	private void addUniqueElement(final IUniqueElementOccurrence occurrence, final Collection<IUniqueElement> uniqueElements) {
		
		IUniqueElement ue = this.getUniqueElement(occurrence.getElementUID());
		for (IUniqueElement containedUE : uniqueElements) {
			if (containedUE.getUID().equals(ue.getUID())) {
				return;
			}
		}
		uniqueElements.add(ue);
	}
	
	
	/**
	 * Elements are collected for the broadcast before secureAsynchronousUniqueElementDeletion
	 * removes them from the cache. Elements that are not visible locally are still processed but
	 * not announced.
	 */
	public void applyAsynchronousUniqueElementDeletions(EOUniqueElementModification modification) {
		
		final Collection<IUniqueElement> deletedElements = new ArrayList<IUniqueElement>();
		for (final EOUniqueElement eoDeletedUniqueElement : modification.getDeletedUniqueElements()) {
			
			final IUniqueElement elementToBeDeleted = this.getUniqueElementInternal(eoDeletedUniqueElement.getUID());
			if(elementToBeDeleted != null){
				
				deletedElements.add(elementToBeDeleted);
			}
			
			secureAsynchronousUniqueElementDeletion(eoDeletedUniqueElement.getUID());
		}
		
		PropertyChanges<IUniqueElement> changes = new PropertyChanges<IUniqueElement>(Collections.<IUniqueElement>emptyList(), Collections.<IUniqueElement>emptyList(), deletedElements, true);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElement.class);
	}
	
	
	/**
	 * Applies the server's confirmation of this client's own changes. Each confirmed element or
	 * occurrence moves from the local lists into the cache. Afterwards the element file and the
	 * occurrence file of every touched plan are saved. Deletions of elements are handled by
	 * applySynchronousUniqueElementDeletions, and nothing is broadcast here. A null modification
	 * does nothing.
	 */
	public void applySynchronousUniqueElementModificationsExceptDeletions(final EOUniqueElementModification modification) {
		
		if(modification != null){
			
			// A set, so the occurrence file of each touched plan is written once even if several
			// occurrences of that plan changed.
			Set<String> changedPlanUIDs = new HashSet<String>();
			
			for (final EOUniqueElement eoCreatedUniqueElement : modification.getCreatedUniqueElements()) {
				
				final UniqueElement createdUniqueElement = createUniqueElement(eoCreatedUniqueElement);
				uniqueElementCache.addUniqueElement(createdUniqueElement);
				uniqueElementModificationMgr.removeCreatedUniqueElement(createdUniqueElement.getUID());
			}
			
			for (final EOUniqueElement eoModifiedUniqueElement : modification.getModifiedUniqueElements()) {
				
				final UniqueElement modifiedUniqueElement = createUniqueElement(eoModifiedUniqueElement);
				uniqueElementCache.replaceUniqueElement(modifiedUniqueElement);
				uniqueElementModificationMgr.removeModifiedUniqueElement(modifiedUniqueElement.getUID());
			}
			
			for (final EOUniqueElementOccurrence occurrenceToRemove : modification.getDeletedOccurrences()) {
				
				String planUID = occurrenceToRemove.getPlanUID();
				uniqueElementOccurrenceCache.removeUniqueElementOccurrence(occurrenceToRemove);
				uniqueElementOccurrenceModificationMgr.removeDeletedUniqueElementOccurrence(planUID, occurrenceToRemove.getPlanElementUID());
				changedPlanUIDs.add(planUID);
			}
			
			for (final EOUniqueElementOccurrence createdOccurrence : modification.getCreatedOccurrences()) {
				
				String planUID = createdOccurrence.getPlanUID();
				uniqueElementOccurrenceCache.addUniqueElementOccurrence(createdOccurrence);
				uniqueElementOccurrenceModificationMgr.removeCreatedUniqueElementOccurrence(planUID, createdOccurrence.getPlanElementUID());
				changedPlanUIDs.add(planUID);
			}
			
			saveUniqueElementModifications();
			for (final String planUID : changedPlanUIDs) {
				saveUniqueElementOccurrenceModifications(planUID);
			}
			
		}else{
			
			return;
		}
	}
	
	
	
	
	/**
	 * Builds a live element from exchange data with its own attribute manager, wired as in
	 * getArrayFromList. Unlike the public overloads, it records nothing and takes no locks.
	 */
	private UniqueElement createUniqueElement(final EOUniqueElement eo) {
		
		UniqueElementAttributeModificationManager modManager = new UniqueElementAttributeModificationManager(this.projectAgent);
		final UniqueElement ue  = new UniqueElement(eo, modManager, projectAgent);
		modManager.setUniqueElement(ue);

		return ue;
	}
	
	/**
	 * Confirmed deletions leave both the cache and the local deletion list; the element file is
	 * saved once at the end.
	 */
	public void applySynchronousUniqueElementDeletions(final List<EOUniqueElement> deletedUniqueElements){

		assert(deletedUniqueElements != null) : "deletedUniqueElements can't be null";
		
		for(int i = 0; i < deletedUniqueElements.size(); i++){

			final EOUniqueElement deletedUniqueElement = deletedUniqueElements.get(i);
			uniqueElementCache.deleteUniqueElement(deletedUniqueElement.getUID());
			uniqueElementModificationMgr.removeDeletedUniqueElement(deletedUniqueElement.getUID());
		}
		saveUniqueElementModifications();
	}
	
	/**
	 * Handles another client's deletion of an element. Without local occurrences the element
	 * simply leaves the cache. Otherwise it is fetched before the cache entry goes, because
	 * afterwards the lookup would no longer find it. A lock keyed by the normalized name directly
	 * followed by the type ID, with no separator unlike getRenameOperationForLock, is then tried.
	 * If it conflicts, the element is kept as a local creation so its occurrences still resolve;
	 * if it is granted, nothing more is done.
	 */
	private void secureAsynchronousUniqueElementDeletion(final String uniqueElementUID){
	
		assert(uniqueElementUID != null) : "uniqueElementUID can't be null";
		
		final OccurrenceList occurrences = this.getUniqueElementOccurrences(uniqueElementUID);
		if(occurrences.size() == 0){
			
			uniqueElementCache.deleteUniqueElement(uniqueElementUID);
		}else{
			
			final UniqueElement uniqueElementToDelete = this.getUniqueElementInternal(uniqueElementUID);

			uniqueElementCache.deleteUniqueElement(uniqueElementUID);
			
			final String uidDummy = UniqueElementNormalizer.normalizeValue(uniqueElementToDelete.getElementName()) + uniqueElementToDelete.getElementTypeID();
			
			EOLock lockToSet = new EOLock(UUIDGenerator.getUniqueID(), projectAgent.getProjectUID(), "add", uidDummy, "com.velrevia.cockpit.uniqueelement", "", "", new Timestamp(System.currentTimeMillis()));
			List<EOLock> locks= new ArrayList<EOLock>();
			locks.add(lockToSet);
			
			final LockResult lockResult = projectAgent.getFrameLockManager().atomicCheckAndSetLocks(locks, locks, false);
			if(lockResult.getConflictingLocks().isEmpty()){
				
				return;
			}else {
				uniqueElementModificationMgr.addCreatedUniqueElement(uniqueElementToDelete);
			}
		}
	}
	
	/**
	 * The overloads below unpack the occurrence or plan element into plan UID and plan element UID
	 * and delegate to the string-based methods.
	 */
	public IUniqueElement getUniqueElementOfOccurrence(final IUniqueElementOccurrence occurrence) {
		return getUniqueElementOfOccurrence(occurrence.getPlanUID(), occurrence.getPlanElementUID());
	}

	public Collection<IUniqueElement> getUniqueElementsOfPlan(final IPlan plan) {
		return getUniqueElementsOfPlan(plan.getUID());
	}

	public IFrameProjectAgent getFrameProjectAgent() {
		return projectAgent;
	}

	public IUniqueElementOccurrence getUniqueElementOccurence(final IPlanElement planElement) {
		return getUniqueElementOccurrence1(planElement.getPlanUID(), planElement.getPlanElementUID());
	}

	public IUniqueElement getUniqueElementOfOccurrence(final IPlanElement planElement) {
		return getUniqueElementOfOccurrence(planElement.getPlanUID(), planElement.getPlanElementUID());
	}

	public boolean isAssignedToUniqueElement(final IPlanElement planElement) {
		return isAssignedToUniqueElement(planElement.getPlanUID(), planElement.getPlanElementUID());
	}
	
	/**
	 * Facade created in construct with this manager as its source.
	 */
	public UniqueElementLinkedDataAccessFacade getUniqueElementLinkedDataAccessProvider() {
	
		return linkableObjectProvider;
	}

	protected IUniqueElementRelationshipManager getRelationshipManager(){
		
		return projectAgent.getUniqueElementRelationshipManager();
	}
	
	public IUniqueElementExportDataProvider getExportDataProvider(){
		
		return exportDataProvider;
	}

	/**
	 * Follows containment relationships from the given parent through the relationship manager.
	 */
	public Collection<IUniqueElement> getContainedUniqueElements(final String parentElementUID){
		return getRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider().getAllNextUniqueElements(parentElementUID);
	}

	/**
	 * Nothing to finish; all setup happens in initializeAfterPermissionsCheck.
	 */
	public void finishInitialization(IFrameDataManagerAdministrator administrator,ServerDataContainer serverDataContainer) {
	}


	public String getLocalizedManagerName() {
		return Messages.getString("UniqueElementMgr.ue_manager");
	}

	/**
	 * The element manager is replaced before saving, so the file content provider sees no
	 * modifications and writes null content. Occurrence changes are cleared by the occurrence
	 * manager. The caches stay as they are, so every view falls back to server state.
	 */
	public void discardLocalModifications() {
		uniqueElementModificationMgr = new UniqueElementModificationMgr();
		saveUniqueElementModifications();
		
		uniqueElementOccurrenceModificationMgr.cleanUp();		
	}

	/**
	 * Exact match on the unique-element data type ID.
	 */
	public boolean handlesDataType(String cockpitDataTypeID) {
		return "com.velrevia.cockpit.uniqueelement".equals(cockpitDataTypeID);
	}


	/**
	 * Checks the server cache only, ignoring local deletions, so an element deleted locally but
	 * not yet confirmed still counts as existing.
	 */
	public boolean itemExistsOnServer(String cockpitDataUID) {
		if(uniqueElementCache.getUniqueElement(cockpitDataUID) != null){
			return true;
		}
		return false;
	}

	/**
	 * Uses the UID lookup, so local changes apply and null is returned for elements deleted
	 * locally.
	 */
	public ICockpitProjectData getCockpitProjectData(String cockpitDataUID) {
		return getUniqueElement(cockpitDataUID);
	} 
	
	/**
	 * Built on first use and reused afterwards. The type image and type name come from giving this
	 * manager itself to the decorating label provider, and the data type ID argument is not
	 * consulted.
	 */
	public IDataLabelProvider getDataLabelProvider(){
		if(labelProvider == null) {
			final DecoratingLabelProvider baseLP = new DecoratingLabelProvider(new ProjectTreeContentProvider(null));
			baseLP.addLabelDecorator(new UniqueElementLabelDecorator());
			labelProvider = new IDataLabelProvider() {
				public Image getImageOfType(String dataTypeID) {
					return baseLP.getImage(UniqueElementMgr.this);
				}
				public String getTypeDisplayName(String dataTypeID) {
					return baseLP.getText(UniqueElementMgr.this);
				}
				public Image getImage(Object element) {
					return baseLP.getImage(element);
				}
				public String getText(Object element) {
					return baseLP.getText(element);
				}
				public void addListener(ILabelProviderListener listener) {
					baseLP.addListener(listener);				
				}
				public void dispose() {
					baseLP.dispose();				
				}
				public boolean isLabelProperty(Object element, String property) {
					return baseLP.isLabelProperty(element, property);
				}
				public void removeListener(ILabelProviderListener listener) {
					baseLP.removeListener(listener);				
				}};
		}
		return labelProvider;
	}
	
	/**
	 * Returns at most one container, or null when nothing is pending; displayableOnly is not
	 * consulted. The container reads the element modification manager field on every call. When
	 * only occurrence changes are pending, a container is still returned, but isEmpty reports true
	 * and the three item getters return null.
	 */
	public ILocalModificationContainer[] getLocalModifications(boolean displayableOnly) {
	
		if(hasLocalModifications()){
			
			final ILocalModificationContainer[] items = new ILocalModificationContainer[1];
			items[0] = new ILocalModificationContainer(){

				public IDataLabelProvider getDataLabelProvider(){
					return UniqueElementMgr.this.getDataLabelProvider();
				}

				public Image getGeneralImage() {
					return getDataLabelProvider().getImageOfType("com.velrevia.cockpit.uniqueelement");
				}

				public String getGeneralDescription() {
					return Messages.getString("UniqueElementMgr.unique_elements");
				}
				
				public boolean isEmpty() {
					return !uniqueElementModificationMgr.isModified();
				}
				
				// Null instead of an empty array when nothing was created; the other item getters
				// behave the same way.
				public IAddedItem[] getAddedItems() {
					final Collection<UniqueElement> added = uniqueElementModificationMgr.getCreatedElements();
					if(!added.isEmpty()){
						final IAddedItem[] addedItems = new IAddedItem[added.size()];
						int nr = 0;
						for(ICockpitProjectData data : added){
							addedItems[nr++] = new AddedItem(data);
						}
						return addedItems;
					}
					return null;
				}

				public IModifiedItem[] getModifiedItems() {
					final Collection<UniqueElement> mod = uniqueElementModificationMgr.getModifiedElements();
					if(!mod.isEmpty()){
						final IModifiedItem[] modifiedItems = new IModifiedItem[mod.size()];
						int nr = 0;
						for(ICockpitProjectData data : mod){
							modifiedItems[nr++] = new ModifiedItem(data);
						}
						return modifiedItems;
					}
					return null;
				}

				public IDeletedItem[] getDeletedItems() {
					final Collection<UniqueElement> del = uniqueElementModificationMgr.getDeletedElements();
					if(!del.isEmpty()){
						final IDeletedItem[] deletedItems = new IDeletedItem[del.size()];
						int nr = 0;
						for(ICockpitProjectData data : del){
							deletedItems[nr++] = new DeletedItem(data);
						}
						return deletedItems;
					}
					return null;
				}

				public String getTypeIDOfContainedData() {
					return "com.velrevia.cockpit.uniqueelement";
				}

			};
			return items;
		}else{
			return null;
		}
	}

	/**
	 * Collects attributes of the given data type across all visible elements, delegating to the
	 * project agent.
	 */
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Class<? extends IAttributeTypeDataType> dataTypeClazz){
		
		return projectAgent.getAllAttributesOfType(getUniqueElements(), dataTypeClazz);
	}

	/**
	 * Keeps attribute types whose data type is an instance of the requested class. Asking for
	 * IAttributeTypeDataType itself returns every type of the unique-element provider.
	 */
	public Collection<IAttributeType> getAllAttributeTypes(final Class<? extends IAttributeTypeDataType> dataTypeClass){
		
		final IAttributeTypesProvider typesProvider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.uniqueelement");
		final Collection<IAttributeType> allTypes = new ArrayList<IAttributeType>();
		for(final IAttributeType type : typesProvider.getAttributeTypes()){
			if(dataTypeClass.isAssignableFrom(type.getDataType().getClass())){
				allTypes.add(type);
			}
		}
		return allTypes;
	}
	
	/**
	 * Deletion through the generic attribute owner path is not supported; deleteUniqueElement is
	 * the way to delete.
	 */
	public void requestDataDeletePermission(IAttributeOwner data,
			ILocksAndPermissionsTransactionController transactionController) {
		
		throw new UnsupportedOperationException();
	}

	public void deleteData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		
		throw new UnsupportedOperationException();
	}

	/**
	 * The unique element data travels through the EOUniqueElementModification methods instead.
	 */
	public void applySynchronousModification(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		
		//nothing to synchronize
	}
	
	public void applyAsynchronousModifications(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification){
		
		//nothing to do
	}

	public Collection<? extends IAttributeOwner> getData() {
		return getUniqueElements();
	}
	
	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {

		IAttributeOwnerRW.Visitor.visitAllAttributeOwnerRWs(getData(), visitor);
	}

	/**
	 * Every unique element's parent is the project; the argument is only checked by the assertion.
	 */
	public IAttributeOwner getParent(final IAttributeOwner child){
		
		assert child instanceof IUniqueElement;
		
		return projectAgent.getProjectMetaDataManager().getProject();
	}

	public Collection<? extends IAttributeOwner> getChildren(final IAttributeOwner parent) {
		
		//there can be no children
		assert parent instanceof IUniqueElement;
		
		return Collections.emptyList();
	}

	/**
	 * The generic add path always records a problem, and addData always throws; elements are
	 * created through the createUniqueElement methods instead.
	 */
	public void requestAddPermission(
			String name,
			ObjectTypeCategoryID objectTypeCategoryID,
			Collection<IAttribute> attributes, 
			IAttributeOwner parent, 
			boolean forImport, 
			ILocksAndPermissionsTransactionController transactionController) {
		
		transactionController.addLockModificationProblem(new ModificationProblem(
				"Functionality is not implemented.", 
				"Can not add data."));
	}

	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		
		throw new EXNoPermission("Permission was not requested!");
	}

	/**
	 * Exact match on the project data type ID.
	 */
	public boolean managesChildrenForType(String dataTypeID) {
		return dataTypeID.equals("frame.project");
	}

	/**
	 * Moving is always refused, both at permission time and in moveData.
	 */
	public void requestMovePermission(
			IAttributeOwner dataToMove, 
			IAttributeOwner newParent, 
			ILocksAndPermissionsTransactionController transactionController) {
		
		transactionController.addLockModificationProblem(new ModificationProblem(
				"Unique elements can not be moved.", 
				"Can not move unique element."));
	}

	public void moveData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		
		throw new EXNoPermission("Unique elements can not be moved.");
	}

	/**
	 * Called after an element's attributes change. An element created locally is re-added to the
	 * created list instead of being marked modified, because the server has not seen it yet. The
	 * tooltip of every plan element showing it is refreshed with the new name and description,
	 * plan agents get the affected plan elements grouped by plan, the change is broadcast, and the
	 * element file is saved. Any other type of data only trips the assertion.
	 */
	public void dataModified(final IAttributeOwner modifiedData) {

		if (modifiedData instanceof UniqueElement){
			
			final UniqueElement modifiedUniqueElement = (UniqueElement)modifiedData;
			
			if (uniqueElementModificationMgr.containsCreatedUniqueElement(modifiedUniqueElement.getUID())) {
				uniqueElementModificationMgr.addCreatedUniqueElement(modifiedUniqueElement);
				
			}else{
				uniqueElementModificationMgr.addModifiedUniqueElement(modifiedUniqueElement);
			}

			final OccurrenceList occurrences = getUniqueElementOccurrences(modifiedUniqueElement.getUID());
			Map<String, Collection<String>> planUIDs_2_planElementUIDs = new HashMap<String, Collection<String>>();
			for (IUniqueElementOccurrence occurrence : occurrences) {
				
				String planUID = occurrence.getPlanUID();
				Collection<String> planElementUIDs = planUIDs_2_planElementUIDs.get(planUID);
				if (planElementUIDs == null) {
					planElementUIDs = new ArrayList<String>();
					planUIDs_2_planElementUIDs.put(planUID, planElementUIDs);
				}
				planElementUIDs.add(occurrence.getPlanElementUID());
				
				planEditorManager.updatePlanElementTooltip(occurrence.getPlanUID(), occurrence.getPlanElementUID(), modifiedUniqueElement.getElementName(), modifiedUniqueElement.getDescription());
			}
			
			for (Map.Entry<String, Collection<String>> planUID_2_planElementUIDs : planUIDs_2_planElementUIDs.entrySet()) {
				String planUID = planUID_2_planElementUIDs.getKey();
				Collection<String> planElementUIDs = planUID_2_planElementUIDs.getValue();
				planAgentManager.uniqueElementsChanged(planUID, planElementUIDs);
			}
			
			PropertyChanges<IUniqueElement> changes = new PropertyChanges<IUniqueElement>(null, modifiedUniqueElement, null);
			projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IUniqueElement.class);
			
			saveUniqueElementModifications();
			
		}else{
			
			assert(false);
		}
	}

	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		return null;
	}
	
	/**
	 * True only for elements with a pending local modification, not for local creations or
	 * deletions.
	 */
	public boolean isLocallyModified(final String dataUID) {
		return uniqueElementModificationMgr.containsModifiedUniqueElement(dataUID);
	}
	
	/**
	 * allocateOccurrenceLocks relies on this to skip locking elements the server does not know
	 * yet.
	 */
	public boolean isLocallyAdded(final String dataUID) {
		return uniqueElementModificationMgr.containsCreatedUniqueElement(dataUID);
	}
	
	public IFrameDataFactory getDataFactory() {
		return null;
	}
	public IAttributeOwner getServerState(String dataUID) {
		return null;
	}
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return null;
	}
	
	
	/**
	 * All the work happens in the ImportedPlan constructor; an exception from it reaches the
	 * caller and no handle is returned.
	 */
	public IImportedPlan importPlan(
			final ISection section, final String planUID, final String planTypeID, final String planName, 
			final String planDescription, final ObjectTypeCategoryID categoryID, final Collection<IAttribute> attributes, 
			final File tempFile, final boolean planFileAlreadyStored, final IProgressDisplay progressDisplay)
	throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException, EXSetupPlanException, EXModificationProblem{
		
		return new ImportedPlan(section, planUID, planTypeID, planName, planDescription, categoryID, attributes, tempFile, planFileAlreadyStored, progressDisplay); 
	}
	
	public IImportedPlan openPlan(final IPlan plan, final IProgressDisplay progressDisplay) 
	throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException, EXModificationProblem {
		return new ImportedPlan(plan, progressDisplay);
	}

	/**
	 * Handle for one plan being imported or opened. The plan structure is captured once at
	 * construction, and every occurrence change made through this handle uses that snapshot when
	 * relationships are recomputed.
	 */
	private class ImportedPlan implements IImportedPlan{
		
		private final IPlan plan;
		private final Collection<? extends IPlanAgentStructuredPlanElement> planStructure;
		
		/**
		 * Merges the given attributes by type ID and lets the plan description override any
		 * description attribute among them. It then requests permission to add the plan, with or
		 * without a preset UID, and imports the file; the importer is closed in the finally block
		 * even when the import fails. A refused permission throws the problem carried by the add
		 * ID.
		 */
		protected ImportedPlan(
				final ISection section, final String planUID, final String planTypeID, final String planName, 
				final String planDescription, final ObjectTypeCategoryID categoryID, final Collection<IAttribute> attributes, 
				final File tempFile, final boolean planFileAlreadyStored, final IProgressDisplay progressDisplay)
				throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException, EXSetupPlanException, EXModificationProblem{
		

			assert section != null;
			assert planTypeID != null;
			assert planName != null;

			IFrameSectionManager sectionManager = projectAgent.getFrameSectionManager();
			
			// Capacity twice the attribute count plus one leaves room for the description
			// attribute without a resize.
			final Map<IAttributeTypeID, IAttribute> attributesWithDescription = new HashMap<IAttributeTypeID, IAttribute>(2*(attributes.size()+1));
			for(final IAttribute attribute: attributes){
				attributesWithDescription.put(attribute.getAttributeTypeID(), attribute);
			}
			if(planDescription != null){
				IAttribute descriptionAttribute = new Attribute(PlanAttributeTypeProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(planDescription, null, null));				
				attributesWithDescription.put(PlanAttributeTypeProvider.ATTRID_DESCRIPTION, descriptionAttribute);
			}
			
			IPlanAddID addID;
			if(planUID == null){
				addID = sectionManager.requestPlanAdditionPermission(planName, planTypeID, section, categoryID, attributesWithDescription.values());
			}else{
				addID = sectionManager.requestPlanAdditionPermission(planUID, planName, planTypeID, section, categoryID, attributesWithDescription.values());
			}
			if(addID.permissionGranted()){
				IExternalPlanImporterExporterControllerExtension importer = projectAgent.getPlanImporterExporterManager().getImporter(addID, section, planFileAlreadyStored, progressDisplay);
				try {
					importer.importPlan(tempFile, progressDisplay);
					this.plan = importer.getPlan();
					this.planStructure = importer.getPlanStructure();
				} finally {
					importer.close();
				}
			}else{
				throw new EXModificationProblem(Collections.singleton(addID.getModificationProblem()));
			}
		}
		
		/**
		 * Opens an existing plan after the section manager grants edit permission through a
		 * transaction controller. All collected problems are thrown together. The modifier is used
		 * only to read the plan structure and is closed right after.
		 */
		public ImportedPlan(IPlan plan,final IProgressDisplay progressDisplay) 
		throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException, EXModificationProblem {
			
			assert plan != null;
			this.plan = plan;
			
			IFrameSectionManager sectionManager = projectAgent.getFrameSectionManager();
			ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);
			sectionManager.requestPlanEditPermission(plan, transactionController);		
			Collection<IModificationProblem> modificationProblems = transactionController.execute();
			if(modificationProblems.isEmpty()){
				IExternalPlanImporterExporterControllerExtension importer = projectAgent.getPlanImporterExporterManager().getModifier(plan, progressDisplay);
				this.planStructure = importer.getPlanStructure();
				importer.close();
			}else{
				throw new EXModificationProblem(modificationProblems);
			}
		}
		
		
		
		
		public IPlan getPlan() {
			return this.plan;
		}

		/**
		 * Maps the plan element's type to the default construction element type and uses the plan
		 * element's name. Permission and creation are separate steps. EXNoPermission is wrapped in
		 * a RuntimeException because the add ID was granted just before.
		 */
		public IUniqueElement createUniqueElement(final IPlanAgentPlanElement planElement) throws EXModificationProblem {

			IConstructionElementTypeDescription ct = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElement.getPlanElementTypeID());  
			String elementTypeID = ct.getConstructionElementTypeID();
	
			IUniqueElementAddID addID = requestUniqueElementCreationPermission(planElement.getPlanElementName(), elementTypeID, null, Collections.<IAttribute>emptyList());
			if(addID.permissionGranted()){
				IUniqueElement uniqueElement;
				try {
					uniqueElement = UniqueElementMgr.this.createUniqueElement(addID);
				} catch (EXNoPermission e) {
					throw new RuntimeException(e); //should not happen!
				}
				return uniqueElement;
			}else{
				throw new EXModificationProblem(Collections.singleton(addID.getModificationProblem()));
			}
		}
		
		/**
		 * Turns the element map into plan element UID to element UID and applies it with no
		 * deletions.
		 */
		public void createUniqueElementOccurences(final Map<? extends IPlanAgentPlanElement, ? extends IUniqueElement> planElements2uniqueElement) throws EXModificationProblem {
			Map<String, String> planElementUIDs2uniqueElementUID = new HashMap<String, String>(2*planElements2uniqueElement.size());
			for(Map.Entry<? extends IPlanAgentPlanElement, ? extends IUniqueElement> planElement2uniqueElement: planElements2uniqueElement.entrySet()){
				planElementUIDs2uniqueElementUID.put(planElement2uniqueElement.getKey().getPlanElementUID(), planElement2uniqueElement.getValue().getUID());
			}
			modifyUniqueElementOccurencesByUIDs(Collections.<String>emptyList(), planElementUIDs2uniqueElementUID);
		}
		
		/**
		 * Deletions run before creations, and both occurrence and relationship changes are saved
		 * at the end, unlike the outer Unsaved methods.
		 */
		public void modifyUniqueElementOccurencesByUIDs(
				Collection<String> planElementUIDsOfOccurencesToDelete,
				Map<String, String> planElementUIDs2uniqueElementUIDOfOccurencesToCreate) 
		throws EXModificationProblem {
			deleteUniqueElementOccurencesUnsaved(plan.getUID(), planStructure, planElementUIDsOfOccurencesToDelete);
			createUniqueElementOccurencesUnsaved(plan.getUID(), planStructure, planElementUIDs2uniqueElementUIDOfOccurencesToCreate);
			saveUniqueElementOccurrenceAndRelationshipModifications(plan.getUID());
		}

		public Collection<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
			return this.planStructure;
		}

		/**
		 * Uses the same name-and-type lookup as getUniqueElement(String, String), with the type
		 * mapped from the plan element type; null when nothing matches.
		 */
		public IUniqueElement searchUniqueElement(final IPlanAgentPlanElement planElement) {

			IConstructionElementTypeDescription ct = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElement.getPlanElementTypeID());
			String type = ct.getConstructionElementTypeID();
			IUniqueElement ue = getUniqueElement(planElement.getPlanElementName(), type);
			return ue;			
		}
	}

	/**
	 * Prefers plans that refine the element, excluding the plan passed as exception. If none
	 * remain, it falls back to plans with occurrences of the element, again without the exception,
	 * and shows an information dialog when that list is empty too. With exactly one refining plan
	 * left, that plan is offered alone. With several, the candidates are swapped for the
	 * occurrence plans, while the refining plans are still passed to the chooser.
	 */
	public void openPlanForUniqueElement(IUniqueElement modelElement, IPlan exception, IWorkbenchPage page) {
		Collection<? extends IPlan> refiningPlans = projectAgent.getUniqueElementRelationshipManager().getRefiningPlans(modelElement);
		Collection<IPlan> plans = new ArrayList<IPlan>(refiningPlans);
		boolean exceptionShowsRefinement = false;
		if (exception != null) {
			// Also records whether the excluded plan was a refining one; that only selects the
			// message in the fallback branch.
			for(Iterator<IPlan> i = plans.iterator(); i.hasNext();) {
				IPlan plan = i.next();
				if(exception.getUID().equals(plan.getUID())) {
					i.remove();
					exceptionShowsRefinement = true;
				}
			}
		}
		if(plans.isEmpty()) {
			plans = getPlansOfUniqueElement(modelElement);
			if(exception != null) {
				for(Iterator<IPlan> i = plans.iterator(); i.hasNext();) {
					IPlan plan = i.next();
					if(exception.getUID().equals(plan.getUID())) {
						i.remove();
					}
				}
			}
			if(plans.isEmpty()) {
				if(exception != null) {
					MessageDialog.openInformation(page.getWorkbenchWindow().getShell(), 
						Messages.getString("UniqueElementMgr.open_refining_plans"), 
						Messages.getString("UniqueElementMgr.could_not_open_other"));
				} else {
					MessageDialog.openInformation(page.getWorkbenchWindow().getShell(), 
							Messages.getString("UniqueElementMgr.open_refining_plans"), 
							Messages.getString("UniqueElementMgr.could_not_open"));
				}
			} else {
				String message;
				if(exceptionShowsRefinement) {
					message = Messages.getString("UniqueElementMgr.choose_other_plan");
				} else {
					message = Messages.getString("UniqueElementMgr.choose_plan");
				}
				projectAgent.getPlanEditorManager().choosePlanToOpen(plans, refiningPlans, modelElement, page, message);
			}
		} else {
			if (plans.size() > 1){
				plans = getPlansOfUniqueElement(modelElement);
				if(exception != null) {
					for(Iterator<IPlan> i = plans.iterator(); i.hasNext();) {
						IPlan plan = i.next();
						if(exception.getUID().equals(plan.getUID())) {
							i.remove();
						}
					}
				}
			}
			
			String message = Messages.getString("UniqueElementMgr.choose_refined_plan");
			projectAgent.getPlanEditorManager().choosePlanToOpen(plans, refiningPlans, modelElement, page, message);
		}
	}
	

}
