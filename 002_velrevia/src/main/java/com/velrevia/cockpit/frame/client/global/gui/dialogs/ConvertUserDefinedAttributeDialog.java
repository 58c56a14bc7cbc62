/*
 * Lets the user give an existing user defined attribute a new ID and display name, converting it
 * into a custom property. The form is an AttributeTypesRowSetForDialog in edit mode with an
 * editable ID and no value range row. okPressed copies the row set's values onto the attribute
 * type passed in.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeTypesModifier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for converting a user defined attribute into a custom property. 
 */
public class ConvertUserDefinedAttributeDialog extends AbstractUserDefinedAttributeDialog {
		
	private final AttributeType attributeType;

	/**
	 * Created in createDialogArea; okPressed reads the entered values from it.
	 */
	private AttributeTypesRowSetForDialog rowSet;

	private final IAttributeTypesModifier typesModifier;	
	
	
	/**
	 * @param parentShell Shell
	 * @param projectAgent IFrameProjectAgent
	 * @param attributeType AttributeType
	 * @param typesModifier typesModifier
	 */
	public ConvertUserDefinedAttributeDialog(Shell parentShell, IFrameProjectAgent projectAgent, 
				  AttributeType attributeType, IAttributeTypesModifier typesModifier) {
		super(parentShell, projectAgent);
				
		this.attributeType = attributeType;
	    this.typesModifier = typesModifier;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.getString("ConvertUserDefinedAttributeDialog.convert_property")); //$NON-NLS-1$
		
		setTitle(Messages.getString("ConvertUserDefinedAttributeDialog.convert_property")); //$NON-NLS-1$
		setMessage(Messages.getString("ConvertUserDefinedAttributeDialog.convert_existing_property")); //$NON-NLS-1$
		    
	    Composite base = new Composite(parent, SWT.NONE);
	    base.setLayoutData(new GridData(GridData.FILL_BOTH));
	    base.setLayout(new GridLayout());
	    
	    // Passing this dialog lets the row set show its validation errors through setMessage.
	    rowSet = new AttributeTypesRowSetForDialog(this, base, this.attributeType, getProjectAgent(), this.typesModifier, true, false);
	    
	    return base;
	}
	
	protected Control createButtonBar(Composite parent) {
        Control btnBar = super.createButtonBar(parent);
        // OK is enabled from the start, before any field has changed.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        return btnBar;
    }

	/**
	 * Convert the attribute type. Set new ID and Displayname.
	 */
	protected void okPressed() {	
		// The row set's fields hold the latest text, updated by its modify listeners on every
		// change.
		String id = rowSet.getHumanReadableID();
	    String displayName = rowSet.getDisplayName();
		// The attribute is converted with the new ID first and then renamed; both calls change the
		// instance held by this dialog.
		this.attributeType.convertToCustomProperty(id);		
		this.attributeType.setDisplayName(displayName);
		
	    super.okPressed();
	}

	/**
	 * Returns the same instance that was passed to the constructor, changed in place by okPressed.
	 */
	public IAttributeType getAttributeType() {
		return this.attributeType;
	}    
}
