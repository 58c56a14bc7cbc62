/*
 * Builds a wizard page on which values are entered for the attributes of data that does not exist
 * yet. When the control is created, an inner owner collects the project's sorted, user-editable
 * attribute types for the data type, and gives each type an attribute holding its default value.
 * An AttributeTypesComposite edits these attributes inside a scrolled composite, which gets its
 * content and size on the first Show event. The page acts as the composite's IPropertiesDialog:
 * title, message and commit state are passed on to the wizard page. After createControl,
 * getAttributes returns what the composite collected, and categoryChanged passes a new category on
 * and resizes.
 */
package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Wizard page on which the user defined attributes of frame data about to be created (a section,
 * a plan) are entered. The data does not exist yet, so the page edits a stand-in owner that has
 * one attribute with the default value per user defined attribute type of the data type; the
 * attributes the user sets are handed to the creation afterwards. A category chosen on another
 * page restricts the attributes shown.
 */
public class CreateDataWithUserDefinedAttributeTypesWizardPage extends WizardPage implements IPropertiesDialog, IObjectTypeCategoryChangeListener {

	/**
	 * Gives the cockpit type ID, which is used both for the page name and to look up the attribute
	 * types.
	 */
	private final ICockpitDataType dataType;
	private final String projectUID;
	/**
	 * The page only stores this and returns it from getParentOperandTree; the page itself does not
	 * read it.
	 */
	private final IParentOperandTree parentOperandTree;

	/**
	 * Null until createControl runs and again after disposeResources. getAttributes and
	 * categoryChanged check for null before using it.
	 */
	private AttributeTypesComposite attributeTypesComposite;
	private ScrolledComposite scrolledComposite;

	public CreateDataWithUserDefinedAttributeTypesWizardPage(final ICockpitDataType dataType, final String projectUID, final IParentOperandTree parentOperandTree) {
		// The page name is the data type ID plus a fixed suffix, so pages for different data types
		// in one wizard get different names.
		super(dataType.getCockpitDataTypeID() + ".userDefinedAttributes"); //$NON-NLS-1$
		this.dataType = dataType;
		this.projectUID = projectUID;
		this.parentOperandTree = parentOperandTree;
		setTitle(Messages.getString("CreateDataWithUserDefinedAttributeTypesWizardPage.title")); //$NON-NLS-1$
		setDescription(Messages.getString("CreateDataWithUserDefinedAttributeTypesWizardPage.description")); //$NON-NLS-1$
	}

	/**
	 * The operands whose permissions apply to the new data.
	 */
	public IParentOperandTree getParentOperandTree() {
		return this.parentOperandTree;
	}

	@Override
	public void createControl(final Composite parent) {
		this.scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);

		// The owner is built here and not in the constructor, so the attribute types are read from
		// the project when the control is created.
		final NewDataAttributeOwner owner = new NewDataAttributeOwner();
		// This page is passed as the dialog, so the composite's title, message and commit state
		// come back through the IPropertiesDialog methods below.
		this.attributeTypesComposite = new AttributeTypesComposite(owner, this.scrolledComposite, owner.getAttributeTypes(), true, this, IPropertiesListEntry.DUMMY);
		this.attributeTypesComposite.create(null);

