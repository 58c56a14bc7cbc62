/*
 * Lets the user edit the set of model items of one datatype in a dialog. Adds, deletes and renames
 * are staged in maps and applied to the model controller only when OK is pressed. When the dialog
 * area is built, every item of the datatype is loaded and split into a used and an unused group.
 * An item counts as used if any configured link type returns module data for it. Button handlers
 * change only the staging maps and then call updateListWidgets, which rebuilds both SWT lists from
 * the initial maps overlaid with the pending changes. okPressed runs commit inside a model
 * transaction, applying deletions, then additions, then renames, while subclasses supply the item
 * dialog and may override sorting, loading and the rename rule.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.frame.shared.message.IncompatibleDataTypeException;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.lib.util.StringComparatorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
		In der Methode <code>#initializeListUsedAndListUnused</code> wird in Map <b>initiallyUsedMap</b> 
		- den Namen See displayRepresentation() - anzuzeigender historischer Modellelemente 
		auf die historischen IModuleData Objekte eingetragen, die von Modellelementen (Links) verwendet werden. To be 
		used = in Benutzung

		In der Methode <code>#initializeListUsedAndListUnused</code> wird in Map <b>initiallyUnusedMap</b> 
		- den Namen See displayRepresentation() - anzuzeigender historischer Modellelemente 
		auf die historischen IModuleData Objekte eingetragen, die nicht von Modellelementen (Links) verwendet werden. To be 
		unused = nicht in Benutzung

		In Map <b>toBeDeletedMap</b>
		werden die historischen IModuleData Objekte, die auf jeden Fall geloescht werden sollen,
		auf ihre Namen - See displayRepresentation() - eingetragen.
		
		In Map <b>toBeAddedMap</b>
		- den Namen See displayRepresentation() - neu hinzuzufuegender historischer Modellelemente 
		auf die neuen IModuleData Objekte eingetragen, die auf jeden Fall zum Bestand hinzugefuegt werden sollen
		
		In Map <b>toBeRenamedMap_InitialItem2RenamedItem</b>
		- den initialen (urspruenglichen) IModuleData Objekten (historische Modellelemente, deren Name ueber das Dialog
		geaendert wurde, 
		auf die geaenderten, IModuleData Objekte eingetragen

		In Map <b>toBeRenamedMap_RenamedString2RenamedItem</b>	
		- den Namen See displayRepresentation() - (historischer Modellelemente, deren Name ueber das Dialog geaendert wurde,
		auf die geaenderten, IModuleData Objekte eingetragen
		
		In Map <b>toBeRenamedMap_RenamedString2InitialItem</b>
		- den Namen See displayRepresentation() - (historischer Modellelemente, deren Name ueber das Dialog geaendert wurde,
		auf die initialen (urspruenglichen) IModuleData Objekte eingetragen		
			
		In Methode <code>#updateListWidgets</code> wird die listWidget usedListWidget gemäss den Maps 
		<b>initiallyUsedMap</b> <b>toBeRenamedMap_InitialItem2RenamedItem</b>
		befuellt.
		<p> 
		In Methode <code>#updateListWidgets</code> wird die listWidget unusedListWidget gemäss den Maps 
		<b>initiallyUnusedMap</b> <b>toBeRenamedMap_InitialItem2RenamedItem</b> <b>toBeDeletedMap</b> <b>toBeAddedMap</b>
		befuellt.
	*/
public abstract class AbstractListManagementDialog extends TitleAreaDialog {
	/**
	 * Wraps commit so it can be handed to the model controller's executeTransaction in okPressed.
	 */
	private final Runnable commit = new Runnable() { public void run() { commit(); } };

    protected IModelController modelController = null;
    
