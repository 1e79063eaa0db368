package app.viewpager.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Narrows the insets handed on to the smallest value each side takes across the pager and all its
 * children.
 */
public class PagerInsetsListener implements OnApplyWindowInsetsListener {

   public final Rect insets;

   public final ViewPager pager;

   public PagerInsetsListener(ViewPager viewPager) {
      pager = viewPager;
      // Reused on every call, so each call overwrites the values from the previous one.
      insets = new Rect();
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      WindowInsetsCompat windowInsets;

      windowInsets = ViewCompat.onApplyWindowInsets(view, insets);
      // When this check is true the result is returned unchanged and no child is visited.
      if (windowInsets.isConsumed()) {
         return windowInsets;
      }
      // Start from the pager's insets; each child can only lower a side.
      this.insets.left = windowInsets.getSystemWindowInsetLeft();
      this.insets.top = windowInsets.getSystemWindowInsetTop();
      this.insets.right = windowInsets.getSystemWindowInsetRight();
      this.insets.bottom = windowInsets.getSystemWindowInsetBottom();
      int childCount = pager.getChildCount();
      for (int i = 0; i < childCount; i++) {
         WindowInsetsCompat childInsets;

         childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), windowInsets);
         // Example: pager left 40, children 40 and 0, so left ends at 0. With no children the
         // pager's own values are returned.
         this.insets.left = Math.min(childInsets.getSystemWindowInsetLeft(), this.insets.left);
         this.insets.top = Math.min(childInsets.getSystemWindowInsetTop(), this.insets.top);
         this.insets.right = Math.min(childInsets.getSystemWindowInsetRight(), this.insets.right);
         this.insets.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), this.insets.bottom);
      }

      // Return a replacement insets with the smallest per-side values
      return windowInsets.replaceSystemWindowInsets(this.insets.left, this.insets.top, this.insets.right, this.insets.bottom);
   }
}
