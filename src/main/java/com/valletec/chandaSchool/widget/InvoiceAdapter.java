/*
 * Lists fee invoices in a ListView and handles what tapping a row leads to. The constructor reads
 * the school id from the local SchoolParent database. Tapping a row posts that id and the invoice
 * id to the invoice-details endpoint, and a successful reply refills invoiceRows and totalAmount
 * before showFeeDetails shows them in a dialog. Each row's download button gets an
 * InvoiceDownloadListener, whose callbacks return through this adapter's context, its invoices and
 * openFile.
 */
package com.valletec.chandaSchool.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valletec.chandaSchool.R;
import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.listeners.JsonResponseListener;
import com.valletec.chandaSchool.model.InvoiceItem;
import com.valletec.chandaSchool.tasks.JsonPostTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceAdapter extends BaseAdapter {

    private static String dbName = "SchoolParent";
    /**
     * Static and rewritten by every constructor call, so all instances see the value set by the
     * most recent one.
     */
    private static String databasePath = "";
    /**
     * Sum of the whole-number fees from the last successful details reply, shown in the dialog
     * header.
     */
    int totalAmount = 0;

    Context context;
    ArrayList<InvoiceItem> invoices;
    /**
     * One map per fee line, keyed by the names SimpleAdapter binds in showFeeDetails; cleared and
     * refilled for each successful details reply.
     */
    List<HashMap<String, String>> invoiceRows = new ArrayList<>();
    int layoutResId;
    SQLiteDatabase database;
    String fullDbPath;
    /**
     * Stays null if the database read fails; JSONObject.put with a null value removes the key, so
     * the details request is then sent without school_id.
     */
    String schoolId;

    public InvoiceAdapter(Context context, int layoutResId, ArrayList<InvoiceItem> invoices) {

        this.context = context;
        this.layoutResId = layoutResId;
        this.invoices = invoices;
        try {
            // Both branches point at the app's own databases folder; getApplicationInfo().dataDir
            // is used from API 17 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = this.context.getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = this.context.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            fullDbPath = databasePath + dbName;
            // openOrCreateDatabase creates an empty file if none exists; the query then fails on
            // the missing table, and the outer catch absorbs the error, leaving schoolId null.
            database = SQLiteDatabase.openOrCreateDatabase(fullDbPath, null);

            Cursor c = database.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);
            // The return value is ignored. On an empty table, getString throws and the catch below
            // absorbs it, after both are closed.
            try {
                c.moveToFirst();
                schoolId = c.getString(c.getColumnIndex("school_id"));
            } finally {
                c.close();
                // After the constructor returns, the database field refers to this closed handle.
                database.close();
            }
        } catch (Exception e) {

        }
    }

    void openFile(File url) {

        try {

            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(context, "com.valletec.chandaSchool.GenericFileProvider", url);
            }
            Log.e("URL", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Lets the viewer app read the content URI for this one intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Each test looks for its suffix anywhere in the full path, and the first match wins;
            // for example "/Invoices/fee.pdf" gets application/pdf, while a path containing ".doc"
            // anywhere, even in a folder name, is treated as Word.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG or PNG file
                intent.setDataAndType(uri, url.toString().contains(".png") ? "image/png" : "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }

            // Needed because the context given to the constructor may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * flag 2 hides the footer; fetchInvoiceDetails passes 1, which keeps it visible.
     */
    public void showFeeDetails(int flag) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.feedescriptionpopup);
        dialog.setCancelable(true);

        TextView txtfee = dialog.findViewById(R.id.txtRecieptNo);
        TextView txtAmount = dialog.findViewById(R.id.txtAmount);
        LinearLayout footer=dialog.findViewById(R.id.footer);
        txtfee.setText("Fee Datails");
        // The header total comes from totalAmount, so it reflects the latest successful details
        // reply rather than a sum of the strings in invoiceRows.
        txtAmount.setText("₹ " + totalAmount);
        ListView lst = dialog.findViewById(R.id.feeDetails);
        Button close = dialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if(flag==2)
            footer.setVisibility(View.GONE);
        String[] data = new String[]{"txtRecieptNo", "txtAmount"};
        // Keys and view ids are paired by index: "txtRecieptNo" fills R.id.txtRecieptNo and
        // "txtAmount" fills R.id.txtAmount in each row.
        SimpleAdapter adapter = new SimpleAdapter(context, invoiceRows, R.layout.feedescription, data, new int[]{R.id.txtRecieptNo, R.id.txtAmount}) {
            @Override
            public View getView(int pos, View view, ViewGroup parent) {
                view = super.getView(pos, view, parent);

                return view;
            }
        };
        lst.setAdapter(adapter);

        Window window = dialog.getWindow();
        // The window is sized after setContentView so that the dialog spans the screen width, and
        // the transparent drawable replaces the default dialog background.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Only a response whose resp value is "1" opens the dialog. Other values end silently, and a
     * parse error asks the user to try again.
     */
    public void fetchInvoiceDetails(final String invoice_id) {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("school_id", schoolId);
            obj.put("invoice_id", invoice_id);
            // The base URL comes from the Link string resource, with the endpoint path appended.
            String url = context.getString(R.string.Link) + ApiEndpoints.INVOICE_DETAILS;

            Log.e("url", url);
            Log.e("sending", obj.toString());
            JsonPostTask jsonPostTask = new JsonPostTask(context, obj, url,
                    new JsonResponseListener() {
                        @Override
                        public void onResponse(String output) {
                            try {
                                // A null or empty reply shows the server toast and stops before
                                // any parsing.
                                if (output != null && !TextUtils.isEmpty(output)) {
                                    Log.e("response", output);
                                } else {
                                    Toast.makeText(context, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            try {

                                JSONObject jObjresult = new JSONObject(output);
                                // The name of the status key comes from the resp string resource.
                                if (jObjresult.getString(context.getString(R.string.resp)).equals("1")) {
                                    JSONArray invoice_details = jObjresult.getJSONArray("invoice_details");

                                    // Resetting both before the loop keeps a second tap from
                                    // adding to the previous invoice's lines.
                                    totalAmount = 0;
                                    invoiceRows.clear();
                                    for (int i = 0; i < invoice_details.length(); i++) {
                                        JSONObject temp = invoice_details.getJSONObject(i);
                                        HashMap<String, String> invoiceRow = new HashMap<String, String>();
                                        String heading = temp.getString("fee_head") + " " + temp.getString("term_name");
                                        invoiceRow.put("txtRecieptNo", heading);
                                        invoiceRow.put("txtAmount", "₹ " + temp.getString("fee"));
                                        // getInt reads each fee as a whole number; for example,
                                        // fees 1500 and 750 give 2250, and a decimal string such
                                        // as "99.5" shows in full in its row but adds only 99.
                                        totalAmount += temp.getInt("fee");
                                        invoiceRows.add(invoiceRow);
                                    }

                                    showFeeDetails(1);
                                }

                            } catch (Exception e) {
                                // A malformed reply or a non-numeric fee lands here; rows added
                                // before the failure stay in invoiceRows, but the dialog is not
                                // shown.
                                Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            jsonPostTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return invoices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the InvoiceItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final InvoiceViewHolder holder;
        // A row view is inflated only when none is recycled, and its child views are cached in an
        // InvoiceViewHolder stored as the tag.
        if (view == null) {
            holder = new InvoiceViewHolder();
            view = LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
            holder.receiptNo = view.findViewById(R.id.txtRecieptNo);
            holder.studentName = view.findViewById(R.id.txtStudentName);
            holder.amount = view.findViewById(R.id.txtAmount);
            holder.downloadButton = view.findViewById(R.id.download);
            view.setTag(holder);
        } else {
            holder = (InvoiceViewHolder) view.getTag();
        }
        holder.receiptNo.setText("#" + invoices.get(position).getInvoiceId());
        holder.studentName.setText(invoices.get(position).getStudentName());
        holder.amount.setText(invoices.get(position).getAmount());
        // Both listeners are replaced on every bind, so a recycled row acts on its current
        // position rather than the one it was first created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchInvoiceDetails(invoices.get(position).getInvoiceId());
            }
        });
        holder.downloadButton.setOnClickListener(new InvoiceDownloadListener(this, position));

        return view;
    }

    /**
     * Caches the four child views of a row so getView does not look them up again.
     */
    static class InvoiceViewHolder {
        TextView receiptNo;
        TextView studentName;
        TextView amount;
        ImageView downloadButton;
    }
}
