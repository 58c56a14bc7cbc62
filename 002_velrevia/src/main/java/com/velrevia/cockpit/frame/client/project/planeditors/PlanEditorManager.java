/*
 * Manages the plan editors of one project: it finds the editor controllers it launched, opens new
 * editors or brings existing ones forward, switches their working modes, and pushes highlights,
 * tooltips, decorators and invalid-element markers into them. Every lookup starts from
 * getAllPlanEditorControllerExtensions, which asks the plan agent manager for the controllers
 * registered under this manager as launcher key. The lookups then filter that list by plan UID,
 * workbench page or window, version and display parameters. Opening goes through launchPlan, which
 * either reuses matching editors or calls openEditorPart to launch a new one under a progress
 * dialog; failures come back as modification problems rather than exceptions. Working modes are
 * plain ints, with 1 used for edit and 3 for projector by the mode-specific methods.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.actions.InvalidPlanElementAction;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.PlanChooserDialog;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.selection.PlanTimestampManager;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.cockpit.frame.client.project.editors.InvalidPlanElement;
import com.velrevia.cockpit.frame.client.project.editors.UniqueElementOccurrenceListTransfer;
import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.client.project.modules.UniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.client.project.planagents.EXWriteAccessDeniedExceptionCausedByModificationProblems;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.frame.client.project.planviewers.PlanViewerManager;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferAgent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanAgentExtensionTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanAgentTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeNotSupported;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeUnknown;
import com.velrevia.planagent.controllinginterface.planeditor.PlanAgentTimestamp;
import com.velrevia.planagent.controllinginterface.planeditor.PlanEditorFactoryInput;
import com.velrevia.planagent.controllinginterface.planeditor.PlanEditorInputExtension;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Extends the viewer manager with editor-specific behavior; the plan agent manager reached through
 * getPlanAgentManager comes from the superclass.
 */
public class PlanEditorManager extends PlanViewerManager implements IModulePlanEditorManager {

	final private static ILogger logger = Logger.getLogger(PlanEditorManager.class);

	/**
	 * Project this manager serves; it supplies the section, unique-element and relationship
	 * managers used below, and its project UID filters the projection-receiver lookups.
	 */
	final private IPlanAgentProjectAgent projectAgent;


	/**
	 * Asks each opened project in turn and returns the first controller that claims the editor
	 * part, so the result may belong to a project other than the caller's; returns null when no
	 * project knows the part.
	 */
	public static IExternalPlanEditorControllerExtension findPlanEditorControllerExtensionInAllProjects(IEditorPart editorPart) {
		IPlanAgentProjectAgent[] projectAgents = ProjectMgr.getProjectMgr().getOpenedProjects();
		for (IPlanAgentProjectAgent agent : projectAgents) {
			IExternalPlanEditorControllerExtension ctrl = agent.getPlanEditorControllerExtension(editorPart);
			if (ctrl != null) {
				return ctrl;
			}
		}
		return null;
	}


	public PlanEditorManager(IPlanAgentProjectAgent projectAgent) {
		super();
		this.projectAgent = projectAgent;

		MultipleObjectTransferAgent.getInstance().getSupportedTypes();
		UniqueElementOccurrenceListTransfer.getInstance().getSupportedTypes();
	}


	public IPlanAgentProjectAgent getProjectAgent() {
		return projectAgent;
	}


	/**
	 * For each editor shown in the given window, converts the unique-element requests into
	 * plan-element requests for that editor's plan and applies them at selection level; editors in
	 * other windows are left untouched.
	 */
	public void highlightElementsOnPlanEditors(IWorkbenchWindow window, Collection<? extends IUniqueElementHighlightRequest> uniqueElementHightlights) {
		for (PlanEditorControllerExtension extension : this.getAllPlanEditorControllerExtensions()) {
			if (extension.getWorkbenchPage().getWorkbenchWindow() == window) {
				final Collection<IHighlightRequest> requests = new ArrayList<>();
				requests.addAll(PlanElementsHighlighter.getUniqueElementHighlightRequests(this.projectAgent, uniqueElementHightlights, extension.getPlanUID()));
				extension.highlightElements(HighlightLevel.SELECTION, requests);

				// Recording the editor's timestamp right after highlighting gives
				// hasTimeStampsChangedInPlanEditors the baseline it compares against.
				final PlanAgentTimestamp currentTimestampInEditor = extension.getTimestamp();
				PlanTimestampManager.updateTimestamp(extension, currentTimestampInEditor);
			}
		}
	}


