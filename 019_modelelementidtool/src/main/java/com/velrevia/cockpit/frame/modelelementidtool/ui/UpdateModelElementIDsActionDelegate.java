/*
 * Enables and runs the update of model element IDs for the unique elements selected in a view. On
 * each selection change it collects the selected unique elements and their project UIDs. The
 * action stays enabled only when all of them come from one project whose agent exists, that
 * project offers at least one attribute type of each of the three kinds, and at least one element
 * is selected. Running repeats this check, lets the user pick the three types in UpdateIDsDialog
 * and refreshes the project from the server. It then hands the choices and elements to
 * ModelElementIDTool and shows the returned problems, or a caught server or login failure, in a
 * results dialog.
 */
package com.velrevia.cockpit.frame.modelelementidtool.ui;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.modelelementidtool.model.ModelElementIDTool;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class UpdateModelElementIDsActionDelegate implements IViewActionDelegate {

    /**
     * Set by init; run takes the dialog shell from its view site.
     */
    private IViewPart viewPart = null;

    /**
     * Set together with selectedUniqueElements: both are non-null only when the selection spans
     * exactly one project, and both are null otherwise.
     */
    private String projectUID = null;

    private Collection<IUniqueElement> selectedUniqueElements = null;

    public void init(IViewPart view)
    {
        this.viewPart = view;
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        // init must have run before any selection arrives.
        assert this.viewPart != null;
        updateProjectUIDAndSelectedUniqueElements(selection);
        action.setEnabled(calculateEnabled());
    }

	private boolean calculateEnabled() {
		boolean enabled;
		// A null UID means the selection held no unique elements or spanned several projects.
		if(this.projectUID != null)
        {
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			if(projectAgent != null){
				Collection<IAttributeType> idDisablerAttributeTypes = ModelElementIDTool.getIDDisablerAttributeTypes(projectAgent);
				Collection<IAttributeType> idAttributeTypes = ModelElementIDTool.getIDAttributeTypes(projectAgent);
				Collection<IAttributeType> combinedNameAttributeTypes = ModelElementIDTool.getCombinedNameAttributeTypes(projectAgent);
				// Each of the three lookups must be non-empty so the dialog can preselect a type
				// in every combo. selectedUniqueElements is non-null here because it is always set
				// along with projectUID.
				enabled = !idDisablerAttributeTypes.isEmpty() && !idAttributeTypes.isEmpty() && !combinedNameAttributeTypes.isEmpty() && !this.selectedUniqueElements.isEmpty(); 
			} else {
				enabled = false;
			}
        } else {
        	enabled = false;
        }
		return enabled;
	}

    private void updateProjectUIDAndSelectedUniqueElements(ISelection selection)
    {
        Set<String> projectUIDs = new HashSet<String>();
        // Sets collapse duplicates, so the same element or project listed twice counts once.
        Set<IUniqueElement> currentlySelectedUniqueElements = new HashSet<IUniqueElement>();

        if(selection instanceof IStructuredSelection)
        {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;

            for (@SuppressWarnings("rawtypes") Iterator i = structuredSelection.iterator(); i.hasNext();)
            {
                final Object element = i.next();

                // Other selected objects are ignored.
                if(element instanceof IUniqueElement)
                {
                    final IUniqueElement uniqueElement = (IUniqueElement) element;
                    projectUIDs.add(uniqueElement.getProjectUID());
                    currentlySelectedUniqueElements.add(uniqueElement);
                }
            }
        }

        // Exactly one project is required. Elements from projects P1 and P2 give a size of 2, and
        // a selection without unique elements gives 0; both cases clear the state and disable the
        // action.
        if(projectUIDs.size() == 1)
        {
            this.projectUID = projectUIDs.iterator().next();
            this.selectedUniqueElements = currentlySelectedUniqueElements;
        }
        else
        {
            this.projectUID = null;
            this.selectedUniqueElements = null;
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void run(IAction action)
    {
        assert this.viewPart != null;
        
        // Repeats the enablement check against the current project agent, so the dialog never gets
        // an empty type list.
        if(calculateEnabled()){
        	IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
        	if(projectAgent != null){
        		Collection<IAttributeType> idDisablerAttributeTypes = ModelElementIDTool.getIDDisablerAttributeTypes(projectAgent);
        		Collection<IAttributeType> idAttributeTypes = ModelElementIDTool.getIDAttributeTypes(projectAgent);
        		Collection<IAttributeType> combinedNameAttributeTypes = ModelElementIDTool.getCombinedNameAttributeTypes(projectAgent);
        		Shell shell = this.viewPart.getViewSite().getShell();
 
        		UpdateIDsDialog updateDialog = new UpdateIDsDialog(shell, selectedUniqueElements.size(), idDisablerAttributeTypes, idAttributeTypes, combinedNameAttributeTypes);
        		// Blocking makes open return only after the dialog closes, so the getters below
        		// hold the final choices.
        		updateDialog.setBlockOnOpen(true);
        		if(updateDialog.open() == Window.OK){
    				IAttributeType idDisablerAttributeType = updateDialog.getIDDisablerAttributeType();		 
    				IAttributeType idAttributeType = updateDialog.getIDAttributeType();		 
    				IAttributeType combinedNameAttributeType = updateDialog.getCombinedNameAttributeType();		 
        			
    				Collection<? extends IModificationProblem> problems;
    				try {
    					// Refreshes the project before the tool runs; if this fails, processing is
    					// skipped and the failure is reported in the same way as one from the
    					// tool.
    					projectAgent.getFrameServerProxy().refreshProject();
    					
    					ModelElementIDTool idTool = new ModelElementIDTool(projectAgent, idDisablerAttributeType, idAttributeType, combinedNameAttributeType, selectedUniqueElements);
    					problems = idTool.process();
    				} catch (ServerNotAvailableException e) {
    					// Each of the four caught exceptions becomes a single problem with an
    					// empty message, so the same results dialog reports it.
    					problems = Collections.singletonList(new ModificationProblem(e,""));
    				} catch (EXServerException e) {
    					problems = Collections.singletonList(new ModificationProblem(e,""));
    				} catch (LoginCanceledException e) {
    					problems = Collections.singletonList(new ModificationProblem(e,""));
    				} catch (UnknownServerException e) {
    					problems = Collections.singletonList(new ModificationProblem(e,""));
    				}

    				// show dialog with results ...
    				ModificationProblemsDialog resultDialog = new ModificationProblemsDialog((Collection) problems, shell);
    				// Shown after every confirmed run, listing the tool's problems or the one
    				// wrapped exception.
    				resultDialog.setBlockOnOpen(true);
    				resultDialog.open();	
        		}
        	}
        }
    }

}
