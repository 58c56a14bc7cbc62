package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;

/**
 * This interface contains only attributes, also called attribute containers.</br>
 * It does not have content. Therefore no header or paragraph attributes are allowed.</br>
 * This type may be a combination of all attributes that are defined for an object of a given type.</br>
 * E.g. an LOAttributeContainer may be a combination of the responsibility attributes of the object's self and its parent.
 */
public interface ICombinedModuleData extends IModuleData {
	/**
	 * Retrieves if the container consists of attributes, which are default or non default.</br>
	 * If one attribute is default, the value of the contained attributes might be a value derived from another container; the default attribute value.
	 * 
	 * @return if the container consists of attributes, which are default
	 */
	public boolean isDefault();
	
	/**
	 * Allows to modify whether the attributes of the container are default or not.
	 */
	public void setDefault(boolean isDefault);
	
	/**
	 * Retrieves those attributes of this container that contain the default attribute value; values derived from another container</br>
	 * 
	 * @return Every contained atomic attribute having a default value
	 */
	public ModuleDataAttributeDiscrete getDefaultValue();
	
	/**
	 * Retrieves those attributes that contain non default attribute values; directly set by the user</br>
	 * 
	 * @return Every contained atomic attribute having a non default value
	 */
	public ModuleDataAttributeString getSetValue();
}
