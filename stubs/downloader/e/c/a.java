/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c;

/** Why a download failed. */
public class a {
    private final String message;

    public a(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "download failed: " + message;
    }
}