		// Expanding in both directions lets the content fill the viewport. The minimum height set
		// in adjustScrolledComposite brings up the vertical scrollbar once the page is shorter
		// than the content.
		this.scrolledComposite.setExpandVertical(true);
		this.scrolledComposite.setExpandHorizontal(true);
		// The content is attached when the page is first shown, so it is sized with the page.
		this.scrolledComposite.addListener(SWT.Show, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// The null check makes the content attach only once; later Show events leave it
				// unchanged.
				if (CreateDataWithUserDefinedAttributeTypesWizardPage.this.scrolledComposite.getContent() == null) {
					CreateDataWithUserDefinedAttributeTypesWizardPage.this.scrolledComposite.setContent(CreateDataWithUserDefinedAttributeTypesWizardPage.this.attributeTypesComposite.getComposite());
					adjustScrolledComposite();
				}
			}
		});
		setControl(this.scrolledComposite);
	}

	private void adjustScrolledComposite() {
		// Example: a preferred size of 400 by 900 pixels, computed without width or height hints,
		// gives the composite that size and the scrolled composite a minimum of 0 by 900. Only
		// vertical scrolling is forced this way.
		final Point preferredSize = this.attributeTypesComposite.getComposite().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		this.attributeTypesComposite.getComposite().setSize(preferredSize);
		this.scrolledComposite.setMinSize(0, preferredSize.y);
	}

	/**
	 * The attributes the user has set; empty if the page was never shown.
	 */
	public Collection<IAttribute> getAttributes() {
		// Covers both cases: the control was never created, or disposeResources has already run.
		if (this.attributeTypesComposite == null) {
			return Collections.emptyList();
		}
		return this.attributeTypesComposite.getNewAttributes();
	}

	public void disposeResources() {
		if (this.attributeTypesComposite != null) {
			this.attributeTypesComposite.dispose();
			// Cleared after disposing, so later getAttributes calls return an empty list and
			// categoryChanged does nothing.
			this.attributeTypesComposite = null;
		}
	}

	@Override
	public void categoryChanged(final ObjectTypeCategory newCategory) {
		if (this.attributeTypesComposite != null) {
			this.attributeTypesComposite.categoryChanged(newCategory);
			// Resizes only once the content is attached; before the first Show, the Show listener
			// does the sizing.
			if (this.scrolledComposite.getContent() != null) {
				adjustScrolledComposite();
			}
		}
	}

	// IPropertiesDialog

	@Override
	public void setTitle(final String title, final IPropertiesListEntry sender) {
		// The sender is ignored; the title goes to the wizard page itself.
		setTitle(title);
	}

	@Override
	public void setMessage(final String message, final int messageType, final IPropertiesListEntry sender) {
		setMessage(message, messageType);
	}

	@Override
	public IWorkbenchPage getWorkbenchPage() {
		// Null, because the page is not tied to a workbench page.
		return null;
	}

	@Override
	public void setIsCommitable(final boolean isCommitable, final IPropertiesListEntry sender) {
		// The composite's commit state decides whether the wizard may move on from, or finish
		// with, this page.
		setPageComplete(isCommitable);
	}

	@Override
	public void setIsCancelable(final boolean isCancelable, final IPropertiesListEntry sender) {
		// a creation wizard may always be cancelled
	}

	@Override
	public String getProjectUID() {
		return this.projectUID;
	}

	@Override
	public boolean mayModify() {
		// No permission check is made here, so the composite may always edit the attributes.
		return true;
	}

	/**
	 * Stands in for the data being created: one attribute per user defined attribute type of the
	 * data type, holding the type's default value.
	 */
	private class NewDataAttributeOwner implements IAttributeOwner {

		/**
		 * Both maps are keyed by type ID, hold the same keys and keep the manager's sort order
		 * through LinkedHashMap.
		 */
		private final Map<IAttributeTypeID, IAttributeType> types = new LinkedHashMap<IAttributeTypeID, IAttributeType>();
		private final Map<IAttributeTypeID, IAttribute> attributes = new LinkedHashMap<IAttributeTypeID, IAttribute>();

		NewDataAttributeOwner() {
			// When no project agent exists for the UID, both maps stay empty and the composite
			// gets no attribute types.
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(CreateDataWithUserDefinedAttributeTypesWizardPage.this.projectUID);
			if (projectAgent == null) {
				return;
			}
			final String typeID = CreateDataWithUserDefinedAttributeTypesWizardPage.this.dataType.getCockpitDataTypeID();
			for (final IAttributeType type : projectAgent.getModuleUserDefinedAttributeTypesManager().getSortedAttributeTypes(typeID)) {
				// Types the user may not edit are skipped, so they get neither a field on the page
				// nor an attribute.
				if (!type.isEditableByUser()) {
					continue;
				}
				this.types.put(type.getAttributeTypeID(), type);
				// Each attribute starts with the default value of its type's data type.
				this.attributes.put(type.getAttributeTypeID(), new Attribute(type.getAttributeTypeID(), type.getDataType().getDefaultValue()));
			}
		}

		List<IAttributeType> getAttributeTypes() {
			// Returns a copy in sort order, so the composite cannot change the owner's type map.
			return new ArrayList<IAttributeType>(this.types.values());
		}

		@Override
		public Collection<IAttribute> getAllAttributes() {
			// Also a copy, in the same order as getAttributeTypes.
			return new ArrayList<IAttribute>(this.attributes.values());
		}

		@Override
		public IAttribute getAttribute(final IAttributeTypeID attributeTypeID) {
			return this.attributes.get(attributeTypeID);
		}

		@Override
		public IAttributeType getAttributeType(final IAttributeTypeID attributeTypeID) {
			return this.types.get(attributeTypeID);
		}

		@Override
		public IAttributeType getAttributeTypeByHumanreadableID(final String humanReadableID) {
			// A linear search by human-readable ID: the first match in sort order wins, and the
			// result is null if nothing matches. A null argument matches no type.
			for (final IAttributeType type : this.types.values()) {
				if (type.getHumanReadableID().equals(humanReadableID)) {
					return type;
				}
			}
			return null;
		}

		@Override
		public ObjectTypeCategoryID getCategoryID() {
			// Nothing has been created yet, so there is no category, UID or commit history; these
			// methods return null or 0.
			return null;
		}

		@Override
		public int getModificationCount() {
			return 0;
		}

		@Override
		public int getCommitCount() {
			return 0;
		}

		@Override
		public String getUID() {
			return null;
		}

		@Override
		public String getProjectUID() {
			// The owner reports the page's project and data type, so lookups through it resolve
			// against the same project as the page.
			return CreateDataWithUserDefinedAttributeTypesWizardPage.this.projectUID;
		}

		@Override
		public String getTypeID() {
			return CreateDataWithUserDefinedAttributeTypesWizardPage.this.dataType.getCockpitDataTypeID();
		}
	}
}
