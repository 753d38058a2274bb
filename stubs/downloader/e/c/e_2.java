/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c;

/** Told on the main thread of each chunk written. */
public interface e_2 {
    void a(j progress);
}
