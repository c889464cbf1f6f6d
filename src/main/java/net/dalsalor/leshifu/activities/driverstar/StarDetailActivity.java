/*
 * Shows one driver's detail page: up to four photo thumbnails, driving age, name, account, slogan,
 * the first activity entry and a button to book the driver. initData reads the driver id from the
 * intent, and requestInfo sends a downDriverInfo request. On success the reply is kept in
 * mStarDetailModel and setUpData fills the views. The click handlers share that stored model to
 * open the photo viewer, the timeline detail or the booking screen, so they depend on the reply
 * having arrived. The title bar's progress indicator shows from creation until the request ends or
 * cannot be sent.
 */
package net.dalsalor.leshifu.activities.driverstar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.DriverActivitiesModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.PhotosMapModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsStarInfo;
import net.dalsalor.leshifu.entity.StarDetailModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.CommonTitleBar.TitleBarListener;

/**
 * @see 颜值司机详情页面
 */
public class StarDetailActivity extends BaseActivity implements OnClickListener
{
	/** 传入的参数:司机Id */
	public static final String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";
	/** 司机Id: */
	private long mParamDriverId;

	private CommonTitleBar mTitleBar;
	private ImageView mImagePhoto1;
	private ImageView mImagePhoto2;
	private ImageView mImagePhoto3;
	private ImageView mImagePhoto4;
	private TextView mTextDriverAge;
	private TextView mTextDriverName;
	private TextView mTextDriverNumber;
	private TextView mTextDriverSign;
	private LinearLayout mLayoutActvities;
	private ImageView mImageTimelineOne;
	private TextView mTextTimelineOne;
	private TextView mTextPublicDate;
	private Button mBtnGoDrive;

	private ImageView[] mPhotoArray;
	/**
	 * Null until a successful reply; photo and timeline clicks do nothing while it is null.
	 */
	private StarDetailModel mStarDetailModel = null;
	/** 显示的动态Id */
	private String mActivityId;

