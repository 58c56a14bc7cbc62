/*
 * Backs a project configuration page that loads a serialized Configuration from the project's
 * configuration manager under the key "qualitycenteradapter", shows it in SWT widgets and writes
 * it back under the same key. init must run first: it binds the project agent, creates the
 * QCConnectionAdmin and reads the stored configuration. Widgets that need no connection are built
 * once and tracked by areWidgetsCreated. Widgets that need the connection (meta-attribute radios,
 * author mapping, technical ID combo) exist only between the after-connection hook and
 * disposeQCSpecificConfigurationUI, tracked by isInConnectedState. Saving is two-phase:
 * requestCommit takes a lock, then commitPropertyChanges1 writes and releases it, or
 * rollbackCommitRequest only releases it. The _onChild variants run that same sequence once per
 * round for a child page.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui;

import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.RQM2JiraPluginActivator;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.Configuration;
import com.velrevia.cockpit.rqm3.jiraadapter.exporter.GMExportSpecsHelper;
import com.velrevia.cockpit.rqm3.jiraadapter.exporter.JiraConfigurationChecker;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IField;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;
import com.velrevia.frontend.definition.lib.ui.modificationproblems.RepositoryAccessModificationProblem;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.AttributeMappingWidget;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMappingDialogue;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingWidgetSettings_forEnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ISourceAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.transactions.exceptions.EXTransactionExecution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Implements the AbstractConfigurationPage hooks. Its state lives from init to disposeResources,
 * and init resets the flags, connection admin and mapping data and rereads the configuration, so
 * the same instance can be initialised again.
 */
public class GeneralConfigurationPage extends AbstractConfigurationPage {
	/**
	 * Used only to log the three save failures in commitPropertyChanges1.
	 */
	private static final ILogger logger = Logger.getLogger(GeneralConfigurationPage.class);

	/**
	 * Created on the first getPropertyImage call and disposed in disposeResources.
	 */
	private Image icon = null;

	private IFrameProjectAgent projectAgent = null;

	/**
	 * Null after init until getPropertyChildren1 replaces it with an empty array. The technical ID
	 * combo listener, updatePageProblemState and updateConfiguration all loop over it, so they
	 * need it to be non-null.
	 */
	private MappingConfigurationPage[] mappingPages = null;

	/**
	 * Filled in init and used only to build the source side of the author mapping.
	 */
	private IList_<IRepositoryObjectTypeID> relevantObjectTypes;
	/**
	 * Baseline serialization that hasChanges compares against; set by readConfiguration and never
	 * null after it.
	 */
	private String oldConfigurationString;

	/**
	 * Working model. updateConfiguration copies widget values into it, and commitPropertyChanges1
	 * serializes it.
	 */
	private Configuration configuration;

	/**
	 * Taken from configuration when connected; updateConfiguration writes authorMapping back into
	 * this same memento object.
	 */
	private IVelreviaMemento authorMappingMemento;
	private EnumValueMapping<String, String> authorMapping;
	/**
	 * Kept parallel to technicalIDFieldCombo's items: combo index i names element i of this list,
	 * which is why both are filled in the same loop.
	 */
	private List<IField> technicalIDFieldAttributeCandidates;
	private ISourceAttributeDescription_forEnumValueMapping<String> sourceAttributeForAuthorMapping;
	private ITargetAttributeDescription_forEnumValueMapping<String> targetAttributeForAuthorMapping;

	// UI Elements

	private boolean areWidgetsCreated;
	/**
	 * True only between createQCSpecificConfigurationUI_AfterConnection and
	 * disposeQCSpecificConfigurationUI; guards every read of the connection-dependent widgets.
	 */
	private boolean isInConnectedState;

	private Text textURL;
	private Text textProject;
	private Text textComponent;
	private Text textIssueTypeName;
	private Text textVelreviaIdFieldId;
	private Text textVelreviaURLFieldId;
	private Text textVelreviaURLPrefix;
	private Composite metaAttributesComposite;
	private Composite technicalIDFieldComposite;
	private Button qcMetaDataButton;
	private Button cockpitMetaDataButton;
	private Button cockpitModificationTimeButton;
	private Button cockpitCreationTimeButton;
	private Button userMappingCheckBox;
	private Button userMappingButton;
	private Combo technicalIDFieldCombo;


