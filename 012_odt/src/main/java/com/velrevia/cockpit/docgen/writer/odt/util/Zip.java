package com.velrevia.cockpit.docgen.writer.odt.util;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips every regular file below a directory into a new archive. Entry names are relative to that
 * directory, and empty directories get no entry.
 */
public class Zip {

    /**
     * Zip entry names always use "/", whatever the platform separator is.
     */
    private static final String ZIP_SEPARATOR = "/"; //$NON-NLS-1$

    /**
     * @param sourceDirectory File point to a folder that shall be zipped.
     * @param destinationFile File point to a the zip-file that shall
     *            be created.
     * @throws IOException
     * @throws JvmExternalResourceInteractionException
     */
    public static void createZipFile(File sourceDirectory, File destinationFile) throws IOException, JvmExternalResourceInteractionException {

        // Fails before writing anything if the destination exists or its parent directory is
        // missing, so an existing file is never overwritten.
        ZipOutputStream zos = createZipOutputStream(destinationFile);
        try {
            createZipEntries(sourceDirectory, sourceDirectory, zos);
            zos.flush();
        } finally {
            // Closed even when an entry fails; a partly written archive then stays on disk.
            zos.close();
		}
    }

    
    /**
     * Opens a stream to the specified destination. 
     */
    private static ZipOutputStream createZipOutputStream(File destination)
            throws IOException {
        if (destination.exists()) {
            throw new IOException("Destination File already exists."); //$NON-NLS-1$
        }
        if (!destination.getParentFile().exists()) {
            throw new FileNotFoundException("Cannot find the path specified."); //$NON-NLS-1$
        }

        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destination)));
        return zos;
    }

    
    /**
     * Iterates over all files in the specified <code>file</code> and creates zip entries for them. 
     */
    private static void createZipEntries(File file, File root, ZipOutputStream zos) throws IOException, JvmExternalResourceInteractionException {
        if (!file.exists()) {
            throw new IOException("Error while opening zip file: cannot find file " + file.getAbsolutePath()); //$NON-NLS-1$
        }
        if (file.isDirectory()) {
            // listFiles gives no guaranteed order, so the order of entries can differ between
            // runs.
            for (File element : file.listFiles()) {
                createZipEntries(element, root, zos);
            }
        } else {
            createZipEntry(file, root, zos);
        }
    }

    
    /**
     * Create a zip entry for the specified file, using the specified path (relative to the specified root).
     */
    private static void createZipEntry(File source, File root, ZipOutputStream zos) throws IOException, JvmExternalResourceInteractionException {
        if (!source.getAbsolutePath().startsWith(root.getAbsolutePath())) {
            throw new IOException("File to compress is not in directory to compress."); //$NON-NLS-1$
        }
        
        // Splits the paths into name elements starting at the filesystem root. For example,
        // "/tmp/out" gives ["", "tmp", "out"].
        List<String> rootPathElements = new ArrayList<String>();
        {
            File path = root.getAbsoluteFile();
            while(path != null) {
                rootPathElements.add(0, path.getName());
                path = path.getParentFile();
            }
        }

        List<String> sourcePathElements = new ArrayList<String>();
        {
            File path = source.getAbsoluteFile();
            while(path != null) {
                sourcePathElements.add(0, path.getName());
                path = path.getParentFile();
            }
        }
        
        // The source must lie strictly below the root, so sourceDirectory has to be a directory.
        // These checks only run when assertions are enabled.
        assert sourcePathElements.size() > rootPathElements.size();
        for(int i=0; i<rootPathElements.size(); i++) {
            assert rootPathElements.get(i).equals(sourcePathElements.get(i));
        }
        
        StringBuilder relativePath = new StringBuilder();
        // Joins the elements below the root with "/" between them. For example, root "/tmp/out"
        // and source "/tmp/out/META-INF/manifest.xml" give "META-INF/manifest.xml".
        for(int i=rootPathElements.size(); i<sourcePathElements.size(); i++) {
            if(i != rootPathElements.size()) {
                relativePath.append(ZIP_SEPARATOR);
            }
            relativePath.append(sourcePathElements.get(i));
        }

        writeZipEntry(source, relativePath.toString(), zos);
    }

    
    /**
     * Creates a new zipfile entry for the source file using name as entry name.
     */
    public static void writeZipEntry(File source, String name, ZipOutputStream zos) throws IOException, JvmExternalResourceInteractionException {
        ZipEntry e = new ZipEntry(name);
        // The entry stays open after copying; the next putNextEntry or close ends it.
        zos.putNextEntry(e);
        DataCopyHelper.copyFile(source, zos, false);
    }
}
