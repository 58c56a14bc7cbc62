/*
 * Contract through which a concrete data view supplies its new menu setup, its clipboard, delete
 * and select all actions, extra context menu, toolbar and view menu entries, incremental search
 * configuration, drag and drop endpoints, help context and disposal. ContentType ties the search
 * string generators and the item type provider to the element type the view shows.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.ICockpitSearchStringGenerator;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.IItemTypeForSearchProvider;
import com.velrevia.lib.java.EitherOr;

import de.welreren.lib.util.incrementalsearch.ISearchAlgorithm;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;

/**
 * Provides data view specific content and behavior for the frame data view.
 */
public interface IDataViewProvider<ContentType> {

	boolean hasNewMenu();

	String getAlternativeNewMenuID();

	List<String> getNewMenuSeparatorIDs();

	IAction getDeleteAction();

	IAction getCopyAction();

	IAction getCutAction();

	IAction getPasteAction();

	IAction getSelectAllAction();

	/**
	 * Each entry holds either a plain action or a prebuilt contribution item, wrapped in EitherOr.
	 */
	List<EitherOr<IAction, IContributionItem>> getAdditionalContextMenuActions();

	List<? extends IAction> getAdditionalToolbarActions();

	/**
	 * Has the same action or contribution item shape as the context menu list, unlike the toolbar
	 * list, which holds actions only.
	 */
	List<EitherOr<IAction, IContributionItem>> getAdditionalViewMenuActions();

	boolean hasIncrementalSearch();

	String getFullModuleID();
	
	ISearchAlgorithm getSearchAlgorithm();

	/**
	 * String keys map to generators typed to the view's own ContentType.
	 */
	Map<String, ICockpitSearchStringGenerator<ContentType>> getSearchStringGenerators();

	IItemTypeForSearchProvider<ContentType> getItemTypeProviderForSearch();

	IClientFunctionLicenseType2 getRequiredLicenseTypeForSearch();

	/**
	 * Drag sources and drop targets come back as arrays built by the provider.
	 */
	DragSource[] createDragSources();

	DropTarget[] createDropTargets();

	String getHelpContextId();

	void dispose();

}
