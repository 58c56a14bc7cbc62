/*
 * Reads an unzipped project dump on the server, decoding its XML files through the request
 * context. The unzipped root directory is created by the hook below under the given temporary
 * directory. getAllProjects decodes projects.xml once and caches the list, while readDataFile
 * resolves a per-project frame directory, an optional module subdirectory and a file name. Missing
 * files and directories yield null with a warning, and I/O and decoding errors become
 * DumpFileAccessException.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.shared.ProjectDumpFileAccess;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.DumpFileAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ProjectDumpFileAccess_ForServer extends ProjectDumpFileAccess {

	private static final ILogger logger = Logger.getLogger(ProjectDumpFileAccess_ForServer.class);
	
	private final File temporaryDirectoryForUnzipping;
	private final IRequestContext requestContext;
	
	/**
	 * Cache for getAllProjects; it stays null while projects.xml is absent, so each later call
	 * retries the read.
	 */
	private List<EOProject> projects;

	/**
	 * The fields are assigned before init, so the overridden hooks below, which read them, find
	 * them set if init reaches them.
	 */
	public ProjectDumpFileAccess_ForServer(final File serverDumpFile, final File temporaryDirectoryForUnzipping, final IRequestContext requestContext) throws DumpFileAccessException{
		super(serverDumpFile);

		this.temporaryDirectoryForUnzipping = temporaryDirectoryForUnzipping;
		this.requestContext = requestContext;
		
		init();
	}
	
	public List<EOProject> getAllProjects() throws DumpFileAccessException {
		checkState();
		
		if(projects == null){
			final File projectFile = new File(getRootDirectoryOfUnzippedProjectDumpFile(), "projects.xml"); //$NON-NLS-1$
			// The decoded object must be an EOList, or a ClassCastException is thrown. A missing
			// projects.xml leaves projects null, and null is returned.
			projects = (EOList) readEOFromFile(projectFile);
		}
		
		return projects;
	}

	@SuppressWarnings("resource")
	public EncodableObjectBase readDataFile(EOProject project, String fileName, String moduleID) throws DumpFileAccessException {
		InputStream inputStream;
		try {
			// Path example: project UID p1, module m1 and file data.xml resolve to
			// root/p1/frame/m1/data.xml; with a null module the path is root/p1/frame/data.xml. A
			// null from getProjectDirectory has already been logged.
			final File projectDirectory = getProjectDirectory(project);
			if (projectDirectory == null) {
				return null;
			}
			final File dataFileDirectory = moduleID != null ? new File(projectDirectory, moduleID) : projectDirectory;

			if (dataFileDirectory.exists()) {
				final File dataFile = new File(dataFileDirectory, fileName);
				if (dataFile.exists()) {
					inputStream = new FileInputStream(dataFile);
					// Closing in finally releases the stream whether decoding returns or throws.
					try {
						return requestContext.decodeXMLData(inputStream);
					} finally {
						inputStream.close();
					}
				} else {
					logger.warn("Data file '" + fileName + "' " + (moduleID != null ? "from module '" + moduleID + "' " : "") + "does not exist in the project dump."); //$NON-NLS-1$
					return null;
				}

			} else {
				logger.warn("Directory for module '" + moduleID + "' does not exist in the project dump."); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			
		} catch (IOException e) {
			// Both failure kinds are logged and wrapped, so callers only see
			// DumpFileAccessException; missing files are not errors and return null above.
			logger.warn("Data file '" + fileName + "' " + (moduleID != null ? "from module '" + moduleID + "' " : "") +
						"can't be accessed in the project dump."); //$NON-NLS-1$ //$NON-NLS-2$
			throw new DumpFileAccessException(e);
		} catch (EXDecoderException e) {
			logger.warn("Data file '" + fileName + "' " + (moduleID != null ? "from module '" + moduleID + "' " : "") + 
						"can't be accessed in the project dump."); //$NON-NLS-1$ //$NON-NLS-2$
			throw new DumpFileAccessException(e);
		} 
	}

	@Deprecated
	public File getProjectDirectory(final EOProject project) {
		final File projectRootDirectory = new File(getRootDirectoryOfUnzippedProjectDumpFile(), project.getProjectUID());
		if (projectRootDirectory.exists() && projectRootDirectory.isDirectory()) {
			final File projectFrameDirectory = new File(projectRootDirectory, "frame"); //$NON-NLS-1$
			if (projectFrameDirectory.exists() && projectFrameDirectory.isDirectory()) {
				return projectFrameDirectory;
			} else {
				logger.warn("No frame sub directory in project directory of project " + project.getUID() + '.'); //$NON-NLS-1$
				return null;
			}
		} else {
			logger.warn("No project directory of project " + project.getUID() + '.'); //$NON-NLS-1$
			return null;
		}
	}

	@Override
	protected File createRootDirectoryOfUnzippedProjectDumpFile() throws DumpFileAccessException {
		// The name embeds the current time in milliseconds, giving each restore its own folder
		// under the temporary directory. deleteOnExit schedules removal at JVM exit, which File
		// deletion achieves only for an empty directory.
		final String dumpDirectoryName= "restore_" + System.currentTimeMillis(); //$NON-NLS-1$
		final File dumpDirectory = new File(temporaryDirectoryForUnzipping, dumpDirectoryName);
		
		dumpDirectory.mkdirs();
		dumpDirectory.deleteOnExit();
		return dumpDirectory;
	}
	

	// a missing file yields null
	private EncodableObjectBase readEOFromFile(File sourceFile) throws DumpFileAccessException {
		try {
			FileInputStream inputStream = new FileInputStream(sourceFile);
			try {
				return requestContext.decodeXMLData(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			throw new DumpFileAccessException(e);
		} catch (EXDecoderException e) {
			throw new DumpFileAccessException(e);
		}
	}

	@Override
	protected EncodableObjectBase readVersionFromFile(File sourceFile) throws DumpFileAccessException {
		return readEOFromFile(sourceFile);
	}

}
