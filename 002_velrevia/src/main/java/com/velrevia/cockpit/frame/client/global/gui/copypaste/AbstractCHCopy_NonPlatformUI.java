/*
 * Turns the selected cockpit project items into repository object references and asks CopyManager
 * for a snippet of them under the subclass's copy configuration. The snippet goes to the clipboard
 * through ClipboardManager only if none of its explicit or implicit objects is shown in a dirty
 * editor of the project. If one is, a save-dirty-editors dialog is shown instead and the clipboard
 * is left unchanged. Subclasses supply the mapping from cockpit types to repository types and the
 * copy configuration. An ImportExportException while building the snippet ends in a logged warning
 * and an error dialog.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.SaveDirtyEditorsDialogUtil;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.ImportExportException;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The only field is the static logger, and execute reads everything else from the event, so
 * repeated invocations share no state.
 */
public abstract class AbstractCHCopy_NonPlatformUI extends AbstractHandler {

    private final static ILogger LOGGER = Logger.getLogger(AbstractCHCopy_NonPlatformUI.class);
    
    @Override
    @SuppressWarnings("unchecked")
    public final Object execute(final ExecutionEvent event) throws ExecutionException {
        
        // Filled only while every selected element passes the checks below. A failed check returns
        // from the loop, so the command never copies just part of a selection.
        final List<IRepositoryObjectReference> selectedObjects = new ArrayList<IRepositoryObjectReference>();
        
        // The context-menu selection is preferred. The workbench's current selection is used only
        // when the event carries no menu selection.
        ISelection selection = HandlerUtil.getActiveMenuSelection(event);
        if(selection == null) {
            selection = HandlerUtil.getCurrentSelection(event);
        }
        
        // Stays null unless a project UID is found and resolved. selectedObjects can only be
        // filled inside that branch, so the later use of projectAgent never sees null.
        IFrameProjectAgent projectAgent = null;
        
        if(selection instanceof IStructuredSelection) {
            final String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
            
            // A null UID or an unknown project leaves the list empty, so the command ends quietly
            // without copying or showing any message.
            if(projectUID != null) {
                projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
                if(projectAgent != null) {
                    for(final Object selectedObject: ((IStructuredSelection)selection).toList()) {
                        assert selectedObject instanceof ICockpitProjectData;
                        
                        final ICockpitProjectData selectedCockpitObject = (ICockpitProjectData)selectedObject;
                        
                        // An element from a different project aborts the whole command with no
                        // copy and no message. With assertions enabled it fails here instead.
                        if(!selectedCockpitObject.getProjectUID().equals(projectAgent.getProjectUID())) {
                            assert false;
                            return null;
                        }
                        
                        // The subclass decides which cockpit types map to repository types. A null
                        // result for any element aborts the whole copy in the same way.
                        IRepositoryObjectTypeID objectTypeID = getRepositoryObjectTypeIDForCockpitTypeID(selectedCockpitObject.getTypeID());
                        
                        if(objectTypeID == null) {
                            assert false; 
                            return null;
                        }
                        
                        // The agent translates the cockpit UID into the repository object ID,
                        // which is then paired with the mapped type to form the reference.
                        final IRepositoryPropertySetSample objectID = projectAgent.getRepositoryObjectID(selectedCockpitObject.getUID());
                        final RepositoryObjectReference objectReference = new RepositoryObjectReference(objectTypeID, objectID);
            
                        selectedObjects.add(objectReference);
                    }
                }
            }
        }
        
        if(!(selectedObjects.isEmpty())) {
            try {
                // projectAgent is non-null here, because references are only added after the agent
                // has been resolved.
                IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();

                // The selected references are the roots of the snippet. The subclass configuration
                // decides which further object types are carried along with them.
                IRepositorySnippetRO repositorySnippet = CopyManager.getCopy(selectedObjects, 
                                                                          repositoryInterface, 
                                                                          getCopyConfiguration());

                // The check runs on the finished snippet, so objects pulled in implicitly are
                // tested as well as the selected ones.
                final Collection<IRepositoryObjectReference> dirtyObjectReferences = doesSnippetContainDataRelatedToDirtyEditors(
                        projectAgent, repositorySnippet);
                
                // When unsaved editor changes touch the snippet, this run only shows the dialog.
                // The snippet is dropped and the clipboard is not changed.
                if(!dirtyObjectReferences.isEmpty()) {
                    SaveDirtyEditorsDialogUtil.showSaveDirtyEditorsDialog(
                            HandlerUtil.getActiveShell(event), 
                            Messages.getString("CopyAction.Info.DirtyEditors.Title"), 
                            Messages.getString("CopyAction.Info.DirtyEditors.Message"), 
                            projectAgent,
                            dirtyObjectReferences);
                } else {
                    ClipboardManager.setToClipboard(repositoryInterface, repositorySnippet);              
                }
            } catch(ImportExportException ieE) {
                LOGGER.warn("Copying failed", ieE);
                String message;
                // A message that is null or only whitespace, such as "  ", falls back to the text
                // without details. Any other message is bound into the details template.
                if(ieE.getLocalizedMessage() != null && ieE.getLocalizedMessage().trim().length() > 0) {
                    message = NLS.bind(Messages.getString("CopyAction.Error.CopyFailed.MessageWithDetails"), ieE.getLocalizedMessage());
                } else {
                    message = Messages.getString("CopyAction.Error.CopyFailed.MessageWithoutDetails");
                }
                MessageDialog.openError(HandlerUtil.getActiveShell(event), 
                                        Messages.getString("CopyAction.Error.CopyFailed.Title"), 
                                        message);
            }
        }
        
        // No path returns a result value, including the early aborts.
        return null;
    }
    
