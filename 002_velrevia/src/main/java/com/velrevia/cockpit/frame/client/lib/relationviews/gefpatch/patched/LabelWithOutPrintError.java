/*
 * Paints a draw2d label's icon from a rerendered copy made by SWTOffscreenBitmap. It falls back to
 * drawing the original icon when rerendering throws EXImageTooBig or EXNoMoreHandles, and draws
 * the text as a plain label would.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched;

import com.velrevia.lib.eclipse.graphics.SWTOffscreenBitmap;
import com.velrevia.lib.graphics.EXNoMoreHandles;
import com.velrevia.lib.graphics.image.EXImageTooBig;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class LabelWithOutPrintError extends Label {

   public LabelWithOutPrintError() {
      super();
   }

   public LabelWithOutPrintError(String s) {
      super(s);
   }

   public LabelWithOutPrintError(Image image) {
      super(image);
   }

   public LabelWithOutPrintError(String s, Image image) {
      super(s, image);
   }

   @Override
	protected void paintFigure(Graphics graphics) {

      if (isOpaque())
         super.paintFigure(graphics);

      Rectangle bounds = getBounds();
      // The translation makes the icon and text locations relative to the figure's own bounds.
      graphics.translate(bounds.x, bounds.y);
      
      Image icon = getIcon();
      if (icon != null) {
         // draw a rerendered copy of the icon; fall back to the original icon if that fails
		 try {
			Image rerenderedImage = SWTOffscreenBitmap.createRerenderedImage(icon, false, null);
			try {
				graphics.drawImage(rerenderedImage, getIconLocation());
			} finally {
				// Disposed in finally, so the copy's handle is released even if drawing throws.
				rerenderedImage.dispose();
			}
		 } catch (EXImageTooBig e) {
			graphics.drawImage(icon, getIconLocation());
		 } catch (EXNoMoreHandles e) {
			 graphics.drawImage(icon, getIconLocation());
		 }
      }
      
      if (!isEnabled()) {
         // A disabled label first gets a light copy of its text one pixel down and right, then
         // switches to the darker colour for the main pass below.
         graphics.translate(1, 1);
         graphics.setForegroundColor(ColorConstants.buttonLightest);
         graphics.drawText(getSubStringText(), getTextLocation());
         graphics.translate(-1, -1);
         graphics.setForegroundColor(ColorConstants.buttonDarker);
      }
      graphics.drawText(getSubStringText(), getTextLocation());
      // Undoes the first translate, so the caller's Graphics keeps its origin.
      graphics.translate(-bounds.x, -bounds.y);
   }
}
