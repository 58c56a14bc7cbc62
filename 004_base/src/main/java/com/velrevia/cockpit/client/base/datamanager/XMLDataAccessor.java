/*
 * Reads and writes one XML-encoded object for one file key through an
 * AtomicModificationDataAccessor. A write stores a content provider as pending instead of encoding
 * at once. Reads prefer that pending content; otherwise they decode the file's text fetched
 * through the accessor. getContentUpdateWriter exposes the pending content for encoding, and
 * contentUpdateCommittedToDisc clears it so reads go back to the accessor.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.cockpitlib.client.data.jpa.JPAEOCoDec;
import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileKey;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.encoding.XMLDecoderPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class XMLDataAccessor<EO extends EOEncodableObject> implements IXMLDataAccessor<EO> {

	private static final ILogger logger = Logger.getLogger(XMLDataAccessor.class);


	private final FileKey fileKey;
	private final IEncodableObjectFactory encodableObjectFactory;


	private final AtomicModificationDataAccessor atomicXMLFilesAccessor;

	/**
	 * Null means nothing is pending. A non-null provider whose content is null means pending empty
	 * content, which read returns as null and the update writer reports as empty.
	 */
	private IFileContentProviderForXMLFiles<EO> currentFileContentInCaseThatItsNotYetWrittenToDisc = null;


	public XMLDataAccessor (FileKey fileKey, IEncodableObjectFactory encodableObjectFactory, AtomicModificationDataAccessor atomicXMLFilesAccessor) {
		this.fileKey = fileKey;
		this.encodableObjectFactory = encodableObjectFactory;
		this.atomicXMLFilesAccessor = atomicXMLFilesAccessor;
	}

	@Override
	public FileKey getFileKey () {
		return fileKey;
	}

	@Override
	public EO read () throws IOException, EXDecoderException {
		final EO currentFileContent;

		// Pending content takes precedence over whatever the accessor would read from disc.
		if (currentFileContentInCaseThatItsNotYetWrittenToDisc != null) {

			EO fileContentAfterUpdate = currentFileContentInCaseThatItsNotYetWrittenToDisc.getFileContent();

			if (fileContentAfterUpdate != null) {
				logger.debug("XML file is re-read before it was written to disc (this should be avoided)", new Exception());
				// workaround: obtain a copy of the pending content by writing it to a temp file and reading it back
				File tempFile = File.createTempFile("XML", ".xml");
				try {
					final FileOutputStream fileContentAsOutputStream = new FileOutputStream(tempFile);
					try {
						writeStream(fileContentAfterUpdate, fileContentAsOutputStream);
					} catch (EXEncoderException e) {
						// Turns the encoder failure into an IOException, so callers only see
						// read's declared exceptions.
						throw e.toNewIOException("Unable to return (copy of) file content.");
					} finally {
						// The stream is closed in every case; a close failure is only logged so it
						// cannot hide the original result.
						try {
							fileContentAsOutputStream.close();
						} catch (Exception e) {
							logger.debug("Unable to close file stream after write failure" , e);
						}
					}
					// Decoding happens after the inner finally has closed the stream, so all
					// written bytes are in the file.
					currentFileContent = readFile(tempFile);
				} finally {
					// The temp file is deleted whether decoding worked or not; a failed delete is
					// only logged.
					try {
						FileHelper.deleteExistingFileOrDirectory(tempFile);
					} catch (JvmExternalResourceInteractionException jeri) {
						logger.debug("Unable to delete obsolete temp file:", jeri);
					}
				}
			} else {
				currentFileContent = null;
			}
		} else {
			// A collection is used because the anonymous reader can only capture an effectively
			// final local. Only the first decoded object is kept, and null is returned if the
			// reader was never called.
			Collection<EO> eos = new ArrayList<>(1);
			atomicXMLFilesAccessor.readModificationFile(this, new AtomicModificationDataAccessor.IContentReader(){

				@Override
				public void readXMLData(String xmldata) throws EXDecoderException, IOException {
					eos.add(JPAEOCoDec.convertXmlStringToNewEO(xmldata, new XMLDecoder(), XMLDataAccessor.this.encodableObjectFactory));
				} 
			});
			
			Iterator<EO> i = eos.iterator();
			if (i.hasNext()) {
				currentFileContent = i.next();
			} else {
				currentFileContent = null;
			}
		}
		
		return currentFileContent;
	}

	@Override
	public void write (final IFileContentProviderForXMLFiles<EO> fileContentProvider) {
		// The pending provider is set inside the runnable handed to the accessor's delayed
		// write-through, not directly by this method.
		atomicXMLFilesAccessor.doWithDelayedWriteThrough(new Runnable() {
			@Override
			public void run () {
				if (fileContentProvider != null) {
					currentFileContentInCaseThatItsNotYetWrittenToDisc = fileContentProvider;
				} else {
					// A null provider becomes a fixed provider with null content, so the field
					// stays non-null and marks an empty pending write.
					currentFileContentInCaseThatItsNotYetWrittenToDisc = new FileContentProviderForXMLFilesWithFixContent<EO>(null);
				}				
			}
		});
	}

	private void writeStream (EO eo, final OutputStream targetStream) throws EXEncoderException {
		assert eo != null;
		eo.writeToXMLStream(targetStream, true);
	}

	@SuppressWarnings({"unchecked","restriction"})
	private EO readFile (File inputFile) throws EXDecoderException, IOException {
		return (EO) XMLDecoderPool.decodeXMLFile(inputFile, encodableObjectFactory, true);
	}

	public AtomicModificationDataAccessor.IContentUpdateWriter getContentUpdateWriter () {
		// Nothing pending means there is nothing for the accessor to write.
		if (currentFileContentInCaseThatItsNotYetWrittenToDisc == null) {
			return null;
		}
		
		// The content is fetched once here; the returned writer works on this reference, not on a
		// later getFileContent result.
		final EO fileContent = currentFileContentInCaseThatItsNotYetWrittenToDisc.getFileContent();
		
		return new AtomicModificationDataAccessor.IContentUpdateWriter () {

			@Override
			public boolean isUpdatedContentEmpty() {
				if (fileContent == null) {
					return true;
				}
				return false;
			}

			@Override
			public String getContentAsString() throws EXEncoderException {
				return JPAEOCoDec.encode(fileContent);
			}
		};
	}


	@Override
	public void contentUpdateCommittedToDisc() {
		// After the commit, read no longer uses pending content and fetches through the accessor
		// again.
		currentFileContentInCaseThatItsNotYetWrittenToDisc = null;
	}

}
