/*
 * Builds a wizard page where the user maps imported data pots onto attributes of one module data
 * type, leaving the UI and validation to AttributeMappingWidget. The constructor turns each data
 * pot into a source description, then gathers and sorts the type's existing attributes as targets.
 * It loads the page's saved mapping from the project's local settings and wires a change listener
 * so each edit in the widget refreshes the completeness state, error and warning. performFinish
 * writes the current mapping back under the same page ID, and callers read the result through
 * getAttributeMapping and getEnumerationMappings.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.MappableDataPotDescription;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.AttributeMappingWidget;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingChangedListener;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingPersistencyHelper;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ISourceAttributeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.memento.VelreviaMementoHelper;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class AttributeMappingPage extends WizardPage {

	private static final String PAGE_TITLE = Messages.getString("AttributeMappingPage.title"); //$NON-NLS-1$

	private static final String PAGE_INSTRUCTION_PREFIX = Messages.getString("AttributeMappingPage.instruction"); //$NON-NLS-1$
	
	private static final String MEMENTO_ID_ROOT = "com.velrevia.cockpit.modulelib2"; //$NON-NLS-1$

	/**
	 * Simple attributes whose IDs are in this list of administrative attributes are never offered
	 * as mapping targets.
	 */
	private static final List<String> NON_MAPPABLE_EXISTING_ATTRIBUTES = new LinkedList<String>(AbstractModuleData.ADMINISTRATIVE_MODULE_DATA_ATTRIBUTES);

	/**
	 * Key of this page's child in the local settings memento, used both to load the saved mapping
	 * and to store it in performFinish; pages given the same ID share one saved configuration.
	 */
	private final String pageID;

	private final IModuleDataTypeDescription dataType;
	private final IModelController modelController;
	private final String description;
	
	/**
	 * Holds all mapping state; the page only forwards control creation, completion checks, saving
	 * and result queries to it.
	 */
	private final AttributeMappingWidget<Object, String, String, ExistingAttributeReference, Integer, EnumValueReference> attributeMappingWidget;
				
	public AttributeMappingPage(final String pageID, final IModuleDataTypeDescription dataType, final List<MappableDataPotDescription> mappableDataPots, final IMap_<String, ISet_<Integer>> allowedMappings_, final IMap_<String, IMap_<Integer, String>> warningsForMappings, final boolean mustMapAllDataPots, final IModelController modelController, final IListManagementDialogueCreator listManagementDialogueCreator) {
		// The wizard page name comes from the type ID, e.g. a type ID of "task" gives
		// "attributemappingpage-task".
		super("attributemappingpage-"+dataType.getTypeID(), AttributeMappingPage.PAGE_TITLE, null); //$NON-NLS-1$
		
		this.pageID = pageID;
		
		this.dataType = dataType;
		// Both fields must be set before retrieveExistingAttributes runs, because that method
		// reads this.dataType and this.modelController.
		this.modelController = modelController;
		
		final String datatypeName = dataType.getTypeName(Locale.getDefault());
		this.description =  AttributeMappingPage.PAGE_INSTRUCTION_PREFIX + datatypeName;
		this.setDescription(this.description);

		
		// generate lists of source and target attributes

		final IListRW_<ISourceAttributeDescription<Object, String, String>> sourceAttributeDescriptions = new ArrayList_<ISourceAttributeDescription<Object, String, String>>(mappableDataPots.size());
		
		// One source description per data pot, in the order the caller gave them.
		for (final MappableDataPotDescription dataPot : mappableDataPots) {
			sourceAttributeDescriptions.add(new SourceAttributeDescription(dataPot));
		}

		final IListRW_<ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> existingAttributes = new ArrayList_<ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>>();
		this.retrieveExistingAttributes(dataType, modelController.getProjectAgent(), existingAttributes);
		
		final IVelreviaMemento configurationsMemento = modelController.getProjectAgent().getLocalSettings(AttributeMappingPage.MEMENTO_ID_ROOT);
		// Only reads the saved configuration here; performFinish uses getOrCreateChild so that a
		// child for pageID exists before saving.
		final IVelreviaMemento configurationForPage = configurationsMemento.getChild(pageID);
		
		final IAttributeMappingPersistencyHelper<Object, String, ExistingAttributeReference, Integer, EnumValueReference> persistenyHelper = new AttributeMappingPersistencyHelper(modelController.getPlatformAccessAgent());
		final IAttributeMappingChangedListener changeListener = new IAttributeMappingChangedListener() {
			
			@Override
			public void attributeMappingChanged() {
				// Keeps the wizard's completion state and messages in step with every change the
				// widget reports.
				AttributeMappingPage.this.updateCompletionStatusAndErrorMessage();
			}
		};
		// Builds a new HashMap_ from the caller's allowed mappings with equals-based hashing;
		// warningsForMappings is passed on exactly as received.
		final IMap_<String, ISet_<Integer>> allowedMappings = new HashMap_<String, ISet_<Integer>>(allowedMappings_, IHasher_.EQUALS_HASHER);
		final AttributeMappingPageSettings settings = new AttributeMappingPageSettings(dataType, allowedMappings, warningsForMappings, mustMapAllDataPots);
		// Given to the widget so it can create new target attributes and enumeration values, which
		// the settings permit.
		final TargetAttributeAndEnumerationValueCreator targetAttributeAndEnumerationValueCreator = new TargetAttributeAndEnumerationValueCreator(modelController, dataType, listManagementDialogueCreator);
		
		this.attributeMappingWidget = new AttributeMappingWidget<Object,String,String,ExistingAttributeReference,Integer,EnumValueReference>(sourceAttributeDescriptions, existingAttributes, configurationForPage, persistenyHelper, changeListener, settings, targetAttributeAndEnumerationValueCreator);
	}

	
	/**
	 * Fills existingAttributes_ with every mapping target: first an entry for the object type
	 * itself, built from Integer 3 and the type ID with data type ID 10 and never mandatory. It
	 * then adds the type's simple attributes, linked module data attributes with data type ID 9,
	 * linked frame data attributes with data type ID 12 and user-defined attribute types, and
	 * finally sorts the whole list by name.
	 */
	private void retrieveExistingAttributes(final IModuleDataTypeDescription dataType_, final IModuleProjectAgent projectAgent, final IListRW_<ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> existingAttributes_) {
		
		// object type
		existingAttributes_.add(new TargetAttributeDescription(new ExistingAttributeReference(Integer.valueOf(3), dataType_.getTypeID(), this.modelController), 10, false, ObjectTypeCategoryLabels.LABEL_CATEGORY));
		
		// A fresh instance of the type supplies the attribute objects from which each simple
		// attribute's data type ID is derived.
		final IModuleData dummyInstance = dataType_.getNewInstance();
		
		for (final String simpleAttributeID : dataType_.getSimpleAttributeIDs()) {
			if (!NON_MAPPABLE_EXISTING_ATTRIBUTES.contains(simpleAttributeID)) {
				
				final IModuleDataAttribute attribute = dummyInstance.getAttribute(simpleAttributeID);
				final int dataTypeID = TargetAttributeDescription.getExistingAttributeDataTypeIDForModuleDataAttribute(attribute);
				// Attributes whose data type ID resolves to -1 are left out of the target list.
				if (dataTypeID != -1) {
					
					// Mandatory only when the type declares it so, it is not the type's ID
					// attribute and its data type ID is not 10; e.g. a mandatory ID attribute is
					// offered as optional.
					existingAttributes_.add(new TargetAttributeDescription(
							new ExistingAttributeReference(simpleAttributeID, Integer.valueOf(1), attribute, this.modelController.getProjectLanguage()), 
							dataTypeID, 
							dataType_.isMandatoryAttribute(simpleAttributeID) && !simpleAttributeID.equals(dataType_.getIDAttribute()) && dataTypeID != 10,
							dataType_.getAttributeName(simpleAttributeID)));
				}
			}
		}

		// Linked module data attributes keep the type's own mandatory flag, with no ID-attribute
		// or data-type-10 exception.
		for (final String linkedAttributeID : dataType_.getLinkedModuleDataAttributeIDs()) {
			existingAttributes_.add(new TargetAttributeDescription(
					new ExistingAttributeReference(linkedAttributeID, Integer.valueOf(1), this.dataType.getModuleDataTypeIDForLinkedModuleDataAttribute(linkedAttributeID), this.modelController), 
					9, 
					dataType_.isMandatoryAttribute(linkedAttributeID), 
					dataType_.getAttributeName(linkedAttributeID)));
		}	

		for (final String linkedAttributeID : dataType_.getLinkedFrameDataAttributeIDs()) {
			existingAttributes_.add(new TargetAttributeDescription(
					new ExistingAttributeReference(linkedAttributeID, Integer.valueOf(1), this.dataType.getFrameDataTypeIDForLinkedFrameDataAttribute(linkedAttributeID), this.modelController.getPlatformAccessAgent()), 
					12, 
					dataType_.isMandatoryAttribute(linkedAttributeID), 
					dataType_.getAttributeName(linkedAttributeID)));
		}	

		
		// User-defined attribute types registered for this module data type; each one's UID
		// becomes the reference key, and those whose data type resolves to -1 are skipped.
		for (final IAttributeType attributeType : projectAgent.getModuleUserDefinedAttributeTypesManager().getAttributeTypesForModuleData(dataType_.getTypeID())) {
			final int dataTypeID = TargetAttributeDescription.getExistingAttributeDataTypeIDForCustomPropertyDataType(attributeType.getDataType());
			if (dataTypeID != -1) {
				existingAttributes_.add(new TargetAttributeDescription(
						new ExistingAttributeReference(attributeType.getAttributeTypeID().getUID(), Integer.valueOf(2), attributeType), 
						dataTypeID, 
						false, // custom properties are not mandatory
						attributeType.getDisplayName()));
			}
		}
		
		// sort them by name, ignoring case
		Collections.sort(existingAttributes_.asJavaList(), new Comparator<ITargetAttributeDescription<?,?,?>>() {
			@Override
			public int compare(ITargetAttributeDescription<?, ?, ?> o1, ITargetAttributeDescription<?, ?, ?> o2) {
				// Case-insensitive order, e.g. "apple" sorts before "Banana", which plain
				// compareTo would reverse because 'B' comes before 'a'; Collections.sort is
				// stable, so equal names keep their insertion order.
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
	}
	
	@Override
	public void createControl(Composite parent) {
		
		// Wraps the widget in a composite with 5-pixel margins on every side.
		Composite marginComposite = new Composite(parent, SWT.NONE);
		GridLayout marginLayout = new GridLayout();
		marginLayout.marginTop = 5;
		marginLayout.marginBottom = 5;
		marginLayout.marginLeft = 5;
		marginLayout.marginRight = 5;
		marginComposite.setLayout(marginLayout);

		this.attributeMappingWidget.createControl(marginComposite);
		this.setControl(marginComposite);
		
		// Runs once the controls exist, so the initial mapping state shows its completeness, error
		// and warning right away instead of after the first edit.
		this.updateCompletionStatusAndErrorMessage();
	}

	
	@Override
	public boolean isPageComplete() {
		// Asks the widget each time instead of reading the flag stored by setPageComplete, so the
		// answer reflects the widget's current state.
		return this.attributeMappingWidget.isAttributeMappingComplete().getComponent1().booleanValue();
	}

	
	/**
	 * Saves the current mapping under pageID in the project's local settings; nothing in this page
	 * calls it, so the wizard must call it on finish.
	 */
	public void performFinish() {
		
		final IVelreviaMemento configurationsStore = this.modelController.getProjectAgent().getLocalSettings(AttributeMappingPage.MEMENTO_ID_ROOT);		
		IVelreviaMemento configurationForPage = VelreviaMementoHelper.getOrCreateChild(configurationsStore, pageID);
		
		this.attributeMappingWidget.save(configurationForPage);
	}

	private void updateCompletionStatusAndErrorMessage() {

		// The widget's tuple carries the completeness flag, then an error message, then a warning
		// message.
		final ThreeTuple<Boolean, String, String> completionStatusAndErrorMessage = this.attributeMappingWidget.isAttributeMappingComplete(); 
		this.setPageComplete(completionStatusAndErrorMessage.getComponent1().booleanValue());
		this.setErrorMessage(completionStatusAndErrorMessage.getComponent2());
		// Shown with WARNING severity; in JFace a null error or message clears that line.
		this.setMessage(completionStatusAndErrorMessage.getComponent3(), WizardPage.WARNING);		
	}


    /**
     * Each source key mapped to the target attribute currently chosen for it in the widget.
     */
    public IMap_<Object, ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> getAttributeMapping() {
        return this.attributeMappingWidget.getAttributeMapping();
    }


    /**
     * Enumeration value mappings per source key, as currently held by the widget.
     */
    public IMap_<Object, EnumValueMapping<String, EnumValueReference>> getEnumerationMappings() {
        return this.attributeMappingWidget.getEnumerationMappings();
    }
}
