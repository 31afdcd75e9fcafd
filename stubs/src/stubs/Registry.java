/*
 * Stands in for the enterprise registry at http://api.qixin007.com/APIService/enterprise/:
 * searchListPaging (form keyword, skip, appkey; 10 a page; status "200" with data.total and
 * data.items, "206" when nothing matches) and getDetailById (id). Both want a non-empty appkey.
 * The enterprises come from stubs/enterprises.json (setting stubs.enterprises), in the shape of
 * bean/hh/HHEnterpriseInfoBean's data; answers are in the shapes of bean/hh.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StubServer.Req;
import stubs.StubServer.Resp;

final class Registry {

    private static final int PAGE = 10;

    private final List<JsonObject> m_items = new ArrayList<>();

    Registry(String enterprisesFile) {
        for (JsonElement e : StubServer.readJson(enterprisesFile).getAsJsonArray("items")) {
            m_items.add(e.getAsJsonObject());
        }
    }

    Resp handle(Req req) {
        // Any non-empty appkey is accepted here; the real registry checks the key itself rather
        // than only whether one was sent.
        if (req.field("appkey").isEmpty()) {
            return answer("101", "appkey不能为空", null);
        }
        if (req.path.endsWith("/searchListPaging")) {
            String keyword = req.field("keyword").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (JsonObject o : m_items) {
                if (!keyword.isEmpty() && o.get("name").getAsString().contains(keyword)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    for (String key : new String[]{"id", "name", "oper_name", "start_date"}) {
                        item.put(key, o.get(key).getAsString());
                    }
                    found.add(item);
                }
            }
            if (found.isEmpty()) {
                return answer("206", "查询无结果", null);
            }
            int skip;
            try {
                skip = Math.max(0, Integer.parseInt(req.field("skip").trim()));
            } catch (NumberFormatException e) {
                skip = 0;
            }
            int from = Math.min(skip, found.size());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", found.size());
            data.put("items", new ArrayList<>(found.subList(from, Math.min(found.size(), from + PAGE))));
            return answer("200", "查询成功", data);
        }
        if (req.path.endsWith("/getDetailById")) {
            for (JsonObject o : m_items) {
                if (o.get("id").getAsString().equals(req.field("id"))) {
                    return answer("200", "查询成功", o);
                }
            }
            return answer("206", "查询无结果", null);
        }
        return Resp.notFound();
    }

    private static Resp answer(String status, String message, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", status);
        a.put("message", message);
        a.put("data", data);
        return Resp.json(a);
    }
}
