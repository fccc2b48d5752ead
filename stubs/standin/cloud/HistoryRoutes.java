package standin.cloud;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

import standin.cloud.Model.Account;
import standin.cloud.Model.Device;
import standin.cloud.Req.Reply;

/**
 * Part of the stand-in cloud server (see CloudServer): history values, from the records it keeps
 * per device state (meter readings of the consumption sensors, diagnostic codes, and every state
 * an execution or the device changed). Plain history gives the records of a period; stacked history
 * gives, for each hour (HOURLY), day (DAILY, UNKNOWN), month (MONTHLY) or year (ANNUALLY) of the
 * period, the last reading up to its end (the meters are cumulative).
 */
final class HistoryRoutes {

    private HistoryRoutes() {
    }

    static Reply handle(CloudServer s, Req r) {
        Account a = r.account;
        if (r.is("GET", "history/values/*/*/*/*/*") || r.is("GET", "history/stackedValues/*/*/*/*/*")) {
            Device d = a.device(r.arg(1));
            if (d == null) return Reply.notFound("device " + r.arg(1));
            long from = Long.parseLong(r.arg(3)), to = Long.parseLong(r.arg(4));
            return Reply.ok(r.path.get(1).equals("values") ? values(a, d, r.arg(2), from, to)
                    : stacked(a, d, r.arg(2), r.arg(0), from, to));
        }
        if (r.is("GET", "history/allStatesValues/*/*/*/*") || r.is("GET", "history/allStatesStackedValues/*/*/*/*")) {
            Device d = a.device(r.arg(1));
            if (d == null) return Reply.notFound("device " + r.arg(1));
            long from = Long.parseLong(r.arg(2)), to = Long.parseLong(r.arg(3));
            List<Object> list = new ArrayList<>();
            for (String key : a.history.keySet()) {
                if (!key.startsWith(d.url + " ")) continue;
                String state = key.substring(d.url.length() + 1);
                list.add(r.path.get(1).equals("allStatesValues") ? values(a, d, state, from, to)
                        : stacked(a, d, state, r.arg(0), from, to));
            }
            return Reply.ok(list);
        }
        return null;
    }

    private static String unit(String state) {
        return state.equals(Seed.CONSUMPTION_STATE) ? "Wh" : "";
    }

    private static Map<String, Object> values(Account a, Device d, String state, long from, long to) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, String> e : a.history(d.url, state).subMap(from, true, to, true).entrySet()) {
            list.add(Json.obj("value", e.getValue(), "when", e.getKey()));
        }
        return Json.obj("historyValues", list, "historizationMethod", 0, "stateName", state, "deviceUnit", unit(state));
    }

    private static Map<String, Object> stacked(Account a, Device d, String state, String type, long from, long to) {
        NavigableMap<Long, String> records = a.history(d.url, state);
        List<Object> list = new ArrayList<>();
        if (!records.isEmpty()) {
            int field = type.equals("ANNUALLY") ? Calendar.YEAR : type.equals("MONTHLY") ? Calendar.MONTH
                    : type.equals("HOURLY") ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(from, records.firstKey()));
            c.set(Calendar.MILLISECOND, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            if (field != Calendar.HOUR_OF_DAY) c.set(Calendar.HOUR_OF_DAY, 0);
            if (field == Calendar.MONTH || field == Calendar.YEAR) c.set(Calendar.DAY_OF_MONTH, 1);
            if (field == Calendar.YEAR) c.set(Calendar.MONTH, Calendar.JANUARY);
            while (c.getTimeInMillis() <= to) {
                long start = c.getTimeInMillis();
                c.add(field, 1);
                Map.Entry<Long, String> last = records.floorEntry(Math.min(c.getTimeInMillis() - 1, to));
                if (last == null) continue;
                double value;
                try {
                    value = Double.parseDouble(last.getValue());
                } catch (NumberFormatException e) {
                    continue;
                }
                int samples = records.subMap(start, true, c.getTimeInMillis(), false).size();
                list.add(Json.obj("when", start, "values", Json.list(value), "minValues", Json.list(value),
                        "maxValues", Json.list(value), "samples", Json.list(samples)));
            }
        }
        return Json.obj("stackedHistoryValues", list, "stackLevels", Json.list(d.controllableName), "deviceCounts", Json.list(1),
                "historizationMethod", 0, "stateName", state, "deviceUnit", unit(state));
    }
}
