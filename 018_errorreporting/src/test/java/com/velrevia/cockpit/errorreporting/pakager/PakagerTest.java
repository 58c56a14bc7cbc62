/*
 * Builds a diagnosis zip with the packager in a JUnit temp directory from one data fetcher and a
 * brief description. It then reads every entry as UTF-8 text into a map keyed by entry name, and
 * checks the fetched log, the index, the tree page, its script, the overview and the image files.
 */
package com.velrevia.cockpit.errorreporting.pakager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velrevia.cockpit.errorreporting.data.IDataFetcher;
import com.velrevia.cockpit.errorreporting.gui.ErrorBriefDescriptionAndCustomerContactData;

/**
 * The diagnosis package as the error-report wizard's button writes it, with one fetcher that
 * brings a log file: the zip holds the fetched data, the index and its pages and icons.
 */
public class PakagerTest {

	@TempDir
	Path dir;

	@Test
	public void writesTheDiagnosisZip() throws Exception {
		// The fetcher writes into the session subdirectory it is given. The test expects that file
		// under the same relative path in the zip, with the space in its name turned into an
		// underscore.
		final IDataFetcher logFetcher = sessionTempSubDir -> {
			final File logDir = new File(sessionTempSubDir, "Logfiles/CockpitLog");
			logDir.mkdirs();
			try {
				Files.writeString(new File(logDir, "client log.txt").toPath(), "client log line");
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
		};
		// The angle brackets let the overview check below find them escaped as HTML entities.
		final ErrorBriefDescriptionAndCustomerContactData data = new ErrorBriefDescriptionAndCustomerContactData("os.name: Linux\r\n",
				"user.name: <tester>\r\n", "");

		final File zip = new Pakager().createErrorReportPackage(this.dir.toFile(), Collections.singletonList(logFetcher), data);

		// The name is a fixed prefix, six digits, then groups of two, two and three digits, then
		// _U_ and any text; on failure the name itself is the message.
		assertTrue(zip.getName().matches("AC_DiagnoseInformation_\\d{6}_\\d{2}-\\d{2}-\\d{3}_U_.*\\.zip"), zip.getName());
		final Map<String, String> entries = new HashMap<>();
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (final ZipEntry entry : Collections.list(zipFile.entries())) {
				entries.put(entry.getName(), new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		assertEquals("client log line", entries.get("Logfiles/CockpitLog/client_log.txt"));
		assertTrue(entries.get("index.html").contains("html/tree.html"));
		assertTrue(entries.get("html/tree.html").contains("dtree.js"));
		// The script sits in html/, so its link to the log climbs one level with ../.
		assertTrue(entries.get("html/dtree.js").contains("'../Logfiles/CockpitLog/client_log.txt'"), entries.get("html/dtree.js"));
		assertTrue(entries.get("html/overview.html").contains("user.name: &lt;tester&gt;"));
		assertTrue(entries.containsKey("html/dtree.css"));
		assertTrue(entries.containsKey("html/img/folderopen.gif"));
		assertEquals(15, entries.keySet().stream().filter(name -> name.startsWith("html/img/")).count());
	}
}
