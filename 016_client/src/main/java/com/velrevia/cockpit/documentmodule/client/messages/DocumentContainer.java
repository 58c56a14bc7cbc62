/*
 * Client-side data type for a document container with three attributes: a discrete state picked
 * from five labelled values, a keywords string and a non-empty name. Attributes are registered in
 * the no-arg constructor and looked up by role key; the encoded-object constructor runs that first
 * and then fills the values in. The container is its own IDocumentContainer, shows its name as its
 * display text, and carries a public transientInfo slot.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.description.DocumentContainerDescription;
import com.velrevia.cockpit.modulelib2.client.ModuleLabelProvider;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeNonEmptyString;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import de.welreren.lib.util.valueranges.DiscreteValue;

public class DocumentContainer extends AbstractModuleDataAdapter implements IDocumentContainer {

	public final static String					DATA_TYPE_UID					= "dcm.documentcontainer";

	public static final String					MODULE_DATA_NAME_KEY			= "DocumentContainer.ModuleDataName";
	public final static String					MODULE_DATA_NAME				= Messages
																						.getString(MODULE_DATA_NAME_KEY);

	public final static String					IMAGE_NAME						= "container.gif";

	/**
	 * getStateKeys returns this same array, not a copy, so a caller writing into it changes the
	 * state values every container uses.
	 */
	private static final DiscreteValue[]		STATES							= new DiscreteValue[] {
			new DiscreteValue(new ModuleLabelProvider("DocumentContainer.STATES_UNKNOWN", Messages
					.class) ),
			new DiscreteValue(new ModuleLabelProvider("DocumentContainer.STATES_INITIAL", Messages
					.class) ),
			new DiscreteValue(new ModuleLabelProvider("DocumentContainer.STATES_REVIEWED", Messages
					.class) ),
			new DiscreteValue(new ModuleLabelProvider("DocumentContainer.STATES_FINAL", Messages
					.class) ),
			new DiscreteValue(new ModuleLabelProvider("DocumentContainer.STATES_DEPRECATED",
					Messages.class) )						};

	public static DiscreteValue[] getStateKeys() {
		return DocumentContainer.STATES;
	}

	public static final String					ROLE_STATE						= "documentcontainer_state";
	public static final String					ROLE_KEYWORDS					= "documentcontainer_keywords";
	public static final String					ROLE_NAME						= "documentcontainer_name";

	/**
	 * Same text as the ID of the container-to-category link type in DCMLinkTypeHelper; no
	 * attribute is registered under it.
	 */
	public static final String					ROLE_CATEGORY					= "ContainerCategory";

	public static final String					STATE_NAME_KEY					= "DocumentContainer.STATE_NAME";
	public static final String					KEYW_NAME_KEY					= "DocumentContainer.KEYW_NAME";
	public static final String					NAME_NAME_KEY					= "DocumentContainer.NAME_NAME";
	public static final String					CATEGORY_NAME_KEY				= "DocumentContainer.CATEGORY_NAME";

	public static final String					STATE_NAME						= Messages
																						.getString(DocumentContainer.STATE_NAME_KEY);
	public static final String					KEYW_NAME						= Messages
																						.getString(DocumentContainer.KEYW_NAME_KEY);
	public static final String					NAME_NAME						= Messages
																						.getString(DocumentContainer.NAME_NAME_KEY);
	public static final String					CATEGORY_NAME					= Messages
																						.getString(DocumentContainer.CATEGORY_NAME_KEY);

	public static IModuleDataTypeDescription	DATA_TYPE_DESCRIPTION			= new DocumentContainerDescription();

	// Free slot for arbitrary runtime data attached by callers
	public Object								transientInfo					= null;

	public DocumentContainer() {
		super();

		// All three attributes must be registered here because the getters cast whatever
		// moduleAttributes holds under each role; the state gets the STATES array with 0, keywords
		// a plain string attribute and the name the non-empty variant.
		this.moduleAttributes.put(DocumentContainer.ROLE_STATE, new ModuleDataAttributeDiscrete(
				DocumentContainer.STATES, 0));
		this.moduleAttributes.put(DocumentContainer.ROLE_KEYWORDS, new ModuleDataAttributeString(1));
		this.moduleAttributes.put(DocumentContainer.ROLE_NAME, new ModuleDataAttributeNonEmptyString(1));
	}

	public DocumentContainer(EOModuleData eo) {
		// Runs the no-arg constructor first so the three attributes exist before
		// fillWithEncodableObject copies the encoded values into them; the type-ID assert is
		// checked only when assertions are enabled.
		this();

		assert (eo != null && this.getTypeID().equals(eo.getTypeID()));

		this.fillWithEncodableObject(eo);
	}

	@Override
	public String getTypeID() {
		return DocumentContainer.DATA_TYPE_UID;
	}

	public ModuleDataAttributeString getKeywords() {
		return (ModuleDataAttributeString) this.moduleAttributes
				.get(DocumentContainer.ROLE_KEYWORDS);
	}

	public ModuleDataAttributeDiscrete getState() {
		return (ModuleDataAttributeDiscrete) this.moduleAttributes.get(DocumentContainer.ROLE_STATE);
	}

	public ModuleDataAttributeNonEmptyString getName() {
		return (ModuleDataAttributeNonEmptyString) this.moduleAttributes
				.get(DocumentContainer.ROLE_NAME);
	}

	@Override
	public String getDisplayRepresentation() {
		return this.getName().getDisplayStringRepresentation();
	}

	/**
	 * Ignores its argument, so the display text changes only through the name attribute returned
	 * by getName.
	 */
	public void setDisplayRepresentation(String displayRepresentation) {
	}

	/**
	 * Returns this object, which lets code holding an IDocumentContainer reach the concrete
	 * container.
	 */
	@Override
	public DocumentContainer getDocumentContainer() {
		return this;
	}

	/**
	 * Declared final and returns the shared static description, so every container reports the
	 * same description object.
	 */
	protected final IModuleDataTypeDescription getTypeDescription_internal() {
		return DocumentContainer.DATA_TYPE_DESCRIPTION;
	}

}
