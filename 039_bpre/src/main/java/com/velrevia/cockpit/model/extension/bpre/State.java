/*
 * Describes the BPRE state construction element type by returning fixed constants: a type ID,
 * resource keys for its names and default ID prefix, an icon path, and its category, priority and
 * active/passive value.
 */
package com.velrevia.cockpit.model.extension.bpre;

public class State extends AbstractBPREConstructionElementType {

    public static final String CONSTRUCTION_ELEMENT_TYPE_ID = "bpre.state"; //$NON-NLS-1$
    
    public String getConstructionElementTypeID() {
        return CONSTRUCTION_ELEMENT_TYPE_ID;
    }

    protected String getConstructionElementTypeName_key() {
        return "BPRE_State"; //$NON-NLS-1$
    }

    protected String getConstructionElementTypeNameInPlural_key() {
        return "BPRE_States"; //$NON-NLS-1$
    }
    
    protected String getIconPath() {
        return "icons/state.gif";  //$NON-NLS-1$
    }
    
    /**
     * Function, Information and State all return this same category string, so they share one
     * category.
     */
    public String getCategoryID() {
        return "preferred unique"; //$NON-NLS-1$
    }
    
    public int getPriority() {
        return 3;
    }

    public int getActiveOrPassiveConstructionElementType() {
        return 1;
    }
    
    protected String getDefaultIDPrefix_key() {
        return "DefaultIDPrefixState"; //$NON-NLS-1$
    }
}
