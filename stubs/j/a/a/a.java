// Stand-in for the runtime of the string-hiding tool the app was built with. It decodes nothing: each
// hidden string is given as its own id's decimal text, so equal ids still give equal strings.
package j.a.a;

public final class a {
    public static String a(long id) {
        return Long.toString(id);
    }
}
