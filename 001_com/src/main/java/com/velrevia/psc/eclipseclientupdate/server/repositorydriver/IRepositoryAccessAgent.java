package com.velrevia.psc.eclipseclientupdate.server.repositorydriver;

import java.io.IOException;
import java.io.InputStream;

public interface IRepositoryAccessAgent {

    /**
     * Accesses the file named by siteRelativePathName sitting in the base location. 
     * 
     * @param siteRelativePathName
     *            The name of the file.
     * @return The content of the file, null if the file does not exist.
     */
    public IContent accessContent(String siteRelativePathName) throws IOException;
    
    /**
     * A present file's data. getLastModified may return null when the source gives no time.
     * Callers should call release once done reading.
     */
    public static interface IContent {
        public Long getLastModified() throws IOException;
        public InputStream getContentStream() throws IOException;
        public void release() throws IOException;
    }

}
