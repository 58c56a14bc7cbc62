/*
 * Modal dialog that lets the user pick three attribute types (an ID type, a combined-name type and
 * an ID-disabler type), each from a read-only combo filled from the collections given to the
 * constructor. Each combo preselects the type remembered in the workbench preference store by
 * human-readable ID, or else a default. Every user selection is written back to the store at once
 * and copied into a field that the getters return. After each selection the dialog shows an error
 * and disables OK if the ID and combined-name types share one attribute type ID. The caller reads
 * the getters once open returns OK.
 */
package com.velrevia.cockpit.frame.modelelementidtool.ui;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class UpdateIDsDialog extends TitleAreaDialog {

	/**
	 * Preference store keys that keep the human-readable ID of the last type chosen in each combo
	 * across dialog openings.
	 */
	private static final String LAST_IDDISABLER_ATTRIBUTE_TYPE_ID = "com.velrevia.cockpit.frame.modelelementidtool.last_iddisabler_attribute_type_id";
	private static final String LAST_ID_ATTRIBUTE_TYPE_ID = "com.velrevia.cockpit.frame.modelelementidtool.last_id_attribute_type_id";
	private static final String LAST_COMBINEDNAME_ATTRIBUTE_TYPE_ID = "com.velrevia.cockpit.frame.modelelementidtool.last_combinedname_attribute_type_id";

	/**
	 * Only used to fill the count into the title message.
	 */
	private final int numberOfSelectedElements;
	private final Collection<IAttributeType> idDisablerAttributeTypes;
	private final Collection<IAttributeType> idAttributeTypes;
	private final Collection<IAttributeType> combinedNameAttributeTypes;
	
	/**
	 * Current choices, set during preselection and on each combo selection; a choice stays null
	 * when its collection is empty.
	 */
	private IAttributeType idDisablerAttributeType;
	private IAttributeType idAttributeType;
	private IAttributeType combinedNameAttributeType;
	
	private Combo idDisablerAttributeCombo;
	private Combo idAttributeCombo;
	private Combo combinedNameAttributeCombo;
	
	/**
	 * True when the ID and combined-name types differ; updateErrorLabel sets it and updateButtons
	 * applies it to OK.
	 */
	private boolean okPossible;

	public UpdateIDsDialog(Shell parentShell, int numberOfSelectedElements, Collection<IAttributeType> idDisablerAttributeTypes, Collection<IAttributeType> idAttributeTypes, Collection<IAttributeType> combinedNameAttributeTypes) {
		super(parentShell);
		this.numberOfSelectedElements = numberOfSelectedElements;
		this.idDisablerAttributeTypes = idDisablerAttributeTypes;
		this.idAttributeTypes = idAttributeTypes;
		this.combinedNameAttributeTypes = combinedNameAttributeTypes;

	}

	public IAttributeType getIDDisablerAttributeType(){
		return idDisablerAttributeType;
	}

	public IAttributeType getIDAttributeType(){
		return idAttributeType;
	}

	public IAttributeType getCombinedNameAttributeType(){
		return combinedNameAttributeType;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.getString("UpdateIDsDialog.Title")); //$NON-NLS-1$
		// NLS.bind fills the selected element count into the description's {0} placeholder, so 5
		// selected elements bind as "5".
		this.setTitle(NLS.bind(Messages.getString("UpdateIDsDialog.Description"),Integer.toString(numberOfSelectedElements))); //$NON-NLS-1$


		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		// Two columns: each label sits left of its combo, so the rows follow in order ID, combined
		// name, ID disabler.
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;

		base.setLayout(layout);

		Label idAttributeLabel = new Label(base, SWT.WRAP);
		idAttributeLabel.setText(Messages.getString("UpdateIDsDialog.IDProperty")); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.BEGINNING);
		idAttributeLabel.setLayoutData(gridData);

		String lastIdAttributeTypeId = PlatformUI.getPreferenceStore().getString(LAST_ID_ATTRIBUTE_TYPE_ID);
		// Stays -1 when no item matches the remembered ID.
		int lastIDAttributeTypeIndex = -1; 

		idAttributeCombo = new Combo(base, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true; // Always grab all available space
		idAttributeCombo.setLayoutData(gridData);

		
		for (IAttributeType attributeType : idAttributeTypes) {
			// Read before add, so it equals the index the new item gets. The type is stored under
			// that index as a string key so a selection index can be mapped back to its type
			// object; the third item, for example, is stored under "2".
			int currentIndex = idAttributeCombo.getItemCount();  
			
			idAttributeCombo.add(attributeType.getDisplayName());
			idAttributeCombo.setData(Integer.toString(currentIndex), attributeType);
			
			// If several types carry the remembered ID, the last one wins.
			if(attributeType.getHumanReadableID().equals(lastIdAttributeTypeId)){
				lastIDAttributeTypeIndex = currentIndex;
			}
		}		
		
		// With no remembered match the first item is used; with an empty collection nothing is
		// selected and idAttributeType stays null.
		if(lastIDAttributeTypeIndex == -1 && idAttributeCombo.getItemCount()>0){
			lastIDAttributeTypeIndex = 0;
		}
		
		if(lastIDAttributeTypeIndex > -1){
			idAttributeCombo.select(lastIDAttributeTypeIndex);
			idAttributeType = (IAttributeType)idAttributeCombo.getData(Integer.toString(lastIDAttributeTypeIndex));
		}
				
		idAttributeCombo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				int index = idAttributeCombo.getSelectionIndex();
				if(index>-1){
					String strIndex = Integer.toString(index);
					
					// Maps the selection index back to its type through the string key stored
					// while filling the combo.
					idAttributeType = (IAttributeType)idAttributeCombo.getData(strIndex);
					
					// Stored as soon as the user selects, so the choice is remembered even if the
					// dialog is then cancelled.
					PlatformUI.getPreferenceStore().setValue(LAST_ID_ATTRIBUTE_TYPE_ID, idAttributeType.getHumanReadableID());
					// Re-checks the ID/combined-name clash and enables or disables OK to match.
					updateErrorLabelAndButtons();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		
		Label combinedNameAttributeLabel = new Label(base, SWT.WRAP);
		combinedNameAttributeLabel.setText(Messages.getString("UpdateIDsDialog.CombinedNameProperty")); //$NON-NLS-1$
		gridData = new GridData(GridData.BEGINNING);
		combinedNameAttributeLabel.setLayoutData(gridData);

		String lastCombinedNameAttributeTypeId = PlatformUI.getPreferenceStore().getString(LAST_COMBINEDNAME_ATTRIBUTE_TYPE_ID);
		int lastCombinedNameAttributeTypeIndex = -1; 

		combinedNameAttributeCombo = new Combo(base, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true; // Always grab all available space
		combinedNameAttributeCombo.setLayoutData(gridData);

		
		for (IAttributeType attributeType : combinedNameAttributeTypes) {
			int currentIndex = combinedNameAttributeCombo.getItemCount();  
			
			combinedNameAttributeCombo.add(attributeType.getDisplayName());
			combinedNameAttributeCombo.setData(Integer.toString(currentIndex), attributeType);
			
			if(attributeType.getHumanReadableID().equals(lastCombinedNameAttributeTypeId)){
				lastCombinedNameAttributeTypeIndex = currentIndex;
			}
		}		
		
		// Without a remembered match, the default avoids the chosen ID type. Index 0 is taken
		// unless its attribute type ID equals idAttributeType's and a second item exists; for
		// example, items [A, B] with A chosen as the ID type select B. With a single clashing item
		// the selection stays at 0 and the error shows. A remembered match is used as is, even if
		// it clashes.
		if(lastCombinedNameAttributeTypeIndex == -1 && combinedNameAttributeCombo.getItemCount()>0){
			lastCombinedNameAttributeTypeIndex = 0;
			combinedNameAttributeType = (IAttributeType)combinedNameAttributeCombo.getData(Integer.toString(lastCombinedNameAttributeTypeIndex));
			if(combinedNameAttributeType.getAttributeTypeID().equals(idAttributeType.getAttributeTypeID()) &&  combinedNameAttributeCombo.getItemCount()>1){
				lastCombinedNameAttributeTypeIndex =1;
				combinedNameAttributeType = (IAttributeType)combinedNameAttributeCombo.getData(Integer.toString(lastCombinedNameAttributeTypeIndex));				
			}
			combinedNameAttributeCombo.select(lastCombinedNameAttributeTypeIndex);
			
			
		} else if(lastCombinedNameAttributeTypeIndex > -1){
			combinedNameAttributeCombo.select(lastCombinedNameAttributeTypeIndex);
			combinedNameAttributeType = (IAttributeType)combinedNameAttributeCombo.getData(Integer.toString(lastCombinedNameAttributeTypeIndex));
		}
				
		combinedNameAttributeCombo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				int index = combinedNameAttributeCombo.getSelectionIndex();
				if(index>-1){
					String strIndex = Integer.toString(index);
					
					combinedNameAttributeType = (IAttributeType)combinedNameAttributeCombo.getData(strIndex);
					
					// As with the ID combo, the choice is persisted immediately.
					PlatformUI.getPreferenceStore().setValue(LAST_COMBINEDNAME_ATTRIBUTE_TYPE_ID, combinedNameAttributeType.getHumanReadableID());
					updateErrorLabelAndButtons();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

				
		Label idDisablerAttributeLabel = new Label(base, SWT.WRAP);
		idDisablerAttributeLabel.setText(Messages.getString("UpdateIDsDialog.IDDisablerProperty")); //$NON-NLS-1$
		gridData = new GridData(GridData.BEGINNING);
		idDisablerAttributeLabel.setLayoutData(gridData);

		String lastIdDisablerAttributeTypeId = PlatformUI.getPreferenceStore().getString(LAST_IDDISABLER_ATTRIBUTE_TYPE_ID);
		int lastIdDisablerAttributeTypeIndex = -1; 

		idDisablerAttributeCombo = new Combo(base, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true; // Always grab all available space
		idDisablerAttributeCombo.setLayoutData(gridData);

		
		for (IAttributeType attributeType : idDisablerAttributeTypes) {
			int currentIndex = idDisablerAttributeCombo.getItemCount();  
			
			idDisablerAttributeCombo.add(attributeType.getDisplayName());
			idDisablerAttributeCombo.setData(Integer.toString(currentIndex), attributeType);
			
			if(attributeType.getHumanReadableID().equals(lastIdDisablerAttributeTypeId)){
				lastIdDisablerAttributeTypeIndex = currentIndex;
			}
		}		
		
		// Same first-item fallback as the ID combo; the disabler choice is never compared with the
		// other two.
		if(lastIdDisablerAttributeTypeIndex == -1 && idDisablerAttributeCombo.getItemCount()>0){
			lastIdDisablerAttributeTypeIndex = 0;
		}
		
		if(lastIdDisablerAttributeTypeIndex > -1){
			idDisablerAttributeCombo.select(lastIdDisablerAttributeTypeIndex);
			idDisablerAttributeType = (IAttributeType)idDisablerAttributeCombo.getData(Integer.toString(lastIdDisablerAttributeTypeIndex));
		}
		
		
		idDisablerAttributeCombo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				int index = idDisablerAttributeCombo.getSelectionIndex();
				if(index>-1){
					String strIndex = Integer.toString(index);
					
					idDisablerAttributeType = (IAttributeType)idDisablerAttributeCombo.getData(strIndex);
					
					PlatformUI.getPreferenceStore().setValue(LAST_IDDISABLER_ATTRIBUTE_TYPE_ID, idDisablerAttributeType.getHumanReadableID());
					updateErrorLabelAndButtons();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// The OK button does not exist yet while the dialog area is built, so only the message and
		// okPossible are set here; createButtonsForButtonBar applies the flag once the buttons are
		// made.
		updateErrorLabel();
		
		return base;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The superclass creates OK and Cancel first, and updateButtons then needs the OK button
		// from getButton.
		super.createButtonsForButtonBar(parent);
		updateButtons();
	}
	
	private void updateErrorLabelAndButtons() {
		updateErrorLabel();
		updateButtons();
	}

	/**
	 * Compares by attribute type ID, not object identity. Both types must be set here, which holds
	 * because the action opens the dialog only with non-empty collections.
	 */
	private void updateErrorLabel() {
		if(combinedNameAttributeType.getAttributeTypeID().equals(idAttributeType.getAttributeTypeID()) ){
			this.setMessage(Messages.getString("SamePropertySelected"), IMessageProvider.ERROR); //$NON-NLS-1$
			okPossible=false;
		} else {
			// Clearing the message removes an earlier error once the clash is resolved.
			this.setMessage(null);
			okPossible=true;
		}
	}

	private void updateButtons() {
		getButton(IDialogConstants.OK_ID).setEnabled(okPossible);
	}

}
