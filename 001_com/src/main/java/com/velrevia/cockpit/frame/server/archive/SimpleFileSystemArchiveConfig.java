/*
 * Holds the archive settings in two layers: the EOSimpleFileSystemArchive parameter object, which
 * XML decoding and configuration edits write into, and the active archiveEnabled and rootDirectory
 * values the agent reads. construct derives the active values at startup and falls back to a
 * directory under the server root when needed. Afterwards, setEncodableParameters validates edits
 * into the parameter object, and commitNewParameters either adopts them or rollbackNewParameters
 * copies the active values back. registerApplParameterSets hooks the parameter object into the
 * parameter manager so it can be decoded and edited.
 */
package com.velrevia.cockpit.frame.server.archive;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.server.IConfigurableComponent;
import de.welreren.psc.server.extend.IParameterManager;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SimpleFileSystemArchiveConfig implements IEncodableObjectFactory, IConfigurableComponent {

    private static final String FIELD_ID_ARCHIVE_ENABLED = "ArchiveEnabled"; //$NON-NLS-1$

    private static final String FIELD_ID_ARCHIVE_ROOT = "ArchiveRoot"; //$NON-NLS-1$

    private static final String COMPONENT_ID_SIMPLE_FILE_SYSTEM_ARCHIVE = "SimpleFileSystemArchive"; //$NON-NLS-1$
    
    /**
     * One instance for the object's lifetime; createEncodableObject hands out this same instance,
     * so decoded values land here.
     */
    private final EOSimpleFileSystemArchive parameters = new EOSimpleFileSystemArchive();
    private boolean archiveEnabled;
    private File rootDirectory;
    /**
     * Captured before construct applies its fallback root.
     */
    private String loadedArchiveRoot;

    /* (non-Javadoc)
     * @see de.welreren.psc.server.IConfigurableComponent#commitNewParameters()
     */
    public void commitNewParameters() {
        // Adopts the edited values; when the archive is disabled, rootDirectory keeps its previous
        // value. No directory check happens here; setEncodableParameters creates a new root when
        // the root field is submitted.
        this.archiveEnabled = this.parameters.getArchiveEnabled();
        if (this.archiveEnabled) {
            this.rootDirectory = new File(this.parameters.getArchiveRoot());
        }
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.IConfigurableComponent#getEncodableParameters()
     */
    public EOConfigurableComponent getEncodableParameters() {
        // Reports the edited parameter values, not the active ones, so pending edits are visible
        // before they are committed.
        List fieldList = new ArrayList();

        EOConfigField field = new EOConfigField(4, FIELD_ID_ARCHIVE_ENABLED,"Enable simple file system archive support", true,  //$NON-NLS-1$
            this.parameters.getArchiveEnabled() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
        fieldList.add(field);

        field = new EOConfigField(0, FIELD_ID_ARCHIVE_ROOT, "Archive path (directory)", true, this.parameters.getArchiveRoot()); //$NON-NLS-1$
        fieldList.add(field);

        EOConfigurableComponent confComp = new EOConfigurableComponent(COMPONENT_ID_SIMPLE_FILE_SYSTEM_ARCHIVE, "Simple File System Archive", fieldList); //$NON-NLS-1$
        return confComp;
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.IConfigurableComponent#rollbackNewParameters()
     */
    public void rollbackNewParameters() {
        this.parameters.setArchiveEnabled(this.archiveEnabled);
        // Copies the active values back over the edited ones. While rootDirectory is still null,
        // the root loaded before construct is restored instead.
        this.parameters.setArchiveRoot(this.rootDirectory != null ? this.rootDirectory.getAbsolutePath() : this.loadedArchiveRoot);
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.IConfigurableComponent#setEncodableParameters(de.welreren.psc.shared.message.EOConfigurableComponent)
     */
    public boolean setEncodableParameters(EOConfigurableComponent parameters) {
        //Check if we have the correct object;
        if (COMPONENT_ID_SIMPLE_FILE_SYSTEM_ARCHIVE.equals(parameters.getID())) {
            // Fields are applied one by one to the parameter object; if the root field fails,
            // fields earlier in the list stay applied until rollbackNewParameters copies the
            // active values back.
            List fields = parameters.getFields();

            //Evaluate all fields
            for (int i = 0; i < fields.size(); i++) {
                EOConfigField field = (EOConfigField) fields.get(i);
                String fieldID = field.getID();
                String fieldValue = field.getValue();

                if (FIELD_ID_ARCHIVE_ENABLED.equals(fieldID)) {
                    // Case-insensitive: "TRUE" enables the archive, and any other value disables
                    // it.
                    if ("true".equals(fieldValue.toLowerCase())) { //$NON-NLS-1$
                        this.parameters.setArchiveEnabled(true);
                    } else {
                        this.parameters.setArchiveEnabled(false);
                    }
                }

                if (FIELD_ID_ARCHIVE_ROOT.equals(fieldID)) {
                    //Check if the directory exists. Create it if not
                    File root = new File(fieldValue);
                    // A missing root is created right away, even though the change only becomes
                    // active on commit.
                    if (!root.exists()) {
                        if (!root.mkdirs()) {
                            //Archive root directory could not be created.
                            parameters.setParameterRejectReason("Invalid specification for the archives root directory"); //$NON-NLS-1$
                            return false;
                        }
                    }
                    this.parameters.setArchiveRoot(fieldValue);
                }
            }

            //All fields have been evaluated successfully
            parameters.setParameterRejectReason(null);
            return true;
        }

        //Invalid parameter set!
        parameters.setParameterRejectReason("Invalid parameter set!"); //$NON-NLS-1$
        return false;
    }

    public void registerApplParameterSets(IParameterManager parameterMgr) {
        parameterMgr.addSubtreeRootElement(this.parameters);
        // Registers this object as the factory for the parameter tag, so decoding that element
        // returns the shared parameters instance through createEncodableObject.
        parameterMgr.registerEncodableObjectFactory(this.parameters.getTag(), this);
        parameterMgr.registerConfigurableComponent(this);
    }

    public File getRootDirectory() {
        return this.rootDirectory;
    }

    public boolean getArchiveEnabled() {
        return this.archiveEnabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.lib.xml.encoding.IEncodableObjectFactory#createEncodableObject(java.lang.String,
     *         de.welreren.lib.xml.encoding.XMLContext)
     */
    public EncodableObjectBase createEncodableObject(String name, XMLContext context) {
        if (this.parameters.getTag().equals(name)) {
            return this.parameters;
        }
        return null;
    }

    /**
     * Root selection: a configured non-empty path is used if it exists or can be created.
     * Otherwise, for example with an empty path and server root /srv, the root becomes
     * /srv/SimpleFileSystemArchive, and that path is written back so the configuration shows it.
     * The fallback directory is not created here; the agent's mkdirs calls create it on first use.
     * When the archive is disabled, rootDirectory stays null.
     */
    public void construct(File serversRootDir) {
        this.loadedArchiveRoot = this.parameters.getArchiveRoot();
        this.archiveEnabled = this.parameters.getArchiveEnabled();
        if (this.archiveEnabled) {
            // Check the Root and create it if not exists
            if (this.parameters.getArchiveRoot() != null && this.parameters.getArchiveRoot().length() > 0) {
                // Check if the directory exists
                File root = new File(this.parameters.getArchiveRoot());
                if (root.exists()) {
                    this.rootDirectory = root;
                } else {
                    if (root.mkdirs()) {
                        this.rootDirectory = root;
                    }
                }
            }

            if (this.rootDirectory == null) {
                // No usable directory, so we fall back to the default directory
                this.rootDirectory = new File(serversRootDir, "SimpleFileSystemArchive"); //$NON-NLS-1$
                this.parameters.setArchiveRoot(this.rootDirectory.getAbsolutePath());
            }
        }
    }
}
