/*
 * Builds cockpit links from an object UID and an encoded query, then parses and decodes them again
 * the way a followed link would be. Two tests send crafted links to the controller's processURI
 * and expect it to refuse them. The link's path carries the project, type and object IDs. Its
 * query carries the action and the plan display parameters.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * cockpit: links as reports write them and the analyse view hands them back: the link names the
 * project, type and object and carries its action; an action other than "show" and plan display
 * parameters that do not decode are refused, and so is a link without any action.
 */
public class CockpitLinksTest {

	@Test
	public void linkNamesTheObjectAndItsAction() {
		final Map<String, String> parameters = new LinkedHashMap<>();
		parameters.put(ICOCKPITEclipseClientController.URI_QUERY_ACTION, ICOCKPITEclipseClientController.URI_QUERY_ACTION_SHOW);
		// Quotes, angle brackets, spaces and an ampersand would break a raw query, so the round
		// trip checked below proves that encodeQuery escapes them and decodeQuery restores them.
		parameters.put(ICOCKPITEclipseClientController.URI_QUERY_PARAMETER_PLAN_DISPLAY_PARAMETERS, "<zoom value=\"2\"/> & more");
		final URI link = new COCKPITObjectUID("project1", "plan", "object-7").toURI(COCKPITEclipseClientController.encodeQuery(parameters));

		assertTrue(ICOCKPITEclipseClientController.INSTANCE.isCockpitURI(link));
		assertFalse(ICOCKPITEclipseClientController.INSTANCE.isCockpitURI(URI.create("http://localhost/project1/plan/object-7")));

		// Parsing the link from its text, not from the URI that toURI returned, means the decoding
		// works only from what the string itself holds.
		final URI followed = URI.create(link.toString());
		final COCKPITObjectUID objectUID = new COCKPITObjectUID(followed);
		assertEquals("project1", objectUID.getProjectUID());
		assertEquals("plan", objectUID.getObjectTypeUID());
		assertEquals("object-7", objectUID.getObjectUID());
		assertEquals(parameters, COCKPITEclipseClientController.decodeQuery(followed.getQuery()));
	}

	@Test
	public void unknownActionIsRefused() {
		assertThrows(EXUnknownAction.class,
				() -> ICOCKPITEclipseClientController.INSTANCE.processURI(URI.create("cockpit:/project1/plan/object-7?action=delete")));
		// A link with no query at all gets the same exception as an unknown action, so a missing
		// action is not treated as "show".
		assertThrows(EXUnknownAction.class, () -> ICOCKPITEclipseClientController.INSTANCE.processURI(URI.create("cockpit:/project1/plan/object-7")));
	}

	@Test
	public void undecodablePlanDisplayParametersAreRefused() {
		final Map<String, String> parameters = new LinkedHashMap<>();
		parameters.put(ICOCKPITEclipseClientController.URI_QUERY_ACTION, ICOCKPITEclipseClientController.URI_QUERY_ACTION_SHOW);
		// An unterminated element: toURI still builds and encodes the link without complaint, and
		// only processURI is expected to reject the parameter.
		parameters.put(ICOCKPITEclipseClientController.URI_QUERY_PARAMETER_PLAN_DISPLAY_PARAMETERS, "<zoom");
		final URI link = new COCKPITObjectUID("project1", "plan", "object-7").toURI(COCKPITEclipseClientController.encodeQuery(parameters));

		assertThrows(EXInvalidParameter.class, () -> ICOCKPITEclipseClientController.INSTANCE.processURI(link));
	}
}
