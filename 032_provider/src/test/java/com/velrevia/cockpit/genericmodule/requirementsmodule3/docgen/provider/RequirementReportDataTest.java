/*
 * Builds a requirement of requirementsmodule3 whose attribute values come from a fixed map, wraps
 * it in the generic report proxy with a DataFacade over the module's specification, and reads it
 * through the module's RequirementDocGenProxy. The checks cover the plain ID, the name encoded for
 * the report, the description split into lines, and the refusal of an attribute the specification
 * lacks.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.DataFacade;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationReader;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A requirement as the requirements module's report provider hands it to a report template: its
 * attributes as the module's specification names them, encoded for the report, and an attribute
 * the module does not have refused.
 */
class RequirementReportDataTest {

	@Test
	void requirementFeedsItsAttributesToTheReport() {
		final DataFacade dataFacade = new DataFacade("requirementsmodule3", SpecificationReader.readModuleSpecification(new File("src/main/resources/spec/ModuleSpec.xml")));
		// Only the value and format lookups are overridden; an attribute missing from the map
		// gives null.
		final ImExGenericModuleData item = new ImExGenericModuleData("requirementsmodule3", "requirement") {
			private final Map<String, String> values = Map.of("id", "REQ-1", "name", "Login & logout", "description", "Users log in.\nUsers log out.");

			@Override
			public String getAttributeValueAsString(final String attributeID) {
				return values.get(attributeID);
			}

			@Override
			public int getAttributeFormat(final String attributeID) {
				// description gets format 1 and every other attribute 0; with format 1 the
				// description comes back as its lines, as the check below shows.
				return "description".equals(attributeID) ? 1 : 0;
			}
		};
		final RequirementDocGenProxy requirement = new RequirementDocGenProxy(new GenericModuleDataDocGenProxy(item, dataFacade, null, null, Locale.ENGLISH, null));

		assertEquals("REQ-1", requirement.getID());
		// The & of the name is encoded as &amp; for the report.
		assertEquals("Login &amp; logout", requirement.getName());
		assertEquals(List.of("Users log in.", "Users log out."), requirement.getDescription());
		// owner is not an attribute in the specification, so the lookup throws rather than
		// returning a value.
		assertThrows(ReportDataProviderException.class, () -> requirement.getAttribute_asSingleLine("owner"));
	}
}
