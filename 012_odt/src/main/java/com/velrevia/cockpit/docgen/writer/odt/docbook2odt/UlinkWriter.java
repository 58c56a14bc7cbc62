/*
 * Turns a DocBook URL link into a link element on its parent, using the URL as the target and the
 * link's plain-text content as the label.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.odt.dom.IUlinkParent;
import com.velrevia.cockpit.docgen.writer.odt.dom.UlinkWrapper;

import java.util.List;

public class UlinkWriter {
	private static UlinkWriter writer=null;

	private UlinkWriter() {
		super();
	}
	
	public static UlinkWriter getInstance() {
		if (writer==null) {
			writer=new UlinkWriter();
		}
		return writer;
	}
	
	
	public void write(EOUlink link, IUlinkParent parent, DocBook2ODTGenerationContext context) {
		StringBuffer linkText=new StringBuffer();

		List<?> content = link.getContent(context.getReportJob());
		// Only String items are concatenated, so content of "See ", an emphasis and "docs" becomes
		// "See docs", and nested markup contributes nothing.
		for (Object obj:content) {
			if (obj instanceof String) {
				linkText.append((String)obj);
			}
		}
		String url=link.getUrl();

		UlinkWrapper ulinkWrapper=parent.addUlink(url);
		ulinkWrapper.addText(linkText.toString());
	}
}
