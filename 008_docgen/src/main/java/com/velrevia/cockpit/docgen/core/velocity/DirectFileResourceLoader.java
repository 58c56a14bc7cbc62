/*
 * Supplies Velocity templates straight from the file system, treating each template name as a file
 * path. The path is resolved by java.io.File, so relative names resolve against the process
 * working directory. Velocity opens streams through getResourceStream and checks freshness by
 * comparing the file's current timestamp with the one stored on its cached Resource.
 */
package com.velrevia.cockpit.docgen.core.velocity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;

public class DirectFileResourceLoader extends ResourceLoader {

	@Override
	public synchronized InputStream getResourceStream(final String templateName)
												throws ResourceNotFoundException {
		assert templateName != null : "templateName is null";
		
		InputStream result = null;
		
		try {
			result = new FileInputStream(getFile(templateName));
		} catch (final FileNotFoundException e) {
			// A missing or unreadable file becomes ResourceNotFoundException, the failure Velocity
			// expects from a loader.
			throw new ResourceNotFoundException("Resource not found " + templateName);
		}
		
		return result;
	}
	
	@Override
	public void init(final ExtendedProperties configuration) {
		//do nothing
	}

	@Override
	public boolean isSourceModified(final Resource resource) {
		final File file = getFile(resource.getName());

		// File.lastModified() returns 0 for a deleted file, so removing a cached template also
		// counts as a modification.
		if (file.lastModified() != resource.getLastModified()) {
			return true;
		}
		return false;
	}
	
	@Override
	public long getLastModified(final Resource resource) {
		return getFile(resource.getName()).lastModified();
	}
	
	private File getFile(final String templateName) {
		return new File(templateName);
	}
	
}
