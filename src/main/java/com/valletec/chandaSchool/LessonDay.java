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
         * One line under a subject, with the address of its attachment ("" for none).
         */
        public static class LessonItem {
            private final String text;
            private final String attachment;

            public LessonItem(String text, String attachment) {
                this.text = text;
                this.attachment = attachment;
            }

            public String getText() {
                return text;
            }
        }
    }
}
