package com.velrevia.cockpit.frame.client.project.datainterchange;

import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Writes a project file in the layout ProjectFileAccess reads: the main data, the files and the
 * format version, zipped.
 */
public class ProjectFileWriter {

	private static final String TEMP_DIRECTORY_NAME = "prjwrite"; //$NON-NLS-1$

	private ProjectFileWriter() {
	}

	/**
	 * The content of a project file.
	 */
	public interface IProjectDataProvider {

		/**
		 * All data of the project, a list of lists named by their role.
		 */
		public EOList<EOList<? extends EncodableObjectBase>> getMainData();

		/**
		 * Stores the files of the project in the given directory and tells which files these are.
		 */
		public Collection<EOFileMetaInformation> doExportFiles(File fileArchiveDirectory) throws JvmExternalResourceInteractionException;
	}

	/**
	 * Writes the project file; an existing file is replaced.
	 */
	public static void createProjectFile(final IProjectDataProvider dataProvider, final File saveFile) throws IOException,
			JvmExternalResourceInteractionException {
		final File rootDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory(TEMP_DIRECTORY_NAME);
		try {
			final File filesDirectory = new File(rootDirectory, ProjectFileAccess.FILES_DIRECTORY_NAME);
			FileHelper.ensureDirectoryExistance(filesDirectory);
			final Collection<EOFileMetaInformation> fileMetaInformation = dataProvider.doExportFiles(filesDirectory);

			final EOList<EOList<? extends EncodableObjectBase>> projectData = dataProvider.getMainData();
			final EOList<EOList<? extends EncodableObjectBase>> mainData = new EOList<EOList<? extends EncodableObjectBase>>(projectData, projectData.getRole());
			mainData.add(new EOList<EOFileMetaInformation>(fileMetaInformation, ProjectFileAccess.ROLE_FILE_META_INFORMATION));
			new XMLFileAccessor<EOList<EOList<? extends EncodableObjectBase>>>(new File(rootDirectory, ProjectFileAccess.MAIN_DATA_FILE_NAME),
					ProjectDataInterchangeEOFactory.getDefault()).write(new FileContentProviderForXMLFilesWithFixContent<EOList<EOList<? extends EncodableObjectBase>>>(
					mainData));
			ProjectFileAccess.writeVersion(rootDirectory);

			if (saveFile.exists()) {
				FileHelper.deleteExistingFileOrDirectory(saveFile);
			}
			Zip.createZipFile(rootDirectory, saveFile);
		} finally {
			FileHelper.deleteExistingFileOrDirectory(rootDirectory);
		}
	}
}