	/*
	 * End UI Elements
	 */

	private QCConnectionAdmin qcConnectionAdmin;
	/**
	 * Non-null only from a successful requestCommit until releaseLock.
	 */
	private Collection<? extends ILockDeprecated> locks;

	/**
	 * These three flags make each _onChild step run at most once per commit round; see
	 * requestCommit_onChild.
	 */
	private boolean hasHandledCommitRequestForChild;
	private boolean hasCommittedForChild;
	private boolean hasDiscardedCommitForChild;


	/**
	 * The true flag goes to AbstractConfigurationPage unchanged.
	 */
	public GeneralConfigurationPage() {
		super(true);
	}

	public String getPropertyName() {
		return Messages.getString("ConfigurationPage.Name"); //$NON-NLS-1$
	}

	/**
	 * Creates the image lazily on the first call, so later calls return the same instance until
	 * disposeResources frees it.
	 */
	public Image getPropertyImage() {
		if (GeneralConfigurationPage.this.icon == null) {
			GeneralConfigurationPage.this.icon = ImageDescriptor.createFromURL(RQM2JiraPluginActivator.getDefault().getBundle().getEntry("/icons/jira.gif")).createImage(); //$NON-NLS-1$
		}
		return GeneralConfigurationPage.this.icon;
	}

	/**
	 * Only ensures mappingPages is non-null (an empty array) so the loops over it can run. The
	 * method itself returns null.
	 */
	public IPropertiesListEntry[] getPropertyChildren1() {
		if (GeneralConfigurationPage.this.mappingPages == null) {
			GeneralConfigurationPage.this.mappingPages = new MappingConfigurationPage[0];
		}

		return null;
	}

	/**
	 * Call order inside matters: projectAgent must be set before readConfiguration, which reads
	 * through it. The returned admin is the one disposeResources later disconnects.
	 */
	@Override
	public QCConnectionAdmin init(final ICockpitProjectData[] elements) {
		// Needs at least one element, and the first must be an IFrameProjectAgent; otherwise the
		// index or the cast throws.
		GeneralConfigurationPage.this.projectAgent = (IFrameProjectAgent) elements[0];

		GeneralConfigurationPage.this.qcConnectionAdmin = new QCConnectionAdmin(this);
		GeneralConfigurationPage.this.areWidgetsCreated = false;
		GeneralConfigurationPage.this.isInConnectedState = false;
		GeneralConfigurationPage.this.mappingPages = null;
		GeneralConfigurationPage.this.oldConfigurationString = null;
		GeneralConfigurationPage.this.sourceAttributeForAuthorMapping = null;
		GeneralConfigurationPage.this.targetAttributeForAuthorMapping = null;
		GeneralConfigurationPage.this.hasHandledCommitRequestForChild = false;
		GeneralConfigurationPage.this.hasCommittedForChild = false;
		GeneralConfigurationPage.this.hasDiscardedCommitForChild = false;

		// Fetched here because initialiseQCSpecificConfigurationWidgets needs it later to describe
		// the author-mapping source.
		GeneralConfigurationPage.this.relevantObjectTypes = GMExportSpecsHelper.getObjectTypesWhichMayBeExportedToHPQC();

		// Runs last, so configuration is loaded before any widget-building hook reads it.
		readConfiguration();

		return GeneralConfigurationPage.this.qcConnectionAdmin;
	}

	@Override
	protected String getDialogueTitle() {
		return Messages.getString("ConfigurationPage.Title"); //$NON-NLS-1$
	}

	@Override
	protected String getDialogueMessage() {
		return Messages.getString("ConfigurationPage.Message"); //$NON-NLS-1$
	}

	@Override
	protected String getLoginHintMessage() {
		return Messages.getString("ConfigurationPage.Login.Message"); //$NON-NLS-1$
	}

