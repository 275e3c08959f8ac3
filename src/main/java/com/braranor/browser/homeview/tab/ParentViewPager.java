/*
 * ViewPager whose check for child horizontal scrolling answers with a flag for any
 * CellTickNewsView child instead of asking that child. true lets the child keep horizontal drags;
 * false lets the pager swipe pages.
 */
package com.braranor.browser.homeview.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.braranor.browser.homeview.news.celltick.CellTickNewsView;

public class ParentViewPager extends ViewPager{
  public boolean cellTickScrollEnabled = true;

  public ParentViewPager(Context context) {
    super(context);
  }

  public ParentViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    // The pager itself is excluded, so only child views of that type are answered with the flag.
    if(v != this && v instanceof CellTickNewsView)
      return cellTickScrollEnabled;
    return super.canScroll(v, checkV, dx, x, y);
  }

  public void setCanScrollCellTickView(boolean canScrollCellTickView) {
    this.cellTickScrollEnabled = canScrollCellTickView;
  }
}
