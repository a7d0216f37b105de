package android.support.v4.content;

/**
 * Stand-in for a support-library class that the app calls by an obfuscated name that no registry
 * serves. Its checkSelfPermission(Context, String) is ContextCompat's own, inherited.
 */
public class a_2 extends ContextCompat {
}
