/*
 * Declares the controller contract for a plan editor hosted outside the frame, which also receives
 * projections because it extends IProjectionReceiver. Callers read its state (working mode,
 * version, dirty and old flags, timestamp, display parameters, plan and plan structure) and drive
 * it. They switch its working mode, save it through an Eclipse progress monitor, project,
 * highlight and select elements, and convert between local plan elements and unique element
 * occurrences. It also exposes the workbench page and editor part it lives in, so callers can
 * reach the Eclipse editor behind the controller.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementProjectionRequest;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.ISelectionRequest;
import com.velrevia.planagent.controllinginterface.planeditor.PlanAgentTimestamp;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

public interface IExternalPlanEditorControllerExtension extends IProjectionReceiver {
	void setPlanElementName(
			Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementNames);

	int getWorkingMode();

	Integer getVersion();

	PlanDisplayParameters getPlanDisplayParameters();

	/**
	 * Declared to throw EXWriteAccessDeniedException, so callers must be ready for a mode switch
	 * to be refused rather than assume it takes effect.
	 */
	void setWorkingMode(int mode) throws EXWriteAccessDeniedException;

	void closePlanAgent();

	IPlanAgentProjectAgent getProjectAgent();

	IPlan getPlan();

	Collection<? extends IPlanAgentStructuredPlanElement> getPlanStructure();
	
	PlanAgentManager getPlanAgentManager();

	boolean isDirty();

	boolean isOld();

	void doSave(IProgressMonitor progressMonitor);

	@Override
	boolean hasProjection();

	/**
	 * Plan-level and unique-element projection requests arrive as two separate lists in a single
	 * call.
	 */
	@Override
	void project(
			List<? extends IProjectionRequest> planProjectionRequests,
			List<? extends IUniqueElementProjectionRequest> uniqueElementProjectionRequests);

	IWorkbenchPage getWorkbenchPage();

	/**
	 * PlanEditorLauncher takes this part from dirty controllers, offers it for saving and then
	 * saves it through its site's page.
	 */
	IEditorPart getEditorPart();

	/**
	 * makeLocal
	 * This will turn the given unique element occurrences into local plan elements disconnected from unique elements
	 * 
	 * @param uniqueElementOccurences Array containing the unique element occurrences
	 */
	void makeLocal(IUniqueElementOccurrence[] uniqueElementOccurences);
	
	void makeUnique(IPlanElement uniqueElementOccurrence, IUniqueElement targetUniqueElement);

	void createUniqueElementOccurrence(
			IPlanElement uniqueElementOccurrence,
			IUniqueElement team); // create a unique element occurrence in the plan and connect it to the current unique element	
	 
	 void exchangeUniqueElementOccurrence(IPlanElement target,
			IUniqueElement targetUniqueElement);

	void highlightElements(HighlightLevel highlightLevel, Collection<? extends IHighlightRequest> highlightRequests);

	void selectElements(List<? extends ISelectionRequest> selectionRequests);

	IUniqueElement findUniqueElement(IPlanAgentPlanElement planElement);

	/**
	 * Takes a HighlightLevel like highlightElements does, so pending highlight requests are
	 * queried one level at a time.
	 */
	boolean hasHighlightRequest(HighlightLevel highlightLevel);

	PlanAgentTimestamp getTimestamp(); 

	void updatePlanDisplayParameters(PlanDisplayParameters planDisplayParametersParameter);
}
