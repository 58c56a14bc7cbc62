package com.velrevia.lib.eclipse.file;

import com.velrevia.lib.eclipse.gui.Messages;

import java.io.File;
import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Opens files and URLs with the programs the system associates with them. Failures are shown to
 * the user, not thrown.
 */
public class UrlLauncher {

	private UrlLauncher() {
	}

	/**
	 * @param workbenchPage the page whose window shows failures; null for the active window
	 */
	public static void launchFile_noEx(File file, IWorkbenchPage workbenchPage) {
		if (file == null || !file.exists()) {
			showFailure(workbenchPage, file == null ? "" : file.getAbsolutePath()); //$NON-NLS-1$
			return;
		}
		if (!Program.launch(file.getAbsolutePath())) {
			showFailure(workbenchPage, file.getAbsolutePath());
		}
	}

	/**
	 * Web addresses open in the workbench's external browser, others with their associated
	 * program.
	 */
	public static void launchUrl_noEx(String url, IWorkbenchPage workbenchPage) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		String trimmed = url.trim();
		try {
			if (PlatformUI.isWorkbenchRunning() && (trimmed.startsWith("http:") || trimmed.startsWith("https:"))) { //$NON-NLS-1$ //$NON-NLS-2$
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(trimmed));
				return;
			}
		}
		catch (Exception e) {
			// tried with the associated program below
		}
		if (!Program.launch(trimmed)) {
			showFailure(workbenchPage, trimmed);
		}
	}

	private static void showFailure(IWorkbenchPage workbenchPage, String what) {
		Shell shell = workbenchPage != null ? workbenchPage.getWorkbenchWindow().getShell() : Display.getDefault().getActiveShell();
		MessageDialog.openError(shell, Messages.getString("UrlLauncher.LaunchFailed.Title"), NLS.bind(Messages.getString("UrlLauncher.LaunchFailed.Message"), what)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
