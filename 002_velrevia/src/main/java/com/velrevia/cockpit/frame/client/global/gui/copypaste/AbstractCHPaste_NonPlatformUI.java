/*
 * Pastes the clipboard's repository snippet under the single selected cockpit item. The selection
 * is resolved to a project agent and a target repository reference. CopyManager first checks,
 * using only the root object types recorded in the clipboard, whether that target can accept the
 * content. Only then is the clipboard content retrieved and CopyManager.paste run with the
 * subclass's paste configuration, while the agent's asynchronous updates are suspended. An invalid
 * target, a failed paste and any other ImportExportException all end in the same logged warning
 * and error dialog.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.importexport.ImportExportException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class AbstractCHPaste_NonPlatformUI extends AbstractHandler {
    
    private final static ILogger LOGGER = Logger.getLogger(AbstractCHPaste_NonPlatformUI.class);

    @Override
    public final Object execute(final ExecutionEvent event) throws ExecutionException {
        
        // Uses the same selection rule as copying: the context-menu selection first, otherwise the
        // current selection.
        ISelection selection = HandlerUtil.getActiveMenuSelection(event);
        if(selection == null) {
            selection = HandlerUtil.getCurrentSelection(event);
        }
        
        if(selection instanceof IStructuredSelection) {
            // Only the first element is used as the paste target. With assertions enabled, a
            // selection that does not hold exactly one element fails here.
            assert(((IStructuredSelection)selection).size() == 1);

            Object selectedObject = ((IStructuredSelection)selection).toList().get(0);
            assert selectedObject instanceof ICockpitProjectData;
            
            final ICockpitProjectData selectedCockpitObject = (ICockpitProjectData)selectedObject;
            
            final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(selectedCockpitObject.getProjectUID());
            // The paste target is the repository object that the platform controller maps to the
            // selected item.
            final IRepositoryObjectReference targetObjectReference = projectAgent.getRepositoryPlattformController().getRepositoryObjectReference(selectedCockpitObject);
            
            // Built from the event on the handler thread, then handed to CopyManager.paste inside
            // the Runnable below.
            final EclipseWindow window = new EclipseWindow(event);
            
            try {
                IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
                
                // Only the root type IDs stored in the clipboard are read for this check, so an
                // unsuitable target is rejected before the full clipboard content is retrieved.
                if(CopyManager.isPastePossible(targetObjectReference, 
                        ClipboardManager.retrieveExplicitRootObjectTypeIDsContentInClipboard(), 
                        repositoryInterface)) {
                    
                    
                    // T1 holds the snippet content and T2 the messages produced while interpreting
                    // it. Both are passed on to CopyManager.paste.
                    Tuple<RepositorySnippetClipboardContent, IMessageSet> clipboardContentAndInterpretationMessages = ClipboardManager.retrieveFromClipboard(repositoryInterface.getTypeManager());
    
                    // Null content is skipped with only a log entry, so the user sees no dialog.
                    if(clipboardContentAndInterpretationMessages != null) {      
                        // Runnable.run cannot throw the checked ImportExportException. The paste
                        // therefore stores it here, and it is rethrown after the suspended-update
                        // block so that it reaches the catch below.
                        final ObjectWrapper<ImportExportException> exception = new ObjectWrapper<ImportExportException>(null);
                        
                        // The check right after this call relies on run having completed by the
                        // time doWithSuspendedAsynchronousUpdate returns.
                        projectAgent.doWithSuspendedAsynchronousUpdate(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CopyManager.paste(targetObjectReference, 
                                            clipboardContentAndInterpretationMessages.getT1(), 
                                            clipboardContentAndInterpretationMessages.getT2(), 
                                            projectAgent,
                                            AbstractCHPaste_NonPlatformUI.this.getPasteConfiguration(), 
                                            window);
                                } catch (ImportExportException ieE) {
                                    exception.setWrappedObject(ieE);
                                }
                            }
                        });
                        
                        if(exception.getWrappedObject() != null) {
                            throw exception.getWrappedObject();
                        }
                    } else {
                        LOGGER.warn("Skipped pasting <null> clipboard content.");
                    }
                } else {
                    // Thrown into the local catch, so an invalid target produces the same error
                    // dialog as a failed paste.
                    throw new ImportExportException(Messages.getString("PasteAction.Error.InvalidTarget"));
                }
                
            } catch(ImportExportException ieE) {
                LOGGER.warn("Pasting failed", ieE);
                String message;
                // Same blank-message rule as for copying: a null or whitespace-only message
                // selects the text without details.
                if(ieE.getLocalizedMessage() != null && ieE.getLocalizedMessage().trim().length() > 0) {
                    message = NLS.bind(Messages.getString("PasteAction.Error.PasteFailed.MessageWithDetails"), ieE.getLocalizedMessage());
                } else {
                    message = Messages.getString("PasteAction.Error.PasteFailed.MessageWithoutDetails");
                }
                MessageDialog.openError(HandlerUtil.getActiveShell(event),
                                        Messages.getString("PasteAction.Error.PasteFailed.Title"),
                                        message);
            } 
            
            
            
        }
        
        return null;
    }
    
    protected abstract IRepositoryObjectTypeID getRepositoryObjectTypeIDForCockpitTypeID(String cockpitTypeID);
    /**
     * Queried inside the Runnable each time a paste runs, not cached by the handler.
     */
    protected abstract IPasteConfiguration getPasteConfiguration();
}
