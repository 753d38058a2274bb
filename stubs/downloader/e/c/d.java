/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c;

/** Told when a download is paused; this replacement never pauses. */
public interface d {
    void a();
}
