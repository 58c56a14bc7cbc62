/*
 * Maps document-module link type IDs to the data types at their two ends: the module data item
 * that owns a link and the linkable object it points to. Lookups run both ways, from a link type
 * to either end's data type and from a data type to every link type it can take part in. Other
 * methods name the link type that joins a given parent and child type and tell which link types
 * are UE or model element links. One shared instance is reached through getDefault().
 */
package com.velrevia.cockpit.documentmodule.shared.messages;

import com.velrevia.cockpit.modulelib2.shared.messages.AbstractLinkTypeHelper_Shared;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class DCMLinkTypeHelper_Shared extends
        AbstractLinkTypeHelper_Shared {
    
    /**
     * Each LTID_ constant is a link type ID that the mapping methods compare with equals, so the
     * strings must stay distinct from one another.
     */
    public static final String LTID_CONTAINER_CATEGORY = "ContainerCategory"; //$NON-NLS-1$
    
    
    public static final String LTID_FILELINK_DOCCONTAINER = "FilelinkDocumentContainer"; //$NON-NLS-1$
    public static final String LTID_WEBLINK_DOCCONTAINER = "WeblinkDocumentContainer"; //$NON-NLS-1$
    public static final String LTID_DOCCONTAINER_UE = "DocumentContainerUE"; //$NON-NLS-1$
    /**
     * Computed during class initialization by calling getDefault(), which already builds the
     * singleton at that point; this only holds because the singleton field below has no
     * initializer that would reset it afterwards. The ID comes from the base class's
     * getSectionLinkTypeID for "dcm.category" and takes part in none of the mappings in this
     * class.
     */
    public static final String LTID_DOCCONTAINER_SECTION = getDefault().getSectionLinkTypeID("dcm.category"); //$NON-NLS-1$

    /**
     * First assigned while LTID_DOCCONTAINER_SECTION is being initialized, then reused by every
     * getDefault() call.
     */
    private static ILinkTypeHelper_Shared singleton;
    
    private DCMLinkTypeHelper_Shared() {
    }

    public static ILinkTypeHelper_Shared getDefault() {
        if (singleton == null) {
            singleton = new DCMLinkTypeHelper_Shared();
        }
        return singleton;
    }

    /**
     * Gives the data type at the owning end of a link type: ContainerCategory and
     * DocumentContainerUE both map to "dcm.documentcontainer", and the file and web link types map
     * to their own link item types. Any other ID yields null.
     */
    protected String getModuleDataDataTypeIDForLinkType_(String linkTypeID) {
        assert linkTypeID != null : "linkTypeID must not be null";

        if (linkTypeID.equals(LTID_CONTAINER_CATEGORY)) {
            return "dcm.documentcontainer"; //$NON-NLS-1$
        } else if (linkTypeID.equals(LTID_FILELINK_DOCCONTAINER)) {
            return "dcm.filesystemlink"; //$NON-NLS-1$
        } else if (linkTypeID.equals(LTID_WEBLINK_DOCCONTAINER)) {
            return "dcm.weblink"; //$NON-NLS-1$
        } else if (linkTypeID.equals(LTID_DOCCONTAINER_UE)) {
            return "dcm.documentcontainer"; //$NON-NLS-1$
        }

        return null;
    }

    /**
     * Gives the data type at the far end, for example FilelinkDocumentContainer maps to
     * "dcm.documentcontainer". DocumentContainerUE has no entry here and, like an unknown ID,
     * yields null.
     */
    protected String getLinkableObjectDataTypeIDForLinkType_(String linkTypeID) {
        assert linkTypeID != null : "linkTypeID must not be null";

        if (linkTypeID.equals(LTID_CONTAINER_CATEGORY)) {
            return "dcm.category"; //$NON-NLS-1$
        } else if (linkTypeID.equals(LTID_FILELINK_DOCCONTAINER)) {
            return "dcm.documentcontainer"; //$NON-NLS-1$
        } else if (linkTypeID.equals(LTID_WEBLINK_DOCCONTAINER)) {
            return "dcm.documentcontainer"; //$NON-NLS-1$
        }

        return null;
    }

    /**
     * Reverse of the owning-end mapping: "dcm.documentcontainer" yields both ContainerCategory and
     * DocumentContainerUE, each link item type yields exactly one ID, and anything else yields an
     * empty list.
     */
    public Collection getLinkTypeIDsForModuleDataDataType(String dataTypeUID) {

        assert dataTypeUID != null : "dataTypeUID must not be null";

        Collection linkTypeIDs_;

        if (dataTypeUID.equals("dcm.documentcontainer")) { //$NON-NLS-1$
            String[] newLinkTypeIDs = new String[] { LTID_CONTAINER_CATEGORY,
                    LTID_DOCCONTAINER_UE };
            linkTypeIDs_ = Arrays.asList(newLinkTypeIDs);
        } else if (dataTypeUID.equals("dcm.filesystemlink")) { //$NON-NLS-1$
            String[] newLinkTypeIDs = new String[] { LTID_FILELINK_DOCCONTAINER };
            linkTypeIDs_ = Arrays.asList(newLinkTypeIDs);
        } else if (dataTypeUID.equals("dcm.weblink")) { //$NON-NLS-1$
            String[] newLinkTypeIDs = new String[] { LTID_WEBLINK_DOCCONTAINER };
            linkTypeIDs_ = Arrays.asList(newLinkTypeIDs);
        } else {
            linkTypeIDs_ = new ArrayList();
        }

        // Arrays.asList returns a fixed-size list, so copying into a new ArrayList gives each
        // caller its own list that it can modify.
        return new ArrayList(linkTypeIDs_);
    }

    /**
     * Reverse of the far-end mapping, e.g. "dcm.documentcontainer" yields the file link and web
     * link types; an unknown type yields an empty list.
     */
    public Collection getLinkTypeIDsForLinkableObjectDataType(String dataTypeUID) {

        assert dataTypeUID != null : "dataTypeUID must not be null";

        Collection linkTypeIDs_;

        if (dataTypeUID.equals("dcm.category")) { //$NON-NLS-1$
            String[] newLinkTypeIDs = new String[] { LTID_CONTAINER_CATEGORY };
            linkTypeIDs_ = Arrays.asList(newLinkTypeIDs);
        } else if (dataTypeUID.equals("dcm.documentcontainer")) { //$NON-NLS-1$
            String[] newLinkTypeIDs = new String[] { LTID_FILELINK_DOCCONTAINER,
                    LTID_WEBLINK_DOCCONTAINER };
            linkTypeIDs_ = Arrays.asList(newLinkTypeIDs);
        } else {
            linkTypeIDs_ = new ArrayList();
        }

        return new ArrayList(linkTypeIDs_);
    }

    /**
     * Picks the link type joining a parent to a child, e.g. ("dcm.category",
     * "dcm.documentcontainer") gives ContainerCategory; any other pair, including the reversed
     * order, gives null. parentTypeID must not be null, while childTypeID is only dereferenced
     * once the parent matches.
     */
    public String getHierarchyLinkTypeID(String parentTypeID, String childTypeID) {
        if (parentTypeID.equals("dcm.category") //$NON-NLS-1$
                && childTypeID.equals("dcm.documentcontainer")) { //$NON-NLS-1$
            return LTID_CONTAINER_CATEGORY;
        } else if (parentTypeID.equals("dcm.documentcontainer") //$NON-NLS-1$
                && childTypeID.equals("dcm.weblink")) { //$NON-NLS-1$
            return LTID_WEBLINK_DOCCONTAINER;
        } else if (parentTypeID.equals("dcm.documentcontainer") //$NON-NLS-1$
                && childTypeID.equals("dcm.filesystemlink")) { //$NON-NLS-1$
            return LTID_FILELINK_DOCCONTAINER;
        } else {
            return null;
        }
    }

    /**
     * True only for DocumentContainerUE; a null ID throws NullPointerException because equals is
     * called on it.
     */
    public boolean isUELinkType(String linkTypeID) {
        return linkTypeID.equals(LTID_DOCCONTAINER_UE);
    }
    
    /**
     * No link type of this module is reported as an LE link type.
     */
    public boolean isLELinkType(String linkTypeID) {
        return false;
    }

    /**
     * Only "dcm.documentcontainer" has a model element link type, DocumentContainerUE; every other
     * type yields null.
     */
    public String getModelElementLinkTypeIDForModuleDataDataType(String dataTypeUID) {
        if (dataTypeUID.equals("dcm.documentcontainer")) { //$NON-NLS-1$
            return LTID_DOCCONTAINER_UE;
        }
        return null;
    }

}
