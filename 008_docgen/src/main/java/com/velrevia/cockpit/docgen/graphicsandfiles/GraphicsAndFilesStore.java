/*
 * Owns one session temporary directory per instance and hands out unique file names inside it,
 * keeping a record of each reserved name. createTemporaryFileForGraphicOrFileObject reserves
 * names, and storeFileInTemporaryDirectory moves existing files in under such a name.
 * copyAllGraphicsAndFilesToTargetDirectory copies the directory into the report output. dispose
 * forgets all names and deletes the directory. Names must be reserved through this class so that
 * the counters and the reserved set stay consistent.
 */
package com.velrevia.cockpit.docgen.graphicsandfiles;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.io.IFileValidator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.stringtools.StringPairKey;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GraphicsAndFilesStore {
	
	private static final ILogger logger = Logger.getLogger(GraphicsAndFilesStore.class);

	private static final String FILES_AND_IMAGES_PREFIX_NAME = "VRep_GaF";
	
	private final SessionTempDirectoryManager.SessionTempDirectory tempImageDirectory;
	/**
	 * Maps every reserved name, keyed by bare file name. It is the only record that
	 * getGraphicOrFileObjectFile and hasUnfilteredGraphicsAndFiles consult.
	 */
	private final Map<String, File> map_tempFileName_tempFile = new HashMap<String, File>(50, 0.5f);
	/**
	 * Holds the last counter handed out per prefix and extension pair, so the next search starts
	 * one higher instead of at 1.
	 */
	private final Map<StringPairKey, Integer> map_tempFileNamePattern_counters = new HashMap<StringPairKey, Integer>(50, 0.5f); 
	
	/**
	 * Throws ReportGenerationException if the session temporary subdirectory cannot be created, so
	 * no store exists without its directory.
	 */
	public GraphicsAndFilesStore() throws ReportGenerationException {
		try {
			this.tempImageDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory(FILES_AND_IMAGES_PREFIX_NAME);
		} catch (JvmExternalResourceInteractionException jeriE) {
			throw new ReportGenerationException(Messages.getString("GraphicsAndFilesStore.CantCreateTempDirectory.Title"), Messages.getString("GraphicsAndFilesStore.CantCreateTempDirectory.Message"), jeriE);  //$NON-NLS-1$//$NON-NLS-2$
		}
	}

	/**
	 * Builds prefix plus extension for counter 1, and prefix, "_", counter and extension above
	 * that. Names already reserved or already on disk are skipped. For example, prefix "P7" and
	 * ".png" after "P7.png" was taken yield "P7_2.png" and record 2. The file itself is not
	 * created. Throws ReportDataProviderException if no counter below Integer.MAX_VALUE is free.
	 */
	public File createTemporaryFileForGraphicOrFileObject(String prefix, String extension) throws ReportDataProviderException {
		
		File tempFile;
		StringPairKey countersKey = new StringPairKey(prefix, extension);
		Integer oldValue = this.map_tempFileNamePattern_counters.get(countersKey);

		int counterStartValue;
		if (oldValue != null)
			counterStartValue = oldValue.intValue() + 1;
		else 
			counterStartValue = 1;

		boolean filenameFound = false;
		tempFile = null;
		for (int counter = counterStartValue; !filenameFound && counter < Integer.MAX_VALUE; counter++) {
			// The capacity leaves room for the underscore and up to 11 counter characters.
			StringBuilder tempFileNameBuilder = new StringBuilder(prefix.length() + 1 + 11 + extension.length());

			tempFileNameBuilder.append(prefix);
			if (counter != 1) {
				tempFileNameBuilder.append("_"); //$NON-NLS-1$
				tempFileNameBuilder.append(counter);
			}
			tempFileNameBuilder.append(extension);
			
			tempFile = new File(this.tempImageDirectory, tempFileNameBuilder.toString());
			boolean alreadyReserved = this.map_tempFileName_tempFile.containsKey(tempFile.getName());
			if (!alreadyReserved && !tempFile.exists()) {
				this.map_tempFileNamePattern_counters.put(countersKey, counter);
				filenameFound = true;
			} else {
				// A name reserved under another prefix may match this one; otherwise counters track
				// every name handed out, so an existing file is unexpected. Without assertions the
				// loop simply tries the next counter.
				assert (alreadyReserved);
			}
		}

		if (filenameFound && tempFile != null) {
			this.map_tempFileName_tempFile.put(tempFile.getName(), tempFile);
		} else {
			logger.warn(Messages.getString("GraphicsAndFilesStore.CantCreateTempFile.Title") //$NON-NLS-1$
							+ " - " + Messages.getString("GraphicsAndFilesStore.CantCreateTempFile.Message") + " (" + prefix + extension + ")"); //$NON-NLS-1$
			throw new ReportDataProviderException(Messages.getString("GraphicsAndFilesStore.CantCreateTempFile.Message")); //$NON-NLS-1$
		}
		return tempFile;
	}

	/**
	 * Splits the name at its last dot so that the counter lands before the extension. For example,
	 * "a.b.txt" with prefix "x_" becomes "x_a.b.txt" or "x_a.b_2.txt", and a name without a dot
	 * gets an empty extension. If the move throws, the name stays reserved.
	 */
	public File storeFileInTemporaryDirectory(File file, String fileNamePrefix) {
		String fileName = file.getName();
		int lastDotIndex = fileName.lastIndexOf('.');

		String prefix = (fileNamePrefix == null ? "" : fileNamePrefix) + (lastDotIndex != -1 ? fileName.substring(0, lastDotIndex) : fileName);
		String extension = lastDotIndex != -1 ? fileName.substring(lastDotIndex) : "";

		File fileInTempDirectory = createTemporaryFileForGraphicOrFileObject(prefix, extension);
		try {
			FileHelper.moveFile(file, fileInTempDirectory);
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.warn("Can't move file into temporary directory.", jeriE); //$NON-NLS-1$
			throw new ReportDataProviderException(Messages.getString("GraphicsAndFilesStore.CantMoveFileIntoTemporary.Message")); //$NON-NLS-1$
		}
		return fileInTempDirectory;
	}

	/**
	 * Returns without creating the target directory when no reserved file passes the validator.
	 * Otherwise it registers the ensured directory and every copied file with the job.
	 */
	public void copyAllGraphicsAndFilesToTargetDirectory(ReportJob baseReportJob, File graphicsAndFilesTargetDirectory, IFileValidator fileValidator) throws ReportGenerationException {
		try {
			if (!hasUnfilteredGraphicsAndFiles(fileValidator))
				return;

			baseReportJob.registerReportResultFiles(FileHelper.ensureDirectoryExistance(graphicsAndFilesTargetDirectory));
			baseReportJob.registerReportResultFiles(FileHelper.copyDirectoryContent(this.tempImageDirectory, graphicsAndFilesTargetDirectory, fileValidator));
		} catch (JvmExternalResourceInteractionException jeriE) {
			throw new ReportGenerationException(
					Messages.getString("AbstractDocumentationWriter.CantCopyGraphicsAndFileObjects.Title"), Messages.getString("AbstractDocumentationWriter.CantCopyGraphicsAndFileObjects.Message"), jeriE); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private boolean hasUnfilteredGraphicsAndFiles(IFileValidator fileValidator) {
		for (File graphicOrFile : this.map_tempFileName_tempFile.values()) {
			if (fileValidator.isValid(graphicOrFile))
				return true;
		}

		return false;
	}

	/**
	 * Resolves a name taken from a description back to its file. Returns null after dispose or for
	 * names never reserved here.
	 */
	public File getGraphicOrFileObjectFile(String filename) {
		return this.map_tempFileName_tempFile.get(filename);
	}

	/**
	 * After this call no names resolve; a failed delete is only logged.
	 */
	public void dispose() {
		this.map_tempFileName_tempFile.clear();

		try {
			FileHelper.deleteExistingFileOrDirectory(this.tempImageDirectory);
		} catch (JvmExternalResourceInteractionException jeri) {
			logger.warn("Failed to delete obsolete temporary directory/files ", jeri);
		}
	}
}
