/*
 * Builds the searchable text for a module data item from the fixed attributes of one object type.
 * For each attribute in the type's list it appends a display string, joining values with newlines.
 * ID, simple, enumeration and calculated attributes use the item's stored attribute value, linked
 * module data uses the single linked object's display representation, and linked frame data uses
 * its label text. The project manager, and through it the model controller for the item's project,
 * is looked up from the plugin by module ID.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dataview;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.search.AbstractModuleSearchStringGenerator;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;

import java.util.Collection;

public class SearchStringGenerator extends AbstractModuleSearchStringGenerator {

	private final String moduleID;
	/**
	 * Object type whose attribute list decides which values are appended and in what order.
	 */
	private final ObjectType objectType;
	
	public SearchStringGenerator(final String moduleID, ObjectType objectType) {
		this.moduleID = moduleID;
		this.objectType = objectType;
	}

	/**
	 * Appends to the given builder. The separator starts empty, so the first value joins any
	 * existing text with no newline, and each later value is preceded by one.
	 */
	public void appendSearchStringForFixAttributes(final StringBuilder searchString, final IModuleData item) {
		String separator = "";
		// One controller lookup per item serves all the linked attribute lookups below.
		IModelController modelController = getProjectManager().getModelController(item.getProjectUID());

		// Separate ifs rather than else-ifs; an attribute of none of these kinds adds nothing.
		for (Attribute attribute : objectType.getAttributeList()) {

			if (attribute instanceof IDAttribute) {
				IDAttribute idAttribute = (IDAttribute) attribute;
				searchString.append(separator);
				searchString.append(item.getAttribute(idAttribute.getAttributeID()).getDisplayStringRepresentation());
				// Set only once something has been appended, so skipped attributes never leave an
				// empty line.
				separator = "\n";
			}
			
			if (attribute instanceof SimpleAttribute) {
				SimpleAttribute simpleAttribute = (SimpleAttribute) attribute;
				searchString.append(separator);
				searchString.append(item.getAttribute(simpleAttribute.getAttributeID()).getDisplayStringRepresentation());
				separator = "\n";
			}
			
			if (attribute instanceof EnumerationAttribute) {
				EnumerationAttribute enumAttribute = (EnumerationAttribute) attribute;
				searchString.append(separator);
				searchString.append(item.getAttribute(enumAttribute.getAttributeID()).getDisplayStringRepresentation());
				separator = "\n";
			}
			
			if (attribute instanceof LinkedModuleDataAttribute) {
				LinkedModuleDataAttribute linkedAttribute = (LinkedModuleDataAttribute) attribute;

				// The link type comes from the item's type description for this attribute.
				Collection<ICockpitProjectData> moduleDataCollection = modelController.getLinkableObjects(item, item.getTypeDescription().getLinkTypeIDForLinkedModuleDataAttribute(linkedAttribute.getAttributeID()));
				// Only an item with exactly one link contributes text; with none, nothing is
				// appended.
				if (moduleDataCollection.size() == 1) {
					IModuleData moduleData = (IModuleData) moduleDataCollection.iterator().next();
					searchString.append(separator);
					searchString.append(moduleData.getDisplayRepresentation());
					separator = "\n";
				} else {
					assert(moduleDataCollection.isEmpty());
				}
			}
			
			if (attribute instanceof LinkedFrameDataAttribute) {
				LinkedFrameDataAttribute linkedAttribute = (LinkedFrameDataAttribute) attribute;

				IExpiringFrontendLabel label = modelController.getPlatformAccessAgent().getLabelOfLinkedFrameDataItem(item, linkedAttribute.getAttributeID());
                // A missing label or label text is skipped without appending a separator.
                if (label != null && label.getText() != null) {
					searchString.append(separator);
					searchString.append(label.getText());
					separator = "\n";
                }
			}
			
			if (attribute instanceof CalculatedAttribute) {
				CalculatedAttribute calculatedAttribute = (CalculatedAttribute) attribute;
				searchString.append(separator);
				searchString.append(item.getAttribute(calculatedAttribute.getAttributeID()).getDisplayStringRepresentation());
				separator = "\n";
			}
		}

	}

	/**
	 * Resolves the project manager for this generator's module from the plugin.
	 */
	protected ProjectMgr getProjectManager() {
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}
}
