/*
 * Lists the personal cameras that belong to the CRM product passed in the intent, and deletes one
 * after the user confirms. Each row shows the camera's camerasn value as its title and its
 * camerain value as its subtitle. The subtitle is also sent as the uid in a DelCameraTask. A
 * successful delete shows a toast and closes the screen.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.DelCameraParam;
import com.seldeno.homeca.common.newtask.DelCameraTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.CrmData;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelCameraActivity extends BaseActivity {
	CrmData crmData;
	ListView mList;
	List<Map<String,String>> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delcamera);
        getSupportActionBar().setTitle(getString(R.string.delCamTitle));
        
        // The intent must carry a CrmData under "crmData"; its product id chooses which cameras
        // appear.
        crmData=(CrmData)getIntent().getSerializableExtra("crmData");
        mList=(ListView)findViewById(R.id.listView1);
        list=new ArrayList<Map<String,String>>();
        Map<String,String> map ;
        List<CameraInfo> cameraInfoList=HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
        if(cameraInfoList!=null && cameraInfoList.size()>0){
        	for(CameraInfo cameraInfoChild : cameraInfoList){
        		// A camera matches when its camerabelongto equals the product id, ignoring case;
        		// cameras with no such value are skipped.
        		if(cameraInfoChild.getCamerabelongto()!=null && cameraInfoChild.getCamerabelongto().equalsIgnoreCase(crmData.getCrmProductID())){
		    		map=new HashMap<String,String>();
		    		map.put("subTitle", cameraInfoChild.getCamerain());
		    		map.put("title", cameraInfoChild.getCamerasn());
		    		list.add(map);
        		}
        	}
        }
        // The keys title and subTitle fill the row's two text views of the same names.
        SimpleAdapter la=new SimpleAdapter(this, list,R.layout.opencloud_item,
        		new String[]{"title","subTitle"},new int[]{R.id.title,R.id.subTitle}){
        };
        mList.setAdapter(la);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The dialog cannot be dismissed by back or an outside tap; only confirm or cancel
				// closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(DelCameraActivity.this);
		        builder.setMessage(getResources().getString(R.string.delCamConfirm) + "\n")
		                .setCancelable(false)
		                .setPositiveButton(getResources().getString(R.string.done_action),
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(final DialogInterface dialog, int id) {
		    				    		// The request carries the current user's username, the
		    				    		// product id, and the chosen row's camerain value as the
		    				    		// uid.
		    				    		DelCameraParam delParam=new DelCameraParam();
		    				    		delParam.setUsercelid(HomecaApplication.instance.getCurrentUser().getUsername());
		    				    		delParam.setCamerabelongto(crmData.getCrmProductID());
		    				    		delParam.setUid(list.get(position).get("subTitle"));
		    				    		Map<String,Object> params = new HashMap<String,Object>();
		    				    		params.put("delParam", delParam);
		    				    		runTask(DelCameraTask.class, params);
		                            }

		                        }).setNegativeButton(getResources().getString(R.string.cancel_action),  null) .setTitle( R.string.tips );

		        showDialog(builder);
		        
			}
		});
	}
	@Override
    public void onPreExecute(GenericTask task) {
        // Deletion shows its own progress text; other tasks use the base feedback.
        if( task instanceof DelCameraTask ){
            getFeedBack().start(getString(R.string.delCamPre) );
        }else{
           super.onPreExecute(task);
        }
    }
	@Override
    public void onPostExecute(GenericTask task , Bundle result ) {
        super.onPostExecute( task , result );
        // Only an OK result from the delete task shows the toast and closes the screen; other
        // results do nothing more here.
        TaskResult taskResult = (TaskResult) result.getSerializable( "RESULT" );
        switch ( taskResult ) {
            case OK:
                 if( task instanceof DelCameraTask ){
                     Toast.makeText( this , R.string.delCamOK , Toast.LENGTH_LONG ).show();
                     finish();
                 }
                 break;
        }

    }
}