	/**
	 * Returns true if any editor in the window reports a null timestamp or one that is not the
	 * same object as the timestamp recorded for it; every editor is visited, and with no editors
	 * in the window the result is false.
	 */
	public boolean hasTimeStampsChangedInPlanEditors(IWorkbenchWindow window, IPlan plan) {

		boolean changed = false;

		for (PlanEditorControllerExtension extension : this.getAllPlanEditorControllerExtensions()) {
			if (extension.getWorkbenchPage().getWorkbenchWindow() == window) {
				final PlanAgentTimestamp currentTimestampInEditor = extension.getTimestamp();
				final PlanAgentTimestamp lastTimestampInEditor = PlanTimestampManager.getTimestampForPlan(extension);
				changed |= currentTimestampInEditor == null || currentTimestampInEditor != lastTimestampInEditor;
			}
		}

		return changed;
	}


	/**
	 * Clears the selection of every mode-3 editor in the window except those showing a plan with
	 * the exception's UID; a null exception spares no editor. Editors in other windows or other
	 * modes keep their selection.
	 */
	public void deleteSelectionOnPlansInProjectionMode(IPlan exception, IWorkbenchWindow window) {
		for (PlanEditorControllerExtension ctrl : getAllPlanEditorControllerExtensions()) {
			if (ctrl.getWorkbenchPage().getWorkbenchWindow() == window) {
				if (ctrl.getWorkingMode() == 3 && (exception == null || !ctrl.getPlan().getUID().equals(exception.getUID()))) {
					ctrl.selectElements(Collections.emptyList());
				}
			}
		}
	}


	/**
	 * Convenience form that spares no plan.
	 */
	public void deleteSelectionOnPlansInProjectionMode(IWorkbenchWindow window) {
		this.deleteSelectionOnPlansInProjectionMode(null, window);
	}


	/**
	 * Both UIDs must be non-null, checked only by assertions; the tooltip goes to every editor
	 * whose plan UID matches, and nothing happens when none does.
	 */
	public void updatePlanElementTooltip(final String planUID, final String planElementUID, final String planElementName, final String planElementDescription) {
		assert planUID != null;
		assert planElementUID != null;

		for (PlanEditorControllerExtension controllerExtension : this.getPlanEditorControllerExtensions(planUID)) {
			controllerExtension.updateToolTip(planElementUID, planElementName, planElementDescription);
		}
	}


	public void updateDecorators() {
		for (PlanEditorControllerExtension controllerExtension : this.getAllPlanEditorControllerExtensions()) {
			controllerExtension.updateDecorators();
		}
	}


	/**
	 * Recomputes, for each open plan, which plan elements stand for unique elements lying on a
	 * containment cycle, and hands that list to every editor of the plan.
	 */
	public void updateInvalidPlanElements() {
		// getOpenPlans has one entry per editor, so a plan open in two editors is processed twice
		// with the same result.
		for (IPlan plan : getOpenPlans()) {
			IPlanAgentUniqueElementManager uniqueElementManager = projectAgent.getPlanAgentUniqueElementManager();
			List<InvalidPlanElement> invalidPlanElements = new ArrayList<>();
			for (IUniqueElement uniqueElement : uniqueElementManager.getUniqueElementsOfPlan(plan)) {
				IUniqueElementRelationshipProvider relationshipProvider = this.projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider();
				boolean isPartOfCycle = relationshipProvider.isPartOfCycle(uniqueElement.getUID());
				// Each occurrence of a cyclic element on this plan becomes one invalid plan
				// element; an element on a cycle that appears three times on the plan yields three
				// entries, each carrying an action for the project and that element's UID.
				if (isPartOfCycle) {
					Collection<? extends IUniqueElementOccurrence> occurrences = uniqueElementManager.getUniqueElementOccurrencesOnPlan(uniqueElement.getUID(), plan.getUID());
					for (IUniqueElementOccurrence occurrence : occurrences) {
						invalidPlanElements.add(new InvalidPlanElement(plan.getUID(), occurrence.getPlanElementUID(), new InvalidPlanElementAction(projectAgent.getProjectUID(), uniqueElement.getUID())));
					}
				}
			}

			// The list is passed even when empty, so editors of plans without cycles receive an
			// empty list.
			for (PlanEditorControllerExtension e : getPlanEditorControllerExtensions(plan)) {
				e.setInvalidPlanElements(invalidPlanElements);
			}
		}

	}


