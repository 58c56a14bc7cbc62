/*
 * Rewrites meta.xml in an unpacked ODF directory from a DocBook book model. updateMetaInformation
 * parses the file, empties the single office:meta element and fills it with generator, title,
 * subject, creation date and date elements built by the private helpers. It then writes the file
 * back. The title and subject come from the book's title and subtitle, and both dates share one
 * timestamp taken at the start of the call. The generator text needs the running plugin instance.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOBook;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.odt.util.XmlComponentUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class ODFMetaDataManager {
	
	private final File metaFile;

	
	/**
	 * Only computes the path; meta.xml is first read in updateMetaInformation, so a missing file
	 * surfaces there.
	 */
	public ODFMetaDataManager(File odfRootDirectory) {
		this.metaFile = new File(odfRootDirectory, "meta.xml");
	}
	

	public void updateMetaInformation(EOBook docBook) throws ParserConfigurationException, SAXException, IOException	{
		// Taken once, so meta:creation-date and dc:date carry identical text even if the call
		// crosses a second boundary.
		Date currentDate = new Date(System.currentTimeMillis());
		Document odfManifestDocument = XmlComponentUtil.readComponentXmlFile(metaFile);

		NodeList officeMetaNodes = odfManifestDocument.getElementsByTagName("office:meta");
		// meta.xml must contain office:meta; this is checked only with assertions on. If the
		// element is absent, item(0) is null and the getChildNodes call below throws.
		assert(officeMetaNodes.getLength() == 1);
		Element officeMetaNode = (Element)officeMetaNodes.item(0);
		
		// Remove all existing children of office:meta
		NodeList metadataNodes = officeMetaNode.getChildNodes();
		// The child list is live, so each removal shifts the next child to index 0 and the loop
		// ends when the element is empty. Afterwards office:meta holds only the five elements
		// added below.
		while (metadataNodes.getLength() > 0) {
			officeMetaNode.removeChild(metadataNodes.item(0));
		}
		
		// generator info
		Element newMetaGeneratorNode = getMetaGeneratorInfo(odfManifestDocument);
		NodeList metaGeneratorNodes = officeMetaNode.getElementsByTagName("meta:generator");
		if (metaGeneratorNodes.getLength() == 1) {
			Element metaGeneratorNode = (Element)metaGeneratorNodes.item(0);
			officeMetaNode.replaceChild(newMetaGeneratorNode, metaGeneratorNode);
		} else {
			officeMetaNode.appendChild(newMetaGeneratorNode);
		}
		
		// document title
		Element newDcTitleNode = getDcTitleInfo(odfManifestDocument, docBook);
		NodeList dcTitleNodes = officeMetaNode.getElementsByTagName("dc:title");
		if (dcTitleNodes.getLength() == 1) {
			Element dcTitleNode = (Element)dcTitleNodes.item(0);
			officeMetaNode.replaceChild(newDcTitleNode, dcTitleNode);				
		} else {
			officeMetaNode.appendChild(newDcTitleNode);
		}
		// document sub-title (dc:subject)
		Element newDcSubjectNode = getDcSubjectInfo(odfManifestDocument, docBook);
		NodeList dcSubjectNodes = officeMetaNode.getElementsByTagName("dc:subject");
		if (dcSubjectNodes.getLength() == 1) {
			Element dcSubjectNode = (Element)dcSubjectNodes.item(0);
			officeMetaNode.replaceChild(newDcSubjectNode, dcSubjectNode);				
		} else {
			officeMetaNode.appendChild(newDcSubjectNode);
		}
		
		// date of creation
		Element newCreationDateNode = getMetaCreationDateInfo(odfManifestDocument, currentDate);
		NodeList creationDateNodes = officeMetaNode.getElementsByTagName("meta:creation-date");
		if (creationDateNodes.getLength() == 1) {
			Element creationDateNode = (Element)creationDateNodes.item(0);
			officeMetaNode.replaceChild(newCreationDateNode, creationDateNode);				
		} else {
			officeMetaNode.appendChild(newCreationDateNode);
		}
		
		// document date (dc:date)
		Element newDcDateNode = getDcDateInfo(odfManifestDocument, currentDate);
		NodeList dcDateNodes = officeMetaNode.getElementsByTagName("dc:date");
		if (dcDateNodes.getLength() == 1) {
			Element dcDateNode = (Element)dcDateNodes.item(0);
			officeMetaNode.replaceChild(newDcDateNode, dcDateNode);				
		} else {
			officeMetaNode.appendChild(newDcDateNode);
		}
		
		// Writes back to the same meta.xml that was read, overwriting it.
		XmlComponentUtil.write(odfManifestDocument, metaFile);
	}
	
	
	private Element getMetaGeneratorInfo(Document odfManifestDocument) {
		
		// Needs ModulePlugin.getDefault() to be non-null, meaning the plugin was constructed
		// before this runs; the bundle's manifest headers supply the version.
		Dictionary<?, ?> pluginHeaders = ModulePlugin.getDefault().getBundle().getHeaders();
		Object pluginVersionHeader = pluginHeaders.get("Bundle-Version"); //$NON-NLS-1$
		final String pluginVersion;
		if (pluginVersionHeader != null) {
			pluginVersion = pluginVersionHeader.toString();	
		} else {
			// Used when the bundle declares no Bundle-Version header.
			pluginVersion = "Vunknown";
		}
		final String osgiArch = Platform.getOSArch();
		final String osgiOS = Platform.getOS();
		
		Element newMetaGeneratorNode = odfManifestDocument.createElement("meta:generator");
		// Fields are joined with "$": on Linux x86_64 the text ends in "$linux$x86_64", preceded
		// by the product prefix and the bundle version.
		Text generatorTextNode = odfManifestDocument.createTextNode(
				"VELREVIA-Cockpit/" + pluginVersion + "$" + osgiOS + "$" + osgiArch 
		);
		newMetaGeneratorNode.appendChild(generatorTextNode);
		
		return newMetaGeneratorNode;
	} 

	private Element getDcTitleInfo(Document odfManifestDocument, EOBook docBook) {
		// A book without a title gets an empty dc:title element rather than none.
		String titleString = ""; //$NON-NLS-1$
		EOTitle docTitle = docBook.getTitle();
		if (docTitle != null) {
			titleString = docTitle.getContentAsString();
		}
		Element newDcTitleNode = odfManifestDocument.createElement("dc:title");
		Text dcTitleTextNode = odfManifestDocument.createTextNode(titleString);
		newDcTitleNode.appendChild(dcTitleTextNode);
		return newDcTitleNode;
	}

	private Element getDcSubjectInfo(Document odfManifestDocument, EOBook docBook) {
		// The subtitle, not a subject field, fills dc:subject; with no subtitle the element is
		// left empty.
		String subjectString = ""; //$NON-NLS-1$
		EOSubtitle docSubtitle = docBook.getSubtitle();
		if (docSubtitle != null) {
			subjectString = docSubtitle.getContentAsString();
		}
		Element newDcSubjectNode = odfManifestDocument.createElement("dc:subject");
		Text dcSubjectTextNode = odfManifestDocument.createTextNode(subjectString);
		newDcSubjectNode.appendChild(dcSubjectTextNode);
		return newDcSubjectNode;
	}

	private Element getMetaCreationDateInfo(Document odfManifestDocument, Date date) {
		Element newCreationDateNode = odfManifestDocument.createElement("meta:creation-date");
		Text creationDateTextNode = odfManifestDocument.createTextNode(getW3CDTF_Seconds_TimeString(date));
		newCreationDateNode.appendChild(creationDateTextNode);
		return newCreationDateNode;
	}
	
	private Element getDcDateInfo(Document odfManifestDocument, Date date) {
		Element newDcDateNode = odfManifestDocument.createElement("dc:date");
		Text dcDateTextNode = odfManifestDocument.createTextNode(getW3CDTF_Seconds_TimeString(date));
		newDcDateNode.appendChild(dcDateTextNode);
		return newDcDateNode;
	}
	
	/**
	 * Formats in the JVM default time zone to whole seconds with no offset or fraction, so 9:05:03
	 * local time becomes the date followed by T09:05:03. A new formatter per call keeps the
	 * non-thread-safe SimpleDateFormat unshared.
	 */
	private static String getW3CDTF_Seconds_TimeString(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); //$NON-NLS-1$
		String formatted = dateFormat.format(date);
		return formatted;
	}

}
