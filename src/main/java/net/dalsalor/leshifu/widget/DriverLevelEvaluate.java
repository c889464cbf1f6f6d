/*
 * A five-star rating input inflated from driver_level_evaluate. A tap on star n checks stars 1 to
 * n and unchecks the rest. getLevelNumber reads back the highest checked star, and setLevelNumber
 * checks the first stars from code. The public activity field is not used here except to be
 * cleared on detach.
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

public class DriverLevelEvaluate extends LinearLayout implements View.OnClickListener {
    
    public Activity activity;
    private ToggleButton mToggleBtn1, mToggleBtn2, mToggleBtn3, mToggleBtn4, mToggleBtn5;
    /**
     * Index i holds star i + 1. All loops and the click mapping go through this array rather than
     * the five single fields.
     */
    private ToggleButton[] mTgbStarArray = new ToggleButton[5];

    public DriverLevelEvaluate(Context context) {
        super(context);
        init(context);
    }

    public DriverLevelEvaluate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	activity = null;
    }
    
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.driver_level_evaluate, null);
        // The inflated stars keep their own size instead of stretching.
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
        
        // Runs after the array is filled, because setUpListeners walks the array.
        setUpListeners();
    }
    
    private void setUpListeners() {
        for (int i = 0; i < mTgbStarArray.length; i++) {
            mTgbStarArray[i].setOnClickListener(this);
        }
    }
    
    /**
     * This only checks stars and never unchecks those above number. A value of 0 or below changes
     * nothing, and a value above 5 throws ArrayIndexOutOfBoundsException.
     */
    public void setLevelNumber(int number) {
        for (int i = 0; i < number; i++) {
            mTgbStarArray[i].setChecked(true);
        }
    }
    
    public int getLevelNumber() {
        int result = 0;
        // The scan starts at the top star, so the result is the highest checked position. With
        // stars 1 and 3 checked it returns 3, and with none checked it returns 0.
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
        switch (v.getId()) {
            case R.id.toggle_star_1:
                onLevelClick(0);
                break;
            case R.id.toggle_star_2:
                onLevelClick(1);
                break;
            case R.id.toggle_star_3:
                onLevelClick(2);
                break;
            case R.id.toggle_star_4:
                onLevelClick(3);
                break;
            case R.id.toggle_star_5:
                onLevelClick(4);
                break;
        }
    }

    /**
     * A ToggleButton toggles itself before its click listener runs, so this pass overrides that
     * toggle. Tapping an already-checked star leaves it checked. Index 2 checks stars 1 to 3 and
     * unchecks stars 4 and 5.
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
}
