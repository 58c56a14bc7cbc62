/*
 * EclipseLink Converter that passes values through unchanged in both directions, so a mapping
 * using it stores and reads the attribute exactly as it is.
 */
package com.velrevia.cockpit.cockpitlib.client.data.jpa;

import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.converters.Converter;
import org.eclipse.persistence.sessions.Session;

public class ModificationDataElementEOConverter implements Converter {
	private static final long serialVersionUID = -8957482673880772686L;


	public static final String CLASS_SIMPLE_NAME = "ModificationDataElementEOConverter";

	
	static {
		// When assertions are enabled, checks that the name constant still matches the class.
		assert CLASS_SIMPLE_NAME.equals(ModificationDataElementEOConverter.class.getSimpleName());
	}



	@Override
	public Object convertObjectValueToDataValue(final Object objectValue, final Session session) {
		return objectValue;
	}

	@Override
	public Object convertDataValueToObjectValue(final Object dataValue, final Session session) {
		return dataValue;
	}

	@Override
	public boolean isMutable() {
		// Returning false tells EclipseLink it need not clone converted values for change
		// tracking.
		return false;
	}

	@Override
	public void initialize(final DatabaseMapping mapping, final Session session) {
	}

}
