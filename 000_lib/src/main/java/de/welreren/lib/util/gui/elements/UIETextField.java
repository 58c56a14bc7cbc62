package de.welreren.lib.util.gui.elements;

import de.welreren.lib.util.valueranges.IValueRangeHelperText;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A text field bound to a value through its value range helper. The field shows the value after
 * setValue, and getValue writes the shown text back into the value.
 */
public class UIETextField {

	private final String name;
	private final IValueRangeHelperText valueRangeHelper;
	private final List<ModifyListener> modifyListeners = new ArrayList<ModifyListener>();
	private Text text;
	private boolean editable = true;


	public UIETextField(String name, IValueRangeHelperText valueRangeHelper) {
		this.name = name;
		this.valueRangeHelper = valueRangeHelper;
	}

	/**
	 * Creates the text widget on the first call; later calls return the same widget.
	 */
	public Control getControl(Composite parent) {
		if (this.text == null || this.text.isDisposed()) {
			this.text = new Text(parent, SWT.SINGLE | SWT.BORDER);
			this.text.setEditable(this.editable);
			for (ModifyListener listener : this.modifyListeners) {
				this.text.addModifyListener(listener);
			}
		}
		return this.text;
	}

	public void addModifyListener(ModifyListener listener) {
		this.modifyListeners.add(listener);
		if (this.text != null && !this.text.isDisposed()) {
			this.text.addModifyListener(listener);
		}
	}

	/**
	 * Shows the current value.
	 */
	public void setValue() {
		forceText(this.valueRangeHelper.getDisplayFormat());
	}

	/**
	 * Writes the shown text into the value.
	 */
	public void getValue() {
		this.valueRangeHelper.setPersistentValue(getCurrentValue());
	}

	/**
	 * Shows the given text whether or not the field is editable.
	 */
	public void forceText(String newText) {
		if (this.text != null && !this.text.isDisposed()) {
			this.text.setText(newText == null ? "" : newText); //$NON-NLS-1$
		}
	}

	public String getCurrentValue() {
		if (this.text == null || this.text.isDisposed()) {
			return this.valueRangeHelper.getDisplayFormat();
		}
		return this.text.getText();
	}

	/**
	 * Null if the shown text is a valid value, otherwise why it is not.
	 */
	public String checkCurrentValue() {
		String reason = this.valueRangeHelper.getInvalidityReason(getCurrentValue());
		if (reason == null) {
			return null;
		}
		return this.name + ": " + reason; //$NON-NLS-1$
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		if (this.text != null && !this.text.isDisposed()) {
			this.text.setEditable(editable);
		}
	}
}
