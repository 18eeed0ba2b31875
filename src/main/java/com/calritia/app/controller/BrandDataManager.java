/*
 * Fetches brand and case data from the server and turns the JSON replies into model objects for
 * callers. Each public fetch method first asks NetworkManager whether data is up; if not, it calls
 * onNetWorkError and sends nothing. Otherwise it builds an HttpManager for a GET on one endpoint,
 * attaches an IPreRequestListener that passes onPreExecute and onError straight to the caller's
 * ContentListener, and starts the request. On success the reply is cast to JSONObject and then
 * handled in one of three ways: passed on as is, narrowed to its "data" member, or parsed by
 * initCaseDataList or getBrandDataList into a ResultInfo with paging totals. When the reply is
 * null, the caller gets no success callback.
 */
package com.calritia.app.controller;

import com.calritia.app.model.Banner;
import com.calritia.app.model.BrandInfo;
import com.calritia.app.model.ClassicBrand;
import com.calritia.app.model.ClassicCase;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.request.BaseHttpManager;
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

public class BrandDataManager {
    private static BrandDataManager instance;
    
    /**
     * Creates the single shared instance on the first call and returns it afterwards; the class
     * holds no other state, so all callers share one helper.
     */
    public static BrandDataManager instance()
    {
        if(instance == null)
            instance = new BrandDataManager();
        return instance;
    }
    
    /***
     * 案例集
     * @param params
     * @param listener
     */
    public void getBrandCaseListInfo(Map<String,String> params,final ContentListener<ResultInfo<ClassicCase>> listener){
    	// Caller-supplied params go unchanged to the "api/caseMain" GET, and each reply is parsed
    	// by initCaseDataList into a fresh ResultInfo.
    	if (NetworkManager.instance().isDataUp()) {
			final HttpManager httpManager = new HttpManager(HttpMothed.GET,
					"api/caseMain", params);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							ResultInfo<ClassicCase> nInfo = new ResultInfo<ClassicCase>();
							JSONObject data = (JSONObject) result.getResponse();
							if (data != null) {
								ResultInfo<ClassicCase> info = initCaseDataList(
		        						nInfo, data);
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
     * 品牌集
     * @param params
     * @param listener
     */
    public void getBrandbrandListInfo(Map<String,String> params,final ContentListener<ResultInfo<ClassicBrand>> listener){
    	// Follows the same flow as the case list, against "api/brandMain", with getBrandDataList
    	// grouping the brands.
    	if (NetworkManager.instance().isDataUp()) {
			final HttpManager httpManager = new HttpManager(HttpMothed.GET,
					"api/brandMain", params);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							ResultInfo<ClassicBrand> nInfo = new ResultInfo<ClassicBrand>();
							JSONObject data = (JSONObject) result.getResponse();
							if (data != null) {
								ResultInfo<ClassicBrand> info = getBrandDataList(
		        						nInfo, data);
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
    
	public void getBrandInfo(String brandID,String pageIndex,final ContentListener<JSONObject> contentListener){
		if (NetworkManager.instance().isDataUp()) {
			// The page index is sent as an ordinary entry of the parameter map under
			// "X-PageIndex", next to the brand id; the whole reply object is handed on without
			// parsing.
			Map<String,String> parmars = new HashMap<String, String>();
			parmars.put("id", brandID);
			parmars.put("X-PageIndex", pageIndex);
			final HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/brand", parmars);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							JSONObject json = (JSONObject) result.getResponse();
							if(json != null){
								contentListener.onSuccess(json);
							}
						}

						@Override
						public void onError(String code, String msg) {
							contentListener.onError(code, msg);
						}

						@Override
						public void onPreExecute() {
							contentListener.onPreExecute();
						}
					});
			httpManager.request();
		} else {
			contentListener.onNetWorkError();
		}

    }
	
	public void getCaseInfo(String brandID,String caseId,final ContentListener<JSONObject> contentListener){
		if (NetworkManager.instance().isDataUp()) {
			Map<String,String> parmars = new HashMap<String, String>();
			// The brand id travels under the key "brandType", while "id" carries the case id.
			parmars.put("brandType", brandID);
			parmars.put("id", caseId);
			final HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/case", parmars);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							JSONObject json = (JSONObject) result.getResponse();
							if(json != null){
								// optJSONObject yields null when "data" is missing or is not an
								// object, so the listener can receive null here even though the
								// reply itself was present.
								JSONObject data=json.optJSONObject("data");
								contentListener.onSuccess(data);
							}
						}

						@Override
						public void onError(String code, String msg) {
							contentListener.onError(code, msg);
						}

						@Override
						public void onPreExecute() {
							contentListener.onPreExecute();
						}
					});
			httpManager.request();
		} else {
			contentListener.onNetWorkError();
		}

    }
	
	public void getBrandSerach(Map<String,String> params,final ContentListener<ResultInfo<JSONObject>> contentListener){
		if (NetworkManager.instance().isDataUp()) {
			final HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/brandSearch", params);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							ResultInfo<JSONObject> nInfo = new ResultInfo<JSONObject>();
							List<JSONObject> jsonList=new ArrayList<JSONObject>();
							JSONObject brandjObject = (JSONObject) result.getResponse();
							if (brandjObject != null) {
								JSONArray jsonArray = brandjObject.optJSONArray("data");
								// Totals are read from the top level of the reply, and a missing
								// key gives 0.
								nInfo.setTotalPage(brandjObject.optInt("totalPage"));
								nInfo.setTotalCount(brandjObject.optInt("totalCount"));
								if(jsonArray != null && jsonArray.length() > 0){
									for(int i=0; i<jsonArray.length(); i++){
										try {
											// An array element that is not a JSON object makes
											// getJSONObject throw; it is logged and skipped, so
											// the list can be shorter than the array. For example,
											// [{...}, 5, {...}] yields two entries.
											JSONObject jsonObject =jsonArray.getJSONObject(i);
											jsonList.add(jsonObject);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								// This is set whenever the reply is non-null, so a missing "data"
								// array gives callers an empty list.
								nInfo.setInfoList(jsonList);
								contentListener.onSuccess(nInfo);
							}
						}

						@Override
						public void onError(String code, String msg) {
							contentListener.onError(code, msg);
						}

						@Override
						public void onPreExecute() {
							contentListener.onPreExecute();
						}
					});
			httpManager.request();
		} else {
			contentListener.onNetWorkError();
		}

    }
	
