/*
 * Filters the CRM product list down to products that can still take a camera. It drops products
 * whose terminal limit is below 1. It then counts cached personal cameras whose camerabelongto
 * matches each product id, ignoring case, and drops a product once the count reaches its limit;
 * for example, a product with limit 2 and two matching cameras is removed.
 */
package com.seldeno.homeca.common.services;

import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BindDevice5000 extends BindDeviceCommon {
	@Override
	public ServiceResult getCrmList() {
		// Goes through the application's current agent factory rather than this object's own
		// agent.
		ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService().getCrmList();
		if (result.getResultCode() == TaskResult.OK) {
			Map<String,Object> map = (Map<String, Object>) result.getReturnData();
			List<CrmData> list = (List<CrmData>) map.get("list");
			// Removal goes through the iterator, so the list inside the result map is changed in
			// place and the same result is returned.
			Iterator<CrmData> iterator = list.iterator();
			while (iterator.hasNext()) {
				CrmData cd = iterator.next();
				if (cd.getTerminalsLimit()<1) {
					iterator.remove();
					continue;
				}
				List<CameraInfo> cameraInfoList = HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
				if (cameraInfoList == null) {
					cameraInfoList = new ArrayList<CameraInfo>();
				}
				boolean needRemove = false;
				for (CameraInfo cameraInfo : cameraInfoList) {
					// Stops counting once the product has been removed, so iterator.remove is
					// never called twice for one product.
					if (needRemove) {
						break;
					}
					if (TextUtils.isEmpty(cameraInfo.getCamerabelongto())) {
						continue;
					}
					if (cameraInfo.getCamerabelongto().equalsIgnoreCase(cd.getCrmProductID())) {
						cd.setBindedcnt(cd.getBindedcnt() + 1);
						if (cd.getBindedcnt() >= cd.getTerminalsLimit()) {
							iterator.remove();
							needRemove = true;
						}
					}
				}
			}
		}
		return result;
	}
}
