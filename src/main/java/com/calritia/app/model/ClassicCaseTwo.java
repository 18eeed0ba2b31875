/*
 * Holds a pair of ClassicCase values, a left one and a right one, set and read through plain
 * accessors; both are null until set.
 */
package com.calritia.app.model;

import java.io.Serializable;

public class ClassicCaseTwo implements Serializable {
	private static final long serialVersionUID = 1L;
	private ClassicCase leftClassicCase;
	private ClassicCase rightcClassicCase;
	
	

	public ClassicCaseTwo() {
		super();
	}

	public ClassicCase getLeftClassicCase() {
		return leftClassicCase;
	}

	public void setLeftClassicCase(ClassicCase leftClassicCase) {
		this.leftClassicCase = leftClassicCase;
	}

	public ClassicCase getRightcClassicCase() {
		return rightcClassicCase;
	}

	public void setRightcClassicCase(ClassicCase rightcClassicCase) {
		this.rightcClassicCase = rightcClassicCase;
	}
	
}