    /**
     * Both maps are keyed by display representation, so items that share a display name collapse
     * to the one put last. They stay null until createDialogArea runs initializeItemLists, and the
     * button handlers only read them; pending edits live in the maps below.
     */
    protected HashMap initiallyUsedMap = null;
    protected HashMap initiallyUnusedMap = null;
    /**
     * Keyed by item with the display name as value, the reverse of the other staging maps; the
     * values are what getListContaininAllItemNamesIntitiallyAndCurrentlyInUse subtracts from the
     * name list.
     */
    private HashMap toBeDeletedMap = null;
    private HashMap toBeAddedMap = null;
    /**
     * The three rename maps are written only through toBeRenamedMaps_add and
     * toBeRenamedMaps_remove, which update all three together so they describe the same set of
     * renames.
     */
    private HashMap toBeRenamedMap_InitialItem2RenamedItem = null;
    private HashMap toBeRenamedMap_RenamedString2RenamedItem = null;
    private HashMap toBeRenamedMap_RenamedString2InitialItem = null;
    
    /**
     * Kept so the add and rename dialogs opened from the button handlers get this shell as parent.
     */
    private final Shell parentShell;
    

    
    /**
     * The unused list allows multiple selection and is the only list whose selection enables
     * delete; the used list is single-selection.
     */
    protected List usedListWidget = null;
    protected List unusedListWidget = null;

    /**
     * Passed to modelController.getAllItems to load the items this dialog manages.
     */
    private final String datatypeUID;
    /**
     * Link type strings checked per item in initializeListUsedAndListUnused.
     */
    private final Collection linkTypes;
    private final String titleString;
    private final String messageString;
    private final String unusedListDescription;
    private final String usedListDescription;
    
    /**
     * Both buttons are enabled by the list selection listeners and set back to disabled after
     * every delete or rename.
     */
    private Button deleteButton;
    private Button renameButton;
    

    /**
     * Shared default returned by getComparatorForSortingListItems.
     */
    private static final Comparator defaultComparatorForSortingListItems = new ComparatorForSortingListItems();