	/**
	 * Returns null when an editor agent is available for the plan type, otherwise a localized
	 * message: an unknown agent or extension type maps to the unknown-type text, and an unknown or
	 * unsupported plan type to the unsupported text.
	 */
	public String checkPlanAgentAvailability(final String planTypeID) {
		try {
			getPlanAgentManager().checkPlanAgentAvailability("com.velrevia.planagent.planeditor", planTypeID); //$NON-NLS-1$
			return null;
		} catch (EXPlanAgentTypeUnknown e) {
			return Messages.getString("PlanEditorManager.unknowntype"); //$NON-NLS-1$
		} catch (EXPlanAgentExtensionTypeUnknown e) {
			return Messages.getString("PlanEditorManager.unknowntype"); //$NON-NLS-1$
		} catch (EXPlanTypeNotSupported e) {
			return Messages.getString("PlanEditorManager.unsupported"); //$NON-NLS-1$
		} catch (EXPlanTypeUnknown e) {
			return Messages.getString("PlanEditorManager.unsupported"); //$NON-NLS-1$
		}
	}


	public Collection<PlanEditorControllerExtension> getPlanEditorControllerExtensions(IPlan plan) {
		return getPlanEditorControllerExtensions(plan.getUID());
	}


	/**
	 * Collects every controller of this manager whose plan UID equals the given one, across all
	 * pages and windows; the result is a new list and is empty when no editor shows the plan.
	 */
	public Collection<PlanEditorControllerExtension> getPlanEditorControllerExtensions(String planUID) {
		final Collection<PlanEditorControllerExtension> result = new ArrayList<>();
		for (PlanEditorControllerExtension ctrl : getAllPlanEditorControllerExtensions()) {
			if (ctrl.getPlanUID().equals(planUID)) {
				result.add(ctrl);
			}
		}
		return result;
	}


	/**
	 * Matches by identity of the editor part and returns the first hit, or null if no controller
	 * of this manager owns the part.
	 */
	public IExternalPlanEditorControllerExtension getPlanEditorControllerExtension(IWorkbenchPart part) {
		for (PlanEditorControllerExtension ctrl : getAllPlanEditorControllerExtensions()) {
			if (ctrl.getEditorPart() == part) {
				return ctrl;
			}
		}
		return null;
	}


	/**
	 * Narrows the plan's controllers to those on this page that show exactly this plan state with
	 * equal display parameters.
	 */
	public Collection<IExternalPlanEditorControllerExtension> getPlanEditorControllerExtensions(IPlan plan, IWorkbenchPage page, PlanDisplayParameters planDisplayParameters) {
		final Collection<IExternalPlanEditorControllerExtension> extensions = new ArrayList<>();

		for (IExternalPlanEditorControllerExtension ctrl : getPlanEditorControllerExtensions(plan)) {

			if (ctrl.getWorkbenchPage() == page) {
				boolean found = false;
				// A current plan matches only controllers without a version; a historic plan
				// matches only controllers whose version equals its modification count. A historic
				// plan with count 7 matches a controller at version 7 but not one at 6 or one
				// without a version, and mixed cases stay unmatched.
				if (ctrl.getVersion() == null && !plan.isHistoricItem()) {
					found = true;
				} else if (ctrl.getVersion() != null && plan.isHistoricItem()) {
					found = ctrl.getVersion().equals(plan.getModificationCount());
				}

				if (found) {
					found = planDisplayParameters.isEqual(ctrl.getPlanDisplayParameters());
				}

				if (found) {
					extensions.add(ctrl);
				}
			}
		}
		return extensions;
	}


