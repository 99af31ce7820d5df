package app.common;

/**
 * Texts shared by the requests: the message for a failed request, and the header texts of the
 * four goods-list filters (GoodsInfoActivity turns each text into its request code).
 */
public class ApiEndpoints {
	public static final String ERROR_MESSAGE_NETWORK = "网络连接失败!";

	public static final String[] OS_OPTIONS = { "全部系统", "IOS", "安卓" };

	public static final String[] CHANNEL_OPTIONS = { "全部平台", "苹果正版", "安卓官方版", "360版",
			"百度多酷版", "UC九游版", "小米版", "XY助手", "P助手" };

	public static final String[] ORDER_TYPE_OPTIONS = { "全部类型", "苹果首充账号", "苹果游戏充值",
			"软件代充", "安卓首充账号", "苹果游戏账号", "苹果可交易道具", "安卓游戏充值", "安卓游戏账号",
			"安卓可交易道具", "苹果游戏代练" };

	public static final String[] PRICE_OPTIONS = { "价格不限", "30元以下", "31-100元", "101-300元",
			"301-500元", "500以上" };
}
