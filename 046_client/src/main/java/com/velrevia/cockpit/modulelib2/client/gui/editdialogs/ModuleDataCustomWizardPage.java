/*
 * Shows the user-defined attribute editor for one new module data item as a wizard page, and saves
 * its values at finish. setItems builds the attribute agent that createControl later passes to the
 * attribute composite, so setItems needs to run before the page control is created. The composite
 * is placed into the scrolled area on the first Show event and resized again whenever the category
 * changes. performFinish writes each changed attribute through the agent, and both performFinish
 * and performCancel dispose the composite, so only one of them is meant to be called per page.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.ViewModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;

/**
 * This page allow the modifcation of all customizable attributes of an {@link IModuleData}.
 *
 */
public class ModuleDataCustomWizardPage extends WizardPage implements IPropertiesDialog, IObjectTypeCategoryChangeListener {
	/**
	 * Records the multiple-items case in setItems and attribute write failures in performFinish.
	 */
	private static final ILogger logger = Logger.getLogger(ModuleDataCustomWizardPage.class);

	/**
	 * Module model the new {@link IModuleData} belongs to
	 */
	private final IModelController model;

	/**
	 * The one item being edited, set only when setItems receives exactly one item; getProjectUID
	 * reads it.
	 */
	private IModuleData_CustomPropertiesExtension item;

	/**
	 * Built in setItems from the item, the project's attribute types manager, the model and the
	 * parent; both the composite and performFinish use it.
	 */
	private AbstractModuleAttributeAgent attributeAgent;

	/**
	 * Null until createControl runs; categoryChanged checks for that before forwarding.
	 */
	AttributeTypesComposite uaControl;
	private ScrolledComposite scrolledComposite;

	/**
	 * Creates a new {@link ModuleDataCustomWizardPage} for the given {@link IModelController}
	 *
	 * @param model
	 *            the given {@link IModelController}
	 * @param dataType
	 *            ID of the edited datatype
	 */
	public ModuleDataCustomWizardPage(final IModelController model, final String dataType) {
		// The page name is the data type plus a fixed suffix, for example "Task" gives
		// "Task.customProperties".
		super(dataType + ".customProperties");

		assert model != null : "model must not be null";
		this.model = model;
	}

	@Override
	public boolean mayModify() {
		return true;
	}

	@Override
	public String getProjectUID() {
		return this.item.getProjectUID();
	}

	@Override
	public void createControl(final Composite parent) {
		this.scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		// Starts at the parent's client area size; the real content size is set later by
		// adjustScrolledComposite.
		this.scrolledComposite.setSize(parent.getClientArea().width, parent.getClientArea().height);

		// create the property composite
		this.uaControl = new AttributeTypesComposite(this.attributeAgent, this.scrolledComposite, false, true, true, this, IPropertiesListEntry.DUMMY);
		this.uaControl.create(null);

		// set the content and pack the composite when the scrolled composite is shown
		this.scrolledComposite.setExpandVertical(true);
		this.scrolledComposite.setExpandHorizontal(true);
		this.scrolledComposite.addListener(SWT.Show, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// The content is set only on the first Show event; later Show events find it
				// already set and do nothing.
				if (ModuleDataCustomWizardPage.this.scrolledComposite.getContent() == null) {
					ModuleDataCustomWizardPage.this.scrolledComposite.setContent(ModuleDataCustomWizardPage.this.uaControl.getComposite());
					adjustScrolledComposite();
				}
			}
		});

		setControl(this.scrolledComposite);
	}

	private void adjustScrolledComposite() {
		// computeSize(-1, -1) asks for the preferred size with no width or height hint.
		final Point preferedSize = this.uaControl.getComposite().computeSize(-1, -1);
		this.uaControl.getComposite().setSize(preferedSize);
		// The minimum width of 0 never forces horizontal scrolling, while a height below the
		// preferred height brings up the vertical scrollbar.
		this.scrolledComposite.setMinSize(0, preferedSize.y);
	}

	@Override
	public void setTitle(final String title, final IPropertiesListEntry caller) {
		setTitle(title);
	}

	@Override
	public void setMessage(final String message, final int severity, final IPropertiesListEntry caller) {
		setMessage(message, severity);
	}

	@Override
	public IWorkbenchPage getWorkbenchPage() {
		return null;
	}

	@Override
	public void setIsCommitable(final boolean isCommitable, final IPropertiesListEntry caller) {
		// ignore this setting; the page is always treated as complete, even if some property values are invalid
		setPageComplete(true);
	}

	@Override
	public void setIsCancelable(final boolean isCancelable, final IPropertiesListEntry caller) {
		// ignore this setting
		// should always be cancelable
	}

	/**
	 * Sets the MultiItemElement(s) of the custom wizard page
	 *
	 * @param items
	 *            the new MultiItemElements
	 * @param parents
	 *            common parent {@link IModuleData}s
	 */
	public void setItems(final IModuleData[] items, final IModuleData[] parents) {
		// Only a single item is supported; with zero or several items the error is logged and the
		// item and agent keep their earlier values.
		if (items.length == 1) {
			// The first parent is used when there is one, otherwise the agent gets a null parent.
			final IModuleData parent = parents.length > 0 ? parents[0] : null;
			this.item = (IModuleData_CustomPropertiesExtension) items[0];
			this.attributeAgent = new ViewModuleAttributeAgent(this.item, this.model.getProjectAgent().getModuleUserDefinedAttributeTypesManager(), this.model, parent);
		}
		else {
			logger.error("Can't handle multiple items");
		}
	}

	public boolean performFinish() {
		// Each failing attribute is logged and skipped, so the other attributes are still written
		// and the method returns true anyway.
		final Collection<IAttribute> changedAttributes = this.uaControl.getNewAttributes();
		for (final IAttribute attribute : changedAttributes) {
			try {
				this.attributeAgent.modifyAttributeAndNotifyDataType(attribute, null);
			}
			catch (final ExInvalidAttributeType e) {
				logger.error(e);
			}
			catch (final ExInvalidDataType e) {
				logger.error(e);
			}
		}

		// The composite is disposed after the values are read, so this method cannot run twice on
		// the same control.
		this.uaControl.dispose();

		return true;
	}

	public boolean performCancel() {
		this.uaControl.dispose();
		return true;
	}

	@Override
	public void categoryChanged(final ObjectTypeCategory category) {
		// Category changes that arrive before createControl are ignored.
		if (this.uaControl != null) {
			this.uaControl.categoryChanged(category);
			adjustScrolledComposite();
		}
	}
}
