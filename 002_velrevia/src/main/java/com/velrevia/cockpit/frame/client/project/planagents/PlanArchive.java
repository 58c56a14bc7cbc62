/*
 * Moves plan files between plans and the project's files manager. getPlanFile fetches the file for
 * the plan's current file ID. setPlanFile uploads a local file under the plan's name, switches the
 * plan's file attribute to the new ID inside a permission transaction and announces the change.
 * OpenedPlan uses these for its loadContent and storeContent.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.IFilesManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.lib.eclipse.gui.dialogs.FileSystemErrorMessageDialogue;
import com.velrevia.lib.resource.FileResourceWithOverwrittenName;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

/**
 * The plan archive provides methods for storing and loading plan file to and from the server. 
 */
public class PlanArchive {

	
	private final IPlanAgentProjectAgent projectAgent;
	/**
	 * Taken from the project agent once at construction.
	 */
	private final IFilesManager filesManager;

	public PlanArchive(IPlanAgentProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
		this.filesManager = projectAgent.getFilesManager();
	}

	/**
	 * Server and transfer failures propagate unchanged to the caller, such as
	 * OpenedPlan.loadContent.
	 */
	public File getPlanFile(IPlan plan) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		assert plan != null;
		FileID fileID = plan.getPlanFileID();
		return this.filesManager.getFile(fileID);
	}
	
	/**
	 * Uploads source to temporary storage under the plan's name plus type extension, then asks for
	 * permission to set the plan-file attribute to the new ID. Only if the transaction reports no
	 * problems is the ID set and a model refresh for IPlan fired. The temporary storage entry is
	 * removed on both paths, and any problems are then thrown as EXModificationProblem.
	 */
	public void setPlanFile(IPlan plan, File source, final boolean isUpdateMetaAttributes) throws EXModificationProblem{
		// The stored file name is built from the plan name and extension, regardless of the source
		// file's own name.
		String originalFileName = plan.getPlanName() + OpenedPlan.getPlanFileExtension(plan.getPlantypeUID());
		try {
			IStreamResource fileResource=new FileResourceWithOverwrittenName(source, originalFileName);
			FileID newFileID = this.filesManager.loadFileIntoTemporaryStorage(fileResource);

			// Casting assumes every IPlan given here is writable.
			final IPlanRW planRW = (IPlanRW)plan;
			final IAttribute newAttribute = new Attribute( PlanAttributeTypeProvider.ATTRID_PLAN_FILE_DESCRIPTION, newFileID);
			final LocksAndPermissionsTransactionController locksAndPermissionsTransactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
			planRW.requestAttributeModificationPermission(newAttribute, locksAndPermissionsTransactionController);
			
			Collection<IModificationProblem> problems = locksAndPermissionsTransactionController.execute();
			
			if (problems.isEmpty()) {
				try {
					// Permission and lock were just granted by the transaction, so these checked
					// exceptions are turned into unchecked ones.
					planRW.setPlanFileID(newFileID, isUpdateMetaAttributes);
				} catch (EXNoPermission e) {
					throw new RuntimeException(e);		// should never happen
				} catch (EXNoLock e) {
					throw new RuntimeException(e);		// should never happen
				}

				PropertyChanges<IPlan> changes = new PropertyChanges<IPlan>(null, plan, null);
                this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IPlan.class);
			}
			
			this.filesManager.removeFileFromTemporaryStorage(newFileID);
			
			// Thrown only after the temporary entry has been removed, so a failed attempt leaves
			// nothing in temporary storage.
			if (!problems.isEmpty()) {
				throw new EXModificationProblem(problems);
			}
		} catch (JvmExternalResourceInteractionException jeriE) {
			// Any file-system failure is reported as a single modification problem with a generic
			// file-system message.
			throw new EXModificationProblem(Collections.singleton(new ModificationProblem(FileSystemErrorMessageDialogue.getFileSystemErrorMessage(), Messages.getString("PlanArchive.Error.PlanFileCouldNotBeSet")))); //$NON-NLS-1$
		}
	}	
}
