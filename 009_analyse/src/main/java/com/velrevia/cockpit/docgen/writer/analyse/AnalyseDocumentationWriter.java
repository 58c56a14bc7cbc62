/*
 * Generates Analyse reports as HTML into a fresh session temp directory for each job and shows
 * them in the Analyse view. determineOutputFile creates the directory and records it in the static
 * TARGETS set, which every writer instance shares. When the result launcher shows a finished
 * report, every recorded directory except the one being shown is released and deleted. On an error
 * result, all recorded directories are released and deleted. Both static helpers are synchronized
 * on the class, so a cleanup never runs while a directory is being created and added.
 */
package com.velrevia.cockpit.docgen.writer.analyse;

import com.velrevia.cockpit.docgen.writer.analyse.gui.views.analyseview.AnalyseView;
import com.velrevia.cockpit.docgen.writer.html.AbstractHTMLDocumentationWriter;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportParameters;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IResultLauncher;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.ICOCKPITEclipseClientController;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

@SuppressWarnings("restriction")
public class AnalyseDocumentationWriter extends AbstractHTMLDocumentationWriter {
	
	private static final ILogger logger = Logger.getLogger(AnalyseDocumentationWriter.class);
	
	/**
	 * Temp output directories created for reports that have not been cleaned up yet; written only
	 * inside the synchronized static helpers.
	 */
	private static final Set<File> TARGETS = new HashSet<>();
	
	/**
	 * Passing null deletes every recorded directory; otherwise the directory whose absolute path
	 * matches newTarget stays in the set and on disk.
	 */
	private static synchronized void deleteAllIrrelevantTargets(File newTarget){
		Iterator<File> i = TARGETS.iterator();
		while (i.hasNext()) {
			File file = i.next();
			// Paths are compared as absolute path strings, so two File objects for the same
			// directory, built from different relative forms, still match.
			if(newTarget != null && file.getAbsolutePath().equals(newTarget.getAbsolutePath())){
				// keep the target that is about to be shown
			}else{
				try {
	                // The controller's context for the directory is freed before the files are
	                // deleted.
	                ICOCKPITEclipseClientController.INSTANCE.freeTinyContext(file.getAbsolutePath());
                    FileHelper.deleteFileOrDirectory(file);
                } catch (JvmExternalResourceInteractionException e) {
                	logger.error("Cannot delete temp directory of analyze view", e);
                }
				// The entry leaves the set whether or not deletion succeeded, so a directory that
				// failed to delete is logged once and never retried.
				i.remove();
			}
		}	
	}
	
	private static synchronized File createTempTarget(){
		try {
			File file = SessionTempDirectoryManager.createSessionTempSubDirectory("analyse-view-output");			
			TARGETS.add(file);
			return file;
        } catch (JvmExternalResourceInteractionException e) {
        	// A failed creation is rethrown unchecked, so determineOutputFile cannot return null.
        	throw new RuntimeException("could not create temp directory for analyze view", e);
        }
	}
	
	/**
	 * A single launcher is shared by all writer instances because it only touches static state and
	 * the view.
	 */
	private static final IResultLauncher RESULT_LAUNCHER = new IResultLauncher() {
		
		public String getTinyizeContext(String resultFile) throws PartInitException {
			return resultFile;
		}
		
		public void showResult(IWorkbenchPage page, File resultMainFile, File resultFile,
				IReportParameters reportParameters) throws PartInitException {
			// Older report directories are removed before the view switches to the new result, so
			// at most the shown report's directory remains recorded.
			deleteAllIrrelevantTargets(resultFile);
			AnalyseView analyseView = (AnalyseView) page.showView(AnalyseView.VIEW_ID);
			analyseView.showReportResult(reportParameters, resultMainFile);
		}		
		
		public void showErrorResult(IWorkbenchPage page, ReportGenerationException rgE, IReportParameters reportParameters) throws PartInitException {
			deleteAllIrrelevantTargets(null);
			AnalyseView analyseView = (AnalyseView) page.showView(AnalyseView.VIEW_ID);
			analyseView.showErrorResult(reportParameters, rgE);
		}
	};

	public AnalyseDocumentationWriter() {
		super(new AnalyzeDocBook2HTMLConfigurator());
	}

	/**
	 * Tells the framework to take the output location from determineOutputFile instead of asking
	 * the user; each call creates and records a new directory.
	 */
	public boolean hasDeterminedOutputFile() {
		return true;
	}
	
	public File determineOutputFile(ReportJob reportJob) {
		return createTempTarget();
	}

	public IResultLauncher getResultLauncher() {
		return RESULT_LAUNCHER;
	}

}
