/*
 * Pairs two WeddingGameOne entries, a left and a right banner, in one Serializable holder. Both
 * stay null until set, and nothing here builds them from JSON.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 小游戏对象
 */
public class WeddingGame implements Serializable {

	private static final long serialVersionUID = 1L;

	private WeddingGameOne leftBaner;

	private WeddingGameOne rightBaner;

	public WeddingGameOne getLeftBaner() {
		return leftBaner;
	}

	public void setLeftBaner(WeddingGameOne leftBaner) {
		this.leftBaner = leftBaner;
	}

	public WeddingGameOne getRightBaner() {
		return rightBaner;
	}

	public void setRightBaner(WeddingGameOne rightBaner) {
		this.rightBaner = rightBaner;
	}

}
