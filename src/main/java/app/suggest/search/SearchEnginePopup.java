/*
 * Drop-down popup that lists search engines and reports the chosen one. The constructor measures
 * the screen and then builds a RecyclerView backed by a SearchEngineAdapter, with the popup itself
 * as the adapter's listener. showAt loads the engines and shows the popup under an anchor. A tap
 * is forwarded to the EngineSelectListener, and the popup then closes.
 */
package app.suggest.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.dataprovider.database.SearchEngine;
import com.braranor.browser.euas.R;
import com.braranor.commontools.utils.DensityUtils;

import java.util.List;

public class SearchEnginePopup extends PopupWindow implements SearchEngineAdapter.SearchEngineListener {

    private Context context;
    private RecyclerView list;
    private SearchEngineAdapter adapter;
    private EngineSelectListener listener;

    private int screenWidth, screenHeight, popupWidth, yOffset;
    private boolean dimmed;

    public SearchEnginePopup(Context context, boolean dimmed) {
        this.context = context;
        this.dimmed = dimmed;

        computeSizes();
        setupView();
    }

    private void computeSizes(){
        yOffset = DensityUtils.dip2px(context, 15.0F);
        screenWidth = DensityUtils.screenWidth(context);
        screenHeight = DensityUtils.screenHeight(context);
        // Half of the shorter screen side, so the width is the same in either orientation. For
        // example, a 1080x2340 screen gives 540 px.
        popupWidth = Math.min(screenWidth, screenHeight) / 2;
    }

    private void setupView() {
        setWidth(popupWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View popupContentView = LayoutInflater.from(context).inflate(R.layout.eh, null);
        list = popupContentView.findViewById(R.id.a16);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no engines, so the list stays empty until showAt supplies them.
        adapter = new SearchEngineAdapter(context, null, dimmed);
        list.setBackgroundResource(dimmed ? R.mipmap.lb : R.mipmap.la);
        adapter.setListener(this);
        list.setAdapter(adapter);

        setOutsideTouchable(false);
        setFocusable(true);
        // Before Android 6.0 a PopupWindow without a background drawable does not handle the back
        // key or dismissal. An empty BitmapDrawable gives it one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setBackgroundDrawable(new BitmapDrawable());
        }
        setContentView(popupContentView);
    }

    public void showAt(View anchor, List<SearchEngine> engines, String currentEngine) {
        // A null or empty list means the popup is not shown, and the adapter keeps its previous
        // engines.
        if (engines == null || engines.isEmpty()) {
            return;
        }
        // Set before setEngines, because only setEngines refreshes the rows that show the check
        // mark.
        adapter.setCurrentEngine(currentEngine);
        adapter.setEngines(engines);
        // The negative offset lifts the popup 15 dp so that it overlaps the anchor's bottom edge.
        showAsDropDown(anchor,0, -yOffset);
    }

    @Override
    public void onEngineClick(String engineName, String iconPath) {
        // With no listener set, the tap is ignored and the popup stays open.
        if (listener != null) {
            listener.onEngineSelected(engineName, iconPath);
            if (isShowing()) {
                dismiss();
            }
        }
    }

    public void setListener(EngineSelectListener listener) {
        this.listener = listener;
    }

    public interface EngineSelectListener {
        void onEngineSelected(String engineName, String iconPath);
    }
}