	/**
	 * Same selection as the method above, further limited to controllers in working mode 1.
	 */
	public Collection<IExternalPlanEditorControllerExtension> getPlanEditorControllerExtensionsInEditMode(IPlan plan, IWorkbenchPage page, PlanDisplayParameters planDisplayParameters) {

		final Collection<IExternalPlanEditorControllerExtension> openPlanEditors = getPlanEditorControllerExtensions(plan, page, planDisplayParameters);

		final Collection<IExternalPlanEditorControllerExtension> openPlanEditorsInEditmode = new ArrayList<>(openPlanEditors.size());
		for (IExternalPlanEditorControllerExtension openPlanEditor : openPlanEditors) {
			if (openPlanEditor.getWorkingMode() == 1) {
				openPlanEditorsInEditmode.add(openPlanEditor);
			}
		}
		return openPlanEditorsInEditmode;
	}


	/**
	 * One UID per plan, since the set drops duplicates when a plan is open in several editors.
	 */
	public Set<String> getOpenPlansUIDs() {
		final Set<String> result = new HashSet<>();
		for (PlanEditorControllerExtension e : this.getAllPlanEditorControllerExtensions()) {
			result.add(e.getPlanUID());
		}
		return result;
	}


	/**
	 * Unlike getOpenPlansUIDs, this keeps one entry per editor, so the same plan can appear more
	 * than once.
	 */
	public Collection<IPlan> getOpenPlans() {
		final Collection<IPlan> openedPlans = new ArrayList<>();
		for (PlanEditorControllerExtension e : this.getAllPlanEditorControllerExtensions()) {
			openedPlans.add(e.getPlan());
		}
		return openedPlans;
	}


	/**
	 * Looks only at the page's active editor and searches all opened projects for it; returns null
	 * when the page has no active editor or the editor is not a known plan editor.
	 */
	public static IExternalPlanEditorControllerExtension getToppedPlanEditorControllerExtension(IWorkbenchPage page) {

		final IEditorPart part = page.getActiveEditor();
		if (part != null) {
			return findPlanEditorControllerExtensionInAllProjects(part);
		}
		return null;
	}


	/**
	 * Every other lookup in this class builds on this list; the manager itself is the key, and
	 * openEditorPart hands the same instance to launchPlanAgent.
	 */
	private Collection<? extends PlanEditorControllerExtension> getAllPlanEditorControllerExtensions() {
		return getPlanAgentManager().getAllPlanAgentControllerExtensionsByLauncherKey(this);
	}


	/**
	 * Opens or shows the plan in mode 1; switchModeIfOpen decides whether an already open editor
	 * is moved to that mode.
	 */
	public void openSinglePlanEditorInEditmode(IWorkbenchPage page, IPlan plan, boolean switchModeIfOpen) {
		PlanEditorLauncher launcher = new PlanEditorLauncher(1, switchModeIfOpen);
		launcher.openOrShowPlanEditor(page, this, plan);
	}


	/**
	 * Opens or shows the plan in mode 3 while leaving any open editor's mode as it is, then has
	 * the project agent highlight the element across the page's window.
	 */
	public void openSinglePlanEditorAndHighlightUniqueElement(IWorkbenchPage page, IPlan plan, IUniqueElement uniqueElement) {

		openSinglePlanEditorInProjectorMode(page, plan, false);

		IUniqueElementHighlightRequest request = new UniqueElementHighlightRequest(uniqueElement.getUID());
		this.projectAgent.highlightElements(page.getWorkbenchWindow(), Collections.singletonList(request));
	}


