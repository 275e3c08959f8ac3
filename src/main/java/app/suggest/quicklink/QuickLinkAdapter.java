/*
 * RecyclerView adapter that shows quick links as rows with an icon and a title. A tap reports only
 * the title, and a long press reports the view and its position. The entries are copied into its
 * own Vector. setItems replaces them and refreshes, and setDimmed changes the alpha and text color
 * that later binds apply. The icon is one of two mipmap resources, chosen by whether the title is
 * a valid url.
 */
package app.suggest.quicklink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braranor.commontools.R;
import com.braranor.commontools.utils.URLUtils;

import app.suggest.SuggestEntry;

import java.util.Vector;

public class QuickLinkAdapter extends RecyclerView.Adapter<QuickLinkAdapter.QuickLinkHolder> {

    private Context context;
    /**
     * A private copy that is never reassigned, so its null check in getItemCount never fails.
     */
    private Vector<SuggestEntry> items = new Vector<>();

    private QuickLinkListener listener;

    /**
     * Text color
     */
    @ColorInt
    private int textColor;

    /**
     * View alpha value
     */
    private float alpha;


    public QuickLinkAdapter(Context context, Vector<SuggestEntry> items) {
        this.context = context;
        this.alpha = 1.0f;
        this.textColor = ContextCompat.getColor(context, R.color.gray_999999);

        // A null argument leaves the adapter empty. An empty one is copied as is.
        if(items != null){
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final QuickLinkHolder holder, int position) {
        if(holder == null){
            return;
        }
        SuggestEntry entry = items.get(position);
        final String title = entry.getTitle();

        holder.getTitleView().setText(title);
        holder.getTitleView().setTextColor(textColor);
        // Every row gets the current alpha, so dimming reaches the icon on its next bind.
        holder.getIconView().setAlpha(alpha);

        // The title is tested, not a url field: a title that URLUtils accepts as a url gets the lf
        // icon, and anything else gets le.
        if(URLUtils.isValidUrl(entry.getTitle())) {
            holder.getIconView().setImageResource(com.braranor.browser.euas.R.mipmap.lf);
        } else {
            holder.getIconView().setImageResource(com.braranor.browser.euas.R.mipmap.le);
        }

        // Set the item click callback
        holder.getContainerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getListener() != null){
                    // Only the title captured at bind time is passed, so the listener has to work
                    // from the title alone.
                    getListener().onItemClick(title);
                }
            }
        });

        // Unlike MostVisitedAdapter, every row gets a long-press handler. Returning true consumes
        // the press, so no click follows.
        holder.getContainerView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(getListener() != null){
                    // The arguments come in the order view then position, the reverse of
                    // MostVisitedListener. The position is read at press time.
                    getListener().onItemLongClick(v, holder.getAdapterPosition());
                }
                return true;
            }
        });
    }

    @Override
    public QuickLinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.braranor.browser.euas.R.layout.el, parent, false);
        return new QuickLinkHolder(view);
    }

    public void setItems(Vector<SuggestEntry> items) {
        // An empty vector clears the list, while null is ignored. MostVisitedAdapter.setItems, by
        // contrast, also ignores empty lists.
        if(items != null){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * @param nightMode true: dimmed
     *                  false: normal
     */
    public void setDimmed(boolean nightMode){
        // Nothing is refreshed here. Rows on screen keep their old look until they are rebound.
        this.alpha = nightMode? 0.4f : 1.0f;
        this.textColor = ContextCompat.getColor(context,
                nightMode? R.color.gray_888888: R.color.gray_999999);
    }

    public void setListener(QuickLinkListener listener) {
        this.listener = listener;
    }

    public QuickLinkListener getListener() {
        return this.listener;
    }


    //------------------------------------------------------------------------------
    //  QuickLinkHolder Class

    public class QuickLinkHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private RelativeLayout container;

        public QuickLinkHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(com.braranor.browser.euas.R.id.q6);
            title = itemView.findViewById(com.braranor.browser.euas.R.id.ql);
            container = itemView.findViewById(com.braranor.browser.euas.R.id.qd);
        }

        public TextView getTitleView(){
            return this.title;
        }

        public ImageView getIconView(){
            return this.icon;
        }

        public RelativeLayout getContainerView(){
            return this.container;
        }
    }

    //------------------------------------------------------------------------------
    //  QuickLink Listener

    public interface QuickLinkListener {
        /**
         * Item click callback
         * @param title data value
         */
        void onItemClick(String title);

        void onItemLongClick(View view, int position);
    }

}
