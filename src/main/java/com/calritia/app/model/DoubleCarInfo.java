/*
 * Pairs two CarInfo references, labeled left and right, with no link between them; each stays null
 * until its setter runs.
 */
package com.calritia.app.model;

import java.io.Serializable;

public class DoubleCarInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private CarInfo LeftCar;
	
	private CarInfo RightCar;

	public CarInfo getLeftCar() {
		return LeftCar;
	}

	public void setLeftCar(CarInfo leftCar) {
		LeftCar = leftCar;
	}

	public CarInfo getRightCar() {
		return RightCar;
	}

	public void setRightCar(CarInfo rightCar) {
		RightCar = rightCar;
	}

	
	
}