	public void openSinglePlanEditorInProjectorMode(IWorkbenchPage page, IPlan plan, boolean switchModeIfOpen) {
		PlanEditorLauncher launcher = new PlanEditorLauncher(3, switchModeIfOpen);
		launcher.openOrShowPlanEditor(page, this, plan);
	}


	/**
	 * Uses the launcher's default constructor, so mode and display parameters come from
	 * PlanEditorLauncher rather than from this class.
	 */
	public void openSinglePlanEditorForOldPlanVersion(IWorkbenchPage page, IPlan plan) {
		PlanEditorLauncher launcher = new PlanEditorLauncher();
		launcher.openOrShowPlanEditor(page, this, plan);
	}


	public void openSinglePlanEditorWithPlanDisplayParameters(IWorkbenchPage page, IPlan plan, PlanDisplayParameters planDisplayParameters) {
		PlanEditorLauncher launcher = new PlanEditorLauncher(planDisplayParameters);
		launcher.openOrShowPlanEditor(page, this, plan);
	}


	/**
	 * Opens the plan or tops its existing editors and returns the problems met on the way; an
	 * empty list means success. The plan must be known to the section manager, otherwise a single
	 * problem is returned and nothing is opened.
	 */
	List<IModificationProblem> launchPlan(IWorkbenchPage page, IPlan planToOpen, int mode, boolean switchModeIfOpen, PlanDisplayParameters planDisplayParameters) {
		final List<IModificationProblem> modificationProblems = new ArrayList<>();
		if (projectAgent.getPlanAgentSectionManager().getPlan(planToOpen.getUID()) == null) {
			logger.warn("Tried to open a plan editor for a plan, which does not exist in the section manager: " + //$NON-NLS-1$
					planToOpen.getPlanName() + " (Mod Count: " + planToOpen.getModificationCount() + ")");//$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			modificationProblems.add(new ModificationProblem(Messages.getString("PlanEditorManager.UnknownPlanInProject"), Messages.getString("PlanEditorManager.CannotOpenPlan.Message"))); //$NON-NLS-1$//$NON-NLS-2$
		} else {

			// Only editors on the same page, for the same plan version and with equal display
			// parameters count as already open; anything else leads to a new editor.
			final Collection<IExternalPlanEditorControllerExtension> openEditors = getPlanEditorControllerExtensions(planToOpen, page, planDisplayParameters);

			if (!openEditors.isEmpty()) {
				final Collection<IExternalPlanEditorControllerExtension> editorsInEditMode = getPlanEditorControllerExtensionsInEditMode(planToOpen, page, planDisplayParameters);
				// Every matching editor not in mode 1 is treated as a view-mode editor.
				final Collection<IExternalPlanEditorControllerExtension> editorsInViewMode = new HashSet<>(openEditors);
				editorsInViewMode.removeAll(editorsInEditMode);

				IExternalPlanEditorControllerExtension editorToTopLast;
				// The editor topped last ends up active, so it is picked to fit the request: a
				// non-mode-1 editor when another mode is asked, a mode-1 editor when mode 1 is
				// asked, otherwise any open one. Taking the first from the hash set gives an
				// arbitrary member.
				if (mode != 1 && !editorsInViewMode.isEmpty()) {
					editorToTopLast = editorsInViewMode.iterator().next();
				} else if (mode == 1 && !editorsInEditMode.isEmpty()) {
					editorToTopLast = editorsInEditMode.iterator().next();
				} else {
					editorToTopLast = openEditors.iterator().next();
				}

				// All other matching editors are brought to top first so the chosen one ends above
				// them.
				final Collection<IExternalPlanEditorControllerExtension> editorsToTopFirst = new HashSet<>(openEditors);
				editorsToTopFirst.remove(editorToTopLast);
				for (final IExternalPlanEditorControllerExtension editorToTop : editorsToTopFirst) {
					// These editors are only switched towards modes other than 1. With two mode-1
					// editors and one mode-3 editor and mode 1 requested, one mode-1 editor is
					// topped last, and the mode-3 editor is topped without being switched even
					// when switchModeIfOpen is true.
					if (switchModeIfOpen && editorToTop.getWorkingMode() != mode) {
						if (mode != 1) {
							modificationProblems.addAll(setWorkingMode_internal(editorToTop, mode));
						}
					}
					editorToTop.updatePlanDisplayParameters(planDisplayParameters);
					page.bringToTop(editorToTop.getEditorPart());
				}

				// The chosen editor is switched for any requested mode, including 1, when
				// switching is asked for and its mode differs.
				if (switchModeIfOpen && editorToTopLast.getWorkingMode() != mode) {
					modificationProblems.addAll(setWorkingMode_internal(editorToTopLast, mode));
				}
				editorToTopLast.updatePlanDisplayParameters(planDisplayParameters);
				page.bringToTop(editorToTopLast.getEditorPart());
				// Only the chosen editor is activated; the others are merely brought to top.
				page.activate(editorToTopLast.getEditorPart());

			} else {

				try {
					// Problems carried by the write-access exception are kept one by one; any
					// other failure becomes a single problem naming the plan.
					openEditorPart(page, planToOpen, mode, planDisplayParameters);
				} catch (final EXWriteAccessDeniedExceptionCausedByModificationProblems e) {
					modificationProblems.addAll(e.getModificationProblems());
				} catch (final Exception e) {
					modificationProblems.add(new ModificationProblem(e,
							NLS.bind(Messages.getString("PlanEditorManager.CannotOpenPlan.Exception"), planToOpen.getPlanName()))); //$NON-NLS-1$
				}

			}
		}
		return modificationProblems;
	}


