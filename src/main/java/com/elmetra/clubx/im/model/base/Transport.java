/*
 * Models an event envelope made of a sender, a receiver, a type string and a payload that
 * describes a club-related change, such as a user, a new role or a department. All four parts sit
 * behind plain getters and setters. toString nests the payload's own toString, so the whole
 * envelope prints on one line.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

public  class Transport implements Serializable {
    private PrivateFrom from;
    private PrivateTo to;
    private String type;
    private TransportData data;

    public PrivateFrom getFrom() {
        return from;
    }

    public void setFrom(PrivateFrom from) {
        this.from = from;
    }

    public PrivateTo getTo() {
        return to;
    }

    public void setTo(PrivateTo to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TransportData getData() {
        return data;
    }

    public void setData(TransportData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Transport{" +
                "from=" + from +
                ", to=" + to +
                ", type='" + type + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * An inner, non-static class: each instance needs an enclosing Transport, created as
     * transport.new TransportData(), and holds a hidden reference to it. Serializing the payload
     * therefore also serializes that enclosing Transport, which is why both must stay
     * Serializable.
     */
    public class TransportData implements Serializable {
        private String event_name;
        /**
         * club_id, new_role and department_id are ints, so a missing value reads as 0 rather than
         * null, unlike the String fields.
         */
        private int club_id;
        private String club_name;
        private String user_id;
        private int new_role;
        private int department_id;

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public int getClub_id() {
            return club_id;
        }

        public void setClub_id(int club_id) {
            this.club_id = club_id;
        }

        public String getClub_name() {
            return club_name;
        }

        public void setClub_name(String club_name) {
            this.club_name = club_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getNew_role() {
            return new_role;
        }

        public void setNew_role(int new_role) {
            this.new_role = new_role;
        }

        public int getDepartment_id() {
            return department_id;
        }

        public void setDepartment_id(int department_id) {
            this.department_id = department_id;
        }

        @Override
        public String toString() {
            return "TransportData{" +
                    "event_name='" + event_name + '\'' +
                    ", club_id=" + club_id +
                    ", club_name='" + club_name + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", new_role=" + new_role +
                    ", department_id=" + department_id +
                    '}';
        }
    }
}