    /**
     * constructor.
     * 
     * @param parentShell parent shell
     */
    public AbstractListManagementDialog(Shell parentShell, IModelController modelController, String datatypeUID, Collection linkTypes, String titleString, String messageString, String unusedListDescription, String usedListDescription) {
        super(parentShell);
        // Only stores the arguments; no widgets or maps exist until JFace calls createDialogArea.
        this.parentShell = parentShell;
        this.modelController = modelController;
        this.datatypeUID = datatypeUID;
        this.linkTypes = linkTypes;
        this.titleString = titleString;
        this.messageString = messageString;
        this.unusedListDescription = unusedListDescription;
        this.usedListDescription = usedListDescription;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {

        // The same title string is used for the window title and the title area.
        parent.getShell().setText(titleString);

        setTitle(titleString);
        setMessage(messageString);

        Composite baseArea = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        baseArea.setLayout(gridLayout);

        Label label = new Label(baseArea, SWT.NONE);
        label.setText(unusedListDescription);

        Composite unusedCategoriesArea = new Composite(baseArea, SWT.NONE);
        RowLayout rowLayout = new RowLayout();
        unusedCategoriesArea.setLayout(rowLayout);

        GridData gridData = new GridData(GridData.FILL_BOTH);
        unusedCategoriesArea.setLayoutData(gridData);

        // Multi-selection so several unused items can be deleted in one go; the vertical scroll
        // bar, when the platform supplies one, is made visible and enabled even for short lists.
        unusedListWidget = new List(unusedCategoriesArea, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
        ScrollBar unusedBar = unusedListWidget.getVerticalBar();
        if (unusedBar != null) {
            unusedBar.setVisible(true);
            unusedBar.setEnabled(true);
        }
        RowData rowData = new RowData(300, 150);
        unusedListWidget.setLayoutData(rowData);
        // Any selection here enables delete, but rename only for exactly one item. That item is
        // resolved by trying initial unused names, then renamed names, then added names, the same
        // sources updateListWidgets fills this list from. Deselecting the used list keeps the
        // selection in one list, which renameSelection requires.
        unusedListWidget.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
            	deleteButton.setEnabled(true);
                if (unusedListWidget.getSelectionCount() != 1) {
                	renameButton.setEnabled(false);
                } else {
					String selectionText = unusedListWidget.getSelection()[0];
                    IModuleData selectedItem = (IModuleData) initiallyUnusedMap.get(selectionText);
                    if (selectedItem == null)
						selectedItem = (IModuleData) toBeRenamedMap_RenamedString2RenamedItem.get(selectionText);
					if (selectedItem == null)
						selectedItem = (IModuleData) toBeAddedMap.get(selectionText);
					
					// If the name matched none of the maps, null is passed and the default rule
					// disables rename.
					renameButton.setEnabled(renamingItemIsAllowed(selectedItem));
                }
                usedListWidget.deselectAll();
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

        // The button column sits beside the unused list in the same row layout, 100 wide with
        // buttons 85 wide.
        Composite buttonArea = new Composite(unusedCategoriesArea, SWT.NONE);
        rowLayout = new RowLayout(SWT.VERTICAL);
        buttonArea.setLayout(rowLayout);
        rowData = new RowData();
        rowData.width = 100;
        buttonArea.setLayoutData(rowData);

        // The add button is never disabled, so adding is possible with or without a selection.
        Button addButton = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
        addButton.setText(Messages.getString("AbstractListManagementDialog.AddButton")); //$NON-NLS-1$
        addButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
            	addItem();
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
        rowData = new RowData();
        rowData.width = 85;
        addButton.setLayoutData(rowData);

        deleteButton = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
        deleteButton.setText(Messages.getString("AbstractListManagementDialog.DelButton")); //$NON-NLS-1$
        deleteButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                deleteSelection();
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
        // Starts disabled until something is selected in the unused list.
        deleteButton.setEnabled(false);
        rowData = new RowData();
        rowData.width = 85;
        deleteButton.setLayoutData(rowData);

        renameButton = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
        renameButton.setText(Messages.getString("AbstractListManagementDialog.RenameButton")); //$NON-NLS-1$
        renameButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                renameSelection();
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
        renameButton.setEnabled(false);
        rowData = new RowData();
        rowData.width = 85;
        renameButton.setLayoutData(rowData);


        Label usedLabel = new Label(baseArea, SWT.NONE);
        usedLabel.setText(usedListDescription);

        // Without SWT.MULTI at most one used item can be selected; used items can be renamed here
        // but not deleted, because deleteSelection reads only the unused list's selection.
        usedListWidget = new List(baseArea, SWT.V_SCROLL | SWT.BORDER);
        ScrollBar usedBar = usedListWidget.getVerticalBar();
        if (usedBar != null) {
            usedBar.setVisible(true);
            usedBar.setEnabled(true);
        }

        gridData = new GridData(300, 150);
        usedListWidget.setLayoutData(gridData);
        // Mirrors the unused-list listener but always disables delete, so a delete press acts only
        // on an unused-list selection.
        usedListWidget.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
            	deleteButton.setEnabled(false);
                if (usedListWidget.getSelectionCount() != 1) {
                	renameButton.setEnabled(false);
                } else {
					String selectionText = usedListWidget.getSelection()[0];
                    IModuleData selectedItem = (IModuleData) initiallyUsedMap.get(selectionText);
                    if (selectedItem == null)
						selectedItem = (IModuleData) toBeRenamedMap_RenamedString2RenamedItem.get(selectionText);
					if (selectedItem == null)
						selectedItem = (IModuleData) toBeAddedMap.get(selectionText);
					
					renameButton.setEnabled(renamingItemIsAllowed(selectedItem));
                }
                unusedListWidget.deselectAll();
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

        
        
		// Initialisieren und in beide Listen uebertragen
        initializeItemLists();
        // Runs after all widgets exist because the listeners and updateListWidgets use both the
        // list fields and the maps; since initializeItemLists creates new maps, rebuilding the
        // dialog area discards earlier pending changes.
        updateListWidgets();
        
        return baseArea;
    }
    
    /**
     * Rebuilds both lists from scratch. Example: initial unused A, B and C, with A renamed to A2,
     * B deleted and D added, gives the unused list A2, C, D after sorting, while the used list
     * shows its initial items with renames applied.
     */
    private void updateListWidgets() {
     	/* "Used" wird befuellt aus initiallyUsedMap, toBeRenamedMap_InitialItem2RenamedItem 
     	 * d.h. fuer Items aus initiallyUsedMap, die umbenannt wurden, wird das Renamed-Item angezeigt
     	 */

        ArrayList usedListWidgetContents = new ArrayList();
		Iterator i = this.initiallyUsedMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			IModuleData iModuleDataItem= (IModuleData) me.getValue();
			
			// Lookup is by item, not by name, so a renamed version replaces its original in
			// whichever list held the original.
			IModuleData renamedItem = (IModuleData) toBeRenamedMap_InitialItem2RenamedItem.get(iModuleDataItem);
			if (renamedItem!= null)
				usedListWidgetContents.add(renamedItem);
			else
				usedListWidgetContents.add(iModuleDataItem);
		}
		updateListWidget(usedListWidgetContents, usedListWidget);

		/* "Unused" wird uebertragen aus 
		 * - initiallyUnusedMap abzueglich toBeDeletedMap, umbenannte Items ersetzt gemaess toBeRenamedMap_InitialItem2RenamedItem
		 * - toBeAddedMap
		 */
		ArrayList unUsedListWidgetContents = new ArrayList();

		i = this.initiallyUnusedMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			IModuleData iModuleDataItem= (IModuleData) me.getValue();
			
			IModuleData renamedItem = (IModuleData) toBeRenamedMap_InitialItem2RenamedItem.get(iModuleDataItem);
			// Renamed entries are shown without consulting toBeDeletedMap; only unrenamed
			// originals are filtered by it.
			if (renamedItem!= null)
				unUsedListWidgetContents.add(renamedItem);
			else {
				if (!toBeDeletedMap.containsKey(iModuleDataItem)) {
					unUsedListWidgetContents.add(iModuleDataItem);
				}
			} 
		}

		// Added items are appended to the unused list only.
		unUsedListWidgetContents.addAll(toBeAddedMap.values());
		updateListWidget(unUsedListWidgetContents, unusedListWidget);
    }
    
