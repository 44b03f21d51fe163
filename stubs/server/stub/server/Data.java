// Stand-in for the AGMS backend's store: the data file's content, read once at start and then kept
// (and changed) in memory only.
package stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {
    static final long H = 3600000L;

    List<User> users;
    List<Item> factors, siteTypes, eventTypes, eventLevels;
    Weather weather;
    int since;                  // the year the readings begin: a ranking of earlier times has none
    Node area;                  // the city: districts > grids > sites
    List<Node> cities;          // other cities, for the city ranking only
    List<Dept> departments;
    List<Incident> incidents;
    List<Inspection> inspections;
    transient Map<String, Node> nodes;

    static final class User {
        String id, userName, password, name, mobile, defaultArea;
        List<String> follows;
    }

    static final class Item {
        String id, name, unit;
        Boolean grid;           // site types: true for grid micro-sites
    }

    static final class Weather {
        double temp, humidity, ws;
        String wd;
    }

    static final class Contact {
        String name, mobile, role;
    }

    /** A city, district, grid (level 1..3) or site (level 4); base = a reading's base per pollutant. */
    static final class Node {
        String id, name, code, siteType;
        double lng, lat;
        double[] base;
        boolean province, is74;
        Contact contact;
        List<Node> children;
        transient Node parent;
        transient int level;
        transient List<Node> leaves;
    }

    static final class Person {
        String name, userId;
    }

    static final class Dept {
        String id, name;
        List<Person> users;
    }

    static final class Record {
        String disposalContent, pictureIds, disposalManId, departmentId, disposalTime, disposalStatus, disposalMan;
        Double hoursAgo;
    }

    /** An event or an alarm (type "event"/"alarm", status undo/doing/done). */
    static final class Incident {
        String id, type, status, name, content, siteId, gridId, address, typeId, rankId, userId, pictureIds;
        Double lng, lat, hoursAgo;
        Integer repeat;         // the same again once a day on that many earlier days, ids counting on
        long time;
        List<Record> records = new ArrayList<>();
    }

    static final class Track {
        double longitude, latitude;
        long time;
        int status;
    }

    static final class TraceTime {
        long startTime, stopTime;
    }

    static final class Content {
        String incidentId, incidentName, description, address, pictureIds;
        int describeType;
        long createTime;
        Double minutesIn;
    }

    static final class Inspection {
        String inspectionRecordId, userId, gridCode, inspectionDuration, distance, speed, inspectionSummary, grid;
        List<TraceTime> times;
        List<Track> track;
        boolean validTime;
        long startTime;
        List<Content> inspectionContentList = new ArrayList<>();
        Double hoursAgo, minutes;
        double[][] path;
    }

    static Data load(File file) throws IOException {
        Data d = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
        d.nodes = new HashMap<>();
        d.index(d.area, null, 1);
        for (Node c : d.cities) d.index(c, null, 1);
        for (User u : d.users) if (u.follows == null) u.follows = new ArrayList<>();
        Gson gson = new Gson();
        for (Incident i : new ArrayList<>(d.incidents))
            for (int k = 1; i.repeat != null && k <= i.repeat; k++) {
                Incident copy = gson.fromJson(gson.toJson(i), Incident.class);
                copy.id = "" + (Long.parseLong(i.id) + k);
                copy.hoursAgo += 24 * k;
                for (Record r : copy.records) r.hoursAgo += 24 * k;
                d.incidents.add(copy);
            }
        long now = System.currentTimeMillis();
        for (Incident i : d.incidents) {
            i.time = now - (long) (i.hoursAgo * H);
            i.hoursAgo = null;
            for (Record r : i.records) {
                r.disposalTime = "" + (now - (long) (r.hoursAgo * H));
                r.hoursAgo = null;
            }
            Node at = d.nodes.get(i.siteId != null ? i.siteId : i.gridId);
            if (i.lng == null) {
                i.lng = at.lng;
                i.lat = at.lat;
            }
            if (i.gridId == null) i.gridId = at.parent.id;
            if (i.address == null) i.address = at.name;
        }
        for (Inspection s : d.inspections) {
            s.startTime = now - (long) (s.hoursAgo * H);
            long seconds = (long) (s.minutes * 60);
            s.gridCode = d.nodes.get(s.grid).code;
            TraceTime t = new TraceTime();
            t.startTime = s.startTime / 1000;
            t.stopTime = t.startTime + seconds;
            s.times = new ArrayList<>();
            s.times.add(t);
            s.track = new ArrayList<>();
            double km = 0;
            for (int k = 0; k < s.path.length; k++) {
                Track p = new Track();
                p.longitude = s.path[k][0];
                p.latitude = s.path[k][1];
                p.time = t.startTime + seconds * k / (s.path.length - 1);
                p.status = k == s.path.length - 1 ? 0 : 1;
                if (k > 0) km += km(s.path[k - 1][1], s.path[k - 1][0], p.latitude, p.longitude);
                s.track.add(p);
            }
            s.distance = String.format(Locale.ROOT, "%.2f公里", km);
            s.speed = String.format(Locale.ROOT, "%.2fkm/h", km * 3600 / seconds);
            s.inspectionDuration = String.format("%02d分%02d秒", seconds / 60, seconds % 60);
            for (Content c : s.inspectionContentList) {
                c.createTime = s.startTime + (long) (c.minutesIn * 60000);
                c.minutesIn = null;
            }
            s.grid = null;
            s.hoursAgo = s.minutes = null;
            s.path = null;
        }
        return d;
    }

    /** Parent links, levels, leaf lists, codes and centres (the mean of the sites) of the tree. */
    private List<Node> index(Node n, Node parent, int level) {
        nodes.put(n.id, n);
        n.parent = parent;
        n.level = level;
        n.leaves = new ArrayList<>();
        if (n.code == null) n.code = parent != null ? parent.code : n.id;
        if (n.children == null) n.leaves.add(n);
        else for (Node c : n.children) n.leaves.addAll(index(c, n, level + 1));
        if (n.children != null) {
            n.lng = n.lat = 0;
            for (Node s : n.leaves) {
                n.lng += s.lng / n.leaves.size();
                n.lat += s.lat / n.leaves.size();
            }
            n.lng = Math.round(n.lng * 1e6) / 1e6;
            n.lat = Math.round(n.lat * 1e6) / 1e6;
        }
        return n.leaves;
    }

    /** The nodes of the city tree at a level (2 districts, 3 grids, 4 sites), in tree order. */
    List<Node> level(int level) {
        List<Node> out = new ArrayList<>();
        collect(area, level, out);
        return out;
    }

    private static void collect(Node n, int level, List<Node> out) {
        if (n.level == level) out.add(n);
        else if (n.children != null) for (Node c : n.children) collect(c, level, out);
    }

    /** The nodes of a level inside n (n itself when it is of that level, its ancestor when deeper). */
    List<Node> within(Node n, int level) {
        while (n.level > level) n = n.parent;
        List<Node> out = new ArrayList<>();
        collect(n, level, out);
        return out;
    }

    User user(String idOrName) {
        for (User u : users) if (u.id.equals(idOrName) || u.userName.equals(idOrName)) return u;
        return null;
    }

    static Item item(List<Item> items, String id) {
        for (Item i : items) if (i.id.equals(id)) return i;
        return null;
    }

    Incident incident(String id) {
        for (Incident i : incidents) if (i.id.equals(id)) return i;
        return null;
    }

    Inspection inspection(String id) {
        for (Inspection s : inspections) if (s.inspectionRecordId.equals(id)) return s;
        return null;
    }

    /** Haversine distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.toRadians(lat2 - lat1), q = Math.toRadians(lng2 - lng1);
        double a = Math.sin(p / 2) * Math.sin(p / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q / 2) * Math.sin(q / 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
