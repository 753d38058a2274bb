/*
 * Stand-in for the school's web API, which no machine here has: a small HTTP server on this
 * machine that answers the app's JSON POSTs from the data in stubs/api/school-data.json. Every
 * reply is computed from the request and that data, and what a call changes (a notification
 * viewed or acknowledged, a login's gcm_id) stays changed while the server runs. The app reaches
 * it through the Link string resource; the tests start it in-process, and README.md gives the
 * command that starts it alone.
 */
package schoolapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolApiServer {
    private final HttpServer server;
    private final JSONObject data;

    public SchoolApiServer(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Arguments: the port (8089, as in the Link string resource) and the data file. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new SchoolApiServer(port, args.length > 1 ? args[1] : "stubs/api/school-data.json").start();
        System.out.println("School API stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data, as the calls have changed it. */
    public JSONObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        int code = 200;
        byte[] body;
        try {
            if (endpoint.startsWith("files/")) {
                body = invoiceFile(endpoint.substring("files/".length())).getBytes(StandardCharsets.UTF_8);
            } else {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = answer(endpoint, new JSONObject(request.isEmpty() ? "{}" : request), base).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
        } catch (NoSuchElementException e) {
            code = 404;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            code = 400;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized JSONObject answer(String endpoint, JSONObject request, String base) throws JSONException {
        String schoolId = request.optString("school_id");
        JSONObject school = first(rows("schools", "school_id", schoolId));
        switch (endpoint) {
            case "get-school-list.php": {
                JSONArray schools = new JSONArray();
                for (JSONObject each : rows("schools")) {
                    schools.put(pick(each, "school_name", "school_id"));
                }
                return status("success").put("count", String.valueOf(schools.length())).put("schools", schools);
            }
            case "parent-login.php": {
                if (school == null) {
                    return status("Invalid school");
                }
                if (!school.getBoolean("active")) {
                    return status("3");
                }
                JSONArray details = new JSONArray();
                for (JSONObject student : rows("students", "school_id", schoolId, "reg_id", request.optString("reg_id"),
                        "password", request.optString("password"))) {
                    student.put("gcm_id", request.optString("gcm_id"));
                    details.put(pick(student, "first_name", "school_id", "class_id", "user_type", "class_type", "student_id", "image")
                            .put("school_name", school.getString("school_name")));
                }
                return details.length() == 0 ? status("Invalid credentials") : status("success").put("student_details", details);
            }
            case "get-school-details.php":
                if (school == null) {
                    return status("0");
                }
                return status("1").put("image_url", base + "images/" + schoolId + "/").put("images", school.getJSONArray("images"))
                        .put("schoolDetails", pick(school, "school_name", "banner_images", "app_version"));
            case "get-school-menu.php": {
                if (school == null) {
                    return status("Invalid school");
                }
                JSONArray modules = new JSONArray();
                JSONArray ids = school.getJSONArray("modules");
                for (int i = 0; i < ids.length(); i++) {
                    modules.put(new JSONObject().put("module_id", ids.getInt(i)));
                }
                return status("success").put("modules", modules);
            }
            case "get-transport-status.php": {
                JSONObject student = first(rows("students", "school_id", request.optString("schoolId"), "student_id", request.optString("studentId")));
                if (student == null) {
                    return status("0");
                }
                return status(student.getBoolean("bus_running") ? "1" : "2");
            }
            case "get-lesson-plan.php": {
                JSONObject subjects = new JSONObject();
                for (JSONObject lesson : rows("lesson_plans", "school_id", schoolId, "class_id", request.optString("class_id"))) {
                    subjects.append(lesson.getString("date"), pick(lesson, "subject_name", "notes", "start_time", "end_time", "first_name"));
                }
                if (subjects.length() == 0) {
                    return status("No lesson plan");
                }
                List<String> dates = new ArrayList<>();
                subjects.keys().forEachRemaining(dates::add);
                return status("success").put("dates", String.join(",", dates)).put("subjects", subjects);
            }
            case "get-invoices.php": {
                JSONObject student = first(rows("students", "school_id", schoolId, "student_id", request.optString("student_id")));
                JSONArray invoices = new JSONArray();
                for (JSONObject invoice : rows("invoices", "school_id", schoolId, "student_id", request.optString("student_id"))) {
                    invoices.put(pick(invoice, "invoice_id", "file_name").put("student_name", student.getString("first_name"))
                            .put("amount", String.valueOf(total(invoice))).put("file_url", base + "files/" + invoice.getString("file_name")));
                }
                return status("1").put("invoices", invoices);
            }
            case "get-invoice-details.php": {
                JSONObject invoice = first(rows("invoices", "school_id", schoolId, "invoice_id", request.optString("invoice_id")));
                return invoice == null ? status("0") : status("1").put("invoice_details", invoice.getJSONArray("fees"));
            }
            case "get-events.php": {
                JSONArray events = new JSONArray();
                for (JSONObject event : rows("events", "school_id", schoolId)) {
                    events.put(pick(event, "event_date", "event_name", "description", "color_code"));
                }
                return status("1").put("events", events);
            }
            case "get-inbox.php":
            case "get-sent.php": {
                String box = endpoint.equals("get-inbox.php") ? "inbox" : "sent";
                JSONArray notifications = new JSONArray();
                for (JSONObject notification : rows("notifications", "school_id", schoolId, "student_id", request.optString("student_id"), "box", box)) {
                    notifications.put(pick(notification, "notification_id", "subject", "body")
                            .put(box.equals("inbox") ? "from" : "to", notification.getString("party")));
                }
                return status("success").put("notifications", notifications);
            }
            case "notification-view.php":
            case "notification-status.php": {
                JSONObject notification = first(rows("notifications", "school_id", schoolId, "notification_id", request.optString("notification_id")));
                if (notification == null) {
                    return status("Invalid notification");
                }
                notification.put(endpoint.equals("notification-view.php") ? "viewed" : "acknowledged", true);
                return status("success");
            }
            default:
                throw new NoSuchElementException("No endpoint " + endpoint);
        }
    }

    /** A plain-text invoice: one line a fee, then the total. */
    private synchronized String invoiceFile(String fileName) throws JSONException {
        JSONObject invoice = first(rows("invoices", "file_name", fileName));
        if (invoice == null) {
            throw new NoSuchElementException("No file " + fileName);
        }
        StringBuilder text = new StringBuilder("Invoice #" + invoice.getString("invoice_id") + "\n");
        JSONArray fees = invoice.getJSONArray("fees");
        for (int i = 0; i < fees.length(); i++) {
            JSONObject fee = fees.getJSONObject(i);
            text.append(fee.getString("fee_head")).append(' ').append(fee.getString("term_name")).append(": ").append(fee.getInt("fee")).append('\n');
        }
        return text.append("Total: ").append(total(invoice)).append('\n').toString();
    }

    private static int total(JSONObject invoice) throws JSONException {
        JSONArray fees = invoice.getJSONArray("fees");
        int sum = 0;
        for (int i = 0; i < fees.length(); i++) {
            sum += fees.getJSONObject(i).getInt("fee");
        }
        return sum;
    }

    /** The rows of a table whose fields equal the given values, given as key, value, key, value. */
    private List<JSONObject> rows(String table, String... match) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = data.getJSONArray(table);
        next:
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            for (int k = 0; k < match.length; k += 2) {
                if (!row.optString(match[k]).equals(match[k + 1])) {
                    continue next;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject first(List<JSONObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            copy.put(key, row.opt(key));
        }
        return copy;
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }
}
