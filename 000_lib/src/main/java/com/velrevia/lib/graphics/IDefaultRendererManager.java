package com.velrevia.lib.graphics;

/**
 * Hands out the renderer each thread draws and measures with.
 */
public interface IDefaultRendererManager {

	IRenderer getDefaultRendererOfCurrentThread();
}
