/*
 * Its a() shows a short "Downloading !" toast using the context of the adapter, reached through
 * the listener.
 */
package com.valletec.chandaSchool.widget;

import android.widget.Toast;

class DownloadStartListener implements e.c.f {
    final InvoiceDownloadListener listener;

    DownloadStartListener(InvoiceDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {
        Toast.makeText(listener.adapter.context, "Downloading !", Toast.LENGTH_SHORT).show();

    }
}
