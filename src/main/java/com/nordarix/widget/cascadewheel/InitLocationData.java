/*
 * Parses a built-in table of provinces, cities and districts into lookup maps when constructed.
 * The maps hold province names in order, each province's cities, each city's districts and each
 * district's code. The mCurrent fields are not set here, for the picker to fill.
 */
package com.nordarix.widget.cascadewheel;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/**
 * 省、市、区数据，供地区选择滚轮使用。
 * 省份按id(1-31)排列；区的编码 = 省份id * 10000 + 市序号 * 100 + 区序号，如北京东城区为10101。
 */
public class InitLocationData {
	// 省|市:区,区|市:区,区 (区名互不相同，因为编码按区名查找)
	private static final String[] LOCATIONS = {
		"北京|北京市:东城区,海淀区",
		"天津|天津市:南开区,河西区",
		"河北|石家庄市:长安区,桥西区|唐山市:路南区,路北区",
		"山西|太原市:小店区,迎泽区|大同市:平城区,云冈区",
		"内蒙古|呼和浩特市:回民区,赛罕区|包头市:昆都仑区,青山区",
		"辽宁|沈阳市:沈河区,皇姑区|大连市:中山区,西岗区",
		"吉林|长春市:南关区,朝阳区|吉林市:船营区,昌邑区",
		"黑龙江|哈尔滨市:道里区,南岗区|齐齐哈尔市:龙沙区,建华区",
		"上海|上海市:黄浦区,徐汇区",
		"江苏|南京市:玄武区,秦淮区|苏州市:姑苏区,吴中区",
		"浙江|杭州市:上城区,拱墅区|宁波市:海曙区,鄞州区",
		"安徽|合肥市:瑶海区,庐阳区|芜湖市:镜湖区,弋江区",
		"福建|福州市:台江区,仓山区|厦门市:思明区,湖里区",
		"江西|南昌市:东湖区,青山湖区|九江市:濂溪区,浔阳区",
		"山东|济南市:历下区,市中区|青岛市:市南区,市北区",
		"河南|郑州市:中原区,二七区|洛阳市:老城区,西工区",
		"湖北|武汉市:江岸区,武昌区|宜昌市:西陵区,伍家岗区",
		"湖南|长沙市:芙蓉区,岳麓区|株洲市:荷塘区,芦淞区",
		"广东|广州市:越秀区,天河区|深圳市:福田区,南山区",
		"广西|南宁市:青秀区,兴宁区|桂林市:秀峰区,象山区",
		"海南|海口市:秀英区,龙华区|三亚市:海棠区,天涯区",
		"重庆|重庆市:渝中区,沙坪坝区",
		"四川|成都市:锦江区,武侯区|绵阳市:涪城区,游仙区",
		"贵州|贵阳市:南明区,云岩区|遵义市:红花岗区,汇川区",
		"云南|昆明市:五华区,盘龙区|曲靖市:麒麟区,沾益区",
		"西藏|拉萨市:城关区,堆龙德庆区|日喀则市:桑珠孜区,江孜县",
		"陕西|西安市:碑林区,雁塔区|宝鸡市:渭滨区,金台区",
		"甘肃|兰州市:七里河区,安宁区|天水市:秦州区,麦积区",
		"青海|西宁市:城东区,城中区|海东市:乐都区,平安区",
		"宁夏|银川市:兴庆区,金凤区|石嘴山市:大武口区,惠农区",
		"新疆|乌鲁木齐市:天山区,沙依巴克区|克拉玛依市:克拉玛依区,白碱滩区"
	};

	public String[] mProvinceDatas;
	// 省 -> 市
	public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	// 市 -> 区
	public Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	// 区 -> 编码
	public Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	public String mCurrentProviceName;
	public String mCurrentCityName;
	public String mCurrentDistrictName;
	public String mCurrentZipCode;

	public InitLocationData(Context context) {
		mProvinceDatas = new String[LOCATIONS.length];
		for (int p = 0; p < LOCATIONS.length; p++) {
			// Part 0 is the province and each later part a city, so c starts at 1 and the city's
			// index in cities is c - 1.
			String[] parts = LOCATIONS[p].split("\\|");
			mProvinceDatas[p] = parts[0];
			String[] cities = new String[parts.length - 1];
			for (int c = 1; c < parts.length; c++) {
				String[] city = parts[c].split(":");
				String[] areas = city[1].split(",");
				cities[c - 1] = city[0];
				// Keyed by city name, so two cities with the same name would share one entry.
				mDistrictDatasMap.put(city[0], areas);
				for (int a = 0; a < areas.length; a++) {
					// c is already 1-based and a is 0-based. So 唐山市's 路北区 in 河北 gives 3 * 10000 +
					// 2 * 100 + 1 + 1 = 30202.
					mZipcodeDatasMap.put(areas[a], String.valueOf((p + 1) * 10000 + c * 100 + a + 1));
				}
			}
			mCitisDatasMap.put(parts[0], cities);
		}
	}
}
