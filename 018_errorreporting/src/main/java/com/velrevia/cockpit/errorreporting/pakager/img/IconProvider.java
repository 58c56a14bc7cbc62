/*
 * Copies the fixed set of bundled GIF icons used by the report's tree page into the html/img
 * subdirectory of the target directory. Each icon is copied on its own, so one that fails to copy
 * is logged while the rest are still copied.
 */
package com.velrevia.cockpit.errorreporting.pakager.img;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResourceInPackage;

import java.io.File;

public class IconProvider {
	
	private final static ILogger LOGGER = Logger.getLogger(IconProvider.class);
	
	private final static String[] IndexIcons = {"arcwaylogo.gif"
		, "base.gif"
		, "empty.gif"
		, "folder.gif"
		, "folderopen.gif"
		, "join.gif"
		, "joinbottom.gif"
		, "line.gif"
		, "minus.gif"
		, "minusbottom.gif"
		, "nolines_minus.gif"
		, "nolines_plus.gif"
		, "page.gif"
		, "plus.gif"
		, "plusbottom.gif"};


	public static void copyIndexIcons(final File targetDir){
		
		final File targetHtmlSubDir = new File(targetDir,"html");
		final File targetIconSubDir = new File(targetHtmlSubDir,"img");
		// mkdir creates only the img level, so html must already exist; the return value is
		// ignored and an existing directory is fine.
		targetIconSubDir.mkdir();
		
		for(final String iconfilename : IndexIcons){
			try{
				final FileResourceInPackage iconFileResource = new FileResourceInPackage(IconProvider.class, iconfilename);
				DataCopyHelper.copyFile(iconFileResource, new File(targetIconSubDir,iconfilename));
			}catch(final Exception e){
				assert false;
				LOGGER.error("Unable to copy IndexIcon: "  + iconfilename, e);
			}
		}
	
	}


	

}
