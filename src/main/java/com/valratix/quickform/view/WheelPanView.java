/*
 * Lays out one vertical wheel per adapter side by side in a horizontal, centered row. initItems or
 * a subclass sets adapters, starting indexes, cyclic mode and listener, and updateViews then
 * replaces all child wheels. Each wheel's tag is its column index, and getCurItems reads the
 * current index of every wheel in column order.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

public class WheelPanView extends LinearLayout {
    int[] initItems;
    OnWheelChangedListener listener;
    AbstractWheelAdapter[] adapters;
    boolean cyclic;

    protected WheelVerticalView[] wheelVerticalViews;

    public WheelPanView(Context context) {
        super(context);

        initView();
    }

    public WheelPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * initItems may be null, which leaves each wheel at its default item; otherwise it needs an
     * entry for every adapter.
     */
    public void initItems(AbstractWheelAdapter[] adapters,int[] initItems, boolean cyclic,OnWheelChangedListener listener){
        this.adapters=adapters;
        this.listener=listener;
        this.initItems =initItems;
        this.cyclic=cyclic;
        updateViews();
    }

    protected void updateViews(){
        // Rebuilding from scratch keeps the child views and the wheelVerticalViews array in step
        // with the adapters.
        removeAllViews();
        wheelVerticalViews=new WheelVerticalView[adapters.length];
        for (int ii=0;ii<adapters.length;ii++){
            WheelVerticalView wheelVerticalView=new WheelVerticalView(getContext(),null);
            wheelVerticalView.setViewAdapter(adapters[ii]);
            if (initItems!=null){
                // Set before the listener is added, so placing the starting items does not reach
                // the listener.
                wheelVerticalView.setCurrentItem(initItems[ii]);
            }
            wheelVerticalView.setCyclic(cyclic);
            if (listener!=null){
                wheelVerticalView.addChangingListener(listener);
            }
            // Listeners read this index to tell which column moved.
            wheelVerticalView.setTag(ii);
            LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(wheelVerticalView,layoutParams);
            wheelVerticalViews[ii]=wheelVerticalView;
        }
        invalidate();
    }


    /**
     * Needs updateViews to have run with the current adapters, since it reads one wheel per
     * adapter.
     */
    public int[] getCurItems(){
        int[] curItems=new int[adapters.length];
        for (int ii=0;ii<adapters.length;ii++){
            curItems[ii]=wheelVerticalViews[ii].getCurrentItem();
        }
        return curItems;
    }
}
