package com.valletec.chandaSchool;

import java.util.List;

/**
 * One day of the lesson plan: its yyyy-MM-dd date and the subjects taught that day, each with its
 * item lines.
 */
public class LessonDay {
    private final String date;
    private final List<LessonSubject> subjects;

    public LessonDay(String date, List<LessonSubject> subjects) {
        this.date = date;
        this.subjects = subjects;
    }

    public String getDate() {
        return date;
    }

    public List<LessonSubject> getSubjects() {
        return subjects;
    }

    public static class LessonSubject {
        private final String name;
        private final List<LessonItem> items;

        public LessonSubject(String name, List<LessonItem> items) {
            this.name = name;
            this.items = items;
        }

        public String getName() {
            return name;
        }

        public List<LessonItem> getItems() {
            return items;
        }

        /**
         * One line under a subject. The address of its attachment ("" for none) is not shown here.
         */
        public static class LessonItem {
            private final String text;

            public LessonItem(String text, String attachment) {
                this.text = text;
            }

            public String getText() {
                return text;
            }
        }
    }
}
