package app.viewpager.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import b.i.j.k;
import b.i.j.p;
import b.i.j.z;

/**
 * Narrows the insets handed on to the smallest value each side takes across the pager and all its
 * children.
 */
public class PagerInsetsListener implements k {

   public final Rect insets;

   public final ViewPager pager;

   public PagerInsetsListener(ViewPager viewPager) {
      pager = viewPager;
      // Reused on every call, so each call overwrites the values from the previous one.
      insets = new Rect();
   }

   @Override
   public z a(View view, z insets) {
      z windowInsets;

      windowInsets = p.j(view, insets);
      // When this check is true the result is returned unchanged and no child is visited.
      if (windowInsets.g()) {
         return windowInsets;
      }
      // Start from the pager's insets; each child can only lower a side.
      this.insets.left = windowInsets.c();
      this.insets.top = windowInsets.e();
      this.insets.right = windowInsets.d();
      this.insets.bottom = windowInsets.b();
      int childCount = pager.getChildCount();
      for (int i = 0; i < childCount; i++) {
         z disch;

         disch = p.c(pager.getChildAt(i), windowInsets);
         // Example: pager left 40, children 40 and 0, so left ends at 0. With no children the
         // pager's own values are returned.
         this.insets.left = Math.min(disch.c(), this.insets.left);
         this.insets.top = Math.min(disch.e(), this.insets.top);
         this.insets.right = Math.min(disch.d(), this.insets.right);
         this.insets.bottom = Math.min(disch.b(), this.insets.bottom);
      }

      // Return a replacement insets with the smallest per-side values
      return windowInsets.h(this.insets.left, this.insets.top, this.insets.right, this.insets.bottom);
   }
}
