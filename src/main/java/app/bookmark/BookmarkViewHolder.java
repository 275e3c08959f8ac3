/*
 * Holds the icon, title and clickable container of one bookmark row, looked up once per inflated
 * view so that binding needs no further view searches.
 */
package app.bookmark;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.euas.R;

public class BookmarkViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public LinearLayout container;


    public BookmarkViewHolder(View itemView) {
        super(itemView);

        iconView = itemView.findViewById(R.id.v3);
        titleView = itemView.findViewById(R.id.v4);
        container = itemView.findViewById(R.id.v2);
    }
}
