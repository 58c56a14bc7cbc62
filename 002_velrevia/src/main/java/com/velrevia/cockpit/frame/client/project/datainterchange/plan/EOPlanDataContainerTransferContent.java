/*
 * Packs one plan for clipboard transfer as a single XML-encodable object: the plan itself, the
 * absolute path of its plan file, any additional files and a cut-or-copy flag. The building
 * constructor flattens the additional-file map into three parallel lists of type IDs, temporary
 * paths and original names, filled in one pass so that index i in each list describes the same
 * file. getAddionalFiles rebuilds a map from those lists by index. When reading, the XMLContext
 * constructor leaves the fields empty and addChildFromXML assigns each decoded child by its type
 * and role. writeChildrenToXML writes the plan, the file name, the three lists and the flag, in
 * that order.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange.plan;

import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.lib.java.tuples.Tuple;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOBoolean;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EOPlanDataContainerTransferContent extends EOEncodableObject {
    
    /**
     * The role names let decoding tell apart children of the same type: one EOString and three
     * EOLists.
     */
    public static final String XML_NAME = "planDataContainerTransferContent";
    private static final String XML_ROLE_FILENAME = "filename";
    private static final String XML_ROLE_FILE_TYPES = "filetypes";
    private static final String XML_ROLE_FILE_PATHS = "filepaths";
    private static final String XML_ROLE_FILE_NAMES = "filenames";

    private EOPlan plan;
    
    private EOString fileName;
    /**
     * Parallel to the next two lists, so all three must keep the same length and order.
     */
    private EOList<EOString> typeIDsForAdditionalFiles;
    private EOList<EOString> tempFilePathsForAdditionalFiles;
    private EOList<EOString> originalNamesForAdditionalFiles;
    private EOBoolean forCut;
    
    
    
    /**
     * planFile must not be null because its absolute path is read at once. The EOString keys and
     * tuple parts are added to the lists as they are. For example, the map {A -> (p1, n1), B ->
     * (p2, n2)} gives types [A, B], paths [p1, p2] and names [n1, n2], in the map's iteration
     * order.
     */
    public EOPlanDataContainerTransferContent(EOPlan plan, File planFile, Map<EOString, Tuple<EOString, EOString>> addionalFiles, boolean forCut) {
        super(XML_NAME);
        this.plan = plan;
        fileName = new EOString(planFile.getAbsolutePath(), XML_ROLE_FILENAME);
        
        typeIDsForAdditionalFiles = new EOList<>(XML_ROLE_FILE_TYPES);
        tempFilePathsForAdditionalFiles = new EOList<>(XML_ROLE_FILE_PATHS);
        originalNamesForAdditionalFiles = new EOList<>(XML_ROLE_FILE_NAMES);

        for (Map.Entry<EOString, Tuple<EOString, EOString>> entry : addionalFiles.entrySet()) {
            typeIDsForAdditionalFiles.add(entry.getKey());
            tempFilePathsForAdditionalFiles.add(entry.getValue().getT1());
            originalNamesForAdditionalFiles.add(entry.getValue().getT2());
        }
        
        // This boolean gets no role, and addChildFromXML accepts any EOBoolean as forCut.
        this.forCut = new EOBoolean(Boolean.valueOf(forCut));
    }
    
    
    /**
     * Decoding constructor: every field stays unset until addChildFromXML receives the matching
     * child.
     */
    public EOPlanDataContainerTransferContent(XMLContext context) {
        super(XML_NAME, context);
    }


    public String getFileName() {
        return fileName.getString();
    }
    
    /**
     * Builds a new HashMap on each call by walking the type list and reading the same index from
     * the path and name lists, so those lists must be at least as long. If a type ID appears
     * twice, the later index overwrites the earlier entry.
     */
    public Map<String, Tuple<String, String>> getAddionalFiles() {
        Map<String, Tuple<String, String>> map = new HashMap<>(); 

        for (int i = 0; i < typeIDsForAdditionalFiles.size(); i++) {
            EOString typeID = typeIDsForAdditionalFiles.get(i);
            EOString path = tempFilePathsForAdditionalFiles.get(i);
            EOString name = originalNamesForAdditionalFiles.get(i);

            map.put(typeID.getString(), new Tuple<>(path.getString(), name.getString()));
        }
        
        return map;
    }
    
    public EOPlan getPlan() {
        return plan;
    }
    
    
    public boolean getForCut() {
        return forCut.getBoolean();
    }

    
    
    
    /**
     * Writes no attributes, because all data travels as child elements.
     */
    @Override
    protected void appendAttributesToXML(WriteContext context)
            throws EXEncoderException {
    }

    @Override
    protected boolean setAttributeFromXML(String name, String value) {
        // Returning false reports that no attribute name is recognised.
        return false;
    }

    @Override
    protected boolean hasChildren() {
        return true;
    }

    @Override
    protected void writeChildrenToXML(WriteContext context, int indent)
            throws EXEncoderException {
        // The plan goes first, followed by the other children in the same order the constructor
        // sets them.
        plan.writeXMLBody(context, indent);
        
        fileName.writeXMLBody(context, indent);

        typeIDsForAdditionalFiles.writeXMLBody(context, indent);
        tempFilePathsForAdditionalFiles.writeXMLBody(context, indent);
        originalNamesForAdditionalFiles.writeXMLBody(context, indent);
        
        forCut.writeXMLBody(context, indent);
    }

    /**
     * The raw EOList cast is assigned to typed fields without checking element types, which is why
     * the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        if(newChild instanceof EOPlan) {
            this.plan = (EOPlan) newChild;
            return true;
        }
        
        if(newChild instanceof EOString) {
            EOString stringChild = (EOString) newChild;
            // An EOString with any other role falls through the remaining checks and ends up
            // rejected.
            if(stringChild.getRole().equals(XML_ROLE_FILENAME)) {
                this.fileName = stringChild;
                return true;
            }
        }
        
        // Each list is matched by the role it was written with, and an unknown role falls through.
        if(newChild instanceof EOList) {
            EOList listChild= (EOList) newChild;
            if(listChild.getRole().equals(XML_ROLE_FILE_TYPES)) {
                this.typeIDsForAdditionalFiles = listChild;
                return true;
            }
            if(listChild.getRole().equals(XML_ROLE_FILE_PATHS)) {
                this.tempFilePathsForAdditionalFiles = listChild;
                return true;
            }
            if(listChild.getRole().equals(XML_ROLE_FILE_NAMES)) {
                this.originalNamesForAdditionalFiles = listChild;
                return true;
            }
        }
        
        // The first boolean is not checked by role, because only one boolean child is ever
        // written.
        if (newChild instanceof EOBoolean) {
            this.forCut = (EOBoolean) newChild;
            return true;
        }

        // Returning false means the child was not recognised.
        return false;
    }
    
}
