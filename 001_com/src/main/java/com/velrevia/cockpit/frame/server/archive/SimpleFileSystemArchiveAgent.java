/*
 * Stores archived files on disk under the configured root, with one directory per project and each
 * version saved as "<fileUID>.<n>". DBFileDescriptionTableMgr keeps one description row per file,
 * and the row's stored file name points at the latest version. Insert and update move the caller's
 * file into place and then write the description inside a transaction, registering an
 * InsertUpdateFileTransaction as a termination listener. Deletes register one
 * DeleteFileTransaction per version. Reads look up the description and copy the chosen version to
 * a caller-given file, into a temporary file in a caller-given directory, or into the "temp"
 * exchange directory under the root. construct must run before any other method, because every
 * path is built from the config's root directory.
 */
package com.velrevia.cockpit.frame.server.archive;

import com.velrevia.cockpit.frame.shared.serverexceptions.EXArchiveException;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.psc.server.context.IRequestContext;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("unchecked")
public class SimpleFileSystemArchiveAgent implements IArchiveAccessAgent {

    /**
     * Subdirectory of the archive root that receives the temporary export copies getFile creates
     * when it is given no target.
     */
    private static final String exchangeDirName = "temp";                      //$NON-NLS-1$
    private static final String ARCHIVE_EXPORT_TMP_FILE_PREFIX = "archiveexport"; //$NON-NLS-1$
    /**
     * Version suffix of the first stored copy; updateFile counts up from the suffix of the latest
     * stored name.
     */
    private static final int INITIAL_VERSION_NUMBER = 0;

    private DBFileDescriptionTableMgr tableMgr;
    private SimpleFileSystemArchiveConfig archiveConfig;

    /**
     * Resolved lazily by getExchangeDirectory and then cached; it is never reset, so a later
     * change of the config's root does not move it.
     */
    private File exchangeDirectory;


    /**
     * SimpleFileSystemArchiveFactory calls this only when the archive is enabled; until it runs,
     * the table manager and the config are both null.
     */
    protected void construct(DBFileDescriptionTableMgr newTableMgr, SimpleFileSystemArchiveConfig newArchiveConfig){
        this.tableMgr = newTableMgr;
        this.archiveConfig = newArchiveConfig;
    }

    /**
     * mkdirs also creates a missing archive root along the way; if it fails, the later
     * File.createTempFile throws an IOException, which getFile wraps as InputOutputException.
     */
    private File getExchangeDirectory() {
        if (this.exchangeDirectory == null) {
            this.exchangeDirectory = new File(this.archiveConfig.getRootDirectory(), exchangeDirName);
            if (!this.exchangeDirectory.exists()) {
                this.exchangeDirectory.mkdirs();
            }
        }
        return this.exchangeDirectory;
    }


