/*
 * Writes an XML file that mirrors a JNDI subtree. writeXMLConfigFile opens the file, stores it and
 * the servlet in static fields, and convertSubtreeToXML then walks the naming contexts
 * recursively. In each context, leaf bindings become attributes, a binding named "=" becomes the
 * element's text in place of children, and child contexts become nested elements. "[n]" suffixes
 * are stripped from tag names, so indexed siblings repeat one tag. Values get webapp-path macro
 * substitution and XML escaping.
 */
package de.welreren.psc.server;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.XMLEncoder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;

public class JndiConfigToXmlConverter {

	   private static final ILogger LOGGER = Logger.getLogger(JndiConfigToXmlConverter.class);

	   /**
	    * These are set only during writeXMLConfigFile, and append and substituteAllMacros require
	    * them to be set.
	    */
	   private static PrintWriter XMLDestination = null;
	   private static HttpServlet servlet = null;
	   
	   
	   /**
	    * 
	    * produces a config XML file from JNDI entries
	    * 
	    */
	   
	   public static synchronized void writeXMLConfigFile(String configFilename, String jndiRoot, String rootTag, HttpServlet currentServlet){
	      
	   	  try {
	   	     
		      Context ctx = new InitialContext();
		      
		      XMLDestination = new PrintWriter( new FileWriter( new File(configFilename)));
		      servlet = currentServlet;
		      
		      // The path has the form jndiRoot/rootTag/ with a trailing slash, which
		      // convertSubtreeToXML relies on when it appends child names and "="; e.g.
		      // "java:comp/env" and "config" give "java:comp/env/config/".
		      convertSubtreeToXML(jndiRoot + "/" + rootTag + "/", rootTag, ctx, 0);
		      
		      XMLDestination.close();
		      
		      XMLDestination = null;
		      servlet = null;
	   	  
	   	  } catch (NamingException e) {
	   	     // Naming and I/O failures are logged, and the method returns normally.
	   	     LOGGER.error("Couldn't build an initial context for updating/fetching the servers configuration parameters: ", e);  //$NON-NLS-1$
	   	  } catch (IOException e) {
	   	     LOGGER.error("Couldn't update/create config File: " + configFilename + "\n", e);  //$NON-NLS-1$
	   	  } finally {
	   	     // This also runs after an exception, so a partly written file is closed and the
	   	     // static fields are cleared for the next call.
	   	     if (XMLDestination != null) { XMLDestination.close(); }
	   	     XMLDestination = null;
	   	     servlet = null;
	   	  }
	   	        
	   }
	   
	   private static void append(String stringToAppend){
		   XMLDestination.write(stringToAppend);
	   }

	   /**
	    * The count is clamped between zero and the length of the fixed space string, so deep
	    * nesting stops widening the indentation instead of failing in substring.
	    */
	   private static void appendSpaces(int requestedNumberOfSpacesToAppend){
		   String manySpaces = "                                                            ";
		   int numberOfSpacesToAppend;
		   if (requestedNumberOfSpacesToAppend > manySpaces.length()){ numberOfSpacesToAppend = manySpaces.length(); }
		   else if (requestedNumberOfSpacesToAppend < 0){ numberOfSpacesToAppend = 0; }
		   else{ numberOfSpacesToAppend = requestedNumberOfSpacesToAppend; }
		   
		   append(manySpaces.substring(0,numberOfSpacesToAppend));
	   }
	      
	   
	   /**
	    * Strips a trailing one- or two-digit enumeration suffix from a String.
	    * 
	    * for example: "myConf[0]" => "myConf"
	    * 
	    * (enumeration characters are contained within "[" and "]")
	    */
	   
	   private static String stripTrailingEnumChars(String stringToStrip){
	      
	   	  // This branch handles one digit, e.g. "myConf[7]" becomes "myConf"; the next branch
	   	  // handles two, as in "myConf[12]". "myConf[123]", "myConf[]" and null are returned
	   	  // unchanged.
	   	  if ((stringToStrip != null)
	         &&(stringToStrip.length() >= 3)
	         &&(']' == stringToStrip.charAt(stringToStrip.length()-1))
	         &&(Character.isDigit(stringToStrip.charAt(stringToStrip.length()-2)))
	         &&('[' == stringToStrip.charAt(stringToStrip.length()-3))){
	         return stringToStrip.substring(0, stringToStrip.length()-3);
	      }
	   	      
	      else if ((stringToStrip != null)
	            &&(stringToStrip.length() >= 4)
	            &&(']' == stringToStrip.charAt(stringToStrip.length()-1))
	            &&(Character.isDigit(stringToStrip.charAt(stringToStrip.length()-2)))
	            &&(Character.isDigit(stringToStrip.charAt(stringToStrip.length()-3)))
	            &&('[' == stringToStrip.charAt(stringToStrip.length()-4))){
	            return stringToStrip.substring(0, stringToStrip.length()-4);
	         }
	   	        else return stringToStrip;
	   	}
	   
