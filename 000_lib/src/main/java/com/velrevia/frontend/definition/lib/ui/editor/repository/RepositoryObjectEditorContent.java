/*
 * Builds an SWT form for one repository object, fills it from a repository snapshot and writes
 * user changes back in a single transaction. createControl turns the type's layout declaration
 * into widgets, recording them in propertyFields, relationFields and categoryCombo, and then calls
 * loadValues, which does nothing until that control exists. loadValues reads the current snapshot
 * into those widgets, choosing each text's form by the mode, and records the snapshot's ID in
 * loadedSnapshotID. While it runs, the loading flag stops the widgets' change listeners from
 * marking the form dirty. save parses the texts back into data, builds either a modification or a
 * creation based on loadedSnapshotID, and reloads once the transaction is done.
 */
package com.velrevia.frontend.definition.lib.ui.editor.repository;

import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendObjectType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendPropertyType;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.frontend.definition.lib.ui.modificationproblems.RepositoryAccessModificationProblem;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.resources.ImageCache;
import com.velrevia.lib.eclipse.uiframework.editors.IEditorContent;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.listener.ListenerKey;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.layoutspecification.CustomPropertySpecification;
import com.velrevia.lib.ui.editor.layoutspecification.IWidgetSpecification;
import com.velrevia.lib.ui.editor.layoutspecification.WidgetSpecification;
import com.velrevia.lib.ui.editor.parameters.WidgetParameters;
import com.velrevia.lib.ui.editor.specification.editor.ColumnSpecification;
import com.velrevia.lib.ui.editor.specification.editor.Editor;
import com.velrevia.lib.ui.editor.specification.editor.PageSpecification;
import com.velrevia.lib.ui.editor.specification.editor.TableSpecification;
import com.velrevia.lib.ui.window.IWindow;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectTypeCategory;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertyReference;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.data.relationcontribution.ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.data.relationcontribution.IRepositoryIterator_ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceListener;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.IIDSampleAndLockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRW;
import com.velrevia.repository.interFace.manager.EXRepositoryInterfaceNotFound;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.property.RepositoryPropertyTypeIDType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.transactions.IRepositoryTransaction;
import com.velrevia.repository.interFace.transactions.exceptions.EXTransactionExecution;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.genericmodifications.implementation.type.manager.GenericModificationTypeManager;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RSAComplexGenericModification;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.genericmodifications.interFace.type.IGenericModificationObjectType;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertyReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.DataValidationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * The form of a repository object: its properties (each as text), its category and the objects
 * it is linked with, laid out by the pages, tables and columns of the object type's form editor
 * declaration (or, without one, all properties in one column). In view mode the values are shown
 * as their frontend presents them; in edit mode the properties whose data type has a plain text
 * form can be changed. Saving writes the changes, or creates the object, in one transaction on the
 * snapshot the form was read from. The form is read again whenever the repository gets a new
 * current snapshot while nothing is being edited.
 */
class RepositoryObjectEditorContent implements IEditorContent {

	/**
	 * A property shown on the form.
	 */
	private static final class PropertyField {

		final IRepositoryPropertyType propertyType;
		/**
		 * Fixed when the field is built: the widget declaration must allow editing, the form
		 * builders pass false for properties of the ID attribute set, and the data type must be an
		 * AbstractRepositoryDataType, because save and loadValues cast to it to convert between
		 * text and data.
		 */
		final boolean editable;
		Text text;
		/**
		 * The exact text the last load put into the widget; save skips fields whose text still
		 * equals it when an existing object is modified, so only properties the user touched are
		 * written.
		 */
		String loadedText = ""; //$NON-NLS-1$

		PropertyField(final IRepositoryPropertyType propertyType, final boolean editable) {
			this.propertyType = propertyType;
			this.editable = editable;
		}
	}

	/**
	 * The objects linked with the edited one by relations of a type, the edited object taking a
	 * role (shown only).
	 */
	private static final class RelationField {

		final ICrossLinkRepositoryRelationType relationType;
		/**
		 * The contribution the edited object takes in the relation; loadValues walks the object's
		 * contributions of this type and lists the objects on every other side.
		 */
		final ICrossLinkRepositoryRelationContributionType ownContributionType;
		List list;

		RelationField(final ICrossLinkRepositoryRelationType relationType, final ICrossLinkRepositoryRelationContributionType ownContributionType) {
			this.relationType = relationType;
			this.ownContributionType = ownContributionType;
		}
	}

	private final RepositoryEditorFactory.Input input;
	/**
	 * Locale and presentation settings used for every frontend label of objects and values;
	 * getLocale exposes its locale.
	 */
	private final PresentationContext presentationContext = PresentationContext.getVirtualMachineUserLocaleForNow();
	private final java.util.List<PropertyField> propertyFields = new ArrayList<PropertyField>();
	private final java.util.List<RelationField> relationFields = new ArrayList<RelationField>();
	/**
	 * Runs parallel to the combo's items: index 0 holds null for the empty item meaning no
	 * category, and each later index holds the ID whose canonical string is the item at that
	 * index.
	 */
	private final java.util.List<IRepositoryObjectTypeCategoryID> categoryIDs = new ArrayList<IRepositoryObjectTypeCategoryID>();
	/**
	 * Identifies the snapshot listener so dispose can remove exactly the one added in
	 * createControl.
	 */
	private final ListenerKey repositoryListenerKey = new ListenerKey();

	private int mode;
	/**
	 * Set only by the first user change in edit mode and cleared by every load, mode change and
	 * successful save.
	 */
	private boolean dirty;
	/**
	 * True only while loadValues writes into the widgets, so the modify and selection events those
	 * writes fire are not taken as user edits.
	 */
	private boolean loading;
	private IEditorContentListener listener;
	private IWindow window;
	private Composite control;
	private Combo categoryCombo;
	/**
	 * Category of the object at the last load (null for none or for a new object); save compares
	 * the selection against it and falls back to it when nothing is selected.
	 */
	private IRepositoryObjectTypeCategoryID loadedCategoryID;
	/**
	 * Set once a category combo is built; createModification writes a category only when this is
	 * true.
	 */
	private boolean categoryUsed;
	private String title;
	private String titleToolTip;
	private Image titleImage;
	private IRepositoryInterfaceRO listenedRepository;
	/**
	 * Snapshot the widgets were last read from; save opens both its snapshot and its transaction
	 * on this ID, and an EXNotReproducibleSnapshot there is reported as a change made meanwhile.
	 */
	private IRepositoryPropertySetSample loadedSnapshotID;
	/**
	 * True when the input names an object that the loaded snapshot no longer contains; it blocks
	 * editing in updateEditability and makes save return false at once.
	 */
	private boolean objectMissing;

