/*
 * Shows one generic module's data as a tree data view, set up from that module's specification.
 * setInitializationData reads the module ID, the table-tree view spec and the module spec, and
 * works out the visible object types. createStandardTreeDataViewProvider then builds a
 * GMDataViewProvider from that state and keeps it in a field. The hierarchy factory,
 * createPermanentParts and dispose all read that field later. The provider's attribute-object
 * administration actions are registered for permission and role/stakeholder property changes in
 * createPermanentParts, and deregistered in dispose before the superclass disposes.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dataview;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewHierarchy;
import com.velrevia.cockpit.frame.shared.message.IRoleAndStakeholder;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.gui.actions.ActionAdministrateAttributeObjects;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Column;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.genericmodule.client.messages.GMUIDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataView;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewHierarchy;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewProvider;

import de.welreren.psc.shared.message.IPermission;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

public class DataView extends StandardTreeDataView {

	/**
	 * Set once in setInitializationData; used for the provider, the project manager and UI type
	 * helper lookups, and the help context ID.
	 */
	private String moduleID;
	private ModuleSpecification moduleSpecification;
	private TableTreeDataView tableTreeDataViewSpec;

	/**
	 * Computed once at initialization from the spec's columns and exposed only as an unmodifiable
	 * view by getVisibleObjectTypes().
	 */
	private Set<String> visibleObjectTypes;
	/**
	 * Null until createStandardTreeDataViewProvider runs, yet createPermanentParts, dispose and
	 * createTreeDataViewHierarchy dereference it, so that call must come first.
	 */
	private GMDataViewProvider dataViewProvider;

	public void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data) {
		super.setInitializationData(config, propertyName, data);

		// The module ID is read first because the module specification lookup two lines down is
		// keyed by it. The spec part is cast to TableTreeDataView, so the configured part must be
		// that type.
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		this.tableTreeDataViewSpec = (TableTreeDataView)SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		this.moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);

		this.visibleObjectTypes = getVisibleObjectTypes(tableTreeDataViewSpec, moduleID);
	}

	@Override
	protected void createPermanentParts() {
		super.createPermanentParts();

		final Collection<ActionAdministrateAttributeObjects> actions = dataViewProvider.getAttributeObjectAdministrationActions();
		for (final ActionAdministrateAttributeObjects action : actions) {
			// Each action gets two registrations, one for permission changes and one for role and
			// stakeholder changes.
			this.getUIPropertyChangesListenerManager().registerPropertyChangesListener(action, IPermission.class);
			this.getUIPropertyChangesListenerManager().registerPropertyChangesListener(action, IRoleAndStakeholder.class);
		}
	}

	@Override
	public void dispose() {
		// Mirrors the registration in createPermanentParts, taking the actions from the same
		// provider, and runs before super.dispose().
		final Collection<ActionAdministrateAttributeObjects> actions = dataViewProvider.getAttributeObjectAdministrationActions();
		for (final ActionAdministrateAttributeObjects action : actions) {
			this.getUIPropertyChangesListenerManager().deregisterPropertyChangesListener(action);
		}

		super.dispose();
	}

	@Override
	protected StandardTreeDataViewProvider createStandardTreeDataViewProvider() {
		this.dataViewProvider = new GMDataViewProvider(this, moduleID, moduleSpecification, tableTreeDataViewSpec);
		return dataViewProvider;
	}

	@Override
	public ITreeDataViewHierarchy createTreeDataViewHierarchy() {
		return new StandardTreeDataViewHierarchy(
				GenericModulePlugin.getDefault().getProjectManager(this.moduleID),
				dataViewProvider.getDataTypesHelper(),
				GMUIDataTypesHelper.getDefault(moduleID),
				visibleObjectTypes);
	}

	@Override
	protected String getHelpContextID() {
		// The result is the plugin ID, then the module ID, then a fixed suffix, joined by dots.
		// For moduleID "m1" that gives "<pluginID>.m1.module_data_view_index".
		return GenericModulePlugin.getDefault().getPluginID() + "." + moduleID + ".module_data_view_index"; // $NON-NLS-1$ //$NON-NLS-2$
	}

	public Set<String> getVisibleObjectTypes() {
		return Collections.unmodifiableSet(visibleObjectTypes);
	}

	/**
	 * Builds the full data type ID for every content entry of every Column in the spec. Duplicates
	 * collapse in the set, and a spec with no Column entries yields an empty set. For example, two
	 * columns that each have a content with ID "X" add only one entry: the type ID that
	 * ClientDataFactory_TypesHelper builds from moduleID and "X".
	 */
	public static Set<String> getVisibleObjectTypes(final TableTreeDataView tableTreeDataViewSpec, final String moduleID) {
		final Set<String> visibleObjectTypes = new HashSet<>();

		final List<Column> columnProviderListOfType = tableTreeDataViewSpec.getColumnProviderListOfType(Column.class);
		for(final Column column: columnProviderListOfType) {
			for(final ColumnContent columnContent: column.getColumnContentList()) {
				visibleObjectTypes.add(ClientDataFactory_TypesHelper.getDataTypeID(moduleID, columnContent.getID()));
			}
		}

		return visibleObjectTypes;
	}
}
