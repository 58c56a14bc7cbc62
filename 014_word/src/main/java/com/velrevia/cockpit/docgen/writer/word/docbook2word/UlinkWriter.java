package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.lib.eclipse.ole.word.Hyperlink;
import com.velrevia.lib.eclipse.ole.word.Hyperlinks;
import com.velrevia.lib.eclipse.ole.word.Range;

import java.util.Iterator;
import java.util.List;

/**
 * Writes DocBook ulinks as Word hyperlinks. The link text plus one trailing space is appended to
 * the range.
 */
public class UlinkWriter {

	private static UlinkWriter writer = null;

	/**
	 * Accesses an instance of this class
	 * <p>
	 * 
	 * @return an instance of UlinkWriter
	 */
	public static UlinkWriter getInstance() {

		if (writer == null) {
			writer = new UlinkWriter();
		}
		return writer;
	}

	/**
	 * The constructor is private because this is a singleton class with only one
	 * insatance.
	 */
	private UlinkWriter () {

	}

	public void construct() {
	}

	/**
	 * Inserts a hyperlink to the specified URL. The hyperlink is inserted at
	 * the end of the specified range.
	 * <p>
	 * 
	 * @param eoLink
	 *            Link information from the docbook DTD
	 * @param range
	 *            The current word range
	 * @param processingContext
	 *            The current processing context
	 */
	public void write(EOUlink eoLink, Range range, ProcessingContext processingContext) {

		// first get the text of the link as the hyperlink will be assigned to it
		StringBuffer linkText = new StringBuffer();
		// Only String content forms the link text; all other nested content is dropped.
		List<?> contentList = eoLink.getContent(processingContext.getReportJob());
		for (Iterator<?> it = contentList.iterator(); it.hasNext();) {

			Object obj = it.next();

			if (obj instanceof String) {
				linkText.append((String) obj);
			}
		}

		// now copy the text at the end of the current range
		int startIndex = range.get_End();
		range.InsertAfter(linkText.toString());

		// now insert a blank space after this link so that MS Word will not associate
		// following text with the hyperlink
		int endIndex = range.get_End();
		range.InsertAfter(" ");

		// now assign the hyperlink to the range in which the text was just inserted
		Range hyperlinkRange = range.get_Duplicate();
		// Example: if the range ends at 120 and the text is "abc", the hyperlink spans 120 to 123.
		// The space at 123 stays outside it.
		hyperlinkRange.SetRange(startIndex, endIndex);

		String bookmarkName = eoLink.getUrl();

		// The URL is passed as the hyperlink address; the sub-address and screen tip are left
		// empty.
		Hyperlinks hyperlinks = range.get_Hyperlinks();
		// create the hyperlink in the current word document
		Hyperlink hyperlink = hyperlinks.Add(hyperlinkRange, bookmarkName, "", "");
		hyperlink.dispose();
		hyperlinks.dispose();
		hyperlinkRange.dispose();
	}

}