	RepositoryObjectEditorContent(final RepositoryEditorFactory.Input input, final boolean startInEditMode) {
		this.input = input;
		this.mode = startInEditMode ? MODE_EDIT : MODE_VIEW;
		// A provisional title; the first successful load replaces it with the object's or type's
		// label.
		this.title = input.toString();
	}

	/**
	 * When the repository or the object type cannot be found, only a message label is shown and
	 * the method returns before adding the listener or loading, so every field list stays empty. A
	 * layout with no pages, or no frontend at all, gives the default form; one page is laid out
	 * directly without tabs; several pages get one tab each.
	 */
	@Override
	public void createControl(final Composite parent, final IWindow window) {
		this.window = window;
		final ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		// The scrolled composite is the control the rest of the class tests for disposal and that
		// dispose destroys.
		this.control = scrolled;
		final Composite form = new Composite(scrolled, SWT.NONE);
		form.setLayout(new FillLayout());
		scrolled.setContent(form);

		final IRepositoryInterfaceRO repository;
		try {
			repository = this.input.getRepositoryInterface();
		} catch (final EXRepositoryInterfaceNotFound e) {
			new Label(form, SWT.WRAP).setText(Messages.getString("RepositoryObjectEditor.RepositoryNotAvailable")); //$NON-NLS-1$
			return;
		}
		final IRepositoryTypeManagerRO typeManager = repository.getTypeManager();
		// findObjectType returns null for a type the repository does not know, which is handled
		// just below.
		final IRepositoryObjectType objectType = typeManager.findObjectType(this.input.getObjectTypeID());
		if (objectType == null) {
			new Label(form, SWT.WRAP).setText(Messages.getString("RepositoryObjectEditor.UnknownObjectType") + " " + this.input.getObjectTypeID().toCanonicalString()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		final IFrontendTypeManager frontendTypeManager = findFrontendTypeManager(typeManager);
		// Without a frontend type manager there is no layout declaration, so the null check below
		// selects the default form.
		final Editor layout = frontendTypeManager == null ? null : frontendTypeManager.getFrontendObjectType(objectType).getFormEditorLayoutSpecification();
		if (layout == null || layout.getPageSpecifications().isEmpty()) {
			createDefaultForm(form, objectType, frontendTypeManager);
		} else if (layout.getPageSpecifications().size() == 1) {
			final Composite page = createColumn(form);
			createPage(page, layout.getPageSpecifications().get(0), objectType, frontendTypeManager);
		} else {
			final TabFolder tabFolder = new TabFolder(form, SWT.TOP);
			for (final PageSpecification pageSpecification : layout.getPageSpecifications()) {
				final TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
				final WidgetParameters parameters = pageSpecification.getWidgetParameters();
				// A page without a label still gets a tab, titled with the empty string.
				tabItem.setText(parameters != null && parameters.getLabel() != null ? parameters.getLabel() : ""); //$NON-NLS-1$
				if (parameters != null && parameters.getTooltip() != null) {
					tabItem.setToolTipText(parameters.getTooltip());
				}
				final Composite page = createColumn(tabFolder);
				createPage(page, pageSpecification, objectType, frontendTypeManager);
				tabItem.setControl(page);
			}
		}

		// Kept so dispose can remove the listener; the listener's own dispose clears it.
		this.listenedRepository = repository;
		repository.getListenerManager().addListener(this.repositoryListenerKey, new IRepositoryInterfaceListener() {
			@Override
			public void repositorySnapshotListModified() {
				// the current snapshot is what counts
			}

			@Override
			public void repositoryNewCurrentSnapshot(final com.velrevia.repository.interFace.data.object.IRepositoryObjectSample newCurrentSnapshotInformation) {
				// Snapshot notifications are handed to the UI thread with asyncExec; the display
				// is only taken while the control is alive, otherwise the notification is dropped.
				final Display display = RepositoryObjectEditorContent.this.control == null || RepositoryObjectEditorContent.this.control.isDisposed() ? null
						: RepositoryObjectEditorContent.this.control.getDisplay();
				if (display != null) {
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							// Checked again inside the runnable because the editor may have been
							// disposed or switched to edit mode before it runs; reloading only in
							// view mode keeps the user's unsaved entries from being overwritten.
							if (RepositoryObjectEditorContent.this.control != null && !RepositoryObjectEditorContent.this.control.isDisposed()
									&& RepositoryObjectEditorContent.this.mode == MODE_VIEW) {
								loadValues();
							}
						}
					});
				}
			}

			@Override
			public void dispose() {
				// Clears the reference so the editor's dispose does not try to remove a listener
				// the repository has already dropped.
				RepositoryObjectEditorContent.this.listenedRepository = null;
			}
		});

