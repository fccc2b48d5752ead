/*
 * Holds one error report: device name, error name and date.
 */
package com.elbelio.HiKumo.model;

import java.util.Date;

public class ErrorCode {

	private String dev_name;
	private String error_name;
	private Date   date;
	
	public ErrorCode() {
		// Empty names and the current time.
		this("", "", new Date());
	}
	
	public ErrorCode(String dev_name, String error_name, Date date) {
		this.dev_name = dev_name;
		this.error_name = error_name;
		// The date is copied, so later changes to the caller's Date don't reach this record; a
		// null date throws.
		this.date = new Date(date.getTime());
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the dev_name
	 */
	public String getDevName() {
		return dev_name;
	}

	/**
	 * @return the error_name
	 */
	public String getErrorName() {
		return error_name;
	}
	
}
