/*
 * Acts as the first wizard page. It lists the given attribute types by display name in a read-only
 * combo and preselects the one whose human-readable ID was chosen last, which is kept in the
 * workbench preference store. The choice is exposed through getAttributeType. Each combo item
 * carries its attribute type as widget data, keyed by the item's index as a string, and the
 * selection listener reads it back from there. getNextPage routes to the value page named after
 * the chosen type, so the wizard must hold a page under that name for each type.
 */
package com.velrevia.cockpit.frame.client.global.tools.attributesetter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.Messages;

import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class AttributeSetterChooseAttributeWizardPage extends WizardPage {

	public final static String PAGENAME = "attribute";
	/**
	 * Preference key under which the human-readable ID of the last picked attribute type is stored
	 * between wizard runs.
	 */
	private static final String LAST_FLAG_ATTRIBUTE_TYPE_ID = "com.velrevia.cockpit.frame.modelelementidtool.last_attribute_type_id";

	private final List<IAttributeType> attributeTypes;
	/**
	 * Stays null when the list is empty, since then nothing is preselected and no selection can
	 * occur.
	 */
	private IAttributeType attributeType;

	public AttributeSetterChooseAttributeWizardPage(final List<IAttributeType> attributeTypes, final int nrOfSelectedElements) {
		super(PAGENAME);
		this.attributeTypes = attributeTypes;
		setTitle(Messages.getString("AttributeSetterChooseAttributeWizardPage.Title"));
		// The element count is bound into the localized description text.
		setDescription(NLS.bind(Messages.getString("AttributeSetterChooseAttributeWizardPage.Description"), Integer.valueOf(nrOfSelectedElements)));
	}

	public IAttributeType getAttributeType() {
		return this.attributeType;
	}

	public void createControl(final Composite parent) {
		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		base.setLayout(layout);

		// property combo selection...
		final Label attributeLabel = new Label(base, SWT.WRAP);
		attributeLabel.setText(Messages.getString("AttributeSetterChooseAttributeWizardPage.Property"));
		GridData gridData = new GridData(GridData.BEGINNING);
		attributeLabel.setLayoutData(gridData);

		final String lastAttributeTypeId = PlatformUI.getPreferenceStore().getString(LAST_FLAG_ATTRIBUTE_TYPE_ID);
		int lastAttributeTypeIndex = -1;

		final Combo attributeCombo = new Combo(base, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		attributeCombo.setLayoutData(gridData);


		for (final IAttributeType currentAttributeType : this.attributeTypes) {
			// The index is read before add, so the data keys "0", "1", ... match the combo
			// positions of the items.
			final int currentIndex = attributeCombo.getItemCount();
			attributeCombo.add(currentAttributeType.getDisplayName());
			attributeCombo.setData(Integer.toString(currentIndex), currentAttributeType);

			// If several types share the stored ID, the last match wins.
			if (currentAttributeType.getHumanReadableID().equals(lastAttributeTypeId)) {
				lastAttributeTypeIndex = currentIndex;
			}
		}

		// Example: the stored ID matches none of three listed types, so item 0 is preselected.
		// With an empty list the index stays -1, and neither a selection nor attributeType is set.
		if (lastAttributeTypeIndex == -1 && attributeCombo.getItemCount() > 0) {
			lastAttributeTypeIndex = 0;
		}

		if (lastAttributeTypeIndex > -1) {
			attributeCombo.select(lastAttributeTypeIndex);
			// The field is set directly because Combo.select does not fire a selection event, so
			// the listener would not record the preselection.
			this.attributeType = (IAttributeType) attributeCombo.getData(Integer.toString(lastAttributeTypeIndex));
		}

		attributeCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(final SelectionEvent e) {
				// nothing
			}

			public void widgetSelected(final SelectionEvent e) {
				final int index = attributeCombo.getSelectionIndex();
				// An index of -1 means no item is selected, and the last choice is kept.
				if (index > -1) {
					final String strIndex = Integer.toString(index);

					AttributeSetterChooseAttributeWizardPage.this.attributeType = (IAttributeType) attributeCombo.getData(strIndex);
					// The choice is persisted right away, so it is remembered even if the wizard
					// is then cancelled.
					PlatformUI.getPreferenceStore().setValue(LAST_FLAG_ATTRIBUTE_TYPE_ID, AttributeSetterChooseAttributeWizardPage.this.attributeType.getHumanReadableID());
				}
			}
		});

		setControl(base);
	}

	@Override
	public IWizardPage getNextPage() {
		// Looks up the page under the name built by getPageName, which is "value." followed by the
		// chosen type's UID.
		return getWizard().getPage(AttributeSetterChooseValueWizardPage.getPageName(this.attributeType));
	}
}