		loadValues();
		// The minimum size is computed after the values are in, so the scroll range covers the
		// filled texts.
		scrolled.setMinSize(form.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Any RuntimeException from the frontend lookup yields null; every caller then labels types,
	 * properties and objects by their canonical IDs.
	 */
	private static IFrontendTypeManager findFrontendTypeManager(final IRepositoryTypeManagerRO typeManager) {
		try {
			return FrontendTypeManager.getFrontendTypeManager(typeManager);
		} catch (final RuntimeException e) {
			// no frontend declared for the types: the form names everything by its ID
			return null;
		}
	}

	private static Composite createColumn(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		// Two columns: a label on the left and its widget on the right, which every field builder
		// relies on.
		composite.setLayout(new GridLayout(2, false));
		return composite;
	}

	/**
	 * All properties of the object type (those of its ID read-only), its category and its links.
	 */
	private void createDefaultForm(final Composite parent, final IRepositoryObjectType objectType, final IFrontendTypeManager frontendTypeManager) {
		// Each property of every attribute set gets one field, in declaration order; the ID
		// attribute set is recognized by identity and its properties are built read-only.
		final Composite column = createColumn(parent);
		final IRepositoryAttributeSetType idAttributeSetType = objectType.getIDAttributeSetType();
		for (final IRepositoryAttributeSetType attributeSetType : objectType.getAttributeSetTypes()) {
			for (final IRepositoryPropertyType propertyType : attributeSetType.getPropertyTypes()) {
				createPropertyField(column, propertyType, attributeSetType != idAttributeSetType, null, frontendTypeManager);
			}
		}
		if (objectType.isCategorySupported()) {
			createCategoryField(column, null);
		}
		// One relation list for each contribution the object type takes, with the relation taken
		// from that contribution.
		for (final ICrossLinkRepositoryRelationContributionType contributionType : objectType.getCrossLinkRelationContributionTypes()) {
			createRelationField(column, contributionType.getRelatedRelationType(), contributionType, null, frontendTypeManager);
		}
	}

	private void createPage(final Composite parent, final PageSpecification pageSpecification, final IRepositoryObjectType objectType,
			final IFrontendTypeManager frontendTypeManager) {
		// Each table of the page is built recursively by createWidget into the same two-column
		// composite.
		for (final TableSpecification tableSpecification : pageSpecification.getTableSpecifications()) {
			createWidget(parent, tableSpecification, objectType, frontendTypeManager);
		}
	}

	/**
	 * Tables and columns become nested containers, a labelled Group or a plain two-column
	 * composite, that span both columns of the parent and hold their children recursively. A leaf
	 * widget declaration yields either the category combo, or its property fields followed by its
	 * relation lists.
	 */
	private void createWidget(final Composite parent, final IWidgetSpecification specification, final IRepositoryObjectType objectType,
			final IFrontendTypeManager frontendTypeManager) {
		if (specification instanceof TableSpecification || specification instanceof ColumnSpecification) {
			final java.util.List<IWidgetSpecification> children = specification instanceof TableSpecification ? ((TableSpecification) specification).getChildSpecifications()
					: ((ColumnSpecification) specification).getChildSpecifications();
			final WidgetParameters parameters = specification.getWidgetParameters();
			final Composite composite;
			if (parameters != null && parameters.getLabel() != null) {
				final Group group = new Group(parent, SWT.NONE);
				group.setText(parameters.getLabel());
				group.setLayout(new GridLayout(2, false));
				composite = group;
			} else {
				composite = createColumn(parent);
			}
			composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			for (final IWidgetSpecification child : children) {
				createWidget(composite, child, objectType, frontendTypeManager);
			}
		} else if (specification instanceof WidgetSpecification) {
			final WidgetSpecification widgetSpecification = (WidgetSpecification) specification;
			final WidgetParameters parameters = widgetSpecification.getWidgetParameters();
			// Without parameters a widget counts as editable; the ID attribute set and the data
			// type can still make the field read-only.
			final boolean editable = parameters == null || parameters.isEditable();
			// A category widget yields only the combo, or nothing when the type has no categories,
			// and its property and relation entries are not read.
			if (widgetSpecification.isObjectTypeCategoryUsed()) {
				if (objectType.isCategorySupported()) {
					createCategoryField(parent, parameters);
				}
				return;
			}
			final IRepositoryAttributeSetType idAttributeSetType = objectType.getIDAttributeSetType();
			for (final String propertyTypeIDString : widgetSpecification.getPropertyTypeIDs()) {
				// The attribute set and the property are both looked up by the parsed property
				// type ID; IDs the type does not know are skipped without a message.
				final IRepositoryAttributeSetType attributeSetType = objectType.findAttributeSetType(RepositoryPropertyTypeID.createFromCanonicalString(propertyTypeIDString));
				if (attributeSetType != null) {
					final IRepositoryPropertyType propertyType = attributeSetType.findPropertyType(RepositoryPropertyTypeID.createFromCanonicalString(propertyTypeIDString));
					if (propertyType != null) {
						createPropertyField(parent, propertyType, editable && attributeSetType != idAttributeSetType, parameters, frontendTypeManager);
					}
				}
			}
			// Each entry maps a relation type ID to a role ID; a relation the type takes no part
			// in, or a role no contribution can be matched to, produces no list.
			for (final java.util.Map.Entry<String, String> relationAndRole : widgetSpecification.getRelationTypeIDs2relationContributionRoleIDs().entrySet()) {
				final ICrossLinkRepositoryRelationType relationType = objectType.getModuleType() == null ? null
						: findRelationType(objectType, relationAndRole.getKey());
				if (relationType != null) {
					final ICrossLinkRepositoryRelationContributionType ownContributionType = findOwnContributionType(relationType, objectType,
							RepositoryRelationContributionRoleID.createFromCanonicalString(relationAndRole.getValue()));
					if (ownContributionType != null) {
						createRelationField(parent, relationType, ownContributionType, parameters, frontendTypeManager);
					}
				}
			}
		} else if (specification instanceof CustomPropertySpecification) {
			// the object types of the repository have no custom properties
		}
	}

	/**
	 * Only relations in which the object type takes a contribution are searched. Both IDs are
	 * compared as canonical strings after the declared one is parsed, and the first match wins.
	 */
	private static ICrossLinkRepositoryRelationType findRelationType(final IRepositoryObjectType objectType, final String relationTypeID) {
		for (final ICrossLinkRepositoryRelationContributionType contributionType : objectType.getCrossLinkRelationContributionTypes()) {
			if (contributionType.getRelatedRelationType().getRepositoryRelationTypeID().toCanonicalString()
					.equals(RepositoryRelationTypeID.createFromCanonicalString(relationTypeID).toCanonicalString())) {
				return contributionType.getRelatedRelationType();
			}
		}
		return null;
	}

	/**
	 * The contribution the edited object takes: that of the given role if objects of the type
	 * take it, else (the role naming the linked objects) another one objects of the type take.
	 */
	private static ICrossLinkRepositoryRelationContributionType findOwnContributionType(final ICrossLinkRepositoryRelationType relationType,
			final IRepositoryObjectType objectType, final IRepositoryRelationContributionRoleID roleID) {
		ICrossLinkRepositoryRelationContributionType other = null;
		for (final ICrossLinkRepositoryRelationContributionType contributionType : relationType.getAllRelationContributionTypes()) {
			// A contribution is taken by the type when its object type is the edited type itself
			// or one of its supertypes.
			final boolean takenByType = contributionType.getRelatedObjectType() == objectType || contributionType.getRelatedObjectType().isSuperTypeOf(objectType);
			// An exact role match taken by the type returns at once. Otherwise the first other
			// contribution taken by the type is kept. Example: roles A (type X) and B (type Y),
			// editing an X, declaration names B: B is not taken by X, so A is returned.
			if (IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(contributionType.getRepositoryRelationContributionRoleID(), roleID)) {
				if (takenByType) {
					return contributionType;
				}
			} else if (takenByType && other == null) {
				other = contributionType;
			}
		}
		// Null when no contribution of the relation is taken by the type; the caller then builds
		// no list.
		return other;
	}

	private String getLabelText(final WidgetParameters parameters, final String fallback) {
		// A label from the widget declaration overrides the label derived from the repository
		// types.
		return parameters != null && parameters.getLabel() != null ? parameters.getLabel() : fallback;
	}

	private void createPropertyField(final Composite parent, final IRepositoryPropertyType propertyType, final boolean editable, final WidgetParameters parameters,
			final IFrontendTypeManager frontendTypeManager) {
		// Label text is chosen in order: the widget declaration's label, then the frontend label
		// of the property type, then its canonical ID, each followed by a colon.
		String labelText = null;
		if (frontendTypeManager != null) {
			final IFrontendLabel label = frontendTypeManager.getFrontendPropertyType(propertyType).getLabel();
			labelText = label == null ? null : label.getText();
		}
		if (labelText == null) {
			labelText = propertyType.getRepositoryPropertyTypeID().toCanonicalString();
		}
		final Label label = new Label(parent, SWT.NONE);
		label.setText(getLabelText(parameters, labelText) + ":"); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		// Editability is fixed here for the life of the widget; updateEditability only combines it
		// with the mode and objectMissing.
		final PropertyField field = new PropertyField(propertyType, editable && propertyType.getDataType() instanceof AbstractRepositoryDataType);
		field.text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		// The width hint bounds the text's preferred width, so long values wrap instead of
		// widening the form.
		data.widthHint = 300;
		field.text.setLayoutData(data);
		if (parameters != null && parameters.getTooltip() != null) {
			field.text.setToolTipText(parameters.getTooltip());
		}
		// Every text change goes to fieldModified, which itself filters out changes made by
		// loading or made outside edit mode.
		field.text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				fieldModified();
			}
		});
		// The list keeps creation order; loadValues, save and setFocus walk it in that order.
		this.propertyFields.add(field);
	}

	private void createCategoryField(final Composite parent, final WidgetParameters parameters) {
		// Only one category combo is built per form; a second category widget in the layout adds
		// nothing.
		if (this.categoryCombo != null) {
			return;
		}
		final Label label = new Label(parent, SWT.NONE);
		label.setText(getLabelText(parameters, Messages.getString("RepositoryObjectEditor.Category")) + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		// Read-only, so the only possible choices are the items loadValues fills from categoryIDs.
		this.categoryCombo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		this.categoryCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.categoryCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				fieldModified();
			}
		});
		this.categoryUsed = true;
	}

	/**
	 * Relation lists are display only: they have no listener and updateEditability never touches
	 * them. Labels follow the same order as property labels, using the relation type.
	 */
	private void createRelationField(final Composite parent, final ICrossLinkRepositoryRelationType relationType,
			final ICrossLinkRepositoryRelationContributionType ownContributionType, final WidgetParameters parameters, final IFrontendTypeManager frontendTypeManager) {
		String labelText = null;
		if (frontendTypeManager != null) {
			final IFrontendLabel label = frontendTypeManager.getFrontendRelationType(relationType).getLabel();
			labelText = label == null ? null : label.getText();
		}
		if (labelText == null) {
			labelText = relationType.getRepositoryRelationTypeID().toCanonicalString();
		}
		final Label label = new Label(parent, SWT.NONE);
		label.setText(getLabelText(parameters, labelText) + ":"); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		final RelationField field = new RelationField(relationType, ownContributionType);
		field.list = new List(parent, SWT.BORDER | SWT.V_SCROLL);
		final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		// A fixed height of 60 pixels keeps a long list from stretching the form; the list scrolls
		// vertically.
		data.heightHint = 60;
		field.list.setLayoutData(data);
		this.relationFields.add(field);
	}

	private void fieldModified() {
		// Only the first real user change in edit mode sets dirty and notifies; later changes
		// return early, so the listener hears once until dirty is cleared again.
		if (this.loading || this.mode != MODE_EDIT || this.dirty) {
			return;
		}
		this.dirty = true;
		notifyListener();
	}

	private void notifyListener() {
		if (this.listener != null) {
			this.listener.editorContentChanged();
		}
	}

	/**
	 * Reads the form from the current snapshot.
	 */
	void loadValues() {
		// Does nothing before createControl has built the control or after it was disposed, and
		// silently when the repository cannot be found.
		if (this.control == null || this.control.isDisposed()) {
			return;
		}
		final IRepositoryInterfaceRO repository;
		try {
			repository = this.input.getRepositoryInterface();
		} catch (final EXRepositoryInterfaceNotFound e) {
			return;
		}
		// Reset in the finally block, so a failing read cannot leave user edits ignored.
		this.loading = true;
		try {
			// Up to five attempts: each samples the current snapshot's ID and opens it, and if
			// that snapshot is replaced before the read finishes, the EXNotReproducibleSnapshot
			// leads to the next attempt with the new one. After five failures loadedSnapshotID
			// keeps its previous value.
			for (int attempt = 0; attempt < 5; attempt++) {
				try {
					final IRepositoryPropertySetSample snapshotID = RepositorySamples.getSnapshotID(repository.sampleCurrentSnapshotInformation(), repository.getTypeManager());
					final IRepositorySnapshotRO snapshot = repository.openSnapshot(snapshotID);
					try {
						loadValues(snapshot);
						// Recorded only after the whole read succeeded, so save never bases its
						// transaction on a snapshot that was only partly read.
						this.loadedSnapshotID = snapshotID;
						break;
					} finally {
						// Each opened snapshot is closed, whether the read succeeds or throws.
						snapshot.closeSnapshot();
					}
				} catch (final EXNotReproducibleSnapshot e) {
					// replaced meanwhile: read the new one
				}
			}
		} finally {
			this.loading = false;
		}
		// Dirty is cleared even when no attempt succeeded; the listener is then told so it can
		// refresh title and dirty state.
		this.dirty = false;
		updateEditability();
		notifyListener();
	}

	private void loadValues(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
		final IRepositoryTypeManagerRO typeManager = snapshot.getTypeManager();
		final IFrontendTypeManager frontendTypeManager = findFrontendTypeManager(typeManager);
		// Uses the snapshot's own type manager, so the type matches the data being read.
		final IRepositoryObjectType objectType = typeManager.getObjectType(this.input.getObjectTypeID());
		final IRepositoryObject object = this.input.findObject(snapshot);
		// No object together with a reference means the object is gone from this snapshot; no
		// object and no reference means a new object is being created.
		this.objectMissing = object == null && this.input.getObjectReference() != null;

		for (final PropertyField field : this.propertyFields) {
			// The value is null when there is no object, so a new object's fields start empty or
			// with whatever text the data type gives for null.
			final IRepositoryData value = object == null ? null : object.getAttributeSet(field.propertyType.getAttributeSetType()).getProperty(field.propertyType).getValue();
			final String text;
			// Editable fields in edit mode get the data type's plain text, which save parses back
			// with convertTextToData; all other fields get the frontend's display text, which need
			// not be parseable.
			if (this.mode == MODE_EDIT && field.editable) {
				text = ((AbstractRepositoryDataType<?>) field.propertyType.getDataType()).convertDataToText(value);
			} else {
				text = getDisplayText(field.propertyType, value, frontendTypeManager);
			}
			field.loadedText = text;
			field.text.setText(text);
		}

		if (this.categoryCombo != null) {
			this.categoryIDs.clear();
			// Index 0 is the empty item and the null ID, letting the user pick no category; each
			// other item is the canonical string of the ID stored at the same index.
			this.categoryIDs.add(null);
			final java.util.List<String> items = new ArrayList<String>();
			items.add(""); //$NON-NLS-1$
			for (final IRepositoryObjectTypeCategory category : snapshot.getAllObjectTypeCategoriesForObjectType(objectType)) {
				this.categoryIDs.add(category.getObjectTypeCategoryID());
				items.add(category.getObjectTypeCategoryID().toCanonicalString());
			}
			this.categoryCombo.setItems(items.toArray(new String[items.size()]));
			this.loadedCategoryID = object == null || object.getObjectTypeCategory() == null ? null : object.getObjectTypeCategory().getObjectTypeCategoryID();
			// A category not offered for the type selects index 0, the empty item.
			this.categoryCombo.select(indexOfCategory(this.loadedCategoryID));
		}

		for (final RelationField field : this.relationFields) {
			// Lists are rebuilt on every load; a new object's lists stay empty.
			field.list.removeAll();
			if (object == null) {
				continue;
			}
			final IRepositoryIterator_ICrossLinkRepositoryRelationContribution contributions = object.getAttributeSet(
					field.ownContributionType.getRelatedAttributeSetType()).relationContributionIterator(field.ownContributionType);
			while (contributions.hasNext()) {
				final ICrossLinkRepositoryRelation relation = contributions.nextIRepositoryRelationContribution().getRelation();
				// For each relation reached through the object's own contribution, the object of
				// every other contribution type present is listed. Example: a two-role relation
				// adds one entry per relation, a three-role relation up to two.
				for (final ICrossLinkRepositoryRelationContributionType otherType : relation.getRelationType().getAllRelationContributionTypes()) {
					if (otherType == field.ownContributionType) {
						continue;
					}
					final ICrossLinkRepositoryRelationContribution otherContribution = relation.getRelationContribution(otherType);
					if (otherContribution != null) {
						field.list.add(getObjectLabel(otherContribution.getObject(), frontendTypeManager).getText());
					}
				}
			}
		}

		// An existing object's title and icon come from its label; otherwise the type's label is
		// used, with the Deleted message after it or the New message before it.
		if (object != null) {
			final IFrontendLabel label = getObjectLabel(object, frontendTypeManager);
			this.title = label.getText();
			this.titleImage = getImage(label.getIcon16x16());
		} else {
			final String typeLabel = frontendTypeManager == null ? objectType.getRepositoryObjectTypeID().toCanonicalString()
					: frontendTypeManager.getFrontendObjectType(objectType).getLabel().getText();
			this.title = this.objectMissing ? typeLabel + " " + Messages.getString("RepositoryObjectEditor.Deleted") //$NON-NLS-1$ //$NON-NLS-2$
					: Messages.getString("RepositoryObjectEditor.New") + " " + typeLabel; //$NON-NLS-1$ //$NON-NLS-2$
			this.titleImage = frontendTypeManager == null ? null : getImage(frontendTypeManager.getFrontendObjectType(objectType).getLabel().getIcon16x16());
		}
		// The tooltip is always the type label, a colon, then the title.
		final String typeLabel = frontendTypeManager == null ? objectType.getRepositoryObjectTypeID().toCanonicalString()
				: frontendTypeManager.getFrontendObjectType(objectType).getLabel().getText();
		this.titleToolTip = typeLabel + ": " + this.title; //$NON-NLS-1$
	}

	/**
	 * Matches IDs by canonical string, with null matching only the null at index 0; an ID not in
	 * the list also gives 0, the empty item.
	 */
	private int indexOfCategory(final IRepositoryObjectTypeCategoryID categoryID) {
		for (int index = 0; index < this.categoryIDs.size(); index++) {
			final IRepositoryObjectTypeCategoryID candidate = this.categoryIDs.get(index);
			if (candidate == null ? categoryID == null : categoryID != null && candidate.toCanonicalString().equals(categoryID.toCanonicalString())) {
				return index;
			}
		}
		return 0;
	}

	/**
	 * Without a frontend, an object is labelled by its type ID and object ID joined with a space,
	 * and has no icon.
	 */
	private IFrontendLabel getObjectLabel(final IRepositoryObject object, final IFrontendTypeManager frontendTypeManager) throws EXNotReproducibleSnapshot {
		if (frontendTypeManager != null) {
			return frontendTypeManager.getLabelForObject(object, this.presentationContext);
		}
		final String text = object.getObjectType().getRepositoryObjectTypeID().toCanonicalString() + " " + object.sample().getObjectID(object.getTypeManager()); //$NON-NLS-1$
		return new IFrontendLabel() {
			@Override
			public String getText() {
				return text;
			}

			@Override
			public IStreamResource getIcon16x16() {
				return null;
			}
		};
	}

	private String getDisplayText(final IRepositoryPropertyType propertyType, final IRepositoryData value, final IFrontendTypeManager frontendTypeManager) {
		// Null data shows as empty. The frontend label is tried first; a RuntimeException or a
		// missing label falls through to the data type's text, and for other data types to
		// String.valueOf.
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		if (frontendTypeManager != null) {
			try {
				final IFrontendPropertyType frontendPropertyType = frontendTypeManager.getFrontendPropertyType(propertyType);
				final IFrontendLabel label = frontendTypeManager.getFrontendDataType(propertyType.getDataType()).getLabelForValue(value, propertyType.getDataTypeParameters(),
						frontendPropertyType.getFrontendDataTypeParameters(), this.presentationContext);
				if (label != null && label.getText() != null) {
					return label.getText();
				}
			} catch (final RuntimeException e) {
				// no frontend for the data type: show the plain text
			}
		}
		if (propertyType.getDataType() instanceof AbstractRepositoryDataType) {
			return ((AbstractRepositoryDataType<?>) propertyType.getDataType()).convertDataToText(value);
		}
		return String.valueOf(value);
	}

	private Image getImage(final IStreamResource resource) {
		// Null when there is no icon or no control yet; images come from ImageCache for the
		// control's display.
		return resource == null || this.control == null ? null : ImageCache.getImage(this.control.getDisplay(), resource);
	}

	private void updateEditability() {
		// Texts are editable only in edit mode, only while the object exists, and only for fields
		// marked editable; the combo needs only the first two.
		final boolean editing = this.mode == MODE_EDIT && !this.objectMissing;
		for (final PropertyField field : this.propertyFields) {
			field.text.setEditable(editing && field.editable);
		}
		if (this.categoryCombo != null) {
			this.categoryCombo.setEnabled(editing);
		}
	}

	@Override
	public void setListener(final IEditorContentListener listener) {
		// A single listener; a later call replaces the earlier one.
		this.listener = listener;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getTitleToolTip() {
		return this.titleToolTip;
	}

	@Override
	public Image getTitleImage() {
		return this.titleImage;
	}

	@Override
	public int getMode() {
		return this.mode;
	}

	@Override
	public boolean isDirty() {
		// A new object in edit mode counts as dirty even before anything is typed.
		return this.dirty || (this.mode == MODE_EDIT && this.input.getObjectReference() == null);
	}

	@Override
	public boolean changeMode(final int newMode, final boolean saveModifications) {
		// When leaving edit mode with saveModifications, a failed save keeps the mode and returns
		// false. A new object cannot switch to view. Without saving, leaving edit mode discards
		// the entries, because the values are reloaded.
		if (newMode == this.mode) {
			return true;
		}
		if (this.mode == MODE_EDIT && saveModifications && isDirty() && !save()) {
			return false;
		}
		if (newMode == MODE_VIEW && this.input.getObjectReference() == null) {
			// an object not created yet can only be edited
			return false;
		}
		// The mode is set before loadValues because the load picks each text's form, editable text
		// or display text, by the mode.
		this.mode = newMode;
		this.dirty = false;
		loadValues();
		return true;
	}

	@Override
	public void setFocus() {
		if (!this.propertyFields.isEmpty() && !this.propertyFields.get(0).text.isDisposed()) {
			for (final PropertyField field : this.propertyFields) {
				if (field.text.getEditable()) {
					field.text.setFocus();
					return;
				}
			}
			this.propertyFields.get(0).text.setFocus();
		} else if (this.control != null && !this.control.isDisposed()) {
			this.control.setFocus();
		}
	}

	@Override
	public boolean save() {
		// Returns false with no dialog outside edit mode or when the object has been deleted.
		if (this.mode != MODE_EDIT || this.objectMissing) {
			return false;
		}
		final IRepositoryInterfaceRO repository;
		try {
			repository = this.input.getRepositoryInterface();
		} catch (final EXRepositoryInterfaceNotFound e) {
			showProblems(Collections.singleton(problem(Messages.getString("RepositoryObjectEditor.RepositoryNotAvailable")))); //$NON-NLS-1$
			return false;
		}
		final IRepositoryTypeManagerRO typeManager = repository.getTypeManager();

		// the values entered
		final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> changedValues = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		// No reference means creation: every editable non-empty field is written. For an existing
		// object only editable fields whose text differs from the loaded text are written.
		final boolean creation = this.input.getObjectReference() == null;
		for (final PropertyField field : this.propertyFields) {
			if (!field.editable || (!creation && field.text.getText().equals(field.loadedText))) {
				continue;
			}
			if (creation && field.text.getText().length() == 0) {
				continue;
			}
			final AbstractRepositoryDataType<?> dataType = (AbstractRepositoryDataType<?>) field.propertyType.getDataType();
			try {
				// A text is parsed and then checked against the property's parameters. Every field
				// is examined before anything is shown, so one dialog lists all invalid values and
				// nothing is written.
				final IRepositoryData data = dataType.convertTextToData(field.text.getText());
				dataType.checkData(data, field.propertyType.getDataTypeParameters());
				changedValues.put(field.propertyType.getRepositoryPropertyTypeID(), new RepositoryPropertySample(data));
			} catch (final IllegalArgumentException e) {
				problems.add(problem(Messages.getString("RepositoryObjectEditor.InvalidValue") + " " + field.text.getText())); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (final DataValidationException e) {
				problems.add(problem(Messages.getString("RepositoryObjectEditor.InvalidValue") + " " + field.text.getText() + " (" + e.getMessage() + ")")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
		// Without a combo, or with nothing selected, the loaded category is kept, which
		// createModification treats as unchanged.
		final IRepositoryObjectTypeCategoryID selectedCategoryID = this.categoryCombo == null || this.categoryCombo.getSelectionIndex() < 0 ? this.loadedCategoryID
				: this.categoryIDs.get(this.categoryCombo.getSelectionIndex());
		if (!problems.isEmpty()) {
			showProblems(problems);
			return false;
		}

		// Locks taken while allocating a free ID value; the finally block below releases them on
		// every outcome, including a successful save.
		final java.util.List<ILockDeprecated> temporaryLocks = new ArrayList<ILockDeprecated>();
		try {
			// Based on the snapshot the form was read from; only when no load ever succeeded is
			// the current snapshot used.
			final IRepositoryPropertySetSample basedSnapshotID = this.loadedSnapshotID != null ? this.loadedSnapshotID
					: RepositorySamples.getSnapshotID(repository.sampleCurrentSnapshotInformation(), typeManager);
			final IRepositorySnapshotRO snapshot = repository.openSnapshot(basedSnapshotID);
			try {
				final RSAComplexGenericModification action;
				final IRepositoryObjectReference createdObject;
				if (creation) {
					// A null reference comes with its problem already added, which the dialog
					// shows.
					createdObject = createObjectReference(snapshot, changedValues, temporaryLocks, problems);
					if (createdObject == null) {
						showProblems(problems);
						return false;
					}
					action = createCreation(snapshot, createdObject, changedValues, selectedCategoryID);
				} else {
					createdObject = null;
					action = createModification(changedValues, selectedCategoryID);
				}
				// A workspace that is not an IRepositoryWorkspaceRW fails this cast and is
				// reported as read-only below. The transaction carries the one action and is
				// closed in the finally block, whether appending it succeeds or not.
				final IRepositoryTransaction transaction = ((IRepositoryWorkspaceRW) repository.getWorkspace()).getTransactionManager().openTransaction(basedSnapshotID);
				try {
					transaction.appendAction(action);
				} finally {
					transaction.closeTransaction();
				}
				// The input learns the new object only after the action was appended without an
				// exception.
				if (createdObject != null) {
					this.input.setCreatedObject(createdObject);
				}
			} finally {
				snapshot.closeSnapshot();
			}
		} catch (final EXLockDenied e) {
			final MessageSet messages = new MessageSet();
			messages.add(e);
			showProblems(RepositoryAccessModificationProblem.convertIntoModificationProblems(typeManager, messages, this.presentationContext,
					Messages.getString("RepositoryObjectEditor.NotSaved"))); //$NON-NLS-1$
			return false;
		} catch (final EXPermissionDenied e) {
			final MessageSet messages = new MessageSet();
			messages.add(e);
			showProblems(RepositoryAccessModificationProblem.convertIntoModificationProblems(typeManager, messages, this.presentationContext,
					Messages.getString("RepositoryObjectEditor.NotSaved"))); //$NON-NLS-1$
			return false;
		} catch (final EXNotReproducibleSnapshot e) {
			showProblems(Collections.singleton(problem(Messages.getString("RepositoryObjectEditor.ModifiedMeanwhile")))); //$NON-NLS-1$
			return false;
		} catch (final EXTransactionExecution e) {
			showProblems(Collections.singleton(problem(e.getLocalizedMessage())));
			return false;
		} catch (final ClassCastException e) {
			// a workspace that cannot be written
			showProblems(Collections.singleton(problem(Messages.getString("RepositoryObjectEditor.ReadOnly")))); //$NON-NLS-1$
			return false;
		} finally {
			for (final ILockDeprecated lock : temporaryLocks) {
				lock.release();
			}
		}
		// After success the form is reread from the current snapshot, which leaves dirty cleared,
		// and the listener is told.
		this.dirty = false;
		loadValues();
		notifyListener();
		return true;
	}

	/**
	 * Each changed value is keyed by a property reference built from the object reference and the
	 * property type ID. A category entry is added only when a combo exists and the selection
	 * differs from the loaded one; for example, loaded C1 with the empty item selected puts null
	 * for the object. All other arguments of the modification are null.
	 */
	private RSAComplexGenericModification createModification(final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> changedValues,
			final IRepositoryObjectTypeCategoryID selectedCategoryID) {
		final IRepositoryObjectReference objectReference = this.input.getObjectReference();
		final IMapRW_<IRepositoryPropertyReference, IRepositoryPropertySample> propertiesToModify = new HashMap_<IRepositoryPropertyReference, IRepositoryPropertySample>(
				IRepositoryPropertyReference.REFERENCES_EQUAL_PROPERTY_HASHER);
		for (final IEntry_<? extends IRepositoryPropertyTypeID, ? extends IRepositoryPropertySample> entry : changedValues) {
			propertiesToModify.put(new RepositoryPropertyReference(objectReference, entry.getKey()), entry.getValue());
		}
		IMapRW_<IRepositoryObjectReference, IRepositoryObjectTypeCategoryID> categoriesToModify = null;
		if (this.categoryUsed && !isEqual(selectedCategoryID, this.loadedCategoryID)) {
			categoriesToModify = new HashMap_<IRepositoryObjectReference, IRepositoryObjectTypeCategoryID>(IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER);
			categoriesToModify.put(objectReference, selectedCategoryID);
		}
		return new RSAComplexGenericModification(null, null, null, null, null, propertiesToModify, categoriesToModify, null);
	}

	/**
	 * The reference of the object to create: a new ID, with a free value of its ID property (if
	 * it has one) unless the user gave one; null with the problems if it cannot be created.
	 */
	private IRepositoryObjectReference createObjectReference(final IRepositorySnapshotRO snapshot,
			final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> values, final java.util.List<ILockDeprecated> temporaryLocks,
			final Collection<IModificationProblem> problems) throws EXNotReproducibleSnapshot, EXLockDenied {
		// The type must be creatable through generic modifications; otherwise one problem is added
		// and null is returned.
		final IRepositoryObjectType objectType = snapshot.getTypeManager().getObjectType(this.input.getObjectTypeID());
		final IGenericModificationObjectType genericType = GenericModificationTypeManager.getGenericModificationTypeManager(snapshot.getTypeManager())
				.getGenericModificationObjectType(objectType);
		if (genericType == null || !genericType.isCreatableGenerically()) {
			problems.add(problem(Messages.getString("RepositoryObjectEditor.NotCreatable"))); //$NON-NLS-1$
			return null;
		}
		final IRepositoryPropertySetSample newObjectID = genericType.allocateNewObjectID();
		final IRepositoryPropertyTypeID idPropertyTypeID = RepositoryObjectTypes.findIDPropertyTypeID(objectType);
		// A free value is found for the ID property only when the user left it empty and its ID
		// type is IS_ID; a value the user entered is kept as it is.
		if (idPropertyTypeID != null && values.getByKey(idPropertyTypeID) == null) {
			final IRepositoryPropertyType idPropertyType = RepositoryObjectTypes.getPropertyType(objectType, idPropertyTypeID);
			if (idPropertyType.getIDType().getType() == RepositoryPropertyTypeIDType.Type.IS_ID) {
				final IRepositoryObject parent = findParent(snapshot);
				// The free value is sought below the parent object, or below the repository root
				// when there is no parent or it cannot be found.
				final IIDSampleAndLockDeprecated freeID = genericType.getNextFreeObjectID(idPropertyType, parent != null ? parent : snapshot.getRepositoryRootObject());
				// The lock that reserves the free value is kept until save finishes and releases
				// it.
				if (freeID.getTemporaryLock() != null) {
					temporaryLocks.add(freeID.getTemporaryLock());
				}
				values.put(idPropertyTypeID, new RepositoryPropertySample(freeID.getIDSample()));
			}
		}
		return new RepositoryObjectReference(objectType.getRepositoryObjectTypeID(), newObjectID);
	}

	private IRepositoryObject findParent(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
		// Null for no parent reference, an unknown parent type or a parent missing from the
		// snapshot.
		final IRepositoryObjectReference parentReference = this.input.getParentObjectReference();
		if (parentReference == null) {
			return null;
		}
		final IRepositoryObjectType parentType = snapshot.getTypeManager().findObjectType(parentReference.getObjectTypeID());
		return parentType == null ? null : snapshot.findRepositoryObject(parentType, parentReference.getObjectID());
	}

	private RSAComplexGenericModification createCreation(final IRepositorySnapshotRO snapshot, final IRepositoryObjectReference newObject,
			final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> values, final IRepositoryObjectTypeCategoryID categoryID) {
		// The new ID's properties go in first and the entered values afterwards, so an entered
		// value for the same property type replaces the allocated one.
		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		for (final IRepositoryPropertyTypeID propertyTypeID : newObject.getObjectID().getPropertyTypeIDs()) {
			propertySamples.put(propertyTypeID, newObject.getObjectID().getPropertySample(propertyTypeID));
		}
		for (final IEntry_<? extends IRepositoryPropertyTypeID, ? extends IRepositoryPropertySample> entry : values) {
			propertySamples.put(entry.getKey(), entry.getValue());
		}
		final IListRW_<RepositoryObjectSampleWithParentObjectReference> objectsToCreate = new ArrayList_<RepositoryObjectSampleWithParentObjectReference>();
		// The object is created with the chosen category, possibly null, under the input's parent
		// reference.
		objectsToCreate.add(new RepositoryObjectSampleWithParentObjectReference(new RepositoryObjectSample(newObject.getObjectTypeID(), categoryID, propertySamples),
				this.input.getParentObjectReference()));

		final IListRW_<ICrossLinkRepositoryRelationSample> relationsToCreate = new ArrayList_<ICrossLinkRepositoryRelationSample>();
		// Relation types unknown to the snapshot are skipped. Every role the input leaves open is
		// filled with the new object's ID; for example, owner→P given and member open gives
		// member→new object.
		for (final ICrossLinkRepositoryRelationsReference relations : this.input.getRelationsToCreate()) {
			final ICrossLinkRepositoryRelationType relationType = snapshot.getTypeManager().findCrossLinkRelationType(relations.getRelationTypeID());
			if (relationType == null) {
				continue;
			}
			final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
					IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
			for (final IEntry_<? extends IRepositoryRelationContributionRoleID, ? extends IRepositoryPropertySetSample> entry : relations.getRoleID2ObjectIDMap()) {
				roleID2ObjectID.put(entry.getKey(), entry.getValue());
			}
			for (final ICrossLinkRepositoryRelationContributionType contributionType : relationType.getAllRelationContributionTypes()) {
				if (roleID2ObjectID.getByKey(contributionType.getRepositoryRelationContributionRoleID()) == null) {
					roleID2ObjectID.put(contributionType.getRepositoryRelationContributionRoleID(), newObject.getObjectID());
				}
			}
			relationsToCreate.add(new CrossLinkRepositoryRelationSample(relations.getRelationTypeID(), roleID2ObjectID));
		}
		// Only the object and relation creation slots are filled; all other arguments of the
		// modification are null.
		return new RSAComplexGenericModification(null, null, objectsToCreate, relationsToCreate, null, null, null, null);
	}

	private static boolean isEqual(final IRepositoryObjectTypeCategoryID id1, final IRepositoryObjectTypeCategoryID id2) {
		// Two nulls are equal; otherwise both must be non-null with the same canonical string.
		return id1 == null ? id2 == null : id2 != null && id1.toCanonicalString().equals(id2.toCanonicalString());
	}

	private static IModificationProblem problem(final String cause) {
		// Every problem raised here is an error and carries the NotSaved message.
		return new RepositoryAccessModificationProblem(RepositoryAccessModificationProblem.SEVERITY_ERROR, cause, Messages.getString("RepositoryObjectEditor.NotSaved")); //$NON-NLS-1$
	}

	private void showProblems(final Collection<? extends IModificationProblem> problems) {
		// The dialog's parent shell is the window's shell, else the control's shell, else null.
		final Shell shell = this.window != null ? this.window.getShell() : (this.control != null && !this.control.isDisposed() ? this.control.getShell() : null);
		new ModificationProblemsDialog(problems, Messages.getString("RepositoryObjectEditor.ProblemsTitle"), null, shell).open(); //$NON-NLS-1$
	}

	@Override
	public void dispose() {
		// Removes the snapshot listener if the repository has not already dropped it, then
		// disposes the scrolled control and with it every field widget.
		final IRepositoryInterfaceRO repository = this.listenedRepository;
		if (repository != null) {
			repository.getListenerManager().removeListener(this.repositoryListenerKey);
			this.listenedRepository = null;
		}
		if (this.control != null && !this.control.isDisposed()) {
			this.control.dispose();
		}
	}

	/**
	 * Null until createControl has run.
	 */
	Control getControl() {
		return this.control;
	}

	Locale getLocale() {
		// The locale of the presentation context used for every label on the form.
		return this.presentationContext.getLocale();
	}
}
