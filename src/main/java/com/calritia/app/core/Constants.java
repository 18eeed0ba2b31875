package com.calritia.app.core;

public final class Constants {

	private Constants() {
	}

	/**
	 * 品牌/预约类型编号（与订单 orderBrandType 一致）
	 */
	public static final class BRAND_TYPE {
		/** 婚礼策划（布置） */
		public static final String HLCH = "1";
		/** 司仪 */
		public static final String SY = "5";
		/** 化妆 */
		public static final String HZ = "6";
		/** 摄像 */
		public static final String SX = "7";
		/** 摄影 */
		public static final String SHEY = "8";
		/** 酒店 */
		public static final String JD = "9";
		/** 婚礼管家 */
		public static final String HLGJ = "10";
	}
}