    /**
     * Sorts the passed list in place with the overridable comparator, then replaces the widget
     * contents with each item's display representation; removing all items also clears the
     * widget's selection.
     */
    private void updateListWidget(ArrayList iModuleDataItemList, List listWidget) {
        Collections.sort(iModuleDataItemList, getComparatorForSortingListItems());    	
    	
        listWidget.removeAll();
		for (int i=0; i< iModuleDataItemList.size();i++) {
			listWidget.add(((IModuleData) iModuleDataItemList.get(i)).getDisplayRepresentation());
		}
    }
    
    /** 
     * can be overwritten to use a different comparator for sorting the list items
     */
    protected Comparator getComparatorForSortingListItems() {
		return defaultComparatorForSortingListItems;
	}

    
	/**
	 * Fresh staging maps are created before loading, so each call starts with no pending adds,
	 * deletes or renames.
	 */
	private void initializeItemLists() {
		this.toBeRenamedMap_InitialItem2RenamedItem = new HashMap();
		this.toBeRenamedMap_RenamedString2RenamedItem = new HashMap();		
		this.toBeRenamedMap_RenamedString2InitialItem = new HashMap();		
		this.toBeDeletedMap = new HashMap();
		this.toBeAddedMap = new HashMap();
		this.initiallyUsedMap = new HashMap();
		this.initiallyUnusedMap = new HashMap();

		initializeListUsedAndListUnused();
	}
	
	/**
	 * Subclasses overriding this must fill initiallyUsedMap and initiallyUnusedMap, which
	 * initializeItemLists has just emptied. For each item the link types are queried in turn and
	 * the loop stops at the first non-empty result; with an empty linkTypes collection every item
	 * goes to the unused map.
	 */
	protected void initializeListUsedAndListUnused() {
        Collection attributeItems = modelController.getAllItems(datatypeUID);		

		Iterator i = attributeItems.iterator();
		while (i.hasNext()) {
			IModuleData iModuleDataItem= (IModuleData) i.next();
			
			boolean used = false;
			Iterator linkTypeIterator = this.linkTypes.iterator();
			while (linkTypeIterator.hasNext()) {
				String linkType = (String) linkTypeIterator.next();
                Collection entitiesForAttributeItem = modelController.getModuleData(iModuleDataItem.getUID(), linkType);
				if (!entitiesForAttributeItem.isEmpty()) {
					used = true;
					break;
				}
			}
			if (used)
				this.initiallyUsedMap.put(iModuleDataItem.getDisplayRepresentation(), iModuleDataItem);
			else
				this.initiallyUnusedMap.put(iModuleDataItem.getDisplayRepresentation(), iModuleDataItem);
		}
	}

