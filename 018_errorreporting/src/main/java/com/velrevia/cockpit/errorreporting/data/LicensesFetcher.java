/*
 * Copies every existing licence directory reported by ClientLicenseFilesManager into Licenses
 * under the session directory, each next to an Info.txt that records its original absolute path.
 * Copy and I/O failures are logged and rethrown as Error.
 */
package com.velrevia.cockpit.errorreporting.data;

import com.velrevia.cockpit.frame.client.global.license.ClientLicenseFilesManager;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;

public class LicensesFetcher implements IDataFetcher {

	
	private static final ILogger LOGGER = Logger.getLogger(CockpitLogFetcher.class	);
	
	public void fetchData(File sessionTempSubDir) {
		
		final File destinationParentLicenseDir = new File(sessionTempSubDir, "Licenses");
		Collection<File> licenseFileDirs = ClientLicenseFilesManager.getLicenseFileDirs(); 
		// The numeric suffix keeps directories with equal names apart and counts only existing
		// ones, so for three dirs named lic where the second is missing, the targets are lic1 and
		// lic2.
		int i = 1;
		
		destinationParentLicenseDir.mkdir();
		
		for (final File licenseDir : licenseFileDirs){
			
			if (licenseDir.exists()){
			
				final File destinationLicenseDir = new File(destinationParentLicenseDir, licenseDir.getName()+ i);
				final File licenseDirInfoFile = new File(destinationLicenseDir, "Info.txt");
				
				BufferedWriter fout;
				try {
					destinationLicenseDir.mkdir();
					// The info file is created before the directory copy and is then overwritten
					// by the stream below.
					licenseDirInfoFile.createNewFile();
					FileHelper.copyDirectoryContent(licenseDir, destinationLicenseDir);
					
					final String licenseDirInfoTxt = licenseDir.getAbsolutePath();
					
					// OutputStreamWriter without a charset writes in the platform default
					// encoding.
					fout  = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(licenseDirInfoFile)));
					fout.write("The original path of this licenses was: ");
					fout.newLine();
					fout.write(licenseDirInfoTxt);

					fout.close();
					

				} catch (JvmExternalResourceInteractionException e) {
					LOGGER.error("Unable to copy license-directory content to temporary directory. " + licenseDir + " "
							+ destinationLicenseDir, e); 
					throw new Error(e);
				} catch (IOException e) {
					LOGGER.error("Unable to create license-info file. " + licenseDirInfoFile, e);
					throw new Error(e);
				}
				
				i++;
			}
		}
	}
}
