/*
 * Fetches the server's info page and logo over plain HTTP. The page must contain the version in a
 * table cell. The logo URL is formed by replacing the server path with the image name, and it must
 * answer with status 200.
 */
package de.welreren.psc.server.webinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welreren.psc.server.TestServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The info page a browser gets from the server, with the server's version and its logo.
 */
class InfoPageTest {

	@Test
	void infoPageShowsTheVersion() throws Exception {
		try (InputStream page = new URL(TestServer.url()).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<TD>3.8.0</TD>"));
		}
		HttpURLConnection logo = (HttpURLConnection) new URL(TestServer.url().replace("/server", "/Logo.gif")).openConnection();
		assertEquals(200, logo.getResponseCode());
	}
}