	/**
	 * Builds the names handed to the new-item dialog: initial names of both groups, added names
	 * and current renamed names, minus the names of items marked for deletion. Original names of
	 * renamed items stay in, because the initial maps keep them. Example: initial unused A and B,
	 * A renamed to A2 and B deleted gives A and A2 plus the initially used names.
	 */
	private ArrayList getListContaininAllItemNamesIntitiallyAndCurrentlyInUse() {
		ArrayList allItems = new ArrayList();
		
		allItems.addAll(this.initiallyUnusedMap.keySet());
		allItems.addAll(this.initiallyUsedMap.keySet());
		allItems.addAll(this.toBeAddedMap.keySet());
		allItems.addAll(this.toBeRenamedMap_RenamedString2RenamedItem.keySet());
		
		allItems.removeAll(this.toBeDeletedMap.values());
		
		return allItems;
	}

    /**
     * Each selected unused-list name is checked against three cases in order, initial unused item,
     * renamed initially unused item, added item, and the first match decides what is staged.
     */
    private void deleteSelection() {
        int[] selection = unusedListWidget.getSelectionIndices();
    	for (int c= selection.length-1; c >= 0; c-- ) {
            String itemsDisplayName = unusedListWidget.getItem(selection[c]);
            boolean currentItemProcessed= false;
            
            // Case of an initial unused item still shown under its own name: it is marked for
            // deletion, keyed by the item.
            if (!currentItemProcessed) {
            	IModuleData iModuleDataItem= (IModuleData) this.initiallyUnusedMap.get(itemsDisplayName);
				if (	(iModuleDataItem != null) 
					&& 	(!this.toBeRenamedMap_InitialItem2RenamedItem.containsKey(iModuleDataItem)) // darf keinen Wert "renamed to" haben 
					&&	(!this.toBeDeletedMap.containsKey(iModuleDataItem))
				) {
					toBeDeletedMap.put(iModuleDataItem, itemsDisplayName);
					currentItemProcessed= true;
				}
            }
            
            // Case of a renamed name whose original was initially unused: the pending rename is
            // dropped and the original is marked for deletion under its original name, so commit
            // deletes it rather than renaming it.
            if (!currentItemProcessed) {
            	IModuleData iModuleDataItem= null;
            	iModuleDataItem= (IModuleData) this.toBeRenamedMap_RenamedString2RenamedItem.get(itemsDisplayName);
				IModuleData initialModuleDataItem= null;
				initialModuleDataItem= (IModuleData) this.toBeRenamedMap_RenamedString2InitialItem.get(itemsDisplayName);
            	if (	(iModuleDataItem != null)
					&&	(this.initiallyUnusedMap.containsValue(initialModuleDataItem)) 	// und muss als initial unused
            	) {
            		toBeRenamedMaps_remove(iModuleDataItem);
					if (!this.toBeDeletedMap.containsKey(initialModuleDataItem))
						toBeDeletedMap.put(initialModuleDataItem, initialModuleDataItem.getDisplayRepresentation());
					currentItemProcessed= true;
					
            	}
            }
            
            // Otherwise the name is removed from toBeAddedMap, so that pending item is never
            // created; a name absent from the map leaves it unchanged.
            if (!currentItemProcessed) {
            	this.toBeAddedMap.remove(itemsDisplayName);
            }
            
    	}
    	// The lists are rebuilt once after the whole selection has been processed; the rebuild
    	// clears the selection, so both buttons go back to disabled.
    	updateListWidgets();                
    	deleteButton.setEnabled(false);
    	renameButton.setEnabled(false);
    }