	/**
	 * Builds a two-column grid: each label sits on the left and its input field spans the wider,
	 * grabbing right column. The widgets are filled from configuration before areWidgetsCreated is
	 * set.
	 */
	@Override
	protected void createQCIndependantConfigurationUI(final Composite composite) {
		((GridLayout) composite.getLayout()).numColumns = 2;
		((GridLayout) composite.getLayout()).makeColumnsEqualWidth = false;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		// The heading spans both columns, so the label/field pairs below start on a fresh row.
		createLabel(composite, Messages.getString("ConfigurationPage.ConnectionConfiguration.Label") + ":", 2, true, false); //$NON-NLS-1$ //$NON-NLS-2$

		final Label urlLabel = new Label(composite, SWT.NONE);
		urlLabel.setText(Messages.getString("ConfigurationPage.URL.Label") + ":"); //$NON-NLS-1$ //$NON-NLS-2$

		// A nested single-column grid with zero margins keeps the URL field and its example text
		// stacked inside one cell of the outer grid.
		final Composite urlComposite = new Composite(composite, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		urlComposite.setLayoutData(layoutData);
		GridLayout urlLayout = new GridLayout();
		urlLayout.marginWidth = 0;
		urlLayout.marginHeight = 0;
		urlLayout.horizontalSpacing = 0;
		urlLayout.verticalSpacing = 0;
		urlComposite.setLayout(urlLayout);

		textURL = new Text(urlComposite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		textURL.setLayoutData(layoutData);

		final Label urlExampleLabel = new Label(urlComposite, SWT.NONE);
		urlExampleLabel.setText("   " + Messages.getString("ConfigurationPage.URL.Example")); //$NON-NLS-1$ //$NON-NLS-2$

		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		urlExampleLabel.setLayoutData(layoutData);
		// Shrinks every font record to 85 percent, truncating toward zero; for example, height 10
		// gives (int) 8.5 = 8.
		final FontData[] urlExampleFont = urlExampleLabel.getFont().getFontData();
		for (final FontData urlExampleFontData : urlExampleFont) {
			urlExampleFontData.setHeight((int) (urlExampleFontData.getHeight() * 0.85f));
		}
		// A Font built by hand is owned by this code, so the dispose listener below frees it
		// together with the label that uses it.
		final Font urlExampleSmallFont = new Font(urlExampleLabel.getFont().getDevice(), urlExampleFont);
		urlExampleLabel.setFont(urlExampleSmallFont);
		urlExampleLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				urlExampleSmallFont.dispose();
			}
		});

