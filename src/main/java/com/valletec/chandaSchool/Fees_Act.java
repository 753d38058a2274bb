/*
 * Shows the current student's invoices in a ListView built in code, which is the whole content of
 * the screen. The student's school_id and student_id are posted to the INVOICES endpoint. Each
 * entry in the reply becomes an InvoiceItem, and the adapter is attached only after the reply has
 * been parsed. Offline, or on a failed reply, the screen stays empty and a toast explains why.
 */
package com.valletec.chandaSchool;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.listeners.JsonResponseListener;
import com.valletec.chandaSchool.model.InvoiceItem;
import com.valletec.chandaSchool.tasks.JsonPostTask;
import com.valletec.chandaSchool.widget.InvoiceAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the current student's invoices through InvoiceAdapter: a tap shows the fee details, and
 * the download icon saves the invoice file and opens it.
 */
public class Fees_Act extends AppCompatActivity {
    ListView invoiceList;
    /**
     * Collects the parsed invoices; the list has no adapter until the whole reply has been read.
     */
    ArrayList<InvoiceItem> invoices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invoiceList = new ListView(this);
        setContentView(invoiceList);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_gradient));
        actionBar.setTitle("FEES");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Offline, the request is skipped and the list stays blank.
        if (!new ConnectionChecker(this).isConnected()) {
            Toast.makeText(this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Throws when no student is saved, which leaves the screen empty.
            JSONObject data = CurrentStudent.read(this, "school_id", "student_id");
            new JsonPostTask(this, data, getString(R.string.Link) + ApiEndpoints.INVOICES, new JsonResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response == null || TextUtils.isEmpty(response)) {
                        Toast.makeText(Fees_Act.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        // The key comes from the resp string resource. Any value other than "1" is
                        // shown as a toast and no list is built.
                        String status = json.getString(getString(R.string.resp));
                        if (!status.equals("1")) {
                            Toast.makeText(Fees_Act.this, status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray list = json.getJSONArray("invoices");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject invoice = list.getJSONObject(i);
                            // A missing key in any entry throws, which skips the setAdapter call
                            // below, so no invoices are shown.
                            invoices.add(new InvoiceItem(invoice.getString("invoice_id"), invoice.getString("student_name"),
                                    invoice.getString("amount"), invoice.getString("file_url"), invoice.getString("file_name")));
                        }
                        // The adapter is set once, after every invoice has been parsed.
                        invoiceList.setAdapter(new InvoiceAdapter(Fees_Act.this, R.layout.invoice_item, invoices));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
