/*
 * Wraps the app's REST calls for the member's own area (feedback, wedding cars and car packages,
 * bookings, orders, favorites and avatar upload) and turns the JSON replies into model objects.
 * Every request method first asks NetworkManager whether data is up. If it is not, only
 * onNetWorkError is reported. Otherwise the method builds a parameter map, creates an HttpManager
 * with an HTTP method and path, and installs an IPreRequestListener that passes onPreExecute and
 * onError straight to the caller's ContentListener before calling request(). On success, list
 * endpoints run the response JSONObject through one of the public parse methods, which fill a
 * fresh ResultInfo with page totals and items, while detail endpoints hand over the raw
 * JSONObject. The only shared state is the lazily created singleton.
 */
package com.calritia.app.controller;

import com.calritia.app.model.BrandInfo;
import com.calritia.app.model.BrideInfo;
import com.calritia.app.model.BrideMemberInfo;
import com.calritia.app.model.CarInfo;
import com.calritia.app.model.CarTeam;
import com.calritia.app.model.ClassicCase;
import com.calritia.app.model.CollectInfo;
import com.calritia.app.model.CollectStewardInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.OrderInfo;
import com.calritia.app.model.OrderItemInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.model.StewardInfo;
import com.calritia.app.model.StewardSayInfo;
import com.calritia.app.model.UploadFile;
import com.calritia.app.model.WeddingCarInfo;
import com.calritia.app.model.WeddingCarPackage;
import com.calritia.app.model.YuYueInfo;
import com.calritia.app.request.BaseHttpManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务管理模块接口
 */
public class MineManager {

	/**
	 * The single shared instance, created on the first call to instance() and reused afterwards;
	 * it is the only state the class keeps.
	 */
	private static MineManager instance;

