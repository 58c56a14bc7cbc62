/*
 * Base for documentation writers that places a report's files at the report output location: it
 * copies the raw report, the collected graphics and files, and extra files there. Copied files are
 * registered as result files on the base report job, and the cleanup methods delete them again.
 * Every helper derives its target from the base job's report filename. The directory-based helpers
 * use the parent directory of that name when the name is not a directory. Copy failures become a
 * ReportGenerationException with localized title and message, while cleanup swallows its
 * exceptions.
 */
package com.velrevia.cockpit.docgen.writer;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IResultLauncher;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.io.IFileValidator;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.Collections;

public abstract class AbstractDocumentationWriter implements
		IDocumentationWriter {
	
	/**
	 * Copies the raw report onto the report filename itself, so that path is the output file.
	 */
	protected final void copyRawReportToTargetLocation(VelocityReportJob reportJob) throws ReportGenerationException {
		copyRawReportToTargetLocation(reportJob, new File(reportJob.getBaseReportJob().getReportFilename()));
	}
	
	/**
	 * Here the report filename is treated as a directory and fileName is resolved inside it, e.g.
	 * report filename out and fileName report.html give out/report.html.
	 */
	protected final void copyRawReportToTargetLocation(VelocityReportJob reportJob, String fileName) throws ReportGenerationException {
		File file = new File(reportJob.getBaseReportJob().getReportFilename());
		file = new File(file, fileName);
		copyRawReportToTargetLocation(reportJob, file);
	}
	
	private void copyRawReportToTargetLocation(VelocityReportJob reportJob, File file) throws ReportGenerationException {
		try {
			DataCopyHelper.copyFile(reportJob.getRawReportFile(), file);
			// The file is registered only after the copy succeeds, so a failed copy adds no result
			// entry.
			reportJob.getBaseReportJob().registerReportResultFiles(Collections.singletonList(file));
			
		} catch (Exception e) {
			throw new ReportGenerationException(
					Messages.getString("AbstractDocumentationWriter.CantCopyReportFile.Title"), //$NON-NLS-1$
					Messages.getString("AbstractDocumentationWriter.CantCopyReportFile.Message"), e); //$NON-NLS-1$
		}
	}

	protected final void copyGraphicsAndFilesToTargetLocation(VelocityReportJob reportJob, String subDirectoryName) throws ReportGenerationException {
		// Passes the accept-all validator so every stored graphic and file is copied.
		copyGraphicsAndFilesToTargetLocation(reportJob, subDirectoryName, IFileValidator.ALL_ACCEPTING_FILE_VALIDATOR);
	}

	protected final void copyGraphicsAndFilesToTargetLocation(VelocityReportJob reportJob, String subDirectoryName, IFileValidator fileValidator) throws ReportGenerationException {
		try {
			File reportTargetFile = new File(reportJob.getBaseReportJob().getReportFilename());
			assert reportTargetFile.isDirectory();
			// Falls back to the parent of the report filename when it is not an existing
			// directory, e.g. out/report.rtf gives out; the assert only fires when assertions are
			// enabled.
			File targetDirectory = reportTargetFile.isDirectory()?reportTargetFile:new File(reportTargetFile.getParent());
			File graphicsAndFilesTargetDirectory = new File(targetDirectory, subDirectoryName);
			
			// The store copies into targetDirectory/subDirectoryName, filtered by fileValidator,
			// and receives the base job.
			reportJob.getGraphicsAndFilesStore().copyAllGraphicsAndFilesToTargetDirectory(reportJob.getBaseReportJob(), graphicsAndFilesTargetDirectory, fileValidator);
			
		} catch (Exception e) {
			// A ReportGenerationException from the store is rethrown unchanged so its own title
			// and message survive; any other exception is wrapped with the generic copy texts.
			if (e instanceof ReportGenerationException) {
				throw (ReportGenerationException) e;
			} else {
				throw new ReportGenerationException(
						Messages.getString("AbstractDocumentationWriter.CantCopyGraphicsAndFileObjects.Title"), //$NON-NLS-1$
						Messages.getString("AbstractDocumentationWriter.CantCopyGraphicsAndFileObjects.Message"), e); //$NON-NLS-1$
			}
		}
	}
	
	protected final void copyAdditionalFileToTargetLocation(VelocityReportJob reportJob, String fileName) throws ReportGenerationException {

		File sourceFile;
		String sourceFileNameWithoutPath;
		try {
			// Only the name part of fileName is kept as the target name, so a/b/logo.png is copied
			// as logo.png into the target directory.
			sourceFile = new File(fileName);
			sourceFileNameWithoutPath = sourceFile.getName(); 			
		} catch (Exception e) {
			throw new ReportGenerationException(Messages.getString("AbstractDocumentationWriter.CantCopyAdditionalFile.Title"), //$NON-NLS-1$
							Messages.getString("AbstractDocumentationWriter.CantCopyAdditionalFile.Message"), e); //$NON-NLS-1$
		}
		
		copyAdditionalFileToTargetLocation(reportJob, sourceFile, sourceFileNameWithoutPath);
	}

	protected final void copyAdditionalFileToTargetLocation(VelocityReportJob reportJob, File sourceFile, String targetFileName) throws ReportGenerationException {
		try {
			File reportTargetFile = new File(reportJob.getBaseReportJob().getReportFilename());
			assert reportTargetFile.isDirectory();
			File targetDirectory = reportTargetFile.isDirectory()?reportTargetFile:new File(reportTargetFile.getParent());
			
			File additionalFileTargetFile = new File(targetDirectory, targetFileName);
			// The target is registered before the copy runs, the reverse of the order in the raw
			// report copy.
			reportJob.getBaseReportJob().registerReportResultFiles(Collections.singletonList(additionalFileTargetFile));

			DataCopyHelper.copyFile(sourceFile, additionalFileTargetFile);
		} catch (Exception e) {
			throw new ReportGenerationException(Messages.getString("AbstractDocumentationWriter.CantCopyAdditionalFile.Title"), //$NON-NLS-1$
							Messages.getString("AbstractDocumentationWriter.CantCopyAdditionalFile.Message"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Deletes whatever sits at the report filename; only JvmExternalResourceInteractionException
	 * is caught, so other runtime exceptions still propagate.
	 */
	public final void cleanUpReportFile(VelocityReportJob reportJob) {
		try {
			File targetFile = new File(reportJob.getBaseReportJob().getReportFilename());
			FileHelper.deleteExistingFileOrDirectory(targetFile);
		} catch (JvmExternalResourceInteractionException ignore) { 
			// The exception is ignored because cleanup tasks should never throw an exception!
		}
	}
	
	/**
	 * Resolves fileName against the same target directory as copyAdditionalFileToTargetLocation,
	 * so it removes what that method copied under the same name; every exception is swallowed.
	 */
	public final void cleanUpAdditionalFile(VelocityReportJob reportJob, String fileName) {
		try {
			File reportTargetFile = new File(reportJob.getBaseReportJob().getReportFilename());
			File targetDirectory = reportTargetFile.isDirectory()?reportTargetFile:new File(reportTargetFile.getParent());
			
			File additionalFileToDelete = new File(targetDirectory, fileName);

			FileHelper.deleteExistingFileOrDirectory(additionalFileToDelete);
		} catch (Exception ignore) { 
			// The exception is ignored because cleanup tasks should never throw an exception!
		}		
	}

	
	/**
	 * Uses the same target directory as copyGraphicsAndFilesToTargetLocation, so passing its
	 * subDirectoryName removes that subdirectory.
	 */
	public final void cleanUpAdditionalDirectory(VelocityReportJob reportJob, String directoryName) {
		try {
			File reportTargetFile = new File(reportJob.getBaseReportJob().getReportFilename());
			File targetDirectory = reportTargetFile.isDirectory()?reportTargetFile:new File(reportTargetFile.getParent());
			
			File targetSubDirectory = new File(targetDirectory, directoryName);
			
			FileHelper.deleteExistingFileOrDirectory(targetSubDirectory);
		} catch (Exception ignore) { 
			// The exception is ignored because cleanup tasks should never throw an exception!
		}		
	}
	
	/**
	 * By default the writer does not choose its own output file; a subclass returning true here
	 * should also override determineOutputFile.
	 */
	public boolean hasDeterminedOutputFile() {
		return false;
	}

	public File determineOutputFile(ReportJob reportJob) {
		return null;
	}

	/**
	 * Returns null unless a subclass supplies a result launcher.
	 */
	public IResultLauncher getResultLauncher() {
		return null;
	}
}
