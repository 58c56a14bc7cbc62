/*
 * Packs the collected error-report data into a single zip file in a target directory and removes
 * every temporary file afterwards. A fresh session temp directory is filled by each data fetcher
 * in turn. IndexGenerator then writes dtree.js, tree.html and overview.html at its top level, and
 * these are moved into its html subdirectory before the shared HTML and icon files are added. The
 * same FileNameTranslator instance is handed to both IndexGenerator and Zip, so the entry names in
 * the zip come from the translator that index generation used. The finally block deletes the temp
 * directory whether zipping succeeds or throws.
 */
package com.velrevia.cockpit.errorreporting.pakager;

import com.velrevia.cockpit.errorreporting.data.CockpitVariantDetector;
import com.velrevia.cockpit.errorreporting.data.IDataFetcher;
import com.velrevia.cockpit.errorreporting.gui.ErrorBriefDescriptionAndCustomerContactData;
import com.velrevia.cockpit.errorreporting.pakager.html.HtmlProvider;
import com.velrevia.cockpit.errorreporting.pakager.img.IconProvider;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.PSCApplicationIdentifier;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;

public class Pakager {

	
	private final static ILogger LOGGER = Logger.getLogger(Pakager.class);

	/**
	 * Prefix for the session temp subdirectory that holds the report tree until it is zipped.
	 */
	private final static String sessionTempSubDirPrefix = "err_rpt"; 

	/**
	 * Returns the zip file created inside targetDirectory. Zip refuses a destination that already
	 * exists or a targetDirectory that does not exist, and it signals either case with an
	 * IOException.
	 */
	public File createErrorReportPackage(final File targetDirectory, final Collection<IDataFetcher> dataFetchers, final ErrorBriefDescriptionAndCustomerContactData errorBriefDescriptionAndCustomerContactData) throws JvmExternalResourceInteractionException, IOException{
		SessionTempDirectoryManager.SessionTempDirectory directory = null;
		try {
			//create file/directory structure with all files within this directory so that it can be zipped afterwards
			directory = SessionTempDirectoryManager.createSessionTempSubDirectory(sessionTempSubDirPrefix);

			//create all needed subdirectories and copy fetched data to this subdirectory
			for(final IDataFetcher dataFetcher : dataFetchers){
				// Each fetcher writes into the same temp directory, so fetchers must not overwrite
				// each other's files; a fetcher exception aborts the whole package.
				dataFetcher.fetchData(directory);
			}

			// IndexGenerator creates dtree.js and tree.html.

			final FileNameTranslator translator = new FileNameTranslator(); 
			
			//generate dtree.js and tree.html
			try {
				IndexGenerator.generateJavaScriptAndHtml(directory, translator, errorBriefDescriptionAndCustomerContactData);
			} catch (final IOException e) {
				LOGGER.error("Unable to generate dtree.js and/or tree.html on " + directory, e);
				// Wrapping in Error makes the failure unchecked, so it passes through callers that
				// only catch Exception; the finally block still deletes the temp directory.
				throw new Error(e);
			}
			final File sessionTempHtmlSubDir = new File(directory, "html");
			
			final File oldDataTreeJavaScript = new File(directory,"dtree.js");
			final File oldDataTreeHTML = new File(directory,"tree.html");
			final File oldoverviewHTML = new File(directory,"overview.html");
			
			final File dataTreeJavaScript = new File(sessionTempHtmlSubDir,"dtree.js");
			final File dataTreeHTML = new File(sessionTempHtmlSubDir,"tree.html");
			final File overviewHTML = new File(sessionTempHtmlSubDir,"overview.html");
			
			// The html subdirectory must exist before the moves below, and also before
			// HtmlProvider and IconProvider run, because they write into it and IconProvider only
			// creates the last path level.
			FileHelper.ensureDirectoryExistance(sessionTempHtmlSubDir);
			
			FileHelper.moveFile(oldDataTreeJavaScript,dataTreeJavaScript);
			FileHelper.moveFile(oldDataTreeHTML, dataTreeHTML);
			FileHelper.moveFile(oldoverviewHTML, overviewHTML);
			
			
			//add needed Html files which are shared by the various HTML contents
			HtmlProvider.copyHtmlFiles(directory);

			//add needed icon files which are shared by the various HTML contents
			IconProvider.copyIndexIcons(directory);


			final StringBuilder fileNameBuilder = new StringBuilder();
			//generate zip-file with all generated files
			fileNameBuilder.append("AC_DiagnoseInformation") ;
			// Every naming step sits in one try, so a failure keeps whatever was appended so far.
			// If variant detection throws, for example, the name ends in the timestamp and an
			// underscore, followed by ".zip".
			try{
				fileNameBuilder.append("_");

				final SimpleDateFormat creationDateFormat = new SimpleDateFormat();
				// The pattern gives day, month and two-digit year, then hour, minutes and
				// milliseconds.
				creationDateFormat.applyPattern("ddMMyy_HH-mm-SSS");
				final Calendar creationDate= Calendar.getInstance();
				fileNameBuilder.append(creationDateFormat.format(creationDate.getTime()));

				fileNameBuilder.append("_");
				final String cockpitVariant = CockpitVariantDetector.detectCockpitVariant();
				final String cockpitVariantShortString = CockpitVariantDetector.convertDetectedCockpitVariant2ShortString(cockpitVariant);
				fileNameBuilder.append(cockpitVariantShortString);

				fileNameBuilder.append("_");
				final PSCApplicationIdentifier applicationIdentifier = PSCServices.getServiceFacade().getApplicationIdentifier();
				// Dots in the client version become hyphens, and the build number follows after
				// one more hyphen.
				fileNameBuilder.append(applicationIdentifier.getClientVersion().replace(".", "-"));
				fileNameBuilder.append("-");
				fileNameBuilder.append(applicationIdentifier.getClientBuild());
			}catch(final Throwable th){
				LOGGER.error("unhandled catch block", th);
			}

			
			fileNameBuilder.append(".zip");
			final String portableFileName = FileHelper.convertStringToPortableFileName(fileNameBuilder.toString());
			// With assertions disabled a differing portable name is used silently; with them
			// enabled a name that needed conversion fails here.
			assert portableFileName.equals(fileNameBuilder.toString());
			
			final File destinationZipFile = new File(targetDirectory, portableFileName);
			Zip.createZipFile(directory, destinationZipFile, translator);

			return destinationZipFile;

		}finally{
			//delete written temp directory
			if(directory != null){
				FileHelper.deleteFileOrDirectory(directory);
			}
		}
	}
}
