/*
 * Shows the relation graph for one module data relation type. setInitializationData reads the
 * module specification from the extension data, finds the relation's two participant object types,
 * the link type ID and each end's data type ID, and stores them in fields. handleModelRefresh,
 * translateItem, getEmptyViewMessage and the graph builder then all match against those stored
 * IDs. setInitializationData therefore has to run before any other method here, because the others
 * dereference the fields it fills.
 */
package com.velrevia.cockpit.genericmodule.client.gui.relationgraph;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.lib.relationviews.Draw2DTextExtendCalculator;
import com.velrevia.cockpit.frame.client.lib.relationviews.GraphNodeLayoutProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphNodeLayoutProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.IRelationViewGraphBuilder;
import com.velrevia.cockpit.frame.client.lib.relationviews.LabelCreator;
import com.velrevia.cockpit.frame.client.lib.relationviews.dependencynet.DependencyNetGraphBuilder;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.gui.relationviews.AbstractModuleDataRelationView;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.osgi.util.NLS;

public class RelationGraphView extends AbstractModuleDataRelationView {

	/**
	 * Created on the first getGraphBuilder call and reused afterwards, so the LabelCreator passed
	 * on any later call has no effect.
	 */
	private DependencyNetGraphBuilder graphBuilder;

	/**
	 * Module ID used for every specification lookup, for the helper lookups and for choosing the
	 * project manager.
	 */
	private String moduleID;

	private ModuleDataSpecification moduleDataSpecification;
	private ModuleDataRelationType relationType;
	private String linkTypeID;
	private ObjectType linkStartObjectType;
	/**
	 * The two data type IDs are compared with GenericModuleData.getTypeID and
	 * ObjectTypeCategory.getCockpitDataTypeID to decide whether a change or an item concerns this
	 * view.
	 */
	private String linkStartDataTypeID;
	private ObjectType linkEndObjectType;
	private String linkEndDataTypeID;

	

	public void setInitializationData(IConfigurationElement cfig, String propertyName, Object data) {
		super.setInitializationData(cfig, propertyName, data);
		
		// The module ID must be resolved first, because the specification lookups on the next
		// lines need it.
		moduleID = SpecificationProvider.getDefault().getModuleID(data);
		moduleDataSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID).getModuleDataSpecification();
		// Written fully qualified because the specification class has the same simple name as this
		// view class.
		com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationGraphView relationGraphViewSpec = (com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationGraphView) SpecificationProvider
				.getDefault().getModuleSpecificationPart(data);
		relationType = (ModuleDataRelationType) moduleDataSpecification.getRelationType(relationGraphViewSpec.getModuleDataRelationTypeID());

		// Participant 0 is taken as the link start and participant 1 as the link end; both may
		// name the same object type, and then the two data type IDs below are equal.
		linkStartObjectType = moduleDataSpecification.getObjectType(relationType.getMDRelationParticipant(0).getObjectTypeIDOfParticipant());
		linkEndObjectType = moduleDataSpecification.getObjectType(relationType.getMDRelationParticipant(1).getObjectTypeIDOfParticipant());

		// Changes to EOLink objects are matched against this link type ID.
		linkTypeID = GMLinkTypeHelper_Shared.getDefault(moduleID).getRelationLinkTypeID(relationType.getRelationTypeID());
		
		linkStartDataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, linkStartObjectType.getObjectTypeID());
		linkEndDataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, linkEndObjectType.getObjectTypeID());
	}

	public void handleDispose() {	
	}


	public void handleModelRefresh(IPropertyChanges<?> changes, Class<?> dataType, String projectUID) {
		
		// Only these three types are expected, matching getDataTypesWhichCauseRefresh; the
		// assertion is checked only when assertions are enabled.
		assert GenericModuleData.class.isAssignableFrom(dataType) || EOLink.class.isAssignableFrom(dataType) || ObjectTypeCategory.class.isAssignableFrom(dataType);
		
		// Deletions are checked before modifications, so if the shown item was deleted the view is
		// cleared and the method returns without a refresh.
		if(GenericModuleData.class.isAssignableFrom(dataType)) {
			if(changes.getDeletedElements() != null) {
				for (Iterator i = changes.getDeletedElements().iterator(); i.hasNext();) {
					GenericModuleData deletedMDA = (GenericModuleData) i.next();
					// The comparison is by identity, so only the same instance as the current item
					// clears the view, not an equal copy.
					if (deletedMDA == getCurrentItem()) {
						clearCurrentItem();
						return;
					}
				}
			}
			
			if(changes.getModifiedElements() != null) {
				for (Iterator i = changes.getModifiedElements().iterator(); i.hasNext();) {
					GenericModuleData mda = (GenericModuleData) i.next();
					// A modified item of either end type triggers one refresh, and the return
					// stops the scan, so a change set causes at most one refresh.
					if (mda.getTypeID().equals(linkStartDataTypeID) || mda.getTypeID().equals(linkEndDataTypeID)) {
						refreshCurrentItem();
						return;
					}
				}
			}
		} else if(EOLink.class.isAssignableFrom(dataType)) {
			// For links only deletions and creations of this view's link type count; modified
			// links are not examined.
			if(changes.getDeletedElements() != null) {
				for (Iterator i = changes.getDeletedElements().iterator(); i.hasNext();) {
					EOLink eoLink = (EOLink) i.next();
					if (eoLink.getLinkTypeID().equals(linkTypeID)) {
						refreshCurrentItem();
						return;
					}
				}
			}
			
			if(changes.getCreatedElements() != null) {
				for (Iterator i = changes.getCreatedElements().iterator(); i.hasNext();) {
					EOLink eoLink = (EOLink) i.next();
					if (eoLink.getLinkTypeID().equals(linkTypeID)) {
						refreshCurrentItem();
						return;
					}
				}
			}
		} else if(ObjectTypeCategory.class.isAssignableFrom(dataType)) {
			// Unlike the other branches, this loop does not return after a match, so
			// refreshCurrentItem runs once for each matching category.
			for (Iterator i = changes.getModifiedElements().iterator(); i.hasNext();) {
				ObjectTypeCategory eoLink = (ObjectTypeCategory) i.next();
				if (eoLink.getCockpitDataTypeID().equals(linkStartDataTypeID) || eoLink.getCockpitDataTypeID().equals(linkEndDataTypeID) ) {
					refreshCurrentItem();
				}
			}
		}
	}

	/**
	 * Returns the item unchanged only when it is a GenericModuleData of this module whose type is
	 * the start or end type; for example, an item of another module with the same type ID yields
	 * null.
	 */
	protected IModuleData translateItem(IModuleData itemInDisplay) {
		if(itemInDisplay instanceof GenericModuleData) {
			GenericModuleData item = (GenericModuleData) itemInDisplay;
			if(item.getGenericModuleID().equals(moduleID) && (item.getTypeID().equals(linkStartDataTypeID) || item.getTypeID().equals(linkEndDataTypeID)) ) {
				return itemInDisplay;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}


	protected String getEmptyViewMessage() {
		// When both ends share one data type, the one-type message gets a single label; otherwise
		// the two-type message gets the start label, then the end label, both localized with the
		// default locale.
		if (linkStartDataTypeID.equals(linkEndDataTypeID)) {
			return NLS.bind(Messages.getString("RelationGraphView.ErrorMsg.NoItemSelected-OneType"), new LabelProvider(linkStartObjectType.getObjectTypeName()).getLabel(Locale.getDefault())); //$NON-NLS-1$	
		} else {
			return NLS.bind(Messages.getString("RelationGraphView.ErrorMsg.NoItemSelected-TwoTypes"), new LabelProvider(linkStartObjectType.getObjectTypeName()).getLabel(Locale.getDefault()), new LabelProvider(linkEndObjectType.getObjectTypeName()).getLabel(Locale.getDefault())); //$NON-NLS-1$
		}
	}

	protected void handleProjectSwitch_Before(String previousProjectID) {
	}

	protected void handleProjectSwitch_After(String newProjectID) {
	}

	protected IRelationViewGraphBuilder getGraphBuilder(LabelCreator labelCreator) {
		if(graphBuilder == null) {
			// The dependency model receives the module, the link type and both end types, so the
			// graph follows only links of this relation.
			graphBuilder = new DependencyNetGraphBuilder(new RelationGraphDependencyModel(moduleID, linkTypeID, linkStartDataTypeID, linkEndDataTypeID), labelCreator);
		}
		return graphBuilder;
	}

	protected IGraphNodeLayoutProvider createFigureLayoutProvider() {
		// Builds a new provider on every call, combining text extent measuring with the
		// module-specific node layout.
		Draw2DTextExtendCalculator textExtendCalculator = new Draw2DTextExtendCalculator();
		RelationGraphLayoutProvider relationGraphProvider = new RelationGraphLayoutProvider(moduleID);
		
		return new GraphNodeLayoutProvider(textExtendCalculator, relationGraphProvider);
	}

	protected ProjectMgr getProjectManager() {
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}
	
	protected Collection<Class<?>> getDataTypesWhichCauseRefresh() {
		// These are exactly the dataType classes that handleModelRefresh branches on.
		return Arrays.asList( new Class[] {GenericModuleData.class, EOLink.class, ObjectTypeCategory.class} );
	}


	protected String getHelpContextID() {
		return null;
	}
}
