/*
 * Builds a search input screen from an inflated layout: an edit field, a button that either
 * cancels or submits, delete and voice buttons, a search engine picker, a helper bar, and two
 * scrolling panels. Each text change runs afterTextChanged, which switches between a mixed panel
 * (empty query) and a recommendation panel (non-empty query) and sets the button to cancel or
 * search. Searches, cancels and engine changes go out through the SearchCallback. onShow should
 * run each time the screen appears, because it sets the button's tag, which onOperatorClicked
 * unboxes. Night mode and incognito are stored here and passed on to child panels, which are
 * created only when first needed.
 */
package com.braranor.browser.mini.ui.searchinput;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.ConfigCenter;
import com.braranor.browser.dataprovider.search.searchengine.ISearchEngineProvider;
import com.braranor.browser.mini.ui.searchinput.mix.MixedView;
import com.braranor.browser.mini.ui.searchinput.recommend.SearchRecommendView;
import com.braranor.commontools.glide.ImageLoader;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.PhoneInfo;
import com.braranor.commontools.utils.PostPathUtils;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.commontools.utils.VoiceSearchUtils;

import app.core.browser.home.search.input.SearchCallback;
import app.core.browser.home.search.input.SearchQueryFormatter;
import app.suggest.search.SearchEnginePopup;
import core.AppRuntime;

import java.util.ArrayList;