    /**
     * Acts only when exactly one item is selected in exactly one list; any other selection leaves
     * selectedIModuleDataItem null and the method returns without opening a dialog.
     */
    private void renameSelection() {
    	// The states are compared by reference further down, which works because
    	// selectedIModuleDataItemState is assigned only these same constants.
    	final String ADDED = "ADDED"; //$NON-NLS-1$
    	final String INITIAL = "INITIAL"; //$NON-NLS-1$
    	final String RENAMED = "RENAMED"; //$NON-NLS-1$

    	String selectedItemsDisplayName = null;
    	IModuleData selectedIModuleDataItem = null;
    	String selectedIModuleDataItemState = null;

		int[] unusedListWidgetSelection = unusedListWidget.getSelectionIndices();
		int[] usedListWidgetSelection = usedListWidget.getSelectionIndices();
		
    	if	(	(unusedListWidgetSelection.length == 1)
    		&&	(usedListWidgetSelection.length == 0)
    	) {
			selectedItemsDisplayName = unusedListWidget.getItem(unusedListWidgetSelection[0]);
			
			// Same lookup order as deleteSelection: initial name, then renamed name, then added
			// name, each later check running only while nothing has matched.
			if (selectedIModuleDataItem== null) {
				IModuleData iModuleDataItem= (IModuleData) this.initiallyUnusedMap.get(selectedItemsDisplayName);
				if	(	(iModuleDataItem != null) 
					&& 	(!this.toBeRenamedMap_InitialItem2RenamedItem.containsKey(iModuleDataItem)) // darf keinen Wert "renamed to" haben 
				) {
					selectedIModuleDataItem= iModuleDataItem;
					selectedIModuleDataItemState = INITIAL;
				}
			}
			
			// A renamed name counts here only if its original was initially unused, matching where
			// updateListWidgets shows it.
			if (selectedIModuleDataItem== null) {
				IModuleData iModuleDataItem = null;
				iModuleDataItem= (IModuleData) this.toBeRenamedMap_RenamedString2RenamedItem.get(selectedItemsDisplayName);
				IModuleData initialModuleDataItem= null;
				initialModuleDataItem= (IModuleData) this.toBeRenamedMap_RenamedString2InitialItem.get(selectedItemsDisplayName);
				if	(	( iModuleDataItem != null) 
					&&	(this.initiallyUnusedMap.containsValue(initialModuleDataItem)) 	// und muss als initial unused
				) {
					selectedIModuleDataItem= iModuleDataItem;
					selectedIModuleDataItemState = RENAMED; 
				}
			}
			
			// Unchecked fallback: if the name is not an added item either, the item stays null and
			// the method returns, unless assertions are enabled, in which case the assert below
			// throws.
			if (selectedIModuleDataItem == null) {
				selectedIModuleDataItem= (IModuleData) this.toBeAddedMap.get(selectedItemsDisplayName);
				selectedIModuleDataItemState = ADDED; 				
			}
			
			assert ( selectedIModuleDataItem != null );
    	} else if	(	(unusedListWidgetSelection.length == 0)
    			&&	(usedListWidgetSelection.length == 1)
    	) {

    		// The used list has no added-item fallback because updateListWidgets puts added items
    		// only into the unused list.
    		selectedItemsDisplayName = usedListWidget.getItem(usedListWidgetSelection[0]);
    		
			if (selectedIModuleDataItem== null) {
				IModuleData iModuleDataItem= (IModuleData) this.initiallyUsedMap.get(selectedItemsDisplayName);
				if	(	(iModuleDataItem != null) 
					&& 	(!this.toBeRenamedMap_InitialItem2RenamedItem.containsKey(iModuleDataItem)) // darf keinen Wert "renamed to" haben 
				) {
					selectedIModuleDataItem= iModuleDataItem;
					selectedIModuleDataItemState = INITIAL;
				}
			}
			
			if (selectedIModuleDataItem== null) {
				IModuleData iModuleDataItem = null;
				iModuleDataItem= (IModuleData) this.toBeRenamedMap_RenamedString2RenamedItem.get(selectedItemsDisplayName);
				IModuleData initialModuleDataItem= null;
				initialModuleDataItem= (IModuleData) this.toBeRenamedMap_RenamedString2InitialItem.get(selectedItemsDisplayName);
				if	(	( iModuleDataItem != null) 
					&&	(this.initiallyUsedMap.containsValue(initialModuleDataItem)) 	// und muss als initial used
				) {
					selectedIModuleDataItem= iModuleDataItem;
					selectedIModuleDataItemState = RENAMED; 
				}
			}

			assert ( selectedIModuleDataItem != null );
    		
    	}
    	
    	if (selectedIModuleDataItem == null)
    		return;
    	
		// The dialog gets the selected item and the current name list; its result is staged only
		// if its display name differs from the selected name.
		ArrayList allItems= getListContaininAllItemNamesIntitiallyAndCurrentlyInUse();
		AbstractNewItemDialog dialog = createNewListItemDialog(parentShell, modelController, allItems, selectedIModuleDataItem);
		
		if ( dialog.open() == Window.OK) {
			IModuleData newItem= dialog.getItem();
			
			if (!newItem.getDisplayRepresentation().equals(selectedItemsDisplayName)) {

				// First rename of an original item records original to new in all three rename
				// maps.
				if ( INITIAL == selectedIModuleDataItemState) {
					toBeRenamedMaps_add(newItem, newItem.getDisplayRepresentation(), selectedIModuleDataItem);
		        } 
				else if ( RENAMED == selectedIModuleDataItemState) {
						
						// The original must be read before toBeRenamedMaps_remove deletes that
						// mapping, so a second rename still points back to the same original.
						// Example: Red renamed to Crimson and then to Scarlet leaves only Red to
						// Scarlet in the rename maps.
						IModuleData initialModuleDataItem = null;
						initialModuleDataItem = (IModuleData) this.toBeRenamedMap_RenamedString2InitialItem.get(selectedItemsDisplayName);
					toBeRenamedMaps_remove(selectedIModuleDataItem);
		            toBeRenamedMaps_add(newItem, newItem.getDisplayRepresentation(), initialModuleDataItem);
				} 
				else if (ADDED == selectedIModuleDataItemState) {
 		  		// An added item is not in the model yet, so its staged entry is simply re-keyed
 		  		// under the new name.
 		  		this.toBeAddedMap.remove(selectedItemsDisplayName);
		  		this.toBeAddedMap.put(newItem.getDisplayRepresentation(), newItem);
				}

				updateListWidgets();                
	    	}
 		}
    	// Both buttons are disabled whatever the dialog outcome and are enabled again by the next
    	// list selection.
    	deleteButton.setEnabled(false);
    	renameButton.setEnabled(false);
    }
   
