/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c;

/** Download settings, made through f().a(...).a(). */
public class h {
    public static b_2 f() {
        return new b_2();
    }

    public static class b_2 {
        /** Whether downloads are to be remembered across runs; this replacement keeps none. */
        public b_2 a(boolean databaseEnabled) {
            return this;
        }

        public h a() {
            return new h();
        }
    }
}
