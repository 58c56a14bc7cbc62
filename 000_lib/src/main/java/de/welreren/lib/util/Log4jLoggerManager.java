/*
 * Gates log4j output behind process-wide switches that can be flipped at run time. A static set
 * holds one string key per level (fatal, error, warn, info, debug, trace), and a static array
 * holds one flag per debug category. getILogger wraps a log4j logger in the nested adapter, which
 * reads these switches on every call before delegating. A message is written only if its key is in
 * the set and log4j's own configured threshold also lets it through. All state is static, so every
 * manager instance and every adapter sees the same switches, and a change applies at once to
 * loggers already handed out.
 */
package de.welreren.lib.util;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.ILoggerManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.LogManager;

public class Log4jLoggerManager implements ILoggerManager {

    /**
     * Within this class these strings serve only as members of enabledLevels, one per gate the
     * adapter checks; their text matters only in that callers must pass the same constant to
     * setVerboseLevelEnabled.
     */
    public final static String LEVEL_FATAL = "LoggerPreferencePage.fatalEnabled";
    public final static String LEVEL_ERROR = "LoggerPreferencePage.errorEnabled";
    public final static String LEVEL_WARN = "LoggerPreferencePage.warnEnabled";
    public final static String LEVEL_DEBUG = "LoggerPreferencePage.debugEnabled";
    public final static String LEVEL_INFO = "LoggerPreferencePage.infoEnabled";
    public final static String LEVEL_TRACE = "LoggerPreferencePage.traceEnabled";
    
	public final static boolean LOG4J_LOGGER_ENABLED = true;
    /**
     * One flag per category number 0 to 199; the category overloads of debug consult it on top of
     * the DEBUG key, and it is shared by all adapters.
     */
    private static boolean[] debugCategoryEnabled;
    /**
     * Wrapped with Collections.synchronizedSet so add, remove and contains from different threads
     * do not corrupt the underlying HashSet.
     */
    private static final Set enabledLevels;
    
    static {
      	// Every category starts enabled, so category filtering only narrows output after
      	// disableDebugCategoryEnabled has been called.
      	debugCategoryEnabled = new boolean[200];
		for (int i = 0; i < debugCategoryEnabled.length; i++) {
			debugCategoryEnabled[i] = true;
		}
		enabledLevels = Collections.synchronizedSet(new HashSet());
		
		// All six keys start present, so by default the gates here pass everything and log4j's own
		// configuration alone decides what is written.
		enabledLevels.add(Log4jLoggerManager.LEVEL_FATAL);
		enabledLevels.add(Log4jLoggerManager.LEVEL_ERROR);
		enabledLevels.add(Log4jLoggerManager.LEVEL_WARN);
		enabledLevels.add(Log4jLoggerManager.LEVEL_INFO);
		enabledLevels.add(Log4jLoggerManager.LEVEL_DEBUG);
		enabledLevels.add(Log4jLoggerManager.LEVEL_TRACE);
    }
    
    public static void setVerboseLevelEnabled (String verboseLevel, boolean value){
    	// Any string is accepted, but the adapter checks only the six LEVEL_ keys. Adding a key
    	// already present or removing one that is absent changes nothing.
    	if (value == true){
    		enabledLevels.add(verboseLevel);
    	} else {
    		enabledLevels.remove(verboseLevel);
    	}
    }

    public static boolean getVerboseLevelEnabled (String verboseLevel){
    	return enabledLevels.contains(verboseLevel);
    }

    public static boolean enableDebugCategoryEnabled (int debugCategory) {
        // The bounds match the array length of 200. A value such as 200 or -1 returns false and
        // leaves every flag unchanged instead of throwing.
        if (debugCategory >= 0 && debugCategory < 200) {
            debugCategoryEnabled[debugCategory] = true;
            return true;
        } else {
            return false;
        }
    }    

