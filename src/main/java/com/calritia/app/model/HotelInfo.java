/*
 * Holds one hotel's listing data and builds it from an org.json object. The JSON constructor
 * copies the plain fields and stores the numeric price and table counts as text. It keeps the
 * gifts array as serialized JSON text. It turns the images, restaurants, packages, stewardSays and
 * sameHotels arrays into lists, passing each element to the RestaurantInfo, PackageInfo,
 * StewardSayInfo or HotelInfo constructor. Nested hotels and steward entries can hold hotels
 * themselves, so parsing recurses as deep as the JSON nests. Fields the constructor does not read
 * are filled only through setters.
 */
package com.calritia.app.model;

import cn.valsalor.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒店信息对象
 */
public class HotelInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String hotelName;// 酒店名称
	private String imageUrl;// 酒店图片
	private String levelName;// 星级
	private String areaName;// 所属城市
	/**
	 * Null when the JSON has no non-empty images array. It can still be an empty list when
	 * StringUtil.isEmpty rejects every entry.
	 */
	private List<String> imgList;// 图片列表
	private String maxPrice;// 最高价格
	private String minPrice;// 最低价格
	private String maxTable;// 最大桌数
	private String table;//桌均标准价格
	private boolean isFav;// 是否收藏
	private String address;// 酒店地址
	private double lng;// 经度
	private double lat;// 纬度
	private String promoInfo;// 活动提示
	private String intro;// 介绍
	private List<RestaurantInfo> restaurantList;// 餐厅列表
	private List<PackageInfo> packageList;// 套餐列表
	private List<StewardSayInfo> stewardSayList;// 管家说列表
	private List<HotelInfo> sameHotelList;// 周边婚宴列表
	/**
	 * Starts as an empty string and keeps it unless the JSON has a non-empty gifts array; then it
	 * holds that array's JSON text. No setter changes it.
	 */
	private String giftsjsonArray="";

	
	/**
	 * The constructor never reads this field, the next four or minTable from JSON; they stay null,
	 * or 0 for position, until a setter assigns them.
	 */
	private String pirce;
	private int position;
	private String space;
	private String type;
	private String value;
	private String minTable;
	
	private String shareTitle;
	private String shareContent;
	private String shareImage;
	private String shareUrl;
	
	
	/**
	 * Leaves every field at its default: giftsjsonArray is an empty string and every list is null.
	 */
	public HotelInfo() {

	}
	
	/**
	 * A null object gives the same result as the no-argument constructor. Missing keys fall back
	 * to org.json defaults: empty strings, 0, false, or NaN for doubles.
	 */
	public HotelInfo(JSONObject jo) {
		if (jo != null) {
			id=jo.optString("id");
			hotelName = jo.optString("hotelName");
			imageUrl =  jo.optString("imageUrl");
			// optInt turns a missing or non-numeric value into 0, so the price strings and
			// maxTable read "0" rather than empty. A JSON value of 12 becomes the string "12".
			minPrice = ""+jo.optInt("minPrice");
			maxPrice = ""+jo.optInt("maxPrice");
			maxTable = ""+jo.optInt("maxTable");
			// table is kept as raw text, unlike maxTable, which goes through optInt.
			table=jo.optString("table");
			levelName = jo.optString("levelName");
			areaName = jo.optString("areaName");

			JSONArray gifts = jo.optJSONArray("gifts");
			// A missing or empty array leaves the empty-string default in place.
			if(gifts!=null&&gifts.length()>0){
				giftsjsonArray=gifts.toString();
			}
			
			shareTitle = jo.optString("shareTitle");
			shareContent = jo.optString("shareContent");
			shareImage = jo.optString("shareImage");
			shareUrl = jo.optString("shareUrl");
			
			JSONArray images = jo.optJSONArray("images");
			// The list is created only for a non-empty array, so getImgList returns null rather
			// than an empty list when there are no images.
			if (images != null && images.length() > 0) {
				imgList = new ArrayList<String>();
				for (int i = 0; i < images.length(); i++) {
					String img = images.optString(i);
					if (!StringUtil.isEmpty(img)) {
						imgList.add(img);
					}
				}
			}
			isFav = jo.optBoolean("favorite");
			address = jo.optString("address");
			
			// Longitude comes from the key "lon". optDouble returns NaN when the key is missing,
			// so a missing coordinate is not 0.
			lng = jo.optDouble("lon");
			lat = jo.optDouble("lat");
			promoInfo = jo.optString("promoInfo");
			intro = jo.optString("intro");
			JSONArray restaurants = jo.optJSONArray("restaurants");
			if (restaurants != null && restaurants.length() > 0) {
				restaurantList = new ArrayList<RestaurantInfo>();
				for (int i = 0; i < restaurants.length(); i++) {
					// optJSONObject returns null for a non-object element. RestaurantInfo then
					// yields an object with default fields, which is still added, so the list
					// length equals the array length.
					RestaurantInfo ri = new RestaurantInfo(restaurants.optJSONObject(i));
					restaurantList.add(ri);
				}
			}
			JSONArray packages = jo.optJSONArray("packages");
			if (packages != null && packages.length() > 0) {
				packageList = new ArrayList<PackageInfo>();
				for (int i = 0; i < packages.length(); i++) {
					// Follows the restaurant pattern: one PackageInfo per element, with non-object
					// elements added as default-filled objects.
					PackageInfo pi = new PackageInfo(packages.optJSONObject(i));
					packageList.add(pi);
				}
			}
			
			JSONArray stewardSays = jo.optJSONArray("stewardSays");
			if (stewardSays != null && stewardSays.length() > 0) {
				stewardSayList = new ArrayList<StewardSayInfo>();
				for (int i = 0; i < stewardSays.length(); i++) {
					// StewardSayInfo reads its argument with no null check, so a non-object
					// element here throws NullPointerException.
					StewardSayInfo ssi = new StewardSayInfo(stewardSays.optJSONObject(i));
					stewardSayList.add(ssi);
				}
			}
			
			JSONArray sameHotels = jo.optJSONArray("sameHotels");
			if (sameHotels != null && sameHotels.length() > 0) {
				sameHotelList = new ArrayList<HotelInfo>();
				for (int i = 0; i < sameHotels.length(); i++) {
					// Recursive call: each nearby hotel is parsed by this same constructor,
					// including its own sameHotels array.
					HotelInfo hi = new HotelInfo(sameHotels.optJSONObject(i));
					sameHotelList.add(hi);
				}
			}
		}
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getMaxPrice() {
		return maxPrice;
	}


	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}


	public String getMinPrice() {
		return minPrice;
	}


	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}


	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	public String getPirce() {
		return pirce;
	}


	public void setPirce(String pirce) {
		this.pirce = pirce;
	}


	public String getSpace() {
		return space;
	}


	public void setSpace(String space) {
		this.space = space;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}
	
	public String getMinTable() {
		return minTable;
	}


	public void setMinTable(String minTable) {
		this.minTable = minTable;
	}
	
	public String getMaxTable() {
		return maxTable;
	}

	public void setMaxTable(String maxTable) {
		this.maxTable = maxTable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<String> getImgList() {
		return imgList;
	}


	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	
	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPromoInfo() {
		return promoInfo;
	}

	public void setPromoInfo(String promoInfo) {
		this.promoInfo = promoInfo;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public List<RestaurantInfo> getRestaurantList() {
		return restaurantList;
	}

	public void setRestaurantList(List<RestaurantInfo> restaurantList) {
		this.restaurantList = restaurantList;
	}

	public List<PackageInfo> getPackageList() {
		return packageList;
	}

	public void setPackageList(List<PackageInfo> packageList) {
		this.packageList = packageList;
	}

	public List<StewardSayInfo> getStewardSayList() {
		return stewardSayList;
	}

	public void setStewardSayList(List<StewardSayInfo> stewardSayList) {
		this.stewardSayList = stewardSayList;
	}

	public List<HotelInfo> getSameHotelList() {
		return sameHotelList;
	}

	public void setSameHotelList(List<HotelInfo> sameHotelList) {
		this.sameHotelList = sameHotelList;
	}

	/**
	 * Returns the serialized gifts array, or an empty string when the JSON had none or it was
	 * empty.
	 */
	public String getGiftsjsonArray() {
		return giftsjsonArray;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

}
