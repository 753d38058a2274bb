/*
 * Opens a downloaded invoice or reports a failure. a() rebuilds the saved file's path and passes
 * it to the adapter's openFile. a(error) logs the value it is given and shows a failure toast.
 */
package com.valletec.chandaSchool.widget;

import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.valletec.chandaSchool.R;

import java.io.File;

class DownloadSuccessCallback implements e.c.c {
    final InvoiceDownloadListener listener;

    DownloadSuccessCallback(InvoiceDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {
        // The folder and file name must match those InvoiceDownloadListener passed, for example
        // <external storage>/<app_name>/Invoices/<fileName>.
        File file = new File(Environment.getExternalStorageDirectory() + "/"+listener.adapter.context.getString(R.string.app_name)+"/Invoices", listener.adapter.invoices.get(listener.position).getFileName());

        listener.adapter.openFile(file);
        Toast.makeText(listener.adapter.context, "File Downloaded to " + Environment.getExternalStorageDirectory() + "/"+listener.adapter.context.getString(R.string.app_name)+"/Invoices", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void a(e.c.a error) {
        Log.e("error", error.toString());
        Toast.makeText(listener.adapter.context, "Download Failed !", Toast.LENGTH_SHORT).show();
    }
}
