/*
 * Relative endpoint paths. Callers join each one straight onto getString(R.string.Link), with
 * nothing added between them.
 */
package com.valletec.chandaSchool.api;

/**
 * Paths of the school's web API, each appended to the Link string resource.
 */
public class ApiEndpoints {
    public static final String schoolList = "get-school-list.php";
    public static final String parentLogin = "parent-login.php";
    public static final String SCHOOL_DETAILS = "get-school-details.php";
    public static final String TRANSPORT_STATUS = "get-transport-status.php";
    public static final String LESSON_PLAN = "get-lesson-plan.php";
    public static final String INVOICE_DETAILS = "get-invoice-details.php";
    public static final String NOTIFICATION_VIEW = "notification-view.php";
    public static final String notificationStatus = "notification-status.php";
    /**
     * Posted to by Fees_Act.
     */
    public static final String INVOICES = "get-invoices.php";
    /**
     * Posted to by Callendar_updated.
     */
    public static final String EVENTS = "get-events.php";
    /**
     * Used by InboxFragment.
     */
    public static final String INBOX = "get-inbox.php";
    /**
     * Used by SentFragment, which sets it in its constructor.
     */
    public static final String SENT = "get-sent.php";
}
