/*
 * Adapts a construction element type description for reports. The type ID passes through
 * unchanged, while the singular and plural names are localised with the constructor's locale and
 * HTML-encoded.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IModelElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;

import de.welreren.lib.util.HTMLEncoder;

import java.util.Locale;

public class UniqueElementTypeDescription implements IModelElementTypeDescription {

	private final IConstructionElementTypeDescription typeDescription;
	private final Locale locale;

	public UniqueElementTypeDescription(final IConstructionElementTypeDescription typeDescription, final Locale locale) {
		// This is checked only when assertions are enabled; without them, a null description fails
		// on the first getter call instead.
		assert typeDescription != null : "typeDescription must not be null";
		this.typeDescription = typeDescription;
		this.locale = locale;
	}

	@Override
	public String getTypeID() {
		return this.typeDescription.getConstructionElementTypeID();
	}

	@Override
	public String getName() {
		return HTMLEncoder.encode(this.typeDescription.getConstructionElementTypeName(this.locale));
	}

	@Override
	public String getNameInPlural() {
		return HTMLEncoder.encode(this.typeDescription.getConstructionElementTypeNameInPlural(this.locale));
	}
}
