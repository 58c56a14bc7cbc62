/*
 * Bridges a plan editor to the cockpit frame's project model. Editor actions such as drops,
 * renames, description changes, creations and deletions arrive here. Each affected plan agent
 * element is wrapped in a PlanElement keyed by this plan's UID and the project UID, and is then
 * either checked against the unique element manager or turned into a frame command attached to the
 * editor's own command. Calls from the frame side, such as highlighting, selection, projection,
 * decorators and tooltips, are forwarded to the plan editor extension. The controller and the
 * extension are injected through setters after construction, and nearly every method dereferences
 * one of them, so both must be set first; entering and leaving working mode 1 starts and discards
 * unsaved occurrence and relationship modifications in the unique element manager.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2.ObjectTypeCategoryChangeMenu;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementRW;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.OccurrenceList;
import com.velrevia.cockpit.frame.client.project.editors.FMCAEditorDNDData;
import com.velrevia.cockpit.frame.client.project.editors.IDropListener;
import com.velrevia.cockpit.frame.client.project.editors.IFrameDropListener;
import com.velrevia.cockpit.frame.client.project.editors.UniqueElementOccurrenceListTransfer;
import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementProjectionRequest;
import com.velrevia.cockpit.frame.client.project.modules.ProjectionIdentifier;
import com.velrevia.cockpit.frame.client.project.modules.ProjectionRequest;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalAbstractPlanAgentController;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalPlanAgentControllerExtension;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.planagents.OpenedPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.lib.eclipse.transfer.old.URLTransfer;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.IDNDFileTransfer;
import com.velrevia.planagent.controllinginterface.planeditor.IDNDTextTransfer;
import com.velrevia.planagent.controllinginterface.planeditor.IDNDURLTransfer;
import com.velrevia.planagent.controllinginterface.planeditor.IInvalidPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorCommand;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerCommand;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorExtension;
import com.velrevia.planagent.controllinginterface.planeditor.ISelectionRequest;
import com.velrevia.planagent.controllinginterface.planeditor.PlanAgentPlanElementMapping;
import com.velrevia.planagent.controllinginterface.planeditor.PlanAgentTimestamp;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * One object serves as the frame-side controller for a single opened plan. Project-wide services
 * come through the editor manager given at construction, plan data comes through the injected
 * controller, and editor operations go through the injected extension.
 */
