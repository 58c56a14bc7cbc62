/*
 * Collects the values assigned to one action's parameters, keyed by parameter name, and answers
 * lookups with a fallback to each specification's default. Bindings are accepted only for names
 * the action's specifications contain, and a name may be bound once. Iteration wraps each map
 * entry as a binding object that resolves its specification back through the action.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.exceptions.ExDuplicateConsoleParameter;
import com.velrevia.cockpit.frame.client.global.consoleui.exceptions.ExInvalidConsoleParameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConsoleActionParameterBindings implements Iterable<ICockpitConsoleActionParameterBinding> {

    /**
     * Parameter name to raw value; values are stored untyped and cast back on read.
     */
    private final HashMap<String, Object> bindings;
    private final ICockpitConsoleAction action;

    public ConsoleActionParameterBindings(ICockpitConsoleAction action){
    	
    	
    	
        // Sized at twice the number of specifications, so binding every parameter never forces a
        // rehash.
        bindings = new HashMap<>(
        		(action.getParametersSpecifications().size() * 2));
        this.action = action;
    }

    /**
     * The generic ties the value's type to the specification's type before delegating to the
     * name-based check.
     */
    public <PVT> void addParameterBinding(ICockpitConsoleActionParameterSpecification<PVT> parameterSpecification, PVT value)  throws ExDuplicateConsoleParameter, ExInvalidConsoleParameter{
        addParameterBinding(parameterSpecification.getParameterName(), (Object) value);
    }
    
    /**
     * Rejects names the action does not specify, and a second binding for a name already bound.
     */
    public void addParameterBinding(String parameterName, Object value) throws ExDuplicateConsoleParameter, ExInvalidConsoleParameter{
        final ICockpitConsoleActionParameterSpecification<?> parameterSpecification = action.getParametersSpecifications().get(parameterName);

        //check, if parameter exists
        if(parameterSpecification != null){
            
            //check, if we have a double assignment
            Object previousValue = bindings.put(parameterSpecification.getParameterName(), value);
            // put returns null both for a new name and for a name earlier bound to null, so only a
            // non-null earlier value raises the duplicate error; the new value is stored before
            // the check either way.
            if(previousValue != null){
                throw new ExDuplicateConsoleParameter(action, parameterName);
            }
        } else {
            throw new ExInvalidConsoleParameter(action, parameterName);
        }
    }
    
    /**
     * True once any value, including null, was added for this name.
     */
    public boolean isParameterBound(ICockpitConsoleActionParameterSpecification<?> parameterSpecification){
        return bindings.containsKey(parameterSpecification.getParameterName());
    }

    @SuppressWarnings("unchecked")
    public <PVT> PVT getValue(ICockpitConsoleActionParameterSpecification<PVT> parameterSpecification){
        final String parameterName = parameterSpecification.getParameterName();
        // containsKey rather than a null test, so a name explicitly bound to null yields null
        // instead of the default.
        if(bindings.containsKey(parameterName)){
            // The name-based overload can store any Object, for example the String attribute
            // values from the file reader, so a value of another type shows up as a
            // ClassCastException where the caller uses the result.
            return (PVT) bindings.get(parameterName);
        } else {
            return parameterSpecification.getDefaultValue();
        }
    }
    
    
    /**
     * Entries come in HashMap order, not in specification order.
     */
    public Iterator<ICockpitConsoleActionParameterBinding> iterator() {
        final Iterator<Map.Entry<String, Object>> bindingsEntriesIterator = bindings.entrySet().iterator();

        return new Iterator<ICockpitConsoleActionParameterBinding>(){

            public boolean hasNext() {
                return bindingsEntriesIterator.hasNext();
            }
            public ICockpitConsoleActionParameterBinding next() {
                final Map.Entry<String, Object> bindingsEntry = bindingsEntriesIterator.next();
                
                return new ICockpitConsoleActionParameterBinding(){

                    public ICockpitConsoleActionParameterSpecification<?> getSpecification() {
                        // Looked up through the action on every call rather than stored in the
                        // binding.
                        return action.getParametersSpecifications().get(bindingsEntry.getKey());
                    }
                    public Object getValue() {
                        return bindingsEntry.getValue();
                    }
                    @SuppressWarnings("unchecked")
                    public <PVT> PVT getValue(ICockpitConsoleActionParameterSpecification<PVT> parameterSpecification) {
                        // Compared only when assertions are enabled; the stored value is returned
                        // cast in every case.
                        assert getSpecification() == parameterSpecification;
                        return (PVT) bindingsEntry.getValue();
                    }
                };
            }
            // Removing through the iterator unbinds that parameter from this object.
            public void remove() {
                bindingsEntriesIterator.remove();
            }
        };
    }
}
