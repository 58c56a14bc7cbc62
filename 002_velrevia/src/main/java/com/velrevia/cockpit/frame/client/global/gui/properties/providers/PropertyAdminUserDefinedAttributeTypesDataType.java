/*
 * Builds a properties-dialog page for one data type. On it the user lists, edits, reorders, adds
 * and deletes that data type's user-defined attribute types and, where the data type supports
 * them, its object type categories with their attribute assignments and icons. Edits are not
 * written back at once: they collect in pending add, modify and delete collections, with
 * copy-on-write copies made by modifyAttribute and modifyCategory, and the viewers show saved data
 * merged with those collections. init must run before getPropertyPage, since it resolves the
 * project agent and loads the saved lists. On commit, requestCommit gathers locks and permissions
 * and commitPropertyChanges1 applies everything in one model transaction; rollbackCommitRequest
 * and cancelPropertyChanges1 back out.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXInvalidValue;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.ISWTControlModifiedListener;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.AddUserDefinedAttributeDialog;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.AddUserDefinedObjectTypesCategoryDialog;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.ConvertUserDefinedAttributeDialog;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.IconChooserDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeCustomProperties;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeCustomPropertiesAdministrate;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.IObjectTypeCategoryModifier;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoriesManager;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeTypesModifier;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.CheckboxImages;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.viewers.ITableWithRowHeadingsLabelProvider;
import com.velrevia.lib.eclipse.gui.viewers.TreeViewerWithVerticalHeaders;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;
import com.velrevia.lib.eclipse.resources.ImageCache;
import com.velrevia.lib.eclipse.resources.ResourceLoader;
import com.velrevia.lib.icons.Icons16x16;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.resource.URLResource;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Implements the page interface plus both modifier interfaces, so the dialogs and managers that
 * receive this page as modifier can query its unsaved additions, modifications and deletions.
 */
public class PropertyAdminUserDefinedAttributeTypesDataType implements IPropertiesListEntry, IAttributeTypesModifier, IObjectTypeCategoryModifier{
	private final static ILogger logger = Logger.getLogger(PropertyAdminUserDefinedAttributeTypesDataType.class);	
	
	/**
	 * Width in pixels of each attribute checkbox column of the category matrix, also passed as the
	 * size of the checkbox images so they fit the column.
	 */
	private static final int CATEGORY_TABLE_COLUMN_WIDTH = 26;
	/**
	 * Used both as the width of the row-heading area and as the height of the vertical column
	 * headers of the category matrix.
	 */
	private static final int CATEGORY_TABLE_HEADER_WIDTH_AND_HEIGHT = 130;
	/**
	 * Pixel size requested from the icon chooser and used as the width and height hints of the
	 * category icon label.
	 */
	private static final int USER_SELECTABLE_ICON_SIZE = 16;

	private static final IStreamResource imageAdd = new URLResource(ResourceLoader.getURL(VELREVIAEclipseLibPlugin.getDefault(), "icons/add_obj.gif")); //$NON-NLS-1$
	private static final IStreamResource imageRemove = new URLResource(ResourceLoader.getURL(VELREVIAEclipseLibPlugin.getDefault(), "icons/rem_obj.gif")); //$NON-NLS-1$
	
	private final ICockpitDataType dataType;
	private IPropertiesDialog dialog;
	private IFrameProjectAgent projectAgent;
	/**
	 * False when the manager reports a permission problem or the server license forbids
	 * administration. It is recomputed in getPropertyPage and read by the buttons, editors and
	 * move actions to decide whether editing is enabled.
	 */
	private boolean mayModify = true;
	
	private Composite baseComposite;
	private TableViewer tableViewer;
	/**
	 * Holds at most one attribute detail control as its top control; that control is disposed and
	 * replaced when another attribute is selected.
	 */
	private StackLayout stackLayout;

	/**
	 * The argument is negated inside MoveAttributeAction, so -1 here becomes a positive step,
	 * which that class treats as moving up.
	 */
	final MoveAttributeAction moveAttributeUpAction = new MoveAttributeAction(-1);
	final MoveAttributeAction moveAttributeDownAction = new MoveAttributeAction(1);

	/**
	 * Unlike the attribute actions, the argument is kept as given: negative means up, positive
	 * means down.
	 */
	final MoveCategoryAction moveCategoryUpAction = new MoveCategoryAction(-1);
	final MoveCategoryAction moveCategoryDownAction = new MoveCategoryAction(1);

	// Fields for Page ...
	
	private IAttributeType shownType;
	
	// Fields for Analysis/Commit
	
	private final Collection<IModificationProblem> modificationProblems = new ArrayList<>();
	
	/**
	 * Saved attribute types loaded by init; getCurrentListOfAttributes overlays the pending
	 * collections on this list.
	 */
	private List<IAttributeType> allSavedUserDefinedAttributeTypes;
	/**
	 * Sort string of the last attribute type. It is advanced each time the add button is pressed,
	 * so each new type sorts after all earlier ones.
	 */
	private String highestUsedSortString;
	
	/**
	 * New types live only here and are edited in place; saved types are edited through copies
	 * keyed by their ID in attributeTypesToModify; deleted saved types are tracked by ID only. The
	 * delete handler and modifyAttribute keep a type from being both added and modified, or both
	 * modified and deleted.
	 */
	private final Collection<IAttributeType> attributeTypesToAdd = new ArrayList<>();
	private final Map<IAttributeTypeID, IAttributeType> attributeTypesToModify = new HashMap<>();
	private final Collection<IAttributeTypeID> attributeTypeIDsToDelete = new ArrayList<>();
	
	/**
	 * Created fresh by requestCommit and cleared after commitPropertyChanges1 or
	 * rollbackCommitRequest; null means no commit request is outstanding.
	 */
	private ILocksAndPermissionsTransactionController transactionController;

	/**
	 * Saved categories sorted by position, loaded by init.
	 */
	private List<ObjectTypeCategory> allSavedCategories;
	/**
	 * Pending category changes follow the attribute scheme: new categories are edited in place,
	 * saved ones through copies keyed by ID, and deletions hold the saved instances.
	 */
	private final List<ObjectTypeCategory> categoriesToAdd = new ArrayList<>();
	private final Map<ObjectTypeCategoryID, ObjectTypeCategory> categoriesToModify = new HashMap<>();
	private final Collection<ObjectTypeCategory> categoriesToDelete = new ArrayList<>();
	/**
	 * Sort position of the last category. It stays -1 when the data type has none, so the first
	 * added category gets position 0; the add and delete handlers keep it in step.
	 */
	private int highestCategorySortingPosition = -1;

	private TreeViewerWithVerticalHeaders objectTypesCategoryTable;
	/**
	 * Attribute type ID of each matrix column in column order, with null for the leading and
	 * trailing spacer columns; the label provider maps a column index to an attribute through it.
	 */
	private final List<IAttributeTypeID> objectTypesCategoryTableColumnHeaders = new ArrayList<>();

	private Button btnDeleteCategory;
	private Button btnRemoveIcon;
	private Group categoryDetailsGroup;
	/**
	 * The single image shown in the category detail icon label. It is disposed whenever the detail
	 * form is rebuilt or the icon changes, and again in disposeResources.
	 */
	private Image iconForIconLabel;
	
	/**
	 * Files this page put into temporary storage for new category icons; disposeResources removes
	 * those still held there.
	 */
	private final List<FileID> temporaryImages = new ArrayList<>();


	public PropertyAdminUserDefinedAttributeTypesDataType(ICockpitDataType dataType){
		this.dataType = dataType;
	}

	// PAGE LIFE CYCLE 
	
	@Override
	public boolean providesPropertiesFor(ICockpitProjectData[] elements){
		// Offered only when exactly one element is selected and that element is a project agent.
		if (elements.length == 1){
			if (elements[0] instanceof IFrameProjectAgent){
				return true;
			}
		}
		return false;
	}

