/*
 * Read-only course detail with a description, an image and a nested schedule, in which each
 * ListBean is a date holding its TimeList slots. Every list getter swaps null for a new empty
 * list, so walking from date to slot needs no null checks. Inside a slot only timeOut can change,
 * so the client can mark a slot through that flag.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Course detail; list holds the dates with their time slots.
 */
public class StoreCourseModel implements Serializable {
    private String content;
    private String img;
    private List<ListBean> list;

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public String getImg() {
        return WzhFormatUtil.changeTextNotNull(img);
    }

    public List<ListBean> getList() {
        // The empty fallback is new on each call; adding dates to it does not change the model.
        return list == null ? new ArrayList<>() : list;
    }

    public static class ListBean implements Serializable {
        private String date;
        private List<TimeList> timeList;

        public String getDate() {
            return WzhFormatUtil.changeTextNotNull(date);
        }

        public List<TimeList> getTimeList() {
            return timeList == null ? new ArrayList<>() : timeList;
        }

        /**
         * time is the slot as sent back on booking, startTime "HH:mm", formatTime the shown text.
         * timeOut is a client flag.
         */
        public static class TimeList implements Serializable {
            private String time;
            private String startTime;
            private String formatTime;
            /**
             * Defaults to false; setTimeOut is its only writer in this class.
             */
            private boolean timeOut;

            public String getTime() {
                return WzhFormatUtil.changeTextNotNull(time);
            }

            public String getStartTime() {
                // Kept as "HH:mm" text, so comparing it with a clock needs a parse by the caller.
                return WzhFormatUtil.changeTextNotNull(startTime);
            }

            public String getFormatTime() {
                return WzhFormatUtil.changeTextNotNull(formatTime);
            }

            public boolean isTimeOut() {
                return timeOut;
            }

            public void setTimeOut(boolean timeOut) {
                this.timeOut = timeOut;
            }
        }
    }
}
