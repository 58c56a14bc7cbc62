package de.welreren.lib.eclipse;

import de.welreren.lib.util.gui.IRunnableWithProgressDisplay;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs work in the UI thread while a modal progress dialog shows its progress.
 */
public class ProcessorWithProgressDialog {

	private ProcessorWithProgressDialog() {
	}

	/**
	 * An exception thrown by the work is passed on as it is.
	 */
	public static void process(Shell shell, boolean cancelable, final IRunnableWithProgressDisplay runnable) throws InterruptedException, Exception {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		dialog.setOpenOnRun(true);
		try {
			dialog.run(false, cancelable, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						runnable.process(new JFaceProgressMonitorToProgressDisplayAdapter(monitor));
					}
					catch (InterruptedException e) {
						throw e;
					}
					catch (Exception e) {
						throw new InvocationTargetException(e);
					}
				}
			});
		}
		catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw e;
		}
	}
}
