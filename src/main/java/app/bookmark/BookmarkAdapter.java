/*
 * Binds icon-and-title entries to RecyclerView rows and reports a row tap to a BookmarkListener
 * with that entry's icon resource. Each bind sets the text, colour and click handler, then styles
 * the row by its icon resource: some icons always get the default style, others depend on the
 * enabled, editable, privacy or locked flags or on an active purchase. The flags are plain fields
 * read at bind time, so setDisplayFlags and setDisplayFlagsFull show on the next bind, while
 * setNightMode rebinds every row.
 */
package app.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.billing.BillingManager;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;

import java.util.ArrayList;

public class BookmarkAdapter extends ItemListAdapter<BookmarkItem, BookmarkViewHolder> {
    public BookmarkListener listener;
    public boolean nightMode;
    public Context context;
    public boolean isEnabled = true;
    public boolean isEditable;
    public boolean isLocked;
    public boolean isPrivacy;

    public BookmarkAdapter(Context context, ArrayList<BookmarkItem> items) {
        super();
        this.context = context;
        this.items = items;
        // The starting night mode comes from the app settings; setNightMode changes it later.
        nightMode = DataProvider.getInstance().getAppSettings().isNightMode();
    }

    public void setListener(BookmarkListener listener) {
        this.listener = listener;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BookmarkViewHolder(
                LayoutInflater.from(context).
                        inflate(R.layout.iw, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public final void bindItem(BookmarkViewHolder holder, int position) {
        if(holder==null){
            return;
        }
        BookmarkItem item = items.get(position);
        // Entries that are null or whose icon is -1 are skipped without touching the row's views.
        if(item==null || item.iconRes==-1)return;
        holder.titleView.setText(item.title);
        holder.titleView.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.fv : com.braranor.commontools.R.color.black_1B2428));
        holder.iconView.setImageResource(item.iconRes);
        // Set before the styling below, which may make the row unclickable again.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BookmarkAdapter.this.listener != null) {
                    // The listener is read when the tap happens, so one set after binding still
                    // receives it.
                    BookmarkAdapter.this.listener.onIconClick(item.iconRes);
                }
            }
        });


        // Icons not listed here keep the title colour set above and get no image level.
        switch (item.iconRes) {

            case R.drawable.d2:
            case R.drawable.d4:
            case R.drawable.d5:
            case R.drawable.d6:
            case R.drawable.d7:
            case R.drawable.d_:
            case R.drawable.da:
            case R.drawable.dg:
            case R.drawable.dh:
                setDimmedIcon(holder);
                break;

            case R.drawable.d3:
            case R.drawable.d8:
            case R.drawable.dd:
            case R.drawable.df:
            case R.drawable.di:
                applyDisabledIcon(holder);
                break;

            case R.drawable.d9:
                applyPrivacyIcon(isEditable, holder);
                break;

            case R.drawable.db:
                applyPrivacyIcon(isPrivacy, holder);
                break;

            case R.drawable.dc:
                applyPrivacyIcon(isLocked, holder);
                break;

            case R.drawable.de:
                applyShieldIcon(holder);
                break;
        }

    }

    /**
     * Default style: the row is clickable, and the image level is 3 in night mode and 0 otherwise.
     */
    public final void setDimmedIcon(BookmarkViewHolder holder) {
        holder.container.setClickable(true);
        holder.iconView.setImageLevel(nightMode?3:0);
        holder.titleView.setTextColor(ContextCompat.getColor(context,nightMode?R.color.fv:com.braranor.commontools.R.color.black_333333));
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Rebinds every row so the colours and image levels pick up the new mode.
        notifyDataSetChanged();
    }

    /**
     * Nothing is rebound here; visible rows keep their old style until they bind again.
     */
    public void setDisplayFlags(boolean enabled, boolean editable) {
        this.isEnabled = enabled;
        this.isEditable = editable;

    }

    public void setDisplayFlagsFull(boolean enabled, boolean locked, boolean privacy, boolean editable) {
        this.isEnabled = enabled;
        this.isLocked = locked;
        this.isPrivacy = privacy;
        this.isEditable = editable;

    }

    public final void applyShieldIcon(BookmarkViewHolder holder) {
        // Level 1 while a purchase is active, otherwise level 0.
        if (BillingManager.isPurchaseActive()) {
            holder.iconView.setImageLevel(1);
        } else {
            holder.iconView.setImageLevel(0);
        }
    }
    public final void applyPrivacyIcon(boolean flagSet,BookmarkViewHolder holder){

    // With the flag set the row takes level 2 and stays clickable; without it, the row gets the
    // default style.
    if (flagSet) {
        holder.iconView.setImageLevel(2);
    } else {
        setDimmedIcon(holder);
    }
    }
    public final void applyDisabledIcon(BookmarkViewHolder holder) {
        // When enabled the row becomes unclickable and takes level 4 in night mode or 1 otherwise;
        // when disabled it gets the default style.
        if (isEnabled) {
            holder.container.setClickable(false);
            holder.iconView.setImageLevel(nightMode?4:1);
        } else {
            setDimmedIcon(holder);
        }
    }
}
