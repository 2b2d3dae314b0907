/*
 * Reads the bundled citys XML resource into two parallel lists: provinces holds each province name
 * and citys holds, at the same index, that province's city names. initData must run before either
 * field is read, since both stay null until the parser reaches the start of the document.
 */
package com.welralor.woniu.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.welralor.woniu.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityXml2Array {
	
	
	public ArrayList<String> provinces;
	
	
	public ArrayList<ArrayList<String>> citys;
	
	
	/**
	 * 从 citys.xml 读取省份及各省城市列表
	 * @param context
	 */
	public void initData(Context context){
		XmlResourceParser xrp = context.getResources().getXml(R.xml.citys);
		try {
			
			int eventType = xrp.getEventType();
			
			
			String temProvince = null;
			ArrayList<String> tempCitys = null;
			
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					provinces = new ArrayList<String>();
					citys = new ArrayList<ArrayList<String>>();
					break;
				case XmlPullParser.START_TAG:
					
					String tag = xrp.getName();
					
					if(tag.equals("Province")){
						// Names come from the second attribute (index 1) of each Province and City
						// tag.
						temProvince = xrp.getAttributeValue(1);
						tempCitys = new ArrayList<String>();
					}
					
					// City tags are expected inside a Province, since each one appends to the list
					// that Province opened.
					if(tag.equals("City")){
						String temCity = xrp.getAttributeValue(1);
						
						tempCitys.add(temCity);
					}
					
					break;
				case XmlPullParser.END_TAG:
					// A province is appended at its closing tag, after all its City tags, keeping
					// both lists the same length.
					if(xrp.getName().equals("Province")){
						citys.add(tempCitys);
						provinces.add(temProvince);
					}
					break;
				default:
					break;
				}
				eventType = xrp.next();
			}
			
		} catch (XmlPullParserException e) {
			// On a parse or read error the lists keep whatever provinces were completed; the
			// parser is closed in finally either way.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			xrp.close();
		}
		
		
		
		
	}
	
}
