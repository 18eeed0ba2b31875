/*
 * Holds the string constants for talking to the server: a fixed base address, a changeable base
 * address, endpoint paths grouped under RequestMethod, and response field names grouped under
 * ObjectName and Key. The paths are relative and have no leading slash, so they are meant to be
 * appended to an address that ends in a slash, as REQUEST_URL does. Every member is static, so
 * callers read the values through the class and its nested interfaces.
 */
package com.calritia.app.request;

public class IRequestConst {

	/**
	 * url
	 */
	public static final String REQUEST_URL = "http://api.wedding-service.example/";

	/**
	 * Unlike REQUEST_URL, this field is neither final nor set here. It starts as null, so any code
	 * that reads it must cope with null until something assigns it, and a change made anywhere is
	 * seen by every reader.
	 */
	public static String BASE_URL = null;

	/**
	 * 方法
	 */
	public static interface RequestMethod {

		/**
		 * Each value is a path relative to the base address. Several names share one path:
		 * WEEDINGCAR and WEDDINGCARDETAIL are both api/weddingcar, and FAVORITE, DEL_FAVORITE and
		 * BOOLEANFAVORITE are all api/favorite. Changing a path therefore means changing every
		 * constant that carries it.
		 */
		public static final String HOME = "api/home";

		public static final String WEEDINGCAR = "api/weddingcar";

		public static final String WEDDINGCARPACKAGEDETAIL = "api/weddingcarpackage";

		public static final String WEEDINGCARPACKAGE = "api/weddingcarpackage";

		public static final String WEDDINGCAR_TEAMBOOK = "api/WeddingCarTeamBook";

		public static final String WEDDINGCARDETAIL = "api/weddingcar";

		public static final String MEMBER_BOOK = "api/memberbook";

		public static final String MEMBER_WEDDINGCAR = "api/MemberWeddingCar";

		public static final String REGISTER = "api/member";

		public static final String FIND_PWD = "api/findpwd";

		public static final String HOTEL = "api/hotel";

		public static final String STEWARDSAY = "api/stewardsay";

		public static final String STEWARDCOMMENTLIST = "api/stewardsaycomment";

		public static final String BRIDESAY = "api/bridesay";

		public static final String ORDER = "api/order";

		public static final String MY_NOTICE = "api/notice";

		public static final String MY_MEMEBERINFO = "api/memberInfo";

		public static final String ORDERDETAIL = "api/order";

		public static final String BRIDESAYSDETAIL = "api/bridesay";

		public static final String BRIDESAYSCOMMENTLIST = "api/bridesaycomment";

		public static final String CHANGE_PWD = "api/password";

		public static final String SMS = "api/sms";

		public static final String CONFIG = "api/config";

		public static final String FEEDBACK = "api/feedback";

		public static final String FAVORITE = "api/favorite";
		
		public static final String DEL_FAVORITE = "api/favorite";
		
		public static final String SEARCH = "api/search";

		// 喜宴备忘
		public static final String MEMBERBERBOO = "api/memberbook";

		// 删除喜宴备忘
		public static final String DEL_MEMBERBOOK = "api/memberbook";
		
		public static final String BOOLEANFAVORITE = "api/favorite";
		//品牌
		public static final String BRAND_BRAND = "api/brandMain";
		//婚礼策划
		public static final String BRAND_CASE = "api/caseMain";
		//婚礼策划详情
		public static final String BRAND_CASE_DETAIL = "api/case";
		//婚礼品牌详情
		public static final String BRAND_DETAIL = "api/brand";
		//婚礼品牌搜索
		public static final String BRAND_SEARCH = "api/brandSearch";
		
		//喜宴流程
		public static final String WEDDING_PROCESSITEM = "api/weddingProcessItem";
		
		//喜宴流程详情
		public static final String WEDDING_PROCESSSDETAIL = "api/WeddingProcessDetail";
		
		//游戏大全
		public static final String WEDDING_GAME = "api/weddingGame";
		
		//宾客座次详情
		public static final String WEDDING_SEATDETAIL = "api/weddingSeatDetail";
		
		//宾客座次
		public static final String WEDDING_SEAT = "api/weddingSeat";
		
		public static final String UPDATE_WEDDING_SEAT = "api/weddingSeat";
		
		public static final String WEDDING_TOOLBANNER = "api/WeddingToolBanner";
		
		/**
		 * 上传头像
		 */
		public static final String UPLOAD_AVATAR = "api/avatar";

		public static final String PUSHID = "api/device";
		
		/**
		 * 点赞，取消赞
		 */
		public static final String LIKEORUNLIKE = "api/like";

	}

	/**
	 * 对象名称
	 */
	public static interface ObjectName {
		/**
		 * 请求参数
		 */
		public static final String REQUEST = "request";

		/**
		 * code
		 */
		public static final String CODE = "code";

		/**
		 * message
		 */
		public static final String MESSAGE = "message";

		/**
		 * data
		 */
		public static final String DATA = "data";

		/**
		 * 状态
		 */
		public static final String STATUS = "status";
	}

	/**
	 * bundle传值名称
	 */
	public static interface ValueName {

	}

	/**
	 * json数组名字
	 */
	public static interface ArrayName {

	}

	/**
	 * Key holds a single name, list, kept apart from the fields in ObjectName.
	 */
	public static interface Key {
		public static final String LIST = "list";

	}

}
