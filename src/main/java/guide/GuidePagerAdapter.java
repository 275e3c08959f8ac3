/*
 * Supplies the pages of a three-page ViewPager guide. Each page is inflated fresh in
 * instantiateItem and bound by position to parallel arrays of image, title and content resources;
 * the text comes through LocalizedStrings for the browser language in app settings. The page view
 * itself is the key object. notifyDataSetChanged arms a counter so that the following position
 * queries return POSITION_NONE, which makes the pager destroy and rebuild those pages with freshly
 * bound text.
 */
package guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;

import app.browser.shell.feature.ui.locale.LocalizedStrings;

public class GuidePagerAdapter extends PagerAdapter {

    public Context context;
    /**
     * The three arrays are parallel and indexed by position. getCount uses only this one, so the
     * title and content arrays must be at least as long.
     */
    public final int[] guideImages = new int[]{
            R.mipmap.hi, R.mipmap.hj, R.mipmap.hk
    };
    public final int[] titleIds = new int[]{
            com.braranor.commontools.R.string.splash_title1, com.braranor.commontools.R.string.guide_text_title_2,
            com.braranor.commontools.R.string.guide_text_title_3
    };
    public final int[] contentIds = new int[]{
            com.braranor.commontools.R.string.guide_text_content_1, com.braranor.commontools.R.string.guide_text_content_2,
            com.braranor.commontools.R.string.guide_text_content_3
    };
    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    public class GuidePageHolder {
        public View pageView;
        public ImageView imageView;
        public TextView titleView;
        public TextView contentView;

        public GuidePageHolder(View pageView) {
            this.pageView = pageView;
            imageView = this.pageView.findViewById(R.id.ph);
            titleView = this.pageView.findViewById(R.id.a88);
            contentView = this.pageView.findViewById(R.id.a81);
        }

        public void bind(int index) {
            imageView.setImageResource(guideImages[index]);
            // The language is read on every bind, so a page rebuilt after the setting changes
            // shows text in the new language.
            titleView.setText(LocalizedStrings.getString(context, titleIds[index], DataProvider.getInstance().getAppSettings().getBrowserLanguage(), ""));
            contentView.setText(LocalizedStrings.getString(context, contentIds[index], DataProvider.getInstance().getAppSettings().getBrowserLanguage(), ""));
        }
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    /**
     * Counts how many upcoming getItemPosition calls still answer POSITION_NONE.
     */
    public int pendingRefreshes = 0;

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one. Once the count reaches zero, the default PagerAdapter answer,
        // POSITION_UNCHANGED, applies and pages are kept.
        if (pendingRefreshes > 0) {
            pendingRefreshes--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching and then added explicitly with match-parent size; the
        // returned view is also the page key.
        View pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.dq, container, false);
        GuidePageHolder holder = new GuidePageHolder(pageView);
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.bind(position);
        return pageView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Armed before calling super, because the pager asks for item positions while it handles
        // the change; with 3 pages the next three queries force a rebuild.
        pendingRefreshes = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