    /**
     * On OK the new item is staged under its display name, replacing any staged item that has the
     * same name.
     */
    private void addItem() {
		ArrayList allItems= getListContaininAllItemNamesIntitiallyAndCurrentlyInUse();
		AbstractNewItemDialog dialog = createNewListItemDialog(parentShell, modelController, allItems);
		
		if (dialog.open() == Window.OK) {
			IModuleData item= dialog.getItem();
      		toBeAddedMap.put(item.getDisplayRepresentation(), item);
      		updateListWidgets();                
 		}
    }
    
    /**
     * Subclasses return the dialog that creates or edits an item; selectedItem is null when
     * adding, and existingItems carries the names from
     * getListContaininAllItemNamesIntitiallyAndCurrentlyInUse.
     */
    protected abstract AbstractNewItemDialog createNewListItemDialog(Shell shell, IModelController modelController,
			Collection<String> existingItems, IModuleData selectedItem);
    
    private AbstractNewItemDialog createNewListItemDialog(Shell shell, IModelController modelController,
    		Collection existingItems) {
    	return createNewListItemDialog(shell, modelController, existingItems, null);
    }

	/**
     * User pressed Okay button. Commits the pending changes in a transaction.
     */
    public void okPressed() {
     	// The staged changes are applied through the controller's executeTransaction before
     	// super.okPressed closes the dialog.
     	modelController.executeTransaction(commit);
        super.okPressed();
    }
    
