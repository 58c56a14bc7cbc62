/*
 * A JFace dialog in which the user names a plan element, decides whether it becomes unique and
 * picks its category, then ends with one of the assign, create or rename buttons, or cancel. The
 * constructor reads the operation mode and sets the flags that decide which buttons and widgets
 * appear. createDialogArea builds the name field and, when uniqueness is possible, a category
 * combo, a make-unique checkbox, a name-filtered list of the given unique elements and an
 * occurrences tree. Text edits, checkbox toggles and list selections all lead to updateWidgets,
 * which recomputes button enablement, the default button and the category. The caller takes the
 * pressed button id from the return code, then reads getElementName, makeUnique and
 * getObjectTypeCategory.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2.UEListLabelProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.detailsprovider.ContainingPlansContentProvider;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.lib.eclipse.gui.viewers.CachingLabelProvider;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.core.text.StringMatcher;

/**
 * The dialog registers itself as double-click and selection listener on the unique element list
 * and as modify listener on the name field.
 */
public class CreatePlanElementDialog extends Dialog implements IDoubleClickListener, ISelectionChangedListener,
        ModifyListener {

    private static final ILogger logger = Logger.getLogger(CreatePlanElementDialog.class);

    /**
     * Passed as operationType to the constructor, where each value picks a fixed set of flags, a
     * title and a rename label.
     */
    public static final int MODE_CREATE_PLAN_ELEMENT = 1;
    public static final int MODE_MAKE_UNIQUE = 2;
    public static final int MODE_RENAME_UNIQUE_ELEMENT = 3;
    public static final int MODE_RENAME_LOCAL_ELEMENT = 4;

    /**
     * Custom button ids; buttonPressed stores the pressed id as the return code, so the caller
     * compares the result against these or IDialogConstants.CANCEL_ID.
     */
    public static final int BUTTON_ASSIGN = 16000;
    public static final int BUTTON_CREATE = 16001;
    public static final int BUTTON_RENAME = 16002;

    private final String initialName;
    /**
     * The array is what ContentProvider hands to the list viewer; the map is keyed by element
     * name, so if two elements share a name the later one in the list replaces the earlier.
     */
    private final IUniqueElement uniqueElements[];
    private final Map<String, IUniqueElement> uniqueElementsMap; // type String => value IUniqueElement

    private final IConstructionElementTypeDescription constructionElementType;

    /**
     * Trimmed text of the name field, refreshed by updateWidgets; it stays empty until the first
     * update.
     */
    private String typedElementName = ""; //$NON-NLS-1$
    private final IUniqueElement originalUE;
    private boolean makeUnique;
    private final boolean canSwitchMakeUnique;
    private final boolean allowInitialName;
    private final boolean allowAssign;
    private final boolean allowCreate;
    private final boolean allowRename;

    private Text elementNameWidget;
    private Button makeUniqueButton;
    private TreeViewer uniqueElementListViewer;
    /**
     * Set when the user picks an entry in the list and cleared by any typing; while set,
     * getElementName returns its name instead of the typed text.
     */
    private IUniqueElement selectedElement = null;
    private final String projectUID;

    private final String dialogTitle;
    private final String renameLabel;

    /**
     * Index 0 holds null for the default category, so list indices match combo indices one to one.
     */
    private final List<ObjectTypeCategory> categories;

    private Combo categoryCombo;
    private ObjectTypeCategory selectedCategory = null;
    /**
     * Restored into the combo whenever the typed name matches none of the given elements, so a
     * manual choice survives edits to the name.
     */
    private ObjectTypeCategoryID lastManuallySelectedCategoryID = null;

    /**
     * Created only when an original element is given.
     */
    private TreeViewer occurencesTreeViewer;

    public CreatePlanElementDialog(final Shell parentShell, final IUniqueElement originalUE, final List<? extends IUniqueElement> uniqueElements,
            final IConstructionElementTypeDescription constructionElementType, final String defaultName, final IPlanAgentProjectAgent projectAgent,
            final int operationType) {
        super(parentShell);
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);

        assert projectAgent != null;
        assert projectAgent.isOpened();

        this.projectUID = projectAgent.getProjectUID();

        this.originalUE = originalUE;
        this.uniqueElements = uniqueElements.toArray(new IUniqueElement[uniqueElements.size()]);
        this.uniqueElementsMap = new HashMap<>(uniqueElements.size());
        for (IUniqueElement singleUniqueElement : uniqueElements) {
            this.uniqueElementsMap.put(singleUniqueElement.getElementName(), singleUniqueElement);
        }

        this.constructionElementType = constructionElementType;
        this.initialName = defaultName;

        // Mode table, for example MODE_RENAME_LOCAL_ELEMENT: makeUnique and canSwitchMakeUnique
        // are both false, so createDialogArea builds no uniqueness widgets and only the rename
        // button (labelled "rename locally") and cancel appear.
        switch (operationType) {

            case MODE_CREATE_PLAN_ELEMENT:
                // In create mode, uniqueness starts on for always-unique and preferred-unique
                // categories; the checkbox can be toggled only for the two "preferred" categories.
                this.makeUnique = constructionElementType.isOfCategoryAlwaysUnique()
                        || constructionElementType.isOfCategoryPreferredUnique();
                this.canSwitchMakeUnique = constructionElementType.isOfCategoryPreferredNotUnique()
                        || constructionElementType.isOfCategoryPreferredUnique();
                this.allowInitialName = true;
                this.allowAssign = true;
                this.allowCreate = true;
                this.allowRename = false;
                this.dialogTitle = Messages.getString("CreatePlanElementDialog.Create_7"); //$NON-NLS-1$
                this.renameLabel = Messages.getString("CreatePlanElementDialog.Button.renameGlobally"); //$NON-NLS-1$
                break;
            case MODE_MAKE_UNIQUE:
                // Here uniqueness starts on for every category except never-unique ones.
                this.makeUnique = !constructionElementType.isOfCategoryNeverUnique();
                this.canSwitchMakeUnique = constructionElementType.isOfCategoryPreferredNotUnique()
                        || constructionElementType.isOfCategoryPreferredUnique();
                this.allowInitialName = true;
                this.allowAssign = true;
                this.allowCreate = true;
                this.allowRename = false;
                this.dialogTitle = Messages.getString("CreatePlanElementDialog.make_unique"); //$NON-NLS-1$
                this.renameLabel = Messages.getString("CreatePlanElementDialog.Button.renameGlobally"); //$NON-NLS-1$
                break;
            case MODE_RENAME_UNIQUE_ELEMENT:
                this.makeUnique = true;
                this.canSwitchMakeUnique = false;
                // With allowInitialName false, assign, create and rename stay disabled while the
                // name still equals the initial name, so the user has to type a new one.
                this.allowInitialName = false;
                this.allowAssign = true;
                this.allowCreate = true;
                this.allowRename = true;
                this.dialogTitle = Messages.getString("CreatePlanElementDialog.rename"); //$NON-NLS-1$
                this.renameLabel = Messages.getString("CreatePlanElementDialog.Button.renameGlobally"); //$NON-NLS-1$
                break;
            case MODE_RENAME_LOCAL_ELEMENT:
                this.makeUnique = false;
                this.canSwitchMakeUnique = false;
                this.allowInitialName = true;
                this.allowAssign = false;
                this.allowCreate = false;
                this.allowRename = true;
                this.dialogTitle = Messages.getString("CreatePlanElementDialog.rename"); //$NON-NLS-1$
                this.renameLabel = Messages.getString("CreatePlanElementDialog.Button.renameLocally"); //$NON-NLS-1$
                break;
            // With assertions disabled, an unknown mode creates no assign, create or rename
            // button, leaving only cancel.
            default:
                assert false : "CreatePlanElementDialog - Invalid operation mode!";  //$NON-NLS-1$
                this.makeUnique = false;
                this.canSwitchMakeUnique = false;
                this.allowInitialName = false;
                this.allowAssign = false;
                this.allowCreate = false;
                this.allowRename = false;
                this.dialogTitle = "CreatePlanElementDialog - Invalid operation mode!";  //$NON-NLS-1$
                this.renameLabel = Messages.getString("CreatePlanElementDialog.Button.renameGlobally"); //$NON-NLS-1$
                break;
        }

        this.categories = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID).getObjectTypeCategoriesManager()
                .getAllCategoriesForObjectTypeSorted("com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$
        // Inserts the null default entry into the list returned by the categories manager so
        // indices line up with the combo.
        this.categories.add(0, null);

        // Seeds the last manual category from the element whose name equals defaultName, so that
        // category is still restored after the user edits the name to something unknown.
        IUniqueElement existantUniqueElement = this.uniqueElementsMap.get(defaultName);
        if (existantUniqueElement != null) {
            this.lastManuallySelectedCategoryID = existantUniqueElement.getCategoryID();
        }
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        parent.getShell().setText(this.dialogTitle);

        final Composite childComposite = new Composite(parent, SWT.RESIZE);
        childComposite.setLayout(new GridLayout());
        final GridData layoutData = new GridData(GridData.FILL_BOTH);

        childComposite.setLayoutData(layoutData);

        // element name label
        final Label lblElementName = new Label(childComposite, SWT.NONE);
        lblElementName.setLayoutData(new GridData());

        // element name widget
        this.elementNameWidget = new Text(childComposite, SWT.BORDER);
        this.elementNameWidget.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.elementNameWidget.addModifyListener(this);

        // The category combo, checkbox, list and occurrences tree exist only if uniqueness is on
        // or can be switched on; otherwise those fields stay null and the later null checks skip
        // them.
        if (this.makeUnique || this.canSwitchMakeUnique) {
            lblElementName
                    .setText(Messages.getString("CreatePlanElementDialog.Element_Name_(__any_character,_*_any_string)_2")); //$NON-NLS-1$

            Label lblCategory = new Label(childComposite, SWT.NONE);
            lblCategory.setText(Messages.getString("CreatePlanElementDialog.SelectCategory")); //$NON-NLS-1$

            this.categoryCombo = new Combo(childComposite, SWT.READ_ONLY);
            this.categoryCombo.add(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY);
            // Starts at 1 because combo entry 0 is the default-category label that matches the
            // null at categories index 0.
            for (int i = 1; i < this.categories.size(); i++) {
                this.categoryCombo.add(this.categories.get(i).getDisplayName());
            }
            this.categoryCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.categoryCombo.addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The combo index maps directly into categories; index 0 gives null, which
                    // clears the remembered manual category.
                    CreatePlanElementDialog.this.selectedCategory = CreatePlanElementDialog.this.categories
                            .get(CreatePlanElementDialog.this.categoryCombo.getSelectionIndex());
                    if (CreatePlanElementDialog.this.selectedCategory != null) {
                        CreatePlanElementDialog.this.lastManuallySelectedCategoryID = CreatePlanElementDialog.this.selectedCategory
                                .getObjectTypeCategoryID();
                    } else {
                        CreatePlanElementDialog.this.lastManuallySelectedCategoryID = null;
                    }
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                    this.widgetSelected(e);
                }
            });
            // Initial choice only; updateWidgets may reselect from the typed name.
            this.categoryCombo.select(0);

            // makeUniqueButton
            this.makeUniqueButton = new Button(childComposite, SWT.CHECK);
            this.makeUniqueButton.setSelection(this.makeUnique);
            this.makeUniqueButton.setText(Messages.getString("CreatePlanElementDialog.Make_Unique_3")); //$NON-NLS-1$
            this.makeUniqueButton.setEnabled(this.canSwitchMakeUnique);
            this.makeUniqueButton.setLayoutData(new GridData());
            this.makeUniqueButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(final SelectionEvent e) {
                    // Replaces the name filter with a fresh instance, and so an empty matcher
                    // cache, before the refresh in updateWidgets.
                    CreatePlanElementDialog.this.uniqueElementListViewer.resetFilters();
                    CreatePlanElementDialog.this.uniqueElementListViewer.addFilter(new UEListChosenNameFilter());
                    CreatePlanElementDialog.this.updateWidgets(true);
                }
            });

            // availableUeLabel
            final Label availableUniqueElements = new Label(childComposite, SWT.NONE);
            availableUniqueElements.setText(Messages.getString("CreatePlanElementDialog.Existing_Unique_Elements__4")); //$NON-NLS-1$
            final GridData availableLabelData = new GridData(GridData.GRAB_HORIZONTAL);
            availableLabelData.horizontalSpan = 2;
            availableUniqueElements.setLayoutData(availableLabelData);

            // element list
            final Composite uniqueElementComposite = new Composite(childComposite, SWT.NONE);
            uniqueElementComposite.setLayout(new FillLayout());
            final GridData uniqueElementLayoutData = new GridData(GridData.FILL_BOTH);
            uniqueElementLayoutData.horizontalSpan = 2;
            uniqueElementLayoutData.heightHint = 250;
            uniqueElementLayoutData.minimumHeight = 250;
            uniqueElementComposite.setLayoutData(uniqueElementLayoutData);
            this.uniqueElementListViewer = new TreeViewer(uniqueElementComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
            this.uniqueElementListViewer.setContentProvider(new ContentProvider());
            final IFrameProjectAgent project = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
            this.uniqueElementListViewer.setLabelProvider(new CachingLabelProvider(new UEListLabelProvider(project)));
            this.uniqueElementListViewer.addSelectionChangedListener(this);
            this.uniqueElementListViewer.addDoubleClickListener(this);
            this.uniqueElementListViewer.setSorter(new UESorter());
            this.uniqueElementListViewer.addFilter(new UEListChosenNameFilter());
            // The dialog itself is the viewer input; ContentProvider asserts this and returns
            // uniqueElements.
            this.uniqueElementListViewer.setInput(this);

            if(this.originalUE != null) {
                final Label lowerTitle = new Label(childComposite, SWT.NONE);
                lowerTitle.setText(NLS.bind(Messages.getString("CreatePlanElementDialog.Occurrences"), this.originalUE.getElementName())); //$NON-NLS-1$

                this.occurencesTreeViewer = new TreeViewer(childComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
                final GridData occurrencesLayoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
                occurrencesLayoutData.minimumHeight = 100;
                occurrencesLayoutData.heightHint = 100;
                this.occurencesTreeViewer.getTree().setLayoutData(occurrencesLayoutData);
                this.occurencesTreeViewer.getTree().setLayout(new GridLayout());

                this.occurencesTreeViewer.setContentProvider(new ContainingPlansContentProvider(this.originalUE));
                // ProjectTreeContentProvider is used here as the label provider, with a null
                // argument.
                this.occurencesTreeViewer.setLabelProvider(new ProjectTreeContentProvider(null));
                this.occurencesTreeViewer.setSorter(ProjectViewSorter.getSingleton());
                final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
                this.occurencesTreeViewer.setInput(projectAgent);

                this.occurencesTreeViewer.expandAll();
            }
        } else {
            lblElementName.setText(""); //$NON-NLS-1$
        }

        // JFace creates the dialog area before the button bar, so getButton still returns null
        // here; createContents runs updateWidgets again once the buttons exist.
        this.updateWidgets(false);

        return childComposite;

    }

    /*
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
     */
    @Override
    public void modifyText(final ModifyEvent e) {
        this.selectedElement = null; // else custom input doesn't work
        this.updateWidgets(true);
    }

    /**
     * Central state sync: reads name and checkbox, asks the unique element manager for a match,
     * then sets the buttons, the default button and the category combo. With refresh true it also
     * re-filters the list.
     */
    private void updateWidgets(boolean refresh) {
        if (this.uniqueElementListViewer != null) {
            // Redraw is off during refresh and combo changes to avoid flicker, and is turned back
            // on at the end of this method.
            this.uniqueElementListViewer.getTree().setRedraw(false);
        }
        // Buttons and category use the trimmed name, while the list filter reads the raw field
        // text.
        this.typedElementName = this.elementNameWidget.getText().trim();
        assert this.typedElementName != null : "element name must not be null";

        if (refresh && (this.uniqueElementListViewer != null)) {
            this.uniqueElementListViewer.refresh(true);
        }

        if (this.makeUniqueButton != null) {
            // Keeps makeUnique in step with the checkbox whenever the checkbox exists.
            this.makeUnique = this.makeUniqueButton.getSelection();
        }

        final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
        final IPlanAgentUniqueElementManager ueMgr = projectAgent.getPlanAgentUniqueElementManager();
        // The match is looked up in the project's unique element manager by name and construction
        // element type, not in the local map.
        final IUniqueElement existingUE = ueMgr.getUniqueElement(this.typedElementName, this.constructionElementType.getConstructionElementTypeID());

        final Button assignButton = this.getButton(BUTTON_ASSIGN);
        // Example: makeUnique on and "Pump" already exists for this type gives assign enabled and
        // create and rename disabled; in rename-unique mode, typing the unchanged initial name
        // keeps assign disabled.
        final boolean assignEnabled = (assignButton != null) && this.makeUnique && // assignEnabled if makeUnique is selected and
                (existingUE != null) && // a unique element is selected and
                (this.allowInitialName || !this.typedElementName.equals(this.initialName)); // name is not initial name except
        // such assignments are allowed
        final Button createButton = this.getButton(BUTTON_CREATE);
        // Without uniqueness, creation is allowed even for an empty name as long as the
        // initial-name rule passes.
        final boolean createEnabled = (createButton != null) && //
                (!this.makeUnique || existingUE == null) && // createEnabled if makeUnique isn't selected or no existing unique element matches and
                (!this.makeUnique || this.typedElementName.length() > 0) && // - positive name length if makeUnique is selected and
                (this.allowInitialName || !this.typedElementName.equals(this.initialName)); // name is not initial name except these names
        // are allowed
        final Button renameButton = this.getButton(BUTTON_RENAME);
        // Rename follows exactly the same conditions as create.
        final boolean renameEnabled = (renameButton != null) && //
                (!this.makeUnique || existingUE == null) && // renameEnabled if makeUnique isn't selected or no existing unique element matches and
                (!this.makeUnique || this.typedElementName.length() > 0) && // - positive name length if makeUnique is selected and
                (this.allowInitialName || !this.typedElementName.equals(this.initialName)); // name is not initial name except these names
        // are allowed

        if (assignButton != null) {
            assignButton.setEnabled(assignEnabled);
        }
        if (createButton != null) {
            createButton.setEnabled(createEnabled);
        }
        if (renameButton != null) {
            renameButton.setEnabled(renameEnabled);
        }

        // Assign wins if enabled; otherwise create or rename becomes the default only if it is the
        // only one of the two enabled; in every other case the assign button is the default even
        // when it is disabled or null. Example: rename-unique mode with a new free name enables
        // create and rename both, so the disabled assign stays the default.
        final Button defaultButton = assignEnabled ? assignButton : (createEnabled && !renameEnabled) ? createButton : (!createEnabled && renameEnabled) ? renameButton : assignButton;
        this.getShell().setDefaultButton(defaultButton);

        // A name matching a given element forces that element's category; otherwise the last
        // manual choice returns.
        if (this.categoryCombo != null) {
            IUniqueElement existantUniqueElement = this.uniqueElementsMap.get(this.typedElementName);
            if (existantUniqueElement != null) {
                this.setCategoryComboy(existantUniqueElement.getCategoryID());
            } else {
                this.setCategoryComboy(this.lastManuallySelectedCategoryID);

            }

            // The category is editable only when a new unique element would be created.
            if ((existantUniqueElement == null) && this.makeUnique) {
                if (!this.categoryCombo.isEnabled()) {
                    this.categoryCombo.setEnabled(true);
                }
            } else {
                if (this.categoryCombo.isEnabled()) {
                    this.categoryCombo.setEnabled(false);
                }
            }
        }

        if (this.uniqueElementListViewer != null) {
            this.uniqueElementListViewer.getTree().setRedraw(true);
        }

    }

    /**
     * A list selection takes priority over the typed text.
     */
    public String getElementName() {
        if (this.selectedElement != null) {
            return this.selectedElement.getElementName();
        }
        return this.typedElementName;
    }

    public boolean makeUnique() {
        return this.makeUnique;
    }

    /**
     * Null means the default category.
     */
    public ObjectTypeCategory getObjectTypeCategory() {
        return this.selectedCategory;
    }

    /*
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
    @Override
    public void selectionChanged(final SelectionChangedEvent event) {
        final IStructuredSelection sel = (IStructuredSelection) event.getSelection();
        if (sel.isEmpty()) {
            this.selectedElement = null;
        } else {
            // The list only exists alongside the checkbox, so the checkbox is never null here;
            // picking an existing element switches uniqueness on.
            this.makeUniqueButton.setSelection(true);
            this.selectedElement = (IUniqueElement) sel.getFirstElement();
            // Without removing the listener, setText would run modifyText and clear the
            // selectedElement just set.
            this.elementNameWidget.removeModifyListener(this); // else setText triggers modifyText
            this.elementNameWidget.setText(this.selectedElement.getElementName());
            this.elementNameWidget.addModifyListener(this);
        }

        this.updateWidgets(false);
    }

    /*
     * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
     */
    @Override
    public void doubleClick(final DoubleClickEvent event) {
        // Double-click ends the dialog through close() directly, not through buttonPressed, so the
        // return code is not set to a button id here.
        if (this.uniqueElementListViewer == null) {
            logger.error("CreatePlanElementDialog.selectionChanged() - uniqueElementList was null!"); //$NON-NLS-1$
            return;
        }

        final IStructuredSelection selection = (IStructuredSelection) this.uniqueElementListViewer.getSelection();
        if (selection.isEmpty()) {
            return;
        }

        final IUniqueElement selectedUniqueElement = (IUniqueElement) selection.getFirstElement();
        // The modify listener stays attached, so this setText clears selectedElement and updates
        // typedElementName via modifyText; getElementName then returns the same name.
        this.elementNameWidget.setText(selectedUniqueElement.getElementName());
        this.makeUniqueButton.setSelection(true);
        this.makeUnique = true;
        this.close();
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
     */
    @Override
    protected Point getInitialSize() {
        return new Point(600, 640);
    }

    /**
     * Flat list: the elements come from the dialog's array and none of them has children.
     */
    private class ContentProvider implements ITreeContentProvider {

        @Override
        public Object[] getChildren(final Object element) {
            return null;
        }

        @Override
        public Object[] getElements(final Object inputElement) {
            assert inputElement == CreatePlanElementDialog.this;
            return CreatePlanElementDialog.this.uniqueElements;
        }

        @Override
        public boolean hasChildren(final Object element) {
            return false;
        }

        @Override
        public Object getParent(final Object element) {
            return null;
        }

        @Override
        public void dispose() {
            // nothing to dispose
        }

        @Override
        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
            // nothing to do
        }
    }

    /**
     * Orders the list by element name, case-insensitively.
     */
    private static class UESorter extends ViewerSorter {
        public UESorter() {
            super();
        }

        @Override
        public int compare(final Viewer viewer, final Object e1, final Object e2) {
            final IUniqueElement ue1 = (IUniqueElement) e1;
            final IUniqueElement ue2 = (IUniqueElement) e2;

            return ue1.getElementName().compareToIgnoreCase(ue2.getElementName());
        }
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {

        // Assign is the default button whenever it exists; rename is the default only when it is
        // the sole action, as in local rename mode; cancel is always added.
        if (this.allowAssign) {
            this.createButton(parent, BUTTON_ASSIGN, Messages.getString("CreatePlanElementDialog.Button.assign"), this.allowAssign); //$NON-NLS-1$
        }
        if (this.allowCreate) {
            this.createButton(parent, BUTTON_CREATE, Messages.getString("CreatePlanElementDialog.Button.create"), false); //$NON-NLS-1$
        }
        if (this.allowRename) {
            this.createButton(parent, BUTTON_RENAME, this.renameLabel, !this.allowAssign && !this.allowCreate && this.allowRename); // default
        }
        this.createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    @Override
    protected void buttonPressed(final int button) {
        // Every button, cancel included, closes the dialog with its own id as the return code.
        this.setReturnCode(button);
        this.close();
    }

    /*
     * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(final Composite parent) {
        // After super, both the dialog area and the buttons exist, so the initial name can be
        // applied and updateWidgets can set the buttons.
        final Control control = super.createContents(parent);
        if (this.initialName != null) {
            this.elementNameWidget.setFocus();
            // The initial name is written with the listener detached, and typedElementName is set
            // by hand because modifyText does not run.
            this.elementNameWidget.removeModifyListener(this); // else setText triggers modifyText
            this.elementNameWidget.setText(this.initialName);
            // Selecting all lets the first keystroke replace the suggested name.
            this.elementNameWidget.selectAll();
            this.typedElementName = this.initialName;
            this.elementNameWidget.addModifyListener(this);
        }
        this.updateWidgets(false);
        return control;
    }

    /**
     * Matches entries containing the field text as a case-insensitive substring; the text may also
     * contain the matcher's wildcards. Example: "pu" becomes "*pu*" and keeps "Pump" and "Input".
     */
    private class UEListChosenNameFilter extends ViewerFilter {
        private final HashMap<String, StringMatcher> matcherCache;

        public UEListChosenNameFilter() {
            super();
            this.matcherCache = new HashMap<>();
        }

        @Override
        public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
            assert element instanceof IUniqueElement;
            final IUniqueElement ue = (IUniqueElement) element;
            final String chosenName = CreatePlanElementDialog.this.elementNameWidget.getText();
            // With 0 or 1 character the list is left unfiltered.
            if (chosenName.length() < 2) {
                return true; // shorter input shows all entries
            }
            final String name = ue.getElementName();
            final String pattern = new StringBuilder("*").append(chosenName).append("*").toString(); //$NON-NLS-1$ //$NON-NLS-2$
            // Matchers are cached per pattern within this filter instance, so refreshing for the
            // same text reuses one matcher for all entries.
            StringMatcher sm = this.matcherCache.get(pattern);
            if (sm == null) {
                sm = new StringMatcher(pattern, true, false);
                this.matcherCache.put(pattern, sm);
            }

            return sm.match(name);
        }
    }

    /**
     * Selects the combo entry whose category ID equals catID; if none matches, the combo and
     * selectedCategory stay unchanged; null selects the default entry.
     */
    private void setCategoryComboy(final ObjectTypeCategoryID catID) {

        if (catID != null) {
            for (int i = 1; i < this.categories.size(); i++) { // 0 is null and therefore not relevant here
                if (Equals.equals(catID, this.categories.get(i).getObjectTypeCategoryID())) {
                    this.categoryCombo.select(i);
                    this.selectedCategory = this.categories.get(i);
                    return;
                }
            }
        } else {
            this.categoryCombo.select(0);
            this.selectedCategory = null;
        }
    }

}
