/*
 * Declares the operations on a project's model elements and their occurrences on plans, joining
 * IFrameDataManager with IPlanAgentUniqueElementManager. An element is created either directly
 * from a name, type and category, where a refusal comes as EXModificationProblem, or from an add
 * ID, where it comes as EXNoPermission. Elements are looked up by UID or by name and type.
 * Occurrences come back as an OccurrenceList, per plan or per element. importPlan ties in the plan
 * agent: it takes a plan file and a progress display, and can fail on agent launch, on write
 * access or on plan setup.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IImportedPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementAddID;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.OccurrenceList;
import com.velrevia.cockpit.frame.client.project.datainterchange.IUniqueElementExportDataProvider;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.eclipse.ui.IWorkbenchPage;

/**
 * The frame's manager of the project's model elements and their occurrences on plans.
 */
public interface IFrameUniqueElementManager extends IFrameDataManager, IPlanAgentUniqueElementManager {

	/**
	 * Needs no earlier request: the name, type and category go in directly, and a refusal is
	 * thrown as EXModificationProblem.
	 */
	public IUniqueElement createUniqueElement(String name, String type, ObjectTypeCategoryID categoryID) throws EXModificationProblem;

	public IUniqueElement createUniqueElement(IUniqueElementAddID addID) throws EXNoPermission;

	public IUniqueElementExportDataProvider getExportDataProvider();

	/**
	 * The occurrences on the plan, local changes included.
	 */
	public OccurrenceList getUniqueElementOccurrencesForPlan(String planUID);

	public IFrameProjectAgent getFrameProjectAgent();

	public Collection<IPlan> getPlansOfUniqueElement(IUniqueElement uniqueElement);

	public IUniqueElement getUniqueElement(String uniqueElementUID);

	/**
	 * Looks up by name and type together instead of by UID.
	 */
	public IUniqueElement getUniqueElement(String name, String type);

	/**
	 * The lock operation that reserves a normalized name for a model element type.
	 */
	public String getRenameOperationForLock(String normalizedNewName, String typeID);

	public ILOLinkAccessFacade getUniqueElementLinkFacade();

	public OccurrenceList getUniqueElementOccurrences(String uniqueElementUID);

	public List<? extends IUniqueElement> getUniqueElements();

	public List<IUniqueElement> getUniqueElements(String type);

	/**
	 * Declares four checked exception types, from PlanAgentManager.EXPlanAgentLaunchException to
	 * EXModificationProblem, so each caller must handle every one of them.
	 */
	public IImportedPlan importPlan(ISection section, String planUID, String planTypeID, String planName, String planDescription, ObjectTypeCategoryID categoryID, Collection<IAttribute> attributes, File tempFile, boolean planFileAlreadyStored, IProgressDisplay progressDisplay) throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException, EXSetupPlanException, EXModificationProblem;

	public void openPlanForUniqueElement(IUniqueElement modelElement, IPlan exception, IWorkbenchPage page);

	/**
	 * Takes the deleted plan as an object, whereas IUniqueElementRelationshipManager's method of
	 * the same name takes a plan UID.
	 */
	public void planDeletedOnClient(IPlan plan);

	public IUniqueElementAddID requestUniqueElementImportPermission(EOUniqueElement eoUniqueElement);
}
