/*
 * Indexes parameter specifications by parameter name, so an action's specification for a given
 * name can be looked up directly.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import java.util.Collection;
import java.util.HashMap;

public class CockpitConsoleActionParameterSpecifications {

    private final HashMap<String, ICockpitConsoleActionParameterSpecification> parameterSpecificationsMap;
    
    public CockpitConsoleActionParameterSpecifications(Collection<? extends ICockpitConsoleActionParameterSpecification> parameterSpecifications){
        
    	// A capacity of twice the element count keeps the map below the default load factor, so
    	// filling it never forces a rehash.
    	parameterSpecificationsMap = new HashMap<>(
    			(parameterSpecifications.size() * 2));
        
        
        for(ICockpitConsoleActionParameterSpecification parameterSpecification : parameterSpecifications){
            ICockpitConsoleActionParameterSpecification previousValue = parameterSpecificationsMap.put(parameterSpecification.getParameterName(), parameterSpecification);
            // Two specifications with the same name are caught only when assertions are enabled;
            // otherwise the later one replaces the earlier.
            assert previousValue == null;
        }
    }
    
    /**
     * Returns null for a name with no specification, which the bindings class treats as an unknown
     * parameter.
     */
    public ICockpitConsoleActionParameterSpecification get(String parameterName) {
        return parameterSpecificationsMap.get(parameterName);
    }
    
    
    public int size(){
    	return parameterSpecificationsMap.size();
    }
}
