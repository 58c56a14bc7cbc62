/*
 * Fills the palette for this diagram kind in three sections. The global section holds position and
 * function shapes, the connector section holds eight edge variants, and the comment section holds
 * the shared comment shapes. Default items name an element type directly, while file items take a
 * plugin and a file name looked up in the message bundle. Entries for this diagram kind use this
 * package's plugin and bundle, and comment entries use the common editor plugin and the comment
 * package's bundle. The zoo section receives no entries.
 */
package com.velrevia.planagent.planeditor.bpre.oc.palette;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;
import com.velrevia.planagent.planeditor.FMCAPlanEditorCommonPlugin;
import com.velrevia.planagent.planeditor.bpre.oc.Messages;
import com.velrevia.planagent.planeditor.bpre.oc.activator.Activator;
import com.velrevia.planagent.planeditor.pagebooks.palette.Palette;
import com.velrevia.planagent.planeditor.pagebooks.palette.PaletteSection;

public class OCPalette extends Palette {
	
	/**
	 * The string passed to the superclass is the same one that starts the default item arguments
	 * below.
	 */
	public OCPalette() {
		super("bpre.oc");
	}

	protected void createItems(final PaletteSection globalElements, final PaletteSection connectors, final PaletteSection zoo, final PaletteSection comments) {

		// Plugin passed to every file item in the global and connector sections.
		final EclipseUIPlugin bpreOCPlugin = Activator.getDefault();
	
		// This four-argument default form repeats the superclass key and then gives the element
		// type, label and description. The comment section below uses a three-argument form
		// without that key.
		globalElements.addDefaultItem("bpre.oc", "bpre.oc.position", Messages.getString("OCPalette.Position"), Messages.getString("OCPalette.Position_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// File items take the plugin, a file name read from the bundle, then a label and a
		// description. Keeping the file name in the bundle means it can change without editing
		// code.
		globalElements.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.position_sub.oc"), Messages.getString("OCPalette.Position_Sub"), Messages.getString("OCPalette.Position_Sub_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		globalElements.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.function.oc"), Messages.getString("OCPalette.Function"), Messages.getString("OCPalette.Function_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Every connector entry passes an empty string as its label, so only the description text
		// differs between them.
		connectors.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.edge_left_hor.oc"), "", Messages.getString("OCPalette.Edge_left_hor_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The single horizontal edge is the only connector given as a built-in element type; the
		// other seven are file templates.
		connectors.addDefaultItem("bpre.oc", "bpre.oc.edge", "", Messages.getString("OCPalette.Edge_single_hor_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		connectors.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.edge_right_hor.oc"), "", Messages.getString("OCPalette.Edge_right_hor_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		connectors.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.edge_double_hor.oc"), "", Messages.getString("OCPalette.Edge_double_hor_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		connectors.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.edge_triple_hor.oc"), "", Messages.getString("OCPalette.Edge_triple_hor_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The vertical variants exist only as file templates, so there is no default vertical
		// edge.
		connectors.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.edge_single_ver.oc"), "", Messages.getString("OCPalette.Edge_single_ver_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		connectors.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.edge_double_ver.oc"), "", Messages.getString("OCPalette.Edge_double_ver_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		connectors.addFileItem(bpreOCPlugin, Messages.getString("OCPalette.edge_triple_ver.oc"), "", Messages.getString("OCPalette.Edge_triple_ver_desc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		
		
		// Comment entries resolve their files through the common editor plugin and read their text
		// from the comment package's bundle, not from this package's bundle.
		final EclipseUIPlugin commonPlugin = FMCAPlanEditorCommonPlugin.getDefault();
		comments.addFileItem(commonPlugin,
				com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.textcomment.fmc"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Text_Comment_Title"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Text_Comment_Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Comment default items use the three-argument form: element type, then title and
		// description.
		comments.addDefaultItem("fmc.cm.planecomment", com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Plane_Comment_Title"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Plane_Comment_Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		comments.addFileItem(commonPlugin, com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.planecomment_bubble.fmc"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Plane_Bubble_Comment_Title"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Plane_Bubble_Comment_Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		comments.addFileItem(commonPlugin, com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.planecomment_image.fmc"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Plane_Image_Comment_Title"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Plane_Image_Comment_Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		comments.addDefaultItem("fmc.cm.lineshapecomment", com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.LineShape_Comment_Title"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Lineshape_Comment_Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// This solid line-shape template reuses the title and description keys of the default
		// line-shape item above, so both entries show the same text.
		comments.addFileItem(commonPlugin, com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.lineshapecomment_solid.fmc"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.LineShape_Comment_Title"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Lineshape_Comment_Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		comments.addDefaultItem("fmc.cm.dotscomment", com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Dots_Comment_Title"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Dots_Comment_Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		comments.addDefaultItem("fmc.cm.legend", com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Legend_Title"), com.velrevia.planagent.planeditor.cm.Messages.getString("CMPalette.Legend_Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

}
