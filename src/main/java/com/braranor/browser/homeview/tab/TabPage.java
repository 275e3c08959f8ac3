package com.braranor.browser.homeview.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;

import com.braranor.browser.homeview.news.INewsViewProvider;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.sumebrowser.core.impl.tab.LoadUrlParams;
import com.braranor.sumebrowser.core.impl.view.KWebView;

import app.browser.core.web.listener.OnTouchEventListener;

/**
 * News page shown in a WebView. Its URL loads only on the first init, which the pager's page
 * listener triggers.
 */
public class TabPage extends KWebView implements INewsViewProvider {
  public TabItem tabItem;
  public boolean pageLoaded;
  public GestureDetector gestureDetector;

  public TabPage(Context context) {
    super(context);
    gestureDetector = new GestureDetector(context, new GestureListener());
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public void init() {
    // Runs once. Without the guard, each selection would add another observer and touch listener
    // and reload the URL.
    if (!pageLoaded) {
      super.init();
      setupWebObserver();
      setOnTouchEventListener(new OnTouchEventListener() {
        @Override
        public boolean onTouchEvent(MotionEvent e) {
          return gestureDetector.onTouchEvent(e);
        }
      });
      if (tabItem != null) {
        loadUrl(new LoadUrlParams(tabItem.getUrl()));
      }
      // Set even when tabItem is null, so a later setTabItem will not load anything.
      pageLoaded = true;
    }
  }

  // Set by a single tap on a link so that the next navigation opens in the browser instead of
  // this page.
  public boolean pendingExternalOpen = false;
  public final void setupWebObserver(){
    setObserver(new WebObserver() {
      @Override
      public boolean onReceivedSslError(SslErrorHandler handler, SslError error) {
        return false;
      }

      @Override
      public boolean onReceivedError(int errorCode) {
        return false;
      }

      @Override
      public boolean shouldOverrideUrlLoading(String url, boolean redirect) {
        // After a tap on a link, the next navigation is cancelled here and opened in the browser.
        // The flag is cleared, so one tap redirects only one navigation. Otherwise the redirect
        // flag is returned as it is.
        if(pendingExternalOpen){
          pendingExternalOpen = false;
          BrowserUtils.openUrl(getContext(),url,false,false);
          return true;
        }
        return redirect;
      }

      @Override
      public void onProgressChanged(int newProgress) {

      }

      @Override
      public void onPageStarted(String url) {

      }

      @Override
      public void onPageFinished(String url) {

      }

      @Override
      public void onUrlChanged(String url) {

      }

      @Override
      public void onReceivedIcon(Bitmap icon) {

      }
    });
  }
  @Override
  public void nightMode(boolean isNight) {
  }

  @Override
  public void refreshView() {
    reloadPage();
  }

  public void setTabItem(TabItem tabItem) {
    this.tabItem = tabItem;
  }

  public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // A tap on a link marks the next navigation to be opened in the browser; any other tap
      // clears the mark.
      int type = getHitTestResult().getType();
      pendingExternalOpen = type == HitTestResult.SRC_ANCHOR_TYPE
          || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
      return super.onSingleTapUp(e);
    }
  }
}
