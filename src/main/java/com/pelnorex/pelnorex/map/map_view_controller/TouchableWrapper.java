/*
 * A FrameLayout that tells one optional listener when a touch gesture starts and ends, then passes
 * each event to its children as usual.
 */
package com.pelnorex.pelnorex.map.map_view_controller;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
		   
	   public interface OnTouchListener{
		   public void onTouch();
		   public void onRelease();
	   }
	    
	    public TouchableWrapper(Context context) {
	        super(context);
	    }
	    
	    private TouchableWrapper.OnTouchListener onTouchListener;
	    public void setTouchListener(TouchableWrapper.OnTouchListener onTouchListener)
	    {
	    	this.onTouchListener = onTouchListener;
	    }
	    
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent event) {
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	if(onTouchListener!=null)
	                	onTouchListener.onTouch();
	                break;
	            case MotionEvent.ACTION_UP:
	            // A lifted finger and a cancelled gesture both count as a release, so onRelease
	            // follows onTouch even when a parent takes over the gesture.
	            case MotionEvent.ACTION_CANCEL:
	            	if(onTouchListener!=null)
	            	onTouchListener.onRelease();
	            break;
	        }
	        // The default dispatch decides the return value, so the listener only observes events
	        // and never consumes them.
	        return super.dispatchTouchEvent(event);
	    }
	}
