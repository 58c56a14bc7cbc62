/*
 * Describes the BPRE function construction element type by returning fixed constants: its type ID,
 * the resource keys for its singular and plural names and default ID prefix, its icon path,
 * category, priority and active/passive value.
 */
package com.velrevia.cockpit.model.extension.bpre;

public class Function extends AbstractBPREConstructionElementType {

    public static final String CONSTRUCTION_ELEMENT_TYPE_ID = "bpre.function";  //$NON-NLS-1$
    
    public String getConstructionElementTypeID() {
        return CONSTRUCTION_ELEMENT_TYPE_ID;
    }

    protected String getConstructionElementTypeName_key() {
        return "BPRE_Function"; //$NON-NLS-1$
    }

    protected String getConstructionElementTypeNameInPlural_key() {
        return "BPRE_Functions"; //$NON-NLS-1$
    }
    
    protected String getIconPath() {
        return "icons/function.gif";  //$NON-NLS-1$
    }

    public String getCategoryID() {
        return "preferred unique"; //$NON-NLS-1$
    }
    
    public int getPriority() {
        return 1;
    }

    /**
     * Returns 0, unlike Information and State, which both return 1.
     */
    public int getActiveOrPassiveConstructionElementType() {
        return 0;
    }
    
    protected String getDefaultIDPrefix_key() {
        return "DefaultIDPrefixFunction"; //$NON-NLS-1$
    }

}
