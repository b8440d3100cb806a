// Stands in for the app's backend API logic (each method_name posted to AppConstants.apiUrl), answering from data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The backend's data and state: categories, statuses with their counts, likes and favourites per user, contact messages, uploads. */
class BackendData {
    static final int PAGE_SIZE = 6;
    static final int HOME_SLIDER_SIZE = 5, HOME_PORTRAIT_SIZE = 10, HOME_CATEGORY_SIZE = 6, RELATED_SIZE = 10;
    private static final String[] MEDIA_KEYS = {"video_url", "status_thumbnail_b", "status_thumbnail_s"};

    /** A refused request; the server answers it as {"status": "-1", "message": ...}. */
    static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    private final JsonObject data;
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> statuses = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    final List<JsonObject> contactMessages = new ArrayList<>();
    final List<JsonObject> uploads = new ArrayList<>();
    final Path uploadDir;
    private final String mediaBase;

    BackendData(String dataFile, String mediaBase) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonArray("categories").forEach(e -> categories.add(e.getAsJsonObject()));
        data.getAsJsonArray("statuses").forEach(e -> statuses.add(e.getAsJsonObject()));
        uploadDir = Files.createTempDirectory("backend-uploads");
        this.mediaBase = mediaBase;
    }

    /** Answers one decoded request; the result goes under the reply's "data" key. */
    synchronized JsonElement handle(JsonObject req, Map<String, Path> files) throws ApiError {
        String method = need(req, "method_name");
        String user = opt(req, "user_id", "0");
        Set<String> langs = langs(req.get("lang_ids"));
        switch (method) {
            case "app_settings": {
                JsonObject o = data.getAsJsonObject("app_settings").deepCopy();
                o.addProperty("success", "1");
                return o;
            }
            case "home": {
                List<JsonObject> slider = filter(null, "", null, langs);
                slider.sort(Comparator.comparingInt((JsonObject s) -> s.get("total_viewer").getAsInt()).reversed());
                JsonObject o = new JsonObject();
                o.add("slider_status", items(first(slider, HOME_SLIDER_SIZE), user));
                o.add("portrait_status", items(first(filter(null, "Portrait", null, langs), HOME_PORTRAIT_SIZE), user));
                return o;
            }
            case "home_cat_list":
                return categories(langs, HOME_CATEGORY_SIZE);
            case "cat_list":
                return categories(langs, Integer.MAX_VALUE);
            case "landscape_status":
                return items(page(filter(null, "Landscape", null, langs), req), user);
            case "status_by_cat_id":
                return items(page(filter(need(req, "cat_id"), opt(req, "filter_value", ""), null, langs), req), user);
            case "search_status":
                return items(page(filter(null, opt(req, "filter_value", ""), need(req, "search_text"), langs), req), user);
            case "single_status":
                return single(status(need(req, "status_id")), user, langs);
            case "single_status_download": {
                JsonObject s = status(need(req, "post_id"));
                JsonObject o = reply("Download counted");
                o.addProperty("total_download", String.valueOf(add(s, "total_download", 1)));
                return o;
            }
            case "single_status_view_count": {
                JsonObject s = status(need(req, "post_id"));
                JsonObject o = reply("View counted");
                o.addProperty("total_viewer", String.valueOf(add(s, "total_viewer", 1)));
                return o;
            }
            case "user_status_like": {
                JsonObject s = status(need(req, "post_id"));
                boolean liked = toggle(likes, s, need(req, "user_id"));
                JsonObject o = reply(liked ? "You liked this status" : "You unliked this status");
                o.addProperty("activity_status", liked ? "1" : "0");
                o.addProperty("total_likes", String.valueOf(add(s, "total_likes", liked ? 1 : -1)));
                return o;
            }
            case "status_favourite": {
                JsonObject s = status(need(req, "post_id"));
                boolean favourite = toggle(favourites, s, need(req, "user_id"));
                JsonObject o = reply(favourite ? "Added to favourites" : "Removed from favourites");
                o.addProperty("is_favourite", String.valueOf(favourite));
                return o;
            }
            case "get_contact":
                return data.getAsJsonArray("contacts").deepCopy();
            case "user_contact_us": {
                JsonObject m = new JsonObject();
                m.addProperty("contact_email", opt(req, "contact_email", ""));
                m.addProperty("contact_name", opt(req, "contact_name", ""));
                m.addProperty("contact_msg", need(req, "contact_msg"));
                m.addProperty("contact_subject", need(req, "contact_subject"));
                contactMessages.add(m);
                return reply("Thank you, your message has been sent");
            }
            case "app_privacy_policy": {
                JsonObject o = reply("");
                o.remove("msg");
                o.addProperty("app_privacy_policy", data.get("privacy_policy").getAsString());
                return o;
            }
            case "user_video_upload": {
                JsonObject u = new JsonObject();
                for (String key : new String[]{"cat_id", "video_layout", "user_id", "video_title"}) u.addProperty(key, need(req, key));
                u.addProperty("lang_ids", opt(req, "lang_ids", ""));
                u.addProperty("video_tags", opt(req, "video_tags", ""));
                for (String part : new String[]{"video_local", "video_thumbnail"}) {
                    if (!files.containsKey(part)) throw new ApiError("Missing file: " + part);
                    u.addProperty(part, files.get(part).toString());
                }
                uploads.add(u);
                return reply("Video uploaded, it will be shown after review");
            }
            default:
                throw new ApiError("Unknown method: " + method);
        }
    }

    private static String need(JsonObject req, String key) throws ApiError {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) throw new ApiError("Missing field: " + key);
        return e.getAsString();
    }

    private static String opt(JsonObject req, String key, String fallback) {
        JsonElement e = req.get(key);
        return e == null || !e.isJsonPrimitive() ? fallback : e.getAsString();
    }

    /** lang_ids as "1,2" or [1,2]; empty or missing means every language. */
    private static Set<String> langs(JsonElement e) {
        Set<String> set = new HashSet<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> set.add(x.getAsString().trim()));
        else if (e != null && e.isJsonPrimitive()) set.addAll(Arrays.asList(e.getAsString().split("\\s*,\\s*")));
        set.remove("");
        return set;
    }

    private static boolean inLanguages(JsonObject o, Set<String> langs) {
        if (langs.isEmpty()) return true;
        for (String l : o.get("lang").getAsString().split("\\s*,\\s*")) if (langs.contains(l)) return true;
        return false;
    }

    /** Statuses in data order; a null or empty criterion matches all. Text matches the title or category name. */
    private List<JsonObject> filter(String catId, String layout, String text, Set<String> langs) {
        List<JsonObject> out = new ArrayList<>();
        String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        for (JsonObject s : statuses) {
            if (catId != null && !catId.equals(s.get("cat_id").getAsString())) continue;
            if (layout != null && !layout.isEmpty() && !layout.equalsIgnoreCase(s.get("status_layout").getAsString())) continue;
            if (!needle.isEmpty() && !s.get("status_title").getAsString().toLowerCase(Locale.ROOT).contains(needle)
                    && !categoryName(s).toLowerCase(Locale.ROOT).contains(needle)) continue;
            if (inLanguages(s, langs)) out.add(s);
        }
        return out;
    }

    private static List<JsonObject> first(List<JsonObject> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    /** Page "page" (from 1) of PAGE_SIZE items; past the end an empty list. */
    private static List<JsonObject> page(List<JsonObject> list, JsonObject req) throws ApiError {
        int page;
        try {
            page = req.has("page") ? req.get("page").getAsInt() : 1;
        } catch (RuntimeException e) {
            throw new ApiError("Bad page: " + req.get("page"));
        }
        if (page < 1) throw new ApiError("Bad page: " + page);
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
    }

    private JsonArray categories(Set<String> langs, int limit) {
        JsonArray out = new JsonArray();
        for (JsonObject c : categories) {
            if (out.size() >= limit || !inLanguages(c, langs)) continue;
            JsonObject o = new JsonObject();
            for (String key : new String[]{"cid", "category_name", "start_color", "end_color"}) o.add(key, c.get(key));
            o.addProperty("category_image", media(c.get("category_image").getAsString()));
            o.addProperty("category_image_thumb", media(c.get("category_image_thumb").getAsString()));
            out.add(o);
        }
        return out;
    }

    private JsonObject category(JsonObject status) {
        for (JsonObject c : categories) if (c.get("cid").getAsString().equals(status.get("cat_id").getAsString())) return c;
        return null;
    }

    private String categoryName(JsonObject status) {
        JsonObject c = category(status);
        return c == null ? "" : c.get("category_name").getAsString();
    }

    private String media(String file) {
        return file.isEmpty() || file.startsWith("http") ? file : mediaBase + file;
    }

    private JsonObject status(String id) throws ApiError {
        for (JsonObject s : statuses) if (s.get("id").getAsString().equals(id)) return s;
        throw new ApiError("No status with id " + id);
    }

    /** One status as the app reads it: every value a string, media as full URLs, like/favourite as seen by the user. */
    private JsonObject item(JsonObject s, String user) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) if (!e.getKey().equals("lang")) o.addProperty(e.getKey(), e.getValue().getAsString());
        for (String key : MEDIA_KEYS) o.addProperty(key, media(s.get(key).getAsString()));
        JsonObject c = category(s);
        o.addProperty("category_name", categoryName(s));
        o.addProperty("category_image", c == null ? "" : media(c.get("category_image").getAsString()));
        o.addProperty("already_like", String.valueOf(likes.getOrDefault(s.get("id").getAsString(), Set.of()).contains(user)));
        o.addProperty("is_favourite", String.valueOf(favourites.getOrDefault(s.get("id").getAsString(), Set.of()).contains(user)));
        o.addProperty("external_link", "");
        return o;
    }

    private JsonArray items(List<JsonObject> list, String user) {
        JsonArray out = new JsonArray();
        for (JsonObject s : list) out.add(item(s, user));
        return out;
    }

    private JsonObject single(JsonObject s, String user, Set<String> langs) {
        JsonObject o = item(s, user);
        o.addProperty("success", "1");
        // the detail's own settings (ad flags, uploader, watermark) from the data file
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("single_status").entrySet()) o.addProperty(e.getKey(), e.getValue().getAsString());
        List<JsonObject> related = filter(s.get("cat_id").getAsString(), "", null, langs);
        related.remove(s);
        o.add("related", items(first(related, RELATED_SIZE), user));
        return o;
    }

    /** Flips the user's mark on the status; true when it is now set. */
    private static boolean toggle(Map<String, Set<String>> marks, JsonObject s, String user) {
        Set<String> set = marks.computeIfAbsent(s.get("id").getAsString(), k -> new HashSet<>());
        if (set.add(user)) return true;
        set.remove(user);
        return false;
    }

    private static int add(JsonObject s, String key, int delta) {
        int value = Math.max(0, s.get(key).getAsInt() + delta);
        s.addProperty(key, value);
        return value;
    }

    private static JsonObject reply(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "1");
        o.addProperty("msg", msg);
        return o;
    }
}
