/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c;

/** Told on the main thread when a download starts. */
public interface f {
    void a();
}
