/*
 * Collects the definition of a new user-defined attribute type for one data type. createDialogArea
 * builds a row set of inputs and hands it this dialog, so the rows drive OK state and messages
 * through the base-class callbacks. When OK is pressed, the row values are combined with a freshly
 * created ID and fixed capability flags into an AttributeType. getAttributeType then returns that
 * type, or null if the dialog was cancelled.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeTypesModifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AddUserDefinedAttributeDialog extends AbstractUserDefinedAttributeDialog {

	private final ICockpitDataType cockpitDataType;
	private final IAttributeTypesModifier typesModifier;
	private final IAttributeTypeSortCriterium sortCriterium;
	
	private AttributeTypesRowSetForDialog rowSet;
	
	private AttributeType attributeType;
	
	public AddUserDefinedAttributeDialog(Shell parentShell, IFrameProjectAgent projectAgent, final ICockpitDataType cockpitDataType, final IAttributeTypeSortCriterium sortCriterium, final IAttributeTypesModifier typesModifier) {
		super(parentShell, projectAgent);
		
		this.cockpitDataType = cockpitDataType;
		this.typesModifier = typesModifier;
		this.sortCriterium = sortCriterium;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		getShell().setText(Messages.getString("AddUserDefinedAttributeDialog.add_property")); //$NON-NLS-1$
		setTitle(Messages.getString("AddUserDefinedAttributeDialog.add_property")); //$NON-NLS-1$
		setMessage(Messages.getString("AddUserDefinedAttributeDialog.define_new_property")); //$NON-NLS-1$
		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		// Passing this dialog lets the rows enable OK or show errors while the user types. The
		// data type ID and modifier give the rows the context for their input.
		rowSet = new AttributeTypesRowSetForDialog(this, base, getProjectAgent(), cockpitDataType.getCockpitDataTypeID(), typesModifier);

		return base;
	}
	
	@Override
	protected void okPressed() {
		// The row set supplies the ID without its prefix;
		// createHumanReadableIDForCustomPropertyType derives the stored human-readable ID from it.
		String idWithoutPrefix = rowSet.getHumanReadableID();
		String humanReadableID = AttributeType.createHumanReadableIDForCustomPropertyType(idWithoutPrefix);

		// A new attribute type ID is created each time OK is pressed; no ID is taken from user
		// input.
		IAttributeTypeID id = AttributeTypeID.createAttributeTypeID();
		String displayName = rowSet.getDisplayName();
		IValueRange valueRange = rowSet.getValueRange();
		IAttributeTypeDataType dataType = rowSet.getDataType();

		// Every attribute created here is exportable, readable, history-capable and searchable,
		// but not writeable.
		final boolean isSOTypeExportable = true;
		final boolean isReadable = true;
		final boolean isWriteable = false;
		final boolean isHistoryCapable = true;
		final boolean isSearchable = true;
		
		// Built before super.okPressed closes the dialog, so the type is available to the caller
		// once the dialog returns.
		attributeType = new AttributeType(getProjectUID(), id, humanReadableID, displayName, sortCriterium, dataType, cockpitDataType.getCockpitDataTypeID(), valueRange, isSOTypeExportable, isReadable, isWriteable, isHistoryCapable, isSearchable);
		
		super.okPressed();
	}
	
	@Override
	public IAttributeType getAttributeType() {
		// Stays null if the dialog was cancelled or closed without OK.
		return attributeType;
	}

}
