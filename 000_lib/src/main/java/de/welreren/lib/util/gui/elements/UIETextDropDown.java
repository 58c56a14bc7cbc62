package de.welreren.lib.util.gui.elements;

import de.welreren.lib.util.valueranges.IValueRangeHelperList;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A drop-down list of the values a value range allows, bound to a value through its value range
 * helper. The list shows the value after setValue, and getValue writes the chosen entry back
 * into the value.
 */
public class UIETextDropDown {

	private final String name;
	private final IValueRangeHelperList valueRangeHelper;
	private final List<ModifyListener> modifyListeners = new ArrayList<ModifyListener>();
	private Combo combo;
	private boolean enabled = true;


	public UIETextDropDown(String name, IValueRangeHelperList valueRangeHelper) {
		this.name = name;
		this.valueRangeHelper = valueRangeHelper;
	}

	/**
	 * Creates the drop-down list on the first call; later calls return the same widget.
	 */
	public Control getControl(Composite parent) {
		if (this.combo == null || this.combo.isDisposed()) {
			this.combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
			this.combo.setItems(this.valueRangeHelper.getDisplayFormatsOfAllowedValues());
			this.combo.setEnabled(this.enabled);
			for (ModifyListener listener : this.modifyListeners) {
				this.combo.addModifyListener(listener);
			}
		}
		return this.combo;
	}

	public void addModifyListener(ModifyListener listener) {
		this.modifyListeners.add(listener);
		if (this.combo != null && !this.combo.isDisposed()) {
			this.combo.addModifyListener(listener);
		}
	}

	/**
	 * Selects the entry of the current value.
	 */
	public void setValue() {
		if (this.combo != null && !this.combo.isDisposed()) {
			int index = this.combo.indexOf(this.valueRangeHelper.getDisplayFormat());
			if (index >= 0) {
				this.combo.select(index);
			}
			else {
				this.combo.deselectAll();
			}
		}
	}

	/**
	 * Writes the chosen entry into the value.
	 */
	public void getValue() {
		this.valueRangeHelper.setPersistentValue(getCurrentValue());
	}

	public String getCurrentValue() {
		if (this.combo == null || this.combo.isDisposed()) {
			return this.valueRangeHelper.getDisplayFormat();
		}
		return this.combo.getText();
	}

	/**
	 * Null if the chosen entry is a valid value, otherwise why it is not.
	 */
	public String checkCurrentValue() {
		String reason = this.valueRangeHelper.getInvalidityReason(getCurrentValue());
		if (reason == null) {
			return null;
		}
		return this.name + ": " + reason; //$NON-NLS-1$
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (this.combo != null && !this.combo.isDisposed()) {
			this.combo.setEnabled(enabled);
		}
	}
}
