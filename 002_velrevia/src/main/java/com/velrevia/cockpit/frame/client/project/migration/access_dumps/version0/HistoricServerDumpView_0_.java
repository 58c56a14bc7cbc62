/*
 * Gives migration code the permission table of an unzipped version-0 server dump.
 * getPermissionList decodes pscPermissionTable.xml from the dump root on first use and caches the
 * list, which callers may change; closeView replaces the file with the cached list. Read failures
 * are logged and produce null, so nothing is written back and the next call reads again.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0;

import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class HistoricServerDumpView_0_ implements IHistoricServerDumpView {
	
	private final static ILogger logger = Logger.getLogger(HistoricServerDumpView_0_.class);
	
	/**
	 * Permission table file at the root of the unzipped server dump.
	 */
	private static final String FILENAME_PERMISSIONS = "pscPermissionTable.xml";

	/**
	 * Shared by all instances of this class; readEOFromFile decodes while holding its lock.
	 */
	private final static XMLDecoder xmlDecoder = new XMLDecoder();

	private final ServerDumpFileAccess_ForClient serverDump;
	/**
	 * Cached permission list, null until a read succeeds.
	 */
	private EOList<EOPermission> permissions;	

	public HistoricServerDumpView_0_(ServerDumpFileAccess_ForClient serverDump){
		super();
		
		this.serverDump = serverDump;
	}
	
	public File getRootDirectoryOfUnzippedServerDumpFile(){
		return serverDump.getRootDirectoryOfUnzippedServerDumpFile();
	}

	public EOList<EOPermission> getPermissionList() {
		// A failed read leaves the field null, so the next call attempts the read again.
		if(permissions == null){
			permissions = readPermissionFile();
		}
		return permissions;
	}
	
	@Override
	public void closeView() throws DumpFileAccessException{
		
		// Writes back only a list that was actually loaded; the existing file is deleted first and
		// then rewritten from the cache.
		if(permissions != null){
			final File root = serverDump.getRootDirectoryOfUnzippedServerDumpFile();
			// A missing root is logged but does not throw.
			if(root != null){
				try {
					File permissionsFile = new File(root, FILENAME_PERMISSIONS);
					
					if(permissionsFile.exists()){
						FileHelper.deleteExistingFileOrDirectory(permissionsFile);
					}
					
					XMLFileAccessor permissionsXMLFileAccessor = new XMLFileAccessor(permissionsFile, null);
					
					permissionsXMLFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOPermission>>() {
						public EOList<EOPermission> getFileContent() {
							return permissions;
						}
					});
					
				} catch (final JvmExternalResourceInteractionException jeriE) {
					logger.error("Exception when writing back permissions from server dump.", jeriE);
					throw new DumpFileAccessException(jeriE);
				}
			}else{
				logger.error("Exception when writing back permissions from server dump - root directory unavailable.");
			}
		}

	}

    /**
     * @return The permissions read from the 'pscPermissionTable.xml' file or
     *         null if the file could not be read or has an unexpected format.
     */
	private EOList<EOPermission> readPermissionFile(){
		File permissionFile = new File(getRootDirectoryOfUnzippedServerDumpFile(), FILENAME_PERMISSIONS);
		EncodableObjectBase eo = readEOFromFile(permissionFile);
		// A missing or unparsable file makes readEOFromFile return null, which fails this check
		// too, so those cases log the format error after the read error.
		if(eo instanceof EOList){
			return (EOList<EOPermission>)eo;
		}else{
			logger.error("Unexpected format of permissions in server dump file.");
			return null;
		}
    }

	/**
	 * Decodes with the plain PSC message factory; a missing file or a decoding error is logged and
	 * turned into null instead of being thrown.
	 */
	private EncodableObjectBase readEOFromFile(File sourceFile){
		try {
			synchronized (xmlDecoder) {				
				return xmlDecoder.decodeXML(new FileInputStream(sourceFile), PSCPlainMessageDataFactory.getDefault(), true);
			}
		} catch (FileNotFoundException eDE) {
			logger.error("Exception when reading permissions from server dump file.", eDE);
			return null;
		} catch (EXDecoderException eDE) {
			logger.error("Exception when reading permissions from server dump file.", eDE);
			return null;
		}
	}
	
}
