package com.velrevia.cockpit.cockpitlib.client.files;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoderPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class provides simple read/write access to an XML file that contains an EOEncodableObject.
 * 
 * If required, will write changes immediately through to disc or cause change write operations to be deferred.
 * 
 */
public final class XMLFileAccessor<EO extends EOEncodableObject> implements IFileAccessor {
	private final static ILogger logger = Logger.getLogger(XMLFileAccessor.class);

	private final File xmlFile;
	private final IEncodableObjectFactory encodableObjectFactory;

	// contains file content that's not yet written to disc (because of active
	// operation)
	private IFileContentProviderForXMLFiles<EO> currentFileContentInCaseThatItsNotYetWrittenToDisc = null;

	/**
	 * Nesting depth of doWithDelayedWriteThrough calls; writes reach the disc directly only while
	 * it is zero.
	 */
	private int dontWriteThrough = 0;

	public XMLFileAccessor(File xmlFile, IEncodableObjectFactory encodableObjectFactory) {
		assert xmlFile != null;
		this.xmlFile = xmlFile;
		this.encodableObjectFactory = encodableObjectFactory;
	}

	// === Delayed writing mechanism =========
	public void doWithDelayedWriteThrough(Runnable runnable) throws InvocationTargetException {
		// The counter goes up before the code runs and down in finally, so nested calls flush only
		// at the outermost level.
		enterCopyBackMode();
		try {
			runnable.run();
		} catch (Throwable e) {
			// Every throwable, errors included, is wrapped; the pending write is still flushed by
			// the finally block.
			throw new InvocationTargetException(e);
		} finally {
			enterWriteThroughMode();
		}
	}

	private void enterCopyBackMode() {
		dontWriteThrough++;
	}

	private void enterWriteThroughMode() {
		dontWriteThrough--;
		assert dontWriteThrough >= 0;

		if (dontWriteThrough == 0) {
			// check if there're cached write operations to execute
			if (currentFileContentInCaseThatItsNotYetWrittenToDisc != null) {
				// The pending content is cleared even if writing throws, so a failed flush is not
				// retried.
				try {
					writeFile(currentFileContentInCaseThatItsNotYetWrittenToDisc.getFileContent());
				} finally {
					currentFileContentInCaseThatItsNotYetWrittenToDisc = null;
				}
			}
		}
	}

	// === Read/write methods =================

	public EO read() throws IOException, EXDecoderException {
		EO currentFileContent;
		// Pending unwritten content takes precedence over the file on disc.
		if (currentFileContentInCaseThatItsNotYetWrittenToDisc != null) {
			assert dontWriteThrough > 0;

			EO fileContentAfterUpdate = currentFileContentInCaseThatItsNotYetWrittenToDisc.getFileContent();
			if (fileContentAfterUpdate != null) {
				logger.debug("XML file is re-read before it was written to disc (this should be avoided)", new Exception());

				// write object to a temp file and read it again to get a copy
				File tempFile = File.createTempFile("XML", ".xml");
				try {
					FileOutputStream fileContentAsOutputStream = new FileOutputStream(tempFile);
					try {
						writeStream(fileContentAfterUpdate, fileContentAsOutputStream);
					} catch (EXEncoderException e) {
						throw e.toNewIOException("Unable to return (copy of) file content.");
					} finally {
						try {
							fileContentAsOutputStream.close();
						} catch (Exception e) {
							logger.debug("Unable to close file stream after write failure", e);
						}
					}

					currentFileContent = readFile(tempFile);
				} finally {
					try {
						FileHelper.deleteExistingFileOrDirectory(tempFile);
					} catch (JvmExternalResourceInteractionException jeri) {
						logger.debug("Unable to delete obsolete temp file:", jeri);
					}
				}
			} else {
				// Pending null content means the file is to be deleted, so it reads as absent.
				currentFileContent = null;
			}
		} else {
			assert dontWriteThrough == 0;
			// Returns null when the file does not exist.
			currentFileContent = readFile();
		}
		return currentFileContent;
	}

	public void write(IFileContentProviderForXMLFiles<EO> fileContentProvider) {
		if (dontWriteThrough == 0) {
			// Here the provider is asked for content at once; in delayed mode it is asked only at
			// flush time.
			writeFile(fileContentProvider.getFileContent());
		} else {
			// Only the latest provider is kept; an earlier pending write is replaced.
			currentFileContentInCaseThatItsNotYetWrittenToDisc = fileContentProvider;
		}
	}

	// === File does Exist? access ===========

	public boolean checkIfSourceEOIsNotNull() {
		// True if the file exists or a write is pending, even when the pending content is null.
		if (!xmlFile.exists() && currentFileContentInCaseThatItsNotYetWrittenToDisc == null) {
			return false;
		} else {
			return true;
		}
	}

	// === Internal read/write tools =========

	private EO readFile() throws EXDecoderException, IOException {

		/*
		 * The implementation gets more complicated because the readFromFile() method is used for reading.
		 */

		final Collection<EO> eos = new ArrayList<EO>(1);

		// readFromFile skips the callback for a missing file, which leaves the list empty and the
		// result null.
		AtomicFileWriter.readFromFile(this.xmlFile, new IContentReader() {
			public void readFile(File inputFile) throws EXDecoderException, IOException {
				eos.add(XMLFileAccessor.this.readFile(inputFile));
			}
		});

		EO eo;
		Iterator<EO> i = eos.iterator();
		if (i.hasNext()) {
			eo = i.next();
		} else {
			eo = null;
		}
		return eo;
	}

	private EO readFile(File inputFile) throws EXDecoderException, IOException {
		EO list = (EO) XMLDecoderPool.decodeXMLFile(inputFile, this.encodableObjectFactory, true);

		return list;
	}

	/**
	 * Writes eo atomically, or deletes the file for null; IO failures are logged and rethrown
	 * unchecked, runtime failures are logged and rethrown.
	 */
	private void writeFile(final EO eo) {
		try {
			if (eo != null) {
				// The parent directory must exist before the temp file can be created next to the
				// target.
				FileHelper.ensureDirectoryExistance(this.xmlFile.getParentFile());

				AtomicFileWriter.writeIntoFileAtomically(this.xmlFile, new IContentWriter() {
					public void write(OutputStream outputStream) throws IOException {
						try {
							XMLFileAccessor.this.writeStream(eo, outputStream);
						} catch (EXEncoderException e) {
							throw e.toNewIOException(null);
						}
					}
				});
			} else {
				/*
				 * There is no file content; so the internal XML file (if one still exists) should be removed
				 */
				if (this.xmlFile.exists()) {
					FileHelper.deleteExistingFileOrDirectory(this.xmlFile);
				}
			}
		} catch (IOException e) {
			logger.fatal("write() - writing the XML file failed", e);
			assert false; // this might mean that a disc is full or was removed
			// ;-)
			throw new IllegalStateException("writing the XML file failed", e);
		} catch (JvmExternalResourceInteractionException e) {
			logger.fatal("write() - writing the XML file failed", e);
			assert false; // this might mean that a disc is full or was removed
			// ;-)
			throw new IllegalStateException("writing the XML file failed", e);
		} catch (RuntimeException e) {
			logger.fatal("write() - writing the XML file failed", e);
			assert false; // this might mean that a disc is full or was removed
			// ;-)
			throw e;
		}
	}

	private void writeStream(EO eo, OutputStream targetStream) throws EXEncoderException {
		assert eo != null;

		synchronized (this) {
			eo.writeToXMLStream(targetStream, true);
		}
	}
}
