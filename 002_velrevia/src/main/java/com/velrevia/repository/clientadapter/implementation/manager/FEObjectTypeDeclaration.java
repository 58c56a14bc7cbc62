/*
 * Builds the frontend view of a repository object type from one of three sources: a plain object
 * type declaration, a base object type declaration, or a data manager adapter. Each constructor
 * turns the source's labels into frontend labels through the shared PlatformAdapterModuleManager.
 * It then gathers property type declarations for fixed properties and for the user-defined custom
 * properties of the linked cockpit type, and records one attribute set per parent relationship,
 * keyed by parent type ID. Only the data manager adapter path copies the form editor and
 * sequential layouts, replacing custom-property placeholders with license-gated widgets. The other
 * paths leave both layouts null, and all state is filled during construction.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeCustomProperties;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendAttributeSetTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendObjectTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendPropertyTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.ui.editor.layoutspecification.CustomPropertySpecification;
import com.velrevia.lib.ui.editor.layoutspecification.IWidgetSpecification;
import com.velrevia.lib.ui.editor.layoutspecification.WidgetSpecification;
import com.velrevia.lib.ui.editor.specification.editor.ColumnSpecification;
import com.velrevia.lib.ui.editor.specification.editor.Editor;
import com.velrevia.lib.ui.editor.specification.editor.PageSpecification;
import com.velrevia.lib.ui.editor.specification.editor.TableSpecification;
import com.velrevia.lib.ui.editor.specification.sequential.EntrySpecification;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.clientadapter.implementation.adapter.CustomPropertyTypeID;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Adds the property and attribute set declarations, the label text and icon, and the two layouts;
 * the superclass receives only the object type ID and its converted label.
 */
class FEObjectTypeDeclaration extends FrontendObjectTypeDeclaration {
    
    /**
     * Used by the constructors and helpers for label conversion, data type lookup, project agent
     * access and custom-property widgets; it must be assigned before any helper runs, because the
     * helpers read this field.
     */
    private final PlatformAdapterModuleManager platformAdapterModuleManager;
    
    /**
     * Filled in this order: fixed property types, then convertible custom properties, then, for a
     * base object type only, its ID property.
     */
    private final ICollectionRW_<FrontendPropertyTypeDeclaration> frontendPropertyTypeDeclarations;
    /**
     * Only the base object type constructor adds to this, a single attribute set for its
     * properties; for the other two constructors it stays empty.
     */
    private final ICollectionRW_<FrontendAttributeSetTypeDeclaration> frontendAttributeSetTypeDeclarations;
    /**
     * Keyed by parent object type ID with an ID-equality hasher, so equal IDs share one slot and a
     * repeated parent ID keeps the last declaration put.
     */
    private final IMapRW_<IRepositoryObjectTypeID, FrontendAttributeSetTypeDeclaration> optionalParentAttributeSetDeclarations;
    
    private final Text objectLabelText;
    private final Icon objectLabelIcon;
    /**
     * Null unless built from an IDataManagerAdapter that supplies a form editor layout.
     */
    private final Editor formEditorLayoutSpecification;
    /**
     * Same rule as the form editor layout, applied to the sequential layout.
     */
    private final Sequence sequencialLayoutSpecification;

    public FEObjectTypeDeclaration(PlatformAdapterModuleManager platformAdapterModuleManager, IBaseObjectTypeDeclaration baseObjectTypeDeclaration, Locale projectLanguage) {
        // The cast selects the IObjectTypeDeclaration constructor so that all common setup runs
        // first; it throws ClassCastException if the object does not implement that interface.
        this(platformAdapterModuleManager, (IObjectTypeDeclaration)baseObjectTypeDeclaration, projectLanguage);
        
        // Added only after the delegated constructor has filled everything else; the attribute set
        // uses the base declaration's own properties attribute set type ID and labels.
        this.frontendAttributeSetTypeDeclarations.add(new FrontendAttributeSetTypeDeclaration(
                baseObjectTypeDeclaration.getPropertiesAttributeSetTypeID(),
                platformAdapterModuleManager.createFrontendDeclaration(baseObjectTypeDeclaration.getPropertiesAttributeSetTypeLabels(), projectLanguage)));
        
        
        // The ID property is declared after the fixed and custom properties, so it becomes the
        // last entry of the property list.
        final IPropertyType propertyType = baseObjectTypeDeclaration.getIDPropertyType();
        
        // Resolved like any fixed property, so its data type must be registered with the module
        // manager.
        IFrontendDataTypeParameters frontendDataTypeParameters = getFrontendDataTypeParameters(propertyType);
        frontendPropertyTypeDeclarations.add(new FEPropretyTypeDeclaration(platformAdapterModuleManager, propertyType, projectLanguage, frontendDataTypeParameters));
        
    }
    
