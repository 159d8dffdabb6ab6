/*
 * Shows an image from a resource id or a URL. A source that RegexHelper accepts as a number is
 * parsed and set as a resource; any other source goes to the shared ImageLoader with the
 * application's display options.
 */
package com.seldeno.homeca.common.util;

import android.widget.ImageView;

import com.seldeno.homeca.gd.HomecaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片显示辅助类
 * 
 */
public class ImageHelper {

	/**
	 * 将图片显示到ImageView
	 * @param iview ImageView
	 * @param source 数字即代表资源ID，否则代表请求对应的url
	 */
	public static void loadImage(ImageView iview,String source){
		if(RegexHelper.matches(source, "\\-?[1-9]\\d+(\\.\\d+)?")){
			int resId = Integer.parseInt(source);
			iview.setImageResource(resId);
		}
		else{
			ImageLoader.getInstance().displayImage(source,
					iview, HomecaApplication.instance.options);
		}
	}
}
