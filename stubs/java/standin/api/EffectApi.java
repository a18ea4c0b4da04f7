/*
 * Stand-in for the app's backend API, for this machine only: the camera effects (effect/index). The
 * index lists the stand-in's effect catalog (EFFECTS, below) by category, at the caller's effect
 * version (effect_v, which login/fastlogin tells too). Each effect's package (res_url, res_md5) is a
 * small zip the stand-in makes from the effect's own entry, kept in the stand-in IM server's file
 * store (GET /files/KEY): one folder, named by the effect's source name, holding config.json (the
 * entry as the index lists it). The packages are made again at each request, the same each time.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class EffectApi {

    /** category id, category name, resource id, name, source name, tip, face recognition (1: yes) */
    private static final String[][] EFFECTS = {
            {"1", "热门", "1", "猫耳朵", "maoerduo", "张张嘴试试", "1"},
            {"1", "热门", "2", "小星星", "xiaoxingxing", "", "0"},
            {"2", "节日", "3", "灯笼", "denglong", "", "0"},
    };

    /** When the packages were made (ms). */
    private static final long PACKED = 1483228800000L;

    EffectApi(ApiServer s) {
        s.route("effect/index", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject category : catalog(s).values()) list.add(category);
            JsonObject index = new JsonObject();
            index.addProperty("version", c.me().effect_v);
            index.add("categories", list);
            return index;
        });
    }

    /** The catalog by category, each effect's package made and put in the file store. */
    private static Map<String, JsonObject> catalog(ApiServer s) {
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (String[] e : EFFECTS) {
            JsonObject category = categories.get(e[0]);
            if (category == null) {
                category = new JsonObject();
                category.addProperty("category_id", e[0]);
                category.addProperty("category_name", e[1]);
                category.addProperty("category_icon", "");
                category.addProperty("orderby", e[0]);
                category.add("resources", new JsonArray());
                categories.put(e[0], category);
            }
            JsonObject res = new JsonObject();
            res.addProperty("res_id", e[2]);
            res.addProperty("res_name", e[3]);
            res.addProperty("res_sourcename", e[4]);
            res.addProperty("tip", e[5]);
            res.addProperty("res_isfacerec", Integer.parseInt(e[6]));
            res.addProperty("res_type", "2D");
            res.addProperty("res_stype", 0);
            res.addProperty("res_icon", "");
            res.addProperty("res_orderby", e[2]);
            res.addProperty("res_timestamp", PACKED / 1000);
            byte[] zip = pack(e[4], res.toString());
            String key = "effect-" + e[0] + "-" + e[2] + ".zip";
            s.im.putFile(key, zip);
            res.addProperty("res_url", s.im.fileUrl(key));
            res.addProperty("res_md5", md5(zip));
            category.getAsJsonArray("resources").add(res);
        }
        return categories;
    }

    /** A zip of one folder, name, holding config.json. */
    private static byte[] pack(String name, String config) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry(name + "/"));
            zip.putNextEntry(entry(name + "/config.json"));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(PACKED);
        return e;
    }

    private static String md5(byte[] b) {
        try {
            return ApiServer.hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
