/*
 * Wraps the app's shared server calls and keeps two local caches: the last home-page response and
 * a history of search keywords. Each network method first asks NetworkManager whether data is up,
 * then builds a string parameter map and an HttpManager for one API path. It sets an
 * IPreRequestListener that forwards onPreExecute, onError and onSuccess to the caller's
 * ContentListener, and then calls request(). When data is down, no request is built and only
 * onNetWorkError fires. The home response is also written to a file that getHomeInfoFromLocal
 * reads back, and the keyword methods read, edit and rewrite a single stored List<String>.
 */
package com.calritia.app.controller;

import cn.valsalor.StorageUtil;
import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.model.UploadFile;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.BaseHttpManager.IPreRequestListener;
import com.calritia.app.request.ContentListener;
import com.calritia.app.request.HttpManager;
import com.calritia.app.request.HttpMothed;
import com.calritia.app.utils.NetworkManager;
import com.calritia.app.utils.WeddingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公共接口请求类
 */
public class CommonRequestManager {

	// 实例
	private static CommonRequestManager instance;

	/**
	 * Lazily creates the shared instance on the first call and returns that same object
	 * afterwards; the public constructor still lets callers make separate instances.
	 */
	public static CommonRequestManager instance() {
		if (instance == null) {
			instance = new CommonRequestManager();
		}
		return instance;
	}

	public CommonRequestManager() {

	}

