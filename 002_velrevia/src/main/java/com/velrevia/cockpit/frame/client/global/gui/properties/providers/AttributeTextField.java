/*
 * Binds one SWT text field to one attribute of an attribute owner. The constructor takes
 * editability from the dialog and enables the field only for a writable owner whose permission
 * check returns no problems. It then loads the current value through reset. A modify listener
 * flags user edits, and reset detaches that listener while writing the stored value, so the reload
 * is not counted as an edit. getText turns the typed text back into an attribute value, using the
 * multi-line text type for text attributes and the string type otherwise.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Locale;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class AttributeTextField implements ModifyListener {

	private static final ILogger logger = Logger.getLogger(AttributeTextField.class);

	private final IAttributeType attributeType;
	private final Text textField;
	private boolean textIsModified = false;
	private final IAttributeOwner attributeOwner;
	/**
	 * Stays null when the owner is not writable, so getModificationProblems returns null in that
	 * case.
	 */
	private Collection<IModificationProblem> modificationProblems;

	public AttributeTextField(IAttributeOwner attributeOwner, IAttributeType attributeType, Text textField,
			IPropertiesDialog dialog) {
		assert (attributeType != null);
		this.attributeType = attributeType;
		this.textField = textField;
		this.attributeOwner = attributeOwner;

		textField.setEditable(dialog.mayModify());
		textField.addModifyListener(this);

		if (attributeOwner instanceof IAttributeOwnerRW) {
			textField.setEnabled(true);

			IAttributeOwnerRW rw = (IAttributeOwnerRW) attributeOwner;
			modificationProblems = rw.checkGeneralAttributeModificationPermission(attributeType);
			textField.setEnabled(modificationProblems.isEmpty());
		} else {
			textField.setEnabled(false);
		}

		// Runs after the listener is added; reset removes and re-adds it, so the initial load
		// leaves isModified false.
		reset();
	}

	public Collection<IModificationProblem> getModificationProblems() {
		return modificationProblems;
	}

	public boolean mayModifyInGeneral() {
		if (attributeOwner instanceof IAttributeOwnerRW) {
			IAttributeOwnerRW rw = (IAttributeOwnerRW) attributeOwner;
			// Checks permission afresh on each call rather than reusing modificationProblems.
			Collection<IModificationProblem> modProblems = rw.checkGeneralAttributeModificationPermission(attributeType);
			return (modProblems.isEmpty());
		}
		return false;
	}

	public void reset() {
		textField.removeModifyListener(this);
		try {
			Object value = attributeOwner.getAttribute(attributeType.getAttributeTypeID()).getAttributeValue();

			String valueAsString;
			if (attributeType.getDataType() instanceof DataTypeText) {
				valueAsString = DataTypeText.getInstanceText().getValueAsMultiLineString(value);
			} else {
				// Non-text types are rendered on one line, passing a comma as separator and
				// formatting with the default locale.
				valueAsString = attributeType.getDataType().getValueAsSingleLineString(value, attributeType.getValueRange(), ",", Locale.getDefault());
			}

			this.setText(valueAsString);
			textIsModified = false;
		} catch (ExInvalidAttributeType e) {
			// On an invalid attribute type the field keeps its old text and textIsModified keeps
			// its old value; the listener is still re-added below.
			AttributeTextField.logger.error("could not execute", e);
		}
		textField.addModifyListener(this);
	}

	public boolean isModified() {
		return textIsModified;
	}

	public void modifyText(ModifyEvent e) {
		textIsModified = true;
	}

	public Object getText() {
		if (attributeType.getDataType() instanceof DataTypeText) {
			// Range and locale are passed as null here, unlike the locale-aware formatting in
			// reset.
			return DataTypeText.getInstanceText().getAttributeValueFromString(textField.getText(), null, null);
		} else {
			return DataTypeString.getInstanceString().getAttributeValueFromString(textField.getText(), null, null);
		}
	}

	public IAttributeTypeID getAttributeTypeID() {
		return attributeType.getAttributeTypeID();
	}

	public String getAttributeTypeDisplayName() {
		return attributeType.getDisplayName();
	}

	public void setText(String text) {
		textField.setText(text);
	}
}
