/*
 * Shows the signed-in user's profile tab: name, avatar, counts of bookings, favourites and unread
 * messages, a wedding countdown, and one row for each order service type. getMemberInfo fetches
 * member data, and initDataView writes it into the views, caches the nick name and avatar in
 * ConfigManager, tags each service row with its order item id and records the types seen in
 * orderTypes; initViewData then clears the rows of types that are absent. onClick sends protected
 * screens to LoginActivity with a request code when logged out, and onActivityResult opens the
 * target once login succeeds. Changing the avatar runs popup, then camera or gallery, then
 * cropper, setPicToView and upload, and a "newnotice" broadcast triggers a refetch.
 */
package com.calritia.app.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valsalor.StringUtil;
import cn.valsalor.SystemUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.MineManager;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.MyMessageActivity;
import com.calritia.app.ui.branch.MyMessageDetailActivity;
import com.calritia.app.ui.branch.WeddingProcessActivity;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.utils.WeddingUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Each pull runs getMemberInfo, whose callbacks end the refresh animation.
     */
    private PullToRefreshScrollView scrlloview;

    private RelativeLayout vHeadLayout;
    private ImageView vAvator;
    private TextView vName;
    private RelativeLayout vYuyue;
    private RelativeLayout wedding_process;
    private RelativeLayout vOrder;
    private RelativeLayout vCollect;
    private RelativeLayout vBridge;
    private RelativeLayout vFeedBack;
    private RelativeLayout vRexian;
    private RelativeLayout vSet;
    private RelativeLayout my_message_rl;
    private TextView yuyue_num;
    private TextView shoucang_num;
    private TextView message_num;
    
    /**
     * Each row below is paired with its tip. The row's tag holds the order item id of that service
     * type, or null when the latest order has none. The tip is shown when that item's isModify is
     * "true".
     */
    private RelativeLayout rl_hotel;private TextView tips_hotel;
    private RelativeLayout rl_buzhi;private TextView tips_buzhi;
    private RelativeLayout rl_hunsha_nanzhuang;private TextView tips_hunsha_nanzhuang;
    private RelativeLayout rl_wed_car;private TextView tips_wed_car;
    private RelativeLayout rl_siyi;private TextView tips_siyi;
    private RelativeLayout rl_huazhuang;private TextView tips_huazhuang;
    private RelativeLayout rl_shexiangshi;private TextView tips_shexiangshi;
    private RelativeLayout rl_sheyingshi;private TextView tips_sheyingshi;
    /**
     * Countdown text, filled from the first order's limitDay and emptied by initViewData when
     * logged out.
     */
    private TextView  tv_limitday;

    /**
     * Built once in init, and shown from the avatar click only when a user is logged in.
     */
    private PopupWindow addPicPop;

    /**
     * isLogin and user are re-read in onResume, and isLogin is re-read in onActivityResult as
     * well. Most click paths need both a non-null user and isLogin true.
     */
    private boolean isLogin;
    private UserInfo user;
    /**
     * Service types found in the latest parsed reply. initDataView clears the list first, so
     * initViewData compares against that reply alone.
     */
    private List<String> orderTypes = new ArrayList<String>();
    /**
     * Id of the first order, passed to the detail screen as "orderdetaileid". It is only
     * overwritten when a reply contains at least one order.
     */
    private String orderId = "";

    /**
     * Copies of the values stored under "nick_name" and "user_avator" in ConfigManager, which
     * initDataView and the upload callback keep in step.
     */
    private String userName = "";
    private String avator_url = "";
    
    /**
     * Request codes 6, 7 and 8 share onActivityResult's switch with the login return codes 3, 4,
     * 5, 11 and 12, so any new code must differ from all of them.
     */
    private static final int PHOTO_REQUEST_CUT = 8;// 结果
	// 请求相机
	public static final int PHOTO_REQUEST_TAKEPHOTO = 6;//
	// 相册
	public static final int SELECT_PIC_BY_PICK_PHOTO = 7;//
    /**
     * File URI created fresh for each camera or gallery choice. The camera writes into it, and it
     * is also handed to the cropper as its "output".
     */
    Uri imageUri;
    public static String picPath="";
    /**
     * Set to a timestamp plus ".png" each time a capture or pick starts.
     */
    public static String imageName="";
    /**
     * Phone number from the first order's "steward" object, forwarded to the order detail screen.
     */
    private String stewardPhone = "";
    
    /**
     * Mirrors the hidden state reported by onHiddenChanged. onResume only fetches while it is
     * true, and it starts true so the first resume fetches.
     */
    private boolean isShow = true;
    public static MineFragment newInstance() {
        MineFragment newFragment = new MineFragment();
        return newFragment;
    }
    
    /**
     * The receiver is registered on the hosting activity here rather than in onCreateView, so it
     * survives view recreation until onDestroy unregisters it.
     */
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	registerBoradcastReceiver(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without attaching; the container only supplies layout parameters.
        View parentView = inflater.inflate(R.layout.fragment_mine, container,
                false);
        scrlloview = (PullToRefreshScrollView) parentView.findViewById(R.id.scrlloview);
        vHeadLayout = (RelativeLayout) parentView.findViewById(R.id.head_layout);
        vAvator = (ImageView) parentView.findViewById(R.id.avator);
        vName = (TextView) parentView.findViewById(R.id.name);
        wedding_process = (RelativeLayout) parentView.findViewById(R.id.wedding_process);
        vYuyue = (RelativeLayout) parentView.findViewById(R.id.yuyue);
        vOrder = (RelativeLayout) parentView.findViewById(R.id.order);
        vCollect = (RelativeLayout) parentView.findViewById(R.id.collect);
        vBridge = (RelativeLayout) parentView.findViewById(R.id.bridge);
        vFeedBack = (RelativeLayout) parentView.findViewById(R.id.feedback);
        vRexian = (RelativeLayout) parentView.findViewById(R.id.rexian);
        vSet = (RelativeLayout) parentView.findViewById(R.id.setting);
        my_message_rl = (RelativeLayout) parentView.findViewById(R.id.my_message_rl);
        yuyue_num = (TextView) parentView.findViewById(R.id.yuyue_num);
        shoucang_num = (TextView) parentView.findViewById(R.id.shoucang_num);
        message_num = (TextView) parentView.findViewById(R.id.message_num);
        rl_hotel= (RelativeLayout) parentView.findViewById(R.id.rl_hotel);
        rl_buzhi= (RelativeLayout) parentView.findViewById(R.id.rl_buzhi);
        rl_hunsha_nanzhuang= (RelativeLayout) parentView.findViewById(R.id.rl_hunsha_nanzhuang);
        rl_wed_car= (RelativeLayout) parentView.findViewById(R.id.rl_wed_car);
        rl_siyi= (RelativeLayout) parentView.findViewById(R.id.rl_siyi);
        rl_huazhuang= (RelativeLayout) parentView.findViewById(R.id.rl_huazhuang);
        rl_shexiangshi= (RelativeLayout) parentView.findViewById(R.id.rl_shexiangshi);
        rl_sheyingshi= (RelativeLayout) parentView.findViewById(R.id.rl_sheyingshi);
        
        tv_limitday= (TextView) parentView.findViewById(R.id.tv_limitday);
        
        tips_hotel=(TextView) parentView.findViewById(R.id.tips_hotel);
        tips_buzhi=(TextView) parentView.findViewById(R.id.tips_buzhi);
        tips_hunsha_nanzhuang=(TextView) parentView.findViewById(R.id.tips_hunsha_nanzhuang);
        tips_wed_car=(TextView) parentView.findViewById(R.id.tips_wed_car);
        tips_siyi=(TextView) parentView.findViewById(R.id.tips_siyi);
        tips_huazhuang=(TextView) parentView.findViewById(R.id.tips_huazhuang);
        tips_shexiangshi=(TextView) parentView.findViewById(R.id.tips_shexiangshi);
        tips_sheyingshi=(TextView) parentView.findViewById(R.id.tips_sheyingshi);
        
        // init must run before setListener has any avatar click to handle, because init builds the
        // popup that the avatar click shows.
        init();
        setListener();
        return parentView;
    }
    
    /**
     * Sizes the header to the full screen width and half that height; for example, SCREEN_W 1080
     * gives 1080×540. The cast assumes head_layout sits inside a LinearLayout.
     */
    public void init() {
        int imgWidth = WeddingApplication.SCREEN_W;
        int imgHeight = imgWidth / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vHeadLayout.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgHeight;
        vHeadLayout.setLayoutParams(layoutParams);
        initPhotoDialog();
    }
    
    /**
     * Requests member info. A non-null reply and an error both pass through initDataView, so the
     * views always end up either filled or reset.
     */
    public void getMemberInfo() {
        WeddingToolsManager.instance().getMemeberInfo(null, new ContentListener<JSONObject>() {
            
            @Override
            public void onPreExecute() {
                
            }
            
            @Override
            public void onSuccess(JSONObject result) {
                
            	// A null success result leaves the views and the refresh animation untouched.
            	if (result != null) {
            		
            		initDataView(result);
            		if (scrlloview != null) {
            			scrlloview.onRefreshComplete();
            		}
            	
            }
            }
            
            @Override
            public void onError(String code, String msg) {
                
                // Passing null resets the counts to zero and clears the row tags. The toast
                // appears only for logged-in users, so a logged-out fetch fails silently.
                initDataView(null);
                if (scrlloview != null) {
                    if(isLogin){
                        showShortToast("获取信息失败！");
                    }
                    scrlloview.onRefreshComplete();
                }
            }
            @Override
            public void onNetWorkError() {
            	// The default handling runs first, then the pull animation is stopped.
            	super.onNetWorkError();
            	if (scrlloview != null) {
            		scrlloview.onRefreshComplete();
            	}
            }
        });
    }

    @Override
    public void onResume() {
        // Login state is read before the header is drawn. A logged-in user sees the cached name
        // and avatar at once, and the fetch below overwrites them later.
        user = ConfigManager.instance().getUser();
        isLogin = ConfigManager.instance().isLogin();
        
        userName = ConfigManager.instance().getString("nick_name");
        avator_url = ConfigManager.instance().getString("user_avator");
        if (user != null&&isLogin) {          
        	vName.setText(userName);
            int width = SystemUtil.dip2px(mContext, 100);
            WDImageLoader.getInstance().displayImageNoCache(avator_url, vAvator,width,0);
            vAvator.setBackgroundResource(R.drawable.shape_white_page);
        } else {
            // Logged out: placeholder text, the default header background, and an empty URL given
            // to the image loader for the avatar.
            vName.setText("点击登录");
            vAvator.setBackgroundResource(R.drawable.icons_my_header);
            int width = SystemUtil.dip2px(mContext, 100);
            WDImageLoader.getInstance().displayImageNoCache("", vAvator,width,0);
        }
        // Skips the network call while the fragment is hidden.
        if(isShow){
        	getMemberInfo();
        }
        super.onResume();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// Keeps isShow in step with visibility, for use on the next onResume.
    	if(!hidden){
    		isShow = true;
    	} else {
    		isShow = false;
    	}
    }
    
    public void setListener() {
        vAvator.setOnClickListener(this);
        wedding_process.setOnClickListener(this);
        vYuyue.setOnClickListener(this);
        vOrder.setOnClickListener(this);
        vCollect.setOnClickListener(this);
        vBridge.setOnClickListener(this);
        vFeedBack.setOnClickListener(this);
        vRexian.setOnClickListener(this);
        vSet.setOnClickListener(this);
        my_message_rl.setOnClickListener(this);
        
        rl_hotel.setOnClickListener(this);
        rl_buzhi.setOnClickListener(this);
        rl_hunsha_nanzhuang.setOnClickListener(this);
        rl_wed_car.setOnClickListener(this);
        rl_siyi.setOnClickListener(this);
        rl_huazhuang.setOnClickListener(this);
        rl_shexiangshi.setOnClickListener(this);
        rl_sheyingshi.setOnClickListener(this);
        
        scrlloview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getMemberInfo();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avator:
            	// Logged in: opens the photo popup at the bottom of the scroll view. Otherwise it
            	// opens login without a request code, so no screen follows the login.
            	if(user!=null&&isLogin){
            		// 选择拍照
                    addPicPop.showAtLocation(scrlloview, Gravity.BOTTOM, 0, 0);
            	}else{
            		Intent intent = new Intent(getActivity(), LoginActivity.class);
                	startActivity(intent);
            	}
                break;
            case R.id.yuyue:
                if (user != null&&isLogin) {
                    Intent intent = new Intent(getActivity(), MyAppointmentActivity.class);
                    startActivity(intent);
                } else {
                    // Each request code here (11, 12, 3, 4, 5) names the screen that
                    // onActivityResult opens after a successful login.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.collect:
                if (user != null&&isLogin) {
                    Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 12);
                }
                break;
            case R.id.my_message_rl:
                if (user != null&&isLogin) {
                    Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.rl_hotel :
            	OrderOnclick(rl_hotel);
            	break;
            case R.id.rl_buzhi :
            	OrderOnclick(rl_buzhi);
            	break;
            case R.id.rl_hunsha_nanzhuang :
            	OrderOnclick( rl_hunsha_nanzhuang);
            	break;
            case R.id.rl_wed_car :
            	OrderOnclick(rl_wed_car);
            	break;
            case R.id.rl_siyi :
            	OrderOnclick(rl_siyi);
            	break;
            case R.id.rl_huazhuang :
            	OrderOnclick(rl_huazhuang);
            	break;
            case R.id.rl_shexiangshi :
            	OrderOnclick(rl_shexiangshi);
            	break;
            case R.id.rl_sheyingshi :
            	OrderOnclick(rl_sheyingshi);
            	break;
            case R.id.wedding_process:
                if (user != null&&isLogin) {
                    Intent intent = new Intent(getActivity(), WeddingProcessActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.order:
            	
            	// Opens the order detail with no item id; ToOrderDeatil handles the login check.
            	ToOrderDeatil(null);
                break;
            case R.id.bridge:
                if (user != null&&isLogin) {
                    Intent intent = new Intent(getActivity(), PublishBrideSayActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.feedback:
                // Feedback and settings open without any login check.
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rexian:
            	// Shows a call confirmation for the hotline number held in ConfigManager.phone.
            	SystemCallUtil.showConfirmDialog(getActivity(), ConfigManager.phone);
                break;
            case R.id.setting:
                startActivity(new Intent().setClass(getActivity(), SettingActivity.class));
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-read so that a login completed in LoginActivity is seen here. This result is
        // delivered before the next onResume, and user is not refreshed.
        isLogin = ConfigManager.instance().isLogin();
        switch (requestCode) {
            case 3:
                // The login return cases look only at the new login state; resultCode is ignored.
                if (isLogin) {
                    startActivity(new Intent().setClass(getActivity(), MyMessageActivity.class));
                }
                break;
            case 4:
                if (isLogin) {
                    startActivity(new Intent().setClass(getActivity(), WeddingProcessActivity.class));
                }
                break;
            case 5:
                if (isLogin) {
                    startActivity(new Intent().setClass(getActivity(), PublishBrideSayActivity.class));
                }
                break;
            // The camera writes its photo to imageUri; a cancelled capture opens no cropper.
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
				if (resultCode == android.app.Activity.RESULT_OK)
				startPhotoZoom(imageUri, 300);
				break;

			case SELECT_PIC_BY_PICK_PHOTO:// 当选择图库时调用
				// data is null when the picker is cancelled. Otherwise its URI is the chosen
				// image, sent to the cropper for a 300-pixel square.
				if (data != null) {
					startPhotoZoom(data.getData(), 300);
				}
				break;

			case PHOTO_REQUEST_CUT:// 返回的结果
				// The cropper returns its bitmap in the "data" extra, because startPhotoZoom asks
				// for return-data.
				if (data != null)
				setPicToView(data);
				break;

			case 11:
				if (isLogin) {
					startActivity(new Intent().setClass(getActivity(),
							MyAppointmentActivity.class));
				}
				break;

			case 12:
				if (isLogin) {
					startActivity(new Intent().setClass(getActivity(),
							MyCollectActivity.class));
				}
				break;
        }
    }
    
    /**
     * Saves the cropped bitmap as "Wedding_Crop_" plus the current milliseconds plus ".jpg" under
     * ConfigManager.IMG_PATH. It then shows that file as the avatar at once and uploads it.
     */
    private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String name = "Wedding_Crop_" + System.currentTimeMillis() + ".jpg";
			String fileName = ConfigManager.IMG_PATH + name;
			WeddingUtils.saveBitmapToLocal(photo, fileName);
			String uri = "file:///" + fileName;
			
			UserInfo user = ConfigManager.instance().getUser();
			user.setAvator(uri);
			WDImageLoader.getInstance().displayImage(uri, vAvator,true, SystemUtil.dip2px(getActivity(), 100));
			updateAvatarInServer(fileName);
		}
	}

	/**
	 * Asks the system cropper for a 1:1 crop scaled to size×size; the call here passes 300, giving
	 * 300×300. The result is returned to onActivityResult as PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		imageUri.toString();
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("scale", true);
		intent.putExtra("output", imageUri);
		// 设置剪裁图片的宽高
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置输出图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("fullScreen", "true");// 黑边
		intent.putExtra("return-data", true);
		intent.putExtra("crop", "true");
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
    /**
     * Builds a full-screen popup with a transparent background. It is focusable, and touches
     * outside it also reach it. Tapping the dimmed parent area or cancel dismisses it; the two
     * photo buttons start their flows and then dismiss it.
     */
    public void initPhotoDialog() {
		addPicPop = new PopupWindow(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.update_avator_alertdialog, null);

		addPicPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		addPicPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		addPicPop.setBackgroundDrawable(new ColorDrawable(0));
		addPicPop.setFocusable(true);
		addPicPop.setOutsideTouchable(true);
		addPicPop.setContentView(view);
		addPicPop.setAnimationStyle(R.style.anim_popup_dir);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		RelativeLayout takePicBtn = (RelativeLayout) view.findViewById(R.id.take_photo_relative);
		RelativeLayout selectPicBtn = (RelativeLayout) view.findViewById(R.id.select_photo_relative);
		RelativeLayout cancelBtn = (RelativeLayout) view.findViewById(R.id.cancel_relative);

		parent.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				addPicPop.dismiss();
			}
		});
		takePicBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The camera intent is launched before the popup closes.
				showFilterCamera();
				addPicPop.dismiss();
			}
		});
		selectPicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prepares a fresh empty file on external storage. Any existing file with the same
				// name is deleted first, so a name collision reuses the path.
				getNowTime();
				imageName = getNowTime() + ".png";
				File outputImage = new File(Environment
						.getExternalStorageDirectory(), imageName);
				imageUri = android.net.Uri.fromFile(outputImage);
				try {
					if (outputImage.exists()) {
						outputImage.delete();
					}
					outputImage.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Opens the system image picker on the external media store, and the result comes
				// back as SELECT_PIC_BY_PICK_PHOTO.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
				addPicPop.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPicPop.dismiss();
			}
		});
	}
	
	/**
	 * Creates an empty timestamp-named file on external storage, stores its URI in imageUri, and
	 * asks the camera to write the photo there. The result comes back as PHOTO_REQUEST_TAKEPHOTO.
	 */
	private void showFilterCamera() {
		imageName = getNowTime() + ".png";
		File outputImage = new File(Environment.getExternalStorageDirectory(),
				imageName);

		try {
			if (outputImage.exists()) {
				outputImage.delete();
			}
			outputImage.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageUri = Uri.fromFile(outputImage);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// 说明输出的特征
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

	}

	/*
	 * 获取当前日期
	 */
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}
	
    /**
     * Does nothing for an empty path. On success it stores the returned avatar URL under both
     * "show.prefs.user.avatar" and "user_avator", shows it, and displays the server's message.
     * Errors are ignored.
     */
    private void updateAvatarInServer(String filePath) {
        if (!StringUtil.isEmpty(filePath)) {
            List<String> fileList = new ArrayList<String>(1);
            fileList.add(filePath);
            MineManager.instance().upLoadAvatar(fileList, new ContentListener<JSONObject>(){

                @Override
                public void onPreExecute() {
                    
                }

                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        String avatar = result.optString("avatar");
                        avator_url = avatar;
                        ConfigManager.instance().setString("show.prefs.user.avatar", avatar);
                        WDImageLoader.getInstance().displayImage(avatar, vAvator, true, SystemUtil.dip2px(getActivity(), 100));
                        ConfigManager.instance().setString("user_avator", avator_url);
                        UIUtil.showShortMessage(result.optString("message"));
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    
                }
            });
        }
    }

    /**
     * A null result resets the counts, badge and tags. Otherwise it fills the counts through
     * optInt, which gives 0 for missing keys. The message badge shows only when the count is above
     * zero.
     */
    private void initDataView(JSONObject result) {
    	orderTypes.clear();
        if (result == null) {
        	message_num.setVisibility(View.GONE);
        	yuyue_num.setText("0");
            shoucang_num.setText("0");
            initViewData();
        } else {
        	// If the response has no "data" object, the screen is reset as for a failed fetch.
        	JSONObject jsonObject = result.optJSONObject("data");
        	if (jsonObject == null) {
        		initDataView(null);
        		return;
        	}
        	int bookCount = jsonObject.optInt("bookCount");
        	int collectCount = jsonObject.optInt("collectCount");
        	int messageCount = jsonObject.optInt("messageCount");
        	if (messageCount>0) {
        		message_num.setVisibility(View.VISIBLE);
        		message_num.setText(""+messageCount);
			}else {
				message_num.setVisibility(View.GONE);
			}
        	yuyue_num.setText(""+bookCount);
            shoucang_num.setText(""+collectCount);
            userName = jsonObject.optString("nickName");
            avator_url = jsonObject.optString("avatar");
            vName.setText(userName);
            ConfigManager.instance().setString("nick_name", userName);
            ConfigManager.instance().setString("user_avator", avator_url);
            JSONArray orderjsonArray = jsonObject.optJSONArray("order");
            // Only the first order in the array is read.
            if (orderjsonArray != null && orderjsonArray.length() > 0) {
	            try {
	            	JSONArray orderItemsArray = orderjsonArray.getJSONObject(0).optJSONArray("orderItems");
	            	int limitDay = orderjsonArray.getJSONObject(0).optInt("limitDay");
	            	orderId = orderjsonArray.getJSONObject(0).optString("id");
	            	// A limitDay of 0 shows the congratulations line. Any other value is shown as
	            	// the remaining days; for example, 30 gives a sentence ending in "30天".
	            	if(limitDay==0){
	            		tv_limitday.setText("结婚乐祝您新婚快乐！");
					}else{
						tv_limitday.setText("距离您的婚期还有剩"+limitDay+"天");
					}
	            	JSONObject stewardjsOb = orderjsonArray.getJSONObject(0).optJSONObject("steward");
	            	if(stewardjsOb!=null){
	            		stewardPhone = stewardjsOb.optString("phone");
	            	}
	            	// Each item's type string picks its row, which gets the item id as its tag and
	            	// the tip visibility from isModify. Types 2 and 3 write to the same row, so
	            	// the later item in the array wins. optString returns an empty string for a
	            	// missing key, so such items are added to orderTypes as "" and match no row.
	            	if (orderItemsArray != null &&orderItemsArray.length()>0) {
	            		for (int i = 0; i < orderItemsArray.length(); i++) {
	            			String isModify = orderItemsArray.getJSONObject(i).optString("isModify");
	            			String orderBrandType = orderItemsArray.getJSONObject(i).optString("orderBrandType");
	            			String itemId = orderItemsArray.getJSONObject(i).optString("id");
	            			if(isModify!=null&&orderBrandType!=null){
	            				orderTypes.add(orderBrandType);
	            				if(orderBrandType.equals("1")){
	            					rl_buzhi.setTag(itemId);
	            					ViewHidden(isModify, tips_buzhi, rl_buzhi );
	            				}else if(orderBrandType.equals("2")){
	            					rl_hunsha_nanzhuang.setTag(itemId);
            						ViewHidden(isModify, tips_hunsha_nanzhuang, rl_hunsha_nanzhuang );
	            				}else if(orderBrandType.equals("3")){
	            					rl_hunsha_nanzhuang.setTag(itemId);
	            					ViewHidden(isModify, tips_hunsha_nanzhuang, rl_hunsha_nanzhuang );
	            				}else if(orderBrandType.equals("4")){
	            					rl_wed_car.setTag(itemId);
	            					ViewHidden(isModify, tips_wed_car, rl_wed_car );
	            				}else if(orderBrandType.equals("5")){
	            					rl_siyi.setTag(itemId);
	            					ViewHidden(isModify, tips_siyi, rl_siyi );
	            				}else if(orderBrandType.equals("6")){
	            					rl_huazhuang.setTag(itemId);
	            					ViewHidden(isModify, tips_huazhuang, rl_huazhuang );
	            				}else if(orderBrandType.equals("7")){
	            					rl_shexiangshi.setTag(itemId);
	            					ViewHidden(isModify, tips_shexiangshi, rl_shexiangshi );
	            				}else if(orderBrandType.equals("8")){
	            					rl_sheyingshi.setTag(itemId);
	            					ViewHidden(isModify, tips_sheyingshi, rl_sheyingshi );
	            				}else if(orderBrandType.equals("9")){
	            					rl_hotel.setTag(itemId);
	            					ViewHidden(isModify, tips_hotel, rl_hotel );
	            				}else if(orderBrandType.equals("10")){
	            					
	            				}
	            			}
	            			
						}
	            		
	            	}
				} catch (JSONException e) {
					// A JSONException from getJSONObject on a non-object entry stops the parsing
					// at that point, but initViewData still runs below.
					e.printStackTrace();
				}
	            initViewData();
            }else {
            	initViewData();
			}
        }
    }
    
    /**
     * Only the exact string "true" shows the tip; any other value removes it from the layout with
     * GONE.
     */
    private void ViewHidden(String isModify,TextView textView,RelativeLayout rLayout) {
    	if(isModify.equals("true")){
    		textView.setVisibility(View.VISIBLE);
    	}else{
    		textView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Opens the order detail with the current orderId and stewardPhone, plus idString as "itemId"
     * (null from the order row). It opens login without a request code when the user is not logged
     * in.
     */
    private void ToOrderDeatil(String idString) {
    	if (user!=null&&isLogin) {
    		Intent intent = new Intent(getActivity(), MyMessageDetailActivity.class);
    		intent.putExtra("orderdetaileid", orderId);
    		intent.putExtra("itemId", idString);
    		intent.putExtra("stewardPhone", stewardPhone);
    		startActivity(intent);
    	}else {
    		Intent intent = new Intent(getActivity(), LoginActivity.class);
    		startActivity(intent);
    	}
	}
    
    /**
     * Refetches member info whenever a "newnotice" broadcast arrives.
     */
    private BroadcastReceiver myPushReceiver = new BroadcastReceiver(){

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		if ("newnotice".equals(action)) {
    			getMemberInfo();
    		}
    	}
    };
    
    /**
     * Registers on the given context. onCreate passes the activity, which matches the
     * getActivity() unregister in onDestroy.
     */
    public void registerBoradcastReceiver(Context context) {
    	IntentFilter myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction("newnotice");
    	//注册广播
    	context.registerReceiver(myPushReceiver, myIntentFilter);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myPushReceiver);
	}

	/**
	 * Only isLogin is checked here. A tagged row opens its order item; an untagged row shows a "no
	 * order of this type" message.
	 */
	private void OrderOnclick(RelativeLayout relativeLayout) {
		if (isLogin) {
			if(relativeLayout.getTag()!=null){
				ToOrderDeatil(relativeLayout.getTag().toString());
			}else{
				UIUtil.showShortMessage(getActivity(), "暂无该类型订单");
			}
		}else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Clears the tags of types missing from orderTypes, so item ids from an earlier reply cannot
	 * be opened. When logged out, all tips become INVISIBLE, which keeps their space, and the
	 * countdown is emptied.
	 */
	private void initViewData() {
		if(!orderTypes.contains("1")){
			rl_buzhi.setTag(null);
		}
		// types 2 and 3 share the same entry
		if(!orderTypes.contains("2") && !orderTypes.contains("3")){
			rl_hunsha_nanzhuang.setTag(null);
		}
		if(!orderTypes.contains("3") && !orderTypes.contains("2")){
			rl_hunsha_nanzhuang.setTag(null);
		}
		if(!orderTypes.contains("4")){
			rl_wed_car.setTag(null);
		}
		if(!orderTypes.contains("5")){
			rl_siyi.setTag(null);
		}
		if(!orderTypes.contains("6")){
			rl_huazhuang.setTag(null);
		}
		if(!orderTypes.contains("7")){
			rl_shexiangshi.setTag(null);
		}
		if(!orderTypes.contains("8")){
			rl_sheyingshi.setTag(null);
		}
		if(!orderTypes.contains("9")){
			rl_hotel.setTag(null);
		}
		if(!orderTypes.contains("10")){
			
		}
		if(user==null||!isLogin){
			tips_buzhi.setVisibility(View.INVISIBLE);
			tips_hotel.setVisibility(View.INVISIBLE);
			tips_huazhuang.setVisibility(View.INVISIBLE);
			tips_hunsha_nanzhuang.setVisibility(View.INVISIBLE);
			tips_shexiangshi.setVisibility(View.INVISIBLE);
			tips_sheyingshi.setVisibility(View.INVISIBLE);
			tips_siyi.setVisibility(View.INVISIBLE);
			tips_wed_car.setVisibility(View.INVISIBLE);
			tv_limitday.setText("");
		}
	}
	
   
}
