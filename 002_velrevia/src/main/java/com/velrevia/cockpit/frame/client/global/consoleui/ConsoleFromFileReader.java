/*
 * Reads an XML script file and turns each child of its root element into an action paired with its
 * parameter bindings. Each child's tag names a command resolved through the actions manager, and
 * its attributes become string parameter values. For actions that declare the varargs parameter,
 * the whole element tree is also converted into nested maps and bound to it. Parsing stops at the
 * first unknown command or invalid parameter by throwing.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.exceptions.ExDuplicateConsoleParameter;
import com.velrevia.cockpit.frame.client.global.consoleui.exceptions.ExInvalidCommand;
import com.velrevia.cockpit.frame.client.global.consoleui.exceptions.ExInvalidConsoleParameter;
import com.velrevia.cockpit.frame.client.global.consoleui.exceptions.ExInvalidFileFormat;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConsoleFromFileReader {
    

    private final File file;
	private final ConsoleActionsManager actionsManager;
    /**
     * Keys of each map built by convertVarargs, holding a node's tag, its attribute map and its
     * list of converted children.
     */
    public static final String VARARGS_KEY_NAME = "name";
    public static final String VARARGS_KEY_ATTRIBUTES = "attributes";
    public static final String VARARGS_KEY_CHILDREN = "children";
    
	public ConsoleFromFileReader(File file) {
	    
	    actionsManager = new ConsoleActionsManager();
		this.file = file;
	}
	
	
	/**
	 * The same errorEntries list is handed to every ParameterizedAction returned, so they all
	 * share one list.
	 */
	public List<ParameterizedAction> parseScriptFile(List<String> errorEntries) throws FileNotFoundException, ExInvalidFileFormat, ExInvalidCommand, ExInvalidConsoleParameter, ExDuplicateConsoleParameter {
		
		FileInputStream fis = new FileInputStream(file);
		
        XMLDecoder xmlDecoder = new XMLDecoder();
        
		EOGenericMessage rootElement;
		try {
			// Decoder failures are rethrown as ExInvalidFileFormat; the finally block closes the
			// stream whether or not decoding succeeded.
			rootElement = xmlDecoder.decodeXML(fis, false);
		} catch (EXDecoderException e) {
			throw new ExInvalidFileFormat(e);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				// the stream is no longer needed once decoding has finished
			}
		}
		
		
        List<ParameterizedAction> commandList = new ArrayList<>();
		for(Iterator<EncodableObjectBase> iter = rootElement.getChilds().iterator(); iter.hasNext();){
		    // Each child is cast to EOGenericMessage; a child of any other type ends parsing with
		    // a ClassCastException.
		    EOGenericMessage element = (EOGenericMessage) iter.next();
		    
		    // Surrounding whitespace in the tag is ignored when matching a command name.
		    String commandName = element.getTag().trim();
		    ICockpitConsoleAction action = actionsManager.getActionSingleton(commandName);
		    if(action != null){
		        ConsoleActionParameterBindings parameterBindings = getParameterBindings(action, element);
				commandList.add(new ParameterizedAction(action, parameterBindings, errorEntries));
		    } else {
		        // An unknown tag aborts the whole file, and the commands collected so far are not
		        // returned.
		        throw new ExInvalidCommand(commandName);
		    }
		}
		
		return commandList;
	}



    private static ConsoleActionParameterBindings getParameterBindings(ICockpitConsoleAction action, EOGenericMessage element) throws ExInvalidConsoleParameter, ExDuplicateConsoleParameter {
        ConsoleActionParameterBindings parameterBindings = new ConsoleActionParameterBindings(action);
		final Map<String, String> attributes = element.getAttributes();
		// Every attribute becomes a String value; a name the action does not declare throws
		// ExInvalidConsoleParameter.
		for(Map.Entry<String, String> attribute : attributes.entrySet()){
		    String parameterName = attribute.getKey();
		    String parameterValue = attribute.getValue();
		    parameterBindings.addParameterBinding(parameterName, parameterValue);
		}
        
        // Identity comparison: the tree is bound only when the action registered this exact
        // singleton under its name, not just any parameter with that name.
        if(action.getParametersSpecifications().get(VarargsParameterSpecification.getSingleton().getParameterName()) == VarargsParameterSpecification.getSingleton()){
		    // Attributes are bound first, so an attribute already bound under the varargs name
		    // with a non-null value makes this call throw ExDuplicateConsoleParameter.
		    parameterBindings.addParameterBinding(VarargsParameterSpecification.getSingleton(), convertVarargs(element));
        }
        
        return parameterBindings;
    }


    /**
     * converts an element with its attributes and children into a map representation
     */
    private static Map<String,Object> convertVarargs(EOGenericMessage element){
        // A copy, so the result does not share the element's own attribute map.
        final Map<String, String> attributes = new HashMap<>(element.getAttributes());
        
        List<Object> children = new ArrayList<>();
        
		final List<EncodableObjectBase> childs = element.getChilds();
		for(EncodableObjectBase child : childs){
    		// Recurses depth first; a root with one leaf child yields name, attributes and a
    		// children list holding one map whose own children list is empty.
    		children.add(convertVarargs((EOGenericMessage) child));
    	}
        
        Map<String,Object> result = new HashMap<>();
        // The tag is kept untrimmed here, unlike in the command lookup.
        result.put(VARARGS_KEY_NAME, element.getTag());
        result.put(VARARGS_KEY_ATTRIBUTES, attributes);
        result.put(VARARGS_KEY_CHILDREN, children);
        
        return result;
    }

}
