package d.n.a.a.e;

/**
 * Stand-in for the pull-to-refresh library's header contract (obfuscated name): the view that
 * SmartRefreshLayout moves in above its content when the content is pulled down.
 */
public interface g_2 {
}