	/**
	 * Creates the manager on first use and returns that same object on every later call; the
	 * manager keeps no per-request data, so one instance serves all screens.
	 */
	public static MineManager instance() {
		if (instance == null) {
			instance = new MineManager();
		}
		return instance;
	}

/**
 * 意见反馈
 * @param content
 * @param listener
 */
	public void feedback(String content,
			final ContentListener<String> listener) {
		// When no data connection is reported, the request is never built, so the caller gets
		// onNetWorkError alone and no onPreExecute.
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			// The feedback text is the only parameter, sent under the key content with a POST to
			// api/feedback.
			parmars.put("content", content);

			HttpManager httpManager = new HttpManager(HttpMothed.POST,
					"api/feedback", parmars);
			httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
				@Override
				public void onSuccess(ServiceInfo result) {
					String message = "";
					// The reply is expected as a JSONObject; if it is null the message stays the
					// empty string, so the caller never receives null from this method.
					JSONObject jsonObject = (JSONObject) result.getResponse();
					if (jsonObject != null) {
						message = jsonObject.optString("message");
					}
					// Success is reported even when the reply carries no message key, in which
					// case optString yields an empty string.
					listener.onSuccess(message);
				}
				
				@Override
				public void onError(String errorCode, String msg) {
					listener.onError(errorCode, msg);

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
	 * 获取婚车列表信息
	 * 
	 * @param params
	 * @param listener
	 */
		public void getCarListInfo(Map<String, String> params,
				final ContentListener<ResultInfo<CarInfo>> listener) {

			if (NetworkManager.instance().isDataUp()) {

				// The caller's map is passed unchanged, so paging and filter keys are chosen by
				// the caller; getCarDetailInfo uses the same GET path, and only the params and the
				// handling of the reply differ.
				HttpManager httpManager = new HttpManager(HttpMothed.GET,
						"api/weddingcar", params);
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {
						ResultInfo<CarInfo> nInfo = new ResultInfo<CarInfo>();
						JSONObject data = (JSONObject) result.getResponse();

						// If the reply is not present, neither onSuccess nor onError is called, so
						// the caller sees only onPreExecute for this request.
						if (data != null) {
							// getCarList fills nInfo in place and returns that same object, so
							// info and nInfo refer to one ResultInfo.
							ResultInfo<CarInfo> info = getCarList(nInfo, data);

							listener.onSuccess(info);

						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);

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
	 * 车信息详情
	 * 
	 * @param params
	 * @param listener
	 */
		public void getCarDetailInfo(Map<String, String> params,
				final ContentListener<JSONObject> listener) {

			if (NetworkManager.instance().isDataUp()) {

				// Same GET path as the car list; here the reply is not parsed but passed whole to
				// the caller.
				HttpManager httpManager = new HttpManager(HttpMothed.GET,
						"api/weddingcar", params);
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {
						ResultInfo<CarInfo> nInfo = new ResultInfo<CarInfo>();
						JSONObject data = (JSONObject) result.getResponse();

						if (data != null) {

							// The caller gets the raw JSONObject and reads the detail fields
							// itself.
							listener.onSuccess(data);

						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);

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
	 * 获取婚车套餐列表
	 * 
	 * @param pageIndex
	 * @param listener
	 */
		public void getCarPackageInfo(int pageIndex,
			final ContentListener<ResultInfo<WeddingCarPackage>> listener) {

		if (NetworkManager.instance().isDataUp()) {

			Map<String, String> parmars = new HashMap<String, String>();
			// The page number travels in the parameter map as text under X-PageIndex; for example
			// pageIndex 2 becomes "2".
			parmars.put("X-PageIndex", pageIndex + "");
			HttpManager httpManager = new HttpManager(HttpMothed.GET,
					"api/weddingcarpackage", parmars);
			httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					ResultInfo<WeddingCarPackage> nInfo = new ResultInfo<WeddingCarPackage>();
					JSONObject data = (JSONObject) result.getResponse();

					if (data != null) {
						// The package list is parsed field by field in getWeddingPackageList,
						// which also copies totalPage and totalCount.
						ResultInfo<WeddingCarPackage> info = getWeddingPackageList(nInfo, data);
						listener.onSuccess(info);
					}
				}

				@Override
				public void onError(String errorCode, String msg) {
					listener.onError(errorCode, msg);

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
	 * 套餐详情接口
	 * 
	 * @param params
	 * @param listener
	 */
		public void getCarPackageDetailInfo(Map<String, String> params,
				final ContentListener<JSONObject> listener) {

			if (NetworkManager.instance().isDataUp()) {

				// Shares the api/weddingcarpackage path with getCarPackageInfo but forwards the
				// caller's params and returns the raw reply without parsing.
				HttpManager httpManager = new HttpManager(HttpMothed.GET,
						"api/weddingcarpackage", params);
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {
						ResultInfo<WeddingCarPackage> nInfo = new ResultInfo<WeddingCarPackage>();
						JSONObject data = (JSONObject) result.getResponse();

						if (data != null) {

							listener.onSuccess(data);

						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);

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
	 * 获取预约列表
	 * 
	 * @param pageIndex
	 * @param type
	 * @param listener
	 */
		public void getYuyueInfo(int pageIndex,int type,
				final ContentListener<ResultInfo<YuYueInfo>> listener) {

			if (NetworkManager.instance().isDataUp()) {
				Map<String, String> parmars = new HashMap<String, String>();
				parmars.put("X-PageIndex", pageIndex + "");
				// The booking type is sent as text under orderBrandType, so one endpoint serves
				// every type and the server filters by it.
				parmars.put("orderBrandType", type + "");
				HttpManager httpManager = new HttpManager(HttpMothed.GET,
						"api/memberbook", parmars);
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {
						ResultInfo<YuYueInfo> nInfo = new ResultInfo<YuYueInfo>();
						JSONObject data = (JSONObject) result.getResponse();

						if (data != null) {
							// getYuYueList maps each booking together with its optional nested
							// hotel, brand, car, package, steward and car-team data.
							ResultInfo<YuYueInfo> info = getYuYueList(nInfo,
									data);

							listener.onSuccess(info);

						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);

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
	 * 订单接口
	 * 
	 * @param listener
	 */
		public void getOrderListInfo(
				final ContentListener<ResultInfo<OrderInfo>> listener) {

			if (NetworkManager.instance().isDataUp()) {

				// No parameter map is given, so no page index is sent and getOrderList parses
				// whatever single page the server returns.
				HttpManager httpManager = new HttpManager(HttpMothed.GET,
						"api/order");
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {

						ResultInfo<OrderInfo> nInfo = new ResultInfo<OrderInfo>();
						JSONObject data = (JSONObject) result.getResponse();

						if (data != null) {
							// Orders are parsed with their item lists and steward; the result is
							// only delivered when the reply is present.
							ResultInfo<OrderInfo> info = getOrderList(nInfo,
									data);
							listener.onSuccess(info);

						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);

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
	 * 收藏接口
	 * 
	 * @param pageIndex
	 * @param type
	 * @param listener
	 */
		public void getMyCollectListInfo(int pageIndex,int type,
				final ContentListener<ResultInfo<CollectInfo>> listener) {

			if (NetworkManager.instance().isDataUp()) {
				Map<String, String> parmars = new HashMap<String, String>();
				parmars.put("X-PageIndex", pageIndex + "");
				// favoriteType selects which kind of favorite is listed, next to the page index.
				parmars.put("favoriteType", type + "");
				HttpManager httpManager = new HttpManager(HttpMothed.GET,
						"api/favorite",parmars);
				
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {
						ResultInfo<CollectInfo> nInfo = new ResultInfo<CollectInfo>();
						JSONObject data = (JSONObject) result.getResponse();
						if (data != null) {
							// getCollectList fills one CollectInfo per favorite, attaching
							// whichever nested object the reply carries.
							ResultInfo<CollectInfo> info = getCollectList(nInfo, data);
							listener.onSuccess(info);
						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);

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
	 * 订单详情
	 * 
	 * @param params
	 * @param listener
	 */
		public void getOrderDetailInfo(Map<String, String> params,
				final ContentListener<JSONObject> listener) {

			if (NetworkManager.instance().isDataUp()) {

				// Same api/order path as the list call, but with caller params and the raw reply
				// handed back.
				HttpManager httpManager = new HttpManager(HttpMothed.GET,
						"api/order", params);
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {

						JSONObject data = (JSONObject) result.getResponse();

						if (data != null) {
							listener.onSuccess(data);
						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);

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
	 * 删除预约
	 * 
	 * @param id
	 * @param listener
	 */
		public void getDelYuYue(String id,
			final ContentListener<String> listener) {

		if (NetworkManager.instance().isDataUp()) {

			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("id", id);

			// Deletion is a DELETE on api/memberbook carrying only the booking id.
			HttpManager httpManager = new HttpManager(HttpMothed.DELETE,
					"api/memberbook", parmars);
			httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

				@Override
				public void onSuccess(ServiceInfo result) {
					// Unlike the other replies, the response here is cast to a String and passed
					// on as is, so it may be null.
					String  msg = (String) result.getResponse();
					listener.onSuccess(msg);
				}

				@Override
				public void onError(String errorCode, String msg) {
					listener.onError(errorCode, msg);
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
	 * 删除收藏
	 * 
	 * @param id
	 * @param listener
	 */
		public void getDelCollect(String id,
				final ContentListener<String> listener) {

			if (NetworkManager.instance().isDataUp()) {

				Map<String, String> parmars = new HashMap<String, String>();
				parmars.put("id", id);

				// Removes one favorite by id with a DELETE on api/favorite, the same path used for
				// listing and adding favorites.
				HttpManager httpManager = new HttpManager(HttpMothed.DELETE,
						"api/favorite", parmars);
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {
						// The reply is passed on as a String without checks, the same as for
						// booking deletion.
						String  msg = (String) result.getResponse();
						listener.onSuccess(msg);
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);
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
	 *  收藏功能
	 * @param id
	 * @param typeid
	 * @param listener
	 */
		public void collect(String id, String typeid,
				final ContentListener<String> listener) {

			if (NetworkManager.instance().isDataUp()) {

				Map<String, String> parmars = new HashMap<String, String>();
				// Both the favorite id and its type come from the caller unchanged; collectCase
				// differs only in how these keys are filled.
				parmars.put("favoriteId", id);
				parmars.put("favoriteType", typeid);

				HttpManager httpManager = new HttpManager(HttpMothed.POST,
						"api/favorite", parmars);
				httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

					@Override
					public void onSuccess(ServiceInfo result) {
						
						String messageString = "";
						
						// A null result or a reply without a message key both lead to onSuccess
						// with an empty string.
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result.getResponse();
							
							if (jsonObject != null) {
								if (jsonObject.has("message")) {
									messageString = jsonObject.optString("message");
								} else {
									messageString = "";
								}
								
							}
						}

						listener.onSuccess(messageString);
					}

					@Override
					public void onError(String errorCode, String msg) {
						listener.onError(errorCode, msg);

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
		 *  案例收藏功能
		 * @param id
		 * @param typeid
		 * @param listener
		 */
			public void collectCase(String id, String typeid,
					final ContentListener<String> listener) {

				if (NetworkManager.instance().isDataUp()) {

					Map<String, String> parmars = new HashMap<String, String>();
					parmars.put("favoriteId", id);
					// favoriteType is fixed to "13" for every call here, while the caller's typeid
					// travels as eBrandType instead of favoriteType.
					parmars.put("favoriteType", "13");
					parmars.put("eBrandType", typeid);

					HttpManager httpManager = new HttpManager(HttpMothed.POST,
							"api/favorite", parmars);
					httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							String messageString = "";
							if (result != null) {
								JSONObject jsonObject = (JSONObject) result.getResponse();
								
								if (jsonObject != null) {
									if (jsonObject.has("message")) {
										messageString = jsonObject.optString("message");
									} else {
										messageString = "";
									}
								}
							}
							// Success always reports a String, empty when the reply has no
							// message.
							listener.onSuccess(messageString);
						}

						@Override
						public void onError(String errorCode, String msg) {
							listener.onError(errorCode, msg);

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
		 * 上传头像
		 * @param photoList
		 * @param listener
		 */
			public void upLoadAvatar(List<String> photoList,
					final ContentListener<JSONObject> listener) {

				if (NetworkManager.instance().isDataUp()) {

					// photoList must not be null; its size only sets the starting capacity, since
					// missing files are left out below.
					List<UploadFile> fileList = new ArrayList<UploadFile>(photoList.size());

					for (int i = 0; i < photoList.size(); i++) {
						UploadFile uplaodFile = new UploadFile();
						String filePath = photoList.get(i);

						File file = new File(filePath);
						// Paths whose file does not exist are skipped without notice, so with
						// three paths and one missing only two files are uploaded, and an upload
						// with an empty list still goes out.
						if (file.exists()) {
							// The path returned by zoomPhoto2Local, not the original path, is the
							// one recorded for upload, and each file is tagged with type img.
							String localPath = WeddingUtils.zoomPhoto2Local(filePath);
							uplaodFile.setType("img");
							uplaodFile.setFilePath(localPath);
							fileList.add(uplaodFile);
						}
					}

					// UPLOAD takes no parameter maps here, only the file list.
					HttpManager httpManager = new HttpManager(HttpMothed.UPLOAD,
							"api/avatar", null, null, fileList);
					httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() { 

						@Override
						public void onSuccess(ServiceInfo result) {

							// Unlike the list endpoints, the reply is forwarded even when it is
							// null.
							JSONObject data = (JSONObject) result.getResponse();
							listener.onSuccess(data);
							
						}

						@Override
						public void onError(String errorCode, String msg) {
							listener.onError(errorCode, msg);
				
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
	 * Public so other screens can reuse it; it fills the given ResultInfo in place and returns it,
	 * and when data is null the object comes back with nothing set.
	 */
	public ResultInfo<CarInfo> getCarList(ResultInfo<CarInfo> RInfo,
			JSONObject data) {

		if (data != null) {
			List<CarInfo> list = new ArrayList<CarInfo>();

			JSONArray newsArray = data
					.optJSONArray("data");

			// optInt yields 0 when totalPage or totalCount is missing or not numeric.
			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));

			if (newsArray != null && newsArray.length() > 0) {
				for (int i = 0; i < newsArray.length(); i++) {

					// Each array entry is handed to the CarInfo constructor, which reads its own
					// fields from the JSON.
					CarInfo info = new CarInfo(newsArray.optJSONObject(i));
					// Cars whose price is the text "0" are dropped, so ten entries with two priced
					// "0" give eight items while totalCount still reports the server's figure.
					if (!info.getPrice().equals("0")) {
						list.add(info);
					}

				}
			}
			// The list is set even when the data array is missing or empty, so a non-null reply
			// always yields a non-null item list.
			RInfo.setInfoList(list);
		}
		return RInfo;
	}

	/**
	 * Maps each entry of data into a WeddingCarPackage with name, image, price, id and shown
	 * price; no entry is filtered, and page totals are copied first.
	 */
	public ResultInfo<WeddingCarPackage> getWeddingPackageList(
			ResultInfo<WeddingCarPackage> RInfo, JSONObject data) {

		if (data != null) {
			List<WeddingCarPackage> list = new ArrayList<WeddingCarPackage>();

			JSONArray newsArray = data
					.optJSONArray("data");

			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));

			if (newsArray != null && newsArray.length() > 0) {
				for (int i = 0; i < newsArray.length(); i++) {
					WeddingCarPackage info = new WeddingCarPackage();
					info.setPackageName(newsArray.optJSONObject(i).optString(
							"packageName"));
					info.setImageUrl(newsArray.optJSONObject(i).optString(
							"imageUrl"));
					info.setPrice(newsArray.optJSONObject(i).optString(
							"price"));
					info.setId(newsArray.optJSONObject(i).optString(
							"id"));
					info.setShowPrice(newsArray.optJSONObject(i).optString(
							"showPrice"));
					list.add(info);
				}
			}
			RInfo.setInfoList(list);
		}
		return RInfo;
	}

	/**
	 * Builds one YuYueInfo per booking; the nested objects below are each optional and are only
	 * mapped when present in that entry.
	 */
	public ResultInfo<YuYueInfo> getYuYueList(ResultInfo<YuYueInfo> RInfo,
			JSONObject data) {

		if (data != null) {
			List<YuYueInfo> list = new ArrayList<YuYueInfo>();

			JSONArray newsArray = data.optJSONArray("data");

			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));

			if (newsArray != null && newsArray.length() > 0) {
				for (int i = 0; i < newsArray.length(); i++) {
					YuYueInfo info = new YuYueInfo();
					info.setId(newsArray.optJSONObject(i).optString(
							"id"));
					info.setOrderBrandType(newsArray.optJSONObject(i).optString(
							"orderBrandType"));
					info.setBookId(newsArray.optJSONObject(i).optString(
							"bookId"));
					info.setBookName(newsArray.optJSONObject(i).optString(
							"bookName"));
					info.setBookImageUrl(newsArray.optJSONObject(i).optString(
							"bookImageUrl"));
					info.setPrice(newsArray.optJSONObject(i).optString(
							"price"));
					info.setBookTime(newsArray.optJSONObject(i).optString(
							"bookTime"));
					info.setStatus(newsArray.optJSONObject(i).optString(
							"status"));
					info.setStatusName(newsArray.optJSONObject(i).optString(
							"statusName"));
					info.setHotelTable(newsArray.optJSONObject(i).optString(
							"hotelTable"));
					info.setHotelLevel(newsArray.optJSONObject(i).optString(
							"hotelLevel"));
					info.setHotelArea(newsArray.optJSONObject(i).optString(
							"hotelArea"));

					// The hotel block is copied field by field into a HotelInfo attached to the
					// booking.
					JSONObject hotelJson = newsArray.optJSONObject(i)
							.optJSONObject("hotel");
					if (hotelJson != null) {
						HotelInfo hInfo = new HotelInfo();
						hInfo.setId(hotelJson.optString("id"));
						hInfo.setHotelName(hotelJson.optString("hotelName"));
						hInfo.setImageUrl(hotelJson.optString("imageUrl"));
						hInfo.setMinPrice(hotelJson.optString("minPrice"));
						hInfo.setMaxPrice(hotelJson.optString("maxPrice"));
						hInfo.setMaxTable(hotelJson.optString("maxTable"));
						hInfo.setLevelName(hotelJson.optString("levelName"));
						hInfo.setAreaName(hotelJson.optString("areaName"));
						info.setHotelInfo(hInfo);

					}

					// weddingBook and brand both end up in setBrandInfo; brand is handled later,
					// so when both are present the brand values replace the weddingBook ones.
					JSONObject weddingBookJson = newsArray.optJSONObject(i)
							.optJSONObject("weddingBook");
					if (weddingBookJson != null) {
						BrandInfo wInfo = new BrandInfo();
						wInfo.setId(weddingBookJson.optString("id"));
						wInfo.setBrandName(weddingBookJson.optString("name"));
						wInfo.setLogo(weddingBookJson.optString("logo"));
						info.setBrandInfo(wInfo);
					}

					JSONObject brandJson = newsArray.optJSONObject(i)
							.optJSONObject("brand");
					if (brandJson != null) {
						BrandInfo bInfo = new BrandInfo();
						bInfo.setId(brandJson.optString("id"));
						bInfo.setBrandName(brandJson.optString("brandName"));
						
						// A JSON null is read by optString as the text "null"; this check keeps
						// that text from being stored as the brand message.
						if (brandJson.optString("typeName") != null && !brandJson.optString("typeName").equals("null") ){
							bInfo.setMessage(brandJson.optString("typeName"));
						} else {
							bInfo.setMessage(brandJson.optString(""));
						}
						bInfo.setLogo(brandJson.optString("logo"));
						bInfo.setMinPrice(brandJson.optString("minPrice"));
						bInfo.setMaxPrice(brandJson.optString("maxPrice"));
						info.setBrandInfo(bInfo);

					}

					// weddingCar and weddingCarPackage both fill setWeddingInfo; the package is
					// handled second, so it wins when both are present.
					JSONObject weddingJson = newsArray.optJSONObject(i)
							.optJSONObject("weddingCar");
					if (weddingJson != null) {
						WeddingCarInfo wInfo = new WeddingCarInfo();
						wInfo.setCarName(weddingJson.optString("carName"));
						wInfo.setImageUrl(weddingJson.optString("imageUrl"));
						wInfo.setPrice(weddingJson.optString("price"));
						wInfo.setId(weddingJson.optString("id"));
						wInfo.setMessage(weddingJson.optString("message"));
						info.setWeddingInfo(wInfo);
					}

					JSONObject weddingCarPackageJson = newsArray
							.optJSONObject(i).optJSONObject(
									"weddingCarPackage");
					if (weddingCarPackageJson != null) {
						WeddingCarInfo wcInfo = new WeddingCarInfo();
						// The package name is stored in the carName field so both kinds can be
						// read through the same WeddingCarInfo fields.
						wcInfo.setCarName(weddingCarPackageJson.optString("packageName"));
						wcInfo.setImageUrl(weddingCarPackageJson.optString("imageUrl"));
						wcInfo.setPrice(weddingCarPackageJson.optString("price"));
						wcInfo.setId(weddingCarPackageJson.optString("id"));
						wcInfo.setMessage(weddingCarPackageJson.optString("message"));
						info.setWeddingInfo(wcInfo);
					}

					JSONObject stewardJson = newsArray.optJSONObject(i)
							.optJSONObject("stewardSay");
					if (stewardJson != null) {
						// The steward entry is parsed by the StewardSayInfo constructor from the
						// whole object.
						StewardSayInfo sInfo = new StewardSayInfo(stewardJson);
						info.setSteInfo(sInfo);

					}
					
					// The car team is only set when memberWeddingCarList has entries, so bookings
					// without it keep whatever carTeams the YuYueInfo starts with.
					JSONArray carTeamJsonArray = newsArray
							.optJSONObject(i).optJSONArray("memberWeddingCarList");
					if (carTeamJsonArray != null && carTeamJsonArray.length() > 0) {
						List<CarTeam> carTeamslist = new ArrayList<CarTeam>();
						// A separate index i1 keeps the outer booking index i intact while the
						// team entries are walked.
						for (int i1 = 0; i1 < carTeamJsonArray.length(); i1++) {
							CarTeam info1 = new CarTeam();
							
							info1.setCarCount(carTeamJsonArray.optJSONObject(i1).optString(
									"carCount"));
							
							info1.setNorms(carTeamJsonArray.optJSONObject(i1).optString(
									"norms"));
							
							JSONObject jsonObjectCar = carTeamJsonArray.optJSONObject(i1).optJSONObject(
									"weddingCar");
							
							JSONObject jsonObjectPackage = carTeamJsonArray.optJSONObject(i1).optJSONObject(
									"weddingCarPackage");
							
							// An entry may reference a single car, a package, or both; the package
							// block runs second, so its values overwrite the car's, and with
							// neither the CarTeam holds only count and norms.
							if (jsonObjectCar != null) {
								
								// The carType label marks this team entry as a single car, as
								// opposed to the package label set below.
								info1.setCarType("婚车");
								
								info1.setId(jsonObjectCar.optString(
										"id"));
								
								info1.setCarName(jsonObjectCar.optString(
										"carName"));
								
								info1.setShowPrice(jsonObjectCar.optString(
										"showPrice"));
								
								info1.setImageUrl(jsonObjectCar.optString(
										"imageUrl"));
								
								// The price depends on the norms text: norms containing "4小时" take
								// halfPrice, any other text, such as "8小时", takes fullPrice.
								if (carTeamJsonArray.optJSONObject(i1).optString(
										"norms").contains("4小时")) {
									info1.setPrice(jsonObjectCar.optString(
											"halfPrice"));
								} else {
									info1.setPrice(jsonObjectCar.optString(
											"fullPrice"));
								}
							}
							
							if (jsonObjectPackage != null) {
								
								// The carType label marks this team entry as a package.
								info1.setCarType("婚车套餐");
								
								info1.setId(jsonObjectPackage.optString(
										"id"));
								
								info1.setCarName(jsonObjectPackage.optString(
										"packageName"));
								
								info1.setImageUrl(jsonObjectPackage.optString(
										"imageUrl"));
								
								info1.setShowPrice(jsonObjectPackage.optString(
										"showPrice"));
								
								// A package has one price field, so no half or full choice is
								// made.
								info1.setPrice(jsonObjectPackage.optString(
										"price"));
							}
							carTeamslist.add(info1);
						}
						info.setCarTeams(carTeamslist);
					}
					list.add(info);
				}
			}
			RInfo.setInfoList(list);
		}
		return RInfo;
	}
	
	/**
	 * Builds one OrderInfo per order with its steward and item list; like the other parsers it
	 * fills RInfo in place and returns it.
	 */
	public ResultInfo<OrderInfo> getOrderList(ResultInfo<OrderInfo> RInfo,
			JSONObject data) {
		
		if (data != null) {
			OrderInfo info = null;
			List<OrderInfo> orderList = new ArrayList<OrderInfo>();
			RInfo.setTotalPage(data.optInt(
					"totalPage"));
			RInfo.setTotalCount(data.optInt(
					"totalCount"));
			JSONArray jsonArray = data.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int j = 0; j < jsonArray.length(); j++) {
					info = new OrderInfo();
					info.setId(jsonArray.optJSONObject(j).optString(
							"id"));
					info.setWeddingTime(jsonArray.optJSONObject(j).optString(
							"weddingTime"));
					// orderMoney is read with optInt and turned into text, so a missing value
					// becomes "0" and a fractional amount such as 1999.5 becomes "1999".
					info.setOrderMoney((jsonArray.optJSONObject(j)
							.optInt("orderMoney") + ""));
					info.setMemberId(jsonArray.optJSONObject(j).optString(
							"memberId"));
					info.setOrderTime(jsonArray.optJSONObject(j).optString(
							"orderTime"));
					info.setLimitDay(jsonArray.optJSONObject(j).optString(
							"limitDay"));
					
					// The steward is optional; only id, name and phone are copied.
					JSONObject sObject = jsonArray.optJSONObject(j).optJSONObject("steward");
					if (sObject != null) {
						StewardInfo sInfo = new StewardInfo();
						sInfo.setId(sObject.optString("id"));
						sInfo.setName(sObject.optString("name"));
						sInfo.setPhone(sObject.optString("phone"));
						info.setSteward(sInfo);
					}
					
					// A fresh item list is made per order and set even when empty, so getOrderList
					// never leaves an order with a null item list.
					List<OrderItemInfo> list = new ArrayList<OrderItemInfo>();
					JSONArray newsArray = jsonArray.optJSONObject(j)
							.optJSONArray("orderItems");
					if (newsArray != null && newsArray.length() > 0) {
						   // Besides the parsed items, the raw orderItems array is kept on the
						   // order, but only when it has entries.
						   info.setOrderItemsjsonArray(newsArray);
						for (int i = 0; i < newsArray.length(); i++) {
							OrderItemInfo orderItem = new OrderItemInfo();
							orderItem.setId(newsArray.optJSONObject(i).optString(
									"id"));
							orderItem.setOrderBrandType(newsArray.optJSONObject(i)
									.optString("orderBrandType"));
							orderItem.setPrice(newsArray.optJSONObject(i).optString(
									"price"));
							orderItem.setLogo(newsArray.optJSONObject(i).optString(
									"logo"));
							orderItem.setBrandName(newsArray.optJSONObject(i)
									.optString("brandName"));

							orderItem.setBrandAddress(newsArray.optJSONObject(i)
									.optString("brandAddress"));

							orderItem.setBrandContact(newsArray.optJSONObject(i)
									.optString("brandContact"));
							orderItem.setOrderStatus(newsArray.optJSONObject(i)
									.optString("orderStatus"));
							// The hotel is kept as its raw JSONObject, which is null when the item
							// has none.
							orderItem.setHoteljsJsonObject(newsArray.optJSONObject(
									i).optJSONObject("hotel"));

							list.add(orderItem);
						}
					}
					info.setOrderList(list);
					orderList.add(info);
				}
			}
			RInfo.setInfoList(orderList);
		}
		return RInfo;
	}

	/**
	 * Builds one CollectInfo per favorite; which nested object is filled depends on what that
	 * favorite entry contains.
	 */
	public ResultInfo<CollectInfo> getCollectList(
			ResultInfo<CollectInfo> RInfo, JSONObject data) {

		if (data != null) {
			List<CollectInfo> collectList = new ArrayList<CollectInfo>();

			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));
			JSONArray jsonArray = data.optJSONArray("data");

			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {

					CollectInfo info = new CollectInfo();
					info.setFavoriteType(jsonArray.optJSONObject(i).optString(
							"favoriteType"));
					info.setFavoriteId(jsonArray.optJSONObject(i).optString(
							"favoriteId"));
					info.seteBrandType(jsonArray.optJSONObject(i).optString(
							"eBrandType"));
					info.setId(jsonArray.optJSONObject(i).optString(
							"id"));

					JSONObject hotelJson = jsonArray.optJSONObject(i)
							.optJSONObject("hotel");
					// 酒店
					if (hotelJson != null) {
						// The hotel is parsed by the HotelInfo constructor from the whole object
						// rather than field by field.
						HotelInfo hInfo = new HotelInfo(hotelJson);
						info.setHotel(hInfo);
					}

					JSONObject jsonSteward = jsonArray.optJSONObject(i)
							.optJSONObject("stewardSay");
					// 管家说
					if (jsonSteward != null) {
						// The steward entry uses CollectStewardInfo, not the StewardSayInfo used
						// for bookings.
						CollectStewardInfo sInfo = new CollectStewardInfo(
								jsonSteward);
						info.setStewardSay(sInfo);
					}

					JSONObject jsonWeddingCar = jsonArray.optJSONObject(i)
							.optJSONObject("weddingCar");
					// 婚车
					if (jsonWeddingCar != null) {
						WeddingCarInfo wInfo = new WeddingCarInfo();
						wInfo.setCarName(jsonWeddingCar.optString("carName"));
						wInfo.setImageUrl(jsonWeddingCar.optString("imageUrl"));
						wInfo.setPrice(jsonWeddingCar.optString("price"));
						wInfo.setId(jsonWeddingCar.optString("id"));
						info.setWedding(wInfo);
					}

					JSONObject jsonWeddingPackageCar = jsonArray.optJSONObject(i)
							.optJSONObject("weddingCarPackage");
					// A package favorite also goes into setWedding, with packageName stored as
					// carName; handled second, it wins when both are present.
					if (jsonWeddingPackageCar != null) {
						WeddingCarInfo wcInfo = new WeddingCarInfo();
						wcInfo.setCarName(jsonWeddingPackageCar.optString("packageName"));
						wcInfo.setImageUrl(jsonWeddingPackageCar.optString("imageUrl"));
						wcInfo.setPrice(jsonWeddingPackageCar.optString("price"));
						wcInfo.setId(jsonWeddingPackageCar.optString("id"));
						info.setWedding(wcInfo);

					}

					JSONObject bJson = jsonArray.optJSONObject(i)
							.optJSONObject("brideSay");
					if (bJson != null) {
						BrideInfo bInfo = new BrideInfo();

						bInfo.setId(bJson.optString("id"));
						bInfo.setTitle(bJson.optString("title"));
						bInfo.setCommentCount(bJson.optString("commentCount"));

						// The author of the bride entry is optional; when present, its fields are
						// copied into a BrideMemberInfo.
						JSONObject bObject = bJson.optJSONObject("brideMember");

						if (bObject != null) {
							BrideMemberInfo bmInfo = new BrideMemberInfo();
							bmInfo.setAvatar(bObject.optString("avatar"));
							bmInfo.setPhone(bObject.optString("phone"));
							bmInfo.setPassword(bObject.optString("password"));
							bmInfo.setNickName(bObject.optString("nickName"));
							bmInfo.setLastTime(bObject.optString("lastTime"));
							bmInfo.setId(bObject.optString("id"));
							bInfo.setBrideInfo(bmInfo);
						}

						bInfo.setPublishTime(bJson.optString("publishTime"));
						bInfo.setIntro(bJson.optString("intro"));
						bInfo.setLike(bJson.optString("like"));
						bInfo.setImageUrl(bJson.optString("imageUrl"));

						JSONArray imgArray = bJson.optJSONArray("images");

						// The image list starts empty, so setImgsList always receives a list even
						// when images is missing.
						List<String> brideImgs = new ArrayList<String>();

						if (imgArray != null) {
							int size = imgArray.length();
							brideImgs = new ArrayList<String>();
							for (int j = 0; j < size; j++) {
								// An element that raises a JSONException is printed and skipped,
								// and the loop goes on with the next index.
								try {
									brideImgs.add((String) imgArray.get(j));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}

						bInfo.setImgsList(brideImgs);
						info.setBrideSay(bInfo);
					}

					// Here typeName is stored as brandType, whereas getYuYueList puts it into the
					// brand message.
					JSONObject jsonObjectbrand = jsonArray.optJSONObject(i).optJSONObject("brand");
					if (jsonObjectbrand != null) {
						BrandInfo brandInfo = new BrandInfo();
						brandInfo.setBrandName(jsonObjectbrand.optString("brandName"));
						brandInfo.setLogo(jsonObjectbrand.optString("logo"));
						brandInfo.setMaxPrice(jsonObjectbrand.optString("maxPrice"));
						brandInfo.setMinPrice(jsonObjectbrand.optString("minPrice"));
						brandInfo.setId(jsonObjectbrand.optString("id"));
						brandInfo.setBrandType(jsonObjectbrand.optString("typeName"));
						info.setBrandInfo(brandInfo);
					}

					// A case favorite maps title to name and brandTypeName to info.
					JSONObject jsonObjectcase = jsonArray.optJSONObject(i).optJSONObject("brandCase");
					if (jsonObjectcase != null) {
						ClassicCase classicCase = new ClassicCase();
						classicCase.setName(jsonObjectcase.optString("title"));
						classicCase.setBrandType(jsonObjectcase.optString("brandType"));
						classicCase.setImgurl(jsonObjectcase.optString("imageUrl"));
						classicCase.setId(jsonObjectcase.optString("id"));
						classicCase.setInfo(jsonObjectcase.optString("brandTypeName"));
						info.setClassicCase(classicCase);
					}

					collectList.add(info);
				}
			}
			// The list is set whenever data is non-null, empty if the data array is missing.
			RInfo.setInfoList(collectList);
		}

		// The same ResultInfo that was passed in is returned, filled or, for null data, untouched.
		return RInfo;
	}




}
