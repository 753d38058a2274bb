/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c.r;

/** Builds the request for one URL, folder and file name. */
public class b {
    private final String url;
    private final String dirPath;
    private final String fileName;

    public b(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public a a() {
        return new a(url, dirPath, fileName);
    }
}
