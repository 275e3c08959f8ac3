/*
 * Callback pair invoked for a tap gesture and for a swipe gesture.
 */
package app.gesture;

public interface GestureActions {
   public void onTap();

   public void onSwipe();
}
