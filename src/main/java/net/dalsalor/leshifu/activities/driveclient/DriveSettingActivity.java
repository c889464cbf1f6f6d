/*
 * Lets a driver view and edit a profile: nickname, signature, four photos, a head picture, a
 * service-range choice and a gender-range choice. On creation it reads the cached user info for
 * the driverId, loads the current profile from the server and fills the form. Tapping an image
 * slot opens a popup to take or pick a photo; the photo is cropped to a square, shown in that slot
 * and uploaded as Base64, and the returned file and thumbnail URLs are kept per slot. Submitting
 * checks the two text fields, then sends the text, the range codes and any stored URLs in one
 * request. mCurrentPhotoIndex, the camera temp file and the crop URI carry state across the
 * camera, crop and upload steps, and are saved and restored if the activity is recreated.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.crypt.Base64;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.NationalDriverSettingInfo;
import net.dalsalor.leshifu.entity.PhotosMapModel;
import net.dalsalor.leshifu.entity.ResponseNationalDriverSet;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.util.BitmapUtils;
import net.dalsalor.leshifu.util.HttpUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

import org.json.JSONObject;

/**
 * 国代设置页
 */
public class DriveSettingActivity extends BaseActivity implements OnClickListener {

	private CommonTitleBar mTitleBar;

	private EditText mEditNickName;
	private ImageView mImagePhoto1;
	private ImageView mImagePhoto2;
	private ImageView mImagePhoto3;
	private ImageView mImagePhoto4;
	private ImageView mImageHeadpic;
	/**
	 * Slot order is 0 to 3 for the four photos and 4 for the head picture, the same numbering that
	 * mCurrentPhotoIndex and the upload callback use.
	 */
	private ImageView[] mPhotoArray;
	private EditText mEditSignature;
	private CheckBox mCheckScope1;
	private CheckBox mCheckScope2;
	private CheckBox mCheckScope3;
	private CheckBox mCheckScope4;
	/**
	 * The four service-range boxes act as one exclusive choice; index i matches the option codes
	 * in getCheckedOrderIndex and getCheckedScope.
	 */
	private CheckBox[] mCheckScopeArray;
	private CheckBox mCheckSexMan;
	private CheckBox mCheckSexWoman;
	private CheckBox mCheckSexAll;
	/**
	 * Index 0 is male, 1 is female and 2 is all, matching the codes in getCheckedGenderIndex and
	 * getCheckedGneder.
	 */
	private CheckBox[] mCheckSexArray;
	private Button mBtnSubmit;

	private View mPopupView = null;

	private String picData = null;

	private UserInfoModel mUserInfoModel = null;
	private NationalDriverSettingInfo mNationalDriverSettingInfo = null;

	// 用于保存调用相机拍照后所生成的文件
	File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

	/**
	 * startActivityForResult is called with IMAGE_FROM_* codes, but onActivityResult matches
	 * PHOTO_REQUEST_* codes. Results route correctly only because the pairs share the values 1 and
	 * 2, so keep them equal.
	 */
	private final static int IMAGE_FROM_CAMERA = 1;
	private final static int IMAGE_FROM_PHOTOS = 2;

	private final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final static int PHOTO_REQUEST_CUT = 3;// 结果
	// 上传图片路径
	private String mPhotoData1;
	private String mPhotoData2;
	private String mPhotoData3;
	private String mPhotoData4;
	private String mPhotoHeadpic;
	// 上传缩略图路径
	private String mThumbData1;
	private String mThumbData2;
	private String mThumbData3;
	private String mThumbData4;
	private String mThumbHeadpic;

	/**
	 * Set by startPhotoZoom to the crop output location and read back when the PHOTO_REQUEST_CUT
	 * result arrives.
	 */
	protected Uri mUriTempFile = null;

