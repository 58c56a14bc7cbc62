/*
 * Renames a plan element's unique element, or moves the plan element's occurrence to another
 * unique element, as an undoable command. The constructor records the current name, unique element
 * UID and category. canExecuteNow shows a CreatePlanElementDialog and picks a mode from the chosen
 * name, checking permissions and showing problems before anything changes. execute, undo and redo
 * each branch on that mode: rename mode rewrites the unique element's display name and category,
 * while the other mode unlinks the occurrence and links it to an existing or newly created unique
 * element. Each runs inside deferred property change propagation and keeps the first
 * EXModificationProblem in a one-slot array, so the problems dialog opens only after the Runnable
 * returns.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.CreatePlanElementDialog;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementRW;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planagent.NameAndDescriptionAndCommentAndAspectID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class FMCAEditorMgrCommandRenameUEOccurrence extends FMCAEditorMgrCommand {
    private static final ILogger logger = Logger
            .getLogger(FMCAEditorMgrCommandRenameUEOccurrence.class);

    /**
     * Values for mode; the field starts at 0, which makes canExecuteNow return false and leaves
     * execute, undo and redo doing nothing.
     */
    private static final int MODE_RENAMED_UE = 1;
    private static final int MODE_CREATED_AND_DELETED_OCCURRENCE = 2;

    private final IUniqueElement uniqueElement;

    private final IPlanElement planElement;

    /**
     * Only canExecuteNow sets this, and that method never resets it to 0, so a mode set by an
     * earlier call is kept.
     */
    private int mode = 0;

    /**
     * Plan element name at construction; undo in rename mode writes it back as the unique
     * element's display name.
     */
    private final String oldName;
    private String newName;

    /**
     * UID of the unique element the occurrence referred to at construction; undo in the occurrence
     * mode re-links to it, and canUndoNow checks that it still exists.
     */
    private final String oldUniqueElementUID;
    /**
     * Set only by execute in the occurrence mode once the target unique element is known; redo
     * re-links to this UID without a name lookup.
     */
    private String newUniqueElementUID;
    
    /**
     * Category picked in the dialog, or null; execute and redo set it to null when that category
     * no longer exists.
     */
    private ObjectTypeCategoryID newCategoryID;
    /**
     * Category at construction; undo sets it to null for good if the category has been removed.
     */
    private ObjectTypeCategoryID oldCategoryID;


    public FMCAEditorMgrCommandRenameUEOccurrence(
            IExternalPlanEditorControllerExtension planEditorControllerExtension,
            IPlanElement planElement) {
        super(planEditorControllerExtension);
        this.planElement = planElement;
        this.oldName = planElement.getPlanElementName();

        // The plan element must already have a unique element occurrence, because both lookup
        // results are dereferenced right away.
        this.oldUniqueElementUID = getProjectAgent()
                .getPlanAgentUniqueElementManager().getUniqueElementOccurence(
                        planElement).getElementUID();

        this.uniqueElement = getProjectAgent()
                .getPlanAgentUniqueElementManager().getUniqueElement(
                        this.oldUniqueElementUID);
        this.oldCategoryID = this.uniqueElement.getCategoryID();
    }

    public boolean canExecuteInGeneral() {
        return true;
    }

    public boolean canExecuteNow() {

        // The dialog offers and matches unique elements of the plan element's default construction
        // element type only.
        final IConstructionElementTypeDescription constructionElementType = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElement.getPlanElementTypeID());

        final List<IUniqueElement> uniqueElementsOfType = getProjectAgent()
                .getPlanAgentUniqueElementManager().getUniqueElements(
                        constructionElementType.getConstructionElementTypeID());

        Shell parentShell = getPlanEditorControllerExtension()
                .getWorkbenchPage().getWorkbenchWindow().getShell();

        final CreatePlanElementDialog dialog = new CreatePlanElementDialog(
                parentShell, this.uniqueElement, uniqueElementsOfType,
                constructionElementType, planElement.getPlanElementName(),
                getProjectAgent(), 3);

        int answer = dialog.open();

        // Any answer other than 1 is handled below; on 1 the mode is left as it was.
        if (answer != 1) {

            IPlanAgentUniqueElementManager ueMgr = getProjectAgent()
                    .getPlanAgentUniqueElementManager();

            String choosenName = dialog.getElementName();

            // The match on name and type decides the case: the current unique element, another
            // existing one, or none.
            IUniqueElement existingUE = ueMgr.getUniqueElement(choosenName,
                    constructionElementType.getConstructionElementTypeID());

            // The category is read before the cases split, so it is stored even when no mode is
            // chosen.
            this.newCategoryID = null;
            if (dialog.getObjectTypeCategory() != null) { 
                this.newCategoryID = dialog.getObjectTypeCategory()
                        .getObjectTypeCategoryID();
            }

            if (existingUE != null
                    && existingUE.getUID().equals(this.uniqueElement.getUID())) {
                // case a) choosen name is identical to old name

                // Nothing to do
                if (!choosenName.equals(this.uniqueElement.getElementName())) {
                    // ... unless the name-case was changed
                    this.mode = MODE_RENAMED_UE;
                    this.newName = choosenName;
                }
            } else if (existingUE != null) {
                // case b) choosen name is identical to an existing unique
                // element
                this.mode = MODE_CREATED_AND_DELETED_OCCURRENCE;
                this.newName = choosenName;
            } else {

                // case c) new unique element...
                Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();

                // Within case c the answer code picks the path: 16002 leads to renaming the
                // current unique element and 16001 to creating a new one; any other code sets no
                // mode and reports no problem.
                if (answer == 16002) {
                    // c.1) build a modification problems in case rename is not
                    // allowed...
                    if (this.uniqueElement instanceof IUniqueElementRW) {
                        IUniqueElementRW rw = (IUniqueElementRW) this.uniqueElement;
                        Collection<IModificationProblem> renameProblems = rw.checkGeneralAttributeModificationPermission(rw.getAttributeType(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME));
                        problems.addAll(renameProblems);
                    }
                    if (problems.isEmpty()) {
                        this.mode = MODE_RENAMED_UE;
                        this.newName = choosenName;
                    }
                } else if (answer == 16001) {
                    // c.2) build a modification problems in case creation is not
                    // allowed...
                    IModificationProblem modProblem = ueMgr
                            .checkUniqueElementCreationPermission(choosenName,
                                    constructionElementType
                                            .getConstructionElementTypeID(),
                                    true);
                    // A null result adds no problem, so create mode is chosen.
                    if (modProblem != null) {
                        problems.add(modProblem);
                    }

                    if (problems.isEmpty()) {
                        this.mode = MODE_CREATED_AND_DELETED_OCCURRENCE;
                        this.newName = choosenName;
                    }
                }

                // Problems found here keep this call from choosing a mode and are shown to the
                // user at once.
                if (!problems.isEmpty()) {
                    IWorkbenchPage workbenchPage = getPlanEditorControllerExtension().getEditorPart().getSite().getPage();
        			ModificationProblemsDialog.showModificationProblemsDialog(problems, workbenchPage.getWorkbenchWindow().getShell());
                }
            }
        }

        if (this.mode != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean makesPlanRelatedChanges() {
        return true;
    }

    public void execute() {
        // Runnable.run cannot throw checked exceptions, so the first problem is kept in this array
        // and reported after propagation.
        final EXModificationProblem[] problemHolder = new EXModificationProblem[1];
        
        getProjectAgent().getPropertyChangesListenerManager()
                .runWithDeferredPropertyChangePropagation(new Runnable() {
                    public void run() {
                    	if(mode == MODE_RENAMED_UE) {
                    		try {
                        		// A category removed since the dialog closed is dropped; the field
                        		// itself becomes null, so redo also renames without a category.
                        		if(!doesCategoryExist(newCategoryID)) {
                        			newCategoryID = null;
                        		}
                    			renameUE(newName, newCategoryID);
                    		} catch (EXModificationProblem e) {
                    			problemHolder[0] = e;
                    		}
                    	} else if (mode == MODE_CREATED_AND_DELETED_OCCURRENCE) {
                    		IPlanAgentUniqueElementManager ueMgr = getProjectAgent().getPlanAgentUniqueElementManager();
                    		// The name is looked up again at execution time; when nothing matches,
                    		// creation permission is requested before the occurrence is deleted,
                    		// so a refusal leaves the occurrence untouched.
                    		IUniqueElement existingUE = ueMgr.getUniqueElement(newName, uniqueElement.getElementTypeID());
                    		
                    		if (existingUE == null) {
                    			try {
                    				ueMgr.requestUniqueElementCreationPermission(newName, uniqueElement.getElementTypeID());
                    			} catch (EXModificationProblem e) {
                    				problemHolder[0] = e;
                    			}
                    		}
                    		
                    		if (problemHolder[0] == null) {
                    			
                    			// The current occurrence is removed first; only then is the plan
                    			// element UID linked to the target unique element.
                    			ueMgr
                    			.deleteUniqueElementOccurencesUnsaved(
                    					getPlanEditorControllerExtension(),
                    					Collections.singleton(planElement.getPlanElementUID()));
                    			
                    			if (existingUE == null) {
                    				try {
                    					// The category from the dialog is passed unchecked and may
                    					// be null.
                    					existingUE = ueMgr.createUniqueElement(newName,uniqueElement.getElementTypeID(),newCategoryID);
                    				} catch (EXModificationProblem e) {
                    					problemHolder[0] = e;
                    				} 
                    			}
                    			
                    			if (problemHolder[0] == null && existingUE != null) {
                    				
                    				try {
                        				// Recorded before linking so that redo can re-link to the
                        				// same unique element by UID.
                        				newUniqueElementUID = existingUE.getUID();

                        				ueMgr
                        				.createUniqueElementOccurencesUnsaved(
                        						getPlanEditorControllerExtension(),
                        						Collections.singletonMap(planElement.getPlanElementUID(), newUniqueElementUID));

                        				String description = existingUE.getDescription();

                        				// The plan element takes the typed name, trimmed, together
                        				// with the description of the unique element it now refers
                        				// to.
                        				getPlanEditorControllerExtension().setPlanElementName(Collections.singletonMap(planElement.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(newName.trim(),description,null, null)));
                    				} catch (EXModificationProblem e) {
                    					problemHolder[0] = e;
                    				}
                    			}
                    		}
                    	}
                    }
                });
        
        // Only the first captured problem is shown, and only after deferred propagation has
        // finished.
        if (problemHolder[0] != null) {
             ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(problemHolder[0].getModificationProblems(), null, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			problemsDialog.open();
        }
    }

    /**
     * Does nothing for a unique element that is not IUniqueElementRW. Permission for the display
     * name attribute is requested through a new transaction controller, and any problem aborts
     * with EXModificationProblem before the element is changed.
     */
    private void renameUE(String nameToAssign, ObjectTypeCategoryID categoryIDToSet) throws EXModificationProblem {
        if (this.uniqueElement instanceof IUniqueElementRW) {
            IUniqueElementRW rw = (IUniqueElementRW) this.uniqueElement;
            IAttribute newAttribute = new Attribute(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(nameToAssign, null, null));
            
            ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
            rw.requestAttributeModificationPermission(newAttribute, transactionController);
            Collection<IModificationProblem> problems = transactionController.execute();
            if (!problems.isEmpty()) {
                throw new EXModificationProblem(problems);
            }
            
            // Once permission is granted, a lock or permission failure is only logged; if
            // setAttribute fails, the category is not set either.
            try {
				rw.setAttribute(newAttribute);
				rw.setCategoryID(categoryIDToSet);
			} catch (EXNoPermission e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			} catch (EXNoLock e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			}
        }
    }

    /**
     * Create mode can be undone only while the original unique element still exists. Rename mode
     * can be undone only while the old category, if there was one, exists. With mode 0 there is
     * nothing to check.
     */
    public boolean canUndoNow() {
        if (this.mode == MODE_CREATED_AND_DELETED_OCCURRENCE) {
            IUniqueElement oldUE = getProjectAgent()
                    .getPlanAgentUniqueElementManager().getUniqueElement(
                            this.oldUniqueElementUID);
            if (oldUE != null) {
                return true;
            } else {
                return false;
            }
    	} else if (this.mode == MODE_RENAMED_UE) {
    		return this.oldCategoryID == null || doesCategoryExist(this.oldCategoryID);
    	}
    	
        return true;
    }

    public void undo() {
    	
    	final EXModificationProblem[] problemHolder = new EXModificationProblem[1];

        getProjectAgent().getPropertyChangesListenerManager()
                .runWithDeferredPropertyChangePropagation(new Runnable() {
                    public void run() {
                    	if(mode == MODE_RENAMED_UE) {
                    		try {
                        		// doesCategoryExist returns false for null, so a null old category
                        		// stays null and renameUE clears the category.
                        		if(!doesCategoryExist(oldCategoryID)) {
                        			oldCategoryID = null;
                        		}
                    			renameUE(oldName, oldCategoryID);
                    		} catch (EXModificationProblem e) {
                    			problemHolder[0] = e;
                    		}
                    	}
                        // Undo moves the occurrence back to the original unique element; a unique
                        // element created by execute is left in place.
                        if (mode == MODE_CREATED_AND_DELETED_OCCURRENCE) {
                            IPlanAgentUniqueElementManager ueMgr = getProjectAgent()
                                    .getPlanAgentUniqueElementManager();

                            ueMgr
                                    .deleteUniqueElementOccurencesUnsaved(
                                            getPlanEditorControllerExtension(),
                                            Collections.singleton(planElement.getPlanElementUID()));

                            try {
                                ueMgr
                                        .createUniqueElementOccurencesUnsaved(
                                                getPlanEditorControllerExtension(),
                                                Collections.singletonMap(planElement.getPlanElementUID(),
                                                        oldUniqueElementUID));
                            } catch (EXModificationProblem e) {
                                problemHolder[0] = e;
                            }
                            
                            IUniqueElement oldUE = ueMgr.getUniqueElement(
                                    oldUniqueElementUID);

                            // canUndoNow returns false in this case, so undo is expected to run
                            // only after that check passed.
                            if (oldUE == null) {
                                throw new IllegalStateException();
                            }
                            // Name and description come from the old unique element as it is now,
                            // not from oldName.
                            String name = oldUE.getElementName();
                            String description = oldUE.getDescription();

                            getPlanEditorControllerExtension()
                                    .setPlanElementName(Collections.singletonMap(planElement.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(name,description,null, null)));
                        }
                    }
                });
        
        if (problemHolder[0] != null) {
			ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(problemHolder[0].getModificationProblems(), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			problemsDialog.open();
		}
    }

    public void redo() {
    	
        final EXModificationProblem[] problemHolder = new EXModificationProblem[1];

        getProjectAgent().getPropertyChangesListenerManager()
                .runWithDeferredPropertyChangePropagation(new Runnable() {
                    public void run() {
                    	if(mode == MODE_RENAMED_UE) {
                    		try {
                        		if(!doesCategoryExist(newCategoryID)) {
                        			newCategoryID = null;
                        		}
                    			renameUE(newName, newCategoryID);
                    		} catch (EXModificationProblem e) {
                    			problemHolder[0] = e;
                    		}
                    	}
                        // Redo reuses the UID recorded by execute and neither requests permission
                        // nor creates anything, so that unique element must still exist or
                        // IllegalStateException is thrown.
                        if (mode == MODE_CREATED_AND_DELETED_OCCURRENCE) {
                            IPlanAgentUniqueElementManager ueMgr = getProjectAgent()
                                    .getPlanAgentUniqueElementManager();

                            ueMgr
                                    .deleteUniqueElementOccurencesUnsaved(
                                            getPlanEditorControllerExtension(),
                                            Collections.singleton(planElement.getPlanElementUID()));

                            try {
                                ueMgr
                                        .createUniqueElementOccurencesUnsaved(
                                                getPlanEditorControllerExtension(),
                                                Collections.singletonMap(planElement.getPlanElementUID(),
                                                        newUniqueElementUID));
                            } catch (EXModificationProblem e) {
                                problemHolder[0] = e;
                            }

                            IUniqueElement newUE = ueMgr.getUniqueElement(
                                    newUniqueElementUID);

                            if (newUE == null) {
                                throw new IllegalStateException();
                            }
                            // As in undo, the displayed name is the unique element's current name
                            // rather than the trimmed newName.
                            String name = newUE.getElementName();
                            String description = newUE.getDescription();

                            getPlanEditorControllerExtension()
                                    .setPlanElementName(Collections.singletonMap(planElement.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(name,description,null, null)));
                        }
                    }
                });

        if (problemHolder[0] != null) {
            ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(problemHolder[0].getModificationProblems(), null, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
            problemsDialog.open();
        }
    }
    
    /**
     * Returns true only for a non-null ID whose UID the category manager knows. A project agent
     * that is not an IFrameProjectAgent trips the assertion when assertions are enabled and
     * otherwise yields false.
     */
    private boolean doesCategoryExist(ObjectTypeCategoryID categoryID) {
    	if (categoryID != null) {
    		
    		IPlanAgentProjectAgent agent = getProjectAgent();
			if ( agent instanceof IFrameProjectAgent ) {
				if (((IFrameProjectAgent) agent).getObjectTypeCategoriesManager().itemExists(categoryID.getUID())) { 
					return true;
				}
			} else {
				assert false : "ProjectAgent is not of type IFrameProjectAgent.";
			}
    	}
    	return false;
    }
}