    /**
     * Applies deletions, then additions, then renames. A rename copies the renamed copy's data
     * into the original item rather than replacing it, then reports the change through
     * itemPropertiesModified.
     */
    private void commit() {
		modelController.deleteItems(this.toBeDeletedMap.keySet());
		
		Iterator c = this.toBeAddedMap.values().iterator();
		while (c.hasNext()) {
			IModuleData iModuleDataItem = (IModuleData) c.next();
           modelController.addItem(iModuleDataItem);
		}

		Iterator toBeRenamedIterator = this.toBeRenamedMap_InitialItem2RenamedItem.entrySet().iterator();
		while (toBeRenamedIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) toBeRenamedIterator.next();
			IModuleData itemToBeRenamed= (IModuleData) entry.getKey();
			IModuleData itemWithNewName= (IModuleData) entry.getValue();
			
			// Renames of items that are also marked for deletion are skipped.
			if (!this.toBeDeletedMap.containsKey(itemToBeRenamed)) {

				
				// If the copy throws IncompatibleDataTypeException, the assert fails only with
				// assertions enabled; otherwise itemPropertiesModified is skipped for that item
				// and the loop continues.
				try {
					itemToBeRenamed.copyDataFrom((AbstractModuleData) itemWithNewName, false);
					modelController.itemPropertiesModified(itemToBeRenamed, null);
				} catch (IncompatibleDataTypeException ex) {
					assert false;
				}					
			}
		}
    }
    
    /**
     * Removes mapping from this.toBeRenamedMap_RenamedString2InitialItem considering 
     * any given Item created for renaming (because an Item in toBeRenamedMap_RenamedString2RenamedItem has to
     * be in this.toBeRenamedMap_InitialItem2RenamedItem, too.
     * 
     */
    private void toBeRenamedMaps_remove(IModuleData renamedIModuleDataItem) {
		// The original is found through the renamed item's display name, so the argument must
		// still carry the name it was stored under.
		String renamedStringRepresentation = renamedIModuleDataItem.getDisplayRepresentation();
		IModuleData initialIModuleDataItem;
		
		initialIModuleDataItem = (IModuleData) this.toBeRenamedMap_RenamedString2InitialItem.get(renamedStringRepresentation);
		
		this.toBeRenamedMap_InitialItem2RenamedItem.remove(initialIModuleDataItem);
		this.toBeRenamedMap_RenamedString2RenamedItem.remove(renamedStringRepresentation);
		this.toBeRenamedMap_RenamedString2InitialItem.remove(renamedStringRepresentation);
    }

    /**
     * Adds mapping to this.toBeRenamedMap_RenamedString2InitialItem considering 
     * any given String created for renaming (because an Item in toBeRenamedMap_RenamedString2RenamedItem has to
     * be in this.toBeRenamedMap_InitialItem2RenamedItem, too.
     * 
     */
    private void toBeRenamedMaps_add(IModuleData renamedIModuleDataItem, String renamedStringRepresentation, IModuleData initialIModuleDataItem) {
		// Writes one rename into all three maps; callers drop any earlier rename of the same
		// original first, as the RENAMED branch of renameSelection does.
		this.toBeRenamedMap_InitialItem2RenamedItem.put(initialIModuleDataItem, renamedIModuleDataItem);
		this.toBeRenamedMap_RenamedString2RenamedItem.put(renamedStringRepresentation, renamedIModuleDataItem);
		this.toBeRenamedMap_RenamedString2InitialItem.put(renamedStringRepresentation, initialIModuleDataItem);
    }
    
    /**
     * Default rule allows renaming any item the selection listeners could resolve; subclasses can
     * override it to refuse particular items.
     */
    protected boolean renamingItemIsAllowed(IModuleData selectedItem) {
    	if (selectedItem != null)
    		return true;
    	else
    		return false;
    }

	/**
	 * Orders IModuleData items by display representation, using the string comparator from
	 * StringComparatorFactory.
	 */
	private static class ComparatorForSortingListItems implements Comparator {

		private static final Comparator stringCompatrator =
			StringComparatorFactory.getStringComparator(true);

		public int compare(Object o1, Object o2) {
			if(o1 instanceof IModuleData && o2 instanceof IModuleData) {
				IModuleData iModuleDataItem1 = (IModuleData) o1;
				IModuleData iModuleDataItem2 = (IModuleData) o2;
				return stringCompatrator.compare(iModuleDataItem1.getDisplayRepresentation(), iModuleDataItem2.getDisplayRepresentation());
			} else {
				// Non-IModuleData arguments trip the assert when assertions are enabled; otherwise
				// they compare as equal.
				assert false;
				return 0;
			}
		}
	}
}
