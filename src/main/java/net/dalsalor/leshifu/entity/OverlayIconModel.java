/*
 * Holds eight icon strings, one for each combination of driver or rider, male or female, and idle
 * or busy. The fields are public, so direct access and the getters and setters read and write the
 * same values. No constructor sets anything, so every icon is null until assigned. The response
 * wrappers in this package embed it as their icon field.
 */
package net.dalsalor.leshifu.entity;

public class OverlayIconModel {

	public String driver_icon_male;// 未接单状态男头像
	/**
	 * Female counterpart of the idle driver icon; the idle group mirrors the busy group below
	 * field for field.
	 */
	public String driver_icon_female;
	public String rider_icon_male;
	public String rider_icon_female;

	/***
	 *  接单状态头像
	 */
	public String driver_busy_icon_male;
	public String driver_busy_icon_female;
	/**
	 * The rider busy icons pair with the rider idle icons above by gender.
	 */
	public String rider_busy_icon_male;
	public String rider_busy_icon_female;

	public String getDriver_icon_male() {
		return driver_icon_male;
	}

	public void setDriver_icon_male(String driver_icon_male) {
		this.driver_icon_male = driver_icon_male;
	}

	public String getDriver_icon_female() {
		return driver_icon_female;
	}

	public void setDriver_icon_female(String driver_icon_female) {
		this.driver_icon_female = driver_icon_female;
	}

	public String getRider_icon_male() {
		return rider_icon_male;
	}

	public void setRider_icon_male(String rider_icon_male) {
		this.rider_icon_male = rider_icon_male;
	}

	public String getRider_icon_female() {
		return rider_icon_female;
	}

	public void setRider_icon_female(String rider_icon_female) {
		this.rider_icon_female = rider_icon_female;
	}

	public String getDriver_busy_icon_male() {
		return driver_busy_icon_male;
	}

	public void setDriver_busy_icon_male(String driver_busy_icon_male) {
		this.driver_busy_icon_male = driver_busy_icon_male;
	}

	public String getDriver_busy_icon_female() {
		return driver_busy_icon_female;
	}

	public void setDriver_busy_icon_female(String driver_busy_icon_female) {
		this.driver_busy_icon_female = driver_busy_icon_female;
	}

	public String getRider_busy_icon_male() {
		return rider_busy_icon_male;
	}

	public void setRider_busy_icon_male(String rider_busy_icon_male) {
		this.rider_busy_icon_male = rider_busy_icon_male;
	}

	public String getRider_busy_icon_female() {
		return rider_busy_icon_female;
	}

	public void setRider_busy_icon_female(String rider_busy_icon_female) {
		this.rider_busy_icon_female = rider_busy_icon_female;
	}

}