		final Label projectLabel = new Label(composite, SWT.NONE);
		projectLabel.setText(Messages.getString("ConfigurationPage.Project.Label") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		textProject = new Text(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		textProject.setLayoutData(layoutData);

		final Label componentLabel = new Label(composite, SWT.NONE);
		componentLabel.setText(Messages.getString("ConfigurationPage.Component.Label") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		textComponent = new Text(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		textComponent.setLayoutData(layoutData);

		final Label issueTypeLabel = new Label(composite, SWT.NONE);
		issueTypeLabel.setText(Messages.getString("ConfigurationPage.IssueType.Label") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		textIssueTypeName = new Text(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		textIssueTypeName.setLayoutData(layoutData);

		final Label velreviaIdFieldIdLabel = new Label(composite, SWT.NONE);
		velreviaIdFieldIdLabel.setText(Messages.getString("ConfigurationPage.VelreviaIdFieldId.Label") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		textVelreviaIdFieldId = new Text(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		textVelreviaIdFieldId.setLayoutData(layoutData);

		final Label velreviaURLFieldIdLabel = new Label(composite, SWT.NONE);
		velreviaURLFieldIdLabel.setText(Messages.getString("ConfigurationPage.VelreviaURLFieldId.Label") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		textVelreviaURLFieldId = new Text(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		textVelreviaURLFieldId.setLayoutData(layoutData);

		final Label velreviaURLPrefixLabel = new Label(composite, SWT.NONE);
		velreviaURLPrefixLabel.setText(Messages.getString("ConfigurationPage.VelreviaURLPrefix.Label") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		textVelreviaURLPrefix = new Text(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		textVelreviaURLPrefix.setLayoutData(layoutData);

		// Requires configuration to be loaded, so init must already have run.
		initialiseQCIndependantConfigurationWidgets();

		// Set only after the fields hold values; updateConfiguration and
		// getCurrentURLDomainAndProject read the widgets only once this flag is true.
		areWidgetsCreated = true;
	}

	/**
	 * SWT's Text.setText rejects null, so each getter used here has to return a string.
	 */
	private void initialiseQCIndependantConfigurationWidgets() {
		textURL.setText(configuration.getURL());
		textProject.setText(configuration.getProject());
		textComponent.setText(configuration.getComponent());
		textIssueTypeName.setText(configuration.getIssueTypeName());
		textVelreviaIdFieldId.setText(configuration.getQCFieldIDForCockpitTechnicalID());
		textVelreviaURLFieldId.setText(configuration.getURLFieldID());
		textVelreviaURLPrefix.setText(configuration.getURLPrefix());
	}



	@Override
	protected void createQCSpecificConfigurationUI_Initial(final Composite composite) {
		// do nothing
	}

	/**
	 * Runs once a connection exists. It builds the meta-attribute section and the technical ID
	 * combo, fills both from the connection and configuration, and then marks the page connected.
	 */
	@Override
	protected void createQCSpecificConfigurationUI_AfterConnection(final Composite composite) {
		metaAttributesComposite = createPartComposite(composite);
		createMetaAttributeHandlingConfigurationWidgets();

		technicalIDFieldComposite = createPartComposite(composite);
		createLabel(technicalIDFieldComposite, Messages.getString("ConfigurationPage.TechnicalIDField.Label") + ":", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
		technicalIDFieldCombo = new Combo(technicalIDFieldComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
		final GridData technicalIDFieldComboLayoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		technicalIDFieldCombo.setLayoutData(technicalIDFieldComboLayoutData);

		// A new technical ID field can change the results for this page and for every mapping
		// page, because the checks compare that field against the attribute mappings. That is why
		// all of them are rechecked.
		technicalIDFieldCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				updatePageProblemState(true);
				for (final MappingConfigurationPage mappingPage : mappingPages) {
					mappingPage.updatePageProblemState(true);
				}

			}
		});

		initialiseQCSpecificConfigurationWidgets();

		isInConnectedState = true;
	}

	/**
	 * The two radio pairs get separate parent composites because SWT treats radio buttons with the
	 * same parent as one exclusive group. Kept apart, the meta-data source choice and the
	 * modification/creation time choice stay independent.
	 */
	private void createMetaAttributeHandlingConfigurationWidgets() {
		createLabel(metaAttributesComposite, Messages.getString("ConfigurationPage.MetaAttributes.Label") + ":", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$

		final Composite metaAttributesRadioComposite1 = new Composite(metaAttributesComposite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		metaAttributesRadioComposite1.setLayoutData(gridData);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 10;
		metaAttributesRadioComposite1.setLayout(layout);

		qcMetaDataButton = new Button(metaAttributesRadioComposite1, SWT.RADIO);
		qcMetaDataButton.setText(Messages.getString("ConfigurationPage.MetaAttributes.QC")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		qcMetaDataButton.setLayoutData(gridData);

		cockpitMetaDataButton = new Button(metaAttributesRadioComposite1, SWT.RADIO);
		cockpitMetaDataButton.setText(Messages.getString("ConfigurationPage.MetaAttributes.Cockpit")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		cockpitMetaDataButton.setLayoutData(gridData);

		final Composite metaAttributesRadioComposite2 = new Composite(metaAttributesComposite, SWT.NONE);
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		metaAttributesRadioComposite2.setLayoutData(gridData);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		metaAttributesRadioComposite2.setLayout(layout);

		cockpitModificationTimeButton = new Button(metaAttributesRadioComposite2, SWT.RADIO);
		cockpitModificationTimeButton.setText(Messages.getString("ConfigurationPage.MetaAttributes.Cockpit.ModificationTime")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.horizontalIndent = 30;
		cockpitModificationTimeButton.setLayoutData(gridData);

		cockpitCreationTimeButton = new Button(metaAttributesRadioComposite2, SWT.RADIO);
		cockpitCreationTimeButton.setText(Messages.getString("ConfigurationPage.MetaAttributes.Cockpit.CreationTime")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.horizontalIndent = 30;
		cockpitCreationTimeButton.setLayoutData(gridData);

		// A three-column row holds the checkbox, a spacer label and the mapping button, indented
		// 30 pixels like the time options.
		final Composite userMappingComposite = new Composite(metaAttributesComposite, SWT.NONE);
		gridData = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gridData.horizontalIndent = 30;
		userMappingComposite.setLayoutData(gridData);
		final GridLayout userMappingLayout = new GridLayout(3, false);
		userMappingLayout.marginWidth = 0;
		userMappingLayout.marginHeight = 0;
		userMappingComposite.setLayout(userMappingLayout);

		userMappingCheckBox = new Button(userMappingComposite, SWT.CHECK);
		userMappingCheckBox.setText(Messages.getString("ConfigurationPage.MetaAttributes.Cockpit.UseUserMapping")); //$NON-NLS-1$

		final Label dummy = new Label(userMappingComposite, SWT.NONE);
		dummy.setText("   "); //$NON-NLS-1$

		userMappingButton = new Button(userMappingComposite, SWT.PUSH);
		userMappingButton.setText(Messages.getString("ConfigurationPage.MetaAttributes.Cockpit.UserMapping")); //$NON-NLS-1$

		// Choosing the first radio disables the dependent options; choosing the cockpit radio
		// enables them, and then the page is rechecked.
		qcMetaDataButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent se) {
				setMetaAttributesFromCockpitConfigurationEnabledState(false);
				updatePageProblemState(true);
			}
		});

		cockpitMetaDataButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent se) {
				setMetaAttributesFromCockpitConfigurationEnabledState(true);
				updatePageProblemState(true);
			}
		});

		// Re-running the enablement with the current radio state makes the mapping button follow
		// the checkbox only while the cockpit option is chosen.
		userMappingCheckBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent se) {
				setMetaAttributesFromCockpitConfigurationEnabledState(GeneralConfigurationPage.this.cockpitMetaDataButton.getSelection());
				updatePageProblemState(true);
			}
		});

		userMappingButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent se) {
				mapAuthors();
				updatePageProblemState(true);
			}
		});
	}

	/**
	 * Candidates are requirement fields from the connection whose data type is 3 and that are
	 * active and editable. Each is added to the list and the combo in the same order. The
	 * preselected index is the position of the candidate whose ID equals the configured one; for
	 * example, a match on the third accepted field gives size 3 - 1 = 2. If several match, the
	 * last one wins. With no match, the combo stays unselected.
	 */
	private void initialiseQCSpecificConfigurationWidgets() {

		technicalIDFieldAttributeCandidates = new ArrayList<IField>();
		int initialSelectionIndex = -1;
		for (final IField requirementField : qcConnectionAdmin.getConnection().getAllRequirementFields()) {
			if (requirementField.getDataType() == 3) {
				if (requirementField.isActive() && requirementField.isEditable()) {
					technicalIDFieldAttributeCandidates.add(requirementField);
					technicalIDFieldCombo.add(requirementField.getName());

					if (configuration.getQCFieldIDForCockpitTechnicalID() != null) {
						if (requirementField.getID().equals(configuration.getQCFieldIDForCockpitTechnicalID())) {
							initialSelectionIndex = technicalIDFieldAttributeCandidates.size() - 1;
						}
					}
				}
			}
		}
		if (initialSelectionIndex >= 0) {
			technicalIDFieldCombo.select(initialSelectionIndex);
		}

		// Exactly one button of each radio pair is selected, so the stored flags map directly onto
		// the radios.
		if (configuration.isUsingCockpitMetaData()) {
			cockpitMetaDataButton.setSelection(true);
		}
		else {
			qcMetaDataButton.setSelection(true);
		}

		if (configuration.isUsingCockpitModificationMetaData()) {
			cockpitModificationTimeButton.setSelection(true);
		}
		else {
			cockpitCreationTimeButton.setSelection(true);
		}

		userMappingCheckBox.setSelection(configuration.isUsingAuthorMapping());

		// Brings the dependent options' enabled state in line with the stored choice before the
		// user changes anything.
		setMetaAttributesFromCockpitConfigurationEnabledState(configuration.isUsingCockpitMetaData());

		sourceAttributeForAuthorMapping = AttributeMappingConfigurationHelper.getSourceAttributeDescriptionForAuthorMapping(projectAgent, relevantObjectTypes);
		targetAttributeForAuthorMapping = AttributeMappingConfigurationHelper.getTargetAttributeDescriptionForAuthorMapping(qcConnectionAdmin.getConnection());

		authorMappingMemento = configuration.getAuthorMapping();

		// Rebuilds the editable mapping from the stored memento, using the source descriptions
		// from the project and the target descriptions from the connection.
		authorMapping = AttributeMappingWidget.loadEnumValueMapping(
				authorMappingMemento,
				sourceAttributeForAuthorMapping,
				targetAttributeForAuthorMapping,
				AttributeMappingConfigurationHelper.getSettingsForAuthorMapping(),
				AttributeMappingConfigurationHelper.getPersistencyHelperForAuthorMapping());
	}

	/**
	 * Opens the enum value mapping dialogue on the current mapping. Only OK replaces
	 * authorMapping; cancel keeps the previous mapping.
	 */
	private void mapAuthors() {
		final IAttributeMappingWidgetSettings_forEnumValueMapping<String, String> settingsForAuthorMapping = AttributeMappingConfigurationHelper.getSettingsForAuthorMapping();
		final EnumValueMappingDialogue<String, String> userMappingDialogue = new EnumValueMappingDialogue<String, String>(
				sourceAttributeForAuthorMapping, targetAttributeForAuthorMapping, authorMapping, settingsForAuthorMapping, null, metaAttributesComposite.getShell());

		if (userMappingDialogue.open() == Window.OK) {
			authorMapping = userMappingDialogue.getEnumValueMapping();
			updatePageProblemState(true);
		}

	}

	/**
	 * The mapping button needs both conditions. For example, with the cockpit option chosen but
	 * the checkbox cleared, the three options are enabled and the button is disabled.
	 */
	private void setMetaAttributesFromCockpitConfigurationEnabledState(final boolean enabled) {
		cockpitModificationTimeButton.setEnabled(enabled);
		cockpitCreationTimeButton.setEnabled(enabled);
		userMappingCheckBox.setEnabled(enabled);
		userMappingButton.setEnabled(enabled && userMappingCheckBox.getSelection());
	}

	/**
	 * Clears isInConnectedState first, so getCurrentlySelectedCockpitTechnicalIDField and
	 * updateConfiguration stop reading widgets that are about to be disposed. The mapping and the
	 * candidate list are rebuilt on the next connection.
	 */
	@Override
	protected void disposeQCSpecificConfigurationUI(final Composite composite) {
		isInConnectedState = false;
		metaAttributesComposite.dispose();
		authorMapping = null;

		technicalIDFieldComposite.dispose();
		technicalIDFieldAttributeCandidates = null;
	}

	/**
	 * When widgets are missing or isConnected is false, the pair stays (null, null) and is passed
	 * on as is. Otherwise the selected field, the radio and checkbox states, the author mapping
	 * and the non-null settings of each mapping page go to JiraConfigurationChecker.
	 */
	@Override
	protected void updatePageProblemState(final boolean isConnected) {
		Tuple<String, String> problemAndWarningMessages = new Tuple<String, String>(null, null);

		if (areWidgetsCreated == true && isConnected == true) {
			final IField technicalIDField = getCurrentlySelectedCockpitTechnicalIDField();
			final boolean isUsingCockpitMetaData = cockpitMetaDataButton.getSelection();
			final Collection<Tuple<IRequirementType, JiraConfigurationChecker.ITechnicalIDFieldAgainstAttributeMappingChecker>> mappingConfigurations = new ArrayList<Tuple<IRequirementType, JiraConfigurationChecker.ITechnicalIDFieldAgainstAttributeMappingChecker>>();
			for (final MappingConfigurationPage mappingPage : mappingPages) {
				final Tuple<IRequirementType, JiraConfigurationChecker.ITechnicalIDFieldAgainstAttributeMappingChecker> currentSettings = mappingPage.getCurrentSettings();

				// A mapping page may report no settings; such pages are left out of the check.
				if (currentSettings != null) {
					mappingConfigurations.add(currentSettings);
				}
			}

			final boolean isUsingAuthorMapping = userMappingCheckBox.getSelection();

			problemAndWarningMessages = JiraConfigurationChecker.checkGeneralConfiguration(
					technicalIDField,
					isUsingCockpitMetaData,
					isUsingAuthorMapping,
					qcConnectionAdmin.getConnection(),
					sourceAttributeForAuthorMapping,
					authorMapping,
					mappingConfigurations);
		}

		// Passes the checker's two messages on in the same order.
		setPageProblemState(problemAndWarningMessages.getT1(), problemAndWarningMessages.getT2());
	}


	/**
	 * There are three cases. With connected widgets, the combo index selects from the parallel
	 * candidate list, and -1 gives null. When connected but the widgets were never created, the
	 * configured ID is looked up on the connection, and a null or blank ID (e.g. "  " trims to
	 * length 0) gives null. When not connected, the result is null.
	 */
	public IField getCurrentlySelectedCockpitTechnicalIDField() {
		if (isInConnectedState == true) {
			if (areWidgetsCreated == true) {
				if (technicalIDFieldCombo.getSelectionIndex() >= 0) {
					return technicalIDFieldAttributeCandidates.get(technicalIDFieldCombo.getSelectionIndex());
				}
				else {
					return null;
				}
			}
			else {
				if (configuration.getQCFieldIDForCockpitTechnicalID() != null && configuration.getQCFieldIDForCockpitTechnicalID().trim().length() > 0) {
					return qcConnectionAdmin.getConnection().getRequirementField(configuration.getQCFieldIDForCockpitTechnicalID());
				}
				else {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Flushes the widgets into configuration first, which changes configuration as a side effect.
	 * It then compares the new serialization with the baseline read in readConfiguration.
	 */
	public boolean hasChanges() {
		updateConfiguration();

		return !oldConfigurationString.equals(Configuration.getConfigurationString(configuration));
	}

	/**
	 * This page never reports modification problems here; lock problems come from requestCommit.
	 */
	public Collection<IModificationProblem> getModificationProblems() {
		return Collections.emptySet();
	}

	/**
	 * On success, the locks are kept until commit or rollback releases them, and no problems are
	 * returned. A denied lock is turned into modification problems carrying the localized
	 * consequence text, and locks keeps its previous value.
	 */
	public Collection<? extends IModificationProblem> requestCommit() {
		try {
			locks = projectAgent.getConfigurationManager().getLockForConfigurationValue("qualitycenteradapter"); //$NON-NLS-1$
			return Collections.emptySet();
		}
		catch (final EXLockDenied eLD) {
			final MessageSet messageSet = new MessageSet();
			messageSet.add(eLD);

			return RepositoryAccessModificationProblem.convertIntoModificationProblems(projectAgent.getRepositoryInterface().getTypeManager(),
					messageSet,
					PresentationContext.getVirtualMachineUserLocaleForNow(),
					Messages.getString("ConfigurationPage.LockDenied.Consequence")); //$NON-NLS-1$
		}
	}

	/**
	 * Flushes the widgets, then writes the serialized configuration under the same key that was
	 * locked.
	 */
	public void commitPropertyChanges1() {
		try {
			updateConfiguration();
			projectAgent.getConfigurationManager().setConfigurationValue("qualitycenteradapter", Configuration.getConfigurationString(configuration)); //$NON-NLS-1$

		}
		catch (final EXPermissionDenied ePD) {
			logger.warn("Quality center configuration could not be saved due to a missing permission.", ePD); //$NON-NLS-1$
			assert false;
		}
		catch (final EXLockDenied eLD) {
			logger.warn("Quality center configuration could not be saved due to a missing lock.", eLD); //$NON-NLS-1$
			assert false;
		}
		catch (final EXTransactionExecution eTE) {
			logger.warn("Quality center configuration could not be saved due to a problem during transaction execution.", eTE); //$NON-NLS-1$
			assert false;
		}
		finally {
			// Runs whether the write succeeds or throws, so the lock from requestCommit is never
			// kept past this call.
			releaseLock();
		}
	}

	public void rollbackCommitRequest() {
		releaseLock();
	}

	public void cancelPropertyChanges1() {
		// do nothing
	}

	/**
	 * Acts only when this page's own widgets were never created. The first call in a round clears
	 * the commit and discard flags and takes the lock; later calls in the same round return an
	 * empty set.
	 */
	public Collection<? extends IModificationProblem> requestCommit_onChild() {
		if (areWidgetsCreated == false) {
			if (hasHandledCommitRequestForChild == false) {
				hasCommittedForChild = false;
				hasDiscardedCommitForChild = false;
				hasHandledCommitRequestForChild = true;
				return requestCommit();
			}
		}

		return Collections.emptySet();
	}

	/**
	 * Runs the commit at most once per round and clears the handled flag so a later round can
	 * request a lock again. For example, two calls in a row save once.
	 */
	public void commitPropertyChanges_onChild() {
		if (areWidgetsCreated == false) {
			if (hasCommittedForChild == false) {
				hasHandledCommitRequestForChild = false;
				hasCommittedForChild = true;
				commitPropertyChanges1();
			}
		}
	}

	/**
	 * Mirrors commitPropertyChanges_onChild: it releases the lock at most once per round and
	 * reopens the request step.
	 */
	public void rollbackCommitRequest_onChild() {
		if (areWidgetsCreated == false) {
			if (hasDiscardedCommitForChild == false) {
				hasHandledCommitRequestForChild = false;
				hasDiscardedCommitForChild = true;
				rollbackCommitRequest();
			}
		}

	}

	/**
	 * Nulls the collection after releasing every lock, so repeated calls from commit, rollback and
	 * the child variants do nothing.
	 */
	private void releaseLock() {
		if (locks != null) {
			for (final ILockDeprecated lock : locks) {
				lock.release();
			}
			locks = null;
		}
	}


	/**
	 * Plain text fields are read whenever they exist; connection-dependent values are read only
	 * while connected; mapping pages are always flushed. The combo runs after the ID text field
	 * and overwrites its value. For example, text "abc" with a selected field of ID "xyz" stores
	 * "xyz".
	 */
	private void updateConfiguration() {
		if (areWidgetsCreated == true) {
			configuration.setURL(textURL.getText());
			configuration.setProject(textProject.getText());
			configuration.setComponent(textComponent.getText());
			configuration.setIssueTypeName(textIssueTypeName.getText());
			configuration.setQCFieldIDForCockpitTechnicalID(textVelreviaIdFieldId.getText());
			configuration.setURLFieldID(textVelreviaURLFieldId.getText());
			configuration.setURLPrefix(textVelreviaURLPrefix.getText());

			if (isInConnectedState == true) {
				configuration.setIsUsingCockpitMetaData(cockpitMetaDataButton.getSelection());
				configuration.setIsUsingCockpitModificationTime(cockpitModificationTimeButton.getSelection());
				configuration.setIsUsingAuthorMapping(userMappingCheckBox.getSelection());

				// Writes the edited mapping into the memento taken from configuration, so the
				// later serialization sees it.
				AttributeMappingWidget.storeEnumValueMappingIntoMemento(
						authorMapping,
						authorMappingMemento,
						AttributeMappingConfigurationHelper.getPersistencyHelperForAuthorMapping());

				if (technicalIDFieldCombo.getSelectionIndex() >= 0) {
					final IField technicalIDField = technicalIDFieldAttributeCandidates.get(technicalIDFieldCombo.getSelectionIndex());
					configuration.setQCFieldIDForCockpitTechnicalID(technicalIDField.getID());
				}
			}
		}

		for (final MappingConfigurationPage mappingPage : mappingPages) {
			mappingPage.updateConfiguration();
		}
	}

	/**
	 * The middle element is always an empty string. URL and project come from the live fields when
	 * they exist, otherwise from the stored configuration.
	 */
	public ThreeTuple<String, String, String> getCurrentURLDomainAndProject() {
		if (areWidgetsCreated == true) {
			return new ThreeTuple<String, String, String>(textURL.getText(), "", textProject.getText()); //$NON-NLS-1$
		}
		else {
			return new ThreeTuple<String, String, String>(configuration.getURL(), "", configuration.getProject()); //$NON-NLS-1$
		}
	}

	/**
	 * When nothing is stored yet, the baseline becomes the serialization of the configuration that
	 * getConfiguration built. This gives hasChanges a non-null string to compare, and untouched
	 * defaults report no change.
	 */
	private void readConfiguration() {
		oldConfigurationString = projectAgent.getConfigurationManager().getConfigurationValue("qualitycenteradapter"); //$NON-NLS-1$
		configuration = Configuration.getConfiguration(oldConfigurationString);

		if (oldConfigurationString == null) {
			oldConfigurationString = Configuration.getConfigurationString(configuration);
		}
	}

	/**
	 * Nulling the icon lets a later getPropertyImage create a new one. The connection is closed
	 * only if it is open, and qcConnectionAdmin must already exist from init.
	 */
	public void disposeResources() {
		if (icon != null) {
			icon.dispose();
			icon = null;
		}

		if (qcConnectionAdmin.isConnected() == true) {
			qcConnectionAdmin.disconnect();
		}

	}
}
