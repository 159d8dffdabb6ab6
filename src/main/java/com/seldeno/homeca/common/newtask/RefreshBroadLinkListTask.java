/*
 * Builds a camera's list of BroadLink devices from the ORMLite database and freshens it from the
 * local network. On Wi-Fi, devices found by BroadLinkHelper.probeList are matched by MAC, and
 * their live fields are copied onto the stored rows and written back. SP2 devices then get a
 * refreshed status, and the list goes to the caller under INFO.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.NetworkProber;
import com.seldeno.homeca.common.module.BroadLinkHelper;
import com.seldeno.homeca.common.module.OperationResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefreshBroadLinkListTask extends GenericTask {
	String camerain;
	public RefreshBroadLinkListTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		camerain = (String) delegateParams.get("camerain");
		HomcaDatabaseHelper databaseHelper = OpenHelperManager.getHelper(HomecaApplication.instance, HomcaDatabaseHelper.class);
		try {
			List<BroadLinkEntity> list = databaseHelper.getBroadLinkEntityDao().getListByCamerain(camerain);
			// Starts empty so that off Wi-Fi, or when the probe fails, the matching loop finds
			// nothing and stored values stay as they are.
			List<BroadLinkEntity> locallist=new ArrayList<BroadLinkEntity>();
			//从本地获取数据
			if(NetworkProber.isWifi(context)){
				//信息为空则，不覆盖。直接返回远程数据
				OperationResult<List<BroadLinkEntity>> qr = BroadLinkHelper.probeList();
				if (qr.getCode()==TaskResult.OK) {
					locallist=qr.getData();
				} else {
					// A failed probe still lets INFO carry the unmerged stored list, so a listener
					// may get both RESULT and INFO.
					taskResult.putSerializable("RESULT", qr.getCode());
				}
			}
			//匹配本地。若在本地有。则远程持有id,key,lock,status,subdevice,type,mac,password属性
			for (BroadLinkEntity broadLinkEntity : list) {
				for (BroadLinkEntity localEntity : locallist) {
					if (localEntity.getMac().equals(broadLinkEntity.getMac())) {
						broadLinkEntity.setId(localEntity.getId());
						broadLinkEntity.setKey(localEntity.getKey());
						broadLinkEntity.setLock(localEntity.getLock());
						broadLinkEntity.setMac(localEntity.getMac());
						broadLinkEntity.setPassword(localEntity.getPassword());
						broadLinkEntity.setStatus(localEntity.getStatus());
						broadLinkEntity.setSubdevice(localEntity.getSubdevice());
						broadLinkEntity.setType(localEntity.getType());
						databaseHelper.getBroadLinkEntityDao().update(broadLinkEntity);
						break;
					}
				}
				// Runs for every stored SP2 entity, matched or not; the new status is kept in the
				// returned list but not written to the database.
				if (broadLinkEntity.getType().equalsIgnoreCase("SP2")) {
					broadLinkEntity.setStatus(BroadLinkHelper.sp2Refresh(broadLinkEntity));
				}
			}
			taskResult.putSerializable("INFO", (Serializable)list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Pairs with getHelper above and also runs after an SQLException, which leaves INFO unset.
		OpenHelperManager.releaseHelper();
		return taskResult;
	}

}
