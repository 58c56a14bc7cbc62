/*
 * Declares the abstract object type for module data, taking its type and super-type IDs from
 * COTIDsModuleData and returning fixed answers for every other query. Its only per-instance state
 * is a zero-length property-type array and a label array, both set once in the constructor and
 * returned as they are by their getters. The parent-relationship collection is static, so all
 * instances share it. Name, ID, custom-property and object-label queries all return null.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.modules;

import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

public class ObjectTypeDeclarationModuleData implements IObjectTypeDeclaration {

    public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
        return COTIDsModuleData.OBJECT_TYPE_ID;
    }
    
    public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {		
        return COTIDsModuleData.SUPER_TYPE_OBJECT_TYPE_ID;
    }

    /**
     * Static, so one collection built with argument 0 serves every instance, and the getter hands
     * this same object to each caller rather than a copy.
     */
    private static final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters = new ArrayList_<IParentRelationshipAdapter>(0);

    public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
    	return parentRelationshipAdapters;
	}
    
    /**
     * UNDEFINED is returned unconditionally, with no per-instance choice.
     */
    public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
        return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.UNDEFINED;
    }
    
    /**
     * Zero-length array assigned once. getFixPropertyTypes returns it directly, so callers get an
     * empty array rather than null.
     */
    private final IPropertyType[] propertyTypes;   
    
    public ObjectTypeDeclarationModuleData() {
        this.propertyTypes = new IPropertyType[0];
	
        // Labels are resolved once per instance from Messages under the key
        // "Modules.ModuleData.Name", with a null third argument. getLabels then reuses this array
        // on each call.
        labels = Label.createLabels(Messages.class, "Modules.ModuleData.Name",null);		
    }
	
    public IPropertyType[] getFixPropertyTypes() {
        return propertyTypes;
    }

    /**
     * This getter, and the name and ID property getters below, return null, so callers must check
     * for null before using the result.
     */
    public String getCockpitTypeThatProvidesCustomProperties() {
        return null;
    }

    public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
        return null;
    }

    public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
        return null;
    }
    
    private final ILabel[] labels;
    
    public ILabel[] getLabels() {
        return labels;
    }
    
    /**
     * Both the text and the icon are null, so only the type-level labels from getLabels describe
     * this type.
     */
    public Text getObjectLabelText() {
        return null;
    }

    public Icon getObjectLabelIcon() {
        return null;
    }

	/**
	 * Returns the interface's shared NO_OCCURENCE_MANAGERS constant instead of building a map on
	 * each call.
	 */
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		return IObjectTypeDeclaration.NO_OCCURENCE_MANAGERS;
	}
	
}
