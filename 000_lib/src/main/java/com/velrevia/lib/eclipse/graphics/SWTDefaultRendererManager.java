package com.velrevia.lib.eclipse.graphics;

import com.velrevia.lib.graphics.IDefaultRendererManager;
import com.velrevia.lib.graphics.IRenderer;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.widgets.Display;

/**
 * Hands out one SWT renderer per display: the display of the calling thread, or the default
 * display for threads without one.
 */
public class SWTDefaultRendererManager implements IDefaultRendererManager {

	private static final Map<Display, SWTRenderer> renderers = new WeakHashMap<Display, SWTRenderer>();


	public IRenderer getDefaultRendererOfCurrentThread() {
		return getDefaultSWTRendererOfCurrentThread();
	}

	public static SWTRenderer getDefaultSWTRendererOfCurrentThread() {
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		synchronized (renderers) {
			SWTRenderer renderer = renderers.get(display);
			if (renderer == null) {
				renderer = new SWTRenderer(display);
				renderers.put(display, renderer);
			}
			return renderer;
		}
	}
}
