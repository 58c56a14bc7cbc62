/*
 * Gives migration steps read and write access to the files of an unzipped version-0 project dump.
 * The project list lives in projects.xml at the dump root, while each project's data files sit
 * under root/projectUID/frame, optionally in a module subdirectory. Every data-file read goes
 * through the processDataFile overloads, which resolve the directory, check that it and the file
 * exist, and pass the file to an IXMLFileProcessor; a missing directory or file yields null, not
 * an exception. The project list, links and permissions are cached in memory, where callers may
 * change them, and only closeView writes them back to disk.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0;

import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOStakeholder_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class HistoricProjectDumpView_0_ implements IHistoricProjectDumpView{

	private final static ILogger logger = Logger.getLogger(HistoricProjectDumpView_0_.class);
	
	/**
	 * Names of data files and directories inside a version-0 dump; the readers and writers here
	 * join them to a project's frame directory or to a module subdirectory of it.
	 */
	public static final String FILENAME_PROJECTS = "projects.xml";
	public static final String FILENAME_STAKEHOLDERS = "Stakeholders.xml";
	public static final String FILENAME_STAKEHOLDER_ROLES = "Roles.xml";
	public static final String FILENAME_STAKEHOLDER_ROLE_LINK = "StakeholdersRoles.xml";
	public static final String FILENAME_SECTIONS = "sections.xml";
	public static final String FILENAME_PLANS = "plans.xml";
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
	public static final String FILE_TYPE_FILE = "file";
	public static final String FILE_TYPE_IMAGE = "image";

	public static final String FILE_VERSIONS_FILE_NAME_OLD = "versions";
	public static final String FILE_VERSIONS_FILE_NAME = "versions1";
	public static final String CONCRETE_FILE_DIRECTORY_PREFIX = "versions_";

	public static final String OLD_PLAN_FILES_DIRECTORY = "plans";
	public static final String OLD_PLAN_VERSIONS_FILE = "history.xml";

	
	/**
	 * Source of the dump's root directory; every path built here is resolved against that root.
	 */
	private final ProjectDumpFileAccess_ForClient projectDump;
	/**
	 * Decoded project list, null until getAllProjects first succeeds; closeView writes it back
	 * only if it was loaded.
	 */
	private EOList<EOProject_V0> projects;
	
	
	/**
	 * One decoder shared by all instances of this class; getAllProjects decodes while holding its
	 * lock.
	 */
	private final static XMLDecoder xmlDecoder = new XMLDecoder();
	
	/**
	 * Per-project caches filled by readLinks and readPermissions; a null value marks a file that
	 * could not be found, and closeView writes back every non-null entry.
	 */
	private final Map<EOProject_V0, EOLinkDataContainer_V0> map_project_links = new HashMap<EOProject_V0, EOLinkDataContainer_V0>();
	private final Map<EOProject_V0, EOList<EOPermission>> map_project_permissions = new HashMap<EOProject_V0, EOList<EOPermission>>();
	
	public HistoricProjectDumpView_0_(ProjectDumpFileAccess_ForClient projectDump){
		super();
		
		this.projectDump = projectDump;
	}
	
	
	/**
	 * Decodes projects.xml on the first call and then returns the same cached list, so changes
	 * callers make to it are persisted by closeView. A missing or unparsable file becomes a
	 * MigrationFailedException and leaves the cache null, so a later call tries again.
	 */
	public List<EOProject_V0> getAllProjects() throws MigrationFailedException{
		if(projects == null){
			File projectsFile = new File(projectDump.getRootDirectoryOfUnzippedProjectDumpFile(), FILENAME_PROJECTS);
			
			synchronized (xmlDecoder) {
				try {
					projects = (EOList)xmlDecoder.decodeXML(new FileInputStream(projectsFile), new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault(), MessageDataFactoryForUnknownEOs.getDefault()}), true);
				} catch (EXDecoderException eDE) {
					logger.error("Cannot retrieve projects list from project dump.", eDE);
					throw new MigrationFailedException("Invalid project dump file: projects file could not be parsed");
				} catch (FileNotFoundException fnfE) {
					logger.error("Cannot retrieve projects list from project dump.", fnfE);
					throw new MigrationFailedException("Invalid project dump file: projects file could not be found (projects.xml)");
				}
			}
		}
		return projects;
	}
	
	/**
	 * Resolves root/projectUID/frame, e.g. root/P1/frame for UID P1. Returns null with a warning
	 * when the project directory or its frame subdirectory is absent, so project-based reads below
	 * then return null and writes return false.
	 */
	public File getProjectDirectory(EOProject_V0 project){
		final File projectRootDirectory = new File(projectDump.getRootDirectoryOfUnzippedProjectDumpFile(), project.getProjectUID());
		if (projectRootDirectory.exists() && projectRootDirectory.isDirectory()){
			final File projectFrameDirectory = new File(projectRootDirectory, "frame");
			if (projectFrameDirectory.exists() && projectFrameDirectory.isDirectory()){
				return projectFrameDirectory;
			}else{
				logger.warn("No frame sub directory in project directory of project " + project.getUID() + ".");
				return null;
			}
			
		}else{
			logger.warn("No project directory of project " + project.getUID() + ".");
			return null;
		}
	}
	
	/**
	 * Rewrites a data file in place: the migrator's reader decodes the source and writes the
	 * migrated content into a session temp file, which then overwrites the source. Decoding
	 * failures and resource errors both reach the caller as EXDecoderException, because
	 * processDataFile wraps the latter.
	 */
	public void migrateDataFile(EOProject_V0 project, final String fileName, String moduleID, final IEncodableObjectFactory eoFactory, final IDataFileMigrator dataFileMigrator) throws EXDecoderException {
		processDataFile(project, fileName, moduleID, new IXMLFileProcessor<Object>() {
			public Object process(File sourceFile) throws JvmExternalResourceInteractionException, EXDecoderException {
				File tempFile = SessionTempDirectoryManager.createSessionTempFile(fileName, ".tmp");
				
				InputStream inputStream = FileHelper.fileToInputStream(sourceFile);
				try {
					OutputStream outputStream = FileHelper.fileToOutputStream(tempFile);
					try {
						EOConcatenatingContainerReader<? extends EncodableObjectBase, ? extends EncodableObjectBase> dataFileReader;
						try {
							// The reader is bound to the temp file's output stream, so everything
							// it emits while reading lands in the temp file; a failure to create
							// it is rethrown as a resource exception.
							dataFileReader = dataFileMigrator.getDataFileReader(outputStream);
						} catch (EXEncoderException e) {
							e.toNewRuntimeException(null);
							throw new JvmExternalResourceInteractionException(e.getLocalizedMessage(), e);
						}
						// If reading throws, the copy further down is never reached and the source
						// file keeps its old content.
						dataFileReader.readContainer(inputStream, xmlDecoder, eoFactory);
					}finally{
						// Closing the output here, before the copy further down, makes sure the
						// temp file holds all migrated content when it replaces the source.
						try {
							outputStream.close();
						} catch (IOException e) {
							logger.error("error while closing stream", e);
						}
					}
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						logger.error("error while closing stream", e);
					}
				}
				
				// replace the original data file with the migrated content
				DataCopyHelper.copyFile(tempFile, sourceFile);

				FileHelper.deleteExistingFileOrDirectory(tempFile);
				return null;
			}
		});
	}
	
	/**
	 * Streams the file through a caller-supplied reader instead of building one object; the
	 * results are whatever that reader collects, and this method returns nothing.
	 */
	public void readDataFile(EOProject_V0 project, final String fileName, String moduleID, final IEncodableObjectFactory eoFactory, final EOConcatenatingContainerReader<? extends EncodableObjectBase, ? extends EncodableObjectBase> dataFileReader) throws EXDecoderException {
		processDataFile(project, fileName, moduleID, new IXMLFileProcessor<Object>() {
			public Object process(File sourceFile) throws JvmExternalResourceInteractionException, EXDecoderException {
				InputStream inputStream = FileHelper.fileToInputStream(sourceFile);
				try {
					dataFileReader.readContainer(inputStream, xmlDecoder, eoFactory);
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						logger.error("error while closing stream", e);
					}
				}
				return null;
			}
		});
	}
	
	/**
	 * Decodes the whole file into a single object with the given factory; null when the project
	 * directory, the module directory or the file is missing.
	 */
	public EncodableObjectBase readDataFile(EOProject_V0 project, String fileName, String moduleID, final IEncodableObjectFactory eoFactory) throws EXDecoderException {
		return processDataFile(project, fileName, moduleID, new SimplyDecodingXMLFileProcessor(xmlDecoder, eoFactory));
	}

	/**
	 * Overload that logs missing directories and files.
	 */
	private <R> R processDataFile(EOProject_V0 project, String fileName, String moduleID, IXMLFileProcessor<R> fileProcessor) throws EXDecoderException {
		return processDataFile(project, fileName, moduleID, true, fileProcessor);
	}

	public EncodableObjectBase readDataFile(EOProject_V0 project, String fileName, String moduleID, final IEncodableObjectFactory eoFactory, boolean logMissingFile) throws EXDecoderException {
		return processDataFile(project, fileName, moduleID, logMissingFile, new SimplyDecodingXMLFileProcessor(xmlDecoder, eoFactory));
	}

	/**
	 * A null moduleID means the frame directory itself; otherwise a subdirectory is used, e.g.
	 * moduleID cmm gives root/P1/frame/cmm. When the frame directory is missing,
	 * getProjectDirectory has already warned, whatever logMissingFile says.
	 */
	private <R> R processDataFile(EOProject_V0 project, String fileName, String moduleID, final boolean logMissingFile, IXMLFileProcessor<R> fileProcessor) throws EXDecoderException {
		final File projectDirectory = getProjectDirectory(project);
		if (projectDirectory != null){
			final File directory = moduleID != null ? new File(projectDirectory, moduleID) : projectDirectory;
			
			return processDataFile(directory, fileName, logMissingFile, fileProcessor);
		}
		return null;
	}
	
	/**
	 * Reads from a given directory instead of one derived from a project.
	 */
	public EncodableObjectBase readDataFile(File directory, String fileName, final IEncodableObjectFactory eoFactory) throws EXDecoderException{
		return processDataFile(directory, fileName, new SimplyDecodingXMLFileProcessor(xmlDecoder, eoFactory));
	}
	
	private <R> R processDataFile(File directory, String fileName, IXMLFileProcessor<R> fileProcessor) throws EXDecoderException{
		return processDataFile(directory, fileName, true, fileProcessor);
	}
	
	public EncodableObjectBase readDataFile(File directory, String fileName, final IEncodableObjectFactory eoFactory, final boolean logMissingFile) throws EXDecoderException{
		return processDataFile(directory, fileName, logMissingFile, new SimplyDecodingXMLFileProcessor(xmlDecoder, eoFactory));
	}

	/**
	 * Core of all reads: the processor runs only when both the directory and the file exist;
	 * otherwise null is returned and, if logMissingFile is set, a warning is logged. Resource
	 * exceptions from the processor are logged and rethrown as EXDecoderException, so callers see
	 * one exception type.
	 */
	private <R> R processDataFile(File directory, String fileName, final boolean logMissingFile, IXMLFileProcessor<R> fileProcessor) throws EXDecoderException{
		if (directory.exists()){
			final File dataFile = new File(directory, fileName);
			if (dataFile.exists()){
				try {
					return fileProcessor.process(dataFile);
				} catch (JvmExternalResourceInteractionException e) {
					logger.warn("Data file '" + fileName + "' within the specified directory '" + directory.getPath() + "' exists, but a JvmExternalResourceInteractionException was thrown when trying to process it.", e);
					throw new EXDecoderException((Throwable)e);
				}
			}else{
				if(logMissingFile){
					logger.warn("Data file '" + fileName + "' within the specified directory '" + directory.getPath() + "' does not exist in the project dump.");
				}
			}
		}else{
			if(logMissingFile){
				logger.warn("The specified directory '" + directory.getPath() + "' does not exist in the project dump.");
			}
		}
		return null;
	}

	/**
	 * Reads links.xml of the project once and caches it. A missing file is stored as null, and
	 * because the check is for null, a later call tries to read it again.
	 */
	public EOLinkDataContainer_V0 readLinks(EOProject_V0 project) throws EXDecoderException{
		if(map_project_links.get(project) == null){
			map_project_links.put(project, (EOLinkDataContainer_V0)readDataFile(project, FILENAME_LINKS, null, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault()})));
		}
		return map_project_links.get(project);
	}

	/**
	 * Same caching as readLinks, for permissions.xml, decoded with the plain PSC message factory
	 * alone.
	 */
	public EOList<EOPermission> readPermissions(EOProject_V0 project) throws EXDecoderException{
		if(map_project_permissions.get(project) == null){
			map_project_permissions.put(project, (EOList)readDataFile(project, FILENAME_PERMISSIONS, null, PSCPlainMessageDataFactory.getDefault()));
		}
		return map_project_permissions.get(project);
	}
	
	/**
	 * Not cached, so each call decodes the file anew and changes to the returned list are not
	 * written back by closeView.
	 */
	public EOList<EOStakeholder_V0> readStakeholders(EOProject_V0 project) throws EXDecoderException{
		return (EOList<EOStakeholder_V0>)readDataFile(project, FILENAME_STAKEHOLDERS, null, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault(), MessageDataFactoryForUnknownEOs.getDefault()}));
	}
	
	/**
	 * Returns false without writing when the project's frame directory is missing; a module
	 * subdirectory, by contrast, is created on demand.
	 */
	public boolean writeDataFile(EOProject_V0 project, String fileName, String moduleID, EncodableObjectBase data){
		final File projectDirectory = getProjectDirectory(project);
		if (projectDirectory != null){
			final File dataFileDirectory = moduleID != null ? new File(projectDirectory, moduleID) : projectDirectory;
			
			return writeDataFile(dataFileDirectory, fileName, data);
		}
		return false;
	}

	/**
	 * Creates the directory if needed and deletes any existing file before writing, so the result
	 * holds only the new data. I/O and resource failures are logged and reported as false rather
	 * than thrown.
	 */
	public boolean writeDataFile(File directory, String fileName, EncodableObjectBase data){
		try {
			FileHelper.ensureDirectoryExistance(directory);
			final File dataFile = new File(directory, fileName);
			if (dataFile.exists()){
				FileHelper.deleteExistingFileOrDirectory(dataFile);
			}
			
			data.writeToFile(dataFile);
			return true;
		}catch (IOException ioE){
			logger.warn("Can't write data into file '" + fileName + "' within specified directory '" + directory.getPath() + "' in the project dump.");
			return false;
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.warn("Can't write data into file '" + fileName + "' within specified directory '" + directory.getPath() + "' in the project dump.");
			return false;
		}
	}

	/**
	 * Called only from closeView to persist the cached link data.
	 */
	private boolean writeLinks(EOProject_V0 project, EOLinkDataContainer_V0 linkData){
		return writeDataFile(project, FILENAME_LINKS, null, linkData);
	}

	private boolean writePermissions(EOProject_V0 project, EOList<EOPermission> permissionData){
		return writeDataFile(project, FILENAME_PERMISSIONS, null, permissionData);
	}

	/**
	 * Deletes the data directory of the given module within the project directory.
	 * 
	 * @return true if the directory was deleted, false otherwise
	 */
	public boolean deleteDataDirectory(EOProject_V0 project, String moduleID){
		try {
			final File projectDirectory = getProjectDirectory(project);
			if (projectDirectory == null){
				return false;
			}
			
			// Unlike the read and write methods, moduleID has no null meaning here; new File
			// throws NullPointerException for a null child name.
			File moduleDirectory = new File(projectDirectory, moduleID);
			// A missing path, or a plain file with that name, counts as nothing to delete and
			// returns false.
			if (!moduleDirectory.exists() || !moduleDirectory.isDirectory()) {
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
	public void closeView() throws DumpFileAccessException{
		
		// Persists state in three steps: the project list, then every cached links entry, then
		// every cached permissions entry. Only the project list step can throw; failures writing
		// links or permissions are merely logged by writeDataFile.
		if(projects != null){
			final File root = projectDump.getRootDirectoryOfUnzippedProjectDumpFile();
			if(root != null){
				try {
					// Same name as FILENAME_PROJECTS, so the file read by getAllProjects is
					// replaced.
					File projectsFile = new File(root, "projects.xml");
					
					// The old file is removed before XMLFileAccessor writes the cached list.
					if(projectsFile.exists()){
						FileHelper.deleteExistingFileOrDirectory(projectsFile);
					}
					
					XMLFileAccessor<EOList<EOProject_V0>> projectsXMLFileAccessor = new XMLFileAccessor(projectsFile, null);
					
					projectsXMLFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOProject_V0>>() {
						
						public EOList<EOProject_V0> getFileContent(){
							return projects;
						}
					});
					
				} catch (JvmExternalResourceInteractionException jeriE) {
					logger.error("Exception when writing back projects from project dump.", jeriE);
					throw new DumpFileAccessException(jeriE);
				}
			}else{
				// A missing root is logged but not thrown, and the loops below still run.
				logger.error("Exception when writing back projects from project dump - root directory unavailable.");
			}
		}

		for (Iterator it = map_project_links.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Entry) it.next();
			// Null entries stand for files that were missing when read, so nothing is written for
			// them.
			if(entry.getValue() != null){
				writeLinks((EOProject_V0)entry.getKey(), (EOLinkDataContainer_V0)entry.getValue());
			}
		}
		for (Iterator it = map_project_permissions.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Entry) it.next();
			if(entry.getValue() != null){
				writePermissions((EOProject_V0)entry.getKey(), (EOList<EOPermission>)entry.getValue());
			}
		}
		
	}



}
