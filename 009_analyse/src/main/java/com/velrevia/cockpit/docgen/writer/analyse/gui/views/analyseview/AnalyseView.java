/*
 * Eclipse view that shows Analyse reports in an embedded browser, or an HTML-encoded error message
 * in their place. The launcher calls showReportResult or showErrorResult, and both remember the
 * report parameters so the refresh toolbar action can regenerate the report later. Browser
 * navigation to URIs that the client controller recognizes as cockpit links is cancelled and
 * handed to the controller, and its failures are reported in error dialogs. createPartControl must
 * run before the show methods, because those methods use the browser and the refresh action that
 * it creates.
 */
package com.velrevia.cockpit.docgen.writer.analyse.gui.views.analyseview;

import com.velrevia.cockpit.docgen.writer.analyse.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportParameters;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportPerformer;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.EXInvalidParameter;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.EXProjectNotOpen;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.EXProjectUnknown;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.EXUnknownAction;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.EXUnknownObject;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.ICOCKPITEclipseClientController;
import com.velrevia.lib.eclipse.gui.print.PrintSWTControlAction;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.util.HTMLEncoder;

import java.io.File;
import java.net.URI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.browser.ImageResource;
import org.eclipse.ui.part.ViewPart;

@SuppressWarnings("restriction")
public class AnalyseView extends ViewPart {

	public final static String VIEW_ID = "com.velrevia.cockpit.docgen.writer.analyseview";
	
	private Browser browser;
	private Action refreshAction;
	private PrintSWTControlAction printAction;
	
	/**
	 * Parameters of the last report or error shown; refresh reruns the report with them, and a
	 * null value keeps refresh disabled.
	 */
	private IReportParameters reportParametersOfLastShownContent;
	
	public void showReportResult (IReportParameters reportParameters, File indexFile) {
		this.reportParametersOfLastShownContent = reportParameters;
		updateRefreshAction();
		
		showReportResult(indexFile);
	}
	
	public void showErrorResult (IReportParameters reportParameters, ReportGenerationException rge) {
		this.reportParametersOfLastShownContent = reportParameters;
		updateRefreshAction();

		// The chain loop adds each cause's message in turn: for A caused by B caused by C, the
		// text is the title, then A, B and C's messages separated by spaces.
		String message = rge.getTitle() + " " + rge.getLocalizedMessage();
		
		// append the messages of the whole cause chain
		Throwable e = rge;
		Throwable cause = e.getCause();
		// Stops at the end of the chain or at an exception that is its own cause, so a
		// self-referencing cause does not loop forever.
		while(cause != null && e != cause){
			 e = cause;
			 cause = e.getCause();
			 
			 message += " " + e.getLocalizedMessage();
		}
		
		showMessage(message);
	}	
	
	private void updateRefreshAction() {
		refreshAction.setEnabled(reportParametersOfLastShownContent != null);
	}
	
