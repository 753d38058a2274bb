/*
 * A mutable bean for one saved student, filled through setters. Only the student's name and
 * profile have getters. The school name, school id and student id can be set but not read back
 * through this class.
 */
package com.valletec.chandaSchool.model;

/**
 * A saved student, as listed in the home screen's student switcher.
 */
public class StudentInfo {
    private String schoolName;
    private String schoolId;
    private String studentId;
    private String studentName;
    /**
     * Stored as a string.
     */
    private String studentProfile;

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentProfile() {
        return studentProfile;
    }

    public void setStudentProfile(String studentProfile) {
        this.studentProfile = studentProfile;
    }
}