    public static boolean disableDebugCategoryEnabled (int debugCategory) {
        // Same bounds as enableDebugCategoryEnabled; for example disabling 7 returns true and
        // silences category 7 until it is re-enabled.
        if (debugCategory >= 0 && debugCategory < 200) {
            debugCategoryEnabled[debugCategory] = false;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * flush logs
     */
    public static void  shutdown() {
        // LogManager.shutdown closes log4j's appenders, so call this only once all logging through
        // the adapters is finished.
        LogManager.shutdown();
    }
    
    /**
     * Holds no instance state; every instance shares the static switches above.
     */
    public Log4jLoggerManager() {
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.logging.ILoggerManager#getILogger(java.lang.String)
     */
    public ILogger getILogger (String name) {
        // A new adapter is created on each call, but log4j returns the same Logger for the same
        // name, so two adapters for one name write to one logger.
        return new Log4jLoggerAdapter(org.apache.log4j.Logger.getLogger (name));
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.logging.ILoggerManager#getILogger(java.lang.Class)
     */
    public ILogger getILogger (Class clazz) {
        return new Log4jLoggerAdapter(org.apache.log4j.Logger.getLogger (clazz));
    }

    
    /**
     * Each method checks the matching key in enabledLevels before calling log4j, and log4j then
     * applies its own threshold inside the call. Nothing is cached, so toggling a key affects
     * existing adapters immediately.
     */
    private static class Log4jLoggerAdapter implements ILogger {
        private final org.apache.log4j.Logger log4jLogger;
        
        public Log4jLoggerAdapter (org.apache.log4j.Logger log4jLogger) {
            // Rejecting null here lets every method call log4jLogger without a null check.
            if (log4jLogger == null) {
                throw new IllegalArgumentException();
            }
            this.log4jLogger = log4jLogger;
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#trace(java.lang.String)
         */
        public void trace (String message) {
            // Trace output is written at log4j's debug level, so it appears only if the TRACE key
            // is present and log4j's debug threshold also allows it.
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_TRACE)){
                log4jLogger.debug (message);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#debug(int, java.lang.String)
         */
        public void debug (int debugCategory, String message) {
            // The && short-circuits, so the array is read only when debug is on; the category must
            // then lie in 0 to 199 or an ArrayIndexOutOfBoundsException is thrown. For example,
            // debug(5, msg) writes only if DEBUG is enabled here, in log4j, and for category 5.
            if (isDebugEnabled() && debugCategoryEnabled[debugCategory]) {
                log4jLogger.debug (message);
            }else{
            	// do nothing
            }
        }
        
        public void debug (int debugCategory, String message, Throwable t) {
            // Same gate and category range as the overload without a throwable.
            if (isDebugEnabled() && debugCategoryEnabled[debugCategory]) {
                log4jLogger.debug (message, t);
            }else{
            	// do nothing
            }
        }

        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#debug(java.lang.String)
         */
        public void debug (String message) {
            // isDebugEnabled combines the DEBUG key with log4j's own debug threshold.
            if (isDebugEnabled()) {
                log4jLogger.debug (message);
            }else{
            	// do nothing
            }
        }
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#debug(java.lang.String, java.lang.Throwable)
         */
        public void debug (String message, Throwable t) {
            if (isDebugEnabled()) {
                log4jLogger.debug (message, t);
            }else{
            	// do nothing
            }
        }
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#error(java.lang.String)
         */
        public void error (String message) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_ERROR)){
                log4jLogger.error (message);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#error(java.lang.String, java.lang.Throwable)
         */
        public void error (String message, Throwable t) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_ERROR)){
                log4jLogger.error (message, t);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#error(java.lang.Throwable)
         */
        public void error (Throwable t) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_ERROR)){
                // An empty message is passed, so only the throwable and its stack trace carry
                // information.
                log4jLogger.error ("", t);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#fatal(java.lang.String)
         */
        public void fatal (String message) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_FATAL)){
                log4jLogger.fatal (message);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#fatal(java.lang.String, java.lang.Throwable)
         */
        public void fatal (String message, Throwable t) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_FATAL)){
                log4jLogger.fatal (message, t);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#fatal(java.lang.Throwable)
         */
        public void fatal (Throwable t) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_FATAL)){
                // As in error(Throwable), the empty message leaves the throwable as the only
                // content.
                log4jLogger.fatal ("", t);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#info(java.lang.String)
         */
        public void info (String message) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_INFO)){
                log4jLogger.info (message);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#info(java.lang.String, java.lang.Throwable)
         */
        public void info (String message, Throwable t) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_INFO)){
                log4jLogger.info (message, t);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#warn(java.lang.String)
         */
        public void warn (String message) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_WARN)){
                log4jLogger.warn (message);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#warn(java.lang.String, java.lang.Throwable)
         */
        public void warn (String message, Throwable t) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_WARN)){
                log4jLogger.warn (message, t);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#warn(java.lang.Throwable)
         */
        public void warn (Throwable t) {
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_WARN)){
                log4jLogger.warn ("", t);
            }else{
            	// do nothing
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#isInfoEnabled()
         */
        public boolean isInfoEnabled() {
            // Both checks must hold; for example, after the INFO key is removed this returns false
            // even when log4j would still log info.
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_INFO) && log4jLogger.isInfoEnabled()){
            	return true;
            }else{
            	return false;
            }
        }
        
        /* (non-Javadoc)
         * @see com.velrevia.lib.logging.ILogger#isDebugEnabled()
         */
        public boolean isDebugEnabled() {
            // The category overloads of debug and isDebugEnabled(int) build on this combined
            // check.
            if (Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_DEBUG) && log4jLogger.isDebugEnabled()){
            	return true;
            }else{
            	return false;
            }
        }
        
        public boolean isDebugEnabled (int debugCategory) {
            // Same precondition as the category debug methods: the index is read only when debug
            // is on and must then be in 0 to 199.
            if (isDebugEnabled() && debugCategoryEnabled[debugCategory]){
            	return true;
            }else{
            	return false;
            }
        }
        
        public boolean isTraceEnabled() {
            // Unlike isInfoEnabled and isDebugEnabled, this does not ask log4j, so it can return
            // true while trace messages are still dropped by log4j's debug threshold.
            return Log4jLoggerManager.getVerboseLevelEnabled(Log4jLoggerManager.LEVEL_TRACE);
        }

    }        
}