    public FEObjectTypeDeclaration(
            final PlatformAdapterModuleManager platformAdapterModuleManager,
            final IObjectTypeDeclaration objectTypeDeclaration,
            final Locale projectLanguage) {
        // The superclass gets the object type ID and the labels converted for the project
        // language.
        super(objectTypeDeclaration.getRepositoryObjectTypeID(), 
                platformAdapterModuleManager.createFrontendDeclaration(objectTypeDeclaration.getLabels(), projectLanguage));

        this.frontendPropertyTypeDeclarations = new ArrayList_<FrontendPropertyTypeDeclaration>();
        this.frontendAttributeSetTypeDeclarations = new ArrayList_<FrontendAttributeSetTypeDeclaration>();
        this.optionalParentAttributeSetDeclarations = new HashMap_<IRepositoryObjectTypeID, FrontendAttributeSetTypeDeclaration>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
        // The manager must be set before the next call, because getFrontendDataTypeParameters
        // reads this field; with the order reversed, the first fixed property would throw a
        // NullPointerException.
        this.platformAdapterModuleManager = platformAdapterModuleManager;
        determineFrontendPropertyTypeDeclarations(objectTypeDeclaration, projectLanguage);
        
        // One entry per parent relationship; with none, the map stays empty.
        for (IParentRelationshipAdapter parentRelationshipAdapter: objectTypeDeclaration.getParentRelationshipAdapters()) {
            // The label depends only on this declaration and the language, so every parent entry
            // gets an equal label.
            FrontendLabel parentAttributeSetLabel = platformAdapterModuleManager.getInheritedObjectTypeLabel(objectTypeDeclaration, projectLanguage);

            // The map key is the parent's type ID, while the attribute set type ID is derived from
            // this object type's own ID.
            this.optionalParentAttributeSetDeclarations.put(
                    parentRelationshipAdapter.getRepositoryParentObjectTypeID(),
                    new FrontendAttributeSetTypeDeclaration(
                            PlatformAdapterObjectTypeDeclaration.createParentAttributeSetTypeID(objectTypeDeclaration.getRepositoryObjectTypeID()),
                            parentAttributeSetLabel));
        }

        
        this.objectLabelText = objectTypeDeclaration.getObjectLabelText();
        this.objectLabelIcon = objectTypeDeclaration.getObjectLabelIcon();
        // Plain and base object type declarations carry no layouts.
        this.formEditorLayoutSpecification = null;
        this.sequencialLayoutSpecification = null;
    }
    
    /**
     * Prefers the frontend parameters of the data type over those of the property type.
     */
    private IFrontendDataTypeParameters getFrontendDataTypeParameters(IPropertyType propertyType) {
        IFrontendDataTypeParameters frontendDataTypeParameters;
        PlatformAdapterDataTypeID dataTypeID = new PlatformAdapterDataTypeID(propertyType.getDataTypeID());
        // A property whose data type is missing from this map yields null here, and the following
        // call then throws a NullPointerException.
        PlatformAdapterDataType dataType = (PlatformAdapterDataType) platformAdapterModuleManager.getDataTypeIDsToDataTypes().get(dataTypeID);
        
        if (dataType.getFrontendDataTypeParameters() != null) {
            frontendDataTypeParameters = dataType.getFrontendDataTypeParameters();
        }else{
            frontendDataTypeParameters = propertyType.getFrontendDataTypeParameters();
        }
        return frontendDataTypeParameters;
    }

