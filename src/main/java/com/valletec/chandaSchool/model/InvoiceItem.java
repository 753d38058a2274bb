/*
 * An immutable holder for one invoice, filled from one entry of the INVOICES reply in Fees_Act.
 * Every value is kept as the string the server sent, and amount is not parsed into a number.
 */
package com.valletec.chandaSchool.model;

/**
 * One invoice of the fees screen, with the file that can be downloaded for it.
 */
public class InvoiceItem {
    private final String invoiceId;
    private final String studentName;
    private final String amount;
    /**
     * Taken from file_url in the reply; it goes with file_name.
     */
    private final String fileUrl;
    private final String fileName;

    public InvoiceItem(String invoiceId, String studentName, String amount, String fileUrl, String fileName) {
        this.invoiceId = invoiceId;
        this.studentName = studentName;
        this.amount = amount;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getAmount() {
        return amount;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
