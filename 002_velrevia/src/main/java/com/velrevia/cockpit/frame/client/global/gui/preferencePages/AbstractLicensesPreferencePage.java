/*
 * Shows the client's license state as a preference page. The page has an HTML hint area whose text
 * depends on the project manager's license configuration, a table of product and module licenses
 * gathered from the local license manager and each connected server, buttons to import a license
 * file and to view license file details, and an integer preference for the expiration warning.
 * Subclasses supply the local license manager through getLocalProductLicenseManager, which the
 * import, the status details and the table filling all call. createContents must assign the hint
 * browser and the table before refresh runs, because refresh writes to both. Several static HTML
 * builders share the mail-encoded subject and the identification paragraph, so they can be called
 * without a page instance.
 */
package com.velrevia.cockpit.frame.client.global.gui.preferencePages;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.ClientModuleLicense;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientModuleLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientProductOrModuleLicense;
import com.velrevia.cockpit.frame.client.global.license.ILocalClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.eclipse.gui.widgets.browser.BrowserFactory;
import com.velrevia.lib.eclipse.gui.widgets.browser.IBrowser;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.network.HostNameRetriever;
import com.velrevia.lib.network.UserNameRetriever;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.PSCApplicationIdentifier;
import de.welreren.psc.client.communication.ServerConnection;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Concrete subclasses decide only which local license manager is used; the widgets, the table
 * provider and the HTML builders are shared.
 */
