/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c;

import android.content.Context;

/** Entry point: a(context, config) sets up, a(url, dir, fileName) begins a request. */
public class g {
    /** Nothing to set up: this replacement keeps no state between downloads. */
    public static void a(Context context, h settings) {
    }

    public static e.c.r.b a(String url, String dirPath, String fileName) {
        return new e.c.r.b(url, dirPath, fileName);
    }
}
