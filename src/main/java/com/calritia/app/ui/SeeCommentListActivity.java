/*
 * Shows the paged comments for the item given by the "brideSayId" extra, fetching them through
 * BrideSaysManager and drawing them with the inner CommentAdapter in a pull-to-refresh list. The
 * "distinction" extra picks the manager call: "1" uses the steward comment list and "2" the
 * regular one. Pulling down reloads page 1 and replaces the list. Scrolling near the end asks for
 * the next page and appends its new items. The listeners and the network callbacks share
 * pageIndex, isLoading and mTotalCount, so that only one load-more starts at a time and a failed
 * page is stepped back.
 */
package com.calritia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.SystemUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.R;
import com.calritia.app.controller.BrideSaysManager;
import com.calritia.app.model.BrideSayComment;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.PublishCommentActivity;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SeeCommentListActivity extends BaseActivity {
     
    private LinearLayout vHeadLayout = null;
    private TextView vTitle = null;
    private TextView birdesays_comment_num = null;
    private ImageButton vBack = null;
    private ImageButton vNewComent = null;   
    
    private PullToRefreshListView vList;
    private TextView vNodata;
    
    
    /**
     * One-based number of the page to request. It is raised before a load-more call and lowered
     * again if that call fails.
     */
    private int pageIndex = 1;
    /**
     * True from the start of a request until success or error. While it is true, onScroll starts
     * no load-more.
     */
    private boolean isLoading = false;

	/**
	 * Rows shown by the adapter. A refresh replaces it and a load-more appends to it.
	 */
	private List<BrideSayComment> commentslist = new ArrayList<BrideSayComment>();
	private String brideSayId = "";
	private String distinction = "";
    
	/**
	 * Total comment count from the last successful response. Load-more stops once the adapter
	 * holds this many rows.
	 */
	private int mTotalCount;
	
	private CommentAdapter adapter;
	/**
	 * Hands the content layout to BaseActivity.
	 */
	public SeeCommentListActivity() {
		super(R.layout.activity_commentlist);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void findViews() {
		vList = (PullToRefreshListView) findViewById(R.id.list);
        vNodata =   (TextView) findViewById(R.id.null_content);
        
        vHeadLayout = (LinearLayout) findViewById(R.id.headLayout);
        // Title, back and right buttons are looked up inside the header layout, while the comment
        // count label is looked up in the whole activity.
        vTitle = (TextView) vHeadLayout.findViewById(R.id.title);
        birdesays_comment_num = (TextView) findViewById(R.id.birdesays_comment_num);
       
        vBack = (ImageButton) vHeadLayout.findViewById(R.id.leftBtn);
        vNewComent = (ImageButton) vHeadLayout.findViewById(R.id.rightBtn);
        vTitle.setText("评论");
	}

	@Override
	protected void init() {
		// Created with no data so the list has an adapter before the first response. onScroll
		// reads adapter.getCount(), so this must exist before scroll events arrive.
		adapter = new CommentAdapter(this, null);
        vList.setAdapter(adapter);
        
        brideSayId = this.getIntent().getStringExtra("brideSayId");
        distinction = this.getIntent().getStringExtra("distinction");
      
        // First load runs as a refresh (isLoad false) with pageIndex still 1.
        getCommentListInfo(false);
        
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	SeeCommentListActivity.this.finish();
            }
        });
		
        vNewComent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // The item id goes out under the key "id", together with the same distinction
            	 // value, so the publish screen targets the same list type.
            	 startActivity(new Intent().setClass(SeeCommentListActivity.this, PublishCommentActivity.class)
                         .putExtra("id", brideSayId).putExtra("distinction", distinction));
            }
        });
		
        vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 and setting isLoading here keeps the scroll listener from
                // starting a load-more while the refresh runs.
                pageIndex = 1;
                isLoading = true;
                getCommentListInfo(false);
            }
        });
        
        vList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                int count = adapter.getCount();
                // Fires when the last visible row is within five of the end. For example, with 20
                // items, first visible 10 and 6 visible, 16 > 15 triggers.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) > (totalItemCount - 5)) {
                    if (count < mTotalCount && !isLoading) {
                        // Incremented before the call because getCommentListInfo reads pageIndex
                        // when it builds the request.
                        pageIndex++;
                        getCommentListInfo(true);
                    }
                }
            }
        });
	}
    
	/**
	 * isLoad true appends the fetched page and false replaces the list. A distinction other than
	 * "1" or "2" sends no request.
	 */
	private void getCommentListInfo(final boolean isLoad) {
		if(distinction.equals("1")){
			BrideSaysManager.instance().getStewardCommentListInfo(brideSayId, pageIndex,
	                new ContentListener<ResultInfo<BrideSayComment>>() {

	                    @Override
	                    public void onSuccess(ResultInfo<BrideSayComment> result) {
	                    	mTotalCount=result.getTotalCount();
	                    	  // With a total of zero, the list is hidden and the empty view shown,
	                    	  // while commentslist and the adapter keep their previous data.
	                    	  if (mTotalCount > 0) {
	                              if (isLoad) {
	                                  List<BrideSayComment> list = result.getInfoList();
	                                  for (int i = 0; i < list.size(); i++) {
	                                      // Skips items already present, as judged by
	                                      // BrideSayComment.equals. This is a linear scan per
	                                      // item, and add at index size() appends to the end.
	                                      if (!commentslist.contains(list.get(i)))
	                                    	  commentslist.add(commentslist.size(), list.get(i));
	                                  }
	                              } else {
	                            	  // Takes the result's own list object, so later load-more
	                            	  // pages are appended into that same list.
	                            	  commentslist = result.getInfoList();
	                              }
	                              Log.i("SeeCommentlistActivity", "评论集合"+commentslist.toString());
	                              // The adapter is handed the list after every successful page so
	                              // the new rows show.
	                              adapter.setDataSource(commentslist);
	                              vList.setVisibility(View.VISIBLE);
	                              vNodata.setVisibility(View.GONE);
	                              birdesays_comment_num.setText("评论(" + mTotalCount + ")");
	                          } else {
	                              vList.setVisibility(View.GONE);
	                              vNodata.setVisibility(View.VISIBLE);
	                          }
	                    	
	                    	
	                    	// Ends the pull-to-refresh indicator for refreshes and load-mores
	                    	// alike.
	                    	vList.onRefreshComplete();
	                        isLoading = false;
	                    }

	                    @Override
	                    public void onPreExecute() {
	                        // Marks the request as running as soon as the listener reports it
	                        // started.
	                        isLoading = true;
	                    }

	                    @Override
	                    public void onError(String errorCode, String msg) {
	                    	isLoading = false;
	                    	// Steps a failed load-more back. If page 3 fails, pageIndex returns to
	                    	// 2 and the next scroll asks for 3 again. A failed refresh leaves it
	                    	// at 1.
	                    	if (isLoad) pageIndex--;
	                    	vList.onRefreshComplete();
	                    }
	                    
	                    // As in onError, a network error clears isLoading and sets a failed page back.
	                    @Override
	    				public void onNetWorkError() {
	    					super.onNetWorkError();
	    					isLoading = false;
	    					if (isLoad) pageIndex--;
	    					vList.onRefreshComplete();
	    				}

	                });
		}else if(distinction.equals("2")){
			// Same handling as the steward branch, but against the regular comment list.
			BrideSaysManager.instance().getCommentListInfo(brideSayId, pageIndex,
	                new ContentListener<ResultInfo<BrideSayComment>>() {

	                    @Override
	                    public void onSuccess(ResultInfo<BrideSayComment> result) {
	                    	mTotalCount=result.getTotalCount();
	                    	  if (mTotalCount > 0) {
	                              if (isLoad) {
	                                  List<BrideSayComment> list = result.getInfoList();
	                                  for (int i = 0; i < list.size(); i++) {
	                                      if (!commentslist.contains(list.get(i)))
	                                    	  commentslist.add(commentslist.size(), list.get(i));
	                                  }
	                              } else {
	                            	  commentslist = result.getInfoList();
	                              }
	                              Log.i("SeeCommentlistActivity", "评论集合"+commentslist.toString());
	                              adapter.setDataSource(commentslist);
	                              vList.setVisibility(View.VISIBLE);
	                              vNodata.setVisibility(View.GONE);
	                              birdesays_comment_num.setText("评论(" + mTotalCount + ")");
	                          } else {
	                              vList.setVisibility(View.GONE);
	                              vNodata.setVisibility(View.VISIBLE);
	                          }
	                    	
	                    	
	                    	vList.onRefreshComplete();
	                        isLoading = false;
	                    }

	                    @Override
	                    public void onPreExecute() {
	                        isLoading = true;
	                    }

	                    @Override
	                    public void onError(String errorCode, String msg) {
	                    	isLoading = false;
	                    	if (isLoad) pageIndex--;
	                    	vList.onRefreshComplete();
	                    }

	                    @Override
	                    public void onNetWorkError() {
	                    	super.onNetWorkError();
	                    	// Routes network failures through onError so they also clear isLoading
	                    	// and step back pageIndex.
	                    	onError(null, null);
	                    }

	                });
			
		}
	}
	/**
	 * Binds BrideSayComment rows into the item_comment layout, relying on EfficientAdapter to call
	 * initView before bindView for each row view.
	 */
	class CommentAdapter  extends  EfficientAdapter<BrideSayComment>{

		public CommentAdapter(Context ctx, List<BrideSayComment> dataSource) {
			super(ctx, dataSource);
		}
       
		
		@Override
		protected int getItemLayout() {
			return R.layout.item_comment;
		}

		@Override
		protected void bindView(View v, BrideSayComment data, int position) {
			 // The holder is the one initView stored in the view's tag.
			 ViewHolder holder = (ViewHolder) v.getTag();
			 // A null item leaves the row's views as they were.
			 if(data != null){
				 // Avatar size is 56 dp converted to pixels by SystemUtil.dip2px. A default header
				 // drawable is passed for the image.
				 int size = SystemUtil.dip2px(SeeCommentListActivity.this, 56);
				 WDImageLoader.getInstance().displayImage(data.getAvatar(),holder.comment_avator, size, R.drawable.icons_my_header); 
				 holder.comment_nickname.setText(data.getNickName());
				 holder.comment_content.setText(data.getContent());
      		 }
		}

		@Override
		protected void initView(View v) {
			// Builds a holder only for a view without a tag, so a recycled row keeps its first
			// holder.
			if(v.getTag() == null){
				ViewHolder holder = new ViewHolder();
				holder.comment_avator = (ImageView)v.findViewById(R.id.comment_avator);
				holder.comment_content =(TextView) v.findViewById(R.id.comment_content);					 
				holder.comment_nickname = (TextView) v.findViewById(R.id.comment_nickname);					
					
		
				v.setTag(holder);
			}
		}
		 /**
		  * Caches the three row child views so bindView skips findViewById on each bind.
		  */
		 private class ViewHolder {
	    	    ImageView comment_avator;
	    	    TextView comment_content;
	    	    TextView comment_nickname;
  	  }
		
	}
    
   
	
}
