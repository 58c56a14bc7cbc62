/*
 * Maintains the client's view of a project's section tree and its plans by layering locally added,
 * modified and deleted items from a SectionModificationManager over a SectionServerCache built
 * from server data. A synthetic lost-and-found section holds items whose parent cannot be
 * resolved. Changes follow a request-then-perform order: request methods check permissions and
 * locks and record a pending item or transaction listener, and the later add, delete or move call
 * throws EXNoPermission when nothing was recorded. Structural changes open a HierarchyCache update
 * so cached child lists are dropped, and saved changes go to the local modification file and to
 * listeners; server results merge through two apply methods.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenamePlanValidator;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameSectionValidator;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameLockManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.ISectionAddID;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IDataAddID;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.FrameDataTransactionListener;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.history.HistoryDataManager;
import com.velrevia.cockpit.frame.client.project.core.history.IHistoricDataItemConverter;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.locking.LockRequest;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.Plan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISectionRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.UserDefinedAtributeDataManagementFacade;
import com.velrevia.cockpit.frame.client.project.datainterchange.ISectionExportDataProvider;
import com.velrevia.cockpit.frame.client.project.modules.IModuleSectionManager;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentSectionManager;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOSectionAndPlanModifications;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * One instance serves frame code, plan agents and modules through four interfaces; closeProject is
 * called back because initializeAfterPermissionsCheck registers the instance as a project-close
 * listener.
 */
public class SectionManager implements IFrameSectionManager, IPlanAgentSectionManager, IModuleSectionManager, IProjectCloseListener {

	private static final ILogger logger = Logger.getLogger(SectionManager.class);

	/**
	 * UID of the synthetic lost-and-found section; getSectionInternal maps this UID straight to
	 * the lostAndFound field instead of searching the modification layers or the cache.
	 */
	private static final String SECTION_LOST_AND_FOUND = "lostAndFound";

	private IFrameProjectAgent projectAgent;
	private ISectionExportDataProvider exportDataProvider;

	/**
	 * Reads and writes the local sections-and-plans modification file; created in construct, so
	 * construct must run before initializeAfterPermissionsCheck reads through it.
	 */
	private IXMLDataAccessor<EOSectionAndPlanModifications> modificationFileAccessor;
	/**
	 * Holds sections and plans added, modified or deleted on this client and not yet confirmed;
	 * getSectionInternal, getPlanInternal, getSections and getPlans consult it before the server
	 * cache.
	 */
	private SectionModificationManager modificationManager;
	/**
	 * Server-side state of sections and plans, built in initializeAfterPermissionsCheck and
	 * updated by both apply methods.
	 */
	private SectionServerCache sectionCache;

	/**
	 * Found lazily by getRootSection and reset to null by both apply methods, so the next call
	 * searches again; addRootSection sets it directly.
	 */
	private Section rootSection;
	/**
	 * Stays null until getLostAndFoundSection first runs; getParentSection returns this field as
	 * the parent of every lost item.
	 */
	private Section lostAndFound;
	/**
	 * Both maps are keyed by UID and created only by checkLostAndFound when an orphan is found, so
	 * a null map means no lost items of that kind; getSections tests both before appending
	 * lost-and-found.
	 */
	private Map<String, Section> lostSections;
	private Map<String, Plan> lostPlans;

	/**
	 * Pending additions granted by a request method, keyed by the returned add ID; getDataToAdd
	 * removes the entry, so each grant can be consumed once.
	 */
	private final Map<IDataAddID, ICockpitProjectData> addPermissionIDs = new HashMap<IDataAddID, ICockpitProjectData>();

	/**
	 * Per transaction controller, the listeners for plans whose deletion was requested;
	 * deletePlan(controller) and deleteData look the controller up here.
	 */
	private final Map<ILocksAndPermissionsTransactionController, Collection<FrameDataTransactionListener>> approvedPlanDeletions = new HashMap<ILocksAndPermissionsTransactionController, Collection<FrameDataTransactionListener>>();
	/**
	 * Section counterpart of approvedPlanDeletions, filled by mayDelete and read by deleteData and
	 * deleteEmptySections.
	 */
	private final Map<ILocksAndPermissionsTransactionController, Collection<FrameDataTransactionListener>> approvedSectionDeletions = new HashMap<ILocksAndPermissionsTransactionController, Collection<FrameDataTransactionListener>>();
	private IDataLabelProvider dataLabelProvider;
	/**
	 * Move requests per transaction controller, filled by requestMovePermission and read by
	 * moveData; unlike the two deletion maps it is created in construct, not at declaration.
	 */
	private Map<ILocksAndPermissionsTransactionController, Collection<FrameDataTransactionListener>> grantedMoveRequests;
	/**
	 * Supplies historic plan versions; the converter given in construct wraps each historic EO in
	 * a new Plan.
	 */
	private HistoryDataManager<IPlan> historyDataManager;

	/**
	 * Memoises child lists per section UID; each mutation is bracketed by start and finish calls
	 * that empty it.
	 */
	private final HierarchyCache hierarchyCache = new HierarchyCache();

	/**
	 * Link facades for sections and plans, set at the end of initializeAfterPermissionsCheck and
	 * cleared in closeProject; the deletion requests use them to detect items linked to module
	 * data.
	 */
	private ILOLinkAccessFacade sectionLinkFacade;
	private ILOLinkAccessFacade planLinkFacade;

	//////////////////////////////////////////////////////////
	// construction
	//////////////////////////////////////////////////////////