	   /**
	    * A binding whose object is itself a naming context is rendered as a child element; any
	    * other binding is a leaf value.
	    */
	   private static boolean isSubtreeRoot(Binding binding){
	      return binding.getObject() instanceof Context;
	   }

	   private static String substituteMacroOnce(String stringContainingMacros, String  macroName, String substitution){
	      
	   	  // Only the first occurrence is replaced, and macroName must occur in the string, because
	   	  // a -1 from indexOf would give an invalid substring range.
	   	  String stringMacroSubstitutet =
	   	      stringContainingMacros.substring(0, stringContainingMacros.indexOf(macroName))
	   	      + substitution
	   	      + stringContainingMacros.substring(stringContainingMacros.indexOf(macroName) + macroName.length(), stringContainingMacros.length());
	   	     	   
	   	  return stringMacroSubstitutet;
	      
	   }

	   private static String substituteMacro(String string, String  macroName, String substitution){
	   	   
	   	   String intermediateResult = string;
	   	   
	   	   // This repeats until no occurrence remains, e.g. "$(X)/a/$(X)" with "r" takes two
	   	   // passes to become "r/a/r".
	   	   while (intermediateResult.indexOf(macroName) != -1){
	   		   intermediateResult = substituteMacroOnce(intermediateResult, macroName, substitution);
	   	   }
	   	   
	   	   return intermediateResult;
	   	   
	   }
	   
