/*
 * Builds a password field in code from an EditText that fills the layout, with a 50dp eye
 * ImageView pinned over its right edge. Tapping the icon flips a boolean flag, swaps the icon
 * between the open and closed drawables, and reports the new flag to an optional OnCheckListener.
 * The tap does not change the field's input type; callers change it through setInputType. Text and
 * hint calls go straight to the inner EditText.
 */
package net.dalsalor.leshifu.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellaza.activity.R;

/**
 * 带眼睛图标的密码输入框，点击图标切换状态并通知监听器
 */
public class EyeEditText extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "DropdownEditText";
    private EditText autoTextView;
    private ImageView imageView;
    private RelativeLayout.LayoutParams params;
    /**
     * Display density, used to turn dp values into pixels. For example, at density 3.0 the 10dp
     * left padding becomes 30 px and the icon width 150 px.
     */
    private float density;

    /**
     * Current eye state. It is false (closed icon) at construction, and each icon tap flips it.
     */
    private boolean isCheck;

    private Context context;
    private OnCheckListener OnCheckListener;

    public EyeEditText(Context context) {
        super(context);
        init(context);
    }

    public EyeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public EyeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    //初始化变量
    private void init(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.isCheck = false;

        printDebug("init density:" + density);
        //初始化布局参数
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //初始化输入框
        autoTextView = new EditText(context);
        // The fixed id lets the icon's ALIGN_RIGHT rule below refer to this EditText.
        autoTextView.setId(256);
        autoTextView.setBackgroundResource(R.drawable.edit_state);
        autoTextView.setSingleLine();
        autoTextView.setPadding((int) (10 * density), 0, 0, 0);
        autoTextView.setTextColor(Color.BLACK);
        autoTextView.setHintTextColor(Color.parseColor("#999999"));
        autoTextView.setTextSize(18);
        // Caps the text at 20 characters.
        autoTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The field starts masked: text class with the password variation.
        autoTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.setLayoutParams(params);
        this.setPadding(0, 0, 0, 0);

        //将输入框添加到布局中
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(autoTextView, lp);

        //添加按钮
        imageView = new ImageView(context);
        imageView.setBackgroundResource(getResByStatus(isCheck));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        lp = new RelativeLayout.LayoutParams((int) (50 * density), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Both rules put the icon on the right edge, and since the EditText fills the parent they
        // resolve to the same edge. The 1 px margins inset the icon on top, bottom and right.
        lp.addRule(RelativeLayout.ALIGN_RIGHT, autoTextView.getId());
        lp.topMargin = 1;
        lp.bottomMargin = 1;
        lp.rightMargin = 1;

        this.addView(imageView, lp);
        imageView.setClickable(true);
        imageView.setOnClickListener(this);
        imageView.setVisibility(VISIBLE);
    }

    /**
     * Maps the eye state to its drawable: true gives the open eye, false the closed eye.
     */
    private int getResByStatus(boolean isCheck) {
        return isCheck ? R.drawable.eye_open : R.drawable.eye_close;
    }

    public void setHint(String text) {
        autoTextView.setHint(text);
    }

    public void setText(String text) {
        autoTextView.setText(text);
    }

    public Editable getText() {
        return autoTextView.getText();
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.OnCheckListener = onCheckListener;
    }

    private void printDebug(String text) {
        Log.d(TAG, text);
    }

    public interface OnCheckListener {
        public void onCheck(boolean isChecked);
    }

    /**
     * Flips isCheck, redraws the icon for the new state, then notifies the listener if one is set.
     * With no listener, a tap changes only the icon.
     */
    @Override
    public void onClick(View v) {
        if(!isCheck) {
            isCheck = true;
        }else {
            isCheck = false;
        }
        imageView.setBackgroundResource(getResByStatus(isCheck));
        if (this.OnCheckListener != null) {
            this.OnCheckListener.onCheck(isCheck);
        }
    }

    /**
     * Replaces the inner EditText's whole input type, so a caller switching back to masked text
     * must pass the password flags again.
     */
    public void setInputType(int typeTextVariationVisiblePassword) {
        autoTextView.setInputType(typeTextVariationVisiblePassword);
    }
}
