/*
 * Holds the 16 x 16 pixel icons as stream resources. Each one is a GIF file found by name relative
 * to this class's package. Every constant is built once, when the class is loaded. The class has
 * only constants and a private constructor.
 */
package com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16;

import com.velrevia.lib.resource.FileResourceInPackage;
import com.velrevia.lib.resource.IStreamResource;

/**
 * The icons of 16 x 16 pixels the frame's types are shown with, next to this class.
 */
public final class CommonIcons16x16 {

	/**
	 * Each file name is resolved next to CommonIcons16x16. If the class moves to another package,
	 * its GIF files must move with it, or the icons cannot be found.
	 */
	public static final IStreamResource FOLDER = new FileResourceInPackage(CommonIcons16x16.class, "folder.gif"); //$NON-NLS-1$
	public static final IStreamResource INFO_LINK = new FileResourceInPackage(CommonIcons16x16.class, "info_link.gif"); //$NON-NLS-1$
	public static final IStreamResource MODEL_ELEMENT = new FileResourceInPackage(CommonIcons16x16.class, "model_element.gif"); //$NON-NLS-1$
	public static final IStreamResource PLAN = new FileResourceInPackage(CommonIcons16x16.class, "plan.gif"); //$NON-NLS-1$
	public static final IStreamResource PROJECT_CLOSED = new FileResourceInPackage(CommonIcons16x16.class, "project_closed.gif"); //$NON-NLS-1$
	public static final IStreamResource PROPERTIES = new FileResourceInPackage(CommonIcons16x16.class, "properties.gif"); //$NON-NLS-1$
	public static final IStreamResource REPORT_OUTPUT_TEMPLATE = new FileResourceInPackage(CommonIcons16x16.class, "report_output_template.gif"); //$NON-NLS-1$
	public static final IStreamResource REPORT_TEMPLATE = new FileResourceInPackage(CommonIcons16x16.class, "report_template.gif"); //$NON-NLS-1$
	public static final IStreamResource STAKEHOLDER = new FileResourceInPackage(CommonIcons16x16.class, "stakeholder.gif"); //$NON-NLS-1$
	public static final IStreamResource STAKEHOLDER_ROLE = new FileResourceInPackage(CommonIcons16x16.class, "stakeholder_role.gif"); //$NON-NLS-1$

	/**
	 * Private, because the class only offers its static constants and has no instance state.
	 */
	private CommonIcons16x16() {
	}
}
