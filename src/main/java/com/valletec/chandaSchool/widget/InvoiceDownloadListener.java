/*
 * Click handler for one invoice row's download button, holding the adapter and the row's position.
 * onClick builds a configuration through e.c.h and passes it, with the adapter's context, to
 * e.c.g.a. It then passes the row's file URL, an Invoices folder under external storage and the
 * row's file name to e.c.g.a, and hands five callback objects to the result. DownloadStartListener
 * and DownloadSuccessCallback read the adapter and position back through this object.
 */
package com.valletec.chandaSchool.widget;

import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.valletec.chandaSchool.R;

class InvoiceDownloadListener implements View.OnClickListener {
    /**
     * Fixed when the row is bound; the callbacks use it to look up the invoice in
     * adapter.invoices.
     */
    final int position;
    final InvoiceAdapter adapter;

    InvoiceDownloadListener(InvoiceAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;

    }

    @Override
    public void onClick(View v) {
        e.c.h.b_2 builder = e.c.h.f();

        builder.a(true);
        e.c.h config = builder.a();
        e.c.g.a(adapter.context, config);
        Log.e("error", adapter.invoices.get(position).getFileUrl());
        e.c.r.a downloadAction =
                e.c.g.a(
                        adapter.invoices.get(position).getFileUrl(),
                        Environment.getExternalStorageDirectory() + "/"+adapter.context.getString(R.string.app_name)+"/Invoices",
                        adapter.invoices.get(position).getFileName())
                        .a();
        downloadAction.a(new DownloadStartListener(this));
        downloadAction.a(new e.c.d() {
            @Override
            public void a() {
            }
        });
        downloadAction.a(new e.c.b_2() {
        });
        downloadAction.a(new e.c.e_2() {
            @Override
            public void a(e.c.j progress) {
            }
        });
        downloadAction.a(new DownloadSuccessCallback(this));
    }
}
