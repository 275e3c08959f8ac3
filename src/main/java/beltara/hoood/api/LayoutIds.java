/*
 * Notification layout ids in two families, single and multi, each with numbered collapsed and
 * expanded variants: single has three collapsed and four expanded, and multi has three of each.
 */
package beltara.hoood.api;

import com.braranor.browser.euas.R;

/**
 * The notification layouts, by the names the renderer uses.
 */
public class LayoutIds {
    public static final int single_notify_collapsed_0 = R.layout.single_notify_collapsed_0;
    public static final int single_notify_collapsed_1 = R.layout.single_notify_collapsed_1;
    public static final int single_notify_collapsed_2 = R.layout.single_notify_collapsed_2;
    public static final int single_notify_expanded_0 = R.layout.single_notify_expanded_0;
    public static final int single_notify_expanded_1 = R.layout.single_notify_expanded_1;
    public static final int single_notify_expanded_2 = R.layout.single_notify_expanded_2;
    public static final int single_notify_expanded_3 = R.layout.single_notify_expanded_3;
    public static final int multi_notify_collapsed_0 = R.layout.multi_notify_collapsed_0;
    public static final int multi_notify_collapsed_1 = R.layout.multi_notify_collapsed_1;
    public static final int multi_notify_collapsed_2 = R.layout.multi_notify_collapsed_2;
    public static final int multi_notify_expanded_0 = R.layout.multi_notify_expanded_0;
    public static final int multi_notify_expanded_1 = R.layout.multi_notify_expanded_1;
    public static final int multi_notify_expanded_2 = R.layout.multi_notify_expanded_2;
}
