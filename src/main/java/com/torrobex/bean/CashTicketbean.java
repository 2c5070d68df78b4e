/*
 * Plain holder for seven String values, with a getter and setter for each and a toString that
 * prints all seven.
 */
package com.torrobex.bean;

public class CashTicketbean {
	@Override
	public String toString() {
		// A field left unset appears as the text null, because string concatenation turns a null
		// reference into "null" instead of throwing.
		return "CashTicketbean [currentSumMoney=" + currentSumMoney
				+ ", condition=" + condition + ", disCountMoney="
				+ disCountMoney + ", endTime=" + endTime
				+ ", usableTimesRemain=" + usableTimesRemain + ", id=" + id
				+ ", startTime=" + startTime + "]";
	}
	public String getCurrentSumMoney() {
		return currentSumMoney;
	}
	public void setCurrentSumMoney(String currentSumMoney) {
		this.currentSumMoney = currentSumMoney;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getDisCountMoney() {
		return disCountMoney;
	}
	public void setDisCountMoney(String disCountMoney) {
		this.disCountMoney = disCountMoney;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getUsableTimesRemain() {
		return usableTimesRemain;
	}
	public void setUsableTimesRemain(String usableTimesRemain) {
		this.usableTimesRemain = usableTimesRemain;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	/**
	 * All seven fields start null and are never checked or converted. Amounts and times therefore
	 * stay text, and any parsing is left to callers.
	 */
	private String		currentSumMoney,condition,disCountMoney,endTime,
						usableTimesRemain,id,startTime;

}
