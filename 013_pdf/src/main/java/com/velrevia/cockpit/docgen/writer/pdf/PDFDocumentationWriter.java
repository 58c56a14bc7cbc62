/*
 * Produces PDF reports by extending the Word report writer and overriding only its post-processing
 * step, which asks Microsoft Word to save the document in PDF format. Its own ID, display texts
 * and license type let it be listed and checked apart from the Word writer.
 */
package com.velrevia.cockpit.docgen.writer.pdf;

import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.word.WordDocumentationWriter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.eclipse.ole.word.util.MSWordVersionAndSettingsHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;

public class PDFDocumentationWriter extends WordDocumentationWriter {

	/**
	 * Returned by both getID and getOutputFormat for any template, and equal to
	 * ReportOutputFormatPDF.PDF_OUTPUTFORMAT_ID.
	 */
	public static final String FORMAT_ID="PDF_DOCUMENT"; //$NON-NLS-1$
	
	/**
	 * Save-format code passed to generateDocumentViaMSWord to choose PDF output.
	 */
	private static final int WD_SAVEFORMAT_PDF = 17;
	
	@Override
	public String getID() {
		return FORMAT_ID;
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("PDFDocumentationWriter.pdf"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return Messages.getString("PDFDocumentationWriter.description"); //$NON-NLS-1$
	}

	@Override
	public String getOutputFormat(final IReportTemplate reportTemplate) {
	  return FORMAT_ID;
	}

	@Override
	protected void postProcessWithProgress(final VelocityReportJob reportJob, final IWorkbenchPage targetPage, final IProgressMonitor progressMonitor) throws ReportGenerationException, ReportGenerationCanceledException {
		// Only a Word version of 12 or above, as the helper reports it, takes the PDF path, with
		// the PDFPluginUnavailable text passed along for errors; any lower value raises an error
		// titled from the NoWord2007 keys, and no output is made.
		if(MSWordVersionAndSettingsHelper.getInstalledVersionOfMSWord() >= 12){
			this.generateDocumentViaMSWord(WD_SAVEFORMAT_PDF, Messages.getString("PDFDocumentationWriter.Error.PDFPluginUnavailable.Message"), reportJob, progressMonitor); //$NON-NLS-1$
		}else{
			throw new ReportGenerationException(
					Messages.getString("PDFDocumentationWriter.Error.NoWord2007.Title"), Messages.getString("PDFDocumentationWriter.Error.NoWord2007.Message"), null); //$NON-NLS-1$ $NON-NLS-2$
		}
    }
	
	@Override
	public IClientFunctionLicenseType getNeededLicenseType() {
		return ClientFunctionLicenseTypeReportsPDF.getInstance();
	}
	
}
