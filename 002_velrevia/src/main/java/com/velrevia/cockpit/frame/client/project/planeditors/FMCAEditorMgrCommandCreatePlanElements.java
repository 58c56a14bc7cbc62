/*
 * Links plan elements just created in an external plan editor to unique elements by creating
 * unique element occurrences for them. canExecuteNow runs before execute. When no mapping is
 * given, it looks for a single named new element whose construction element category is always or
 * preferred unique. If it finds one, it asks the user, through a dialog, for a name and whether to
 * make the element unique. execute then renames that element, creates or reuses its unique
 * element, creates occurrences for all mapped elements and records their plan element UIDs, which
 * undo uses to delete those occurrences.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.CreatePlanElementDialog;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementCategory;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.PlanElementConstructionElementAssignment;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.NameAndDescriptionAndCommentAndAspectID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class FMCAEditorMgrCommandCreatePlanElements extends FMCAEditorMgrCommand {
	private static final ILogger logger = Logger.getLogger(FMCAEditorMgrCommandCreatePlanElements.class);
	/**
	 * Plan elements handled by this command; an empty collection makes makesPlanRelatedChanges
	 * return false.
	 */
	private final Collection<IPlanElement> createdPlanElements; 
	/**
	 * Null means no mapping, and only then does canExecuteNow look for an element to name.
	 */
	private final Collection<PlanElementToOccurrenceMapping> planElementMappingOrNullForNoMapping;
	/**
	 * The single candidate that canExecuteNow chose for naming; it stays null when there is no
	 * candidate or more than one.
	 */
	private IPlanElement elementToName;
	private boolean makeElementtoNameUnique = false;
	private String uniqueMadeElementName;	
	private IConstructionElementTypeDescription ceTypeDescription;
	/**
	 * Filled by each run of execute and read by undo, so it must be set before undo is called.
	 */
	private Collection<String> planElementUIDsOfCreatedUniqueElementOccurrences;
	/**
	 * Object type category picked in the dialog, or null when none was picked.
	 */
	private ObjectTypeCategoryID categoryID;
	
	protected FMCAEditorMgrCommandCreatePlanElements(IExternalPlanEditorControllerExtension controller, Collection<IPlanElement> planElements, Collection<PlanElementToOccurrenceMapping> planElementMappingOrNullForNoMapping) {
		super(controller);				
		this.createdPlanElements = planElements; 
		this.planElementMappingOrNullForNoMapping = planElementMappingOrNullForNoMapping;
	}
	
	@Override
	public boolean canExecuteInGeneral() {
		return true;
	}
	
	@Override
	public boolean canExecuteNow() {
		boolean canExecute = true;
		Shell parentShell = getPlanEditorControllerExtension().getWorkbenchPage().getWorkbenchWindow().getShell();
		
		String defaultName = null;
		if (this.planElementMappingOrNullForNoMapping == null) {
			for (Iterator<IPlanElement> iterator = this.createdPlanElements.iterator(); iterator.hasNext();) {
				IPlanElement planElement = (IPlanElement) iterator.next();
				// Elements whose name is blank after trimming are never candidates for naming.
				if(!planElement.getPlanElementName().trim().equals("")) { //$NON-NLS-1$
					String planElementTypeID = planElement.getPlanElementTypeID();			
															
					IConstructionElementCategory constructionElementCategory;
					
					// The default assignment for the plan element type is preferred, and the
					// default type description is the fallback; both are used only as an
					// IConstructionElementCategory.
					PlanElementConstructionElementAssignment assignment = ExtensionMgr.getDefault().getDefaultPlanElementConstructionElementAssignmentsForPlanElement(planElementTypeID);
					if (assignment != null){
						constructionElementCategory = assignment;
					} else {
						IConstructionElementTypeDescription constructionElementTypeDescription = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElementTypeID);
						constructionElementCategory = constructionElementTypeDescription;
					}
			
					if (constructionElementCategory.isOfCategoryAlwaysUnique() || constructionElementCategory.isOfCategoryPreferredUnique()) {
				
						// With no mapping, getMappedOccurence returns null, so this check always
						// passes in this branch.
						if (this.getMappedOccurence(planElement) == null) {
							if (this.elementToName == null) {
								this.elementToName = planElement;
								defaultName = planElement.getPlanElementName();
								
								IConstructionElementTypeDescription td = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElement.getPlanElementTypeID());
								ceTypeDescription = td;
							} else {
								// can only have one to name 
								this.elementToName = null;
								// Finding a second candidate clears the first one and stops the
								// loop, so with two or more candidates no dialog opens and nothing
								// is renamed.
								break;					
							}
						}
					}
				}
			}
		}
		
		// When no element is being named, the method falls through and returns true without
		// showing any dialog.
		if (this.elementToName != null) {

			
			CreatePlanElementDialog createPlanElementDialog = new CreatePlanElementDialog(
					parentShell,
					null,
					getProjectAgent().getPlanAgentUniqueElementManager().getUniqueElements(ceTypeDescription.getConstructionElementTypeID()), 
					ceTypeDescription,
					defaultName, 
					getProjectAgent(), 1);
			int result = createPlanElementDialog.open();
			// Cancelling returns false, so the command does not execute.
			if (result == Window.CANCEL) {
				return false;
			} else {
				this.uniqueMadeElementName = createPlanElementDialog.getElementName();
				this.makeElementtoNameUnique = createPlanElementDialog.makeUnique();
				// Reset first so that a category from an earlier run of the dialog is not carried
				// over.
				this.categoryID = null;
				
				if(createPlanElementDialog.getObjectTypeCategory() != null) {
					this.categoryID =  createPlanElementDialog.getObjectTypeCategory().getObjectTypeCategoryID();
				}

				if (this.makeElementtoNameUnique) {
					// Permission is requested only when no unique element with this name and
					// construction element type exists yet; otherwise the existing one is reused
					// in execute.
					IUniqueElement existingUE = getProjectAgent().getPlanAgentUniqueElementManager().getUniqueElement(this.uniqueMadeElementName, this.ceTypeDescription.getConstructionElementTypeID());
					if(existingUE == null) {
						try {						
							getProjectAgent().getPlanAgentUniqueElementManager().requestUniqueElementCreationPermission(this.uniqueMadeElementName, this.ceTypeDescription.getConstructionElementTypeID());
						} catch (EXModificationProblem e) {							
							ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(e.getModificationProblems(), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
							problemsDialog.open();
							// A refused permission is shown to the user and blocks execution,
							// although the dialog values stay stored in the fields.
							canExecute = false;
						}
					}
				}				
			}
			
		}
		return canExecute;
	}
	
	@Override
	public boolean makesPlanRelatedChanges() {
		return !this.createdPlanElements.isEmpty();
	}
	
	@Override
	public void execute() {
		// A one-slot array lets the anonymous Runnable pass a caught problem back out of the
		// deferred block.
		final EXModificationProblem[] problems = new EXModificationProblem[1];
		
		// Property change notifications are held back until the whole batch of renames and
		// occurrence creations has finished.
		getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			
			@Override
			public void run() {
				
				// A new list is created on each run, so after a redo, undo deletes only what that
				// run created.
				planElementUIDsOfCreatedUniqueElementOccurrences = new ArrayList<String>(createdPlanElements.size());
				
				if (elementToName != null) {
					String description = null;
					if (makeElementtoNameUnique) {
						// create unique recource for this one instance, then continue the "normal" way as if a mapping was provided
	
						try {
							IUniqueElement ue = getProjectAgent().getPlanAgentUniqueElementManager().getUniqueElement(uniqueMadeElementName, ceTypeDescription.getConstructionElementTypeID());
							
							// The lookup by name and type reuses an existing unique element, which
							// also covers redo after the element was created in the first execute.
							if(ue == null){
								
								ue = getProjectAgent().getPlanAgentUniqueElementManager().createUniqueElement(uniqueMadeElementName, ceTypeDescription.getConstructionElementTypeID(), categoryID);

							}

							getProjectAgent().getPlanAgentUniqueElementManager().createUniqueElementOccurencesUnsaved(
									getPlanEditorControllerExtension(),
									Collections.singletonMap(elementToName.getPlanElementUID(), ue.getUID()));
							
							planElementUIDsOfCreatedUniqueElementOccurrences.add(elementToName.getPlanElementUID());
							description = ue.getDescription();
						} catch (EXModificationProblem e) {
							// On failure the element is no longer treated as unique, but the
							// rename below still runs, with a null description.
							makeElementtoNameUnique = false;
							problems[0] = e;
						}
					}
					
					// The element always gets the name typed in the dialog; the description comes
					// from the unique element, or is null when no unique element was linked.
					getPlanEditorControllerExtension().setPlanElementName(
							Collections.singletonMap(elementToName.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(uniqueMadeElementName, description, null, null))
					);
				}
				
				// If linking the named element failed, no occurrences are created for the mapped
				// elements.
				if (problems[0] == null) {
					Map<String, String> planElementUIDs2uniqueElementUID = new HashMap<String, String>(createdPlanElements.size() * 2);
					for (Iterator<IPlanElement> iterator = createdPlanElements.iterator(); iterator.hasNext();) {
						IPlanElement planElement = iterator.next();
						// Reference comparison skips the named element, because its occurrence was
						// already created above.
						if (planElement != elementToName) {
							IUniqueElementOccurrence occurrence = getMappedOccurence(planElement);
							if (occurrence != null) {					
								IUniqueElementOccurrence oc = occurrence;
								// Each new plan element UID maps to the UID of the unique element
								// behind its original occurrence, for example a copied element
								// pointing to the same unique element as its source.
								IUniqueElement ue = getProjectAgent().getPlanAgentUniqueElementManager().getUniqueElement(oc.getElementUID());
								planElementUIDs2uniqueElementUID.put(planElement.getPlanElementUID(), ue.getUID());
							}
						}
					}
					try {
						// Called even when the map is empty; keys are recorded only if the call
						// does not throw.
						getProjectAgent().getPlanAgentUniqueElementManager().createUniqueElementOccurencesUnsaved(getPlanEditorControllerExtension(), planElementUIDs2uniqueElementUID);
						planElementUIDsOfCreatedUniqueElementOccurrences.addAll(planElementUIDs2uniqueElementUID.keySet());
					} catch (EXModificationProblem e) {
						problems[0] = e;
					}					
				}
			}
		});
		
		// The problems dialog opens after the deferred block, so the changes have already been
		// propagated by then.
		if(problems[0] != null){
			ModificationProblemsDialog problemsDialog =  new ModificationProblemsDialog(problems[0].getModificationProblems(), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			problemsDialog.open();
		}
	}
	
	/**
	 * Returns the original occurrence of the first mapping whose created element matches on plan
	 * element UID, plan UID and project UID. It returns null when there is no mapping or no match.
	 */
	private IUniqueElementOccurrence getMappedOccurence(IPlanElement planElement) {
		if (this.planElementMappingOrNullForNoMapping != null) {
			for (Iterator<PlanElementToOccurrenceMapping> iterator = this.planElementMappingOrNullForNoMapping.iterator(); iterator.hasNext();) {
				PlanElementToOccurrenceMapping planElementToOccurrenceMapping = iterator.next();
				if(planElementToOccurrenceMapping.getCreatedPlanElement().getPlanElementUID().equals(planElement.getPlanElementUID())
						&& planElementToOccurrenceMapping.getCreatedPlanElement().getPlanUID().equals(planElement.getPlanUID())
						&& planElementToOccurrenceMapping.getCreatedPlanElement().getProjectUID().equals(planElement.getProjectUID())){ 
					return planElementToOccurrenceMapping.getOriginalOccurence();
				}
			}
		}
		return null;
	}
	
	@Override
	public boolean canUndoNow() {
		return true;
	}
	
	@Override
	public void undo() {
		getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			@Override
			public void run() {
				// Only the recorded occurrences are deleted; the element name set in execute and
				// any unique element created there are not changed here.
				getProjectAgent().getPlanAgentUniqueElementManager().deleteUniqueElementOccurencesUnsaved(getPlanEditorControllerExtension(), planElementUIDsOfCreatedUniqueElementOccurrences);
			}
		});
	
	}
	
	@Override
	public void redo() {
		// Runs execute again with the dialog values stored by canExecuteNow, without showing the
		// dialog again.
		execute();
	}
}
