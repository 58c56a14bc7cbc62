/*
 * Acts as the second wizard page for one attribute type. The user enters a value through an
 * editing control created by the type's data type, limited by the type's value range, and
 * getAttributeValue returns the latest value. The page name is derived from the type's UID so that
 * the attribute page can find it. Its previous page is always the attribute page, and it has no
 * next page. createControl must run before getAttributeValue returns anything but null, and before
 * disposeResources releases the control.
 */
package com.velrevia.cockpit.frame.client.global.tools.attributesetter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.ISWTControlModifiedListener;
import com.velrevia.cockpit.frame.client.global.Messages;

import java.util.Collections;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AttributeSetterChooseValueWizardPage extends WizardPage {

	private static final String PAGENAME_VALUEPREFIX = "value.";

	private final IAttributeType attributeType;
	/**
	 * Null until createControl seeds it with the data type's default, and then replaced on each
	 * change reported by the value control.
	 */
	private Object attributeValue;
	private IAttributeTypeDataType.ISWTControlForModification valueControl;

	/**
	 * Example: a type whose UID is "x1" gives "value.x1". The constructor and the attribute page's
	 * getNextPage both rely on this name, so each type needs its own page.
	 */
	static String getPageName(final IAttributeType attributeType) {
		return new StringBuilder(PAGENAME_VALUEPREFIX).append(attributeType.getAttributeTypeID().getUID()).toString();
	}

	public AttributeSetterChooseValueWizardPage(final IAttributeType attributeType, final int nrOfSelectedElements) {
		super(getPageName(attributeType));
		this.attributeType = attributeType;
		setTitle(Messages.getString("AttributeSetterChooseValueWizardPage.Title"));
		setDescription(NLS.bind(Messages.getString("AttributeSetterChooseValueWizardPage.Description"), Integer.valueOf(nrOfSelectedElements)));
	}

	public Object getAttributeValue() {
		return this.attributeValue;
	}

	public void createControl(final Composite parent) {
		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		base.setLayout(layout);

		final Label valueLabel = new Label(base, SWT.WRAP);
		valueLabel.setText(Messages.getString("AttributeSetterChooseValueWizardPage.Value"));
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.LEFT;
		gridData.verticalAlignment = SWT.TOP;
		valueLabel.setLayoutData(gridData);


		final Composite valueComposite = new Composite(base, SWT.NONE);
		valueComposite.setLayout(new GridLayout());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		valueComposite.setLayoutData(gridData);

		final IAttributeTypeDataType dataType = this.attributeType.getDataType();
		final IValueRange valueRange = this.attributeType.getValueRange();

		// The default serves both as the field's value and as the control's starting value, so
		// finishing without any edit yields the default.
		this.attributeValue = dataType.getDefaultValue();

		// Only modified is acted on, and each new value from the control replaces attributeValue.
		// Progress notifications are ignored.
		this.valueControl = dataType.createSWTControlForModifying(valueComposite, Collections.singleton(new ISWTControlModifiedListener() {

			public void modified(final Object newValue, final Object additionalInfo) {
				AttributeSetterChooseValueWizardPage.this.attributeValue = newValue;
			}

			public void setModificationInProgress(final boolean modificationInProgress) {
			}
		}), this.attributeValue, valueRange);

		gridData = new GridData();
		gridData.verticalAlignment = dataType.getSWTVerticalFillHint();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		// The control grabs extra vertical space only when the data type asks to fill vertically,
		// so a control with another vertical alignment does not claim the spare height.
		gridData.grabExcessVerticalSpace = gridData.verticalAlignment == GridData.FILL;
		gridData.heightHint = dataType.getSWTHeightHint();
		this.valueControl.getControl().setLayoutData(gridData);

		setControl(base);
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Always leads back to the attribute page by its fixed name, however this page was
		// reached.
		return getWizard().getPage(AttributeSetterChooseAttributeWizardPage.PAGENAME);
	}

	@Override
	public IWizardPage getNextPage() {
		// Returning null makes this the last page of the sequence.
		return null;
	}

	public void disposeResources() {
		// Only valid after createControl, which is where valueControl is assigned.
		this.valueControl.dispose();
	}
}
