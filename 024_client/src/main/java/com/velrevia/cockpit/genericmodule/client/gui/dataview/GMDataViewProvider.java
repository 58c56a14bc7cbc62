/*
 * Sets up the tree data view for a generic module from its ModuleSpecification. The constructor
 * passes column and label providers to the superclass, builds eight drag-and-drop and clipboard
 * supports, and registers each with the view for project switches. It then builds the
 * attribute-object administration actions and the per-type discrete attribute handlers. Filters
 * are built lazily: createFilterItems creates the filter factory that dispose and the filter
 * dialogue getters later read. Cut, copy and paste delegates are new on each request, while the
 * delete delegate is built once and reused.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dataview;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.ICockpitSearchStringGenerator;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMSearch;
import com.velrevia.cockpit.genericmodule.client.gui.actions.ActionAdministrateAttributeObjects;
import com.velrevia.cockpit.genericmodule.client.gui.actions.ActionDelegateCopy;
import com.velrevia.cockpit.genericmodule.client.gui.actions.ActionDelegateCut;
import com.velrevia.cockpit.genericmodule.client.gui.actions.ActionDelegateDelete;
import com.velrevia.cockpit.genericmodule.client.gui.actions.ActionDelegatePaste;
import com.velrevia.cockpit.genericmodule.client.gui.dnd.CopyDragNDropSupport;
import com.velrevia.cockpit.genericmodule.client.gui.dnd.EditorDragSupport;
import com.velrevia.cockpit.genericmodule.client.gui.dnd.MoveDragNDropAndClipboardSupport;
import com.velrevia.cockpit.genericmodule.client.gui.dnd.NaturalOrderDragNDropSupport;
import com.velrevia.cockpit.genericmodule.client.gui.dnd.RelationDragNDropSupport;
import com.velrevia.cockpit.genericmodule.client.gui.filters.GenericModuleFilters;
import com.velrevia.cockpit.genericmodule.client.infrastructure.SpecificationConstantsHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.ResourceManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationLabelHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.genericmodule.client.messages.AttributeHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.AttributeHandlerForCategories;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.AttributeHandlerForDiscreteValues;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.AttributeHandlerForLinkedFrameDataAttributes;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.AttributeHandlerForLinkedModuleDataAttributes;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.IDiscreteAttributeHandler;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewProvider;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropAndClipboardSupport;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.ItemEditorDragSupport;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.java.EitherOr;
import com.velrevia.lib.java.collectionmaps.ListMap;

import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.events.KeyListener;

public class GMDataViewProvider extends StandardTreeDataViewProvider {

	private final String moduleID;
	private final ModuleSpecification moduleSpecification;

	private final IDataTypesHelper dataTypesHelper;
	/**
	 * Kept as the concrete DataView so its visible object types can be read and it can serve as
	 * the owning part for actions and attribute handlers.
	 */
	private final DataView dataView_;
	/**
	 * Built once in createActions during construction, so getDeleteActionDelegate returns the same
	 * instance on every call.
	 */
	private ActionDelegateDelete actionDelegateDelete;
	/**
	 * A HashSet, so the order in which getAdditionalViewMenuActions lists these actions does not
	 * follow the specification's object type order.
	 */
	private Collection <ActionAdministrateAttributeObjects> attributeObjectAdministrationActions; // not null once created
	/**
	 * Stays null until createFilterItems runs, so that method must be called before dispose,
	 * getFilterDialogueTitle or getFilterDialogueDescription.
	 */
	private GenericModuleFilters filterFactory;
	/**
	 * Keyed by full cockpit data type ID, with several handlers per type: the categories handler
	 * first (if enabled), then one per matching attribute in attribute order.
	 */
	private ListMap<String, IDiscreteAttributeHandler> attributeHandlers;

	// DND support;
	private final MoveDragNDropAndClipboardSupport moveDnDSupport;
	private final EditorDragSupport editorDragSupport;
	private final RelationDragNDropSupport relationDnDSupport;
	private final CopyDragNDropSupport copyDnDSupport;
	private final NaturalOrderDragNDropSupport naturalOrderDnDSupport;
	private final ItemEditorDragSupport itemEditorDragSupport;
	/**
	 * Move support on the clipboard check channel; the cut delegate gets it together with the
	 * cut-channel support below, while paste gets only the cut-channel one.
	 */
	private final MoveDragNDropAndClipboardSupport moveClipboardSupportForCheck;
	private final MoveDragNDropAndClipboardSupport moveClipboardSupportForAction;


	public GMDataViewProvider(DataView dataView, String moduleID, ModuleSpecification moduleSpecification, TableTreeDataView dataViewSpec) {
		super(
				dataView,
				GMDataTypesHelper.getDefault(moduleID).getDocumentationCustomPropertyDataTypes(),
				new GMFixColumnSpecificationProvider(
						moduleID,
						moduleSpecification,
						dataViewSpec),
				new DataViewLabelProvider(moduleID, dataViewSpec));

		// Only evaluated when assertions are enabled, and the superclass constructor has already
		// received dataView by this point.
		assert dataView != null : "dataView must not be null";

		this.moduleID = moduleID;
		this.moduleSpecification = moduleSpecification;
		// The same helper whose documentation custom property types were handed to the superclass
		// constructor.
		this.dataTypesHelper = GMDataTypesHelper.getDefault(moduleID);
		this.dataView_ = dataView;

		// create drag'n drop support
		this.moveDnDSupport = new MoveDragNDropAndClipboardSupport(moduleID, null, AbstractMoveDragNDropAndClipboardSupport.Channel.DND);
		this.editorDragSupport = new EditorDragSupport(
				moduleID,
				moduleSpecification.getModuleDataSpecification(),
				null);
		this.relationDnDSupport = new RelationDragNDropSupport(
				moduleID,
				moduleSpecification.getModuleDataSpecification(),
				null);
		this.copyDnDSupport = new CopyDragNDropSupport(
				moduleID,
				moduleSpecification.getModuleDataSpecification(),
				null);
		// Takes the move and copy supports as arguments, so those two must be created before this
		// one.
		this.naturalOrderDnDSupport = new NaturalOrderDragNDropSupport(
				moduleID,
				null,
				dataView,
				moveDnDSupport,
				copyDnDSupport);
		this.itemEditorDragSupport = new ItemEditorDragSupport(GenericModulePlugin.getDefault().getProjectManager(moduleID), null);
		this.moveClipboardSupportForCheck = new MoveDragNDropAndClipboardSupport(moduleID, null, AbstractMoveDragNDropAndClipboardSupport.Channel.CLIPBOARD_CHECK);
		this.moveClipboardSupportForAction = new MoveDragNDropAndClipboardSupport(moduleID, null, AbstractMoveDragNDropAndClipboardSupport.Channel.CLIPBOARD_CUT);

		// All eight supports are registered, so each is told when the view switches projects.
		dataView.registerProjectSwitchListener(moveDnDSupport);
		dataView.registerProjectSwitchListener(copyDnDSupport);
		dataView.registerProjectSwitchListener(naturalOrderDnDSupport);
		dataView.registerProjectSwitchListener(relationDnDSupport);
		dataView.registerProjectSwitchListener(editorDragSupport);
		dataView.registerProjectSwitchListener(itemEditorDragSupport);
		dataView.registerProjectSwitchListener(moveClipboardSupportForCheck);
		dataView.registerProjectSwitchListener(moveClipboardSupportForAction);

		// Runs after every field is assigned, because both creation methods read moduleID,
		// moduleSpecification and dataView_; createActions must run before
		// getAdditionalViewMenuActions iterates its set.
		createActions();
		createAttributeHandlers();
	}

	@Override
	public ModuleActionDelegate getDeleteActionDelegate() {
		return actionDelegateDelete;
	}

	@Override
	public DragSource[] createDragSources() {
		// Six sources in a fixed order: move, copy, relation, editor, natural order, item editor;
		// the two clipboard supports take no part in drag and drop.
		DragSource[] allSources = new DragSource[6];
		allSources[0] = moveDnDSupport.getDragSource();
		allSources[1] = copyDnDSupport.getDragSource();
		allSources[2] = relationDnDSupport.getDragSource();
		allSources[3] = editorDragSupport.getDragSource();
		allSources[4] = naturalOrderDnDSupport.getDragSource();
		allSources[5] = itemEditorDragSupport.getDragSource();
		return allSources;
	}

	@Override
	public DropTarget[] createDropTargets() {
		// Only four targets: the editor drag supports act purely as drag sources, so they supply
		// no drop target.
		DropTarget[] allTargets = new DropTarget[4];
		allTargets[0] = moveDnDSupport.getDropTarget();
		allTargets[1] = copyDnDSupport.getDropTarget();
		allTargets[2] = relationDnDSupport.getDropTarget();
		allTargets[3] = naturalOrderDnDSupport.getDropTarget();
		return allTargets;
	}

	@Override
	public List<IFilterItem> createFilterItems() {
		// A new factory on every call, replacing the one stored before; the visible object types
		// are read from the view at this moment.
		filterFactory = new GenericModuleFilters(
				moduleID,
				moduleSpecification,
				dataView_.getVisibleObjectTypes(),
				dataView_);
		return filterFactory.createFilters(true);
	}

	@Override
	public void dispose() {
		// Relies on createFilterItems having run first to set filterFactory.
		filterFactory.dispose();
	}

	@Override
	public KeyListener createKeyListener() {
		return null;
	}

	@Override
	public List<EitherOr<IAction, IContributionItem>> getAdditionalViewMenuActions() {
		// Copies the superclass entries, then appends one Either-wrapped entry per administration
		// action in set iteration order.
		List<EitherOr<IAction, IContributionItem>> viewMenuActions = new ArrayList<>(super.getAdditionalViewMenuActions());
		for (ActionAdministrateAttributeObjects action : attributeObjectAdministrationActions) {
			viewMenuActions.add(new EitherOr.Either<>(action));
		}
		return viewMenuActions;
	}

	private void createActions() {
		actionDelegateDelete = new ActionDelegateDelete();
		actionDelegateDelete.setInitializationData(moduleID);

		// Gets at most one action per object type, and only for types that have attribute link
		// types.
		attributeObjectAdministrationActions = new HashSet<ActionAdministrateAttributeObjects>();

		GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
		for (ObjectType objectType : moduleSpecification.getModuleDataSpecification().getObjectTypeList()) {

			// The link types are looked up by the short object type ID, not the full cockpit data
			// type ID.
			Collection <String> linkTypes = linkTypeHelper.getAttributeLinkTypes_forShortTypeID(objectType.getObjectTypeID());

			// A null or empty collection means the type has no attribute objects, so no action is
			// created for it.
			if ((linkTypes != null) && (!linkTypes.isEmpty())) {

				// User dialog for attributes
				ActionAdministrateAttributeObjects action = new ActionAdministrateAttributeObjects(moduleID, objectType, linkTypes);
				// The text is the Pre message, a space, the type label, a space and the Post
				// message; with Pre "A", Post "B" and a type labelled "Risk" this gives "A Risk
				// B".
				action
						.setText(Messages.getString("DataViewProvider.AdministrateAttributeObjects.Label.Pre") + " " + SpecificationLabelHelper.getLabel(objectType.getObjectTypeName()) + " " + Messages.getString("DataViewProvider.AdministrateAttributeObjects.Label.Post")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

				// An image is set only when an icon name is present and non-empty; otherwise the
				// action stays without an image.
				if ((objectType.getObjectTypeIcon() != null) && (objectType.getObjectTypeIcon().length() > 0)) {
					ResourceManager supertoolResourceManager = ResourceManager.getDefault();
					action.setImageDescriptor(supertoolResourceManager.getImageDescriptor(moduleID, objectType.getObjectTypeIcon()));
				}
				// The tooltip is assembled the same way as the label, from the Tooltip Pre and
				// Post messages.
				action
						.setToolTipText(Messages.getString("DataViewProvider.AdministrateAttributeObjects.Tooltip.Pre") + " " + SpecificationLabelHelper.getLabel(objectType.getObjectTypeName()) + " " + Messages.getString("DataViewProvider.AdministrateAttributeObjects.Tooltip.Post")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				// Links the action to this view as its containing part.
				action.setContainingPart(dataView_);

				attributeObjectAdministrationActions.add(action);
			}
		}
	}

	@Override
	public String getHelpContextId() {
		return null;
	}

	@Override
	public String getFilterDialogueTitle() {
		return filterFactory.getFilterTitle();
	}

	@Override
	public String getFilterDialogueDescription() {
		return filterFactory.getFilterDescription();
	}

	@Override
	public boolean hasIncrementalSearch() {
		return true;
	}

	@Override
	public Map<String, ICockpitSearchStringGenerator<IModuleData>> getSearchStringGenerators() {
		// One generator per object type, keyed by the same full data type ID that the attribute
		// handlers use; types mapping to the same ID would overwrite one another.
		Map<String, ICockpitSearchStringGenerator<IModuleData>> searchStringGenerators = new HashMap<String, ICockpitSearchStringGenerator<IModuleData>>();
		for (ObjectType objectType : moduleSpecification.getModuleDataSpecification().getObjectTypeList()) {
			searchStringGenerators.put(
					ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID()),
					new SearchStringGenerator(moduleID, objectType));
		}
		return searchStringGenerators;
	}

	@Override
	public String getFullModuleID() {
		return ModuleIdentification.getFullModuleID(moduleID);
	}

	@Override
	public ModuleActionDelegate getCopyActionDelegate() {
		// A new delegate on each call, unlike the delete delegate.
		return new ActionDelegateCopy(moduleID, moduleSpecification.getModuleDataSpecification());
	}

	@Override
	protected ModuleActionDelegate getCutActionDelegate() {
		// Cut receives both the check-channel and the cut-channel move supports.
		return new ActionDelegateCut(moduleID, moduleSpecification.getModuleDataSpecification(),
				this.moveClipboardSupportForCheck,
				this.moveClipboardSupportForAction);
	}

	@Override
	public ModuleActionDelegate getPasteActionDelegate() {
		// Paste shares the cut-channel move support with the cut delegate.
		return new ActionDelegatePaste(moduleID, moduleSpecification.getModuleDataSpecification(), this.moveClipboardSupportForAction);
	}

	@Override
	public ListMap<String, IDiscreteAttributeHandler> getDiscreteAttributeHandlers() {
		return attributeHandlers;
	}

	private void createAttributeHandlers() {
		GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);

		this.attributeHandlers = new ListMap<>();
		for (ObjectType objectType : moduleSpecification.getModuleDataSpecification().getObjectTypeList()) {

			// The short type ID is turned into the full ID that keys this type's handlers.
			String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());

			// The categories handler is added first for the type unless categories are disabled on
			// it.
			if (!objectType.isDisableObjectTypeCategories()) {
				this.attributeHandlers.add(
						cockpitTypeID,
						new AttributeHandlerForCategories(
								dataView_,
								GenericModulePlugin.getDefault().getProjectManager(moduleID),
								cockpitTypeID,
								true));
			}

			// The three instanceof checks are separate ifs, each adding to the same type's list,
			// so handler order follows the attribute list.
			for (Attribute attribute : objectType.getAttributeList()) {

				if (attribute instanceof EnumerationAttribute) {
					EnumerationAttribute eAttribute = (EnumerationAttribute) attribute;
					// The allowed values come from the discrete module-data attribute built from
					// this enumeration attribute.
					DiscreteValue[] valueRange = AttributeHelper.createModuleDataAttributeDiscrete(eAttribute, moduleID).getValueRange();

					this.attributeHandlers.add(
							cockpitTypeID,
							new AttributeHandlerForDiscreteValues(
									dataView_,
									GenericModulePlugin.getDefault().getProjectManager(moduleID),
									eAttribute.getAttributeID(),
									new LabelProvider(eAttribute.getAttributeName()).getLabel(Locale.getDefault()),
									cockpitTypeID,
									valueRange,
									true));
				}

				// The link type is looked up from the short object type ID and the attribute ID;
				// the handler is subclassed to show linked items by their display representation.
				if (attribute instanceof LinkedModuleDataAttribute) {
					LinkedModuleDataAttribute lAttribute = (LinkedModuleDataAttribute) attribute;

					this.attributeHandlers.add(
							cockpitTypeID,
							new AttributeHandlerForLinkedModuleDataAttributes(
									dataView_,
									GenericModulePlugin.getDefault().getProjectManager(moduleID),
									lAttribute.getAttributeID(),
									new LabelProvider(lAttribute.getAttributeName()).getLabel(Locale.getDefault()),
									cockpitTypeID,
									linkTypeHelper.getModuleDataAttributeLinkType(objectType.getObjectTypeID(), lAttribute
											.getAttributeID()),
									AttributeHandlerForLinkedModuleDataAttributes.DISPLAY_REPRESENTATION_COMPARATOR,
									true,
									true) {
								// Shows each linked item by its display representation, which
								// matches the DISPLAY_REPRESENTATION_COMPARATOR used for sorting.
								@Override
								protected String getText(IModuleData object) {
									return object.getDisplayRepresentation();
								}

								// Supplies no icon for linked module items.
								@Override
								protected IIconResource getImage(IModuleData object) {
									return null;
								}
							});
				}

				// The target data type is derived from the frame object type ID of the attribute,
				// and items are sorted with the repository object label comparator.
				if (attribute instanceof LinkedFrameDataAttribute) {
					LinkedFrameDataAttribute lAttribute = (LinkedFrameDataAttribute) attribute;

					this.attributeHandlers.add(
							cockpitTypeID,
							new AttributeHandlerForLinkedFrameDataAttributes(
									dataView_,
									GenericModulePlugin.getDefault().getProjectManager(moduleID),
									lAttribute.getAttributeID(),
									new LabelProvider(lAttribute.getAttributeName()).getLabel(Locale.getDefault()),
									cockpitTypeID,
									SpecificationConstantsHelper.getCockpitDataTypeIDForLinkedFrameObjectType(lAttribute
											.getFrameObjectTypeID()),
									AttributeHandlerForLinkedFrameDataAttributes.REPOSITORYOBJECT_LABEL_COMPARATOR,
									true,
									true));
				}
			}
		}
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForSearch() {
		return ClientFunctionLicenseTypeGMSearch.getInstance(moduleID);
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForChangeValueActions() {
		return ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
	}

	/**
	 * Returns the stored set itself, so changes made by a caller show up in this provider's view
	 * menu.
	 */
	public final Collection <ActionAdministrateAttributeObjects> getAttributeObjectAdministrationActions() {
		return attributeObjectAdministrationActions;
	}

	@Override
	protected boolean isObjectTypeCategoryColumnNeeded() {
		// Returns true as soon as one visible type supports categories; with no visible types the
		// result is false.
		for (String objectTypeID : dataView_.getVisibleObjectTypes()) {
			// Visible types are full data type IDs, looked up in this module's type helper.
			IModuleDataTypeDescription typeDescription = dataTypesHelper.getTypeDescription(objectTypeID);
			if (typeDescription.isSupportingCategories()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Collection<Class<?>> getAdditionalClassesThatTriggerRefresh() {
		// No classes beyond the superclass's trigger a refresh.
		return Collections.emptySet();
	}

	@Override
	protected ProjectMgr getProjectAssociationManager() {
		// Fetched from the plugin on every call, the same manager the attribute handlers received.
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IDataTypesHelper getDataTypesHelper() {
		return this.dataTypesHelper;
	}

	// an empty standard object type ID means that there is none
	private String getStandardObjectTypeIDShort() {
		String standardObjectTypeID = moduleSpecification.getStandardObjectTypeID();
		// Turns an empty ID into null, so callers test a single case; a non-empty ID is returned
		// unchanged.
		return standardObjectTypeID.isEmpty() ? null : standardObjectTypeID;
	}

	@Override
	public String getStandardObjectTypeID() {
		String standardObjectTypeIDShort = getStandardObjectTypeIDShort();
		// Expands the short ID into the full data type ID, using the module ID taken from the
		// specification.
		return standardObjectTypeIDShort == null ? null : ClientDataFactory_TypesHelper.getDataTypeID(this.moduleSpecification.getModuleID(),
				standardObjectTypeIDShort);
	}

	@Override
	public String getStandardObjectTypeLabelInPlural() {
		String standardObjectTypeIDShort = getStandardObjectTypeIDShort();
		// The short ID serves only as a presence check; when it exists, the plural name from the
		// specification is resolved for the default locale.
		return standardObjectTypeIDShort == null ? null : new LabelProvider(this.moduleSpecification.getStandardObjectTypeNameInPlural())
				.getLabel(Locale.getDefault());
	}
}
