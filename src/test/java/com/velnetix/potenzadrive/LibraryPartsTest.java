/*
 * Checks library and helper pieces in isolation: a Play services ads identifier client against a
 * hand-written Binder, the pager window-insets listener, the press-scale touch effect, and
 * AppUtils and Helpers rules with worked values. Each test builds its own views on the test
 * application context.
 */
package com.velnetix.potenzadrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.engine.AppUtils;
import app.ui.press.PressScaleEffect;
import app.util.helpers.Helpers;
import app.viewpager.insets.PagerInsetsListener;

import com.google.android.gms.internal.ads_identifier.zzg;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void adsIdentifierClientTransactsWithTheService() throws Exception {
        // Enforces the interface token, then answers code 1 with a fixed string, code 6 with 1,
        // code 2 with 0 when the request int is 1 or 1 otherwise; other codes return false.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
                else if (code == 6) reply.writeInt(1);
                else if (code == 2) reply.writeInt(data.readInt() == 1 ? 0 : 1);
                else return false;
                return true;
            }
        };
        zzg client = new zzg(service);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", client.M());
        assertTrue(client.b());
        assertFalse(client.J2(true));
    }

    @Test
    public void pagerInsetsNarrowToTheSmallestChildSide() {
        ViewPager pager = new ViewPager(TestSupport.app());
        View wide = new View(TestSupport.app());
        View narrow = new View(TestSupport.app()) {
            @Override
            public android.view.WindowInsets dispatchApplyWindowInsets(android.view.WindowInsets insets) {
                // This child drops its left and bottom insets and sets its right to 10.
                return insets.replaceSystemWindowInsets(0, insets.getSystemWindowInsetTop(), 10, 0);
            }
        };
        pager.addView(wide);
        pager.addView(narrow);
        WindowInsetsCompat in = new WindowInsetsCompat.Builder().setSystemWindowInsets(androidx.core.graphics.Insets.of(40, 30, 20, 50)).build();
        // Each side becomes the smallest any child kept: from 40, 30, 20, 50, the plain view keeps
        // all, the narrow one gives 0, 30, 10, 0, so the result is 0, 30, 10, 0.
        WindowInsetsCompat out = new PagerInsetsListener(pager).onApplyWindowInsets(pager, in);
        assertEquals(0, out.getSystemWindowInsetLeft());
        assertEquals(30, out.getSystemWindowInsetTop());
        assertEquals(10, out.getSystemWindowInsetRight());
        assertEquals(0, out.getSystemWindowInsetBottom());
    }

    @Test
    public void pressScalesTheViewDownAndReleaseBack() {
        FrameLayout parent = new FrameLayout(TestSupport.app());
        View button = new View(TestSupport.app());
        parent.addView(button, new ViewGroup.LayoutParams(200, 100));
        PressScaleEffect effect = PressScaleEffect.attachTo(button);
        effect.setScaleValue(0, 0.97f);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling the looper advances the press animation to its end, 0.97 on both axes; 200 ms
        // after the up event it is back at 1.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(0.97f, button.getScaleX(), 0.001f);
        assertEquals(0.97f, button.getScaleY(), 0.001f);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(1f, button.getScaleX(), 0.001f);
    }

    @Test
    public void helpersAndAppUtilsRules() {
        // floorMod follows the divisor's sign: -7 = 3 × -3 + 2 gives 2, where Java's % gives -1.
        assertEquals(2, AppUtils.floorMod(-7, 3));
        assertEquals(1, AppUtils.floorMod(7, 3));
        // The no-break space counts as whitespace, which Character.isWhitespace rejects.
        assertTrue(AppUtils.isWhitespaceChar('\u00A0'));
        assertTrue(AppUtils.isWhitespaceChar('\t'));
        assertFalse(AppUtils.isWhitespaceChar('x'));
        List<String> one = AppUtils.singletonList("a");
        assertEquals(1, one.size());
        long start = System.currentTimeMillis();
        AppUtils.spinWait(50);
        assertTrue(System.currentTimeMillis() - start >= 50);

        assertEquals(11, Helpers.scaleAndAdd(7, 3, 2, 1));
        assertEquals(10f, Helpers.scaleOffset(5, 2, 3, 1), 0f);
        StringBuilder sb = Helpers.newBuilder("x");
        assertEquals("xab", Helpers.appendTwo(sb, "a", "b"));
        RecyclerView list = new RecyclerView(TestSupport.app());
        // The view text is the label, a space, then the view's class name.
        assertTrue(Helpers.appendViewText(list, new StringBuilder("label:")).startsWith("label: " + RecyclerView.class.getName()));
    }
}
