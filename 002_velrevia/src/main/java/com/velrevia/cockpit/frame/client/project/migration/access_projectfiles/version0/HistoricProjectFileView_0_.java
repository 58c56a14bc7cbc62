/*
 * Reads and writes the version 0 layout of an unzipped project file. That layout holds a
 * "maindata" XML file in the root directory, which is a list of lists each tagged by a role, and a
 * "files" directory with one subdirectory per file type. Main data is decoded only on first
 * access, through a factory that combines the version 0 factory with the caller's, and is cached
 * in a field. Callers may change the returned lists, and closeView writes the cached data back to
 * "maindata". Missing directories give null, or an empty collection, instead of an exception.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0;

import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess.ProjectFileAccessException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

	public class HistoricProjectFileView_0_ implements IHistoricProjectFileView {


		@SuppressWarnings("unused")
		private static final ILogger logger = Logger
				.getLogger(HistoricProjectFileView_0_.class);

		/**
		 * Role names of the inner main data lists, matched exactly by getDataList;
		 * getDataList(TAG_PLANS) returns the inner list whose role is "plans", and several of
		 * these names contain spaces.
		 */
		public static final String TAG_METADATA = "metadata";
		public static final String TAG_UNIQUE_ELEMENT_RELATIONSHIPS = "uniqueElementContainment";
		public static final String TAG_STAKEHOLDERS = "stakeholders";
		public static final String TAG_STAKEHOLDER_ROLES = "stakeholder roles";
		public static final String TAG_STAKEHOLDER_ROLE_CONNECTIONS = "stakeholder role connections";
		public static final String TAG_UNIQUE_ELEMENTS = "unique elements";
		public static final String TAG_UNIQUE_ELEMENT_OCCURENCES = "unique element occurences";
		public static final String TAG_SECTIONS = "sections";
		public static final String TAG_PLANS = "plans";
		public static final String TAG_LINKS = "links";
		public static final String TAG_REMAINING_PERMISSIONS = "remainingPermissions";
		public static final String TAG_PERMISSIONS = "permissions";
		public static final String TAG_MODULE_DATA = "module data";
		public static final String TAG_FRAME_DATA = "frame_data";
		public static final String TAG_SERVER_USERS_AND_GROUPS = "serverusersandgroups";
		public static final String TAG_USER_DEFINED_ATTRIBUTE_TYPES = "userDefinedAttributeTypes";
		
		
		private final ProjectFileAccess projectFile;
		
		private final IEncodableObjectFactory eoFactory;
		/**
		 * Null until a read succeeds, and set back to null after a failed read. It also stays null
		 * while no root directory exists, so every access tries the read again.
		 */
		private EOList<EOList<? extends EncodableObjectBase>> mainData;


		public HistoricProjectFileView_0_(ProjectFileAccess projectFile, IEncodableObjectFactory eoFactory) {
			super();
			
			this.projectFile = projectFile;
			// The combined factory is used both for reading and for writing maindata, so it must
			// be able to encode and decode the version 0 types as well as the caller's.
			this.eoFactory = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{getBaseEOFactory(), eoFactory});
			

		}
		
		/**
		 * A subclass may supply a different base factory, but the constructor calls this method,
		 * so an override runs before the subclass's own fields are set.
		 */
		protected IEncodableObjectFactory getBaseEOFactory() {
			return V0_EOFactory.getDefault();
		}

		/**
		 * Returns null, not an exception, when the project file gives no root or the path is
		 * missing or not a directory; each method below checks for that null.
		 */
		public File getRootDirectoryOfUnzippedProjectFile() throws ProjectFileAccessException {
			File root = projectFile.getRootDirectoryOfUnzippedProjectFile();
			
			if (root != null && root.exists() && root.isDirectory()) {
				return root;
			} else {
				return null;
			}
		}

		/**
		 * Can still return null without throwing, namely when the root directory is unavailable
		 * and nothing was read.
		 */
		public EOList<EOList<? extends EncodableObjectBase>> getMainData() throws ProjectFileAccessException {
			if (this.mainData == null) {
				readMainData();
			}

			return this.mainData;
		}

		@SuppressWarnings("rawtypes")
		public EOList getDataList(String tag) throws ProjectFileAccessException {

			if (this.mainData == null) {
				readMainData();
			}
			
			if (this.mainData != null) {
				Iterator<EOList<? extends EncodableObjectBase>> iterator = this.mainData.iterator();
				while (iterator.hasNext()) {
					EOList<? extends EncodableObjectBase> dataList = iterator.next();
					if (dataList.getRole().equals(tag)) {
						return dataList;
					}
				}
			}
			
			return null;
		}
		
		/**
		 * The project metadata is the first element of the metadata list. The result is null if
		 * that list is missing or empty, or if its first element is not an EOProject_V0.
		 */
		public EOProject_V0 getProjectMetaData() throws ProjectFileAccessException {
			EOList<? extends EncodableObjectBase> projectMetaDataList = getDataList(TAG_METADATA);
			
			EOProject_V0 project_V6 = null;
			
			if (projectMetaDataList != null && !projectMetaDataList.isEmpty()){
				EncodableObjectBase eo = projectMetaDataList.get(0);
				
				if (eo instanceof EOProject_V0) {
					project_V6 = (EOProject_V0)eo;
				}
			}

			return project_V6;
		}
		
		/**
		 * Resolves root/files and returns it only if it exists as a directory, otherwise null.
		 */
		public File getFilesRoot() throws ProjectFileAccessException {
			File root = getRootDirectoryOfUnzippedProjectFile();
			if (root != null) {
				File filesRoot = new File(getRootDirectoryOfUnzippedProjectFile(), "files");
				if (filesRoot.exists() && filesRoot.isDirectory()) {
					return filesRoot;
				}
			}
			return null;
		}

		/**
		 * The type ID is used directly as a subdirectory name under root/files; the result is null
		 * when either level is missing.
		 */
		public File getDirectoryWithFilesOfType(String fileTypeID) throws ProjectFileAccessException {
			
			File filesRoot = getFilesRoot();
			if (filesRoot != null) {
				File filesDirectory = new File(filesRoot, fileTypeID);
				if (filesDirectory.exists() && filesDirectory.isDirectory()) {
					return filesDirectory;
				}
			}
			return null;
		}

		/**
		 * Collects each immediate subdirectory of root/files and skips plain files. Without a
		 * files root it returns an empty collection rather than null.
		 */
		public Collection<File> getAllDirectoriesWithFiles() throws ProjectFileAccessException {

			Collection<File> fileDirectories = new ArrayList<File>(); 

			File filesRoot = getFilesRoot();

			if (filesRoot != null) {
				File potentialFileDirectories[] = filesRoot.listFiles();
				
				for (File potentialFileDirectory : potentialFileDirectories) {
					if (potentialFileDirectory.exists() && potentialFileDirectory.isDirectory()) {
						fileDirectories.add(potentialFileDirectory);
					}	
				}
				
				return fileDirectories;
			}
			else {
				return fileDirectories;
			}
		}
		
		/**
		 * Decodes root/maindata with the combined factory. A decoding or I/O failure is logged,
		 * clears the cache and is rethrown wrapped, so a later call retries; a missing root
		 * returns quietly and leaves the cache null.
		 */
		private void readMainData() throws ProjectFileAccessException {
			
			File root = getRootDirectoryOfUnzippedProjectFile();
			
			if (root != null) {
				try {
					File mainDataFile = new File(root, "maindata");
					
					XMLFileAccessor<EOList<EOList<? extends EncodableObjectBase>>> mainDataXMLFileAccessor = new XMLFileAccessor<EOList<EOList<? extends EncodableObjectBase>>>(mainDataFile, this.eoFactory);
					this.mainData = mainDataXMLFileAccessor.read();
					
				} catch (EXDecoderException exDE) {
					logger.error("Exception when reading main data from project file.", exDE);
					this.mainData = null;
					throw new ProjectFileAccessException(exDE);
				} catch (IOException ioE) {
					logger.error("Exception when reading main data from project file.", ioE);
					this.mainData = null;
					throw new ProjectFileAccessException(ioE);
				}
			}
		}
		
		/**
		 * Writes back only if main data was loaded, so a view that was never read leaves the file
		 * as it is. A missing root is logged but not thrown.
		 */
		public void closeView() throws ProjectFileAccessException {
			if (mainData != null) {
				
				File root = getRootDirectoryOfUnzippedProjectFile();
				
				if (root != null) {
			
					try {
						
						// overwrite the main data file with the current main data
						File mainDataFile = new File(root, "maindata");
						
						// Any existing maindata file or directory is deleted before the accessor
						// writes the new one.
						if (mainDataFile.exists()) {
							FileHelper.deleteExistingFileOrDirectory(mainDataFile);
						}
						
						
						XMLFileAccessor<EOList<EOList<? extends EncodableObjectBase>>> mainDataXMLFileAccessor = new XMLFileAccessor<EOList<EOList<? extends EncodableObjectBase>>>(mainDataFile, this.eoFactory);
						
						// The accessor gets the content through a callback that returns the cached
						// field at write time, including any changes made through lists obtained
						// earlier.
						mainDataXMLFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOList<? extends EncodableObjectBase>>>() {
							public EOList<EOList<? extends EncodableObjectBase>> getFileContent() {
								return mainData;
							}
						});
						
						
					} catch (JvmExternalResourceInteractionException jeriE){
						logger.error("Exception when writing back main data from project file.", jeriE);
						throw new ProjectFileAccessException(jeriE);
					}
				}
				else {
					logger.error("Exception when writing back main data from project file - root directory unavailable.");
				}
			}
		}

	}
