/*
 * Builds DocBook model objects from XML element names so a decoder can turn a file into an EOBook
 * tree, and loads and saves such books. load passes this factory to a decoder held in a static
 * field and shared by every instance, so decoding is serialized by locking that decoder. Decoding
 * errors are logged and rethrown as ReportGenerationException with a localized title and message.
 * save writes through the book itself and reports failure only through its boolean result.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.StacktraceConverter;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>
 * A factory class for DocBook objects.
 * It allows to create the correct DocBook object class for an XML element.
 * </p>
 */

public class DocBookEOFactory implements IEncodableObjectFactory {

	private static final ILogger logger        = Logger.getLogger(DocBookEOFactory.class);
	
	/**
	 * Static and shared by all factory instances, which is why load must lock on it before
	 * decoding.
	 */
	private static XMLDecoder decoder          = new XMLDecoder();


	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.IEncodableObjectFactory#createEncodableObject(java.lang.String, de.welreren.lib.xml.encoding.XMLContext)
	 */
	public EncodableObjectBase createEncodableObject(String xmlName, XMLContext context) throws EXDecoderException {
		
		// Names are tested in order and the first match wins, building the object with the context
		// the decoder supplies.
		if( xmlName.equals( EOAnchor.XML_NAME)){
			return new EOAnchor(context);
		}
		else if( xmlName.equals( "article")){
			return new EOArticle(context);
		}
		else if( xmlName.equals( EOBook.XML_NAME)){
			return new EOBook(context);
		}
		else if( xmlName.equals( EOBookInfo.XML_NAME)){
			return new EOBookInfo(context);
		}
		else if( xmlName.equals( EOIssueNum.XML_NAME)){
			return new EOIssueNum(context);
		}
		else if( xmlName.equals( EODate.XML_NAME)){
			return new EODate(context);
		}
		else if( xmlName.equals( EOBiblioID.XML_NAME)){
			return new EOBiblioID(context);
		}
		else if( xmlName.equals( EOProductName.XML_NAME)){
			return new EOProductName(context);
		}
		else if( xmlName.equals( EOProductNumber.XML_NAME)){
			return new EOProductNumber(context);
		}
		else if( xmlName.equals( EOBiblioMisc.XML_NAME)){
			return new EOBiblioMisc(context);
		}
		else if( xmlName.equals( EOCopyright.XML_NAME)){
			return new EOCopyright(context);
		}
		else if( xmlName.equals( EOOrgName.XML_NAME)){
			return new EOOrgName(context);
		}
		else if( xmlName.equals( EOEdition.XML_NAME)){
			return new EOEdition(context);
		}
		else if( xmlName.equals( EOReleaseInfo.XML_NAME)){
			return new EOReleaseInfo(context);
		}
		else if( xmlName.equals( EOTitleAbbrev.XML_NAME)){
			return new EOTitleAbbrev(context);
		}
		else if( xmlName.equals( EOChapter.XML_NAME)){
			return new EOChapter(context);
		}
		else if( xmlName.equals( EOPreface.XML_NAME)){
			return new EOPreface(context);
		}
		else if( xmlName.equals( EOColSpec.XML_NAME)){
			return new EOColSpec(context);
		}
		else if( xmlName.equals( EOEntry.XML_NAME)){
			return new EOEntry(context);
		}
		else if( xmlName.equals( "imagedata")){
			return new EOImageData(context);
		}
		else if( xmlName.equals( EOImageObject.XML_NAME)){
			return new EOImageObject(context);
		}
		else if( xmlName.equals( EOLink.XML_NAME)){
			return new EOLink(context);
		}
		else if( xmlName.equals( EOMediaObject.XML_NAME)){
			return new EOMediaObject(context);
		}
		else if( xmlName.equals( EOMember.XML_NAME)){
			return new EOMember(context);
		}
		else if( xmlName.equals( EOPara.XML_NAME)){
			return new EOPara(context);
		}
		else if( xmlName.equals( EORow.XML_NAME)){
			return new EORow(context);
		}
		else if( xmlName.equals( EOSection.XML_NAME)){
			return new EOSection(context);
		}
		else if( xmlName.equals( EOSimpleList.XML_NAME)){
			return new EOSimpleList(context);
		}
		else if( xmlName.equals( EOSubtitle.XML_NAME)){
			return new EOSubtitle(context);
		}
		else if( xmlName.equals( EOTable.XML_NAME)){
			return new EOTable(context);
		}
		else if( xmlName.equals( EOTBody.XML_NAME)){
			return new EOTBody(context);
		}
		else if( xmlName.equals( EOTFoot.XML_NAME)){
			return new EOTFoot(context);
		}
		else if( xmlName.equals( EOTGroup.XML_NAME)){
			return new EOTGroup(context);
		}
		else if( xmlName.equals( EOTHead.XML_NAME)){
			return new EOTHead(context);
		}
		else if( xmlName.equals( EOTitle.XML_NAME)){
			return new EOTitle(context);
		}
		else if( xmlName.equals( EOObjectInfo.XML_NAME)){
			return new EOObjectInfo(context);
		}
		else if( xmlName.equals( EOUlink.XML_NAME)){
			return new EOUlink(context);
		}
		else if( xmlName.equals( EOEmphasis.XML_NAME)){
			return new EOEmphasis(context);
		}
		else if( xmlName.equals( EOPhrase.XML_NAME)){
			return new EOPhrase(context);
		}
		else{
			// Any element name not listed above yields null rather than an exception.
			return null;
		}
	}
	
