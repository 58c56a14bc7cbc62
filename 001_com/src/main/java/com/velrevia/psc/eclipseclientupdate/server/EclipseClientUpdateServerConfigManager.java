package com.velrevia.psc.eclipseclientupdate.server;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.server.IConfigurableComponent;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the single EOEclipseClientUpdateServerConfig instance. It hands that instance to the XML
 * decoder and presents the two location fields as a configurable component.
 */
public class EclipseClientUpdateServerConfigManager implements IEncodableObjectFactory, IConfigurableComponent {

    private final EOEclipseClientUpdateServerConfig eclipseClientUpdateServerConfig;

    /**
     * Constructor
     */
    public EclipseClientUpdateServerConfigManager() {
        this.eclipseClientUpdateServerConfig = new EOEclipseClientUpdateServerConfig();
    }

    /**
     * Access to the server config parameter set.
     *
     * @return Returns the server's config parameter set.
     */
    protected EOEclipseClientUpdateServerConfig getEffectiveConfiguration() {
        /* Config changes on runtime are not supported.
         * Required for correctness are explicit locking of effective config on read
         * and, in the update handler, locking of effictive config on write ...
         */
        return eclipseClientUpdateServerConfig;
    }

    /**
     * @see IEncodableObjectFactory#createEncodableObject(String, XMLContext)
     */
    public EncodableObjectBase createEncodableObject(String tag, XMLContext context) throws EXDecoderException {
        // The tag is ignored. Every decode through this factory fills the same instance, so values
        // read from XML land directly in the effective configuration.
        return eclipseClientUpdateServerConfig;
    }

    // handling of configurable configs on runtime is currently not supported.

    /**
     * @see IConfigurableComponent#commitNewParameters()
     */
    public void commitNewParameters() {

    }

    /**
     * @see IConfigurableComponent#getEncodableParameters()
     */
    public EOConfigurableComponent getEncodableParameters() {
        // Field names match the XML attribute names of EOEclipseClientUpdateServerConfig, and both
        // are listed with empty defaults.
        List<EOConfigField> fieldList = new ArrayList<EOConfigField>();
        fieldList.add(new EOConfigField(0, "UpdateSiteRepositoryLocation", "UpdateSiteRepositoryLocation", true,  ""));
        fieldList.add(new EOConfigField(0, "UpdateConstraintsRepositoryLocation", "UpdateConstraintsRepositoryLocation", true, ""));

        return new EOConfigurableComponent("RHEclipseClientUpdate", "\u00caclipse Client Update Handler", fieldList);
    }

    /**
     * @see IConfigurableComponent#rollbackNewParameters()
     */
    public void rollbackNewParameters() {

    }

    /**
     * @see IConfigurableComponent#setEncodableParameters(EOConfigurableComponent)
     */
    public boolean setEncodableParameters(EOConfigurableComponent parameters) {
        // New parameters are accepted but have no effect, matching the empty commit and rollback.
        return true;
    }

    /**
     * This method should be invoked during server construction only.
     * It clients can obtain the required parameter objects from the
     * server parameter mgr.
     *
     * @param parameterMgr  The parameter mgr at which the parameter sets should be registered.
     */
    public void registerParameterSets(ServerParameterMgr parameterMgr) {
        // The config is added as a subtree root, and this factory is registered under its tag, so
        // decoding that tag returns this same instance.
        parameterMgr.addSubtreeRootElement(eclipseClientUpdateServerConfig);
        parameterMgr.registerEncodableObjectFactory(eclipseClientUpdateServerConfig.getTag(), this);
        parameterMgr.registerConfigurableComponent(this);
    }
}
