// Stands in for the geography the app's server knows (not reachable here): cities, business areas, pickup spots and intercity lines read from standin/places.json.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The place list the server stand-in answers from, and the distance arithmetic it prices with.
 */
final class Geo {
    final List<JSONObject> cities = new ArrayList<>();
    final List<JSONObject> lines = new ArrayList<>();

    Geo() {
        JSONObject root = JSON.parseObject(read("/standin/places.json"));
        JSONArray c = root.getJSONArray("cities");
        for (int i = 0; i < c.size(); i++) {
            cities.add(c.getJSONObject(i));
        }
        JSONArray l = root.getJSONArray("lines");
        for (int i = 0; i < l.size(); i++) {
            JSONObject line = l.getJSONObject(i);
            JSONObject from = city(line.getString("from"));
            JSONObject to = city(line.getString("to"));
            line.put("distance", roadKm(from.getDoubleValue("lat"), from.getDoubleValue("lng"),
                    to.getDoubleValue("lat"), to.getDoubleValue("lng")));
            lines.add(line);
        }
    }

    private static String read(String resource) {
        try (InputStream in = Geo.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("missing resource " + resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000d;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Road distance in km: the straight line times 1.3, rounded to 0.1 km. */
    static double roadKm(double lat1, double lng1, double lat2, double lng2) {
        return Math.round(meters(lat1, lng1, lat2, lng2) * 1.3 / 100d) / 10d;
    }

    /** A city by its name, with or without the trailing 市; null if unknown. */
    JSONObject city(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        if (n.endsWith("市") && n.length() > 1) {
            n = n.substring(0, n.length() - 1);
        }
        for (JSONObject c : cities) {
            if (c.getString("name").equals(n) || c.getString("id").equals(n)) {
                return c;
            }
        }
        return null;
    }

    /** The city whose centre is nearest to the point. */
    JSONObject nearestCity(double lat, double lng) {
        JSONObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JSONObject c : cities) {
            double d = meters(lat, lng, c.getDoubleValue("lat"), c.getDoubleValue("lng"));
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    /** The city holding the point: the nearest one if it is within 80 km, else null. */
    JSONObject cityAt(double lat, double lng) {
        JSONObject c = nearestCity(lat, lng);
        if (c == null || meters(lat, lng, c.getDoubleValue("lat"), c.getDoubleValue("lng")) > 80000) {
            return null;
        }
        return c;
    }

    /** Pickup spots within radius metres of the point, nearest first, at most count. */
    List<JSONObject> spotsNear(double lat, double lng, int radius, int count) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : cities) {
            JSONArray spots = c.getJSONArray("spots");
            for (int i = 0; i < spots.size(); i++) {
                JSONObject s = spots.getJSONObject(i);
                double d = meters(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
                if (d <= radius) {
                    found.add(located(s, d));
                }
            }
        }
        found.sort((a, b) -> Integer.compare(a.getIntValue("distance"), b.getIntValue("distance")));
        return found.size() > count ? new ArrayList<>(found.subList(0, count)) : found;
    }

    /** A copy of the spot with its distance in metres, rounded. */
    private static JSONObject located(JSONObject spot, double distance) {
        JSONObject copy = new JSONObject(new java.util.LinkedHashMap<>(spot));
        copy.put("distance", (int) Math.round(distance));
        return copy;
    }

    /**
     * The spots followed by every other spot of the areas they lie in, nearest first, each with its
     * distance from the point: an area comes with all of its spots.
     */
    List<JSONObject> withAreaSpots(List<JSONObject> near, double lat, double lng) {
        Set<String> areaIds = new HashSet<>();
        Set<String> names = new HashSet<>();
        for (JSONObject n : near) {
            areaIds.add(n.getString("areaId"));
            names.add(n.getString("name"));
        }
        areaIds.remove("");
        List<JSONObject> more = new ArrayList<>();
        for (JSONObject c : cities) {
            JSONArray spots = c.getJSONArray("spots");
            for (int i = 0; i < spots.size(); i++) {
                JSONObject s = spots.getJSONObject(i);
                if (areaIds.contains(s.getString("areaId")) && !names.contains(s.getString("name"))) {
                    more.add(located(s, meters(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"))));
                }
            }
        }
        more.sort((a, b) -> Integer.compare(a.getIntValue("distance"), b.getIntValue("distance")));
        List<JSONObject> all = new ArrayList<>(near);
        all.addAll(more);
        return all;
    }

    /** The business area whose id is given, searched in every city. */
    JSONObject area(String id) {
        for (JSONObject c : cities) {
            JSONArray areas = c.getJSONArray("areas");
            for (int i = 0; i < areas.size(); i++) {
                if (areas.getJSONObject(i).getString("id").equals(id)) {
                    return areas.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The square outline of an area, as "lng,lat;lng,lat;..." and as points. */
    static List<double[]> outline(JSONObject area) {
        double lat = area.getDoubleValue("lat");
        double lng = area.getDoubleValue("lng");
        double r = area.getDoubleValue("radius");
        double dLat = r / 111320d;
        double dLng = r / (111320d * Math.cos(Math.toRadians(lat)));
        List<double[]> pts = new ArrayList<>();
        pts.add(new double[]{lng - dLng, lat - dLat});
        pts.add(new double[]{lng + dLng, lat - dLat});
        pts.add(new double[]{lng + dLng, lat + dLat});
        pts.add(new double[]{lng - dLng, lat + dLat});
        return pts;
    }

    JSONObject line(long id) {
        for (JSONObject l : lines) {
            if (l.getLongValue("id") == id) {
                return l;
            }
        }
        return null;
    }
}
