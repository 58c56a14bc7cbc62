/*
 * Holds the per-report state passed to every writer: the report job, the presentation context, the
 * project locale and a writing mode fixed at construction. It also gathers two queues of deferred
 * tasks that writers register during the run. Post-processing tasks run in registration order, and
 * an exception from one stops the rest. Every clean-up task is attempted, and failures are only
 * logged. Neither list is ever cleared, so calling a perform method twice runs its tasks again.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ProcessingContext {


	private static final ILogger logger = Logger.getLogger(ImageObjectWriter.class);
	private final ReportJob reportJob;
	private final PresentationContext presentationContext;
	private final Locale projectLocale;
	
	private final List<IWordDocumentationWriterTask> postProcessingTasks = new ArrayList<IWordDocumentationWriterTask>();
	private final List<IWordDocumentationWriterTask> cleanUpTasks = new ArrayList<IWordDocumentationWriterTask>();
	
	
	private final WritingMode writingMode;
	

	
	public ProcessingContext(final PresentationContext presentationContext, final Locale projectLocale, final ReportJob reportJob) {
		super();
		this.presentationContext = presentationContext;
		this.projectLocale = projectLocale;
		this.reportJob = reportJob;
		
		// The mode is decided once from the report job. Insertion at the cursor is chosen when
		// DocumentWriter reports jumping to existing anchors, and appending at the end otherwise.
		writingMode = DocumentWriter.isJumpToExistingAnchors(reportJob) ? WritingMode.INSERT_AT_CURSOR : WritingMode.APPEND_AT_END;
	}
	
	
	public ReportJob getReportJob (){
		return reportJob;
	}


	public PresentationContext getPresentationContext() {
		return presentationContext;
	}


	public Locale getProjectLocale() {
		return projectLocale;
	}
	
	
	public void addPostProcessingTask (IWordDocumentationWriterTask postProcessingTaks){
		this.postProcessingTasks.add(postProcessingTaks);
	}
	

	
	/**
	 * The iterator fails if a task adds another post-processing task while this loop is running.
	 */
	public void performPostProcessingTasks(){
		Iterator<IWordDocumentationWriterTask> iterator = postProcessingTasks.iterator();
		while (iterator.hasNext()){
			IWordDocumentationWriterTask postProcessingTask = iterator.next();
			postProcessingTask.run();
		}
	}
	
	public void addCleanUpTask (IWordDocumentationWriterTask postProcessingTaks){
		this.cleanUpTasks.add(postProcessingTaks);
	}

	
	/**
	 * Catching Throwable lets later clean-up tasks still run after one fails, even with an Error,
	 * which is logged as a warning instead of being rethrown.
	 */
	public void performCleanUpTasks(){
		Iterator<IWordDocumentationWriterTask> iterator = cleanUpTasks.iterator();
		while (iterator.hasNext()){
			IWordDocumentationWriterTask cleanUpTask = iterator.next();
			try {
				cleanUpTask.run();
			} catch (Throwable t){
				logger.warn("Error while executing a clean up task.", t);
			}
		}
	}
	
	
	public WritingMode getWritingMode() {
		return writingMode;
	}
	
	
	

}
