package com.valletec.chandaSchool.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valletec.chandaSchool.R;
import com.valletec.chandaSchool.model.StudentInfo;

import java.util.List;

/**
 * The saved students of the home screen's switcher, each with its photo and name. The ADD tile
 * (profile "add") shows the default photo.
 */
public class StudentListAdapter extends ArrayAdapter<StudentInfo> {
    private final int layoutResId;

    /**
     * selectedStudentId is accepted for the caller's signature and not used.
     */
    public StudentListAdapter(Context context, int layoutResId, List<StudentInfo> students, String selectedStudentId) {
        super(context, layoutResId, students);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        StudentInfo student = getItem(position);
        ((TextView) view.findViewById(R.id.user_name)).setText(student.getStudentName());
        ImageView photo = view.findViewById(R.id.user_image);
        if ("add".equals(student.getStudentProfile())) {
            photo.setImageResource(R.drawable.duser);
        } else {
            Glide.with(getContext()).load(student.getStudentProfile()).placeholder(R.drawable.duser).into(photo);
        }
        return view;
    }
}
