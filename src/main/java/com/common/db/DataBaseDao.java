/*
 * Reads lookup tables of cities, districts, provinces and categories from the shared DBManager
 * database. It turns each row into a T_dic_city object or a string map. Each method runs one
 * query, passes column values through MyUtil.checkNull, collects the rows and closes the cursor.
 * The last three methods also catch and print any exception.
 */
package com.common.db;

import android.content.Context;
import android.database.Cursor;

import com.common.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataBaseDao {
	
	
	
	/**
	 * Taken from the singleton, so every DAO shares one connection; the first DAO built with a
	 * Context triggers the database copy.
	 */
	DBManager db = null;
	public DataBaseDao(Context context)
	{
		db = DBManager.getInstance(context);
		
	}
	/**
	 * Returns cities that have a Baidu code, in py order; keys are zero-based row positions, so
	 * the third row is stored under 2, and LinkedHashMap iteration keeps that order.
	 */
	public LinkedHashMap<Integer, T_dic_city> queryCity() {
		LinkedHashMap<Integer, T_dic_city> citys = new LinkedHashMap<Integer, T_dic_city>();
		String sql = "select * from t_dic_city_baidu where baidu_code is not null order by py";
		Cursor cursor = db.query(sql);
		Integer num = 0;
		while (cursor.moveToNext()) {
			T_dic_city t_dic_city = new T_dic_city();
			t_dic_city
					.setId(MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("ID"))));
			t_dic_city
					.setCity_name(MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("CITY_NAME"))));
			t_dic_city
					.setCity_code(MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("CITY_CODE"))));
			t_dic_city
					.setCity_code_baidu(MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("BAIDU_CODE"))));
			t_dic_city
					.setPy(MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("PY"))));

			citys.put(num, t_dic_city);
			num++;
		}
		cursor.close();
		return citys;
	}
	/**
	 * Scans the same ordered rows one by one; the first row whose CITY_NAME equals city_name wins
	 * and its CITY_CODE is returned, or "" when none match. city_name must not be null, since
	 * equals is called on it.
	 */
	public String queryCityCode(String city_name) {
		String city_code = "";
		
		String sql = "select * from t_dic_city_baidu where baidu_code is not null order by py";
		Cursor cursor = db.query(sql);
		while (cursor.moveToNext()) {
			MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("BAIDU_CODE")));
			if(city_name.equals(MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("CITY_NAME")))))
			{
				city_code =MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("CITY_CODE")));
				break;
			}
			
		}
		cursor.close();
		return city_code;
	}
	
	/**
	 * Resolves a Baidu code to its CITY_CODE through the subquery, then lists that city's
	 * districts as maps keyed "id", "name" and "code"; an unknown code gives an empty list.
	 */
	public List<Map<String, String>> findQu(String baidu_code)  {
		List<Map<String, String>> all_dis = new ArrayList<Map<String, String>>();
		
		String sql = "select * from t_dic_district where CITY_CODE = (select CITY_CODE from t_dic_city_baidu where BAIDU_CODE = ?)";
		// String.valueOf turns a null code into the text "null", which is then bound as the
		// parameter.
		Cursor cursor =  db.query(sql, new String[] { String.valueOf(baidu_code) });
		while(cursor.moveToNext()){
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("ID"))));
			map.put("name", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("DISTRICT_NAME"))));
			map.put("code", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("DISTRICT_CODE"))));
			all_dis.add(map);
		}
		cursor.close();
		return all_dis;
	}
	/**
	 * Returns one single-key map under "city_code" for each matching row; several rows can match
	 * one Baidu code, and no match gives an empty list.
	 */
	public List<Map<String, String>> getCity_codeByBaidu_code(String baidu_code)  {
		List<Map<String, String>> city_codes = new ArrayList<Map<String, String>>();
		
		String sql = "select CITY_CODE from t_dic_city_baidu where BAIDU_CODE = ?";
		Cursor cursor =  db.query(sql, new String[] { String.valueOf(baidu_code) });
		while(cursor.moveToNext()){
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("city_code", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("CITY_CODE"))));
			city_codes.add(map);
		}
		cursor.close();
		return city_codes;
	}
	
	/**
	 * Lists jz_fenlei rows whose suoshu_type equals the argument, copying the three columns into
	 * maps keyed by their own column names.
	 */
	public List<Map<String, String>> findLeibie(String suoshu_type)  {
		List<Map<String, String>> fenleis = new ArrayList<Map<String, String>>();
		String sql = "select * from jz_fenlei where suoshu_type = ?";
		Cursor cursor =	db.query(sql, new String[] { String.valueOf(suoshu_type) });
		while(cursor.moveToNext()){
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("id"))));
			map.put("fenlei_name", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("fenlei_name"))));
			map.put("suoshu_type", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("suoshu_type"))));
			fenleis.add(map);
		}
		cursor.close();
		return fenleis;
	}
	
	public List<Map<String, String>> findSheng() {
		List<Map<String, String>> all_sheng = new ArrayList<Map<String, String>>();
		
		Cursor cursor = null;
		String sql = "select * from t_dic_province";
		// Any exception while querying or reading is printed and swallowed, and the rows gathered
		// so far are returned; finally closes the cursor only if the query got as far as opening
		// it.
		try {
			cursor = db.query(sql);
			System.out.println("获取省份");
			while(cursor.moveToNext()){  
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("NAME"))));
				map.put("province_code", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("PROVINCE_CODE"))));
				all_sheng.add(map);
			}
			 
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
			cursor.close();
		}
		System.out.println("省份数量："+all_sheng.size());
		return all_sheng;
		
	}
	
	public List<Map<String, String>> findShi(String sheng_id) {
		List<Map<String, String>> all_shi = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		String sql = "select * from t_dic_city where PROVINCE_CODE = ?";
		try {
			cursor = db.query(sql, new String[] { String.valueOf(sheng_id) });
			// Logs the query text with the value inlined; the query itself binds sheng_id as a
			// parameter.
			System.out.println("select * from t_dic_city where PROVINCE_CODE = '"+sheng_id+"'");
			while(cursor.moveToNext()){  
				Map<String, String> map = new HashMap<String, String>();
				map.put("city_name", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("CITY_NAME"))));
				map.put("city_code", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("CITY_CODE"))));
				all_shi.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
			cursor.close();
		}
		System.out.println("城市数量："+all_shi.size());
		return all_shi;
		
	}
	/**
	 * Unlike findQu, this takes the city code directly and returns maps keyed "dis_name" and
	 * "dis_code"; errors are handled as in findSheng.
	 */
	public List<Map<String, String>> findqu(String shi_id)  {
		List<Map<String, String>> all_qu = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		String sql = "select * from t_dic_district where CITY_CODE = ?";
		try {
			 cursor = db.query(sql, new String[] { String.valueOf(shi_id) });
			System.out.println("select * from t_dic_district where CITY_CODE = '"+shi_id+"'");
			while(cursor.moveToNext()){  
				Map<String, String> map = new HashMap<String, String>();
				map.put("dis_name", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("DISTRICT_NAME"))));
				map.put("dis_code", MyUtil.checkNull(cursor.getString(cursor.getColumnIndex("DISTRICT_CODE"))));
				all_qu.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
			cursor.close();
		}
		System.out.println("地区数量："+all_qu.size());
		return all_qu;
		
	}
}
