/*
 * Base class for writers that produce DocBook reports: it fixes which report template types such
 * writers accept and offers two helpers that build DocBook XML fragments as strings. An embedded
 * image becomes a media object with a title, wrapping an image object whose image data holds file
 * reference, upper-cased format and optional size in millimetres. An external file becomes a link
 * element whose text is the display name. The template type set is static, so every subclass
 * instance reports the same entries.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.writer.AbstractDocumentationWriterWithProgress;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageData;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOObjectInfo;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;

import de.welreren.lib.xml.encoding.EXEncoderException;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractDocBookDocumentationWriter extends AbstractDocumentationWriterWithProgress {
	/**
	 * Filled once in the static block and returned as-is by getApplicableReportTemplateTypes, so
	 * callers see the same shared set.
	 */
	private static final Set<String> applicableReportTemplateTypes = new HashSet<String>(2);
	
	
	// initialize set of applicable report template types:
	static{
		applicableReportTemplateTypes.add(ReportTemplateTypeDocBook.DOCBOOK_REPORT_TEMPLATE_TYPE_ID);
		applicableReportTemplateTypes.add("velocity.unspecified"); //$NON-NLS-1$
	}
	
	
	public AbstractDocBookDocumentationWriter(boolean canRunInsideThread, boolean canBeCanceled) {
		super(canRunInsideThread, canBeCanceled);
	}

	@Override
	public Set<String> getApplicableReportTemplateTypes() {
		return AbstractDocBookDocumentationWriter.applicableReportTemplateTypes;
	}
		
	/**
	 * Sizes of zero or below count as unknown and produce no width or depth attribute. Format must
	 * not be null because it is upper-cased, e.g. "svg" becomes "SVG".
	 */
	protected final String getDocBookSnippetForEmbeddedMediaObject(String fileName, String displayName, String format, double width_mm, double height_mm, boolean add1AdjustmentPixelToWidthAndHeight) throws EXEncoderException {
		EOMediaObject mediaObject = new EOMediaObject();
		
		// - objectinfo : String 
		EOObjectInfo objectInfo = new EOObjectInfo();
		objectInfo.setTitle(displayName);
		mediaObject.setObjectInfo(objectInfo);
		
		EOImageObject imageObject = new EOImageObject();
		mediaObject.add(imageObject);
		EOImageData imageData = new EOImageData();
		
		imageData.setFileReference(fileName);
		imageData.setFormat(format.toUpperCase());

		// optionally enlarge positive sizes by one pixel at 72 dpi:
		double effectiveWidth_mm = width_mm;
		double effectiveHeight_mm = height_mm;
		if(add1AdjustmentPixelToWidthAndHeight){
			// One pixel at 72 dpi is 25.4 / 72 ≈ 0.3528 mm, so a 50 mm width becomes about 50.3528
			// mm, while a 0 mm width stays 0 and is still omitted.
			final double mmPerPixelIn72DPI = 25.4/72.0;
			final double mmOf1PixelIn72DPI = mmPerPixelIn72DPI*1.0;
			if(effectiveWidth_mm>0){
				effectiveWidth_mm = effectiveWidth_mm + mmOf1PixelIn72DPI;
			}
			if(effectiveHeight_mm>0){
				effectiveHeight_mm = effectiveHeight_mm + mmOf1PixelIn72DPI;
			}
		}
		
		// - width : dimension (with unit)
		if(effectiveWidth_mm>0) imageData.setWidth(effectiveWidth_mm, "mm");
		
		// - depth : dimension (with unit)
		if(effectiveHeight_mm>0) imageData.setDepth(effectiveHeight_mm, "mm");
		
		imageObject.addChild(imageData);

		return mediaObject.toXMLString(true, false);
	}
	
	protected final String getDocBookSnippetForExternalFileLink(String fileName, String displayName) throws de.welreren.lib.xml.encoding.EXEncoderException {
		EOUlink link = new EOUlink();
		link.setUrl(fileName);
		link.setContentInternal(displayName);
		return link.toXMLString(true, false);
	}
}
