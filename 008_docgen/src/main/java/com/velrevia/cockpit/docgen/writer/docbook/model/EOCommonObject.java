/*
 * Shared base for the DocBook model elements. It supplies the optional role and lang attributes,
 * which subclasses write before their own and fall back to for unknown attribute names. It also
 * gives leaf elements empty defaults for children and content. Static helpers clean parsed text
 * with removeTabAndNewlineChars. mergeContentIfNoMarkupsAllowed reshapes a mixed list of strings
 * and child objects according to the report template's allowMarkups header.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.ReportTemplateHeaders;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.xml.encoding.EOEncodableObject_Interlacing;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class EOCommonObject extends EOEncodableObject_Interlacing {

	
	/**
	 * Header key looked up in the report template; when its parameter is true, content keeps its
	 * structure instead of being merged.
	 */
	public static final String TEMPLATE_HEADER_ALLOW_MARKUPS = "allowMarkups";
	

	private static final String ATTR_TAG_ROLE 	= "role";
	private static final String ATTR_TAG_LANG 	= "lang";
	
	
	private String attrRole				= null;
	private String attrLang				= null;

	public EOCommonObject(String xmlName) {
		super(xmlName);
	}

	public EOCommonObject(String xmlName, XMLContext xmlContext) {
		super(xmlName, xmlContext);
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}

	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		if(attrRole != null)
			appendAttrToXML(writeContext, ATTR_TAG_ROLE, attrRole);
		if(attrLang != null)
			appendAttrToXML(writeContext, ATTR_TAG_LANG, attrLang);			
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	protected boolean hasChildren() {
		return false;
	}

	/**
	 * Returns true for every name, including unrecognised ones, which are ignored; subclasses that
	 * delegate here therefore accept any attribute.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		if(name.equals(ATTR_TAG_ROLE))
			this.attrRole = value;
		else if(name.equals(ATTR_TAG_LANG))
			this.attrLang = value;
		
		return success;
	}

	protected void writeContentAndChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {
	}
	
	
	/**
	 * Writes the text as UTF-8 bytes straight to the stream, with no XML escaping, and rewraps an
	 * IOException as the encoder's checked exception.
	 */
	protected void appendStringToXML(OutputStream outp, String text) throws EXEncoderException {
		try {
			outp.write(text.getBytes("UTF-8"));
		}
		catch (IOException e) {
			throw new EXEncoderException("Could not write to XML-Stream", e);
		}
	}

	
	public String getRole() {
		return attrRole;
	}
	
	
	public void setRole(String string) {
		this.attrRole = string;
	}
	
	
	public String getLang() {
		return attrLang;
	}
	
	
	public void setLang(String string) {
		this.attrLang = string;
	}
	
	
	/**
	 * Expects a non-null, already trimmed string, and the assertions check both. Returns "" for
	 * empty input and the same instance when it holds no tab or newline. Otherwise it rebuilds the
	 * string without them; with assertions enabled, any tab or newline trips an assertion.
	 */
	public static String removeTabAndNewlineChars(String value) {
		if (value == null) {
			assert (false);
			return null;
		}
		
		if (value.length() == 0) {
			return ""; //$NON-NLS-1$
		}
		
		
		assert(value.trim().length() == value.length());
		if (value.indexOf('\t') == -1 && value.indexOf('\n') == -1) {
			return value;
		}
		
		// Only tabs and line feeds are dropped; carriage returns and other whitespace are copied
		// through.
		StringBuilder patchBuffer = new StringBuilder(value.length());

		for (int i = 0; i < value.length(); i++) {
			char charAtI = value.charAt(i);
			if (charAtI == '\t' || charAtI == '\n') {
				assert (false);
			}
			else {
				patchBuffer.append(charAtI);
			}
		}
		assert (false);
		return patchBuffer.toString();
	}
	
	/**
	 * With markups allowed, order and objects are kept and each string only has its newlines
	 * removed through StringUtil. Otherwise every string is merged into one leading text entry.
	 * Either way a new list is returned and the input list is left as it was.
	 */
	protected static List<?> mergeContentIfNoMarkupsAllowed(List<?> content, ReportJob reportJob) {
		final boolean allowMarkups = allowMarkups(reportJob);

		
		List<Object> newContent;
		
		if( allowMarkups) {
			newContent = new ArrayList<Object>(content);
			for (int i=0; i<newContent.size(); i++) {
				Object entry = newContent.get(i);
				if (entry instanceof String) {
					String entryString = (String) entry;
					String cleaned = StringUtil.removeNewlines(entryString);
					
					newContent.set(i, cleaned);
				}
			}
		}
		else {	
			newContent = mergeContent(content);
		}
		
		return newContent;
	}
	
	public static boolean allowMarkups(ReportJob reportJob) {
		// reportJob must not be null; this result decides which branch the merge helper takes.
		boolean allowMarkups = ReportTemplateHeaders.isHeaderParameterTrue(reportJob.getReportTemplateHeader(), TEMPLATE_HEADER_ALLOW_MARKUPS);
		return allowMarkups;
	}

	/**
	 * Gathers every String after index 0 into one StringBuilder at the front, keeping the other
	 * objects in their relative order. It then trims that text and drops it if empty. Example: ["a
	 * ", L, "b"] becomes ["a b", L]; strings are joined with no separator added.
	 */
	private static List<Object> mergeContent(List<?> content) {
		List<Object> newContent; 
		newContent = new ArrayList<Object>(content);
		
		
		int i=1;
		while ( i<newContent.size() ) {
			Object entry = newContent.get(i);
			if (entry instanceof String) {
				String current = (String) entry;
				
				Object first = newContent.get(0);
				if (first instanceof String) {
					// The front String is swapped for a builder so later strings can be appended
					// in place.
					first = new StringBuilder((String) first);
					newContent.set(0,first);
				}
				newContent.remove(i);
				
				if (first instanceof StringBuilder) {
					((StringBuilder) first).append(current);
				}
				else {
					// When the front is an object, the removed string is reinserted at index 0 and
					// i advances, because the insertion shifts the following entries one place
					// right; later strings then find a String at the front and are appended to it.
					newContent.add(0, current);
					i++;
				}
			}
			else {
				i++;
			}
		}
		
		// Only a leading String or StringBuilder is trimmed. A leading object means no strings
		// were present and nothing changes, and an empty input returns an empty list.
		if( newContent.size() > 0 ) {
			Object first = newContent.get(0);
			if (first instanceof StringBuilder) {
				String firstString = ((StringBuilder) first).toString().trim();
				if (firstString.length() > 0) {
					newContent.set(0, firstString);
				}
				else {
					newContent.remove(0);
				}
			}
			else if (first instanceof String) {
				String firstString = ((String) first).trim();
				if (firstString.length() > 0) {
					newContent.set(0, firstString);
				}
				else {
					newContent.remove(0);
				}
			}
		}
		
		return newContent;
	}


}
