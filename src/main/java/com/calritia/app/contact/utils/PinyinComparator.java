/*
 * Orders contacts for the letter index by comparing their sort letters as strings.
 */
package com.calritia.app.contact.utils;

import com.calritia.app.model.ContacSortModel;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<ContacSortModel> {

	@Override
	public int compare(ContacSortModel o1, ContacSortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		// When exactly one side is #, that side sorts later; two # entries fall through and
		// compare equal.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
