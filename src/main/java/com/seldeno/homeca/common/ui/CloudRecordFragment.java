/*
 * Shows a camera's cloud recordings for one day as a single expanded group in a pull-to-refresh
 * list. The list is read from the CloudRecordManager's current map, which holds the date under
 * "GROUPNAME" and the videos under "FILEMAPLIST". Searches run as a SearchRecordTask with a
 * VodSearchType: the current day on the first run and on pull-up refresh, and the previous or next
 * day from the two menu items. Each row's buttons play a video, fetch its URL, download it, cancel
 * the download or delete the file. The task callbacks redraw the rows and end refreshes, and
 * downloadAfterUrl ties a URL request to the download that must follow it.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.DownLoadTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.TianyiDownLoadTask;
import com.seldeno.homeca.common.tianyicloud.CloudRecordManager;
import com.seldeno.homeca.common.util.StringUtil;
import com.seldeno.homeca.gd.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudRecordFragment extends BaseFragment{
	/**
	 * Holds the search state for the shown day; the adapter reads its current map on every count
	 * and row request.
	 */
	private CloudRecordManager crm;
	private CameraInfo cameraInfo;
	private PullToRefreshExpandableListView mListView;
	private GroupAdapter adapter;
	/** A row whose download waits for its URL (GetRemoteFileDownLoadUrlTask). */
	private RemoteVideo downloadAfterUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry a CameraInfo under "CAMERAION"; the manager and adapter are
		// built here, before onCreateView puts the adapter on the list.
		cameraInfo=(CameraInfo)getArguments().getSerializable("CAMERAION");
		crm=new CloudRecordManager(getBaseActivity(), cameraInfo, this);
		adapter=new GroupAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.remoterecord_expandlist, container, false);
		mListView=(PullToRefreshExpandableListView)v.findViewById(R.id.listview);
		// Returning true consumes group clicks, so a tap cannot collapse the one group.
		mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}	
		});
		mListView.getRefreshableView().setAdapter(adapter);
		// Only a pull past the end of the list refreshes it, and the refresh searches the current
		// day again.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				 Map<String, Object> params = new HashMap<String, Object>();
                 params.put("crm", crm);
                 params.put("type", VodSearchType.SearchCur);
                 runTask(CloudRecordManager.SearchRecordTask.class, params);
			}});
		mListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Child clicks are consumed and do nothing; rows act only through their own
				// buttons.
				return true;
			}
		});
		return v;
	}
	
	private void playVideo(RemoteVideo rv){
        if( !TextUtils.isEmpty( rv.getPath() ) ){
            Intent it = new Intent( Intent.ACTION_VIEW );
            Uri uri = rv.isPerfect() ? Uri.fromFile( new File( rv.getLocalPath() ) ) : Uri.parse( rv.getPath() );
            it.setDataAndType( uri , "video/*" );
            try {
                startActivity( it );
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText( getActivity() , R.string.errplayvideo , Toast.LENGTH_SHORT ).show();
            }
        }
    }
	
	private void download(RemoteVideo rv){
		Map<String , Object> params  = new HashMap<String, Object>();
		params.put( "rv" , rv );
		// Runs with this fragment as the listener. The video keeps only a weak reference to the
		// task, which the stop button later reads to cancel the download.
		DownLoadTask dt =(DownLoadTask)runTask( this ,TianyiDownLoadTask.class , params ,false);
		rv.setTask( new WeakReference<DownLoadTask>(dt) );
	}
	
	/**
	 * Maps the manager's current map to one group whose children are the videos in its
	 * "FILEMAPLIST" list. It reads the map on each call and keeps no copy, so notifyDataSetChanged
	 * after a search shows the new day.
	 */
	public static class GroupAdapter extends BaseExpandableListAdapter{
		private LayoutInflater inflater;
		private CloudRecordFragment crf;
		private DisplayImageOptions options;
		public GroupAdapter(CloudRecordFragment crf){
			this.crf=crf;
			inflater=LayoutInflater.from(crf.getActivity());
			// Thumbnails are cleared before loading, cached in memory and on disk, scaled exactly
			// to the view, decoded as RGB_565 and faded in over 300 ms.
			this.options=new DisplayImageOptions.Builder()
	        .resetViewBeforeLoading()
	        .cacheInMemory()
	        .cacheOnDisc()
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .displayer(new FadeInBitmapDisplayer(300))
	        .build();
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The group position is ignored, since there is only one group.
			return ((List) crf.crm.getCurMap()
					.get("FILEMAPLIST"))
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Looks up the row's video by child position in the current list; the holder remembers
			// the video it last bound.
			final RemoteVideo rv=(RemoteVideo) ((List) crf.crm.getCurMap()
					.get("FILEMAPLIST"))
					.get(childPosition);
			View view ;
			ViewHolder mVH;
			if(convertView==null){
				view=inflater.inflate(R.layout.cloudrecord_item,parent,false);
				mVH=new ViewHolder();
				mVH.title=(TextView)view.findViewById(R.id.title);
				mVH.subTitle=(TextView)view.findViewById(R.id.subTitle);
				mVH.snap=(ImageView)view.findViewById(R.id.snap);
				mVH.prog=(ProgressBar)view.findViewById(R.id.progressBar1);
				mVH.dele=(TextView)view.findViewById(R.id.itemdelegate);
				mVH.fun=(TextView)view.findViewById(R.id.btfun);
				view.setTag(mVH);
			}else{
				view=convertView;
				mVH=(ViewHolder)view.getTag();
			}
			// rebind texts and listeners only when the row shows another video
			if(mVH.rv==null || mVH.rv!=rv){
	            mVH.rv=rv;
	            mVH.title.setText( rv.getTime() );
	            mVH.subTitle.setText( StringUtil.formatSize(rv.getSize()));
	            ImageLoader.getInstance().displayImage( rv.getSnap() , mVH.snap ,options, null);
	            mVH.dele.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // With no path yet, the URL is fetched first. Clearing downloadAfterUrl
	                    // makes onPostExecute play the result rather than download it.
	                    if( TextUtils.isEmpty( rv.getPath() ) ){
	                        crf.downloadAfterUrl = null;
	                        Map<String , Object> params = new HashMap<String, Object>();
	                        params.put( "crm" , crf.crm );
	                        params.put( "rv" , rv );
	                        crf.runTask( CloudRecordManager.GetRemoteFileDownLoadUrlTask.class , params  );

	                    }else{
	                        crf.playVideo( rv );
	                    }
	                }
	            });
	            mVH.fun.setOnClickListener( new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	// The action button depends on state: it stops a running download, deletes
	                	// a finished file, and otherwise starts a download, fetching the URL first
	                	// when needed.
	                	if( rv.isDownloading() ){
	                        DownLoadTask dt = rv.getTask().get();
	                        // The weak reference may already be cleared, so a null task is
	                        // skipped.
	                        if( dt != null ){
	                            dt.cancel( true );
	                        }
	                    }else if( rv.isPerfect() ){
	                        File file = new File( rv.getLocalPath() );
	                        // The sizes are reset only when the file was really deleted, so the
	                        // row then falls back to the download state.
	                        if( file.delete() ){
	                            rv.setCurSize( 0 );
	                            rv.setLocalSize( 0 );
	                            crf.adapter.notifyDataSetChanged();
	                        }
	                    }else if( TextUtils.isEmpty( rv.getPath() ) ){
	                        // the download needs the URL first; it starts from onPostExecute
	                        crf.downloadAfterUrl = rv;
	                        Map<String , Object> params = new HashMap<String, Object>();
	                        params.put( "crm" , crf.crm );
	                        params.put( "rv" , rv );
	                        crf.runTask( CloudRecordManager.GetRemoteFileDownLoadUrlTask.class , params  );
	                    }else{
	                        crf.download( rv );
	                    }
	                }
	            });
			}
			// This state drawing runs on every call, even when the listeners were kept, so
			// progress updates reach reused rows.
			if( rv.isDownloading() ){
                mVH.prog.setVisibility( View.VISIBLE );
                // Percent done, computed in long arithmetic: 30,000,000 of 120,000,000 bytes gives
                // 3,000,000,000 / 120,000,000 = 25.
                int pro = (int)( rv.getCurSize() * 100L / rv.getSize() );
                mVH.prog.setProgress( pro );
                mVH.fun.setText( R.string.stopDownload );
            }else if( rv.isPerfect() ){
                mVH.prog.setVisibility( View.GONE );
                mVH.fun.setText( R.string.delete );
            }else{
                mVH.prog.setVisibility( View.GONE );
                mVH.fun.setText( R.string.download );
            }
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns zero children until a search has filled the current map.
			return crf.crm.getCurMap()==null? 0: 
				((List) crf.crm.getCurMap()
				.get("FILEMAPLIST")).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return crf.crm.getCurMap();
		}

		@Override
		public int getGroupCount() {
			// There is always exactly one group: the day being shown.
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view;
			if(convertView==null){
				view=inflater.inflate(R.layout.photo_expandlist_groupitem, parent,false);
			}else{
				view=convertView;
			}
			TextView title=(TextView)view.findViewById(R.id.title);
			// The current map is null while a search for a day not yet fetched runs.
			Map<String, Object> curMap=crf.crm.getCurMap();
			Object dateStro=curMap==null? null: curMap.get("GROUPNAME");
			String dateStr;
			if(dateStro!=null){
				dateStr=(String)dateStro;
				// The first four characters of GROUPNAME, the next two and the rest are joined
				// with dashes. When there is no name, the title keeps its earlier text.
				title.setText(String.format("%s-%s-%s", dateStr.substring(0,4),dateStr.substring(4,6),dateStr.substring(6)));
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Caches the row's views; rv is the video whose click listeners are attached.
		 */
		private class ViewHolder{
			TextView title;
			TextView subTitle;
			ImageView snap;
			ProgressBar prog;
			TextView dele;
			TextView fun;
			RemoteVideo rv;
		}
	}

	@Override
	public void onPreExecute(GenericTask task) {
		// A search shows its own progress message; other tasks get the base feedback.
		if (task instanceof CloudRecordManager.SearchRecordTask) {
            getFeedBack().start(getString(R.string.querVodListTaskPre));
        }else {
            super.onPreExecute(task);
        }
	}

	@Override
	public void onCancelled(GenericTask task, Bundle result) {
		super.onCancelled(task, result);
        // A cancelled search still ends the refresh spinner, and a cancelled download redraws the
        // rows so they show the stopped state.
        if (task instanceof CloudRecordManager.SearchRecordTask) {
            mListView.onRefreshComplete();
        }else if (task instanceof DownLoadTask) {
            adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute( task, result );
        if (task instanceof CloudRecordManager.SearchRecordTask) {
            mListView.onRefreshComplete();
        }else if (task instanceof DownLoadTask) {
            adapter.notifyDataSetChanged();
        }
        // The outcome is read from "RESULT"; only OK gets further handling here.
        TaskResult taskResult = (TaskResult) result.getSerializable( "RESULT" );
        switch (taskResult) {
        case OK:
            if (task instanceof CloudRecordManager.SearchRecordTask) {
            	adapter.notifyDataSetChanged();
                // Each group is expanded after the data change so the day stays open, since a tap
                // cannot open it.
                int len= adapter.getGroupCount();
                for( int i = 0 ; i < len ; i++ ){
                	mListView.getRefreshableView().expandGroup( i );
                }
            }else if( task instanceof CloudRecordManager.GetRemoteFileDownLoadUrlTask ){
                // The URL task hands back the updated video under "INFO", which now has a path to
                // play, or to download when the download button asked for it.
                RemoteVideo rv = (RemoteVideo) result.getSerializable("INFO");
                // This is an identity check: only the very object stored by the download button
                // starts a download, and any other returned video is played.
                if( rv == downloadAfterUrl ){
                    downloadAfterUrl = null;
                    download( rv );
                }else{
                    playVideo( rv );
                }
            }
            break;
        }
	}

	@Override
	public void onProgressUpdate(GenericTask task, Bundle param) {
		super.onProgressUpdate(task, param);
        // Every progress tick redraws the list so the progress bar advances.
        if (task instanceof DownLoadTask) {
            adapter.notifyDataSetChanged();
        }
	}

	@Override
	protected void runOnceImpl() {
		 super.runOnceImpl();
	     Map<String, Object> params = new HashMap<String, Object>();
	     params.put("crm", crm);
	     params.put("type", VodSearchType.SearchCur);
	     // Loads the current day once, after the base class's run-once step.
	     runTask(CloudRecordManager.SearchRecordTask.class, params);
	}
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Two always-shown action items step to the previous and next day; onOptionsItemSelected
		// tells them apart only by title.
		menu.add(getString(R.string.preDay)).setIcon( R.drawable.navigation_previous_item ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		menu.add(getString(R.string.nextDay)).setIcon( R.drawable.navigation_next_item ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title text, so these strings must match those in
		// onCreateOptionsMenu; any other item goes to the base class.
		if( item.getTitle().equals(getResources().getString(R.string.preDay)) ){
            Map<String,Object> params = new HashMap<String, Object>();
            params.put( "crm" , crm );
            params.put( "type" , VodSearchType.SearchPre );
            runTask( CloudRecordManager.SearchRecordTask.class , params );
        }else if( item.getTitle().equals(getResources().getString(R.string.nextDay))){
            Map<String,Object> params = new HashMap<String, Object>();
            params.put( "crm" , crm );
            params.put( "type" , VodSearchType.SearchNext );
            runTask( CloudRecordManager.SearchRecordTask.class , params );
        }else{
            return super.onOptionsItemSelected(item);
        }
		return true;
	}

	
	
}