	/**
	 * Public form of mode switching that shows a dialog when the switch reports problems, using
	 * the controller's own page for the parent shell.
	 */
	public void setWorkingMode(IExternalPlanEditorControllerExtension controllerExtension, int mode) {
		final List<IModificationProblem> modificationProblems = setWorkingMode_internal(controllerExtension, mode);
		showSwitchModeProblems(controllerExtension.getWorkbenchPage(), modificationProblems);
	}


	/**
	 * No dialog opens for an empty list.
	 */
	private static void showSwitchModeProblems(IWorkbenchPage page, List<IModificationProblem> modificationProblems) {
		if (!modificationProblems.isEmpty()) {
			final String title = Messages.getString("PlanEditorManager.CannotSwitchPlan.Title"); //$NON-NLS-1$
			final String message = Messages.getString("PlanEditorManager.CannotSwitchPlan.Message"); //$NON-NLS-1$
			final ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(modificationProblems, title, message, page.getWorkbenchWindow().getShell());
			mpDialog.open();
		}
	}


	/**
	 * Never throws the write-access exceptions: a problem-carrying one contributes its own
	 * problems, and any other write denial becomes one problem with the plan name. An empty list
	 * means the mode was set.
	 */
	private List<IModificationProblem> setWorkingMode_internal(IExternalPlanEditorControllerExtension editor, int mode) {
		final List<IModificationProblem> modificationProblems = new ArrayList<>();
		try {
			editor.setWorkingMode(mode);
		} catch (final EXWriteAccessDeniedExceptionCausedByModificationProblems e) {
			modificationProblems.addAll(e.getModificationProblems());
		} catch (final EXWriteAccessDeniedException e) {
			final IPlan plan = editor.getPlan();
			modificationProblems.add(new ModificationProblem(e,
					NLS.bind(Messages.getString("PlanEditorManager.CannotSwitchPlan.Exception"), plan.getPlanName()))); //$NON-NLS-1$
		}
		return modificationProblems;
	}


