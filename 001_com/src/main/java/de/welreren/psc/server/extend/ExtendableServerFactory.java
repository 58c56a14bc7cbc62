/*
 * Builds a server factory whose application hooks are supplied by plugin classes listed in
 * extensions.xml. On the first call to getServerExtensionCount or getServerExtensionFactory,
 * loadExtensions decodes that file into an EOServerExtensionList, instantiates each named class as
 * an IServerExtensionFactory and hands it this factory. Each inherited application hook then loops
 * over the loaded plugins in file order and forwards the call, so a plugin's position in the file
 * fixes when its objects, parameters, database layer and message factory are set up. Application
 * name and ID come from the root element's attributes, with a fixed default.
 */
package de.welreren.psc.server.extend;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.server.PSCAbstractServerFactory;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.server.database.PSCDatabaseManager;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Factory which manages server extensions.
 *
 */
public abstract class ExtendableServerFactory extends PSCAbstractServerFactory
    implements IExtendableServerFactory {

    /**
     * Logger instance.
     */
    private static final ILogger LOGGER = Logger.getLogger(ExtendableServerFactory.class);

    /**
     * Stays null until a file with a ServerExtensions root has been decoded; the name and ID
     * getters fall back to their default while it is null.
     */
    private EOServerExtensionList extensionList;

    /**
     * Null means not yet loaded; loadExtensions assigns an empty list before reading the file, so
     * a missing or broken file leaves zero plugins and the file is not read again.
     */
    private List serverExtensionFactories;

    private static final String EXTENSION_FILE_NAME = "extensions.xml";

    private void loadExtensions() {
        this.serverExtensionFactories = new ArrayList();

        // The file is looked up directly inside the rootPath directory; if it does not exist, no
        // plugins are loaded and nothing is logged.
        File extensionFile = new File(rootPath, EXTENSION_FILE_NAME);
        XMLDecoder decoder = new XMLDecoder();
        if (extensionFile.exists()) {
            try {
                EncodableObjectBase rootXMLObject = decoder.decodeXML(new FileInputStream(extensionFile),
                    new ExtensionListFactory(), true);
                // A file whose root element is not ServerExtensions is rejected: extensionList
                // stays null and no plugin is loaded.
                if (rootXMLObject.getTag().equals(EOServerExtensionList.XML_NAME)) {
                    this.extensionList = (EOServerExtensionList)rootXMLObject;
                } else {
                    LOGGER.error("Invalid extension file: " + extensionFile.getAbsolutePath());
                    return;
                }

                // Entries are handled in file order, and an entry without a class attribute is
                // skipped without a log message.
                for (int i = 0; i < this.extensionList.getFactories().size(); ++i) {
                    String className = ((EOServerExtensionFactory)this.extensionList.getFactories().get(i)).getClassName();
                    if (className != null) {
                        try {
                            // The named class must be loadable by Class.forName, have an
                            // accessible no-argument constructor and implement
                            // IServerExtensionFactory; each of the three caught reflection
                            // failures is logged and the loop moves on to the next entry.
                            IServerExtensionFactory newFactory = (IServerExtensionFactory)Class.forName(className).newInstance();
                            this.serverExtensionFactories.add(newFactory);
                            // Passes this factory as the plugin's IExtendableServerFactory, its
                            // view of the hosting server.
                            newFactory.setExtendableServerFactory(this);
                            LOGGER.info("loadExtensions() - Loaded extension " + className);
                        } catch (InstantiationException e) {
                            LOGGER.error("loadExtensions() - Could not instatiate extension factory " + className, e);
                        } catch (IllegalAccessException e) {
                            LOGGER.error("loadExtensions() - Failure during instatiation of extension factory: " + className, e);
                        } catch (ClassNotFoundException e) {
                            LOGGER.error("loadExtensions() - Could not find class of extension factory:  " + className, e);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                // Can still occur when the file disappears between the exists check and the
                // attempt to open it.
                LOGGER.error("loadExtensions() - Could not find extension file: " + extensionFile.getAbsolutePath());
            } catch (EXDecoderException e) {
                LOGGER.error("loadExtensions() - Could not read extension file: " + extensionFile.getAbsolutePath(), e);
            }
        }
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#getApplicationName()
     */
    public String getApplicationName() {
        // Does not trigger loadExtensions, so the result is "PSCServer" before the first plugin
        // lookup, or when the file is absent, invalid or lacks applicationName.
        String applicationName;
        if ((this.extensionList != null) && (this.extensionList.getApplicationName() != null)) {
            applicationName = this.extensionList.getApplicationName();
        } else {
            applicationName = "PSCServer";
        }
        return applicationName;
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#getApplicationID()
     */
    protected String getApplicationID() {
        String applicationID;
        // Uses the same rule as getApplicationName, with the same "PSCServer" default.
        if ((this.extensionList != null) && (this.extensionList.getApplicationID() != null)) {
            applicationID = this.extensionList.getApplicationID();
        } else {
            applicationID = "PSCServer";
        }
        return applicationID;
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#createStaticApplObjects()
     */
    protected void createStaticApplObjects() {
        // Each hook loop calls getServerExtensionCount on every pass, and the first such call
        // loads the plugins, so these hooks may run in any order and still see the same list.
        for (int i = 0; i < getServerExtensionCount(); ++i) {
            getServerExtensionFactory(i).createStaticApplObjects();
        }
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#registerApplParameterSets(de.welreren.psc.server.ServerParameterMgr)
     */
    protected void registerApplParameterSets(ServerParameterMgr parameterMgr) {
        for (int i = 0; i < getServerExtensionCount(); ++i) {
            getServerExtensionFactory(i).registerApplParameterSets(parameterMgr);
        }
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#checkMandatoryApplParameters()
     */
    protected boolean checkMandatoryApplParameters() {
        // Stops at the first plugin that reports missing parameters, so later plugins are not
        // checked; with no plugins the result is true.
        for (int i = 0; i < getServerExtensionCount(); ++i) {
            if (!getServerExtensionFactory(i).checkMandatoryApplParameters()) {
                return false;
            }
        }
        return true;
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#constructStaticApplServer()
     */
    protected void constructStaticApplServer() throws EXServerException {
        // An EXServerException from one plugin propagates at once, and later plugins are not
        // constructed.
        for (int i = 0; i < getServerExtensionCount(); ++i) {
            getServerExtensionFactory(i).constructStaticApplServer();
        }
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#createMessageFactory()
     */
    protected PSCAbstractMessageDataFactory createMessageFactory() {
        // Sub-factories are tried in plugin order and the first non-null object wins; when a
        // plugin returns null as its message factory, addSubFactory leaves it out.
        ExtendableMessageDataFactory msgDataFactory = new ExtendableMessageDataFactory();
        for (int i = 0; i < getServerExtensionCount(); ++i) {
            msgDataFactory.addSubFactory(getServerExtensionFactory(i).createMessageFactory());
        }
        return msgDataFactory;
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#constructApplDatabaseAccessLayer(de.welreren.psc.server.database.PSCDatabaseManager)
     */
    protected void constructApplDatabaseAccessLayer(PSCDatabaseManager databaseMgr) {
        // The PSCDatabaseManager is handed to each plugin as its IDatabaseManager.
        for (int i = 0; i < getServerExtensionCount(); ++i) {
            getServerExtensionFactory(i).constructApplDatabaseAccessLayer(databaseMgr);
        }
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.server.PSCAbstractServerFactory#migrateApplDatabase(de.welreren.psc.server.database.PSCDatabaseManager)
     */
    protected void migrateApplDatabase(PSCDatabaseManager databaseMgr) {
        for (int i = 0; i < getServerExtensionCount(); ++i) {
            // Plugins migrate in file order, the same order in which their access layers were
            // constructed.
            getServerExtensionFactory(i).migrateApplDatabaseAccessLayer(databaseMgr);
        }
    }

    /**
     * Loads the plugins lazily; index must be below getServerExtensionCount, otherwise List.get
     * throws IndexOutOfBoundsException.
     */
    private IServerExtensionFactory getServerExtensionFactory(int index) {
        if (this.serverExtensionFactories == null) {
            loadExtensions();
        }
        return (IServerExtensionFactory)this.serverExtensionFactories.get(index);
    }

    private int getServerExtensionCount() {
        if (this.serverExtensionFactories == null) {
            loadExtensions();
        }
        return this.serverExtensionFactories.size();
    }

    /**
     * Factory used to decode extension list.
     */
    private static class ExtensionListFactory implements IEncodableObjectFactory {
        
        /* (non-Javadoc)
         * @see de.welreren.lib.xml.encoding.IEncodableObjectFactory#createEncodableObject(java.lang.String, de.welreren.lib.xml.encoding.XMLContext)
         */
        public EncodableObjectBase createEncodableObject(String tagName, XMLContext xmlContext) {
            // Maps the two known tags to their wrapper classes and returns null for any other tag.
            if (EOServerExtensionFactory.XML_NAME.equals(tagName)) {
                return new EOServerExtensionFactory(xmlContext);
            } else if (EOServerExtensionList.XML_NAME.equals(tagName)) {
                return new EOServerExtensionList(xmlContext);
            }
            return null;
        }
    }
}
