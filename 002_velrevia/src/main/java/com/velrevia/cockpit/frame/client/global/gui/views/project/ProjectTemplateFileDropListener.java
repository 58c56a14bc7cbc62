/*
 * Accepts files dropped or pasted onto a connected server node and turns them into new projects on
 * that server. fileDropped checks the project-count license and the create and load licenses,
 * picks a path by file extension and schedules the work on the UI thread through asyncExec.
 * Template files open the new-project wizard through createFromTemplate, while project data files
 * go to CreateProjectFromFileHelper. Paste support turns a one-element file name array from
 * FileTransfer into the same fileDropped call. Errors are reported through dialogs that are also
 * deferred, so fileDropped returns before any project exists.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.ServerPermissionChecker;
import com.velrevia.cockpit.frame.client.global.gui.dnd.IFileDropListener;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.CreateNewProjectWizard;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsCreate;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsLoad;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsNumber;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileFormatVersionIncompatibleException;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;

import de.welreren.lib.util.FileHelper;
import de.welreren.psc.client.communication.ServerConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ProjectTemplateFileDropListener implements IFileDropListener, IPasteListener {

	private static final ILogger			logger	= Logger.getLogger(ProjectTemplateFileDropListener.class);

	private final IWorkbenchWindow			workbenchWindow;
	
	
	public ProjectTemplateFileDropListener(IWorkbenchWindow workbenchPage) {
		this.workbenchWindow = workbenchPage;
	}
	
	/**
	 * Returns <code>true</code>, if a <code>File</code> <code>f</code>, dropped on <code>target</code> will be processed by the <code>ProjectTemplateFileDropListener</code>.
	 */
	public boolean supportsDropOnTarget(Object target) {
		// Only a ServerConnection that is currently connected is a valid target; any other object,
		// including null, is refused.
		if (target instanceof ServerConnection) {
			ServerConnection serverConnection = (ServerConnection)target;
			return serverConnection.isConnected();
		} else {
			return false;	
		}
	}
	
	
	/**
	 * Creates a new project from the dropped template or project data file
	 * on the server of the given target connection.
	 */
	public boolean fileDropped(File file, Object target){
		// success reports whether the drop was consumed. It is true when creation was scheduled
		// and also for the license errors, and false for an unsupported file type or target.
		boolean success = false; 
		if (supportsDropOnTarget(target)) {
			ServerConnection serverConnection = (ServerConnection) target;

			
			IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverConnection.getServerID());
			
			// The limit counts the projects configured in this client, and a negative maximum
			// skips the limit check entirely. For example, a maximum of 5 with 5 configured
			// projects shows the license error, while 4 configured projects proceeds.
			int nrOfProjects = ProjectMgr.getProjectMgr().getConfiguredProjects().length;
			int maxProjects = 0;				
			maxProjects = ClientFunctionLicenseTypeProjectsNumber.getMaxNumberOfProjects(serverProxy.getFunctionLicenseManager());
			IClientFunctionLicense createProjectLicense = serverProxy.getFunctionLicenseManager() .findClientFunctionLicense(ClientFunctionLicenseTypeProjectsCreate.getInstance());
			IClientFunctionLicense loadProjectLicense   = serverProxy.getFunctionLicenseManager() .findClientFunctionLicense(ClientFunctionLicenseTypeProjectsLoad.getInstance());
			if(maxProjects >= 0 && maxProjects <= nrOfProjects){
				success = true;
				openErrorDelayed(this.workbenchWindow.getShell(), Messages.getString("ProjectTemplateFileDropListener.project_cannot_be_created"), Messages.getString("ProjectTemplateFileDropListener.current_license_allows_not1") + maxProjects + Messages.getString("ProjectTemplateFileDropListener.current_license_allows_not2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$	 
			} else {
			
				String fileType = FileHelper.getFileType(file);
	
				// The else branches below are reached only when the load license is present and
				// TRUE while the create license is absent or FALSE; every other combination allows
				// full creation here.
				if(createProjectLicense != null && !createProjectLicense.getValue().equals(Boolean.FALSE)
						|| (loadProjectLicense == null || !loadProjectLicense.getValue().equals(Boolean.TRUE))){
					// Template files go to the wizard and project data files to the direct import.
					if (fileType.equals(FramePlugin.getFileExtensionForTemplate())) {						
						createFromTemplateDelayed(file, serverConnection);
						success = true;						
					} else if (fileType.equals(FramePlugin.getFileExtensionForProjectData())) {
						createFromExportFileDelayed(file, serverConnection);	
						success = true;						
					} else {
						openErrorDelayed(this.workbenchWindow.getShell(), Messages.getString("ProjectTemplateFileDropListener.FileTypeNotSupported.Title"), Messages.getString("ProjectTemplateFileDropListener.FileTypeNotSupported.Message")); //$NON-NLS-1$ //$NON-NLS-2$	
						success = false;
					}
				} else if (serverProxy.canReaderCreateProjectsOnThisServer()) {
					// In the reader case both file types take the direct import path, so a
					// template does not open the wizard here.
					if (fileType.equals(FramePlugin.getFileExtensionForTemplate()) || fileType.equals(FramePlugin.getFileExtensionForProjectData())) {						
						createFromExportFileDelayed(file, serverConnection);
						success = true;
					} else {
						openErrorDelayed(this.workbenchWindow.getShell(), Messages.getString("ProjectTemplateFileDropListener.FileTypeNotSupported.Title"), Messages.getString("ProjectTemplateFileDropListener.FileTypeNotSupported.Message")); //$NON-NLS-1$ //$NON-NLS-2$	
						success = false;
					}		
				} else {
					// Neither license path applies, so an error is shown and the drop still counts
					// as consumed.
					success = true;
					openErrorDelayed(this.workbenchWindow.getShell(), Messages.getString("ProjectTemplateFileDropListener.project_cannot_be_created"), Messages.getString("ProjectTemplateFileDropListener.current_license_allows_not3") ); //$NON-NLS-1$ //$NON-NLS-2$	 
				}
			}
		}				
		return success;
	}
	
	/**
	 * Shows the error later on the UI thread, so the drop handler returns first. If the parent
	 * shell was disposed in the meantime, the dialog opens without a parent.
	 */
	private static void openErrorDelayed(Shell parent, final String title, final String message) {
    	Display display = parent.getDisplay();
    	display.asyncExec(new Runnable(){
			public void run() {
				if (!parent.isDisposed()) {
					MessageDialog.openError(parent, title, message);	
				} else {
					MessageDialog.openError(null, title, message);
				}
			}
    	});
	}
	
	/**
	 * Defers createFromTemplate to the UI thread and silently drops the request if the window's
	 * shell has been disposed by then; the boolean result of createFromTemplate is not used.
	 */
	private void createFromTemplateDelayed(final File file, final ServerConnection serverConnection){
		Display display = this.workbenchWindow.getShell().getDisplay();
		display.asyncExec(new Runnable(){
			public void run() {
				if(!ProjectTemplateFileDropListener.this.workbenchWindow.getShell().isDisposed()){
					createFromTemplate(file, serverConnection);
				}
			}
		});
	}	
	
	private boolean createFromTemplate(File file, ServerConnection serverConnection) {
		
		if(ServerPermissionChecker.mayCreateProjects(serverConnection.getServerID(), true)) {
			
			IWorkbenchPage page = this.workbenchWindow.getActivePage();
			if (page != null) {
				try {
					ProjectFileAccess projectFileAccess = new ProjectFileAccess(file, 1, this.workbenchWindow.getShell());
					EOProject project = projectFileAccess.getProjectMetaData();						
					// Null metadata returns false without showing a dialog.
					if(project == null){
						return false;
					}				
					
					String description = Project.getDescription(project);
					String copyright = Project.getCopyright(project);				
					IStreamResource logoFile = projectFileAccess.getProjectLogo();
					
					CreateNewProjectWizard createNewProjectWizard = new CreateNewProjectWizard(page, description, copyright, logoFile, projectFileAccess, serverConnection);
					WizardDialog dialog = new WizardDialog(this.workbenchWindow.getShell(), createNewProjectWizard);
					dialog.open();  		
					return true;
				} catch (SecurityException e) {
					logger.error("could not execute", e); //$NON-NLS-1$
					return false;	
				} catch (ProjectFileAccess.ProjectFileAccessException pfaE){
					logger.error("could not execute", pfaE); //$NON-NLS-1$
					String title = ""; //$NON-NLS-1$
					String msg = ""; //$NON-NLS-1$
					// The cause decides the message. FileNotFoundException must be tested before
					// the general IOException case because it is a subclass of IOException; any
					// other cause is reported as invalid file content.
					if (pfaE.getCause() instanceof FileNotFoundException) {
						title = Messages.getString("ProjectTemplateFileDropListener.file_not_found"); //$NON-NLS-1$
						msg = Messages.getString("ProjectTemplateFileDropListener.file")+file.getAbsolutePath()+Messages.getString("ProjectTemplateFileDropListener.not_found"); //$NON-NLS-1$ //$NON-NLS-2$
					} else if (pfaE.getCause() instanceof IOException) {
						title = Messages.getString("ProjectTemplateFileDropListener.error"); //$NON-NLS-1$
						msg = Messages.getString("ProjectTemplateFileDropListener.could_not_read_file")+file.getAbsolutePath()+Messages.getString("ProjectTemplateFileDropListener.reason")+pfaE.getCause().getLocalizedMessage(); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						title = Messages.getString("ProjectTemplateFileDropListener.invalid_file"); //$NON-NLS-1$
						msg = Messages.getString("ProjectTemplateFileDropListener.the_file")+file.getAbsolutePath()+Messages.getString("ProjectTemplateFileDropListener.does_not_contain_valid_data"); //$NON-NLS-1$ //$NON-NLS-2$ 
					}
					MessageDialog.openError(this.workbenchWindow.getShell(), title, msg);
					return false;
				} catch (ProjectFileFormatVersionIncompatibleException pffviE){
					logger.error("could not execute", pffviE); //$NON-NLS-1$
					String title = Messages.getString("ProjectTemplateFileDropListener.file_format_incompatible");
					String msg = NLS.bind(Messages.getString("ProjectTemplateFileDropListener.SpecificFileHasIncompatibleVersion.Message"), file.getAbsolutePath());
					MessageDialog.openError(this.workbenchWindow.getShell(), title, msg);
					return false;
				}
			}
		} else {
			// Permission denial shows an error dialog with one OK button and then falls through to
			// return false.
			MessageDialog mDialog = new MessageDialog( 
					EclipseSWTHelper.getShell(), Messages.getString("ProjectMgr.NoPermissionToCreateProject"), null, //$NON-NLS-1$ 
					Messages.getString("ProjectMgr.NoPermissionToCreateProject.Detailed"), MessageDialog.ERROR, new String[]{IDialogConstants.OK_LABEL}, 0); //$NON-NLS-1$ 
			mDialog.open();
			
		}		
		return false;
		
	}
	/**
	 * Creates a new project from the given project data file asynchronously,
	 * if the workbench window's shell is still open.
	 */	
	private void createFromExportFileDelayed(final File file, final ServerConnection serverConnection){
		// The page is looked up only when the task runs, so it reflects the window's state at that
		// moment; the helper's boolean result is not used.
		this.workbenchWindow.getShell().getDisplay().asyncExec(new Runnable(){
			public void run() {

				if(!ProjectTemplateFileDropListener.this.workbenchWindow.getShell().isDisposed()){
					IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(ProjectTemplateFileDropListener.this.workbenchWindow);
					CreateProjectFromFileHelper.createProjectFromFile(currentPage, serverConnection, file);
				}
			}
		});	
	}
	

	/**
	 * Checks if a given <code>objectToBePasted</code> can be pasted (dropped) on <code>target</code>.
	 * <p>
	 */
	public boolean supportsPaste(Object objectToBePasted, Object target) {
		// Accepts exactly one file name whose extension is the template or project data extension,
		// and only on a supported target; pastes of several files are refused.
		if(supportsDropOnTarget(target)){
			if(objectToBePasted instanceof String[]){
				String[] fileNames = (String[]) objectToBePasted;
				if(fileNames.length == 1){
					String extension = FileHelper.getFileType(fileNames[0]);
					if(extension.equals(FramePlugin.getFileExtensionForProjectData()) || extension.equals(FramePlugin.getFileExtensionForTemplate()))
						return true;
				}				
			}
		}
		return false;
	}

	/**
	 * processes (creates a corresponding Project) for the given <code>objectToBePasted</code> 
	 * on <code>target</code>. 
	 * 
	 * 
	 * The given <code>objectToBePasted</code> is the result of {@link Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)} where
	 * <code>Transfer</code> is the <code>Transfer</code> object defined by {@link #getTransfer()}.
	 * <p>
	 * @param objectToBePasted
	 * @param target
	 * @return <code>true</code> if the <code>objectToBePasted</code> was pasted on the given target <code>target</code>. The operation should not be performed, if the method returns <code>false</code>.
	 * 
	 * @see IFileDropListener#fileDropped(File file, Object target)
	 * 
	 */
	public boolean paste(Object objectToBePasted, Object target) {
		// paste does not reuse supportsPaste. It only requires a single name for a file that
		// exists and leaves the target and extension checks to fileDropped, which reports an
		// unsupported extension with a dialog.
		if(objectToBePasted instanceof String[]) {
			String[] fileNames = (String[]) objectToBePasted;
			if(fileNames.length == 1){
				File file = new File(fileNames[0]);
				if(file.exists()){
					return fileDropped(file, target);
				}
			}
		}
		return false;
	}

	public Transfer getTransfer() {
		// With FileTransfer, pasted objects arrive as String arrays of file paths, which is the
		// form supportsPaste and paste test for.
		return FileTransfer.getInstance();
	}	
}