	@Override
	protected final void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_star_detail );
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews()
	{
		mTitleBar = ( CommonTitleBar ) findViewById( R.id.title_bar );
		setTitleBar();
		mImagePhoto1 = ( ImageView ) findViewById( R.id.image_photo_01 );
		mImagePhoto2 = ( ImageView ) findViewById( R.id.image_photo_02 );
		mImagePhoto3 = ( ImageView ) findViewById( R.id.image_photo_03 );
		mImagePhoto4 = ( ImageView ) findViewById( R.id.image_photo_04 );
		// The array order matches the photo index: slot i shows photosMap entry i, and its click
		// passes index i to showBigPhoto.
		mPhotoArray = new ImageView[] { mImagePhoto1, mImagePhoto2, mImagePhoto3, mImagePhoto4 };
		mTextDriverAge = ( TextView ) findViewById( R.id.text_driver_age );
		mTextDriverName = ( TextView ) findViewById( R.id.text_driver_name );
		mTextDriverNumber = ( TextView ) findViewById( R.id.text_driver_number );
		mTextDriverSign = ( TextView ) findViewById( R.id.text_sign );
		mLayoutActvities = ( LinearLayout ) findViewById( R.id.layout_star_activities );
		mImageTimelineOne = ( ImageView ) findViewById( R.id.image_timeline_one );
		mTextTimelineOne = ( TextView ) findViewById( R.id.text_timeline_one );
		mTextPublicDate = ( TextView ) findViewById( R.id.text_timeline_public_time );
		mBtnGoDrive = ( Button ) findViewById( R.id.btn_go_drive );
		// Booking stays disabled until setUpData sees a free driver, which also keeps goDrive from
		// running before mStarDetailModel is set.
		mBtnGoDrive.setEnabled( false );
	}

	private void setTitleBar()
	{
		mTitleBar.setRightBtnVisible( View.GONE );
		// The spinner occupies the right slot while the detail loads; requestInfo hides it in the
		// offline, reply and error paths.
		mTitleBar.setRightProgressVisible( View.VISIBLE );
		mTitleBar.setRightBtnVisible( View.GONE );
		mTitleBar.setTitle( "颜值司机详情" );
	}

	private void setUpListeners()
	{
		mTitleBar.setTitleBarListener( titleBarListener );
		mLayoutActvities.setOnClickListener( this );
		mBtnGoDrive.setOnClickListener( this );
		for ( int i = 0; i < mPhotoArray.length; i++ )
			mPhotoArray[ i ].setOnClickListener( this );
	}

	private void initData()
	{
		// Defaults to -1 when the extra is missing, and that value is still sent to the service as
		// the id string "-1".
		mParamDriverId = getIntent().getLongExtra( PARAM_DRIVER_ID, -1 );
		requestInfo();
	}

	private TitleBarListener titleBarListener = new TitleBarListener()
	{
		public void leftOnClick()
		{
			finish();
		}

		public void rightOnClick()
		{

		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick( final View v )
	{
		switch ( v.getId() )
		{
		case R.id.image_photo_01:
			showBigPhoto( 0 );
			break;
		case R.id.image_photo_02:
			showBigPhoto( 1 );
			break;
		case R.id.image_photo_03:
			showBigPhoto( 2 );
			break;
		case R.id.image_photo_04:
			showBigPhoto( 3 );
			break;
		case R.id.layout_star_activities:// 颜值代驾更多动态Intent
			goTimelineDetail();
			break;
		case R.id.btn_go_drive:
			goDrive();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

	/**
	 * 查看大图
	 * 
	 * @param index 照片索引
	 */
	private void showBigPhoto( final int index )
	{
		// The viewer receives the whole model and the tapped index; nothing opens if the model is
		// missing or has no photos.
		if ( mStarDetailModel != null )
		{
			Intent intent = new Intent( this, ActivityStarPhoto.class );
			List< PhotosMapModel > photosMapList = mStarDetailModel.getPhotosMap();
			if ( photosMapList != null && photosMapList.size() > 0 )
			{
				intent.putExtra( "PARAM_MODEL", mStarDetailModel );
				intent.putExtra( "PARAM_CURRENT_INDEX", index );
				startActivity( intent );
			}
		}
	}

	/**
	 * 请求信息
	 */
	@SuppressWarnings( "unchecked" )
	private void requestInfo()
	{
		if ( !NetWorkUtil.isNetworkAvailable( this ) )
		{
			// When offline, a toast is shown and the spinner is hidden; no request is sent and no
			// retry is scheduled.
			UIUtils.showToast( this, R.drawable.icon_net_error, R.string.network_error_alert );
			mTitleBar.setRightProgressVisible( View.GONE );
		} else
		{
			// 设置URL参数,请求URL,包括参数,JSON形式的
			Map< String, String > param = new HashMap< String, String >();
			param.put( "API_METHOD", "/leshifu/api/service" );
			param.put( "API_PROCESS", null );

			RequestModel model = getBasicRequestModel();
			model.setMethod( "downDriverInfo" );
			RequestParamsStarInfo params = new RequestParamsStarInfo();
			// The id is sent as a decimal string, so 42 becomes "42".
			params.setDriverId( String.valueOf( mParamDriverId ) );
			// This is the same cached location the list screen uses; latitude and longitude are
			// omitted when none is cached.
			LatLng myLoctionLatLng = ( LatLng ) getMyApplication().getDataCache().get( "RECEIVED_LOCATION" );
			if ( myLoctionLatLng != null )
			{
				params.setLat( String.valueOf( myLoctionLatLng.latitude ) );
				params.setLng( String.valueOf( myLoctionLatLng.longitude ) );
			}
			model.setParams( params );
			param.put( "data", requestModelToJson( model ) );

			CommonRequest< StarDetailModel > request = new CommonRequest< StarDetailModel >( param, new TypeToken< Feed< StarDetailModel >>()
			{
			}.getType(), new Response.Listener< Feed< StarDetailModel >>()
			{
				@Override
				public void onResponse( Feed< StarDetailModel > response )
				{
					// A successful reply with null data leaves the page blank with no message;
					// only a failed reply shows the server text.
					if ( response.success() )
					{
						if ( response.data != null )
						{
							mStarDetailModel = response.data;
							setUpData();
						}
					} else
					{
						showTips( response.msg );
					}
					// Runs after either branch, so the spinner always stops once a reply arrives.
					mTitleBar.setRightProgressVisible( View.GONE );
				}

				@Override
				public void onErrorResponse( VolleyError error )
				{
					showTips( error.getMessage() );
					mTitleBar.setRightProgressVisible( View.GONE );
				}

				public void onStart()
				{

				};
			} );
			CommonDataLoader.getInstance( getApplicationContext() ).request( request );
		}
	}

	/**
	 * 设置数据
	 */
	private void setUpData()
	{
		if ( mStarDetailModel != null )
		{
			// The loop stops at the shorter of the photo list and the four slots. Six photos fill
			// all four views, while two photos leave the last two untouched. Entries that are null
			// or have an empty thumb URL are skipped.
			List< PhotosMapModel > photosMap = mStarDetailModel.getPhotosMap();
			// 最多显示mPhotoArray中的照片数
			for ( int i = 0; photosMap != null && i < photosMap.size() && i < mPhotoArray.length; i++ )
			{
				if ( photosMap.get( i ) != null && !TextUtils.isEmpty( photosMap.get( i ).getThumb() ) )
				{
					CommonDataLoader.getInstance( this ).startImageLoader( mPhotoArray[ i ], false, 0, photosMap.get( i ).getThumb() );
				}
			}
			// The driving-age number is wrapped in the label prefix and the year suffix.
			mTextDriverAge.setText( "驾龄：" + mStarDetailModel.getDriverAge() + "年" );
			// Gender 1 gets the male background, and any other value gets the female one.
			if ( mStarDetailModel.getGender() == 1 )
				mTextDriverAge.setBackgroundResource( R.drawable.image_star_driver_age_male );
			else
				mTextDriverAge.setBackgroundResource( R.drawable.image_star_driver_age_female );
			mTextDriverName.setText( mStarDetailModel.getName() );
			mTextDriverNumber.setText( mStarDetailModel.getAccount() );
			mTextDriverSign.setText( mStarDetailModel.getSlogan() );
			// 设置动态
			List< DriverActivitiesModel > activities = mStarDetailModel.getActivities();
			if ( activities != null && activities.size() > 0 )
			{
				// The timeline row pairs the driver's profile photo with the text of the first
				// activity; that activity's id is kept for goTimelineDetail.
				CommonDataLoader.getInstance( this ).startImageLoader( mImageTimelineOne, false, 0, mStarDetailModel.getPhoto() );
				DriverActivitiesModel model = activities.get( 0 );
				mTextTimelineOne.setText( model.getContent() );
				mActivityId = model.getId();
			}
			// Only status 0 enables booking; any other value disables the button and applies the
			// disabled colour.
			int workStatus = mStarDetailModel.getWorkStatus();// 0 - 空闲，1 - 工作中
			if ( workStatus == 0 )
			{
				mBtnGoDrive.setEnabled( true );
				mBtnGoDrive.setBackgroundColor( getResources().getColor( R.color.get_star_driver_enable ) );
			} else
			{
				mBtnGoDrive.setEnabled( false );
				mBtnGoDrive.setBackgroundColor( getResources().getColor( R.color.get_star_driver_disable ) );
			}
		}
	}

	/**
	 * 查看动态详情
	 */
	private void goTimelineDetail()
	{
		if ( mStarDetailModel != null )
		{
			// Passes the header fields the timeline screen shows, plus mActivityId, which is still
			// null when the reply had no activities.
			Intent intent = new Intent( this, StarTimelineDetailActivity.class );
			intent.putExtra( "driverGender", mStarDetailModel.getGender() );// 性别
			intent.putExtra( "name", mStarDetailModel.getName() );// 姓名
			intent.putExtra( "number", mStarDetailModel.getAccount() );// 账号
			intent.putExtra( "photoUrl", mStarDetailModel.getPhoto() );// 用户头像PHOTO
			intent.putExtra( "age", mStarDetailModel.getDriverAge() );// 颜值司机Level:驾龄
			intent.putExtra( "distance", mStarDetailModel.getDistance() );// 距离
			intent.putExtra( "minute", mStarDetailModel.getMins() );// 分钟数
			intent.putExtra( "activityId", mActivityId );// 动态Id
			startActivity( intent );
		}
	}

	/**
	 * 开始代驾
	 */
	private void goDrive()
	{
		// Relies on the button being enabled only by setUpData, so mStarDetailModel is set here;
		// the driver id and the driver's x and y values go to the booking screen.
		Intent intent = new Intent( this, GetStarDriverActivity.class );
		intent.putExtra( "PARAM_DRIVER_ID", mStarDetailModel.getDriverId() );
		intent.putExtra( "PARAM_DRIVER_X", mStarDetailModel.getX() );
		intent.putExtra( "PARAM_DRIVER_Y", mStarDetailModel.getY() );
		startActivity( intent );
	}
}
