package d.n.a.a.e;

/**
 * Stand-in for the pull-to-refresh library's footer contract (obfuscated name): the view that
 * SmartRefreshLayout moves in below its content when the content is pulled up.
 */
public interface f_2 {
}
