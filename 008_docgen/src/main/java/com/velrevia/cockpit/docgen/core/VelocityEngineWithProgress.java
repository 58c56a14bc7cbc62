/*
 * Runs a Velocity template merge under a modal progress dialog and lets the template report
 * progress and notice cancellation while it runs. mergeTemplate places this object in the Velocity
 * context under PROGRESS_REPORTER_KEY, so calls made during the merge reach reportProgress and
 * checkForCancelation. Both of those use the dialog that mergeTemplate creates, so they only work
 * once a merge has started. The caller learns of a cancellation through the boolean result, not
 * through an exception.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.core.velocity.Velocity15_2_Cockpit_LogChute;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.Writer;
import java.lang.reflect.InvocationTargetException;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.MethodInvocationException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class VelocityEngineWithProgress 
	implements IProgressReporter
{
	
	private static final ILogger logger = Logger.getLogger(VelocityEngineWithProgress.class);
	
	public static final String PROGRESS_REPORTER_KEY = "ProgressReporter";
	
	private final boolean cancelable;
	/**
	 * Replaced on every mergeTemplate call and read by the progress and cancellation methods; null
	 * before the first merge.
	 */
	private ProgressMonitorDialog pmd;
	
	
	public VelocityEngineWithProgress (boolean cancelable) {
		this.cancelable = cancelable;
	}

	
	public boolean mergeTemplate (
			final VelocityEngine engine,
			final String templateName, 
			final String encoding,
			final Context context,
			final Writer writer)
	throws Exception
	{
		final IRunnableWithProgress runnable = new IRunnableWithProgress () {
			public void run(IProgressMonitor monitor) 
			throws InvocationTargetException, InterruptedException
			{
				try {
					monitor.beginTask(Messages.getString("ReportGenerator.InfoPreprocessing"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
									
					context.put(PROGRESS_REPORTER_KEY, VelocityEngineWithProgress.this);
					engine.mergeTemplate(
							templateName,
							encoding,
							context,
							writer);
				
					monitor.done();
				} catch (Exception genException) {
					// The dialog's runnable may only throw these checked types, so every merge
					// failure is wrapped here and unwrapped again below.
					throw new InvocationTargetException(genException);
				} finally { 
					Velocity15_2_Cockpit_LogChute.reportErrors();
				}
			}
			};
		
		boolean hasBeenCanceled = false;
		
		final Shell parentShell = new Shell();
		pmd = new ProgressMonitorDialog(parentShell);
	
		try {
			// Without forking, the merge runs in the UI thread, which is why checkForCancelation
			// pumps pending events itself.
			final boolean threadable = false;
			pmd.run(threadable, cancelable, runnable);
		} catch (Throwable failure) {
			
			Throwable target = failure;
			
			if (target instanceof InvocationTargetException) {
				target = ((InvocationTargetException) target).getTargetException();
			}
			
			// An InterruptedException raised inside a template method call arrives wrapped by
			// Velocity, so one found there also counts as a cancel.
			if (target instanceof MethodInvocationException) {
				final Throwable targetOfTarget = ((MethodInvocationException) target).getWrappedThrowable();
				if (targetOfTarget instanceof InterruptedException) {
					target = targetOfTarget;
				}
			}
			
			if (target instanceof InterruptedException) {
				hasBeenCanceled = true;
			} else {
				// Other exceptions reach the caller unchanged; only non-Exception throwables such
				// as errors are wrapped.
				if (target instanceof Exception)
					throw (Exception) target;
					
				final String title = Messages.getString("ReportGenerator.UnknownExceptionTitle");
				final String message = Messages.getString("ReportGenerator.UnknownExceptionMessage");
				throw new ReportGenerationException(title, message, target);
			}
		} finally {
			parentShell.dispose();
		}
		
		// Also catches a cancel requested after the merge ended without throwing.
		if (pmd.getProgressMonitor().isCanceled())
			hasBeenCanceled = true;
		
		return hasBeenCanceled;
	}

	
	public void checkForCancelation() 
	throws ReportGenerationCanceledException
	{
		// A one-element array lets the anonymous runnable write its result back.
		final boolean[] isCanceled = new boolean[1]; 
		
		final Display display = pmd.getShell().getDisplay();
		
		// Dispatches queued UI events, such as a click on the cancel button, which would otherwise
		// not be handled while the merge holds the UI thread.
		while (display.readAndDispatch()) {}
		
		display.syncExec(new Runnable() {
			public void run() {
				isCanceled[0] = pmd.getProgressMonitor().isCanceled();
			}
		});
		
		if (isCanceled[0]) {
			// Log chute errors are suppressed before the cancel exception is thrown.
			Velocity15_2_Cockpit_LogChute.suppressErrors();
			throw new ReportGenerationCanceledException();
		}
	}
	
	public void reportProgress(final String message) 
	throws ReportGenerationCanceledException
	{
		pmd.getShell().getDisplay().syncExec(new Runnable() {
			public void run() {				
				pmd.getProgressMonitor().subTask(message);
			}
		});
		
		checkForCancelation();
	}
		
}
