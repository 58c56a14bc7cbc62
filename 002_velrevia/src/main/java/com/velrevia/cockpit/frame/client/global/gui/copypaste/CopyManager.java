/*
 * Builds repository snippets for copy, decides whether a snippet may go under a target, and
 * imports a snippet on paste. getCopy exports the given root objects with the object,
 * cross-relation and occurrence types named by an ICopyConfiguration. isPastePossible matches the
 * clipboard's root type IDs against the target's allowed child types, and paste hands clipboard
 * content to an ImportAgent with editors from an IPasteConfiguration. All three methods are static
 * and synchronized on the class, so at most one runs at a time.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.cockpit.cockpitlib.client.tempfiles.CockpitTempDirectoryProvider;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.frontend.definition.lib.ui.modificationproblems.RepositoryMessageDisplay;
import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.file.tmp.ITempDirectoryProvider;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.ImportExportException;
import com.velrevia.repository.interFace.importexport.export.ExportAgent;
import com.velrevia.repository.interFace.importexport.imporT.ImportAgent;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

import java.util.List;

public class CopyManager {
	
	private static final String TEMP_DIRECTORY_FOR_COPIED_CUSTOM_PROPERTY_FILES = "copied_custom_property_files"; //$NON-NLS-1$
	private static final String TEMP_FILE_FOR_COPIED_CUSTOM_PROPERTY_FILES_PREFIX = "file"; //$NON-NLS-1$

	/**
	 * One temp directory provider, shared by every call to getCopy and handed to each ExportAgent.
	 */
	private final static ITempDirectoryProvider tempDirectoryProvider = CockpitTempDirectoryProvider.createInstance(
			TEMP_DIRECTORY_FOR_COPIED_CUSTOM_PROPERTY_FILES, 
			TEMP_FILE_FOR_COPIED_CUSTOM_PROPERTY_FILES_PREFIX);
	
	
	/**
	 * Passes null for the last parameter of compileRepositorySnippet; export failures reach the
	 * caller as ImportExportException.
	 */
	public static final synchronized IRepositorySnippetRO getCopy(List<IRepositoryObjectReference> rootObjects, IRepositoryInterfaceRO repositoryInterface, ICopyConfiguration copyConfiguration) throws ImportExportException{
		
		ExportAgent exportAgent = new ExportAgent(repositoryInterface, tempDirectoryProvider);
		
		IRepositorySnippetRO snippet = exportAgent.compileRepositorySnippet(rootObjects, 
																																				copyConfiguration.getAllObjectTypesToBeCopied(), 
																																				copyConfiguration.getCrossRelationTypesToImplicitObjects(), 
																																				copyConfiguration.getCrossRelationTypesToContextObjects(), 
																																				copyConfiguration.getOccurrenceTypesOfImplicitObjects(), 
																																				copyConfiguration.getOccurrenceTypesOfContextObjects(),
																																				null);
		
		return snippet;
	}
	
	/**
	 * True when at least one root type in the hint can be a child of the target's type. A null
	 * hint, a target type the type manager cannot find, or unknown root types all count as not
	 * pastable rather than as errors. Example: target type Folder with a child relation to
	 * Document and hint {Document, Unknown} gives true, because Document matches and Unknown is
	 * skipped.
	 */
	public static final synchronized boolean isPastePossible(	final IRepositoryObjectReference targetObjectReference, 
																														final ICollection_<IRepositoryObjectTypeID> availableDataHint, 
																														IRepositoryInterfaceRO repositoryInterface){
		
		IRepositoryTypeManagerRO repositoryTypeManager = repositoryInterface.getTypeManager();
		
		boolean result = false;

		IRepositoryObjectType targetObjectType = repositoryTypeManager.findObjectType(targetObjectReference.getObjectTypeID());
		
		if(targetObjectType != null){
		
			if(availableDataHint != null){
				
				// Copied into a set with the type-ID hasher so equal IDs in the hint are tested
				// once.
				ISet_<IRepositoryObjectTypeID> rootObjectTypeIDs = new HashSet_<IRepositoryObjectTypeID>(availableDataHint, IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
				
				for(IRepositoryObjectTypeID repositoryObjectTypeID : rootObjectTypeIDs){
					IRepositoryObjectType rootObjectType = repositoryTypeManager.findObjectType(repositoryObjectTypeID);
					
					if(rootObjectType != null){
						// The loop keeps going after a match; result only ever changes from false
						// to true.
						if(targetObjectType.findParentRelationContributionTypeOfChildObjectType(rootObjectType) != null){
							result = true;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Imports the snippet held by clipboardContent into the project's repository, passing
	 * interpretationMessages on with it.
	 */
	public static final synchronized void paste(
					IRepositoryObjectReference targetObject, 
					RepositorySnippetClipboardContent clipboardContent, 
					IMessageSet interpretationMessages,
					final IFrameProjectAgent projectAgent, 
					IPasteConfiguration pasteConfiguration,
					EclipseWindow eclipseWindow) throws ImportExportException{
		
		IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		IRepositoryTypeManagerRO repositoryTypeManager = repositoryInterface.getTypeManager();
		// The locale of the running JVM at this moment is used for the problems dialog text.
		PresentationContext presentationContext = PresentationContext.getVirtualMachineUserLocaleForNow();
		
		// Localized texts for the dialog RepositoryMessageDisplay shows when the import reports
		// problems.
		String title = Messages.getString("CopyManager.Paste.ProblemsDialogue.Title"); //$NON-NLS-1$
		String message = Messages.getString("CopyManager.Paste.ProblemsDialogue.Message"); //$NON-NLS-1$
		String humanReadableDescriptionOfConsequence = Messages.getString("CopyManager.Paste.ProblemsDialogue.Consequence"); //$NON-NLS-1$
		
    	ImportAgent importAgent = new ImportAgent(repositoryInterface);
    	// Import job editors come from the paste configuration, given the target, the source
    	// workspace ID and repository interface recorded at copy time, and the window.
    	importAgent.importRepositorySnippet(	clipboardContent.getRepositorySnippet(), 
    																				interpretationMessages, 
    																				pasteConfiguration.getImportJobEditors(targetObject, repositoryInterface, clipboardContent.getSourceWorkspaceID(), clipboardContent.getSourceRepositoryInterface(), eclipseWindow),
    																				new RepositoryMessageDisplay(eclipseWindow, 
																														    					 repositoryTypeManager, 
																														    					 presentationContext,
																														    					 title,
																														    					 message,
																														    					 humanReadableDescriptionOfConsequence));
    	
	}
	
}