	 /**
     * 案例
     * @param RInfo
     * @param data
     * @return
     */
    public ResultInfo<ClassicCase> initCaseDataList(ResultInfo<ClassicCase> RInfo,JSONObject data){
    	// Expects a reply shaped as {totalPage, totalCount, data:{cases:[...],
    	// brandBanners:[...]}}, where the totals sit at the top level and the lists sit inside the
    	// inner "data" object.
    	List<ClassicCase> list = new ArrayList<ClassicCase>();
    	List<Banner> banners = new ArrayList<Banner>();
    	RInfo.setTotalPage(data.optInt("totalPage"));
    	RInfo.setTotalCount(data.optInt("totalCount"));
    	if(data != null){
    		JSONObject jsonObject=data.optJSONObject("data");
    		if(jsonObject != null){
    			JSONArray newsArray = jsonObject.optJSONArray("cases");
    			JSONArray bannerArray=jsonObject.optJSONArray("brandBanners");
    			if(newsArray != null && newsArray.length() > 0){
    				for (int i = 0; i < newsArray.length(); i++) {
    					// Banners are parsed only while handling the first case, yet every case
    					// receives the same banners list object, so all ClassicCase entries share
    					// one banner list. If "cases" is empty, no banners are parsed at all.
    					if(i == 0){
    						ClassicCase info = new ClassicCase();
    						//轮转
    						if(bannerArray != null){
    							for (int i2 = 0; i2 < bannerArray.length(); i2++) {
    								Banner banner=new Banner();
    								banner.setId(bannerArray.optJSONObject(i2).optString("id"));
    								banner.setImageUrl(bannerArray.optJSONObject(i2).optString("imageUrl"));
    								banner.setUrl(bannerArray.optJSONObject(i2).optString("url"));
    								// Each banner's "bannerName" is stored as its title.
    								banner.setTitle(bannerArray.optJSONObject(i2).optString("bannerName"));
        							banners.add(banner);
								}
    						}
    						info.setId(newsArray.optJSONObject(i).optString("id"));
    						info.setImgurl(newsArray.optJSONObject(i).optString("imageUrl"));
    						// "brandName" is stored as the case's info and "titleName" as its
    						// name.
    						info.setInfo(newsArray.optJSONObject(i).optString("brandName"));
    						info.setName(newsArray.optJSONObject(i).optString("titleName"));
    						info.setBannerList(banners);
    						list.add(info);
    					}else {
    						ClassicCase info = new ClassicCase();
    						info.setId(newsArray.optJSONObject(i).optString("id"));
    						info.setImgurl(newsArray.optJSONObject(i).optString("imageUrl"));
    						info.setInfo(newsArray.optJSONObject(i).optString("brandName"));
    						info.setName(newsArray.optJSONObject(i).optString("titleName"));
    						info.setBannerList(banners);
    						list.add(info);
    					}
    				}
    			}
    			// The list is set only when the inner "data" object exists; otherwise RInfo
    			// carries the totals but no list from this method.
    			RInfo.setInfoList(list);
    		}
    	}
    	return RInfo;
    }
    /**
     * 品牌
     * @param RInfo
     * @param data
     * @return
     */
    public ResultInfo<ClassicBrand> getBrandDataList(ResultInfo<ClassicBrand> RInfo,JSONObject data){
		// Here "data" is an array of arrays. Each inner array is one group of brands and becomes
		// one ClassicBrand.
		if (data != null) {
			List<ClassicBrand> list = new ArrayList<ClassicBrand>();
			String titleString="";
			JSONArray newsArray = data.optJSONArray("data");
			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));
			if (newsArray != null && newsArray.length() > 0) {
				for (int i = 0; i < newsArray.length(); i++) {
					ClassicBrand info = new ClassicBrand();
					List<BrandInfo> brandInfos=new ArrayList<BrandInfo>();
					try {
						JSONArray jsonArray=newsArray.getJSONArray(i);
						for (int j = 0; j < jsonArray.length(); j++) {
							// The group name is overwritten for each entry, so it ends as the
							// brandType of the group's last brand. For example, entries typed "A"
							// and "A" give the name "A".
							titleString=jsonArray.getJSONObject(j).optString("brandType");
							BrandInfo brandInfo = new BrandInfo();
							brandInfo.setId(jsonArray.getJSONObject(j).optString("id"));
							brandInfo.setBrandName(jsonArray.getJSONObject(j).optString("titleName"));
							brandInfo.setLogo(jsonArray.getJSONObject(j).optString("imageUrl"));
							brandInfo.setBrandType(jsonArray.getJSONObject(j).optString("brandType"));
							brandInfo.setMessage(jsonArray.getJSONObject(j).optString("message"));
							brandInfos.add(brandInfo);
						}
						info.setName(titleString);
						// This setter stores the group's BrandInfo list.
						info.setBannerList(brandInfos);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					list.add(info);
				}
			}
			RInfo.setInfoList(list);
		}
		return RInfo;
    }
}
