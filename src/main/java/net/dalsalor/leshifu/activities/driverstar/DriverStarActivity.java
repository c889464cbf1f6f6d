/*
 * Shows a pull-to-refresh list of drivers fetched from the service, switchable between two tabs
 * and filterable by gender through a bottom popup. Every trigger funnels into requestInfo(false):
 * the first load, a tab click, a pull refresh, a retry in the load view and each popup choice.
 * requestInfo builds a downDriverList request from the shared fields mCurrentStarType and
 * mFilterDriverSex plus the cached location. The reply replaces mDataList, which is sorted and
 * pushed to the adapter, and tapping a row opens StarDetailActivity with that driver's id.
 * onCreate must run setUpViews before setUpListeners and initData, because both use the views it
 * looks up.
 */
package net.dalsalor.leshifu.activities.driverstar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.DriverStarListAdapter;
import net.dalsalor.leshifu.entity.DriverStarModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsStarList;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonLoadView.CommonLoadListener;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;
import net.dalsalor.leshifu.widget.PullToRefreshListView.OnRefreshListener;

/**
 * @see 颜值代驾Activity
 */
public class DriverStarActivity extends BaseActivity implements OnClickListener
{
	/** 传入的参数:司机性别: */
	private int mParamStarSex = -1;
	/**
	 * Intent extra key for the starting gender filter; when the extra is absent, both
	 * mParamStarSex and mFilterDriverSex stay -1, and no gender is sent.
	 */
	public static final String PARAM_STAR_SEX = "PARAM_STAR_SEX";

	private CommonTitleBar mTitleBar;
	private CommonLoadView mCommonLoadView;
	private LinearLayout mLayoutHotBoard;// 红人榜
	private LinearLayout mLayoutOnlineStar;// 在线美女司机
	private PullToRefreshListView mListView;
	/**
	 * Backing list shared with mListAdapter; requestInfo may swap it for the reply's list, and the
	 * adapter is then handed the new list through update.
	 */
	private List< DriverStarModel > mDataList;
	private DriverStarListAdapter mListAdapter;

	private View mPopupView = null;
	/** 当前司机类型:0=红人榜;1=在线美女 */
	private int mCurrentStarType = 0;
	/** 选择的司机性别: */
	private int mFilterDriverSex = -1;

