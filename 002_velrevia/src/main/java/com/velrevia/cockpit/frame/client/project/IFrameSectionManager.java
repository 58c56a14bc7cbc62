/*
 * Declares the operations on a project's tree of sections and the plans under them, joining
 * ISectionManager with IFrameDataManager. Adding works in two steps: a request method returns an
 * add ID (ISectionAddID or IPlanAddID), and the matching add method takes that ID and can throw
 * EXNoPermission. Deleting and editing work differently: the request methods return nothing and
 * are handed an ILocksAndPermissionsTransactionController. The callbacks after a section or plan
 * is moved, renamed or updated can throw EXNoPermission or EXNoLock, so callers must handle both.
 * Reads return sections and plans, filtered by parent section or by a type string.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.ISectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.Plan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.datainterchange.ISectionExportDataProvider;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.List;

/**
 * The frame's manager of the project's sections and plans.
 */
public interface IFrameSectionManager extends ISectionManager, IFrameDataManager {

	/**
	 * Takes the IPlanAddID that requestPlanAdditionPermission returns; this overload also takes a
	 * plan type UID, which the request takes as well.
	 */
	public IPlan addPlan(IPlanAddID addID, String planTypeUID) throws EXNoPermission;

	public IPlan addPlan(IPlanAddID addID) throws EXNoPermission;

	public void addRootSection(ISection IRootSection);

	public ISection addSection(ISectionAddID addID) throws EXNoPermission;

	/**
	 * Reports a refusal as a returned IModificationProblem instead of throwing EXNoPermission as
	 * addPlan does; the includingLocks flag is passed along with the parent section.
	 */
	public IModificationProblem checkPlanAdditionPermission(ISection parentSection, boolean includingLocks);

	public IModificationProblem checkSectionAdditionPermission(ISection parentSection, boolean includingLocks);

	/**
	 * Takes only the transaction controller, the same type that requestPlanDeletionPermission
	 * receives together with the plan to delete.
	 */
	public void deletePlan(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission;

	public Collection<? extends IPlan> getAllPlansUnderSection(ISection section);

	/**
	 * The two overloads differ in result type: without a type string the elements are the concrete
	 * Plan, with one they are the IPlan interface.
	 */
	public Collection<Plan> getChildPlans(ISection section);

	public Collection<IPlan> getChildPlans(ISection section, String type);

	public Collection<Section> getChildSections(ISection section);

	public Collection<Plan> getDeletedPlans();

	public ISectionExportDataProvider getExportDataProvider();

	public List<? extends IPlan> getHistoricPlanVersions(IPlan currentPlan);

	public IParentOperandTree getOperandTree(ISection baseSection);

	public IPlan getPlan(String planUID);

	public ILOLinkAccessFacade getPlanLinkFacade();

	/**
	 * Uses the same plan UID string as getPlan, but returns the IPlanRW type instead of IPlan.
	 */
	public IPlanRW getPlanRW(String planUID);

	public Collection<Plan> getPlanRWs();

	public Collection<Plan> getPlans();

	public Collection<IPlan> getPlans(String type);

	public ILOLinkAccessFacade getSectionLinkFacade();

	public Collection<Section> getSections();

	public boolean isAncestor(ISection section, ISection ancestor);

	/**
	 * Overloaded for sections and for plans.
	 */
	public boolean isLocallyAdded(ISection section);

	public boolean isLocallyAdded(IPlan plan);

	/**
	 * Receives the old parent section along with the moved plan; sectionMoved does the same for
	 * sections.
	 */
	public void planMoved(Plan movedPlan, ISection p_oldParentSection) throws EXNoPermission, EXNoLock;

	public void planNameUpdated(Plan plan) throws EXNoPermission, EXNoLock;

	public void planUpdated(Plan plan) throws EXNoPermission, EXNoLock;

	/**
	 * This variant is named cascading and the next one is not; both return void, unlike the
	 * addition requests, which return an add ID.
	 */
	public void requestDeleteSectionCascadingPermission(String sectionUID, ILocksAndPermissionsTransactionController transactionController);

	public void requestDeleteSectionPermission(String sectionUID, ILocksAndPermissionsTransactionController transactionController);

	public IPlanAddID requestPlanAdditionPermission(String name, String planTypeUID, ISection section, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes);

	/**
	 * Takes a caller-given plan UID first; the shorter overload takes no UID. The section requests
	 * below are split the same way.
	 */
	public IPlanAddID requestPlanAdditionPermission(String planUID, String name, String planTypeUID, ISection section, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes);

	public void requestPlanDeletionPermission(IPlan planToDelete, ILocksAndPermissionsTransactionController transactionController);

	public void requestPlanEditPermission(IPlan plan, ILocksAndPermissionsTransactionController transactionController);

	public ISectionAddID requestSectionAdditionPermission(String name, ISection parentSection, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes);

	public ISectionAddID requestSectionAdditionPermission(String sectionUID, String name, ISection parentSection, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes);

	/**
	 * Builds the request from an EOSection message and the parent section, instead of from a name,
	 * category and attributes.
	 */
	public ISectionAddID requestSectionImportPermission(EOSection eoSection, ISection parentSection);

	public void sectionMoved(ISection section, ISection p_oldParentSection) throws EXNoPermission, EXNoLock;

	public void sectionNameUpdated(ISection section, String newName) throws EXNoLock, EXNoPermission;

	public void sectionUpdated(ISection section) throws EXNoLock, EXNoPermission;
}
