/*
 * Makes a plan element an occurrence of a given unique element, replacing any occurrence it
 * already had, and supports undo and redo of that change. The constructor stores the target's UID
 * and name. execute stores the replaced unique element's UID and name, a flag saying one was
 * replaced, and the plan element's name and description, and undo and redo depend on all of these.
 * Each of execute, undo and redo makes its changes inside the project agent's
 * runWithDeferredPropertyChangePropagation call. A caught EXModificationProblem is shown
 * afterwards in a ModificationProblemsDialog on the active workbench window's shell.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.NameAndDescriptionAndCommentAndAspectID;

import java.util.Collections;

import org.eclipse.ui.PlatformUI;

public class FMCAEditorMgrCommandCreateUniqueElementOccurrence extends FMCAEditorMgrCommand {


	private static final ILogger logger = Logger
			.getLogger(FMCAEditorMgrCommandCreateUniqueElementOccurrence.class);

	private final IPlanElement planElement;
	/**
	 * Not final because redo replaces it with the UID of a recreated element when the original has
	 * been deleted, so later undo/redo cycles refer to the new element.
	 */
	private String uniqueElementUID;
	/**
	 * Stays empty until execute finds an existing occurrence; undo may replace it with the UID of
	 * a recreated element.
	 */
	private String uidOfRemovedElement;
	private String initialPlanElementName;
	private String initialPlanElementDescription;
	/**
	 * Read once here so redo can recreate the target under the same name if it has been deleted
	 * meanwhile.
	 */
	private final String nameOfToBeAssignedElement;
	private String nameOfRemovedElement;
	private final IExternalPlanEditorControllerExtension planEditorController;
	private boolean existingOccurrenceWasRemoved;
	private final IPlanAgentUniqueElementManager uniqueElementMgr;

	public FMCAEditorMgrCommandCreateUniqueElementOccurrence(
			IExternalPlanEditorControllerExtension planEditorController,
			IPlanElement planElement, IUniqueElement uniqueElement) {
		super(planEditorController);
		assert planElement != null : "planElement can't be null"; //$NON-NLS-1$
		assert uniqueElement != null;
		this.planEditorController = planEditorController;
		this.planElement = planElement;
		this.uniqueElementUID = uniqueElement.getUID();
		this.uniqueElementMgr = getProjectAgent().getPlanAgentUniqueElementManager();
		this.nameOfRemovedElement = "";
		// The target must be found by UID when the command is built, since getElementName is
		// called on the lookup result without a null check.
		this.nameOfToBeAssignedElement = uniqueElementMgr
				.getUniqueElement(uniqueElementUID).getElementName();
		this.uidOfRemovedElement = "";
		this.existingOccurrenceWasRemoved = false;
		// initialPlanElementDescription stays null until execute runs.
		this.initialPlanElementName = "";

	}

	@Override
	public boolean canExecuteInGeneral() {
		return true;
	}

	@Override
	public boolean makesPlanRelatedChanges() {
		return true;
	}

	@Override
	public boolean canExecuteNow() {
		return true;
	}

	@Override
	public void execute() {
		// A one-slot array is used because the anonymous Runnable cannot assign a local variable;
		// the exception is carried out of run and shown after the deferred block returns.
		final EXModificationProblem[] problems = new EXModificationProblem[1];
		getProjectAgent().getPropertyChangesListenerManager()
				.runWithDeferredPropertyChangePropagation(new Runnable() {
					@Override
					public void run() {

						if (uniqueElementMgr
								.isAssignedToUniqueElement(planElement)) {
							IUniqueElement removedUniqueElement = FMCAEditorMgrCommandCreateUniqueElementOccurrence.this.uniqueElementMgr
									.getUniqueElementOfOccurrence(planElement);
							uidOfRemovedElement =  removedUniqueElement.getUID();
							nameOfRemovedElement = removedUniqueElement.getElementName();
								// The old element's UID and name are saved before its occurrence
								// is deleted, so undo can bring it back even if the unique element
								// is gone by then.
								uniqueElementMgr.deleteUniqueElementOccurencesUnsaved(
										getPlanEditorControllerExtension(),
										Collections.singleton(planElement
												.getPlanElementUID()));
								existingOccurrenceWasRemoved = true;

							
						}
						// Read after any old occurrence was removed and before the new one is
						// created; undo writes these values back.
						initialPlanElementName = planElement.getPlanElementName();
						initialPlanElementDescription = planElement.getPlanElementDescription();
						try {
							uniqueElementMgr.createUniqueElementOccurencesUnsaved(
									getPlanEditorControllerExtension(),
									Collections.singletonMap(
											planElement.getPlanElementUID(),
											uniqueElementUID));
						} catch (EXModificationProblem e) {
							problems[0] = e;
						}
					}
				});
		if (problems[0] != null) {
			ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(
					problems[0].getModificationProblems(), PlatformUI
							.getWorkbench().getActiveWorkbenchWindow()
							.getShell());
			problemsDialog.open();
		}
	}

	@Override
	public boolean canUndoNow() {
		return true;
	}

	
	@Override
	public void undo() {
		final EXModificationProblem[] problems = new EXModificationProblem[1];
		getProjectAgent().getPropertyChangesListenerManager()
				.runWithDeferredPropertyChangePropagation(new Runnable() {
					@Override
					public void run() {
						// Resolved from the plan element's type through the ExtensionMgr default,
						// and needed only if the replaced unique element has to be recreated.
						String constructionElementTypeID = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElement.getPlanElementTypeID()).getConstructionElementTypeID();
						
						// The occurrence made by execute or redo is removed before any earlier
						// assignment is restored.
						uniqueElementMgr
								.deleteUniqueElementOccurencesUnsaved(
										getPlanEditorControllerExtension(),
										Collections.singleton(planElement
												.getPlanElementUID()));
						if (existingOccurrenceWasRemoved) {
							IUniqueElement toBeAssignedUniqueElement = uniqueElementMgr.getUniqueElement(uidOfRemovedElement);
							// The replaced unique element was deleted after execute. It is
							// recreated under its saved name and this construction type, then
							// looked up again by name and type to get its new UID, which is kept
							// for later undos.
							if (toBeAssignedUniqueElement == null) {
								try{
									uniqueElementMgr.requestUniqueElementCreationPermission(
											nameOfRemovedElement,
											constructionElementTypeID);
									uniqueElementMgr
											.createUniqueElement(
													nameOfRemovedElement,
													constructionElementTypeID, null);
									toBeAssignedUniqueElement = uniqueElementMgr
											.getUniqueElement(
														nameOfRemovedElement,
														constructionElementTypeID);
									if (toBeAssignedUniqueElement != null) {
										uidOfRemovedElement = toBeAssignedUniqueElement.getUID();
									}
									
								} catch (EXModificationProblem e) {
									// On failure toBeAssignedUniqueElement stays null, so no
									// occurrence is recreated; the problem is shown after the
									// block.
									problems[0] = e;
								}
							}
							if(toBeAssignedUniqueElement != null){
								try {
									uniqueElementMgr
											.createUniqueElementOccurencesUnsaved(
													getPlanEditorControllerExtension(),
													Collections
															.singletonMap(
																	planElement
																			.getPlanElementUID(),
																	toBeAssignedUniqueElement.getUID()));
								} catch (EXModificationProblem e) {
									problems[0] = e;
								}
							}
						}
						// Runs whether or not the old assignment could be restored, writing back
						// the name and description read in execute; comment and aspect ID are
						// passed as null.
						planEditorController.setPlanElementName(Collections.singletonMap(planElement.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(initialPlanElementName, initialPlanElementDescription, null, null)));
						
						
					}
				});
		if (problems[0] != null) {
			ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(
					problems[0].getModificationProblems(), PlatformUI
							.getWorkbench().getActiveWorkbenchWindow()
							.getShell());
			problemsDialog.open();
		}
	}

	@Override
	public void redo() {
		final EXModificationProblem[] problems = new EXModificationProblem[1];
		getProjectAgent().getPropertyChangesListenerManager()
				.runWithDeferredPropertyChangePropagation(new Runnable() {
					@Override
					public void run() {
						String constructionElementTypeID = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElement.getPlanElementTypeID()).getConstructionElementTypeID();
						// Only when execute replaced an old occurrence: undo restored that one, so
						// it must be removed before the target's occurrence is recreated.
						if (existingOccurrenceWasRemoved) {
							uniqueElementMgr
									.deleteUniqueElementOccurencesUnsaved(
											getPlanEditorControllerExtension(),
											Collections.singleton(planElement
													.getPlanElementUID()));
						}
						IUniqueElement toBeAssignedUniqueElement = uniqueElementMgr.getUniqueElement(uniqueElementUID);
						// The target was deleted after construction. It is recreated under the
						// name read in the constructor and the type from ExtensionMgr, and its new
						// UID replaces uniqueElementUID for later undo/redo.
						if (toBeAssignedUniqueElement == null) {
							try {
								uniqueElementMgr.requestUniqueElementCreationPermission(
										nameOfToBeAssignedElement,
										constructionElementTypeID);
								toBeAssignedUniqueElement = uniqueElementMgr
										.createUniqueElement(
												nameOfToBeAssignedElement,
												constructionElementTypeID, null);
								if (toBeAssignedUniqueElement != null) {
									uniqueElementUID = toBeAssignedUniqueElement.getUID();
								}
							} catch (EXModificationProblem e) {
								problems[0] = e;
							}
						}
						if(toBeAssignedUniqueElement != null){
						try {
							uniqueElementMgr
									.createUniqueElementOccurencesUnsaved(
											getPlanEditorControllerExtension(),
											Collections.singletonMap(
													planElement
															.getPlanElementUID(),
													toBeAssignedUniqueElement.getUID()));
						} catch (EXModificationProblem e) {
							problems[0] = e;
						}
					
					// This runs only when the occurrence was created. The plan element takes
					// over that element's name and description.
					if (problems[0] == null)
					getPlanEditorControllerExtension().setPlanElementName(Collections.singletonMap(planElement.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(toBeAssignedUniqueElement.getElementName(), toBeAssignedUniqueElement.getDescription(), null, null)));
						}
					}	
				});
		if (problems[0] != null) {
			ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(
					problems[0].getModificationProblems(), PlatformUI
							.getWorkbench().getActiveWorkbenchWindow()
							.getShell());
			problemsDialog.open();
		}
	}
}
