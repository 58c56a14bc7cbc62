/*
 * Drives an Eclipse progress monitor while DocBook output is post-processed chapter by chapter.
 * The constructor starts the task with one unit per chapter plus one per section. Callers then
 * report each finished section or chapter, which adds one unit of work and rewrites the subtask
 * text. checkCancelState turns a cancel request on the monitor into a
 * ReportGenerationCanceledException.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class DocBookPostProcessingProgress {
		
	final private IProgressMonitor progressMonitor;
	/**
	 * One entry per chapter holding its number of sections; must not be null, and its size is the
	 * chapter count.
	 */
	final private List<Integer> sectionCount;
	private int chapterProgress;
	private int sectionProgress;
	
	public DocBookPostProcessingProgress(IProgressMonitor progressMonitor, List<Integer> sectionCount) {
		assert progressMonitor != null;
		this.progressMonitor = progressMonitor;
		this.sectionCount = sectionCount;
		chapterProgress = 0;
		sectionProgress = 0;
		initialiseProgress();
	}

	public void incrementSectionProgress() {
		sectionProgress++;
		progressMonitor.worked(1);
		updateProgressMonitor();
	}
	
	public void incrementChapterProgress() {
		chapterProgress++;
		sectionProgress = 0;
		progressMonitor.worked(1);
		updateProgressMonitor();
	}
			
	public void checkCancelState() throws ReportGenerationCanceledException {
		if (progressMonitor.isCanceled()) {
			throw new ReportGenerationCanceledException();
		}
	}
		
	private void initialiseProgress() {
		// Total work is chapters plus sections: for [2, 3] that is 2 + 2 + 3 = 7 units.
		int partCount = sectionCount.size();
		for (Integer sectionsInChapter : sectionCount) {
			partCount += sectionsInChapter.intValue();
		}
		progressMonitor.beginTask(Messages.getString("DocBookPostProcessingProgress.0"), partCount); //$NON-NLS-1$
		updateProgressMonitor();		
	}
		
	private void updateProgressMonitor() {
		String msg1 = ""; //$NON-NLS-1$
		if (chapterProgress < sectionCount.size()) {		
			msg1 = Messages.getString("DocBookPostProcessingProgress.5") + (chapterProgress + 1); //$NON-NLS-1$
			msg1 = msg1 + Messages.getString("DocBookPostProcessingProgress.6") + sectionCount.size(); //$NON-NLS-1$
			// Sections are shown out of the count plus one, so a chapter with 2 sections runs from
			// section 1 of 3 to 3 of 3. Once chapterProgress reaches the chapter count, the
			// subtask is set to an empty string.
			if (sectionProgress < sectionCount.get(chapterProgress).intValue() + 1) {
				msg1 = msg1 + ", "; //$NON-NLS-1$
				msg1 = msg1 + Messages.getString("DocBookPostProcessingProgress.7") + (sectionProgress + 1); //$NON-NLS-1$
				msg1 = msg1 + Messages.getString("DocBookPostProcessingProgress.8") + (sectionCount.get(chapterProgress).intValue() + 1); //$NON-NLS-1$
			}
		}
		progressMonitor.subTask(msg1); 
	}
}
