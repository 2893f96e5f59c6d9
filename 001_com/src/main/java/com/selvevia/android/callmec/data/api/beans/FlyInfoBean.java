/*
 * Holds one flight's status as strings: flight numbers, departure and arrival codes, cities,
 * terminals, scheduled, estimated and actual times, rates, state, boarding gate and carousel.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class FlyInfoBean extends BaseBean {
	public String flightNo;
	public String preflightNo;
	public String depCode;
	public String depCity;
	/**
	 * Some field names start with a capital letter, so any mapper that matches by field name must
	 * use that exact case.
	 */
	public String DepTerminal;
	public String DepEstimated;
	public String DepActual;
	public String arrCode;
	public String arrCity;
	public String arrTerminal;
	public String ArrEstimated;
	public String arrRate;
	public String rate;
	public String flightState;

	public String boardingGate;
	public String flightzj;
	public String carousel;

	public String arrScheduled;
	public String arrActual;
	public String depScheduled;
	


}
