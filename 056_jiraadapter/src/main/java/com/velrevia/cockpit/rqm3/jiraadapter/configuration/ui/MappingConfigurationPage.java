/*
 * Provides the configuration page for one repository object type, where the user picks a
 * requirement type of the connected project and maps the object type's attributes onto that type's
 * fields. The constructor registers the page with the shared connection admin, and init must run
 * before any connection because it stores the project agent and resolves the type's display label.
 * The UI is built in two stages: the requirement-type combo first, then, once connected, the
 * combo's items and an attribute mapping widget for the selected type; disposal on logoff undoes
 * the second stage. Commit handling goes to the general page, and updateConfiguration copies the
 * current selection and mapping into the shared MappingConfiguration.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui;

import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.RQM2JiraPluginActivator;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitAttributeReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitDataTypeReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitValueReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.MappingConfiguration;
import com.velrevia.cockpit.rqm3.jiraadapter.exporter.JiraConfigurationChecker;
import com.velrevia.cockpit.rqm3.jiraadapter.exporter.JiraConfigurationChecker.IAttributeMappingChecker;
import com.velrevia.cockpit.rqm3.jiraadapter.exporter.JiraConfigurationChecker.ITechnicalIDFieldAgainstAttributeMappingChecker;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IField;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendObjectType;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.AttributeMappingWidget;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingChangedListener;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingPersistencyHelper;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingWidgetSettings;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class MappingConfigurationPage extends AbstractConfigurationPage {
	private final IRepositoryObjectTypeID objectTypeID;
	private final QCConnectionAdmin qcConnectionAdmin;
	private final MappingConfiguration mappingConfiguration;
	private final GeneralConfigurationPage generalPage;

	private IFrameProjectAgent projectAgent = null;

	private Image icon = null;
	private String objectTypeLabel;

	/**
	 * Set once the combo exists; until then updatePageProblemState skips the check and
	 * getCurrentSettings returns null.
	 */
	private boolean areWidgetsCreated;

	/**
	 * Tracked by the page itself: true from the end of the after-connection setup until disposal,
	 * independent of the isConnected argument passed to updatePageProblemState.
	 */
	private boolean isInConnectedState;
	private Composite mappingComposite;
	private Combo reqTypeCombo;
	private AttributeMappingWidget<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference, String, Integer, String> attributeMappingWidget;
	/**
	 * Holds the types in the same order as the combo items, so a combo selection index is also an
	 * index into this list; null while disconnected.
	 */
	private List<IRequirementType> qcRequirementTypes;

	// constructor and basic access methods
	public MappingConfigurationPage(final IRepositoryObjectTypeID objectTypeID, final QCConnectionAdmin qcConnectionAdmin, final MappingConfiguration mappingConfiguration,
			final GeneralConfigurationPage generalPage) {

		super(false);

		this.objectTypeID = objectTypeID;
		this.qcConnectionAdmin = qcConnectionAdmin;
		this.mappingConfiguration = mappingConfiguration;
		this.generalPage = generalPage;

		areWidgetsCreated = false;
		isInConnectedState = false;
		// After this registration the admin calls this page's login callback after a successful
		// connect and its logoff callback when a broken connection is closed.
		qcConnectionAdmin.addListeningQCConfigurationPage(this);

	}

	@Override
	public String getPropertyName() {
		// objectTypeLabel stays null until init has run, so the name is only complete after init.
		return NLS.bind(Messages.getString("MappingConfigurationPage.Name"), objectTypeLabel); //$NON-NLS-1$
	}

	@Override
	public Image getPropertyImage() {
		// The image is created on the first call and the same instance is returned afterwards.
		if (icon == null) {
			icon = ImageDescriptor.createFromURL(RQM2JiraPluginActivator.getDefault().getBundle().getEntry("/icons/jira-mapping.gif")).createImage(); //$NON-NLS-1$
		}
		return icon;
	}

	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}

	// initialisation
	@Override
	public QCConnectionAdmin init(final ICockpitProjectData[] elements) {
		// The first element must be a project agent; an empty array or another element type makes
		// this line throw. The agent is kept because the mapping widget needs its repository on
		// every rebuild.
		projectAgent = (IFrameProjectAgent) elements[0];

		IRepositoryTypeManagerRO typeManager = projectAgent.getRepositoryInterface().getTypeManager();

		IRepositoryObjectType objectType = typeManager.getObjectType(objectTypeID);

		IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(typeManager);
		IFrontendObjectType frontendObjectType = frontendTypeManager.getFrontendObjectType(objectType);

		objectTypeLabel = frontendObjectType.getLabel().getText();

		return qcConnectionAdmin;
	}

	// UI creation and helper methods

	@Override
	protected String getDialogueTitle() {
		return Messages.getString("MappingConfigurationPage.Title"); //$NON-NLS-1$
	}

	@Override
	protected String getDialogueMessage() {
		return NLS.bind(Messages.getString("MappingConfigurationPage.Message"), objectTypeLabel); //$NON-NLS-1$
	}

	@Override
	protected String getLoginHintMessage() {
		return Messages.getString("MappingConfigurationPage.Login.Message"); //$NON-NLS-1$
	}

	@Override
	protected void createQCIndependantConfigurationUI(final Composite composite) {
		// This page has no connection-independent part, so this stage must not be requested for
		// it.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void createQCSpecificConfigurationUI_Initial(final Composite composite) {
		this.mappingComposite = composite;

		// Requirement type section
		Composite reqTypeComposite = createPartComposite(mappingComposite);
		createLabel(reqTypeComposite, Messages.getString("MappingConfigurationPage.ReqTypeMapping.Label") + ":", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$

		reqTypeCombo = new Combo(reqTypeComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData reqTypeComboLayoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		reqTypeCombo.setLayoutData(reqTypeComboLayoutData);
		reqTypeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The selected index picks the matching requirement type, the mapping widget is
				// rebuilt for it, and the general page re-runs its own problem check.
				exchangeAttributeMappingWidget(qcRequirementTypes.get(reqTypeCombo.getSelectionIndex()));
				generalPage.updatePageProblemState(true);
			}
		});

		areWidgetsCreated = true;
	}

	@Override
	protected void createQCSpecificConfigurationUI_AfterConnection(final Composite composite) {
		IProject qcProject = qcConnectionAdmin.getConnection();
		// Items are added in list order, which keeps combo indexes and list indexes aligned.
		qcRequirementTypes = qcProject.getRequirementTypes();
		for (IRequirementType qcRequirementType : qcRequirementTypes) {
			reqTypeCombo.add(qcRequirementType.getName());
		}

		// Falls back to the first type when no ID is stored or the stored ID matches none of the
		// types. For example, a stored ID of 7 with types of IDs 3, 7 and 9 selects index 1. An
		// empty type list makes the get below throw.
		int qcRequirmentTypeIndex = 0;
		Integer mappedQCRequirementType = mappingConfiguration.getQCRequirementTypeID();
		if (mappedQCRequirementType != null) {
			int index = 0;
			for (IRequirementType qcRequirementType : qcRequirementTypes) {
				if (qcRequirementType.getId() == mappedQCRequirementType.intValue()) {
					qcRequirmentTypeIndex = index;
					break;
				}
				index += 1;
			}
		}
		reqTypeCombo.select(qcRequirmentTypeIndex);
		// Selecting programmatically does not go through the selection listener, so the widget is
		// built explicitly here.
		exchangeAttributeMappingWidget(qcRequirementTypes.get(qcRequirmentTypeIndex));

		// Only set after the combo and widget exist, so getCurrentSettings never sees a half-built
		// connected state.
		isInConnectedState = true;
	}

	private void exchangeAttributeMappingWidget(final IRequirementType requirementType) {

		// The old widget is disposed first so that the composite only ever holds one mapping
		// widget.
		if(attributeMappingWidget != null) {
			attributeMappingWidget.dispose();
			attributeMappingWidget = null;
		}

		// Source attributes are read again from the repository on each rebuild, while target
		// attributes come from the chosen requirement type.
		IList_<SourceAttributeDescription> sourceAttributes = AttributeMappingConfigurationHelper.getSourceAttributeDescriptions(objectTypeID,
				projectAgent.getRepositoryInterface(), projectAgent.getRepositoryInterface().getTypeManager());
		IList_<ITargetAttributeDescription<String, Integer, String>> targetAttributes = AttributeMappingConfigurationHelper.getTargetAttributeDescriptions(requirementType);

		IAttributeMappingWidgetSettings<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference, String, Integer, String> settings
		 = AttributeMappingConfigurationHelper.getSettings();
		IAttributeMappingPersistencyHelper<CockpitAttributeReference, CockpitValueReference, String, Integer, String> persistencyHelper = AttributeMappingConfigurationHelper
				.getPersistencyHelper();
		IAttributeMappingChangedListener changeListener = new IAttributeMappingChangedListener() {
			@Override
			public void attributeMappingChanged() {
				updatePageProblemState(true);
				generalPage.updatePageProblemState(true);
			}
		};

		// The widget starts from the stored memento, so the saved mapping is shown. Edits only
		// reach the memento when updateConfiguration calls save.
		this.attributeMappingWidget = new AttributeMappingWidget<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference, String, Integer, String>(
				sourceAttributes, targetAttributes, mappingConfiguration.getAttributeMappingMemento(), persistencyHelper, changeListener, settings, null);
		attributeMappingWidget.createControl(mappingComposite);

		// Re-checks problems right away because a new type or mapping can make the configuration
		// valid or invalid.
		updatePageProblemState(true);

		mappingComposite.layout();
		// The parent is laid out as well because the new widget can change the size this composite
		// needs.
		mappingComposite.getParent().layout();

	}

	// UI disposal and helper methods
	@Override
	protected void disposeQCSpecificConfigurationUI(final Composite composite) {
		// Cleared before the widget is dropped so getCurrentSettings returns null from here on.
		isInConnectedState = false;
		attributeMappingWidget.dispose();
		attributeMappingWidget = null;
		reqTypeCombo.removeAll();
		qcRequirementTypes = null;
	}

	// editing with field properties
	@Override
	public boolean hasChanges() {
		// The page reports no changes or problems of its own. Commit request, commit and rollback
		// are forwarded to the general page's child hooks.
		return false;
	}

	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		return Collections.emptySet();
	}

	@Override
	public Collection<? extends IModificationProblem> requestCommit() {
		return generalPage.requestCommit_onChild();
	}

	@Override
	public void commitPropertyChanges1() {
		generalPage.commitPropertyChanges_onChild();
	}

	@Override
	public void rollbackCommitRequest() {
		generalPage.rollbackCommitRequest_onChild();
	}

	@Override
	public void cancelPropertyChanges1() {
	}

	public void updateConfiguration() {
		// Writes nothing before a connection or after disposal, since the widget is null then, and
		// nothing while the combo has no selection.
		if (reqTypeCombo != null && reqTypeCombo.getSelectionIndex() >= 0 && attributeMappingWidget != null) {
			mappingConfiguration.setQCRequirementTypeID(qcRequirementTypes.get(reqTypeCombo.getSelectionIndex()).getId());
			attributeMappingWidget.save(mappingConfiguration.getAttributeMappingMemento());
		}
	}

	@Override
	public void disposeResources() {
	}

	@Override
	protected void updatePageProblemState(final boolean isConnected) {

		// Starts with no problem and no warning, so when the widgets are missing or no connection
		// exists the page's problem state is cleared.
		Tuple<String, String> problemAndWarningMessage = new Tuple<String, String>(
				null, null);

		if (areWidgetsCreated && isConnected) {
			// The checker reads the current widget when it is called, so it always sees the latest
			// mapping.
			IAttributeMappingChecker attributeMappingChecker = new IAttributeMappingChecker() {
				@Override
				public ThreeTuple<Boolean, String, String> checkAttributeMapping() {
					return attributeMappingWidget.isAttributeMappingComplete();
				}

				@Override
				public ICollection_<? extends ITargetAttributeDescription<String, Integer, String>> getMappedTargetAttributes() {
					return attributeMappingWidget.getAttributeMapping().values();
				}
			};

			// Combines the current requirement type, the mapping check, the general page's
			// technical ID field and the live connection into one problem and warning message
			// pair.
			problemAndWarningMessage = JiraConfigurationChecker.checkPerTypeConfiguration(
					getCurrentRequirementType(), attributeMappingChecker, true, generalPage
							.getCurrentlySelectedCockpitTechnicalIDField(),
					getTechnicalIDFieldAgainstAttributeMappingChecker(), qcConnectionAdmin.getConnection());
		}

		setPageProblemState(problemAndWarningMessage.getT1(), problemAndWarningMessage.getT2());
	}

	public Tuple<IRequirementType, ITechnicalIDFieldAgainstAttributeMappingChecker> getCurrentSettings() {
		// Returns null unless the combo exists and the connected stage is complete.
		if (areWidgetsCreated && isInConnectedState) {
			return new Tuple<IRequirementType, ITechnicalIDFieldAgainstAttributeMappingChecker>(getCurrentRequirementType(),
					getTechnicalIDFieldAgainstAttributeMappingChecker());
		}
		return null;
	}

	private IRequirementType getCurrentRequirementType() {
		// Needs a selected combo item; with no selection the index is -1 and the get throws.
		return qcRequirementTypes.get(reqTypeCombo.getSelectionIndex());
	}

	private ITechnicalIDFieldAgainstAttributeMappingChecker getTechnicalIDFieldAgainstAttributeMappingChecker() {
		return new ITechnicalIDFieldAgainstAttributeMappingChecker() {
			@Override
			public boolean checkTechnicalIDFieldAgainstAttributeMapping(final IField technicalIDField) {
				// Returns true only when no mapping targets the technical ID field.
				return !attributeMappingWidget.isMappingConfiguredForTargetAttribute(technicalIDField.getID());
			}
		};

	}

}