    public FEObjectTypeDeclaration(
            final PlatformAdapterModuleManager platformAdapterModuleManager,
            final IDataManagerAdapter dataManagerAdapter,
            final Locale projectLanguage,
            final IRepositoryTypeManagerRO typeManager) {
        // Same setup as the IObjectTypeDeclaration constructor, but the IDs, labels and parent
        // relationships come from the data manager adapter.
        super(dataManagerAdapter.getRepositoryObjectTypeID(), 
                platformAdapterModuleManager.createFrontendDeclaration(dataManagerAdapter.getLabels(), projectLanguage));

        this.frontendPropertyTypeDeclarations = new ArrayList_<FrontendPropertyTypeDeclaration>();
        this.frontendAttributeSetTypeDeclarations = new ArrayList_<FrontendAttributeSetTypeDeclaration>();
        this.optionalParentAttributeSetDeclarations = new HashMap_<IRepositoryObjectTypeID, FrontendAttributeSetTypeDeclaration>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
        this.platformAdapterModuleManager = platformAdapterModuleManager;
        // The adapter is passed where an IObjectTypeDeclaration is expected, so its fixed and
        // custom properties are gathered the same way.
        determineFrontendPropertyTypeDeclarations(dataManagerAdapter, projectLanguage);
        
        for (IParentRelationshipAdapter parentRelationshipAdapter: dataManagerAdapter.getParentRelationshipAdapters()) {
            FrontendLabel parentAttributeSetLabel = platformAdapterModuleManager.getInheritedObjectTypeLabel(dataManagerAdapter, projectLanguage);

            this.optionalParentAttributeSetDeclarations.put(
                    parentRelationshipAdapter.getRepositoryParentObjectTypeID(),
                    new FrontendAttributeSetTypeDeclaration(
                            PlatformAdapterObjectTypeDeclaration.createParentAttributeSetTypeID(dataManagerAdapter.getRepositoryObjectTypeID()),
                            parentAttributeSetLabel));
        }

        
        // Layouts are built last, after the manager field is set, because both helpers read it;
        // each helper returns null when the adapter supplies no layout.
        this.objectLabelText = dataManagerAdapter.getObjectLabelText();
        this.objectLabelIcon = dataManagerAdapter.getObjectLabelIcon();
        
        formEditorLayoutSpecification = getFormEditorLayoutSpecificationWithCustomProperties(typeManager, dataManagerAdapter);
        // The sequential layout is requested in the manager's project language, not in the
        // constructor's projectLanguage argument.
        sequencialLayoutSpecification = getSequentialLayoutSpecificationWithCustomProperties(typeManager, dataManagerAdapter);
    }
    