    /**
     * Returns, as a new list, every snippet object that is also shown in a dirty editor. An empty
     * list lets execute put the snippet on the clipboard.
     */
    private static Collection<IRepositoryObjectReference> doesSnippetContainDataRelatedToDirtyEditors(IFrameProjectAgent projectAgent, IRepositorySnippetRO repositorySnippet) {
        IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
        IRepositoryTypeManagerRO typeManager = repositoryInterface.getTypeManager();     
        
        final HashSet_<IRepositoryObjectReference> dirtyEditorObjectReferences = projectAgent.getObjectsShownInDirtyEditors();
        
        // This hasher treats references to the same object as equal, so an object found in both
        // the explicit and the implicit list is reported once.
        final IHasher_<IRepositoryObjectReference> REFERENCING_EQUAL_OBJECTS_HASHER = RepositoryObjectReference.get_REFERENCING_EQUAL_OBJECTS_HASHER(typeManager);
        final HashSet_<IRepositoryObjectReference> problemObjectReferences = new HashSet_<IRepositoryObjectReference>(REFERENCING_EQUAL_OBJECTS_HASHER);
        
        // Whether an object counts as dirty is decided by the contains check of the set the agent
        // returned.
        for(RepositoryObjectSampleWithParentObjectReference spr : repositorySnippet.getExplicitObjects()) {
            IRepositoryObjectSample objectSample = spr.getObjectSample();
            IRepositoryObjectReference objectReference = objectSample.getObjectReference(typeManager);
            
            if(dirtyEditorObjectReferences.contains(objectReference)) {
                problemObjectReferences.add(objectReference);
            } 
        }
        
        // Implicit objects are checked too, because they end up on the clipboard along with the
        // explicit ones.
        for(RepositoryObjectSampleWithParentObjectReference spr : repositorySnippet.getImplicitObjects()) {
            IRepositoryObjectSample objectSample = spr.getObjectSample();
            IRepositoryObjectReference objectReference = objectSample.getObjectReference(typeManager);
            
            if(dirtyEditorObjectReferences.contains(objectReference)) {
                problemObjectReferences.add(objectReference);
            } 
        }
                
        // The set's contents are copied into a plain ArrayList, so the caller gets a java.util
        // collection separate from the HashSet_.
        final ArrayList<IRepositoryObjectReference> returnValue = new ArrayList<IRepositoryObjectReference>(problemObjectReferences.size());
        returnValue.addAll(problemObjectReferences.asJavaCollection());
        return returnValue;
    }
    
    
    /**
     * Returning null for the type of any selected element makes execute abort the whole copy.
     */
    protected abstract IRepositoryObjectTypeID getRepositoryObjectTypeIDForCockpitTypeID(String cockpitTypeID);
    /**
     * Queried once per executed copy, at the moment the snippet is built.
     */
    protected abstract ICopyConfiguration getCopyConfiguration();
}
