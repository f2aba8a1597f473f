/*
 * Maps a province name to its numeric id by the name's position in a fixed array.
 */
package com.nordarix.common;

/**
 * 数据工具类
 */
public class DataUtils {

	// 省份名，下标+1即省份id（与DBManager的省份表一致）
	private static final String[] PROVINCES = { "北京", "天津", "河北", "山西", "内蒙古",
			"辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东",
			"河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南",
			"西藏", "陕西", "甘肃", "青海", "宁夏", "新疆" };

	/**
	 * 根据省份名取省份id，未知的名字返回0
	 */
	public static int getProvinceIdByName(String name) {
		for (int i = 0; i < PROVINCES.length; i++) {
			// Exact match only, so "北京" gives 1 but a suffixed name such as "广东省" gives 0.
			// DBManager.queryProvinceIdByName also accepts the suffixed form.
			if (PROVINCES[i].equals(name)) {
				return i + 1;
			}
		}
		return 0;
	}
}
