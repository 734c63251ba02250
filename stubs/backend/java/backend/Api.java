// Stand-in for the app's backend (the real server cannot be had): base of the ten controllers,
// one per /api/<controller>/ path, with paging and upload helpers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

abstract class Api {
    final Store st;

    Api(Store st) {
        this.st = st;
    }

    /** Answers the envelope's data (JsonElement, String, Number or null); unknown methods throw 404. */
    abstract Object call(String method, Req r) throws IOException;

    static BackendServer.ApiError fail(String msg) {
        return new BackendServer.ApiError(500, msg);
    }

    static BackendServer.ApiError unknown() {
        return new BackendServer.ApiError(404, "接口不存在");
    }

    /** Slices list by the request's page (from 0) and pageSize (default 10). */
    static <T> List<T> page(List<T> list, Req r) {
        int size = r.pageSize();
        int from = Math.min(list.size(), r.page() * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static JsonArray array(Collection<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    /** Saves every file part named name and answers their URLs. */
    List<String> uploads(Req r, String name) throws IOException {
        List<String> urls = new ArrayList<>();
        for (Req.Part part : r.files(name)) urls.add(st.saveUpload(part.fileName, part.data));
        return urls;
    }

    /** A file part if one was sent, else the text value (already a URL), else "". */
    String uploadOrText(Req r, String name) throws IOException {
        List<String> urls = uploads(r, name);
        return urls.isEmpty() ? r.p(name) : urls.get(0);
    }

    JsonObject mustFind(String table, String id, String msg) {
        JsonObject o = st.byId(table, id);
        if (o == null) throw fail(msg);
        return o;
    }

    static String s(JsonObject o, String k) {
        return Store.s(o, k);
    }
}
