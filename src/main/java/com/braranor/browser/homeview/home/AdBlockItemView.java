/*
 * A home-screen tile that shows an icon, a value, a unit and a hint. The three-argument
 * constructor inflates the child layout first, then reads the four values from the view's XML
 * attributes and only stores them. onFinishInflate pushes the stored values into the children
 * through the setters. The setters are also how the values change later, and each keeps the field
 * and its child view in step.
 */
package com.braranor.browser.homeview.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranor.browser.homeview.R;

public class AdBlockItemView extends RelativeLayout {

    public Context context;

    public int iconResId;

    public String content;

    public String unit;

    public String hint;

    public ImageView iconView;

    public TextView dataView;

    public TextView unitView;

    public TextView hintView;

    public AdBlockItemView(Context context) {
        this(context, null);
    }

    public AdBlockItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBlockItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initColors();
        initViews();

        // Passing defStyleAttr lets a theme attribute supply defaults. With null attrs, as from
        // the one-argument constructor, the getters return 0 or null, so the tile falls back to
        // the setters' empty-value text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdBlockItemView, defStyleAttr, 0);
        iconResId = typedArray.getResourceId(R.styleable.AdBlockItemView_ad_block_icon, 0);
        content =  typedArray.getString(R.styleable.AdBlockItemView_ad_block_content);
        unit =  typedArray.getString(R.styleable.AdBlockItemView_ad_block_unit);
        hint =  typedArray.getString(R.styleable.AdBlockItemView_ad_block_hint);
        // The values are already copied into fields, so the TypedArray can be recycled here and
        // must not be read afterwards.
        typedArray.recycle();

    }

    public final void initColors() {
        ContextCompat.getColor(context, R.color.dark_333333);
        ContextCompat.getColor(context, R.color.public_night_mode_text);
        ContextCompat.getColor(context, R.color.gray_999999);
        ContextCompat.getColor(context, R.color.public_night_mode_assist_text);
    }

    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_home_adblock_view, this);
        iconView = findViewById(R.id.home_adblock_icon);
        dataView = findViewById(R.id.home_adblock_data);
        unitView = findViewById(R.id.home_adblock_unit);
        hintView = findViewById(R.id.home_adblock_hint);
    }

    public String getContent() {
        return content;
    }

    public String getHint() {
        return hint;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Runs after inflation, once the children found in initViews exist, so the stored attribute
     * values can be shown here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setIconResId(iconResId);
        setContent(content);
        setUnit(unit);
        setHint(hint);
    }

    /**
     * A null or empty value keeps null or empty in the field but displays the placeholder 0.0
     * instead of blank text. For example, setContent(null) shows 0.0.
     */
    public void setContent(String content) {
        this.content = content;
        if (!TextUtils.isEmpty(content)) {
            dataView.setText(content);
        } else {
            dataView.setText("0.0");
        }
    }

    /**
     * A null or empty hint clears the text, so an earlier hint is not left on screen.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
        } else {
            hintView.setText("");
        }
    }

    /**
     * Stores the id as well, so getIconResId reports the image now shown.
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
        iconView.setImageResource(iconResId);
    }

    /**
     * Like setHint, null or empty clears the unit text instead of keeping the previous one.
     */
    public void setUnit(String unit) {
        this.unit = unit;
        if (!TextUtils.isEmpty(unit)) {
            unitView.setText(unit);
        } else {
            unitView.setText("");
        }
    }
}