public class SearchInputView extends RelativeLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener,
        QQScrollView.BounceListener, SearchEnginePopup.EngineSelectListener {

    public Context context;
    public EditText searchEdit;
    public ImageView operatorImage;
    public ImageView deleteImage;
    public ImageView voiceImage;
    public LinearLayout engineLayout;
    public ImageView engineIcon;
    public SearchHelperView helperView;
    public QQScrollView mixedScrollView;
    public FrameLayout mixedContainer;
    public QQScrollView recommendScrollView;
    public FrameLayout recommendContainer;

    public SearchCallback searchCallback;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public String searchText;

    public ISearchEngineProvider searchEngineProvider;

    public SharedPreferences clipPrefs;
    public SharedPreferences.Editor clipEditor;
    /**
     * Preferences file holding the last clipboard URL offered as a hint, so the same URL is not
     * offered again, even after a restart.
     */
    public static String clipBoardPrefsName = "clip_board";

    public LinearLayout searchBar;

    //用户剪切板拷贝的内容(适用于拷贝url时自动补充到地址栏的hint)
    public ClipboardManager clipboardManager;
    /**
     * While true, the hint shows a clipboard URL and both search paths submit the hint instead of
     * the empty text.
     */
    public boolean isClipHint = false;

    public MixedView mixedView;
    public SearchRecommendView recommendView;

    public LinearLayout searchBarContainer;

    public View bottomLine;
    public View maskArea;

    public boolean isNightMode; //是否夜晚模式
    public boolean isIncognito; //是否隐身模式
    public boolean canVoiceSearch; //是否展示语音搜索按钮
    /**
     * Starts true so the first text change after construction or setSearchContent shows the mixed
     * panel and the cancel button, even for non-empty text.
     */
    public boolean skipRecommendOnce = true;

    public @ColorInt int nightBackgroundColor; //主页背景颜色
    public @ColorInt int dayBackgroundColor;

    public @DrawableRes int nightSearchBarBackground;//地址栏背景
    public @DrawableRes int daySearchBarBackground;

    public @ColorInt int nightTextColor; //地址栏文字颜色
    public @ColorInt int dayTextColor;

    public @ColorInt int dayHintColor; //地址栏hint颜色
    public @ColorInt int dayBottomLineColor;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initData must run first because updateEngineIcon needs
     * searchEngineProvider, and initColors must run before initView because setNightView reads the
     * colours.
     */
    public SearchInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(com.braranor.browser.euas.R.layout.em, this);
        initData();
        initColors();
        initView();
    }

    public final void initColors() {
        nightBackgroundColor = ContextCompat.getColor(context, com.braranor.commontools.R.color.black_202020);
        dayBackgroundColor = ContextCompat.getColor(context, com.braranor.commontools.R.color.white);

        nightSearchBarBackground = com.braranor.browser.euas.R.drawable.bc;
        daySearchBarBackground = com.braranor.browser.euas.R.drawable.bb;

        nightTextColor = ContextCompat.getColor(context, com.braranor.commontools.R.color.gray_888888);
        dayTextColor = ContextCompat.getColor(context, com.braranor.browser.euas.R.color.cq);

        dayHintColor = ContextCompat.getColor(context, com.braranor.commontools.R.color.gray_999999);
        dayBottomLineColor = ContextCompat.getColor(context, com.braranor.commontools.R.color.white_f3f3f3);
    }

    public final void initData() {
        clipPrefs = context.getSharedPreferences(clipBoardPrefsName, Context.MODE_PRIVATE);
        clipEditor = clipPrefs.edit();

        searchEngineProvider = DataProvider.getInstance().getSearchEngineProvider();

        isNightMode = AppRuntime.getInstance().getConfig().isNightMode();
        canVoiceSearch = VoiceSearchUtils.canHandleVoiceIntent(context);
    }

    public final void registerListener() {
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        operatorImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
    }

    public final void initView() {
        initSearchBar();
        initScrollView();
        initHelperBar();
        // setNightView runs after both init methods because it touches the search bar views and
        // both scroll views; listeners are attached last, so no watcher fires while the views are
        // still half set up.
        setNightView(isNightMode);
        registerListener();
    }

    public final void initHelperBar() {
        helperView = findViewById(com.braranor.browser.euas.R.id.a0k);

        // Passes this view as the click handler, so the helper bar's button ids reach onClick.
        helperView.setClick(this);
    }

    public final void initSearchBar() {
        searchBarContainer = findViewById(com.braranor.browser.euas.R.id.a2r);
        searchBar = findViewById(androidx.appcompat.R.id.search_bar);

        searchEdit = findViewById(com.braranor.browser.euas.R.id.a2v);//search
        operatorImage = findViewById(com.braranor.browser.euas.R.id.a34);//operator
        deleteImage = findViewById(com.braranor.browser.euas.R.id.a2u);//x
        voiceImage = findViewById(com.braranor.browser.euas.R.id.a39);//voice
        engineLayout = findViewById(com.braranor.browser.euas.R.id.a2x);//engine
        engineIcon = findViewById(com.braranor.browser.euas.R.id.kw);//engine icon

        bottomLine = findViewById(com.braranor.browser.euas.R.id.a2q);//bottom line
        maskArea = findViewById(com.braranor.browser.euas.R.id.ac4);//mask area

        engineLayout.setOnClickListener(this);

        updateEngineIcon();
    }

    public final void initScrollView() {
        mixedScrollView = findViewById(com.braranor.browser.euas.R.id.a30);
        mixedScrollView.setBounceListener(this);
        mixedContainer = findViewById(com.braranor.browser.euas.R.id.a2z);//mix

        recommendScrollView = findViewById(com.braranor.browser.euas.R.id.a37);
        recommendScrollView.setBounceListener(this);
        recommendContainer = findViewById(com.braranor.browser.euas.R.id.a36);//search recommend
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == com.braranor.browser.euas.R.id.a34) {
            onOperatorClicked();
        } else if (id == com.braranor.browser.euas.R.id.a2u) {
            clearSearchText();
        } else if (id == com.braranor.browser.euas.R.id.a0p) {
            insertText(com.braranor.browser.euas.R.string.d1);
        } else if (id == com.braranor.browser.euas.R.id.a0n) {
            insertText(com.braranor.browser.euas.R.string.d0);
        } else if (id == com.braranor.browser.euas.R.id.a0m) {
            insertText(com.braranor.browser.euas.R.string.cz);
        } else if (id == com.braranor.browser.euas.R.id.a0l) {
            insertText(com.braranor.browser.euas.R.string.cy);
        } else if (id == com.braranor.browser.euas.R.id.a0j) {
            insertText(com.braranor.browser.euas.R.string.cx);
        } else if (id == com.braranor.browser.euas.R.id.a0i) {
            // The two arrow ids move the caret one character right (1) or left (0); see
            // setSearchSelection.
            setSearchSelection(1);
        } else if (id == com.braranor.browser.euas.R.id.a0h) {
            setSearchSelection(0);
        } else if (id == com.braranor.browser.euas.R.id.a2x) {
            showEngineMenu(view);
        } else if (id == com.braranor.browser.euas.R.id.a39) {
            startVoiceSearch();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Once the user enters non-blank text, clip-hint mode ends and the default hint comes
        // back, so later submits use the typed text.
        if (isClipHint && !TextUtils.isEmpty(charSequence.toString().trim())) {
            isClipHint = false;
            searchEdit.setHint(context.getString(com.braranor.commontools.R.string.search_hint));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: after setSearchContent("abc"), this first call sees skipRecommendOnce true, so
        // it shows the cancel button and the mixed panel and clears the flag; typing "d" next
        // gives "abcd", which shows the search button, the delete button and the recommendation
        // panel.
        searchText = editable.toString();
        if (skipRecommendOnce || TextUtils.isEmpty(searchText)) {
            if (skipRecommendOnce) {
                skipRecommendOnce = false;
            }
            setOperatorImage(0);
            setDeleteImage(false);
            setRecommendVisible(false);
        } else {
            setDeleteImage(true);
            setOperatorImage(2);
            setRecommendVisible(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action submits; returning false lets the editor go on with its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && searchCallback != null) {
            String content = isClipHint ? searchEdit.getHint().toString().trim() : searchEdit.getText().toString().trim();
            searchCallback.onSearch(content, "initiative");

            hideKeyboard();
        }
        return false;
    }

    public void setOperatorClick(boolean isClick) {
        if (operatorImage != null) {
            operatorImage.setClickable(isClick);
        }
    }

    /**
     * Any exception from cancelling is swallowed, so callers can clear at any time without a
     * check.
     */
    public void clearRecommend() {
        try {
            if (recommendView != null) {
                recommendView.cancelRequest();
            }
        } catch (Exception e) {
        }
    }

    public final void showEngineMenu(View view) {
        // Selecting an engine in the popup calls back into onEngineSelected; the current engine's
        // name is passed so the popup can mark it.
        PostPathUtils.updateOperatorPath(context, "42_" + false);

        SearchEnginePopup enginePopup = new SearchEnginePopup(context, isNightMode);
        enginePopup.setListener(this);
        enginePopup.showAt(view, searchEngineProvider.getAllSearchEngine(), searchEngineProvider.getCurrentEngine().getSearch_engine_name());
    }

    public final void onOperatorClicked() {
        // The tag is set only by setOperatorImage, so onShow or a text change must have run before
        // this click; flag 2 submits and any other value cancels.
        int operatorFlag = (Integer) operatorImage.getTag();
        if (operatorFlag == 2) {
            if (searchCallback != null) {
                String content = isClipHint ? searchEdit.getHint().toString().trim() : searchEdit.getText().toString().trim();
                searchCallback.onSearch(content, "initiative");
            }
            PostPathUtils.updateOperatorPath(context, "44");
        } else {
            if (searchCallback != null) {
                searchCallback.onCancel();
            }
            PostPathUtils.updateOperatorPath(context, "45");
        }
    }

    public final void clearSearchText() {
        searchEdit.setText("");
        clearRecommend();
        // setText("") already runs afterTextChanged; the explicit reset here keeps the button on
        // cancel.
        setOperatorImage(0);
    }

    private void setDeleteImage(boolean isDelete) {
        deleteImage.setVisibility(isDelete ? VISIBLE : GONE);
        // The voice button shows only when the device can handle voice input and the delete button
        // is hidden, so the two never appear together.
        voiceImage.setVisibility((!canVoiceSearch || isDelete) ? GONE : VISIBLE);
    }

    /**
     * Collapses any selection to one caret step: for "abc" with 1..2 selected, direction 0 puts
     * the caret at 0 and direction 1 puts it at 3; at either end nothing changes.
     */
    private void setSearchSelection(int direction) {
        String content = searchEdit.getText().toString();
        if (TextUtils.isEmpty(content))
            return;

        int length = content.length();
        if (length <= 0) {
            return;
        }

        if (direction == 0) {
            int start = searchEdit.getSelectionStart();
            if (start == 0) {
                return;
            }

            searchEdit.setSelection(start - 1);
        } else {
            int end = searchEdit.getSelectionEnd();
            if (end == length) {
                return;
            }

            searchEdit.setSelection(end + 1);
        }
    }

    public final void insertText(int resId) {
        try {
            String insertion = context.getResources().getString(resId);
            String current = searchEdit.getText().toString();
            StringBuffer stringBuffer = new StringBuffer(current);
            int length = insertion.length();
            int selectionStart = searchEdit.getSelectionStart();
            int selectionEnd = searchEdit.getSelectionEnd();
            // A real selection is replaced; otherwise the text is inserted at the caret. Example:
            // "ab" with the caret at 1 and insertion "xyz" gives "axyzb", and the caret then moves
            // to 1 + 3 = 4.
            if (selectionStart < selectionEnd) {
                stringBuffer.replace(selectionStart, selectionEnd, insertion);
            } else {
                stringBuffer.insert(selectionStart, insertion, 0, length);
            }

            searchEdit.setText(stringBuffer.toString());
            try {
                // If the computed position is out of range, the caret falls back to the end of the
                // text; only a missing string resource is caught outside.
                searchEdit.setSelection(selectionStart + length);
            } catch (IndexOutOfBoundsException e) {
                searchEdit.setSelection(searchEdit.getText().toString().length());
            }
        } catch (Resources.NotFoundException e) {
            UmeLogger.i("resource not found = %s", e.getMessage());
        }
    }

    public final void pasteFromClipboard() {
        try {
            // A clipboard URL is offered only when the field is empty, so it never hides text the
            // user typed.
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                return;
            }

            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (!clipboardManager.hasPrimaryClip()) {
                return;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return;
            }

            ClipData.Item item = clipData.getItemAt(0);
            String content = item.getText().toString();

            String oldClip = clipPrefs.getString("clip_content", "");

            // Only the first clip item counts, and only when it is a valid URL; any exception
            // leaves the hint and the stored clip unchanged.
            if (TextUtils.isEmpty(content) || !URLUtils.isValidUrl(content)) {
                return;
            }

            // The same URL is offered once; the stored value updates only when a new URL is shown
            // as the hint.
            if (!content.equals(oldClip)) {
                isClipHint = true;
                searchEdit.setHint(content);
                clipEditor.putString("clip_content", content).apply();
            }

        } catch (Exception e) {
        }
    }

    public final boolean isKeyboardShowing() {

        View rootView = getRootView();
        // Treats the keyboard as open when the root view is more than 150dp taller than this view.
        // Example: root 2400px, view 1500px, density 3 gives a threshold of 450px; 900 > 450, so
        // it returns true.
        int usableHeightDiff = rootView.getHeight() - this.getHeight();

        if (usableHeightDiff > DensityUtils.dip2px(context, 150.0F))
            return true;
        return false;
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, 0);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchEdit != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    public void setIncognito(boolean incognito) {
        // Stored so a recommendation panel created later can get the same flag; an existing panel
        // is updated right away.
        isIncognito = incognito;

        if (recommendView != null) {
            recommendView.setIncognito(incognito);
        }
    }

    public void setNightView(boolean nightMode) {
        isNightMode = nightMode;
        // In night mode the hint uses the same colour as the text; the bottom line and both panels
        // take the page background colour.
        searchBarContainer.setBackgroundColor(nightMode ? nightBackgroundColor : dayBackgroundColor);//整个searchbar
        searchBar.setBackgroundResource(nightMode ? nightSearchBarBackground : daySearchBarBackground);//地址栏

        searchEdit.setTextColor(nightMode ? nightTextColor : dayTextColor);
        searchEdit.setHintTextColor(nightMode ? nightTextColor : dayHintColor);

        bottomLine.setBackgroundColor(nightMode ? nightBackgroundColor : dayBottomLineColor);
        mixedScrollView.setBackgroundColor(nightMode ? nightBackgroundColor : dayBackgroundColor);
        recommendScrollView.setBackgroundColor(nightMode ? nightBackgroundColor : dayBackgroundColor);

        // Child panels may not exist yet; when created later they are not given the mode here, so
        // they are updated only on later calls.
        if (recommendView != null) {
            recommendView.setNightMode(nightMode);
        }
        if (mixedView != null) {
            mixedView.setNightMode(nightMode);
        }
    }

    public void setSearchCallback(SearchCallback callback) {
        searchCallback = callback;
    }

    public void setSearchContent(String keywords) {
        try {
            // If formatting throws, searchText keeps its earlier value, and that value is what
            // gets shown.
            searchText = SearchQueryFormatter.format(keywords);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isClipHint = false;
        // Set before setText so the watcher this triggers shows the mixed panel instead of
        // requesting recommendations for preset text.
        skipRecommendOnce = true;
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        searchEdit.setText(searchText);
        if (!TextUtils.isEmpty(searchText)) {
            // Runs after the watcher, so the delete button stays visible for preset text and
            // selectAll lets the next keystroke replace it.
            setDeleteImage(true);
            searchEdit.selectAll();
        } else {
            setDeleteImage(false);
            searchEdit.setHint(context.getString(com.braranor.commontools.R.string.search_hint));
        }
        showKeyboard();
    }

    private void setOperatorImage(int operatorFlag) {
        int level = 0;
        if (operatorFlag == 0) { // CANCEL
            // Image levels: cancel uses 0 by day and 1 by night, search uses 2 by day and 3 by
            // night; the flag itself is kept in the tag for onOperatorClicked.
            level = isNightMode ? 1 : 0;
        } else {
            level = isNightMode ? 3 : 2;
        }
        operatorImage.setImageLevel(level);
        operatorImage.setTag(operatorFlag);
    }

    public final void startVoiceSearch() {
        PostPathUtils.updateOperatorPath(context, "43");

        // The cast requires an Activity context; the first recognised phrase replaces the text,
        // with the caret at its end, and that runs afterTextChanged as typing would. Empty results
        // and errors are ignored.
        VoiceSearchUtils.startVoiceIntent((Activity) context, "", PhoneInfo.getInstance(context).getCountry(context), new VoiceSearchUtils.VoiceResultListener() {
            @Override
            public void onResult(ArrayList<String> result, Exception e) {
                if (result == null || result.isEmpty()) {
                    return;
                }

                String search = result.get(0);
                searchEdit.setText(search);
                searchEdit.setSelection(search.length());
            }
        });
    }

    private void setSearchEngineIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            engineIcon.setImageResource(com.braranor.commontools.R.mipmap.ic_default_earth);
            return;
        }

        // http or https values are loaded through ImageLoader with the globe placeholder; any
        // other value is read as an asset under "engine", falling back to the globe if no bitmap
        // is found.
        if (URLUtils.isHttpOrHttpsUrl(iconUrl)) {
            ImageLoader.loadImage(context, iconUrl, com.braranor.commontools.R.mipmap.ic_default_earth, engineIcon);
        } else {
            // strip the asset path prefix
            String fileName = iconUrl.substring(28);
            Bitmap bitmap = ImageLoader.getBitmapFromAsset(context, "engine", fileName);
            if (bitmap != null) {
                engineIcon.setImageBitmap(bitmap);
            } else {
                engineIcon.setImageResource(com.braranor.commontools.R.mipmap.ic_default_earth);
            }
        }
    }

    public void setTopMargins(int isFullScreen) {
        if (searchBarContainer == null)
            return;

        // Posted so the layout params exist before they are changed; the casts require the
        // container to sit in a LinearLayout and the mask to sit in a FrameLayout.
        searchBarContainer.post(() -> {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBarContainer.getLayoutParams();//searchbar

            if (isFullScreen == 1) {//顶部anchor
                params.setMargins(0, DensityUtils.statusBarHeight(context), 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }

            searchBarContainer.requestLayout();
        });

        maskArea.post(new Runnable() {//anchor mask area
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskArea.getLayoutParams();

                if (isFullScreen == 1) {
                    // The mask starts 56dp below the top, plus the status bar height when full
                    // screen (isFullScreen == 1).
                    params.setMargins(0, DensityUtils.statusBarHeight(context) + DensityUtils.dip2px(context, 56.0F), 0, 0);
                } else {
                    params.setMargins(0, DensityUtils.dip2px(context, 56.0F), 0, 0);
                }

                maskArea.requestLayout();
            }
        });
    }

    public void updateEngineIcon() {
        setSearchEngineIcon(searchEngineProvider.getCurrentEngine().getFavicon_uri());
    }

    public void unregisterLayoutListener() {
        if (globalLayoutListener != null)
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Each call replaces the layout listener, resets the button to cancel and may offer a
     * clipboard URL as hint.
     */
    public void onShow() {
        setOperatorImage(0);
        registerLayoutListener();
        pasteFromClipboard();
    }

    public final void registerLayoutListener() {
        // The field holds the registered listener, so unregisterLayoutListener removes it.
        unregisterLayoutListener();
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The helper bar tracks the keyboard on every layout pass, so it appears and hides
                // with the soft keyboard.
                if (isKeyboardShowing()) {
                    helperView.setVisibility(View.VISIBLE);
                } else {
                    helperView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBounce(int scrollState) {
        // State 1 brings the keyboard up and any other state hides it; each branch first checks
        // the current state so it does not repeat the request.
        if (scrollState == 1) {
            if (!isKeyboardShowing()) {
                showKeyboard();
            }
        } else {
            if (isKeyboardShowing()) {
                hideKeyboard();
            }
        }
    }

    @Override
    public void onEngineSelected(String engineName, String engineIconUrl) {
        // The icon is set straight from the chosen URL, and the choice goes into the static
        // ConfigCenter.searchTemporary, which is shared beyond this view.
        setSearchEngineIcon(engineIconUrl);
        ConfigCenter.searchTemporary = engineName;

        if (searchCallback != null) {
            searchCallback.onEngineChanged(engineName);
        }
    }

    private void showClassicalInputView() {
        if (recommendView == null) {
            // Created once with the callback held at that moment, so a later setSearchCallback
            // does not reach this panel.
            recommendView = new SearchRecommendView(context, searchCallback);
            recommendView.setIncognito(isIncognito);
            recommendContainer.addView(recommendView);
        }
        clearRecommend();
        // Any pending request is cancelled before a new one is made for the current searchText, so
        // older results are not requested alongside it.
        recommendView.requestRecommend(searchText);
        mixedScrollView.setVisibility(GONE);
        recommendScrollView.setVisibility(VISIBLE);
    }

    /**
     * 当搜索词不为空时隐藏，显示经典列表
     */
    public void setRecommendVisible(boolean visible) {
        if (visible) {
            showClassicalInputView();
        } else {
            if (recommendView != null) {
                // Hiding cancels pending requests and empties the list, so old suggestions do not
                // appear the next time the panel shows.
                clearRecommend();
                recommendView.setRecommendList(null);
            }
            if (mixedView == null) {
                mixedView = new MixedView(context, searchCallback);
                mixedContainer.addView(mixedView);
            }
            // onDisplay runs every time the mixed panel is shown, not only when it is created.
            mixedView.onDisplay();
            mixedScrollView.setVisibility(VISIBLE);
            recommendScrollView.setVisibility(GONE);
        }
    }

    public void refreshMixedView() {
        // Does nothing until the mixed panel has been shown once.
        if (mixedView != null) {
            mixedView.refresh();
        }
    }
}
