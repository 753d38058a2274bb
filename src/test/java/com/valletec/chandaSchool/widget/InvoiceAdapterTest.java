/*
 * Robolectric tests for the invoice list of Fees_Act: each test starts the activity, waits until
 * the list has its adapter, and then drives rows and dialogs through the views. The tests check
 * three things: the row text and the fee-details dialog with its footer total, the download that
 * saves a text invoice and hands it to a viewer through a content URI, and how openFile picks a
 * MIME type. Loading is asynchronous, so every check that follows a click first polls with
 * waitFor.
 */
package com.valletec.chandaSchool.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valletec.chandaSchool.AppTestSupport;
import com.valletec.chandaSchool.Fees_Act;
import com.valletec.chandaSchool.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoiceAdapterTest extends AppTestSupport {
    private Fees_Act fees;
    private ListView invoices;

    @Before
    public void openFees() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, which outlives the
        // external storage folder of an earlier test in this JVM
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        saveStudent();
        fees = Robolectric.buildActivity(Fees_Act.class).setup().get();
        // The cast assumes the activity's content root is the ListView itself, so wrapping it in
        // another layout breaks every test here.
        invoices = (ListView) ((ViewGroup) fees.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is set only after loading finishes, so without this wait the count and rows
        // could be read from no adapter at all.
        waitFor(() -> invoices.getAdapter() != null);
    }

    /**
     * Passing no convertView inflates a fresh row on every call, and a click on it works only
     * because getView attaches the listeners.
     */
    private View row(int position) {
        return invoices.getAdapter().getView(position, null, invoices);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Dialog tapInvoice(int position) throws Exception {
        // The previous dialog is remembered so that a second tap on the same row is not satisfied
        // by the dialog it left behind.
        Dialog previous = ShadowDialog.getLatestDialog();
        row(position).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowsAndFeeDetailsWithTheirTotal() throws Exception {
        assertEquals(2, invoices.getAdapter().getCount());
        // The row shows receipt number, student name and amount, for example "#1001", "Asha" and
        // "1700".
        assertEquals("#1001 Asha 1700", text(row(0), R.id.txtRecieptNo) + " " + text(row(0), R.id.txtStudentName) + " " + text(row(0), R.id.txtAmount));

        Dialog details = tapInvoice(0);
        ListView fees = details.findViewById(R.id.feeDetails);
        assertEquals(2, fees.getAdapter().getCount());
        View transport = fees.getAdapter().getView(1, null, fees);
        assertEquals("Transport Fee Term 1 ₹ 1200", text(transport, R.id.txtRecieptNo) + " " + text(transport, R.id.txtAmount));
        assertEquals("₹ 1700", text(details.findViewById(R.id.footer), R.id.txtAmount));

        // a second tap on the same invoice, then another invoice: each total is that invoice's own
        assertEquals("₹ 1700", text(tapInvoice(0).findViewById(R.id.footer), R.id.txtAmount));
        // If footers added up across taps, this one would read 1700 + 1700 + 650 = 4050 instead of
        // 650.
        assertEquals("₹ 650", text(tapInvoice(1).findViewById(R.id.footer), R.id.txtAmount));
    }

    @Test
    public void downloadSavesTheInvoiceAndOpensIt() throws Exception {
        row(0).findViewById(R.id.download).performClick();
        // String.valueOf turns the null text of a missing toast into "null", so polling does not
        // throw before any toast appears.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("File Downloaded to "));
        // showedToast searches every toast shown, so the earlier "Downloading !" still counts
        // after the later one.
        assertTrue(ShadowToast.showedToast("Downloading !"));
        File saved = new File(Environment.getExternalStorageDirectory(), "Chanda School/Invoices/invoice-1001.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("Total: 1700"));
        Intent viewer = shadowOf(fees).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertEquals("content://com.valletec.chandaSchool.GenericFileProvider/invoices/invoice-1001.txt", viewer.getData().toString());
    }

    @Test
    public void mimeTypeIsTheFirstMatchOfThePathAndNoViewerIsToldOf() {
        InvoiceAdapter adapter = (InvoiceAdapter) invoices.getAdapter();
        File folder = new File(Environment.getExternalStorageDirectory(), "Chanda School/Invoices");
        // For "report.pdf.txt" the expected type is application/pdf, not text/plain, so the
        // earlier extension in the path decides.
        adapter.openFile(new File(folder, "report.pdf.txt"));
        assertEquals("application/pdf", shadowOf(fees).getNextStartedActivity().getType());
        adapter.openFile(new File(folder, "report.xyz"));
        assertEquals("*/*", shadowOf(fees).getNextStartedActivity().getType());

        // With activity checking on, startActivity throws when no activity resolves the intent,
        // which is what makes openFile show this toast.
        shadowOf(app).checkActivities(true);
        adapter.openFile(new File(folder, "report.pdf"));
        assertEquals("No application found which can open the file", ShadowToast.getTextOfLatestToast());
    }
}
