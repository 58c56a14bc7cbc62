/*
 * Base for wizard pages that show a bundled HTML file. createControl passes the concrete subclass,
 * so htmlFileName is looked up as a class resource relative to that subclass's package. The static
 * createBrowserControl reads the file as ISO-8859-1 and shows it in a browser widget; if reading
 * fails, it logs the error and shows a built-in fallback message.
 */
package com.velrevia.cockpit.errorreporting.gui;

import com.velrevia.lib.eclipse.gui.widgets.browser.BrowserFactory;
import com.velrevia.lib.eclipse.gui.widgets.browser.IBrowser;
import com.velrevia.lib.io.TextFileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.InputStream;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ErrorReportingHtmlFileWizardPage extends WizardPage {

    private static final ILogger LOGGER = Logger.getLogger(ErrorReportingHtmlFileWizardPage.class	);

    private final String htmlFileName;

    public ErrorReportingHtmlFileWizardPage(String pageName, String title, String message, String htmlFileName) {
    	super(pageName);
    	this.htmlFileName = htmlFileName;
    	setTitle(title);
    	setMessage(message);
    }
    
    public void createControl(Composite parent) {
        final Class<?> classFromPackageContainingHtmlResourceFiles = this.getClass();
		Control browserControl = createBrowserControl(parent, classFromPackageContainingHtmlResourceFiles, htmlFileName );
        setControl(browserControl);
    }

	public static Control createBrowserControl(Composite parent, final Class<?> classFromPackageContainingHtmlResourceFiles, String htmlFileName) {
		final String htmlFileEncoding = "iso-8859-1";
		final Composite browserComposite = new Composite(parent, SWT.BORDER);
        // The outer composite fills only horizontally, while the browser inside it grabs space in
        // both directions.
        GridLayoutFactory.fillDefaults().margins(0,0).applyTo(browserComposite);
        GridDataFactory.fillDefaults().grab(true,false).align(SWT.FILL, SWT.FILL).applyTo(browserComposite);
        final IBrowser hintBrowser  = BrowserFactory.createBrowserOrSubstituteWidget(browserComposite, SWT.NONE);
        
        // This fallback is shown whenever the resource cannot be read; it is replaced only when
        // reading succeeds.
        String htmlString = "<html><body>Unable to fetch html resource file. Please send error reports to <a href=\"mailto:support@errorreports.example\">support@errorreports.example</a></body><html>";
        try{
	        final InputStream htmlStream = classFromPackageContainingHtmlResourceFiles.getResourceAsStream(htmlFileName);
			htmlString = TextFileHelper.getStreamContentAsString(htmlStream, htmlFileEncoding);
			// With assertions enabled, checks that the file declares the same charset used for
			// decoding here.
			assert htmlString.indexOf("charset=iso-8859-1") != -1;
        }
        catch(Exception e){
        	// Any exception is logged and swallowed so the page still opens; the package name and
        	// file name are joined with no separator.
        	LOGGER.error("unable to fetch html resource file " + classFromPackageContainingHtmlResourceFiles.getPackage().getName() +  htmlFileName, e); 
        }
        
        hintBrowser.setHtml(htmlString);
        
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(hintBrowser.getSWTControl());
		return browserComposite;
	}
}
