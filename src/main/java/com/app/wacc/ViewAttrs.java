package com.app.wacc;

/**
 * 自定义控件的属性表，对应 res/values 中的 attr 声明（按声明顺序，即资源 id 升序）
 */
public final class ViewAttrs {

	public static final class Styleable {
		/** ZYBasicItem 的属性，下标即 ZYBasicItem 读取时使用的位置 */
		public static final int[] ZY_BASIC_ITEM = { R.attr.title,
				R.attr.subtitle, R.attr.inputText, R.attr.hint,
				R.attr.inputType, R.attr.maxLength, R.attr.count,
				R.attr.checked, R.attr.clickable, R.attr.titleFlags,
				R.attr.subtitleFlags, R.attr.countFlags, R.attr.inputFlags };
	}
}