	/**
	 * Launches a new editor inside a progress dialog and rethrows launch failures with their own
	 * types.
	 */
	private void openEditorPart(final IWorkbenchPage page, final IPlan plan, final int mode, final PlanDisplayParameters planDisplayParameters) throws Exception {
		final ProgressMonitorDialog pmd = new ProgressMonitorDialog(page.getWorkbenchWindow().getShell());

		final IRunnableWithProgress rwp = new IRunnableWithProgress() {

			@Override
			public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					final PlanEditorManager manager = PlanEditorManager.this;
					final IProgressDisplay pDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);
					// The plan's tree icon becomes the image descriptor handed to the editor
					// factory input.
					Image image = new ProjectTreeContentProvider(null).getImage(plan);
					ImageDescriptor imgDescriptor = ImageDescriptor.createFromImage(image);
					PlanEditorFactoryInput factoryInput = new PlanEditorFactoryInput(page, imgDescriptor);
					// A fresh controller is created for each launch; it is tied to this manager
					// and passed both to the input extension and to launchPlanAgent.
					PlanEditorControllerExtension planEditorControllerExtension = new PlanEditorControllerExtension(manager);
					// working mode 1 (edit) starts the editor with init mode 2, mode 3 (projector) with init mode 3
					int initMode;
					if (mode == 1) {
						initMode = 2;
					} else if (mode == 3) {
						initMode = 3;
					} else {
						logger.error("unkown working mode " + mode); //$NON-NLS-1$
						initMode = 3;
					}
					PlanEditorInputExtension planEditorInputExtension = new PlanEditorInputExtension(planEditorControllerExtension, initMode);
					PlanEditorManager.this.getPlanAgentManager()
							.launchPlanAgent(plan,
									planDisplayParameters,
									"com.velrevia.planagent.planeditor", //$NON-NLS-1$
									planEditorControllerExtension,
									factoryInput,
									planEditorInputExtension,
									manager,
									pDisplay);
				} catch (final PlanAgentManager.EXPlanAgentLaunchException e) {
					// Launch and write-access failures leave run wrapped in
					// InvocationTargetException, which the outer catch unwraps again.
					throw new InvocationTargetException(e);
				} catch (EXWriteAccessDeniedException e) {
					throw new InvocationTargetException(e);
				}
			}
		};

		// The dialog opens as soon as run starts.
		pmd.setOpenOnRun(true);

		try {
			// Not forked and not cancelable, so the runnable runs on the calling UI thread and the
			// user cannot abort the launch.
			pmd.run(false, false, rwp);
		} catch (final InvocationTargetException e) {
			// Unknown plan type, launch and write-access failures are rethrown as themselves so
			// launchPlan can tell them apart; any other cause is wrapped in a plain Exception.
			final Throwable targetException = e.getTargetException();
			if (targetException instanceof EXPlanTypeUnknown) {
				final EXPlanTypeUnknown typedTargetException = (EXPlanTypeUnknown) targetException;
				throw typedTargetException;
			} else if (targetException instanceof PlanAgentManager.EXPlanAgentLaunchException) {
				final PlanAgentManager.EXPlanAgentLaunchException typedTargetException = (PlanAgentManager.EXPlanAgentLaunchException) targetException;
				throw typedTargetException;
			} else if (targetException instanceof EXWriteAccessDeniedException) {
				final EXWriteAccessDeniedException typedTargetException = (EXWriteAccessDeniedException) targetException;
				throw typedTargetException;
			} else {
				throw new Exception(targetException);
			}
		} catch (final InterruptedException e) {
			// An interruption has no checked path out of this method, so it surfaces as a runtime
			// exception.
			throw new RuntimeException(e);
		}
	}


	/**
	 * Switches each editor of this manager to mode 3; a write denial is logged and the loop goes
	 * on with the next editor.
	 */
	public void setAllEditorsToProjectorMode() {
		for (IExternalPlanEditorControllerExtension ctrl : this.getAllPlanEditorControllerExtensions()) {
			try {
				ctrl.setWorkingMode(3);
			} catch (EXWriteAccessDeniedException e) {
				logger.error("Write access denied when switching to projector mode. Could not happen!", e); //$NON-NLS-1$
			}
		}
	}


	public Collection<IEditorPart> getAllEditorParts() {
		final Collection<IEditorPart> allEditors = new ArrayList<>();
		for (IExternalPlanEditorControllerExtension ctrl : getAllPlanEditorControllerExtensions()) {
			allEditors.add(ctrl.getEditorPart());
		}
		return allEditors;
	}


	/**
	 * Collects only editors reporting unsaved changes, one entry per editor.
	 */
	public Collection<IEditorPart> getAllDirtyEditorParts() {
		final Collection<IEditorPart> dirtyEditors = new ArrayList<>();
		for (IExternalPlanEditorControllerExtension ctrl : getAllPlanEditorControllerExtensions()) {
			if (ctrl.isDirty()) {
				dirtyEditors.add(ctrl.getEditorPart());
			}
		}
		return dirtyEditors;
	}


	/**
	 * Same test as getAllDirtyEditorParts but per plan; the set keeps a plan once even if several
	 * of its editors are dirty.
	 */
	public Set<IPlan> getAllDirtyPlans() {
		final Set<IPlan> result = new HashSet<>();
		for (PlanEditorControllerExtension ctrl : getAllPlanEditorControllerExtensions()) {
			if (ctrl.isDirty()) {
				result.add(ctrl.getPlan());
			}
		}
		return result;
	}


	// ////////////////////////////////////////////////////////////////////
	// handle projection stuff
	public static IProjectionReceiver getToppedProjectionReceiverOfAllProjects(IWorkbenchPage page) {
		// The page's active plan editor, from any project, serves as projection receiver only
		// while it is in mode 3; otherwise the result is null.
		IExternalPlanEditorControllerExtension ctrl = getToppedPlanEditorControllerExtension(page);
		if (ctrl == null || ctrl.getWorkingMode() != 3) {
			ctrl = null;
		}
		return ctrl;
	}


	@Deprecated
	@Override
	public IProjectionReceiver getToppedProjectionReceiver(IWorkbenchPage page) {
		// Unlike the static variant, this checks that the active editor belongs to this manager's
		// project and does not check the working mode.
		IExternalPlanEditorControllerExtension ctrl = getToppedPlanEditorControllerExtension(page);
		if (ctrl != null && ctrl.getProjectAgent().getProjectUID().equals(getProjectAgent().getProjectUID())) {
			return ctrl;
		}
		return null;
	}


	@Override
	public Collection<IProjectionReceiver> getToppedProjectionReceivers() {
		final Collection<IProjectionReceiver> l = new ArrayList<>();
		final IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (IWorkbenchWindow window : windows) {
			final IWorkbenchPage[] pages = window.getPages();
			for (IWorkbenchPage page : pages) {
				IEditorPart part = page.getActiveEditor();
				if (part != null) {
					IExternalPlanEditorControllerExtension ctrl = findPlanEditorControllerExtensionInAllProjects(part);
					if (ctrl != null && ctrl.getProjectAgent().getProjectUID().equals(getProjectAgent().getProjectUID())) {
						l.add(findPlanEditorControllerExtensionInAllProjects(part));
					}
				}
			}
		}
		return l;
	}


	/**
	 * With exactly one candidate the plan opens without asking; otherwise, including an empty
	 * collection, a blocking chooser lists the candidates and the refining plans. Only an OK
	 * answer yields a plan, and any other result opens nothing.
	 */
	public void choosePlanToOpen(Collection<? extends IPlan> planSet, Collection<? extends IPlan> refiningPlans, IUniqueElement uniqueElementToHighlight,
			IWorkbenchPage page, String message) {
		final Collection<IPlan> plans = new ArrayList<>(planSet);
		IPlan planToOpen = null;
		if (plans.size() == 1) {
			planToOpen = plans.iterator().next();
		} else {

			final PlanChooserDialog dialog = new PlanChooserDialog(plans, refiningPlans, message, getProjectAgent(), page.getWorkbenchWindow()
					.getShell());

			dialog.setBlockOnOpen(true);

			final int answer = dialog.open();
			switch (answer) {
				case PlanChooserDialog.OK:
					planToOpen = dialog.getSelectedPlan();
					break;
				default:
					planToOpen = null;
			}

		}

		if (planToOpen != null) {
			// Opening goes through the project agent's plan editor manager in mode 3 and
			// highlights the given element.
			this.getProjectAgent().getPlanEditorManager().openSinglePlanEditorAndHighlightUniqueElement(page, planToOpen, uniqueElementToHighlight);
		}
	}
}
