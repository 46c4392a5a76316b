// Stand-in for the app's server: the in-memory backend behind ApiServer (device registration, PIN and
// biometric flags, on-duty days with their programs, purposes, history), seeded from server-data.json.
package com.obteren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

final class DutyStore {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter AM_PM = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US);

    /** A business refusal: answered as Success false with this message. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    private static final class Day {
        int id, emp;
        LocalDateTime start, end;
        String startRaw = "", startLat = "", startLong = "", startAddress = "", startName = "";
        String endRaw = "", endLat = "", endLong = "", endAddress = "", endName = "";
        final List<Program> programs = new ArrayList<>();
    }

    private static final class Program {
        int id, purposeId;
        LocalDateTime start, end;
        String customer = "", description = "";
        String startRaw = "", startName = "", startLat = "", startLong = "", startAddress = "";
        String endRaw = "", endName = "", endLat = "", endLong = "", endAddress = "";
    }

    private static final Program NO_PROGRAM = new Program();

    private final Map<Integer, JsonObject> employees = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> purposes = new LinkedHashMap<>();
    private final JsonObject settings;
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<Integer, String> firebaseTokens = new HashMap<>();
    private final Map<Integer, String> pins = new HashMap<>();
    private final Set<Integer> fingerprint = new HashSet<>();
    private final Set<Integer> face = new HashSet<>();
    private final Map<Integer, Day> days = new LinkedHashMap<>();
    private int nextDayId = 1, nextProgramId = 1;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    DutyStore(JsonObject seed) {
        seed.getAsJsonArray("employees").forEach(e -> employees.put(e.getAsJsonObject().get("EMP_ID").getAsInt(), e.getAsJsonObject()));
        seed.getAsJsonArray("purposes").forEach(p -> purposes.put(p.getAsJsonObject().get("PURPOSE_ID").getAsInt(), p.getAsJsonObject()));
        settings = seed.getAsJsonObject("settings");
        routes.put("BarCode/InsertDevice", this::insertDevice);
        routes.put("BarCode/VerifyDeviceID", this::verifyDevice);
        routes.put("BarCode/UserDetails", this::userDetails);
        routes.put("BarCode/InsertPin", this::insertPin);
        routes.put("BarCode/InsertFaceandFinger", this::insertFaceAndFinger);
        routes.put("BarCode/RecentODDetails", this::recentDay);
        routes.put("Program/ODDetails", this::dutyDay);
        routes.put("Program/ODProgramDetails", this::program);
        routes.put("Program/GetPurposeDetails", this::purposeList);
        routes.put("Program/GetEmployeeODHistory", req -> history(employee(req, "EMP_ID"), null, null));
        routes.put("Program/GetODDetailsbyDate", this::historyByDate);
    }

    boolean handles(String route) {
        return routes.containsKey(route);
    }

    synchronized JsonObject call(String route, JsonObject request) {
        try {
            return routes.get(route).apply(request);
        } catch (Refusal r) {
            return refusal(r.getMessage());
        }
    }

    // ---- endpoints -------------------------------------------------------------------------------------

    private JsonObject insertDevice(JsonObject req) {
        int emp = employee(req, "Emp_ID", "Invalid employee QR code");
        List<String> ids = new ArrayList<>();
        JsonElement list = req.get("EmpDeviceNumber");
        if (list != null && list.isJsonArray()) {
            for (JsonElement item : list.getAsJsonArray()) {
                String id = item.isJsonObject() ? text(item.getAsJsonObject(), "Emp_Device_ID") : "";
                if (!id.isEmpty()) ids.add(id);
            }
        }
        if (ids.isEmpty()) throw new Refusal("No device id was given (EmpDeviceNumber)");
        ids.forEach(id -> devices.put(id, emp));
        firebaseTokens.put(emp, text(req, "Firebase_Token"));
        return nulls(ok("Device registered successfully"), "Data", "Data1");
    }

    private JsonObject verifyDevice(JsonObject req) {
        String device = text(req, "Emp_Device_ID");
        Integer emp = devices.get(device);
        if (emp == null) {
            return verifyRefusal(device.isEmpty() ? "Emp_Device_ID is required" : "This device is not registered, please scan your QR code");
        }
        LocalDate date;
        try {
            date = text(req, "Date").isEmpty() ? LocalDate.now() : date(req, "Date");
        } catch (Refusal r) {
            return verifyRefusal(r.getMessage());
        }
        if (!text(req, "Firebase_Token").isEmpty()) firebaseTokens.put(emp, text(req, "Firebase_Token"));
        autoCheckOut(emp);
        Day open = openDay(emp);
        JsonObject answer = ok("Device verified");
        answer.addProperty("Emp_ID", String.valueOf(emp));
        answer.addProperty("On_duty_master_ID", open == null ? 0 : open.id);
        answer.add("UserDetails", array(employees.get(emp).deepCopy()));
        answer.add("settings", array(settings.deepCopy()));
        answer.addProperty("AuthenticationPin", pins.getOrDefault(emp, ""));
        JsonObject pinStatus = new JsonObject();
        pinStatus.addProperty("AUTH_PIN", pins.containsKey(emp));
        pinStatus.addProperty("FINGER_PRINT", fingerprint.contains(emp));
        pinStatus.addProperty("FACE_RECOGNITION", face.contains(emp));
        answer.add("PinStatus", pinStatus);
        Day day = daysNewestFirst(emp).stream().filter(d -> d.start.toLocalDate().equals(date)).findFirst().orElse(null);
        if (day == null) return nulls(answer, "ODStatus", "ODDetails");
        JsonObject status = new JsonObject();
        Program last = day.programs.isEmpty() ? null : day.programs.get(day.programs.size() - 1);
        status.addProperty("OD_STARTED", true);
        status.addProperty("PROGRAM_STARTED", last != null);
        status.addProperty("PROGRAM_ENDED", last != null && last.end != null);
        status.addProperty("OD_ENDED", day.end != null);
        answer.add("ODStatus", status);
        JsonArray details = new JsonArray();
        for (Program p : programsNewestFirst(day)) {
            JsonObject o = new JsonObject();
            o.addProperty("ON_DUTY_MASTER_ID", day.id);
            o.addProperty("ON_DUTY_PROGRAM_ID", p.id);
            o.addProperty("OD_START_TIME", format(day.start, HMS));
            o.addProperty("START_PROGRAM_TIME", format(p.start, HMS));
            o.addProperty("END_PROGRAM_TIME", format(p.end, HMS));
            o.addProperty("OD_END_TIME", format(day.end, HMS));
            o.addProperty("START_PROGRAM_LOCATION_LAT", p.startLat);
            o.addProperty("START_PROGRAM_LOCATION_LONG", p.startLong);
            details.add(o);
        }
        answer.add("ODDetails", details);
        return answer;
    }

    private JsonObject verifyRefusal(String message) {
        JsonObject answer = nulls(refusal(message), "Emp_ID", "On_duty_master_ID", "UserDetails", "AuthenticationPin", "PinStatus");
        answer.add("settings", array(settings.deepCopy()));
        return nulls(answer, "ODStatus", "ODDetails");
    }

    private JsonObject userDetails(JsonObject req) {
        int emp = employee(req, "EMP_ID");
        JsonObject answer = nulls(ok("User details found"), "Data1");
        answer.add("Data", array(employees.get(emp).deepCopy()));
        return answer;
    }

    private JsonObject insertPin(JsonObject req) {
        int emp = employee(req, "Emp_ID");
        String pin = text(req, "Auth_Pin");
        if (pin.isEmpty()) throw new Refusal("Auth_Pin is required");
        pins.put(emp, pin);
        return ok("PIN saved successfully");
    }

    private JsonObject insertFaceAndFinger(JsonObject req) {
        int emp = employee(req, "Emp_id");
        String type = text(req, "type"), active = text(req, "Active");
        boolean finger = type.equalsIgnoreCase("Finger");
        if (!finger && !type.equalsIgnoreCase("Face")) throw new Refusal("type must be \"Finger\" or \"Face\"");
        if (!active.equals("1") && !active.equals("0")) throw new Refusal("Active must be \"1\" or \"0\"");
        Set<Integer> flags = finger ? fingerprint : face;
        if (active.equals("1")) flags.add(emp); else flags.remove(emp);
        return ok((finger ? "Fingerprint" : "Face recognition") + (active.equals("1") ? " enabled" : " disabled") + " successfully");
    }

    private JsonObject dutyDay(JsonObject req) {
        String type = text(req, "Type");
        int emp = employee(req, "EMP_ID");
        if (type.equalsIgnoreCase("ODStartTime")) {
            autoCheckOut(emp);
            Day open = openDay(emp);
            if (open != null) return dayAnswer(open, "On duty already started", true, type);
            Day day = new Day();
            day.emp = emp;
            day.start = time(req, "On_Start_Time");
            day.startRaw = text(req, "On_Start_Time");
            day.startLat = text(req, "On_Start_Location_Lat");
            day.startLong = text(req, "On_Start_Location_Long");
            day.startAddress = text(req, "On_Start_Location_Address");
            day.startName = text(req, "On_Start_Location_Name");
            day.id = nextDayId++;
            days.put(day.id, day);
            return dayAnswer(day, "On duty started successfully", false, type);
        }
        if (type.equalsIgnoreCase("ODEndTime")) {
            Day day = ownDay(emp, req);
            if (day.end != null) throw new Refusal("On duty " + day.id + " has already ended");
            LocalDateTime end = time(req, "OD_End_Time");
            LocalDateTime latest = day.programs.stream().map(p -> p.end != null ? p.end : p.start)
                    .max(Comparator.naturalOrder()).orElse(day.start);
            if (end.isBefore(latest)) throw new Refusal("OD_End_Time is before the duty day's last recorded time");
            endDay(day, end, text(req, "OD_End_Time"), text(req, "OD_End_Location_Lat"), text(req, "OD_End_Location_long"),
                    text(req, "OD_End_Location_Address"), text(req, "OD_End_Location_Name"));
            return dayAnswer(day, "On duty ended successfully", false, type);
        }
        throw new Refusal("Type must be \"ODStartTime\" or \"ODEndTime\"");
    }

    private JsonObject dayAnswer(Day day, String message, boolean alreadyOpen, String type) {
        JsonObject answer = ok(message);
        answer.addProperty("Emp_ID", String.valueOf(day.emp));
        answer.addProperty("On_duty_master_ID", day.id);
        answer.addProperty("ON_DUTY_PROGRAM_ID", 0);
        answer.addProperty("ODStartTime", day.start.format(AM_PM));
        answer.addProperty("IsProgramStatus", alreadyOpen);
        JsonObject data = new JsonObject();
        data.addProperty("Emp_ID", day.emp);
        data.addProperty("On_duty_master_ID", day.id);
        data.addProperty("On_Start_Time", day.startRaw);
        data.addProperty("On_Start_Location_Name", day.startName);
        data.addProperty("On_Start_Location_Address", day.startAddress);
        data.addProperty("On_Start_Location_Lat", day.startLat);
        data.addProperty("On_Start_Location_Long", day.startLong);
        if (day.end != null) {
            data.addProperty("OD_End_Time", day.endRaw);
            data.addProperty("OD_End_Location_Name", day.endName);
            data.addProperty("OD_End_Location_Address", day.endAddress);
            data.addProperty("OD_End_Location_Lat", day.endLat);
            data.addProperty("OD_End_Location_long", day.endLong);
        }
        data.addProperty("Type", type);
        data.addProperty("Created_Date", day.start.format(DATE));
        answer.add("Data", data);
        return nulls(answer, "Data1", "ODStatus", "ODDetails");
    }

    private JsonObject program(JsonObject req) {
        String type = text(req, "Type");
        int emp = employee(req, "EMP_ID");
        Day day = ownDay(emp, req);
        Program p;
        if (type.equalsIgnoreCase("ProgramStart")) {
            if (day.end != null) throw new Refusal("On duty " + day.id + " has already ended");
            Program running = running(day);
            if (running != null) throw new Refusal("Program " + running.id + " is still running, end it first");
            int purpose = number(req, "Purpose_ID");
            if (!purposes.containsKey(purpose)) throw new Refusal("Unknown Purpose_ID " + purpose);
            LocalDateTime start = time(req, "Start_Program_Time");
            if (start.isBefore(day.start)) throw new Refusal("Start_Program_Time is before the duty day started");
            p = new Program();
            p.purposeId = purpose;
            p.start = start;
            p.startRaw = text(req, "Start_Program_Time");
            p.startName = text(req, "Start_Program_Location_Name");
            p.startLat = text(req, "Start_Program_Location_Lat");
            p.startLong = text(req, "Start_Program_Location_Long");
            p.startAddress = text(req, "Start_Program_Location_Address");
            p.customer = text(req, "Customer");
            p.description = text(req, "Purpose_Description");
            p.id = nextProgramId++;
            day.programs.add(p);
        } else if (type.equalsIgnoreCase("ProgramEnd")) {
            int id = number(req, "ON_DUTY_PROGRAM_ID");
            p = day.programs.stream().filter(x -> x.id == id).findFirst()
                    .orElseThrow(() -> new Refusal("Unknown ON_DUTY_PROGRAM_ID " + id + " for on duty " + day.id));
            if (p.end != null) throw new Refusal("Program " + id + " has already ended");
            LocalDateTime end = time(req, "End_Program_Time");
            if (end.isBefore(p.start)) throw new Refusal("End_Program_Time is before the program started");
            p.end = end;
            p.endRaw = text(req, "End_Program_Time");
            p.endName = text(req, "End_Program_Location_Name");
            p.endLat = text(req, "End_Program_Location_Lat");
            p.endLong = text(req, "End_Program_Location_Long");
            p.endAddress = text(req, "End_Program_Location_Address");
        } else {
            throw new Refusal("Type must be \"ProgramStart\" or \"ProgramEnd\"");
        }
        JsonObject answer = ok(p.end == null ? "Program started successfully" : "Program ended successfully");
        answer.addProperty("Emp_ID", String.valueOf(emp));
        answer.addProperty("On_duty_master_ID", day.id);
        answer.addProperty("ON_DUTY_PROGRAM_ID", p.id);
        answer.addProperty("ODStartTime", day.start.format(AM_PM));
        answer.addProperty("IsProgramStatus", false);
        JsonObject data = new JsonObject();
        data.addProperty("Emp_ID", emp);
        data.addProperty("On_duty_master_ID", day.id);
        data.addProperty("ON_DUTY_PROGRAM_ID", p.id);
        data.addProperty("Purpose_ID", p.purposeId);
        data.addProperty("Customer", p.customer);
        data.addProperty("Purpose_Description", p.description);
        data.addProperty("Start_Program_Time", p.startRaw);
        data.addProperty("Start_Program_Location_Name", p.startName);
        data.addProperty("End_Program_Time", p.endRaw);
        data.addProperty("End_Program_Location_Name", p.endName);
        data.addProperty("Type", type);
        answer.add("Data", data);
        return nulls(answer, "Data1", "ODStatus", "ODDetails");
    }

    private JsonObject purposeList(JsonObject req) {
        JsonArray list = new JsonArray();
        purposes.forEach((id, p) -> {
            JsonObject o = new JsonObject();
            o.addProperty("PURPOSE_ID", id);
            o.addProperty("purpose_name", text(p, "purpose_name"));
            list.add(o);
        });
        JsonObject answer = ok(list.size() + " purposes found");
        answer.add("Data", list);
        return answer;
    }

    private JsonObject historyByDate(JsonObject req) {
        int emp = employee(req, "Emp_ID");
        LocalDate from = date(req, "FromDate"), to = date(req, "ToDate");
        if (from.isAfter(to)) throw new Refusal("FromDate is after ToDate");
        return history(emp, from, to);
    }

    private JsonObject history(int emp, LocalDate from, LocalDate to) {
        autoCheckOut(emp);
        LocalDateTime now = LocalDateTime.now();
        JsonArray rows = new JsonArray();
        for (Day d : daysNewestFirst(emp)) {
            LocalDate date = d.start.toLocalDate();
            if (from != null && (date.isBefore(from) || date.isAfter(to))) continue;
            for (Program p : programsNewestFirst(d)) {
                JsonObject r = new JsonObject();
                r.addProperty("CREATED_DATE", date.format(DATE));
                r.addProperty("OD_START_TIME", format(d.start, HM));
                r.addProperty("OD_END_TIME", format(d.end, HM));
                r.addProperty("OD_DURATION", duration(d.start, d.end, now));
                r.addProperty("START_PROGRAM_TIME", format(p.start, HM));
                r.addProperty("END_PROGRAM_TIME", format(p.end, HM));
                r.addProperty("PROGRAM_DURATION", duration(p.start, p.end, now));
                r.addProperty("OD_START_LOCATION_NAME", d.startName);
                r.addProperty("OD_START_LOCATION_ADDRESS", d.startAddress);
                r.addProperty("OD_END_LOCATION_NAME", d.endName);
                r.addProperty("START_PROGRAM_LOCATION_NAME", p.startName);
                r.addProperty("START_PROGRAM_LOCATION_ADDRESS", p.startAddress);
                r.addProperty("START_PROGRAM_LOCATION_LAT", p.startLat);
                r.addProperty("START_PROGRAM_LOCATION_LONG", p.startLong);
                r.addProperty("END_PROGRAM_LOCATION_NAME", p.endName);
                r.addProperty("PURPOSE_DESCRIPTION", p.description);
                r.addProperty("CUSTOMER", p.customer);
                JsonObject purpose = purposes.get(p.purposeId);
                r.add("color", purpose != null && purpose.has("color") ? purpose.get("color") : JsonNull.INSTANCE);
                rows.add(r);
            }
        }
        JsonObject answer = ok(rows.size() == 0 ? "No on duty history found" : rows.size() + " history rows found");
        answer.add("Data", rows);
        return answer;
    }

    private JsonObject recentDay(JsonObject req) {
        int emp = employee(req, "EMP_ID");
        autoCheckOut(emp);
        List<Day> mine = daysNewestFirst(emp);
        if (mine.isEmpty()) throw new Refusal("No on duty record found");
        Day d = mine.get(0);
        LocalDateTime now = LocalDateTime.now();
        JsonObject data = new JsonObject();
        data.addProperty("created_date", d.start.format(DATE));
        data.addProperty("ODDuration", duration(d.start, d.end, now));
        data.addProperty("OnDuty", d.id);
        data.addProperty("OD_Start_Time", format(d.start, HM));
        data.addProperty("OD_Start_Location_Name", d.startName);
        data.addProperty("OD_Start_Location_Lat", d.startLat);
        data.addProperty("OD_Start_Location_Long", d.startLong);
        data.addProperty("OD_Start_Location_Address", d.startAddress);
        data.addProperty("OD_End_Time", format(d.end, HM));
        data.addProperty("OD_End_Location_Name", d.endName);
        data.addProperty("OD_End_Location_Lat", d.endLat);
        data.addProperty("OD_End_Location_Long", d.endLong);
        data.addProperty("OD_End_Location_Address", d.endAddress);
        JsonArray programs = new JsonArray();
        for (Program p : d.programs) {
            JsonObject o = new JsonObject();
            JsonObject purpose = purposes.get(p.purposeId);
            o.addProperty("ProgramDetails", purpose == null ? "" : text(purpose, "purpose_name"));
            o.addProperty("Start_Program_Time", format(p.start, HM));
            o.addProperty("Start_Program_Location_Name", p.startName);
            o.addProperty("Start_Program_Location_Lat", p.startLat);
            o.addProperty("Start_Program_Location_Long", p.startLong);
            o.addProperty("Start_Program_Location_Address", p.startAddress);
            o.addProperty("Purpose_id", p.purposeId);
            o.addProperty("Customer", p.customer);
            o.addProperty("Purpose_Description", p.description);
            o.addProperty("End_Program_Time", format(p.end, HM));
            o.addProperty("End_Program_Location_Name", p.endName);
            o.addProperty("End_Program_Location_Lat", p.endLat);
            o.addProperty("End_Program_Location_Long", p.endLong);
            o.addProperty("End_Program_Location_Address", p.endAddress);
            o.addProperty("Program_Duration", duration(p.start, p.end, now));
            programs.add(o);
        }
        data.add("ProgramDetails", programs);
        JsonObject answer = ok("Recent on duty details found");
        answer.addProperty("Emp_ID", String.valueOf(emp));
        answer.addProperty("On_duty_master_ID", d.id);
        answer.addProperty("ON_DUTY_PROGRAM_ID", d.programs.isEmpty() ? 0 : d.programs.get(d.programs.size() - 1).id);
        answer.add("Data", data);
        return answer;
    }

    // ---- state helpers ---------------------------------------------------------------------------------

    private List<Day> daysNewestFirst(int emp) {
        return days.values().stream().filter(d -> d.emp == emp)
                .sorted(Comparator.comparing((Day d) -> d.start).thenComparingInt(d -> d.id).reversed()).toList();
    }

    /** A day's programs, newest first; a day without programs gives one empty program. */
    private static List<Program> programsNewestFirst(Day day) {
        List<Program> list = new ArrayList<>(day.programs);
        Collections.reverse(list);
        return list.isEmpty() ? List.of(NO_PROGRAM) : list;
    }

    /** The auto check-out: a day open for the AutoCheckOutTime hours (settings) ends at its start + those hours. */
    private void autoCheckOut(int emp) {
        Day open = openDay(emp);
        if (open == null) return;
        LocalDateTime end = open.start.plusHours(Long.parseLong(text(settings, "AutoCheckOutTime")));
        if (!end.isAfter(LocalDateTime.now())) endDay(open, end, end.format(STAMP), "", "", "", "");
    }

    /** Ends the day, and a program still running with it, at the given time and place. */
    private static void endDay(Day day, LocalDateTime end, String raw, String lat, String lng, String address, String name) {
        Program running = running(day);
        day.end = end;
        day.endRaw = raw;
        day.endLat = lat;
        day.endLong = lng;
        day.endAddress = address;
        day.endName = name;
        if (running != null) {
            running.end = end;
            running.endRaw = raw;
            running.endName = name;
            running.endLat = lat;
            running.endLong = lng;
            running.endAddress = address;
        }
    }

    private Day openDay(int emp) {
        return days.values().stream().filter(d -> d.emp == emp && d.end == null).findFirst().orElse(null);
    }

    private Day ownDay(int emp, JsonObject req) {
        int id = number(req, "On_duty_master_ID");
        Day day = days.get(id);
        if (day == null || day.emp != emp) throw new Refusal("Unknown On_duty_master_ID " + id + " for employee " + emp);
        return day;
    }

    private static Program running(Day day) {
        return day.programs.stream().filter(p -> p.end == null).findFirst().orElse(null);
    }

    private int employee(JsonObject req, String name) {
        return employee(req, name, "Unknown employee " + text(req, name));
    }

    private int employee(JsonObject req, String name, String unknownMessage) {
        int id = number(req, name);
        if (!employees.containsKey(id)) throw new Refusal(unknownMessage);
        return id;
    }

    // ---- JSON and time helpers ---------------------------------------------------------------------------

    static JsonObject refusal(String message) {
        return answer(false, message, 1);
    }

    private static JsonObject ok(String message) {
        return answer(true, message, 0);
    }

    private static JsonObject answer(boolean success, String message, int errorCode) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Message", message);
        o.addProperty("ErrorCode", errorCode);
        return o;
    }

    private static JsonObject nulls(JsonObject o, String... names) {
        for (String name : names) o.add(name, JsonNull.INSTANCE);
        return o;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray a = new JsonArray();
        a.add(element);
        return a;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static int number(JsonObject req, String name) {
        String s = text(req, name);
        if (s.isEmpty()) throw new Refusal(name + " is required");
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Refusal("Invalid " + name + ": " + s);
        }
    }

    private static LocalDateTime time(JsonObject req, String name) {
        String s = text(req, name);
        try {
            return LocalDateTime.parse(s, STAMP);
        } catch (DateTimeParseException e) {
            throw new Refusal(s.isEmpty() ? name + " is required (yyyy-MM-dd HH:mm:ss)" : "Invalid " + name + ": " + s);
        }
    }

    private static LocalDate date(JsonObject req, String name) {
        String s = text(req, name);
        try {
            return LocalDate.parse(s, DATE);
        } catch (DateTimeParseException e) {
            throw new Refusal(s.isEmpty() ? name + " is required (yyyy-MM-dd)" : "Invalid " + name + ": " + s);
        }
    }

    private static String format(LocalDateTime t, DateTimeFormatter f) {
        return t == null ? "" : t.format(f);
    }

    /** "HH:mm:ss" from start to end (or to now while still running); "" without a start. */
    private static String duration(LocalDateTime start, LocalDateTime end, LocalDateTime now) {
        if (start == null) return "";
        long s = Math.max(0, Duration.between(start, end != null ? end : now).getSeconds());
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
