package com.velrevia.lib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

/**
 * Copies data between files and streams.
 */
public final class DataCopyHelper {

	private static final int BUFFER_SIZE = 64 * 1024;

	private DataCopyHelper() {
	}

	/**
	 * Copies the source file to the target file, which is overwritten.
	 */
	public static void copyFile(File sourceFile, File targetFile) throws JvmExternalResourceInteractionException {
		try {
			copyFile(new FileInputStream(sourceFile), targetFile);
		} catch (IOException e) {
			throw new JvmExternalResourceInteractionException("Cannot read " + sourceFile, e);
		}
		targetFile.setLastModified(sourceFile.lastModified());
	}

	/**
	 * Writes the resource's content into the target file, which is overwritten.
	 */
	public static void copyFile(IStreamResource sourceResource, File targetFile) throws JvmExternalResourceInteractionException {
		copyFile(sourceResource.toInputStream(), targetFile);
	}

	/**
	 * Writes the stream into the target file, which is overwritten, and closes the stream.
	 */
	public static void copyFile(InputStream inputStream, File targetFile) throws JvmExternalResourceInteractionException {
		try {
			OutputStream outputStream = new FileOutputStream(targetFile);
			copyStream(inputStream, outputStream, true);
		} catch (IOException e) {
			try {
				inputStream.close();
			} catch (IOException ignore) {
				// the first failure is the one to report
			}
			throw new JvmExternalResourceInteractionException("Cannot write " + targetFile, e);
		}
	}

	/**
	 * Writes the file into the stream; closes the stream if asked to.
	 */
	public static void copyFile(File sourceFile, OutputStream outputStream, boolean closeOutputStream) throws JvmExternalResourceInteractionException {
		try {
			copyStream(new FileInputStream(sourceFile), outputStream, closeOutputStream);
		} catch (IOException e) {
			if (closeOutputStream) {
				try {
					outputStream.close();
				} catch (IOException ignore) {
					// the first failure is the one to report
				}
			}
			throw new JvmExternalResourceInteractionException("Cannot copy " + sourceFile, e);
		}
	}

	/**
	 * Copies the input stream into the output stream and closes the input stream; closes the
	 * output stream if asked to.
	 */
	public static void copyStream(InputStream inputStream, OutputStream outputStream, boolean closeOutputStream) throws IOException {
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = inputStream.read(buffer)) >= 0) {
				outputStream.write(buffer, 0, read);
			}
			outputStream.flush();
		} finally {
			try {
				inputStream.close();
			} finally {
				if (closeOutputStream) {
					outputStream.close();
				}
			}
		}
	}
}
