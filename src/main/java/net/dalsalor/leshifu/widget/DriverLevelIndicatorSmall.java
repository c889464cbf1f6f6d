/*
 * The same seven-image level display as DriverLevelIndicator, inflated from
 * driver_level_small_layout instead. setLevelNumber shows images up to the level and hides the
 * rest. Level 7 shows only the seventh image.
 */
package net.dalsalor.leshifu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.activity.R;

public class DriverLevelIndicatorSmall extends LinearLayout {
    
    public Activity activity;
    private ImageView mImageView1, mImageView2, mImageView3, mImageView4, mImageView5, mImageView6, mImageView7;
    /**
     * Position i holds star image i + 1, and every visibility loop works on this array.
     */
    private ImageView[] mImageStarArray = new ImageView[7];

    public DriverLevelIndicatorSmall(Context context) {
        super(context);
        init(context);
    }

    public DriverLevelIndicatorSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	activity = null;
    }
    
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.driver_level_small_layout, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mImageView1 = (ImageView) view.findViewById(R.id.image_star_1);
        mImageView2 = (ImageView) view.findViewById(R.id.image_star_2);
        mImageView3 = (ImageView) view.findViewById(R.id.image_star_3);
        mImageView4 = (ImageView) view.findViewById(R.id.image_star_4);
        mImageView5 = (ImageView) view.findViewById(R.id.image_star_5);
        mImageView6 = (ImageView) view.findViewById(R.id.image_star_6);
        mImageView7 = (ImageView) view.findViewById(R.id.image_star_7);
        
        mImageStarArray[0] = mImageView1;
        mImageStarArray[1] = mImageView2;
        mImageStarArray[2] = mImageView3;
        mImageStarArray[3] = mImageView4;
        mImageStarArray[4] = mImageView5;
        mImageStarArray[5] = mImageView6;
        mImageStarArray[6] = mImageView7;
        
        addView(view, lp);
    }
    
    public void setLevelNumber(int level) {
        // Level 4 shows images 1 to 4 and hides 5 to 7. Zero or negative hides everything, and
        // levels 8 and up leave all seven visible.
        if (level != 7) {
            for (int i = 0; i < mImageStarArray.length; i++) {
                if (i < level) {
                    mImageStarArray[i].setVisibility(VISIBLE);
                } else {
                    mImageStarArray[i].setVisibility(GONE);
                }
            }
        } else {
            // Level 7 hides images 1 to 6 and shows the seventh image alone.
            for (int i = 0; i < 6 ; i++) {
                mImageStarArray[i].setVisibility(GONE);
            }
            mImageStarArray[6].setVisibility(VISIBLE);
        }
    }
}
