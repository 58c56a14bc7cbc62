package de.welreren.psc.server.extend;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.parameter.EOParameterSet;
import de.welreren.psc.server.IConfigurableComponent;

/**
 * Interface of a parameter manager used by plugins (for reduced access).
 */
public interface IParameterManager {

    /**
     * Register an object factory name.
     * 
     * @param regName The object name.
     * @param factory The factory.
     * @return True if registered.
     */
    boolean registerEncodableObjectFactory(String regName, IEncodableObjectFactory factory);

    /**
     * Add a subtree root.
     * 
     * @param objectList The subtree root.
     */
    void addSubtreeRootElement(EOParameterSet objectList);
    
    /**
     * Register an object as configurable.
     * 
     * @param component The configurable object.
     */
    void registerConfigurableComponent(IConfigurableComponent component);
    
    /**
     * Deregister a configurable object.
     * 
     * @param component The configurable object.
     */
    void deregisterConfigurableComponent(IConfigurableComponent component);

}