public abstract class AbstractLicensesPreferencePage extends
		FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	private static final ILogger LOGGER = Logger.getLogger(AbstractLicensesPreferencePage.class);	

	/**
	 * Column indexes used by the label provider's switch. They must match the order of
	 * tableColNames, because each TableColumn is created in that array's order.
	 */
	private static final int LICENSE_NAME_COL = 0;

	private static final int LICENSE_PROVIDER_COL = 1;

	private static final int LICENSE_START_COL = 2;

	private static final int LICENSE_END_COL = 3;

	private static final int LICENSE_DESCR_COL = 4;	
	
	/**
	 * Recipient of every mailto link built by the HTML methods below.
	 */
	public static final String LICENSE_EMAIL_ADRESS = "license@vendor.example"; //$NON-NLS-1$	
	
	/**
	 * Separator row: one shared instance that getLicensesWithProvider inserts between product and
	 * module licenses. The label provider recognises it by reference identity and renders every
	 * cell blank, so an equal but distinct license object would not count as the separator.
	 */
	protected final static IClientProductOrModuleLicense EMPTY_LINE = new ClientModuleLicense(
			"DummyLicense_ForEmptyLine", null, null, null, null, ""); //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Falls back to a fixed placeholder when the user name cannot be read, so the subject and the
	 * identification paragraph are still built.
	 */
	private static String getUsernameOrUnknown() {
		String username;
		try {
			username = UserNameRetriever.getUsername();
		} catch (UserNameRetriever.UnableToRetrieveUsernameException e) {
			username = "unkown"; //$NON-NLS-1$
		}
		return username;
	}
	
	/**
	 * Returns the host name prefixed with '@' so it can follow the user name directly, e.g. user u
	 * on host h gives u@h. On failure it returns a placeholder with the same '@' prefix.
	 */
	private static String getHostNameOrUnknownHostName() {
		String hostid;
		try {
			hostid = '@' + HostNameRetriever.getHostname();
		} catch (HostNameRetriever.UnableToRetrieveHostnameException e) {
			hostid = "@unkown"; //$NON-NLS-1$
		}
		return hostid;		
	}
	
	/**
	 * Takes the product name from the running Eclipse product and tags it with a ## key prefix,
	 * which keeps it separable from the user@host part in the combined identification string.
	 */
	private static String getProductName() {
		String productName = "##ProductName=" + Platform.getProduct().getName(); //$NON-NLS-1$
		return productName;
	}
	
	/**
	 * Reads the client version and build from the service facade and formats them as semicolon-led
	 * key/value pairs, e.g. version V and build B give ;Version=V;Build=B.
	 */
	private static String getVersionInfo() {
		PSCApplicationIdentifier applicationIdentifier = PSCServices.getServiceFacade().getApplicationIdentifier();
		String clientVersion = applicationIdentifier.getClientVersion();
		String clientBuild = applicationIdentifier.getClientBuild();

		String versionInfo = ";Version=" + clientVersion; //$NON-NLS-1$
		versionInfo += ";Build=" + clientBuild;  //$NON-NLS-1$
		
		return versionInfo;
	}


	/**
	 * Builds the mailto subject: the localized order text, then in parentheses the user, host,
	 * product and version details. Everything passes through mailEncode so spaces arrive as %20.
	 * For user u on host h the part in parentheses reads
	 * u@h##ProductName=...;Version=...;Build=... before encoding.
	 */
	public static String getSubject() {
		String subject = mailEncode(Messages
				.getString("AbstractLicensesPreferencePage.license_order") //$NON-NLS-1$
				+ " (" //$NON-NLS-1$
				+ getUsernameOrUnknown()
				+ getHostNameOrUnknownHostName()
				+ getProductName()
				+ getVersionInfo()
				+ ") "); //$NON-NLS-1$
		return subject;
	}
	
	/**
	 * Hint area at the top of the page; refresh fills it according to the license configuration.
	 */
	private IBrowser hintBrowser;

	private TableViewer licensesTable;

	/**
	 * Header texts, one per column, in the order given by the *_COL constants.
	 */
	private final String tableColNames[] = {
			Messages.getString("LicensesPropertyPage.type"),  //$NON-NLS-1$
			Messages.getString("AbstractLicensesPreferencePage.source"),  //$NON-NLS-1$
			Messages.getString("LicensesPropertyPage.valid_from"),  //$NON-NLS-1$
			Messages.getString("LicensesPropertyPage.expires"),  //$NON-NLS-1$
			Messages.getString("LicensesPropertyPage.description"), //$NON-NLS-1$
	};

	

	/**
	 * Binds the page to the frame plugin's preference store, so the warning editor reads and
	 * writes there. The Defaults and Apply buttons are removed, so values are stored only through
	 * performOk.
	 */
	public AbstractLicensesPreferencePage() {
		IPreferenceStore store = FramePlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
		noDefaultAndApplyButton();
	}

	@Override
	protected Control createContents(final Composite parent) {
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		// The factory may return a substitute widget instead of a browser; afterwards only the
		// IBrowser interface and its SWT control are used.
		hintBrowser = BrowserFactory.createBrowserOrSubstituteWidget(base, SWT.BORDER);
		Control browserControl = hintBrowser.getSWTControl();
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 150;
		browserControl.setLayoutData(gd);

		// Invisible label that serves only as vertical spacing between the hint area and the table
		// label.
		Label dummy = new Label(base, SWT.NONE);
		dummy.setVisible(false);

		Label tableLabel = new Label(base, SWT.NONE);
		tableLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		tableLabel.setText(Messages.getString("LicensesPropertyPage.loaded_licenses")); //$NON-NLS-1$		
		
		licensesTable = new TableViewer(base, SWT.HIDE_SELECTION | SWT.BORDER);		
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 100;
		licensesTable.getTable().setLayoutData(gd);
		licensesTable.getTable().setLinesVisible(true);
		licensesTable.getTable().setHeaderVisible(true);
		licensesTable.setColumnProperties(tableColNames);

		// Columns are created in array order, so column i carries header tableColNames[i] and
		// matches the *_COL constants. At this point each column is packed to its header text
		// only.
		for (String element : tableColNames) {
			TableColumn col = new TableColumn(licensesTable.getTable(), SWT.LEFT);			
			col.setText(element);
			col.pack();
		}
		
		LabelAndContentProvider cp = new LabelAndContentProvider();		
		licensesTable.setContentProvider(cp);
		licensesTable.setLabelProvider(cp);		
		// getElements ignores this input object and rebuilds the license list on every call.
		licensesTable.setInput(this);
		
		// Packs every column to its content except the description column, which keeps its
		// header-only width and so does not widen the table to fit the longest description.
		TableColumn[] columns = licensesTable.getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {					
			if (i != LICENSE_DESCR_COL) {
				columns[i].pack();		
			}
		}
		
		Composite buttonComposite = new Composite(base, SWT.NONE);
		GridData buttonCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		buttonComposite.setLayoutData(buttonCompositeGridData);		
		// Two columns: the first cell holds the load button, or an empty placeholder label for
		// reader products, so the status button always sits in the second cell.
		GridLayout buttonCompositeLayout = new GridLayout(2, false);
		buttonComposite.setLayout(buttonCompositeLayout);
		
		final String SYSPROP_ECLIPSE_PRODUCT = "eclipse.product"; //$NON-NLS-1$
		// Reader products are recognised when the eclipse.product system property matches one of
		// four fixed product IDs. Any other value, a missing property, or an exception while
		// reading it leaves isReader false, and the load button is shown.
		boolean isReader = false;
		try {
			String eclipseProduct = System.getProperty(SYSPROP_ECLIPSE_PRODUCT);
			if ("com.velrevia.cockpit.enterprisereader.cockpitide".equals(eclipseProduct) || //$NON-NLS-1$
				"com.velrevia.cockpit.enterprisereader.cockpitrcp".equals(eclipseProduct)	|| //$NON-NLS-1$
				"com.velrevia.cockpit.freereader.cockpitide".equals(eclipseProduct) ||	   //$NON-NLS-1$ 
				"com.velrevia.cockpit.freereader.cockpitrcp".equals(eclipseProduct)) {  //$NON-NLS-1$
				isReader = true;
			}
		} catch (Exception e) {
			LOGGER.warn("Unable to read System Property " + SYSPROP_ECLIPSE_PRODUCT, e); //$NON-NLS-1$
		}
		
		if (isReader) {
			Label btnDummy = new Label(buttonComposite, SWT.NONE);
			GridData btnLoadGridData = new GridData(GridData.END, GridData.CENTER, true, true);
			btnDummy.setLayoutData(btnLoadGridData);
			btnDummy.setText(""); //$NON-NLS-1$
			
		} else {
			Button btnLoadLicense = new Button(buttonComposite, SWT.PUSH);
			GridData btnLoadGridData = new GridData(GridData.END, GridData.CENTER, true, true);
			btnLoadLicense.setLayoutData(btnLoadGridData);
			btnLoadLicense.setText(Messages.getString("LicensesPropertyPage.load_license")); //$NON-NLS-1$
			// Selecting the button starts the file chooser and import flow; default selection does
			// nothing.
			btnLoadLicense.addSelectionListener(new SelectionListener() {
				public void widgetSelected(final SelectionEvent e) {
					loadLicenseFile();
				}
				public void widgetDefaultSelected(final SelectionEvent e) {
				}
			});
		}		
		
		
		Button btnLicenseStatus = new Button(buttonComposite, SWT.PUSH);
		GridData btnStatusGridData = new GridData(GridData.CENTER, GridData.CENTER, false, true);
		btnLicenseStatus.setLayoutData(btnStatusGridData);
		btnLicenseStatus.setText(Messages.getString("LicensesPropertyPage.license_status")); //$NON-NLS-1$
		// The shell of the parent captured when the page was built owns the details dialog.
		btnLicenseStatus.addSelectionListener(new SelectionListener() {
			public void widgetSelected(final SelectionEvent e) {
				showLicenseStatusDetails(parent.getShell());
			}
			
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});		
		
		// Must run after hintBrowser and licensesTable are assigned above, since refresh writes to
		// both.
		refresh();

		// The superclass lays out the field editors from createFieldEditors under the same parent,
		// below the widgets built above.
		return super.createContents(parent);
	}	

	@Override
	protected void createFieldEditors() {
		// Stores the license warning value under the key given here in the frame plugin's store.
		// The editor rejects input outside 0 to 365.
		IntegerFieldEditor durationFieldEditor = new IntegerFieldEditor(
				"License.WarningBeforeExpiration", //$NON-NLS-1$
				Messages.getString("AbstractLicensePreferencePage.LicenseWarningDurationPreference.Label"), //$NON-NLS-1$ 
				getFieldEditorParent());
		
		durationFieldEditor.setValidRange(0, 365);
		addField(durationFieldEditor);
	}
	
	@Override
	public boolean performOk() {
		// super.performOk writes the field editor values into the preference store, and
		// savePluginPreferences then persists the store. The result of the store step is returned
		// unchanged.
		boolean ok = super.performOk();
	
		FramePlugin.getDefault().savePluginPreferences();
		
		return ok;
	}
	
	/**
	 * Supplies the local license manager used for import, status details and the table. It is
	 * called anew at each use rather than cached here.
	 */
	protected abstract ILocalClientProductLicenseManager getLocalProductLicenseManager();	

	/**
	 * Import flow: a null file from the chooser ends the method without any dialog. The manager's
	 * result tuple is read as a status code, a flag for whether applicable licenses were found,
	 * and a list of problem messages.
	 */
	private void loadLicenseFile() {
		FileChooserDialog fileChooserDialog = new FileChooserDialog(new String[] {"license"}, getShell()); //$NON-NLS-1$
		File licenseFile = fileChooserDialog.openForLoad();

		if (licenseFile != null) {
			ThreeTuple<Integer, Boolean, List<String>> result = getLocalProductLicenseManager()
					.importAdditionalLicenseFile(licenseFile);

			// Status -1 means the import failed, and only the error dialog is shown. Any other
			// value continues, and status 2 adds an extra warning before the outcome message.
			if (result.getComponent1().intValue() != -1) {
				if (result.getComponent1().intValue() == 2) {
					MessageDialog.openWarning(getShell(), Messages.getString("LicensesPropertyPage.warning"),  //$NON-NLS-1$
							Messages.getString("LicensesPropertyPage.use_ws")); //$NON-NLS-1$
				}
				 // Outcome order: a non-empty problem list takes precedence, then the
				 // no-applicable-license case, otherwise success, so exactly one of these three
				 // dialogs appears. E.g. problems p1 and p2 produce the header text, a blank line,
				 // then "* p1" and "* p2" on lines of their own.
				 if (!result.getComponent3().isEmpty()) {
					
					// There have been some errors when importing the license file
					
					// Display a message dialoge to inform the user: 
					
					String message = com.velrevia.cockpit.frame.client.global.license.Messages.getString("LicensePreferencePage.ProblemsWhenImportingLicenseFile.Message"); //$NON-NLS-1$
					message += "\n\n"; //$NON-NLS-1$
					for (String problem : result.getComponent3()) {
						message += "* " + problem + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					MessageDialog.openWarning(getShell(), 
							com.velrevia.cockpit.frame.client.global.license.Messages.getString("LicensesPreferencePage.ProblemsWhenImportingLicenseFile.Title"),  //$NON-NLS-1$
							message);
				} else if (!result.getComponent2()) {
					// The license file does not contain any applicable licenses
					
					// Display a message dialoge to inform the user: 
					
					MessageDialog.openWarning(getShell(), 
							com.velrevia.cockpit.frame.client.global.license.Messages.getString("LicensesPreferencePage.ProblemsWhenImportingLicenseFile.Title"),  //$NON-NLS-1$
							com.velrevia.cockpit.frame.client.global.license.Messages.getString("ProductLicenseManager.LicenseFileDoesNotContainAnyApplicableLicense")); //$NON-NLS-1$
				} else {
					MessageDialog.openInformation(getShell(), 
							com.velrevia.cockpit.frame.client.global.license.Messages.getString("LicensesPreferencePage.LicenseImportingSuccessful.Title"),  //$NON-NLS-1$
							com.velrevia.cockpit.frame.client.global.license.Messages.getString("LicensesPreferencePage.LicenseImportingSuccessful.Message")); //$NON-NLS-1$					
				}

				// Runs after any import that did not fail, including ones with problems. It
				// reloads the hint and the table, then repacks every column, the description
				// column included, so new rows fit.
				refresh();

				TableColumn[] cols = licensesTable.getTable().getColumns();
				for (TableColumn element : cols) {
					element.pack();
				}
			} else {
				MessageDialog.openError(getShell(), Messages
						.getString("LicensesPropertyPage.error"), //$NON-NLS-1$
						Messages.getString("LicensesPropertyPage.could_not_load")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The HTML is fetched once before the dialog opens and captured by the anonymous dialog; each
	 * press of the button fetches it again.
	 */
	private void showLicenseStatusDetails(Shell parentShell) {

		final String licenseStatusAsHTML = getLocalProductLicenseManager()
				.getLicenseFilesDetails();
		
		Dialog dialogue = new Dialog(parentShell) {
			@Override
			public void create() {
				// RESIZE must be added before super.create, which builds the shell with the
				// current style.
				setShellStyle(getShellStyle() | SWT.RESIZE);
				super.create();
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				
				getShell().setText(Messages.getString("LicensesPropertyPage.license_status")); //$NON-NLS-1$	
				
				Composite baseComposite = new Composite(parent, SWT.BORDER);
				GridData baseGridData = new GridData(SWT.FILL, SWT.FILL, true, true);				
				baseComposite.setLayoutData(baseGridData);
				GridLayout layout = new GridLayout();
				layout.marginHeight = 0;
				layout.marginWidth = 0;
				baseComposite.setLayout(layout);
				
				IBrowser browser = BrowserFactory.createBrowserOrSubstituteWidget(baseComposite, SWT.NONE);
				browser.setHtml(licenseStatusAsHTML);
				Control browserControl = browser.getSWTControl();
				GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
				// Preferred size of 1000 by 450 pixels for the details view; the user can still
				// resize the dialog.
				gridData.widthHint = 1000;
				gridData.heightHint = 450;
				browserControl.setLayoutData(gridData);
				
				return browserControl;
			}
			
			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				// Only an OK button, marked as default, is created, so there is no cancel action.
				createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true); 
			}
		};
		dialogue.open();
	}

	/**
	 * Chooses the hint text from the project manager's license configuration: 1 selects the
	 * full-license text, 2 the reader text, 3 the expired text and 4 the no-license text. Any
	 * other value leaves the previous hint in place. All variants use a white background and font
	 * size 2. The table refresh then calls getElements, which rebuilds the license list from all
	 * sources.
	 */
	private void refresh() {
		Color bground = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);

		int licenseConfiguration = ProjectMgr.getProjectMgr().getLicenseConfiguration();

		if (licenseConfiguration == 1) {
			hintBrowser.setHtml(getHTMLTextForFullLicense(bground, 2));
		} else if (licenseConfiguration == 2) {
			hintBrowser.setHtml(getHTMLTextForReaderVersion(bground, 2));
		} else if (licenseConfiguration == 3) {
			hintBrowser.setHtml(getHTMLTextForExpiredLicense(bground, 2));
		} else if (licenseConfiguration == 4) {
			hintBrowser.setHtml(getHTMLTextForNoLicense(bground, 2));
		}
		licensesTable.refresh();
	}

	/**
	 * Nothing to initialise; all setup happens in the constructor and createContents.
	 */
	public void init(final IWorkbench workbench) {}	

	/**
	 * Hint text for configuration 4. The background becomes a hex CSS colour by joining the hex
	 * channel values, e.g. white (255, 255, 255) gives #ffffff. The message follows, then an order
	 * line with a mailto link whose subject comes from getSubject, then the identification
	 * paragraph.
	 */
	private String getHTMLTextForNoLicense(Color background, int fontSize) {
		String red = Integer.toHexString(background.getRed());
		String green = Integer.toHexString(background.getGreen());
		String blue = Integer.toHexString(background.getBlue());

		String msg = Messages
				.getString("LicensesPropertyPage.no_license_available"); //$NON-NLS-1$
		String doExtend = Messages
				.getString("LicensePreferencePage.buy_license"); //$NON-NLS-1$
		String email = LICENSE_EMAIL_ADRESS; //$NON-NLS-1$

		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"background-color:#") //$NON-NLS-1$
				.append(red)
				.append(green)
				.append(blue)
				.append("; font-family:Arial,Helvetica;").append("\">") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<font size=\"") //$NON-NLS-1$
				.append(String.valueOf(fontSize)).append("\">") //$NON-NLS-1$
				.append("<p align=\"center\">") //$NON-NLS-1$
				.append("<p align=\"left\">").append(msg).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<p align=\"left\">").append(doExtend) //$NON-NLS-1$
				.append(" <a href=\"mailto:").append(email).append("?subject=") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(getSubject()).append("\">").append(email) //$NON-NLS-1$
				.append("</a>.").append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append(getHTMLRefereToParagraph()).append("</p>").append("</font>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append("</body>").append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$

		return sb.toString();
	}	
	
	/**
	 * Hint text for configuration 3. Like the others it ends with the identification paragraph,
	 * here followed by one more localized text before the closing font tag.
	 */
	private String getHTMLTextForExpiredLicense(Color background, int fontSize) {
		String red = Integer.toHexString(background.getRed());
		String green = Integer.toHexString(background.getGreen());
		String blue = Integer.toHexString(background.getBlue());

		String expired = Messages
				.getString("LicensesPropertyPage.license_expired"); //$NON-NLS-1$
		String howToOrder1 = Messages
				.getString("EvaluationHintDialog.use_unlimited1"); //$NON-NLS-1$
		String email = LICENSE_EMAIL_ADRESS; //$NON-NLS-1$
		String howToOrder2 = Messages
				.getString("EvaluationHintDialog.use_unlimited2"); //$NON-NLS-1$

		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"background-color:#") //$NON-NLS-1$
				.append(red).append(green).append(blue).append("\">") //$NON-NLS-1$
				.append("<font family=\"HELVETICA\" size=\"") //$NON-NLS-1$
				.append(String.valueOf(fontSize)).append("\">") //$NON-NLS-1$
				.append("<p align=\"center\">") //$NON-NLS-1$
				.append("<p align=\"left\">").append(expired).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<p align=\"left\">").append(howToOrder1) //$NON-NLS-1$
				.append(" <a href=\"mailto:").append(email).append("?subject=") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(getSubject()).append("\">").append(email) //$NON-NLS-1$
				.append("</a>.").append(howToOrder2).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append(getHTMLRefereToParagraph()) //$NON-NLS-1$
				.append(Messages.getString("LicensesPropertyPage.1")).append("</font>") //$NON-NLS-1 //$NON-NLS-2$
				.append("</body>").append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$

		return sb.toString();
	}	
	
	/**
	 * Hint text for configuration 1. It has the same structure as the no-license text, but shows
	 * the valid-license message and the buy-further text before the link.
	 */
	private String getHTMLTextForFullLicense(Color background, int fontSize) {
		String red = Integer.toHexString(background.getRed());
		String green = Integer.toHexString(background.getGreen());
		String blue = Integer.toHexString(background.getBlue());

		String msg = Messages
				.getString("LicensesPropertyPage.valid_license_available"); //$NON-NLS-1$
		String doExtend = Messages
				.getString("LicensePreferencePage.buy_further_license"); //$NON-NLS-1$
		String email = LICENSE_EMAIL_ADRESS; //$NON-NLS-1$

		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"background-color:#") //$NON-NLS-1$
				.append(red)
				.append(green)
				.append(blue)
				.append("; font-family:Arial,Helvetica;").append("\">") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<font size=\"") //$NON-NLS-1$
				.append(String.valueOf(fontSize)).append("\">") //$NON-NLS-1$
				.append("<p align=\"left\">").append(msg).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<p align=\"left\">").append(doExtend) //$NON-NLS-1$
				.append(" <a href=\"mailto:").append(email).append("?subject=") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(getSubject()).append("\">").append(email) //$NON-NLS-1$
				.append("</a>.").append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append(getHTMLRefereToParagraph()).append("</font>") //$NON-NLS-1$
				.append("</body>").append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$

		return sb.toString();
	}

	/**
	 * Public and static, so it can be called without a page instance. It builds the
	 * limited-version variant of the same hint layout, with a trailing localized text after the
	 * identification paragraph.
	 */
	public static String getHTMLTextForLimitedVersion(Color background, int fontSize) {
		String red = Integer.toHexString(background.getRed());
		String green = Integer.toHexString(background.getGreen());
		String blue = Integer.toHexString(background.getBlue());

		String limitedVersion = Messages.getString("EvaluationHintDialog.using_a_limited_version"); //$NON-NLS-1$
		String howToOrder1 = Messages.getString("EvaluationHintDialog.use_unlimited1"); //$NON-NLS-1$
		String email = LICENSE_EMAIL_ADRESS; //$NON-NLS-1$
		String howToOrder2 = Messages.getString("EvaluationHintDialog.use_unlimited2"); //$NON-NLS-1$

		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"background-color:#") //$NON-NLS-1$
				.append(red).append(green).append(blue)
				.append("; font-family:Arial,Helvetica;").append("\">") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<font size=\"") //$NON-NLS-1$
				.append(String.valueOf(fontSize)).append("\">") //$NON-NLS-1$
				.append("<p align=\"center\">") //$NON-NLS-1$
				.append("<p align=\"left\">").append(limitedVersion).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<p align=\"left\">").append(howToOrder1) //$NON-NLS-1$
				.append("<a href=\"mailto:").append(email).append("?subject=") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(getSubject()).append("\">").append(email) //$NON-NLS-1$
				.append("</a>").append(howToOrder2).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append(getHTMLRefereToParagraph()) //$NON-NLS-1$
				.append(Messages.getString("LicensesPropertyPage.2")).append("</font>") //$NON-NLS-1 //$NON-NLS-2$
				.append("</body>").append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$

		return sb.toString();
	}

	/**
	 * refresh uses this for configuration 2, and it can also be called statically. Unlike the
	 * limited-version text, it adds nothing after the identification paragraph.
	 */
	public static String getHTMLTextForReaderVersion(Color background, int fontSize) {
		String red = Integer.toHexString(background.getRed());
		String green = Integer.toHexString(background.getGreen());
		String blue = Integer.toHexString(background.getBlue());

		String limitedVersion = Messages.getString("EvaluationHintDialog.using_a_reader_version"); //$NON-NLS-1$
		String howToOrder1 = Messages.getString("EvaluationHintDialog.use_unlimited1"); //$NON-NLS-1$
		String email = LICENSE_EMAIL_ADRESS; //$NON-NLS-1$
		String howToOrder2 = Messages.getString("EvaluationHintDialog.use_unlimited2"); //$NON-NLS-1$

		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"background-color:#") //$NON-NLS-1$
				.append(red)
				.append(green)
				.append(blue)
				.append("; font-family:Arial,Helvetica;").append("\">") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<font size=\"") //$NON-NLS-1$
				.append(String.valueOf(fontSize)).append("\">") //$NON-NLS-1$
				.append("<p align=\"left\">").append(limitedVersion).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<p align=\"left\">").append(howToOrder1) //$NON-NLS-1$
				.append("<a href=\"mailto:").append(email).append("?subject=") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(getSubject()).append("\">").append(email) //$NON-NLS-1$
				.append("</a>").append(howToOrder2).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append(getHTMLRefereToParagraph())
				.append("</font>")
				.append("</body>").append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$

		return sb.toString();
	}

	/**
	 * Identification paragraph shown in every hint. It carries the same user@host, product and
	 * version string as the mail subject, but bold and not mail-encoded, between two localized
	 * texts.
	 */
	public static String getHTMLRefereToParagraph() {
		String refID = Messages
				.getString("EvaluationHintDialog.please_refer_to_id") + " "; //$NON-NLS-1$ //$NON-NLS-2$
		String refEnd = Messages
				.getString("EvaluationHintDialog.please_refer_to_end");
		String text = "<p align=\"left\">" + refID + "<b>" //$NON-NLS-1 //$NON-NLS-2$
				+ getUsernameOrUnknown()
				+ getHostNameOrUnknownHostName()
				+ getProductName()
				+ getVersionInfo()
				+ "</b><br>" + refEnd
				+ "</p>";
		return text;
	}
	
	/**
	 * Builds the HTML text notifying the user that his license will expire in a given amount of days.
	 * @param background Color of window's background
	 * @param fontSize Message's font's size
	 * @param durationInDays Amount of days, remaining until the user's license expires.
	 * 
	 * @return A message to notify the user that his license will expire in "durationInDays" days.
	 */
	public static String getHTMLTextForExpirationPeriod(Color background,
			int fontSize, long durationInDays) {

		// Same hex colour derivation as the other builders, e.g. white gives #ffffff.
		String red = Integer.toHexString(background.getRed());
		String green = Integer.toHexString(background.getGreen());
		String blue = Integer.toHexString(background.getBlue());
	
		String duration = Long.toString(durationInDays);
	
		String licenseExpiresInDays;
	
		// Values above 1 are bound into the days message with NLS.bind, e.g. 5 replaces the
		// message's {0} placeholder with 5. A value of 1, 0 or below shows the tomorrow text
		// instead.
		if (durationInDays > 1) {
			licenseExpiresInDays = NLS
					.bind(
							Messages
									.getString("LicenseExpirationWarningDialog.licenseExpiresInDays"),
							duration); //$NON-NLS-1$
		} else {
			licenseExpiresInDays = Messages
					.getString("LicenseExpirationWarningDialog.licenseExpiresTomorrow"); //$NON-NLS-1$
		}
	
		String howToOrder1 = Messages
				.getString("LicenseExpirationWarningDialog.howToOrder1"); //$NON-NLS-1$
		String email = LICENSE_EMAIL_ADRESS; //$NON-NLS-1$
	
		String howToOrder2 = Messages
				.getString("LicenseExpirationWarningDialog.howToOrder2"); //$NON-NLS-1$
	
		String prefferencePageHint = Messages
				.getString("LicenseExpirationWarningDialog.prefferencePageHint"); //$NON-NLS-1$
	
		// The preference-page hint goes into a second font block one size smaller than the rest,
		// e.g. fontSize 2 gives size 1 there.
		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"background-color:#") //$NON-NLS-1$
				.append(red)
				.append(green)
				.append(blue)
				.append("; font-family:Arial,Helvetica;").append("\">") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<font size=\"") //$NON-NLS-1$
				.append(String.valueOf(fontSize)).append("\">") //$NON-NLS-1$
				.append("<p align=\"center\">") //$NON-NLS-1$
				.append("<p align=\"left\"><b>").append(licenseExpiresInDays).append("</b></p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<p align=\"left\">").append(howToOrder1) //$NON-NLS-1$
				.append("<a href=\"mailto:").append(email).append("?subject=") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(getSubject()).append("\">").append(email) //$NON-NLS-1$
				.append("</a>").append(howToOrder2).append("</p>") //$NON-NLS-1$ //$NON-NLS-2$
				.append(getHTMLRefereToParagraph()) //$NON-NLS-1$
				.append("<p align=\"left\">")
				.append(Messages.getString("LicensesPropertyPage.2"))
				.append("</p>")
				.append("</font>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("<font size=\"") //$NON-NLS-1$
				.append(String.valueOf(fontSize - 1)).append("\">") //$NON-NLS-1$
				.append("<p align=\"left\">")
				.append(prefferencePageHint)
				.append("</p>")
				.append("</font>")
				.append("</body>").append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$
	
		return sb.toString();
	}

	/**
	 * Encodes text for a mailto query. Spaces are first swapped for a marker, the rest is
	 * URL-encoded with URLEncoder's form encoding (which would otherwise turn spaces into '+'),
	 * and the marker is finally replaced by %20. E.g. "a b&c" becomes "a--SPACE--b&c", then
	 * "a--SPACE--b%26c", then "a%20b%26c". The marker survives because URLEncoder leaves letters
	 * and '-' unchanged. Non-ASCII characters are encoded with the platform's default charset.
	 */
	private static String mailEncode(String s) {

		StringBuffer buf = new StringBuffer(s);

		final String SPACE = "--SPACE--"; //$NON-NLS-1$

		int idx = buf.toString().indexOf(" "); //$NON-NLS-1$
		while (idx != -1) {
			buf.replace(idx, idx + 1, SPACE);
			idx = buf.toString().indexOf(" "); //$NON-NLS-1$
		}

		buf = new StringBuffer(URLEncoder.encode(buf.toString()));

		idx = buf.toString().indexOf(SPACE);
		while (idx != -1) {
			buf.replace(idx, idx + SPACE.length(), "%20"); //$NON-NLS-1$
			idx = buf.toString().indexOf(SPACE);
		}

		return buf.toString();
	}
	
	
	// label and content provider of the licenses table
	private class LabelAndContentProvider implements ITableLabelProvider, IStructuredContentProvider {
		
		/**
		 * Short date style of the default locale, used by both date columns.
		 */
		private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Every element comes from getLicensesWithProvider, so the cast holds. Product and module
		 * licenses need different accessors for name, dates and description, while the provider
		 * column works the same for both.
		 */
		public String getColumnText(Object element, int columnIndex) {
			IClientProductOrModuleLicense license = (IClientProductOrModuleLicense) element;
			
			// The separator row is matched by identity and shows blank text in every column.
			if (license == EMPTY_LINE) {
				return ""; //$NON-NLS-1$
			}
			
			switch (columnIndex) {
			case LICENSE_NAME_COL:
				if (license instanceof IClientProductLicense) {
					return ((IClientProductLicense) license).getType().getDisplayName();
				} else if (license instanceof IClientModuleLicense) {
					// Module rows take their name from the module license type looked up by the
					// module ID.
					return ClientProductLicenseTypes.getModuleLicenseTypeForModuleID(
							((IClientModuleLicense) license).getModuleID()).getDisplayName(); 
				} else {
					return ""; //$NON-NLS-1$
				}				

			case LICENSE_PROVIDER_COL:
				return license.getProviderDescription();

			case LICENSE_START_COL: {
				Timestamp startTimestamp;
				if (license instanceof IClientProductLicense) {
					// Product licenses use the interface's start date, module licenses
					// getOwnStartDate. The Timestamp is converted through its millisecond value
					// and formatted in short style.
					startTimestamp = license.getStartDate();
				} else if (license instanceof IClientModuleLicense) {
					startTimestamp = ((IClientModuleLicense)license).getOwnStartDate();
				} else {
					return ""; //$NON-NLS-1$
				}				
				java.sql.Date startDate = new java.sql.Date(startTimestamp.getTime());
				return dateFormat.format(startDate);
			}

			case LICENSE_END_COL: {
				Timestamp endTimestamp;
				if (license instanceof IClientProductLicense) {
					endTimestamp = license.getEndDate();
				} else if (license instanceof IClientModuleLicense) {
					endTimestamp = ((IClientModuleLicense)license).getOwnEndDate();
				} else {
					return ""; //$NON-NLS-1$
				}

				// A missing end date is shown as the localized "never" text rather than a date.
				if (endTimestamp == null) {
					return Messages.getString("LicensesPropertyPage.never"); //$NON-NLS-1$
				} else {
					java.sql.Date endDate = new java.sql.Date(endTimestamp.getTime());
					return dateFormat.format(endDate);
				}
			}
			case LICENSE_DESCR_COL:
				if (license instanceof IClientProductLicense) {
					return ((IClientProductLicense) license).getType().getDescription();
				} else if (license instanceof IClientModuleLicense) {
					return ClientProductLicenseTypes.getModuleLicenseTypeForModuleID(
							((IClientModuleLicense) license).getModuleID()).getDescription(); 
				} else {
					return ""; //$NON-NLS-1$
				}
			default:
				return "TODO"; //$NON-NLS-1$
			}
		}

		public void addListener(ILabelProviderListener listener) {
			// nothing to do here
		}

		public void dispose() {
			// nothing to do here
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			// nothing to do here
		}

		/**
		 * Rebuilds the list from all managers on every call, so each viewer refresh reflects newly
		 * imported licenses and the current server connections.
		 */
		public Object[] getElements(Object inputElement) {
			return getLicensesWithProvider().toArray();
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// nothing to do here
		}		
		
	}
	
	/**
	 * Collects licenses from the local manager and from each configured server connection that is
	 * currently connected; disconnected servers are skipped. The sets merge duplicates by
	 * equals/hashCode, so a license reported by several sources appears once. Row order within the
	 * products or the modules follows HashSet iteration, not the order of the sources.
	 */
	private Collection<IClientProductOrModuleLicense> getLicensesWithProvider() {

		Set<IClientProductLicense> productLicenses = new HashSet<IClientProductLicense>();
		Set<IClientModuleLicense> moduleLicenses = new HashSet<IClientModuleLicense>();

		productLicenses.addAll(getLocalProductLicenseManager().getProductLicenses());
		moduleLicenses.addAll(getLocalProductLicenseManager().getModuleLicenses());

		for (ServerConnection sc : ProjectMgr.getProjectMgr().getConfiguredServerConnections()) {
			if (sc.isConnected()) {
				IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(sc.getServerID());
				IClientProductLicenseManager productLicenseManager = serverProxy.getProductLicenseManager();
				productLicenses.addAll(productLicenseManager.getProductLicenses());
				moduleLicenses.addAll(productLicenseManager.getModuleLicenses());
			}
		}

		// Products come first. The separator and the module rows are added only when at least one
		// module license exists, so a list without modules has no trailing blank row. E.g. 2
		// products and 3 modules give 6 rows: 2 products, the blank row, then 3 modules.
		ArrayList<IClientProductOrModuleLicense> allLicenses = new ArrayList<IClientProductOrModuleLicense>();
		allLicenses.addAll(productLicenses);
		if (!moduleLicenses.isEmpty()) {
			allLicenses.add(EMPTY_LINE);
			allLicenses.addAll(moduleLicenses);
		}
		return allLicenses;
	}

}