	/**
	 * Loads an DocBook configuration from a file into memory.
	 * @param filename Filename for the configuration file.
	 * @return The loaded EOBook instance or null.
	 * @throws FileNotFoundException Exception if the expected file was not found.
	 */	
	public EOBook load(String filename) throws Exception{		
		
		EOBook result = null;
		
		File configurationFile = new File( filename);
		
		// A file that does not exist is not treated as an error: nothing is thrown and null is
		// returned.
		if( configurationFile.exists()){
			try {				
				
				BufferedInputStream b_in = new BufferedInputStream( new FileInputStream( configurationFile));
						
				try {
					// Only one decode runs at a time across all factory instances, because they
					// share this decoder.
					synchronized (DocBookEOFactory.decoder) {
						boolean areAttibutValuesByDefaultURLEncoded = false;
						// The cast assumes the root element builds an EOBook; any other root
						// raises a ClassCastException, which the general catch below wraps like
						// other failures.
						result = (EOBook)DocBookEOFactory.decoder.decodeXML( b_in, this, areAttibutValuesByDefaultURLEncoded);
					}		
					
				}
				catch (EXDecoderException e) {
					logger.error("Exception when decoding DocBook file: " +filename, e);

					String title = Messages.getString("DocBookEOFactory.ErrorTitle");
					String msg = Messages.getString("DocBookEOFactory.ErrorText1") +filename +Messages.getString("DocBookEOFactory.ErrorText2");
					// Uses the underlying cause for both the message text and the chained
					// exception, falling back to the decoder exception when it has no cause.
					Throwable cause = e.getCause() == null ? e : e.getCause();
					msg += "\n" +cause.getLocalizedMessage();
					throw new ReportGenerationException(title, msg, cause);
				}
				catch (Exception e) {
					logger.error("Exception when decoding DocBook file: " +filename, e);
					String title = Messages.getString("DocBookEOFactory.ErrorTitle");
					// The message is laid out as title, blank line, localized error text, blank
					// line, then the full stack trace.
					String msg = title +"\n\n" +e.getLocalizedMessage() +"\n\n";
					msg += StacktraceConverter.stacktraceToString(e);

					throw new ReportGenerationException(title, msg, e);
				}
				finally {
					// Runs on success and on every exception path, so the stream is closed before
					// any wrapped exception leaves the method; close errors are ignored.
					try {
						b_in.close();
					} catch (IOException e) {
						// the stream is no longer needed
					}
				}
				
			} catch (FileNotFoundException e) {
				// This should ne be possible.
				logger.error("Can not find DocBook file: " +filename, e);
				// Can still happen if the file disappears or cannot be opened after the exists
				// check; it is logged and rethrown unchanged.
				throw e;
			} 
		} 
		
		// Null here means the file did not exist.
		return result;
	}
	
	/**
	 * Saves the current state of the DocBook configuration into a file.
	 * @param filename Filename for the configuration file.
	 * @return true if saving was successful.
	 */	
	public boolean save(EOBook book, String filename) {
		
		boolean success = false;
		
		File configurationFile = new File( filename);
		
		if( book != null) {
			try {
				
				// Locks only this factory instance, so saves through different instances are not
				// serialized against each other.
				synchronized (this) 
				{
					book.writeToFile( configurationFile);
					success = true;
				}
			} catch (Exception e) {
					// Every exception during writing is swallowed; callers learn of it only
					// through the false result.
					success = false;
			} 
		} 
		else {
			// With assertions enabled a null book fails here; without them the method just returns
			// false.
			assert false : "nothing to save";
			success = false;
		}
		
		return success;
	}	
}