	/**
	 * 获取首页信息接口
	 */
	public void getHomeDate(final ContentListener<JSONObject> listener) {
		// This check decides between the two outcomes: with no data connection the request is
		// never built and the listener only sees onNetWorkError.
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/home", parmars);
			httpManager.setRequestListener(new IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					// The whole response object is handed over as-is, unlike getStewordInfo and
					// search, which unwrap its "data" member first.
					JSONObject data = (JSONObject) result.getResponse();
					listener.onSuccess(data);
					// The cache is written only after the caller has been given the data, and
					// savHomeInfoToLocal skips a null response, so a null result never overwrites
					// an earlier cache.
					savHomeInfoToLocal(data);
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
	 * 获取首页缓存信息
	 * 
	 * @return
	 */
	public JSONObject getHomeInfoFromLocal() {
		// Returns null when the stored string is empty or when reading, casting or JSON parsing
		// throws. On any exception the cache file is deleted, so the next call finds no cache
		// instead of failing on the same bad copy again.
		JSONObject jo = null;
		String path = ConfigManager.getFilePath(HOME_INFO);
		try {
			String str = (String) StorageUtil.FileToObject(path);
			if (!StringUtil.isEmpty(str)) {
				jo = new JSONObject(str);
			}
		} catch (Exception e) {
			File file = new File(path);
			if (file != null) {
				file.delete();
			}
			e.printStackTrace();
		}

		return jo;
	}

	/**
	 * Stores the JSON as its string form, which is why getHomeInfoFromLocal casts the stored
	 * object to String before parsing it.
	 */
	private void savHomeInfoToLocal(JSONObject jo) {
		if (jo != null) {
			String path = ConfigManager.getFilePath(HOME_INFO);
			StorageUtil.SerializeToFile(jo.toString(), path);
		}
	}

	/**
	 * 获取酒店详情
	 */
	public void getHotelDate(String hotelID, final ContentListener<JSONObject> listener) {
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("id", hotelID);
			HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/hotel", parmars);
			httpManager.setRequestListener(new IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					JSONObject data = (JSONObject) result.getResponse();
					listener.onSuccess(data);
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
	 * 获取管家信息
	 * @param stewardID
	 * @param contentListener
	 */
	public void getStewordInfo(String stewardID,final ContentListener<JSONObject> contentListener) {
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("id", stewardID);
			HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/stewardsay", parmars);
			httpManager.setRequestListener(new IPreRequestListener() {
				
				@Override
				public void onSuccess(ServiceInfo result) {
					// If the response is null, no listener callback fires at all. optJSONObject
					// yields null when "data" is absent or is not an object, so onSuccess can
					// still receive null.
					JSONObject json = (JSONObject) result.getResponse();
					if (json != null) {
						JSONObject data = json.optJSONObject("data");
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
		}else{
			contentListener.onNetWorkError();
		}
	}

	// 首页信息
	private static String HOME_INFO = "homeInfo.bin";

	/***
	 * 获取使用过的关键字列表
	 */
	private final String KEYWODS_USED  ="userKeywords.bin";
	/**
	 * Returns whatever object was serialized at the keyword path, cast to a list, and returns null
	 * when the path is empty. Callers below treat null as "no history yet".
	 */
	public List<String> getUsedKeywordList() {
		String path = ConfigManager.getFilePath(KEYWODS_USED);
		if (!StringUtil.isEmpty(path)) {
			return (List<String>) StorageUtil.FileToObject(path);
		} else {
			return null;
		}
	}

	/**
	 * Keeps the history most-recent-first with no duplicates and at most 10 entries. For example,
	 * with [a, b, c], adding b gives [b, a, c]; with 10 stored entries, adding a new one gives 11,
	 * and the oldest is dropped on save.
	 */
	public void addUsedKeyword(String keyword) {
		List<String> list = getUsedKeywordList();
		if (list == null) {
			list = new ArrayList<String>();
		}
		// Removing an existing copy before the insert at index 0 is what moves a repeated keyword
		// to the front instead of storing it twice.
		if (list.contains(keyword)) {
			list.remove(keyword);
		}
		list.add(0, keyword);
		String path = ConfigManager.getFilePath(KEYWODS_USED);
		int size = list.size();
		if (size > 10) {
			// copy so the stored list stays serializable
			list = new ArrayList<String>(list.subList(0, 10));
		}
		StorageUtil.SerializeToFile(list, path);
	}

	/**
	 * Does nothing when no history is stored. Otherwise it removes the keyword if present and
	 * rewrites the file.
	 */
	public void removeKeyword(String keyword) {
		List<String> list = getUsedKeywordList();
		if (list != null) {
			if (list.contains(keyword)) {
				list.remove(keyword);
			}
			String path = ConfigManager.getFilePath(KEYWODS_USED);
			int size = list.size();
			if (size > 10) {
				list = list.subList(0, 10);
			}
			StorageUtil.SerializeToFile(list, path);
		}
	}

	/**
	 * Writes an empty list rather than deleting the file, so later reads return an empty list, not
	 * null, and addUsedKeyword starts from it.
	 */
	public void removeAllKeyword() {
		List<String> list = getUsedKeywordList();
		if (list != null) {
			list.clear();
			String path = ConfigManager.getFilePath(KEYWODS_USED);
			StorageUtil.SerializeToFile(list, path);
		}
	}

	//全局搜索
	public void search(String keyword, int searchType, final ContentListener<JSONObject> contentListener) {
		// Sends both keyword and searchType, the latter as its decimal string (e.g. 3 becomes
		// "3"), and unwraps "data" from the response like getStewordInfo.
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("keyword", keyword);
			parmars.put("searchType", searchType + "");
			String requestMethod = "api/search";
			HttpManager httpManager = new HttpManager(HttpMothed.GET, requestMethod,
					parmars);
			httpManager.setRequestListener(new IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					JSONObject json = (JSONObject) result.getResponse();
					if (json != null) {
						JSONObject data = json.optJSONObject("data");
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
		}else{
			contentListener.onNetWorkError();
		}
	}

	/**
	 * 全局搜索
	 */
	public void searchByType(String keyword, int searchType, final ContentListener<JSONObject> contentListener) {
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("keyword", keyword);
			String requestMethod = "api/search";
			// searchType picks the endpoint instead of being sent as a parameter: 1 gives
			// api/hotel, 2 api/stewardsay, 3 api/weddingcar, and any other value the general
			// api/search. For example, searchType 2 with "rose" issues GET api/stewardsay with
			// keyword=rose.
			if (searchType == 1) {
				requestMethod = "api/hotel";
			} else if (searchType == 2) {
				requestMethod = "api/stewardsay";
			} else if (searchType == 3) {
				requestMethod = "api/weddingcar";
			}
			HttpManager httpManager = new HttpManager(HttpMothed.GET, requestMethod,
					parmars);
			httpManager.setRequestListener(new IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					JSONObject data = (JSONObject) result.getResponse();
					contentListener.onSuccess(data);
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
		}else{
			contentListener.onNetWorkError();
		}

	}


	/**
	 * 发布新娘说
	 */
	public void publishBridaySay(String brideSayType, String title,String content, List<String> photoList, final ContentListener<JSONObject> listener) {
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("brideSayType", brideSayType);
			parmars.put("title", title);
			parmars.put("content", content);
			// photoList must be non-null. Only paths whose file exists are compressed through
			// WeddingUtils.zoomPhoto2Local and queued as "img" uploads; missing paths are skipped
			// without notice, so the upload may carry fewer files than were passed.
			List<UploadFile> fileList = new ArrayList<UploadFile>(photoList.size());
			for (int i = 0; i < photoList.size(); i++) {
				UploadFile uplaodFile = new UploadFile();
				String filePath = photoList.get(i);
				File file =  new File(filePath);
				if (file.exists())  {
					String localPath = WeddingUtils.zoomPhoto2Local(filePath);
					uplaodFile.setType("img");
					uplaodFile.setFilePath(localPath);
					fileList.add(uplaodFile);
				}
			}
			// Uses the UPLOAD method with the text fields in parmars and the photos in fileList,
			// so text and images go in one request.
			HttpManager httpManager = new HttpManager(HttpMothed.UPLOAD, "api/bridesay", parmars,null, fileList);
			httpManager.setRequestListener(new IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					JSONObject data = (JSONObject) result.getResponse();
					listener.onSuccess(data);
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
		}else{
			listener.onNetWorkError();
		}
	}

	/**
	 * 预定接口
	 * @param orderBrandType
	 * @param bookId
	 * @param mobile
	 * @param authCode
	 * @param listener
	 */
	public void memberBook(String orderBrandType,String bookId, String mobile, String authCode, String remark,String  weddingTime, String bookContactTime,  final ContentListener<JSONObject> listener) {
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("orderBrandType", orderBrandType);
			parmars.put("bookId", bookId);
			parmars.put("phone", mobile);
			parmars.put("platform", "android");
			// orderBrandType, bookId, phone and platform "android" are always sent; code, remark,
			// weddingTime and bookContactTime are added only when non-empty, so blank optional
			// fields are left out of the request rather than sent empty.
			if (!StringUtil.isEmpty(authCode)) {
				parmars.put("code", authCode);
			}
			if (!StringUtil.isEmpty(remark)) {
				parmars.put("remark", remark);
			}
			
			if (!StringUtil.isEmpty(weddingTime)) {
				parmars.put("weddingTime", weddingTime);
			}

			if (!StringUtil.isEmpty(bookContactTime)) {
				parmars.put("bookContactTime", bookContactTime);
			}
			HttpManager httpManager = new HttpManager(HttpMothed.POST, "api/memberbook", parmars);
			httpManager.setRequestListener(new IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					JSONObject data = (JSONObject) result.getResponse();
					listener.onSuccess(data);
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
		}else{
			listener.onNetWorkError();
		}
	}


	/**
	 * 推送服务注册
	 */
	public void regPushID(String pushid,final   ContentListener<String> contentListener){
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("deviceId", pushid);
			parmars.put("platform", "android");
			// memberId is attached only when ConfigManager holds a user, so a device registered
			// before login is sent with just deviceId and platform.
			UserInfo user = ConfigManager.instance().getUser();
			if (user != null) {
				parmars.put("memberId",user.getId());
			}
			HttpManager httpManager = new HttpManager(HttpMothed.POST, "api/device", parmars);
			httpManager.setRequestListener(new IPreRequestListener() {
				
				@Override
				public void onSuccess(ServiceInfo result) {
					JSONObject json = (JSONObject) result.getResponse();
					if (json != null) {
						// The listener is typed for String, so the response JSON is passed as its
						// text. A null response produces no callback.
						contentListener.onSuccess(json.toString());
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
		}else{
			contentListener.onNetWorkError();
		}
	}
	
}
