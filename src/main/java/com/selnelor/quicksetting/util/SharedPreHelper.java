/*
 * Wraps the share_values preferences file with typed save and load helpers. Every save writes in
 * MODE_PRIVATE and commits synchronously. Most loads read this app's own file, but GetWorldData
 * and getBooleanData read the share_values file of the package in packageName through
 * createPackageContext. Lists are stored as one string per index and integers as strings, so they
 * must be read back with the matching getters.
 */
package com.selnelor.quicksetting.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class SharedPreHelper {
	public static final String file_name = "share_values";
	public static final int[] MODES ={Context.MODE_PRIVATE,Context.MODE_WORLD_READABLE,
					  				  Context.MODE_WORLD_WRITEABLE,Context.MODE_APPEND
									 };
	private Context mContext;
	/**
	 * The package whose share_values file GetWorldData and getBooleanData read.
	 */
	private String packageName = "com.harison.adver";
	
	public SharedPreHelper(Context c){
		mContext = c;
	}
	public void SaveAsWorldData(String key,String value){
		SharedPreferences sp;
		sp = mContext.getSharedPreferences(file_name,Context.MODE_PRIVATE);
		SharedPreferences.Editor writeDate = sp.edit();
		writeDate.putString(key, value);
		writeDate.commit();
	}
	/**
	 * Returns "Null" when the key is absent and "" when that package is not installed.
	 */
	public String GetWorldData(String key){
		String ret="";
		try {
			ret = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences(file_name, Context.MODE_PRIVATE).getString(key, "Null");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	public void SaveBooleanData(String key,boolean value){
		SharedPreferences sp;
		sp = mContext.getSharedPreferences(file_name,Context.MODE_PRIVATE);
		SharedPreferences.Editor writeDate = sp.edit();
		writeDate.putBoolean(key, value);
		writeDate.commit();
	}
	/**
	 * Returns false for an absent key and null when the package is missing. Unboxing the result
	 * into a boolean therefore throws NullPointerException in that case.
	 */
	public Boolean getBooleanData(String key){
		Boolean ret =null;
		try {
			ret = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences(file_name, Context.MODE_PRIVATE).getBoolean(key, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
		
	}
	/**
	 * Stores item i under key plus i, so key "app" with ["a","b"] gives app0=a and app1=b. Entries
	 * beyond the new size, left by an earlier longer list, are not removed.
	 */
	public void SaveStringListData(String key,ArrayList<String>valueList){
		SharedPreferences sp;
		sp = mContext.getSharedPreferences(file_name,Context.MODE_PRIVATE);
		SharedPreferences.Editor writeDate = sp.edit();
		for(int i=0;i<valueList.size();i++){
			writeDate.putString(key+Integer.toString(i), valueList.get(i));
			
		}
		writeDate.commit();
	}
	/**
	 * The caller must supply the count because no size is stored. Missing indexes come back as "",
	 * so asking for 3 after saving 2 yields [a, b, ""].
	 */
	public ArrayList<String> getStringListData(int size,String key){
		ArrayList<String> valueList = new ArrayList<String>();
		SharedPreferences sharePre = mContext.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		for(int i=0;i<size;i++){
			String value = sharePre.getString(key+Integer.toString(i), "");
			valueList.add(value);
		}
		return valueList;
	}
	public void SaveStringData(String key,String value){
		SharedPreferences sp;
		sp = mContext.getSharedPreferences(file_name,Context.MODE_PRIVATE);
		SharedPreferences.Editor writeDate = sp.edit();
		writeDate.putString(key, value);
		writeDate.commit();
	}
	public String getStringData(String key){
		SharedPreferences sp;
		String value="";
		sp = mContext.getSharedPreferences(file_name,Context.MODE_PRIVATE);
		value = sp.getString(key, "");
		return value;
		
	}
	public void SaveIntegerData(String key,int value){
		//为了保存在外部读取的正确性，先用字符串保存，拿出来的时候先判断是否为空或null，是，就返回-1
		SharedPreferences sp;
		sp = mContext.getSharedPreferences(file_name,Context.MODE_PRIVATE);
		SharedPreferences.Editor writeDate = sp.edit();
		writeDate.putString(key, Integer.toString(value));
		writeDate.commit();
	}
	public int getIntegerData(String key){
		SharedPreferences sp;
		int value=-1;
		String fVal="";
		sp = mContext.getSharedPreferences(file_name,Context.MODE_PRIVATE);
		fVal = sp.getString(key, "");
		// An absent key or an empty string yields -1, so a stored -1 and a missing key look the
		// same. A non-numeric value saved under the same key by SaveStringData makes parseInt
		// throw NumberFormatException.
		if(null!= fVal && !fVal.equals(""))
		  value = Integer.parseInt(fVal);
		
		return value;
		
	}
	
	}
