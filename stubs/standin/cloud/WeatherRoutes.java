package standin.cloud;

import java.util.Map;

import standin.cloud.Req.Reply;

/**
 * Part of the stand-in cloud server (see CloudServer): stands in for the weather web service the
 * app's WeatherManager asks (its URL is a setting, by default http://127.0.0.1:8765/weather):
 * GET /weather?lat=..&amp;lon=.. or ?q=city answers {"weather": [{"id", "main"}], "main": {"temp"}}
 * from the weather the server keeps for each place (the nearest place within a degree, or the city
 * of that name); 404 for a place it doesn't know.
 */
final class WeatherRoutes {

    private WeatherRoutes() {
    }

    static void seed(CloudServer s) {
        put(s, "Paris", 48.8566, 2.3522, 18.5, 800);
        put(s, "Tokyo", 35.6762, 139.6503, 24.0, 500);
        put(s, "Sydney", -33.8688, 151.2093, 21.0, 802);
    }

    static void put(CloudServer s, String city, double lat, double lon, double temperature, int code) {
        s.weather.removeIf(w -> city.equalsIgnoreCase((String) w.get("city")));
        String main = code / 100 == 2 ? "Thunderstorm" : code / 100 == 3 ? "Drizzle" : code / 100 == 5 ? "Rain"
                : code / 100 == 6 ? "Snow" : code / 100 == 7 ? "Mist" : code == 800 ? "Clear" : "Clouds";
        s.weather.add(Json.obj("city", city, "lat", lat, "lon", lon, "temp", temperature, "id", code, "main", main));
    }

    static Reply handle(CloudServer s, Req r) {
        if (!r.method.equals("GET")) return null;
        Map<String, Object> found = null;
        String city = r.query.get("q");
        if (city != null) {
            for (Map<String, Object> w : s.weather) if (city.equalsIgnoreCase((String) w.get("city"))) found = w;
        } else if (r.query.containsKey("lat") && r.query.containsKey("lon")) {
            double lat = Double.parseDouble(r.query.get("lat")), lon = Double.parseDouble(r.query.get("lon")), best = 1;
            for (Map<String, Object> w : s.weather) {
                double d = Math.hypot((Double) w.get("lat") - lat, (Double) w.get("lon") - lon);
                if (d <= best) {
                    best = d;
                    found = w;
                }
            }
        }
        if (found == null) return Reply.error(404, "city not found", "404");
        return Reply.ok(Json.obj("name", found.get("city"), "coord", Json.obj("lat", found.get("lat"), "lon", found.get("lon")),
                "weather", Json.list(Json.obj("id", found.get("id"), "main", found.get("main"))),
                "main", Json.obj("temp", found.get("temp"))));
    }
}
