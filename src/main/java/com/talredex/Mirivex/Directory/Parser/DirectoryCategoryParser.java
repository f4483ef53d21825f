/*
 * Turns a category XML feed into a list of Category objects. Each TAG start creates a new
 * Category, and the trimmed text of the next NAME end tag sets its tag name and adds it to the
 * list. Text is buffered across characters() calls and cleared after every end tag. The handler
 * never empties its list, so reusing an instance across parses keeps the earlier results.
 */
package com.talredex.Mirivex.Directory.Parser;

import android.util.Log;

import com.talredex.Mirivex.Directory.Model.Category;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoryCategoryParser extends DefaultHandler{

	private ArrayList<Category> categories = new ArrayList<Category>();

	private StringBuffer nodeData = new StringBuffer();

	private Category category;


	@Override
	public void startElement(String namespaceURI, String elementName, String qualifiedName, Attributes atts) throws SAXException {
		try{
			if(elementName.equalsIgnoreCase("TAG")){
				category = new Category();
			}
	
		}catch(Exception ex){
			Log.e(this.getClass().getSimpleName()," :rasied in startElement()..."+ex.toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String elementName, String qualifiedName) throws SAXException {
		try{
			String localData = nodeData.toString().trim();
			// The NAME element completes the current category
			if(elementName.equalsIgnoreCase("NAME")){
				// A NAME before any TAG hits a null category; the exception is logged and that
				// name is skipped.
				category.setTagname(localData);
				categories.add(category);
			}
			// Clearing after each end tag keeps one element's text from running into the next.
			nodeData.setLength(0);
		}catch(Exception ex){
			Log.e(this.getClass().getSimpleName()," :rasied in endElement()..."+ex.toString());
			nodeData.setLength(0);
		}
	}

	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
	}
	
	public List<Category> getData(){
		return categories;
	}

}
