/*
 * RecyclerView adapter that shows suggestion entries as rows with a round icon and a title, and
 * forwards taps and long presses to a MostVisitedListener. It keeps its own copy of the entries.
 * setItems replaces them and refreshes, while setDimmed changes the alpha and text color used by
 * later binds. bindIcon picks the icon by entry type: "quick_link" looks up a bundled bitmap named
 * by the title, and "most_visited" one named by the top domain. Other types, and lookups that find
 * nothing, fall back to a text icon. Rows of type "quick_link" get no long-press handler.
 */
package app.suggest.mostvisited;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.homeview.ui.CircleImageView;
import com.braranor.commontools.R;
import com.braranor.commontools.glide.ImageLoader;
import com.braranor.commontools.utils.URLUtils;

import app.suggest.SuggestEntry;

import java.util.ArrayList;
import java.util.List;

public class MostVisitedAdapter extends RecyclerView.Adapter<MostVisitedAdapter.MostVisitedHolder> {

    private Context context;
    /**
     * A private copy, filled from the constructor and setItems and never reassigned.
     */
    private List<SuggestEntry> items = new ArrayList<>();
    private MostVisitedListener listener;

    /**
     * Text color
     */
    @ColorInt
    private int textColor;

    /**
     * View alpha value
     */
    private float alpha;

    //---------------------------------------------------------------------
    //  Constructor(s)

    public MostVisitedAdapter(Context context, List<SuggestEntry> items) {
        this.context = context;
        this.alpha = 1.0f;
        // Starts with the undimmed look, the same values setDimmed(false) sets.
        this.textColor = ContextCompat.getColor(context, R.color.gray_999999);

        // A null or empty argument leaves the adapter with zero rows.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final MostVisitedHolder holder, int position) {
        SuggestEntry entry = items.get(position);
        // A null entry returns before any view is touched, so the recycled row keeps what it last
        // showed.
        if (entry == null) {
            return;
        }

        final String url = entry.getUrl();
        final String title = entry.getTitle();

        holder.getTitleView().setText(title);
        holder.getTitleView().setTextColor(textColor);

        bindIcon(holder.getIconView(), entry.getUrl(), title, entry.getType());

        // Set the item click callback
        holder.getContainerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read again from the entry at click time, while the url was captured
                // at bind time.
                final String currentTitle = entry.getTitle();
                if (getListener() != null) {
                    getListener().onItemClick(currentTitle, url);
                }
            }
        });

        if (!"quick_link".equals(entry.getType())) {
            holder.getContainerView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getListener() != null) {
                        // The position is read at press time, so it reflects moves since binding.
                        // It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                        getListener().onItemLongClick(holder.getAdapterPosition(), v);
                    }
                    // The long press is consumed, so no click follows when the finger is released.
                    return true;
                }
            });
        } else {
            // A recycled row drops the long-click listener of its earlier entry.
            holder.getContainerView().setOnLongClickListener(null);
        }
    }

    /**
     * Applies the current alpha first, so it holds whichever icon path follows.
     */
    private void bindIcon(CircleImageView iconView, String url, String title, String type) {
        iconView.setAlpha(alpha);

        if ("quick_link".equals(type)) {
            loadIcon(iconView, title, title, url);
        } else if ("most_visited".equals(type)) {
            // The top domain of the url names the asset to load. If no bitmap is found, the
            // first-letter fallback is shown.
            String domain = URLUtils.getTopDomainName(url);
            loadIcon(iconView, domain, title, url);
        } else {
            showFallbackIcon(iconView, url, title);
        }
    }

    @Override
    public MostVisitedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params, but not attached, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(com.braranor.browser.euas.R.layout.dw, parent, false);
        return new MostVisitedHolder(view);
    }

    public void setItems(List<SuggestEntry> items) {
        // A null or empty list is ignored, so the entries shown before stay on screen. This method
        // cannot clear the adapter.
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setListener(MostVisitedListener listener) {
        this.listener = listener;
    }

    public MostVisitedListener getListener() {
        return this.listener;
    }

    /**
     * @param nightMode true: dimmed
     *                  false: normal
     */
    public void setDimmed(boolean nightMode) {
        // Nothing is refreshed here. Rows already on screen keep their old alpha and color until
        // they are bound again.
        this.alpha = nightMode ? 0.4f : 1.0f;
        this.textColor = ContextCompat.getColor(context,
                nightMode ? R.color.gray_888888 : R.color.gray_999999);
    }

    private void loadIcon(CircleImageView iconView, String iconName, String title, String url) {
        // A null bitmap, meaning no asset was found, leads to the text fallback.
        Bitmap icon = ImageLoader.getBitmapFromAsset(context.getApplicationContext(),null, iconName);
        if (icon != null) {
            iconView.setIcon(true);
            iconView.setImageBitmap(icon);
        } else {
            showFallbackIcon(iconView, url, title);
        }
    }

    private void showFallbackIcon(CircleImageView iconView, String url, String title) {
        iconView.setIcon(false);

        // The title's first character is used when there is one. Otherwise the first character of
        // the url's domain is used.
        String text = URLUtils.getTitleFirstChar(title);
        if (TextUtils.isEmpty(text)) {
            text = URLUtils.getDomainFirstChar(url);
        }
        iconView.setTextIcon(text, url);
    }

    //---------------------------------------------------------------------
    //  MostVisited Holder

    public class MostVisitedHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView title;
        private LinearLayout container;

        public MostVisitedHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(com.braranor.browser.euas.R.id.ql);
            icon = itemView.findViewById(com.braranor.browser.euas.R.id.q6);
            container = itemView.findViewById(com.braranor.browser.euas.R.id.qd);
        }

        public TextView getTitleView() {
            return this.title;
        }

        public CircleImageView getIconView() {
            return this.icon;
        }

        public LinearLayout getContainerView() {
            return this.container;
        }
    }

    //---------------------------------------------------------------------
    //  MostVisited Listener

    public interface MostVisitedListener {
        /**
         * Item click callback
         *
         * @param title data value
         * @param url   url value
         */
        void onItemClick(String title, String url);

        /**
         * Receives the row's adapter position at press time and the pressed container view.
         */
        void onItemLongClick(int position, View view);
    }
}