	/**
	 * Navigates to the report's index file by its absolute path.
	 */
	private void showReportResult (File indexFile) {
		navigate(indexFile.getAbsolutePath());
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewPart#init(org.eclipse.ui.IViewSite,
	 *      org.eclipse.ui.IMemento)
	 */
	@Override
	public void init(IViewSite site, IMemento newMemento) throws PartInitException {
		super.init(site, newMemento);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
		browser.setFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.
	 *      swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		browser = new Browser(parent, 4);
		createAdditionalToolbarActions(parent);

		// Handling happens in changing rather than changed, because only there can setting doit to
		// false stop the browser from loading the location.
		browser.addLocationListener(new LocationListener() {

			public void changing(LocationEvent event) {
				// cockpit links are handled by the client controller instead of the browser
				URI uri;
				try {
					// URI.create throws IllegalArgumentException on malformed text, which ends up
					// here.
					uri = URI.create(event.location);
				} catch (IllegalArgumentException e) {
					// not a URI, so not a cockpit link; the browser handles it
					return;
				}
				if (ICOCKPITEclipseClientController.INSTANCE.isCockpitURI(uri)) {
					// Cancels the browser's own navigation so the page stays put while the
					// controller handles the link.
					event.doit = false;
					try {
						ICOCKPITEclipseClientController.INSTANCE.processURI(uri);
					} catch (EXProjectUnknown e) {
						MessageDialog.openError(
								browser.getShell(), 
								Messages.getString("AnalyseView.CouldNotShowObject"),
								Messages.getString("AnalyseView.ProjectIsUnknown"));
					} catch (EXProjectNotOpen e) {
						MessageDialog.openError(
								browser.getShell(), 
								Messages.getString("AnalyseView.CouldNotShowObject"),
								Messages.getString("AnalyseView.ProjectIsClosed"));
					} catch (EXUnknownObject e) {
						MessageDialog.openError(
								browser.getShell(), 
								Messages.getString("AnalyseView.CouldNotShowObject"),
								Messages.getString("AnalyseView.ObjectIsUnknown"));
					} catch (EXUnknownAction e) {
						MessageDialog.openError(
								browser.getShell(), 
								Messages.getString("AnalyseView.CouldNotShowObject"),
								Messages.getString("AnalyseView.ActionIsUnknown"));
					} catch (EXInvalidParameter e) {
						MessageDialog.openError(
								browser.getShell(), 
								Messages.getString("AnalyseView.CouldNotShowObject"),
								Messages.getString("AnalyseView.ParameterIsInvalid"));
					}
				}
			}
			
			public void changed(LocationEvent event) {		}
			
		});

		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.browser,
				"com.velrevia.cockpit.frame.help.analyse_view_index");
	}
	
	private void createAdditionalToolbarActions(Composite parent) {
		// The "additions" marker is added first so the refresh action can be prepended into that
		// group.
		getViewSite().getActionBars().getToolBarManager().add(new GroupMarker("additions"));

		// refresh action
		refreshAction = new Action() {
			public void run() {
				refresh();
			}
		};
		getViewSite().getActionBars().getToolBarManager().prependToGroup("additions", refreshAction);
		refreshAction.setImageDescriptor(ImageResource.getImageDescriptor("IMG_ELCL_NAV_REFRESH"));
		refreshAction.setToolTipText(Messages.getString("AnalyseView.refresh"));
		// At creation no report has been shown yet, so this leaves refresh disabled.
		updateRefreshAction();
		
		// print action
		printAction = new PrintSWTControlAction();
		printAction.setSWTControl(browser);
		getViewSite().getActionBars().getMenuManager().add(printAction);
		
		getViewSite().getActionBars().updateActionBars();
	}

	/**
	 * Does nothing until the browser exists. When canPerformReport reports no problem, the report
	 * is rerun with the stored parameters; otherwise, or when generation fails, the view shows the
	 * problem as text.
	 */
	public void refresh () {
		IReportPerformer reportPerformer = IReportPerformer.GLOBAL_REPORT_PERFOMER;
		if(browser != null){
			// No file name is passed, so the performer decides where the output goes.
			String reportFileName = null;
			IModificationProblem modificationProblem = reportPerformer.canPerformReport(reportParametersOfLastShownContent, reportFileName);
			if(modificationProblem == null){				
				try {
					IWorkbenchPage workbenchPage = this.getViewSite().getPage();
					File resultFile = reportPerformer.performReport(workbenchPage, reportParametersOfLastShownContent, reportFileName);
					// A null result leaves the current location in place, and the refresh below
					// then reloads it.
					if(resultFile != null){
						showReportResult(resultFile);
					}
					browser.refresh();
				} catch (ReportGenerationException e) {
					showMessage(e.getLocalizedMessage());
				}
			}else{
				// Shows the consequence first, then the cause, in one line.
				showMessage(modificationProblem.getHumanReadableDescriptionOfConsequence() + " " + modificationProblem.getHumanReadableDescriptionOfCause());
			}
		}
	}

	private void showMessage(String message){
		// The message is HTML-encoded so characters such as < and & in exception text appear
		// literally instead of being read as markup.
		browser.setText("<html><body>"+HTMLEncoder.encode(message)+"</body></html>");
	}
	
	private void navigate (String url) {
		if (browser != null) {
			// Setting the same URL again may not reload, so an unchanged location is refreshed
			// explicitly.
			if (url.equals(browser.getUrl())) {
				browser.refresh();
			} else {
				// The no-cache header asks for a fresh load instead of a cached copy of the page.
				browser.setUrl(url, null, new String[]{"Cache-Control: no-cache"});
			}
		}
	}	
}