	@Override
	protected final void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_driverstar );
		setUpViews();
		setUpListeners();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void setUpViews()
	{
		// Seeds the filter from the caller, so the very first request already carries that gender;
		// the popup later overwrites mFilterDriverSex but never mParamStarSex.
		mParamStarSex = getIntent().getIntExtra( PARAM_STAR_SEX, -1 );
		mFilterDriverSex = mParamStarSex;

		mTitleBar = ( CommonTitleBar ) findViewById( R.id.title_bar );
		setTitleBar();

		mLayoutHotBoard = ( LinearLayout ) findViewById( R.id.layout_hot_board );
		mLayoutOnlineStar = ( LinearLayout ) findViewById( R.id.layout_online_star );

		mListView = ( PullToRefreshListView ) findViewById( R.id.driver_star_list_view );
		// Only pull-to-refresh is enabled here, and every call site on this screen passes
		// isLoadMore as false, so the append branch in requestInfo is not reached from this
		// screen.
		mListView.setCanLoadMore( false );
		mListView.setCanRefresh( true );
		mListView.setAutoLoadMore( false );
		mListView.setMoveToFirstItemAfterRefresh( true );
		mListView.setDoRefreshOnUIChanged( false );

		mCommonLoadView = ( CommonLoadView ) findViewById( R.id.loading_layout );
	}

	private void setTitleBar()
	{
		mTitleBar.setRightBtnVisible( View.VISIBLE );
		mTitleBar.setRightProgressVisible( View.GONE );
		mTitleBar.setRightBtnImageRes( R.drawable.image_filter_star );
		mTitleBar.setTitle( "颜值代驾" );
	}

	private void setUpListeners()
	{
		mTitleBar.setTitleBarListener( titleBarListener );
		mLayoutHotBoard.setOnClickListener( this );
		mLayoutOnlineStar.setOnClickListener( this );
		mCommonLoadView.setCommonLoadListener( new CommonLoadListener()
		{
			@Override
			public void commonLoad()
			{
				requestInfo( false );
			}
		} );

		mListView.setOnRefreshListener( new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// When offline, the dialog is shown and the refresh header is closed with false at
				// once, since no request is sent and no callback will arrive to close it.
				if ( !NetWorkUtil.isNetworkAvailable( DriverStarActivity.this ) )
				{
					showNetWorkErrorDialog();
					mListView.onRefreshComplete( false );
				} else
				{
					requestInfo( false );
				}
			}
		} );

		mListView.setOnItemClickListener( new OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
			{
				// The row position counts the list's header views, so the header count is
				// subtracted to index mDataList; with one header, position 1 maps to element 0.
				DriverStarModel info = mDataList.get( position - mListView.getHeaderViewsCount() );
				if ( info != null )
				{
					Intent intent = new Intent( DriverStarActivity.this, StarDetailActivity.class );
					intent.putExtra( StarDetailActivity.PARAM_DRIVER_ID, info.getDriverId() );
					startActivity( intent );

				}
			}
		} );
	}

	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener()
	{
		public void leftOnClick()
		{
			finish();
		}

		public void rightOnClick()
		{
			// The title bar is passed as the anchor view; chooseDriverType shows the popup at the
			// bottom of that view's window.
			chooseDriverType( mTitleBar );
		}
	};

	@Override
	public void onClick( final View v )
	{
		switch ( v.getId() )
		{
		case R.id.layout_hot_board:// 红人榜
			// Tab index 0 is later sent as the section value; the two tab backgrounds are swapped
			// to mark the pressed one before reloading.
			mCurrentStarType = 0;
			mLayoutHotBoard.setBackgroundResource( R.drawable.image_coupon_pressed );
			mLayoutOnlineStar.setBackgroundResource( R.drawable.image_coupon_normal );
			requestInfo( false );
			break;
		case R.id.layout_online_star:// 在线美女
			mCurrentStarType = 1;
			mLayoutHotBoard.setBackgroundResource( R.drawable.image_coupon_normal );
			mLayoutOnlineStar.setBackgroundResource( R.drawable.image_coupon_pressed );
			requestInfo( false );
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// The adapter is created over this empty list before the first request, so the list view
		// already has an adapter when results arrive.
		mDataList = new ArrayList< DriverStarModel >();
		mListAdapter = new DriverStarListAdapter( this, mDataList );
		mListView.setAdapter( mListAdapter );
		requestInfo( false );
	}

	/**
	 * 请求信息
	 */
	@SuppressWarnings( "unchecked" )
	private void requestInfo( final boolean isLoadMore )
	{
		// When offline, only the dialog appears: no request is built, and the load view and
		// refresh header are left in their current state.
		if ( !NetWorkUtil.isNetworkAvailable( this ) )
		{
			showNetWorkErrorDialog();
		} else
		{
			// 设置URL参数,请求URL,包括参数,JSON形式的
			Map< String, String > param = new HashMap< String, String >();
			param.put( "API_METHOD", "/leshifu/api/service" );
			param.put( "API_PROCESS", null );

			RequestModel model = getBasicRequestModel();
			model.setMethod( "downDriverList" );
			RequestParamsStarList params = new RequestParamsStarList();
			// -1 means no gender filter, so the gender field is left unset; the popup sets 0 for
			// its female choice and 1 for its male choice.
			if ( mFilterDriverSex != -1 )
				params.setGender( mFilterDriverSex );
			params.setType( "1" );
			// 设置定位信息
			LatLng myLoctionLatLng = ( LatLng ) getMyApplication().getDataCache().get( "RECEIVED_LOCATION" );
			if ( myLoctionLatLng != null )
			{
				// Longitude is taken as the x value and latitude as the y value; both are sent as
				// decimal strings.
				double startX = myLoctionLatLng.longitude;
				double startY = myLoctionLatLng.latitude;
				params.setLat( String.valueOf( startY ) );
				params.setLng( String.valueOf( startX ) );
			}
			// The current tab index becomes the section string, "0" or "1".
			params.setSection( String.valueOf( mCurrentStarType ) );
			model.setParams( params );
			// The whole request model is serialized to JSON and sent as the single data parameter,
			// alongside the API path entries.
			param.put( "data", requestModelToJson( model ) );

			// The anonymous TypeToken subclass keeps the generic Feed<List<DriverStarModel>> type
			// available at runtime, so the reply can be parsed into it.
			CommonRequest< List< DriverStarModel >> request = new CommonRequest< List< DriverStarModel >>( param,
					new TypeToken< Feed< List< DriverStarModel >>>()
					{
					}.getType(), new Response.Listener< Feed< List< DriverStarModel >>>()
					{
						@Override
						public void onErrorResponse( VolleyError error )
						{
							showTips( error.getMessage() );
							mCommonLoadView.onFail();
							mListView.onRefreshComplete( false );
						}

						@Override
						public void onResponse( Feed< List< DriverStarModel >> response )
						{
							// There are three outcomes. Success with data shows the list or the
							// empty state. Success with null data shows the no-data state. Failure
							// shows the server message and ends the refresh as failed.
							if ( response.success() )
							{
								if ( response.data != null )
								{
									if ( isLoadMore )
										mDataList.addAll( response.data );
									else
										mDataList = response.data;
									// Sorting uses DriverStarModel's natural order, so rows appear
									// in that order rather than in the order the server sent.
									Collections.sort( mDataList );
									if ( isDataListEmpty( mDataList ) )
									{
										mCommonLoadView.noData();
										// The refresh header is closed with true even for an empty
										// result, because the call itself succeeded.
										mListView.onRefreshComplete( true );
									} else
									{
										mCommonLoadView.onSuccess();
										mListAdapter.update( mDataList );
										if ( isLoadMore )
											mListView.onLoadMoreComplete();
										else
											mListView.onRefreshComplete( true );
									}
								} else
								{
									mCommonLoadView.noData();
									mListView.onRefreshComplete( true );
								}
							} else
							{
								showTips( response.msg );
								mCommonLoadView.onFail();
								mListView.onRefreshComplete( false );
							}
						}

						public void onStart()
						{
							// Runs when the request starts and switches the load view into its
							// loading state.
							mCommonLoadView.load();
						};
					} );
			// Sends the request through the shared loader; the outcome arrives in the listener
			// above.
			CommonDataLoader.getInstance( getApplicationContext() ).request( request );
		}
	}

	/**
	 * 选择司机类型
	 */
	private void chooseDriverType( final View showAtView )
	{
		// Any popup still open is dismissed and dropped first, so repeated taps on the filter
		// button never stack popups.
		if ( mPopupWindow != null )
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		final View contentView = mLayoutInflater.inflate( R.layout.layout_driverstar_type, null );

		final TextView textSexFemale = ( TextView ) contentView.findViewById( R.id.text_sex_female );// 女司机
		final TextView textSexMale = ( TextView ) contentView.findViewById( R.id.text_sex_male );// 男司机
		final TextView textSexAll = ( TextView ) contentView.findViewById( R.id.text_sex_all );// 不限

		textSexFemale.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 刷新女司机列表:
				mFilterDriverSex = 0;
				requestInfo( false );
				// The request is issued before the popup closes; its dismiss listener then
				// restores the window brightness.
				dismissPopUpWindow();
			}
		} );
		textSexMale.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 刷新男司机列表:
				mFilterDriverSex = 1;
				requestInfo( false );
				dismissPopUpWindow();
			}
		} );
		textSexAll.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 刷新全部列表:
				mFilterDriverSex = -1;
				requestInfo( false );
				dismissPopUpWindow();
			}
		} );

		// Measuring first gives the content a size before the popup is created at full width with
		// wrapped height.
		contentView.measure( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		mPopupWindow = new PopupWindow( contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );

		mPopupWindow.setFocusable( true );
		contentView.setFocusableInTouchMode( true );

		// A fully transparent background drawable is set because a PopupWindow needs a background
		// to be dismissed by touches outside it.
		final ColorDrawable dw = new ColorDrawable( 0x00000000 );
		mPopupWindow.setBackgroundDrawable( dw );

		mPopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				// 当popupWindow消失时,恢复其为原来的颜色
				updateWindowAttr( 1.0f );
			}
		} );

		mPopupWindow.setAnimationStyle( R.style.pop_translate_anim_style );
		mPopupWindow.showAtLocation( showAtView, Gravity.BOTTOM, 0, 0 );
		mPopupWindow.update();
		// The window behind is dimmed to 0.3 while the popup shows; the dismiss listener returns
		// it to 1.0 however the popup closes.
		updateWindowAttr( 0.3f );
	}

}