    private void determineFrontendPropertyTypeDeclarations(IObjectTypeDeclaration objectTypeDeclaration, Locale projectLanguage) {
        
        // Fixed properties come first and keep the order in which the declaration returns them.
        for (IPropertyType propertyType: objectTypeDeclaration.getFixPropertyTypes()) {
            
            IFrontendDataTypeParameters frontendDataTypeParameters = getFrontendDataTypeParameters(propertyType);
            frontendPropertyTypeDeclarations.add(new FEPropretyTypeDeclaration(platformAdapterModuleManager, propertyType, projectLanguage, frontendDataTypeParameters));
            
        }
        
        
        // A null cockpit type means there are no custom properties, so only the fixed ones are
        // declared.
        String cockpitDataTypeID = objectTypeDeclaration.getCockpitTypeThatProvidesCustomProperties();
        if (cockpitDataTypeID != null) {
            IRepositoryObjectTypeID objectTypeID = objectTypeDeclaration.getRepositoryObjectTypeID();
            // Every user-defined attribute type of that cockpit type is a candidate custom
            // property.
            Collection<IAttributeType> userDefinedAttributes = platformAdapterModuleManager.getProjectAgent().getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes(cockpitDataTypeID);
            for (IAttributeType userDefinedAttributeType: userDefinedAttributes) {
                // The property type ID combines this object type's ID with the attribute type.
                IRepositoryPropertyTypeID propertyTypeID = new CustomPropertyTypeID(objectTypeID, userDefinedAttributeType);
                
                FrameDataConverter.DataTypeIDWithParameters dataTypeWithParameters;
                try{
                    // A data type that the converter cannot map throws
                    // UnsupportedOperationException; that attribute is then skipped instead of
                    // failing the whole declaration, and a null result is skipped too.
                    dataTypeWithParameters = FrameDataConverter.convertCockpitAttributeTypeDataTypeToRepositoryDataType(platformAdapterModuleManager.getProjectAgent(), userDefinedAttributeType.getDataType(), userDefinedAttributeType.getValueRange());
                } catch (UnsupportedOperationException e) {
                    dataTypeWithParameters = null;
                }
                if (dataTypeWithParameters != null) {
                    // Custom properties have no label set to convert, so the attribute's display
                    // name is used as is.
                    FrontendLabel labelDeclaration = new FrontendLabel(userDefinedAttributeType.getDisplayName(), null);
        
                    IFrontendDataTypeParameters frontendDataTypeParameters;
                    PlatformAdapterDataTypeID dataTypeID = new PlatformAdapterDataTypeID(dataTypeWithParameters.repositoryDataTypeID);
                    // Same lookup and preference as getFrontendDataTypeParameters, but because
                    // there is no IPropertyType here, the fallback is the parameters the converter
                    // derived from the attribute's data type and value range; the converted data
                    // type must be registered, or this throws a NullPointerException.
                    PlatformAdapterDataType dataType = (PlatformAdapterDataType) platformAdapterModuleManager.getDataTypeIDsToDataTypes().get(dataTypeID);
                    if (dataType.getFrontendDataTypeParameters() != null) {
                        frontendDataTypeParameters = dataType.getFrontendDataTypeParameters();
                    } else{
                        frontendDataTypeParameters = dataTypeWithParameters.frontendDataTypeParameters;
                    }
                        
                    // The three-argument constructor is used because the label is already a
                    // FrontendLabel.
                    FEPropretyTypeDeclaration propertyTypeDeclaration = new FEPropretyTypeDeclaration(
                            propertyTypeID, 
                            labelDeclaration, 
                            frontendDataTypeParameters);
                    frontendPropertyTypeDeclarations.add(propertyTypeDeclaration);
                }
            }
        }
    }

    
    /**
     * Rebuilds the adapter's form editor layout page by page and table by table, replacing
     * custom-property placeholders with widgets; returns null when the adapter has no form editor
     * layout.
     */
    private Editor getFormEditorLayoutSpecificationWithCustomProperties(IRepositoryTypeManagerRO typeManager, IDataManagerAdapter dataManagerAdapter) {
        Editor copyOfEditorLayoutSpecificationIncludingCustomProperties = null;
        Editor editorLayoutSpecificationWithoutCustomProperties = dataManagerAdapter.getFormEditorLayoutSpecification();
        if (editorLayoutSpecificationWithoutCustomProperties != null) {
            List<PageSpecification> copyOfPageListIncludingCustomProperties = new LinkedList<>();
            
            for (PageSpecification page: editorLayoutSpecificationWithoutCustomProperties.getPageSpecifications()) {

                List<TableSpecification> copyOfTableListIncludingCustomProperties = new LinkedList<>();
                
                for (TableSpecification table: page.getTableSpecifications()) {

                    // Each table's widgets are copied into a new list for editing; the for-each
                    // loop below iterates this same list, which is why every change to it is
                    // followed by a break.
                    List<IWidgetSpecification> copyOfWidgetListIncludingCustomProperties = new LinkedList<>(table.getChildSpecifications());
                    for (Object customPropertyColumnSpec: copyOfWidgetListIncludingCustomProperties) {
                        // A column is expanded only if one of its children is a placeholder;
                        // columns without one stay unchanged and the scan moves on.
                        if (customPropertyColumnSpec instanceof ColumnSpecification) {
                            List<IWidgetSpecification> columnChildSpecs = ((ColumnSpecification)customPropertyColumnSpec).getChildSpecifications();
                            
                            boolean found = false;
                            // Only the first placeholder in a column is handled, and after it the
                            // scan of the whole table ends, so any further placeholders in that
                            // table stay in the copy.
                            for (IWidgetSpecification columnChildSpec: columnChildSpecs) {
                                if (columnChildSpec instanceof CustomPropertySpecification) {

                                    // Widgets are fetched anew for each handled placeholder;
                                    // without the custom-properties license this list is empty.
                                    List<WidgetSpecification> widgetsForCustomProperties = getWidgetsForCustomProperties(typeManager, dataManagerAdapter);
                                    if (!widgetsForCustomProperties.isEmpty()) {
                                        // Example: column children [X, P, Y] with widgets [W1, W2]
                                        // become [X, W1, W2, Y], since the widgets are inserted at
                                        // P's index and P is removed afterwards.
                                        int index = columnChildSpecs.indexOf(columnChildSpec);
                                        columnChildSpecs.addAll(index, widgetsForCustomProperties);
                                        
                                        columnChildSpecs.remove(columnChildSpec);
                                        
                                        // The column is rebuilt from its edited child list and its
                                        // original widget parameters, and it replaces the old
                                        // column at the same position in the table's copy.
                                        ColumnSpecification copyOfColumnSpecIncludingCustomProperties = new ColumnSpecification(columnChildSpecs, ((ColumnSpecification)customPropertyColumnSpec).getWidgetParameters()); 
                                        
                                        index = copyOfWidgetListIncludingCustomProperties.indexOf(customPropertyColumnSpec);
                                        ((List) copyOfWidgetListIncludingCustomProperties).set(index, copyOfColumnSpecIncludingCustomProperties);
                                    }else{
                                        // With no widgets, the whole column holding the
                                        // placeholder is dropped, not just the placeholder; for
                                        // example [A, Col(X, P), B] becomes [A, B].
                                        int index = copyOfWidgetListIncludingCustomProperties.indexOf(customPropertyColumnSpec);
                                        copyOfWidgetListIncludingCustomProperties.remove(index);
                                    }
                                    
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }else if (customPropertyColumnSpec instanceof CustomPropertySpecification) {
                            List<WidgetSpecification> widgetsForCustomProperties = getWidgetsForCustomProperties(typeManager, dataManagerAdapter);
                            
                            int index = copyOfWidgetListIncludingCustomProperties.indexOf(customPropertyColumnSpec);
                            copyOfWidgetListIncludingCustomProperties.addAll(index, widgetsForCustomProperties);
                            
                            copyOfWidgetListIncludingCustomProperties.remove(customPropertyColumnSpec);
                            break;
                        }
                    }
                    
                    // Every table, page and the editor itself are rebuilt as new objects with
                    // their original widget parameters, even when nothing was replaced.
                    TableSpecification copyOfTableSpecIncludingCustomProperties = new TableSpecification(copyOfWidgetListIncludingCustomProperties, table.getWidgetParameters());
                    copyOfTableListIncludingCustomProperties.add(copyOfTableSpecIncludingCustomProperties);
                }
                
                PageSpecification copyOfPageSpecIncludingCustomProperties = new PageSpecification(copyOfTableListIncludingCustomProperties, page.getWidgetParameters());
                copyOfPageListIncludingCustomProperties.add(copyOfPageSpecIncludingCustomProperties);
            }
            
            copyOfEditorLayoutSpecificationIncludingCustomProperties = new Editor(copyOfPageListIncludingCustomProperties, editorLayoutSpecificationWithoutCustomProperties.getWidgetParameters());
            return copyOfEditorLayoutSpecificationIncludingCustomProperties;
        }
        return copyOfEditorLayoutSpecificationIncludingCustomProperties;
    }
    
    /**
     * Does for the sequential layout what the form editor method does, but every placeholder entry
     * on every page is expanded, not only the first one per table.
     */
    private Sequence getSequentialLayoutSpecificationWithCustomProperties(IRepositoryTypeManagerRO typeManager, IDataManagerAdapter dataManagerAdapter) {
        Sequence copyOfSequentialLayoutSpecificationIncludingCustomProperties = null;
        Sequence sequentialLayoutSpecificationWithoutCustomProperties = dataManagerAdapter.getSequentialLayoutSpecification(this.platformAdapterModuleManager.getProjectLanguage());
        
        if (sequentialLayoutSpecificationWithoutCustomProperties != null) {
            List<com.velrevia.lib.ui.editor.specification.sequential.PageSpecification> copyOfPageListIncludingCustomProperties = new LinkedList<>();
            
            for (com.velrevia.lib.ui.editor.specification.sequential.PageSpecification page: sequentialLayoutSpecificationWithoutCustomProperties.getPageSpecifications()) {

                List<EntrySpecification> copyOfEntryListIncludingCustomProperties = new LinkedList<>();
                
                for (EntrySpecification entry: page.getEntrySpecifications()) {
                    IWidgetSpecification customPropertyColumnSpec = entry.getWidgetSpecification();
                    if (customPropertyColumnSpec instanceof CustomPropertySpecification) {
                        
                        // Each generated entry inherits the placeholder entry's incoming-or-as-is
                        // flag.
                        boolean withIncomingOrAsIsWidget = entry.getWidgetParameters().isWithIncomingOrAsIsWidget(); 
                        
                        // One new entry per widget; an empty widget list, for example without the
                        // license, drops the placeholder entry entirely.
                        for (WidgetSpecification widgetForCustomProperties: getWidgetsForCustomProperties(typeManager, dataManagerAdapter)) {
                            EntrySpecification entrySpecification = new EntrySpecification(widgetForCustomProperties, withIncomingOrAsIsWidget);
                            copyOfEntryListIncludingCustomProperties.add(entrySpecification);
                        }
                        
                    }else{
                        // Entries that are not placeholders are reused as the same objects in the
                        // new page.
                        copyOfEntryListIncludingCustomProperties.add(entry);
                    }
                }
                
                com.velrevia.lib.ui.editor.specification.sequential.PageSpecification copyOfPageSpecIncludingCustomProperties = new com.velrevia.lib.ui.editor.specification.sequential.PageSpecification(copyOfEntryListIncludingCustomProperties, page.getWidgetParameters());
                copyOfPageListIncludingCustomProperties.add(copyOfPageSpecIncludingCustomProperties);
            }
            
            copyOfSequentialLayoutSpecificationIncludingCustomProperties = new Sequence(copyOfPageListIncludingCustomProperties, sequentialLayoutSpecificationWithoutCustomProperties.getWidgetParameters());
            return copyOfSequentialLayoutSpecificationIncludingCustomProperties;
        }
        return copyOfSequentialLayoutSpecificationIncludingCustomProperties;
    }

    private List<WidgetSpecification> getWidgetsForCustomProperties(IRepositoryTypeManagerRO typeManager, IDataManagerAdapter dataManagerAdapter) {
        // The server license is checked on every call; without it, an empty immutable list is
        // returned that callers only read, so placeholders, and in the form editor their whole
        // columns, disappear.
        IClientFunctionLicenseManager licenseManager = this.platformAdapterModuleManager.getProjectAgent().getServerLicenseManager();
        if (licenseManager.isLicenseOperationAllowed(ClientFunctionLicenseTypeCustomProperties.getInstance())) {
            return this.platformAdapterModuleManager.getWidgetsForCustomProperties(typeManager, dataManagerAdapter);
        }else{
            return Collections.emptyList();
        }
    }

    /**
     * Returns the field itself, not a copy; it holds an entry only for base object types.
     */
    public ICollection_<FrontendAttributeSetTypeDeclaration> getAttributeSetTypeDeclarations() {
        return frontendAttributeSetTypeDeclarations;
    }
    /**
     * Returns the field itself; empty when the source declared no parent relationships.
     */
    public IMap_<IRepositoryObjectTypeID, FrontendAttributeSetTypeDeclaration> getOptionalParentAttributeSetTypeDeclarations() {
        return optionalParentAttributeSetDeclarations;
    }

    /**
     * Returns the field itself, ordered as fixed properties, then custom properties, then the ID
     * property.
     */
    public ICollection_<FrontendPropertyTypeDeclaration> getPropertyTypeDeclarations() {
        return frontendPropertyTypeDeclarations;
    }

    public Text getObjectLabelText() {
        return objectLabelText;
    }
    
    public Icon getObjectLabelIcon() {
        return objectLabelIcon;
    }
    

    /**
     * Null for declarations not built from an IDataManagerAdapter, or when the adapter has no form
     * editor layout.
     */
    public Editor getFormEditorLayoutSpecification() {
        return formEditorLayoutSpecification;
    }
    
    
    /**
     * Null under the same conditions as the form editor layout.
     */
    public Sequence getSequentialLayoutSpecification() {
        return sequencialLayoutSpecification;
    }

}
