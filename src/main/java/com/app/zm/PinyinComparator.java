package com.app.zm;

import java.util.Comparator;

import app.model.ProductItem;

/**
 * Orders games by their index letter (getLetter), A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		String a = ((ProductItem) o1).getLetter();
		String b = ((ProductItem) o2).getLetter();
		if (a.equals(b)) {
			return 0;
		} else if (a.equals("#")) {
			return 1;
		} else if (b.equals("#")) {
			return -1;
		}
		return a.compareTo(b);
	}
}
