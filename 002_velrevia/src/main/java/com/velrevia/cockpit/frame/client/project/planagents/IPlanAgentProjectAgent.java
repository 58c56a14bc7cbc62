/*
 * The project agent for plan agents. It extends IProjectAgent with getters for the plan agent,
 * plan editor, section, unique element, link, file, metadata and drag-and-drop managers. It also
 * offers operations across all editors, such as saving, switching to view mode, highlighting
 * elements and stopping a projection.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.frame.client.global.gui.dnd.IDNDManager;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.IUniqueElementRelationshipManager;
import com.velrevia.cockpit.frame.client.project.ProjectMetaDataManager;
import com.velrevia.cockpit.frame.client.project.core.files.IFilesManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.ISectionManager;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

public interface IPlanAgentProjectAgent extends IProjectAgent {

    /**
     * Looks up the controller extension that belongs to a given editor part.
     */
    public IExternalPlanEditorControllerExtension getPlanEditorControllerExtension(IEditorPart editorPart);

    public PlanAgentManager getPlanAgentManager();

    public PlanEditorManager getPlanEditorManager();

    /**
     * The flags let a caller choose whether to save empty editors, whether a close applies to all
     * editors and whether editors close once they are saved. The boolean result reports the
     * outcome to the caller.
     */
    public boolean saveAllEditors(Shell shell, String message, boolean saveEmpty, boolean isCloseForAll, boolean closeAfterSave);

    /**
     * Unlike saveAllEditors, this switches editors into view mode without saving their changes.
     */
    public void switchAllEditorsIntoViewModeWithoutSaving(Shell shell);

    /**
     * Highlights the requested elements.
     */
    public void highlightElements(IWorkbenchWindow activeWorkbenchWindow, Collection<IUniqueElementHighlightRequest> elementHighlightRequests);

    /**
     * Ends a projection that was started for the given receiver, the counterpart of the project
     * button in IPlanAgentModuleController.
     */
    public void stopProjectionButtonPressed(IProjectionReceiver projectionReceiver);

    public IPlanAgentUniqueElementManager getPlanAgentUniqueElementManager();

    public IPlanAgentLinkManager getPlanAgentLinkManager();

    public ILOLinkAccessFacade getUniqueElementLinkFacade();

    public IPlanAgentSectionManager getPlanAgentSectionManager();

    public ISectionManager getSectionManager();

    public IUniqueElementRelationshipManager getUniqueElementRelationshipManager();

    public IPlanAgentModuleController getPlanAgentModuleController();

    /**
     * Gives access to the drag-and-drop manager.
     */
    public IDNDManager getDNDManger();

    public ImageDescriptor getProjectLogo();

    public IFrameUserDefinedAttributeTypesManager getFrameUserDefinedAttributeTypesManager();

    public ProjectMetaDataManager getProjectMetaDataManager();

    public IFilesManager getFilesManager();
}
