/*
 * Base RecyclerView adapter keeping its entries in a public items list; a null or empty list
 * counts as zero rows.
 */
package app.bookmark;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<V,T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public List<V> items = new ArrayList<>();


    @Override
    public int getItemCount() {
        return items==null || items.isEmpty()?0:items.size();
    }
}
