/*
 * Copies the bundled HTML resources into the report tree. index.html goes to the top of the target
 * directory and dtree.css goes into its html subdirectory, which the caller must already have
 * created.
 */
package com.velrevia.cockpit.errorreporting.pakager.html;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResourceInPackage;

import java.io.File;

public class HtmlProvider {
	
	private final static ILogger LOGGER = Logger.getLogger(HtmlProvider.class); 
	
	private final static String[] HtmlFiles = {"index.html","dtree.css"};


	public static void copyHtmlFiles(final File targetDir){
		
		final File targetHtmlSubDir = new File(targetDir,"html");
		
		for(final String filename : HtmlFiles){
			try{
				final FileResourceInPackage htmlFileResource = new FileResourceInPackage(HtmlProvider.class, filename);
				
				// Only the index.html entry is written at the top level; every other file goes
				// below html.
				if(filename =="index.html"){
					DataCopyHelper.copyFile(htmlFileResource, new File(targetDir,filename));
				}else{
					DataCopyHelper.copyFile(htmlFileResource, new File(targetHtmlSubDir,filename));
				}
				
			}catch(final Exception e){
				assert false;
				LOGGER.error("Unable to copy file: "  + filename, e);
			}
		}
	
	}

	

}
