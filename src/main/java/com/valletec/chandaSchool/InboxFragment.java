/*
 * Lists notifications in a ListView backed by a SimpleAdapter over a list of string maps. The
 * student's school_id and student_id are posted to endpoint, and each notification in the reply is
 * added as a map, followed by one notifyDataSetChanged. SentFragment sets box, party and endpoint
 * in its constructor, before onCreateView runs, so the same code lists either the inbox or the
 * sent items. A tap copies the tapped map into the extras for Parent_NotificationView.
 */
package com.valletec.chandaSchool;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.listeners.JsonResponseListener;
import com.valletec.chandaSchool.tasks.JsonPostTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notifications that the current student received, subject over sender. A tap opens
 * Parent_NotificationView. SentFragment lists the sent ones the same way.
 */
public class InboxFragment extends Fragment {
    /**
     * box is Parent_NotificationView's fromAct; party is the key of the other side, both in the
     * server's reply and in the extras.
     */
    String box = "inbox";
    String party = "from";
    /**
     * Chosen per screen: INBOX here, SENT in SentFragment.
     */
    String endpoint = ApiEndpoints.INBOX;
    /**
     * Each map holds notification_id, the party key ("from" or "to"), subject and body. The
     * adapter reads from this list.
     */
    final List<HashMap<String, String>> notifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // party is read here, when the view is created, so a subclass has to set it before this
        // point, as SentFragment's constructor does.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), notifications, android.R.layout.simple_list_item_2,
                new String[]{"subject", party}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same list the adapter draws from.
                HashMap<String, String> item = notifications.get(position);
                Intent intent = new Intent(getActivity(), Parent_NotificationView.class);
                intent.putExtra("fromAct", box);
                // The extra is named after party, so the viewer gets "from" from the inbox and
                // "to" from the sent list.
                intent.putExtra(party, item.get(party));
                intent.putExtra("ntf", item.get("notification_id"));
                intent.putExtra("subject", item.get("subject"));
                intent.putExtra("body", item.get("body"));
                startActivity(intent);
            }
        });
        // Offline, no request is sent and the list stays empty.
        if (new ConnectionChecker(getActivity()).isConnected()) {
            fetchNotifications(adapter);
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        return listView;
    }

    private void fetchNotifications(final SimpleAdapter adapter) {
        try {
            JSONObject data = CurrentStudent.read(getActivity(), "school_id", "student_id");
            new JsonPostTask(getActivity(), data, getString(R.string.Link) + endpoint, new JsonResponseListener() {
                @Override
                public void onResponse(String response) {
                    // The reply can arrive after the fragment is detached. At that point
                    // getActivity() would be null and getString would throw, so the reply is
                    // dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if (response == null || TextUtils.isEmpty(response)) {
                        Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        // These endpoints use the "status" key and the value "success" rather than
                        // the resp resource and "1".
                        String status = json.getString("status");
                        if (!status.equals("success")) {
                            Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray list = json.getJSONArray("notifications");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject notification = list.getJSONObject(i);
                            HashMap<String, String> item = new HashMap<>();
                            // A missing key throws. The remaining entries are then skipped and
                            // notifyDataSetChanged is not called.
                            for (String key : new String[]{"notification_id", party, "subject", "body"}) {
                                item.put(key, notification.getString(key));
                            }
                            notifications.add(item);
                        }
                        // Called once, after all rows have been added.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
