/*
 * Loads paged lists of hotels, steward posts and bride-say posts from the server and turns each
 * JSON page into a ResultInfo of model objects. The three request methods share the pattern of a
 * network check, an HttpManager GET, a listener that forwards callbacks, and request(). On success
 * each passes the response to its matching parser. The parsers fill the ResultInfo they are given
 * with totalPage, totalCount and one model per element of the "data" array, reading fields with
 * optString so missing keys become empty strings.
 */
package com.calritia.app.controller;

import com.calritia.app.model.BrideInfo;
import com.calritia.app.model.BrideMemberInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.ManagerInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.model.StewardInfo;
import com.calritia.app.request.BaseHttpManager.IPreRequestListener;
import com.calritia.app.request.ContentListener;
import com.calritia.app.request.HttpManager;
import com.calritia.app.request.HttpMothed;
import com.calritia.app.utils.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店接口请求类管理
 */
public class HotelManager {
	// 实例
	private static HotelManager instance;

	/**
	 * Lazily creates the shared instance on the first call and returns the same object afterwards;
	 * the public constructor still allows other instances.
	 */
	public static HotelManager instance() {
		if (instance == null) {
			instance = new HotelManager();
		}
		return instance;
	}

	public HotelManager() {

	}
	
	/**
	 * 获取酒店列表
	 * @param params
	 * @param listener
	 */
	public void getHotelListInfo(Map<String, String> params, final ContentListener<ResultInfo<HotelInfo>> listener) {
		if (NetworkManager.instance().isDataUp()) {
			// The caller's map is sent unchanged, so filters and paging for the hotel list come
			// entirely from the caller.
			HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/hotel", params);
			httpManager.setRequestListener(new IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					ResultInfo<HotelInfo> nInfo = new ResultInfo<HotelInfo>();
					JSONObject data = (JSONObject) result.getResponse();
					// A null response produces no callback at all, so the caller sees onPreExecute
					// with nothing after it.
					if (data != null) {
						ResultInfo<HotelInfo> info = getHotelList(nInfo, data);
						listener.onSuccess(info);
					}
				}

				@Override
				public void onError(String code, String msg) {
					listener.onError(code, msg);
				}

				@Override
				public void onPreExecute() {
					listener.onPreExecute();
				}
			});
			httpManager.request();
		} else {
			listener.onNetWorkError();
		}
	}

	/**
	 * 获取管家列表
	 */
	public void getStewordListInfo(Map<String, String> params, final ContentListener<ResultInfo<ManagerInfo>> listener) {
		if (NetworkManager.instance().isDataUp()) {
			HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/stewardsay", params);
			httpManager.setRequestListener(new IPreRequestListener() {
				@Override
				public void onSuccess(ServiceInfo result) {
					ResultInfo<ManagerInfo> nInfo = new ResultInfo<ManagerInfo>();
					JSONObject data = (JSONObject) result.getResponse();
					if (data != null) {
						ResultInfo<ManagerInfo> info = getStewardInfoList(nInfo, data);
						listener.onSuccess(info);
					}
				}

				@Override
				public void onError(String code, String msg) {
					listener.onError(code, msg);
				}

				@Override
				public void onPreExecute() {
					listener.onPreExecute();
				}
			});
			httpManager.request();
		} else {
			listener.onNetWorkError();
		}
	}

	/**
	 * 获取新娘说列表
	 * @param brideSayType
	 * @param pageIndex
	 * @param listener
	 */
	public void getBrideListInfo(String brideSayType,int pageIndex, final ContentListener<ResultInfo<BrideInfo>> listener) {
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("brideSayType", brideSayType);
			// The page number travels as an ordinary parameter named "X-PageIndex" in the request
			// map; page 2 is sent as "2".
			parmars.put("X-PageIndex", pageIndex+"");
			HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/bridesay", parmars);
			httpManager.setRequestListener(new IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					ResultInfo<BrideInfo> nInfo = new ResultInfo<BrideInfo>();
					JSONObject data = (JSONObject) result.getResponse();
					// There is no null check here, because getBrideInfoList returns the fresh
					// ResultInfo untouched when data is null. The listener then gets an object
					// with no totals or list set.
					ResultInfo<BrideInfo> info = getBrideInfoList(nInfo, data);
					listener.onSuccess(info);
				}

				@Override
				public void onError(String code, String msg) {
					listener.onError(code, msg);
				}

				@Override
				public void onPreExecute() {
					listener.onPreExecute();
				}
			});
			httpManager.request();
		} else {
			listener.onNetWorkError();
		}
	}

	
	/***
	 * 解析数据集合
	 * @param RInfo
	 * @param data
	 * @return
	 */
	public ResultInfo<HotelInfo> getHotelList(ResultInfo<HotelInfo>  RInfo,JSONObject data){
		// RInfo must be non-null; it is filled in place and the same object is returned. Every
		// element of "data" must be a JSON object, since each field read calls optJSONObject(i)
		// and then a method on the result.
		if (data != null) {
			List<HotelInfo> list = new ArrayList<HotelInfo>();
			JSONArray newsArray = data.optJSONArray("data");
			// optInt gives 0 for a missing or non-numeric total, so an absent totalPage reads as
			// zero pages.
			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));
			if (newsArray != null && newsArray.length() > 0) {
				for (int i = 0; i < newsArray.length(); i++) {
					HotelInfo info = new HotelInfo();
					info.setId(newsArray.optJSONObject(i).optString("id"));
					info.setHotelName(newsArray.optJSONObject(i)	.optString("hotelName"));
					info.setImageUrl(newsArray.optJSONObject(i).optString("imageUrl"));
					info.setMinPrice(newsArray.optJSONObject(i).optString("minPrice"));
					info.setMaxPrice(newsArray.optJSONObject(i).optString("maxPrice"));
					info.setMaxTable(newsArray.optJSONObject(i).optString("maxTable"));
					info.setTable(newsArray.optJSONObject(i).optString("table"));
					info.setLevelName(newsArray.optJSONObject(i).optString("levelName"));
					info.setAreaName(newsArray.optJSONObject(i).optString("areaName"));
					list.add(info);
				}
			}
			// When data is non-null the list is always set, and it is empty if "data" is missing
			// or empty, so callers can iterate it without a null check.
			RInfo.setInfoList(list);
		}
		return RInfo;
	}
	
	/***
	 * 解析数据集合
	 * @param RInfo
	 * @param data
	 * @return
	 */
	public ResultInfo<ManagerInfo> getStewardInfoList(ResultInfo<ManagerInfo>  RInfo,JSONObject data){
		if (data != null) {
			List<ManagerInfo> list = new ArrayList<ManagerInfo>();
			JSONArray mArray = data.optJSONArray("data");
			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));
			if (mArray != null && mArray.length() > 0) {
				for (int i = 0; i < mArray.length(); i++) {
					ManagerInfo info = new ManagerInfo();
					info.setId(mArray.optJSONObject(i).optString("id"));
					info.setImageUrl(mArray.optJSONObject(i).optString("imageUrl"));
					info.setTitleName(mArray.optJSONObject(i).optString("titleName"));
					info.setWeddingTime(mArray.optJSONObject(i).optString("weddingTime"));
					info.setPublishTime(mArray.optJSONObject(i).optString("publishTime"));
					// The nested steward object is copied field by field, while the nested hotel
					// object is handed whole to the HotelInfo(JSONObject) constructor. Either one
					// is left unset on ManagerInfo when the key is absent.
					JSONObject sObject = mArray.optJSONObject(i).optJSONObject("steward");
					if (sObject != null) {
						StewardInfo sInfo = new StewardInfo();
						sInfo.setId(sObject.optString("id"));
						sInfo.setName(sObject.optString("name"));
						sInfo.setAvatar(sObject.optString("avatar"));
						sInfo.setScore(sObject.optString("score"));
						sInfo.setPhone(sObject.optString("phone"));
						info.setStrInfo(sInfo);
					}
					
					JSONObject hObject = mArray.optJSONObject(i).optJSONObject("hotel");
					if (hObject != null) {
						HotelInfo hInfo = new HotelInfo(hObject);
						info.setHotInfo(hInfo);
					}
					list.add(info);
				}
			}
			RInfo.setInfoList(list);
		}
		return RInfo;
	}
	
	/***
	 * 解析数据集合
	 * @param RInfo
	 * @param data
	 * @return
	 */
	public ResultInfo<BrideInfo> getBrideInfoList(ResultInfo<BrideInfo>  RInfo,JSONObject data){
		if (data != null) {
			List<BrideInfo> list = new ArrayList<BrideInfo>();
			JSONArray mArray = data.optJSONArray("data");
			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));
			if (mArray != null && mArray.length() > 0) {
				for (int i = 0; i < mArray.length(); i++) {
					BrideInfo info = new BrideInfo();
					info.setId(mArray.optJSONObject(i).optString("id"));
					info.setTitle(mArray.optJSONObject(i).optString("title"));
					info.setCommentCount(mArray.optJSONObject(i).optString("commentCount"));
					// The nested brideMember is copied into a BrideMemberInfo only when present;
					// otherwise the BrideInfo keeps no member info.
					JSONObject bObject = mArray.optJSONObject(i).optJSONObject("brideMember");
					if (bObject != null) {
						BrideMemberInfo bInfo = new BrideMemberInfo();
						bInfo.setAvatar(bObject.optString("avatar"));
						bInfo.setPhone(bObject.optString("phone"));
						bInfo.setPassword(bObject.optString("password"));
						bInfo.setNickName(bObject.optString("nickName"));
						bInfo.setLastTime(bObject.optString("lastTime"));
						bInfo.setId(bObject.optString("id"));
						info.setBrideInfo(bInfo);
					}
					info.setPublishTime(mArray.optJSONObject(i).optString("publishTime"));
					info.setIntro(mArray.optJSONObject(i).optString("intro"));
					info.setLike(mArray.optJSONObject(i).optString("like"));
					info.setImageUrl(mArray.optJSONObject(i).optString("imageUrl"));
					// Each image entry is read with get and cast to String. A JSONException on one
					// index is printed and that entry is skipped, so the list can be shorter than
					// the array.
					JSONArray imgArray = mArray.optJSONObject(i).optJSONArray("images");
					List<String> brideImgs = new ArrayList<String>();
					if (imgArray != null) {
						int size = imgArray.length();
						brideImgs = new ArrayList<String>();
						for (int j = 0; j < size; j++) {
							try {
								brideImgs.add((String) imgArray.get(j));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// The image list is always set, and it is empty when "images" is absent, so it
					// is never null.
					info.setImgsList(brideImgs);
					list.add(info);
				}
			}
			RInfo.setInfoList(list);
		}
		return RInfo;
	}
	
}