    /**
     * Returns "0" as the version ID. The file is moved, not copied, and the move happens before
     * beginTransaction, so the file has already left its source path when the transaction starts.
     */
    public String insertFile(String projectUID, String fileUID, File file, String comment, IRequestContext context) throws EXArchiveException {
        // Insert File - We ignore the comment parameter used to identify a File's history.
    	 
    	try {
            FileDescription fileDescription = new FileDescription();

            fileDescription.setFileUID(fileUID);
            fileDescription.setProjectUID(projectUID);
            fileDescription.setOriginalFileName(file.getName());

            // Example: fileUID "f1" and projectUID "p7" give <root>/p7/f1.0; note that this
            // overload takes fileUID first.
            File archiveFile = buildStoredFile(fileUID, projectUID, INITIAL_VERSION_NUMBER);
            if (archiveFile.getParentFile() != null && !archiveFile.getParentFile().exists()) {
                archiveFile.getParentFile().mkdirs();
            }

            // The description records "f1.0"; later reads and updateFile derive the version number
            // from the part after this name's last dot.
            fileDescription.setStoredFileName(archiveFile.getName());

            // No files are overwritten
            if (archiveFile.exists()) {
                throw new EXArchiveException("sql_error", "File already exists in archive: " + archiveFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
            }

            FileHelper.moveFile(file, archiveFile);

            try {
                context.getTransactionController().beginTransaction();
            } catch (EXDatabaseException e) {
                throw new EXArchiveException("sql_error", "Unhandled database exception: ", e); //$NON-NLS-1$ //$NON-NLS-2$
            }

            try {
                // The listener is attached before the description row is added; a database failure
                // in either step is rethrown with the InputOutputException code, while a failed
                // commit gets sql_error.
                context.getTransactionController().addTransactionTerminationListener(new InsertUpdateFileTransaction(archiveFile));
                this.tableMgr.addFileDescription(fileDescription, context);

                try {
                    context.getTransactionController().commit();
                } catch (EXDatabaseException e) {
                    throw new EXArchiveException("sql_error", "Unhandled database exception: ", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
                return String.valueOf(INITIAL_VERSION_NUMBER);
            } catch (EXDatabaseException e) {
                throw new EXArchiveException("InputOutputException", "Unable to move file into archive", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (JvmExternalResourceInteractionException e) {
            
            throw new EXArchiveException("InputOutputException", "Unable to move file into archive", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Returns the latest version: the stored name in the description, e.g. "f1.2", selects
     * <root>/<project>/f1.2. A missing description returns null here, whereas the private overload
     * looks the description up again and throws NotFound.
     */
    public File getFile(String projectUID, String fileUID, File file, IRequestContext context) throws EXArchiveException {
        FileDescription fileDescription;
        try {
            fileDescription = this.tableMgr.getFileDescription(fileUID, projectUID, context);
        } catch (EXDatabaseException e) {
            throw new EXArchiveException("sql_error", "Unhandled database exception: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (fileDescription == null) {
            return null;
        }

        File storedFile = buildStoredFile(projectUID, fileDescription.getStoredFileName());

        return getFile(projectUID, fileUID, storedFile, file, context);
    }

    /**
     * versionID must be a decimal number, otherwise Integer.parseInt throws NumberFormatException
     * unwrapped; the version is not compared with the latest stored name before the copy.
     */
    public File getFile(String projectUID, String fileUID, File file, String versionID, IRequestContext context) throws EXArchiveException {
        File storedFile = buildStoredFile(fileUID, projectUID, Integer.parseInt(versionID));

        return getFile(projectUID, fileUID, storedFile, file, context);
    }
    
    /**
     * Shared tail of both public getFile methods; storedFile is already resolved, so the
     * description lookup here only serves as an existence check.
     */
    private File getFile(String projectUID, String fileUID, File storedFile, File file, IRequestContext context) throws EXArchiveException {
        try {
            FileDescription fileDescription;
            try {
                fileDescription = this.tableMgr.getFileDescription(fileUID, projectUID, context);
            } catch (EXDatabaseException e) {
                throw new EXArchiveException("sql_error", "Unhandled database exception: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if (fileDescription == null) {

                throw new EXArchiveException("NotFound", "Unable to find file description in database"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            File targetFile;
            // Target choice: null gives a new archiveexport temp file in the exchange directory, a
            // directory gives one inside it, and any other path is used as it is and written by
            // the copy.
            if (file == null) {

                targetFile = File.createTempFile(ARCHIVE_EXPORT_TMP_FILE_PREFIX, null, getExchangeDirectory());
            } else if (file.isDirectory()) {

                targetFile = File.createTempFile(ARCHIVE_EXPORT_TMP_FILE_PREFIX, null, file);
            } else {
                targetFile = file;
            }

            DataCopyHelper.copyFile(storedFile, targetFile);
 
            return targetFile;
        } catch (IOException e) {
            throw new EXArchiveException("InputOutputException", "Unable to create file copy", e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (JvmExternalResourceInteractionException e) {
            
            throw new EXArchiveException("InputOutputException", "Unable to create file copy", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Runs two transactions. The first only reads the description, so NotFound is thrown after
     * that read is committed and before anything changes. The second deletes the row and queues
     * one DeleteFileTransaction per stored version.
     */
    public void deleteFile(String projectUID, String fileUID, String comment, IRequestContext context) throws EXArchiveException {
        // We ignore the comment parameter
        try {
            context.getTransactionController().beginTransaction();

            FileDescription fileDescription = this.tableMgr.getFileDescription(fileUID, projectUID, context);

            context.getTransactionController().commit();

            if (fileDescription == null) {
                throw new EXArchiveException("NotFound", "Unable to find file description in database"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            context.getTransactionController().beginTransaction();

            this.tableMgr.deleteFileDescription(projectUID, fileUID, context);

            // Stored name "f1.2" gives 2, so the loop queues f1.0, f1.1 and f1.2; the files are
            // only registered as listeners here, not deleted directly.
            int latestVersionID = getFileVersion(fileDescription.getStoredFileName());

            for (int i = 0; i <= latestVersionID; i++) {
                File storedFile = buildStoredFile(fileUID, projectUID, i);
                DeleteFileTransaction transaction = new DeleteFileTransaction(storedFile);
                context.getTransactionController().addTransactionTerminationListener(transaction);

            }
            context.getTransactionController().commit();
        } catch (EXDatabaseException e) {
            throw new EXArchiveException("sql_error", "Unhandled database exception: ", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }


    /**
     * Unlike deleteFile, the whole project directory with every version is deleted directly inside
     * the transaction rather than through termination listeners.
     */
    public void deleteFilesOfProject(String projectUID, IRequestContext context) throws EXArchiveException {
        try {
            context.getTransactionController().beginTransaction();
            this.tableMgr.deleteFileDescriptionsOfProject(projectUID, context);
            File projectDir = buildProjectDirectory(projectUID);
            FileHelper.deleteFileOrDirectory(projectDir);
            context.getTransactionController().commit();
        } catch (EXDatabaseException e) {
            throw new EXArchiveException("sql_error", "Unhandled database exception: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (JvmExternalResourceInteractionException e) {
            
            throw new EXArchiveException("InputOutputException", "Exception while deleting Archive content in Filesystem: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Stored name "f1.3" gives newVersion 4, so the caller's file is moved to
     * <root>/<project>/f1.4 and "4" is returned; older versions stay on disk for the versioned
     * getFile and for deleteFile.
     */
    public String updateFile(String projectUID, String fileUID, File file, String comment, IRequestContext context) throws EXArchiveException {
        // Ignore comment
        FileDescription fileDescription;
        try {
            fileDescription = this.tableMgr.getFileDescription(fileUID, projectUID, context);
        } catch (EXDatabaseException e) {
            throw new EXArchiveException("sql_error", "Unhandled database exception: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (fileDescription == null) {
            throw new EXArchiveException("NotFound", "Unable to find file description in database"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        int newVersion = getFileVersion(fileDescription.getStoredFileName()) + 1;
        File newFileVersion = buildStoredFile(fileUID, projectUID, newVersion);

        try {
            context.getTransactionController().beginTransaction();
        } catch (EXDatabaseException e1) {
            throw new EXArchiveException("sql_error", "Unhandled database exception: " + e1.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Changes only the description held in memory; updateFileDescription below writes the row
        // inside the transaction just begun.
        fileDescription.setStoredFileName(newFileVersion.getName());

        // Do the actual File Operations
        try {
            FileHelper.moveFile(file, newFileVersion);
            context.getTransactionController().addTransactionTerminationListener(new InsertUpdateFileTransaction(newFileVersion));
            // Update File Description in the Database
            this.tableMgr.updateFileDescription(fileDescription, context);
        } catch (JvmExternalResourceInteractionException e) {
            throw new EXArchiveException("NotFound", "Unable to store new file version. Reason:" + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (EXDatabaseException e) {
            throw new EXArchiveException("NotFound", "Unable to store new file version. Reason:" + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }


        try {
            context.getTransactionController().commit();
        } catch (EXDatabaseException e) {
            throw new EXArchiveException("sql_error", "Unhandled database exception: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return String.valueOf(newVersion);
    }

    /**
     * Builds "<fileUID>.<version>"; the argument order differs from the two-string overload below,
     * which takes projectUID first.
     */
    private File buildStoredFile(String fileUID, String projectUID, int versionNumber) {
        return buildStoredFile(projectUID, fileUID + "." + versionNumber); //$NON-NLS-1$
    }


    private File buildStoredFile(String projectUID, String storedFilename) {
        File projectDirectory = buildProjectDirectory(projectUID);
        return new File(projectDirectory, storedFilename);
    }

    /**
     * Project directories sit directly under the root, next to the "temp" exchange directory.
     */
    private File buildProjectDirectory(String projectUID) {
        return new File(this.archiveConfig.getRootDirectory(), projectUID);
    }

    /**
     * Parses the text after the last dot, so a fileUID that itself contains dots still works:
     * "a.b.7" gives 7. A name without a dot is parsed whole, because lastIndexOf returns -1.
     */
    private int getFileVersion(String storedFileName) {
        int lastDotPosition = storedFileName.lastIndexOf('.');
        return Integer.parseInt(storedFileName.substring(lastDotPosition + 1));
    }

    
    public List<? extends IHistoryItem> getHistory(String projectUID, String fileUID, IRequestContext ctx) throws EXArchiveException {  
        return null;
    }

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.server.archive.IArchiveAccessAgent#fileExists(java.lang.String, java.lang.String, de.welreren.psc.server.context.IRequestContext)
	 */
	@Override
	public boolean fileExists(String projectUID, String key,IRequestContext ctx) throws EXArchiveException {
        // The key is used as the fileUID; only the description row is consulted, not the stored
        // file on disk.
        FileDescription fileDescription;
        try {
            fileDescription = this.tableMgr.getFileDescription(key, projectUID, ctx);
        } catch (EXDatabaseException e) {
            throw new EXArchiveException("sql_error", "Unhandled database exception: ", e); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (fileDescription != null) {
            return true;
        }  
        return false;
	}

}
