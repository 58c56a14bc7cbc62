/*
 * Gives migration tests a dump directory, plus helpers that write, read and decode its files by a
 * path relative to that directory. read decodes with factories for version 0 element types, and
 * read5 decodes with factories for version 5; each adds the PSC and basic message factories.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.V5_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.io.TempDir;

/**
 * A project dump in a temporary directory, written file by file as the migrators read it: the
 * project list at the root, the frame data of project P1 in P1/frame.
 */
public abstract class DumpTestSupport {

	/**
	 * A project list with the single project P1, for tests that need no other project data.
	 */
	protected static final String PROJECTS = "<List><frame.project projectuid=\"P1\" dataTypeID=\"frame.project\"/></List>";

	/**
	 * Decodes version 0 dump files for read.
	 */
	private static final IEncodableObjectFactory FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
			V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(), PSCPlainMessageDataFactory.getDefault(),
			MessageDataFactoryForBasicEOs.getDefault() });

	/**
	 * Decodes version 5 dump files for read5.
	 */
	private static final IEncodableObjectFactory FACTORY_V5 = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
			V5_EOFactory.getDefault(), PSCPlainMessageDataFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault() });

	/**
	 * JUnit puts a new temporary directory here for each test.
	 */
	@TempDir
	protected File dump;

	protected ProjectDumpFileAccess_ForClient access() throws Exception {
		return new ProjectDumpFileAccess_ForClient(this.dump);
	}

	protected File file(final String path) {
		return new File(this.dump, path);
	}

	protected void write(final String path, final String content) throws Exception {
		final File file = file(path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
	}

	protected String text(final String path) throws Exception {
		return Files.readString(file(path).toPath());
	}

	@SuppressWarnings("unchecked")
	protected <T extends EncodableObjectBase> T read(final String path) throws Exception {
		return (T) new XMLDecoder().decodeXMLFile(file(path), FACTORY, true);
	}

	@SuppressWarnings("unchecked")
	protected <T extends EncodableObjectBase> T read5(final String path) throws Exception {
		return (T) new XMLDecoder().decodeXMLFile(file(path), FACTORY_V5, true);
	}
}
