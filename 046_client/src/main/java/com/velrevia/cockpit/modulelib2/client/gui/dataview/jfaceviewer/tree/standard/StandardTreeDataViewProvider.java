/*
 * Supplies a tree data view of IModuleData items with what the base provider asks for: edit
 * actions built around subclass delegates, a context menu that holds the change-value menu, regex
 * search keyed by type ID, an open listener that shows properties, custom property filters and
 * columns, fixed and general columns, a sorter and view-state serialisation. Model controllers for
 * a project are looked up through getProjectAssociationManager(), so the subclass that supplies
 * that manager decides which model is consulted. The shared dataView is used by the select-all
 * action, the open listener and each sorter, and the change-value menu manager lives as long as
 * the provider.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.CEProperties;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ActionDelegateSelectAll;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.DelegateBasedModuleAction;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.IItemTypeForSearchProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelper;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelperProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelperWO;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataViewSorter;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategories;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.ChangeValueActionMenuManager;
import com.velrevia.cockpit.modulelib2.client.gui.ViewModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.IDiscreteAttributeHandler;
import com.velrevia.cockpit.modulelib2.client.gui.filters.FilterHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.java.EitherOr;
import com.velrevia.lib.java.collectionmaps.ListMap;

import de.welreren.lib.util.incrementalsearch.ISearchAlgorithm;
import de.welreren.lib.util.incrementalsearch.JavaStdRegexSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.swt.graphics.Image;

public abstract class StandardTreeDataViewProvider extends CockpitTreeDataViewProvider<IModuleData> {

    /**
     * Passed to the base class and also used later: as the target of select-all, as the source of
     * the workbench page for properties, and as the sorting state of each sorter.
     */
    protected final StandardTreeDataView dataView;
    /**
     * Created once per provider, so getAdditionalContextMenuActions and
     * getChangeValueActionMenuManager hand out the same menu manager on every call.
     */
    private final ChangeValueActionMenuManager changeValueActionMenuManager;
    /**
     * Data type IDs whose custom property filters are offered; never null after construction, so
     * the filter loop simply runs zero times when none were given.
     */
    private final Collection<String> customPropertyFilterDataTypes;

    /**
     * Column descriptions and column content come from two separate objects, joined only inside
     * the adapter built by getFixColumnProvider.
     */
    private final IFixColumnDescriptionProvider fixColumnDescriptionProvider;
    private final IModuleFixColumnProvider fixColumnContentProvider;

    public StandardTreeDataViewProvider(final StandardTreeDataView dataView, final Collection<String> customPropertyFilterDataTypes,
            final IFixColumnDescriptionProvider fixColumnDescriptionProvider, final IModuleFixColumnProvider fixColumnContentProvider) {
        super(dataView);
        this.dataView = dataView;
        this.changeValueActionMenuManager = new ChangeValueActionMenuManager();
        // A null collection becomes an immutable empty set, so no filter data types are
        // configured.
        this.customPropertyFilterDataTypes = customPropertyFilterDataTypes != null ? customPropertyFilterDataTypes : Collections.<String> emptySet();
        this.fixColumnDescriptionProvider = fixColumnDescriptionProvider;
        this.fixColumnContentProvider = fixColumnContentProvider;
    }

    public boolean hasNewMenu() {
        return true;
    }

    public String getAlternativeNewMenuID() {
        return null;
    }

    /**
     * Fixed-size list from Arrays.asList, child separator first and root separator second; callers
     * cannot add or remove entries.
     */
    public List<String> getNewMenuSeparatorIDs() {
        return Arrays.asList(new String[] { "com.velrevia.cockpit.contextmenu.new.aschild.separator", "com.velrevia.cockpit.contextmenu.new.asroot.separator" });
    }

    /**
     * Final, so subclasses vary only the delegate; a null delegate yields a null action and no
     * text is set.
     */
    @Override
    public final IAction getDeleteAction() {
        final ModuleActionDelegate deleteActionDelegate = getDeleteActionDelegate();
        if (deleteActionDelegate != null) {
            final IAction deleteAction = new DelegateBasedModuleAction(deleteActionDelegate);
            deleteAction.setText(Messages.getString("AbstractDataView.DeleteActionText"));
            return deleteAction;
        } else {
            return null;
        }
    }

    protected abstract ModuleActionDelegate getDeleteActionDelegate();

    /**
     * Wraps whatever getCopyActionDelegate returns, with no null branch as in delete and cut, and
     * sets the localized copy label.
     */
    @Override
    public final IAction getCopyAction() {
        final IAction copyAction = new DelegateBasedModuleAction(getCopyActionDelegate());
        copyAction.setText(Messages.getString("AbstractDataView.CopyActionText"));

        return copyAction;
    }

    protected abstract ModuleActionDelegate getCopyActionDelegate();

    /**
     * Same shape as getDeleteAction: a null cut delegate gives a null action, otherwise the
     * wrapped delegate with the localized cut label.
     */
    @Override
    public final IAction getCutAction() {
        final ModuleActionDelegate cutActionDelegate = getCutActionDelegate();
        final IAction cutAction;
        if (cutActionDelegate != null) {
            cutAction = new DelegateBasedModuleAction(cutActionDelegate);

            cutAction.setText(Messages.getString("AbstractDataView.CutActionText"));
        } else {
            cutAction = null;
        }

        return cutAction;
    }

    protected abstract ModuleActionDelegate getCutActionDelegate();

    /**
     * Like copy, wraps the paste delegate directly and labels it.
     */
    @Override
    public final IAction getPasteAction() {
        final IAction pasteAction = new DelegateBasedModuleAction(getPasteActionDelegate());
        pasteAction.setText(Messages.getString("AbstractDataView.PasteActionText"));

        return pasteAction;
    }

    protected abstract ModuleActionDelegate getPasteActionDelegate();

    /**
     * A new select-all action bound to dataView on each call; unlike the other edit actions no
     * text is set here.
     */
    @Override
    public final IAction getSelectAllAction() {
        final IAction selectAllAction = new DelegateBasedModuleAction(new ActionDelegateSelectAll(this.dataView));

        return selectAllAction;
    }

    /**
     * Returns an immutable one-element list whose Or branch carries the change-value menu manager
     * as a contribution item rather than an action.
     */
    @Override
    public List<EitherOr<IAction, IContributionItem>> getAdditionalContextMenuActions() {
        return Collections.<EitherOr<IAction, IContributionItem>> singletonList(new EitherOr.Or<IAction,IContributionItem>(this.changeValueActionMenuManager.getMenuManager()));
    }

    protected final ChangeValueActionMenuManager getChangeValueActionMenuManager() {
        return this.changeValueActionMenuManager;
    }

    /**
     * Returns the handlers for discrete attributes.
     */
    protected abstract ListMap<String, IDiscreteAttributeHandler> getDiscreteAttributeHandlers();

    protected abstract IClientFunctionLicenseType2 getRequiredLicenseTypeForChangeValueActions();

    /**
     * A new regex search object on every call; final, so subclasses cannot swap the algorithm.
     */
    @Override
    public final ISearchAlgorithm getSearchAlgorithm() {
        return new JavaStdRegexSearch();
    }

    /**
     * Search groups items by their type ID as reported by the item itself.
     */
    @Override
    public IItemTypeForSearchProvider<IModuleData> getItemTypeProviderForSearch() {
        return new IItemTypeForSearchProvider<IModuleData>() {
            public String getTypeID(final IModuleData dataItem) {
                return dataItem.getTypeID();
            }
        };
    }

    /**
     * On open, CEProperties decides whether the selection fits the properties command; a null
     * input means it does not, and nothing is opened.
     */
    @Override
    public IOpenListener createOpenListener() {
        return new IOpenListener() {
            public void open(final OpenEvent event) {
                final CEProperties.Input input = CEProperties.checkSuitabilityForPropertiesCommand(event.getSelection());
                if (input != null) {
                    // The properties are opened in the workbench page of the data view's site.
                    CEProperties.openProperties(input, dataView.getSite().getPage());
                }
            }
        };
    }

    /**
     * Builds a new list per call; a null projectUID or an empty set of configured data types both
     * give an empty list.
     */
    @Override
    public List<IFilterItem> createProjectSpecificFilterItems(final String projectUID) {
        final List<IFilterItem> filterItems = new ArrayList<IFilterItem>();

        if (projectUID != null) {
            final IModelController modelController = getProjectAssociationManager().getModelController(projectUID);

            for (final String element : customPropertyFilterDataTypes) {
                final String dataTypeID = element;
                // FilterHelper appends into filterItems instead of returning a list, so filters
                // for all configured data types accumulate in one list.
                FilterHelper.getCustomPropertyFilters(dataTypeID, filterItems, modelController);
            }
            return filterItems;
        }
        return filterItems;
    }

    @Override
    public boolean isRetainingTreeStructuresWhenFiltering() {
        return false;
    }

    /**
     * Each call makes a new adapter: descriptions come from fixColumnDescriptionProvider, images
     * and texts from fixColumnContentProvider for the given column ID.
     */
    @Override
    protected IFixColumnProvider<IModuleData> getFixColumnProvider() {
        return new IFixColumnProvider<IModuleData>() {

            public Collection<IColumnDescription> getColumnDescriptions() {
                return fixColumnDescriptionProvider.getColumnDescriptions();
            }

            public Image getColumnImage(final IModuleData dataItem, final String columnID) {
                return fixColumnContentProvider.getColumnImage(dataItem, columnID);
            }

            public String getColumnText(final IModuleData dataItem, final String columnID) {
                return fixColumnContentProvider.getColumnText(dataItem, columnID);
            }
        };
    }

    /**
     * Final; the general columns read creator, creation time, modifier and modification time from
     * each item and delegate the category to ObjectTypeCategories.
     */
    @Override
    protected final IGeneralColumnProvider<IModuleData> getGeneralColumnProvider() {
        return new IGeneralColumnProvider<IModuleData>() {

            public boolean isCategoryColumnNeeded() {
                // Asked at call time, so the subclass answer can differ between calls.
                return isObjectTypeCategoryColumnNeeded();
            }

            public ObjectTypeCategory getCategory(final IModuleData dataItem) {
                return ObjectTypeCategories.getCategoryForItem(dataItem);
            }

            public String getAuthor(final IModuleData dataItem) {
                return dataItem.getCreator().getDisplayStringRepresentation();
            }

            public Long getCreationDate(final IModuleData dataItem) {
                return dataItem.getCreationTime().getValue().longValue();
            }

            public String getCreationDateStringRepresentation(final IModuleData dataItem) {
                return dataItem.getCreationTime().getDisplayStringRepresentation();
            }

            public String getLastModifier(final IModuleData dataItem) {
                return dataItem.getModifier().getDisplayStringRepresentation();
            }

            public Long getDateOfLastModification(final IModuleData dataItem) {
                return dataItem.getModificationTime().getValue().longValue();
            }

            public String getDateOfLastModificationStringRepresentation(final IModuleData dataItem) {
                return dataItem.getModificationTime().getDisplayStringRepresentation();
            }

        };
    }

    protected abstract boolean isObjectTypeCategoryColumnNeeded();

    /**
     * Custom property columns are created for the documentation data types that the subclass's
     * data types helper returns.
     */
    @Override
    protected ICustomPropertyColumnProvider<IModuleData> getCustomPropertyColumnProvider() {
        return new ICustomPropertyColumnProvider<IModuleData>() {

            public Collection<String> getDatatypesForWhichCustomPropertyColumnsAreToBeCreated() {
                return getDataTypesHelper().getDocumentationCustomPropertyDataTypes();
            }

            public String getProjectUID(final IModuleData dataItem) {
                return dataItem.getProjectUID();
            }

            public IAttributeOwner getAttributeOwner(final IModuleData dataItem) {
                // Each call looks up the item's project twice, once for its user-defined attribute
                // types manager and once for its model controller, and wraps both with the item in
                // a new ViewModuleAttributeAgent.
                final IModuleUserDefinedAttributeTypesManager typesManager = ProjectMgr.getProjectMgr().getProjectAgent(dataItem.getProjectUID())
                        .getModuleUserDefinedAttributeTypesManager();
                final IModelController modelController = getProjectAssociationManager().getModelController(dataItem.getProjectUID());
                return new ViewModuleAttributeAgent(dataItem, typesManager, modelController);
            }
        };
    }

    public boolean hasNaturalOrder() {
        return true;
    }

    /**
     * A new sorter per call, bound to the model controller of projectUID and to dataView as its
     * sorting state.
     */
    public TreeDataViewSorter<IModuleData> getSorter(final String projectUID) {
        return new StandardTreeDataViewSorter(getProjectAssociationManager().getModelController(projectUID), dataView);
    }

    public ITreeDataViewStateSerialisationHelperProvider<IModuleData> getTreeDataViewStateSerialisationHelperProvider() {
        return new ITreeDataViewStateSerialisationHelperProvider<IModuleData>() {

            // Reading needs a model controller to resolve stored references back into items.
            public ITreeDataViewStateSerialisationHelper<IModuleData> getTreeDataViewStateSerialisationHelper(final String projectUID) {
                final IModelController modelController = getProjectAssociationManager().getModelController(projectUID);
                if (modelController != null) {
                    return StandardTreeDataViewStateModelAccess.getInstance(modelController);
                }
                // a model controller is expected for every project shown in the view
                assert false;
                // With assertions disabled, a missing controller yields a null helper instead of
                // failing here.
                return null;
            }

            // The write-only helper needs no model, so projectUID is not used.
            public ITreeDataViewStateSerialisationHelperWO<IModuleData> getTreeDataViewStateSerialisationHelperWO(final String projectUID) {
                return StandardTreeDataViewStateModelAccess.getInstanceWO();
            }
        };
    }

    /**
     * Lazily filled cache; null until the first call of getDataTypesThatTriggerRefresh.
     */
    private HashSet<Class<?>> dataTypesThatTriggerRefresh;

    /**
     * Built once and reused; getAdditionalClassesThatTriggerRefresh is consulted only on the first
     * call, and the set drops duplicates between the fixed and the additional classes.
     */
    @Override
    protected Collection<Class<?>> getDataTypesThatTriggerRefresh() {
        if (this.dataTypesThatTriggerRefresh == null) {
            this.dataTypesThatTriggerRefresh = new HashSet<Class<?>>();
            this.dataTypesThatTriggerRefresh.add(IAttributeType.class);
            this.dataTypesThatTriggerRefresh.add(IModuleData.class);
            this.dataTypesThatTriggerRefresh.add(EOLink.class);
            this.dataTypesThatTriggerRefresh.add(ObjectTypeCategory.class);
            this.dataTypesThatTriggerRefresh.addAll(getAdditionalClassesThatTriggerRefresh());
        }
        return this.dataTypesThatTriggerRefresh;
    }

    protected abstract Collection<Class<?>> getAdditionalClassesThatTriggerRefresh();

    @Override
    protected abstract com.velrevia.cockpit.modulelib2.client.core.ProjectMgr getProjectAssociationManager();

    protected abstract IDataTypesHelper getDataTypesHelper();

}
