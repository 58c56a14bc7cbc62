/*
 * Writes a directory tree into a new zip file by recursing through it. Each regular file becomes
 * one entry, named by its translated path relative to the root and joined with "/". Directories
 * add no entries of their own, so an empty directory leaves no trace in the archive.
 */
package com.velrevia.cockpit.errorreporting.pakager;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zip{

	private final static ILogger logger = Logger.getLogger(Zip.class);
	
	private final static String ZIP_SEPARATOR = "/";
	
	/**
	 * Adds every file under sourceDirectory as an entry named by its translated path relative to
	 * sourceDirectory. A failure to close after an earlier error is only logged, not thrown.
	 */
	public static void createZipFile(final File sourceDirectory, final File destinationFile, final FileNameTranslator fileNameTranslator) throws IOException, JvmExternalResourceInteractionException{

		
        // Create the ZIP file
		final ZipOutputStream zos = createZipOutputStream(destinationFile);
		try{
			createZipEntries(sourceDirectory, sourceDirectory, zos, fileNameTranslator);
			zos.flush();
			zos.close();
		}finally{
			try{
				zos.close();
			}catch(final IOException e){
				logger.warn("Zip Output stream could not be closed successfully. ZipFile: " + destinationFile.getPath() , e);
			}
		}
	}
	
	/**
	 * Rejects an existing destination and a missing parent directory before anything is written,
	 * so an existing file is never overwritten.
	 */
	private static ZipOutputStream createZipOutputStream(final File destination) throws IOException{
		if (destination.exists()) {
		    throw new IOException("Destination File already exists.");
		}
		if ( !destination.getParentFile().exists()){
			throw new FileNotFoundException("Cannot find the path specified.");
		}
		return new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destination)));
	}
	
	private static void createZipEntries(final File file, final File root, final ZipOutputStream zos, final FileNameTranslator fileNameTranslator) throws IOException, JvmExternalResourceInteractionException{
		if (!file.exists()) {
		    throw new IOException("Error while opening zip file: cannot find file " + file.getAbsolutePath());
		}
		
		if(file.isDirectory()){
			// listFiles gives no guaranteed order, so the order of entries in the archive can
			// differ between runs.
			final File[] content = file.listFiles();
			for(final File element : content){
				createZipEntries(element, root, zos, fileNameTranslator);
			}
		}else{
			createZipEntry(file, root, zos, fileNameTranslator);
		}
		
	}

	private static void createZipEntry(final File source, final File root, final ZipOutputStream zos, final FileNameTranslator fileNameTranslator) throws IOException, JvmExternalResourceInteractionException{
		// This is a plain string-prefix test on absolute paths, so it runs before any path
		// translation.
		if (!source.getAbsolutePath().startsWith(root.getAbsolutePath())) {
            throw new IOException("File to compress is not in directory to compress.");
        }
		
		// The size of the root's translated path is the number of leading components to drop. If
		// root translates to [a, b] and source to [a, b, html, tree.html], the loop starts at
		// index 2 and builds "html/tree.html".
		final int translatedRootPathSize = fileNameTranslator.getTranslatedPath(root).size();
		final List<String> translatedSourcePath = fileNameTranslator.getTranslatedPath(source);

		final StringBuilder relativePath = new StringBuilder();
		for(int i=translatedRootPathSize; i<translatedSourcePath.size(); i++){
			if(i != translatedRootPathSize){
				relativePath.append(ZIP_SEPARATOR);
			}
			relativePath.append(translatedSourcePath.get(i));
		}
        
		writeZipEntry(source, relativePath.toString(), zos);
	}

	
	/**
	 * Starts a new entry and copies the file bytes into it. The entry is left open, and the next
	 * putNextEntry or the stream's close completes it.
	 */
	public static void writeZipEntry(final File source, final String name, final ZipOutputStream zos) throws IOException, JvmExternalResourceInteractionException{

        final ZipEntry e = new ZipEntry(name);
        zos.putNextEntry(e);

		DataCopyHelper.copyFile(source, zos, false);
	}

}
