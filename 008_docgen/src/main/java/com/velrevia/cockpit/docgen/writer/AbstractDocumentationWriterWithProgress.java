/*
 * Runs a writer's post-processing inside an Eclipse progress monitor dialog, with an optional
 * timeout watchdog. postProcess wraps the abstract postProcessWithProgress in a runnable and
 * tunnels ReportGenerationException out through InvocationTargetException. After the dialog ends
 * it calls postprocessingInterrupted when a cancel was seen.
 */
package com.velrevia.cockpit.docgen.writer;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public abstract class AbstractDocumentationWriterWithProgress extends
		AbstractDocumentationWriter {

	private static final ILogger logger = Logger.getLogger(AbstractDocumentationWriterWithProgress.class);
	
	/**
	 * Passed to ProgressMonitorDialog.run as its fork and cancelable flags.
	 */
	private boolean threadable = false;
	private boolean cancelable = false;

	/**
	 * @param threadable Determines if the thread requires multithreading for fork.
	 * @param cancelable Determines if the thread supports cancellation of the operation.
	 */
	public AbstractDocumentationWriterWithProgress(boolean threadable, boolean cancelable) {
		super();
		this.threadable = threadable;
		this.cancelable = cancelable;
	}

	public final void postProcess(final VelocityReportJob reportJob, IWorkbenchPage workbenchPage) throws ReportGenerationException {
		
		IRunnableWithProgress rwp = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				try {
					
					final int timeoutInSeconds = reportJob.getTimeoutInSeconds();
					final Thread watchDogThread;
					// A timeout of zero or less starts no watchdog.
					if (timeoutInSeconds > 0) {
						final Thread currentThread = Thread.currentThread();
						final Runnable watchDog = new Runnable() {
							@Override
							public void run() {
								synchronized (this) {
									try {
										// Waits timeoutInSeconds in milliseconds, e.g. 30 gives
										// 30000 ms.
										this.wait(1000 * timeoutInSeconds);
										logger.error("Timeout - cancellation of report generation after "+timeoutInSeconds+" seconds");
										// If the wait runs out, the whole JVM ends with exit
										// status 99, stopping the report generation with it.
										System.exit(99);
										currentThread.stop();
									} catch (InterruptedException e) {
									}
								}
							}										
						};
						
						watchDogThread = new Thread(watchDog, currentThread.getName()+" Watchdog");
						watchDogThread.start();
						
					} else {
						watchDogThread = null;
					}
					
					
					try {
						postProcessWithProgress(reportJob, workbenchPage, monitor);
					} finally {
						// Interrupting ends the wait, so the watchdog exits without logging. This is
						// reached whether postProcessWithProgress returned normally or threw.
						if (watchDogThread != null) {
							watchDogThread.interrupt();
						}
					}
					
				} catch (ReportGenerationException rgE) {
					// IRunnableWithProgress.run may only throw InvocationTargetException or
					// InterruptedException, so the checked exception is wrapped here and unwrapped
					// below. A ReportGenerationCanceledException is an InterruptedException and
					// passes straight through.
					throw new InvocationTargetException(rgE);
				}
			}
		};

		boolean hasBeenCanceled = false;
		// A fresh Shell serves as the dialog parent and is disposed in finally whatever the
		// outcome.
		final Shell parentShell = new Shell();
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(parentShell);
		try {
			pmd.run(threadable, cancelable, rwp);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof ReportGenerationException) {
				throw (ReportGenerationException)e.getTargetException();				
			} else {
				// Other wrapped exceptions become a ReportGenerationException with the generic
				// unknown-error texts.
				String title = Messages.getString("ReportGenerator.UnknownExceptionTitle"); //$NON-NLS-1$
				String message = Messages.getString("ReportGenerator.UnknownExceptionMessage"); //$NON-NLS-1$
				throw new ReportGenerationException(title, message, e);
			}
		} catch (InterruptedException e) {
			hasBeenCanceled = true;
		} finally {
			parentShell.dispose();
		}
		// Reached only when nothing was thrown: a cancel shows up as an interrupt, including
		// ReportGenerationCanceledException, or as the monitor's cancel flag after a normal
		// return.
		if (hasBeenCanceled || pmd.getProgressMonitor().isCanceled()) {
			logger.info("Report generation canceled by the user");
			postprocessingInterrupted(reportJob);
		}
	}

	protected abstract void postProcessWithProgress(VelocityReportJob reportJob,
			IWorkbenchPage workbenchPage, IProgressMonitor monitor) throws ReportGenerationCanceledException, ReportGenerationException;

	protected abstract void postprocessingInterrupted(VelocityReportJob reportJob);
	
}
