/*
 * Base provider that assembles a tree's columns from three sources and passes the same sources to
 * the label provider. Subclasses supply the fix, general and custom property column providers, the
 * project association manager and the data types that trigger refresh, which CockpitTreeDataView
 * reads. getColumnDescriptions lists fix columns first, then general columns, then custom property
 * columns for the given project. The nested interfaces define what each source must answer for an
 * element.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager.ProjectAssociationManager;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewLabelProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataViewProvider;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.swt.graphics.Image;

public abstract class CockpitTreeDataViewProvider<ContentType> extends TreeDataViewProvider<ContentType> {

	
	public CockpitTreeDataViewProvider(CockpitTreeDataView<ContentType> dataView) {
		super(dataView);
	}
	
	
	/**
	 * CockpitTreeDataView passes this to its listener manager in init and hands it out through
	 * getProjectAssociationManager.
	 */
	abstract protected ProjectAssociationManager getProjectAssociationManager();
	
	/**
	 * CockpitTreeDataView registers its property change listener once for each class returned
	 * here.
	 */
	abstract protected Collection<Class<?>> getDataTypesThatTriggerRefresh();
	
	@Override
	public Collection<IColumnDescription> getColumnDescriptions(String projectUID) {
		// Copied into a new list so the addAll calls below leave the fix provider's own collection
		// unchanged.
		Collection<IColumnDescription> columnDescriptions = new LinkedList<IColumnDescription>(getFixColumnProvider().getColumnDescriptions());
		columnDescriptions.addAll(GeneralTreeDataViewProvider.getColumnDescriptions(getGeneralColumnProvider()));
		// With a null project UID only fix and general columns are returned.
		if (projectUID != null) {
			// Passing true forces a fresh instance, so the columns reflect the project's current
			// attribute types; it also replaces the cached entry that the label provider later
			// looks up.
			CustomPropertiesTreeDataViewProvider<ContentType> customPropertyTreeDataViewProvider = CustomPropertiesTreeDataViewProvider.getInstance(projectUID, getFullModuleID(), getCustomPropertyColumnProvider(),  true);
			columnDescriptions.addAll(customPropertyTreeDataViewProvider.getColumnDescriptions());
		}
		return columnDescriptions;
	}
	
	
	@Override
	protected ITreeDataViewLabelProvider createTreeLabelProvider() {
		return new CockpitTreeDataViewLabelProvider<ContentType>(getFullModuleID(), getFixColumnProvider(), getGeneralColumnProvider(), getCustomPropertyColumnProvider());		
	}

	
	
	
	
	abstract protected IFixColumnProvider<ContentType> getFixColumnProvider();
	
	/**
	 * Fixed columns supply both their descriptions and their cell content; the label provider
	 * sends them every column ID that is neither custom nor general.
	 */
	public interface IFixColumnProvider<ContentType> {
		
		Collection<IColumnDescription> getColumnDescriptions();
		Image getColumnImage(ContentType element, String columnID);
		String getColumnText(ContentType element, String columnID); 
	}
	
	
	
	abstract protected IGeneralColumnProvider<ContentType> getGeneralColumnProvider();
	
	/**
	 * Per-element category, author, creation and last-modification data, which
	 * GeneralTreeDataViewProvider turns into column descriptions, text and images.
	 */
	public interface IGeneralColumnProvider<ContentType> {
		
		boolean isCategoryColumnNeeded();

		ObjectTypeCategory getCategory(ContentType element);
		
		String getAuthor(ContentType element);
		
		Long getCreationDate(ContentType element);
		
		String getCreationDateStringRepresentation(ContentType element);
		
		String getLastModifier(ContentType element);
		
		Long getDateOfLastModification(ContentType element);
		
		String getDateOfLastModificationStringRepresentation(ContentType element);
		
	}
	
	
	abstract protected ICustomPropertyColumnProvider<ContentType> getCustomPropertyColumnProvider();
	
	/**
	 * Names the data type IDs whose user-defined attribute types become columns, the project UID
	 * used to find the cached provider, and the attribute owner whose values fill the cells.
	 */
	public interface ICustomPropertyColumnProvider<ContentType> {
		
		Collection<String> getDatatypesForWhichCustomPropertyColumnsAreToBeCreated();

		String getProjectUID(ContentType element);
		
		IAttributeOwner getAttributeOwner(ContentType element);
		
	}
	
	
}
