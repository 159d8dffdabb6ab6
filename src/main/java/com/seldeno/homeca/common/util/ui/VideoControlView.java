package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seldeno.homeca.gd.R;

/**
 * 视频工具的组件,如快进,录制等.
 *	需要自定义字体属性.来设置图片的来源及其状态.
 *  @attr ref com.seldeno.homeca.gd.R.styleable.videocontrol_actived
 */

public class VideoControlView extends TextView {
	/**
	 * ACTIVED is the extra drawable state merged in while the view is active.
	 */
	public static final int STATE_ACTIVED = 0;
	private static final int[] ACTIVED = { R.attr.actived };
	private boolean mIsActived = false;
	

	public VideoControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.videocontrol);
		// The actived attribute sets the initial active state, default false.
		mIsActived = a.getBoolean(R.styleable.videocontrol_actived, false);
		a.recycle();

	}

	

	/* (non-Javadoc)
	 * 重写以支持自定义变色
	 * @see android.widget.TextView#onCreateDrawableState(int)
	 */
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so mergeDrawableStates has room for the actived state.
		int[] curstates = super.onCreateDrawableState(extraSpace+1);
		if(ismIsActived()){
			mergeDrawableStates(curstates, ACTIVED);
		}
		return curstates;
	}



	/**
	 * @return the mIsActived
	 */
	public boolean ismIsActived() {
		return mIsActived;
	}



	/**
	 * @param mIsActived the mIsActived to set
	 */
	public void setmIsActived(boolean mIsActived) {
		this.mIsActived = mIsActived;
		// Recomputes the drawable state so the new look shows immediately.
		refreshDrawableState();
	}

	
	
	
}