public class PlanEditorControllerExtension implements IInternalPlanAgentControllerExtension, IPlanEditorControllerExtension, IExternalPlanEditorControllerExtension,
		IProjectionReceiver {

	/**
	 * Protected, so instances come only from this package or subclasses; planEditorManager is
	 * fixed for the object's lifetime, while the other two fields stay null until their setters
	 * run.
	 */
	protected PlanEditorControllerExtension(PlanEditorManager planEditorManager) {
		this.planEditorManager = planEditorManager;
	}

	@Override
	public Integer getVersion() {
		return this.abstractPlanAgentController.getOpenedPlan().getVersionInteger();
	}

	@Override
	public PlanDisplayParameters getPlanDisplayParameters() {
		return this.abstractPlanAgentController.getOpenedPlan().getPlanDisplayParameters();
	}

	@Override
	public void updatePlanDisplayParameters(PlanDisplayParameters incomingPlanDisplayParameters) {
		// The parameter object held by the opened plan is updated with the incoming values rather
		// than replaced, and the controller and editor extension are passed along to that update.
		OpenedPlan plan = this.abstractPlanAgentController.getOpenedPlan();
		PlanDisplayParameters planDisplayParameters = plan.getPlanDisplayParameters();
		planDisplayParameters.update(this.abstractPlanAgentController, this.planEditorExtension, incomingPlanDisplayParameters);
	}

	@Override
	public void setAbstractPlanAgentController(IInternalAbstractPlanAgentController abstractPlanAgentController) {
		assert abstractPlanAgentController != null;
		this.abstractPlanAgentController = abstractPlanAgentController;
	}

	@Override
	public void setPlanAgentExtension(IPlanAgentExtension planAgentExtension) {
		assert planAgentExtension != null;
		// The cast requires the supplied plan agent extension to be an IPlanEditorExtension; any
		// other implementation raises ClassCastException here.
		this.planEditorExtension = (IPlanEditorExtension) planAgentExtension;
		// setWorkingMode calls editModeEntered only on a transition into mode 1, so an editor that
		// is already in mode 1 when its extension is attached has to start the unsaved
		// relationship update here.
		if (getWorkingMode() == 1) {
			editModeEntered();
		}
	}

	/**
	 * Drops on the plan background are never accepted here: this always returns 0, the same value
	 * the fallback paths of isDropOnPlanElementAllowed return, and dropOnPlan does nothing.
	 */
	public int isDropOnPlanAllowed(int modesAllowed, int modeWished, Object data) {
		return 0;
	}

	public int isDropOnPlanElementAllowed(IPlanAgentPlanElement iPlanElement, int modesAllowed, int modeWished, Object data) {
		IDropListener dropListener = null;
		Object payLoad = null;
		// Historic plans refuse every drop before the drag data is even inspected.
		if (this.abstractPlanAgentController.getOpenedPlan().isHistoric()) {
			return 0;
		}
		// Frame drag data carries its own drop listener, but it is used only when its source
		// project UID equals this project's UID; a null UID or a drag from another project leaves
		// the listener null, so the method ends with 0.
		if ((data != null) && (data instanceof FMCAEditorDNDData)) {
			FMCAEditorDNDData fMCAEditorDNDData = (FMCAEditorDNDData) data;
			String sourceProjectUID = fMCAEditorDNDData.getSourceProjectUID();
			if ((sourceProjectUID != null) && sourceProjectUID.equals(getProjectAgent().getProjectUID())) {
				dropListener = fMCAEditorDNDData.getDropListener();
				payLoad = fMCAEditorDNDData.getPayLoad();
			}
		} else {
			// Editor transfer formats (text, files, URL) are converted to frame types and handled
			// by the project's DND manager; any other format converts to null and leaves no
			// listener.
			payLoad = convertPayload(data);
			if (payLoad != null) {
				dropListener = getProjectAgent().getDNDManger();
			}
		}
		if (dropListener != null) {
			// Only elements that are occurrences of a unique element can take a drop, and the
			// listener judges it against that unique element rather than the raw plan element.
			IPlanElement planElement = new PlanElement(iPlanElement, getPlanUID(), getProjectAgent().getProjectUID());
			if (getUniqueElementMgr().isAssignedToUniqueElement(planElement)) {
				IUniqueElement uniqueElement = getUniqueElementMgr().getUniqueElementOfOccurrence(planElement);
				return dropListener.isDropOnUniqueElementAllowed(uniqueElement, modesAllowed, modeWished, payLoad);
			}
		}
		return 0;
	}

	public void dropOnPlan(int mode, Object data) {
		// nothing
	}

	/**
	 * Listener and payload are resolved exactly as in isDropOnPlanElementAllowed, but without the
	 * historic check. The asserts state the precondition that a listener exists and the element is
	 * an occurrence, which are the only conditions under which isDropOnPlanElementAllowed can
	 * answer anything but 0.
	 */
	public void dropOnPlanElement(IPlanAgentPlanElement iPlanElement, int modesAllowed, int mode, Object data) {
		IDropListener dropListener = null;
		Object payLoad = null;

		if ((data != null) && (data instanceof FMCAEditorDNDData)) {
			FMCAEditorDNDData fMCAEditorDNDData = (FMCAEditorDNDData) data;
			String sourceProjectUID = fMCAEditorDNDData.getSourceProjectUID();
			if ((sourceProjectUID != null) && sourceProjectUID.equals(getProjectAgent().getProjectUID())) {
				dropListener = fMCAEditorDNDData.getDropListener();
				payLoad = fMCAEditorDNDData.getPayLoad();
			}
		} else {
			payLoad = convertPayload(data);
			if (payLoad != null) {
				dropListener = getProjectAgent().getDNDManger();
			}
		}
		assert dropListener != null;
		IPlanElement planElement = new PlanElement(iPlanElement, getPlanUID(), getProjectAgent().getProjectUID());
		assert getUniqueElementMgr().isAssignedToUniqueElement(planElement);
		IUniqueElement uniqueElement = getUniqueElementMgr().getUniqueElementOfOccurrence(planElement);

		boolean select;
		// Frame listeners also receive the plan element that was hit, while plain listeners
		// receive the allowed modes instead.
		if (dropListener instanceof IFrameDropListener) {
			IFrameDropListener frameDropListener = (IFrameDropListener) dropListener;
			select = frameDropListener.dropOnUniqueElement(uniqueElement, planElement, mode, payLoad);
		} else {
			select = dropListener.dropOnUniqueElement(uniqueElement, modesAllowed, mode, payLoad);
		}

		// A true result from the listener brings this editor to the front of its workbench page.
		if (select) {
			getWorkbenchPage().bringToTop(this.planEditorExtension.getEditorPart());
		}
	}

	/**
	 * Wraps the editor's DND interfaces in the frame's same-named interfaces from the editors
	 * package. Each wrapper reads the captured source on every call, so text, file list or URL are
	 * fetched when the listener asks for them, not at conversion. Any other object, null included,
	 * yields null.
	 */
	private Object convertPayload(Object editorFormat) {
		Object frameFormat = null;
		if (editorFormat instanceof IDNDTextTransfer) {
			frameFormat = new com.velrevia.cockpit.frame.client.project.editors.IDNDTextTransfer() {

				@Override
				public String getText() {
					return ((IDNDTextTransfer) editorFormat).getText();
				}

			};
		} else if (editorFormat instanceof IDNDFileTransfer) {
			frameFormat = new com.velrevia.cockpit.frame.client.project.editors.IDNDFileTransfer() {

				@Override
				public String[] getFiles() {
					return ((IDNDFileTransfer) editorFormat).getFiles();
				}

			};
		} else if (editorFormat instanceof IDNDURLTransfer) {
			frameFormat = new com.velrevia.cockpit.frame.client.project.editors.IDNDURLTransfer() {

				@Override
				public URLTransfer.URLType getURL() {
					return ((IDNDURLTransfer) editorFormat).getURL();
				}

			};
		}
		return frameFormat;
	}

	/**
	 * newName is not used; the editor command always receives an FMCAEditorMgrCommandUnexecutable.
	 */
	public void renamePlanRequest(String newName, IPlanEditorCommand editorCommand) {
		IPlanEditorControllerCommand editorMgrCommand = new FMCAEditorMgrCommandUnexecutable(this);
		editorCommand.setMgrCommand(editorMgrCommand);
	}

	/**
	 * When the native content carries a unique element occurrence list, as produced by
	 * getNativeContentToAdd, the create command gets a mapping from each original occurrence to
	 * its newly created plan element; without such content it gets null instead of a mapping.
	 */
	public void createPlanElementsRequest(List<? extends IPlanAgentPlanElement> planAgentPlanElements, Collection<? extends PlanAgentPlanElementMapping> planAgentPlanElementMapping, Collection<? extends MultipleObjectTransferContent> nativeContent, IPlanEditorCommand editorCommand) {
		List<IPlanElement> planElements = convertPlanAgentPlanElementsToPlanElements(planAgentPlanElements);
		List<? extends IUniqueElementOccurrence> originalOccurenceListOrNullForNone = getOriginalOccurenceListOrNullForNone(nativeContent);
		Collection<PlanElementToOccurrenceMapping> planElementMappingOrNullForNoMapping = convertPlanAgentPlanElementMappingToPlanElementMappingOrNullForNoMapping(
				planAgentPlanElementMapping, originalOccurenceListOrNullForNone);
		IPlanEditorControllerCommand editorMgrCommand = new FMCAEditorMgrCommandCreatePlanElements(this, planElements, planElementMappingOrNullForNoMapping);
		editorCommand.setMgrCommand(editorMgrCommand);
	}

	public void renamePlanElementRequest(IPlanAgentPlanElement iPlanElement, IPlanEditorCommand editorCommand) {
		IPlanElement planElement = new PlanElement(iPlanElement, getPlanUID(), getProjectAgent().getProjectUID());
		IPlanAgentProjectAgent projectAgent = getProjectAgent();
		IPlanEditorControllerCommand editorMgrCommand;
		// Renames split by whether the element is an occurrence of a unique element or a plain
		// local element, and each case gets its own frame command.
		if (projectAgent.getPlanAgentUniqueElementManager().isAssignedToUniqueElement(planElement)) {
			editorMgrCommand = new FMCAEditorMgrCommandRenameUEOccurrence(this, planElement);
		} else {
			editorMgrCommand = new FMCAEditorMgrCommandRenameLocalElement(this, planElement);
		}
		editorCommand.setMgrCommand(editorMgrCommand);
	}

	public void changePlanElementDescriptionRequest(IPlanAgentPlanElement iPlanElement, IPlanEditorCommand editorCommand) {
		IPlanElement planElement = new PlanElement(iPlanElement, getPlanUID(), getProjectAgent().getProjectUID());
		IPlanAgentProjectAgent projectAgent = getProjectAgent();
		IPlanEditorControllerCommand editorMgrCommand;
		// Same split as renames: occurrences and local elements get different description-change
		// commands.
		if (projectAgent.getPlanAgentUniqueElementManager().isAssignedToUniqueElement(planElement)) {
			editorMgrCommand = new FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence(this, planElement);
		} else {
			editorMgrCommand = new FMCAEditorMgrCommandChangeDescriptionOfLocalElement(this, planElement);
		}
		editorCommand.setMgrCommand(editorMgrCommand);
	}

	public void deletePlanElementsRequest(List<? extends IPlanAgentPlanElement> planAgentPlanElements, IPlanEditorCommand editorCommand) {
		List<IPlanElement> planElements = convertPlanAgentPlanElementsToPlanElements(planAgentPlanElements);
		IPlanEditorControllerCommand editorMgrCommand = new FMCAEditorMgrCommandDeletePlanElements(this, planElements);
		editorCommand.setMgrCommand(editorMgrCommand);
	}

	/**
	 * Supplies the native transfer content for copied elements as a single entry whose transfer
	 * agent is the UniqueElementOccurrenceListTransfer singleton, which
	 * getOriginalOccurenceListOrNullForNone recognizes when the elements are created again.
	 */
	public Collection<MultipleObjectTransferContent> getNativeContentToAdd(List<? extends IPlanAgentPlanElement> planAgentPlanElements) {
		List<IPlanElement> planElements = convertPlanAgentPlanElementsToPlanElements(planAgentPlanElements);
		Object uniqueElementList = UniqueElementOccurrenceListTransfer.createListToTransfer(getProjectAgent(), planElements);
		MultipleObjectTransferContent nativeContent = new MultipleObjectTransferContent(uniqueElementList, UniqueElementOccurrenceListTransfer.getInstance());
		return Collections.singleton(nativeContent);
	}

	/**
	 * Progress runs on a 100-step scale: 0 before saving occurrence and relationship changes, 50
	 * after, then 100 and the end of the task, with no further work between 50 and 100.
	 */
	public void save(IProgressDisplay progressDisplay) {
		progressDisplay.beginQuantifiedTask(Messages.getString("PlanEditorControllerExtension.0"), 100, false); //$NON-NLS-1$
		progressDisplay.reportQuantifiedProgress(0, Messages.getString("PlanEditorControllerExtension.1")); //$NON-NLS-1$

		getProjectAgent().getPlanAgentUniqueElementManager().saveOccurenceAndRelationShipModifications(this);
		progressDisplay.reportQuantifiedProgress(50, Messages.getString("PlanEditorControllerExtension.2")); //$NON-NLS-1$
		progressDisplay.reportQuantifiedProgress(100, null);
		progressDisplay.endTask();
	}

	@Override
	public void highlightElements(HighlightLevel highlightLevel, Collection<? extends IHighlightRequest> highlightRequest) {
		this.planEditorExtension.highlightPlanElements(highlightLevel, highlightRequest);
	}

	@Override
	public void selectElements(List<? extends ISelectionRequest> selectionRequests) {
		this.planEditorExtension.selectPlanElements(selectionRequests);
	}

	@Override
	public PlanAgentTimestamp getTimestamp() {
		return this.planEditorExtension.getTimestamp();
	}

	@Override
	public String getPlanUID() {
		// Read anew from the opened plan on every call; every PlanElement built in this class uses
		// it.
		return this.abstractPlanAgentController.getOpenedPlan().getPlanUID();
	}

	@Override
	public void setPlanElementName(Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newName) {
		this.abstractPlanAgentController.setPlanElementNames(planElementUID2newName);
	}

	public void setInvalidPlanElements(List<? extends IInvalidPlanElement> invalidPlanElements) {
		this.planEditorExtension.setInvalidPlanElements(invalidPlanElements);
	}

	@Override
	public int getWorkingMode() {
		return this.planEditorExtension.getWorkingMode();
	}

	@Override
	public Collection<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
		return this.abstractPlanAgentController.getPlanStructure();
	}

	/**
	 * The old mode is read before switching so the transition can be detected. Entering mode 1
	 * from another mode starts unsaved relationship updates, leaving mode 1 discards unsaved
	 * modifications, and a switch between two modes other than 1 touches neither. If the extension
	 * throws EXWriteAccessDeniedException, neither hook runs.
	 */
	@Override
	public void setWorkingMode(int targetWorkingMode) throws EXWriteAccessDeniedException {
		int sourceWorkingMode = getWorkingMode();

		this.planEditorExtension.setWorkingMode(targetWorkingMode, true);

		if (sourceWorkingMode != 1 && targetWorkingMode == 1) {
			editModeEntered();
		} else if (sourceWorkingMode == 1 && targetWorkingMode != 1) {
			editModeLeft();
		}
	}

	private void editModeEntered() {
		// Passes true, whereas planStructureChanged passes false for the same manager call.
		getProjectAgent().getPlanAgentUniqueElementManager().updateRelationshipsUnsaved(this, true);
	}

	private void editModeLeft() {
		// Runs on leaving mode 1 and on closing the plan agent while in mode 1, so modifications
		// not written by save are thrown away by the manager.
		getProjectAgent().getPlanAgentUniqueElementManager().discardOccurenceAndRelationShipModifications(this);
	}

	@Override
	public IEditorPart getEditorPart() {
		return this.planEditorExtension.getEditorPart();
	}

	public void executeCommand(IPlanEditorControllerCommand command, String label) {
		this.planEditorExtension.executeCommand(command, label);
	}

	@Override
	public IPlanAgentProjectAgent getProjectAgent() {
		return this.planEditorManager.getProjectAgent();
	}

	public IPlanAgentUniqueElementManager getUniqueElementMgr() {
		return getProjectAgent().getPlanAgentUniqueElementManager();
	}

	@Override
	public IPlan getPlan() {
		return this.abstractPlanAgentController.getOpenedPlan().getPlan();
	}

	@Override
	public PlanAgentManager getPlanAgentManager() {
		return this.planEditorManager.getPlanAgentManager();
	}

	@Override
	public boolean isDirty() {
		// Dirty state comes from the Eclipse editor part, not from the opened plan.
		return this.planEditorExtension.getEditorPart().isDirty();
	}

	@Override
	public boolean isOld() {
		return this.abstractPlanAgentController.getOpenedPlan().isHistoric();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		this.planEditorExtension.getEditorPart().doSave(monitor);
	}

	@Override
	public void closePlanAgent() {
		IEditorPart editorPart = this.planEditorExtension.getEditorPart();
		// The editor is closed through its own page with save set to false, so Eclipse neither
		// prompts for nor performs a save.
		editorPart.getEditorSite().getPage().closeEditor(editorPart, false);
	}

	/**
	 * Builds one flat list for the editor: the direct requests first, in their order, then one
	 * ProjectionRequest per occurrence of each requested unique element on this plan, each
	 * carrying that request's projection. Example: two direct requests plus one unique element
	 * with three occurrences here give five requests. The incoming list is copied into a new list
	 * before entries are added.
	 */
	@Override
	public void project(List<? extends IProjectionRequest> projectionRequests, List<? extends IUniqueElementProjectionRequest> uniqueElementProjectionRequests) {
		assert projectionRequests != null : "projectionRequests can't be null"; //$NON-NLS-1$
		assert uniqueElementProjectionRequests != null : "uniqueElementProjectionRequests can't be null"; //$NON-NLS-1$

		String planUID = getPlanUID();
		List<IProjectionRequest> completeProjectionRequestList = new ArrayList<IProjectionRequest>(projectionRequests);
		for (int i = 0; i < uniqueElementProjectionRequests.size(); i++) {
			IUniqueElementProjectionRequest projectionRequest = uniqueElementProjectionRequests.get(i);
			OccurrenceList occurrences = getUniqueElementMgr().getUniqueElementOccurrences(projectionRequest.getUniqueElementUID());
			// Unique elements with no occurrence on this plan add nothing to the list.
			for (EOUniqueElementOccurrence occurance : occurrences.getUniqueElementOccurrencesOnPlan(planUID)) {
				ProjectionRequest request = new ProjectionRequest(occurance.getPlanElementUID(), projectionRequest.getProjection());
				completeProjectionRequestList.add(request);
			}
		}
		this.planEditorExtension.project(completeProjectionRequestList);
	}

	@Override
	public boolean hasProjection() {
		return this.planEditorExtension.hasProjectionRequest();
	}

	@Override
	public void planAgentClosed() {
		// Closing while in mode 1 discards unsaved modifications just as leaving mode 1 would; in
		// any other mode nothing is done.
		if (getWorkingMode() == 1) {
			editModeLeft();
		}
	}

	@Override
	public IWorkbenchPage getWorkbenchPage() {
		return this.planEditorExtension.getEditorPart().getSite().getPage();
	}

	@Override
	public void projectButtonPressed(ProjectionIdentifier projectionIdentifier, IWorkbenchPage page) {
		// The identifier and page are passed along together with this controller, through which
		// the module controller can reach this plan.
		getProjectAgent().getPlanAgentModuleController().projectButtonPressed(projectionIdentifier, this, page);
	}

	@Override
	public void stopProjection() {
		getProjectAgent().stopProjectionButtonPressed(this);
		// After notifying the project agent, projecting two empty lists hands the editor an empty
		// request list.
		project(Collections.<IProjectionRequest> emptyList(), Collections.<IUniqueElementProjectionRequest> emptyList());
	}

	@Override
	public void makeLocal(IUniqueElementOccurrence[] occurences) {
		// Unlike the request methods, which only attach a command to the editor's command, these
		// methods run their command directly through the editor extension under the given label.
		FMCAEditorMgrCommandMakeLocal cmd = new FMCAEditorMgrCommandMakeLocal(this, occurences);
		executeCommand(cmd, "Deletion of an Unique Element Occurrence"); //$NON-NLS-1$
	}

	@Override
	public void makeUnique(IPlanElement planElement, IUniqueElement uniqueElement) {
		IPlanEditorControllerCommand cmd = new FMCAEditorMgrCommandCreateUniqueElementOccurrence(this, planElement, uniqueElement);
		executeCommand(cmd, "Creation of an Unique Element Occurrence"); //$NON-NLS-1$
	}

	@Override
	public void createUniqueElementOccurrence(IPlanElement planElement, IUniqueElement uniqueElement) {
		FMCAEditorMgrCommand cmd = new FMCAEditorMgrCommandCreateUniqueElementOccurrence(this, planElement, uniqueElement);
		executeCommand(cmd, "Creation of an Unique Element Occurrence");
	}

	/**
	 * Exchanging builds the same create-occurrence command as makeUnique and
	 * createUniqueElementOccurrence, with the new unique element in the same slot.
	 */
	@Override
	public void exchangeUniqueElementOccurrence(IPlanElement planElement, IUniqueElement newUniqueElement) {
		FMCAEditorMgrCommand cmd = new FMCAEditorMgrCommandCreateUniqueElementOccurrence(this, planElement, newUniqueElement);
		executeCommand(cmd, "Creation of an Unique Element Occurrence");
	}

	/**
	 * Keeps order and size; each element is tagged with this plan's UID and the project UID, both
	 * read again for every element.
	 */
	private List<IPlanElement> convertPlanAgentPlanElementsToPlanElements(List<? extends IPlanAgentPlanElement> planAgentElements) {
		List<IPlanElement> planElements = new ArrayList<IPlanElement>(planAgentElements.size());
		for (IPlanAgentPlanElement pe : planAgentElements) {
			planElements.add(new PlanElement(pe, getPlanUID(), getProjectAgent().getProjectUID()));
		}
		return planElements;
	}

	/**
	 * Decodes only the first native entry whose transfer agent is a
	 * UniqueElementOccurrenceListTransfer and ignores later matches. Null input or no match gives
	 * null, which makes the mapping conversion return null too.
	 */
	private List<? extends IUniqueElementOccurrence> getOriginalOccurenceListOrNullForNone(Collection<? extends MultipleObjectTransferContent> nativeContents) {
		List<? extends IUniqueElementOccurrence> originalOccurenceList = null;
		if (nativeContents != null) {
			boolean found = false;
			Iterator<? extends MultipleObjectTransferContent> i = nativeContents.iterator();
			while (!found && i.hasNext()) {
				MultipleObjectTransferContent nativeContent = i.next();
				if (nativeContent.getTransferAgent() instanceof UniqueElementOccurrenceListTransfer) {
					originalOccurenceList = UniqueElementOccurrenceListTransfer.getOccurenceList(nativeContent.getObjectToTransfer(), getProjectAgent());
					found = true;
				}
			}
		}
		return originalOccurenceList;
	}

	/**
	 * A null occurrence list gives a null mapping whatever planAgentPlanElementMapping holds.
	 * Otherwise each mapping becomes one entry: the original occurrence is found by plan element
	 * UID and is null when the original element is not in the transferred list, while the created
	 * element is wrapped for this plan.
	 */
	private Collection<PlanElementToOccurrenceMapping> convertPlanAgentPlanElementMappingToPlanElementMappingOrNullForNoMapping(
			Collection<? extends PlanAgentPlanElementMapping> planAgentPlanElementMapping, List<? extends IUniqueElementOccurrence> originalOccurencesOrNullForNone) {
		Collection<PlanElementToOccurrenceMapping> frameMapping;
		if (originalOccurencesOrNullForNone != null) {
			List<? extends IUniqueElementOccurrence> originalOccurences = originalOccurencesOrNullForNone;
			frameMapping = new ArrayList<PlanElementToOccurrenceMapping>(planAgentPlanElementMapping.size());
			for (PlanAgentPlanElementMapping planAgentMapping : planAgentPlanElementMapping) {
				IPlanAgentPlanElement originalPlanAgentPlanElement = planAgentMapping.getOriginalPlanElement();
				IPlanAgentPlanElement createdPlanAgentPlanElement = planAgentMapping.getCreatedPlanElement();
				IUniqueElementOccurrence originalOccurence = getOriginalOccurence(originalPlanAgentPlanElement, originalOccurences);
				IPlanElement createdPlanElement = new PlanElement(createdPlanAgentPlanElement, getPlanUID(), getProjectAgent().getProjectUID());
				PlanElementToOccurrenceMapping planElementMapping = new PlanElementToOccurrenceMapping(originalOccurence, createdPlanElement);
				frameMapping.add(planElementMapping);
			}
		} else {
			frameMapping = null;
		}
		return frameMapping;
	}

	/**
	 * Linear search that stops at the first occurrence whose plan element UID equals the original
	 * element's UID; equals is called on the occurrence's UID, and null is returned when nothing
	 * matches.
	 */
	private IUniqueElementOccurrence getOriginalOccurence(IPlanAgentPlanElement originalPlanAgentPlanElement, List<? extends IUniqueElementOccurrence> originalOccurences) {
		IUniqueElementOccurrence originalOccurence = null;
		Iterator<? extends IUniqueElementOccurrence> i = originalOccurences.iterator();
		while (originalOccurence == null && i.hasNext()) {
			IUniqueElementOccurrence occurence = i.next();
			if (occurence.getPlanElementUID().equals(originalPlanAgentPlanElement.getPlanElementUID())) {
				originalOccurence = occurence;
			}
		}
		return originalOccurence;
	}

	@Override
	public IUniqueElement findUniqueElement(IPlanAgentPlanElement planAgentPlanElement) {
		assert planAgentPlanElement != null;
		IPlanElement planElement = new PlanElement(planAgentPlanElement, getPlanUID(), getProjectAgent().getProjectUID());
		IPlanAgentProjectAgent projectAgent = getProjectAgent();
		IUniqueElement ce;
		// Elements that are not occurrences give null; assignment is checked before the lookup, as
		// in the other occurrence-dependent methods here.
		if (projectAgent.getPlanAgentUniqueElementManager().isAssignedToUniqueElement(planElement)) {
			ce = projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOfOccurrence(planElement);
		} else {
			ce = null;
		}
		return ce;
	}

	public void doSaveTransaction(Runnable saveTransaction) {
		// The editor's save work runs inside a model transaction of the project agent.
		getProjectAgent().getModelTransactionManager().executeTransaction(saveTransaction);
	}

	public boolean isSaveAsAllowed() {
		// Save As is never offered, and saveAsRequest returns null to match.
		return false;
	}

	public IEditorInput saveAsRequest() {
		return null;
	}

	@Override
	public boolean hasHighlightRequest(HighlightLevel highlightLevel) {
		return this.planEditorExtension.hasHighlightRequest(highlightLevel);
	}

	public void openPlanElement(IPlanAgentPlanElement iPlanElement) {
		IPlanElement planElement = new PlanElement(iPlanElement, getPlanUID(), getProjectAgent().getProjectUID());
		// Only occurrences can be opened: the manager opens a plan for their unique element, given
		// this plan and page. Local elements are ignored.
		if (getUniqueElementMgr().isAssignedToUniqueElement(planElement)) {
			IUniqueElement uniqueElement = getUniqueElementMgr().getUniqueElementOfOccurrence(planElement);
			getUniqueElementMgr().openPlanForUniqueElement(uniqueElement, getPlan(), getWorkbenchPage());
		}
	}

	public void updateToolTip(String planElementUID, String planElementName, String planElementDescription) {
		String toolTip = getPlanElementTooltip(planElementUID, planElementName, planElementDescription);
		this.planEditorExtension.setPlanElementTooltip(planElementUID, toolTip);
	}

	public void updateDecorators() {
		this.planEditorExtension.updateDecorators();
	}

	public String getPlanElementTooltip(IPlanAgentPlanElement planElement) {
		return getPlanElementTooltip(planElement.getPlanElementUID(), planElement.getPlanElementName(), planElement.getPlanElementDescription());
	}

	/**
	 * Builds the tooltip as name, a blank line, then description. When the element's own
	 * description is null or empty, the description of the unique element it is an occurrence of
	 * is used. Example: name "Pump", empty description and a unique element described "Main feed"
	 * give "Pump\n\nMain feed"; an empty name and no description anywhere give null.
	 */
	private String getPlanElementTooltip(String planElementUID, String planElementName, String planElementDescription) {
		String toolTip = null;

		String name = planElementName;
		if ((name != null) && (name.length() > 0)) {
			toolTip = name;
		}

		String description = planElementDescription;
		if ((description == null) || (description.length() == 0)) {
			IUniqueElementOccurrence occurence = this.planEditorManager.getProjectAgent().getPlanAgentUniqueElementManager()
					.getUniqueElementOccurrence1(getPlanUID(), planElementUID);
			if (occurence != null) {
				IUniqueElement uniqueElement = this.planEditorManager.getProjectAgent().getPlanAgentUniqueElementManager().getUniqueElement(occurence.getElementUID());
				description = uniqueElement.getDescription();
			}
		}
		// A description that is still empty leaves the name alone as tooltip, or null if the name
		// was empty too.
		if ((description != null) && (description.length() > 0)) {
			if (toolTip == null) {
				toolTip = description;
			} else {
				toolTip = toolTip + "\n\n" + description;
			}
		}
		return toolTip;
	}

	@Override
	public void planStructureChanged() {
		// Every structural change refreshes the unsaved relationships with false, unlike entering
		// mode 1, which passes true.
		getProjectAgent().getPlanAgentUniqueElementManager().updateRelationshipsUnsaved(this, false);
	}

	public Image getDecorator(IPlanAgentPlanElement planElement) {
		return getDecorator(planElement.getPlanElementUID());
	}

	/**
	 * Decorators appear only outside mode 1 and only on occurrences. The refinement icon shows
	 * when the unique element is refined by a plan other than this one: zero refining plans give
	 * none, one gives an icon unless it equals this plan, and two or more always give one.
	 * Example: refined only by this plan shows no icon; refined by this plan and one other shows
	 * the icon.
	 */
	private Image getDecorator(String planElementUID) {
		Image decorator = null;
		if (getWorkingMode() != 1) {
			IPlanAgentProjectAgent projectAgent = this.planEditorManager.getProjectAgent();
			IUniqueElementOccurrence occurence = projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOccurrence1(getPlanUID(), planElementUID);
			if (occurence != null) {
				IUniqueElement uniqueElement = projectAgent.getPlanAgentUniqueElementManager().getUniqueElement(occurence.getElementUID());

				boolean decorate;
				Collection<? extends IPlan> refiningPlans = projectAgent.getUniqueElementRelationshipManager().getRefiningPlans(uniqueElement);
				if (refiningPlans.size() == 0) {
					decorate = false;
				} else if (refiningPlans.size() == 1) {
					IPlan thisPlan = getPlan();
					IPlan refiningPlan = refiningPlans.iterator().next();
					decorate = !thisPlan.equals(refiningPlan);
				} else {
					decorate = true;
				}

				if (decorate) {
					decorator = Icons.getImageForRefinement();
				}
			}
		}
		return decorator;
	}

	/**
	 * The category menu is built only when every selected element maps to a writable unique
	 * element. One element without an IUniqueElementRW, null included since instanceof fails for
	 * null, makes the whole method return null, while an empty selection still yields a menu over
	 * an empty list.
	 */
	public IContributionItem getObjectTypeCategoryContributionItem(List<IPlanAgentPlanElement> planElements) {
		IPlanAgentUniqueElementManager ueMgr = getUniqueElementMgr();
		List<IUniqueElementRW> uniqueElements = new ArrayList<IUniqueElementRW>(planElements.size());

		String planUID = getPlanUID();
		String projectID = getProjectAgent().getProjectUID();
		for (IPlanAgentPlanElement singlePlanElement : planElements) {
			IPlanElement planElement = new PlanElement(singlePlanElement, planUID, projectID);
			IUniqueElement uniqueElement = ueMgr.getUniqueElementOfOccurrence(planElement);
			if (!(uniqueElement instanceof IUniqueElementRW)) {
				return null;
			} else {
				uniqueElements.add((IUniqueElementRW) uniqueElement);
			}
		}
		return new ObjectTypeCategoryChangeMenu("com.velrevia.cockpit.uniqueelement", uniqueElements, getProjectAgent().getProjectUID()); //$NON-NLS-1$
	}

	public boolean isPlanElementTiedToUniqueElement(IPlanAgentPlanElement planAgentPlanElement) {
		IPlanElement planElement = new PlanElement(planAgentPlanElement, getPlanUID(), getProjectAgent().getProjectUID());
		return getUniqueElementMgr().isAssignedToUniqueElement(planElement);
	}

	/**
	 * Set by setPlanAgentExtension; every editor-side call, editor part and workbench page goes
	 * through it.
	 */
	private IPlanEditorExtension planEditorExtension;
	/**
	 * Set by setAbstractPlanAgentController; source of the opened plan with its UID, version,
	 * history flag, structure and display parameters.
	 */
	private IInternalAbstractPlanAgentController abstractPlanAgentController;

	/**
	 * Fixed at construction; every project agent and plan agent manager lookup goes through it.
	 */
	private final PlanEditorManager planEditorManager;

}
