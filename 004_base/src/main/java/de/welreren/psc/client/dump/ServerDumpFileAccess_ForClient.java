package de.welreren.psc.client.dump;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.ServerDumpFileAccess;
import de.welreren.psc.shared.message.EOVersionFileContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Client-side access to a server dump: unpacked into a temporary directory, where migrators
 * change it, and packed again for the upload to a server.
 */
public class ServerDumpFileAccess_ForClient extends ServerDumpFileAccess {

	private EOVersionFileContent resetVersions;

	public ServerDumpFileAccess_ForClient(File serverDumpFile) throws DumpFileAccessException {
		super(serverDumpFile);
		init();
	}

	protected File createRootDirectoryOfUnzippedServerDumpFile() throws DumpFileAccessException {
		try {
			return Files.createTempDirectory("serverdump").toFile();
		} catch (IOException e) {
			throw new DumpFileAccessException(e);
		}
	}

	protected EncodableObjectBase readVersionFromFile(File versionFile) throws DumpFileAccessException {
		if (!versionFile.isFile()) {
			return null;
		}
		try {
			return DumpFileHelper.readVersionsFromFile(versionFile);
		} catch (EXDecoderException e) {
			throw new DumpFileAccessException(e);
		} catch (IOException e) {
			throw new DumpFileAccessException(e);
		}
	}

	public EOVersionFileContent getVersionFileContent() throws DumpFileAccessException {
		return resetVersions != null ? resetVersions : super.getVersionFileContent();
	}

	/**
	 * @return the version of the part of the dump, or -1 if the dump names none
	 */
	public int getVersion(String part) throws DumpFileAccessException {
		EOVersionFileContent versions = getVersionFileContent();
		Integer version = versions == null ? null : versions.getVersion(part);
		return version == null ? -1 : version.intValue();
	}

	/**
	 * Replaces the dump's versions, e.g. after a migration.
	 */
	public void resetVersionInformation(EOVersionFileContent versions) throws DumpFileAccessException {
		checkState();
		try {
			versions.writeToFile(new File(getRootDirectoryOfUnzippedServerDumpFile(), "versions.xml"));
		} catch (IOException e) {
			throw new DumpFileAccessException(e);
		}
		resetVersions = versions;
	}

	/**
	 * @return the directory of the module's data in the dump, or null if the dump has none
	 */
	public File getModuleDirectory(String moduleID) throws DumpFileAccessException {
		checkState();
		File moduleDirectory = new File(getRootDirectoryOfUnzippedServerDumpFile(), moduleID);
		return moduleDirectory.isDirectory() ? moduleDirectory : null;
	}

	/**
	 * Packs the dump, as it is now, into the zip file.
	 */
	public void saveToTarget(File targetFile) throws DumpFileAccessException {
		checkState();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(targetFile))) {
			addToZip(zip, getRootDirectoryOfUnzippedServerDumpFile(), "");
		} catch (IOException e) {
			throw new DumpFileAccessException(e);
		}
	}

	private static void addToZip(ZipOutputStream zip, File directory, String prefix) throws IOException {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addToZip(zip, file, prefix + file.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + file.getName()));
				try (InputStream in = new FileInputStream(file)) {
					in.transferTo(zip);
				}
				zip.closeEntry();
			}
		}
	}
}
