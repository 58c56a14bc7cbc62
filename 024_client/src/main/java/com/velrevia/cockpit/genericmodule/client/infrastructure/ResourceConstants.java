/*
 * Collects plugin IDs, extension point names, and the file and directory names used for concrete
 * module specifications, doc generation and images. getDecoratedImageFilename derives the file
 * name of an image combined with a decorator image.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure;

public class ResourceConstants {
	
	public static final String GM_PLUGIN_ID = "com.velrevia.cockpit.genericmodule"; //$NON-NLS-1$
	public static final String GM_DOCGEN_PLUGIN_ID = "com.velrevia.cockpit.genericmodule.docgen"; //$NON-NLS-1$
	public static final Object GM_EXCELADAPTER_PLUGIN_ID = "com.velrevia.cockpit.genericmodule.exceladapter"; //$NON-NLS-1$

	public static final String GM_EXTENSIONPOINT_CONCRETEMODULE_ID = "concretemodule"; //$NON-NLS-1$
	public static final String GM_EXTENSIONPOINT_CONCRETEMODULE_CONFIGURATIONELEMENT_ID = "ConcreteModule"; //$NON-NLS-1$	
	
	public static final String CM_SPEC_DIRECTORY = "spec"; //$NON-NLS-1$
	public static final String CM_MODULESPEC_FILENAME = "ModuleSpec.xml"; //$NON-NLS-1$
	public static final String CM_EDITORLAYOUTSPEC_FILENAME = "EditorLayoutSpec.xml"; //$NON-NLS-1$
	public static final String CM_MODULESPEC_SIGNATURE_FILENAME = "ModuleSpec.signature"; //$NON-NLS-1$
	public static final String CM_MANIFEST_DIRECTORY = "META-INF"; //$NON-NLS-1$
	public static final String CM_MANIFEST_FILENAME = "MANIFEST.MF"; //$NON-NLS-1$
	public static final String CM_BUILDPROPERTIES_FILENAME = "build.properties"; //$NON-NLS-1$
	public static final String CM_IMAGE_DIRECTORY = "icons"; //$NON-NLS-1$
	public static final String CM_IMAGE_DIRECTORY_GENERATEDIMAGES = "generated-icons"; //$NON-NLS-1$
	
	public static final String CMDG_PLUGIN_NAME_SUFFIX = "DocGen"; //$NON-NLS-1$
	public static final String CMDG_SOURCES_FOLDER = "sources-client"; //$NON-NLS-1$

	/**
	 * {0} is a placeholder that must be filled in before these package paths can be used.
	 */
	public static final String CMDG_INTERFACE_PACKAGE_PATH = "com/velrevia/cockpit/genericmodule/{0}/docgen/provider/interfaces"; //$NON-NLS-1$
	public static final String CMDG_IMPLEMENTATION_PACKAGE_PATH = "com/velrevia/cockpit/genericmodule/{0}/docgen/provider"; //$NON-NLS-1$
	public static final String CMDG_REPORTDATAPROVIDER_NAME = "ReportDataProvider"; //$NON-NLS-1$

	public static final String GMT_IMAGE_DIRECTORY = "icons"; //$NON-NLS-1$
	public static final String GMT_NEWDECORATOR_FILENAME = "new_decorator.gif"; //$NON-NLS-1$
	public static final String GMT_DELETEICON_FILENAME = "delete.gif"; //$NON-NLS-1$
	
	public static final String GMT_RESOURCES_DIRECTORY = "resources"; //$NON-NLS-1$
	


	/**
	 * Keeps each name up to its first dot and always appends ".gif":
	 * getDecoratedImageFilename("folder.gif", "new_decorator.gif", 3) gives
	 * "folder_new_decorator_3.gif", and "a.b.gif" is cut to "a". Both names must contain a dot,
	 * because indexOf returns -1 otherwise and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getDecoratedImageFilename(String image, String decoratorImage, int position) {
		return image.substring(0, image.indexOf(".")) //$NON-NLS-1$
			+ "_" + decoratorImage.substring(0, decoratorImage.indexOf(".")) //$NON-NLS-1$ //$NON-NLS-2$
			+ "_" + position + ".gif"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
