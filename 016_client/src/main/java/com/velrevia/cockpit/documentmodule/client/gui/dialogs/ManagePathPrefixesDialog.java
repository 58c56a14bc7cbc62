/*
 * Lets the user view, add, edit, delete and switch on or off path prefix mappings that are kept in
 * two places: a project-local settings memento and the plugin's global preference store. The
 * constructor decodes both stored strings into lists. createDialogArea builds the table, and
 * fillLists merges both lists into shownMappingsList, whose positions match the table rows one for
 * one. Add, edit and delete change that list and the table at the same index, with getInsertIndex
 * keeping more specific patterns first. On OK, manifestChanges splits the shown list by its
 * project-spanning flag, writes each half back to its store, and recalculates the file system
 * links of every open project.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshDataViewRunnable;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshFileLinkThread;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.lib.memento.IVelreviaMemento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ManagePathPrefixesDialog extends TitleAreaDialog{

	/**
	 * Key of the encoded mapping string in the project settings; GLOBAL_PATH_ALIGNMENTS is the
	 * matching key in the global preference store.
	 */
	public final static String PROJECT_PATH_ALIGNMENTS = "project_path_alignment"; //$NON-NLS-1$
	public final static String GLOBAL_PATH_ALIGNMENTS = "global_path_alignment" ; //$NON-NLS-1$
	
	private final Shell parentShell;
	private final IModelController modelController;
	private final IVelreviaMemento projectPreferenceStore;
	private final IPreferenceStore globalPreferenceStore;
	// mappings that have changed during dialog session
	private ArrayList toBeDeleted;
	/**
	 * Edited mappings, keyed by the table row the mapping had when the edit began, which may
	 * differ from the row it ends up in.
	 */
	private Hashtable toBeEdited;
	private ArrayList toBeAdded;
	private final ArrayList projectMappingsList;
	private final ArrayList globalMappingsList;
	/** list that is displayed in the table */
	private ArrayList shownMappingsList;
	/**
	 * Row n of this table always shows element n of shownMappingsList; every insert and removal
	 * changes both at the same index.
	 */
	private Table mappingTable;
	private Button deleteButton;
	private Button editButton;

	/**
	 * Reads both stored strings at once; a null string becomes empty, which decodes to an empty
	 * list.
	 */
	public ManagePathPrefixesDialog(Shell parentShell, IModelController modelController) {
		super(parentShell);
		this.parentShell = parentShell;
		this.modelController = modelController;
		
		projectPreferenceStore = DocumentModulePlugin
				.getDefault().getProjectManager().getProjectAgent(
						modelController.getProjectUID()).getLocalSettings(ModuleIdentification.getModuleID());
		globalPreferenceStore = DocumentModulePlugin.getDefault().getPreferenceStore(); 
		
		String projectMappingsString = projectPreferenceStore.getString(PROJECT_PATH_ALIGNMENTS);
		if (projectMappingsString == null)
			projectMappingsString = ""; //$NON-NLS-1$
		// The encoded form holds no spanning flag, so the flag comes from the store: project
		// mappings get false and global ones get true.
		this.projectMappingsList = decodeAlignmentStrings(projectMappingsString, false);
		
		String globalMappingsString = globalPreferenceStore.getString(GLOBAL_PATH_ALIGNMENTS);
		if (globalMappingsString == null)
			globalMappingsString = ""; //$NON-NLS-1$
		this.globalMappingsList = decodeAlignmentStrings(globalMappingsString, true);
	}


	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText( Messages.getString("ManagePathPrefixesDialog.Title")); //$NON-NLS-1$
		setTitle( Messages.getString("ManagePathPrefixesDialog.Title")); //$NON-NLS-1$
		setMessage( Messages.getString("ManagePathPrefixesDialog.Description")); //$NON-NLS-1$
		Composite baseArea = new Composite( parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        baseArea.setLayout( gridLayout);
		
		Label label = new Label(baseArea, SWT.NONE);
		label.setText(Messages.getString("ManagePathPrefixesDialog.Mappings")); //$NON-NLS-1$
 		
		Composite mappingsArea = new Composite( baseArea, SWT.NONE);
        RowLayout rowLayout = new RowLayout();
        mappingsArea.setLayout( rowLayout);
		GridData gridData = new GridData( GridData.FILL_BOTH );
        mappingsArea.setLayoutData( gridData);
        
		mappingTable = new Table(mappingsArea, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		// A click on a row's check box also fires this event, with e.item set to that row, so the
		// row's index picks the mapping whose active flag follows the check mark.
		mappingTable.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				deleteButton.setEnabled(true);
				// Delete works on any selection, but edit needs exactly one row.
				if (mappingTable.getSelectionIndices().length == 1)
					editButton.setEnabled(true);
				else 
					editButton.setEnabled(false);
				int index = ((Table)e.getSource()).indexOf((TableItem)e.item);
				PathPrefixMapping mapping = (PathPrefixMapping)shownMappingsList.get(index);
				mapping.setActive(((TableItem)e.item).getChecked());
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		RowData rowData = new RowData( 500, 300 );
		mappingTable.setLayoutData(rowData);
		TableColumn col1 = new TableColumn(mappingTable, SWT.LEFT);
		col1.setText(Messages.getString("ManagePathPrefixesDialog.toBeReplacedMsg")); //$NON-NLS-1$
		col1.setWidth(220);
		TableColumn col2 = new TableColumn(mappingTable, SWT.LEFT);
		col2.setText(Messages.getString("ManagePathPrefixesDialog.LocalPrefixMsg")); //$NON-NLS-1$
		col2.setWidth(220);
		TableColumn col3 = new TableColumn(mappingTable, SWT.LEFT);
		col3.setText(Messages.getString("ManagePathPrefixesDialog.ProjectSpanning")); //$NON-NLS-1$
		col3.setWidth(76);

		mappingTable.setHeaderVisible(true);
		mappingTable.setLinesVisible(true);

		// The Delete, Edit and Add buttons are stacked vertically to the right of the table.
		Composite buttonArea = new Composite( mappingsArea, SWT.NONE);
        rowLayout = new RowLayout( SWT.VERTICAL );
        buttonArea.setLayout( rowLayout);
        rowData = new RowData();
        rowData.width = 100;
        buttonArea.setLayoutData( rowData);
       
		deleteButton = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
		deleteButton.setText(Messages.getString("ManagePathPrefixesDialog.Delete")); //$NON-NLS-1$
		deleteButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				deleteSelection();
				// After a deletion nothing is selected, so both buttons are switched off until the
				// next selection.
				deleteButton.setEnabled(false);
				editButton.setEnabled(false);			
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		rowData = new RowData();
		rowData.width = 85;
		deleteButton.setLayoutData(rowData);

		editButton = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
		editButton.setText(Messages.getString("ManagePathPrefixesDialog.Edit")); //$NON-NLS-1$
		editButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				editMapping();
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		rowData = new RowData();
		rowData.width = 85;
		editButton.setLayoutData(rowData);
		
		Button addButton = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
		addButton.setText(Messages.getString("ManagePathPrefixesDialog.Add")); //$NON-NLS-1$
		addButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				addMapping();
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		rowData = new RowData();
		rowData.width = 85;
		addButton.setLayoutData(rowData);
		
		// No row is selected when the dialog opens, so neither Delete nor Edit can apply yet.
		deleteButton.setEnabled(false);
		editButton.setEnabled(false);

		// Needs mappingTable to exist, because it adds rows to it.
		fillLists();
		
		return baseArea;
	}
    
	/**
	 * Project mappings are appended in their stored order, then each global mapping is placed with
	 * getInsertIndex, and its row goes to the same index so list and table stay aligned.
	 */
	private void fillLists() {
		Iterator iterator = projectMappingsList.iterator();
		shownMappingsList = new ArrayList();
		toBeDeleted = new ArrayList();
		toBeAdded = new ArrayList();
		toBeEdited = new Hashtable();

		while (iterator.hasNext()) {
			PathPrefixMapping mapping = (PathPrefixMapping) iterator.next();
			shownMappingsList.add(mapping);

			TableItem item = new TableItem(mappingTable, SWT.NONE);
			item.setText(new String[] {
					mapping.getSubPathToReplace().getValue(),
					mapping.getReplacePath().getValue(), 
					showDisplayString(mapping.getProjectSpannning() ) } );
			item.setChecked(mapping.isActive());
		}
		
		iterator = globalMappingsList.iterator();
		while (iterator.hasNext()) {
			PathPrefixMapping mapping = (PathPrefixMapping) iterator.next();
			int index = getInsertIndex(shownMappingsList, mapping);
			shownMappingsList.add(index, mapping);

			TableItem item = new TableItem(mappingTable, SWT.NONE, index);
			item.setText(new String[] {
					mapping.getSubPathToReplace().getValue(),
					mapping.getReplacePath().getValue(), 
					showDisplayString(mapping.getProjectSpannning() ) } );
			item.setChecked(mapping.isActive());
		}
	}
	
	/**
	 * Gives the localized yes or no text for the project-spanning column.
	 */
	private String showDisplayString( boolean isSpanning ) {
		String displayString;
		if( isSpanning ) {
			displayString = Messages.getString("ManagePathPrefixesDialog.Yes");
		} else {
			displayString = Messages.getString("ManagePathPrefixesDialog.No");
		}
		return displayString;
	}
	
	/**
	 * Walks the selected indices from last to first, so that, for an ascending selection, removing
	 * a later entry does not shift the earlier indices still to be read. The table rows are
	 * removed afterwards in one call with the original indices.
	 */
	private void deleteSelection() {
		int[] selection = mappingTable.getSelectionIndices();
		for(int c = selection.length - 1; c >=0; --c){							
			toBeDeleted.add((PathPrefixMapping)shownMappingsList.get(selection[c]));			
			shownMappingsList.remove((PathPrefixMapping)shownMappingsList.get(selection[c]));			
		}
		mappingTable.remove(selection);
	}
	
	/**
	 * Opens the edit dialog with the shown list; a return code of 0 is the OK button, and only
	 * then is the new mapping added at its sorted index in both list and table.
	 */
	private void addMapping(){
		EditPathPrefixDialog dialog = new EditPathPrefixDialog(parentShell, modelController, 
				shownMappingsList);
		
		if(dialog.open() == 0){
			PathPrefixMapping mapping = dialog.getMapping();
			toBeAdded.add(mapping);			
			int index = getInsertIndex(shownMappingsList, mapping);
			shownMappingsList.add( index, mapping );
			TableItem item = new TableItem( mappingTable, SWT.NONE, index );			 
			item.setChecked(mapping.isActive());
			item.setText(new String[] {
					mapping.getSubPathToReplace().getValue(),
					mapping.getReplacePath().getValue(),				
					showDisplayString( mapping.getProjectSpannning() ) } );
		}
		return;
	}

	/**
	 * Returns where a mapping belongs in the list so that more specific patterns come first.
	 * Entries are grouped by the first character of the pattern, compared ignoring case. Within a
	 * group, the rest of the pattern is compared with case. A pattern that extends an existing one
	 * goes before it. Example: with ["C:/a"], "C:/a/b" gets index 0, and "C:/b" gets index 1. An
	 * empty list gives 0. An empty pattern (the whole path) is extended by every other one, so it
	 * goes after them.
	 */
	public static int getInsertIndex( ArrayList existingList, PathPrefixMapping newEntry ) {		
		// An empty pattern goes to the end of the list.
		if( newEntry.getSubPathToReplace().getValue().length() == 0 ) {
			return existingList.size();
		}
		int index = 0;
		// The first character is split off because it is compared ignoring case, while the rest of
		// the pattern is compared with case.
		String headOfMapping = newEntry.getSubPathToReplace().getValue().substring(0,1);
		String tailOfMapping = newEntry.getSubPathToReplace().getValue().substring(1);
		Iterator iterator = existingList.iterator();
		int i = 0;
		while( iterator.hasNext() ) {
			PathPrefixMapping currentMapping = (PathPrefixMapping) iterator.next();
			// An existing empty pattern stops the scan, so every non-empty pattern goes before it.
			if( currentMapping.getSubPathToReplace().getValue().length() == 0 ) {
				index = i;
				break;
			}
			String headOfCurrent = currentMapping.getSubPathToReplace().getValue().substring(0,1);
			String tailOfCurrent = currentMapping.getSubPathToReplace().getValue().substring(1);
			
			// new pattern sorts before the current one and is no prefix of it -> insert before
			if( ((tailOfMapping.compareTo(tailOfCurrent) < 0 && !tailOfCurrent.startsWith(tailOfMapping)) && headOfMapping.equalsIgnoreCase(headOfCurrent)) ||
				(headOfMapping.compareToIgnoreCase(headOfCurrent) < 0) ) {
				index = i;
				break;
			}
			// new pattern starts with the current one -> insert before,
			// except when the new entry is project spanning and both patterns are equal,
			// in this case it is inserted after
			else if( tailOfMapping.startsWith(tailOfCurrent) && headOfMapping.equalsIgnoreCase(headOfCurrent)) {
				// For equal patterns a project mapping goes before the existing entry and a
				// project-spanning one after it. Example: with ["C:/a"], a spanning "C:/a" gets
				// index 1, but a project "C:/a" gets 0.
				if( newEntry.getProjectSpannning() ) {
					if( tailOfMapping.compareTo(tailOfCurrent) == 0 ) {
						index = i + 1;
					}
					else {					
						index = i;
					}
				}
				else {					
					index = i;
				}
				break;
			}
			else {
				// Past the current entry; if the loop ends without a break, the new entry goes at
				// the end.
				index = i + 1;
			}
			i++;
		}		
		return index;
	}

	/**
	 * The old row is removed from both list and table before the edited mapping is re-sorted, so a
	 * changed pattern can move the entry to another row.
	 */
	private void editMapping(){
		int[] selection = mappingTable.getSelectionIndices();
		if(selection.length == 1){
			EditPathPrefixDialog dialog = new EditPathPrefixDialog(parentShell, modelController, 
					shownMappingsList, (PathPrefixMapping)shownMappingsList.get(selection[0]));
			
			if(dialog.open() == 0){
				PathPrefixMapping mapping = dialog.getMapping();
				toBeEdited.put(new Integer(selection[0]), mapping);
				shownMappingsList.remove(selection[0]);
				mappingTable.remove(selection[0]);
				int index = getInsertIndex( shownMappingsList, mapping );
				shownMappingsList.add( index, mapping );
				TableItem item = new TableItem( mappingTable, SWT.NONE, index );
				item.setText(new String[] {
						mapping.getSubPathToReplace().getValue(),
						mapping.getReplacePath().getValue(),							
						showDisplayString( mapping.getProjectSpannning() ) } );
				item.setChecked(mapping.isActive());
			}
		}
		return;
	}
		
	@Override
	public void okPressed(){
		// With pending deletions the user confirms first, and the message includes how many there
		// are. Changes are saved only if OK, button 0, is chosen, but super.okPressed closes the
		// dialog either way.
		if(this.toBeDeleted.size() > 0)	{	
			MessageDialog mDialog = new MessageDialog( this.parentShell, 
					Messages.getString("ManagePathPrefixesDialog.delete.title"), //$NON-NLS-1$
					null,
					Messages.getString("ManagePathPrefixesDialog.delete.message1") + toBeDeleted.size() + Messages.getString("ManagePathPrefixesDialog.delete.message2"), //$NON-NLS-1$ //$NON-NLS-2$
					MessageDialog.WARNING,
					new String[] { IDialogConstants.OK_LABEL,
							IDialogConstants.CANCEL_LABEL }, 0	);
	
			if (mDialog.open() == 0)			
				this.manifestChanges();
			
			super.okPressed();
		} 
		else {
			// With no deletions, changes are saved without asking.
			this.manifestChanges();
			super.okPressed();
		}
	}
	
		
	/**
	 * Both stores are written from shownMappingsList, which already holds every addition, edit,
	 * deletion and check-box change. The non-spanning mappings go to the project store and the
	 * spanning ones to the global store.
	 */
	private void manifestChanges() {
		this.projectPreferenceStore.putString( PROJECT_PATH_ALIGNMENTS, encodeAlignmentStrings(
				extractProjectMappings(this.shownMappingsList)));
		this.globalPreferenceStore.setValue( GLOBAL_PATH_ALIGNMENTS, encodeAlignmentStrings(
				extractSpanningMappings(this.shownMappingsList)));
		
		//refresh all Paths
		Collection projectAgents = DocumentModulePlugin.getDefault().getProjectManager().getProjectAgentsOfAllOpenProjects();
		Iterator projectIterator = projectAgents.iterator();
		while(projectIterator.hasNext()){
			IProjectAgent pa = (IProjectAgent)projectIterator.next();
			IModelController currentModelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(pa.getProjectUID());
			
			Collection fileSystemLinks = currentModelCtrl.getAllItems("dcm.filesystemlink"); //$NON-NLS-1$
			Iterator linkIterator = fileSystemLinks.iterator();
			while (linkIterator.hasNext()) {
				RLFileSystemLink fileLink = (RLFileSystemLink) linkIterator.next();
					
				String oldURL = fileLink.getLocalURL();
				// Each link recalculates its local URL with the new mappings. A link whose URL
				// changed starts its own refresh thread over the project's whole link collection.
				fileLink.calculateLocalURLs(1,currentModelCtrl.getProjectAgent());
				
				if(!oldURL.equals(fileLink.getLocalURL()))
					(new RefreshFileLinkThread(fileSystemLinks, new RefreshDataViewRunnable(Display.getCurrent(), fileSystemLinks, pa.getPropertyChangesProviderManager()))).start();
			}
			
			// After all links are recalculated, listeners of each project are told that the
			// RLFileSystemLink model was refreshed, with all its links.
			IPropertyChanges propertyChanges = new PropertyChanges(null, fileSystemLinks, null);
	        pa.getPropertyChangesProviderManager().modelRefreshed(propertyChanges, RLFileSystemLink.class);
		}
	}

	/**
	 * Writes each mapping as pattern<>replacement<>active and joins the mappings with <#>, with no
	 * separator after the last one. Example: ("C:/a","D:/b",true) and ("X","Y",false) give
	 * "C:/a<>D:/b<>true<#>X<>Y<>false". The spanning flag is not written.
	 */
	public static String encodeAlignmentStrings( Collection mappings ) {
		StringBuffer encodedString = new StringBuffer();
		Iterator iterator = mappings.iterator();
		int counter = 0;
		while( iterator.hasNext() ) {
			PathPrefixMapping mapping = (PathPrefixMapping) iterator.next();			
			encodedString.append( mapping.getSubPathToReplace().getValue() );
			encodedString.append( "<>" ); //$NON-NLS-1$
			encodedString.append( mapping.getReplacePath().getValue() );
			encodedString.append( "<>" ); //$NON-NLS-1$
			encodedString.append( mapping.isActive() );
			counter++;
			if( counter < mappings.size() ) {
				encodedString.append( "<#>" ); //$NON-NLS-1$
			}
		}		
		return encodedString.toString();
	}
	
	/**
	 * Reverses encodeAlignmentStrings. Split with limit 0 drops trailing empty pieces but keeps a
	 * leading empty piece, so an empty pattern survives. Pieces with fewer than three fields are
	 * skipped. Any active text other than "true", in any case, becomes false.
	 */
	public static ArrayList<PathPrefixMapping> decodeAlignmentStrings( String encodedMappings, boolean projectSpanning ) {
		ArrayList<PathPrefixMapping> mappings;
		if( encodedMappings.length() > 0 ) {
			String[] stringPairs = encodedMappings.split("<#>", 0);
			mappings = new ArrayList<PathPrefixMapping>( stringPairs.length );		
			if( stringPairs.length > 0 ) {
				Pattern pairSepPattern = Pattern.compile("<>");
				for( String stringPair : stringPairs) {
					String[] triple = pairSepPattern.split( stringPair, 0 );
					if( triple.length > 2 ) {						
						mappings.add( 
								new PathPrefixMapping( triple[0], triple[1], projectSpanning, 
										Boolean.parseBoolean( triple[2]) ));
					}
				}			
			}
		}
		else {
			mappings = new ArrayList<PathPrefixMapping>(0);
		}
		
		return mappings;
	}

	/**
	 * Keeps the shown order, so saved project mappings decode in that same order next time.
	 */
	private Collection extractProjectMappings( Collection allMappings ) {
		Collection projectMappings = new ArrayList();
		Iterator iAll = allMappings.iterator();
		while( iAll.hasNext() ) {
			PathPrefixMapping mapping = (PathPrefixMapping) iAll.next();
			if( mapping.getProjectSpannning() == false ) {
				projectMappings.add( mapping );
			}
		}		
		return projectMappings;		
	}

	/**
	 * Collects the project-spanning mappings for the global store, in the order they are shown.
	 */
	private Collection extractSpanningMappings( Collection allMappings ) {
		Collection spanningMappings = new ArrayList();
		Iterator iAll = allMappings.iterator();
		while( iAll.hasNext() ) {
			PathPrefixMapping mapping = (PathPrefixMapping) iAll.next();
			if( mapping.getProjectSpannning() == true ) {
				spanningMappings.add( mapping );
			}
		}		
		return spanningMappings;		
	}
}
