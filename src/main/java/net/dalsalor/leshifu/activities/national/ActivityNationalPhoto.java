/*
 * Shows a driver's photos full-screen as swipeable pages, starting at a chosen page. The driver
 * model and the start index come from the launching intent. setUpData builds one page per photo,
 * loads each photo URL into its page, and then hands the page list to an inner PagerAdapter. The
 * adapter serves those pre-built views. Tapping any photo closes the screen.
 */
package net.dalsalor.leshifu.activities.national;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.NationalDriverDetailModel;
import net.dalsalor.leshifu.entity.PhotosMapModel;
import net.dalsalor.leshifu.net.CommonDataLoader;

/**
 * Full-screen photo viewer. Both PARAM_ constants are intent extra keys that a caller must fill
 * before starting it.
 */
public class ActivityNationalPhoto extends BaseActivity implements OnClickListener {
    public static final String PARAM_MODEL = "PARAM_MODEL";
    public static final String PARAM_CURRENT_INDEX = "PARAM_CURRENT_INDEX";
    private ImageView mImagePhoto;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Pages in photo-list order. The adapter reads this list directly, so it must be filled before
     * setAdapter is called.
     */
    private List<View> mPageViews = new ArrayList<View>();
    private ImageView[] mImageArray;
    private NationalDriverDetailModel mNationalDriverDetailModel;
    private String mParamUrl;
    private int mParamIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_photo);
        // The model's photo list is read in setUpData, so a caller has to pass this extra.
        mNationalDriverDetailModel = (NationalDriverDetailModel) getIntent().getSerializableExtra(PARAM_MODEL);
        // Defaults to 0, the first page, when the caller gives no index.
        mParamIndex = getIntent().getIntExtra(PARAM_CURRENT_INDEX, 0);
        // setUpViews has to run first, because setUpData uses mViewPager.
        setUpViews();
        initData();
    }

    private void setUpViews() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initData() {
        setUpData();
    }

    private void setUpData() {
        // All four candidate pages come from the same item layout, and tapping a page's image
        // finishes the viewer.
        View one = LayoutInflater.from(this).inflate(R.layout.layout_star_photo_item, null);
        ImageView imageOne = (ImageView) one.findViewById(R.id.image_guide_item);
        imageOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View two = LayoutInflater.from(this).inflate(R.layout.layout_star_photo_item, null);
        ImageView imageTwo = (ImageView) two.findViewById(R.id.image_guide_item);
        imageTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View three = LayoutInflater.from(this).inflate(R.layout.layout_star_photo_item, null);
        ImageView imageThree = (ImageView) three.findViewById(R.id.image_guide_item);
        imageThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View four = LayoutInflater.from(this).inflate(R.layout.layout_star_photo_item, null);
        ImageView imageFour = (ImageView) four.findViewById(R.id.image_guide_item);
        imageFour.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The views and images share indexes, so photo i is shown on page i.
        View[] views = new View[] {one, two, three, four};
        mImageArray = new ImageView[] {imageOne, imageTwo, imageThree, imageFour};
        List<PhotosMapModel> photoList = mNationalDriverDetailModel.getPhotosMap();
        for (int i = 0; i < photoList.size(); i++) {
            // A page is added even when its photo is null or has no URL, so page positions stay
            // equal to list indexes. For example, photos [a, null, c] give three pages, and the
            // middle one stays blank.
            mPageViews.add(views[i]);
            if (photoList.get(i) != null && !TextUtils.isEmpty(photoList.get(i).getPhoto())) {

                // Loads the photo's URL into that page's ImageView through the shared loader.
                CommonDataLoader.getInstance(this).startImageLoader(mImageArray[i], false, 0,
                        photoList.get(i).getPhoto());
            }
        }
        mPagerAdapter = new mGuidePagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        // This is called after setAdapter so that the index points at a page the pager already
        // has.
        mViewPager.setCurrentItem(mParamIndex);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Serves the views that were already built in mPageViews, rather than creating them per
     * position. As a result, the page count is simply the list size.
     */
    public class mGuidePagerAdapter extends PagerAdapter {
        private Context context;

        public mGuidePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mPageViews == null ? 0 : mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough here.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position), 0);
            return mPageViews.get(position);
        }
    }

}
