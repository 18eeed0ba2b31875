/*
 * Builds one snapshot of app-wide settings from a single JSON object: a version string, several
 * URLs, a hotel price range and many option lists for areas, hotels, steward styles, wedding cars,
 * gifts and type categories. All parsing happens in the constructor in one pass. A list whose key
 * is missing or not an array keeps its starting value, and array entries that are not objects are
 * skipped. Two values also leave the object: config.servicePhone goes into a static field on
 * ConfigManager, and the raw orderBrandType array text goes to ConfigManager's setString, so
 * building one changes shared state. After construction the getters and setters hand fields in and
 * out directly, with no copying or checks.
 */
package com.calritia.app.model;

import com.calritia.app.ConfigManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统配置的实体类
 */
public class ConfigInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * jo must be non-null, since the first read dereferences it. Missing string keys become empty
	 * strings through optString rather than null, so callers can't tell an absent URL from an
	 * empty one. Lists given a value at their declaration already exist when this body runs,
	 * because field initializers run before the constructor body, which is why several loops below
	 * add to them without creating them first.
	 */
	public ConfigInfo(JSONObject jo) {
		this.v = jo.optString("v"); //系统维护的版本号
		// The JSON key is aboutUsUrl, but the value lands in aboutUs and is what getAboutUs
		// returns.
		this.aboutUs = jo.optString("aboutUsUrl");
		this.weddingBookUrl = jo.optString("weddingBookUrl");
		this.orderDetailUrl = jo.optString("orderDetailUrl");
		this.regeditUrl = jo.optString("regeditUrl");
		this.chatOnlineUrl = jo.optString("chatOnlineUrl");
		// This may be null when "config" is absent.
		JSONObject configJson = jo.optJSONObject("config");
		
		// This writes a static field on ConfigManager, so building any ConfigInfo changes the
		// global service phone as a side effect. Without "config" the phone stays as it was.
		if (configJson != null) {
			ConfigManager.phone = configJson.optString("servicePhone");
		}
		
		setAboutUs(aboutUs);

		setWeddingBookUrl(weddingBookUrl);
		setOrderDetailUrl(orderDetailUrl);
		
		// Without "orderBrandType" the string stays empty and the stored one stays as it was.
		JSONArray orderJsonArray = jo.optJSONArray("orderBrandType");
		if (orderJsonArray != null) {
			// toString gives the compact JSON text of the whole array, and that exact text is what
			// ConfigManager receives next.
			orderBrandTypejson = orderJsonArray.toString();
			// The same array is read twice: here it goes to ConfigManager.instance().setString as
			// text under the key orderBrandType, and further down it is parsed into the
			// orderBrandType list.
			ConfigManager.instance().setString("orderBrandType", orderBrandTypejson);
		}
		
		// areaList gets a fresh list only when area is an array; otherwise it stays null, unlike
		// the lists that are created at their declaration.
		JSONArray proviceArrays = jo.optJSONArray("area");
		if(null != proviceArrays){
			int size = proviceArrays.length();
			areaList = new ArrayList<AreaInfo>();
			for(int i = 0 ; i<size ;i++){
				JSONObject proJo = proviceArrays.optJSONObject(i);
				// optJSONObject returns null for entries that are not objects, such as numbers or
				// nested arrays, so those are skipped without ending the loop.
				if(proJo == null){
					continue;
				}
				AreaInfo info = new AreaInfo(proJo);
				// Position is the raw array index, not the count of kept entries, so a skipped
				// entry leaves a gap: for [{...}, 7, {...}] the two AreaInfo get positions 0 and
				// 2.
				info.setPosition(i);
				areaList.add(info);
			}
		}
		jo.optJSONObject("url");

		// Reads the same key as the static ConfigManager.phone above, so both get the same text;
		// if config is absent this field stays null while the static phone keeps its earlier
		// value.
		if(configJson != null){
			servicePhone = configJson.optString("servicePhone");
		}
		
		// hotelLevel was created at declaration, so when this key is missing the getter returns an
		// empty list rather than null.
		JSONArray hotelLevelArrays = jo.optJSONArray("hotelLevel");
		if(null != hotelLevelArrays){
			for (int i = 0; i < hotelLevelArrays.length(); i++) {
				JSONObject hotel = hotelLevelArrays.optJSONObject(i);
				if (hotel==null) {
					continue;
				}
				HotelInfo info = new HotelInfo();
				info.setValue(hotel.optString("value"));
				info.setHotelName(hotel.optString("name"));
				info.setPosition(i);
				hotelLevel.add(info);
			}
		}
		// minPrice and maxPrice stay null when hotelPrice is missing, but become empty strings
		// when the object is there without those keys.
		JSONObject hoteJson = jo.optJSONObject("hotelPrice");
		if(hoteJson!=null){
			minPrice = hoteJson.optString("minPrice");
			maxPrice = hoteJson.optString("maxPrice");
		}
		JSONArray hotelTableArrays = jo.optJSONArray("hotelTable");
		if(null!=hotelTableArrays){
			for (int i = 0; i < hotelTableArrays.length(); i++) {
				JSONObject hotel = hotelTableArrays.optJSONObject(i);
				if(hotel==null){
					continue;
				}
				HotelInfo info = new HotelInfo();
				info.setHotelName(hotel.optString("name"));
				info.setMinTable(hotel.optString("minTable"));
				info.setMaxTable(hotel.optString("maxTable"));
				info.setPosition(i);
				hotelTable.add(info);
			}
		}
		// hotelSort is created only when its key holds an array, so it is null otherwise; its
		// entries get no position, leaving list order as their only order.
		JSONArray hotelSortArrays = jo.optJSONArray("hotelSort");
		if(null!=hotelSortArrays){
			hotelSort = new ArrayList<HotelInfo>();
			for (int i = 0; i < hotelSortArrays.length(); i++) {
				JSONObject hotel = hotelSortArrays.optJSONObject(i);
				if(hotel == null){
					continue;
				}
				HotelInfo info = new HotelInfo();
				info.setValue(hotel.optString("value"));
				info.setHotelName(hotel.optString("name"));
				hotelSort.add(info);
			}
		}

		JSONArray hotelPriceLimitArrays = jo.optJSONArray("hotelPriceLimit");
		if(null!=hotelPriceLimitArrays){
			for (int i = 0; i < hotelPriceLimitArrays.length(); i++) {
				JSONObject hotel_price = hotelPriceLimitArrays.optJSONObject(i);
				if(hotel_price == null){
					continue;
				}
				HotelInfo info = new HotelInfo();
				// The id is the array index as text, for example "2" for the third entry, and it
				// matches the position set next, including the gaps left by skipped entries.
				info.setId(i+"");
				info.setPosition(i);
				info.setHotelName(hotel_price.optString("name"));
				info.setMinPrice(hotel_price.optString("minPrice"));
				info.setMaxPrice(hotel_price.optString("maxPrice"));
				hotelPriceLimit.add(info);
			}
		}
		
		
		// favoriteType, bookContactTime, brandType, orderBrandType and brideSayType all follow one
		// pattern: the list is created only when its key holds an array, so the getter returns
		// null if the key is missing and an empty list if the array is empty or holds no objects.
		JSONArray favoriteArrays = jo.optJSONArray("favoriteType");
		if(null!=favoriteArrays){
			favoriteType = new ArrayList<TypeInfo>();
			for (int i = 0; i < favoriteArrays.length(); i++) {
				JSONObject json = favoriteArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				TypeInfo info = new TypeInfo(json);
				favoriteType.add(info);
			}
			
		}
		
		JSONArray bookContactTimeArrays = jo.optJSONArray("bookContactTime");
		if(null!=bookContactTimeArrays){
			bookContactTime = new ArrayList<TypeInfo>();
			for (int i = 0; i < bookContactTimeArrays.length(); i++) {
				JSONObject json = bookContactTimeArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				TypeInfo info = new TypeInfo(json);
				bookContactTime.add(info);
			}
			
		}
		
		
		JSONArray brandTypeArrays = jo.optJSONArray("brandType");
		if(null!=brandTypeArrays){
			brandType = new ArrayList<TypeInfo>();
			for (int i = 0; i < brandTypeArrays.length(); i++) {
				JSONObject json = brandTypeArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				TypeInfo info = new TypeInfo(json);
				brandType.add(info);
			}
		}
		
		// This second read builds TypeInfo objects that are independent of the text handed to
		// ConfigManager above, so setOrderBrandType later does not change that stored text.
		JSONArray orderBrandTypeArrays = jo.optJSONArray("orderBrandType");
		if(null!=orderBrandTypeArrays){
			orderBrandType = new ArrayList<TypeInfo>();
			for (int i = 0; i < orderBrandTypeArrays.length(); i++) {
				JSONObject json = orderBrandTypeArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				TypeInfo info = new TypeInfo(json);
				orderBrandType.add(info);
			}
			
		}
		
		
		JSONArray brideSayTypeArrays = jo.optJSONArray("brideSayType");
		if(null!=brideSayTypeArrays){
			brideSayType = new ArrayList<TypeInfo>();
			for (int i = 0; i < brideSayTypeArrays.length(); i++) {
				JSONObject json = brideSayTypeArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				TypeInfo info = new TypeInfo(json);
				brideSayType.add(info);
			}
		}
		
		// The five steward lists exist from declaration, so they stay empty when their key is
		// absent; only style and color call setPosition with the array index, while special, table
		// and price do not.
		JSONArray stewardSayStyleArrays = jo.optJSONArray("stewardSayStyle");
		if(null != stewardSayStyleArrays){
			for (int i = 0; i < stewardSayStyleArrays.length(); i++) {
				JSONObject json = stewardSayStyleArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				StewardInfo info = new StewardInfo(json);
				info.setPosition(i);
				stewardSayStyle.add(info);
			}
		}
		
		JSONArray stewardSayColorArrays = jo.optJSONArray("stewardSayColor");
		if(null != stewardSayColorArrays){
			for (int i = 0; i < stewardSayColorArrays.length(); i++) {
				JSONObject json = stewardSayColorArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				StewardInfo info = new StewardInfo(json);
				info.setPosition(i);
				stewardSayColor.add(info);
			}
		}
		
		
		
		JSONArray stewardSaySpecialArrays = jo.optJSONArray("stewardSaySpecial");
		if(null != stewardSaySpecialArrays){
			for (int i = 0; i < stewardSaySpecialArrays.length(); i++) {
				JSONObject json = stewardSaySpecialArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				StewardInfo info = new StewardInfo(json);
				stewardSaySpecial.add(info);
			}
		}
		
		JSONArray stewardSayTableArrays = jo.optJSONArray("stewardSayTable");
		if(null != stewardSayTableArrays){
			for (int i = 0; i < stewardSayTableArrays.length(); i++) {
				JSONObject json = stewardSayTableArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				StewardInfo info = new StewardInfo(json);
				stewardSayTable.add(info);
			}
		}
		
		JSONArray stewardSayPriceArrays = jo.optJSONArray("stewardSayPrice");
		if(null != stewardSayPriceArrays){
			for (int i = 0; i < stewardSayPriceArrays.length(); i++) {
				JSONObject json = stewardSayPriceArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				StewardInfo info = new StewardInfo(json);
				stewardSayPrice.add(info);
			}
		}
		
		
		// The five wedding car lists also exist from declaration; only brand and special call
		// setPosition, while type, color and sort rely on list order alone.
		JSONArray weddingCarTypeArrays = jo.optJSONArray("weddingCarType");
		if(null != weddingCarTypeArrays){
			for (int i = 0; i < weddingCarTypeArrays.length(); i++) {
				JSONObject json = weddingCarTypeArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				WeddingInfo info = new WeddingInfo(json);
				weddingCarType.add(info);
			}
		}
		
		JSONArray weddingCarBrandArrays = jo.optJSONArray("weddingCarBrand");
		if(null != weddingCarBrandArrays){
			for (int i = 0; i < weddingCarBrandArrays.length(); i++) {
				JSONObject json = weddingCarBrandArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				WeddingInfo info = new WeddingInfo(json);
				info.setPosition(i);
				weddingCarBrand.add(info);
			}
		}
		
		
		JSONArray weddingCarSpecialArrays = jo.optJSONArray("weddingCarSpecial");
		if(null != weddingCarSpecialArrays){
			for (int i = 0; i < weddingCarSpecialArrays.length(); i++) {
				JSONObject json = weddingCarSpecialArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				WeddingInfo info = new WeddingInfo(json);
				info.setPosition(i);
				weddingCarSpecial.add(info);
			}
		}
		
		
		JSONArray weddingCarColorArrays = jo.optJSONArray("weddingCarColor");
		if(null != weddingCarColorArrays){
			for (int i = 0; i < weddingCarColorArrays.length(); i++) {
				JSONObject json = weddingCarColorArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				WeddingInfo info = new WeddingInfo(json);
				weddingCarColor.add(info);
			}
		}
		
		JSONArray weddingCarSortArrays = jo.optJSONArray("weddingCarSort");
		if(null != weddingCarSortArrays){
			for (int i = 0; i < weddingCarSortArrays.length(); i++) {
				JSONObject json = weddingCarSortArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				WeddingInfo info = new WeddingInfo(json);
				weddingCarSort.add(info);
			}
		}
		
		
		// The JSON key is gifts, parsed into TypeInfo like the type lists above, but this list
		// exists from declaration, so it is empty rather than null when gifts is missing.
		JSONArray giftsTypeArrays = jo.optJSONArray("gifts");
		if(null != giftsTypeArrays){
			for (int i = 0; i < giftsTypeArrays.length(); i++) {
				JSONObject json = giftsTypeArrays.optJSONObject(i);
				if(json == null){
					continue;
				}
				TypeInfo info = new TypeInfo(json);
				giftsType.add(info);
			}
		}
	}
	
	/**
	 * Read from key v; an empty string when the key is missing.
	 */
	private String v;
	
	private List<AreaInfo> areaList;
	
	private String aboutUs;
	
	/**
	 * An instance copy of config.servicePhone; setServicePhone changes only this field and leaves
	 * ConfigManager.phone alone.
	 */
	private String servicePhone;
	
	private List<HotelInfo> hotelLevel =  new ArrayList<HotelInfo>();
	
	private String minPrice;
	
	private String maxPrice;

	private List<HotelInfo> hotelTable =  new ArrayList<HotelInfo>();
	
	/**
	 * Null unless hotelSort was an array in the source JSON.
	 */
	private List<HotelInfo> hotelSort;
	
	private List<TypeInfo> favoriteType;
	
	private List<TypeInfo> bookContactTime;
	
	private List<TypeInfo> brandType;
	
	private List<TypeInfo> orderBrandType;
	
	private List<TypeInfo> brideSayType;
	
	private List<HotelInfo> hotelPriceLimit = new ArrayList<HotelInfo>();
	
	private List<StewardInfo> stewardSayStyle = new ArrayList<StewardInfo>();
	
	private List<StewardInfo> stewardSayColor = new ArrayList<StewardInfo>();
	
	private List<StewardInfo> stewardSaySpecial = new ArrayList<StewardInfo>();
	
	private List<StewardInfo> stewardSayTable = new ArrayList<StewardInfo>();
	
	private List<StewardInfo> stewardSayPrice = new ArrayList<StewardInfo>();
	
	private List<WeddingInfo> weddingCarType = new ArrayList<WeddingInfo>();
	
	private List<WeddingInfo> weddingCarBrand = new ArrayList<WeddingInfo>();
	
	private List<WeddingInfo> weddingCarSpecial = new ArrayList<WeddingInfo>();
	
	private List<WeddingInfo> weddingCarColor = new ArrayList<WeddingInfo>();
	
	private List<WeddingInfo> weddingCarSort = new ArrayList<WeddingInfo>();
	
	/**
	 * weddingBookUrl, orderDetailUrl, regeditUrl and chatOnlineUrl are each an empty string when
	 * their key is missing, never null after construction.
	 */
	private String weddingBookUrl;
	
	private String orderDetailUrl;
	
	/**
	 * This starts as an empty string, and the constructor overwrites it when "orderBrandType" is present.
	 */
	private String orderBrandTypejson = "";
	
	private List<TypeInfo> giftsType = new ArrayList<TypeInfo>();
	
	private String regeditUrl;
	
	private String chatOnlineUrl;
	

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show up in this object; every
	 * list getter here works the same way, and may return null.
	 */
	public List<AreaInfo> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<AreaInfo> areaList) {
		this.areaList = areaList;
	}

	public String getAboutUs() {
		return aboutUs;
	}

	public void setAboutUs(String aboutUs) {
		this.aboutUs = aboutUs;
	}

	/**
	 * Null when config was absent; an empty string when config was present without servicePhone.
	 */
	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public List<HotelInfo> getHotelLevel() {
		return hotelLevel;
	}

	public void setHotelLevel(List<HotelInfo> hotelLevel) {
		this.hotelLevel = hotelLevel;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public List<HotelInfo> getHotelTable() {
		return hotelTable;
	}

	public void setHotelTable(List<HotelInfo> hotelTable) {
		this.hotelTable = hotelTable;
	}

	/**
	 * May be null, unlike getHotelLevel and getHotelTable, which always have a list unless a
	 * setter stored null.
	 */
	public List<HotelInfo> getHotelSort() {
		return hotelSort;
	}

	public void setHotelSort(List<HotelInfo> hotelSort) {
		this.hotelSort = hotelSort;
	}

	public List<TypeInfo> getFavoriteType() {
		return favoriteType;
	}

	public void setFavoriteType(List<TypeInfo> favoriteType) {
		this.favoriteType = favoriteType;
	}

	public List<TypeInfo> getBookContactTime() {
		return bookContactTime;
	}

	public void setBookContactTime(List<TypeInfo> bookContactTime) {
		this.bookContactTime = bookContactTime;
	}

	public List<TypeInfo> getBrandType() {
		return brandType;
	}

	public void setBrandType(List<TypeInfo> brandType) {
		this.brandType = brandType;
	}

	public List<TypeInfo> getOrderBrandType() {
		return orderBrandType;
	}

	public void setOrderBrandType(List<TypeInfo> orderBrandType) {
		this.orderBrandType = orderBrandType;
	}

	public List<TypeInfo> getBrideSayType() {
		return brideSayType;
	}

	public void setBrideSayType(List<TypeInfo> brideSayType) {
		this.brideSayType = brideSayType;
	}

	public List<StewardInfo> getStewardSayStyle() {
		return stewardSayStyle;
	}

	public void setStewardSayStyle(List<StewardInfo> stewardSayStyle) {
		this.stewardSayStyle = stewardSayStyle;
	}

	public List<StewardInfo> getStewardSayColor() {
		return stewardSayColor;
	}

	public void setStewardSayColor(List<StewardInfo> stewardSayColor) {
		this.stewardSayColor = stewardSayColor;
	}

	public List<StewardInfo> getStewardSaySpecial() {
		return stewardSaySpecial;
	}

	public void setStewardSaySpecial(List<StewardInfo> stewardSaySpecial) {
		this.stewardSaySpecial = stewardSaySpecial;
	}

	public List<StewardInfo> getStewardSayTable() {
		return stewardSayTable;
	}

	public void setStewardSayTable(List<StewardInfo> stewardSayTable) {
		this.stewardSayTable = stewardSayTable;
	}

	public List<StewardInfo> getStewardSayPrice() {
		return stewardSayPrice;
	}

	public void setStewardSayPrice(List<StewardInfo> stewardSayPrice) {
		this.stewardSayPrice = stewardSayPrice;
	}

	public List<WeddingInfo> getWeddingCarType() {
		return weddingCarType;
	}

	public void setWeddingCarType(List<WeddingInfo> weddingCarType) {
		this.weddingCarType = weddingCarType;
	}

	public List<WeddingInfo> getWeddingCarBrand() {
		return weddingCarBrand;
	}

	public void setWeddingCarBrand(List<WeddingInfo> weddingCarBrand) {
		this.weddingCarBrand = weddingCarBrand;
	}

	public List<WeddingInfo> getWeddingCarSpecial() {
		return weddingCarSpecial;
	}

	public void setWeddingCarSpecial(List<WeddingInfo> weddingCarSpecial) {
		this.weddingCarSpecial = weddingCarSpecial;
	}

	public List<WeddingInfo> getWeddingCarColor() {
		return weddingCarColor;
	}

	public void setWeddingCarColor(List<WeddingInfo> weddingCarColor) {
		this.weddingCarColor = weddingCarColor;
	}

	public List<WeddingInfo> getWeddingCarSort() {
		return weddingCarSort;
	}

	public void setWeddingCarSort(List<WeddingInfo> weddingCarSort) {
		this.weddingCarSort = weddingCarSort;
	}

	public String getWeddingBookUrl() {
		return weddingBookUrl;
	}

	public void setWeddingBookUrl(String weddingBookUrl) {
		this.weddingBookUrl = weddingBookUrl;
	}

	public String getOrderDetailUrl() {
		return orderDetailUrl;
	}

	public void setOrderDetailUrl(String orderDetailUrl) {
		this.orderDetailUrl = orderDetailUrl;
	}

	public List<TypeInfo> getGiftsType() {
		return giftsType;
	}

	public void setGiftsType(List<TypeInfo> giftsType) {
		this.giftsType = giftsType;
	}

	/**
	 * Each entry carries a name, a min and max price and an id equal to its array index.
	 */
	public List<HotelInfo> getHotelPriceLimit() {
		return hotelPriceLimit;
	}

	public void setHotelPriceLimit(List<HotelInfo> hotelPriceLimit) {
		this.hotelPriceLimit = hotelPriceLimit;
	}

	public String getRegeditUrl() {
		return regeditUrl;
	}

	public void setRegeditUrl(String regeditUrl) {
		this.regeditUrl = regeditUrl;
	}

	/**
	 * An empty string when chatOnlineUrl was missing from the JSON.
	 */
	public String getChatOnlineUrl() {
		return chatOnlineUrl;
	}

	public void setChatOnlineUrl(String chatOnlineUrl) {
		this.chatOnlineUrl = chatOnlineUrl;
	}
	
		
}
