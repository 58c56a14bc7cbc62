package com.velrevia.cockpit.docgen.writer.wordML.dom;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;

/**
 * Writer-Wrapeper Class to enforce CRLF linebreaks in the file, no matter to
 * which line separators the XML parser fromats the output
 */
public class CRLFLineBreaksXmlFileWriter extends Writer {
    private static final ILogger LOGGER = Logger.getLogger(CRLFLineBreaksXmlFileWriter.class);


    
    /**
     * Line separator written into the file; it is also compared against the system separator.
     */
    public static final char[] CRLF_SEQUENCE = { '\r', '\n' }; 
    
    
    /**
     * Determines if patching of line breaks is necessary.
     * @return returns true, if the default XML serialisation does not already 
     * serialise Word2003XML style line separators on this system. Else false is return.
     * On failure, an error will be logged and false will be returned.
     */
    public static boolean isCRLFPatchingNecessary() {
        // Returns false when the system separator is already CRLF or is not set, so patching is
        // applied only on other systems. A SecurityException also yields false, and output is then
        // written unpatched.
        try {
            String systemLineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$
            
            if(systemLineSeparator == null || Arrays.equals(systemLineSeparator.toCharArray(), CRLF_SEQUENCE)) {
                return false;
            } else {
                return true;
            }
            
        } catch (SecurityException e) {
            LOGGER.error("Unable to read system property \"line.separator\" - assuming XML Serialisation will produce Word2003XML style line separators by default.",e); //$NON-NLS-1$
            return false;
        }
    }

    
    private final OutputStreamWriter outputStreamWriter;
    /**
     * Carries over whether the previous call ended with CR, so a CRLF pair split across two write
     * calls is not doubled.
     */
    private boolean lastCharWasCR;
    
	/**
	 * The file is opened (created or truncated) right away; closing this writer releases it.
	 */
	public CRLFLineBreaksXmlFileWriter(File file, String charsetName) throws UnsupportedEncodingException, FileNotFoundException {
	    outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), charsetName);
	    lastCharWasCR = false;
    }


    @Override
	public void write(char[] cbuf, int off, int len) throws IOException {
        int sectionOff = off;
        int sectionLen = 0;
        
        for(int i = off; i < off+len; i++) {
            char cbuf_i = cbuf[i];
            
            if(cbuf_i == '\n' && !lastCharWasCR) {
                // found an LF that is not preceded by a CR
                
                if(sectionLen > 0) {
                    // output unwritten buffer
                    outputStreamWriter.write(cbuf, sectionOff, sectionLen);
                }
                // write replacement for LF
                outputStreamWriter.write(CRLF_SEQUENCE, 0, CRLF_SEQUENCE.length);

                // start new buffer section at (i+1)
                sectionOff = i+1;
                sectionLen = 0;
            } else {
                // increase buffer section to be written 
                sectionLen ++;
            }
            
            // Set after the LF check, so during the check it describes the character before the
            // current one.
            lastCharWasCR = (cbuf_i == '\r');
        }
        
        if(sectionLen > 0) {
            // there is still some data in the buffer that is not written yet 
            outputStreamWriter.write(cbuf, sectionOff, sectionLen);
        }
    }


    @Override
    public void flush() throws IOException {
        outputStreamWriter.flush();
    }
    
    
	@Override
	public void close() throws IOException {
        outputStreamWriter.close();
    }

}
