/*
 * Base for a properties-dialog page that configures the adapter for one selected project agent,
 * splitting its settings into a part that needs no QC connection and a part that does. init stores
 * the dialog and asks the subclass for the connection admin. getPropertyPage must run after init
 * and builds an optional connection-independent section plus a stack holding an optional login
 * form and the QC-specific composite. updatePageState then shows whichever of the two matches the
 * admin's connection state, and the login and logoff notifications add or dispose the
 * after-connection widgets before calling it.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui;

import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.ui.IModificationProblem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractConfigurationPage implements IPropertiesListEntry{
	
	/**
	 * Set by init from the subclass; getPropertyPage dereferences it right away, so init must run
	 * first.
	 */
	private QCConnectionAdmin qcConnectionAdmin;
    /**
     * Fixed at construction; when false, no connection-independent section and no separator are
     * built.
     */
    private final boolean hasQCIndependantPart;
   
	public AbstractConfigurationPage(boolean hasQCIndependantPart) {
		  super();
		    this.hasQCIndependantPart = hasQCIndependantPart;
	}
    
	/**
	 * Assigned by both setDialog and init; getPropertyPage calls setTitle on it immediately, so
	 * one of them must run first.
	 */
	private IPropertiesDialog dialogue = null;
    
	/* Not yet initialized.
	 * Should be initialized in getPropertyPage(Composite).
	 */
	private String dialogueMessage;
	
	/**
	 * False from init until getPropertyPage finishes. While false, updatePageState returns at once
	 * and the login and logoff notifications leave the widgets alone.
	 */
	private boolean areWidgetsCreated;
	private Composite baseComposite;
	private Composite qcIndependantConfigurationComposite;
	private Composite stackComposite;
	/**
	 * Decides which of loginComposite and qcSpecificConfigurationComposite is shown inside
	 * stackComposite.
	 */
	private StackLayout qcSpecificConfigurationStackLayout;
	private Composite loginComposite;
	private Composite qcSpecificConfigurationComposite;
	/**
	 * Read only in getPropertyPage, so setShowLoginComposite must be called before it; while this
	 * is false, loginComposite stays null.
	 */
	private boolean showLoginComposite=false;

	/**
	 * Determines if this page should be shown for the given selection.
	 */
	public final boolean providesPropertiesFor(ICockpitProjectData[] elements) {
		// Only a selection of exactly one project agent qualifies: an empty array or several
		// elements give false, and a null array throws.
		if(elements.length == 1 && elements[0] instanceof IFrameProjectAgent){
			return true;
		}
		return false;
	}


	public final int getTypeOfPage() {
		return 60;
	}

	public final IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		return null;
	}

	public final IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		return null;
	}

	public final void setDialog(IPropertiesDialog dialogue) {
		this.dialogue = dialogue;
	}


	/**
	 * Don't override this.
	 * Override #init(ICockpitProjectData[]) instead.
	 * {@inheritDoc}
	 */
	public final IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog dialogue, boolean forCreation) {
		this.dialogue = dialogue;
		// The subclass supplies the connection admin, and any widgets from an earlier build count
		// as absent until getPropertyPage runs again.
		this.qcConnectionAdmin = init(elements);
		this.areWidgetsCreated = false;
		return null;
	}
    
    protected abstract QCConnectionAdmin init(ICockpitProjectData[] elements);

	/**
	 * Don't override this unless you are really sure you need to override it.
     * {@inheritDoc}
	 */
    public Composite getPropertyPage(Composite parent) {
    	dialogue.setTitle(getDialogueTitle(), this);
     	// Captured here so setPageProblemState can restore it as the default message.
     	this.dialogueMessage = getDialogueMessage();
        
		baseComposite = new Composite(parent, SWT.NONE);
		GridData baseData = new GridData(SWT.FILL, SWT.FILL, true, true);
		baseComposite.setLayoutData(baseData);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 20;
		layout.verticalSpacing = 15;
		baseComposite.setLayout(layout);
		
		if(hasQCIndependantPart){
			qcIndependantConfigurationComposite = new Composite(baseComposite, SWT.NONE);
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
			qcIndependantConfigurationComposite.setLayoutData(gridData);
			qcIndependantConfigurationComposite.setLayout(getConfigurationLayout());
			
			createQCIndependantConfigurationUI(qcIndependantConfigurationComposite);
			
			// The separator exists only together with the independent section and sits between it
			// and the stack.
			LineSeparator line = new LineSeparator(baseComposite, SWT.NONE);
			line.setBackground(parent.getDisplay().getSystemColor( SWT.COLOR_WIDGET_FOREGROUND) );
			line.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		}
		
		stackComposite = new Composite(baseComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		stackComposite.setLayoutData(gridData);
		qcSpecificConfigurationStackLayout = new StackLayout();
		qcSpecificConfigurationStackLayout.marginHeight = 8;
		stackComposite.setLayout(qcSpecificConfigurationStackLayout);
		
		
		if(showLoginComposite){
			// Its login button connects through the admin held at this moment.
			loginComposite = createLoginComposite(stackComposite, qcConnectionAdmin, getLoginHintMessage());
		}
		
		qcSpecificConfigurationComposite = new Composite(stackComposite, SWT.NONE);
		qcSpecificConfigurationComposite.setLayout(getConfigurationLayout());
		
		// The initial QC-specific widgets are always built. The after-connection ones are added
		// here only when already connected; otherwise informAboutSuccessfulQCLogin adds them
		// later.
		createQCSpecificConfigurationUI_Initial(qcSpecificConfigurationComposite);
		if(qcConnectionAdmin.isConnected()){
			createQCSpecificConfigurationUI_AfterConnection(qcSpecificConfigurationComposite);
		}
		
		// Must be set before updatePageState, which would otherwise return without choosing the
		// visible composite.
		areWidgetsCreated = true;
		updatePageState();

        return baseComposite;
    }
    
    
    private GridLayout getConfigurationLayout(){
    	GridLayout layout = new GridLayout();
		layout.marginHeight = 15;
		layout.marginWidth = 0;
		layout.verticalSpacing = 20;
		return layout;
    }
	
	protected abstract String getDialogueTitle();
	protected abstract String getDialogueMessage();
	protected abstract String getLoginHintMessage();
	
	protected abstract void createQCIndependantConfigurationUI(Composite parent);
	
    protected abstract void createQCSpecificConfigurationUI_Initial(Composite parent);
    protected abstract void createQCSpecificConfigurationUI_AfterConnection(Composite parent);
    protected abstract void disposeQCSpecificConfigurationUI(Composite parent);
    
    /**
     * Before getPropertyPage the widgets do not exist, and getPropertyPage adds the
     * after-connection UI itself when connected. A second call without a logoff in between runs
     * createQCSpecificConfigurationUI_AfterConnection again on the same composite.
     */
    public void informAboutSuccessfulQCLogin() {
		if(areWidgetsCreated){
			createQCSpecificConfigurationUI_AfterConnection(qcSpecificConfigurationComposite);
		}
		updatePageState();
		
	}

	/**
	 * The subclass disposes its widgets, and updatePageState then moves the login composite to the
	 * top.
	 */
	public void informAboutQCLogoff() {
		if(areWidgetsCreated){
			disposeQCSpecificConfigurationUI(qcSpecificConfigurationComposite);
		}
		updatePageState();
	}
    
    private void updatePageState() {
    	if(!areWidgetsCreated){
    		return;
    	}
    	boolean redrawNeeded = false;
		// When connected, the QC-specific composite goes on top, otherwise the login composite; if
		// showLoginComposite was false, that composite is null and the top control becomes null.
		if(qcConnectionAdmin.isConnected()){
			if(qcSpecificConfigurationStackLayout.topControl!=qcSpecificConfigurationComposite){
				qcSpecificConfigurationStackLayout.topControl=qcSpecificConfigurationComposite;
				redrawNeeded=true;
			}
		}else{
			if(qcSpecificConfigurationStackLayout.topControl!=loginComposite){
				qcSpecificConfigurationStackLayout.topControl=loginComposite;
				redrawNeeded=true;
			}
		}
		// The subclass's problem state is refreshed on every call, even when the visible composite
		// did not change.
		updatePageProblemState(qcConnectionAdmin.isConnected());
		if(redrawNeeded){
			// A layout with changed and all set to true sizes the new top control; it runs only
			// when the top control actually changed.
			baseComposite.layout(true,true);
			baseComposite.redraw();
		}
	}
    
    
    protected abstract void updatePageProblemState(boolean qcConnected);
    
    /**
	 * Sets a problem meassage in the property page.
	 * If problemMessage == null and warningMessage == null, the page is commitable and the default message is show.
	 * If problemMessage == null and warningMessage != null, the page is commitable and a warning is show.
	 * If problemMessage != null, a problem message is show and the page is NOT commitable. 
	 * 
	 * @param localisedProblemMessage - The localised problem message. If null, no error message is shown.
	 * @param localisedWarningMessage - The localised warning message. If null, no warning is shown.
	 */
    protected final void setPageProblemState(String localisedProblemMessage, String localisedWarningMessage) {
    	if(localisedProblemMessage == null){
    		if(localisedWarningMessage==null){
    			// dialogueMessage holds what getDialogueMessage returned in getPropertyPage.
    			dialogue.setMessage(dialogueMessage, 0, this);
    			dialogue.setIsCommitable(true, this);
    		}else{
    			dialogue.setMessage(localisedWarningMessage, 2, this);
    			dialogue.setIsCommitable(true, this);
    		}
    	}else{
			dialogue.setMessage(localisedProblemMessage, 3, this);
			dialogue.setIsCommitable(false, this);
		}
	}

    
    /**
     * Zero-margin composite that fills the width of its parent but does not grab extra height.
     */
    public static Composite createPartComposite(Composite composite) {
		Composite partComposite = new Composite(composite, SWT.NONE);
		GridData  partGridData  = new GridData(GridData.FILL, GridData.CENTER, true, false);
		partComposite.setLayoutData(partGridData);
		GridLayout partLayout = new GridLayout();
		partLayout.marginHeight = 0;
		partLayout.marginWidth = 0;
		partComposite.setLayout(partLayout);
		return partComposite;
	}


	/**
	 * Wraps a bold, wrapping, read-only StyledText in its own zero-margin composite spanning
	 * colspan columns of the parent's grid. wholeWidth decides whether the wrapper and the text
	 * grab extra width, and spacing adds a 4-pixel-high empty label below.
	 */
	public static void createLabel(Composite parent, String text, int colspan, boolean wholeWidth, boolean spacing){
		Composite composite = new Composite(parent, SWT.NONE);
		GridData compositeGridData = new GridData(SWT.FILL, SWT.FILL, wholeWidth, false);
		compositeGridData.horizontalSpan=colspan;
		composite.setLayoutData(compositeGridData);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		
		final StyledText label = new StyledText(composite, SWT.READ_ONLY|SWT.WRAP);
		GridData labelGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, wholeWidth, false);
		label.setLayoutData(labelGridData);
		label.setText(text);

		StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		// The range covers the whole text, so every character is bold; text must therefore be
		// non-null.
		styleRange.length = text.length();
		styleRange.fontStyle = SWT.BOLD;
		label.setStyleRange(styleRange);
		// Uses the widget background colour so the read-only text looks like a plain label.
		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		if(spacing){
			Label space = new Label(composite, SWT.NONE);
			GridData spaceGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, wholeWidth, false);
			spaceGridData.heightHint = 4;
			space.setLayoutData(spaceGridData);
		}
	}

	/**
	 * Builds a titled two-column group: a hint and a spacer across both columns, then a user-name
	 * row, a password row and the login button.
	 */
	private static Composite createLoginComposite(Composite parent, QCConnectionAdmin qcConnectionAdmin, String hintText) {
		final Group group = new Group(parent, SWT.NONE);
		GridData groupLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		group.setLayoutData(groupLayoutData);
		
		GridLayout groupLayout = new GridLayout(2, false);
		groupLayout.marginHeight = 5;
		groupLayout.marginWidth = 5;
		groupLayout.horizontalSpacing = 10;
		group.setLayout(groupLayout);
		
		group.setText(Messages.getString("MappingConfigurationPage.Login.GroupTitle"));
	
		final Label label = new Label(group, SWT.WRAP);
		GridData labelLayoutData = new GridData(SWT.FILL, GridData.END, true, false);
		labelLayoutData.horizontalSpan=2;
		labelLayoutData.verticalIndent=15;
		label.setLayoutData(labelLayoutData);
		label.setText(hintText);
		
		Label space = new Label(group, SWT.NONE);
		GridData spaceLayoutData = new GridData(SWT.FILL, GridData.END, true, false);
		spaceLayoutData.horizontalSpan=2;
		spaceLayoutData.heightHint=10;
		space.setLayoutData(spaceLayoutData);
	
		Label userNameLabel = new Label(group, SWT.NONE);
		userNameLabel.setText(Messages.getString("MappingConfigurationPage.Username.Label")+":");
	
		final Text textUserName = new Text(group, SWT.SINGLE|SWT.BORDER);
		GridData textUserNameLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		textUserName.setLayoutData(textUserNameLayoutData);
	
		Label passwordLabel = new Label(group, SWT.NONE);
		passwordLabel.setText((Messages.getString("MappingConfigurationPage.Password.Label")+":"));

		final Text textPassword = new Text(group, SWT.SINGLE|SWT.BORDER|SWT.PASSWORD);
		GridData passwordLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		textPassword.setLayoutData(passwordLayoutData);
	
		// An empty filler in the first column so the button lands in the second column, aligned to
		// its end.
		new Label(group, SWT.NONE);
		
		Button button = new Button(group, SWT.NONE);
		GridData buttonLayoutData = new GridData(GridData.END, GridData.CENTER, false, false);
		button.setLayoutData(buttonLayoutData);
		button.setText(Messages.getString("MappingConfigurationPage.LoginButton.Label"));
		button.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				
				// Passes the field texts exactly as typed, together with the parent's shell; the
				// fields are not cleared afterwards.
				qcConnectionAdmin.connect(
						textUserName.getText(), textPassword.getText(), 
						parent.getShell());
				
			}

		});
		
		return group;
	}


	public boolean isShowLoginComposite() {
		return showLoginComposite;
	}


	public void setShowLoginComposite(boolean showLoginComposite) {
		this.showLoginComposite = showLoginComposite;
	}
    
    
}