	   private static String substituteAllMacros(String stringContainingMacros) {
	      
	   
	   	  // strip a trailing separator from the webapp root path
	   	  File servletContextRealPathFile = new File (servlet.getServletContext().getRealPath("/"));
	   	  // The webapp root from getRealPath("/") is made absolute and loses any trailing
	   	  // separator, so "$(DocumentRoot)/logs" gets no doubled separator.
	   	  String rawServletContextRealPath = servletContextRealPathFile.getAbsolutePath();
	   	  String servletContextRealPath;
	   	  if (rawServletContextRealPath.endsWith(File.separator)){
	   		  servletContextRealPath = rawServletContextRealPath.substring(0, rawServletContextRealPath.length()-1);
	   	  }
	   	  else{
	   	  	servletContextRealPath = rawServletContextRealPath;
	   	  }
	   	  
	   	  // now substitute the macros
	   	  String intermediateResult = stringContainingMacros;
	   	  
	      String substitution = servletContextRealPath;
	      
	      String macroName = "$(DocumentRoot)";
	   	  intermediateResult = substituteMacro(intermediateResult, macroName, substitution);

	   	  macroName = "@(DocumentRoot)";
   	      intermediateResult = substituteMacro(intermediateResult, macroName, substitution);
	   	  
	   	  // macro "$(WebappDirName)"
	   	  
	      substitution = servletContextRealPath.substring(servletContextRealPath.lastIndexOf(File.separator)  + 1, servletContextRealPath.length());

	      // This is the last path component of the root, e.g. "/srv/webapps/psc" gives "psc"; the
	      // $ and @ spellings of each macro get the same value.
	      macroName = "$(WebappDirName)";
	   	  intermediateResult = substituteMacro(intermediateResult, macroName, substitution);
   	  
	   	  macroName = "@(WebappDirName)";
   	      intermediateResult = substituteMacro(intermediateResult, macroName, substitution);
	   	  
	   	  return intermediateResult;
	   	   
	   }
	   
	   
	   private static String getXMLRepresentationOfAttributevalue(Binding binding){
	   	  String substituted = substituteAllMacros(binding.getObject().toString());
	   	  return XMLEncoder.xmlEscapeCharactersAsASCII(substituted);
	   }
	   
	   
	   private static void convertSubtreeToXML(String rootPath, String rootName, Context servletBaseContext, int indentLevel)
	   throws NamingException  
	   {
	      
	      int spacesPerLevel = 4;
	      
	   	  NamingEnumeration list = null;
	   	  
	   	  appendSpaces(indentLevel * spacesPerLevel);
	   	  append ("<" + stripTrailingEnumChars(rootName) + " ");
	   	        
	   	  list = servletBaseContext.listBindings(rootPath);
	   	  // Each leaf binding except "=" becomes name="value", then a newline and padding of
	   	  // indent plus tag length plus two, which aligns the attributes; e.g. tag "db" at level 1
	   	  // pads 4 + 2 + 2 = 8 spaces, the width of "    <db ".
	   	  while ((list != null) && (list.hasMoreElements())){
	   	     Binding binding = (Binding) list.nextElement();
	   	     if (isSubtreeRoot(binding) == false && ! "=".equals(binding.getName())){
	   	     	append(binding.getName() + "=" + "\"" + getXMLRepresentationOfAttributevalue(binding)  + "\" " + "\n");
	   	        appendSpaces(indentLevel * spacesPerLevel + stripTrailingEnumChars(rootName).length() + 2);
	   	     	}
	   	  }
	   	  
	   	  append (">" + "\n");
	   	  	   
	   	  boolean plainBody = false;
	   	  
	   	  list = null;
	   	  plainBody = false;
	   	  // A second pass looks only for a binding named "=", which decides between text content
	   	  // and child elements.
	   	  list = servletBaseContext.listBindings(rootPath);
	   	  while ((list != null) && (list.hasMoreElements())){
	   	     Binding binding = (Binding) list.nextElement();
	   	     if ("=".equals(binding.getName())) plainBody = true;
	   	     }
	   	  
	   	  // With a "=" binding, its value is looked up at rootPath plus "=" and written as escaped
	   	  // text, and the child contexts of this node are not emitted.
	   	  if (plainBody){
	   	     appendSpaces( (indentLevel + 1) * spacesPerLevel);
	   	     append(XMLEncoder.xmlEscapeCharactersAsASCII(substituteAllMacros(servletBaseContext.lookup(rootPath  + '=').toString())));
	   	     append("\n");    
	   	  }
	   	  else {

	   	     // This holds the base names already emitted, so a group of indexed siblings is
	   	     // written once no matter how many of its members the enumeration yields.
	   	     HashSet<String> treatedElements = new HashSet<>();
	   	  	
	   	     NamingEnumeration childList = null;
	   	     
	   	     list = servletBaseContext.listBindings( rootPath);
	   	     
	   	     while ((list != null) && (list.hasMoreElements())){
	   	     	
	   	  	   String subtreeRootName;
	   	        Binding binding = (Binding) list.nextElement();
	   	        if (isSubtreeRoot(binding) && (treatedElements.contains(stripTrailingEnumChars(binding.getName())) == false)){
	   	       
	   	           treatedElements.add(stripTrailingEnumChars(binding.getName()));
	   	       
	   	           // For each new base name, the unsuffixed child is emitted first and then
	   	           // name[0] to name[99], rescanning the bindings for each candidate; e.g.
	   	           // bindings "item[1]", "item", "item[0]" are written as item, item[0], item[1].
	   	           for (int i = -1; i < 100; i++){
		   	           
			   	  	   if(i == -1){
	   	  	   	          subtreeRootName = stripTrailingEnumChars(binding.getName());
	   	  	   	       }
	   	  	 	       else{
	   	  	   	       	  subtreeRootName = stripTrailingEnumChars(binding.getName()) + "[" + i + "]";
	   	  	   	       }
			   		   	  
	   	               childList = servletBaseContext.listBindings( rootPath);
	   	               while ((childList != null) && (childList.hasMoreElements())){
	   	               	  
	   	                  Binding childBinding = (Binding) childList.nextElement();
	   	                  
	   	                  // Each child gets a path ending in "/" and one more indentation level,
	   	                  // so the recursion depth follows the depth of the JNDI tree.
	   	                  if (isSubtreeRoot(childBinding) && (subtreeRootName.equals(childBinding.getName()) == true)){
	   	                     convertSubtreeToXML(rootPath + subtreeRootName + '/', subtreeRootName, servletBaseContext, indentLevel+1);
	   	                  }
	   	               
	   	               }
	   	  
	   	           }

	   	        }	
	   	     }
	   	   }
	   	   
	   	   // The closing tag uses the stripped name, so it matches the opening tag.
	   	   appendSpaces(indentLevel * spacesPerLevel);
	   	   append ("</" + stripTrailingEnumChars(rootName) + ">" + "\n");
	   	              
	   	}
	   
	   
}
