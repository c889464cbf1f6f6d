/*
 * Shows a titled screen with a filter image on its right button and a pull-to-refresh list. The
 * list is bound to a DriverStarListAdapter built from mDataList once, during onCreate. Only the
 * back button acts: it finishes the screen.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.os.Bundle;
import android.view.View;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.DriverStarListAdapter;
import net.dalsalor.leshifu.entity.DriverStarModel;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * 车神界面
 */
public class ActivityIndexDrive extends BaseActivity implements View.OnClickListener
{
	private CommonTitleBar mTitleBar;
	private PullToRefreshListView mListView;
	private DriverStarListAdapter mListAdapter;
	/**
	 * Passed to the adapter in initData and assigned nowhere else in this class.
	 */
	private List<DriverStarModel> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverstar);
		setUpViews();
		setUpListeners();
		initData();
	}
	
	private void setUpViews()
	{
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mListView = (PullToRefreshListView) findViewById(R.id.driver_star_list_view);
	}
	
	private void setTitleBar()
	{
		mTitleBar.setRightBtnVisible(View.VISIBLE);
		mTitleBar.setRightProgressVisible(View.GONE);
		// The right button shows the filter image, but rightOnClick below has an empty body.
		mTitleBar.setRightBtnImageRes(R.drawable.image_filter_star);
		mTitleBar.setTitle("车神");
	}
	
	private void setUpListeners()
	{
		mTitleBar.setTitleBarListener(titleBarListener);
	}
	
	private void initData()
	{
		// The adapter receives the list reference as it stands when onCreate runs.
		mListAdapter = new DriverStarListAdapter(this, mDataList);
		mListView.setAdapter(mListAdapter);
	}

	/**
	 * Click events are not registered for any view, and this handler has an empty body.
	 */
	@Override
	public void onClick(View v) 
	{
		
	}
	
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() 
	{

		@Override
		public void leftOnClick() 
		{
			finish();
		}

		@Override
		public void rightOnClick() 
		{
		}
	};
}
