/*
 * Adds newly packaged files to the META-INF/manifest.xml of an unpacked ODF directory. The
 * constructor reads the existing entries keyed by full path, and callers then register each new
 * file, by media type or by extension. They finish by calling updateManifest, which rereads the
 * file, marks the root entry with the ODT mime type, inserts the registrations and writes the file
 * back. Registrations stay in memory until that call.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.docgen.writer.odt.util.XmlComponentUtil;
import com.velrevia.lib.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ODFManifestManager {

	public static final String OpenDocumentTextMimeType = "application/vnd.oasis.opendocument.text"; //$NON-NLS-1$
	
	private static final String MANIFEST_XML = "manifest.xml"; //$NON-NLS-1$
	private static final String META_INF = "META-INF"; //$NON-NLS-1$
	
	private final File manifestFile;
	private final HashMap<String, ManifestFileEntry> originalManifestFileEntries;
	private final HashMap<String, ManifestFileEntry> additionalManifestFileEntries;

	
	
	public ODFManifestManager(File odfRootDirectory) throws ParserConfigurationException, SAXException, IOException {
		
		this.manifestFile = new File(new File(odfRootDirectory, META_INF), MANIFEST_XML);
		
		this.originalManifestFileEntries = readManifestFileEntries(manifestFile);
		this.additionalManifestFileEntries = new HashMap<String, ManifestFileEntry>();
		
	}


	/**
	 * Parses the file afresh instead of reusing the constructor's snapshot, so the written result
	 * reflects the file's current content.
	 */
	public void updateManifest() throws ParserConfigurationException, SAXException, IOException {
		
    	Document odfManifestDocument = XmlComponentUtil.readComponentXmlFile(manifestFile);
    	NodeList fileEntryNodes = odfManifestDocument.getElementsByTagName(ManifestFileEntry.XML_TAG_FILE_ENTY);
    	assert(fileEntryNodes.getLength() > 0);
    	for (int i=0; i<fileEntryNodes.getLength(); i++) {
    		Element fileEntryElement = (Element) fileEntryNodes.item(i);
    		String fullPath = fileEntryElement.getAttribute(ManifestFileEntry.XML_ATTR_FULL_PATH);
    		// Only the entry with full path "/" gets its media type overwritten, and the loop
    		// stops at that first match.
    		if ("/".equals(fullPath)) { //$NON-NLS-1$
    			fileEntryElement.setAttribute(ManifestFileEntry.XML_ATTR_MEDIA_TYPE, OpenDocumentTextMimeType);
    			break; // there should only be one node with /
    		}
    	}
		// The last existing entry is the anchor, so the manifest needs at least one file-entry;
		// with none, item(-1) is null and the next call throws.
		Node lastFileEntryNode = fileEntryNodes.item(fileEntryNodes.getLength() - 1);
		// Captured once, so each new entry goes just before it: with last entry E, sibling W and
		// new entries A then B, the result is E, A, B, W.
		Node nextSiblingOfLastFileEntryNode = lastFileEntryNode.getNextSibling();

		// HashMap iteration order, not registration order, decides the order in which new entries
		// appear in the file.
		for (ManifestFileEntry additionalEntry : additionalManifestFileEntries.values()) {
			Element newFileEntryElement = odfManifestDocument.createElement(ManifestFileEntry.XML_TAG_FILE_ENTY);
			newFileEntryElement.setAttribute(ManifestFileEntry.XML_ATTR_MEDIA_TYPE, additionalEntry.getMediaType());
			newFileEntryElement.setAttribute(ManifestFileEntry.XML_ATTR_FULL_PATH, additionalEntry.getFullPath());
			if (nextSiblingOfLastFileEntryNode == null) {
				lastFileEntryNode.getParentNode().appendChild(newFileEntryElement);
			} else {
				lastFileEntryNode.getParentNode().insertBefore(newFileEntryElement, nextSiblingOfLastFileEntryNode);
			}
		} 
		
		XmlComponentUtil.write(odfManifestDocument, manifestFile);
	}
	
	
	/**
	 * If the extension helper yields "JPG", the lowercase lookup registers the file as image/jpeg.
	 */
	public void registerNewFile(final String odfImageFilePath) {
    	String fileExtension = FileHelper.getFileExtension(odfImageFilePath);
    	String mediaType = ManifestFileEntry.getMediaType(fileExtension);
    	this.registerNewFile(mediaType, odfImageFilePath);
	}

	/**
	 * These checks run only with assertions enabled: both arguments must be non-null and the path
	 * must be absent from the original manifest. Without assertions, a repeated path replaces the
	 * earlier registration.
	 */
	public void registerNewFile(final String mediaType, final String fullPath) {
		assert(mediaType != null);
		assert(fullPath != null);
		assert(!this.originalManifestFileEntries.containsKey(fullPath));
		ManifestFileEntry replacedEntry = additionalManifestFileEntries.put(fullPath, new ManifestFileEntry(mediaType, fullPath));
		assert(replacedEntry == null);
	}
	

	
	/**
	 * Keys each file-entry by its full-path attribute; a duplicated path fails the assertion, or
	 * without assertions the later entry wins.
	 */
	private static HashMap<String, ManifestFileEntry> readManifestFileEntries(File manifestXmlFile)  throws ParserConfigurationException, SAXException, IOException  {
		HashMap<String, ManifestFileEntry> manifestFileEntries = new HashMap<String, ManifestFileEntry>();
    	
		Document odfManifestDocument = XmlComponentUtil.readComponentXmlFile(manifestXmlFile);
    	NodeList fileEntryNodes = odfManifestDocument.getElementsByTagName(ManifestFileEntry.XML_TAG_FILE_ENTY);
    	for (int i=0; i<fileEntryNodes.getLength(); i++) {
    		Element fileEntryElement = (Element) fileEntryNodes.item(i);
    		String mediaType = fileEntryElement.getAttribute(ManifestFileEntry.XML_ATTR_MEDIA_TYPE);
    		String fullPath = fileEntryElement.getAttribute(ManifestFileEntry.XML_ATTR_FULL_PATH);
    		if (mediaType == null || fullPath == null) {
    			assert(false);
    		} else {
    			ManifestFileEntry replacedEntry = manifestFileEntries.put(fullPath, new ManifestFileEntry(mediaType, fullPath));
    			assert(replacedEntry == null);
    		}
    	}
    	
		return manifestFileEntries;
	}
}