	/**
	 * Stays -1 until an image slot is tapped. It then indexes mPhotoArray when the cropped bitmap
	 * is shown and tells the upload which slot its URLs belong to.
	 */
	private int mCurrentPhotoIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera or crop app can cause this activity to be recreated. The slot index, temp
		// file path and crop URI are restored here so the pending result still lands in the right
		// slot and file.
		if (savedInstanceState != null) {
			mCurrentPhotoIndex = savedInstanceState.getInt("currentPhotoIndex", -1);
			String tempPath = savedInstanceState.getString("tempFile");
			if (tempPath != null) {
				tempFile = new File(tempPath);
			}
			mUriTempFile = savedInstanceState.getParcelable("uriTempFile");
		}
        setContentView(R.layout.activity_drive_setting);
		setUpViews();
		setUpListeners();
		initData();
	}

	/**
	 * Saves the three values that onCreate restores. The crop URI is written only when set, so it
	 * restores as null otherwise.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPhotoIndex", mCurrentPhotoIndex);
		outState.putString("tempFile", tempFile.getPath());
		if (mUriTempFile != null) {
			outState.putParcelable("uriTempFile", mUriTempFile);
		}
	}

	private void setUpViews() {
		mTitleBar = findViewById(R.id.title_bar);
		setTitleBar();
		mEditNickName = findViewById(R.id.edit_nick_name);

		mImagePhoto1 = findViewById(R.id.image_drive_photo1);
		mImagePhoto2 = findViewById(R.id.image_drive_photo2);
		mImagePhoto3 = findViewById(R.id.image_drive_photo3);
		mImagePhoto4 = findViewById(R.id.image_drive_photo4);
		mImageHeadpic = findViewById(R.id.image_drive_headpic);
		mPhotoArray = new ImageView[] { mImagePhoto1, mImagePhoto2, mImagePhoto3, mImagePhoto4, mImageHeadpic };

		mEditSignature = findViewById(R.id.edit_signature);

		mCheckScope1 = findViewById(R.id.check_scope_1);
		mCheckScope2 = findViewById(R.id.check_scope_2);
		mCheckScope3 = findViewById(R.id.check_scope_3);
		mCheckScope4 = findViewById(R.id.check_scope_4);
		mCheckScopeArray = new CheckBox[] { mCheckScope1, mCheckScope2, mCheckScope3, mCheckScope4 };

		mCheckSexMan = findViewById(R.id.check_sex_man);
		mCheckSexWoman = findViewById(R.id.check_sex_woman);
		mCheckSexAll = findViewById(R.id.check_sex_all);
		mCheckSexArray = new CheckBox[] { mCheckSexMan, mCheckSexWoman, mCheckSexAll };

		mBtnSubmit = findViewById(R.id.btn_confirm);
	}

	/**
	 * The right progress indicator stays visible while the profile loads; the callbacks in
	 * requestDriverInfo hide it.
	 */
	private void setTitleBar() {

		mTitleBar.setRightBtnVisible(View.VISIBLE);
		mTitleBar.setRightProgressVisible(View.VISIBLE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("设置");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mImagePhoto1.setOnClickListener(this);
		mImagePhoto2.setOnClickListener(this);
		mImagePhoto3.setOnClickListener(this);
		mImagePhoto4.setOnClickListener(this);
		mImageHeadpic.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);

		// Every scope and gender box uses this activity as its click listener, so onClick can
		// enforce one checked box per group.
		for (int i = 0; i < mCheckScopeArray.length; i++) {
			mCheckScopeArray[i].setOnClickListener(this);
		}
		for (int j = 0; j < mCheckSexArray.length; j++) {
			mCheckSexArray[j].setOnClickListener(this);
		}
	}

	/**
	 * requestDriverInfo reads mUserInfoModel, so the cache lookup must come first.
	 */
	private void initData() {
		mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
		requestDriverInfo();
	}

	/**
	 * Each image slot sets mCurrentPhotoIndex before the popup opens, because the later crop
	 * result and upload both read that index.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			goToSubmit();
			break;

		case R.id.image_drive_photo1:
			mCurrentPhotoIndex = 0;
			showUpLoadPhoto(mTitleBar);
			break;

		case R.id.image_drive_photo2:
			mCurrentPhotoIndex = 1;
			showUpLoadPhoto(mTitleBar);
			break;

		case R.id.image_drive_photo3:
			mCurrentPhotoIndex = 2;
			showUpLoadPhoto(mTitleBar);
			break;

		case R.id.image_drive_photo4:
			mCurrentPhotoIndex = 3;
			showUpLoadPhoto(mTitleBar);
			break;

		case R.id.image_drive_headpic:
			mCurrentPhotoIndex = 4;
			showUpLoadPhoto(mTitleBar);
			break;

		case R.id.check_scope_1:
			setScopeChecked(0);
			break;

		case R.id.check_scope_2:
			setScopeChecked(1);
			break;

		case R.id.check_scope_3:
			setScopeChecked(2);
			break;

		case R.id.check_scope_4:
			setScopeChecked(3);
			break;

		case R.id.check_sex_man:
			setGenderChecked(0);
			break;

		case R.id.check_sex_woman:
			setGenderChecked(1);
			break;

		case R.id.check_sex_all:
			setGenderChecked(2);
			break;

		// Also closes the screen if a view with the btn_left id reaches this listener; the title
		// bar listener below does the same for its left button.
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only the left button does anything here: it closes the screen. The right button has no
	 * action.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		
		@Override
		public void rightOnClick() {
		}
		
		@Override
		public void leftOnClick() {
			finish();
		}
	};

	/**
	 * A CheckBox toggles itself before its click listener runs, so clicking a box that is already
	 * checked unchecks it first and then this loop checks it again. The choice therefore never
	 * ends up empty.
	 */
	private void setScopeChecked(int index) {
		for (int i = 0; i < mCheckScopeArray.length; i++) {
			if (i == index) {
				mCheckScopeArray[i].setChecked(true);
			} else {
				mCheckScopeArray[i].setChecked(false);
			}
		}
	}

	private void setGenderChecked(int index) {
		for (int i = 0; i < mCheckSexArray.length; i++) {
			if (i == index) {
				mCheckSexArray[i].setChecked(true);
			} else {
				mCheckSexArray[i].setChecked(false);
			}
		}
	}

	/**
	 * Builds the take-photo / pick-photo / cancel popup anchored at the bottom of the screen.
	 * Picking an option starts the camera or gallery flow; the slot itself was already chosen by
	 * onClick.
	 */
	private void showUpLoadPhoto(View showAtView) {
		// Only one popup exists at a time, and the three button handlers all dismiss whichever
		// instance this field holds.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		int[] location = new int[2];
		showAtView.getLocationOnScreen(location);
		Rect localRect = new Rect(location[0], location[1], location[0] + showAtView.getWidth(), location[1] + showAtView.getHeight());
		View contentView = mLayoutInflater.inflate(R.layout.layout_upload_photo, null);
		TextView textTakePhoto = (TextView) contentView.findViewById(R.id.text_take_photo);
		TextView textPickPhoto = (TextView) contentView.findViewById(R.id.text_pick_photo);
		TextView textCancel = (TextView) contentView.findViewById(R.id.text_cancel);

		textCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击取消按钮
				mPopupWindow.dismiss();
			}
		});

		textTakePhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击拍照按钮
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					getFromCamera();
				} else {
					showTips("没有发现存储卡,打开相机失败。");
				}
				mPopupWindow.dismiss();
			}
		});

		textPickPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击从相册中选择按钮
				getFromPhotos();
				mPopupWindow.dismiss();
			}
		});

		contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int contentWidth = contentView.getMeasuredWidth();
		int contentHeight = contentView.getMeasuredHeight();

		int popupX = localRect.centerX() - contentWidth / 2;
		int value = (int) (getResources().getDisplayMetrics().density * 4 - 3);
		int popupY = localRect.bottom - contentHeight + value;

		// The popup spans the full width and wraps its content height. A transparent background
		// lets it render without a visible frame.
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Focusable so that touches outside the popup and the back key dismiss it.
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();

		// 隐藏输入法
		View view = DriveSettingActivity.this.getWindow().peekDecorView();
		// Hides the soft keyboard left open by the nickname or signature field so it does not
		// cover the popup.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// 渐变
		updateWindowAttr(0.3f);
		// The 0.3 passed to updateWindowAttr above is reset to 1 here, so the window returns to
		// normal however the popup is closed.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				updateWindowAttr(1f);
			}
		});
	}

	// 拍照获取图片
	private void getFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to tempFile instead of returning it in the result
		// Intent, so the result handler reads tempFile rather than data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, IMAGE_FROM_CAMERA);
	}

	// 从图库获取图片
	private void getFromPhotos() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Restricts the picker to images in external media storage.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, IMAGE_FROM_PHOTOS);
	}

	// 所有操作Activity的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery and camera branches both send their image to the crop app. Only the crop
		// result decodes a bitmap and uploads it.
		switch (requestCode) {
		// 如果是直接从相册获取
		case PHOTO_REQUEST_GALLERY:
			// The picked image URI arrives in data. A null Intent, as on cancel, skips the crop.
			if (data != null) {
				// 得到图片的全路径
				startPhotoZoom(data.getData(), 800);
			}
			break;
		// 如果是调用相机拍照时
		case PHOTO_REQUEST_TAKEPHOTO:
			// The image already sits in tempFile, so only the result code is checked before
			// cropping it.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile), 800);
			}
			break;
		// 取得裁剪后的图片
		case PHOTO_REQUEST_CUT:
			Bitmap bmp = null;
			try {
				// Reads the JPEG the crop app wrote to mUriTempFile. The stream is closed in
				// finally even if decoding fails.
				InputStream in = getContentResolver().openInputStream(mUriTempFile);
				try {
					bmp = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// decodeStream returns null for data it cannot decode; in that case nothing is
				// shown or uploaded.
				if (null != bmp) {
					setPicToView(bmp);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks a crop activity for a 1:1 crop scaled to size by size pixels; size is 800 from both
		// callers, giving 800x800.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);

		// 设置输出的路径和格式
		mUriTempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/leshifuApp/" + getPhotoFileName());
		// The crop result is written to a new timestamped JPEG under a leshifuApp folder in
		// external storage, and mUriTempFile records that location for onActivityResult.
		intent.putExtra("output", mUriTempFile);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * save the picture data and show the picture on the imageview
	 * 
	 * @param bitmap
	 */
	public void setPicToView(Bitmap bitmap) {
		if (bitmap != null) {
			// Shows the bitmap in the slot chosen in onClick before uploading, so the user sees it
			// while the request is in flight.
			mPhotoArray[mCurrentPhotoIndex].setImageBitmap(bitmap);
			byte[] bmData = BitmapUtils.Bitmap2Bytes(bitmap);
			
			// Converts the bitmap to bytes with BitmapUtils and sends them Base64-encoded. The
			// server's URLs replace this slot's stored values only when the upload succeeds.
			requestUploadFile(Base64.encodeToString(bmData));
		}
	}

	/**
	 * save the picture data and show the picture on the imageview
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Reads a bitmap passed inline under the "data" extra and then shows and uploads it the
		// same way as the Bitmap overload.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mPhotoArray[mCurrentPhotoIndex].setImageBitmap(photo);
			byte[] bmData = BitmapUtils.Bitmap2Bytes(photo);
			
			requestUploadFile(Base64.encodeToString(bmData));
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Produces names of the form IMG_ plus date and time digits plus .jpg. Two calls within
		// the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Fetches the saved profile for this driver with a GET request and fills the form from it.
	 */
	private void requestDriverInfo() {

		HashMap<String, Object> data = new HashMap<String, Object>();
		// mUserInfoModel comes from the cache in initData. Its driverId identifies whose profile
		// is read.
		data.put("driverId", mUserInfoModel.getDriverId());

		String url = Config.getInstance(DriveSettingActivity.this).getHostUrl() + "/leshifu/driver/downDriverProfile";
		HttpUtil.send_get(url, data, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");

					// A code of 1 means success. Any other code only shows the network tip.
					if (code == 1) {

						String dataJSONObject = obj.getString("data");
						if (!TextUtils.isEmpty(dataJSONObject)) {

							Gson gson = new Gson();

							// The "data" field holds a JSON string parsed into a wrapper whose
							// driver object carries the profile values.
							ResponseNationalDriverSet nationalDriverSet = gson.fromJson(dataJSONObject, new TypeToken<ResponseNationalDriverSet>() {
							}.getType());

							mNationalDriverSettingInfo = nationalDriverSet.getDriver();
							// Errors while filling the form are ignored, and the progress
							// indicator is hidden either way.
							try {
								setDriverInfo();
							} catch (Exception e) {
							} finally {
								mTitleBar.setRightProgressVisible(View.GONE);
							}
						}

					} else {
						showTips("网络状况不好!");
					}
				} catch (Exception e) {
					if (e != null)
						Log.i("devTag", "Exception: " + e.toString());
				}
			}

			// On transport failure the form keeps its empty state and the progress indicator is
			// hidden.
			@Override
			public void onFailure(HttpException error, String msg) {
				showTips("网络状况不好!");
				mTitleBar.setRightProgressVisible(View.GONE);
			}
		});
	}

	/**
	 * Copies the loaded profile into the form and into the per-slot URL fields, so an unchanged
	 * photo is sent back as-is on submit.
	 */
	private void setDriverInfo() {
		mEditNickName.setText(mNationalDriverSettingInfo.getNickname());
		mEditSignature.setText(mNationalDriverSettingInfo.getSlogan());

		// 头像
		if (!TextUtils.isEmpty(mNationalDriverSettingInfo.getPhoto())) {
			// The head picture URL is stored so that submit resends it even if no new head picture
			// is uploaded. Its thumbnail field is not filled here.
			mPhotoHeadpic = mNationalDriverSettingInfo.getPhoto();
			CommonDataLoader.getInstance(DriveSettingActivity.this).startImageLoader(mImageHeadpic, false, 0, mNationalDriverSettingInfo.getPhoto());
		}

		List<PhotosMapModel> photosMapList = mNationalDriverSettingInfo.getPhotosMap();

		if (photosMapList != null && photosMapList.size() > 0) {

			// List entry i fills slot i in order, and its thumbnail loads into mPhotoArray[i]. For
			// example, a two-entry list fills photo slots 1 and 2 and leaves slots 3 and 4 empty.
			for (int i = 0; i < photosMapList.size(); i++) {
				PhotosMapModel model = photosMapList.get(i);

				if (i == 0) {
					mPhotoData1 = model.getPhoto();
					mThumbData1 = model.getThumb();
				} else if (i == 1) {
					mPhotoData2 = model.getPhoto();
					mThumbData2 = model.getThumb();
				} else if (i == 2) {
					mPhotoData3 = model.getPhoto();
					mThumbData3 = model.getThumb();
				} else if (i == 3) {
					mPhotoData4 = model.getPhoto();
					mThumbData4 = model.getThumb();
				}

				if (!TextUtils.isEmpty(model.getThumb())) {
					CommonDataLoader.getInstance(DriveSettingActivity.this).startImageLoader(mPhotoArray[i], false, 0, model.getThumb());
				}
			}
		}

		// 司机服务范围
		int orderRange = mNationalDriverSettingInfo.getOrderRange();
		// Maps the server code to a box index. A code with no mapping gives -1, and the loop below
		// then unchecks every box.
		int orderIndex = getCheckedOrderIndex(orderRange);

		for (int i = 0; i < mCheckScopeArray.length; i++) {

			if (i == orderIndex) {
				mCheckScopeArray[i].setChecked(true);
			} else {
				mCheckScopeArray[i].setChecked(false);
			}
		}

		int genderRange = mNationalDriverSettingInfo.getGenderRange();
		int genderIndex = getCheckedGenderIndex(genderRange);

		for (int j = 0; j < mCheckSexArray.length; j++) {
			if (j == genderIndex) {
				mCheckSexArray[j].setChecked(true);
			} else {
				mCheckSexArray[j].setChecked(false);
			}
		}
	}

	// 服务范围取值转为选项下标
	private int getCheckedOrderIndex(int orderRange) {
		// Codes 1, 3, 5 and -1 map to boxes 0 to 3. For example, an orderRange of 5 checks the
		// third box; any other value returns -1.
		int index = -1;
		switch (orderRange) {
		case 1:
			index = 0;
			break;

		case 3:
			index = 1;
			break;

		case 5:
			index = 2;
			break;

		case -1:
			index = 3;
			break;

		default:
			break;
		}
		return index;
	}

	/**
	 * Gender codes map as 1 to male (0), 0 to female (1) and -1 to all (2). For example, a
	 * genderRange of 0 checks the female box.
	 */
	private int getCheckedGenderIndex(int genderRange) {
		int index = -1;
		switch (genderRange) {

		// 男生
		case 1:
			index = 0;
			break;

		// 女生
		case 0:
			index = 1;
			break;

		// 全部
		case -1:
			index = 2;
			break;

		default:
			break;
		}
		return index;
	}

	private void requestUploadFile(String base64Photo) {
		// mCurrentPhotoIndex can change if another slot is tapped before this response returns, so
		// the value is copied now for use in the callback.
		final int photoIndex = mCurrentPhotoIndex;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The Base64 image and a fixed "jpg" type go in the POST body.
		params.addBodyParameter("file", base64Photo);
		params.addBodyParameter("type", "jpg");
		String requestUrl = Config.getInstance(DriveSettingActivity.this).getHostUrl() + "/leshifu/driver/base64Upload";
		httpUtils.send(HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				showTips("网络状况不好!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					Log.i("HttpUtil", "onSuccess(), result: " + result);
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");

					if (code == 1) {
						// Slot URLs change only when the response has a "file" key. It is read
						// together with "thumb", and a missing thumb makes getString throw, which
						// the empty catch below absorbs.
						if (obj.has("file")) {
							String fileUrl = obj.getString("file");
							String thumbUrl = obj.getString("thumb");

							// The index is the one captured when the request was sent, so the
							// URLs land in the slot the upload was made for.
							if (photoIndex == 0) {
								mPhotoData1 = fileUrl;
								mThumbData1 = thumbUrl;
							} else if (photoIndex == 1) {
								mPhotoData2 = fileUrl;
								mThumbData2 = thumbUrl;
							} else if (photoIndex == 2) {
								mPhotoData3 = fileUrl;
								mThumbData3 = thumbUrl;
							} else if (photoIndex == 3) {
								mPhotoData4 = fileUrl;
								mThumbData4 = thumbUrl;
							} else if (photoIndex == 4) {
								mPhotoHeadpic = fileUrl;
								mThumbHeadpic = thumbUrl;
							}
						}

					} else {
						showTips("网络状况不好!");
					}

				} catch (Exception e) {
				}
			}

		});
	}

	// 选中的服务范围选项转为提交值
	private int getCheckedScope() {

		// Reverses getCheckedOrderIndex: the first checked box gives its code, so box 2 gives 5.
		for (int i = 0; i < mCheckScopeArray.length; i++) {

			if (mCheckScopeArray[i].isChecked()) {

				if (i == 0) {
					return 1;
				}

				else if (i == 1) {
					return 3;
				}

				else if (i == 2) {
					return 5;
				}

				else if (i == 3) {
					return -1;
				}
			}
		}

		// With no box checked the result is -1, the same code the fourth option sends.
		return -1;
	}

	private int getCheckedGneder() {

		// Reverses getCheckedGenderIndex: male gives 1, female 0 and all -1.
		for (int i = 0; i < mCheckSexArray.length; i++) {

			if (mCheckSexArray[i].isChecked()) {

				// 男生
				if (i == 0) {
					return 1;
				}

				// 女生
				else if (i == 1) {
					return 0;
				}

				// 全部
				else if (i == 2) {
					return -1;
				}
			}
		}

		// With nothing checked the result is -1, the same code as the all option.
		return -1;
	}

	private void goToSubmit() {
		// Disabled to block repeat submits. Each exit path, whether validation fails or the
		// request succeeds or fails, enables it again.
		mBtnSubmit.setClickable(false);

		String inputNickName = mEditNickName.getText().toString().trim();
		String inputSignature = mEditSignature.getText().toString().trim();

		if (TextUtils.isEmpty(inputNickName)) {
			showTips("昵称不能为空！");
			mBtnSubmit.setClickable(true);
		} else if (TextUtils.isEmpty(inputSignature)) {
			showTips("个性签名不能为空！");
			mBtnSubmit.setClickable(true);
		} else {

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("driverId", mUserInfoModel.getDriverId());
			data.put("nickname", inputNickName);
			data.put("slogan", inputSignature);
			// Both range codes are sent as strings, for example "3" when the second scope box is
			// checked.
			data.put("orderRange", String.valueOf(getCheckedScope()));
			data.put("genderRange", String.valueOf(getCheckedGneder()));
			// Empty URL fields are left out of the request, so a slot with no loaded or uploaded
			// photo sends nothing for its key.
			if (!TextUtils.isEmpty(mPhotoHeadpic)) {
				data.put("photo", mPhotoHeadpic);
			}
			if (!TextUtils.isEmpty(mThumbHeadpic)) {
				data.put("thumb", mThumbHeadpic);
			}
			if (!TextUtils.isEmpty(mPhotoData1)) {
				data.put("photo1", mPhotoData1);
			}
			if (!TextUtils.isEmpty(mPhotoData2)) {
				data.put("photo2", mPhotoData2);
			}
			if (!TextUtils.isEmpty(mPhotoData3)) {
				data.put("photo3", mPhotoData3);
			}
			if (!TextUtils.isEmpty(mPhotoData4)) {
				data.put("photo4", mPhotoData4);
			}
			if (!TextUtils.isEmpty(mThumbData1)) {
				data.put("thumb1", mThumbData1);
			}
			if (!TextUtils.isEmpty(mThumbData2)) {
				data.put("thumb2", mThumbData2);
			}
			if (!TextUtils.isEmpty(mThumbData3)) {
				data.put("thumb3", mThumbData3);
			}
			if (!TextUtils.isEmpty(mThumbData4)) {
				data.put("thumb4", mThumbData4);
			}

			String url = Config.getInstance(DriveSettingActivity.this).getHostUrl() + "/leshifu/driver/upDriverProfile";

			// Sends the whole profile as one GET request with the fields in data.
			HttpUtil.send_get(url, data, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						String result = responseInfo.result;
						JSONObject obj = new JSONObject(result);
						int code = obj.getInt("code");
						// Code 1 closes the screen after the success tip. Other codes keep the
						// form open for another try.
						if (code == 1) {
							showTips("修改成功");
							finish();

						} else {
							showTips("网络状况不好!");
						}
					} catch (Exception e) {
					} finally {
						// Runs after success, error code or a parse failure, so the button is
						// always usable again once a response arrives.
						mBtnSubmit.setClickable(true);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mBtnSubmit.setClickable(true);
				}
			});
		}
	}

}