	public void construct(IFrameProjectAgent newProjectAgent) {

		// Must be the first call: it stores the agent and creates the file accessor and history
		// manager that the initialization methods depend on.
		this.projectAgent = newProjectAgent;

		this.exportDataProvider = new ExportDataProvider(this);
		this.grantedMoveRequests = new HashMap<ILocksAndPermissionsTransactionController, Collection<FrameDataTransactionListener>>();

		// Binds the accessor to the sections-and-plans file key of the project directory;
		// readSectionAndPlanModifications and saveSectionAndPlanModifications both go through it.
		this.modificationFileAccessor = this.projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.FILEKEY_SECTIONS_AND_PLANS, MessageDataFactory.getInstance());
		// The converter casts each historic EO to EOFrameData and gives the new Plan a fresh
		// PlanAttributeModificationManager bound to the same project agent.
		this.historyDataManager = new HistoryDataManager<IPlan>(newProjectAgent, new IHistoricDataItemConverter<IPlan>() {
			
			public IPlan convertFromEO(EOCockpitProjectData historicItemEO) {
				return new Plan((EOFrameData) historicItemEO, new PlanAttributeModificationManager(SectionManager.this.projectAgent), SectionManager.this.projectAgent);
			}
		}, null, "frame.Plan", Collections.singleton("com.velrevia.cockpit.plan"));
	}

	/**
	 * No setup is done before permissions are known; the section tree is built only in
	 * initializeAfterPermissionsCheck.
	 */
	public void initializeBeforePermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// Nothing to do here.
	}

	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {

		// Setup runs inside one update bracket, so child lists queried meanwhile, for example by
		// checkLostAndFound, are not kept; the finally block closes the bracket even when reading
		// the modification file throws EXCorruptProjectData.
		this.hierarchyCache.startMasterDataUpdate();
		try {
			EOSection[] sections = serverDataContainer.getSections();
			EOPlan[] plans = serverDataContainer.getPlans();

			// The cache must exist before the modification manager is built, and both before
			// getRootSection, because getSections reads both.
			this.sectionCache = new SectionServerCache(this);
			this.sectionCache.setupCache(sections, plans);

			// Read local modifications:
			EOSectionAndPlanModifications mods = readSectionAndPlanModifications();
			// When the accessor yields null, an empty modification set is used, so
			// modificationManager is never null after initialization.
			if (mods == null) {
				mods = new EOSectionAndPlanModifications();
			}
			this.modificationManager = new SectionModificationManager(mods, this);

			// Create section manager of new project:
			if (getRootSection() == null) {
				// create root section

				SectionAttributeModificationManager modManager = new SectionAttributeModificationManager(this.projectAgent);
				// In a new project no section is marked root, so one is created: a project named
				// "Alpha" gets a root named "Alpha" whose description is a localized prefix
				// followed by "Alpha". It is stored as a local addition, so it appears among the
				// modifications to commit.
				Attribute description = new Attribute(SectionAttributeTypesProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(Messages.getString("ProjectAgent.Root_for_Project___1")
						+ this.projectAgent.getProjectName(), null, null));
				Collection<IAttribute> attributes = new ArrayList<IAttribute>();
				attributes.add(description);
				final Section newRootSection = new Section(UUIDGenerator.getUniqueID(), this.projectAgent.getProjectName(), "rootSection", attributes, this.projectAgent, modManager);
				// The attribute manager and the section refer to each other; setSection completes
				// the link after the section is constructed.
				modManager.setSection(newRootSection);
				this.modificationManager.addAddedSection(newRootSection);
			}

			// Runs after any root has been added, so orphan detection sees the complete merged
			// section list.
			checkLostAndFound();
			
			// Registration makes closeProject run on project close, which drops the link facades.
			administrator.getFrameProjectAgent().addProjectCloseListener(this);
			
			this.sectionLinkFacade = getProjectAgent().getLinkManager().getLOLinkAccessFacade("com.velrevia.cockpit.section");
			this.planLinkFacade = getProjectAgent().getLinkManager().getLOLinkAccessFacade("com.velrevia.cockpit.plan");
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}
	
	public void finishInitialization(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) {
		// Nothing to do here.
	}
	
	public void closeProject(IFrameProjectAgent pa) {
		this.planLinkFacade = null;
		this.sectionLinkFacade = null;
	}

	
	
	public ILOLinkAccessFacade getSectionLinkFacade() {
		return this.sectionLinkFacade;
	}
	
	public ILOLinkAccessFacade getPlanLinkFacade() {
		return this.planLinkFacade;
	}
	

	private void checkLostAndFound() {
		// Get Sections:
		Iterator<Section> sections = getSections().iterator();
		// Root sections are skipped since they have no parent; any other section whose parent UID
		// resolves to nothing, such as a parent deleted locally or missing from the cache, is
		// recorded as lost.
		while (sections.hasNext()) {
			Section section = sections.next();
			if (!section.isRootSection()) {
				ISection parent = getParentSection(section);
				if (parent == null) {
					SectionManager.logger.warn("parent of section " + section.getSectionName() + " not found.");
					if (this.lostSections == null) {
						this.lostSections = new HashMap<String, Section>();
					}
					this.lostSections.put(section.getUID(), section);
				}
			}
		}

		// Get Plans:
		Iterator<Plan> plans = getPlans().iterator();
		// Plans are checked the same way against their section UID; a plan inside a lost section
		// is not itself lost, because that section still resolves.
		while (plans.hasNext()) {
			Plan plan = plans.next();
			ISection parentSection = getParentSection(plan);
			if (parentSection == null) {
				SectionManager.logger.warn("parent of plan " + plan.getPlanName() + " not found.");
				if (this.lostPlans == null) {
					this.lostPlans = new HashMap<String, Plan>();
				}
				this.lostPlans.put(plan.getUID(), plan);
			}
		}
	}

	private Section getLostAndFoundSection() {
		// Built once on demand; getRootSection is called first so that rootSection is filled,
		// since its UID becomes the parent UID of lost-and-found.
		if (this.lostAndFound == null) {
			getRootSection();

			// A single shared problem is reported for every modification attempt, keeping the
			// folder read-only.
			final IModificationProblem modProblem = new ModificationProblem(Messages.getString("SectionManager.folder_not_changeable"), Messages.getString("SectionManager.folder_may_not_be_changed"));

			// Each check returns or reports modProblem and both modify methods do nothing, while
			// the category-ID request and check throw UnsupportedOperationException instead.
			IAttributeModificationManager modManager = new IAttributeModificationManager() {
				public IModificationProblem checkLocks() {
					return modProblem;
				}

				public Collection<IModificationProblem> checkGeneralModificationPermissions(IAttributeType attributeType) {
					Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();
					modProblems.add(modProblem);
					return modProblems;
				}

				public void modifyAttribute(IAttribute newAttribute, Object oldAttributeValue) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
					// not allowed
				}

				public void requestAttributeModificationPermission(IAttribute newAttribute, ILocksAndPermissionsTransactionController transactionController) {
					transactionController.addLockModificationProblem(modProblem);
				}

				public void requestObjectTypeCategoryModificationPermission(ILocksAndPermissionsTransactionController transactionController) {
					throw new UnsupportedOperationException();
				}

				public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
					throw new UnsupportedOperationException();
				}

				public void modifyCategoryID() throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
					// not allowed

				}
			};

			// The section has no attributes and its UID is SECTION_LOST_AND_FOUND, so lookups by
			// that UID reach this instance.
			this.lostAndFound = new Section(SECTION_LOST_AND_FOUND, Messages.getString("SectionManager.lost_and_found"), this.rootSection.getUID(), Collections.emptyList(), this.projectAgent, modManager);
		}
		return this.lostAndFound;
	}

	public ISection getSection(String sectionUID) {
		// Both accessors share one lookup, so read-only and writable callers receive the same
		// Section object.
		return getSectionInternal(sectionUID);
	}

	public ISectionRW getSectionRW(String sectionUID) {
		return getSectionInternal(sectionUID);
	}

	///////////////////////////////////////
	// access methods
	///////////////////////////////////////

	private Section getSectionInternal(String sectionUID) {
		// Layer order matters: a locally added section wins, then a locally modified copy, and the
		// server cache is consulted only when the UID is not locally deleted. A section edited
		// offline is returned in its modified form although the cache still holds the server
		// version; a deleted one yields null.
		Section section;
		// sectionUID must not be null, since equals is called on it.
		if (sectionUID.equals(SECTION_LOST_AND_FOUND)) {
			section = this.lostAndFound;
		} else {
			// check added:

			section = this.modificationManager.getAddedSection(sectionUID);
			if (section == null) {
				// check modified:
				section = this.modificationManager.getModifiedSection(sectionUID);
			}
			if (section == null) {
				// check if deleted:
				if (!this.modificationManager.isDeletedSection(sectionUID)) {
					// check cache:
					section = this.sectionCache.getSection(sectionUID);
				}
			}
		}

		return section;
	}

	private Object getDataToAdd(IDataAddID dataAddID) {
		// Removing the entry on success means a second add call with the same ID finds nothing,
		// and the calling add method then throws EXNoPermission.
		Object dataToAdd = this.addPermissionIDs.get(dataAddID);
		if (dataToAdd != null) {
			this.addPermissionIDs.remove(dataAddID);
		}
		return dataToAdd;
	}

	public boolean containsChildSection(ISection parentSection, String sectionName) {
		// Case-insensitive, because getChildSection compares with equalsIgnoreCase: "Docs" matches
		// an existing "docs".
		if (getChildSection(parentSection, sectionName) != null) {
			return true;
		}
		return false;
	}

	public ISection getChildSection(ISection parentSection, String sectionName) {
		// Returns the first match in getChildSections order, or null when no child matches.
		for (ISection child : getChildSections(parentSection)) {
			if (child.getSectionName().equalsIgnoreCase(sectionName)) {
				return child;
			}
		}
		return null;
	}

	public IPlan getChildPlan(ISection parentSection, String planName) {
		// Also case-insensitive, unlike containsPlan, which compares plan names exactly.
		for (IPlan child : getChildPlans(parentSection)) {
			if (child.getPlanName().equalsIgnoreCase(planName)) {
				return child;
			}
		}
		return null;
	}

	public ISection getParentSection(IPlan plan) {
		// Lost plans report the lost-and-found section as parent; all others resolve their section
		// UID through the layered lookup, which yields null when that section is deleted locally
		// or unknown.
		if (this.lostPlans != null && this.lostPlans.containsKey(plan.getUID())) {
			return this.lostAndFound;
		}
		return getSectionInternal(plan.getSectionUID());
	}

	public ISection getParentSection(ISection section) {
		// Sections follow the same rule; a section with a null parent UID gets null, which ends
		// every upward walk.
		if (this.lostSections != null && this.lostSections.containsKey(section.getUID())) {
			return this.lostAndFound;
		}
		// the root section has no parent
		return section.getParentUID() == null ? null : getSectionInternal(section.getParentUID());
	}
	
	public IParentOperandTree getOperandTree(final ISection baseSection) {
		// The tree gives the permission checker a base section and a way to step to each parent
		// through getParentSection; the chain ends where getParentSection returns null.
		IParentOperandTree parentOperandTree = new IParentOperandTree() {
			public IPermissionOperand getBaseOperand() {
				return baseSection;
			}
			public IPermissionOperand getParent(IPermissionOperand childOperand) {
				return getParentSection((ISection) childOperand);
			}
		};
		return parentOperandTree;
	}


	public ISection getRootSection() {
		// Linear search over getSections on the first call after a reset; the result is kept until
		// an apply method clears it. Null is returned when no section is marked root, which
		// initializeAfterPermissionsCheck uses to detect a new project.
		if (this.rootSection == null) {
			Iterator<Section> sections = getSections().iterator();
			while (sections.hasNext()) {
				Section section = sections.next();
				if (section.isRootSection()) {
					this.rootSection = section;
					return this.rootSection;
				}
			}
		}
		return this.rootSection;
	}

	public Collection<Section> getSections() {

		// Builds a fresh list on each call: added sections, then modified ones, then cached
		// sections neither deleted nor shadowed by a local copy. With cache {A, B, C}, B modified
		// and C deleted, the result is the added sections, B's modified copy, then A.
		Collection<Section> sections = new ArrayList<Section>(this.modificationManager.getAddedSections());
		sections.addAll(this.modificationManager.getModifiedSections());

		Iterator<Section> i = this.sectionCache.getSections().iterator();
		while (i.hasNext()) {
			Section section = i.next();

			if (!this.modificationManager.isDeletedSection(section.getUID())) {

				// test if Section not yet added:
				if (!(this.modificationManager.isModifiedSection(section.getUID()) || this.modificationManager.isAddedSection(section.getUID()))) {

					sections.add(section);
				}
			}
		}
		// Lost-and-found is appended only while an orphan map exists; this is the only call of
		// getLostAndFoundSection, so it is what makes the lostAndFound field non-null.
		if (this.lostPlans != null || this.lostSections != null) {
			sections.add(getLostAndFoundSection());
		}
		return sections;
	}

	public Collection<Plan> getPlans() {
		// The capacity is a size hint only; unlike getSections, no lost-and-found entry is added
		// here.
		Collection<Plan> plans = new ArrayList<Plan>(this.modificationManager.getAddedPlans().size() + this.sectionCache.getPlans().size());

		// Modified plans go through addPlanToCollection, which skips a plan whose UID is already
		// among the added ones, so a plan both added and modified appears once.
		plans.addAll(this.modificationManager.getAddedPlans());

		addPlansToCollection(this.modificationManager.getModifiedPlans(), plans);

		Iterator<Plan> i = this.sectionCache.getPlans().iterator();
		while (i.hasNext()) {
			Plan plan = i.next();

			String planUID = plan.getUID();

			// A cached plan is dropped when a local copy exists or the plan is deleted locally.
			if (!(this.modificationManager.isModifiedPlan(planUID) || this.modificationManager.isDeletedPlan(planUID) || this.modificationManager.isAddedPlan(planUID))) {

				plans.add(plan);
			}
		}

		return plans;
	}

	public Collection<IPlan> getPlans(String type) {
		// Filters the merged list by exact plan type UID; getPlantypeUID must not return null,
		// since equals is called on it.
		Collection<IPlan> plansOfType = new ArrayList<IPlan>();
		Iterator<? extends IPlan> plans = getPlans().iterator();
		while (plans.hasNext()) {
			IPlan plan = (IPlan) plans.next();
			if (plan.getPlantypeUID().equals(type)) {
				plansOfType.add(plan);
			}
		}
		return plansOfType;
	}

	public Collection<Plan> getPlanRWs() {
		// Same list as getPlans; getPlanRW already hands out Plan objects as IPlanRW.
		return getPlans();
	}

	private static void addPlansToCollection(Collection<Plan> plans, Collection<Plan> collection) {
		// Each plan scans the target collection for its UID, so the cost grows with the product of
		// both sizes.
		Iterator<Plan> it = plans.iterator();
		while (it.hasNext()) {
			Plan plan = it.next();
			addPlanToCollection(plan, collection);
		}
	}

	private static void addPlanToCollection(Plan plan, Collection<Plan> collection) {
		Iterator<Plan> it = collection.iterator();
		while (it.hasNext()) {
			Plan containedPlan = it.next();
			// Equality is by UID, not object identity, so two Plan objects for the same UID count
			// as one.
			if (containedPlan.getUID().equals(plan.getUID())) return;
		}
		collection.add(plan);
	}

	public Collection<? extends IPlan> getAllPlansUnderSection(ISection section) {
		// Depth-first: direct child plans first, then each child section's subtree in
		// getChildSections order; it relies on the section tree having no cycles, which the
		// ancestor checks on moves keep.
		Collection<IPlan> plans = new ArrayList<IPlan>();
		plans.addAll(getChildPlans(section));

		Iterator<? extends ISection> it = getChildSections(section).iterator();
		while (it.hasNext()) {
			ISection childSection = (ISection) it.next();
			Collection<? extends IPlan> childPlans = getAllPlansUnderSection(childSection);
			plans.addAll(childPlans);
		}
		return plans;
	}

	public boolean containsPlan(ISection section, String planName) {

		// Exact, case-sensitive name match: "Plan" and "plan" differ here but match in
		// getChildPlan.
		Iterator<? extends IPlan> plans = getChildPlans(section).iterator();
		while (plans.hasNext()) {
			IPlan plan = (IPlan) plans.next();
			if (plan.getPlanName().equals(planName)) {
				return true;
			}
		}

		return false;
	}

	public Collection<Section> getChildSections(ISection section) {

		// The assertion fires only when assertions are enabled; otherwise a null section fails at
		// getUID.
		assert section != null;

		// Use cache for performance reasons:
		String sectionUID = section.getUID();
		// While an update bracket is open, getChildSectionsInfo empties itself, so the result is
		// recomputed and stored but dropped again at the next access or when the bracket closes.
		Collection<Section> children = this.hierarchyCache.getChildSectionsInfo().get(sectionUID);
		if (children == null) {

			children = new ArrayList<Section>();
			getChildSections_internal(section, children);

			// Wrapped as unmodifiable because the same instance is handed to every caller until
			// the cache is cleared.
			children = Collections.unmodifiableCollection(children);

			this.hierarchyCache.getChildSectionsInfo().put(sectionUID, children);
		}

		return children;
	}

	private void getChildSections_internal(ISection section, Collection<? super Section> children) {
		assert section != null;

		// Compared by identity with the lost-and-found instance, whose children are the recorded
		// lost sections rather than sections naming it as parent.
		if (section != this.lostAndFound) {

			// Scans every merged section, so each uncached call costs a full getSections pass;
			// root sections are never children and are skipped.
			Iterator<Section> sections = getSections().iterator();
			while (sections.hasNext()) {
				Section s = sections.next();
				if (!s.isRootSection()) {
					if (s.getParentUID().equals(section.getUID())) {
						children.add(s);
					}
				}
			}
		} else {
			if (this.lostSections != null) {
				children.addAll(this.lostSections.values());
			}
		}
	}

	public Collection<Plan> getChildPlans(ISection section) {

		// Same caching scheme as getChildSections, stored in the separate child-plans map.
		assert section != null;

		// Use cache for performance reasons:
		String sectionUID = section.getUID();
		Collection<Plan> children = this.hierarchyCache.getChildPlansInfo().get(sectionUID);
		if (children == null) {

			children = new ArrayList<Plan>();
			getChildPlans_internal(section, children);

			children = Collections.unmodifiableCollection(children);

			this.hierarchyCache.getChildPlansInfo().put(sectionUID, children);
		}

		return children;
	}

	private void getChildPlans_internal(ISection section, Collection<? super Plan> children) {
		// Lost plans keep their original section UID, which never equals the lost-and-found UID,
		// so its children come from the lostPlans map instead.
		if (section != this.lostAndFound) {

			Iterator<Plan> plans = getPlans().iterator();
			while (plans.hasNext()) {
				Plan plan = plans.next();

				if (plan.getSectionUID().equals(section.getUID())) {
					children.add(plan);
				}
			}
		} else {
			if (this.lostPlans != null) {
				children.addAll(this.lostPlans.values());
			}
		}
	}

	public Collection<IPlan> getChildPlans(ISection section, String type) {
		// Filters the cached child plans by exact plan type UID into a new, modifiable list.
		Collection<IPlan> childPlansOfType = new ArrayList<IPlan>();
		Iterator<? extends IPlan> childPlans = getChildPlans(section).iterator();
		while (childPlans.hasNext()) {
			IPlan childPlan = (IPlan) childPlans.next();
			if (childPlan.getPlantypeUID().equals(type)) {
				childPlansOfType.add(childPlan);
			}
		}
		return childPlansOfType;
	}

	public IFrameProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	public void sectionMoved(ISection section, ISection p_oldParentSection) throws EXNoPermission, EXNoLock {
		// Called after the section's parent UID has already been changed: the new parent is read
		// from the section itself, the old one is passed in.
		ISection oldParentSection;
		this.hierarchyCache.startMasterDataUpdate();
		try {
			// A null old parent is replaced by the lost-and-found section, so permission checks
			// have an operand tree to walk.
			if (p_oldParentSection == null) {
				oldParentSection = this.lostAndFound;
			} else {
				oldParentSection = p_oldParentSection;
			}

			ISection newParentSection = getSection(section.getParentUID());

			// Check permissions:
			if (!this.projectAgent.getFramePermissionChecker().hasPermission("modifyFolders", null, getOperandTree(oldParentSection))) {
				throw new EXNoPermission(oldParentSection, "modifyFolders");
			}
			if (!this.projectAgent.getFramePermissionChecker().hasPermission("modifyFolders", null, getOperandTree(newParentSection))) {
				throw new EXNoPermission(newParentSection, "modifyFolders");
			}

			// Here the name clash is case-sensitive, unlike containsChildSection, which
			// requestMovePermission uses.
			if (containsChildSectionWithSameName(newParentSection, section)) {
				throw new EXNoPermission(newParentSection, "add section with same name");
			}

			// Refuses a move into the section itself or into one of its descendants:
			// isAncestor(newParent, section) asks whether section lies above newParent.
			if (isAncestor(newParentSection, section) || section.getUID().equals(newParentSection.getUID())) {
				throw new EXNoPermission(Messages.getString("SectionManager.cannot_move_under_ancestor"));
			}

			// Check locks:
			if (!this.modificationManager.isAddedSection(section.getUID())) {
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(section, "move")) {
					throw new EXNoLock(section, "move");
				}
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(section, "modify")) {
					throw new EXNoLock(section, "modify");
				}
			}
			if (!this.modificationManager.isAddedSection(newParentSection.getUID())) {
				// Moving "Docs" requires the parent lock whose key ends in "_docs".
				String lockType = "uniqueName_com.velrevia.cockpit.section_" + section.getSectionName().toLowerCase();
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(newParentSection, lockType)) {
					throw new EXNoLock(newParentSection, lockType);
				}
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(newParentSection, "add")) {
					throw new EXNoLock(newParentSection, "add");
				}
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(newParentSection, "move")) {
					throw new EXNoLock(newParentSection, "move");
				}
			}

			// perform data modifications
			if (this.lostSections != null && this.lostSections.containsKey(section.getUID())) {
				this.lostSections.remove(section.getUID());
			}

			// sectionUpdated checks the modify lock again, records the section as modified and
			// saves; its own bracket nests inside this one.
			sectionUpdated(section);
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	private boolean containsChildSectionWithSameName(ISection parentSection, ISection section) {
		// The section itself is excluded by UID, so a section already under the target parent does
		// not clash with itself.
		Iterator<? extends ISection> childSections = getChildSections(parentSection).iterator();
		while (childSections.hasNext()) {
			ISection childSection = childSections.next();
			if (childSection.getSectionName().equals(section.getSectionName()) && !childSection.getUID().equals(section.getUID())) {
				return true;
			}
		}
		return false;
	}

	public boolean isAncestor(ISection section, ISection ancestor) {
		// Get parent of section/plan:
		ISection parentSection = getParentSection(section);

		if (parentSection == null) {
			return false;
		} else if (parentSection.getUID().equals(ancestor.getUID())) {
			return true;
		}

		return isAncestor(parentSection, ancestor);
	}

	public void sectionNameUpdated(ISection section, String newName) throws EXNoLock, EXNoPermission {
		// Renaming the root skips every check and records nothing, so no save or change event
		// follows.
		if (!section.isRootSection()) {
			// Check validity of section-name:
			ISection parentSection = getParentSection(section);
			RenameSectionValidator nameValidator = new RenameSectionValidator(this.projectAgent, parentSection, section);
			// A validator message is turned into EXNoPermission carrying that message.
			String exceptionMessage = nameValidator.isValid(newName);
			if (exceptionMessage != null) {
				throw new EXNoPermission(exceptionMessage);
			}

			// check unique name lock on section:
			if (parentSection != null && !this.modificationManager.isAddedSection(parentSection.getUID())) {
				// The lock key is lower-cased to match requestSectionChildAddPermission. Renaming
				// "Docs" to "Notes" needs "uniqueName_com.velrevia.cockpit.section_notes" on the
				// parent.
				String lockType = "uniqueName_com.velrevia.cockpit.section_" + newName.toLowerCase();
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(parentSection, lockType)) {
					throw new EXNoLock(parentSection, lockType);
				}
			}

			// Applies the modify-lock check, records the change and saves.
			sectionUpdated(section);
		}
	}

	public void sectionUpdated(ISection section) throws EXNoLock, EXNoPermission {
		this.hierarchyCache.startMasterDataUpdate();
		try {
			// Only sections the server knows need a modify lock already held; locally added ones
			// change freely.
			if (!this.modificationManager.isAddedSection(section.getUID())) {
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(section, "modify")) {
					throw new EXNoLock(section, "modify");
				}
			}

			// dataModified marks the section modified if needed, writes the modification file and
			// announces the change.
			dataModified(section);
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	public ISection addSection(ISectionAddID addID) throws EXNoPermission {

		this.hierarchyCache.startMasterDataUpdate();
		try {

			// Consumes the grant from a requestSection... method; a second call with the same ID,
			// or an ID whose request was refused, finds no entry and fails.
			Section section = (Section) getDataToAdd(addID);
			if (section == null) {
				throw new EXNoPermission("permission for adding this section was not granted or not requested");
			}

			UserDefinedAtributeDataManagementFacade.attributeOwnerCreated(section);

			// Requested sections carry the DUMMY attribute manager; a real
			// SectionAttributeModificationManager replaces it here, linked both ways.
			SectionAttributeModificationManager modManager = new SectionAttributeModificationManager(this.projectAgent);
			modManager.setSection(section);
			section.setAttributeModificationManager(modManager);

			this.modificationManager.addAddedSection(section);
			// Only the added slot of the change set is filled; save writes the modification file
			// and then announces the change.
			IPropertyChanges<Section> changes = new PropertyChanges<Section>(section, null, null);
			save(changes, ISection.class);

			return section;
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	public void addRootSection(ISection IRootSection) {
		this.hierarchyCache.startMasterDataUpdate();
		try {
			// Unlike addSection, no permission request is needed and the argument is cast straight
			// to Section; rootSection is set directly instead of searched for.
			Section root_Section = (Section) IRootSection;

			SectionAttributeModificationManager modManager = new SectionAttributeModificationManager(this.projectAgent);
			modManager.setSection(root_Section);
			root_Section.setAttributeModificationManager(modManager);

			this.modificationManager.addAddedSection(root_Section);
			IPropertyChanges<Section> changes = new PropertyChanges<Section>(root_Section, null, null);
			save(changes, ISection.class);

			this.rootSection = root_Section;
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	public String getIDForNewPlan() {
		// Each call yields a fresh unique ID, which can be passed to the UID-taking
		// requestPlanAdditionPermission overload.
		return UUIDGenerator.getUniqueID();
	}

	public IPlan addPlan(IPlanAddID addID, String planTypeUID) throws EXNoPermission {
		// The pending plan is read without removing it so its type can be set first; the overload
		// below removes the entry and repeats the null check.
		Plan plan = (Plan) this.addPermissionIDs.get(addID);
		if (plan == null) {
			throw new EXNoPermission("permission for adding this plan not requested or not granted");
		}

		plan.setPlanTypeUID(planTypeUID);
		return addPlan(addID);
	}

	public IPlan addPlan(IPlanAddID addID) throws EXNoPermission {

		this.hierarchyCache.startMasterDataUpdate();
		try {

			// Removing the grant means each add ID yields at most one plan.
			Plan newPlan = (Plan) getDataToAdd(addID);

			if (newPlan == null) {
				throw new EXNoPermission("permission for adding this plan not requested or not granted");
			}

			UserDefinedAtributeDataManagementFacade.attributeOwnerCreated(newPlan);

			// Replaces the DUMMY manager the plan received at request time.
			PlanAttributeModificationManager modManager = new PlanAttributeModificationManager(this.projectAgent);
			modManager.setPlan(newPlan);
			newPlan.setAttributeModificationManager(modManager);

			this.modificationManager.addAddedPlan(newPlan);

			IPropertyChanges<Plan> changes = new PropertyChanges<Plan>(newPlan, null, null);
			save(changes, IPlan.class);

			return newPlan;
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	public void deletePlan(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		// Uses the listeners registered for this controller by requestPlanDeletionPermission or a
		// cascading section request; no entry means no request was made.
		Collection<FrameDataTransactionListener> listeners = this.approvedPlanDeletions.get(transactionController);

		if (listeners == null) {
			throw new EXNoPermission("Permission was not granted!");
		}
		
		listeners = new ArrayList<FrameDataTransactionListener>(listeners); // copy to avoid concurrent modifications

		Collection<Plan> deletedPlans = new ArrayList<Plan>();

		Iterator<FrameDataTransactionListener> it = listeners.iterator();
		while (it.hasNext()) {
			FrameDataTransactionListener listener = it.next();
			IFrameDataRW data = listener.getData();
			// Listeners whose data is not a Plan are skipped.
			if (data instanceof Plan) {
				Plan plan = (Plan) data;

				// For each plan: remove it from the local layers, collect it for the single change
				// event, end its listener, then tell the link manager.
				deletePlan(plan);

				deletedPlans.add(plan);

				listener.kill();

				this.projectAgent.getLinkManager().objectDeleted(plan);
			}
		}

		// One change event and one file write cover all plans deleted in this transaction.
		IPropertyChanges<Plan> changes = new PropertyChanges<Plan>(null, null, deletedPlans);
		save(changes, IPlan.class);
	}

	private void deletePlan(Plan plan) {
		this.hierarchyCache.startMasterDataUpdate();
		try {

			// delete plan
			if (this.modificationManager.isAddedPlan(plan.getUID())) {
				// A plan that exists only locally simply disappears; the server never had it, so
				// no deletion is recorded.
				this.modificationManager.removeAddedPlan(plan);
			} else {
				// A server plan loses any pending local edit and is recorded as deleted, so
				// getPlanInternal returns null for it from now on.
				this.modificationManager.removeModifiedPlan(plan);
				this.modificationManager.addDeletedPlan(plan);
			}
			this.projectAgent.getFrameUniqueElementMgr().planDeletedOnClient(plan);

			// Remove attributes
			UserDefinedAtributeDataManagementFacade.attributeOwnerDeleted(plan);
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();

		}
	}

	public Collection<Plan> getDeletedPlans() {
		return this.modificationManager.getDeletedPlans();
	}

	public boolean isEmpty(ISection section) {
		// Both lists come through the hierarchy cache; removeSection refuses a section for which
		// this is false.
		return getChildSections(section).isEmpty() && getChildPlans(section).isEmpty();
	}

	public boolean isModified(IPlan plan) {
		// True for locally added as well as locally modified plans.
		if (!this.modificationManager.isAddedPlan(plan.getUID()) && !this.modificationManager.isModifiedPlan(plan.getUID())) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isModified(ISection section) {
		if (!this.modificationManager.isAddedSection(section.getUID()) && !this.modificationManager.isModifiedSection(section.getUID())) {
			return false;
		} else {
			return true;
		}
	}

	private void removeSection(ISection sectionToBeDeleted) throws EXNoPermission {

		this.hierarchyCache.startMasterDataUpdate();
		try {

			// Only empty sections are removed; cascading deletion works because mayDelete
			// registers child sections before their parent and deleteData deletes plans before
			// sections.
			if (!isEmpty(sectionToBeDeleted)) {
				throw new EXNoPermission("may not delete a non-empty section");
			}

			// The stored instance is fetched by UID, since the argument may be a different object
			// for the same section.
			Section section = getSectionInternal(sectionToBeDeleted.getUID());

			if (this.modificationManager.isAddedSection(section.getUID())) {

				// A locally added section is dropped outright and its permission operand removed
				// on the server; a failed commit is only logged, and the local removal stands.
				this.modificationManager.removeAddedSection(section);

				this.projectAgent.getProjectPermissionModificationModel().permissionOperandRemoved(section);
				try {
					this.projectAgent.getProjectPermissionModificationModel().commit();
				} catch (ServerNotAvailableException e) {
					logger.error("could not remove permissions", e);
				} catch (EXServerException e) {
					logger.error("could not remove permissions", e);
				} catch (UnknownServerException e) {
					logger.error("could not remove permissions", e);
				} catch (LoginCanceledException e) {
					logger.error("could not remove permissions", e);
				}

			} else if (this.modificationManager.isModifiedSection(section.getUID())) {
				// A modified server section drops its local edit and is recorded as deleted; an
				// unmodified one is only recorded as deleted.
				this.modificationManager.removeModifiedSection(section);
				this.modificationManager.addDeletedSection(section);
			} else {
				this.modificationManager.addDeletedSection(section);
			}

			// Remove attributes
			UserDefinedAtributeDataManagementFacade.attributeOwnerDeleted(section);
			this.projectAgent.getLinkManager().objectDeleted(section);

			// The deleted slot carries the caller's object, not the stored instance.
			IPropertyChanges<ISection> changes = new PropertyChanges<ISection>(null, null, sectionToBeDeleted);
			save(changes, ISection.class);
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	public boolean hasPermissionForSection(ISection section, String operation) {
		return this.projectAgent.getFramePermissionChecker().hasPermission(operation, null, getOperandTree(section));
	}

	public IPlan getPlan(String planUID) {
		return getPlanInternal(planUID);
	}

	public IPlanRW getPlanRW(String planUID) {
		return getPlanInternal(planUID);
	}

	private Plan getPlanInternal(String planUID) {
		// Deletion is checked first, so a locally deleted plan yields null though the cache still
		// has it; added, modified and cached copies are then tried in that order.
		Plan plan = null;

		if (!this.modificationManager.isDeletedPlan(planUID)) {

			plan = this.modificationManager.getAddedPlan(planUID);
			if (plan == null) {
				// check modified:
				plan = this.modificationManager.getModifiedPlan(planUID);
			}
			if (plan == null) {
				// check cache:
				plan = this.sectionCache.getPlan(planUID);
			}
		}

		return plan;
	}

	///////////////////////////////////////////////////////////////
	//
	// Methods for Committing of Section and Plan Data
	//
	///////////////////////////////////////////////////////////////
	public boolean hasLocalModifications() {
		return !this.modificationManager.isEmpty();
	}

	public EOSectionAndPlanModifications getModificationsToCommit() {
		return this.modificationManager.getModifications();
	}

	public void applyAsynchronousModifications(EOSectionAndPlanModifications modifications) {
		this.hierarchyCache.startMasterDataUpdate();
		try {
			// The cache is updated and views refreshed while local pending changes stay untouched;
			// clearing rootSection forces getRootSection to search the updated data.
			this.rootSection = null;

			Collection<IPlan> addedPlans = new ArrayList<IPlan>();
			Collection<IPlan> modifiedPlans = new ArrayList<IPlan>();
			Collection<IPlan> deletedPlans = new ArrayList<IPlan>();

			Collection<ISection> addedSections = new ArrayList<ISection>();
			Collection<ISection> modifiedSections = new ArrayList<ISection>();
			Collection<ISection> deletedSections = new ArrayList<ISection>();

			Iterator<?> i;

			// Check Section Additions:
			i = modifications.getAddedSections().iterator();
			while (i.hasNext()) {
				EOSection eoSection = (EOSection) i.next();

				// Each EO becomes a fresh Section, and the cache's addSection serves additions and
				// modifications alike.
				Section section = createSectionFromEO(eoSection);
				this.sectionCache.addSection(section);

				addedSections.add(section);
			}

			// Check Section Modifications:
			i = modifications.getModifiedSections().iterator();
			while (i.hasNext()) {
				EOSection eoSection = (EOSection) i.next();
				Section section = createSectionFromEO(eoSection);
				this.sectionCache.addSection(section);

				modifiedSections.add(section);
			}

			// Check Plan Deletions:
			i = modifications.getPlanModifications().getDeletedData().iterator();
			while (i.hasNext()) {
				EOPlan eoPlan = (EOPlan) i.next();
				// removePlan and the unique-element manager receive a Plan rebuilt from the EO
				// rather than the cached instance.
				Plan plan = createPlanFromEO(eoPlan);
				this.sectionCache.removePlan(plan);
				this.projectAgent.getUniqueElementRelationshipManager().planDeletedOnServerAsynchronously(plan.getUID());

				deletedPlans.add(plan);
			}

			// Check Plan Modifications:
			i = modifications.getPlanModifications().getModifiedData().iterator();
			while (i.hasNext()) {
				EOPlan eoPlan = (EOPlan) i.next();
				Plan plan = createPlanFromEO(eoPlan);
				this.sectionCache.addPlan(plan);

				modifiedPlans.add(plan);
			}

			// Check Plan Additions:
			i = modifications.getPlanModifications().getCreatedData().iterator();
			while (i.hasNext()) {
				EOPlan eoPlan = (EOPlan) i.next();
				Plan plan = createPlanFromEO(eoPlan);
				this.sectionCache.addPlan(plan);

				addedPlans.add(plan);
			}

			// Check Section Deletions:
			i = modifications.getDeletedSections().iterator();
			while (i.hasNext()) {
				EOSection eoSection = (EOSection) i.next();
				Section section = createSectionFromEO(eoSection);
				this.sectionCache.removeSection(section);

				deletedSections.add(section);
			}

			// Update model for plans:
			IPropertyChanges<IPlan> planChanges = new PropertyChanges<IPlan>(addedPlans, modifiedPlans, deletedPlans, true);
			this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(planChanges, IPlan.class);

			// Update model for sections:
			IPropertyChanges<ISection> sectionChanges = new PropertyChanges<ISection>(addedSections, modifiedSections, deletedSections, true);
			this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(sectionChanges, ISection.class);

			// Save section and plan data:
			saveSectionAndPlanModifications();
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	public void applySynchronousModifications(EOSectionAndPlanModifications modification) {
		this.hierarchyCache.startMasterDataUpdate();
		try {
			// Each item in the set is removed from the local layers and written into the cache, so
			// it no longer counts as a local modification.
			this.rootSection = null;

			// A null set still resets the root and opens and closes the cache bracket, but changes
			// nothing else.
			if (modification != null) {
				Iterator<?> i;

				// Check Plan Additions:
				i = modification.getPlanModifications().getCreatedData().iterator();
				while (i.hasNext()) {
					EOPlan eoPlan = (EOPlan) i.next();
					Plan plan = createPlanFromEO(eoPlan);
					this.sectionCache.addPlan(plan);

					this.modificationManager.removeAddedPlan(plan);
				}

				// Check Plan Modifications:
				i = modification.getPlanModifications().getModifiedData().iterator();
				while (i.hasNext()) {
					EOPlan eoPlan = (EOPlan) i.next();
					Plan plan = createPlanFromEO(eoPlan);

					this.modificationManager.removeModifiedPlan(plan);
					this.sectionCache.addPlan(plan);
				}

				// Check Plan Deletions:
				i = modification.getPlanModifications().getDeletedData().iterator();
				while (i.hasNext()) {
					EOPlan eoPlan = (EOPlan) i.next();
					Plan plan = createPlanFromEO(eoPlan);

					this.modificationManager.removeDeletedPlan(plan);
					this.sectionCache.removePlan(plan);
					this.projectAgent.getUniqueElementRelationshipManager().planDeletedOnServerSynchronously(plan.getUID());
				}

				// Check Section Additions:
				i = modification.getAddedSections().iterator();
				while (i.hasNext()) {
					EOSection eoSection = (EOSection) i.next();
					Section section = createSectionFromEO(eoSection);
					this.modificationManager.removeAddedSection(section);
					this.sectionCache.addSection(section);
				}

				// Check Section Modifications:
				i = modification.getModifiedSections().iterator();
				while (i.hasNext()) {
					EOSection eoSection = (EOSection) i.next();
					Section section = createSectionFromEO(eoSection);

					this.modificationManager.removeModifiedSection(section);
					this.sectionCache.addSection(section);
				}

				// Check Section Deletions:
				i = modification.getDeletedSections().iterator();
				while (i.hasNext()) {
					EOSection eoSection = (EOSection) i.next();
					Section section = createSectionFromEO(eoSection);

					this.modificationManager.removeDeletedSection(section);
					this.sectionCache.removeSection(section);

					// Each deleted section's permission operand is dropped; the single commit
					// after the loop sends them together, and failures are only logged.
					this.projectAgent.getProjectPermissionModificationModel().permissionOperandRemoved(section);
				}
				try {
					this.projectAgent.getProjectPermissionModificationModel().commit();
				} catch (ServerNotAvailableException e) {
					logger.error("could not remove permissions", e);
				} catch (EXServerException e) {
					logger.error("could not remove permissions", e);
				} catch (UnknownServerException e) {
					logger.error("could not remove permissions", e);
				} catch (LoginCanceledException e) {
					logger.error("could not remove permissions", e);
				}

				// Save section and plan data:
				saveSectionAndPlanModifications();
			}
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	private Section createSectionFromEO(EOSection eoSection) {
		// The attribute manager and the section need each other, so the manager is created first
		// and linked afterwards.
		SectionAttributeModificationManager modManager = new SectionAttributeModificationManager(this.projectAgent);
		Section section = new Section(eoSection, this.projectAgent, modManager);
		modManager.setSection(section);
		return section;
	}

	private Plan createPlanFromEO(EOPlan eoPlan) {
		PlanAttributeModificationManager modManager = new PlanAttributeModificationManager(this.projectAgent);
		Plan plan = new Plan(eoPlan, modManager, this.projectAgent);
		modManager.setPlan(plan);
		return plan;
	}

	private <P> void save(IPropertyChanges<? extends P> changes, Class<P> clazz) {
		// The modification file is written before listeners are notified of the change.
		saveSectionAndPlanModifications();
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, clazz);
	}

	/**
	 * Used for both sections and plans. The unique-name lock key is the child type plus the
	 * lower-cased name, so names are unique regardless of case. For example, a plan "Report" locks
	 * "uniqueName_com.velrevia.cockpit.plan_report" on the parent. A parent that exists only locally
	 * is unknown to the server, so no locks are taken for it.
	 */
	private IModificationProblem requestSectionChildAddPermission(ISection section, String newChildName, String newChildDataType) {
		IModificationProblem modProblem = null;
		final String MODIFY_PERMISSION = "modifyFolders";
		final String ADD_LOCK = "add";
		final String DELETE_LOCK = "delete";

		// check permission for modification of section or plan:
		if (!this.projectAgent.getFramePermissionChecker().hasPermission(MODIFY_PERMISSION, null, getOperandTree(section))) {
			CockpitPermissionTemplate template = new CockpitPermissionTemplate(MODIFY_PERMISSION, section.getPermissionOperandType());
			modProblem = new ModificationProblem(template, NO_EDIT_PERMISSION, this.projectAgent);
		}

		// test locks if section is NOT locally added
		if (modProblem == null) {
			if (!this.modificationManager.isAddedSection(section.getUID())) {

				IFrameLockManager lockMgr = this.projectAgent.getFrameLockManager();

				// The delete and unique-name locks are checked, and the unique-name and add locks
				// set, in one atomicCheckAndSetLocks call.
				EOLock deleteLock = new LockRequest(section, DELETE_LOCK).createEOLock();
				EOLock addLock = new LockRequest(section, ADD_LOCK).createEOLock();

				String lockType = "uniqueName_" + newChildDataType + "_" + newChildName.toLowerCase();
				EOLock uniqueNameLock = new LockRequest(section, lockType).createEOLock();

				Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>();
				Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();

				locksToBeChecked.add(deleteLock);
				locksToBeChecked.add(uniqueNameLock);

				locksToBeSet.add(uniqueNameLock);
				locksToBeSet.add(addLock);

				LockResult lockResult = lockMgr.atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);

				Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();
				// A failed result becomes a problem naming the first conflicting lock, or, without
				// conflicts, a problem carrying the server exception.
				if (!lockResult.wasSuccessful()) {
					if (!conflictingLocks.isEmpty()) {
						EOLock conflictingLock = conflictingLocks.iterator().next();
						modProblem = new ModificationProblem(conflictingLock, NLS.bind(Messages.getString("SectionManager.cannot_addChildrenCauseOfLock_with_elementName"), newChildName));
					} else if (lockResult.getPossibleServerException() != null) {
						modProblem = new ModificationProblem(lockResult.getPossibleServerException(), Messages.getString("SectionManager.CannotAddChildren.ServerException"));
					}
				}

			}
		}

		return modProblem;
	}

	private IModificationProblem checkSectionChildAddPermission(ISection parentSection, boolean includingLocks) {
		// Read-only counterpart of requestSectionChildAddPermission: it checks the permission and,
		// on request, looks for conflicting locks on a server-known parent, but sets no lock.
		IModificationProblem modProblem = null;
		String MODIFY_PERMISSION = "modifyFolders";
		String DELETE_LOCK = "delete";

		// check permission for modification of parent section:
		if (!this.projectAgent.getFramePermissionChecker().hasPermission(MODIFY_PERMISSION, null, getOperandTree(parentSection))) {
			CockpitPermissionTemplate template = new CockpitPermissionTemplate(MODIFY_PERMISSION, parentSection.getPermissionOperandType());
			modProblem = new ModificationProblem(template, NO_EDIT_PERMISSION, this.projectAgent);
		}

		// test locks if section is NOT locally added
		if (modProblem == null) {
			if (includingLocks) {
				if (!this.modificationManager.isAddedSection(parentSection.getUID())) {
					Exception serverException = null;
					try {

						EOLock conflictingLock;
						// A project lock held by another client is checked before the parent's
						// delete lock; the first conflict found is reported.
						conflictingLock = this.projectAgent.getFrameLockManager().anotherClientHasProjectLock();
						if (conflictingLock == null) {
							conflictingLock = this.projectAgent.getFrameLockManager().anotherClientHasLock(parentSection, DELETE_LOCK);
						}
						if (conflictingLock != null) {
							modProblem = new ModificationProblem(conflictingLock, Messages.getString("SectionManager.cannot_addChildrenCauseOfLock"));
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
					// Server failures are reported as a modification problem instead of being
					// thrown.
					if (serverException != null) {
						modProblem = new ModificationProblem(serverException, Messages.getString("ProjectAttributeModificationManager.project_cannot_be_modified"));
					}
				}
			}
		}

		return modProblem;
	}

	public IModificationProblem checkPlanAdditionPermission(ISection parentSection, boolean includingLocks) {
		// Plans and sections share the same parent-side check.
		return checkSectionChildAddPermission(parentSection, includingLocks);
	}

	public IModificationProblem checkSectionAdditionPermission(ISection parentSection, boolean includingLocks) {
		return checkSectionChildAddPermission(parentSection, includingLocks);
	}

	public ISectionAddID requestSectionAdditionPermission(String name, ISection parentSection, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes) {

		// The new section gets a fresh UID and the DUMMY attribute manager until addSection
		// installs a real one.
		ISectionRW sectionToAdd = new Section(UUIDGenerator.getUniqueID(), name, parentSection.getUID(), attributes, this.projectAgent,
				IAttributeModificationManager.DUMMY);
		((Section) sectionToAdd).setCategoryID(objectTypeCategoryID);

		return requestSectionAdditionPermissionInternal(sectionToAdd, parentSection);
	}

	public ISectionAddID requestSectionAdditionPermission(String sectionUID, String name, ISection parentSection, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes) {
		// Variant with a caller-chosen UID; otherwise identical.
		ISection sectionToAdd = new Section(sectionUID, name, parentSection.getUID(), attributes, this.projectAgent, IAttributeModificationManager.DUMMY);
		((Section) sectionToAdd).setCategoryID(objectTypeCategoryID);

		return requestSectionAdditionPermissionInternal(sectionToAdd, parentSection);
	}

	public ISectionAddID requestSectionImportPermission(EOSection eoSection, ISection parentSection) {
		// The imported section is built from the EO and, like the others, carries the DUMMY
		// manager until added.
		ISection sectionToImport = new Section(eoSection, this.projectAgent, IAttributeModificationManager.DUMMY);
		return requestSectionAdditionPermissionInternal(sectionToImport, parentSection);
	}

	private ISectionAddID requestSectionAdditionPermissionInternal(ISection sectionToAdd, final ISection parentSection) {
		// Checks run in the order name, attribute permissions, then parent permission and locks;
		// each step runs only while no problem has been found, so the first problem is reported
		// and locks are taken only after the other checks pass.
		IModificationProblem modProblem = null;

		// check name:
		RenameSectionValidator validator = new RenameSectionValidator(this.projectAgent, parentSection);
		String msg = validator.isValid(sectionToAdd.getSectionName());
		if (msg != null) {
			modProblem = new ModificationProblem(Messages.getString("SectionManager.name_is_invalid"), msg);
		}

		// check attributes:
		final IParentOperandTree operandTree = new IParentOperandTree() {
			public IPermissionOperand getBaseOperand() {
				return parentSection;
			}

			public IPermissionOperand getParent(IPermissionOperand childOperand) {
				return getParentSection((ISection) childOperand);
			}

		};
		if (modProblem == null) {
			IAttributeTypesProvider attributeTypesProv = this.projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.section");
			for (IAttribute attribute : sectionToAdd.getAllAttributes()) {
				IAttributeType attributeType = attributeTypesProv.getAttributeType(attribute.getAttributeTypeID());
				// Stops at the first attribute whose type the user may not set.
				if (!this.projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(attributeType, operandTree, true)) {
					modProblem = new ModificationProblem(attributeType, operandTree, this.projectAgent);
					break;
				}
			}
		}

		// check permission for modification of parent section or plan:
		if (modProblem == null) {
			modProblem = requestSectionChildAddPermission(parentSection, sectionToAdd.getSectionName(), "com.velrevia.cockpit.section");
		}

		final IModificationProblem mp = modProblem;
		// The returned ID captures the outcome; permissionGranted is true exactly when no problem
		// was found.
		ISectionAddID addID = new ISectionAddID() {

			public IModificationProblem getModificationProblem() {
				return mp;
			}

			public boolean permissionGranted() {
				if (mp == null) {
					return true;
				}
				return false;
			}
		};

		// check permission:
		if (mp == null) {
			// Only a granted ID is stored, so addSection with a refused ID throws EXNoPermission.
			this.addPermissionIDs.put(addID, sectionToAdd);
		}

		return addID;
	}

	public void requestPlanEditPermission(IPlan plan, ILocksAndPermissionsTransactionController transactionController) {
		// Nothing is queued for a locally added plan; for a server plan the modify lock is tested
		// and set and editPlan is required on the parent section's tree.
		final String MODIFY_LOCK = "modify";

		// Check locks if plan is NOT added:
		if (!this.modificationManager.isAddedPlan(plan.getUID())) {
			transactionController.addLockToTest(plan, MODIFY_LOCK);
			transactionController.addLock(plan, MODIFY_LOCK);

			// Check permissions:
			ISection parentSection = getSection(plan.getSectionUID());
			transactionController.addPermission("editPlan", null, getOperandTree(parentSection));
		}
	}

	public boolean isLocallyAdded(ISection section) {
		return this.modificationManager.isAddedSection(section.getUID());
	}

	public boolean isLocallyAdded(IPlan plan) {
		return this.modificationManager.isAddedPlan(plan.getUID());
	}

	public IPlanAddID requestPlanAdditionPermission(String name, String planTypeUID, ISection section, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes) {
		return requestPlanAdditionPermissionInternal(UUIDGenerator.getUniqueID(), name, planTypeUID, section, objectTypeCategoryID, attributes);
	}

	public IPlanAddID requestPlanAdditionPermission(String planUID, String name, String planTypeUID, ISection section, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes) {
		return requestPlanAdditionPermissionInternal(planUID, name, planTypeUID, section, objectTypeCategoryID, attributes);
	}

	private IPlanAddID requestPlanAdditionPermissionInternal(String planUID, String name, String planTypeUID, ISection section, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes) {
		// Same order as for sections, without the attribute check: name first, then parent
		// permission and locks.
		IModificationProblem modProblem = null;

		// check name:
		RenamePlanValidator validator = new RenamePlanValidator(this.projectAgent, section.getUID());
		String msg = validator.isValid(name);
		if (msg != null) {
			modProblem = new ModificationProblem(Messages.getString("SectionManager.name_is_invalid"), msg);
		}

		// check permission for modification of parent section or plan:
		if (modProblem == null) {
			modProblem = requestSectionChildAddPermission(section, name, "com.velrevia.cockpit.plan");
		}

		final IModificationProblem mp = modProblem;
		IPlanAddID addID = new IPlanAddID() {

			public boolean permissionGranted() {
				if (mp == null) {
					return true;
				}
				return false;
			}

			public IModificationProblem getModificationProblem() {
				return mp;
			}

			public String getPlanUID() {
				// A refused ID reveals no plan UID.
				return mp != null ? null : planUID;
			}
		};

		// check permission:
		if (mp == null) {
			// The pending Plan is built only when granted, with the DUMMY manager that addPlan
			// later replaces.
			Plan plan = new Plan(name, planUID, planTypeUID, section.getUID(), attributes, IAttributeModificationManager.DUMMY, this.projectAgent);
			plan.setCategoryID(objectTypeCategoryID);
			this.addPermissionIDs.put(addID, plan);
		}

		return addID;
	}

	public void requestPlanDeletionPermission(IPlan planToDelete, ILocksAndPermissionsTransactionController transactionController) {
		// A plan linked to module data gets a problem on the controller; the remaining checks
		// still run and the listener is still created.
		Collection<? extends ICockpitProjectData> linkedModuleData = this.planLinkFacade.getCrossLinkedModuleData(planToDelete.getUID(), ILinkContentProvider.NO_LINK_TYPE_FILTER);
		if (!linkedModuleData.isEmpty()) {
			transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("SectionManager.plan_is_linked"), Messages.getString("SectionManager.could_not_delete_plan")));
		}

		Plan plan = getPlanInternal(planToDelete.getUID());
		final String DELETE_PERMISSION = "deletePlan";
		final String DELETE_LOCK = "delete";
		final String MODIFY_LOCK = "modify";
		final String ADD_LOCK = "add";

		// deletePlan permission is required on the parent section's tree.
		final ISection parentSection = getSection(plan.getSectionUID());
		transactionController.addPermission(DELETE_PERMISSION, null, getOperandTree(parentSection));

		// Check locks if plan is NOT added:
		if (!this.modificationManager.isAddedPlan(plan.getUID())) {
			// Server plans get delete and modify locks set, and add, delete and modify locks
			// tested.
			transactionController.addLock(plan, DELETE_LOCK);
			transactionController.addLock(plan, MODIFY_LOCK);

			transactionController.addLockToTest(plan, ADD_LOCK);
			transactionController.addLockToTest(plan, DELETE_LOCK);
			transactionController.addLockToTest(plan, MODIFY_LOCK);
		}

		// The listener is created with approvedPlanDeletions and the controller;
		// deletePlan(controller) later finds it in that map by controller.
		new FrameDataTransactionListener(plan, this.approvedPlanDeletions, transactionController);
	}

	public ISectionExportDataProvider getExportDataProvider() {
		return this.exportDataProvider;
	}

	public String getLocalizedManagerName() {
		return Messages.getString("SectionManager.section_manager");
	}

	public void discardLocalModifications() {
		this.hierarchyCache.startMasterDataUpdate();
		try {
			// Permission operands of locally added sections are removed and committed before the
			// local state is cleared; a commit failure is logged and the discard proceeds.
			if (!this.modificationManager.getAddedSections().isEmpty()) {
				Iterator<? extends Section> sections = this.modificationManager.getAddedSections().iterator();
				while (sections.hasNext()) {
					Section addedSection = (Section) sections.next();
					this.projectAgent.getProjectPermissionModificationModel().permissionOperandRemoved(addedSection);
				}
				try {
					this.projectAgent.getProjectPermissionModificationModel().commit();
				} catch (EXServerException e) {
					logger.error("Unable to remove permission from server.", e);
				} catch (ServerNotAvailableException e) {
					logger.error("Unable to remove permission from server.", e);
				} catch (UnknownServerException e) {
					logger.error("Unable to remove permission from server.", e);
				} catch (LoginCanceledException e) {
					logger.error("Unable to remove permission from server.", e);
				}
			}
			// The cleared state is written to the modification file.
			this.modificationManager.clear();
			saveSectionAndPlanModifications();
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	
	public boolean handlesDataType(String cockpitDataTypeID) {
		// Accepts exactly the plan and section type IDs.
		if ((!cockpitDataTypeID.equals("com.velrevia.cockpit.plan")) && (!cockpitDataTypeID.equals("com.velrevia.cockpit.section"))) {
			return false;
		}
		return true;
	}
	
	
	public boolean itemExistsOnServer(String cockpitDataUID) {
		// Consults only the server cache, so a locally added item yields false and a locally
		// deleted one still yields true.
		if ((this.sectionCache.getSection(cockpitDataUID) == null) && (this.sectionCache.getPlan(cockpitDataUID) == null)) {
			return false;
		}
		return true;
	}

	public ICockpitProjectData getCockpitProjectData(String cockpitDataUID) {
		// Sections are tried before plans; both lookups respect local additions, edits and
		// deletions.
		ICockpitProjectData data = getSection(cockpitDataUID);
		if (data == null) {
			data = getPlan(cockpitDataUID);
		}
		return data;
	}

	public IDataLabelProvider getDataLabelProvider() {
		// Built once and reused: element images and texts come from a project-tree label provider,
		// type icons and names from FrameDataTypes, and the listener methods do nothing.
		if (this.dataLabelProvider == null) {
			final ILabelProvider lp = new ProjectTreeContentProvider(null);

			this.dataLabelProvider = new IDataLabelProvider() {

				public Image getImageOfType(String dataTypeID) {
					// Unknown type IDs yield null.
					ICockpitDataType dt = FrameDataTypes.getDataType(dataTypeID);
					if (dt != null) {
						return dt.getIcon();
					} else {
						return null;
					}
				}

				public String getTypeDisplayName(String dataTypeID) {
					ICockpitDataType dt = FrameDataTypes.getDataType(dataTypeID);
					if (dt != null) {
						return dt.getDisplayName();
					} else {
						return null;
					}
				}

				public void addListener(ILabelProviderListener listener) {
					return;
				}

				public void dispose() {
					return;
				}

				public boolean isLabelProperty(Object element, String property) {
					return false;
				}

				public void removeListener(ILabelProviderListener listener) {
					return;
				}

				public Image getImage(Object element) {
					return lp.getImage(element);
				}

				public String getText(Object element) {
					return lp.getText(element);
				}

			};
		}
		return this.dataLabelProvider;
	}

	public ILocalModificationContainer[] getLocalModifications(boolean displayableOnly) {

		// One container per data type with pending changes, plans before sections, so the array
		// holds zero to two entries.
		List<ICockpitDataType> dataTypes = new ArrayList<ICockpitDataType>();

		if (this.modificationManager.hasModificationsForPlans()) {
			dataTypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.plan"));
		}
		if (this.modificationManager.hasModificationsForSections()) {
			dataTypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.section"));
		}

		ILocalModificationContainer[] modItems = new ILocalModificationContainer[dataTypes.size()];

		for (int i = 0; i < dataTypes.size(); i++) {
			final ICockpitDataType dataType = dataTypes.get(i);

			// Each container queries the live modification manager, so its contents and isEmpty
			// follow later changes instead of a snapshot.
			ILocalModificationContainer item = new ILocalModificationContainer() {
				public IDataLabelProvider getDataLabelProvider() {
					return SectionManager.this.getDataLabelProvider();
				}

				public boolean isEmpty() {

					// Any type other than plan is treated as section.
					if (dataType.equals(FrameDataTypes.getDataType("com.velrevia.cockpit.plan"))) {
						return !SectionManager.this.modificationManager.hasModificationsForPlans();
					} else { // Section
						return !SectionManager.this.modificationManager.hasModificationsForSections();
					}
				}

				public IAddedItem[] getAddedItems() {
					return SectionManager.this.modificationManager.getAddedItems(dataType.getCockpitDataTypeID());
				}

				public IModifiedItem[] getModifiedItems() {
					return SectionManager.this.modificationManager.getModifiedItems(dataType.getCockpitDataTypeID());
				}

				public IDeletedItem[] getDeletedItems() {
					return SectionManager.this.modificationManager.getDeletedItems(dataType.getCockpitDataTypeID());
				}

				public Image getGeneralImage() {
					return dataType.getIcon();
				}

				public String getGeneralDescription() {
					return dataType.getDisplayName();
				}

				public String getTypeIDOfContainedData() {
					return dataType.getCockpitDataTypeID();
				}
			};
			modItems[i] = item;
		}

		return modItems;
	}

	public void planMoved(Plan movedPlan, ISection p_oldParentSection) throws EXNoPermission, EXNoLock {
		ISection oldParentSection;
		this.hierarchyCache.startMasterDataUpdate();
		try {
			// As in sectionMoved, the plan already carries its new section UID, and a null old
			// parent is replaced by lost-and-found.
			if (p_oldParentSection == null) {
				oldParentSection = this.lostAndFound;
			} else {
				oldParentSection = p_oldParentSection;
			}
			final String ADD_LOCK = "add";

			ISection newParentSection = getSection(movedPlan.getSectionUID());

			// Check permissions:
			if (!this.projectAgent.getFramePermissionChecker().hasPermission("modifyFolders", null, getOperandTree(oldParentSection))) {
				throw new EXNoPermission(oldParentSection, "modifyFolders");
			}
			if (!this.projectAgent.getFramePermissionChecker().hasPermission("modifyFolders", null, getOperandTree(newParentSection))) {
				throw new EXNoPermission(newParentSection, "modifyFolders");
			}

			// Check locks:
			if (!this.modificationManager.isAddedSection(newParentSection.getUID())) {
				// A server-known target section needs the plan's unique-name lock and the add
				// lock; the modify lock on the plan itself is checked by planUpdated.
				String uniqueNameLockType = "uniqueName_com.velrevia.cockpit.plan_" + movedPlan.getPlanName().toLowerCase();
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(newParentSection, uniqueNameLockType)) {
					throw new EXNoLock(newParentSection, uniqueNameLockType);
				}
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(newParentSection, ADD_LOCK)) {
					throw new EXNoLock(newParentSection, ADD_LOCK);
				}
			}

			// perform changes
			if (this.lostPlans != null && this.lostPlans.containsKey(movedPlan.getUID())) {
				// Leaving the lost set lets getParentSection resolve the plan's real section.
				this.lostPlans.remove(movedPlan.getUID());
			}

			planUpdated(movedPlan);
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	public void planNameUpdated(Plan plan) throws EXNoPermission, EXNoLock {
		// Check validity of plan name:
		ISection parentSection = getSection(plan.getSectionUID());
		String newName = plan.getPlanName();
		RenamePlanValidator nameValidator = new RenamePlanValidator(plan);
		String exceptionMessage = nameValidator.isValid(newName);
		if (exceptionMessage != null) {
			throw new EXNoPermission(exceptionMessage);
		}

		// Check locks if plan is NOT added:
		if (!this.modificationManager.isAddedPlan(plan.getUID())) {
			String lockType = "uniqueName_com.velrevia.cockpit.plan_" + newName.toLowerCase();
			if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(parentSection, lockType)) {
				throw new EXNoLock(parentSection, lockType);
			}
		}

		// perform updates:

		planUpdated(plan);
	}

	public void planUpdated(Plan plan) throws EXNoPermission, EXNoLock {
		this.hierarchyCache.startMasterDataUpdate();
		try {
			final String MODIFY_LOCK = "modify";

			// Check locks if plan is NOT added:
			if (!this.modificationManager.isAddedPlan(plan.getUID())) {
				// Server plans need the modify lock already held; locally added ones change
				// freely.
				if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(plan, MODIFY_LOCK)) {
					throw new EXNoLock(plan, MODIFY_LOCK);
				}
			}

			dataModified(plan);
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(Class<? extends IAttributeTypeDataType> clazz) {
		// Gathers every merged section and plan, lost-and-found included, and lets the project
		// agent collect their attributes by data type.
		Collection<IAttributeOwner> attributeOwners = new ArrayList<IAttributeOwner>(getSections());
		attributeOwners.addAll(getPlans());
		return this.projectAgent.getAllAttributesOfType(attributeOwners, clazz);
	}

	public Collection<IAttributeType> getAllAttributeTypes(Class<? extends IAttributeTypeDataType> dataTypeClass) {
		IAttributeTypesProvider sectionAttrTypesProv = this.projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.section");
		IAttributeTypesProvider planAttrTypesProv = this.projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.plan");
		// Joins section and plan attribute types, then removes each type whose data type is not an
		// instance of dataTypeClass.
		Collection<IAttributeType> allTypes = new ArrayList<IAttributeType>(sectionAttrTypesProv.getAttributeTypes());
		allTypes.addAll(planAttrTypesProv.getAttributeTypes());
		Iterator<IAttributeType> i = allTypes.iterator();
		while (i.hasNext()) {
			IAttributeType type = i.next();
			if (!dataTypeClass.isAssignableFrom(type.getDataType().getClass())) {
				i.remove();
			}
		}
		return allTypes;
	}

	private void deleteEmptySections(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {

		// copy to avoid concurrent modifications
		Collection<FrameDataTransactionListener> listeners = new ArrayList<FrameDataTransactionListener>(this.approvedSectionDeletions.get(transactionController));

		// Called only from deleteData after it found an entry for the controller; removeSection
		// refuses non-empty sections, and children were registered before their parents.
		for (FrameDataTransactionListener listener : listeners) {
			Section section = (Section) listener.getData();
			removeSection(section);
			listener.kill();
		}
	}

	public void requestDeleteSectionPermission(String sectionUID, ILocksAndPermissionsTransactionController transactionController) {
		// Non-cascading: only the section itself is checked, so removeSection later refuses it if
		// it still has children.
		Section section = getSectionInternal(sectionUID);
		mayDelete(section, transactionController, false);
	}

	public void requestDeleteSectionCascadingPermission(String sectionUID, ILocksAndPermissionsTransactionController transactionController) {
		Section section = getSectionInternal(sectionUID);
		mayDelete(section, transactionController, true);
	}

	private void mayDelete(Section sectionToDelete, ILocksAndPermissionsTransactionController transactionController, boolean cascading) {
		final String DELETE_LOCK = "delete";
		final String ADD_LOCK = "add";

		final String DELETE_PERMISSION = "deletePlan";
		final String MODIFY_LOCK = "modify";
		final String MODIFY_PERMISSION = "modifyFolders";

		// A section linked to module data gets a problem on the controller; the other checks still
		// run.
		Collection<? extends ICockpitProjectData> linkedModuleData = this.sectionLinkFacade.getCrossLinkedModuleData(sectionToDelete.getUID(), ILinkContentProvider.NO_LINK_TYPE_FILTER);
		if (!linkedModuleData.isEmpty()) {
			transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("SectionManager.section_is_linked"), Messages.getString("SectionManager.could_not_delete_section")));
		}

		// Check permissions:
		Section parentSection = sectionToDelete.getParentUID() == null ? null : getSectionInternal(sectionToDelete.getParentUID());
		// A section without a parent UID queues no folder permission.
		if (parentSection != null) {
			transactionController.addPermission(MODIFY_PERMISSION, null, getOperandTree(parentSection));
		}

		// Check locks if section is NOT added:
		if (!this.modificationManager.isAddedSection(sectionToDelete.getUID())) {

			// Server sections test add, modify and delete locks and set delete and modify locks.
			transactionController.addLockToTest(sectionToDelete, ADD_LOCK);
			transactionController.addLockToTest(sectionToDelete, MODIFY_LOCK);
			transactionController.addLockToTest(sectionToDelete, DELETE_LOCK);

			transactionController.addLock(sectionToDelete, DELETE_LOCK);
			transactionController.addLock(sectionToDelete, MODIFY_LOCK);
		}

		if (cascading) {
			// Check recursively all sections, and plans under this section for deletion permission.
			Iterator<Section> sections = getChildSections(sectionToDelete).iterator();
			// Children are handled recursively before the section's own listener is created, so
			// for A > B the listener for B precedes that of A.
			while (sections.hasNext()) {
				Section section = sections.next();
				mayDelete(section, transactionController, true);
			}

			Collection<Plan> childPlans = getChildPlans(sectionToDelete);
			Iterator<Plan> plans = childPlans.iterator();
			while (plans.hasNext()) {
				Plan plan = plans.next();
				// Check for linked modules
				linkedModuleData = this.planLinkFacade.getCrossLinkedModuleData(plan.getUID(), ILinkContentProvider.NO_LINK_TYPE_FILTER);
				if (!linkedModuleData.isEmpty()) {
					transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("SectionManager.plan_is_linked"), Messages.getString("SectionManager.could_not_delete_plan")));
				}
				// Add permission.
				transactionController.addPermission(DELETE_PERMISSION, null, getOperandTree(sectionToDelete));
				if (!this.modificationManager.isAddedPlan(plan.getUID())) {

					transactionController.addLockToTest(plan, ADD_LOCK);
					transactionController.addLockToTest(plan, DELETE_LOCK);
					transactionController.addLockToTest(plan, MODIFY_LOCK);

					transactionController.addLock(plan, DELETE_LOCK);
					transactionController.addLock(plan, MODIFY_LOCK);
				}

				// Plan listeners go to approvedPlanDeletions, so deleteData removes the plans
				// before the sections.
				new FrameDataTransactionListener(plan, this.approvedPlanDeletions, transactionController);
			}
		}

		// Section listeners go to approvedSectionDeletions, which deleteData reads after the plans
		// are gone.
		new FrameDataTransactionListener(sectionToDelete, null, this.approvedSectionDeletions, transactionController);

	}

	public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController transactionController) {
		// Sections are always requested cascading, so their plans and subsections are checked too;
		// owners of any other type are ignored.
		if (data instanceof IPlan) {
			IPlan plan = (IPlan) data;
			requestPlanDeletionPermission(plan, transactionController);
			
		} else if (data instanceof ISection) {
			ISection section = (ISection) data;
			requestDeleteSectionCascadingPermission(section.getUID(), transactionController);
		}
	}

	public void deleteData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		// Plans are deleted first so that sections they emptied can be removed next; with neither
		// map holding the controller, EXNoPermission is thrown and nothing is deleted.
		Collection<FrameDataTransactionListener> planDeletionListeners = this.approvedPlanDeletions.get(transactionController);
		Collection<FrameDataTransactionListener> sectionDeletionListeners = this.approvedSectionDeletions.get(transactionController);

		if (planDeletionListeners == null && sectionDeletionListeners == null) {
			throw new EXNoPermission("No permission to delete section and/or plan");
		}

		if (planDeletionListeners != null) {
			deletePlan(transactionController);
		}

		if (sectionDeletionListeners != null) {
			deleteEmptySections(transactionController);
		}
	}

	public void applySynchronousModification(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// Dummy implementation.
	}

	public void applyAsynchronousModifications(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// Dummy implementation.
	}

	public void requestAddPermission(String name, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes, IAttributeOwner parent, boolean forImport, ILocksAndPermissionsTransactionController transactionController) {

		transactionController.addLockModificationProblem(new ModificationProblem("Functionality is not implemented.", "Can not add data."));
	}

	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		return Collections.emptyList();
	}

	public Collection<? extends IAttributeOwner> getChildren(IAttributeOwner parent) {
		// Only sections have children here; the combined list, child sections before plans, is
		// cached per section UID.
		if (parent instanceof ISection) {
			ISection section = (ISection) parent;
			
			// Use cache for performance reasons:
			String sectionUID = section.getUID();
			// getChildrenInfo asserts that no update bracket is open, so this method must not run
			// during one.
			Collection<IAttributeOwner> children = this.hierarchyCache.getChildrenInfo().get(sectionUID);
			if (children == null) {

				Collection<Section> childSections = getChildSections(section);
				Collection<Plan> childPlans = getChildPlans(section);
	
				children = new ArrayList<IAttributeOwner>(childSections.size() + childPlans.size());
	
				children.addAll(childSections);
				children.addAll(childPlans);
				children = Collections.unmodifiableCollection(children);
	
				this.hierarchyCache.getChildrenInfo().put(sectionUID, children);
			}
			return children;
		}
		return Collections.emptyList();
	}

	public IAttributeOwner getParent(IAttributeOwner child) {
		// The project is the default parent, returned for the root section and for owners that are
		// neither sections nor plans.
		IAttributeOwner parent = this.projectAgent.getProjectMetaDataManager().getProject();
		if (child instanceof ISection) {
			ISection section = (ISection) child;
			if (!section.isRootSection()) {
				parent = getParentSection(section);
			}
		} else if (child instanceof IPlan) {
			IPlan plan = (IPlan) child;
			parent = getParentSection(plan);
		}
		return parent;
	}

	public Collection<? extends IAttributeOwner> getData() {
		// Sections come before plans, both from the merged views.
		Collection<Section> sections = getSections();
		Collection<Plan> plans = getPlans();
		Collection<IAttributeOwner> data = new ArrayList<IAttributeOwner>(sections.size() + plans.size());
		data.addAll(sections);
		data.addAll(plans);
		return data;
	}

	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {
		IAttributeOwnerRW.Visitor.visitAllAttributeOwnerRWs(getData(), visitor);
	}

	public boolean managesChildrenForType(String dataTypeID) {
		// True only for the project type and the section type.
		if ((!dataTypeID.equals("frame.project")) && (!dataTypeID.equals("com.velrevia.cockpit.section"))) {
			return false;
		}
		return true;
	}

	public void requestMovePermission(IAttributeOwner dataToMove, IAttributeOwner newParent, ILocksAndPermissionsTransactionController transactionController) {
		// Only queues checks on the controller; the parent change itself happens in moveData for
		// the same controller.
		if (dataToMove instanceof IPlanRW) {
			assert newParent instanceof ISection;
			ISection newParentSection = (ISection) newParent;
			
			final String MODIFY_PERMISSION = "modifyFolders";
			
			IPlanRW plan = (IPlanRW) dataToMove;
			
			// Check name:
			RenamePlanValidator validator = new RenamePlanValidator(this.projectAgent, newParentSection.getUID());
			// The plan's name is validated against the target section; a clash becomes a problem
			// on the controller instead of an exception.
			String validatorMsg = validator.isValid(plan.getPlanName());
			if (validatorMsg != null) {
				IModificationProblem modProblem = new ModificationProblem(Messages.getString("PlanAttributeModificationManager.new_name_is_invalid"), validatorMsg);
				transactionController.addLockModificationProblem(modProblem);
			}
			
			// Check permissions:
			
			// Check if user has permission on all restricted attributes of plan
			// that differ from their default value.
			final IParentOperandTree operandTreeNewSection = getOperandTree(newParentSection);
			transactionController.addPermission(MODIFY_PERMISSION, null, operandTreeNewSection);
			// Only restricted attributes whose value differs from the type's default need
			// attribute permission on the new section; attributes left at their default need none.
			for(IAttribute attribute : plan.getAllAttributes()){
				IAttributeType attributeType = plan.getAttributeType(attribute.getAttributeTypeID());
				if(attributeType.restrictedAccessOnCreation() && !attribute.getAttributeValue().equals(attributeType.getDataType().getDefaultValue())){
					transactionController.addAttributeModificationPermission(attributeType,operandTreeNewSection);
				}				
			}
			
			// check current section:
			ISection oldParentSection = getParentSection(plan);
			transactionController.addPermission(MODIFY_PERMISSION, null, getOperandTree(oldParentSection));
			
			// new section has common checks with add new plan
			final String DELETE_LOCK = "delete";
			final String ADD_LOCK = "add";
			final String MODIFY_LOCK = "modify";
			// Built from the plan's type ID and lower-cased name, the same scheme as when a plan
			// is added: a plan "Report" needs a key ending in "_report".
			String uniqueNameLockType = "uniqueName_" + plan.getTypeID() + "_" + plan.getPlanName().toLowerCase();
			// Unlike the section branch, these target locks are queued even when the target
			// section exists only locally.
			transactionController.addLockToTest(newParentSection, DELETE_LOCK);
			transactionController.addLockToTest(newParentSection, uniqueNameLockType);
			transactionController.addLock(newParentSection, uniqueNameLockType);
			transactionController.addLock(newParentSection, ADD_LOCK);
			
			// The plan itself needs its modify lock tested and set.
			transactionController.addLockToTest((ILockable) dataToMove, MODIFY_LOCK);
			transactionController.addLock((ILockable) dataToMove, MODIFY_LOCK);
			
			// Stored under "unspecified" and "oldParent" and read back with the same keys in
			// moveData.
			Map<String, IAttributeOwner> addionalData = new HashMap<String, IAttributeOwner>(2);
			addionalData.put("unspecified", newParent);
			addionalData.put("oldParent", oldParentSection);
			
			new FrameDataTransactionListener(plan, addionalData, this.grantedMoveRequests, transactionController);
		} else if (dataToMove instanceof ISectionRW) {
			// The stored instance is used, so the attribute checks see the merged copy.
			Section section = getSectionInternal(dataToMove.getUID());
			ISection newParentSection = (ISection) newParent;
						
			// Check old section:
			ISection oldParent = this.projectAgent.getFrameSectionManager().getParentSection(section);
			IParentOperandTree operandTreeOld = this.projectAgent.getFrameSectionManager().getOperandTree(oldParent);
			
			final String MODIFY_PERMISSION = "modifyFolders";
			transactionController.addPermission(MODIFY_PERMISSION, null, operandTreeOld);
			
			// Check new section:
			IParentOperandTree operandTreeNew = this.projectAgent.getFrameSectionManager().getOperandTree(newParentSection);
			transactionController.addPermission(MODIFY_PERMISSION, null, operandTreeNew);		
			
			// Check if user has permission on all restricted attributes of section
			// that differ from their default value.
			for(IAttribute attribute : section.getAllAttributes()){
				IAttributeType type = section.getAttributeType(attribute.getAttributeTypeID());
				if(type.restrictedAccessOnCreation() && !attribute.getAttributeValue().equals(type.getDataType().getDefaultValue())){
					transactionController.addAttributeModificationPermission(type,operandTreeNew);
				}
			}
			
			// Check section name:
						
			if (this.projectAgent.getFrameSectionManager().containsChildSection(newParentSection, section.getSectionName())) {
				IModificationProblem modProblem = new ModificationProblem(Messages.getString("SectionManager.new_name_is_invalid"),
						Messages.getString("SectionManager.folder_with_same_name_under_new"));
				transactionController.addLockModificationProblem(modProblem);
			}
			
			// Check ancestors:
			if (this.projectAgent.getFrameSectionManager().isAncestor(newParentSection, section) || section.getUID().equals(newParentSection.getUID())) {
				IModificationProblem modProblem = new ModificationProblem(Messages.getString("SectionManager.new_parent_folder_not_allowed"),
						Messages.getString("SectionManager.cannot_move_under_ancestor"));
				transactionController.addLockModificationProblem(modProblem);
			}
						
			// Check locks if new parent section is NOT added:
			if (!this.projectAgent.getFrameSectionManager().isLocallyAdded(newParentSection)) {
				// Target locks are queued only when the new parent is known to the server.
				final String DELETE_LOCK = "delete";
				final String ADD_LOCK = "add";
				final String MOVE_LOCK = "move";

				String uniqueNameLockType = "uniqueName_" + section.getTypeID() + "_" + section.getSectionName().toLowerCase();

				transactionController.addLockToTest(newParentSection, DELETE_LOCK);
				transactionController.addLockToTest(newParentSection, MOVE_LOCK);
				transactionController.addLockToTest(newParentSection, uniqueNameLockType);

				transactionController.addLock(newParentSection, uniqueNameLockType);
				transactionController.addLock(newParentSection, ADD_LOCK);
				transactionController.addLock(newParentSection, MOVE_LOCK);
			}

			// Check locks if section is NOT added:
			if (!this.projectAgent.getFrameSectionManager().isLocallyAdded(section)) {
				final String ADD_LOCK = "add";
				final String DELETE_LOCK = "delete";
				final String MODIFY_LOCK = "modify";
				final String MOVE_LOCK = "move";

				transactionController.addLockToTest(section, ADD_LOCK);
				transactionController.addLockToTest(section, DELETE_LOCK);
				transactionController.addLockToTest(section, MODIFY_LOCK);
				transactionController.addLockToTest(section, MOVE_LOCK);

				transactionController.addLock(section, MOVE_LOCK);
				transactionController.addLock(section, MODIFY_LOCK);

				// Only direct child sections have their move lock tested; deeper descendants are
				// not.
				for (ISection childSection : getChildSections(section)) {
					transactionController.addLockToTest(childSection, MOVE_LOCK);
				}
			}
			
			Map<String, IAttributeOwner> addionalData = new HashMap<String, IAttributeOwner>(2);
			addionalData.put("unspecified", newParent); // new parent
			addionalData.put("oldParent", oldParent); // old parent
			
			
			new FrameDataTransactionListener(section, addionalData, this.grantedMoveRequests, transactionController);
		} else {
			// Owners that are neither plans nor sections are rejected.
			throw new UnsupportedOperationException();
		}
	}

	public void moveData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission, EXNoLock {
		// Uses the listeners queued by requestMovePermission for this controller; none means no
		// request was made.
		Collection<FrameDataTransactionListener> listeners = this.grantedMoveRequests.get(transactionController);
		if (listeners == null) {
			throw new EXNoPermission("Permission was not requested to move this plan or section.");
		}
		
		listeners = new ArrayList<FrameDataTransactionListener>(listeners); // avoid concurrent modifications
		
		for (FrameDataTransactionListener listener : listeners) {
			if (listener.getData() instanceof IPlanRW) {
				IPlanRW plan = (IPlanRW) listener.getData();
				ISection newParentSection = (ISection) listener.getAdditionalData("unspecified");
				ISection oldParentSection = (ISection) listener.getAdditionalData("oldParent");
				// The new parent UID is set directly on the object, and the sequencer manager then
				// receives both the old and the new parent.
				plan.setSectionUID(newParentSection.getUID());
				listener.kill();
				this.projectAgent.getSequencerManager().objectMoved(plan, oldParentSection, newParentSection);
			} else if (listener.getData() instanceof ISectionRW) {
				ISectionRW sectionToMove = (ISectionRW) listener.getData();
				ISection newParentSection = (ISection) listener.getAdditionalData("unspecified");
				ISection oldParentSection = (ISection) listener.getAdditionalData("oldParent");
				sectionToMove.setParentUID(newParentSection.getUID());
				listener.kill();
				this.projectAgent.getSequencerManager().objectMoved(sectionToMove, oldParentSection, newParentSection);
			}
		}

	}

	public void dataModified(IAttributeOwner attributeOwner) {
		this.hierarchyCache.startMasterDataUpdate();
		try {
			if (attributeOwner instanceof Section) {
				Section section = (Section) attributeOwner;
				// Only items not yet added or modified enter the modified set; for sections the
				// stored instance is looked up by UID first.
				if (!this.modificationManager.isAddedSection(section.getUID()) && !this.modificationManager.isModifiedSection(section.getUID())) {
					this.modificationManager.addModifiedSection(getSectionInternal(section.getUID()));
				}
				// A file write and change event follow every call, even when the item was already
				// marked.
				PropertyChanges<ISection> changes = new PropertyChanges<ISection>(null, section, null);
				save(changes, ISection.class);
			} else if (attributeOwner instanceof Plan) {
				Plan plan = (Plan) attributeOwner;
				if (!this.modificationManager.isAddedPlan(plan.getUID()) && !this.modificationManager.isModifiedPlan(plan.getUID())) {
					this.modificationManager.addModifiedPlan(plan);
				}
				PropertyChanges<Plan> changes = new PropertyChanges<Plan>(null, plan, null);
				save(changes, IPlan.class);
			} else {
				// Any other owner type only trips the assertion when assertions are enabled.
				assert false;
			}
		} finally {
			this.hierarchyCache.finishedMasterDataUpdate();
		}
	}

	
	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		return null;
	}
	
	public boolean isLocallyModified(String dataUID) {
		// Checks the UID against both plan and section sets, so callers need not know the type.
		if (!this.modificationManager.isModifiedPlan(dataUID) && !this.modificationManager.isModifiedSection(dataUID)) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean isLocallyAdded(String dataUID) {
		if (!this.modificationManager.isAddedPlan(dataUID) && !this.modificationManager.isAddedSection(dataUID)) {
			return false;
		} else {
			return true;
		}
	}
	

	public IFrameDataFactory getDataFactory() {
		return null;
	}

	public IAttributeOwner getServerState(String dataUID) {
		return null;
	}

	public IPlan getHistoricPlanVersion(String uid, int modificationCount) {
		// Delegates to the history manager with the plan type ID; modificationCount selects the
		// version.
		return this.historyDataManager.getHistoricItem(uid, "com.velrevia.cockpit.plan", modificationCount);
	}

	public List<? extends IPlan> getHistoricPlanVersions(IPlan currentPlan) {
		return this.historyDataManager.getHistoricVersionsOfItem(currentPlan);
	}

	//////////////////////////////////////////////////////////
	// section and plan modification serialization 
	//////////////////////////////////////////////////////////

	private void saveSectionAndPlanModifications() {
		// The provider supplies null when nothing is pending, otherwise the manager's current
		// modification set.
		this.modificationFileAccessor.write(new IFileContentProviderForXMLFiles<EOSectionAndPlanModifications>() {

			public EOSectionAndPlanModifications getFileContent() {
				EOSectionAndPlanModifications modifications;
				if (!hasLocalModifications()) {
					modifications = null;
				} else {

					modifications = getModificationsToCommit();

					assert modifications != null;
				}
				return modifications;
			}

		});
	}

	private EOSectionAndPlanModifications readSectionAndPlanModifications() throws EXCorruptProjectData {

		try {
			// Any failure while reading, whatever its type, becomes EXCorruptProjectData, which
			// initializeAfterPermissionsCheck passes on.
			return this.modificationFileAccessor.read();
		} catch (Exception e) {
			throw new EXCorruptProjectData(e);
		}
	}


	public IAttributeTypesProvider getAttributeTypesProvider() {
		// Returns the section provider only; plan attribute types come from a separate provider.
		return getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.section");
	}


	
	

	//////////////////////////////////////////////////////////
	// cached data information
	//////////////////////////////////////////////////////////
	
	/**
	 * Caches the child sections, child plans and children of each section, keyed by section UID.
	 * The cached values are cleared whenever a master data update starts or finishes.
	 * Warning: If they are not invalidated correctly, we just have a cache that has invalid values! 
	 */
	private class HierarchyCache {
		
		private static final int masterDataUpdateInProgressIitialValue = 0;
		/**
		 * Nesting depth of open update brackets; zero means no update is running and cached lists
		 * may be kept.
		 */
		private int masterDataUpdateInProgress;
		private final Map<String, Collection<Plan>> childPlansInfo;
		private final Map<String, Collection<Section>> childSectionsInfo;
		private final Map<String, Collection<IAttributeOwner>> childrenInfo; 
		
		public HierarchyCache(){
			// A load factor of 0.5 makes each map grow once half full; 50 is only the starting
			// capacity.
			int initialCapacity = 50;
			float loadFactor = 0.5f;
			
			this.childPlansInfo	 = new HashMap<String, Collection<Plan>>(initialCapacity,loadFactor);
			this.childSectionsInfo = new HashMap<String, Collection<Section>>(initialCapacity,loadFactor);
			this.childrenInfo = new HashMap<String, Collection<IAttributeOwner>>(initialCapacity,loadFactor);
			
			this.masterDataUpdateInProgress = masterDataUpdateInProgressIitialValue;
		}
		
		
		/**
		 * Brackets nest: each start must be paired with one finish, and every caller here closes
		 * it in a finally block.
		 */
		public void startMasterDataUpdate(){
			assert this.masterDataUpdateInProgress >= 0;
			this.masterDataUpdateInProgress++;
			clear();
		}

		/**
		 * Clearing at the end drops lists computed from half-changed data inside the bracket, as
		 * clearing at the start drops lists from before the change.
		 */
		public void finishedMasterDataUpdate(){
			this.masterDataUpdateInProgress--;
			assert this.masterDataUpdateInProgress >= 0;
			clear();
		}
		
		private void clear(){
			this.childPlansInfo.clear();
			this.childSectionsInfo.clear();
			this.childrenInfo.clear();
		}
		
		public Map<String, Collection<Plan>> getChildPlansInfo(){
			// While any bracket is open the map is emptied on each access, so a value put during
			// an update lives only until the next lookup.
			if(this.masterDataUpdateInProgress != 0){
				// invalid cache
				clear();
			}
			
			return this.childPlansInfo;
		}


		public Map<String, Collection<Section>> getChildSectionsInfo() {
			if(this.masterDataUpdateInProgress != 0){
				// invalid cache
				clear();
			}
			return this.childSectionsInfo;
		}


		/**
		 * Unlike the other two getters this also asserts, so getChildren must not be called during
		 * an update.
		 */
		public Map<String, Collection<IAttributeOwner>> getChildrenInfo() {
			if(this.masterDataUpdateInProgress != 0){
				// invalid cache - master data should not be updated anymore when requesting cached values! 
				clear();
				assert (false);
			}
			return this.childrenInfo;
		}
		
	}
	
}
