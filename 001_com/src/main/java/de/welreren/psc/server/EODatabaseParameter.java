package de.welreren.psc.server;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;

public class EODatabaseParameter extends EOParameterSet {

    /**
     * The XML tag for this class
     */
    public static final String XML_NAME = "Database";
    
    private String dbConnectionClass;
    private String dbName;
    private String dbPassword;
    private String dbUser;
    
    private static final String ATTR_TAG_DB_CONNECTION_CLASS = "dbConnectionClass";
    private static final String ATTR_TAG_DB_NAME = "dbName";
    private static final String ATTR_TAG_DB_USER = "dbUser";
    private static final String ATTR_TAG_DB_PASSWORD = "dbPassword";
    
    public EODatabaseParameter(XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
        // empty
    }
    
    /**
     * default constructor
     */
    public EODatabaseParameter() {
        super(XML_NAME);
        // empty
    }
    
    /**
     * overwritten from superclass to set the attributes
     */
    protected boolean setAttributeFromXML (String name, String value){
        boolean knownAttribute = true;
        if (name.equals(ATTR_TAG_DB_CONNECTION_CLASS)) {
            this.dbConnectionClass = value;
        }else if (name.equals(ATTR_TAG_DB_NAME)) {
            this.dbName = value;
        }else if (name.equals(ATTR_TAG_DB_USER)) {
            this.dbUser = value;
        }else if (name.equals(ATTR_TAG_DB_PASSWORD)) {
            this.dbPassword = value;            
        }else{
            knownAttribute = false;
        }
        
        return knownAttribute;
    }
    
    /**
     * method to write all attributes to the write context
     * 
     * @param writeContext the context to write to
     * @throws EXEncoderException
     */
    protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
        appendAttrToXML(writeContext, ATTR_TAG_DB_CONNECTION_CLASS, dbConnectionClass);
        appendAttrToXML(writeContext, ATTR_TAG_DB_NAME, dbName);
        appendAttrToXML(writeContext, ATTR_TAG_DB_USER, dbUser);
        appendAttrToXML(writeContext, ATTR_TAG_DB_PASSWORD, dbPassword);
    }
    /**
     * overwritten from superclass to set the children
     * 
     * @param newChild
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        return false;
    }
    /**
     * Hat es Kind(er)?
     * 
     * @return <code>true</code> wenn es ein Kind (oder mehrere) hat, <code>false</code> wenn keine Kinder existieren.
     */
    protected boolean hasChildren() {
        return false;
    }
    
    /**
     * Overwritten from superclass to write the children of this class as xml tags.
     * 
     * @param writeContext	the context to write to
     * @param depth	the depth of the xml tag
     */
    protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
        // empty
    }

    public String getDbConnectionClass() {
        return dbConnectionClass;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDbPassword() {
        return dbPassword;
    }
    
    public String getDbUser() {
        return dbUser;
    }

    public void setDbConnectionClass(String className) {
        this.dbConnectionClass = className;
    }

    public void setDbName(String name) {
        this.dbName = name;
    }

    public void setDbPassword(String password) {
        this.dbPassword = password;
    }

    public void setDbUser(String user) {
        this.dbUser = user;
    }

    /*
     * (non-Javadoc)
     * @see de.welreren.lib.xml.parameter.EOParameterSet#reset()
     */
    public void reset() {
        // empty		
    }
}
