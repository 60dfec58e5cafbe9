/*
 * SAX handler that builds pet-type groups from XML. Each Dog, Cat or Other element starts a group
 * whose first id (1, 2 or 3) and first name come from that element. Each nested name element then
 * adds its id attribute and its text. Results live in static fields shared by all instances: a new
 * parse replaces listNames and listIds, while petTypeMap keeps accumulating across parses.
 * getArrNames and getArrIds copy the lists into jagged arrays. Both need a prior parse, because
 * the lists are null until startDocument runs.
 */
package renlania.utils.xmlhelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class  XMLContentHandler extends DefaultHandler {
	public static ArrayList<ArrayList<String>> listNames = null;
	public static ArrayList<ArrayList<String>> listIds = null;
	public static Map<String,String> petTypeMap = new HashMap<String,String>();
	/**
	 * Lists for the current group; they are non-null only between a group's start and end tags.
	 */
	ArrayList<String> listid = null;
	ArrayList<String> listname = null;
	String tagName=null;
	String key=null;
	String value=null; // 当前name元素已收到的文字
	
	public XMLContentHandler() {
		
	}
	
	public static String[][] getArrNames()
	{
		// Row i holds the i-th group's names in document order, with the group element's own name
		// attribute first.
		String[][] arrNames = new String[listNames.size()][];
		for(int i=0;i<listNames.size();i++)
		{
			ArrayList<String> list = listNames.get(i);
			String[] arrName = new String[list.size()];
			for(int j=0;j<list.size();j++)
			{
				arrName[j] = list.get(j);
			}
			 
			arrNames[i] = arrName;
		}
		return arrNames;
	}
	
	public static String[][] getArrIds()
	{
		String[][] arrIds = new String[listIds.size()][];
		for(int i=0;i<listIds.size();i++)
		{
			ArrayList<String> list = listIds.get(i);
			String[] arrId = new String[list.size()];
			for(int j=0;j<list.size();j++)
			{
				arrId[j] = list.get(j);
			}
			 
			arrIds[i] = arrId;
		}
		return arrIds;
	}

	@Override
	public void startDocument() throws SAXException {//解析XML文档
		listNames =  new ArrayList<ArrayList<String>>();
		listIds = new ArrayList<ArrayList<String>>();
	}
	
	
	
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException 
	{
		if(localName.equals("Dog")){
			listid = new ArrayList<String>();
			listname = new ArrayList<String>();
			listid.add("1");
			listname.add(atts.getValue("name"));
		}
		else if(localName.equals("Cat")){
			listid = new ArrayList<String>();
			listname = new ArrayList<String>();
			listid.add("2");
			listname.add(atts.getValue("name"));
		}else if(localName.equals("Other")){
			listid = new ArrayList<String>();
			listname = new ArrayList<String>();
			listid.add("3");
			listname.add(atts.getValue("name"));
		}
		
		// Resetting value makes the next text chunk start a new entry instead of extending the
		// previous one.
		if(localName.equals("name")){
		    key = atts.getValue("id");
		    value = null;
		}
		tagName = localName; //记录当前元素的名称  			
	}
	
	public void characters(char[] ch, int start, int length)throws SAXException {
		if(tagName != null) 
		{
			String data = new String(ch, start, length);
			
			// A "name" element whose text is delivered in several chunks (e.g. around an entity)
			// adds one entry, which later chunks extend; a "name" outside a group throws because
			// the lists are null.
			if(tagName.equals("name"))
			{
				if (value != null) {
					value = value + data;
					listname.set(listname.size() - 1, value);
				} else {
					value = data;
					listid.add(key);
					listname.add(data);
				}
				// The map keeps the latest full text for each id, so a later name with the same id
				// overwrites the earlier text.
				petTypeMap.put(key, value);
			}
			
		}
	}
	
	public void endElement(String uri, String localName, String name)throws SAXException 
	{
		// Closing a group commits its lists to the shared results; a group with no name children
		// still yields a one-entry row.
		if(localName.equals("Dog")){
			listIds.add(listid);
			listNames.add(listname);
			listid = null;
			listname = null;
		}
		else if(localName.equals("Cat")){
			listIds.add(listid);
			listNames.add(listname);
			listid = null;
			listname = null;
		}
		else if(localName.equals("Other")){
			listIds.add(listid);
			listNames.add(listname);
			listid = null;
			listname = null;
		}
		
		// Clearing tagName stops text after any closing tag, such as whitespace, from being added
		// to the previous name.
		tagName=null;
	}

}
