/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c;

/** A cancel listener; this replacement never cancels. */
public interface b_2 {
}
