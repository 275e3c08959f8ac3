/*
 * Base find-toolbar callbacks whose bodies do nothing; subclasses override the events they need.
 */
package findinpage;

public class FindToolbarObserver {
    /**
     * 查询组件显示回调
     */
    public void onShown() {

    }

    /**
     * 查询组件隐藏回调
     */
    public void onHidden() {

    }
}
