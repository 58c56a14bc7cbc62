/*
 * Reads, migrates and rewrites the XML data files of an unzipped version-5 project dump. The
 * project list is decoded from the dump root on first request and kept. Per-project files live
 * under <root>/<projectUID>/frame, optionally in a module subdirectory. Every read goes through
 * the processDataFile overloads, which pass an existing file to an IXMLFileProcessor and return
 * null when the directory or file is absent. Permissions and links are cached per project on first
 * read, and closeView writes the project list and those caches back, so edits to the returned
 * objects reach disk only through closeView.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5;

import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.EOCommitCountAndCommitInformation_V4;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.V4_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOCommitCountAndCommitInformation_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOFileMetaInformation_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOProject_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.V5_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IDataFileMigrator;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.IXMLFileProcessor;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.SimplyDecodingXMLFileProcessor;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.encoding.sequential.processing.EOConcatenatingContainerReader;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoricProjectDumpView_5_ implements IHistoricProjectDumpView {

	private static final ILogger logger = Logger.getLogger(HistoricProjectDumpView_5_.class);
	
	public static final String FILENAME_PROJECTS = "projects.xml";
	
	public static final String FILENAME_STAKEHOLDERS = "Stakeholders.xml";
	public static final String FILENAME_STAKEHOLDER_ROLES = "Roles.xml";
	public static final String FILENAME_STAKEHOLDER_ROLE_LINK = "StakeholdersRoles.xml";

	public static final String FILENAME_SECTIONS = "sections.xml";
	public static final String FILENAME_PLANS = "plans.xml";
	public static final String FILENAME_PLANHISTORY = "plans_history.xml";
	
	public static final String FILENAME_FRAME_DATA = "frameData.xml";
	
	public static final String FILENAME_UNIQUE_ELEMENTS = "uniqueElements.xml";
	public static final String FILENAME_UNIQUE_ELEMENT_OCCURRENCES = "uniqueElementOccurences.xml";
	public static final String FILENAME_UNIQUE_ELEMENT_RELATIONSHIPS = "uniqueElementRelationships.xml";
	public static final String FILENAME_LINKS = "links.xml";
	
	public static final String FILENAME_PERMISSIONS = "permissions.xml";
	public static final String FILENAME_USER_DEFINED_ATTRIBUTE_TYPES = "userDefinedAttributeTypes.xml";
	public static final String FILENAME_SECTIONS_AND_PLANS = "sectionsAndPlans.xml";

	public static final String FILENAME_COMMIT_INFORMATION = "commitInformation.xml";
	public static final String FILENAME_MODIFICATION_LOG = "modificationLog.xml";
	public static final String FILENAME_OLD_LAST_COMMIT_INFORMATION = "lastCommitInformation.xml";
	
	public static final String FILENAME_COMMON_MODULEDATA = "cmm_data.xml";
	public static final String FILENAME_COMMON_MODULEDATALOG = "cmm_data_log.xml";
	public static final String MODULE_ID_MODULELIB2 = "cmm";
	
	public static final String FILES_DUMP_DIRECTORY = "files";
	public static final String FILENAME_FILEMETAINFORMATION = "metainformation.xml";
	
	/**
	 * Combined decoding factory built from the V5, V4 and V0 element factories plus the basic and
	 * unknown-element message factories. It is used for the project list, commit information and
	 * file meta-information; permissions and links are decoded with their own factories.
	 */
	private static final IEncodableObjectFactory EO_FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{
			V5_EOFactory.getDefault(),
			V4_EOFactory.getDefault(),
			V0_EOFactory.getDefault(),
			MessageDataFactoryForBasicEOs.getDefault(),
			MessageDataFactoryForUnknownEOs.getDefault()});
	
	
	/**
	 * One decoder shared by every instance of this class. getAllProjects locks on it while
	 * decoding the project list, and the data-file readers hand the same instance to their
	 * processors.
	 */
	private final static XMLDecoder xmlDecoder = new XMLDecoder();
	
	private final ProjectDumpFileAccess_ForClient projectDump;
	
	/**
	 * Stays null until getAllProjects decodes it; closeView writes the list back only when it has
	 * been loaded.
	 */
	private EOList<EOProject_V5> projects;
	
	/**
	 * Caches filled lazily by readLinks_3 and readPermissions. They are keyed through HashMap, so
	 * lookups depend on the project's equals/hashCode. closeView rewrites every non-null entry,
	 * whether or not it was changed.
	 */
	private final Map<EOProject_V5, EncodableObjectBase> map_project_links = new HashMap<EOProject_V5, EncodableObjectBase>();
	private final Map<EOProject_V5, EOList<EOPermission>> map_project_permissions = new HashMap<EOProject_V5, EOList<EOPermission>>();
	

	public HistoricProjectDumpView_5_(ProjectDumpFileAccess_ForClient projectDump){
		this.projectDump = projectDump;
	}

	/**
	 * @return a list containing all projects present in the project dump.
	 * @throws MigrationFailedException if the projects file is missing or cannot be parsed
	 */
	public List<EOProject_V5> getAllProjects() throws MigrationFailedException {
		// Decodes only on the first call; later calls return the same list instance, so changes
		// made to it are what closeView saves.
		if (projects == null){
			final File projectsFile = new File(projectDump.getRootDirectoryOfUnzippedProjectDumpFile(), FILENAME_PROJECTS);
			synchronized (xmlDecoder) {
				try {
					projects = (EOList<EOProject_V5>) xmlDecoder.decodeXML(new FileInputStream(projectsFile), EO_FACTORY, true);
				} catch (EXDecoderException eDE) {
					logger.error("Cannot retrieve projects list from project dump.", eDE);
					// Both decode and missing-file failures are logged with their cause, then
					// surfaced as MigrationFailedException, which carries only a message.
					throw new MigrationFailedException("Invalid project dump file: projects file could not be parsed");
				} catch (FileNotFoundException fnfE) {
					logger.error("Cannot retrieve projects list from project dump.", fnfE);
					throw new MigrationFailedException("Invalid project dump file: projects file could not be found (" + FILENAME_PROJECTS + ")");
				}
			}
		}
		return projects;
	}

	public File getProjectDirectory(EOProject_V5 project) {
		// Resolves <root>/<projectUID>/frame, for example UID "p1" gives root/p1/frame. When
		// either level is missing or not a directory, it logs a warning and returns null, and
		// every per-project read, write and delete treats that null as nothing to do.
		final File projectRootDirectory = new File(projectDump.getRootDirectoryOfUnzippedProjectDumpFile(), project.getProjectUID());
		if (projectRootDirectory.exists() && projectRootDirectory.isDirectory()){
			final File projectFrameDirectory = new File(projectRootDirectory, "frame");
			if (projectFrameDirectory.exists() && projectFrameDirectory.isDirectory()){
				return projectFrameDirectory;
			} else {
				logger.warn("No frame sub directory in project directory of project " + project.getUID() + ".");
				return null;
			}
		} else {
			logger.warn("No project directory of project " + project.getUID() + ".");
			return null;
		}
	}
	
	public void migrateDataFile(final EOProject_V5 project,
			final String fileName, final String moduleID, final IEncodableObjectFactory eoFactory, final IDataFileMigrator dataFileMigrator) throws EXDecoderException {
		
		// Rewrites a data file in place. The source is streamed through the reader from
		// dataFileMigrator, which writes the migrated form into a session temp file. The temp file
		// is then copied over the source and deleted. A missing directory or file means nothing is
		// touched.
		processDataFile(project, fileName, moduleID, new IXMLFileProcessor<Object>() {
			@Override
			public Object process(File sourceFile) throws JvmExternalResourceInteractionException, EXDecoderException {
				// The temp file is named after the data file with a ".tmp" suffix, so migrating
				// several files in one session does not mix their output.
				File tempFile = SessionTempDirectoryManager.createSessionTempFile(fileName, ".tmp");
					
				InputStream inputStream = FileHelper.fileToInputStream(sourceFile);
				try {
					OutputStream outputStream = FileHelper.fileToOutputStream(tempFile);
						try {
						EOConcatenatingContainerReader<? extends EncodableObjectBase, ? extends EncodableObjectBase> dataFileReader;
						try {
							dataFileReader = dataFileMigrator.getDataFileReader(outputStream);
						} catch (EXEncoderException e) {
							e.toNewRuntimeException(null);
							// The encoder failure is rewrapped as
							// JvmExternalResourceInteractionException so it can leave process().
							// processDataFile then turns it into EXDecoderException for the
							// caller.
							throw new JvmExternalResourceInteractionException(e.getLocalizedMessage(), e);
						}
						dataFileReader.readContainer(inputStream, xmlDecoder, eoFactory);
					} finally {
						try {
							outputStream.close();
						} catch(IOException e) {
							logger.error("error while closing stream", e);
						}
					}
				} finally {
					try {
						inputStream.close();
					} catch(IOException e) {
						logger.error("error while closing stream", e);
					}
				}
				
				// This point is reached only after reading succeeded and both streams are closed.
				// If reading throws, the source file stays unchanged.
				DataCopyHelper.copyFile(tempFile, sourceFile);
				FileHelper.deleteExistingFileOrDirectory(tempFile);
				
				return null;
			}
		});
			
	}
    
    
	public void readDataFile(final EOProject_V5 project,
			final String fileName, final String moduleID, final IEncodableObjectFactory eoFactory, final EOConcatenatingContainerReader<? extends EncodableObjectBase, ? extends EncodableObjectBase> dataFileReader) throws EXDecoderException {
		// Streams the file into a reader supplied by the caller and returns nothing. Decoded
		// results are collected by that reader, not returned here.
		processDataFile(project, fileName, moduleID, new IXMLFileProcessor<Object>() {
			@Override
			public Object process(File sourceFile) throws JvmExternalResourceInteractionException, EXDecoderException {
				final InputStream inputStream = FileHelper.fileToInputStream(sourceFile);
				try {
					dataFileReader.readContainer(inputStream, xmlDecoder, eoFactory);
				} finally {
					try {
						inputStream.close();
					} catch(IOException e) {
						logger.error("error while closing stream", e);
					}
				}
				return null;
			}
		});
	}

	public EncodableObjectBase readDataFile(EOProject_V5 project, String fileName, String moduleID,
			IEncodableObjectFactory eoFactory) throws EXDecoderException {
		
		// Decodes the whole file into one object. It returns null, with a warning, when the
		// project frame directory, module directory or file is missing.
		return processDataFile(project, fileName, moduleID, new SimplyDecodingXMLFileProcessor(xmlDecoder, eoFactory));
	}

	private <R> R processDataFile(EOProject_V5 project, String fileName, String moduleID,
			IXMLFileProcessor<R> fileProcessor) throws EXDecoderException {
		// Defaults logMissingFile to true, so absent files are always warned about on this path.
		return processDataFile(project, fileName, moduleID, true, fileProcessor);
	}

	public EncodableObjectBase readDataFile(EOProject_V5 project, String fileName, String moduleID,
			IEncodableObjectFactory eoFactory, boolean logMissingFile) throws EXDecoderException {
		
		return processDataFile(project, fileName, moduleID, logMissingFile, new SimplyDecodingXMLFileProcessor(xmlDecoder, eoFactory));
	}

	private <R> R processDataFile(EOProject_V5 project, String fileName, String moduleID,
			boolean logMissingFile, IXMLFileProcessor<R> fileProcessor) throws EXDecoderException {
		final File projectDirectory = getProjectDirectory(project);
		if (projectDirectory != null){
			// A null moduleID places the file directly in the frame directory. With "cmm" and
			// "cmm_data.xml", the file is root/p1/frame/cmm/cmm_data.xml.
			final File directory = moduleID != null ? new File(projectDirectory, moduleID) : projectDirectory;
			return processDataFile(directory, fileName, logMissingFile, fileProcessor);
		} else {
			return null;
		}
	}

	public EncodableObjectBase readDataFile(File directory, String fileName, IEncodableObjectFactory eoFactory) throws EXDecoderException {
		// The directory-based overloads skip the project lookup, so they work on any directory the
		// caller names.
		return processDataFile(directory, fileName, new SimplyDecodingXMLFileProcessor(xmlDecoder, eoFactory));
	}

	private <R> R processDataFile(File directory, String fileName, IXMLFileProcessor<R> fileProcessor) throws EXDecoderException {
		return processDataFile(directory, fileName, true, fileProcessor);
	}

	public EncodableObjectBase readDataFile(File directory, String fileName, IEncodableObjectFactory eoFactory, boolean logMissingFile) throws EXDecoderException {
		return processDataFile(directory, fileName, logMissingFile, new SimplyDecodingXMLFileProcessor(xmlDecoder, eoFactory));
	}
	
	private <R> R processDataFile(File directory, String fileName, boolean logMissingFile, IXMLFileProcessor<R> fileProcessor) throws EXDecoderException {
		// Core of every read. A missing directory or file yields null, with a warning only if
		// logMissingFile is set. An existing file goes to the processor, whose result is returned
		// as is.
		if (directory.exists()){
			final File dataFile = new File(directory, fileName);
			if (dataFile.exists()){
				try {
					return fileProcessor.process(dataFile);
				} catch (JvmExternalResourceInteractionException e) {
					logger.warn("Data file '" + fileName + "' within the specified directory '" + directory.getPath() + "' exists, but a JvmExternalResourceInteractionException was thrown when trying to process it.", e);
					// Resource failures become EXDecoderException, so callers handle one checked
					// type. An EXDecoderException thrown by the processor passes through
					// unchanged.
					throw new EXDecoderException(e);
				}
			} else {
				if (logMissingFile) logger.warn("Data file '" + fileName + "' within the specified directory '" + directory.getPath() + "' does not exist in the project dump.");
				return null;
			}
		} else { 
			if (logMissingFile) logger.warn("The specified directory '" + directory.getPath() + "' does not exist in the project dump.");
			return null;
		}
	}

	public EOList<EOPermission> readPermissions(EOProject_V5 project) throws EXDecoderException{
		// A missing file stores null, which this check treats as not cached, so every later call
		// tries to read the file again.
		if (map_project_permissions.get(project) == null){
			// Permissions are decoded with the plain message factory, not with EO_FACTORY.
			map_project_permissions.put(project, (EOList<EOPermission>)readDataFile(project, FILENAME_PERMISSIONS, null, PSCPlainMessageDataFactory.getDefault()));
		}
		return map_project_permissions.get(project);
	}

	public EOList<EOCommitCountAndCommitInformation_V5> readCommitInformationItems(EOProject_V5 project) throws EXDecoderException {
		// Not cached: each call decodes commitInformation.xml again and returns a new object.
		return (EOList<EOCommitCountAndCommitInformation_V5>)readDataFile(project, FILENAME_COMMIT_INFORMATION, null, EO_FACTORY);
	}

	public EOList<EOFileMetaInformation_V5> readFileMetaInformationItems(EOProject_V5 project) throws EXDecoderException {
		// Read from frame/files/metainformation.xml rather than from the frame directory itself.
		return (EOList<EOFileMetaInformation_V5>)readDataFile(project, FILENAME_FILEMETAINFORMATION, FILES_DUMP_DIRECTORY, EO_FACTORY);
	}

	public EncodableObjectBase readLinks_3(EOProject_V5 project) throws EXDecoderException{
		if (map_project_links.get(project) == null){
			// Links are decoded with only the V0 and basic factories, and are cached the same way
			// as permissions, including the retry when the file is missing.
			map_project_links.put(project, readDataFile(project, FILENAME_LINKS, null, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault()})));
		}
		return map_project_links.get(project);
	}
	
	/**
	 * @param moduleID - may be null
	 * @return <code>true</code> if the operation was successful.
	 */
	public boolean writeDataFile(final EOProject_V5 project, final String fileName, final String moduleID, final EncodableObjectBase data) {
		// Returns false without writing when the project's frame directory is missing. A missing
		// module subdirectory, by contrast, is created by the directory overload.
		final File projectDirectory = getProjectDirectory(project);
		if (projectDirectory != null){
			final File dataFileDirectory = moduleID != null ? new File(projectDirectory, moduleID) : projectDirectory;
			return writeDataFile(dataFileDirectory, fileName, data);
		} else {
			return false;
		}
	}
	
	public boolean writeDataFile(File directory, String fileName, EncodableObjectBase data) {
		try {
			// Creates the directory if needed, deletes any existing file, then writes a new one.
			// IO and resource failures are logged without their exception and reported as false.
			FileHelper.ensureDirectoryExistance(directory);
			File dataFile = new File(directory, fileName);
			
			if(dataFile.exists()) {
				FileHelper.deleteExistingFileOrDirectory(dataFile);
			}
			
			data.writeToFile(dataFile);
			return true;
		} catch (IOException ioE) {
			logger.warn("Can't write data into file '" + fileName + "' within specified directory '" + directory.getPath() + "' in the project dump.");
			return false;
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.warn("Can't write data into file '" + fileName + "' within specified directory '" + directory.getPath() + "' in the project dump.");
			return false;
		}
	}

	/**
	 * @return <code>true</code> if the operation was successful.
	 */
	private boolean writePermissions(EOProject_V5 project, EOList<EOPermission> permissionData){
		return writeDataFile(project, FILENAME_PERMISSIONS, null, permissionData);
	}
	
	private boolean writeLinks(EOProject_V5 project, EncodableObjectBase linkData){
		return writeDataFile(project, FILENAME_LINKS, null, linkData);
	}
	
	public void writeCommitInformationItems_V5(EOProject_V5 project, final EOList<EOCommitCountAndCommitInformation_V4> commitInformation)  {
		// The boolean result is dropped, so a failed write shows only as a logged warning.
		writeDataFile(project, FILENAME_COMMIT_INFORMATION, null, commitInformation);
	}
	
	public void writeFileMetaInformationItems(EOProject_V5 project, final EOList<EOFileMetaInformation_V5> fileMetaInformation) {
		// Writes to frame/files/metainformation.xml, mirroring readFileMetaInformationItems.
		// Failure is visible only in the log.
		writeDataFile(project, FILENAME_FILEMETAINFORMATION, FILES_DUMP_DIRECTORY, fileMetaInformation);
	}
	
	/**
	 * Deletes frame/<moduleID> recursively. It returns false when the project directory is
	 * missing, when the module path is absent or not a directory, or when deletion fails.
	 */
	public boolean deleteDataDirectory(final EOProject_V5 project, final String moduleID) {
		try {
			File projectDirectory = getProjectDirectory(project);
			if(projectDirectory == null) {
				return false;
			}
			
			File moduleDirectory = new File(projectDirectory, moduleID);
			
			if(!moduleDirectory.exists() || !moduleDirectory.isDirectory()) {
				return false;
			}
			
			FileHelper.deleteExistingFileOrDirectory(moduleDirectory);
			
			return true;
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.warn("Can't delete obsolete directory '" + moduleID + "' in the project dump.", jeriE);
			return false;
		}
	}
	
	@Override
	public void closeView() throws DumpFileAccessException {
		// Skips the project list if it was never loaded. A null root only logs an error, and the
		// cached permissions and links are still written afterwards.
		if (projects != null){
			final File root = projectDump.getRootDirectoryOfUnzippedProjectDumpFile();
			if (root != null) {
				try {
					
					final File projectsFile = new File(root, FILENAME_PROJECTS);
					
					// make sure this file is deleted before writing new data
					if (projectsFile.exists()) {
						FileHelper.deleteExistingFileOrDirectory(projectsFile);
					}
					XMLFileAccessor<EOList<EOProject_V5>> projectsXMLFileAccessor = new XMLFileAccessor<EOList<EOProject_V5>>(projectsFile, null);
					projectsXMLFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOProject_V5>>() {
						@Override
						public EOList<EOProject_V5> getFileContent() {
							return projects;
						}
					});
				} catch (JvmExternalResourceInteractionException jeriE) {
					logger.error("Exception when writing back projects from project dump.", jeriE);
					// A failure writing the project list aborts closeView before the permissions
					// and links are written.
					throw new DumpFileAccessException(jeriE);
				}
			} else {
				logger.error("Exception when writing back projects from project dump - root directory unavailable.");
			}
		}
		// Each cached project's permissions and links are rewritten, and the results of those
		// writes are ignored.
		for (Map.Entry<EOProject_V5, EOList<EOPermission>> entry : map_project_permissions.entrySet()){
			if (entry.getValue() != null){
				writePermissions(entry.getKey(), entry.getValue());
			}
		}
		for (Map.Entry<EOProject_V5, EncodableObjectBase> entry : map_project_links.entrySet()){
			if (entry.getValue() != null){
				writeLinks(entry.getKey(), entry.getValue());
			}
		}
	}
}
