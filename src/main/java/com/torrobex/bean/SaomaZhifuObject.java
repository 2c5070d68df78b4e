/*
 * Gathers values into one object: a current T_youpin, a list of T_youpin, a map from String keys
 * to lists of T_youpin_jine, and several String fields. Each has a getter and setter, and a
 * toString covers all ten fields.
 */
package com.torrobex.bean;

import java.util.List;
import java.util.Map;

public class SaomaZhifuObject {

	/**
	 * Nothing ties curYoupin to youpinList. Setting either one does not check that it belongs to
	 * the other.
	 */
	private T_youpin curYoupin;
	private String curTime;
	private List<T_youpin> youpinList;
	/**
	 * The setters store the given list and map references directly. Changes made later through the
	 * caller's reference are therefore visible through the getters.
	 */
	private Map<String, List<T_youpin_jine>> jineMap;
	private String jiayouzhanNameAndBianhao;
	private String jiayouyuanNameAndBianhao;

	private String yue;
	/**
	 * Held as a String like the other scalar fields, so any count arithmetic needs a parse by the
	 * caller.
	 */
	private String dianziquancount;

	private String fptaitou;

	private String type_name;

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getFptaitou() {
		return fptaitou;
	}

	public void setFptaitou(String fptaitou) {
		this.fptaitou = fptaitou;
	}

	public String getYue() {
		return yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}

	public String getDianziquancount() {
		return dianziquancount;
	}

	public void setDianziquancount(String dianziquancount) {
		this.dianziquancount = dianziquancount;
	}

	public String getJiayouzhanNameAndBianhao() {
		return jiayouzhanNameAndBianhao;
	}

	public void setJiayouzhanNameAndBianhao(String jiayouzhanNameAndBianhao) {
		this.jiayouzhanNameAndBianhao = jiayouzhanNameAndBianhao;
	}

	public String getJiayouyuanNameAndBianhao() {
		return jiayouyuanNameAndBianhao;
	}

	public void setJiayouyuanNameAndBianhao(String jiayouyuanNameAndBianhao) {
		this.jiayouyuanNameAndBianhao = jiayouyuanNameAndBianhao;
	}

	/**
	 * Leaves every field null, for the setters to fill afterwards.
	 */
	public SaomaZhifuObject() {

	}

	public T_youpin getCurYoupin() {
		return curYoupin;
	}

	public void setCurYoupin(T_youpin curYoupin) {
		this.curYoupin = curYoupin;
	}

	public String getCurTime() {
		return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}

	public List<T_youpin> getYoupinList() {
		return youpinList;
	}

	public void setYoupinList(List<T_youpin> youpinList) {
		this.youpinList = youpinList;
	}

	public Map<String, List<T_youpin_jine>> getJineMap() {
		return jineMap;
	}

	public void setJineMap(Map<String, List<T_youpin_jine>> jineMap) {
		this.jineMap = jineMap;
	}

	@Override
	public String toString() {
		// Concatenation calls toString on curYoupin, youpinList and jineMap. Null members print as
		// null, and the list and map print their elements.
		return "SaomaZhifuObject [curYoupin=" + curYoupin + ", curTime="
				+ curTime + ", youpinList=" + youpinList + ", jineMap="
				+ jineMap + ", jiayouzhanNameAndBianhao="
				+ jiayouzhanNameAndBianhao + ", jiayouyuanNameAndBianhao="
				+ jiayouyuanNameAndBianhao + ", yue=" + yue
				+ ", dianziquancount=" + dianziquancount + ", fptaitou="
				+ fptaitou + ", type_name=" + type_name + "]";
	}

}
