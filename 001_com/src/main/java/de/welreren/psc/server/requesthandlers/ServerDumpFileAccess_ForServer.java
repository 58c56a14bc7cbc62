/*
 * Reads the tables of an unzipped server dump (users, groups, user-group memberships and
 * permissions) by decoding each XML file through the request context. Each public getter first
 * calls checkState() and then a private reader. The reader builds the file path under the unzipped
 * root directory and decodes it with readEOFromFile. It returns null when the file is absent or
 * its content is not a list. A decoding failure is logged and rethrown as a
 * DumpFileAccessException.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOTuple;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.ServerDumpFileAccess;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ServerDumpFileAccess_ForServer extends ServerDumpFileAccess {

    private static final ILogger logger = Logger.getLogger(ServerDumpFileAccess_ForServer.class);

    /**
     * Parent directory under which each restore gets its own subdirectory; read by the overridden
     * directory hook.
     */
    private final File temporaryDirectoryForUnzipping;
    /**
     * Supplies the XML decoder; every table and the version file are decoded through it.
     */
    private final IRequestContext requestContext;
    
    public ServerDumpFileAccess_ForServer(File serverDumpFile, File temporaryDirectoryForUnzipping, IRequestContext requestContext) throws DumpFileAccessException {
        // The base constructor runs before these fields are assigned, so any work that needs them
        // is left to the later init() call.
        super(serverDumpFile);
        
        this.temporaryDirectoryForUnzipping = temporaryDirectoryForUnzipping;
        this.requestContext = requestContext;
        
        // Runs only after both fields are set, so the overridden hooks below find them non-null if
        // init() reaches them.
        init();
    }

    public EOList<EOAddUserRequest> getUserList() throws DumpFileAccessException {
        // Guards every public read, so tables are only read while the base class accepts the
        // current state.
        checkState();
        
        return readUserFile();
    }
    
    public EOList<EOGroup> getGroupList() throws DumpFileAccessException {
        checkState();
        
        return readGroupFile();
    }

    public EOList<EOTuple> getUserGroupList() throws DumpFileAccessException {
        checkState();
        
        return readUserGroupFile();
    }

    public EOList<EOPermission> getPermissionList() throws DumpFileAccessException {
        checkState();
        
        return readPermissionFile();
    }

    @Override
    protected File createRootDirectoryOfUnzippedServerDumpFile() throws DumpFileAccessException {
        // The directory name is "restore_" followed by the current millisecond count, giving a
        // separate directory per restore.
        final String dumpDirectoryName = "restore_" + System.currentTimeMillis();
        final File dumpDirectory = new File(this.temporaryDirectoryForUnzipping, dumpDirectoryName);
        dumpDirectory.mkdirs();
        // Only asks for deletion when the JVM exits; nothing here removes the directory earlier.
        dumpDirectory.deleteOnExit();
        return dumpDirectory;
    }

    /**
     * Returns whatever the context decodes from the file. Any other decoder failure is wrapped, so
     * callers see only DumpFileAccessException.
     */
    private EncodableObjectBase readEOFromFile(File sourceFile) throws DumpFileAccessException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            return requestContext.decodeXMLData(inputStream);
        } catch (FileNotFoundException e) {
            // a file missing from the dump is not treated as an error
            return null;
        } catch (EXDecoderException e) {
            throw new DumpFileAccessException(e);
        } finally {
            // Null when the FileInputStream constructor threw, so there is nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // A close failure is only logged, so an object already decoded is still
                    // returned.
                    logger.error("Could not close server dump file.", e);
                }
            }
        }
    }

    @Override
    protected EncodableObjectBase readVersionFromFile(File versionFile) throws DumpFileAccessException {
        // Uses the same decoding path as the tables, so a missing version file also yields null.
        return readEOFromFile(versionFile);
    }

    private EOList<EOAddUserRequest> readUserFile() throws DumpFileAccessException {
        try {
            File userFile = new File(getRootDirectoryOfUnzippedServerDumpFile(), "pscUserTable.xml");
            EncodableObjectBase eo =  readEOFromFile(userFile);
            // instanceof is false for null, so a missing file and a non-list object both end up as
            // null here.
            if(!(eo instanceof EOList<?>)) {
                return null;
            }
            // Unchecked cast: element types are not verified, so a wrong element type only fails
            // when a caller reads an element.
            return (EOList<EOAddUserRequest>)eo;
        } catch (DumpFileAccessException dfaE) {
            // Logged here and rethrown unchanged, so the caller still receives the original
            // exception.
            logger.error("Exception when reading users from server dump file.", dfaE);
            throw dfaE;
        }
    }

    private EOList<EOGroup> readGroupFile() throws DumpFileAccessException {
        try {
            File groupFile = new File(getRootDirectoryOfUnzippedServerDumpFile(), "pscGroupTable.xml");
            EncodableObjectBase eo =  readEOFromFile(groupFile);
            if(!(eo instanceof EOList<?>)) {
                return null;
            }
            return (EOList<EOGroup>)eo;
        } catch (DumpFileAccessException dfaE) {
            logger.error("Exception when reading groups from server dump file.", dfaE);
            throw dfaE;
        }
    }

    private EOList<EOTuple> readUserGroupFile() throws DumpFileAccessException {
        try {
            File userGroupFile = new File(getRootDirectoryOfUnzippedServerDumpFile(), "pscUserGroupTable.xml");
            EncodableObjectBase eo =  readEOFromFile(userGroupFile);
            if(!(eo instanceof EOList<?>)) {
                return null;
            }
            return (EOList<EOTuple>)eo;
        } catch (DumpFileAccessException dfaE) {
            // Memberships are returned as raw EOTuple entries without any check on what each tuple
            // holds.
            logger.error("Exception when reading user group memberships from server dump file.", dfaE);
            throw dfaE;
        }
    }

    private EOList<EOPermission> readPermissionFile() throws DumpFileAccessException {
        try {
            File permissionFile = new File(getRootDirectoryOfUnzippedServerDumpFile(), "pscPermissionTable.xml");
            EncodableObjectBase eo =  readEOFromFile(permissionFile);
            if(!(eo instanceof EOList<?>)) {
                return null;
            }
            return (EOList<EOPermission>)eo;
        } catch (DumpFileAccessException dfaE) {
            logger.error("Exception when reading permissions from server dump file.", dfaE);
            throw dfaE;
        }
    }
}
