/*
 * A five-star rating input inflated from driver_star_evaluate. A tap on star n checks stars 1 to
 * n, unchecks the rest, and then tells an optional OnLevelChangedInterface whether star 5 was the
 * one tapped. getLevelNumber reads back the highest checked star. setLevelNumber checks stars from
 * code without notifying the listener. The public activity field is only cleared on detach.
 */
package net.dalsalor.leshifu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.vellaza.activity.R;

public class DriverStarEvaluate extends LinearLayout implements View.OnClickListener {
    
    public Activity activity;
    private ToggleButton mToggleBtn1, mToggleBtn2, mToggleBtn3, mToggleBtn4, mToggleBtn5;
    /**
     * Index i holds star i + 1, and every loop and click case goes through this array.
     */
    private ToggleButton[] mTgbStarArray = new ToggleButton[5];

    public DriverStarEvaluate(Context context) {
        super(context);
        init(context);
    }

    public DriverStarEvaluate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * May stay null; every notification checks it before calling.
     */
    private OnLevelChangedInterface mOnLevelChangedInterface;
    
    public OnLevelChangedInterface getmOnLevelChangedInterface() {
		return mOnLevelChangedInterface;
	}

	public void setmOnLevelChangedInterface(
			OnLevelChangedInterface mOnOrderOperation) {
		this.mOnLevelChangedInterface = mOnOrderOperation;
	}

	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        activity = null;
    }
    
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.driver_star_evaluate, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mToggleBtn1 = (ToggleButton) view.findViewById(R.id.toggle_star_1);
        mToggleBtn2 = (ToggleButton) view.findViewById(R.id.toggle_star_2);
        mToggleBtn3 = (ToggleButton) view.findViewById(R.id.toggle_star_3);
        mToggleBtn4 = (ToggleButton) view.findViewById(R.id.toggle_star_4);
        mToggleBtn5 = (ToggleButton) view.findViewById(R.id.toggle_star_5);
        
        mTgbStarArray[0] = mToggleBtn1;
        mTgbStarArray[1] = mToggleBtn2;
        mTgbStarArray[2] = mToggleBtn3;
        mTgbStarArray[3] = mToggleBtn4;
        mTgbStarArray[4] = mToggleBtn5;
        
        addView(view, lp);
        
        // Listeners are attached only after the array is filled, because the loop reads it.
        setUpListeners();
    }
    
    private void setUpListeners() {
        for (int i = 0; i < mTgbStarArray.length; i++) {
            mTgbStarArray[i].setOnClickListener(this);
        }
    }
    
    /**
     * Adds checks only. Stars above number keep their state, values above 5 throw
     * ArrayIndexOutOfBoundsException, and no listener call is made.
     */
    public void setLevelNumber(int number) {
        for (int i = 0; i < number; i++) {
            mTgbStarArray[i].setChecked(true);
        }
    }
    
    public int getLevelNumber() {
        int result = 0;
        // Searches from the fifth star down: checked stars 2 and 4 give 4, and no checked star
        // gives 0.
        for (int i = mTgbStarArray.length - 1; i >= 0; i--) {
            if (mTgbStarArray[i].isChecked()) {
                result = i + 1;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Each case sets the stars before notifying, so a listener calling getLevelNumber already
        // sees the new level. isFullLevel is true only for the fifth star.
        switch (v.getId()) {
            case R.id.toggle_star_1:
                onLevelClick(0);
                if (mOnLevelChangedInterface != null)
					mOnLevelChangedInterface.onLevelChanged(false);
                break;
            case R.id.toggle_star_2:
                onLevelClick(1);
                if (mOnLevelChangedInterface != null)
					mOnLevelChangedInterface.onLevelChanged(false);
                break;
            case R.id.toggle_star_3:
                onLevelClick(2);
                if (mOnLevelChangedInterface != null)
					mOnLevelChangedInterface.onLevelChanged(false);
                break;
            case R.id.toggle_star_4:
                onLevelClick(3);
                if (mOnLevelChangedInterface != null)
					mOnLevelChangedInterface.onLevelChanged(false);
                break;
            case R.id.toggle_star_5:
                onLevelClick(4);
                if (mOnLevelChangedInterface != null)
					mOnLevelChangedInterface.onLevelChanged(true);
                break;
        }
    }

    /**
     * The tapped ToggleButton has already toggled itself, and this loop sets it checked again, so
     * tapping a checked star keeps it on. Index 1 checks stars 1 and 2 and unchecks 3 to 5.
     */
    private void onLevelClick(int index) {
        for (int i = 0; i < mTgbStarArray.length; i++) {
            if (i <= index) {
                mTgbStarArray[i].setChecked(true);
            } else {
                mTgbStarArray[i].setChecked(false);
            }
        }
    }
    
    
    /**
     * The callback carries only whether the top star was tapped; the exact level comes from
     * getLevelNumber.
     */
    public interface OnLevelChangedInterface {
    	void onLevelChanged(boolean isFullLevel);
    }
}
