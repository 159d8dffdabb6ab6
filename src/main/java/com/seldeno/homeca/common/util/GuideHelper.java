/*
 * Keeps a record of which activity classes have already shown their guide, and draws that guide as
 * an overlay. The record is one default-preferences string of class names joined by |, read by
 * activityIsGuided and extended by setIsGuided. Both showGuide overloads check that record for the
 * activity's class name. They lay a dimmed full-window RelativeLayout over the decor view, copy
 * each target view into a bitmap at the same spot so it stands out, and set a guide image beside
 * it. They then mark the class as guided; a tap anywhere on the overlay removes it.
 */
package com.seldeno.homeca.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldeno.homeca.gd.R;

public class GuideHelper
{

	/**
	 * Preference key for the |-joined class names; it starts empty and each setIsGuided call adds
	 * a leading separator, so two calls store |A|B.
	 */
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	public static boolean activityIsGuided(Context context, String activityClassName)
	{
		// A null context, or a null or empty name, counts as not guided.
		if (context == null || activityClassName == null || "".equalsIgnoreCase(activityClassName))
			return false;

		String guideActivityName = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_GUIDE_ACTIVITY, "");
		// Splits on a literal |; a stored |A|B yields an empty string, A and B, and the empty
		// entry can't match because empty names were rejected above.
		String[] guideActivityNameP = guideActivityName.split("\\|");
		if (guideActivityNameP.length > 0)
		{
			for (String str : guideActivityNameP)
			{
				// Case-insensitive match against the whole stored name.
				if (activityClassName.equalsIgnoreCase(str))
					return true;
			}
		}
		return false;
	}

	public static void setIsGuided(Context context, String activityClassName)
	{
		if (context == null || activityClassName == null || "".equalsIgnoreCase(activityClassName))
			return;
		String guideActivityName = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_GUIDE_ACTIVITY, "");
		// Appends without looking for an existing entry, so marking the same class twice stores it
		// twice; lookups still match.
		guideActivityName = new StringBuilder(guideActivityName).append("|").append(activityClassName).toString();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(KEY_GUIDE_ACTIVITY, guideActivityName).commit();
	}

	public enum HelpPosition
	{
		LEFT, TOP, RIGHT, BOTTOM
	}

	/**
	 * @param activity 此Activity用于判断是否已经引导过
	 */
	public static void showGuide(FragmentActivity activity, final int[] viewId, int[] resid, HelpPosition[] hp,
			Point revise)
	{
		// Keyed on the runtime class name, so each activity class gets this guide once for as long
		// as the stored preference lasts.
		if (!activityIsGuided(activity, activity.getClass().getName()))
		{
			final FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();// 获取根布局

			// Clears any earlier view tagged guideLay from the decor view before a new overlay is
			// added.
			View oldView = rootView.findViewWithTag("guideLay");
			if (oldView != null)
				rootView.removeView(oldView);

			final RelativeLayout guideLayout = new RelativeLayout(activity);
			FrameLayout.LayoutParams guideLayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			guideLayout.setLayoutParams(guideLayParams);
			guideLayout.setBackgroundColor(activity.getResources().getColor(R.color.semitransparent));
			// A tap on the overlay removes it together with every copy and guide image inside it.
			guideLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					rootView.removeView(guideLayout);
				}
			});
			rootView.addView(guideLayout);

			// viewId, resid and hp are read at the same index, so resid and hp need at least as
			// many entries as viewId.
			for (int index = 0; index < viewId.length; index++)
			{
				// 获取需要mask的view
				View view = rootView.findViewById(viewId[index]);

				int[] location = new int[2];
				// The target's window coordinates, shifted by revise, become the margins of its
				// copy inside the overlay.
				view.getLocationInWindow(location);
				int width = view.getWidth();
				int height = view.getHeight();
				Rect viewRect = new Rect();
				view.getGlobalVisibleRect(viewRect);// 获取可视的Rect
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);// 声明ImageView布局属性
				layoutParams.leftMargin = location[0] + revise.x;
				layoutParams.topMargin = location[1] + revise.y;

				// Bitmap.createBitmap needs width and height above zero, so each target must
				// already be laid out when this runs.
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				// The gray fill goes down first so any pixels the view leaves unpainted show gray
				// in the copy.
				canvas.drawColor(Color.LTGRAY);
				view.draw(canvas);

				ImageView imageView = new ImageView(activity);
				imageView.setImageBitmap(bitmap);
				guideLayout.addView(imageView, layoutParams);

				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap guideBitmap = BitmapFactory.decodeResource(activity.getResources(), resid[index], options);

				ImageView guideImageView = new ImageView(activity);
				guideImageView.setImageBitmap(guideBitmap);

				RelativeLayout.LayoutParams guideView_p = new RelativeLayout.LayoutParams(guideBitmap.getWidth(),
						guideBitmap.getHeight());
				guideView_p.leftMargin = layoutParams.leftMargin;
				guideView_p.topMargin = layoutParams.topMargin;
				// Places the guide image against the chosen side of the target: with the target at
				// left margin 100, width 80 and a 120-pixel-wide image, LEFT gives 100 - 120 = -20
				// and RIGHT gives 100 + 80 = 180; TOP and BOTTOM do the same with heights.
				switch (hp[index])
				{
				case LEFT:
					guideView_p.leftMargin -= guideBitmap.getWidth();
					break;
				case RIGHT:
					guideView_p.leftMargin += width;
					break;
				case TOP:
					guideView_p.topMargin -= guideBitmap.getHeight();
					break;
				case BOTTOM:
					guideView_p.topMargin += height;
					break;
				}

				guideLayout.addView(guideImageView, guideView_p);
			}

			// Marked only after every target is added, and only on the run that showed the guide.
			setIsGuided(activity, activity.getClass().getName());
		}
	}

	/**
	 * @param activity 此Activity用于判断是否已经引导过
	 */
	public static void showGuide(FragmentActivity activity, final View[] viewToGuide, int[] resid, HelpPosition[] hp,
			Point revise)
	{
		// Same steps as the id-based overload, except the targets are passed as views rather than
		// found by id under the decor view; viewToGuide, resid and hp share indexes.
		if (!activityIsGuided(activity, activity.getClass().getName()))
		{
			final FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();// 获取根布局

			View oldView = rootView.findViewWithTag("guideLay");
			if (oldView != null)
				rootView.removeView(oldView);

			final RelativeLayout guideLayout = new RelativeLayout(activity);
			FrameLayout.LayoutParams guideLayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			guideLayout.setLayoutParams(guideLayParams);
			guideLayout.setBackgroundColor(activity.getResources().getColor(R.color.semitransparent));
			guideLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					rootView.removeView(guideLayout);
				}
			});
			rootView.addView(guideLayout);

			for (int index = 0; index < viewToGuide.length; index++)
			{
				// 获取需要mask的view
				View view = viewToGuide[index];

				int[] location = new int[2];
				view.getLocationInWindow(location);
				int width = view.getWidth();
				int height = view.getHeight();
				Rect viewRect = new Rect();
				view.getGlobalVisibleRect(viewRect);// 获取可视的Rect
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);// 声明ImageView布局属性
				layoutParams.leftMargin = location[0] + revise.x;
				layoutParams.topMargin = location[1] + revise.y;

				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(Color.LTGRAY);
				view.draw(canvas);

				ImageView imageView = new ImageView(activity);
				imageView.setImageBitmap(bitmap);
				guideLayout.addView(imageView, layoutParams);

				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap guideBitmap = BitmapFactory.decodeResource(activity.getResources(), resid[index], options);

				ImageView guideImageView = new ImageView(activity);
				guideImageView.setImageBitmap(guideBitmap);

				RelativeLayout.LayoutParams guideView_p = new RelativeLayout.LayoutParams(guideBitmap.getWidth(),
						guideBitmap.getHeight());
				guideView_p.leftMargin = layoutParams.leftMargin;
				guideView_p.topMargin = layoutParams.topMargin;
				switch (hp[index])
				{
				case LEFT:
					guideView_p.leftMargin -= guideBitmap.getWidth();
					break;
				case RIGHT:
					guideView_p.leftMargin += width;
					break;
				case TOP:
					guideView_p.topMargin -= guideBitmap.getHeight();
					break;
				case BOTTOM:
					guideView_p.topMargin += height;
					break;
				}

				guideLayout.addView(guideImageView, guideView_p);
			}

			setIsGuided(activity, activity.getClass().getName());
		}
	}
}
