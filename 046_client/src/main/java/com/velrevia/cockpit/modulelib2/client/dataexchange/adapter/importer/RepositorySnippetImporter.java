/*
 * Imports a repository snippet into the repository through an ImportAgent and turns the outcome
 * into an ExportOrImportResult. Three automatic import job editors steer the import. The first
 * recognises module data objects by UID, the second selects merge-all-matching mode, and the third
 * places cockpit data root objects according to a fixed type-to-target mapping. Problems found
 * during the import are shown through a RepositoryMessageDisplay built from the given shell and
 * three localized texts.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.frontend.definition.lib.ui.modificationproblems.RepositoryMessageDisplay;
import com.velrevia.lib.eclipse.uiframework.shells.EclipseShell;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.ImportExportException;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.ImportAgent;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectImportModeSelector;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectRecogniserByUID;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJETargetChooserForRootObjects;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.widgets.Shell;

public class RepositorySnippetImporter {
	
	/**
	 * A successful import returns a positive result with a localized success text. An
	 * ImportExportException returns a failed result carrying that exception's localized message.
	 * Other exceptions propagate to the caller.
	 */
	public static ExportOrImportResult importData(	IRepositorySnippetRO repositorySnippet, IRepositoryInterfaceRO repositoryInterface, Shell shell) {
		IRepositoryTypeManagerRO repositoryTypeManager = repositoryInterface.getTypeManager();
		EclipseShell eclipseShell = new EclipseShell(shell);
		// The current user locale decides how repository messages are presented in the problems
		// display.
		PresentationContext presentationContext = PresentationContext.getVirtualMachineUserLocaleForNow();
		String title = Messages.getString("RepositorySnippetImporter.ProblemsDialogue.Title"); //$NON-NLS-1$
		String message = Messages.getString("RepositorySnippetImporter.ProblemsDialogue.Message"); //$NON-NLS-1$
		String humanReadableDescriptionOfConsequence = Messages.getString("RepositorySnippetImporter.ProblemsDialogue.Consequence"); //$NON-NLS-1$
		
		try{
			ImportAgent importAgent = new ImportAgent(repositoryInterface);

			// The hasher compares object type IDs by equality. The single entry sends root objects
			// of the cockpit data type to the repository root reference defined by
			// AIJETargetChooserForRootObjects.
			HashMap_<IRepositoryObjectTypeID, IRepositoryObjectReference> rootObjectMapping = new HashMap_<IRepositoryObjectTypeID, IRepositoryObjectReference>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
			rootObjectMapping.put(COTIDsCockpitData.OBJECT_TYPE_ID, AIJETargetChooserForRootObjects.DUMMYOBJECTREFERENCE_REPOSITORYROOTOBJECT);
			

			// The import starts from an empty message set and uses the editors in the order
			// listed. Any problems it raises are shown in the RepositoryMessageDisplay, which uses
			// the title, message and consequence texts read above.
			importAgent.importRepositorySnippet(repositorySnippet, IMessageSet.EMPTY_MESSAGE_SET, 
					Arrays.asList(new IImportJobEditor[]{
							new AIJEObjectRecogniserByUID(Collections.singleton(COTIDsModuleData.OBJECT_TYPE_ID), true, true),
							new AIJEObjectImportModeSelector(AIJEObjectImportModeSelector.ExecutionMode.EXECUTIONMODE_MERGE_ALL_MATCHING),
							new AIJETargetChooserForRootObjects(rootObjectMapping),
					}), 						
					new RepositoryMessageDisplay(eclipseShell, repositoryTypeManager, presentationContext, title, message, humanReadableDescriptionOfConsequence)
					);
			
			return new ExportOrImportResult(true, Messages.getString("RepositorySnippetImporter.ImportSuccessful")); //$NON-NLS-1$
		}catch(ImportExportException ieE){
			// Only ImportExportException is turned into a failed result; its localized message
			// becomes the result message.
			return new ExportOrImportResult(false, ieE.getLocalizedMessage());
		}
	}
}
