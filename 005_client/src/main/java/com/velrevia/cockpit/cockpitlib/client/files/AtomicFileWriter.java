package com.velrevia.cockpit.cockpitlib.client.files;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class provides means for writing file atomically: either the whole
 * content of the file is written or no file is written at all.
 */
public class AtomicFileWriter {
	private static final ILogger logger = Logger.getLogger(AtomicFileWriter.class);

	public static void writeIntoFileAtomically(File targetFile, IContentWriter writer) throws IOException {

		// The temp file is created in the target's directory with the target's extension, so the
		// final move stays within one directory.
		File tempFile = File.createTempFile("writer", "." + FileHelper.getFileExtension(targetFile), targetFile.getParentFile());

		boolean tempFileMovedToTarget = false;
		try {
			BufferedOutputStream tempFileOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
			try {
				writer.write(tempFileOutputStream);
			} finally {
				tempFileOutputStream.close();
			}

			// This is only checked with assertions enabled; otherwise an empty result is moved
			// into place like any other.
			assert tempFile.length() > 0;

			/*
			 * Move the temporary file to the actual file.
			 */
			try {
				if (targetFile.exists()) {
					FileHelper.deleteExistingFileOrDirectory(targetFile);
				}
				FileHelper.moveFile(tempFile, targetFile);

				tempFileMovedToTarget = true;

			} catch (Exception e) {
				// Failures while replacing the target become unchecked; the finally block below
				// still removes the temp file.
				throw new RuntimeException(e);
			}

		} finally {
			if (!tempFileMovedToTarget) {
				// something went wrong with the writing of the temporary file
				// => remove the temp file
				try {
					FileHelper.deleteFileOrDirectory(tempFile);
				} catch (JvmExternalResourceInteractionException jeri) {
					logger.error("Problem while deleting obsolete temporary file: " + tempFile, jeri);
				}
			}
		}

	}

	/**
	 * Does nothing when the source file is absent; the reader is called only for an existing file.
	 */
	public static void readFromFile(File sourceFile, IContentReader reader) throws EXDecoderException, IOException {

		if (sourceFile.exists()) {

			reader.readFile(sourceFile);

		}
	}

	private AtomicFileWriter() {
		// this class has only static methods -> can't be instantiated!
	}

}
