/*
 * RecyclerView adapter that lists search engines with a favicon and a name, and shows a check mark
 * beside the engine whose name equals currentEngine, ignoring case. The dimmed state is fixed in
 * the constructor, which sets alpha, check mark resource and text color, and nothing changes it
 * later. setEngines swaps the list and refreshes. setCurrentEngine does not refresh, so it must
 * come before setEngines for the mark to show, and SearchEnginePopup calls them in that order.
 * loadFavicon takes the icon from a default resource, a network url or a bundled asset.
 */
package app.suggest.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.dataprovider.database.SearchEngine;
import com.braranor.browser.euas.R;
import com.braranor.commontools.glide.ImageLoader;
import com.braranor.commontools.utils.URLUtils;

import java.util.List;

public class SearchEngineAdapter extends RecyclerView.Adapter<SearchEngineAdapter.SearchEngineHolder> {

    private Context context;
    private List<SearchEngine> engines;

    private String currentEngine;

    private SearchEngineListener listener;

    /**
     * Text color
     */
    @ColorInt
    private int textColor;

    /**
     * Icon drawable resource
     */
    @DrawableRes
    private int iconRes;

    /**
     * View alpha value
     */
    private float alpha;


    public SearchEngineAdapter(Context context, List<SearchEngine> engines, boolean dimmed) {
        this.context = context;
        // Kept by reference, not copied, and null is allowed, giving zero rows.
        this.engines = engines;

        this.alpha = dimmed? 0.4f : 1.0f;
        this.iconRes = dimmed? R.mipmap.g_: R.mipmap.g9;
        // The dimmed color comes from the commontools resources, and the normal color from this
        // module's own.
        this.textColor = ContextCompat.getColor(context,
                dimmed? com.braranor.commontools.R.color.gray_888888: R.color.cq);
    }

    @Override
    public int getItemCount() {
        return engines != null ? engines.size() : 0;
    }

    @Override
    public void onBindViewHolder(SearchEngineHolder holder, int position) {
        // Any exception during binding is swallowed, leaving the row partly bound.
        try {
            final SearchEngine engine = engines.get(position);
            final String engineName = engine.getSearch_engine_name();
            final String favicon = engine.getFavicon_uri();

            holder.name.setText(engineName);
            holder.name.setTextColor(textColor);

            loadFavicon(holder.icon, favicon);

            holder.checkMark.setImageResource(iconRes);
            // For example, "Google" matches a currentEngine of "google". A null name, or a null
            // currentEngine, hides the mark.
            holder.checkMark.setVisibility(engineName != null && engineName.equalsIgnoreCase(currentEngine)
                    ? View.VISIBLE : View.GONE);

            // Set the item click callback
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the name and favicon uri captured when the row was bound.
                    getListener().onEngineClick(engineName, favicon);
                }
            });
        } catch (Exception ignored) {}
    }

    @Override
    public SearchEngineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ei, parent, false);
        return new SearchEngineHolder(view);
    }

    public void setEngines(List<SearchEngine> engines) {
        // A null or empty list is ignored and the old engines stay. The list is not copied, so
        // later changes made by the caller show up on the next bind.
        if(engines != null && !engines.isEmpty()){
            this.engines = engines;
            notifyDataSetChanged();
        }
    }

    public void setCurrentEngine(String currentEngine) {
        // This only takes effect on the next bind, because it does not notify.
        this.currentEngine = currentEngine;
    }

    public void setListener(SearchEngineListener listener) {
        this.listener = listener;
    }

    public SearchEngineListener getListener() {
        return this.listener;
    }

    private void loadFavicon(ImageView imageView, String faviconUri){
        // The alpha is set first, so it holds for every icon source below.
        imageView.setAlpha(alpha);
        if(TextUtils.isEmpty(faviconUri)){
            imageView.setImageResource(com.braranor.commontools.R.mipmap.ic_default_earth);
        } else if (URLUtils.isHttpOrHttpsUrl(faviconUri)){
            // Network favicons go through ImageLoader, with the default earth icon passed as its
            // fallback resource.
            ImageLoader.loadImage(context, faviconUri,
                    com.braranor.commontools.R.mipmap.ic_default_earth, imageView);
        } else {
            // Other uris name a file in the bundled "engine" assets after a fixed-length prefix
            // A uri shorter than the prefix gets the default earth icon.
            String fileName = faviconUri.length() > 28 ? faviconUri.substring(28) : "";
            // Loads the file from the "engine" asset folder. An empty or unknown name gives null,
            // and the default earth icon is shown.
            Bitmap icon = ImageLoader.getBitmapFromAsset(context, "engine", fileName);
            if (icon != null){
                imageView.setImageBitmap(icon);
            } else {
                imageView.setImageResource(com.braranor.commontools.R.mipmap.ic_default_earth);
            }
        }
    }


    //------------------------------------------------------------------------------
    //  SearchEngineHolder Class

    public class SearchEngineHolder extends RecyclerView.ViewHolder {
        private ImageView icon, checkMark;
        private TextView name;
        private RelativeLayout container;

        public SearchEngineHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.qd);
            icon = itemView.findViewById(R.id.q6);
            name = itemView.findViewById(R.id.ql);
            checkMark = itemView.findViewById(R.id.qe);
        }
    }

    //------------------------------------------------------------------------------
    //  SearchEngine Listener

    public interface SearchEngineListener {
        /**
         * iconPath is the engine's raw favicon uri, not a resolved file path.
         */
        void onEngineClick(String engineName, String iconPath);
    }

}
