package app.util.helpers;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;

// Small shared helper methods
public class Helpers {
    /**
     * Example: (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleOffset(float value, float cur, float scale, float max) { return (value - cur) * scale + max; }
    public static int sumInts(int a, int b, int c, int d) { return a + b + c + d; }
    /**
     * A null argument is appended as the text "null", per Java string concatenation.
     */
    public static String concat(String a, String b) { return a + b; }
    public static String concat3(String a, String b, String c) { return a + b + c; }
    /**
     * Appends to the caller's builder, which keeps the text, and returns all of it, including
     * earlier content.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) { sb.append(a); sb.append(b); return sb.toString(); }
    public static String appendThree(StringBuilder sb, String a, String b, String c) { sb.append(a); sb.append(b); sb.append(c); return sb.toString(); }
    public static String appendFour(StringBuilder sb, String a, String b, String c, String d) { sb.append(a); sb.append(b); sb.append(c); sb.append(d); return sb.toString(); }
    public static StringBuilder newBuilder(String initial) { return new StringBuilder().append(initial); }
    /**
     * Same as appendFour but returns nothing; the caller reads the builder.
     */
    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) { sb.append(a); sb.append(b); sb.append(c); sb.append(d); }
    /**
     * Multiplies before the integer division, so (7 * 3) / 2 + 1 = 11. c == 0 throws
     * ArithmeticException, and a * b can overflow.
     */
    public static int scaleAndAdd(int a, int b, int c, int d) { return (a * b) / c + d; }
    public static RemoteException remoteException(String msg, Throwable t) { android.util.Log.w("Ads", msg, t); return new RemoteException(); }
    public static IObjectWrapper readBinder(Parcel in) {
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
        // Recycles the caller's parcel, so it must not be read again after this returns.
        in.recycle();
        return result;
    }
    /**
     * len only sets the starting capacity; longer results still grow.
     */
    public static String concatWithInt(int len, String a, int b) { return new StringBuilder(len).append(a).append(b).toString(); }
    public static String buildString(int capacity, String a, int b, String c, int d) { return new StringBuilder(capacity).append(a).append(b).append(c).append(d).toString(); }
    public static String appendViewText(RecyclerView view, StringBuilder sb) {
        // exceptionLabel() is package-private in RecyclerView.
        try {
            java.lang.reflect.Method exceptionLabel = RecyclerView.class.getDeclaredMethod("exceptionLabel");
            exceptionLabel.setAccessible(true);
            sb.append(exceptionLabel.invoke(view));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
    public static String concatInt(String a, int b) { return a + b; }
    public static String concatWithObject(String a, Fragment obj, String b) { return a + obj + b; }
}
