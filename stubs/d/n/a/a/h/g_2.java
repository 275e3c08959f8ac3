package d.n.a.a.h;

import d.n.a.a.e.f_2;

/**
 * Stand-in for the pull-to-refresh library's multi-purpose listener (obfuscated name), with empty
 * bodies: SmartRefreshLayout reports every header and footer move to it.
 */
public class g_2 {

    /** The header moved: percent = offset / headerHeight; isDragging is false while it springs back. */
    public void a(d.n.a.a.e.g_2 header, boolean isDragging, float percent, int offset,
                  int headerHeight, int extendHeight) {
    }

    /** The footer moved: percent = offset / footerHeight; isDragging is false while it springs back. */
    public void a(f_2 footer, boolean isDragging, float percent, int offset,
                  int footerHeight, int extendHeight) {
    }
}