	@Override
	public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog newDialog, boolean forCreation) {
		// setDialog must come first, because it resolves the project agent that the following
		// manager calls read from.
		setDialog(newDialog);

		allSavedUserDefinedAttributeTypes = projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes(dataType.getCockpitDataTypeID());
		highestUsedSortString = projectAgent.getFrameUserDefinedAttributeTypesManager().getHighestUsedSortString(dataType.getCockpitDataTypeID());
		
		allSavedCategories = projectAgent.getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(dataType.getCockpitDataTypeID());
		// The saved list is sorted by position, so its last entry carries the highest one.
		// Example: positions 0, 1, 2 leave 2 here, and the next added category is offered 3.
		if (!allSavedCategories.isEmpty()){
			highestCategorySortingPosition = allSavedCategories.get(allSavedCategories.size()-1).getSortPosition();
		}
		
		return null;
	}
	
	@Override
	public void setDialog(IPropertiesDialog dialog){
		// The project agent is looked up through the dialog's project UID, so every later use of
		// projectAgent depends on this having run.
		this.dialog = dialog;
		this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.dialog.getProjectUID());
	}
	
	// ABOUT
	@Override
	public String getPropertyName(){
		return dataType.getDisplayName();
	}

	@Override
	public Image getPropertyImage(){
		return dataType.getIcon();
	}
	
	@Override
	public int getTypeOfPage(){
		return 0;
	}
	
	// PROPERTY PAGES CREATION
	
	@Override
	public Composite getPropertyPage(Composite parent){
		// Clears all pending state, so each newly built page starts from the saved data loaded by
		// init.
		modificationProblems.clear();
		attributeTypesToAdd.clear();
		attributeTypeIDsToDelete.clear();
		attributeTypesToModify.clear();
		categoriesToAdd.clear();
		categoriesToDelete.clear();
		categoriesToModify.clear();
		temporaryImages.clear();
		shownType = null;
		
	    dialog.setTitle(Messages.getString("PropertyAdminUserDefinedAttributeTypes.custom_properties_for_datatype") + dataType.getDisplayName(), this);//$NON-NLS-1$
		
		// A null message shows the default description for this data type.
		setDialogMessage(null, 0);
		    	
		IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
		// When the help tray is already open it switches to this page's help context; otherwise
		// the context is bound to the dialog shell for later help requests.
		if (dialog instanceof TrayDialog){
			DialogTray tray = ((TrayDialog)dialog).getTray();
			// DialogTray can be null initially - if it is not yet shown
			if (tray != null){
				helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			} else {
				helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			}
		}
        
		// A problem from the manager or from the license check makes the whole page read-only and
		// is reported through getModificationProblems. Both checks run, so both problems can be
		// listed.
		IModificationProblem modProblem = projectAgent.getFrameUserDefinedAttributeTypesManager().checkAttributeTypesModificationPermission(dataType);
		if (modProblem != null){
			mayModify = false;
			modificationProblems.add(modProblem);
		} else {
			mayModify = true;
		}

		if (!projectAgent.getServerLicenseManager().isLicenseOperationAllowed(ClientFunctionLicenseTypeCustomPropertiesAdministrate.getInstance())){
			modificationProblems.add(new ModificationProblem(ClientFunctionLicenseTypeCustomPropertiesAdministrate.getInstance(), Messages.getString("PropertyAdminUserDefinedAttributeTypesDataType.custom_props_cannot_be_mod"))); //$NON-NLS-1$
			mayModify = false;
		}
		
		baseComposite = new Composite(parent, SWT.NONE);
		FillLayout fillLayout = new FillLayout();
		baseComposite.setLayout(fillLayout);
		baseComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		TabFolder tabFolder = new TabFolder(baseComposite, SWT.NONE);
		this.createAttributeTabItem(tabFolder);
		// The category tab, and with it objectTypesCategoryTable, exists only for data types that
		// support categories; elsewhere the table stays null, which the selection step below
		// checks.
		if (this.dataType.isSupportingCategories()) {
			this.createCategoryTabItem(tabFolder);
		}
		
		//Select first element in the attribute table and the first entry in the category table -> triggers that a control is created which show the attribute/category details.
		final Object firstEntry = this.tableViewer.getElementAt(0);
		if (firstEntry != null) {
			final ISelection sel = new StructuredSelection(firstEntry);
			this.tableViewer.setSelection(sel);
		}
		
		if (this.allSavedCategories.size() > 0 && this.objectTypesCategoryTable != null) {
			ISelection sel = new StructuredSelection(this.allSavedCategories.get(0));
			this.objectTypesCategoryTable.setSelection(sel);
		}
		
		return baseComposite;
	}

	// CREATION OF ATTRIBUTE TAB
	
	private void createAttributeTabItem(TabFolder tabFolder) {
		// Builds the attribute tab: a left group with the attribute list, add and delete buttons
		// and move actions, and a right group whose stack layout shows the detail form of the
		// selected attribute.
		TabItem propertiesTabItem = new TabItem(tabFolder, SWT.NONE);
		propertiesTabItem.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Property.TabTitle"));
		
		Composite propertiesComposite = new Composite(tabFolder, SWT.NONE);      	
		propertiesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));         
		propertiesComposite.setLayout(new GridLayout(2, false));
		
		propertiesTabItem.setControl(propertiesComposite);
		
		Group left = new Group(propertiesComposite, SWT.NONE);
		left.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.allProperties"));
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		left.setLayoutData(gridData);
		left.setLayout(new GridLayout(2, false));
		
		tableViewer = this.createTableViewerForAttributes(left);
		
		Composite buttons = new Composite(left, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		buttons.setLayout(new GridLayout());
		
		final Button btnAddProperty = new Button(buttons, SWT.NONE);
		btnAddProperty.setLayoutData(new GridData());
		btnAddProperty.setImage(ImageCache.getImage(baseComposite.getDisplay(), imageAdd));
		btnAddProperty.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.define_new"));
		btnAddProperty.setEnabled(mayModify);
		
		final Button btnDeleteProperty = new Button(buttons, SWT.NONE);
		btnDeleteProperty.setLayoutData(new GridData());
		btnDeleteProperty.setImage(ImageCache.getImage(baseComposite.getDisplay(), imageRemove));
		btnDeleteProperty.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.delete_tooltip"));
		// Delete stays disabled until the selection listener sees a single attribute selected.
		btnDeleteProperty.setEnabled(false);
		// An empty label separates the add and delete buttons from the move buttons.
		new Label(buttons, SWT.NONE);
		ActionContributionItem up = new ActionContributionItem(moveAttributeUpAction);
		up.fill(buttons);
		ActionContributionItem down = new ActionContributionItem(moveAttributeDownAction);
		down.fill(buttons);

		// Sets the initial enabled state of the move actions; with no selection yet, both start
		// disabled.
		moveAttributeUpAction.update();
		moveAttributeDownAction.update();
		
		final Group right = new Group(propertiesComposite, SWT.NONE);
		right.setLayoutData(new GridData(GridData.FILL_BOTH));
		stackLayout = new StackLayout();
		right.setLayout(stackLayout);
		// Hidden until the first attribute is selected, so no empty detail frame shows.
		right.setVisible(false);

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = tableViewer.getSelection();
				
				if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
					IStructuredSelection sel = (IStructuredSelection) selection;
					
					if (sel.size() == 1) {
						IAttributeType selectedType = (IAttributeType) sel.getFirstElement();
						
						// The detail form is rebuilt only when a different attribute is selected;
						// reselecting the shown one keeps its current widgets.
						if (!selectedType.equals(shownType)) {
							shownType = selectedType;
							
							// The previous detail form is disposed before a new one is stacked, so
							// the group holds one detail form at a time.
							if(stackLayout.topControl != null){
								stackLayout.topControl.dispose();
							}
							stackLayout.topControl = createPropertyContainerForAttribute(selectedType, right);
							
							right.setVisible(true);
							right.setText(NLS.bind(Messages.getString("PropertyAdminUserDefinedAttributeTypes.details"), selectedType.getDisplayName()));
							right.layout();
						}
					
						btnDeleteProperty.setEnabled(mayModify);
					}
				}
				// The move actions are updated on every selection change, including empty ones, so
				// they disable themselves when nothing usable is selected.
				moveAttributeUpAction.update();
				moveAttributeDownAction.update();
			}
		});
		
		btnAddProperty.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// The next sort string is stored before the dialog opens, so a cancelled dialog
				// still uses it up and the following add moves on past it.
				String newSortString = AttributeTypeSortCriterium.computeUsefulNextSortString(highestUsedSortString);
				highestUsedSortString = newSortString;
				IAttributeTypeSortCriterium sortCriterium = new AttributeTypeSortCriterium(IAttributeTypeSortCriterium.CATEGORY_USERDEFINED_ATTRIBUTE, newSortString);
				// The page is passed to the dialog as modifier, giving it access to the pending
				// changes exposed by the interface methods below.
				AddUserDefinedAttributeDialog addDialog = new AddUserDefinedAttributeDialog(dialog.getShell(), projectAgent, dataType, sortCriterium, PropertyAdminUserDefinedAttributeTypesDataType.this);
				addDialog.open();
				IAttributeType newType = addDialog.getAttributeType();
				if(newType != null){
					attributeTypesToAdd.add(newType);
					tableViewer.refresh();
					ISelection sel = new StructuredSelection(newType);	
					tableViewer.setSelection(sel);
					
					// The category matrix needs a column for the added type, so it is rebuilt.
					recreateTableForCategories();
				}
			}
		});
		
		btnDeleteProperty.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
				
				if(sel.size() == 1) {
					Object o = sel.getFirstElement();
					
					if(o instanceof IAttributeType) {
						IAttributeType attributeType = (IAttributeType) o;
						
						// An unsaved type is simply dropped from the pending additions; a saved
						// type loses any pending copy and is recorded for deletion by its ID.
						if(attributeTypesToAdd.contains(attributeType)) {
							attributeTypesToAdd.remove(attributeType);
						}
						else {
							if(attributeTypesToModify.containsKey(attributeType.getAttributeTypeID())) {
								attributeTypesToModify.remove(attributeType.getAttributeTypeID());
							}
							
							attributeTypeIDsToDelete.add(attributeType.getAttributeTypeID());
						}
						
						// Each category that lists the deleted type has the ID removed on its
						// editable copy, so the change is committed with the other category
						// modifications.
						for (ObjectTypeCategory category : getCurrentListOfCategories(false)) {
							if (category.getAttributeList().contains(attributeType.getAttributeTypeID())) {
								modifyCategory(category).getAttributeList().remove(attributeType.getAttributeTypeID());
							}
						}
												
						btnDeleteProperty.setEnabled(false);
						right.setVisible(false);

						tableViewer.refresh();
						
						// Rebuilds the matrix without the deleted type's column.
						recreateTableForCategories();						
					}
				}
			}
		});
	}
	
	// CREATION OF CATEGORY TAB
	
	private void createCategoryTabItem(TabFolder tabFolder) {
		// Builds the category tab: the assignment matrix with a detail group below it on the left,
		// and add, delete and move controls on the right.
		TabItem categoriesTabItem = new TabItem(tabFolder, SWT.NONE);
		categoriesTabItem.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.TabTitle"));
		
		Composite categoriesComposite = new Composite(tabFolder, SWT.NONE);      	
		categoriesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));         
		categoriesComposite.setLayout(new GridLayout(2, false));
		
		categoriesTabItem.setControl(categoriesComposite);
		
		final Composite left = new Composite(categoriesComposite, SWT.NONE);
		left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		left.setLayout(new GridLayout(1, false));
		
		final Composite right = new Composite(categoriesComposite, SWT.NONE);
		right.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		right.setLayout(new GridLayout(1, false));

		// TABLE FOR CATEGORIES
		
		final Composite tableComposite = new Composite(left, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		FillLayout tableLayout = new FillLayout();
		tableComposite.setLayout(tableLayout);
		
		createTableViewerForCategories(tableComposite);
		// The input object only starts the content provider, which ignores it and reads the merged
		// category list.
		objectTypesCategoryTable.setInput(new Object());
		
		// DETAILS VIEW FOR CATEGORY

		categoryDetailsGroup = new Group(left, SWT.NONE);
		categoryDetailsGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		categoryDetailsGroup.setVisible(false);
		FillLayout fl = new FillLayout();
		categoryDetailsGroup.setLayout(fl);
		
		// Built with no category so the group already has its layout; the selection listener
		// replaces its children once a category is selected.
		createPropertyContainerForCategory(null, categoryDetailsGroup);
		
		// ADD BUTTON FOR CATEGORY
		
		Button btnAddCategory = new Button(right, SWT.NONE);
		btnAddCategory.setLayoutData(new GridData());
		btnAddCategory.setImage(ImageCache.getImage(baseComposite.getDisplay(), imageAdd));
		btnAddCategory.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Add.Tooltip"));
		btnAddCategory.setEnabled(mayModify);

		btnAddCategory.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// New categories are offered the position after the current highest. Example: with
				// positions 0 to 2 the dialog receives 3.
				AddUserDefinedObjectTypesCategoryDialog addDialog = new AddUserDefinedObjectTypesCategoryDialog(dialog.getShell(), projectAgent, dataType, highestCategorySortingPosition + 1, PropertyAdminUserDefinedAttributeTypesDataType.this);
				addDialog.open();
				ObjectTypeCategory newCategory = addDialog.getObjectTypesCategory();

				if(newCategory != null){
					// The highest position is taken from the returned category, not assumed from
					// the value offered.
					highestCategorySortingPosition = newCategory.getSortPosition();					
					categoriesToAdd.add(newCategory);
					// An icon chosen in the dialog is recorded as a temporary file, so
					// disposeResources can remove it if it is still in temporary storage at that
					// point.
					if (newCategory.getIcon() != null && !Equals.equals(newCategory.getIcon(), FileID.NO_FILE)) {
						temporaryImages.add(newCategory.getIcon());
					}

					objectTypesCategoryTable.refresh();
					
					ISelection sel = new StructuredSelection(newCategory);	
					objectTypesCategoryTable.setSelection(sel, true);
				}
			}
		});

		// REMOVE BUTTON FOR CATEGORY
		
		btnDeleteCategory = new Button(right, SWT.NONE);
		btnDeleteCategory.setLayoutData(new GridData());
		btnDeleteCategory.setImage(ImageCache.getImage(baseComposite.getDisplay(), imageRemove));
		btnDeleteCategory.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Delete.Tooltip"));
		btnDeleteCategory.setEnabled(false);
		
		btnDeleteCategory.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection sel = (IStructuredSelection) objectTypesCategoryTable.getSelection();
				
				if(sel.size() == 1) {
					Object o = sel.getFirstElement();
					
					if(o instanceof ObjectTypeCategory) {
						ObjectTypeCategory objectTypeCategoryRequestedToDelete = (ObjectTypeCategory) o;

						
						// Deletion is refused while any attribute owner uses the category; the
						// user then gets a problem dialog that lists those owners by label, sorted
						// by name.
						List<IAttributeOwner> usedBy = projectAgent.getObjectTypeCategoriesManager().getAllAttributeOwnerUsingCategory(objectTypeCategoryRequestedToDelete);
						if (usedBy.isEmpty()) {

							// An added category is dropped from the pending additions. A saved
							// category with a pending copy loses the copy, and its saved instance
							// is marked for deletion. An unmodified saved category is marked as it
							// is. Either way the deletion list holds saved instances, which the
							// commit's icon handling and getCurrentListOfCategories work on.
							if(!categoriesToAdd.remove(objectTypeCategoryRequestedToDelete)) {
								if(categoriesToModify.remove(objectTypeCategoryRequestedToDelete.getObjectTypeCategoryID())!=null) {
									for(ObjectTypeCategory savedCategory : allSavedCategories) {
										if(savedCategory.getObjectTypeCategoryID().equals(objectTypeCategoryRequestedToDelete.getObjectTypeCategoryID())) {
											categoriesToDelete.add(savedCategory);
											break;
										}
									}
								}
								else {
									categoriesToDelete.add(objectTypeCategoryRequestedToDelete);	
								}
							}

							btnDeleteCategory.setEnabled(false);
							categoryDetailsGroup.setVisible(false);
							
							// update sortpos of other categories
							final int sortpos = objectTypeCategoryRequestedToDelete.getSortPosition();
							for (ObjectTypeCategory category : getCurrentListOfCategories(false)) {
								if (category.getSortPosition() > sortpos) {
									ObjectTypeCategory modifyableCategory = modifyCategory(category);
									modifyableCategory.setSortPosition(modifyableCategory.getSortPosition() - 1);
								}
							}
							highestCategorySortingPosition--;

							objectTypesCategoryTable.refresh();	
							
							baseComposite.layout();
						} else {
							IDataLabelProvider dataLabelProvider = projectAgent.getDataManager(dataType.getCockpitDataTypeID()).getDataLabelProvider();

							String[] namesArray = new String[usedBy.size()];
							int i=0;
							for (IAttributeOwner ao : usedBy) {
								namesArray[i++] = dataLabelProvider.getText(ao);
							}
							Arrays.sort(namesArray);
							String namesString = StringUtil.concatWithLineBreaks(namesArray, false);
							Collection<ModificationProblem> message = Collections.singleton(new ModificationProblem(
									NLS.bind(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.DeletionAborted.Cause"), dataLabelProvider.getTypeDisplayName(dataType.getCockpitDataTypeID()), namesString ),
									NLS.bind(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.DeletionAborted.Consequence"), objectTypeCategoryRequestedToDelete.getDisplayName() ) ));
							ModificationProblemsDialog modProbDialog = new ModificationProblemsDialog(message, baseComposite.getShell());
							modProbDialog.open();
						}
					}
				}
			}
		});
		
		// MOVE CATEGORY UP/DOWN 

		new Label(right, SWT.NONE);
		ActionContributionItem up = new ActionContributionItem(moveCategoryUpAction);
		ActionContributionItem down = new ActionContributionItem(moveCategoryDownAction);
		up.fill(right);
		down.fill(right);

		moveCategoryUpAction.update();
		moveCategoryDownAction.update();
	}
	
	// CREATION OF TABLE VIEWERS

	private TableViewer createTableViewerForAttributes(Composite parent){
		// Single-selection table; the move actions read its row indices directly, so the rows must
		// follow the sorter's order.
		Table tblProperties = new Table(parent, SWT.SINGLE | SWT.BORDER);        
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.minimumWidth = 200;
		tblProperties.setLayoutData(gd);

		final TableViewer viewer = new TableViewer(tblProperties); 
		viewer.setContentProvider(new ContentProviderForAttributes());
		viewer.setLabelProvider(new LabelProviderForAttributes());
		// Rows are ordered by sort criterium, which is why the move actions swap criteria instead
		// of moving rows.
		viewer.setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer v, Object e1, Object e2) {
				IAttributeType t1 = (IAttributeType)e1;
				IAttributeType t2 = (IAttributeType)e2;
				return t1.getSortCriterium().compareTo(t2.getSortCriterium());
			}
		});
		
		// Any input starts the content provider, which ignores the value and builds the merged
		// list.
		viewer.setInput("start"); //$NON-NLS-1$
		// The context menu offers the same move actions as the buttons.
		MenuManager menuManager = new MenuManager();
		viewer.getTable().setMenu(menuManager.createContextMenu(viewer.getTable()));
		menuManager.add(moveAttributeUpAction);
		menuManager.add(moveAttributeDownAction);
		
		return viewer;
	}
	
	private void createTableViewerForCategories(Composite tableComposite) {
		// Returns without building anything for data types without categories, leaving
		// objectTypesCategoryTable unchanged.
		if(!dataType.isSupportingCategories()) {
			return;
		}
		
		// The header list is rebuilt in step with the columns, so no mapping from a previous
		// matrix remains.
		objectTypesCategoryTableColumnHeaders.clear();

		objectTypesCategoryTable = new TreeViewerWithVerticalHeaders(tableComposite, CATEGORY_TABLE_HEADER_WIDTH_AND_HEIGHT, CATEGORY_TABLE_HEADER_WIDTH_AND_HEIGHT, Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Assignment"), SWT.H_SCROLL | SWT.V_SCROLL);

		// Add columns
		final List<IAttributeType> allAttributes = getCurrentListOfAttributes();
		Collections.sort(allAttributes, new Comparator<IAttributeType>() {
			@Override
			public int compare(IAttributeType o1, IAttributeType o2) {
				return o1.getSortCriterium().compareTo(o2.getSortCriterium());
			}
		});

		// Two extra slots hold the spacer columns. Example: with three attributes the arrays have
		// five entries, and only indices 1 to 3 hold checkbox editors and attribute UIDs.
		final CellEditor[] cellEditors = new CellEditor[allAttributes.size()+2];
		final String[] columnProperties = new String[allAttributes.size()+2];
		
		// Leading zero-width column with no editor and an empty property.
		objectTypesCategoryTable.addColumn(null, 0, false, SWT.NONE);
		objectTypesCategoryTableColumnHeaders.add(null);
		cellEditors[0] = null;
		columnProperties[0] = ""; //$NON-NLS-1$

		int i=0;
		for (i=0; i<allAttributes.size(); i++) {
			final IAttributeType attr = allAttributes.get(i);
			objectTypesCategoryTable.addColumn(attr.getDisplayName(), CATEGORY_TABLE_COLUMN_WIDTH, false, SWT.RIGHT);
			objectTypesCategoryTableColumnHeaders.add(attr.getAttributeTypeID());
			cellEditors[i+1] = new CheckboxCellEditor(objectTypesCategoryTable.getTreeCompositeForCellEditors());
			// The column property is the attribute UID; the cell modifier uses it to find the
			// attribute whose assignment is toggled.
			columnProperties[i+1] = attr.getAttributeTypeID().getUID();
		}
		// Trailing one-pixel column. After the loop i equals the attribute count, so i+1 is the
		// last array slot.
		objectTypesCategoryTable.addColumn(null, 1, false, SWT.NONE);
		objectTypesCategoryTableColumnHeaders.add(null);
		cellEditors[i+1] = null;
		columnProperties[i+1] = ""; //$NON-NLS-1$

		objectTypesCategoryTable.setCellEditors(cellEditors);
		objectTypesCategoryTable.setColumnProperties(columnProperties);
		objectTypesCategoryTable.setLabelProvider(new LabelProviderForCategories());
		objectTypesCategoryTable.setContentProvider(new ContentProviderForCategories());
		
		// Without modify rights no cell modifier is set, so the checkbox cells cannot be edited.
		if (mayModify) {
			objectTypesCategoryTable.setCellModifier(new ICellModifier() {

				@Override
				public void modify(Object element, String property, Object value) {
					// The element passed to modify is the table item, not the category, so the
					// category is read from the item's data.
					TableItem tableItem = (TableItem) element;
					if (tableItem.getData() instanceof ObjectTypeCategory) {
						ObjectTypeCategory categoryFromTable = (ObjectTypeCategory) tableItem.getData();
						// Edits go to the editable copy, which modifyCategory creates for saved
						// categories.
						ObjectTypeCategory modifyableCategory = modifyCategory(categoryFromTable);

						boolean attributeIncludedInCategory = (Boolean) value;
						for (IAttributeType attr : getCurrentListOfAttributes()) {
							if (!attr.getAttributeTypeID().getUID().equals(property)) {
								continue;
							}
							// A new set is built from the current list with the attribute added or
							// removed, then replaces the list through setAttributeList; duplicates
							// collapse in the set.
							HashSet<IAttributeTypeID> newSet = new HashSet<>(modifyableCategory.getAttributeList());
							if (attributeIncludedInCategory) {
								newSet.add(attr.getAttributeTypeID());
							} else {
								newSet.remove(attr.getAttributeTypeID());
							}
							modifyableCategory.setAttributeList(newSet);
							break;
						}
						objectTypesCategoryTable.refresh();
					}
				}

				@Override
				public Object getValue(Object element, String property) {
					if (element instanceof ObjectTypeCategory) {
						ObjectTypeCategory categoryFromTable = (ObjectTypeCategory) element;
						// Returns, as the checkbox state, whether the category's attribute list
						// holds an ID with the column's UID; the placeholder row yields null.
						for (IAttributeTypeID attrId : categoryFromTable.getAttributeList()) {
							if (attrId.getUID().equals(property)) {
								return Boolean.TRUE;
							}
						}
						return Boolean.FALSE;
					}
					return null;
				}
	
				@Override
				public boolean canModify(Object element, String property) {
					// Only real category rows are editable, not the placeholder row shown when
					// there are none.
					if (element instanceof ObjectTypeCategory) {
						return true;
					}
					return false;
				}
			});
		}

		objectTypesCategoryTable.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The placeholder row counts as no selection: delete is disabled and the detail
				// group hidden.
				StructuredSelection selection = (StructuredSelection) objectTypesCategoryTable.getSelection();

				boolean categorySelected = selection.getFirstElement() instanceof ObjectTypeCategory;
				btnDeleteCategory.setEnabled(mayModify && categorySelected);
				categoryDetailsGroup.setVisible(categorySelected);	
				
				if(categorySelected) {
					ObjectTypeCategory selectedCategory = (ObjectTypeCategory) selection.getFirstElement();

					categoryDetailsGroup.setText(NLS.bind(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Group.Title"), selectedCategory.getDisplayName()));
					
					// The old detail widgets are disposed and rebuilt for the selected category,
					// which also picks up its newest pending copy.
					for (Control c : categoryDetailsGroup.getChildren()) {
						if (c != null && !c.isDisposed()) {
							c.dispose();
						}
					}
					
					createPropertyContainerForCategory(selectedCategory, categoryDetailsGroup);
					categoryDetailsGroup.layout();
				}
				
				moveCategoryUpAction.update();
				moveCategoryDownAction.update();
			}
		});
	}

	/**
	 * Disposes and rebuilds the whole matrix, because its columns are fixed at creation and depend
	 * on the attribute list, its names and its order; the previous selection is restored on the
	 * new viewer.
	 */
	private void recreateTableForCategories() {
		if(dataType.isSupportingCategories()) {
			Composite parent = objectTypesCategoryTable.getControl().getParent();
			ISelection selection = objectTypesCategoryTable.getSelection();
			objectTypesCategoryTable.getControl().dispose();
			createTableViewerForCategories(parent);
			parent.layout();
			objectTypesCategoryTable.setInput(new Object());
			objectTypesCategoryTable.setSelection(selection);
		}
	}

	// CREATION OF PROPERTY CONTAINER for attributes, ...
	
	private Control createPropertyContainerForAttribute(IAttributeType type, Composite parent) {
		// Builds the detail form for one attribute: ID, editable display name, data type, an
		// optional default-value control and, for types migrated from a fixed attribute, a convert
		// button with an explanation.
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 10;
		base.setLayout(layout);
		
		final IAttributeType attributeType_final;
		// The pending copy is shown when one exists, so earlier edits to this attribute appear in
		// the form.
		if(attributeTypesToModify.containsKey(type.getAttributeTypeID())) {
			attributeType_final = attributeTypesToModify.get(type.getAttributeTypeID());
		}
		else {
			attributeType_final = type;
		}

		Text txtID = addRow(base, Messages.getString("AttributeTypesRowSetForDialog.ID"), attributeType_final.getHumanReadableID(), false, 1); //$NON-NLS-1$
		// Flags whether the display name changed since the field last lost focus; a wrapper gives
		// the anonymous listeners a final, shared holder.
		final ObjectWrapper<Boolean> textModifiedWhileFocused = new ObjectWrapper<>(Boolean.FALSE);

		final Text txtDisplayName = addRow(base, Messages.getString("AttributeTypesRowSetForDialog.display_name_field"), attributeType_final.getDisplayName(), true, 1); //$NON-NLS-1$
		
		txtDisplayName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				
				// Each keystroke writes the name to the editable copy and validates it against
				// this page's pending changes. It shows the result as an error or as the default
				// message, and blocks commit while the name is invalid.
				AttributeType attrType = modifyAttribute(attributeType_final);
				String newName = txtDisplayName.getText();
				attrType.setDisplayName(newName);
				String msg = projectAgent.getFrameUserDefinedAttributeTypesManager().isValidIdOrDisplayName(newName, false, PropertyAdminUserDefinedAttributeTypesDataType.this, type);
			
				setDialogMessage(msg, IMessageProvider.ERROR);
				dialog.setIsCommitable(msg==null , PropertyAdminUserDefinedAttributeTypesDataType.this);
				tableViewer.refresh();
				
				textModifiedWhileFocused.setWrappedObject(Boolean.TRUE);
			}
		});
		
		// The matrix column headers show display names, so the matrix is rebuilt once when the
		// field loses focus after edits, not on every keystroke.
		if (dataType.isSupportingCategories()) {
			txtDisplayName.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (textModifiedWhileFocused.getWrappedObject()) {
						recreateTableForCategories();
					}
					textModifiedWhileFocused.setWrappedObject(Boolean.FALSE);
				}
			});
		}
		
		txtDisplayName.setEditable(mayModify);

		addRow(base, Messages.getString("AttributeTypesRowSetForDialog.data_type_field"), attributeType_final.getDataType().getDisplayName(), false, 1); //$NON-NLS-1$

		// Only data types that supply a value range helper get a default-value row.
		final IValueRangeDefiner valueRangeHelper = attributeType_final.getDataType().getValueRangeHelper();
		if(valueRangeHelper != null){
			final GridData gridData;
			Label label = new Label(base, SWT.NONE);
			gridData = new GridData();
			gridData.verticalAlignment = SWT.TOP;
			label.setLayoutData(gridData);
			label.setText(Messages.getString("AttributeTypesRowSetForDialog.default_value_field")); //$NON-NLS-1$
			
			// The helper builds its own control and fills it from the attribute's current value
			// range.
			final Control control = valueRangeHelper.createSWTControl(base, 250, valueRangeHelper.getValueDeletionPolicyForOnlyIfNotInUse(projectAgent, attributeType_final));
			final IValueRange valueRange = attributeType_final.getValueRange(); 
			valueRangeHelper.setContentForSWTControl(control, valueRange);
			control.setEnabled(mayModify);
			
			valueRangeHelper.addSWTControlModifiedListener(control, new ISWTControlModifiedListener() {
				
				@Override
				public void modified(Object newValue, Object additionalInfo) {
					try {
						// Each change reads the whole range back from the control and stores it on
						// the editable copy; a range the helper rejects is only logged and leaves
						// the copy unchanged.
						IValueRange vr = valueRangeHelper.getValueRangeFromSWTControl(control);
						AttributeType attrType = modifyAttribute(attributeType_final);
						attrType.setValueRange(vr);
					} catch (ExInvalidDataType e) {
						logger.error("could not execute", e);
					}					
				}
				
				@Override
				public void setModificationInProgress(boolean modificationInProgress) {
				}
			});
		}
		
		// Default help context, switched below for types migrated from a fixed attribute.
		String helpContextID = "com.velrevia.cockpit.frame.help.properties_dialog";
		
		if(type.isMigratedFromFixedAttribute()){
			helpContextID = "com.velrevia.cockpit.frame.help.fixed_custom_properties";
			// Filler labels keep the two-column grid aligned: the first spans a full row as
			// spacing, the next pads the label column before the button.
			Label dummy = new Label(base, SWT.NONE);
			GridData gridData = new GridData(); 
			gridData.horizontalSpan = 2;
			dummy.setLayoutData(gridData);
			dummy = new Label(base, SWT.NONE);
			gridData = new GridData(); 
			dummy.setLayoutData(gridData);
	
			Button convertBtn = new Button(base, SWT.NONE);
			convertBtn.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.convert_button_text"));
			convertBtn.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.convert_button_tooltip"));
			gridData = new GridData();
			convertBtn.setLayoutData(gridData);
			convertBtn.addSelectionListener(new SelectionListener(){
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
	
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The convert dialog works on a copy of the newest version, so cancelling
					// leaves the pending state untouched.
					IAttributeType typeToConvert = type;
					if(attributeTypesToModify.containsKey(type.getAttributeTypeID())) {
						typeToConvert = attributeTypesToModify.get(type.getAttributeTypeID());
					}
					AttributeType playground = new AttributeType(typeToConvert);
					ConvertUserDefinedAttributeDialog convertDialog = new ConvertUserDefinedAttributeDialog(dialog.getShell(), projectAgent, playground, PropertyAdminUserDefinedAttributeTypesDataType.this);

					if(convertDialog.open() == Dialog.OK){
						IAttributeType modifiedType = convertDialog.getAttributeType();
						// The converted type is stored before the text fields are set, because
						// setting the display name fires the modify listener, which then finds
						// this type through modifyAttribute.
						attributeTypesToModify.put(modifiedType.getAttributeTypeID(), modifiedType);
						txtID.setText(modifiedType.getHumanReadableID());
	
						txtDisplayName.setText(modifiedType.getDisplayName());
						tableViewer.refresh();
					}
				}
			});
			
			dummy = new Label(base, SWT.NONE);
			gridData = new GridData(); 
			dummy.setLayoutData(gridData);
			
			Text convertMsgTxt = new Text(base, SWT.MULTI | SWT.WRAP);
			convertMsgTxt.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.convert_message_text"));
			convertMsgTxt.setEditable(false);
			gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
			gridData.grabExcessHorizontalSpace = true;
			convertMsgTxt.setLayoutData(gridData);
		}
		IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
		if(dialog instanceof TrayDialog){
			DialogTray tray = ((TrayDialog) dialog).getTray();
			// DialogTray can be null initially - if it is not yet shown
			if(tray != null) {
				helpSystem.displayHelp(helpContextID);
			} else {
				helpSystem.setHelp(dialog.getShell(), helpContextID);
			}
		}
		return base;
	}		
	
	private void createPropertyContainerForCategory(final ObjectTypeCategory category, Composite parent) {
		// Builds the detail form for one category in a four-column grid: ID, editable display
		// name, icon preview and buttons to choose or remove the icon. A null category gives an
		// empty form, used before any category is selected.
		Composite base = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 10;
		base.setLayout(layout);

		// If an object from the table is modified, the table is not automatically refreshed. So in order to be able to work with a fresh object, we always search for the newest instance of the category object in the hashmap.
		final ObjectTypeCategory objectTypesCategory_final;
		{
			ObjectTypeCategory newestCategory = category;
			if(category != null && categoriesToModify.containsKey(category.getObjectTypeCategoryID())) {
				newestCategory = categoriesToModify.get(category.getObjectTypeCategoryID());
			}
			objectTypesCategory_final = newestCategory;
		}
		// Empty defaults let the form be built for the null category.
		String humanReadableId = ""; //$NON-NLS-1$
		if (objectTypesCategory_final != null) {
			humanReadableId = objectTypesCategory_final.getHumanReadableID();
		}
		addRow(base, Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Group.ID"), humanReadableId, false, 3); //$NON-NLS-1$
		String displayName = ""; //$NON-NLS-1$
		if (objectTypesCategory_final != null) {
			displayName = objectTypesCategory_final.getDisplayName();
		}
		final Text txtDisplayName = addRow(base, Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Group.DisplayName"), displayName, true, 3); //$NON-NLS-1$
		
		// The name listener is attached only for a real category; edits go to its editable copy,
		// are validated against pending changes and refresh the row heading in the matrix.
		if (objectTypesCategory_final != null) {
			txtDisplayName.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					String newName = txtDisplayName.getText();
					
					ObjectTypeCategory modifyableCategory = modifyCategory(objectTypesCategory_final);
					modifyableCategory.setDisplayName(newName);
					String msg = projectAgent.getObjectTypeCategoriesManager().isValidIdOrDisplayName(newName, false, PropertyAdminUserDefinedAttributeTypesDataType.this, objectTypesCategory_final);
				
					setDialogMessage(msg, IMessageProvider.ERROR);
					dialog.setIsCommitable(msg==null , PropertyAdminUserDefinedAttributeTypesDataType.this);
					objectTypesCategoryTable.refresh();
				}
			});		
			txtDisplayName.setEditable(mayModify);		
		}
		
		Label label = new Label(base, SWT.NONE);
		label.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Group.Icon"));
		final Label iconLabel = new Label(base, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		gridData.widthHint = USER_SELECTABLE_ICON_SIZE;
		gridData.heightHint = USER_SELECTABLE_ICON_SIZE;
		iconLabel.setLayoutData(gridData);
		
		// Only one detail form exists at a time, so the previous form's image is disposed before a
		// new one may be created.
		if (iconForIconLabel != null){
			iconForIconLabel.dispose();
		}
		
		// No icon, a null icon and the no-file marker all leave the label empty; a file that
		// cannot be read is logged and shown as the empty placeholder icon.
		if(objectTypesCategory_final != null && objectTypesCategory_final.getIcon() != null && !objectTypesCategory_final.getIcon().equals(FileID.NO_FILE)) {
			ImageData iconData = projectAgent.getFilesManager().getImageFromFile(objectTypesCategory_final.getIcon(), "Error while retrieving icon file for category from FilesManager"); //$NON-NLS-1$
			if (iconData != null){
				iconForIconLabel = new Image(baseComposite.getDisplay(), iconData);
				iconLabel.setImage(iconForIconLabel);
			} else {
				logger.error("Icon file from category is missing unexpectedly (name=" + objectTypesCategory_final.getDisplayName() + ", " + "id=" + objectTypesCategory_final.getUID() + ", " + "dataTypId=" + objectTypesCategory_final.getCockpitDataTypeID() + ")");
				iconLabel.setImage(ImageCache.getImage(baseComposite.getDisplay(), Icons16x16.EMPTY));
			}
		}
		
		Button btnChooseIcon = new Button(base, SWT.NONE);
		btnChooseIcon.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Group.ChooseIcon.Text"));
		btnChooseIcon.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Group.ChooseIcon.ToolTip"));
		btnChooseIcon.setEnabled(mayModify);
		
		btnChooseIcon.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Null means the chooser was cancelled.
				IStreamResource iconStreamResource = IconChooserDialog.selectIcon(baseComposite.getShell(), USER_SELECTABLE_ICON_SIZE);
				if(iconStreamResource != null) {
					ObjectTypeCategory categoryToModify = modifyCategory(objectTypesCategory_final);
					
					// The label is cleared before the old image is disposed, so it never shows a
					// disposed image.
					if (iconForIconLabel != null) {
						iconLabel.setImage(null);
						iconForIconLabel.dispose();
						iconForIconLabel = null;
					}
					// Preview and storage are separate steps: a failed preview is only logged, and
					// the file is still stored.
					try {
						iconForIconLabel =  new Image(baseComposite.getDisplay(), iconStreamResource.toInputStream());
						iconLabel.setImage(iconForIconLabel);
					} catch (JvmExternalResourceInteractionException e) {
						logger.error("Error while displaying icon", e);
					}

					try{
						// The chosen icon becomes a temporary file that the editable copy points
						// to; it is recorded for cleanup and marked as referenced during commit.
						FileID newIconFile = projectAgent.getFilesManager().loadFileIntoTemporaryStorage(iconStreamResource);
						categoryToModify.setIcon(newIconFile);
						temporaryImages.add(newIconFile);
						btnRemoveIcon.setEnabled(mayModify);
						objectTypesCategoryTable.refresh();
					} catch(JvmExternalResourceInteractionException e) {
						logger.error("Could not load file for the category icon into temporary storage", e);
					}

				}
			}
		});

		// The field holds the newest detail form's button, which the choose-icon handler enables.
		btnRemoveIcon = new Button(base, SWT.NONE);
		btnRemoveIcon.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Group.RemoveIcon.Text"));
		btnRemoveIcon.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Group.RemoveIcon.ToolTip"));
		btnRemoveIcon.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				ObjectTypeCategory categoryToModify = modifyCategory(objectTypesCategory_final);

				if (iconForIconLabel != null) {
					iconLabel.setImage(null);
					iconForIconLabel.dispose();
					iconForIconLabel = null;
				}
				
				// The no-file marker, not null, records that the category has no icon.
				categoryToModify.setIcon(FileID.NO_FILE);
				objectTypesCategoryTable.refresh();
				btnRemoveIcon.setEnabled(false);
			}
		});
		// Enabled only with modify rights and a real icon set on the shown category.
		btnRemoveIcon.setEnabled(mayModify && (objectTypesCategory_final != null && objectTypesCategory_final.getIcon() != null && !objectTypesCategory_final.getIcon().equals(FileID.NO_FILE)));
	}

	private static Text addRow(Composite base, String labelText, String textText, boolean editable, int textFieldColumnSpan){
		// Adds a label and a text field spanning the given number of grid columns, and returns the
		// field so callers can attach listeners or update its text.
		Label label = new Label(base, SWT.NONE);
		label.setText(labelText);
		Text text = new Text(base, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    gd.grabExcessHorizontalSpace = true;
	    gd.horizontalSpan = textFieldColumnSpan;
		text.setLayoutData(gd);
		text.setEditable(editable);
		text.setText(textText);
		return text;
	}

	// WORK METHODS
	
	private AttributeType modifyAttribute(IAttributeType typeToModify) {
		
		// A user can add an attribute and modify it in the created property page, hence we have to check besides "to modify" also "to add"
		if(!attributeTypesToAdd.contains(typeToModify)) {
			// Copy-on-write: the first edit of a saved type stores a copy under its ID, and later
			// edits return that same copy. Example: two renames of a saved type create one copy
			// and both write to it. The cast relies on copies and added types being AttributeType
			// instances.
			if(!attributeTypesToModify.containsKey(typeToModify.getAttributeTypeID())) {
				IAttributeType type = new AttributeType(typeToModify);
				attributeTypesToModify.put(type.getAttributeTypeID(), type);
			}
			
			return (AttributeType) attributeTypesToModify.get(typeToModify.getAttributeTypeID());
		}
		else {
			return (AttributeType)typeToModify;
		}
	}
	
	private ObjectTypeCategory modifyCategory(ObjectTypeCategory categoryToModify) {
		ObjectTypeCategory categoryWhichCanBeModified;
		
		 // Applies the copy-on-write rule of modifyAttribute, keyed by category ID. The table is
		 // refreshed when a copy is made so its rows switch to the copy, which the merged category
		 // list now returns instead of the saved instance.
		 if (categoriesToAdd.contains(categoryToModify)) {
			categoryWhichCanBeModified = categoryToModify;
		} else {
			categoryWhichCanBeModified = categoriesToModify.get(categoryToModify.getObjectTypeCategoryID());
			
			if (categoryWhichCanBeModified == null) {
				categoryWhichCanBeModified = new ObjectTypeCategory(categoryToModify);
				categoriesToModify.put(categoryToModify.getObjectTypeCategoryID(), categoryWhichCanBeModified);
				objectTypesCategoryTable.refresh();
			}
		}

		return categoryWhichCanBeModified;	
	}

	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}
	
	// COMMIT METHODS
	
	@Override
	public boolean hasChanges() {
		// True when any of the six pending collections is non-empty.
		if (!attributeTypesToAdd.isEmpty() 
				|| !attributeTypesToModify.isEmpty()
				|| !attributeTypeIDsToDelete.isEmpty()
				|| !categoriesToAdd.isEmpty()
				|| !categoriesToModify.isEmpty()
				|| !categoriesToDelete.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public Collection<IModificationProblem> requestCommit(){
		
		// Registers lock and permission requests for each pending change on a new transaction
		// controller, replacing any earlier one.
		IFrameUserDefinedAttributeTypesManager typeManagerAttribute = projectAgent.getFrameUserDefinedAttributeTypesManager();
		ObjectTypeCategoriesManager typeManagerCategory = projectAgent.getObjectTypeCategoriesManager();
		
		transactionController =  new LocksAndPermissionsTransactionController(projectAgent);
		boolean change = false;
		
		for (final IAttributeType type : attributeTypesToAdd) {
		    typeManagerAttribute.requestAddAttributeTypePermissions(type, transactionController, this);
		    change = true;
		}

		for(IAttributeType attributeType : attributeTypesToModify.values()) {
			typeManagerAttribute.requestModifyAttributeTypePermissions(attributeType, transactionController, this);
			change = true;
		}
		
		for(IAttributeTypeID attributeTypeID : attributeTypeIDsToDelete) {
			typeManagerAttribute.requestDeleteAttributeTypePermission(attributeTypeID, transactionController);
			change = true;
		}

		for (final ObjectTypeCategory toAdd : categoriesToAdd) {
		    typeManagerCategory.requestAddObjectTypesCategoryPermissions(toAdd, transactionController, this);
		    change = true;
		}

		for(ObjectTypeCategory toModify : categoriesToModify.values()) {
		    typeManagerCategory.requestModifyObjectTypesCategoryPermissions(toModify, transactionController, this);
		    change = true;
		}

		for (ObjectTypeCategory toDelete : categoriesToDelete) {
			typeManagerCategory.requestDeleteObjectTypesCategoryPermission(toDelete, transactionController);
			change = true;
		}			
		
		 // If any change is pending, editors are saved first without a prompt; if saving does not
		 // complete, an error problem is added so the controller's result reports the
		 // cancellation.
		 if(change) {	
		    	boolean allSaved = projectAgent.saveAllEditors(baseComposite.getShell(), //
						Messages.getString("PropertyAdminUserDefinedAttributeTypesDataType.save"), //$NON-NLS-1$
						false, // do not ask, if changes shall be saved
						true, // all editors of this dialog shall be saved (typically parts)
						false // semi modal			    	
				);
				if (allSaved == false) {
					transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("Formeditors.cancelSaveing"), //$NON-NLS-1$
							Messages.getString("PropertyAdminUserDefinedAttributeTypesDataType.canceled"), //$NON-NLS-1$							
							IStatus.ERROR));
				}			    	
		    }
		
		// Returns the problems produced by executing the collected requests.
		return transactionController.execute();
	}
	
	@Override
	public void rollbackCommitRequest(){
		// Releases what requestCommit requested and marks that no request is outstanding.
		if (transactionController != null){
			transactionController.rollback();
			transactionController = null;
		}
	}

	@Override
	public void commitPropertyChanges1(){
		// commit property changes
		if(hasChanges()) {
			final IFrameUserDefinedAttributeTypesManager typeManagerAttributes = projectAgent.getFrameUserDefinedAttributeTypesManager();
			final ObjectTypeCategoriesManager typeManagerCategories = projectAgent.getObjectTypeCategoriesManager();

			// All pending changes are applied inside one model transaction.
			projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {
				@Override
				public void run() {
					try {
						// Permission, category-in-use and project-lock checks run before anything
						// is written; a failing check throws, which skips all writes and is only
						// logged.
						if (!projectAgent.getFramePermissionChecker().hasPermission("defineAttributeTypes", (String) null, (IPermissionOperand) projectAgent)) { //$NON-NLS-1$
							throw new EXNoPermission(projectAgent, "defineAttributeTypes"); //$NON-NLS-1$
						}

						for (ObjectTypeCategory categoryToDelete : categoriesToDelete) {
							if (!typeManagerCategories.getAllAttributeOwnerUsingCategory(categoryToDelete).isEmpty()) {
								throw new EXInvalidValue("Trying to delete a category which is still in use (name=" + categoryToDelete.getDisplayName() + ", " + "id=" + categoryToDelete.getUID() + ", " + "dataTypeId=" + categoryToDelete.getCockpitDataTypeID() + ")");
							}
						}

						projectAgent.getFrameLockManager().checkIfClientAlreadyHasProjectLock();
						
						{
							// Icons of added categories and new icons of modified ones are marked
							// referenced if still temporary; icons of deleted categories and
							// replaced icons of modified ones are marked unreferenced if the file
							// exists. Example: a saved category whose icon changed from file A to
							// file B lists A as obsolete and B as new.
							List<ObjectTypeCategory> categoriesWithPossiblyNewIcons = new ArrayList<>(categoriesToAdd.size()+categoriesToModify.size()); 
							List<ObjectTypeCategory> categoriesWithPossiblyObsoleteIcons = new ArrayList<>(categoriesToDelete.size()+categoriesToModify.size()); 
	
							categoriesWithPossiblyNewIcons.addAll(categoriesToAdd);
							categoriesWithPossiblyObsoleteIcons.addAll(categoriesToDelete);
							for (ObjectTypeCategory savedCategory : allSavedCategories) {
								ObjectTypeCategory modifiedCategory = categoriesToModify.get(savedCategory.getObjectTypeCategoryID()); 
								if (modifiedCategory != null && !Equals.equals(modifiedCategory.getIcon(), savedCategory.getIcon())) {
									categoriesWithPossiblyObsoleteIcons.add(savedCategory);
									categoriesWithPossiblyNewIcons.add(modifiedCategory);
								}
							}
							
							for (ObjectTypeCategory singleCategory : categoriesWithPossiblyNewIcons) {
								if (singleCategory.getIcon() != null && !singleCategory.getIcon().equals(FileID.NO_FILE) && projectAgent.getFilesManager().hasFileInTemporaryStorage(singleCategory.getIcon())) {
									projectAgent.getFilesManager().markFileAsBeeingReferenced(singleCategory.getIcon());
								}
							}
							
							for (ObjectTypeCategory singleCategory : categoriesWithPossiblyObsoleteIcons) {
								if (singleCategory.getIcon() != null && !singleCategory.getIcon().equals(FileID.NO_FILE) && projectAgent.getFilesManager().hasFile(singleCategory.getIcon())) {
									projectAgent.getFilesManager().markFileAsBeeingNotReferenced(singleCategory.getIcon());
								}
							}
						}	
						
						// delete categories first
						if(!categoriesToDelete.isEmpty()) {
							typeManagerCategories.removeItems(categoriesToDelete);
						}

						//delete attribute types now
						if(!attributeTypeIDsToDelete.isEmpty()) {
							typeManagerAttributes.deleteUserDefinedAttributeTypes(attributeTypeIDsToDelete);
						}

						// Changing of displayName and or ID; both are changed at once
						for(IAttributeType modifiedType : attributeTypesToModify.values()) {
							// Each modified type is compared with its stored original, and only
							// the differing parts are written: name and ID together, value range,
							// and sort criterium.
							IAttributeType originalType = projectAgent.getFrameUserDefinedAttributeTypesManager().getUserDefinedAttributeType(modifiedType.getAttributeTypeID());

							if (!originalType.getHumanReadableID().equals(modifiedType.getHumanReadableID()) || !originalType.getDisplayName().equals(modifiedType.getDisplayName())) {
								typeManagerAttributes.setHumanReadableIDAndDisplayName(modifiedType.getAttributeTypeID(), modifiedType.getHumanReadableID(), modifiedType.getDisplayName());
							}

							boolean valueRangeChanged = false;
							// Value ranges count as changed when exactly one side is null, or when
							// both exist and are not equal.
							if (originalType.getValueRange() == null && modifiedType.getValueRange() != null) {
								valueRangeChanged = true;
							} else if (originalType.getValueRange() != null && modifiedType.getValueRange() == null) {
								valueRangeChanged = true;
							} else if (originalType.getValueRange() != null && modifiedType.getValueRange() != null && !originalType.getValueRange().equals(modifiedType.getValueRange())) {
								valueRangeChanged = true;
							}
							if (valueRangeChanged) {
								typeManagerAttributes.setValueRange(modifiedType.getAttributeTypeID(), modifiedType.getValueRange());
							}
							
							if(!originalType.getSortCriterium().equals(modifiedType.getSortCriterium())){
								typeManagerAttributes.setSortCriterium(modifiedType.getAttributeTypeID(), modifiedType.getSortCriterium());
							}
						}

						if(!categoriesToModify.isEmpty()) {
							typeManagerCategories.itemPropertiesModified(categoriesToModify.values().toArray(new ObjectTypeCategory[categoriesToModify.size()]));
						}

						if(!attributeTypesToAdd.isEmpty()) {
							typeManagerAttributes.addUserDefinedAttributeTypes(attributeTypesToAdd);
						}
						
						// Added categories come after added attribute types, whose IDs their
						// attribute lists may hold.
						for(ObjectTypeCategory singleCategoryToAdd : categoriesToAdd) {
							typeManagerCategories.addItem(singleCategoryToAdd);
						}
					} catch (EXNoLock e) {
						logger.error("could not execute", e);
					} catch (EXNoPermission e) {
						logger.error("could not execute", e);
					} catch (EXInvalidValue e) {
						logger.error("could not execute", e);
					}
					
					// Runs even after a logged failure, ending the modification with the
					// controller from requestCommit and then clearing it.
					if (transactionController != null){
						typeManagerAttributes.modificationFinished(dataType.getCockpitDataTypeID(), transactionController);
						transactionController = null;
					}
				}
			});
		}
	}
	
	@Override
	public void cancelPropertyChanges1() {
		// Only ends a modification started by requestCommit; the controller reference itself is
		// left in place.
		if (transactionController != null){
			projectAgent.getFrameUserDefinedAttributeTypesManager().modificationFinished(dataType.getCockpitDataTypeID(), transactionController);
		}
	}

	@Override
	public void disposeResources(){
		// Disposes the preview image and deletes temporary icon files that were not taken over by
		// a commit.
		disposeImage(iconForIconLabel);
		for (FileID singleTempImage : temporaryImages) {
			if (singleTempImage != null && projectAgent.getFilesManager().hasFileInTemporaryStorage(singleTempImage)) {
				projectAgent.getFilesManager().removeFileFromTemporaryStorage(singleTempImage);
			}
		}
	}
	
	private static void disposeImage(Image singleImageToDispose){
		if (singleImageToDispose != null){
			singleImageToDispose.dispose();
		}
	}

	// requirements...
	
	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		// Returns the live collection filled by getPropertyPage.
		return modificationProblems;
	}
	
	// INTERFACE METHODS
	
	@Override
	public IAttributeType getModifiedAttributeType(IAttributeTypeID attributeTypeUID) {
		// Returns the pending copy for the ID, or null when the type has not been modified.
		return attributeTypesToModify.get(attributeTypeUID);
	}

	@Override
	public boolean isDeleted(IAttributeTypeID attributeTypeID) {
		// True only for saved types marked for deletion; a removed unsaved type just leaves the
		// pending additions.
		return attributeTypeIDsToDelete.contains(attributeTypeID);
	}

	@Override
	public Collection<? extends IAttributeType> getAddedAttributeTypes() {
		// Live collections are returned, so callers see later edits.
		return attributeTypesToAdd;
	}

	@Override
	public Collection<? extends IAttributeType> getModifiedAttributeTypes() {
		return attributeTypesToModify.values();
	}

	@Override
	public ObjectTypeCategory getModifiedObjectTypeCategory(ObjectTypeCategoryID objectTypeCategoryID) {
		return categoriesToModify.get(objectTypeCategoryID);
	}

	@Override
	public Collection<? extends ObjectTypeCategory> getAddedObjectTypeCategories() {
		return categoriesToAdd;
	}

	@Override
	public Collection<? extends ObjectTypeCategory> getModifiedObjectTypeCategories() {
		return categoriesToModify.values();
	}

	@Override
	public boolean isDeleted(ObjectTypeCategory objectTypeCategoryID) {
		// Matched against the saved instances held in categoriesToDelete.
		return categoriesToDelete.contains(objectTypeCategoryID);
	}	
	
	// CONTENT AND LABEL PROVIDERS
	
	private class ContentProviderForAttributes implements IStructuredContentProvider {
		// INTERFACE IStructuredContentProvider 
	    @Override
		public Object[] getElements(Object inputElement) {
	    	// Reads the merged attribute list on every refresh, so pending changes appear without
	    	// a new input.
	    	return getCurrentListOfAttributes().toArray();
	    }
	    @Override
		public void dispose() {}
		// INTERFACE IContentProvider
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}

	private class LabelProviderForAttributes  implements ITableLabelProvider{
		// INTERFACE ITableLabelProvider
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
        }
        
		@Override
		public String getColumnText(Object element, int columnIndex) {
        	IAttributeType type = (IAttributeType)element;
        	String columnText = type.getDisplayName();
        	// Types migrated from a fixed attribute get an extra marker text after the name.
        	if(type.isMigratedFromFixedAttribute()){
        		columnText += Messages.getString("PropertyAdminUserDefinedAttributeTypes.fixed_attribute");
        	}
        	return columnText;
		}
		
		// INTERFACE ILabelProvider
		@Override
		public void addListener(ILabelProviderListener listener) {}

		// INTERFACE IBaseLabelProvider
		@Override
		public void dispose() {}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {}
	}

	private class ContentProviderForCategories implements ITreeContentProvider {
		// INTERFACE IStructuredContentProvider 
	    @Override
		public Object[] getElements(Object inputElement) {
	    	// Sorted by position. With no categories a single plain placeholder object is
	    	// returned, which the label provider leaves blank and the selection handling treats as
	    	// nothing selected.
	    	List<ObjectTypeCategory> categories = getCurrentListOfCategories(true);
	    	
	    	if(categories.size() > 0){
	    		return categories.toArray();
	    	} else {
	    		return new Object[] {new Object()}; // placeholder row if there are no categories
	    	}
	    }
	    @Override
		public void dispose() {}
		// INTERFACE IContentProvider
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		@Override
		public Object[] getChildren(Object parentElement) {
			// The matrix is a flat list, so no row has children.
			return null;
		}
		@Override
		public Object getParent(Object element) {
			return null;
		}
		@Override
		public boolean hasChildren(Object element) {
			return false;
		}
	}

	private class LabelProviderForCategories  implements ITableWithRowHeadingsLabelProvider{
		
		private LabelProviderForCategories() {
			// Both checkbox images are made once per provider, drawn according to mayModify and
			// sized to the column width.
			imgCheckboxTrue = CheckboxImages.getCheckboxImage(baseComposite.getDisplay(), true, false, mayModify, CATEGORY_TABLE_COLUMN_WIDTH);
			imgCheckboxFalse = CheckboxImages.getCheckboxImage(baseComposite.getDisplay(), false, false, mayModify, CATEGORY_TABLE_COLUMN_WIDTH);
		}

		private final HashMap<FileID, Tuple<Image, Boolean>> imageCache = new HashMap<>(); // Tuple contains whether the image shall be disposed
		
		private final Image imgCheckboxTrue;
		private final Image imgCheckboxFalse;

		// INTERFACE ITableLabelProvider
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			Image img = null;
			if (element instanceof ObjectTypeCategory) {
				ObjectTypeCategory category = (ObjectTypeCategory) element;
				// Spacer columns map to null in the header list and get no image.
				if (columnIndex < objectTypesCategoryTableColumnHeaders.size()) {
					IAttributeTypeID attr = objectTypesCategoryTableColumnHeaders.get(columnIndex);
					if(attr != null) {
						if (category.getAttributeList().contains(attr)) {
							img = imgCheckboxTrue;
						} else {
							img = imgCheckboxFalse;
						}						
					}
				}
			}
			return img;
        }
        
		@Override
		public String getColumnText(Object element, int columnIndex) {
        	return null;
		}
		
		// INTERFACE ILabelProvider
		@Override
		public void addListener(ILabelProviderListener listener) {}

		// INTERFACE IBaseLabelProvider
		@Override
		public void dispose() {
			// Only images this provider created are disposed; fallback images come from the shared
			// cache and are left alone.
			for(Tuple<Image, Boolean> imageTuple : imageCache.values()){
				if(imageTuple.getT1() != null && imageTuple.getT2()){
					imageTuple.getT1().dispose();
				}
			}
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {}

		// INTERFACE ITableWithRowHeadingsLabelProvider
		@Override
		public String getRowHeadingText(Object element) {
			if(element instanceof ObjectTypeCategory){
				return ((ObjectTypeCategory)element).getDisplayName();
			} else {
				return null;
			}
		}

		@Override
		public Image getRowHeadingImage(Object element) {
			Image icon = null;
			if (element instanceof ObjectTypeCategory) {
				ObjectTypeCategory category = (ObjectTypeCategory) element;
				// Loaded images are cached per file ID, so each icon file is decoded once per
				// provider; a missing file is logged once and cached as the shared empty icon.
				if (!category.getIcon().equals(FileID.NO_FILE)) {
					Tuple<Image, Boolean> iconTuple = imageCache.get(category.getIcon());
					if(iconTuple != null){
						icon = iconTuple.getT1();
					} else {
						ImageData iconData = projectAgent.getFilesManager().getImageFromFile(category.getIcon(), "Error while retrieving icon file for category from FilesManager"); //$NON-NLS-1$
						if (iconData != null){
							icon = new Image(baseComposite.getDisplay(), iconData);
							imageCache.put(category.getIcon(), new Tuple<>(icon, Boolean.TRUE));
						} else {
							logger.error("Icon file from category is missing unexpectedly (name=" + category.getDisplayName() + ", " + "id=" + category.getUID() + ", " + "dataTypId=" + category.getCockpitDataTypeID() + ")");
							icon = ImageCache.getImage(baseComposite.getDisplay(), Icons16x16.EMPTY);
							imageCache.put(category.getIcon(), new Tuple<>(icon, Boolean.FALSE));
						}
					}
				}
			}
			return icon;
		}
	}
	
	// HELPERS
	
	private List<IAttributeType> getCurrentListOfAttributes() {
		// Builds a fresh merged list on each call: saved types, then added ones, with each pending
		// copy replacing the saved type of the same ID and deleted IDs removed. Example: saved A,
		// B, C plus added D, with B renamed and C deleted, gives A, D and B's copy.
		List<IAttributeType> types = new ArrayList<>();
		
		// Savedtypes
		types.addAll(this.allSavedUserDefinedAttributeTypes);
		
		// Add
		types.addAll(this.attributeTypesToAdd);
		
		// Modify
		for(IAttributeType type : this.attributeTypesToModify.values()) {
			// Replace element in list of saved element...
			PropertyAdminUserDefinedAttributeTypesDataType.removeAttributeTypeById(type.getAttributeTypeID(), types);
			types.add(type);
		}

	    // Delete
		for(IAttributeTypeID id : this.attributeTypeIDsToDelete) {
			PropertyAdminUserDefinedAttributeTypesDataType.removeAttributeTypeById(id, types);
		}
		
	    return types;
	}

	private static void removeAttributeTypeById(IAttributeTypeID attributeTypeID, Collection<IAttributeType> collection) {
    	// Removes every entry with the given ID, not just the first.
    	Iterator<IAttributeType> i = collection.iterator();

    	while (i.hasNext()) {
    		IAttributeType type = i.next();
    		
    		if(type.getAttributeTypeID().equals(attributeTypeID)) {
    			i.remove();
    		}
    	}		
	}

	private List<ObjectTypeCategory> getCurrentListOfCategories(boolean sort) {
		// Merges like getCurrentListOfAttributes; deleted categories are removed by equality with
		// the saved instances kept in categoriesToDelete.
		List<ObjectTypeCategory> categories = new ArrayList<>();
		
		// Saved Categories
		categories.addAll(this.allSavedCategories);
		
		// Add Categories
		categories.addAll(this.categoriesToAdd);
		
		// Modify
		for(ObjectTypeCategory type : this.categoriesToModify.values()) {
			// Replace element in list of saved element...
			PropertyAdminUserDefinedAttributeTypesDataType.removeCategoryById(type.getObjectTypeCategoryID(), categories);
			categories.add(type);
		}

	    categories.removeAll(categoriesToDelete);
	    
	    if (sort) {
		    Collections.sort(categories, new Comparator<ObjectTypeCategory>() {
				@Override
				public int compare(ObjectTypeCategory o1, ObjectTypeCategory o2) {
					// Orders ascending by sort position.
					return o1.getSortPosition() - o2.getSortPosition();
				}
		    });
	    }
	    
	    return categories;
	}

	private static void removeCategoryById(ObjectTypeCategoryID objectTypeCategoryId, Collection<ObjectTypeCategory> collection) {
    	Iterator<ObjectTypeCategory> i = collection.iterator();

    	while (i.hasNext()) {
    		ObjectTypeCategory type = i.next();
    		
    		if(type.getObjectTypeCategoryID().equals(objectTypeCategoryId)) {
    			i.remove();
    		}
    	}		
	}

	private void setDialogMessage(String message, int severity) {
		// A null message shows the default description for the data type with no severity.
		if(message != null) {
			dialog.setMessage(message, severity, this);
		}
		else {
			dialog.setMessage(Messages.getString("PropertyAdminUserDefinedAttributeTypes.add_and_change_custom_properties") + dataType.getDisplayName() + ".", IMessageProvider.NONE, this);  //$NON-NLS-1$//$NON-NLS-2$
		}
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		// Viewing needs the custom properties license; modifying needs the administrate license
		// that getPropertyPage also checks.
		return ClientFunctionLicenseTypeCustomProperties.getInstance();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		return ClientFunctionLicenseTypeCustomPropertiesAdministrate.getInstance();
	}
	
	private class MoveAttributeAction extends Action {
		

		private final int positionsToMove;
		private IAttributeType selectedAttributeType;
		private int index; 
		
		public MoveAttributeAction(int positions) {
			
			// Stored negated: up (-1) becomes 1 and down (1) becomes -1, so a positive value means
			// up.
			positionsToMove = -positions;
			if (positionsToMove > 0){
				this.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.up")); //$NON-NLS-1$
				this.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.up_desc")); //$NON-NLS-1$
				this.setImageDescriptor(ResourceLoader.getImageDescriptor(VELREVIAEclipseLibPlugin.getDefault(), "icons/arrow_up.gif")); //$NON-NLS-1$
			} else {
				this.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.down")); //$NON-NLS-1$
				this.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.down_desc")); //$NON-NLS-1$
				this.setImageDescriptor(ResourceLoader.getImageDescriptor(VELREVIAEclipseLibPlugin.getDefault(), "icons/arrow_down.gif")); //$NON-NLS-1$
			}
		}

		private boolean validPosition(){
			// Up is valid once the row is past the first, down only while a row exists below.
			// Example: with 4 rows, up is valid for indices 1 to 3 and down for 0 to 2.
			if (
					(positionsToMove > 0 && index > positionsToMove -1)
					||
					(positionsToMove < 0 && index < tableViewer.getTable().getItemCount() + positionsToMove)){
				return true;
			}
			return false;
		}
		
		public void update() {
			selectedAttributeType = null;
			// Caches the selected index and attribute for run, so run must follow an update that
			// saw the current selection.
			if (mayModify && tableViewer.getTable().getSelectionCount() == 1){
				index = tableViewer.getTable().getSelectionIndex();
				if (validPosition()){
					TableItem tableItem = tableViewer.getTable().getItem(index);
					selectedAttributeType = (IAttributeType)tableItem.getData();
				}
			}
			this.setEnabled(selectedAttributeType != null);
		}
		
		@Override
		public void run() {
			if(selectedAttributeType != null && validPosition()){
				// Moves by swapping sort criteria with the neighbour row: up swaps with index-1,
				// down with index+1. Example: moving row 2 up exchanges criteria with row 1, and
				// the sorter then shows the two rows swapped.
				int indexToSwitchWith = index - positionsToMove;
				IAttributeType attrTypeToSwitchWith = (IAttributeType) tableViewer.getTable().getItem(indexToSwitchWith).getData();
				IAttributeTypeSortCriterium selectedAttrTypeSortCriterium = selectedAttributeType.getSortCriterium();
				IAttributeTypeSortCriterium attrTypeToSwitchWithSortCriterium = attrTypeToSwitchWith.getSortCriterium();
				// Both sides go through modifyAttribute, so saved types get copies and added types
				// are changed in place.
				AttributeType attrTypeToSwitchWith_modified = modifyAttribute(attrTypeToSwitchWith);
				AttributeType selectedAttributeType_modified = modifyAttribute(selectedAttributeType);
				selectedAttributeType_modified.setSortCriterium(attrTypeToSwitchWithSortCriterium);
				attrTypeToSwitchWith_modified.setSortCriterium(selectedAttrTypeSortCriterium);
				
				tableViewer.refresh();
				selectedAttributeType = null;
				
				moveAttributeUpAction.update();
				moveAttributeDownAction.update();
				
				// The matrix columns follow the sort order, so the matrix is rebuilt.
				recreateTableForCategories();
			}
		}
	}

	private class MoveCategoryAction extends Action {
		

		private final int positionsToMove;
		private ObjectTypeCategory selectedCategory; 
		
		public MoveCategoryAction(int positions) {
			// Kept as given: negative moves up, positive moves down.
			positionsToMove = positions;
			if (positions < 0){
				this.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Up.ToolTip")); //$NON-NLS-1$
				this.setImageDescriptor(ResourceLoader.getImageDescriptor(VELREVIAEclipseLibPlugin.getDefault(), "icons/arrow_up.gif")); //$NON-NLS-1$
			} else {
				this.setToolTipText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.Category.Down.ToolTip")); //$NON-NLS-1$
				this.setImageDescriptor(ResourceLoader.getImageDescriptor(VELREVIAEclipseLibPlugin.getDefault(), "icons/arrow_down.gif")); //$NON-NLS-1$
			}
		}

		public void update() {
			selectedCategory = null;
			
			boolean enable = false;
			if (mayModify && objectTypesCategoryTable.getSelection() instanceof IStructuredSelection){
				IStructuredSelection selection = (IStructuredSelection) objectTypesCategoryTable.getSelection();
				if (selection.size() == 1){
					if (selection.getFirstElement() instanceof ObjectTypeCategory) {
						selectedCategory = (ObjectTypeCategory) selection.getFirstElement();
						// The position is looked up in the sorted merged list, so up needs an
						// index above 0 and down one below the last.
						List<ObjectTypeCategory> sortedCategories = getCurrentListOfCategories(true);
						int indexOfSelectedCategory = sortedCategories.indexOf(selectedCategory);
						
						if ( (positionsToMove < 0 && indexOfSelectedCategory > 0)
								|| (positionsToMove > 0 && indexOfSelectedCategory < sortedCategories.size() - 1) ) {
							enable = true;
						}
					}
				}
			}
			this.setEnabled(enable);
		}
		
		@Override
		public void run() {
			if (selectedCategory != null) {
				List<ObjectTypeCategory> sortedCategories = getCurrentListOfCategories(true);

				// The category and its neighbour form a sublist rotated by one step. Example: with
				// four categories, moving index 2 up uses start 1 and end 3, and rotating [B, C]
				// by 1 gives [C, B]; moving it down uses start 2 and end 4, and rotating [C, D] by
				// -1 gives [D, C].
				int start, end;
				final int direction;
				if (positionsToMove > 0) {
					start = sortedCategories.indexOf(selectedCategory);
					end = Math.min(start + positionsToMove + 1, sortedCategories.size());
					direction = -1;
				} else {
					end = sortedCategories.indexOf(selectedCategory) + 1;
					start = Math.max(0, end + positionsToMove - 1);
					direction = 1;
				}

				Collections.rotate(sortedCategories.subList(start, end), direction);
				
				// Positions are then renumbered to list indices; only categories whose stored
				// position differs get an editable copy, so untouched ones stay out of the pending
				// modifications.
				for (int i=0; i<sortedCategories.size(); i++) {
					ObjectTypeCategory category = sortedCategories.get(i);
					if (category.getSortPosition() != i) {
						ObjectTypeCategory modifiedCategory = modifyCategory(category); 
						modifiedCategory.setSortPosition(i);
					}
				}

				objectTypesCategoryTable.refresh();
				
				moveCategoryUpAction.update();
				moveCategoryDownAction.update();

				// Keeps the moved category's row in view after the refresh.
				objectTypesCategoryTable.revealSelection();
			}
		}
	}
}
