/*
 * A bar inflated from layout: onFinishInflate wires the query field and its buttons, and searching
 * works only after setPageManager. Each edit to the query searches the current tab's WebView with
 * findAllAsync, and the WebView reports match counts back through onFindResultReceived. The
 * WebView searched last is kept in findingView, so prev, next and hide act on that page. show and
 * hide switch visibility and the keyboard and notify the observer.
 */
package com.braranor.browser.mini.ui.findinpage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.browser.euas.R;

import core.page.PageManager;
import core.tab.BrowserTab;
import findinpage.FindToolbarObserver;

/**
 * The find-in-page bar: finds the typed text in the current tab's page, steps through the matches
 * and shows which match of how many is active. Tells its observer when it is shown and hidden.
 */
public class FindToolbar extends LinearLayout implements TextWatcher, View.OnClickListener, WebView.FindListener {
    private PageManager pageManager;
    private FindToolbarObserver observer;
    private EditText queryView;
    private TextView countView;
    /**
     * The WebView holding the current highlights; null until the first edit on a web page, and
     * cleared by hide.
     */
    private WebView findingView;

    public FindToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        queryView = findViewById(R.id.find_query);
        countView = findViewById(R.id.find_count);
        queryView.addTextChangedListener(this);
        findViewById(R.id.find_prev).setOnClickListener(this);
        findViewById(R.id.find_next).setOnClickListener(this);
        findViewById(R.id.find_close).setOnClickListener(this);
    }

    public void setPageManager(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    public void setActionModeCallbackForTextEdit(ActionMode.Callback callback) {
        queryView.setCustomSelectionActionModeCallback(callback);
    }

    public void setObserver(FindToolbarObserver observer) {
        this.observer = observer;
    }

    public void show() {
        setVisibility(VISIBLE);
        queryView.requestFocus();
        getInputMethodManager().showSoftInput(queryView, 0);
        if (observer != null) {
            observer.onShown();
        }
    }

    public void hide() {
        if (findingView != null) {
            findingView.clearMatches();
            findingView = null;
        }
        // Emptying the query runs afterTextChanged, which clears the matches on the current page
        // as well.
        queryView.setText("");
        getInputMethodManager().hideSoftInputFromWindow(queryView.getWindowToken(), 0);
        setVisibility(GONE);
        if (observer != null) {
            observer.onHidden();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.find_close) {
            hide();
        } else if (findingView != null) {
            // findNext(true) moves forward and false moves back; the WebView then reports the new
            // active match.
            findingView.findNext(id == R.id.find_next);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without a PageManager, or on the home page, there is no WebView and the edit is ignored.
        WebView webView = currentWebView();
        if (webView == null) {
            return;
        }
        findingView = webView;
        // The listener is set on every edit, so the results come from whichever page is current.
        webView.setFindListener(this);
        // Empty text clears the highlights and the count instead of searching.
        if (s.length() == 0) {
            webView.clearMatches();
            countView.setText("");
        } else {
            webView.findAllAsync(s.toString());
        }
    }

    /** Shows the active match as "3/7", or "0/0" when the text is not in the page. */
    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // activeMatchOrdinal counts from 0, hence the + 1; the text is rewritten on every report,
        // including those sent before counting is done.
        countView.setText(numberOfMatches == 0 ? "0/0" : (activeMatchOrdinal + 1) + "/" + numberOfMatches);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private WebView currentWebView() {
        BrowserTab tab = pageManager == null ? null : pageManager.getCurrentTab();
        // The home page has no WebView to search.
        return tab == null || tab.isHomePage() ? null : tab.getWebView();
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
